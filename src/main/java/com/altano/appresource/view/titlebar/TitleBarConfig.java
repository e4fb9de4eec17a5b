/*
 * Holds the settings a title bar is built from: background resource or color, font color, height,
 * title, subtitle, left and right action lists, arrow, loading and clear flags, and title size.
 * Both constructors take their defaults from the current SkinManager skin, put one back action on
 * the left and none on the right, and then set the title. The with-methods return this so calls
 * can be chained, while the get/set pairs read and write the same fields. The class only stores
 * values; whatever draws the bar has to read and apply them.
 */
package com.altano.appresource.view.titlebar;

import com.altano.appresource.R;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.skin.SkinManager;

import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;

@Metadata
public final class TitleBarConfig {
    //titleBar Bg
    private int titleBarBgRes;
    //titleBar fontColor
    private int fontColor;
    //barHeight
    private int barHeight = -1;
    //titleText
    private String title = "";
    private String subTitle = "";
    /**
     * Both constructors fill this list with CollectionsKt.listOf or emptyList, which are
     * read-only, so change the actions by passing in a new list rather than adding to the one
     * returned.
     */
    private List<ActionBean> leftActionList;
    private List<ActionBean> rightActionList;

    /**
     * Kept apart from titleBarBgRes and left at 0 by both constructors, so it holds a color only
     * after withBackGroundColor or setBackGroundColor is called.
     */
    private int backGroundColor;
    private boolean showArrow;//右侧向下箭头
    private int arrowIcon;
    private boolean showLoading;
    private boolean showClear;

    /**
     * No constructor changes this, so every config starts at 18 until withTitleSize or
     * setTitleSize is called.
     */
    private float titleSize = 18f;


    /**
     * The skin is read once, here, and the font color is resolved from its resource id to a color
     * value. A skin change made after construction does not reach this config.
     */
    public TitleBarConfig(String title) {
        titleBarBgRes = SkinManager.Companion.getInstance().backColorRes();
        this.fontColor = AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes());
        this.leftActionList = CollectionsKt.listOf(new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back)));
        this.rightActionList = CollectionsKt.emptyList();
        // These resets and the defaults below match the int constructor; setTitle then maps a null
        // title to "".
        this.title = "";
        this.subTitle = "";
        showClear = false;
        showArrow = false;
        showLoading = false;
        arrowIcon = R.string.icon_arrow_down;
        setTitle(title);
    }

    /**
     * Same defaults as the String constructor; the only difference is that the title is looked up
     * from a string resource.
     */
    public TitleBarConfig(int titleResId) {
        titleBarBgRes = SkinManager.Companion.getInstance().backColorRes();
        this.fontColor = AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes());
        this.leftActionList = CollectionsKt.listOf(new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back)));
        this.rightActionList = CollectionsKt.emptyList();
        this.title = "";
        this.subTitle = "";
        showClear = false;
        showArrow = false;
        showLoading = false;
        arrowIcon = R.string.icon_arrow_down;
        setTitle(AppResourceUtils.getResourceString(titleResId));
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Null is stored as "", and title is written only here and in its initializer, so getTitle
     * never returns null.
     */
    public final void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        this.title = title;
    }

    public final List<ActionBean> getLeftActionList() {
        return this.leftActionList;
    }

    public final void setLeftActionList(List<ActionBean> leftActionList) {
        // Rejects null with an exception, so the list field stays non-null when set through here.
        Intrinsics.checkNotNullParameter(leftActionList, "<set-?>");
        this.leftActionList = leftActionList;
    }

    public final List<ActionBean> getRightActionList() {
        return this.rightActionList;
    }

    public final void setRightActionList(List<ActionBean> rightActionList) {
        Intrinsics.checkNotNullParameter(rightActionList, "<set-?>");
        this.rightActionList = rightActionList;
    }

    public final int getTitleBarBgRes() {
        return this.titleBarBgRes;
    }

    public final void setTitleBarBgRes(int titleBarBgRes) {
        this.titleBarBgRes = titleBarBgRes;
    }

    public final int getFontColor() {
        return this.fontColor;
    }

    public final void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    /**
     * Sets only backGroundColor and leaves titleBarBgRes alone, so both can be set at once.
     */
    public TitleBarConfig withBackGroundColor(int backColor) {
        this.backGroundColor = backColor;
        return this;
    }

    /**
     * Takes a resolved color value, the same kind the constructors store, not a resource id.
     */
    public TitleBarConfig withFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    public TitleBarConfig withBackGroundRes(int res) {
        this.titleBarBgRes = res;
        return this;
    }

    public TitleBarConfig withBarHeight(int height) {
        this.barHeight = height;
        return this;
    }

    /**
     * Unlike withRightAction, a null list is rejected with an exception here rather than turned
     * into an empty list.
     */
    public TitleBarConfig withRightActionList(List<ActionBean> list) {
        Intrinsics.checkNotNullParameter(list, "rightActionList");
        this.rightActionList = list;
        return this;
    }

    /**
     * A null action does not leave the list unchanged: it replaces it with CollectionsKt.emptyList(). Either way,
     * any earlier left actions are discarded.
     */
    public TitleBarConfig withLeftAction(ActionBean action) {
        if (action != null) {
            this.leftActionList = CollectionsKt.listOf(action);
        }else{
            this.leftActionList = CollectionsKt.emptyList();
        }
        return this;
    }


    /**
     * Same rule as withLeftAction: a null action replaces the right list with CollectionsKt.emptyList() and drops
     * earlier actions.
     */
    public TitleBarConfig withRightAction(ActionBean action) {
        if (action != null) {
            this.rightActionList = CollectionsKt.listOf(action);
        }else{
            this.rightActionList = CollectionsKt.emptyList();
        }
        return this;
    }

    public TitleBarConfig withLeftActionList(List<ActionBean> leftActionList) {
        Intrinsics.checkNotNullParameter(leftActionList, "leftActionList");
        this.leftActionList = leftActionList;
        return this;
    }

    public TitleBarConfig withTitleSize(float size) {
        this.titleSize = size;
        return this;
    }

    public final String getSubTitle() {
        return this.subTitle;
    }

    /**
     * Unlike setTitle, there is no null check, so the subtitle can become null through this
     * setter.
     */
    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public final boolean getShowArrow() {
        return this.showArrow;
    }

    public final void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public final boolean getShowLoading() {
        return this.showLoading;
    }

    public final void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public final boolean getShowClear() {
        return this.showClear;
    }

    public final void setShowClear(boolean showClear) {
        this.showClear = showClear;
    }

    public final int getBarHeight() {
        return this.barHeight;
    }

    public final void setBarHeight(int height) {
        this.barHeight = height;
    }

    public final int getBackGroundColor() {
        return this.backGroundColor;
    }

    public final void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public final float getTitleSize() {
        return this.titleSize;
    }

    public final void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
    }

    public final int getArrowIcon() {
        return this.arrowIcon;
    }

    /**
     * Takes a string resource id; the constructors start it at R.string.icon_arrow_down.
     */
    public final void setArrowIcon(int icon) {
        this.arrowIcon = icon;
    }
}
