/*
 * Customises the dialog library's Material style with its own layout, a 2-pixel divider, a
 * cancel-divider-ok button order, and app-specific button backgrounds. The layout and the divider
 * colour ignore the dark-mode flag, so light and dark dialogs look the same apart from what those
 * resources define.
 */
package n.y.p.a.dialog;

import com.kongzue.dialogx.interfaces.DialogXStyle;
import com.kongzue.dialogx.style.MaterialStyle;

import app.theme.res.AppColorRes;
import app.zendafen.sdk.internal.AppLayoutRes;
import app.theme.res.ButtonBackgrounds;

public final class AppDialogStyle extends MaterialStyle {
    @Override
    public int layout(boolean isDarkMode) {
        return AppLayoutRes.dialog;
    }

    @Override
    public int splitWidthPx() {
        // The value is in pixels, as the method name says, so the divider does not scale with
        // screen density.
        return 2;
    }

    @Override
    public int splitColorRes(boolean isDarkMode) {
        return AppColorRes.split;
    }

    @Override
    public int[] horizontalButtonOrder() {
        // With this order, cancel sits on the left and ok on the right, with the divider between
        // them.
        return new int[]{BUTTON_CANCEL, SPLIT, BUTTON_OK};
    }

    @Override
    public DialogXStyle.HorizontalButtonRes overrideHorizontalButtonRes() {
        return new DialogXStyle.HorizontalButtonRes() {
            @Override
            public int overrideHorizontalCancelButtonBackgroundRes(int visibleButtonCount, boolean lightMode) {
                // The cancel background does not change with the number of visible buttons or the
                // light or dark mode.
                return ButtonBackgrounds.cancel;
            }

            @Override
            public int overrideHorizontalOkButtonBackgroundRes(int visibleButtonCount, boolean lightMode) {
                // Only a single visible button gets the ok background; any other count falls back
                // to okAlt.
                return visibleButtonCount == 1 ? ButtonBackgrounds.ok : ButtonBackgrounds.okAlt;
            }
        };
    }
}
