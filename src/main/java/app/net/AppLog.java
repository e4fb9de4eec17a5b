/*
 * Writes diagnostic log entries for a method name and either a value or a request body. Each entry
 * also carries the cookies stored for the Retrofit base URL and up to five caller stack frames
 * serialized as JSON. Both log methods return at once unless isEnabled returns true, and isEnabled
 * as written returns false. Any exception while collecting the data is caught and logged instead
 * as a short fixed text with the exception's message.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.httplib.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import app.common.util.base.Logger;

import okhttp3.Request;

public class AppLog {

    /**
     * Walks the current thread's stack from the innermost frame outward. For example, from
     * [Thread.getStackTrace, AppLog.getCallerStack, AppLog.logValue, A.f, B.g] it returns JSON
     * strings for A.f and B.g. It returns an empty list when no frames are available.
     */
    public static List<String> getCallerStack() {
        List<String> list = new ArrayList<String>();
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks == null || stacks.length <= 0) {
            return list;
        }
        boolean isCaller = false;
        int i = 0;
        for (StackTraceElement item : stacks) {
            // The first AppLog frame switches on collection, and the Thread.getStackTrace frame
            // before it is skipped. Later AppLog frames are also skipped, but collection stays on.
            if (item.getClassName().equals(AppLog.class.getName())) {
                isCaller = true;
            } else {
                if (isCaller) {
                    i++;
                    list.add(JSON.toJSONString(item));
                    // Stops after five caller frames, so at most five entries are ever returned.
                    if (i >= 5) {
                        break;
                    }
                }
            }
        }
        return list;
    }

    public static void logValue(String method, Object value) {
        if (!isEnabled()) {
            return;
        }
        try {
            // Cookies are looked up for the base URL of the shared Retrofit builder, not for the
            // URL of any particular request.
            Logger.log(method, value, CookieUtil.getCookies(RetrofitManager.getRetrofitBuilder().getBaseUrl()), getCallerStack());
        } catch (Exception e) {
            Logger.log(method, "记录日志异常(1)", e.getMessage());
        }
    }

    public static void logBody(String method, Request body) {
        if (!isEnabled()) {
            return;
        }
        try {
            // OkHttp's Request.body() is null for requests without a body, such as GET. The call
            // on it then throws a NullPointerException, which the catch below turns into the
            // fallback log entry.
            Logger.log(method, body.body().toString(), CookieUtil.getCookies(RetrofitManager.getRetrofitBuilder().getBaseUrl()), getCallerStack());
        } catch (Exception e) {
            Logger.log(method, "记录日志异常", e.getMessage());
        }
    }

    public static boolean isEnabled() {
        return false;
    }
}
