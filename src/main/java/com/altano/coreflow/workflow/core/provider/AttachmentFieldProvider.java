/*
 * Drives an attachment field in a workflow form. onInit resolves an AttachmentMode from the schema
 * and inflates an AttachmentView; it must run before the bind methods, which copy the mode's flags
 * into that view and set this provider as its callback. Upload, download, export and delete read a
 * DetailInfo from MMKV under the detail listener's cache id, and where a record id is read, "-1"
 * replaces an empty one. The paths here that change the value write a JSON string list into the
 * field, refresh the view and call refreshField to notify listeners. onRuleFieldChanged collects
 * the schema ids that make onRelatedFieldChanged reload the data source.
 */
package com.altano.coreflow.workflow.core.provider;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.Utils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.NetUtil;
import com.altano.base.utils.StringUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.FormDataCache;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.cache.model.FormDataCacheModel;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.inter.FieldListProvider;
import com.altano.coreflow.inter.FlowParamsProvider;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.workflow.core.inter.EditorPresenter;
import com.altano.coreflow.workflow.core.utils.ConditionUtil;
import com.altano.coreflow.workflow.core.view.AttachmentView;
import com.altano.coreflow.workflow.model.FlowCustomClass;
import com.altano.permission.PermissionXUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.field.metadata.AttachmentMode;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.flowbase.util.JsonUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.galveza.view.AlertDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentFieldProvider extends AbstractFieldProvider implements AttachmentView.AttachmentCallback {

    /**
     * Set to the activity in onInit; the other methods here use the inherited activity field, not
     * this one.
     */
    public Context hostContext;
    /**
     * Never null once onInit has run: a new default AttachmentMode stands in when the schema has
     * no such metadata. Its support list becomes the view's allowed operations.
     */
    public AttachmentMode attachmentMode;
    public AttachmentView attachmentView;
    /**
     * Schema ids whose change makes onRelatedFieldChanged reload this field's data source.
     * onRuleFieldChanged appends to it on each call, so ids may repeat; the contains check is
     * unaffected.
     */
    public List<String> relationFields = new ArrayList<>();

    /**
     * Pairs titles and attaches by index and registers each attachment in AttachUtil's file cache
     * under its built URL, with its title and its key after removeFileId. titles must be at least
     * as long as attaches, or get throws. The same attaches list is returned unchanged.
     */
    public static List cacheAttachFiles(List titles, String entId, String belong, String schemaId, String recordId, List attaches) {
        for (int i = 0, size = attaches.size(); i < size; i++) {
            String title = (String) titles.get(i);
            String attach = (String) attaches.get(i);
            String removeFileId = AttachUtil.removeFileId(attach);
            AttachUtil.addFileCache(AttachUtil.buildAttachUrl(entId, belong, schemaId, recordId, attach), title, removeFileId);
        }
        return attaches;
    }

    /**
     * Applies a lookup result where o[1] is the option list and o[2] a boolean, which is unboxed,
     * so null throws. A non-empty list with the flag set stores a one-element JSON array of the
     * first option's value: value x gives ["x"]. A non-empty list without the flag changes
     * nothing. A null or empty list clears the value to an empty string. Any change is followed by
     * a view refresh and refreshField.
     */
    public static void applyOptionResult(AttachmentFieldProvider provider, Object[] o) {
        List<FlowCustomClass.Option> options = (List<FlowCustomClass.Option>) o[1];
        boolean isSetValue = (boolean) o[2];
        if (options != null && options.size() > 0) {
            if (isSetValue) {
                List<String> values = new ArrayList<>();
                FlowCustomClass.Option option = options.get(0);
                values.add(option.value);
                provider.field.getValue().setValue(JSON.toJSONString(values));
                provider.attachmentView.refresh();
                provider.refreshField();
            }
        } else {
            provider.field.getValue().setValue("");
            provider.attachmentView.refresh();
            provider.refreshField();
        }
    }

    @Override
    public void onInit(Activity activity) {
        this.hostContext = activity;
        // A null result means the schema declares no attachment mode.
        attachmentMode = SchemaUtil.getMetaDataModel(field.getSchema(), AttachmentMode.class);
        if (attachmentMode == null) {
            attachmentMode = new AttachmentMode();
        }
        // Allowed operations, by priority: the field's own support model. Otherwise, if the
        // metadata declares attachment support, the mode's own list is kept, or an empty list is
        // used when it has none. Otherwise the four defaults preview, download, upload and delete
        // are used.
        if (field.getAttachSupportModel() == null) {
            Object attachmentSupport = SchemaUtil.getAttachmentSupport(field.getSchema().getMetadata());
            if (attachmentSupport == null) {
                List<String> defaultSupport = new ArrayList<>();
                defaultSupport.add("preview");
                defaultSupport.add("download");
                defaultSupport.add("upload");
                defaultSupport.add("delete");
                attachmentMode.setSupport(defaultSupport);
            } else {
                if (attachmentMode.getSupport() == null) {
                    attachmentMode.setSupport(new ArrayList<>());
                }
            }
        } else {
            attachmentMode.setSupport(field.getAttachSupportModel().getSupports());
        }
        // The layout goes into inputContainer first so the lookup below finds the view; bindView
        // and bindReadOnlyView dereference attachmentView and so rely on this having run.
        View.inflate(activity, LayoutRes.attachmentField, inputContainer);
        attachmentView = inputContainer.findViewById(IdRes.attachmentView);
        ((EditorPresenter) presenter).setLabelVisible(true);
        ((EditorPresenter) presenter).setArrowVisible(false);
    }

    @Override
    public void onRelatedFieldChanged(Field field) {
        // Cleared on every call, before the relation checks, even when the changed field is
        // unrelated.
        this.field.isReset = false;
        if (relationFields != null) {
            // Reacts only to a field from the same table whose schema id is in relationFields
            // (filled by onRuleFieldChanged). A request is sent only when relation is enabled and the
            // changed field asked for one.
            if (this.field.table_id.equals(field.table_id)) {
                if (relationFields.contains(field.getSchema().getId())) {
                    List<Field> relationMapFields = FieldUtil.getRelationMapField(this.field);
                    if (editable && field.isNeedSendRelationRequest) {
                        Map<String, String> headers = null;
                        // Headers come from the activity when it is a FlowParamsProvider.
                        // Otherwise an empty map stands in, so type, recordId and appId are passed
                        // as null.
                        if (activity instanceof FlowParamsProvider) {
                            headers = ((FlowParamsProvider) activity).getHeaders();
                        }
                        if (headers == null) {
                            headers = new HashMap<>();
                        }
                        Map<String, String> finalHeaders = headers;
                        List<Field> displayFields = new ArrayList<>();
                        // Display fields are added only when the activity is a FieldListProvider;
                        // otherwise an empty list is sent.
                        if (activity instanceof FieldListProvider) {
                            displayFields.addAll(((FieldListProvider) activity).getDisplayFields());
                        }
                        // The activity must implement EntIdProvider, or this cast throws
                        // ClassCastException. The reply goes to a RelationCallback bound to this
                        // provider.
                        FlowNodeViewUtil.loadDataSource(((EntIdProvider) activity).getEntId(),
                                this.field.getSchema()
                                , relationMapFields, displayFields,
                                5, 0, "", finalHeaders.get("type"),
                                finalHeaders.get("recordId"), finalHeaders.get("appId"),
                                new RelationCallback(this));
                    }
                }
            }
        }
    }

    @Override
    public void applyJsonValue(JSONObject object) {
        // Acts only when the object has a key equal to this field's schema id; the value under
        // that key is a JSON list of attachment keys.
        if (object.containsKey(this.field.getSchema().getId())) {
            // Cleared first, so a related provider that checks the changed field's flag, as
            // onRelatedFieldChanged here does, skips its relation request.
            this.field.isNeedSendRelationRequest = false;
            String attachJson = object.getString(this.field.getSchema().getId());
            List<String> attachList = JsonUtil.jsonToList(attachJson);
            Schema schema = this.field.getSchema();
            String belongs = schema.getBelongs();
            String schemaName = schema.getId();
            // Requires a DetailInfo stored under key "detail" in the MMKV instance named by the
            // detail listener's cache id. Its record id for this field's belongs decides the path
            // below.
            DetailInfo detailInfo = MMKV.mmkvWithID(detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
            String recordId = detailInfo.getRecordId(belongs);
            if (TextUtils.isEmpty(recordId)) {
                recordId = "-1";
            }
            // A bind request runs only for a record id other than "-1" and a non-empty list.
            // Otherwise the value is applied at once, with no server call.
            if (!TextUtils.isEmpty(recordId) && !"-1".equals(recordId) && !CollectionUtil.isEmpty(attachList)) {
                String finalRecordId = recordId;
                FlowNodeViewUtil.bindAttachRelation(detailInfo.getEntId(), detailInfo.getAppId(), finalRecordId,
                        belongs, schemaName, attachList)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new AyResponseCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // Here the value is written only after the server confirms the
                                // bind.
                                field.getValue().setValue(attachJson);
                                attachmentView.refresh();
                                refreshField();
                            }
                        });
            } else {
                field.getValue().setValue(attachJson);
                attachmentView.refresh();
                refreshField();
            }
        }
    }

    @Override
    public void bindView(Activity activity, LinearLayout parent, Field data) {
        // Here the view's editable flag is set to false, while bindReadOnlyView sets it to true.
        // Both methods otherwise copy the same settings.
        attachmentView.field = data;
        // Preview is on only when is_preview is 1, and camera mode only when sign is 1; any other
        // value turns it off.
        attachmentView.showPreview = attachmentMode.getIs_preview() == 1;
        attachmentView.cameraMode = attachmentMode.getSign() == 1;
        attachmentView.operations = attachmentMode.getSupport();
        attachmentView.callback = this;
        attachmentView.editable = false;
        attachmentView.listener = detailListener;
        attachmentView.refresh();
    }

    @Override
    public void bindReadOnlyView(Activity activity, LinearLayout parent, Field data) {
        attachmentView.field = data;
        attachmentView.showPreview = attachmentMode.getIs_preview() == 1;
        attachmentView.cameraMode = attachmentMode.getSign() == 1;
        attachmentView.operations = attachmentMode.getSupport();
        attachmentView.callback = this;
        attachmentView.editable = true;
        attachmentView.listener = detailListener;
        attachmentView.refresh();
        // The bound value is also pushed through refreshField to the listeners, but only when the
        // form status is 1.
        if (1 == formInfo.getStatus()) {
            refreshField();
        }
    }

    @Override
    public void onRuleFieldChanged(Field field) {
        // tableName holds the changed field's schema id. matchRule checks it against this field's
        // mode, and visibility is recomputed only on a match.
        String tableName = field.getSchema().getId();
        // This field's own relation-map fields are added on every call, whatever field changed.
        relationFields.addAll(SchemaUtil.getRelationMapFields(this.field.getSchema()));
        if (ConditionUtil.matchRule(attachmentMode, tableName)) {
            refreshVisibility();
        }
    }

    /**
     * Opens or downloads only when every requested permission was granted. On any denial it does
     * nothing and shows nothing.
     */
    private void downloadWhenGranted(String url, String name, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            openOrDownloadFile(url, name);
            return;
        }
    }

    /**
     * Behaves as downloadWhenGranted; exportAttachment routes its permission result here.
     */
    private void downloadWhenGrantedPreview(String url, String name, boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            openOrDownloadFile(url, name);
        }
    }

    /**
     * Handler callback for the download started by openOrDownloadFile. On what 1 it finds the
     * local path for the file name, caches the URL against that path and opens the file if the
     * activity is still set. Case 1 falls through to default, so every message returns false.
     */
    private boolean onDownloadMessage(String fileName, String url, Message msg) {
        switch (msg.what) {
            case 1:
                String tar = AttachUtil.getLocalAttach(fileName);
                AttachUtil.addFileCache(url, tar, fileName);
                File file = new File(tar);
                if (activity != null) {
                    Utils.openFile(activity, file);
                }
            default:
                return false;
        }
    }

    /**
     * Asks before deleting one attachment key, with a different message when the mode is an
     * autograph. The positive button carries the cancel text and only dismisses. The negative
     * button carries the delete text and performs the deletion.
     */
    public void confirmDelete(final String attachKey) {
        final AlertDialog dialog = new AlertDialog(activity);
        dialog.setTipTextGravity(Gravity.CENTER);
        if (MetaDataDecodeUtil.isAutograph(attachmentMode.getAutograph())) {
            dialog.setMessage(ResourceIdTableA.confirmDeleteAutograph);
        } else {
            dialog.setMessage(ResourceIdTableA.confirmDeleteAttachment);
        }
        dialog.setPositiveButton(activity.getString(ResourceIdTableA.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(activity.getString(ResourceIdTableA.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For data-source fields, the key is also removed from the cached form data's
                // source and local lists for this schema. The activity must implement
                // FormDataCacheKey, and a missing cache entry skips this step.
                if (SchemaUtil.isDatasource(field.getSchema())) {
                    String cacheKey = ((FormDataCacheKey) activity).getFormDataCacheKey();
                    FormDataCacheModel cacheModel = FormDataCache.get().get(cacheKey);
                    if (cacheModel != null) {
                        Schema schema = field.getSchema();
                        List<String> source = cacheModel.getAttachSource(schema.getBelongs(), schema.getId());
                        List<String> local = cacheModel.getAttachLocal(schema.getBelongs(), schema.getId());
                        if (source != null && source.contains(attachKey)) {
                            source.remove(attachKey);
                        }
                        if (local != null && local.contains(attachKey)) {
                            local.remove(attachKey);
                        }
                    }
                }
                Schema schema = field.getSchema();
                String belongs = schema.getBelongs();
                String schemaName = schema.getId();
                DetailInfo detailInfo = MMKV.mmkvWithID(detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
                String recordId = detailInfo.getRecordId(belongs);
                if (TextUtils.isEmpty(recordId)) {
                    recordId = "-1";
                }
                String entId = detailInfo.getEntId();
                String appId = detailInfo.getAppId();
                String nodeId = detailInfo.getNodeId();
                // The name sent is the real name without its data-source part and without
                // everything up to the first underscore: 12_a.pdf becomes a.pdf. With no
                // underscore, indexOf gives -1 and the whole name is kept.
                String fileName = AttachUtil.parseAttachmentRealName(attachKey);
                fileName = FieldUtil.removeDatasource(fileName);
                fileName = fileName.substring(fileName.indexOf("_") + 1);
                // The deletion is sent as form data; DeleteAttachCallback receives this provider
                // and the key to handle the reply.
                FlowNodeViewUtil.submitFormData(entId, belongs, schemaName, recordId, fileName,
                        appId, nodeId, new DeleteAttachCallback(AttachmentFieldProvider.this, attachKey));
            }
        });
    }

    /**
     * Opens a cached local copy when AttachUtil finds one for the URL. Otherwise it downloads
     * under a unique name made from mark with its file id removed, and onDownloadMessage caches
     * and opens the file. new Handler binds to the calling thread's looper, so the caller needs a
     * looper thread such as the main thread.
     */
    public final void openOrDownloadFile(String attachUrl, String mark) {
        String localAttach = AttachUtil.checkLocalFile(attachUrl);
        if (!TextUtils.isEmpty(localAttach)) {
            File file = new File(localAttach);
            Utils.openFile(activity, file);
        } else {
            String attachName = Utils.chooseUniqueFileName(AttachUtil.removeFileId(mark));
            AttachmentFieldProvider provider = AttachmentFieldProvider.this;
            Utils.downloadFileWithPreview(activity, attachUrl, attachName, new Handler(msg -> provider.onDownloadMessage(attachName, attachUrl, msg)));
        }
    }

    public void uploadAttachments(List<String> files) {
        // Without a network only a toast is shown, and nothing is sent.
        if (NetUtil.isNetworkAvailable(activity)) {
            ((BaseActivity) activity).showProgress();
            Schema schema = field.getSchema();
            String belongs = schema.getBelongs();
            String schemaName = schema.getId();
            DetailInfo detailInfo = MMKV.mmkvWithID(detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
            String recordId = detailInfo.getRecordId(belongs);
            if (TextUtils.isEmpty(recordId)) {
                recordId = "-1";
            }
            String entId = detailInfo.getEntId();
            String appId = detailInfo.getAppId();
            // ListPersistMapper maps the upload response first, and onSuccess treats its output as
            // a List.
            UploadServiceImpl.uploadAttach(entId, appId, recordId, belongs, schemaName, files)
                    .map(new ListPersistMapper(files, entId, belongs, schemaName, recordId))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new AyResponseCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            List data = (List) obj;
                            ((BaseActivity) activity).hideProgress();
                            // New keys are appended to the current ones, so existing attachments
                            // stay: current ["a"] plus uploaded ["b"] gives ["a","b"].
                            List<String> attachList = FieldUtil.parseAttachValue(field);
                            attachList.addAll(data);
                            field.getValue().setValue(JSON.toJSONString(attachList));
                            attachmentView.refresh();
                            refreshField();
                        }

                        @Override
                        public void onFail(ApiException e) {
                            ((BaseActivity) activity).hideProgress();
                            // Progress is hidden on failure as on success, and the error message
                            // is shown as a warning toast.
                            String msg = e.message;
                            ToastUtil.getInstance().showToast(msg, ToastUtil.TOAST_TYPE.WARNING);
                        }
                    });
        } else {
            ((BaseActivity) activity).showToast(ResourceIdTableA.networkUnavailable);
        }
    }

    @Override
    public void refreshEditState() {
        // A display result of 0 hides the field. Otherwise required is false when required is
        // 0, and otherwise follows isRequired == 1.
        if (MetaDataDecodeUtil.isDisplayable(attachmentMode, field.table_id) == 0) {
            setDisplay(false);
        } else {
            setDisplay(true);
            if (required == 0) {
                ((EditorPresenter) presenter).setRequired(false);
            } else {
                ((EditorPresenter) presenter).setRequired(MetaDataDecodeUtil.isRequired(attachmentMode, field.table_id) == 1);
            }
        }
    }

    /**
     * Uploads signature files like uploadAttachments, but always with record id "-1", the given
     * url and source "App", and without a mapping step.
     */
    public void uploadSignedAttachments(List<String> files, String url) {
        if (NetUtil.isNetworkAvailable(activity)) {
            ((BaseActivity) activity).showProgress();
            Schema schema = field.getSchema();
            String belongs = schema.getBelongs();
            String schemaName = schema.getId();
            DetailInfo detailInfo = MMKV.mmkvWithID(detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
            String entId = detailInfo.getEntId();
            String appId = detailInfo.getAppId();
            UploadServiceImpl.uploadAttachSign(entId, appId, "-1", belongs, schemaName, files, url, "App")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new AyResponseCallback() {
                        @Override
                        public void onFail(ApiException e) {
                            ((BaseActivity) activity).hideProgress();
                            String msg = e.message;
                            ToastUtil.getInstance().showToast(msg, ToastUtil.TOAST_TYPE.WARNING);
                        }

                        @Override
                        public void onSuccess(Object obj) {
                            List data = (List) obj;
                            ((BaseActivity) activity).hideProgress();
                            // 上传成功后删除本地签名文件
                            if (files.size() != 0) {
                                // Only paths that are existing regular files are deleted, and a
                                // failed delete is ignored. On upload failure the files are kept.
                                for (int i = 0; i < files.size(); i++) {
                                    String path = files.get(i);
                                    File file = new File(path);
                                    if (file.isFile() && FileUtil.isFileExists(path)) {
                                        file.delete();
                                    }
                                }
                            }
                            List<String> attachList = FieldUtil.parseAttachValue(field);
                            attachList.addAll(data);
                            field.getValue().setValue(JSON.toJSONString(attachList));
                            attachmentView.refresh();
                            refreshField();
                        }
                    });
        } else {
            ((BaseActivity) activity).showToast(ResourceIdTableA.networkUnavailable);
        }
    }

    /**
     * Builds the download URL from the key's real name without its data-source part, URL-encoded
     * by StringUtil.encode. An enterprise id carried in the key is used in place of the DetailInfo
     * one.
     */
    public void downloadAttachment(String attachKey) {
        String attachName = AttachUtil.parseAttachmentRealName(attachKey);
        attachName = FieldUtil.removeDatasource(attachName);
        Schema schema = field.getSchema();
        String belongs = schema.getBelongs();
        String schemaId = schema.getId();
        DetailInfo detailInfo = MMKV.mmkvWithID(detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
        String recordId = detailInfo.getRecordId(belongs);
        if (TextUtils.isEmpty(recordId)) {
            recordId = "-1";
        }
        String attachmentEntId = FieldUtil.parseAttachmentEntId(attachKey);
        String entId = TextUtils.isEmpty(attachmentEntId) ? detailInfo.getEntId() : attachmentEntId;
        String finalRecordId = recordId;
        String attachUrl = AttachUtil.buildAttachUrl(entId, belongs, schemaId, finalRecordId, StringUtil.encode(attachName));
        /**
         * 如果是android 13 以上的系统，就不需要申请存储权限了
         */
        if (Build.VERSION.SDK_INT >= 33) {
            // The unencoded name is passed as the file mark, while the URL carries the encoded
            // one.
            openOrDownloadFile(attachUrl, attachName);
        } else {
            // On older versions WRITE_EXTERNAL_STORAGE is requested first, and the file opens only
            // if it is granted.
            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            String finalAttachName = attachName;
            PermissionXUtil.progressWithReason(activity, permission)
                    .request((allGranted, grantedList, deniedList) -> AttachmentFieldProvider.this.downloadWhenGranted(attachUrl, finalAttachName, allGranted, grantedList, deniedList));
        }
    }

    /**
     * Uses the same URL building and version check as downloadAttachment. Only the permission
     * result differs: it goes to downloadWhenGrantedPreview, which also ends in
     * openOrDownloadFile.
     */
    public final void exportAttachment(String attachKey) {
        String attachName = AttachUtil.parseAttachmentRealName(attachKey);
        attachName = FieldUtil.removeDatasource(attachName);
        Schema schema = field.getSchema();
        String belongs = schema.getBelongs();
        String schemaId = schema.getId();
        DetailInfo detailInfo = MMKV.mmkvWithID(detailListener.getCacheId()).decodeParcelable("detail", DetailInfo.class);
        String recordId = detailInfo.getRecordId(belongs);
        if (TextUtils.isEmpty(recordId)) {
            recordId = "-1";
        }
        String attachmentEntId = FieldUtil.parseAttachmentEntId(attachKey);
        String entId = TextUtils.isEmpty(attachmentEntId) ? detailInfo.getEntId() : attachmentEntId;
        String finalRecordId = recordId;
        String attachUrl = AttachUtil.buildAttachUrl(entId, belongs, schemaId, finalRecordId, StringUtil.encode(attachName));
        /**
         * 如果是android 13 以上的系统，就不需要申请存储权限了
         */
        if (Build.VERSION.SDK_INT >= 33) {
            openOrDownloadFile(attachUrl, attachName);
        } else {
            String[] permission = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            String finalAttachName = attachName;
            PermissionXUtil.progressWithReason(activity, permission)
                    .request((allGranted, grantedList, deniedList) -> AttachmentFieldProvider.this.downloadWhenGrantedPreview(attachUrl, finalAttachName, allGranted, grantedList, deniedList));
        }
    }


    @Override
    public void onRefresh() {
        // A refresh only re-evaluates visibility; the value and the view stay as they are.
        refreshVisibility();
    }

    /**
     * Propagates a value change. The value listener is notified and a calculate event posted
     * first. Then, when a fieldListener exists, next-step relation runs if flagged, and
     * onRuleFieldChanged runs once for non-empty display rules and once more for non-empty
     * required rules. valueListener is not null-checked, unlike fieldListener.
     */
    public final void refreshField() {
        valueListener.notifyValueChanged(field);
        postCalculateEvent(field);
        if (fieldListener != null && field.isNextStepRelation) {
            fieldListener.onNextStepRelation(field, null);
        }
        if (fieldListener != null && (field.display != null && field.display.size() > 0)) {
            fieldListener.onRuleFieldChanged(field, null);
        }
        if (fieldListener != null && (field.required != null && field.required.size() > 0)) {
            fieldListener.onRuleFieldChanged(field, null);
        }
    }

    /**
     * Clearing does nothing for this field; the stored attachments stay in place.
     */
    @Override
    public void onClear() {

    }

}
