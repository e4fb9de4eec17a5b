/*
 * Shows a DialogX PopTip with the given title and message, using the dark or light theme to match
 * the app's night mode. The caller's button listener is attached, and the tip dismisses itself
 * after 3000 ms.
 */
package app.applet.menu;

import android.content.Context;

import com.altano.base.utils.ThemeUtil;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;

public class PopTipHelper {
    public static void showPopTip(Context context, String title, String message, OnDialogButtonClickListener<PopTip> listener) {
        PopTip popTip = new PopTip(title, message);
        popTip.setTheme(ThemeUtil.isAppNightMode(context) ? DialogX.THEME.DARK : DialogX.THEME.LIGHT);
        popTip.setOnButtonClickListener(listener);
        popTip.autoDismiss(3000);
        popTip.show();
    }
}
