/*
 * OkHttp interceptor that adds version, client, language and user-agent headers to every outgoing
 * request. On organization paths it also sends the cached microservice token. It saves a refreshed
 * token from the response for later requests. For the update-status path with a logged-in user, it
 * first stores an ent_user cookie built from the user's ids.
 */
package app.http;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.utils.PhoneInfoUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    /**
     * Builds pipe-separated fields: platform, app name, version, an id field, manufacturer, model
     * and OS version.
     */
    public static String userAgent() {
        String uuid = "uuid";
        return "APP|Android|GalveZa" + "|" + "25.2.5" + "|" +
                uuid + "|" + PhoneInfoUtil.getManufacturerName() + "|" + PhoneInfoUtil.getModelName() + "|" + PhoneInfoUtil.getPhoneVersion();
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        String url = chain.request().url().url().getPath();
        User user = (User) Cache.get("CacheKey_USER");
        if (null != user) {
            if (url.contains("api/user/offline/getUpdateStatus")) {
                //拼接ent_user
                StringBuilder sb = new StringBuilder();
                // Joins the enterprise id, user type and user id with underscores, after an
                // "ent_user=" prefix.
                sb.append("ent_user").append("=").append(user.getEntId()).append("_")
                        .append(user.getType()).append("_")
                        .append(user.getUserId());
                CookieUtil.addCookie(chain.request().url(), "ent_user", sb.toString());
            }
        }

        String langCode = LanguageMetaDataUtils.getLocaleTag();

        Request.Builder requestBuilder = chain.request().newBuilder();
        requestBuilder.addHeader("galveza-version", "25.2.5");
        requestBuilder.addHeader("galveza-client", "android");
        requestBuilder.addHeader("accept-language", langCode);
        // header() replaces any User-Agent already set, while the addHeader calls above append
        // values.
        requestBuilder.header("User-Agent", userAgent());
        // Matches anywhere in the path, so any path containing "orgapp" or "organization" gets the
        // token; it is "" if none is cached.
        if (url.contains("orgapp") || url.contains("organization")) {
            requestBuilder.addHeader("Aysaas-Token", Cache.get("microServiceToken", ""));
        }
        Response response = chain.proceed(requestBuilder.build());
        Map<String, List<String>> map = response.headers().toMultimap();
        // Header names are compared ignoring case; only the first value of the first matching
        // header is cached. An empty list leaves the old token in place.
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase("Aysaas-Refresh-Token")) {
                if (null != map.get(key) && !map.get(key).isEmpty()) {
                    Cache.put("microServiceToken", map.get(key).get(0));
                }
                break;
            }
        }
        return response;
    }
}
