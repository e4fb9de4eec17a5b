/*
 * Shows picture attachments as thumbnails with a delete icon and opens an image viewer on tap.
 * Each bind reads the detail record from MMKV to build the picture's URL from the entity id,
 * belongs, field id, record id and encoded name. A tap on any picture rebuilds the URLs for the
 * whole list and passes them, with the tapped position, to the viewer service. Delete taps go to
 * the AttachmentFieldProvider behind the callback. detailProvider, permissions and listener are
 * public fields that must be set before binding.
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
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureAdapter extends BaseAdapter {

    /**
     * A copy of the caller's list made in the constructor. Both the viewer list and delete read
     * this copy.
     */
    public List<String> pictures;
    public Context context;
    public boolean editable;
    public Field field;
    public AppDetailListener detailProvider;
    public AttachmentView.AttachmentCallback listener;
    /**
     * Read on every bind in editable mode for "delete", and on every picture tap for "download".
     */
    public List<String> permissions;

    public PictureAdapter(Context context, boolean editable, Field field, List<String> pictures) {
        this.pictures = new ArrayList<>();
        this.context = context;
        this.editable = editable;
        this.field = field;
        this.pictures.addAll(pictures);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.flow_picture_item, null);
            holder = new PictureViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        // The icon glyph is set on every bind, for recycled and new cells alike.
        holder.deleteView.setText(FontIconUtil.getInstance().getIcon("guanbi"));

        // Delete shows only in editable mode, with the field value readable and changeable and
        // "delete" granted. Every case sets the visibility, so recycled cells are reset.
        if (!editable) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            boolean delete = permissions.contains("delete");
            if (field.getValue().isAccess_readable() && field.getValue().isAccess_changeable() && delete) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
        }

        final String path = pictures.get(position);
        // The name is stripped of any datasource part before encoding, and the viewer URLs apply
        // the same rule.
        String realName = FieldUtil.removeDatasource(AttachUtil.parseAttachmentRealName(path));
        Schema schema = field.getSchema();
        final String belongs = schema.getBelongs();
        final String fieldId = schema.getId();
        final DetailInfo detailInfo = MMKV.mmkvWithID(detailProvider.getMmkvId()).decodeParcelable("detail", DetailInfo.class);
        String recordId = detailInfo.getRecordId(belongs);
        // Falls back to "-1" when the detail has no record id for belongs, matching the viewer
        // URLs built on tap.
        final String appRecordId = TextUtils.isEmpty(recordId) ? "-1" : recordId;
        // The path's own entity id wins, and the detail's entity id is used only when the path has
        // none.
        String appEntId = FieldUtil.parseAttachmentEntId(path);
        if (TextUtils.isEmpty(appEntId)) {
            appEntId = detailInfo.getEntId();
        }
        final String entId = appEntId;
        String imgUrl = AttachUtil.buildAttachUrl(entId, belongs, fieldId, appRecordId, StringUtil.encode(realName));
        com.bumptech.glide.Glide.with(context).load(imgUrl).into(holder.imageView);

        // One listener per bind serves both the picture and the delete icon, told apart by view
        // id. It is rebuilt on every bind, so it captures this row's path and position.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == IdRes.riv_attachment) {
                    // The viewable flag passed to the viewer is true only in read-only mode with
                    // "download" permission.
                    boolean viewable = !editable && permissions.contains("download");
                    Schema schema = field.getSchema();
                    String belongs = schema.getBelongs();
                    String fieldId = schema.getId();
                    // The schema and the detail are read again at tap time rather than reused from
                    // the bind.
                    DetailInfo detailInfo = MMKV.mmkvWithID(detailProvider.getMmkvId()).decodeParcelable("detail", DetailInfo.class);
                    String recordId = detailInfo.getRecordId(belongs);
                    recordId = TextUtils.isEmpty(recordId) ? "-1" : recordId;
                    ArrayList<PictureEntity> pictureEntities = new ArrayList<>();
                    // Builds an entry for every picture, not just the tapped one. The viewer
                    // opens at the tapped picture.
                    Iterator<String> iterator = pictures.iterator();
                    while (iterator.hasNext()) {
                        String path = iterator.next();
                        String appEntId = FieldUtil.parseAttachmentEntId(path);
                        if (TextUtils.isEmpty(appEntId)) {
                            appEntId = detailInfo.getEntId();
                        }
                        String entId = appEntId;
                        PictureEntity pictureEntity = new PictureEntity();
                        String url = AttachUtil.buildAttachUrl(entId, belongs, fieldId, recordId,
                                StringUtil.encode(FieldUtil.removeDatasource(AttachUtil.parseAttachmentRealName(path))));
                        pictureEntity.setOriginal(url);
                        pictureEntities.add(pictureEntity);
                    }

                    // When no viewer service is available, the tap does nothing.
                    ImageViewerService service = FileImageServiceUtil.getImageViewerService();
                    if (service != null) {
                        // position indexes pictureEntities correctly because both follow the order
                        // of pictures.
                        service.showPicViewer(context, pictureEntities, position, viewable);
                    }
                } else if (i == IdRes.iv_delete) {
                    if (listener != null) {
                        ((AttachmentFieldProvider) listener).confirmDelete(path);
                    }
                }
            }
        };
        holder.imageView.setOnClickListener(itemClickListener);
        holder.deleteView.setOnClickListener(itemClickListener);
        return convertView;
    }

    /**
     * Holds the picture and delete views, found once per inflated cell.
     */
    public static class PictureViewHolder {

        public ImageView imageView;
        public IconTextView deleteView;

        public PictureViewHolder(View convertView) {
            imageView = (ImageView) convertView.findViewById(IdRes.riv_attachment);
            deleteView = (IconTextView) convertView.findViewById(IdRes.iv_delete);

        }
    }

}
