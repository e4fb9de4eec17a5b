/*
 * Shows a document in a WebView under a navigation bar with a "返回" item on the left and a "更多"
 * item on the right. onCreate binds both views from the layout, renders the bar with this activity
 * as its click listener, then loads the document named by the "filePath" extra after
 * FileSystemManager maps it. A "back" click steps back through the WebView's history and closes
 * the activity once there is none.
 */
package com.galveza.sdk.zendafen.filesystem;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.galveza.sdk.zendafen.model.NavigationBarItem;
import com.galveza.sdk.zendafen.model.NavigationBarText;
import com.galveza.sdk.zendafen.widget.navigationbar.NavigationBar;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class OpenDocumentActivity extends AppCompatActivity implements NavigationBar.OnNavigationBarItemClickListener {

    public NavigationBar navigationBar;

    public WebView webView;

    /**
     * Needs navigationBar already bound, so onCreate calls it only after findViewById; the item
     * ids "back" and "more" are what onNavigationBarItemClick matches on.
     */
    public final void setupNavigationBar() {
        List<NavigationBarItem> items = new ArrayList<>();
        NavigationBarItem item = new NavigationBarItem("back", new NavigationBarText("返回", 16f, 0xFFFFFFFF), null);
        items.add(item);
        List<NavigationBarItem> leftNavigationBarItems = items;
        items = new ArrayList<>();
        item = new NavigationBarItem("more", new NavigationBarText("更多", 16f, 0xFFFFFFFF), null);
        items.add(item);
        List<NavigationBarItem> rightNavigationBarItems = items;
        NavigationBar.Options options = NavigationBar.Options.Companion.build().setTitle("文档预览").setLeftItems(leftNavigationBarItems).setRightItems(rightNavigationBarItems);
        NavigationBar navigationBar = this.navigationBar;
        navigationBar.render(options, (NavigationBar.OnNavigationBarItemClickListener)this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_open_document);
        View findViewById = this.findViewById(IdRes.open_document_navigation_bar);
        this.navigationBar = (NavigationBar)findViewById;
        findViewById = this.findViewById(IdRes.open_document_web_view);
        this.webView = (WebView)findViewById;
        this.setupNavigationBar();
        WebView webView = this.webView;
        // The document the page asked for: a path of the applet's folders ("ayfile://..."), a file
        // path or a URL. Without one the page stays blank.
        String path = FileSystemManager.getInstance().toRealPath(getIntent().getStringExtra("filePath"));
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(path.isEmpty() ? "about:blank" : path.startsWith("/") ? "file://" + path : path);
    }

    @Override
    public void onDestroy() {
        WebView webView = this.webView;
        // Releases the WebView this activity owns before the activity itself is torn down.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onNavigationBarItemClick(int type, String id) {
        String eventName;
        // Type 1 means the left side and 2 the right; any other type leaves eventName null and the
        // click is ignored.
        switch(type) {
            case 1:
                eventName = "LeftNavigationBarClick";
                break;
            case 2:
                eventName = "RightNavigationBarClick";
                break;
            default:
                eventName = null;
        }

        if (eventName != null) {
            try {
                new JSONObject().put("id", id);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
            // Items are matched by id, not by side, so "more" does nothing here and only "back"
            // acts.
            if (Intrinsics.areEqual(id, "more") == true) {
                return;
            }

            if (Intrinsics.areEqual(id, "back") == true) {
                WebView webView = this.webView;
                if (webView.canGoBack() == true) {
                    webView = this.webView;
                    webView.goBack();
                } else {
                    this.finish();
                }
            }
        }

    }

    // Rethrows a checked exception unchanged without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable propagates as it is; the
        // method never returns, and its return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
