/*
 * Shows the installed version name and, on each tap of the check view, sends the installed version
 * code to versionCheck, with the answer handled by VersionCheckCallback.
 */
package com.galveza.component_ayprivate.aboutqycloud;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.galveza.component_ayprivate.AccountPageActivity;
import com.galveza.component_ayprivate.R;

/**
 * Shows the installed version and checks the server for a newer one (sapi/admin/apk/checkUpdate);
 * a newer version is offered in the update dialog (VersionCheckCallback).
 */
public class AboutGalveZaVersionUpdateActivity extends AccountPageActivity {

    @Override
    protected int titleRes() {
        return R.string.ayp_version_update_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_version_ayprivate);
        // These defaults stay if the package lookup fails, so the page shows an empty version and
        // the check sends code 0.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception ignored) {
        }
        ((TextView) findViewById(R.id.version_current)).setText(getString(R.string.ayp_version_format, versionName));
        // Copied into a final local because versionCode is reassigned above and the lambda can
        // only capture effectively final variables.
        final int code = versionCode;
        // Every tap sends a new check with the same code. The activity is passed twice to
        // VersionCheckCallback.
        findViewById(R.id.version_check).setOnClickListener(v ->
                ApkVersionServiceImpl.versionCheck(code).subscribe(new VersionCheckCallback(this, this)));
    }
}
