package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galveza.fontlib.IconTextView;

/**
 * 图标入口绑定类
 * <p>
 * 实现ViewBinding接口的图标条目绑定类，持有图标入口的视图组件引用。
 */
public final class IconEntryBinding implements ViewBinding {

    /**
     * 图标入口根视图容器
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * 图标容器视图
     */
    @NonNull
    public final FrameLayout containerll;

    /**
     * 图标字体视图
     */
    @NonNull
    public final IconTextView iconItemIcon;

    /**
     * 图标入口标题视图
     */
    @NonNull
    public final TextView iconItemTitle;

    /**
     * 图标入口副标题视图
     */
    @NonNull
    public final TextView iconItemSubTitle;

    /**
     * 数值显示视图
     */
    @NonNull
    public final TextView iconItemNum;

    /**
     * 构造函数
     * <p>
     * 接收并保存图标入口相关的容器和视图组件引用。
     *
     * @param rootView 图标入口根容器
     * @param containerll 图标容器
     * @param iconItemIcon 图标字体视图
     * @param iconItemTitle 主标题视图
     * @param iconItemSubTitle 副标题视图
     * @param iconItemNum 数值显示视图
     */
    public IconEntryBinding(@NonNull FrameLayout rootView,
                            @NonNull FrameLayout containerll,
                            @NonNull IconTextView iconItemIcon,
                            @NonNull TextView iconItemTitle,
                            @NonNull TextView iconItemSubTitle,
                            @NonNull TextView iconItemNum) {
        // Every reference is final and set only here, so a binding stays tied to the views it was
        // built with.
        this.rootView = rootView;
        this.containerll = containerll;
        this.iconItemIcon = iconItemIcon;
        this.iconItemTitle = iconItemTitle;
        this.iconItemSubTitle = iconItemSubTitle;
        this.iconItemNum = iconItemNum;
    }

    /**
     * 获取根FrameLayout
     *
     * @return 图标入口的根FrameLayout
     */
    @NonNull
    public FrameLayout getRootLayout() {
        // Returns the same object as getRoot, typed as FrameLayout so callers need no cast to
        // reach layout methods.
        return rootView;
    }

    /**
     * 获取根容器视图
     * <p>
     * 实现ViewBinding接口的getRoot()方法，返回图标入口的根容器引用。
     *
     * @return 图标入口的根视图
     */
    @Override
    @NonNull
    public View getRoot() {
        // getRoot and getRootLayout always return the same rootView.
        return rootView;
    }
}
