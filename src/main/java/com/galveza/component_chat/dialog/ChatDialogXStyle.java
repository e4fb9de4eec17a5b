/*
 * Supplies a dialog style by overriding each hook of the GlobalDialogXStyle base shown here. Apart
 * from the enter and exit animations, every hook returns a zero, an empty button order array or
 * null, so colors, split lines, layouts, button resources, tip, menu and blur settings are all
 * left unset by this class.
 */
package com.galveza.component_chat.dialog;

import com.galveza.component_chat.R;
import com.galveza.view.GlobalDialogXStyle;

public class ChatDialogXStyle extends GlobalDialogXStyle {

    @Override
    public int splitColorRes(boolean isLight) {
        return 0;
    }
    @Override
    public int splitWidthPx() {
        return 0;
    }

    @Override
    public int[] horizontalButtonOrder() {
        return new int[0];
    }

    @Override
    public int[] verticalButtonOrder() {
        return new int[0];
    }

    @Override
    public BottomDialogRes overrideBottomDialogRes() {
        return null;
    }

    @Override
    public HorizontalButtonRes overrideHorizontalButtonRes() {
        return null;
    }

    @Override
    public VerticalButtonRes overrideVerticalButtonRes() {
        return null;
    }

    @Override
    public PopTipSettings popTipSettings() {
        return null;
    }

    @Override
    public WaitTipRes overrideWaitTipRes() {
        return null;
    }

    @Override
    public PopMenuSettings popMenuSettings() {//设置弹出菜单
        return null;
    }

    @Override
    public BlurBackgroundSetting messageDialogBlurSettings() {
        return null;
    }

    /**
     * The two animation hooks are the only ones that return real values, and both point at the
     * chat module's default enter and exit animation resources.
     */
    @Override
    public int enterAnimResId() {
        return R.anim.qy_chat_anim_default_enter;
    }

    @Override
    public int exitAnimResId() {
        return R.anim.qy_chat_anim_default_exit;
    }

    @Override
    public int layout(boolean isLight) {
        return 0;
    }
}
