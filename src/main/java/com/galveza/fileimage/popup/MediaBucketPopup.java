/*
 * Shows a drop-down list of media groups under a bucket selector. Each row shows a cover image,
 * the bucket name with its item count, and a mark on the row at selectedIndex. A tap on a row
 * passes its position and group to listener. The adapter reads groups and selectedIndex when rows
 * are bound, so changes appear only after the list rebinds.
 */
package com.galveza.fileimage.popup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ScreenUtils;
import com.galveza.export.fileimage.bean.MediaGroup;
import com.galveza.fileimage.R;

import java.util.List;

public class MediaBucketPopup extends PopupWindow {
    /**
     * May be null; the adapter then reports zero rows.
     */
    public List<MediaGroup> groups;
    public Context context;
    /**
     * Compared with each row position at bind time to show the selection mark.
     */
    public int selectedIndex;
    public View contentView;
    public RecyclerView recyclerView;
    public OnBucketClickListener listener;

    public MediaBucketPopup(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public final void initView() {
        setBackgroundDrawable(null);
        // The popup spans the full screen width and has a fixed height of 400dp.
        setWidth(ScreenUtils.getScreenWidth(this.context));
        setHeight(ScreenUtils.dp2px(context, 400.0F));
        contentView = LayoutInflater.from(context).inflate(R.layout.qy_file_media_bucket_list, null);
        recyclerView = contentView.findViewById(R.id.recycle_list);
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @SuppressLint("RecyclerView")
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                BucketViewHolder h = (BucketViewHolder) holder;
                MediaGroup dir = groups.get(position);
                if (dir == null) {
                    return;
                }
                // The label is formatted from the bucket name and the size of its item list,
                // passed as a string.
                h.name.setText(context.getString(R.string.qy_file_image_item_dir_name, dir.getBucketName(), String.valueOf(dir.getMediaItemList().size())));
                com.bumptech.glide.Glide.with(context).load("file://" + dir.getCover()).centerCrop()
                        .error(R.drawable.qy_file_image_pic_empty)
                        .placeholder(new ColorDrawable(0xffeeeeee))
                        .override(200, 200)
                        .into(h.cover);
                h.selectMark.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
                // The bound position and group are captured, so the click reports the row as it
                // was when last bound.
                h.itemView.setOnClickListener(v -> {
                    onItemClick(position, dir, v);
                });
            }

            @Override
            public int getItemCount() {
                return groups == null ? 0 : groups.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BucketViewHolder(LayoutInflater.from(context).inflate(R.layout.qy_file_image_chat_de_ph_list_dir_item, parent, false));
            }


            private void onItemClick(int position, MediaGroup dir, View v) {
                if (listener != null) {
                    listener.onBucketClick(position, dir);
                }
            }

        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setContentView(contentView);

        // PopupWindow enter and exit transitions are only set on API 23 and above; both slide from
        // the top.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Slide slideInTransition = new Slide(Gravity.TOP);
            setEnterTransition(slideInTransition);

            Slide slideOutTransition = new Slide(Gravity.TOP);
            setExitTransition(slideOutTransition);
        }
    }

    /**
     * Non-static, so each holder keeps a reference to the enclosing popup.
     */
    public class BucketViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;
        public View selectMark;

        public BucketViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.id_dir_item_image);
            name = itemView.findViewById(R.id.id_dir_item_name);
            selectMark = itemView.findViewById(R.id.select);
        }
    }

    /**
     * Implemented by the caller; it receives the adapter position and the group of the tapped row.
     */
    public interface OnBucketClickListener {
        void onBucketClick(int position, MediaGroup group);
    }
}
