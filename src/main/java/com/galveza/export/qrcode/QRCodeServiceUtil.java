/*
 * Static entry points for the scan module. Each builds an ARouter postcard for a route path with
 * string or boolean extras. It then fires the postcard directly, or starts it through RxResult so
 * a callback receives the page's result. The last OCR Text sits in a static field that one caller
 * sets and another reads, so it is shared process-wide until overwritten.
 */
package com.galveza.export.qrcode;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.google.mlkit.vision.text.Text;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultCallback;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 扫码模块对外部提供的相关功能。
 */
public class QRCodeServiceUtil {

    // ------------------------------------ 二维码相关功能 ------------------------------------

    /**
     * 获取扫描二维码结果解析工具
     */
    public static IQRCodeUtilsService getQRCodeUtilsService() {
        // Resolves the provider registered at this path; the cast relies on that provider
        // implementing IQRCodeUtilsService.
        return (IQRCodeUtilsService) ARouter.getInstance().build("/qrcode/api/qrcodeutils").navigation();
    }

    /**
     * 打开扫描二维码Activity页面
     */
    public static void navigateQRCodeScanPage() {
        // Fire-and-forget launch with analysisType fixed to "app"; no result comes back, and the
        // needAlbumAction and needOcr extras are absent.
        ARouter.getInstance().build("/qrcode/CameraScanActivity")
                .withString("analysisType", "app")
                .navigation();
    }

    /**
     * 启动Activity打开扫描二维码页面
     */
    public static void navigateQRCodeScanPage(Context context, String analysisType, boolean needAlbumAction, RxResultCallback callback) {
        // Defaults needOcr to true.
        navigateQRCodeScanPage(context, analysisType, needAlbumAction, true, callback);
    }

    /**
     * 启动Activity打开扫描二维码页面 需要展示相册按钮
     */
    public static void navigateQRCodeScanPage(Context context, String analysisType, RxResultCallback callback) {
        // Defaults needAlbumAction to true, and through the next overload needOcr to true as well.
        navigateQRCodeScanPage(context, analysisType, true, callback);
    }

    /**
     * 启动Activity打开扫描二维码页面
     */
    public static void navigateQRCodeScanPage(Context context, String analysisType, boolean needAlbumAction, boolean needOcr, RxResultCallback callback) {
        // A null context skips the launch silently, so the callback is never invoked.
        if (context == null) {
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/qrcode/CameraScanActivity")
                .withString("analysisType", analysisType)
                .withBoolean("needAlbumAction", needAlbumAction)
                .withBoolean("needOcr", needOcr);
        // The context must be a FragmentActivity; any other Context type makes this cast throw
        // ClassCastException.
        RxResult.in((FragmentActivity) context).start(postcard, callback);
    }

    /**
     * 打开快速识别二维码成功的页面
     */
    public static void navigateQRCodeScanSuccessPage(String uuid) {
        // Passes a null context and callback, which the overload below turns into a plain
        // navigation with no result.
        navigateQRCodeScanSuccessPage(null, uuid, null);
    }

    /**
     * 启动Activity打开快速识别二维码成功的页面并获取返回结果
     */
    public static void navigateQRCodeScanSuccessPage(Context context, String uuid, RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build("/qrcode/QrcodeResultSuccessActivity")
                .withString("uuid", uuid);
        // Result delivery needs both context and callback; if either is null the page is launched
        // plainly through navigation(). A non-null context must also be a FragmentActivity for the
        // cast to succeed.
        if (context != null && callback != null) {
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        } else {
            postcard.navigation();
        }
    }

    /**
     * 打开快速识别二维码失败的页面
     */
    public static void navigateQRCodeScanFailPage() {
        // Null context and callback, so the overload below navigates plainly.
        navigateQRCodeScanFailPage(null, null);
    }

    /**
     * 启动Activity打开快速识别二维码失败的页面并获取返回结果
     */
    public static void navigateQRCodeScanFailPage(Context context, RxResultCallback callback) {
        Postcard postcard = ARouter.getInstance().build("/qrcode/QrcodeResultFailedActivity");
        if (context != null && callback != null) {
            RxResult.in((FragmentActivity) context).start(postcard, callback);
        } else {
            postcard.navigation();
        }
    }

    // ------------------------------------ ocr相关功能 ------------------------------------

    private static Text staticTempOcr;

    /**
     * 打开OcrView视图
     *
     * @param imagePath 拍摄的图片路径
     */
    public static void navigateOcrScanPage(String imagePath, boolean autoExpand, Context context) {
        // withTransition(0, 0) requests no enter or exit animation, and navigation(context)
        // launches from the supplied context.
        ARouter.getInstance().build("/qrcode/OcrViewActivity")
                .withString("imagePath", imagePath)
                .withBoolean("autoExpand", autoExpand)
                .withTransition(0, 0)
                .navigation(context);
    }

    /**
     * 获取最近一次扫描的文字识别结果
     */
    public static Text getStaticTempOcr() {
        // Returns whatever was last passed to the setter, including null; nothing in this class
        // clears the value.
        return staticTempOcr;
    }

    /**
     * 设置扫描的文字识别结果
     */
    public static void setStaticTempOcr(Text staticTempOcr) {
        QRCodeServiceUtil.staticTempOcr = staticTempOcr;
    }

    // ------------------------------------ 外部二维码相关功能 ------------------------------------

    /**
     * 启动Activity打开外部二维码页面
     */
    public static void navigateQRCodeScanExternalPage(String result, boolean needClose) {
        // Fire-and-forget: the scan text goes under the key scan_result, and needClose is passed
        // along for the target page to read.
        ARouter.getInstance().build("/qrcode/ExternalQRCodeActivity")
                .withString("scan_result", result)
                .withBoolean("needClose", needClose)
                .navigation();
    }

}
