/*
 * Loads a table of server error messages for the current app language from a bundled JSON asset
 * and serves lookups through one shared instance. The constructor reads the app language, stores
 * it in the static locale, and picks an asset file by language prefix. Any language without a
 * matching prefix falls back to error_zh.json. getInstance builds a new instance whenever the app
 * language no longer equals the stored locale, so lookups follow a language switch. getMessage
 * turns a missing key into an empty string, which callers read as "no translation".
 */
package app.http;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;

import java.io.IOException;
import java.io.InputStream;

import com.hjq.language.MultiLanguages;

/**
 * 服务器的错误编码对应的错误信息，随着语言的变化而变化
 */
public class ErrorMessages {

    /**
     * Language tag that the current table was loaded for; getInstance compares against it, and it
     * stays at "zh-CN" when the app language is null.
     */
    public static String locale = "zh-CN";
    public static ErrorMessages instance = null;
    public JSONObject messages;

    public ErrorMessages() {
        try {
            Application application = AppManager.getAppManager().getGlobalContext();
            if (null != MultiLanguages.getAppLanguage(application)) {
                // Writing the shared static here is what lets getInstance detect the next language
                // change.
                locale = MultiLanguages.getAppLanguage(application).toString();
            }
            // Matching is by prefix, so "en-US" and "en-GB" both load error_en.json.
            if (locale.startsWith("en")) {
                messages = JSON.parseObject(readAsset("error_en.json", application));
            } else if (locale.startsWith("ja")) {
                messages = JSON.parseObject(readAsset("error_ja.json", application));
            } else if (locale.startsWith("hi")) {
                messages = JSON.parseObject(readAsset("error_hi.json", application));
            } else if (locale.startsWith("id") || locale.startsWith("in")) {
                messages = JSON.parseObject(readAsset("error_id.json", application));
            } else if (locale.startsWith("ko")) {
                messages = JSON.parseObject(readAsset("error_ko.json", application));
            } else if (locale.startsWith("ms")) {
                messages = JSON.parseObject(readAsset("error_ms.json", application));
            } else if (locale.startsWith("my")) {
                messages = JSON.parseObject(readAsset("error_my.json", application));
            } else if (locale.startsWith("ta")) {
                messages = JSON.parseObject(readAsset("error_ta.json", application));
            } else if (locale.startsWith("th")) {
                messages = JSON.parseObject(readAsset("error_th.json", application));
            } else if (locale.startsWith("vi")) {
                messages = JSON.parseObject(readAsset("error_vi.json", application));
            } else if (locale.startsWith("hu")) {
                messages = JSON.parseObject(readAsset("error_hu.json", application));
            } else {
                messages = JSON.parseObject(readAsset("error_zh.json", application));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into a buffer sized from available() and decodes it with the platform
     * default charset; any exception is printed and turned into an empty string.
     */
    public static String readAsset(String filename, Context context) throws IOException {
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the instance on first use, and again when the app language is non-null and its tag
     * differs from locale. If the language changes from "zh-CN" to "en-US", the next call reloads
     * from error_en.json.
     */
    public static ErrorMessages getInstance() {
        if (null == instance || (null != MultiLanguages.getAppLanguage(AppManager.getAppManager().getGlobalContext()) && !locale.equals(MultiLanguages.getAppLanguage(AppManager.getAppManager().getGlobalContext()).toString()))) {
            instance = new ErrorMessages();
        }
        return instance;
    }

    /**
     * Looks up a key such as a numeric code as text; an absent entry returns "".
     */
    public String getMessage(String key) {
        String res = messages.getString(key);
        return null == res ? "" : res;
    }

}
