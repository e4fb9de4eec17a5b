package com.galveza.export.fileimage;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.WaterMarkerConfig;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import java.util.ArrayList;

/**
 * Choosers, previews and services of the file/image module (ARouter group "/fileImagePath").
 * Every navigate method delivers the page's result to the callback, or, without a callback, to
 * the activity's onActivityResult under requestCode.
 */
public class FileImageServiceUtil {

    private static final String PATH_FILE_SERVICE = "/fileImagePath/api/fileImage";
    private static final String PATH_IMAGE_VIEWER = "/fileImagePath/api/imageViewer";
    private static final String PATH_CHOOSE_FILE = "/fileImagePath/chooseFile";
    private static final String PATH_CHOOSE_PIC = "/fileImagePath/choosePic";
    private static final String PATH_CHOOSE_MEDIA = "/fileImagePath/chooseMedia";
    private static final String PATH_PREVIEW_PIC = "/fileImagePath/previewPic";
    private static final String PATH_PREVIEW_MEDIA = "/fileImagePath/previewMedia";

    public static IFileImageRouterService getFileImageJumpService() {
        return (IFileImageRouterService) ARouter.getInstance().build(PATH_FILE_SERVICE).navigation();
    }

    public static ImageViewerService getImageViewerService() {
        return (ImageViewerService) ARouter.getInstance().build(PATH_IMAGE_VIEWER).navigation();
    }

    /**
     * 选择文件; the picked paths come back as the string list "fileList".
     */
    public static void navigateChooseFile(FragmentActivity activity, FileSelectorParam param, int requestCode, RxResultCallback callback) {
        start(activity, ARouter.getInstance().build(PATH_CHOOSE_FILE).withParcelable("param", param), requestCode, callback);
    }

    /**
     * 选择图片; the picked paths come back as the string list "fileList".
     */
    public static void navigateChoosePic(FragmentActivity activity, FileSelectorParam param, int requestCode, RxResultCallback callback) {
        start(activity, ARouter.getInstance().build(PATH_CHOOSE_PIC).withParcelable("param", param), requestCode, callback);
    }

    /**
     * 选择图片、视频; the picked items come back as the MediaItem list "data".
     *
     * @param selected items shown as already picked, may be null
     * @param fromChat the confirm button reads "send"
     */
    public static void navigateChooseMedia(FragmentActivity activity, ArrayList<MediaItem> selected, boolean fromChat,
                                           boolean supportGif, boolean supportVideo, int max, int requestCode,
                                           RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build(PATH_CHOOSE_MEDIA)
                .withBoolean("fromChat", fromChat)
                .withBoolean("supportGif", supportGif)
                .withBoolean("supportVideo", supportVideo)
                .withInt("max", max);
        if (selected != null) {
            postcard.withParcelableArrayList("selected_list", selected);
        }
        start(activity, postcard, requestCode, callback);
    }

    /**
     * 预览（拍摄的）图片, optionally stamping date and address; the kept paths come back as the
     * string list "path".
     *
     * @param takePhoto     the pictures were just taken, so the page offers retaking
     * @param manualSetting the user may switch the date and address stamps
     */
    public static void navigatePreviewPic(FragmentActivity activity, ArrayList<String> picList, boolean takePhoto,
                                          boolean richText, boolean showDate, boolean showAddress,
                                          boolean manualSetting, int requestCode, RxResultCallback callback) {
        start(activity, ARouter.getInstance().build(PATH_PREVIEW_PIC)
                .withStringArrayList("picList", picList)
                .withBoolean("takePhoto", takePhoto)
                .withBoolean("richText", richText)
                .withBoolean("showDate", showDate)
                .withBoolean("showAddress", showAddress)
                .withBoolean("manualSetting", manualSetting), requestCode, callback);
    }

    /**
     * Same preview with the watermark settings of the form field.
     */
    public static void navigatePreviewPic(FragmentActivity activity, ArrayList<String> picList, boolean takePhoto,
                                          boolean richText, ArrayList<WaterMarkerConfig> waterMarkerConfigs,
                                          int requestCode, RxResultCallback callback) {
        start(activity, ARouter.getInstance().build(PATH_PREVIEW_PIC)
                .withStringArrayList("picList", picList)
                .withBoolean("takePhoto", takePhoto)
                .withBoolean("richText", richText)
                .withSerializable("waterMarkerConfigs", waterMarkerConfigs), requestCode, callback);
    }

    /**
     * 预览选中的图片、视频; the page returns the kept items ("selectList") and whether to send at
     * once ("send").
     */
    public static void navigatePreviewMedia(FragmentActivity activity, ArrayList<MediaItem> picList,
                                            ArrayList<MediaItem> selectList, int max, String buttonName,
                                            RxResultCallback callback) {
        start(activity, ARouter.getInstance().build(PATH_PREVIEW_MEDIA)
                .withParcelableArrayList("picList", picList)
                .withParcelableArrayList("selectList", selectList)
                .withInt("max", max)
                .withString("buttonName", buttonName), 0, callback);
    }

    private static void start(FragmentActivity activity, Postcard postcard, int requestCode, RxResultCallback callback) {
        if (activity == null) {
            postcard.navigation();
        } else if (callback != null) {
            RxResult.in(activity).start(postcard, callback);
        } else {
            postcard.navigation(activity, requestCode);
        }
    }
}
