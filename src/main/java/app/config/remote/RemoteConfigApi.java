package app.config.remote;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Server endpoints of the app's own configuration: what the start screens, the home screen and
 * the applet pages read. Paths are relative to BaseInfo.URL. Replies are the server's JSON
 * envelope ({"status", "code", "msg", "result"}) as text.
 */
public interface RemoteConfigApi {

    /** Splash and login look, and whether sign-in needs a captcha and of which type. */
    @GET("napi/home/appGetStartupConfig")
    Observable<String> startupConfig();

    /** Offline H5 packages the app should hold. */
    @GET("napi/m/thirdParty/appAssets")
    Observable<String> appAssets();

    /** Whether the user must change the password because the enterprise's rules changed. */
    @GET("sapi/sysuser/enterprise/customPwd/rule/query")
    Observable<String> passwordRuleCheck(@Query("entId") String entId, @Query("userId") String userId);

    /** Largest upload the server accepts, in bytes. */
    @GET("napi/home/uploadLimit")
    Observable<String> uploadLimit();

    /** The tabs of the enterprise's home screen. */
    @GET("napi/home/tabs")
    Observable<String> homeTabs(@Query("entId") String entId);

    /** The enterprise's watermark settings. */
    @GET("napi/home/watermark")
    Observable<String> watermark();

    /** Name, owner and description of an applet. */
    @GET("napi/appcenter/appletInfo")
    Observable<String> appletInfo(@QueryMap Map<String, String> params);
}
