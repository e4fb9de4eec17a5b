/*
 * Shows a form attachment field as an image grid, a file list and a list of handwritten
 * signatures, plus upload and sign buttons, and starts the pickers that add new attachments.
 * refresh() reads the field's schema and value, sorts the paths into the three lists, rebuilds all
 * three adapters and sets which buttons show. The upload button routes to a data-source picker,
 * the camera or a file/picture dialog, and the sign button opens a signing screen. The picked
 * paths go to the callback, which must be an AttachmentFieldProvider. field, operations, callback
 * and listener must be set before refresh() or any click.
 */
package com.altano.coreflow.workflow.core.view;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.cache.key.FormDataCacheKey;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.detail.listener.AppDetailListener;
import com.altano.coreflow.util.FieldUtil;
import com.altano.coreflow.util.MetaDataDecodeUtil;
import com.altano.coreflow.view.FileImgDialog;
import com.altano.coreflow.view.NoScrollGridView;
import com.altano.coreflow.view.NoScrollListView;
import com.altano.coreflow.workflow.core.adapter.AttachmentAdapter;
import com.altano.coreflow.workflow.core.adapter.ImageAdapter;
import com.altano.coreflow.workflow.core.adapter.PictureAdapter;
import com.altano.coreflow.workflow.core.provider.AttachmentFieldProvider;
import com.altano.permission.PermissionXUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.FileSelectorParam;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.field.metadata.AttachmentMode;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.flowbase.util.SchemaUtil;
import com.tencent.mmkv.MMKV;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FileOperateListener methods chooseFile, choosePic and takePhoto are reached from the dialog
 * shown by the upload button, or directly when cameraMode is on.
 */
public class AttachmentView extends LinearLayout implements FileImgDialog.FileOperateListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds the schema and the stored value that refresh() splits into images, files and
     * signatures; the fetched signature is written back into its value.
     */
    public Field field;

    public NoScrollGridView imageGrid;
    public NoScrollListView fileList;
    public ImageView uploadButton;
    /**
     * 手写签字的adapter
     */
    public ImageAdapter signAdapter;
    /**
     * 展示手写签字
     */
    public NoScrollListView signList;
    public TextView signButton;
    public FragmentActivity activity;
    /**
     * 图片列表
     */
    public List<String> imageList;
    /**
     * 文件Adapter
     */
    public AttachmentAdapter fileAdapter;
    public List<String> otherFileList;
    /**
     * Declared as the empty AttachmentCallback, but every upload path casts it to
     * AttachmentFieldProvider, so the object set here must implement that type.
     */
    public AttachmentCallback callback;//附件操作的回调

    /**
     * Supplies the MMKV id under which the record's DetailInfo is stored, and is handed to the
     * image adapters as their detail provider.
     */
    public AppDetailListener listener;

    //是否可编辑
    public boolean editable = false;
    /**
     * Permission names checked here: "preview" enables splitting images out of the file list, and
     * "upload" shows the upload button when the view is editable.
     */
    public List<String> operations;
    //是否把图片单独预览展示
    public boolean showPreview = false;

    public boolean cameraMode = false;//开启后点击上传直接调相机。

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AttachmentView(Context context) {
        super(context);
        initView();
    }

    /**
     * Reassigned on every refresh() from the field schema; the sign button's result handler checks
     * it for null because a signature can come back before any refresh.
     */
    public AttachmentMode attachmentMode;
    /**
     * Reused across refreshes and cleared at the start of each autograph refresh; also the list
     * shown by signAdapter.
     */
    public List<String> signFiles = new ArrayList<>();

    /**
     * Ensures the user's saved signature is requested at most once for this view, even though the
     * fetch itself calls refresh() again.
     */
    public boolean signLoaded = false;

    /**
     * Rebuilds every list and adapter from the field's current value, so it must run again after
     * the value changes.
     */
    public void refresh() {
        attachmentMode = SchemaUtil.getMetaDataModel(field.getSchema(), AttachmentMode.class);
        List<String> values = FieldUtil.parseAttachValue(field);
        //图片
        imageList = new ArrayList<>();

        //文件
        otherFileList = new ArrayList<>();

        // Autograph fields keep only their image entries, as signatures; the image grid and file
        // list stay empty in this branch.
        if (MetaDataDecodeUtil.isAutograph(attachmentMode.getAutograph())) {
            //手写签字的
            signFiles.clear();
            // An empty value with a single, "pre" signature means the user has not signed yet, so
            // their stored signature is fetched and added.
            if (values.size() == 0) {
                //从未签过名字
                if ("one".equals(attachmentMode.getAutograph_number())
                    && "pre".equals(attachmentMode.getAutograph_way())) {
                    if (!signLoaded) {
                        signLoaded = true;
                        getUserSignFile();
                    }
                }
            } else {
                for (String path : values) {
                    String name = AttachUtil.parseAttachmentRealName(path);
                    if (AttachUtil.isSupportImg(name)) {
                        signFiles.add(path);
                    }
                }
            }

        } else {
            // Images get their own grid only when both the "preview" permission and showPreview
            // are on; otherwise every entry, images included, goes to the file list.
            if (operations.contains("preview") && showPreview) {
                for (String path : values) {
                    String name = AttachUtil.parseAttachmentRealName(path);

                    // The data-source marker is stripped from the name before the extension check,
                    // so data-source attachments are still sorted as images.
                    name = FieldUtil.removeDatasource(name);

                    // 说明是图片
                    if (AttachUtil.isSupportImg(name)) {
                        imageList.add(path);
                    } else {
                        otherFileList.add(path);
                    }
                }
            } else {
                otherFileList.addAll(values);
            }
        }

        // New adapters are built on each refresh rather than updated, so each one picks up the
        // current editable flag and permissions.
        PictureAdapter pictureAdapter = new PictureAdapter(activity, editable, field, imageList);
        pictureAdapter.listener = callback;
        pictureAdapter.detailProvider = listener;
        pictureAdapter.permissions = operations;

        imageGrid.setAdapter(pictureAdapter);

        if (null == imageList || imageList.isEmpty()) {
            imageGrid.setVisibility(GONE);
        } else {
            imageGrid.setVisibility(VISIBLE);
        }

        fileAdapter = new AttachmentAdapter(activity, editable, field, otherFileList);
        fileAdapter.listener = callback;
        fileAdapter.permissions = operations;

        fileList.setAdapter(fileAdapter);

        //显示手写签字
        signAdapter = new ImageAdapter(activity, signFiles, field, editable);
        signAdapter.listener = callback;
        signAdapter.detailProvider = listener;
        signList.setAdapter(signAdapter);
        signAdapter.notifyDataSetChanged();
        // Set here and again in both branches below; the branches decide the final state, and
        // autograph fields always hide the upload button.
        uploadButton.setVisibility(editable && operations.contains("upload") ? VISIBLE : GONE);

        if (MetaDataDecodeUtil.isAutograph(attachmentMode.getAutograph())) {
            uploadButton.setVisibility(GONE);
            //手写签字
            if ("one".equals(attachmentMode.getAutograph_number())) {
                //一个字段签字
                if (signFiles.size() != 0) {
                    signButton.setVisibility(GONE);
                } else {
                    signButton.setVisibility(VISIBLE);
                }
            } else if ("several".equals(attachmentMode.getAutograph_number())) {
                //多个字段签字
                signButton.setVisibility(!editable ? GONE : VISIBLE);
            }
        } else {
            //非手写签名

            signButton.setVisibility(GONE);
            uploadButton.setVisibility(editable && operations.contains("upload")
                ? VISIBLE : GONE);
        }

    }

    /**
     * Inflates the layout, binds the five child views and wires both buttons; the constructors
     * call it, so the listener fields are still unset at that point.
     */
    public final void initView() {
        inflate(getContext(), LayoutRes.view_attachment, this);
        imageGrid = (NoScrollGridView) findViewById(IdRes.attach_image_grid);
        fileList = (NoScrollListView) findViewById(IdRes.attach_file_list);
        uploadButton = (ImageView) findViewById(IdRes.attach_upload_button);
        signList = (NoScrollListView) findViewById(IdRes.attach_sign_list);
        signButton = (TextView) findViewById(IdRes.attach_sign_button);
        uploadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Double taps are dropped so the picker screens are not opened twice.
                if (!FastClickUtil.isFastDoubleClick()) {
                    //判断是否是联动
                    if (SchemaUtil.isDatasource(field.getSchema())) {
                        //跳转到选择联动的
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        String cacheKey = ((FormDataCacheKey) activity).getFormDataCacheKey();
                        MMKV mmkvWithID = MMKV.mmkvWithID(listener.getMmkvId());
                        DetailInfo detail = mmkvWithID.decodeParcelable("detail", DetailInfo.class);
                        String recordId = detail.getRecordId(field.getSchema().getBelongs());
                        // An empty record id becomes "-1", so the picker always gets a value; for
                        // example a new, unsaved record is sent as "-1".
                        if (TextUtils.isEmpty(recordId)) {
                            recordId = "-1";
                        }
                        String entId = detail.getEntId();
                        Postcard postcard = ARouter.getInstance().build("/coreflow/attach/datasource")
                                .withString("entId", entId)
                                .withString("appId", detail.getAppId())
                                .withParcelable("schema", field.getSchema())
                                .withString("value", FieldUtil.getFieldValue(field))
                                .withString("recordId", recordId)
                                .withString("cacheKey", cacheKey);
                        // The picked result is handled by AttachmentResultListener, not by the
                        // upload paths in this class.
                        RxResult.in(activity).start(postcard, new AttachmentResultListener(AttachmentView.this));
                    } else {

                        if (cameraMode) {
                            takePhoto();
                        } else {
                            FileImgDialog.showDialog(getContext(), field.getFormTitle(), false, AttachmentView.this);
                        }

                    }


                }
            }
        });
        // The context must be a FragmentActivity, or this cast throws and the view cannot be
        // built; the same activity starts every picker below.
        activity = (FragmentActivity) getContext();


        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button takes focus before the signing screen opens, pulling focus away from
                // whatever view held it.
                signButton.setFocusable(true);
                signButton.setFocusableInTouchMode(true);
                signButton.requestFocus();
                Postcard postcard = ARouter.getInstance().build("/coreflow/handWriteSign")
                        .withString("openType", "attach");
                RxResult.in(activity).start(postcard, new RxResultCallback() {
                    @Override
                    public void onResult(RxResultInfo result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            // The signing screen returns one file path, which is wrapped in a
                            // one-item list so it uses the same list-based upload call.
                            String urlPath = data.getStringExtra("urlPath");
                            ArrayList<String> paths = new ArrayList<>();
                            paths.add(urlPath);

                            // The upload mode comes from the field's signature count; any other
                            // count value drops the signature without uploading.
                            if (attachmentMode != null && MetaDataDecodeUtil.isAutograph(attachmentMode.getAutograph())) {
                                if ("one".equals(attachmentMode.getAutograph_number())) {
                                    ((AttachmentFieldProvider) callback).uploadSignedAttachments(paths, "one");
                                } else if ("several".equals(attachmentMode.getAutograph_number())) {
                                    ((AttachmentFieldProvider) callback).uploadSignedAttachments(paths, "several");
                                }
                            }

                        }
                    }
                });
            }
        });
    }


    /**
     * 获取用户的签名文件，加入签名列表后刷新
     */
    private void getUserSignFile() {
        // Fetches the user's stored signature; on success its name is added, the field value
        // becomes the JSON array of signFiles, and refresh() redraws the lists.
        UploadServiceImpl.getUserSignWriter(new AyResponseCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] result) {
                Object resCode = result[0];
                // result[0] is compared with the string "200", so a response code of another type,
                // or any other value, is ignored.
                if ("200".equals(resCode)) {
                    JSONObject response;
                    try {
                        response = new JSONObject(result[1].toString());
                        String newFileName = response.getString("newFileName");
                        signFiles.add(newFileName);
                        field.getValue().setValue(JSON.toJSONString(signFiles));
                        // After this the value is no longer empty, so the refresh that follows
                        // goes down the branch that lists existing signatures and does not fetch
                        // again.
                        refresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored: the sign list stays empty and the sign button stays visible.
            @Override
            public void onFail(ApiException e) {

            }
        });

    }

    /**
     * 点击选择文件
     */
    @Override
    public boolean chooseFile() {
        // Limits the picker to 5 files, each at most 10 × 1024 × 1024 = 10,485,760 bytes.
        FileSelectorParam param = new FileSelectorParam.Builder()
                .setMaxNum(5) //文件选择的上限
                .setMaxFileSize(10 * 1024 * 1024) //单个文件的最大大小，单位byte
                .build();
        FileImageServiceUtil.navigateChooseFile((FragmentActivity) getContext(), param, 0, new RxResultCallback() {
            @Override
            public void onResult(RxResultInfo result) {
                onChooseFileResult(result);
            }
        });
        // Returns true for every call; the file choice arrives later through onChooseFileResult.
        return true;
    }

    /**
     * 处理选择文件的结果
     */
    private void onChooseFileResult(RxResultInfo info) {
        int resultCode = info.getResultCode();
        if (resultCode == Activity.RESULT_OK) {
            Intent data = info.getData();
            // Paths come back in the "fileList" extra; an empty or missing list, or no callback,
            // uploads nothing.
            ArrayList<String> paths = data.getStringArrayListExtra("fileList");
            if (!CollectionUtil.isEmpty(paths)) {
                if (null != callback) {
                    ((AttachmentFieldProvider) callback).uploadAttachments(paths);
                }
            }
        }
    }

    /**
     * 选择图片
     */
    @Override
    public boolean choosePic() {
        FileImageServiceUtil.navigateChooseMedia(activity, null
                , false, true, true,
                5, 0, new RxResultCallback() {
                    @Override
                    public void onResult(RxResultInfo result) {
                        onChoosePicResult(result);
                    }
                });

        return true;
    }

    /**
     * 处理选择图片的结果
     */
    private void onChoosePicResult(RxResultInfo info) {
        // A cancelled picker or a result without data uploads nothing.
        if (Activity.RESULT_OK == info.getResultCode() && info.getData() != null) {
            ArrayList<String> paths = new ArrayList<String>();
            List<MediaItem> selectedMedias = info.getData().getParcelableArrayListExtra("data");
            if (selectedMedias != null && selectedMedias.size() > 0) {
                int selectsize = selectedMedias.size();
                for (int i = 0; i <= selectsize - 1; i++) {
                    MediaItem selectMedia = selectedMedias.get(i);
                    //勾选了原图时使用原图
                    if (selectMedia.isOrigin()) {
                        paths.add(selectMedia.getPath());
                    } else {
                        paths.add(selectMedia.getCompressPath());
                    }
                }
            }
            if (!CollectionUtil.isEmpty(paths)) {
                if (null != callback) {
                    ((AttachmentFieldProvider) callback).uploadAttachments(paths);
                }
            }
        }
    }

    /**
     * 点击拍照
     */
    @Override
    public boolean takePhoto() {
        // Both camera and media-read permissions must be granted; if any is denied nothing happens
        // and no message is shown.
        String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES};
        PermissionXUtil.progressWithReason(activity, permissions)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        try {
                            // The photo is written to the path FileImgDialog keeps, which
                            // previewCameraImage reads back once the camera returns OK.
                            RxResult.in(activity).start(FileImgDialog.takePhoto(getContext()), result -> onTakePhotoResult(result));
                        } catch (ActivityNotFoundException ex) {
                            // Thrown when no app can take the capture intent; the user sees a
                            // short camera-not-found toast instead of a crash.
                            ToastUtil.getInstance().showShortToast(ResourceIdTableA.camera_not_found);
                        }
                    }
                });
        return true;
    }

    /**
     * 点击拍照后的动作
     */
    private void onTakePhotoResult(RxResultInfo info) {
        if (info.getResultCode() == Activity.RESULT_OK) {
            previewCameraImage();
        }
    }

    /**
     * 预览相机图片
     */
    public final void previewCameraImage() {
        // Only the most recent capture is previewed, as a one-item list.
        String imgPath = FileImgDialog.getCameraImgPath();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(imgPath);
        // cameraMode sets the preview's last three flags: the first two get its value and the
        // third gets its negation.
        boolean showOperator = cameraMode;
        FileImageServiceUtil.navigatePreviewPic(activity, paths,true,false,
                showOperator,showOperator,!showOperator,0, result -> onPreviewResult(result));
    }

    /**
     * 处理预览结果：继续拍照、选图，或上传图片
     */
    public final void onPreviewResult(RxResultInfo info) {
        // The preview result either asks for another capture and loops back, or carries the paths
        // to upload.
        if (info.getResultCode() == Activity.RESULT_OK) {
            Intent intent = info.getData();
            // When "takePhoto" is present, true means take another photo and false means pick from
            // the gallery; the upload happens only when that extra is absent.
            if (intent.hasExtra("takePhoto")) {
                boolean nextTakePhoto = intent.getBooleanExtra("takePhoto", true);
                if (nextTakePhoto) {
                    takePhoto();
                } else {
                    choosePic();
                }
            } else {
                ArrayList<String> paths = intent.getStringArrayListExtra("path");
                if (!CollectionUtil.isEmpty(paths)) {
                    if (null != callback) {
                        ((AttachmentFieldProvider) callback).uploadAttachments(paths);
                    }
                }
            }
        }
    }

    /**
     * Empty type used only for the callback field; implementations are cast to
     * AttachmentFieldProvider before uploads.
     */
    public interface AttachmentCallback {
    }
}
