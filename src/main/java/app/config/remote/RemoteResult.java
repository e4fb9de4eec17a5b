package app.config.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.exception.ApiException;

/**
 * Reads the server's JSON envelope. Status 200 with code 200 or 1000000 is success; anything else
 * becomes an ApiException with the server's code and message.
 */
final class RemoteResult {

    private RemoteResult() {
    }

    static JSONObject envelope(String body) {
        if (TextUtils.isEmpty(body)) {
            throw new ApiException(100, "empty response");
        }
        JSONObject json = JSON.parseObject(body);
        int status = json.getIntValue("status");
        int code = json.getIntValue("code");
        if (status != 200 || (code != 200 && code != 1000000)) {
            throw new ApiException(code != 0 ? code : status, json.getString("msg"));
        }
        return json;
    }

    static String result(String body) {
        return envelope(body).getString("result");
    }
}
