/*
 * Forwards a page title sent by the web page to native listeners. It posts a ReceivedMessageEvent
 * whose message is the title itself and whose code is 132. execute parses a JSON string, and
 * handler accepts an object converted by JSONObject.wrap; both read the "title" key the same way.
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

public class SetPageTitleHandler implements JsBridgeNativeHandler, IBridgePlugin {
    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView, @Nullable String action, @Nullable String args, @Nullable IBridgeCallback iBridgeCallback) {
        // A null args posts nothing. Malformed JSON or a missing title key throws JSONException,
        // which is only printed, so again no event is posted. For {"title":"Sales"} the event
        // carries "Sales".
        if (args != null) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                String pageTitle = jsonObject.getString("title");
                ReceivedMessageEvent event = new ReceivedMessageEvent(pageTitle, 132);
                EventBus.getDefault().post(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 设置标题
     */
    @Override
    public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
        // wrap lets the page pass either a JSONObject or a Map; getString turns a non-string title
        // into text.
        JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
        if (jsonObject != null) {
            try {
                String pageTitle = jsonObject.getString("title");
                ReceivedMessageEvent event = new ReceivedMessageEvent(pageTitle, 132);
                EventBus.getDefault().post(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
