/*
 * Decides whether the native share button should appear when the page asks for it. Both entry
 * points read the boolean isShowShareBtn and combine it with the cached flag hasChat. Only when
 * hasChat is true and the page asks to show the button is "showShare" (code 888) posted on
 * EventBus; every other combination posts "dismissShare" (code 889). The cache is read on each
 * call, so a change to hasChat takes effect at the page's next request.
 */
package app.dashboard.bridge;

import androidx.annotation.Nullable;

import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.base.cache.Cache;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareButtonHandler implements JsBridgeNativeHandler, IBridgePlugin {
    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView,
                           @Nullable String action,
                           @Nullable String args,
                           @Nullable IBridgeCallback iBridgeCallback) {
        JSONObject jsonObject = null;
        try {
            // A null args leaves this null without parsing. An empty or malformed string fails as
            // JSON and also leaves it null, so no event is posted.
            jsonObject = args == null ? null : new JSONObject(args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                // This is read before the cache check, so a missing isShowShareBtn key throws and
                // posts nothing, even when hasChat is false.
                boolean isShowShareBtn = jsonObject.getBoolean("isShowShareBtn");
                // Boolean.FALSE is passed as the fallback value. Example: with hasChat false and
                // {"isShowShareBtn":true}, the outer else branch still posts dismissShare.
                boolean hasChat = Cache.get("hasChat", Boolean.FALSE).booleanValue();
                if (hasChat) {
                    if (isShowShareBtn) {
                        ReceivedMessageEvent event = new ReceivedMessageEvent("showShare", 888);
                        EventBus.getDefault().post(event);
                    } else {
                        ReceivedMessageEvent event = new ReceivedMessageEvent("dismissShare", 889);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    ReceivedMessageEvent event = new ReceivedMessageEvent("dismissShare", 889);
                    EventBus.getDefault().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 监听图标分享按钮是否出现
     */
    @Override
    public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
        JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
        if (jsonObject != null) {
            try {
                boolean isShowShareBtn = jsonObject.getBoolean("isShowShareBtn");
                boolean hasChat = Cache.get("hasChat", Boolean.FALSE).booleanValue();
                if (hasChat) {
                    if (isShowShareBtn) {
                        ReceivedMessageEvent event = new ReceivedMessageEvent("showShare", 888);
                        EventBus.getDefault().post(event);
                    } else {
                        ReceivedMessageEvent event = new ReceivedMessageEvent("dismissShare", 889);
                        EventBus.getDefault().post(event);
                    }
                } else {
                    ReceivedMessageEvent event = new ReceivedMessageEvent("dismissShare", 889);
                    EventBus.getDefault().post(event);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
