/*
 * Turns a page's request to show or hide its back button into an app-wide EventBus message. Both
 * entry points read the boolean isShowBackBtn: execute parses it from a JSON string, and handler
 * reads it from an object the bridge has already parsed. Each then posts a ReceivedMessageEvent,
 * "showBack" with code 130 when the value is true and "showAvatar" with code 131 when it is false.
 * Neither method replies to the page through its callback.
 */
package app.dashboard.bridge;

import androidx.annotation.Nullable;

import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BackButtonHandler implements JsBridgeNativeHandler, IBridgePlugin {
    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String args, @Nullable IBridgeCallback iBridgeCallback) {
        // A null args, or text that is not a JSON object, leaves this null, so nothing is posted;
        // the parse error is only printed.
        JSONObject jsonObject = null;
        try {
            if (args != null) jsonObject = new JSONObject(args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                // getBoolean throws when the key is missing or is not a boolean, which skips
                // posting; for example {"isShowBackBtn":"yes"} posts nothing.
                boolean isShowBackBtn = jsonObject.getBoolean("isShowBackBtn");
                if (isShowBackBtn) {
                    ReceivedMessageEvent event = new ReceivedMessageEvent("showBack", 130);
                    EventBus.getDefault().post(event);
                } else {
                    ReceivedMessageEvent event = new ReceivedMessageEvent("showAvatar", 131);
                    EventBus.getDefault().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns true even when nothing was posted.
        return true;
    }

    /**
     * 监听返回按钮是否显示
     */
    @Override
    public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
        // JSONObject.wrap passes a JSONObject through unchanged and converts a Map into a new one,
        // so the page may send either form.
        JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
        if (jsonObject != null) {
            try {
                boolean isShowBackBtn = jsonObject.getBoolean("isShowBackBtn");
                if (isShowBackBtn) {
                    ReceivedMessageEvent event = new ReceivedMessageEvent("showBack", 130);
                    EventBus.getDefault().post(event);
                } else {
                    ReceivedMessageEvent event = new ReceivedMessageEvent("showAvatar", 131);
                    EventBus.getDefault().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
