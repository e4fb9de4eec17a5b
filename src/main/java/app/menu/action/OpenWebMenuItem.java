/*
 * Opens the page's current URL in an external app with an ACTION_VIEW intent, for any menu type
 * whose content is a WebBrowserParam. An empty URL gives an error toast, and a URL no installed
 * app can handle gives a warning toast.
 */
package app.menu.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.iot.R;

/**
 * 浏览器打开
 **/

public class OpenWebMenuItem extends GlobalMenuItem {

    public OpenWebMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
    }


    @Override
    public void execute() {
        // Unlike CopyLinkMenuItem, the menu type is not checked; only the content type matters.
        if (params.getContent() instanceof WebBrowserParam) {
            WebBrowserParam webBrowserParam = (WebBrowserParam) params.getContent();
            String openUrl = webBrowserParam.getCurrentUrl();
            if (!TextUtils.isEmpty(openUrl)) {
                try {
                    // "android.intent.action.VIEW" is Intent.ACTION_VIEW; the system picks the
                    // handling app from the URI's scheme.
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setData(Uri.parse(openUrl));
                    // No FLAG_ACTIVITY_NEW_TASK is set, so the context is expected to be an
                    // Activity.
                    context.startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(context, R.string.qy_resource_not_found_app_open_url), ToastUtil.TOAST_TYPE.WARNING);
                }
            } else {
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(context, R.string.qy_resource_link_config_error_tips), ToastUtil.TOAST_TYPE.ERROR);
            }
        }
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.qy_app_applet_dialog_open_web);
    }


    @Override
    public String getIcon2() {
        return FontIconUtil.getInstance().getIcon("浏览器打开");
    }


    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.color_fc9594);
    }
}
