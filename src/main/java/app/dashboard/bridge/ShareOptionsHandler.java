/*
 * Shares a chart image sent by the web page into chat, using the same steps ShareImageCallback
 * applies to a getShareOptions reply. Here the steps run when the page calls the shareOptions
 * handler itself. execute parses a JSON string argument and handler takes an object. Each reads
 * imageUrl, writes it to a file through BitmapUtils.base64ToFile using the stored context, and
 * passes a ShareMsgEntity carrying that file Uri to ChatServiceUtil.navigateChatAddress.
 */
package app.dashboard.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.base.utils.BitmapUtils;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.webview.JsBridgeNativeCallBack;
import com.galveza.component.webview.JsBridgeNativeHandler;
import com.galveza.export.chat.ChatServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareOptionsHandler implements JsBridgeNativeHandler, IBridgePlugin {
    /**
     * Set through the constructor; base64ToFile receives it on every share.
     */
    public Context context;

    public ShareOptionsHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean execute(@Nullable IBridgeWebView iBridgeWebView,
                           @Nullable String action,
                           @Nullable String args,
                           @Nullable IBridgeCallback iBridgeCallback) {
        JSONObject jsonObject = null;
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so neither is parsed and nothing
            // is shared.
            jsonObject = TextUtils.isEmpty(args) ? null : new JSONObject(args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            try {
                String imageStrData = jsonObject.getString("imageUrl");
                // A missing imageUrl key throws before this check; an empty value reaches it and
                // is skipped.
                if (!TextUtils.isEmpty(imageStrData)) {
                    String fileStr = BitmapUtils.base64ToFile(context, imageStrData);
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmImageUri(Uri.parse("file://" + fileStr));
                    entity.setmType(0);
                    ChatServiceUtil.navigateChatAddress(null, entity, null, null, null, null, null, null, true, null, null, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returns false whether or not a share was started.
        return false;
    }

    /**
     * 将图表图片分享到聊天
     */
    @Override
    public void handler(Object o, JsBridgeNativeCallBack jsBridgeNativeCallBack) {
        // wrap accepts either a JSONObject or a Map from the bridge, so both forms go through the
        // steps below.
        JSONObject jsonObject = (JSONObject) JSONObject.wrap(o);
        if (jsonObject != null) {
            try {
                String imageStrData = jsonObject.getString("imageUrl");
                if (!TextUtils.isEmpty(imageStrData)) {
                    String fileStr = BitmapUtils.base64ToFile(context, imageStrData);
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmImageUri(Uri.parse("file://" + fileStr));
                    entity.setmType(0);
                    ChatServiceUtil.navigateChatAddress(null, entity, null, null, null, null, null, null, true, null, null, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
