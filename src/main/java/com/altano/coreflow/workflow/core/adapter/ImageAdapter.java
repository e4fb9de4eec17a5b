/*
 * Binds attachment paths to a grid of image thumbnails loaded with Glide, each with a delete icon
 * shown only in editable mode. For each row it reads the detail record from MMKV under the mmkv id
 * given by detailProvider, builds the image URL and routes delete taps to the
 * AttachmentFieldProvider behind the callback. detailProvider and listener are public fields set
 * after construction, and getView needs detailProvider to be set.
 */
package com.altano.coreflow.workflow.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.altano.base.utils.StringUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.core.provider.AttachmentFieldProvider;
import com.altano.coreflow.workflow.core.view.AttachmentView;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.AttachUtil;
import com.tencent.mmkv.MMKV;

import java.util.List;

import com.bumptech.glide.RequestBuilder;

public class ImageAdapter extends BaseAdapter {

    public List<String> attachments;
    public Context context;
    public boolean editable;
    public Field field;
    public AppDetailListener detailProvider;
    public AttachmentView.AttachmentCallback listener;

    public ImageAdapter(Context context, List<String> attachments, Field field, boolean editable) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so the caller's changes show on the next
        // redraw and the delete handler reads whatever entry is at that position when tapped.
        this.attachments = attachments;
        this.editable = editable;
        this.field = field;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.flow_image_item, null);
            holder = new ImageViewHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(IdRes.iv_image);
            holder.deleteView = (ImageView) convertView.findViewById(IdRes.iv_delete);

        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        String path = attachments.get(position);
        String realName = AttachUtil.parseAttachmentRealName(path);
        Schema schema = field.getSchema();
        String belongs = schema.getBelongs();
        String fieldId = schema.getId();
        // Read again on every bind. Here the detail is only needed for its entity id, which is
        // used when the path carries none.
        DetailInfo detailInfo = MMKV.mmkvWithID(detailProvider.getMmkvId()).decodeParcelable("detail", DetailInfo.class);
        String appEntId = FieldUtil.parseAttachmentEntId(path);
        if (TextUtils.isEmpty(appEntId)) {
            appEntId = detailInfo.getEntId();
        }
        String entId = appEntId;
        // The record id is fixed at "-1" here, so the URL depends only on the entity id, belongs,
        // the field id and the encoded name.
        String recordId = "-1";
        String imgUrl = AttachUtil.buildAttachUrl(entId, belongs, fieldId, recordId, StringUtil.encode(realName));
        ((RequestBuilder) com.bumptech.glide.Glide.with(context).load(imgUrl).centerInside()).into(holder.imageView);
        if (editable) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so cells lay out the same in both
            // modes.
            holder.deleteView.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on every bind, so a recycled view acts on its current position. It
        // does nothing while listener is null.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((AttachmentFieldProvider) listener).confirmDelete(attachments.get(position));
                }
            }
        });
        return convertView;
    }


    /**
     * Filled by hand in getView when a row is inflated, then stored as the row's tag.
     */
    public static class ImageViewHolder {
        public ImageView imageView;
        public ImageView deleteView;
    }

}
