package app.util.common.source;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * Names this app gives other apps it hands work to (e.g. the "sourceApplication" / "referer" of a
 * map app link).
 */
public final class AppSourceUtil {

    private AppSourceUtil() {
    }

    /** The label of the installed app {@code packageName}; the package name when it has none. */
    public static String getSourceName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageManager pm = Utils.getApp().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return TextUtils.isEmpty(label) ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
