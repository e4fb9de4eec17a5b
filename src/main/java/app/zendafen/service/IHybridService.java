/*
 * Declares the main-process operations that applet processes reach over Binder, and adapts the
 * generated IAYHybridMainService stub to them. HybridServiceStub takes five AIDL entry points and
 * forwards each one to the matching method here under a shorter name. A concrete subclass supplies
 * the bodies of these methods, along with any other AIDL methods.
 */
package app.zendafen.service;

import com.galveza.sdk.zendafen.aidl.IAYHybridMainService;
import com.galveza.sdk.zendafen.ipc.AppletRequestParam;
import com.galveza.sdk.zendafen.ipc.IAYHybridAppCallback;
import com.galveza.sdk.zendafen.ipc.IApiCallback;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;

import java.util.List;

/**
 * Main-process side of the hybrid service, in the names AppletBinder implements.
 */
public interface IHybridService {

    void registerCallback(IAYHybridAppCallback callback);

    void unregisterCallback(IAYHybridAppCallback callback);

    void registerProcess(ZendaFenAppProcess process);

    void unregisterProcess(ZendaFenAppProcess process);

    void callApi(String api, String params, IApiCallback callback);

    List<ZendaFenMoreMenuItem> getRegisteredMoreMenuItems(String appId, AppletRequestParam requestParam);

    boolean isFloat(String appId);

    boolean isDebugMode();

    String getWebViewCookie(String url);

    String getApiCookie(String url);

    void showMoreMenuDialog(String appId, ZendaFenMoreMenuItem menuItem, ZendaFenMoreMenuDialogParam dialogParam,
                            String title, String content, IApiCallback callback);

    boolean onNavigationBarCloseButtonClicked(String appId);

    /**
     * Binder stub of IAYHybridMainService whose calls from applet processes land on the
     * IHybridService methods above.
     */
    abstract class HybridServiceStub extends IAYHybridMainService.Stub implements IHybridService {

        /**
         * Forwarding adds no checks and no thread switch: a cross-process call runs on the Binder
         * thread of this process it arrives on, and whatever callback the caller passes reaches
         * registerCallback unchanged.
         */
        @Override
        public void registerAppCallback(IAYHybridAppCallback callback) {
            registerCallback(callback);
        }

        @Override
        public void unregisterAppCallback(IAYHybridAppCallback callback) {
            unregisterCallback(callback);
        }

        @Override
        public void registerAppProcess(ZendaFenAppProcess process) {
            registerProcess(process);
        }

        @Override
        public void unregisterAppProcess(ZendaFenAppProcess process) {
            unregisterProcess(process);
        }

        /**
         * The AIDL name parameter becomes callApi's api argument, and params and callback are
         * passed through untouched.
         */
        @Override
        public void executeApiEntry(String name, String params, IApiCallback callback) {
            callApi(name, params, callback);
        }
    }
}
