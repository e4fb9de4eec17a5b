/*
 * Menu action that moves the current in-app web page into a floating window and sends the browser
 * activity to the background. Floating pages are kept as a list of WebBrowserParam under the
 * "floatWeb" cache key and are matched by URL, so each URL appears once. A page is accepted when
 * it is not a business H5 page, or when it is one that carries applet info. A new URL is refused
 * with a warning toast once the list already holds more than WebRouterActivity.maxAttempts
 * entries. A URL that is already in the list skips the limit check.
 */
package app.menu.action;

import android.content.Context;

import com.android.altano.activity.WebRouterActivity;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.iot.R;

import java.util.ArrayList;

/**
 * 浮窗
 */

public class FloatWindowMenuItem extends GlobalMenuItem {

    public FloatWindowMenuItem(Context context, GlobalMenuParams globalMenuParams) {
        super(context, globalMenuParams);
    }

    @Override
    public void execute() {
                // Only the in-app browser (WebRouterActivity) can be sent to a floating window.
                if (context instanceof WebRouterActivity
                        && params.getContent() instanceof WebBrowserParam) {
                    WebBrowserParam browserParam = (WebBrowserParam) params.getContent();
                    // The second condition lets ordinary pages through and admits business H5
                    // pages only when they carry applet info; anything else makes the click do
                    // nothing at all.
                    if(browserParam != null && (!browserParam.isBusinessH5() || ((WebBrowserParam) params.getContent()).getAppletInfo() != null)){
                        // A missing cache entry yields null and starts an empty list, so the first
                        // floating page creates the "floatWeb" entry.
                        ArrayList<WebBrowserParam> list = Cache.get("floatWeb",null);
                        if(list == null){
                            list = new ArrayList<>();
                        }
                        boolean isExist = false;
                        for(WebBrowserParam param : list){
                            // Matching is by URL only, so the same URL opened with different
                            // params reuses the existing entry.
                            if(param.getUrl().equals(browserParam.getUrl())){
                                isExist = true;
                                break;
                            }
                        }
                        if(!isExist){
                            // The limit is checked before adding, so with maxAttempts of 5 a sixth
                            // entry is still accepted and only a seventh is refused.
                            if(list.size() > WebRouterActivity.maxAttempts){
                                ToastUtil.getInstance().showToast(R.string.qy_app_applet_float_over_max_tips,
                                        ToastUtil.TOAST_TYPE.WARNING);
                                return;
                            }
                            list.add(browserParam);
                            // The whole list is written back after each add, so the cache always
                            // holds the updated list.
                            Cache.put("floatWeb",list);
                        }
                        ((WebRouterActivity) context).sendToBackground();
                    }
                }
    }

    @Override
    public String getIcon2() {
        return FontIconUtil.getInstance().getIcon("浮窗");
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(com.galveza.print.R.color.text_content_level1);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.qy_app_applet_dialog_float_window);
    }
}
