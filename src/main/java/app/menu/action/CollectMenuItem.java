/*
 * Toggles whether an applet is collected (favorited) in the app center. The constructor takes the
 * AppletInfo from the WebBrowserParam content, and execute sends it to getAppCollection. The
 * callback flips isCollection only when the server returns true; a false result or a failure keeps
 * the flag and shows the matching error toast. getTitle and getIcon2 read the same flag, so the
 * label and glyph follow the state.
 */
package app.menu.action;

import android.app.Activity;
import android.content.Context;

import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.appcenter.event.AppCenterRefreshEvent;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.iot.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 收藏应用
 **/

public class CollectMenuItem extends GlobalMenuItem {

    /**
     * Null when params is null or its content is not a WebBrowserParam; execute then does nothing,
     * and the title and icon show the uncollected state.
     */
    public AppletInfo appletInfo;

    public CollectMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
        if (params != null && params.getContent() instanceof WebBrowserParam) {
            WebBrowserParam webBrowserParam = (WebBrowserParam) params.getContent();
            this.appletInfo = webBrowserParam.getAppletInfo();
        }
    }


    @Override
    public void execute() {
        if (appletInfo != null) {
            // A null service means the app center plugin is not there, so only a warning toast
            // shows.
            if (AppCenterServiceUtil.getAppCenterApiService() != null) {
                AppCenterServiceUtil.getAppCenterApiService().getAppCollection(appletInfo, new AyResponseCallback<Boolean>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (appletInfo == null)
                            return;
                        // Skips the toast and state change once the activity is no longer
                        // available.
                        if (context instanceof Activity && !ContextUtil.activityAvaliable((Activity) context))
                            return;
                        // On failure the flag keeps its value, and the setCollection calls only
                        // write back what is already there; the branch just chooses between the
                        // "cancel failed" and "collect failed" messages.
                        if (appletInfo.isCollection()) {
                            appletInfo.setCollection(true);
                            ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_cancel_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                        } else {
                            appletInfo.setCollection(false);
                            ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        super.onSuccess(result);
                        // Posted before the null and activity checks, and for a false result too,
                        // so the app center is told to refresh on every successful response.
                        EventBus.getDefault().postSticky(new AppCenterRefreshEvent(true));
                        if (appletInfo == null)
                            return;
                        if (context instanceof Activity && !ContextUtil.activityAvaliable((Activity) context))
                            return;
                        // true flips the flag: for example, a collected applet (true) becomes
                        // false with the "cancelled" toast, and an uncollected one becomes true
                        // with the "collected" toast.
                        if (result) {//收藏和取消收藏成功
                            if (appletInfo.isCollection()) {
                                appletInfo.setCollection(false);
                                ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_cancel_collect_success_tips, ToastUtil.TOAST_TYPE.SUCCESS);
                            } else {
                                appletInfo.setCollection(true);
                                ToastUtil.getInstance().showToast(R.string.qy_resource_collection_success, ToastUtil.TOAST_TYPE.SUCCESS);
                            }
                        } else {//收藏和取消收藏失败
                            if (appletInfo.isCollection()) {
                                appletInfo.setCollection(true);
                                ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_cancel_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                            } else {
                                appletInfo.setCollection(false);
                                ToastUtil.getInstance().showToast(R.string.qy_app_applet_dialog_collect_fail_tips, ToastUtil.TOAST_TYPE.ERROR);
                            }
                        }
                    }
                });

            } else {
                ToastUtil.getInstance().showToast(R.string.qy_resource_unfound_plugin, ToastUtil.TOAST_TYPE.WARNING);
            }
        }
    }


    @Override
    public String getTitle() {
        String text = context.getString(R.string.qy_app_applet_dialog_collect);
        // Read on each call, so a row bound after a toggle shows "collected".
        if (appletInfo != null && appletInfo.isCollection()) {
            text = context.getString(R.string.qy_app_applet_dialog_collected);
        }
        return text;
    }


    @Override
    public String getIcon2() {
        String icon = FontIconUtil.getInstance().getIcon("收藏");
        if (appletInfo != null && appletInfo.isCollection()) {
            icon = FontIconUtil.getInstance().getIcon("最新动态");
        }
        return icon;
    }


    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.color_26caa1);
    }
}
