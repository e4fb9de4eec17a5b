/*
 * Checks whether an APK file on disk has a given versionCode, and builds an intent that hands such
 * a file to the package installer.
 */
package com.altano.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkUtil {

    /**
     * Whether dir/fileName is an APK whose versionCode equals versionCode (given as text).
     */
    public static boolean isSameVersionCode(Context context, String dir, String fileName, String versionCode) {
        File apk = new File(dir, fileName);
        if (!apk.isFile()) {
            return false;
        }
        // getPackageArchiveInfo returns null for a file it cannot read as a package, and that case
        // gives false.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null && info.versionCode == StringUtil.toInt(versionCode, -1);
    }

    /**
     * An install intent for the APK, shared through the app's FileProvider from Android 7 on.
     */
    public static Intent getInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", apk);
            // Without this read grant, the installer cannot open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
