/*
 * Binds a list of attachment path strings to rows that show a name label and icons for delete,
 * preview, download and forward, and turns taps on those views into actions. getView parses each
 * path into a display name and sometimes adds a datasource icon. It wires one click listener per
 * row, then sets each icon's visibility from the editable flag, the permissions list, the field's
 * access flags and a cached chat flag. The click listener dispatches on the tapped view id. It
 * hands delete, download and document preview to the AttachmentFieldProvider behind the callback,
 * and builds video URLs or chat share messages itself.
 */
package com.altano.coreflow.workflow.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AccessTokenUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.util.AttachDatasourceUtil;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.workflow.core.provider.AttachmentFieldProvider;
import com.altano.coreflow.workflow.core.provider.AttachmentPreviewCallback;
import com.altano.coreflow.workflow.core.view.AttachmentView;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.fontlib.IconTextView;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {

    /**
     * A private copy of the caller's list, filled in the constructor, so later changes to the
     * caller's list do not show here.
     */
    public List<String> attachments;
    public Context context;
    public boolean editable;
    public Field field;
    /**
     * Set from outside after construction. Every click branch casts it to AttachmentFieldProvider,
     * so it must be one for those casts to succeed. While it is null, every tap does nothing.
     */
    public AttachmentView.AttachmentCallback listener;
    /**
     * Must be assigned before the first getView, which calls contains on it for "preview",
     * "download" and "delete".
     */
    public List<String> permissions;

    /**
     * A non-static inner class, so it reads the adapter's current listener at tap time. One
     * instance is shared by all five views of a row, which it tells apart by view id.
     */
    public class AttachmentClickListener implements View.OnClickListener {
        public String path;

        public AttachmentClickListener(String path) {
            this.path = path;
        }

        @Override
        public void onClick(View v) {
            // Drops a tap that follows the previous one too closely, so a double tap does not open
            // two previews or two delete prompts.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            if (id == IdRes.iv_delete_attachment) {//删除附件
                if (listener != null) {
                    ((AttachmentFieldProvider) listener).confirmDelete(path);
                }
            } else if (id == IdRes.tv_attachment_name) {//预览附件
                if (listener != null) {
                    AttachmentFieldProvider provider = (AttachmentFieldProvider) listener;
                    ResourceServiceImpl.getFilePreview(new AttachmentPreviewCallback(provider, path));
                }
            } else if (id == IdRes.iv_preview) {//预览视频文件
                if (listener != null) {
                    AttachmentFieldProvider provider = (AttachmentFieldProvider) listener;
                    // The path is reduced to its real name and stripped of any datasource part
                    // before it is used in the URL and the player title.
                    String realName = FieldUtil.removeDatasource(AttachUtil.parseAttachmentRealName(path));
                    Schema schema = provider.field.getSchema();
                    String belongs = schema.getBelongs();
                    String fieldId = schema.getId();
                    DetailInfo detailInfo = MMKV.mmkvWithID(provider.detailListener.getMmkvId()).decodeParcelable("detail", DetailInfo.class);
                    String recordId = detailInfo.getRecordId(belongs);
                    // Falls back to "-1" when the detail has no record id for this field's belongs
                    // value.
                    String appRecordId = TextUtils.isEmpty(recordId) ? "-1" : recordId;
                    String appEntId = FieldUtil.parseAttachmentEntId(path);
                    // The entity id parsed from the path wins, and the detail's entity id is used
                    // only when the path carries none. The name is encoded before it goes into the
                    // URL.
                    String url = AttachUtil.buildAttachUrl(TextUtils.isEmpty(appEntId) ? detailInfo.getEntId() : appEntId, belongs, fieldId,
                            appRecordId, StringUtil.encode(realName));
                    // checkLocalFile is keyed by the same URL, so a file stored earlier for that
                    // URL is played from disk instead of being streamed.
                    String localPath = AttachUtil.checkLocalFile(url);
                    if (!TextUtils.isEmpty(localPath)) {//本地已有文件
                        String videoUrl = "file:///" + localPath;
                        // The title drops everything up to the first underscore, so "123_clip.mp4"
                        // shows as "clip.mp4". With no underscore, indexOf gives -1, the start
                        // becomes 0 and the whole name is kept.
                        RecordVideoServiceUtil.navigateVideoPlayerPage(provider.hostContext, videoUrl, realName.substring(realName.indexOf("_") + 1), false);
                    } else {
                        // Remote playback appends the access token for the Retrofit base URL as a
                        // query parameter, because the player fetches the URL itself.
                        String videoUrl = url + "?access_token="
                                + AccessTokenUtil.getAccessToken(RetrofitManager.getRetrofitBuilder().getBaseUrl());
                        RecordVideoServiceUtil.navigateVideoPlayerPage(provider.hostContext, videoUrl, realName.substring(realName.indexOf("_") + 1), false);
                    }
                }
            } else if (id == IdRes.iv_download_attachment) {//下载附件
                if (listener != null) {
                    ((AttachmentFieldProvider) listener).downloadAttachment(path);
                }
            } else if (id == IdRes.iv_attachment_sendto) {//转发附件
                if (listener != null) {
                    String entId = FieldUtil.parseAttachmentEntId(path);
                    String fileId = FieldUtil.parseAttachmentId(path);
                    String realName = FieldUtil.removeDatasource(AttachUtil.parseAttachmentRealName(path));
                    // Forwarding needs a file id parsed from the path. Without one, only a toast
                    // is shown and chat is not opened.
                    if (TextUtils.isEmpty(fileId)) {
                        ToastUtil.getInstance().showShortToast(StringRes.toast_attachment_id_empty);
                    } else {
                        ShareMsgEntity entity = new ShareMsgEntity();
                        entity.setmType(4);
                        entity.setmTitle(realName.substring(realName.indexOf("_") + 1));
                        entity.setmFileId(fileId);
                        entity.setmFrom("detail");
                        // The entity id parsed from the path is passed as it is, even when empty;
                        // unlike the video branch, the detail's entity id is not used as a
                        // fallback here.
                        ChatServiceUtil.navigateChatAddress(null, entity, entId, null, null, null, null, null, Boolean.TRUE,
                                null, null, null);
                    }
                }
            }
        }
    }


    /**
     * editable picks which icon set getView shows. permissions and listener are not parameters and
     * must be set on the fields afterwards.
     */
    public AttachmentAdapter(Context context, boolean editable, Field field, List<String> attachments) {
        this.attachments = new ArrayList<>();
        this.context = context;
        this.editable = editable;
        this.field = field;
        this.attachments.addAll(attachments);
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

    /**
     * Every branch below sets the visibility of each icon and the name color, so a recycled row
     * does not keep the state of the item it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachmentViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, LayoutRes.flow_attachment_item, null);
            holder = new AttachmentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AttachmentViewHolder) convertView.getTag();
        }
        String path = attachments.get(position);
        String realName = AttachUtil.parseAttachmentRealName(path);
        // A name containing "#@" goes through removeDatasource and gets a leading icon chosen from
        // the cleaned name. Other names get their drawables cleared, which resets recycled rows.
        boolean isDatasoure = realName.contains("#@");
        if (isDatasoure) {
            realName = FieldUtil.removeDatasource(realName);
        }
        if (isDatasoure) {
            int drawable = AttachDatasourceUtil.getAttachDrawable(realName);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Uses the same display rule as the player title: the text after the first underscore, or
        // the whole name when there is none.
        holder.nameView.setText(realName.substring(realName.indexOf("_") + 1));
        // Listeners are set on all five views first, and the read-only branch may then clear the
        // name's listener. Because this runs on every bind, a recycled row gets that listener
        // back.
        AttachmentClickListener clickListener = new AttachmentClickListener(path);
        holder.previewView.setOnClickListener(clickListener);
        holder.downloadView.setOnClickListener(clickListener);
        holder.nameView.setOnClickListener(clickListener);
        holder.deleteView.setOnClickListener(clickListener);
        holder.shareView.setOnClickListener(clickListener);
        // Read-only mode. The preview icon needs "preview" permission and a name isSupportMedia
        // accepts. The name is tappable only with "preview", and the download icon needs
        // "download". The forward icon needs both the cached "hasChat" flag and "download". Delete
        // is hidden.
        if (!editable) {//不可编辑模式
            boolean hasPreviewable = permissions.contains("preview");
            boolean hasDownlodable = permissions.contains("download");
            if (hasPreviewable) {//预览权限
                if (AttachUtil.isSupportMedia(realName)) {
                    holder.previewView.setVisibility(View.VISIBLE);
                } else {
                    holder.previewView.setVisibility(View.GONE);
                }
                holder.nameView.setTextColor(convertView.getResources().getColor(ColorRes.color_d3));
            } else {//不可预览
                holder.previewView.setVisibility(View.GONE);
                holder.nameView.setOnClickListener(null);
                holder.nameView.setTextColor(convertView.getResources().getColor(ColorRes.color_9b));
            }
            if (hasDownlodable) {//下载权限
                holder.downloadView.setVisibility(View.VISIBLE);
            } else {//不可下载
                holder.downloadView.setVisibility(View.GONE);
            }
            // The cached value is unboxed to boolean, so "hasChat" must be in Cache before rows
            // are drawn.
            boolean isHasChat = (boolean) Cache.get("hasChat");
            if (isHasChat) {//转发权限
                if (hasDownlodable) {
                    holder.shareView.setVisibility(View.VISIBLE);
                } else {
                    holder.shareView.setVisibility(View.GONE);
                }
            } else {//无聊天功能
                holder.shareView.setVisibility(View.GONE);
            }
            holder.deleteView.setVisibility(View.GONE);
        } else {//可编辑模式
            boolean delete = permissions.contains("delete");
            // Delete shows only when the field value is both readable and changeable and "delete"
            // is granted.
            if (field.getValue().isAccess_readable() && field.getValue().isAccess_changeable() && delete) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
            if (AttachUtil.isSupportMedia(realName)) {
                holder.previewView.setVisibility(View.VISIBLE);
            } else {
                holder.previewView.setVisibility(View.GONE);
            }
            holder.downloadView.setVisibility(View.GONE);
            holder.shareView.setVisibility(View.GONE);
            holder.nameView.setTextColor(convertView.getResources().getColor(ColorRes.color_9b));
        }
        return convertView;
    }

    /**
     * Caches the five child views, found once per inflated row and stored as the row's tag.
     */
    public static class AttachmentViewHolder {

        public TextView nameView;
        public IconTextView deleteView;
        public IconTextView downloadView;
        public IconTextView previewView;
        public IconTextView shareView;

        public AttachmentViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(IdRes.tv_attachment_name);
            deleteView = (IconTextView) convertView.findViewById(IdRes.iv_delete_attachment);
            downloadView = (IconTextView) convertView.findViewById(IdRes.iv_download_attachment);
            previewView = (IconTextView) convertView.findViewById(IdRes.iv_preview);
            shareView = (IconTextView) convertView.findViewById(IdRes.iv_attachment_sendto);
        }
    }


}
