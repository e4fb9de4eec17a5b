/*
 * Bridges a web page's "chooseImage" request to native image and file picking, then answers the
 * page through fileCallBack. execute stores the request options in static fields and takes one of
 * three routes: straight to the camera when signIn is set, to the handwriting-sign screen when
 * autograph is set, or to a dialog offering the sources the page allowed. Picked paths reach
 * callbackResultToJS, which either encodes the first image as a Base64 data URI or uploads the
 * paths and reports the remote files. Because options and callback are static, each new execute
 * call replaces those read by results still pending from an earlier call.
 */
package com.galveza.component.lego.jsImpl;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.NetUtil;
import com.altano.coreflow.entity.FileSelectType;
import com.altano.coreflow.view.FileImgDialog;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.lego.R;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.FileSelectorParam;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.WaterMarkerConfig;
import com.galveza.flowbase.util.AttachUtil;
import com.galveza.view.CustomProgressDialog;
import com.wkjack.rxresultx.RxResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChooseFileJSImpl extends JsTemplateAbsImpl {
    /**
     * Callback of the latest request; every async branch below answers through it rather than
     * through a parameter.
     */
    private static Object fileCallBack;
    /**
     * Selection limit passed to the album picker; reset from "count" on each request, default 5.
     */
    public static int maxNum = 5;
    /**
     * When true the page wants one image back inline as a data URI instead of an upload.
     */
    private static boolean base64;
    /**
     * Cleared and refilled on each request, so watermark settings never carry over between calls.
     */
    private static ArrayList<WaterMarkerConfig> waterMarkerConfigs = new ArrayList<>();
    private static boolean hasWaterMarkerConfig;
    private static String appId;
    private static String recordId;

    @Override
    public void jsToNative() {
        execute(context, data, callBack);
    }

    @Override
    public String getJSName() {
        return "chooseImage";
    }

    public static void execute(Context context, JSONObject data,final Object callBack) {
        fileCallBack=callBack;
        base64 = data.optBoolean("base64", false);
        maxNum = data.optInt("count", 5);
        // Base64 mode returns a single image, so the limit drops to 1 whatever "count" said.
        if (base64) {
            maxNum = 1;
        }
        String sizeStr = data.optString("sizeType");
        ArrayList<String> sizeType = (ArrayList<String>) JSON.parseArray(sizeStr, String.class);
        String sourceStr = data.optString("sourceType");
        ArrayList<String> sourceType = (ArrayList<String>) JSON.parseArray(sourceStr, String.class);
        // A missing "sourceType" becomes an empty list, which calculateFileType maps to no
        // selection type, so the request is answered with an empty object further down.
        if (sourceType == null) {
            sourceType = new ArrayList<String>();
        }

        // Base64 mode drops the file source, leaving album and camera; e.g. ["album","file"]
        // becomes ["album"] and yields ALBUM.
        if (base64) {
            sourceType.remove("file");
        }
        calculateFileType(sourceType);
        isRichText = data.optBoolean("isRichText");
        isSupportSign=data.optBoolean("signIn");
        tableId = data.optString("tableId");
        schemaId = data.optString("schemaId");
        entId=data.optString("spaceId");
        signType = data.optString("signType");
        // Falls back to the cached enterprise id when the page sends no "spaceId".
        if (TextUtils.isEmpty(entId)){
            entId= (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        appId=data.optString("appId");
        recordId=data.optString("recordId");
        String waterMarkerConfig = data.optString("waterMarkerConfig","");
        // Watermarks apply only when the key exists and holds non-empty text; the parsed list is
        // later handed to the photo preview.
        hasWaterMarkerConfig = data.has("waterMarkerConfig") && !TextUtils.isEmpty(waterMarkerConfig);
        waterMarkerConfigs.clear();
        if (hasWaterMarkerConfig) {
            List<WaterMarkerConfig> list = JSON.parseArray(waterMarkerConfig, WaterMarkerConfig.class);
            if (!list.isEmpty()) {
                waterMarkerConfigs.addAll(list);
            }
        }

        // An empty record id is sent to the upload and URL builders as "-1".
        if (TextUtils.isEmpty(recordId)){
            recordId="-1";
        }
        // Sign-in capture skips the chooser and opens the camera at once.
        if (isSupportSign){
            staticTakePhoto(context);
            return;
        }

        /*
         * 手写签批
         * */
        if (data.has("autograph") && data.optBoolean("autograph")){
            Postcard postcard = ARouter.getInstance().build("/coreflow/handWriteSign")
                    .withString("openType","h5")
                    .withString("entId",entId)
                    .withString("appId",appId)
                    .withString("tableId",tableId)
                    .withString("fieldId",schemaId)
                    .withString("signType",signType);

            // On OK the extra "imageArray" is read as a JSON array string and returned as
            // "localIds"; any other result answers with an empty object.
            RxResult.in((FragmentActivity) context).start(postcard, resultInfo -> {
                if (resultInfo.getResultCode() == Activity.RESULT_OK) {

                    String imagStr = resultInfo.getData().getStringExtra("imageArray");
                    try {
                        JSONArray array = new JSONArray(imagStr);
                        JSONObject re2JS = new JSONObject();
                        re2JS.put("localIds", array);
                        callBack2JS(fileCallBack,re2JS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callBack2JS(fileCallBack,new JSONObject());
                }

            });
            return;
        }
        // No allowed source left, so the page is answered at once with an empty object instead of
        // seeing an empty dialog.
        if ( fileSelectType==null ) {
            callBack2JS(fileCallBack,new JSONObject());
            return;
        }

        // Each dialog choice delegates to the matching static entry point, which sets up its own
        // result handling.
        FileImgDialog.showDialog(context, fileSelectType, new FileImgDialog.FileOperateListener() {
            @Override
            public boolean takePhoto() {
                return staticTakePhoto(context);
            }

            @Override
            public boolean choosePic() {
                return staticChoosePic(context);
            }

            @Override
            public boolean chooseFile() {
                return staticChooseFile(context);
            }
        });
    }

    /**
     * BaseActivity2 hosts its own progress view; other activities use the shared
     * CustomProgressDialog, and a non-activity context shows nothing.
     */
    private static void showLoading(Context context) {
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).showProgress();
        } else if (context instanceof Activity) {
            CustomProgressDialog.createDialog(context).show();
        }
    }

    private static void hideLoading(Context context) {
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).hideProgress();
        } else if (context instanceof Activity) {
            // Dismisses the dialog held in the static field and clears it, so a later showLoading
            // creates a fresh one.
            if (CustomProgressDialog.customProgressDialog != null) {
                CustomProgressDialog.customProgressDialog.dismiss();
                CustomProgressDialog.customProgressDialog = null;
            }
        }
    }


    /**
     * Set from "signIn"; besides routing straight to the camera it switches the flags passed to
     * the photo preview.
     */
    public static boolean isSupportSign;
    /**
     * Reads the whole file into memory and returns a data URI whose media type comes from the
     * extension, e.g. "a.png" gives "data:image/png;base64,..."; an unknown extension leaves the
     * type empty and a read failure leaves the payload empty.
     */
    private static String fileToBase64(String paht) {
        String base64 = "";
        String suffix = "";
        FileInputStream in = null;
        ByteArrayOutputStream bos = null;
        try {
            File file = new File(paht);
            in = new FileInputStream(file);
            bos = new ByteArrayOutputStream();
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = in.read(cache)) != -1) {
                bos.write(cache, 0, nRead);
            }

            byte[] data = bos.toByteArray();

            // Base64.DEFAULT wraps the output into lines, so the payload contains newline
            // characters.
            base64 = Base64.encodeToString(data, Base64.DEFAULT); //转成Base64
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        suffix = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(paht));
        if (suffix == null) {
            suffix = "";
        }

        base64 = "data:" + suffix + ";" + "base64," + base64;
        return base64;
    }

    /**
     * Opens the preview screen for the picture written to the camera path FileImgDialog kept; OK
     * passes the result on, anything else answers with an empty object.
     */
    private static void afterTakePhoto(Context context) {
        String path = FileImgDialog.getCameraImgPath();

        ArrayList<String> sPictures = new ArrayList<>();
        sPictures.add(path);
         // With watermark settings the preview gets the config list; otherwise it gets three flags
         // derived from isSupportSign.
         if (hasWaterMarkerConfig){
             FileImageServiceUtil.navigatePreviewPic((FragmentActivity) context, sPictures, true, isRichText,
                     waterMarkerConfigs, 0, resultInfo -> {
                 if (resultInfo.getResultCode()==Activity.RESULT_OK) {
                     afterEditphoto(context, resultInfo.getData());
                 } else {
                     callBack2JS(fileCallBack,new JSONObject());
                 }
             });
         }else {
             FileImageServiceUtil.navigatePreviewPic((FragmentActivity) context, sPictures, true, isRichText,
                     isSupportSign,isSupportSign,!isSupportSign, 0, resultInfo -> {
                 if (resultInfo.getResultCode()==Activity.RESULT_OK) {
                     afterEditphoto(context, resultInfo.getData());
                 } else {
                     callBack2JS(fileCallBack,new JSONObject());
                 }
             });

         }
    }
    /**
     * The preview either asks to retake, where "takePhoto" true reopens the camera and false opens
     * the album, or returns the final list in "path".
     */
    private static void afterEditphoto(Context context, Intent data) {
        if (data.hasExtra("takePhoto")) {
            if (data.getBooleanExtra("takePhoto", true)) {
                staticTakePhoto(context);
            } else {
                staticChoosePic(context);
            }
        } else {
            ArrayList<String> imgOrigin = data.getStringArrayListExtra("path");
            callbackResultToJS(context, imgOrigin);
        }
    }

    /**
     * Requests camera permission plus an image storage permission chosen by platform level:
     * READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on, WRITE_EXTERNAL_STORAGE below it. Returns
     * true as soon as the request starts, before any photo exists.
     */
    public static boolean staticTakePhoto(Context context) {
        try {
            //动态权限申请
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            // The camera launches only when every requested permission is granted.
            PermissionXUtil.progressWithReason((FragmentActivity) context, permissions).request((granted, deniedList, grantedList) -> {
                if (granted) {
                    try {
                    RxResult.in((FragmentActivity) context).start(FileImgDialog.takePhoto(context), resultInfo -> {
                        if (resultInfo.getResultCode()==Activity.RESULT_OK) {
                            // 相机图片
                            afterTakePhoto(context);
                            return;
                        }
                        callBack2JS(fileCallBack,new JSONObject());
                    });
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showShortToast(R.string.qy_resource_not_found_camera_app);
                        callBack2JS(fileCallBack,new JSONObject());
                    }
                }
            });
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_not_found_camera_app);
            callBack2JS(fileCallBack,new JSONObject());
        }

        return true;
    }

    /**
     * Opens the media picker limited to maxNum items and returns true immediately; the chosen
     * items are reported later through callbackResultToJS.
     */
    public static boolean staticChoosePic(final Context context) {
        FileImageServiceUtil.navigateChooseMedia((FragmentActivity) context, null, false, true, true, maxNum, 0, activityResult -> {
            ArrayList<String> result = new ArrayList<String>();
            // A cancel leaves the list empty, which becomes an empty answer.
            if (Activity.RESULT_OK == activityResult.getResultCode() && activityResult.getData() != null) {
                List<MediaItem> parcelableArrayListExtra = activityResult.getData().getParcelableArrayListExtra("data");
                if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
                    int size = parcelableArrayListExtra.size();
                    for (int i = 0; i <= size - 1; i++) {
                        MediaItem mediaItem = parcelableArrayListExtra.get(i);
                        // Items marked as original keep their source path; the others use the
                        // picker's compressed copy.
                        result.add(mediaItem.isOrigin() ? mediaItem.getPath() : mediaItem.getCompressPath());
                    }
                }
            }
            callbackResultToJS(context, result);
        });

        return true;
    }

    /**
     * A null context or no paths answers with an empty object; otherwise Base64 mode handles only
     * the first path and upload mode passes the whole list on.
     */
    private static void callbackResultToJS(final Context context, List<String> imgs) {
        if (context == null || CollectionUtil.isEmpty(imgs)) {
            callBack2JS(fileCallBack,new JSONObject());
            return;
        }

        if (base64) {
            final JSONObject result = new JSONObject();
            String imgOrigin = imgs.get(0);
            File imgFile = new File(imgOrigin);
            // Compressed copies go to a tempPics folder in the external cache, created if missing.
            File dir = new File(context.getExternalCacheDir().getAbsolutePath() + "/tempPics");
            FileUtils.createOrExistsDir(dir);
            // 压缩图片后转为Base64,gif不压缩
            Luban.Builder builder = Luban.with(context);
            builder.load(imgFile);
            // Luban leaves images under 100 KB uncompressed, since ignoreBy takes a threshold in
            // kilobytes.
            builder.ignoreBy(100);
            builder.setTargetDir(dir.getAbsolutePath());
            // The filter returns false for empty paths and GIFs, so they pass through uncompressed
            // and GIFs keep their animation.
            builder.filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")));
            builder.setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String filePath, File file) {
                            try {
                                String s = fileToBase64(file.getAbsolutePath());
                                result.put("base64Data", s);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // The callback fires in finally, so the page is answered even when
                                // encoding or the put fails.
                                callBack2JS(fileCallBack,result);
                                try {
                                    // Deletes only a compressed copy; when Luban passed the
                                    // original through, both paths match and the source file is
                                    // kept.
                                    if (!imgFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                                        FileUtils.delete(file);
                                    }
                                } catch (Exception t) {

                                }
                            }
                        }

                        @Override
                        public void onError(String filePath, Throwable e) {
                            try {
                                // A failed compression still answers, with an empty "base64Data".
                                result.put("base64Data", "");
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                callBack2JS(fileCallBack,result);
                            }
                        }
                    });
            builder.launch();
        } else {
            uploadFile(context, imgs);
        }
    }

    /**
     * Shows progress, uploads, hides progress and answers the page with the remote files; a
     * failure shows the server message as a warning toast and answers with an empty object.
     */
    public static void uploadFile(Context context, List<String> imgs) {
        if (NetUtil.isNetworkAvailable(context)) {
            showLoading(context);
            // Rich-text mode uploads only the first path and builds its URL from the Retrofit base
            // URL, the rich-text attachment path and the returned file name.
            if (isRichText) { //富文本上传
                UploadServiceImpl.uploadRichImg("api/datacenter/attach/richtext", imgs.get(0), new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String imgFileUrl) {
                        hideLoading(context);
                        JSONArray imgArrayResult = new JSONArray();
                        String backUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "api/datacenter/attach/richtext/";
                        //返回富文本的格式
                        String realUrl = UrlUtil.replaceUrl(backUrl + imgFileUrl);
                        AyFile file = new AyFile(imgFileUrl, realUrl);
                        imgArrayResult.put(file.getJSONObject());
                        chooseImageResult(imgArrayResult);
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        hideLoading(context);
                        String errorMessage = ex.message;
                        ToastUtil.getInstance().showToast(errorMessage, ToastUtil.TOAST_TYPE.WARNING);
                        callBack2JS(fileCallBack,new JSONObject());
                    }
                });

            } else { //普通上传
                // cacheAttachFiles runs in map before observeOn, so the local cache is filled on
                // the upload's thread and only the callback moves to the main thread.
                UploadServiceImpl.uploadAttach(entId, appId, recordId, tableId, schemaId, imgs).map(remoteUrls -> cacheAttachFiles(imgs, remoteUrls)).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<List<String>>() {

                    @Override
                    public void onSuccess(List<String> imgFileUrls) {
                        hideLoading(context);

                        JSONArray imgArrayResult = new JSONArray();
                        for (String path : imgFileUrls) {
                            // Each remote path becomes an AyFile whose URL is built from the same
                            // enterprise, table, field and record ids used for the upload.
                            AyFile file = new AyFile(path, AttachUtil.buildAttachUrl(entId, tableId, schemaId, recordId, path));
                            imgArrayResult.put(file.getJSONObject());
                        }
                        chooseImageResult(imgArrayResult);
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        if (context instanceof BaseActivity2) {
                            ((BaseActivity2) context).hideProgress();
                        }
                        hideLoading(context);
                        String errorMessage = ex.message;
                        ToastUtil.getInstance().showToast(errorMessage, ToastUtil.TOAST_TYPE.WARNING);
                        callBack2JS(fileCallBack,new JSONObject());
                    }
                });
            }
        } else {
            ToastUtil.getInstance().showShortToast(R.string.qy_resource_can_not_connect_server);
        }
    }

    /**
     * 缓存远程文件到本地,路径通过buildAttachUrl生成
     */
    public static List<String> cacheAttachFiles(List<String> paths, List<String> remoteUrl) {
        // Pairs local path i with remote URL i, so URLs must come back in the order the paths were
        // sent and never outnumber them; each entry is keyed by the built attachment URL and named
        // after the remote URL without its file id. The list is returned unchanged so it flows on
        // to onSuccess.
        int len = remoteUrl.size();
        for (int i = 0; i < len; i++) {
            String localCachePath = paths.get(i);
            String containFileIdRemoteUrl = remoteUrl.get(i);
            String fileName = AttachUtil.removeFileId(containFileIdRemoteUrl);
            AttachUtil.addFileCache(AttachUtil.buildAttachUrl(entId, tableId, schemaId, recordId, containFileIdRemoteUrl), localCachePath, fileName);
        }

        return remoteUrl;
    }

    /**
     * Request fields filled by execute and read later by upload, URL building and cache keys; they
     * keep their last values between calls.
     */
    public static String tableId = "";
    public static String schemaId = "";
    public static String entId = "";
    public static String signType;
    public static boolean isRichText;
    public static FileSelectType fileSelectType;

    /**
     * Weights 1, 3 and 5 make every subset sum distinct: album 1, camera 3, album+camera 4, file
     * 5, album+file 6, camera+file 8, all three 9. An empty list sums to 0 and gives null; unknown
     * entries add nothing.
     */
    private static void calculateFileType(ArrayList<String> sourceType) {
        int count = 0;
        if (sourceType.contains("album")) {
            count += 1;
        }
        if (sourceType.contains("camera")) {
            count += 3;
        }
        if (sourceType.contains("file")) {
            count += 5;
        }
        switch (count) {
            case 1:
                fileSelectType = FileSelectType.ALBUM;
                break;
            case 3:
                fileSelectType = FileSelectType.CAMERA;
                break;
            case 4:
                fileSelectType = FileSelectType.ALBUM_CAMERA;
                break;
            case 5:
                fileSelectType = FileSelectType.FILE;
                break;
            case 6:
                fileSelectType = FileSelectType.ALBUM_FILE;
                break;
            case 8:
                fileSelectType = FileSelectType.CAMERA_FILE;
                break;
            case 9:
                fileSelectType = FileSelectType.ALBUM_CAMERA_FILE;
                break;
            default:
                fileSelectType = null;
        }

    }

    /**
     * Wraps the array as {"localIds": [...]}, answering in finally even if the put fails.
     */
    private static void chooseImageResult(JSONArray array) {
        JSONObject result = new JSONObject();
        try {
            result.put("localIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            callBack2JS(fileCallBack,result);
        }
    }
    public static boolean staticChooseFile(final Context context) {
        // File picking is capped at 5 files and a size limit of 10 * 1024 * 1024 = 10,485,760,
        // independent of maxNum.
        FileSelectorParam param = new FileSelectorParam.Builder().setMaxNum(5).setMaxFileSize(10 * 1024 * 1024).build();
        FileImageServiceUtil.navigateChooseFile((FragmentActivity) context, param, 0, activityResult -> {
            ArrayList<String> paths = new ArrayList<>();
            // A cancel keeps the empty list, which callbackResultToJS turns into an empty answer.
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                paths = activityResult.getData().getStringArrayListExtra("fileList");
            }
            callbackResultToJS(context, paths);
        });
        return true;
    }
}
