package app.dashboard.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.base.utils.BitmapUtils;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.webview.JsBridgeJsCallbackHandler;
import com.galveza.export.chat.ChatServiceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareImageCallback implements JsBridgeJsCallbackHandler, IBridgeCallback {
    /**
     * This is the context given to base64ToFile. The fragment supplies its activity, which is null
     * if the fragment is not attached.
     */
    public Context context;

    public ShareImageCallback(Context context) {
        this.context = context;
    }

    @Override
    public void handler(Object data) {
        // A reply without imageUrl throws JSONException, which is only printed. An empty imageUrl
        // is skipped by the isEmpty check, so neither case opens chat.
        JSONObject jsonObject = (JSONObject) JSONObject.wrap(data);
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

    @Override
    public void onSuccess(@Nullable Object o) {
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

    @Override
    public void onError(int i, @Nullable String s) {
        String errorMessage = "onError: " + s;
    }
}
