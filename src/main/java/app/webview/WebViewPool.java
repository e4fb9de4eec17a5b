/*
 * Keeps a small pool of preloaded web views built on MutableContextWrapper, so each view can be
 * created against the pool context and later rebound to an activity. getWebView hands out the
 * first pooled view, or a new one when the pool is empty or its view was collected, and records it
 * as in use. destroyWebView tears the view down and tops the pool back up to two. Views are held
 * only through weak references, and the two lists are changed under lock; init must run first to
 * give the pool its own context.
 */
package app.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.galveza.component.webview.ay.AYWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Use an mutablecontextwrapper to provide the context for creating that webView, such as
 * {@link WebViewPool#getWebView(Context)}
 *
 */
public class WebViewPool{

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built pool.
     */
    public static volatile WebViewPool instance;
    public static final byte[] lock = new byte[0];
    /**
     * Pool-level context set by init; used to rebuild pooled views and to detach views from the
     * activity they were lent to.
     */
    public WeakReference<Context> contextRef;
    public final List<WeakReference<AYWebView>> availableViews = new ArrayList<>();
    public final List<WeakReference<AYWebView>> inUseViews = new ArrayList<>();

    //singleton
    public static WebViewPool getInstance(){
        if(instance == null){
            synchronized (WebViewPool.class){
                if(instance == null){
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * Switch the WebView back to the pool context, detach it and destroy it
     */
    public final void cleanView(AYWebView view){
        if(view == null){
            return;
        }
        if(contextRef != null && contextRef.get() != null){
            ((MutableContextWrapper) view.getContext()).setBaseContext(contextRef.get());
            view.setActivityContext(contextRef.get());
        }
        view.stopLoading();
        view.setWebChromeClient(null);
        view.setWebViewClient(null);
        view.clearHistory();
        // The bridge interface, clients and parent are detached before destroy.
        view.removeJavascriptInterface("jsBridgeWebViewInterface");
        ViewParent viewParent = view.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
        view.removeAllViews();
        view.destroy();
    }

    /**
     * recycle the Webview
     */
    public void destroyWebView(WeakReference<AYWebView> weakView){
        if(weakView != null && weakView.get() != null){
            try {
                cleanView(weakView.get());
                synchronized (lock) {
                    // WeakReference does not override equals, so removal works only with the same
                    // reference object that getWebView returned.
                    inUseViews.remove(weakView);
                    // Refills one view per destroy, up to two in the pool, and only while the pool
                    // context is still alive.
                    if(availableViews.size() < 2) {
                        if (contextRef != null && contextRef.get() != null) {
                            MutableContextWrapper contextWrapper = new MutableContextWrapper(contextRef.get());
                            AYWebView view = new AYWebView(contextWrapper);
                            WeakReference<AYWebView> webView = new WeakReference<>(view);
                            availableViews.add(webView);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public WeakReference<AYWebView> getWebView(@NonNull Context context){
        WeakReference<AYWebView> reference;
        synchronized (lock) {
            try {
                if(availableViews.size() > 0 && availableViews.get(0) != null){
                    reference = availableViews.get(0);
                    // A collected pooled view is dropped and replaced by a new one built on the
                    // caller's context.
                    if(reference.get() == null) {
                        availableViews.remove(0);
                        MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
                        AYWebView view = new AYWebView(contextWrapper);
                        reference = new WeakReference<>(view);
                    }else{
                        // A live pooled view is rebound to the caller's context by changing the
                        // base context of its wrapper.
                        MutableContextWrapper contextWrapper = (MutableContextWrapper)reference.get().getContext();
                        contextWrapper.setBaseContext(context);
                        availableViews.remove(0);
                    }
                }else{
                    MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
                    AYWebView view = new AYWebView(contextWrapper);
                    reference = new WeakReference<>(view);
                }
                inUseViews.add(reference);
            }catch (Exception e){
                // Any failure falls back to a fresh view, which is still tracked as in use.
                MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
                AYWebView view = new AYWebView(contextWrapper);
                reference = new WeakReference<>(view);
                inUseViews.add(reference);
            }
            reference.get().setActivityContext(context);
        }
        return reference;
    }

    public void init(@NonNull Context context){
        // Only the first live context is kept; later calls do not replace it.
        if (contextRef == null || contextRef.get() == null) {
            this.contextRef = new WeakReference<>(context);
        }
        // Preload two web views
        if(availableViews.isEmpty()) {
            // Preloads two views, and only when the pool is empty.
            int i =0;
            while (i < 2) {
                MutableContextWrapper contextWrapper = new MutableContextWrapper(context);
                AYWebView view = new AYWebView(contextWrapper);
                WeakReference<AYWebView> webView = new WeakReference<>(view);
                availableViews.add(webView);
                i++;
            }
        }
    }


}
