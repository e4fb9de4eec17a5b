/*
 * Applies title bar and status bar settings from the payload, then closes the page if asked to. On
 * the applet home activity the settings are applied directly; on any other Activity they are
 * posted as a sticky TitleBarEvent tagged with the task id. "isBack" and "refresh" finish the
 * page, first telling the main process or posting a RefreshEvent. The finally block sends JS an
 * empty object in every case.
 */
package com.galveza.component.lego.jsImpl;

import android.app.Activity;
import android.content.Context;

import com.altano.appresource.entity.event.RefreshEvent;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.component.lego.event.TitleBarEvent;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class ShowTitleBarJSImpl extends JsTemplateAbsImpl {
    public static void execute(Context context, JSONObject data, Object callback, String actualOriginUrl) {
        try {
            if (data.has("isShowTitleBar")) {
                // A missing or non-boolean value reads as false here.
                boolean isShowTitleBar = data.optBoolean("isShowTitleBar");
                // 默认为true
                boolean isLayoutContainStatusBar = data.optBoolean("layoutContainStatusBar", true);
                // 不显示标题栏且未传isNeedStatusParam、layoutContainStatusBar参数时，布局不包含状态栏
                if (!isShowTitleBar && !data.has("isNeedStatusParam") && !data.has("layoutContainStatusBar")) {
                    // For example, {"isShowTitleBar":false} gives false, while
                    // {"isShowTitleBar":false,"layoutContainStatusBar":true} keeps true. With
                    // isShowTitleBar true the default of true stays unless layoutContainStatusBar
                    // says otherwise.
                    isLayoutContainStatusBar = false;
                }
                if (context instanceof ZendaFenAppHomeActivity) {
                    ((ZendaFenAppHomeActivity) context).setNavigationBarVisibility(isShowTitleBar);
                    ((ZendaFenAppHomeActivity) context).setLayoutContainStatusBar(isLayoutContainStatusBar);
                } else {
                    Activity activity = (Activity) context;
                    // The event carries the task id and uses action 1, whereas ShowTileCloseJSImpl
                    // posts action 2.
                    TitleBarEvent event = new TitleBarEvent(activity.getTaskId());
                    event.setAction(1);
                    event.setData(isShowTitleBar);
                    event.setActualOriginUrl(actualOriginUrl);
                    event.setLayoutContainStatusBar(isLayoutContainStatusBar);
                    EventBus.getDefault().postSticky(event);
                }
            }
            if (data.has("isBack")) {
                // Only evaluated when "isBack" is present: a true "refresh" finishes the page even
                // if isBack is false, and otherwise isBack decides. A "refresh" without "isBack"
                // does nothing.
                if (data.has("refresh") && data.getBoolean("refresh")) {
                    finishPage(context);
                } else if (data.getBoolean("isBack")) {
                    finishPage(context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            callBack2JS(callback, new JSONObject());
        }

    }

    /**
     * For the applet home activity, sends needRefresh and its task id to the main process and then
     * removes the whole task. For any other Activity, posts a non-sticky RefreshEvent with the
     * task id and finishes only that Activity.
     */
    private static void finishPage(Context context) {
        if (context instanceof ZendaFenAppHomeActivity) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("needRefresh", true);
                jsonObject.put("taskId", ((ZendaFenAppHomeActivity) context).getTaskId());
                // If building this JSON fails, the exception is only logged and the activity is
                // still finished below.
                ZendaFenAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("isShowTitleBar", jsonObject.toString(), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((ZendaFenAppHomeActivity) context).finishAndRemoveTask();
        } else {
            Activity activity = (Activity) context;
            EventBus.getDefault().post(new RefreshEvent(true, activity.getTaskId()));
            activity.finish();
        }
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack, actualOriginUrl);
    }

    @Override
    public String getJSName() {
        return "isShowTitleBar";
    }
}
