package com.galveza.view;

import com.kongzue.dialogx.style.MaterialStyle;

/**
 * App-wide DialogX style, set as DialogX.globalStyle at start-up; modules extend it for their own
 * dialogs.
 */
public class GlobalDialogXStyle extends MaterialStyle {

    public static GlobalDialogXStyle style() {
        return new GlobalDialogXStyle();
    }
}
