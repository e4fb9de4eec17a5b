/*
 * Handles the "startConversation" JS call by resolving a target user id to an IM user id and
 * opening a private chat with it. jsToNative passes the template's context, data, callBack and
 * actualOriginUrl to execute. execute first looks the user up in the local AyUserInfo table and,
 * on a miss, fetches it through ResourceServiceImpl.getImUserinfo. Either path then calls
 * jumpToConversation with the resolved imuserid. JS gets an empty reply straight away, before any
 * remote lookup finishes.
 */
package com.galveza.component.lego.jsImpl;

import android.content.Context;
import android.os.Bundle;

import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component.lego.core.JsTemplateAbsImpl;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient;
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class StartConversationJSImpl extends JsTemplateAbsImpl {

    /**
     * Opens a chat with targetId, with needAction always false. Inside ZendaFenAppHomeActivity the
     * request goes to the main process as JSON under "startConversation". Any other context sends
     * a private-chat ChatActionEvent that carries bundle b.
     */
    private static void jumpToConversation(Context context, String targetId, String name, String url) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("needAction", false);
        Bundle b = new Bundle();
        b.putString("targetId", targetId);
        b.putString("name", name);
        b.putBundle("data", bundle);
        // Only this branch forwards url, as "originUrl"; the event path carries just targetId,
        // name and the needAction bundle.
        if (context instanceof ZendaFenAppHomeActivity) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("needAction", false);
                jsonObject.put("targetId", targetId);
                jsonObject.put("name", name);
                jsonObject.put("originUrl", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZendaFenAppProcessClient.INSTANCE.getAppletProcessApiManager().callInMainProcess("startConversation", jsonObject.toString(), null);
        } else {
            EventBus.getDefault().post(new ChatActionEvent(context, ChatActionEvent.CHAT_ACTION_START_PRIVATE, b));
        }
    }

    /**
     * targetId here is a row's userid, not the chat id: the chat opens with that row's imuserid.
     * optString returns "" for a missing key, so a missing targetId queries for userid "".
     */
    public static void execute(final Context context, JSONObject dataJson, final Object callback, final String actualOriginUrl) {
        final String conversationType = dataJson.optString("conversationType");
        final String targetId = dataJson.optString("targetId");
        final String name = dataJson.optString("name");
        final String entId = dataJson.optString("entId");
        final long time = dataJson.optLong("time");
        //先在数据库里面找
        AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.userid.is(targetId)).querySingle();
        if (ayUserInfo != null) {
            jumpToConversation(context, ayUserInfo.imuserid, name, actualOriginUrl);
        } else {
            // Only onSuccess is overridden, so a failed fetch opens no chat, and JS still gets
            // only the reply sent below.
            ResourceServiceImpl.getImUserinfo(targetId, new AyResponseCallback<AyUserInfo>() {
                @Override
                public void onSuccess(AyUserInfo userInfo) {
                    super.onSuccess(userInfo);
                    jumpToConversation(context, userInfo.imuserid, name, actualOriginUrl);
                }
            });
        }
        // Sent without waiting: on the remote path this runs before onSuccess, so the empty object
        // only confirms that the call was accepted.
        callBack2JS(callback, new JSONObject());
    }

    @Override
    public void jsToNative() {
        execute(context, data, callBack, actualOriginUrl);
    }

    @Override
    public String getJSName() {
        return "startConversation";
    }
}
