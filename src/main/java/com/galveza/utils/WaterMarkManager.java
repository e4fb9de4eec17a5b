/*
 * Keeps one process-wide watermark configuration and decides where watermark overlays are placed.
 * Settings live in a WaterMarkInfo that assertInitialized creates lazily, so the setters work even
 * before setWaterMarkInfo is called. The text, size, color, bold and degree setters update that
 * info and then push the same value to each registered WaterMarkView, so views must be added with
 * addWaterMarkView and removed with removeWaterMarkView to stay in sync. Two whitelists, one of
 * ranges and one of special pages, are checked either by substring against activity or fragment
 * class names or by exact string match. showWaterMark and hideWaterMark add or remove the overlay
 * in the content view or in a base_gen_layout container.
 */
package com.galveza.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.altano.appresource.R;
import com.github.iielse.imageviewer.ImageViewerActivity;
import com.galveza.entity.WaterMarkInfo;
import com.galveza.view.WaterMarkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水印管理
 */
public class WaterMarkManager {
    /**
     * Key strings that sit beside the ranges declared below; nothing in this class converts
     * between a key and its range.
     */
    public static final String CHAT_RANGE_KEY = "1";
    public static final String PORTAL_RANGE_KEY = "2";
    public static final String APP_CENTER_RANGE_KEY = "5";

    /**
     * Package prefixes usable as range whitelist entries; the Activity and Fragment checks match
     * them as substrings of class names.
     */
    public static final String CHAT_RANGE = "com.galveza.component_chat";
    public static final String PORTAL_RANGE = "com.galveza.qy_portal";
    public static final String APP_CENTER_RANGE = "com.galveza.appcenter";

    /**
     * Class names for the special-page list; the Activity check matches them as substrings, so any
     * class whose name contains one of them also matches.
     */
    public static final String CHAT_IMAGE_VIEWER_PAGE = "ImageViewerActivity";
    public static final String FILE_PREVIEW_H5_PAGE = "PreViewH5Activity";

    public static final String WORDS_TYPE_CUSTOM_KEY = "1"; // 自定义
    public static final String WORDS_TYPE_LOGIN_ID_KEY = "2"; // 登录 ID 号
    public static final String WORDS_TYPE_DATE_KEY = "3"; // 生成时间
    public static final String WORDS_TYPE_NAME_KEY = "4"; // 用户名

    /**
     * Stays null until setWaterMarkInfo or assertInitialized sets it; resetWaterMarkInfo puts it
     * back to null.
     */
    private WaterMarkInfo mWaterMarkInfo = null;

    /**
     * 需要同步刷新的水印 View 列表
     */
    private final List<WaterMarkView> mWaterMarkViewList = new ArrayList<>();

    /**
     * 水印 Range 白名单列表
     */
    private final List<String> mWaterMarkRangeWhiteList = new ArrayList<>();

    /**
     * 特殊水印页面白名单列表
     */
    private final List<String> mSpecialWaterMarkPageWhiteList = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
     * initialization runs that creation only once.
     */
    public static class SingletonHolder {
        private static final WaterMarkManager INSTANCE = new WaterMarkManager();

        private SingletonHolder() {
        }
    }

    public static WaterMarkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 需要兼顾 Init 尚未成功的情况
     */
    private void assertInitialized() {
        // Falls back to a default WaterMarkInfo so every caller of this method can dereference
        // mWaterMarkInfo; getWaterMarkInfo and getWaterMarkText skip this step and can see null.
        if (mWaterMarkInfo == null) {
            mWaterMarkInfo = WaterMarkInfo.create().generate();
        }
    }

    private WaterMarkManager() {
    }

    public void addSpecialWaterMarkWhitePage(String page) {

        // Duplicates are ignored, so adding the same page twice still leaves one entry.
        if (!mSpecialWaterMarkPageWhiteList.contains(page)) {
            mSpecialWaterMarkPageWhiteList.add(page);
        }
    }

    public void addWaterMarkView(WaterMarkView view) {

        if (view == null) {
            return;
        }

        // There is no duplicate check, so registering a view twice makes each setter push to it
        // twice, and removeWaterMarkView then drops only one copy.
        mWaterMarkViewList.add(view);
    }

    public void addWaterMarkWhiteRange(String range) {

        if (!mWaterMarkRangeWhiteList.contains(range)) {
            mWaterMarkRangeWhiteList.add(range);
        }
    }

    /**
     * Matches by substring of the fully qualified class name, so any class whose name contains an
     * entry counts. For ImageViewerActivity, the activity's own isShowWaterMark() decides; the first matching
     * entry ends the search.
     */
    public boolean checkSpecialWaterMarkWhitePage(Activity activity) {

        boolean isWhiteListPage = false;
        if (activity == null) {
            return false;
        }

        String pageClassName = activity.getClass().getName();
        for (String page : mSpecialWaterMarkPageWhiteList) {
            if (pageClassName.contains(page)) {
                if (activity instanceof ImageViewerActivity)
                    isWhiteListPage = ((ImageViewerActivity) activity).isShowWaterMark();
                else isWhiteListPage = true;
                break;
            }
        }

        return isWhiteListPage;
    }

    /**
     * Exact match against the special-page list, unlike the Activity overload's substring match;
     * an empty or null value gives false.
     */
    public boolean checkSpecialWaterMarkWhitePage(String range) {

        if (TextUtils.isEmpty(range)) {
            return false;
        }

        if (!mSpecialWaterMarkPageWhiteList.isEmpty()) {
            return mSpecialWaterMarkPageWhiteList.contains(range);
        }

        return false;
    }

    /**
     * Exact match: "com.galveza.component_chat" passes only if that very string was added, not a
     * longer class name that contains it.
     */
    public boolean checkWaterMarkWhiteRange(String range) {

        if (TextUtils.isEmpty(range)) {
            return false;
        }

        if (!mWaterMarkRangeWhiteList.isEmpty()) {
            return mWaterMarkRangeWhiteList.contains(range);
        }

        return false;
    }

    /**
     * Substring match: the range "com.galveza.component_chat" matches
     * "com.galveza.component_chat.ChatActivity", so a package name whitelists every page under it.
     */
    public boolean checkWaterMarkWhiteRange(Activity activity) {

        boolean isWhiteListPage = false;
        if (activity == null) {
            return false;
        }

        String pageClassName = activity.getClass().getName();
        for (String page : mWaterMarkRangeWhiteList) {
            if (pageClassName.contains(page)) {
                isWhiteListPage = true;
                break;
            }
        }

        return isWhiteListPage;
    }

    /**
     * Applies the same substring rule as the Activity overload to the fragment's class name.
     */
    public boolean checkWaterMarkWhiteRange(Fragment fragment) {

        boolean isWhiteListPage = false;
        if (fragment == null) {
            return false;
        }

        String pageClassName = fragment.getClass().getName();
        for (String page : mWaterMarkRangeWhiteList) {
            if (pageClassName.contains(page)) {
                isWhiteListPage = true;
                break;
            }
        }

        return isWhiteListPage;
    }

    /**
     * Reading the flag creates the default info if none exists, so this never dereferences a null
     * info.
     */
    public boolean getEnableWaterMark() {
        assertInitialized();
        return mWaterMarkInfo.isStatus();
    }

    /**
     * Builds a new full-size overlay on each call and does not add it to the sync list. The fixed
     * id water_mark_view is what showWaterMark and hideWaterMark search for to find and remove it.
     */
    public WaterMarkView getView(Activity activity) {

        WaterMarkView waterMarkView = new WaterMarkView(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        waterMarkView.setId(R.id.water_mark_view);
        waterMarkView.setLayoutParams(layoutParams);

        return waterMarkView;
    }

    /**
     * Returns the raw field without calling assertInitialized, so the result is null before setup
     * or after resetWaterMarkInfo.
     */
    public WaterMarkInfo getWaterMarkInfo() {
        return mWaterMarkInfo;
    }

    public String getWaterMarkText() {
        return mWaterMarkInfo == null ? "" : mWaterMarkInfo.getWaterMarkText();
    }

    public void hideWaterMark(Activity activity) {

        if (activity == null) {
            return;
        }

        // Looks in the activity's content FrameLayout, the same place the one-argument
        // showWaterMark adds the overlay.
        FrameLayout viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup != null) {
            WaterMarkView tempView = viewGroup.findViewById(R.id.water_mark_view);
            if (tempView != null) {
                viewGroup.removeView(tempView);
            }
        }
    }

    public void hideWaterMark(Activity activity, WaterMarkView waterMarkView) {

        if (activity == null) {
            return;
        }

        // Works on the base_gen_layout container instead of the content view; if the activity has
        // no such layout, nothing happens.
        FrameLayout baseGenLayout = activity.findViewById(R.id.base_gen_layout);
        if (baseGenLayout != null) {
            WaterMarkView tempView = baseGenLayout.findViewById(R.id.water_mark_view);
            if (tempView != null) {
                baseGenLayout.removeView(tempView);
            }

            // If the caller passes a view other than the one found by id, that view is also
            // detached and has onDestroy called; the view found by id is only removed.
            if (waterMarkView != null) {
                if (tempView == null || tempView != waterMarkView) {
                    baseGenLayout.removeView(waterMarkView);
                    waterMarkView.onDestroy();
                }
            }
        }
    }

    public void removeWaterMarkView(WaterMarkView waterMarkView) {

        if (waterMarkView == null) {
            return;
        }

        mWaterMarkViewList.remove(waterMarkView);
    }

    public void resetWaterMarkInfo() {
        // The next setter call or getEnableWaterMark call rebuilds a default info.
        this.mWaterMarkInfo = null;
    }

    public void resetWaterMarkWhiteList() {
        // With both lists empty, every check method returns false until entries are added again.
        mWaterMarkRangeWhiteList.clear();
        mSpecialWaterMarkPageWhiteList.clear();
    }

    /**
     * Stores the angle in the shared info, then pushes it to each registered view so overlays
     * already shown update without being rebuilt.
     */
    public void setDegrees(int degrees) {

        assertInitialized();
        mWaterMarkInfo.setDegrees(degrees);

        if (!mWaterMarkViewList.isEmpty()) {
            for (WaterMarkView markView : mWaterMarkViewList) {
                if (markView != null) {
                    markView.setSyncDegrees(degrees);
                }
            }
        }
    }

    /**
     * Only stores the flag; unlike the styling setters, it does not notify registered views.
     */
    public void setEnableWaterMark(boolean enableWaterMark) {
        assertInitialized();
        mWaterMarkInfo.setStatus(enableWaterMark);
    }

    /**
     * Same store-then-push pattern as setDegrees, applied to the watermark text.
     */
    public void setText(String text) {

        assertInitialized();
        mWaterMarkInfo.setWaterMarkText(text);

        if (!mWaterMarkViewList.isEmpty()) {
            for (WaterMarkView markView : mWaterMarkViewList) {
                if (markView != null) {
                    markView.setSyncText(text);
                }
            }
        }
    }

    public void setTextBold(boolean isBold) {

        assertInitialized();
        mWaterMarkInfo.setTextBold(isBold);

        if (!mWaterMarkViewList.isEmpty()) {
            for (WaterMarkView markView : mWaterMarkViewList) {
                if (markView != null) {
                    markView.setSyncTextBold(isBold);
                }
            }
        }
    }

    /**
     * Same store-then-push pattern, applied to the text color.
     */
    public void setTextColor(int textColor) {
        assertInitialized();
        mWaterMarkInfo.setTextColor(textColor);

        if (!mWaterMarkViewList.isEmpty()) {
            for (WaterMarkView markView : mWaterMarkViewList) {
                if (markView != null) {
                    markView.setSyncTextColor(textColor);
                }
            }
        }
    }

    public void setTextSize(int textSize) {
        assertInitialized();
        mWaterMarkInfo.setTextSize(textSize);

        if (!mWaterMarkViewList.isEmpty()) {
            for (WaterMarkView markView : mWaterMarkViewList) {
                if (markView != null) {
                    markView.setSyncTextSize(textSize);

                }
            }
        }
    }

    /**
     * Replaces the info as a whole without notifying registered views; passing null makes the next
     * setter build a default.
     */
    public void setWaterMarkInfo(WaterMarkInfo waterMarkInfo) {
        mWaterMarkInfo = waterMarkInfo;
    }

    public void showWaterMark(Activity activity) {

        if (activity == null) {
            return;
        }

        // Removing any overlay already found by id before adding a new one means repeated calls
        // replace the overlay instead of stacking a second one.
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        if (viewGroup != null) {
            WaterMarkView tempView = viewGroup.findViewById(R.id.water_mark_view);
            if (tempView != null) {
                viewGroup.removeView(tempView);
            }

            WaterMarkView waterMarkView = getView(activity);
            if (waterMarkView != null) {
                viewGroup.addView(waterMarkView);
            }
        }

    }

    /**
     * Unlike the one-argument form, the caller supplies the view, for example one registered for
     * syncing, and it goes into base_gen_layout; if that layout is missing, the view is not added.
     */
    public void showWaterMark(Activity activity, WaterMarkView waterMarkView) {

        if (activity == null) {
            return;
        }

        FrameLayout baseGenLayout = activity.findViewById(R.id.base_gen_layout);
        if (baseGenLayout != null) {
            WaterMarkView tempView = baseGenLayout.findViewById(R.id.water_mark_view);
            if (tempView != null) {
                baseGenLayout.removeView(tempView);
            }

            if (waterMarkView != null) {
                baseGenLayout.addView(waterMarkView);
            }
        }
    }
}
