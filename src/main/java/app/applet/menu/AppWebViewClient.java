package app.applet.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.altano.appresource.util.ToastUtil;
import com.android.altano.R;
import com.galveza.sdk.zendafen.webview.WebViewClientEx;
import com.tencent.smtt.sdk.WebView;

/**
 * The applet WebView's client in the applet process. Links that are not web pages (tel:, mailto:,
 * other apps' schemes) are handed to the app that handles them, after the user confirms, as the
 * app's own web pages do; web links load in the applet.
 */
public class AppWebViewClient extends WebViewClientEx {

    public final Activity activity;

    public AppWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url == null || activity == null || isWebUrl(url)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        PopTipHelper.showPopTip(activity, activity.getString(R.string.qy_app_tips_app_open),
                activity.getString(R.string.qy_app_open), (dialog, v) -> {
                    dialog.dismiss();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.getInstance().showShortToast(R.string.qy_app_no_app_open);
                    }
                    return false;
                });
        return true;
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http:") || url.startsWith("https:") || url.startsWith("ftp:")
                || url.startsWith("rtsp:") || url.startsWith("rtmp:") || url.startsWith("about:")
                || url.startsWith("javascript:") || url.startsWith("file:");
    }
}
