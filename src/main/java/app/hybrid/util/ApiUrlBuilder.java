/*
 * Builds the mobile app-info request URL by joining a base API URL, a space id, a platform app id
 * and an app id into one fixed path.
 */
package app.hybrid.util;

public final class ApiUrlBuilder {
    public static final ApiUrlBuilder INSTANCE = new ApiUrlBuilder();

    /**
     * Only apiUrl is checked for null, and a null id is joined in as the text "null". For example,
     * ("base", "7", "p", "a") gives base/space-7/sapi/designer/appinfo/mobile/p/a.
     */
    public final String buildAppInfoUrl(String apiUrl, String spaceId, String platformAppId, String appId) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(apiUrl, "apiUrl");
        return apiUrl + "/space-" + spaceId + "/sapi/designer/appinfo/mobile/" + platformAppId + "/" + appId;
    }
}
