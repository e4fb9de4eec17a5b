/*
 * Two logout paths. offline clears the IM token, the floatWeb cache and the IM session, and runs
 * clearShare on an IO thread. Then, on the main thread, it closes running applets and all
 * activities and opens login with 2. tokenInvaild does the same steps synchronously but skips
 * floatWeb and clearShare, and opens login with 1.
 */
package app.resource.fragment.callback;

import android.app.Application;

import com.altano.appresource.AppManager;
import com.altano.appresource.callback.OfflineCallback;
import com.altano.appresource.util.AppGlobalUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component.login.api.util.LoginServiceUtil;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;

import io.rong.imkit.RongIM;

import app.net.AppLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class OfflineCallbackImpl implements OfflineCallback {

    @Override
    public void offline(Application application) {
        AppLog.logValue("OfflineImpl", "offline");
        AppManager.imToken = "";
        // The IM logout is wrapped in a try, so its failure does not stop the cleanup and
        // navigation that follow.
        try {
            Cache.delete("floatWeb");
            RongIM.getInstance().logout();
        } catch (Exception e){
            e.printStackTrace();
        }
        Observable.<String>create(emitter -> {
            // clearShare deletes files and a database table, so it runs on the IO scheduler.
            AppGlobalUtils.getAppGlobalCallback().getCacheClearCallback().clearShare();
            emitter.onNext("ok");
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // This runs only after clearShare returns; an exception there goes to the error
                // path instead of reaching navigation.
                ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplet();
                AppManager.getAppManager().finishAllActivity();
                LoginServiceUtil.goLogin(2);
            }
        });
    }

    @Override
    public void tokenInvaild() {
        AppLog.logValue("OfflineImpl", "tokenInvaild");
        AppManager.imToken = "";
        try {
            RongIM.getInstance().logout();
        } catch (Exception e){
            e.printStackTrace();
        }
        // No cache clearing happens on this path, so the stored user, cookies and other cached
        // data survive until the next login.
        ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplet();
        AppManager.getAppManager().finishAllActivity();
        LoginServiceUtil.goLogin(1);
    }
}
