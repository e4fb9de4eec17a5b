/*
 * Supplies a host activity that applies a cached font scale, immersive status bar styling and an
 * optional window flag, and relays handler messages to its fragments. doMessage reads a "tag"
 * string from the message data and looks for a stacked BaseFragment whose arguments carry the same
 * tag. If one is found it gets the message; otherwise the fragment on top of the stack does.
 */
package com.altano.appresource;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.altano.base.cache.Cache;
import com.altano.base.utils.ThemeUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Stack;

@Deprecated
public class BaseActivity extends CoreActivity {

    private String currentPortalTag;

    private Fragment currentFragment;
    /**
     * Fragments that receive relayed messages; getFragmentWithTag searches them from bottom to
     * top, and the top entry takes any message whose tag matches none of them.
     */
    private Stack<BaseFragment> fragmentStack;

    public BaseActivity() {
        this.fragmentStack = new Stack<>();
    }

    /**
     * Called from onAfterSetContentView; day mode gets dark status bar text and night mode light
     * text.
     */
    protected void configStatusBar() {
        boolean isNightMode = ThemeUtil.isAppNightMode(this);
        ImmersionBar.with(this).fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarDarkFont(!isNightMode)
                .navigationBarColor(R.color.bg_navigate)
                .init();

    }

    @Override
    protected void doMessage(Message message) {
        // With no fragments there is no receiver, so the message is dropped.
        if (fragmentStack.isEmpty()) {
            return;
        }

        // BaseFragment.sendMessageWithTag stores the sender's class name under this key.
        String tag = message.getData().getString("tag");
        if (!TextUtils.isEmpty(tag)) {
            BaseFragment fragment = getFragmentWithTag(tag);

            if (fragment != null) {
                fragment.doMessage(message);
                return;
            }
        }

        // 交给栈顶的 fragment 处理
        fragmentStack.peek().doMessage(message);
    }

    @Override
    public boolean hasShowDoingView() {
        return false;
    }

    private void onDoingViewClick(View view) {
        doing();
    }

    public Fragment getActivityCurrentFragment() {
        return currentFragment;
    }

    public String getCurrentPortalTag() {
        return currentPortalTag;
    }

    public BaseFragment getFragmentWithTag(String tag) {
        for (int i = 0; i < fragmentStack.size(); i++) {
            BaseFragment fragment = fragmentStack.get(i);
            // Compares against the "tag" argument each fragment was created with; the first match
            // from the bottom of the stack wins.
            if (fragment == null || tag.equals(fragment.getArguments().getString("tag"))) {
                return fragment;
            }
        }
        return null;
    }

    @Override
    public Resources getResources() {//应用缓存的字体缩放比例
        // Runs on every call, so the cached value overrides the system setting; for example, a
        // cached 1.2 makes scaled text 20% larger than the default of 1.0.
        Resources resources = super.getResources();
        float appFontScale = Cache.get("appFontScale", 1.0f);
        Configuration configuration = resources.getConfiguration();
        configuration.fontScale = appFontScale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onAfterSetContentView() {
        super.onAfterSetContentView();

        if (titleView != null) {
            // The long click is reported as not consumed.
            titleView.setOnLongClickListener(v -> false);
        }
        if (doingView != null) {
            // A tap on the doing view calls doing(), inherited from CoreActivity.
            doingView.setOnClickListener(v -> onDoingViewClick(v));
        }

        configStatusBar();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses opt in by overriding isSecure, which returns false here. The flag is added
        // before super.onCreate so it is set before any content is created.
        if (isSecure()) {
            this.getWindow().addFlags(8192);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress indicator still showing when the activity is torn down.
        hideProgress();
        System.gc();
    }
    @Override
    public void setContentView(int layoutResID) {
        // Both single-argument forms pass an empty string to the two-argument overloads inherited
        // from CoreActivity.
        setContentView(layoutResID, "");
    }
    @Override
    public void setContentView(View view) {
        setContentView(view, "");
    }
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    public boolean isSecure() {
        return false;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public void setCurrentPortalTag(String currentPortalTag) {
        this.currentPortalTag = currentPortalTag;
    }
}
