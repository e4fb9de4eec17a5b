/*
 * One popup class serves as an album picker and as a notice-type filter, chosen by which
 * constructor is used. The Activity constructor starts with an empty row list and, in showBuckets,
 * replaces the inherited adapter and click handler with a bucket list shown at the bottom of the
 * screen. The other constructor keeps the base class's checkable list over group names and
 * IncludeBean items, and the four overrides map IncludeBean to its name and check flag. activity
 * is non-null only for the album picker, which is what lets showBuckets run.
 */
package com.galveza.component_chat.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.NoticeTypeBean;
import com.galveza.component_chat.utils.album.MediaBucket;

import java.util.ArrayList;
import java.util.List;

/**
 * A list popup with two uses: picking the album (media bucket) of the picture chooser, shown from
 * the bottom of the screen with each album's first picture, name and count; and ticking notice
 * types (grouped under their group names) for a notice filter, as a drop-down.
 */
public class BucketPickerDialog extends BaseListPopupWindow<NoticeTypeBean.FirstBean.IncludeBean> {

    public interface OnBucketSelectListener {
        void onBucketSelected(int position, MediaBucket bucket);
    }

    private final Activity activity;

    /** The album picker of activity. */
    public BucketPickerDialog(Activity activity) {
        // The album picker inflates its own pop_list layout, matches the parent's width and passes
        // an empty row list, since showBuckets installs its own adapter.
        super(LayoutInflater.from(activity).inflate(R.layout.qy_chat_view_pop_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, new ArrayList<>());
        this.activity = activity;
    }

    /** The notice-type picker over noticeTypes (group names and IncludeBean items). */
    public BucketPickerDialog(View contentView, int width, int height, boolean focusable, List noticeTypes) {
        super(contentView, width, height, focusable, noticeTypes);
        // With no activity, showBuckets returns without showing anything for this instance.
        this.activity = null;
    }

    /** Shows the albums (title names the picker) with current marked; a tap reports the album. */
    public void showBuckets(String title, List<MediaBucket> buckets, int current, OnBucketSelectListener listener) {
        // A null bucket list also shows nothing.
        if (activity == null || buckets == null) {
            return;
        }
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // This replaces the checkable adapter set in the base constructor; after this call the
        // popup lists buckets and not the rows list.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return buckets.size();
            }

            @Override
            public Object getItem(int position) {
                return buckets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows reuse convertView, so every field is set on each bind, including the
                // selected state.
                View row = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_bucket, parent, false);
                MediaBucket bucket = buckets.get(position);
                ImageView cover = row.findViewById(R.id.bucket_cover);
                TextView name = row.findViewById(R.id.bucket_name);
                TextView count = row.findViewById(R.id.bucket_count);
                Glide.with(cover).load("file://" + bucket.firstPic).centerCrop().into(cover);
                name.setText(bucket.bucketName);
                count.setText(String.valueOf(bucket.count));
                // Only the row at current is selected; a current outside 0..size-1 selects none.
                row.setSelected(position == current);
                return row;
            }
        });
        // A tap reports the position and its bucket; the popup is not dismissed here.
        listView.setOnItemClickListener((parent, view, position, id) -> listener.onBucketSelected(position, buckets.get(position)));
        // The height is set to 60% of the screen height before showing; for example, a 2000 px
        // screen gives 1200 px.
        setHeight(Math.round(activity.getResources().getDisplayMetrics().heightPixels * 0.6f));
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected boolean isItem(Object row) {
        // Any row that is not an IncludeBean, such as a group name, is shown as a title and cannot
        // be ticked.
        return row instanceof NoticeTypeBean.FirstBean.IncludeBean;
    }

    @Override
    protected String label(NoticeTypeBean.FirstBean.IncludeBean item) {
        return item.getName();
    }

    @Override
    protected boolean isChecked(NoticeTypeBean.FirstBean.IncludeBean item) {
        return item.isCheck();
    }

    @Override
    protected void setChecked(NoticeTypeBean.FirstBean.IncludeBean item, boolean checked) {
        item.setCheck(checked);
    }
}
