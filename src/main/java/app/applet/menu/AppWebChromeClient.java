/*
 * Connects the X5 web engine's page callbacks to the hosting Activity: file and photo pickers,
 * camera capture, runtime permissions for camera, microphone and location, popup windows,
 * JavaScript dialogs and fullscreen video. A file input request parks the engine's callback in
 * filePathCallback. The bottom sheet, camera launch or picker then finishes asynchronously through
 * an RxResult or permission callback, and each ending path hands back a URI array or null and
 * clears the field. Fullscreen video goes through onShowCustomView, which mounts the view in the
 * host's fullscreen layout and runs a script whose reply picks the screen orientation;
 * onHideCustomView undoes it.
 */
package app.applet.menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.galveza.component.webview.JsBridgeWebViewClient;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.FileSelectorParam;
import com.galveza.iot.R;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;
import com.galveza.sdk.zendafen.webview.WebChromeClientEx;
import com.galveza.sdk.zendafen.widget.AYBridgeWebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.util.base.Logger;
import n.y.p.a.dialog.AppDialogStyle;
import com.blankj.utilcode.util.ScreenUtils;

public class AppWebChromeClient extends WebChromeClientEx {

    /**
     * Host activity. The picker, camera and permission paths cast it to FragmentActivity, so they
     * need one, while fullscreen handling only acts when it is a ZendaFenAppHomeActivity.
     */
    public final Activity activity;
    /**
     * Pending answer for the page's file input. Whichever handler finishes the selection delivers
     * to it once and sets it to null, so a later fallback sees null and does nothing.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Output location that launchCamera hands to the camera app, delivered as the chosen file by
     * onCameraResult.
     */
    public Uri cameraUri;
    /**
     * Fullscreen view currently mounted; non-null means fullscreen is active, and onShowCustomView
     * then turns down a second one.
     */
    public View customView;
    /**
     * Engine callback saved together with customView and invoked in onHideCustomView to tell the
     * engine fullscreen has ended.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback;

    public AppWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handles the file picker's reply. On RESULT_OK it reads the first path from the "fileList"
     * extra and delivers it as a single file URI; any other outcome (cancel, no data, empty list,
     * failed URI) falls through to the trailing block, which answers null so the page's input
     * isn't left waiting.
     */
    private void onSelectFileResult(RxResultInfo result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                ArrayList<String> list = intent.getStringArrayListExtra("fileList");
                if (!CollectionUtil.isEmpty(list)) {
                    Uri uri = null;
                    try {
                        uri = Uri.fromFile(new File(list.get(0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = uri;
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uris);
                            filePathCallback = null;
                        }
                    }
                }
            }
        }
        // Also runs after a successful delivery, but by then the field is already null, so it only
        // fires when nothing was delivered.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Same flow as onSelectFileResult, for the image picker's reply.
     */
    private void onSelectPicResult(RxResultInfo result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                ArrayList<String> list = intent.getStringArrayListExtra("fileList");
                if (!CollectionUtil.isEmpty(list)) {
                    Uri uri = null;
                    try {
                        uri = Uri.fromFile(new File(list.get(0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uri != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = uri;
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(uris);
                            filePathCallback = null;
                        }
                    }
                }
            }
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Permission reply for the capture path of onShowFileChooser; on denial the page gets null
     * after a toast, since the camera can't be opened.
     */
    private void onCaptureChooserPermission(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            launchCamera();
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_camera_permission);
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * Reads the JSON that getFullScreenScript returns: {"videoWidth":1920,"videoHeight":1080}
     * rotates to landscape, while 720 by 1280 keeps the current orientation. The script's 0 by 0
     * reply for no playing video also leaves it unchanged, and getIntValue reads missing keys as
     * 0; only negative sizes force landscape without comparing.
     */
    private void handleFullScreenVideoInfo(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        if (jsonObject.getIntValue("videoWidth") >= 0 && jsonObject.getIntValue("videoHeight") >= 0) {
            if (jsonObject.getIntValue("videoWidth") > jsonObject.getIntValue("videoHeight")) {
                //横屏
                ScreenUtils.setLandscape(activity);
            }
        } else {
            ScreenUtils.setLandscape(activity);
        }

    }

    /**
     * Cancel is the only way out of the sheet, which ignores back and outside touches, so it must
     * answer the page with null.
     */
    private void onCancelSheetClick(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Permission reply for the sheet's camera button; same outcomes as onCaptureChooserPermission.
     */
    private void onCameraPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            launchCamera();
        } else {
            ToastUtil.getInstance().showShortToast(R.string.no_camera_permission);
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

    /**
     * The camera needs CAMERA plus WRITE_EXTERNAL_STORAGE; if either is missing the request runs
     * first and launchCamera follows only when all are granted. The sheet closes right away either
     * way, because the permission and camera callbacks finish the pending answer.
     */
    private void onCameraSheetClick(BottomSheetDialog dialog, View view) {
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!PermissionXUtil.hasPermissions(activity, permissions)) {
            PermissionXUtil.progressWithReason((FragmentActivity) activity, permissions)
                    .request((allGranted, grantedList, deniedList) -> onCameraPermissionResult(allGranted, grantedList, deniedList));

        } else {
            launchCamera();
        }
        dialog.dismiss();
    }

    /**
     * The photo and file buttons pass the pending answer on to the picker's result handler before
     * the sheet closes.
     */
    private void onPhotoSheetClick(BottomSheetDialog dialog, View view) {
        choosePic();
        dialog.dismiss();
    }

    private void onFileSheetClick(BottomSheetDialog dialog, View view) {
        chooseFile();
        dialog.dismiss();
    }

    /**
     * Camera reply: on RESULT_OK the photo has been written to cameraUri, so that URI is delivered
     * and no Intent data is read.
     */
    private void onCameraResult(RxResultInfo result) {
        if (result != null && result.getResultCode() == Activity.RESULT_OK) {
            try {
                Uri[] uris = new Uri[1];
                uris[0] = cameraUri;
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uris);
                    filePathCallback = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cancel or failure answers null; after a delivery the field is already cleared.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Runs the video-size script in the host's WebView and picks the orientation from the reply.
     * Without a WebView it goes to landscape, and for other host types nothing happens.
     */
    public final void queryFullScreenVideo() {
        if (activity instanceof ZendaFenAppHomeActivity) {
            WebView webView = ((ZendaFenAppHomeActivity) activity).getWebView();
            if (webView != null) {
                webView.evaluateJavascript(getFullScreenScript(), result -> handleFullScreenVideoInfo(result));
            } else {
                ScreenUtils.setLandscape(activity);
            }
        }
    }

    /**
     * Shows a bottom sheet with camera, gallery and file buttons, hiding those the page's accept
     * types don't call for.
     */
    public final void showFileChooserSheet(@Nullable FileChooserParams fileChooserParams) {
        // 过滤不支持的类型
        String[] acceptTypes;
        if (fileChooserParams != null) {
            acceptTypes = fileChooserParams.getAcceptTypes();
        } else {
            acceptTypes = new String[]{};
        }
        if (acceptTypes == null) {
            acceptTypes = new String[]{};
        }

        // No accept types means anything, and so does a type starting with "*". Each type sets one
        // of the three flags, so at least one button always stays visible.
        boolean acceptAll = acceptTypes.length == 0;
        boolean containImage = false;
        boolean containOtherType = false;
        for (String type : acceptTypes) {
            if (type.startsWith("image")) {
                containImage = true;
            } else if (type.startsWith("*")) {
                acceptAll = true;
            } else {
                containOtherType = true;
            }
        }
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        @SuppressLint("InflateParams")
        View view = View.inflate(activity, com.android.altano.R.layout.qy_dialog_sheet_select_file, null);
        view.findViewById(R.id.cancel).setOnClickListener(v -> onCancelSheetClick(dialog, v));
        View camera = view.findViewById(com.android.altano.R.id.camera);
        View photo = view.findViewById(com.android.altano.R.id.photo);
        View file = view.findViewById(com.android.altano.R.id.file);

        if (acceptAll || containImage && containOtherType) {
            camera.setVisibility(View.VISIBLE);
            photo.setVisibility(View.VISIBLE);
            file.setVisibility(View.VISIBLE);
        } else if (containImage) {
            camera.setVisibility(View.VISIBLE);
            photo.setVisibility(View.VISIBLE);
            file.setVisibility(View.GONE);
        } else {
            camera.setVisibility(View.GONE);
            photo.setVisibility(View.GONE);

            if (containOtherType) {
                file.setVisibility(View.VISIBLE);
            } else {
                file.setVisibility(View.GONE);
            }
        }

        camera.setOnClickListener(v -> onCameraSheetClick(dialog, v));
        photo.setOnClickListener(v -> onPhotoSheetClick(dialog, v));
        file.setOnClickListener(v -> onFileSheetClick(dialog, v));
        dialog.setContentView(view);
        // Outside taps and back are blocked so the sheet can only close through a button, each of
        // which leads to an answer for the page.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens the camera app writing into a new target URI, or answers null when no camera app
     * resolves the intent or no URI could be made.
     */
    public final void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            Uri uri = null;
            // From Android 10 the output is a new MediaStore image row, on external storage when
            // it is mounted and on internal storage otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                } else {
                    uri = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
                }
            } else {
                // Older versions write a file in the download folder named after the current time
                // as yyyyMMddHHmmss plus ".jpg".
                try {
                    FileUtil.createDir(FileUtil.getDownloadDir());
                    String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                    String fileName = timeStamp + ".jpg";
                    File tempFile = new File(FileUtil.getDownloadDir(), fileName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".FileProvider", tempFile);
                    } else {
                        uri = Uri.fromFile(tempFile);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uri != null) {
                cameraUri = uri;
                // The write grant lets the camera app write to the content URI; onCameraResult
                // then delivers cameraUri.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                RxResult.in((FragmentActivity) activity).start(intent, (result) -> onCameraResult(result));
                return;
            }

        }
        // Reached only when the camera couldn't be started.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }


    /**
     * Opens the app's file picker for one file of at most 10 MiB (10 × 1024 × 1024 = 10,485,760
     * bytes); onSelectFileResult answers the page.
     */
    public final void chooseFile() {
        FileSelectorParam fileSelectorParam = new FileSelectorParam.Builder()//
                .setMaxNum(1)
                .setMaxFileSize(10 * 1024 * 1024L)
                .build();
        FileImageServiceUtil.navigateChooseFile((FragmentActivity) activity, fileSelectorParam, -1, (result) -> onSelectFileResult(result));
    }

    /**
     * Same limits through the image picker, answered by onSelectPicResult.
     */
    public final void choosePic() {
        FileSelectorParam fileSelectorParam = new FileSelectorParam.Builder()//
                .setMaxNum(1)
                .setMaxFileSize(10 * 1024 * 1024L)
                .build();
        FileImageServiceUtil.navigateChoosePic((FragmentActivity) activity, fileSelectorParam, -1, (result) -> onSelectPicResult(result));
    }

    /**
     * The app's own camera or microphone permission is no consent for a page: the user is asked
     * whether its origin may use them. Agree grants what the page asked for, Disagree denies it,
     * and the dialog can't be dismissed otherwise, so the page always gets an answer.
     */
    public static void askPagePermission(Activity activity, PermissionRequest request, List<String> permissions) {
        // Each Android permission becomes a readable label; any entry other than CAMERA is shown
        // as the microphone, which fits the two permissions handlePermissionRequest passes.
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            names.add(activity.getString(Manifest.permission.CAMERA.equals(permission) ? R.string.qy_app_permission_camera_title : R.string.qy_app_permission_mic_title));
        }
        MessageDialog.build(new AppDialogStyle())
                .setTitle(String.valueOf(request.getOrigin()))
                .setMessage(TextUtils.join(", ", names))
                .setCancelable(false)
                .setOkButton(activity.getString(R.string.qy_app_permission_agree), (OnDialogButtonClickListener<MessageDialog>) (dialog, v) -> {
                    // Grants every resource the page asked for, not only the labelled ones.
                    request.grant(request.getResources());
                    return false;
                })
                .setCancelButton(activity.getString(R.string.qy_app_permission_refuse), (OnDialogButtonClickListener<MessageDialog>) (dialog, v) -> {
                    request.deny();
                    return false;
                })
                .show(activity);
    }

    /**
     * Maps the page's webkit resources to Android permissions: AUDIO_CAPTURE to RECORD_AUDIO and
     * VIDEO_CAPTURE to CAMERA, while other resources need no permission. If none map, everything
     * is granted at once.
     */
    public final void handlePermissionRequest(PermissionRequest request) {
        if (request != null) {
            Logger.i("CustomWebChromeClient", "onPermissionRequest origin: " + request.getOrigin());
            String[] resources = request.getResources();
            Logger.i("CustomWebChromeClient", "onPermissionRequest resources: " + resources);
            List<String> permissionList = new ArrayList<>();
            try {
                for (String res : resources) {
                    switch (res) {
                        case "android.webkit.resource.AUDIO_CAPTURE":
                            permissionList.add(Manifest.permission.RECORD_AUDIO);
                            break;
                        case "android.webkit.resource.VIDEO_CAPTURE":
                            permissionList.add(Manifest.permission.CAMERA);
                            break;
                        default:
                            break;

                    }
                }
                if (!permissionList.isEmpty()) {
                    String[] permissions = new String[permissionList.size()];
                    permissionList.toArray(permissions);

                    // If the app already holds the permissions, the user is asked about this
                    // page's origin; otherwise the runtime permission request is shown and its
                    // answer decides.
                    if (PermissionXUtil.hasPermissions(activity, permissions)) {
                        askPagePermission(activity, request, permissionList);
                    } else {
                        PermissionXUtil.progressWithReason((FragmentActivity) activity, permissions)
                                .request((allGranted, grantedList, deniedList) -> {
                                    // All granted: the page gets every resource it asked for,
                                    // without the page dialog.
                                    if (allGranted) {
                                        request.grant(resources);
                                    } else {
                                        // Partial or no grant keeps the non-media resources and
                                        // adds back only the media ones whose permission was
                                        // granted. Example: the page asks for AUDIO_CAPTURE and
                                        // VIDEO_CAPTURE and the user allows only CAMERA, so the
                                        // page gets VIDEO_CAPTURE alone.
                                        List<String> resList = new ArrayList<>();
                                        for (String res : resources) {
                                            switch (res) {
                                                case "android.webkit.resource.AUDIO_CAPTURE":
                                                case "android.webkit.resource.VIDEO_CAPTURE":
                                                    break;
                                                default:
                                                    resList.add(res);
                                                    break;

                                            }
                                        }
                                        String[] resArrays = new String[resList.size()];
                                        resList.toArray(resArrays);
                                        // With nothing granted only the non-media resources go
                                        // through, which may be an empty array.
                                        if (grantedList.isEmpty()) {
                                            request.grant(resArrays);
                                        } else {
                                            for (String permission : grantedList) {
                                                switch (permission) {
                                                    case Manifest.permission.CAMERA:
                                                        resList.add("android.webkit.resource.VIDEO_CAPTURE");
                                                        break;
                                                    case Manifest.permission.RECORD_AUDIO:
                                                        resList.add("android.webkit.resource.AUDIO_CAPTURE");
                                                        break;
                                                    default:
                                                        break;

                                                }
                                            }
                                            resArrays = new String[resList.size()];
                                            resList.toArray(resArrays);
                                            request.grant(resArrays);
                                        }
                                    }
                                });
                    }
                } else {
                    request.grant(resources);
                }
            } catch (Exception e) {
                // Any error while mapping or asking grants the full request, so the page still
                // gets an answer.
                e.printStackTrace();
                request.grant(resources);
            }
        }
    }

    /**
     * Logs page console output; returning true marks the message as handled here.
     */
    @Override
    public boolean onConsoleMessage(@Nullable ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            Logger.i("CustomWebChromeClient", "onConsoleMessage:\n" + consoleMessage.message() + "\n");
        }
        return true;
    }

    /**
     * Answers window.open or target=_blank by showing a new bridged WebView in a dialog. The
     * WebViewTransport in message.obj receives the view, sendToTarget completes the handoff, and
     * returning true tells the engine a window was made.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public boolean onCreateWindow(@Nullable WebView webView, boolean isDialog, boolean isUserGesture, @Nullable Message message) {
        try {
            AYBridgeWebView newWebView = new AYBridgeWebView(activity);
            WebSettings settings = newWebView.getSettings();
            String orgUserAgent = settings.getUserAgentString();
            //设置自定义的UA
            String newUserAgent = orgUserAgent + CommonUtils.getUserAgent();
            settings.setUserAgent(newUserAgent);
            settings.setJavaScriptEnabled(true);
            Dialog dialog = new Dialog(activity);
            dialog.setContentView(newWebView);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Closing the dialog destroys the popup's WebView, and a page calling window.close
            // dismisses the dialog, so either way the view is released.
            dialog.setOnDismissListener(d -> newWebView.destroy());
            dialog.show();
            newWebView.setWebViewClient(new JsBridgeWebViewClient(newWebView));

            newWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView webView) {
                    dialog.dismiss();
                }
            });
            if (message != null) {
                ((WebView.WebViewTransport) message.obj).setWebView(newWebView);
                message.sendToTarget();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when there is no message or the setup threw.
        return super.onCreateWindow(webView, isDialog, isUserGesture, message);
    }

    /**
     * Answers the page's location prompt from the app's own location permissions, never
     * remembering the answer (retain is false). If the activity isn't available the page is
     * allowed without asking, if the permissions are held it is allowed, and otherwise the runtime
     * request's result decides.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(@Nullable String origin, @Nullable GeolocationPermissionsCallback geolocationPermissionsCallback) {
        Logger.i("CustomWebChromeClient", "onGeolocationPermissionsShowPrompt: " + origin);
        if (geolocationPermissionsCallback == null) {
            return;
        }
        if (!ContextUtil.activityAvaliable(activity)) {
            geolocationPermissionsCallback.invoke(origin, true, false);
            return;
        }
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (PermissionXUtil.hasPermissions(activity, permissions)) {
            geolocationPermissionsCallback.invoke(origin, true, false);
        } else {
            PermissionXUtil.progressWithReason((FragmentActivity) activity, permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        geolocationPermissionsCallback.invoke(origin, allGranted, false);
                    });
        }
    }

    /**
     * Leaves fullscreen: unmounts the view, tells the engine through the saved callback and
     * returns to portrait. Nothing is cleared unless the host is a ZendaFenAppHomeActivity with a
     * fullscreen layout.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (customView == null) {
            return;
        }
        customView.setVisibility(View.GONE);
        if (activity instanceof ZendaFenAppHomeActivity) {
            FrameLayout fullScreenLayout = ((ZendaFenAppHomeActivity) activity).getFullScreenLayout();
            if (fullScreenLayout != null) {
                fullScreenLayout.removeView(customView);
                fullScreenLayout.setVisibility(View.GONE);
                customView = null;
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ScreenUtils.setPortrait(activity);
            }
        }
    }

    /**
     * Alerts are confirmed at once without showing anything; returning true stops the engine's own
     * dialog.
     */
    @Override
    public boolean onJsAlert(@Nullable WebView webView, @Nullable String url, @Nullable String message, @Nullable JsResult jsResult) {
        if (jsResult != null) jsResult.confirm();
        return true;
    }

    /**
     * Confirms are cancelled at once, so the page's confirm() yields false.
     */
    @Override
    public boolean onJsConfirm(@Nullable WebView webView, @Nullable String url, @Nullable String message, @Nullable JsResult jsResult) {
        if (jsResult != null) jsResult.cancel();
        return true;
    }

    @Override
    public void onPermissionRequest(@Nullable PermissionRequest permissionRequest) {
        handlePermissionRequest(permissionRequest);
    }

    /**
     * Empty titles are dropped so the last non-empty title stays.
     */
    @Override
    public void onReceivedTitle(@Nullable WebView webView, @Nullable String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        super.onReceivedTitle(webView, title);
    }

    /**
     * Enters fullscreen. A second request while one is shown is turned down through its own
     * callback; otherwise the view and callback are saved for onHideCustomView, the view is
     * brought to front in the host's fullscreen layout, and queryFullScreenVideo chooses the
     * orientation.
     */
    @Override
    public void onShowCustomView(@Nullable View view, @Nullable IX5WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);

        if (this.activity instanceof ZendaFenAppHomeActivity) {
            if (customView != null) {
                if (customViewCallback != null)
                    customViewCallback.onCustomViewHidden();
                return;
            }
            customView = view;
            if (customView != null) {
                customView.setVisibility(View.VISIBLE);
            }
            this.customViewCallback = customViewCallback;
            FrameLayout fullScreenLayout = ((ZendaFenAppHomeActivity) this.activity).getFullScreenLayout();
            if (fullScreenLayout != null) {
                fullScreenLayout.addView(customView);
                fullScreenLayout.setVisibility(View.VISIBLE);
                fullScreenLayout.bringToFront();
                queryFullScreenVideo();
            }

        }
    }

    /**
     * Entry point for file inputs. The callback is kept until a handler answers it, and true tells
     * the engine the answer comes later; capture inputs go straight to the camera, others get the
     * sheet.
     */
    @Override
    public boolean onShowFileChooser(@Nullable WebView webView, @Nullable ValueCallback<Uri[]> valueCallback, @Nullable FileChooserParams fileChooserParams) {
        filePathCallback = valueCallback;

        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
            //拍照
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!PermissionXUtil.hasPermissions(activity, permissions)) {
                PermissionXUtil.progressWithReason((FragmentActivity) activity, permissions)
                        .request((allGranted, grantedList, deniedList) -> onCaptureChooserPermission(allGranted, grantedList, deniedList));
            } else {
                launchCamera();
            }
        } else {
            showFileChooserSheet(fileChooserParams);
        }
        return true;
    }

    /**
     * Script run in the page: the first video whose currentTime is above 0 counts as playing, and
     * its id and intrinsic size come back. With none playing it returns 0 by 0, which
     * handleFullScreenVideoInfo leaves as it is.
     */
    public final String getFullScreenScript() {
        return "function getFullScreenElement() { const videos = window.document.getElementsByTagName('video');" +
                "let currentVideo = null;" +
                "for (let i = 0; i < videos.length; i++) { const video = videos[i]; if (video.currentTime > 0) { currentVideo = video; break;}" +
                "}return !currentVideo ? {'videoWidth': 0, 'videoHeight': 0} : { 'id': currentVideo.id, 'videoWidth': currentVideo.videoWidth, 'videoHeight': currentVideo.videoHeight }; }" +
                "getFullScreenElement();";
    }
}
