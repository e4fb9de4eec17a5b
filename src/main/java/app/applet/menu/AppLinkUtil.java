/*
 * Turns the data Uri of an incoming Intent into a small JSON object tagged as an app link. It
 * returns an empty string when there is no Intent or no data.
 */
package app.applet.menu;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * AppLink链接工具类
 */
public class AppLinkUtil {

    /**
     * 构建AppLink的Json
     */
    public static String buildAppLinkJson(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return "";
        } else {
            JSONObject jsonObject = new JSONObject();
            String url = intent.getData().toString();
            jsonObject.put("type", "appLink"); // 标注为AppLink类型
            jsonObject.put("url", url);
            return jsonObject.toJSONString();
        }
    }

}
