/*
 * Immutable value holder bundling what is needed to build a web page view for an applet: the
 * applet id, a weak handle to the hosting activity, three view containers, an optional callback
 * and a process flag. The constructor rejects null for five of the references. equals, hashCode
 * and toString all cover the same seven fields in the same order.
 */
package app.applet.webview;

import android.view.ViewGroup;

import com.galveza.sdk.zendafen.ui.ZendaFenBaseActivity;

import java.lang.ref.WeakReference;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class WebViewBuildParams {
    public final String appletId;

    /**
     * Held weakly so this object does not by itself keep the activity reachable; callers must
     * handle get() returning null once the activity is collected.
     */
    public final WeakReference<ZendaFenBaseActivity> activity;

    /**
     * WebView 容器
     */
    public final ViewGroup webViewContainer;

    /**
     * 导航栏容器
     */
    public final ViewGroup navigationBarContainer;

    /**
     * 加载框容器
     */
    public final ViewGroup loadingPageContainer;

    /**
     * 页面操作的回调
     */
    public final WebActivityCallback webActivityCallback;

    /**
     * 是否单一webview进程
     */
    public final boolean isSingleProcess;

    /**
     * webActivityCallback is the only reference parameter not checked, so it may be null; a null
     * among the other five throws before any field is assigned.
     */
    public WebViewBuildParams(String appletId, WeakReference<ZendaFenBaseActivity> activity,
                              ViewGroup webViewContainer, ViewGroup navigationBarContainer,
                              ViewGroup loadingPageContainer, WebActivityCallback webActivityCallback,
                              boolean isSingleProcess) {
        Intrinsics.checkNotNullParameter(appletId, "appletId");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(webViewContainer, "webViewContainer");
        Intrinsics.checkNotNullParameter(navigationBarContainer, "navigationBarContainer");
        Intrinsics.checkNotNullParameter(loadingPageContainer, "loadingPageContainer");
        this.appletId = appletId;
        this.activity = activity;
        this.webViewContainer = webViewContainer;
        this.navigationBarContainer = navigationBarContainer;
        this.loadingPageContainer = loadingPageContainer;
        this.webActivityCallback = webActivityCallback;
        this.isSingleProcess = isSingleProcess;
    }

    public final WeakReference<ZendaFenBaseActivity> getActivity() {
        return activity;
    }

    public final String getAppletId() {
        return appletId;
    }

    public final ViewGroup getLoadingPageContainer() {
        return loadingPageContainer;
    }

    public final ViewGroup getNavigationBarContainer() {
        return navigationBarContainer;
    }

    public final WebActivityCallback getWebActivityCallback() {
        return webActivityCallback;
    }

    public final ViewGroup getWebViewContainer() {
        return webViewContainer;
    }

    public final boolean isSingleProcess() {
        return isSingleProcess;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WebViewBuildParams)) return false;
        WebViewBuildParams that = (WebViewBuildParams) obj;
        if (!Intrinsics.areEqual(appletId, that.appletId)) return false;
        // WeakReference does not override equals, so this compares the reference objects
        // themselves: two params wrapping the same activity in separate WeakReference instances
        // are unequal.
        if (!Intrinsics.areEqual(activity, that.activity)) return false;
        if (!Intrinsics.areEqual(webViewContainer, that.webViewContainer)) return false;
        if (!Intrinsics.areEqual(navigationBarContainer, that.navigationBarContainer))
            return false;
        if (!Intrinsics.areEqual(loadingPageContainer, that.loadingPageContainer)) return false;
        if (!Intrinsics.areEqual(webActivityCallback, that.webActivityCallback))
            return false;
        return isSingleProcess == that.isSingleProcess;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order as equals with multiplier 31; only the callback can
        // be null and maps to 0, and the flag adds 1 or 0, so equal objects hash alike.
        int result = appletId.hashCode();
        result = 31 * result + activity.hashCode();
        result = 31 * result + webViewContainer.hashCode();
        result = 31 * result + navigationBarContainer.hashCode();
        result = 31 * result + loadingPageContainer.hashCode();
        result = 31 * result + (webActivityCallback == null ? 0 : webActivityCallback.hashCode());
        result = 31 * result + (isSingleProcess ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the WeakReference object itself, not the activity it points to.
        return "WebViewBuildParams(appletId=" + appletId + ", activity=" + activity +
                ", webViewContainer=" + webViewContainer +
                ", navigationBarContainer=" + navigationBarContainer +
                ", loadingPageContainer=" + loadingPageContainer +
                ", webActivityCallback=" + webActivityCallback +
                ", isSingleProcess=" + isSingleProcess + ")";
    }
}
