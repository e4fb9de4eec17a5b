/*
 * Base activity for the SDK's WebView screens. onCreate builds a black FrameLayout as the real
 * window content, may place a scaled background ImageView at its bottom, and stacks a vertical
 * rootView over it; setContentView then puts the caller's view inside rootView. Every call to
 * getResources forces the locale and font scale from ZendaFenSdk onto the resources. skinConfig
 * and night mode drive the status and navigation bar setup. onCreate must run before either
 * setContentView overload, since both use rootView.
 */
package com.galveza.sdk.zendafen.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.galveza.sdk.zendafen.aidl.IAYHybridMainService;
import com.galveza.sdk.zendafen.callback.OnNewIntentCallback;
import com.galveza.sdk.zendafen.client.ZendaFenAppEnv;
import com.galveza.sdk.zendafen.model.ZendaFenConfig;
import com.galveza.sdk.zendafen.model.ZendaFenSkinConfig;
import com.galveza.sdk.zendafen.model.AppLocale;
import com.galveza.sdk.zendafen.webview.IAppletWebViewHost;

import java.util.Locale;

import app.theme.res.AppColorRes;
import app.hybrid.util.ResourceUtils;

import kotlin.math.MathKt;

/**
 * WebView 通用 Activity
 */
public class ZendaFenBaseActivity extends AppCompatActivity {

    /**
     * The view last passed to setContentView, kept so the next call can remove it from rootView
     * before adding the new one.
     */
    public View contentView;

    /**
     * Vertical container created in onCreate that holds contentView; it lies above backgroundView
     * in the FrameLayout.
     */
    public LinearLayout rootView;

    /**
     * Created in onCreate, but added to the layout only when a usable background drawable is
     * found.
     */
    public ImageView backgroundView;

    /**
     * Single listener for onNewIntent; setting another one replaces it.
     */
    public OnNewIntentCallback newIntentCallback;

    /**
     * Supplies the main background resource name and the status-bar font colour; within this class
     * a replacement set after onCreate reaches only the bars, through refreshImmersionBar.
     */
    public ZendaFenSkinConfig skinConfig = new ZendaFenSkinConfig();

    public IAYHybridMainService getWebViewHelper() {
        // Null unless this activity also implements IAppletWebViewHost.
        return this instanceof IAppletWebViewHost ? ((IAppletWebViewHost) this).getMainService() : null;
    }

    public String getMainBgResName() {
        return skinConfig.getMainBgResName();
    }

    /**
     * 待加载的webview地址
     */
    public String getDefaultUrl() {
        // Empty in this base class.
        return "";
    }

    /**
     * 是否有清理历史记录功能
     */
    public void setNeedClearHistory(boolean needClearHistory) {
    }

    public void setNavigationBarTitle(String title) {
    }

    /**
     * Runs from onCreate before any view exists: content draws under a translucent status bar
     * (fitsSystemWindows false), and navigation icons are dark when night mode is on.
     */
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarColor(AppColorRes.translucent)
                .statusBarDarkFont(skinConfig.getStatusBarDarkFont())
                .navigationBarDarkIcon(isNightMode())
                .navigationBarColor(AppColorRes.black)
                .init();
    }

    public final Locale getLocale() {
        Locale locale;
        // Maps the SDK's locale setting to a Locale, and any value not listed falls back to
        // Locale.CHINA; getResources calls this every time.
        switch (ZendaFenSdk.Companion.getINSTANCE().getAppLocale().getLocaleName()) {
            case ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case JAPAN:
                locale = Locale.JAPAN;
                break;
            case KOREA:
                locale = Locale.KOREA;
                break;
            case THAILAND:
                //泰语
                locale = new Locale("th");
                break;
            case VIETNAM:
                //越南话
                locale = new Locale("vi");
                break;
            case TE_MIA:
                //泰米尔语
                locale = new Locale("ta");
                break;
            case IN_NI:
                //印尼语
                locale = new Locale("in", "ID");
                break;
            case INDIA:
                //印地语
                locale = new Locale("hi");
                break;
            case MELA:
                //马来话
                locale = new Locale("ms");
                break;
            case MYANMAR:
                //缅甸语
                locale = new Locale("my");
                break;
            case MAGYAR:
                //匈牙利语
                locale = new Locale("hu");
                break;
            default:
                locale = Locale.CHINA;
        }
        return locale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZendaFenConfig config = ZendaFenAppEnv.Companion.getINSTANCE().getConfig();
        // FLAG_SECURE blocks screenshots and display on non-secure screens; a null config leaves
        // it off.
        if (config != null && config.isSecure()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        initImmersionBar();
        // One MATCH_PARENT params object shared by the background and rootView.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout pluginContainerView = new FrameLayout(this);
        pluginContainerView.setBackgroundResource(AppColorRes.black);
        // Calls the superclass version directly, because the override below adds to rootView,
        // which does not exist yet.
        super.setContentView(pluginContainerView);

        backgroundView = new ImageView(this);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_START);

        // 0 and -1 mean the named drawable was not found, and the translucent colour id also
        // counts as no background; in all three cases the ImageView is never added.
        int resId = ResourceUtils.INSTANCE.getDrawableId(this, getMainBgResName());
        if (resId != 0 && resId != -1 && resId != AppColorRes.translucent) {
            if (backgroundView != null) {
                final int res = resId;
                // Posted so it runs after layout, when backgroundView has a width; before layout
                // getWidth returns 0 and the scale would be 0.
                backgroundView.post(new Runnable() {
                    @Override
                    public void run() {
                        scaleBackgroundImage(ZendaFenBaseActivity.this, res);
                    }
                });
            }
            // Added before rootView so the background is drawn beneath the content.
            pluginContainerView.addView(backgroundView, lp);
        }

        rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        pluginContainerView.addView(rootView, lp);
    }

    public boolean isTranslucentStatusBar() {
        return false;
    }

    /**
     * 是否开启loading页面
     */
    public boolean isLoadingEnabled() {
        return false;
    }

    /**
     * Scales the drawable so its width fills the view with its aspect ratio kept, anchored at the
     * top-left: for a 1080px-wide view and a 1440px-wide image the scale is 1080 / 1440 = 0.75 on
     * both axes, and any height beyond the view is cut off at the bottom. A missing drawable
     * leaves the view empty.
     */
    public static void scaleBackgroundImage(final ZendaFenBaseActivity activity, final int res) {
        if (activity.backgroundView != null) {
            Drawable drawable = ResourceUtils.INSTANCE.getDrawable(activity, res);
            if (drawable == null) {
                return;
            }
            Matrix matrix = new Matrix();
            float imageWidth = drawable.getIntrinsicWidth();
            float scale = activity.backgroundView.getWidth() / imageWidth;
            float translateX = (float) 0;
            if (imageWidth > activity.backgroundView.getWidth()) {
                translateX = (activity.backgroundView.getWidth() - imageWidth * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);
            matrix.postTranslate((float) MathKt.roundToInt(translateX), 0);
            if (activity.backgroundView != null) {
                activity.backgroundView.setImageDrawable(drawable);
                activity.backgroundView.setScaleType(ImageView.ScaleType.MATRIX);
                activity.backgroundView.setImageMatrix(matrix);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the layout root's own layout params;
        // setContentView(View) then sizes it to MATCH_PARENT both ways.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Keep
    public void setOnNewIntentCallback(OnNewIntentCallback callback) {
        newIntentCallback = callback;
    }

    @Override
    public void setContentView(View view) {
        // Removing the earlier content lets repeated calls swap views instead of stacking them.
        if (contentView != null) {
            rootView.removeView(contentView);
        }
        contentView = view;
        // Only a view without its own background gets one: the drawable named by
        // getTransparentBgResName, or the translucent colour when that name is not found (-1 or
        // 0).
        if (contentView == null || contentView.getBackground() == null) {
            int resId = ResourceUtils.INSTANCE.getDrawableId(this, getTransparentBgResName());
            if (resId == -1 || resId == 0) {
                if (contentView != null) {
                    contentView.setBackgroundResource(AppColorRes.translucent);
                }
            } else if (contentView != null) {
                contentView.setBackgroundResource(resId);
            }
        }
        // -1 and -1 are MATCH_PARENT width and height.
        rootView.addView(contentView, -1, -1);
    }

    public String getTransparentBgResName() {
        return "zendafen_transparent";
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Forwards the intent after the framework has handled it; with no callback set nothing
        // more happens.
        super.onNewIntent(intent);
        if (newIntentCallback != null) {
            newIntentCallback.onNewIntent(intent);
        }
    }

    @Override
    public Resources getResources() {
        // Every call overwrites fontScale and locale on the shared Configuration and pushes it
        // back, so anything that reads resources, isNightMode included, sees the SDK settings.
        Resources res = super.getResources();
        float fontScale = ZendaFenSdk.Companion.getINSTANCE().getFontScale();
        Configuration config = res.getConfiguration();
        config.fontScale = fontScale;
        config.locale = getLocale();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public final ZendaFenSkinConfig getSkinConfig() {
        return skinConfig;
    }

    public final void setSkinConfig(ZendaFenSkinConfig skinConfig) {
        this.skinConfig = skinConfig;
    }

    public final boolean isNightMode() {
        // Reads uiMode through the overridden getResources, so calling it also reapplies font
        // scale and locale.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public final void refreshImmersionBar() {
        // Same setup as initImmersionBar; call it after changing skinConfig or the night mode so
        // the bars take the new font and icon colours.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarColor(AppColorRes.translucent)
                .statusBarDarkFont(skinConfig.getStatusBarDarkFont())
                .navigationBarDarkIcon(isNightMode())
                .navigationBarColor(AppColorRes.black)
                .init();
    }
}
