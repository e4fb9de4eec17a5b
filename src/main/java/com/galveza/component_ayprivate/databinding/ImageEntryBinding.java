package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 图像入口绑定类
 * <p>
 * 实现ViewBinding接口的图像条目绑定类，持有图像入口的视图组件引用。
 */
public final class ImageEntryBinding implements ViewBinding {

    /**
     * 图像入口根视图容器
     */
    @NonNull
    public final FrameLayout rootView;

    /**
     * 入口容器视图
     */
    @NonNull
    public final FrameLayout actionContainer;

    /**
     * 图像视图组件
     */
    @NonNull
    public final ImageView imageView;

    /**
     * 入口标题视图
     */
    @NonNull
    public final TextView titleView;

    /**
     * 入口说明文本视图
     */
    @NonNull
    public final TextView valueView;

    /**
     * 构造函数
     * <p>
     * 接收并保存图像入口相关的容器和视图组件引用。
     *
     * @param rootView 图像入口根容器
     * @param imageView 图像视图
     * @param actionContainer 入口容器
     * @param titleView 主标题视图
     * @param valueView 说明文本视图
     */
    public ImageEntryBinding(@NonNull FrameLayout rootView,
                             @NonNull ImageView imageView,
                             @NonNull FrameLayout actionContainer,
                             @NonNull TextView titleView,
                             @NonNull TextView valueView) {
        // The parameter list puts imageView before actionContainer, unlike the field order, so positional
        // callers must follow the parameter list.
        this.rootView = rootView;
        this.actionContainer = actionContainer;
        this.imageView = imageView;
        this.titleView = titleView;
        this.valueView = valueView;
    }

    /**
     * 获取根FrameLayout
     *
     * @return 图像入口的根FrameLayout
     */
    @NonNull
    public FrameLayout getContainerLayout() {
        // Returns the same object as getRoot, typed as FrameLayout so callers need no cast.
        return rootView;
    }

    /**
     * 获取根容器视图
     * <p>
     * 实现ViewBinding接口的getRoot()方法，返回图像入口的根容器引用。
     *
     * @return 图像入口的根视图
     */
    @Override
    @NonNull
    public View getRoot() {
        // getRoot and getContainerLayout always return the same rootView.
        return rootView;
    }
}
