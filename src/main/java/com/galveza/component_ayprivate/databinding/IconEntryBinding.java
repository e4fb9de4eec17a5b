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
    public final FrameLayout iconContainer;

    /**
     * 图标字体视图
     */
    @NonNull
    public final IconTextView iconView;

    /**
     * 图标入口标题视图
     */
    @NonNull
    public final TextView titleView;

    /**
     * 图标入口副标题视图
     */
    @NonNull
    public final TextView subtitleView;

    /**
     * 数值显示视图
     */
    @NonNull
    public final TextView valueView;

    /**
     * 构造函数
     * <p>
     * 接收并保存图标入口相关的容器和视图组件引用。
     *
     * @param rootView 图标入口根容器
     * @param iconContainer 图标容器
     * @param iconView 图标字体视图
     * @param titleView 主标题视图
     * @param subtitleView 副标题视图
     * @param valueView 数值显示视图
     */
    public IconEntryBinding(@NonNull FrameLayout rootView,
                            @NonNull FrameLayout iconContainer,
                            @NonNull IconTextView iconView,
                            @NonNull TextView titleView,
                            @NonNull TextView subtitleView,
                            @NonNull TextView valueView) {
        // Every reference is final and set only here, so a binding stays tied to the views it was
        // built with.
        this.rootView = rootView;
        this.iconContainer = iconContainer;
        this.iconView = iconView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
    }

    /**
     * 获取根FrameLayout
     *
     * @return 图标入口的根FrameLayout
     */
    @NonNull
    public FrameLayout getContainerLayout() {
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
        // getRoot and getContainerLayout always return the same rootView.
        return rootView;
    }
}
