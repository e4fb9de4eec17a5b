/*
 * Shows the app's label and installed version name, and opens two sub pages: the version check and
 * the system maintenance notice.
 */
package com.galveza.component_ayprivate.aboutqycloud;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.galveza.component_ayprivate.AccountPageActivity;
import com.galveza.component_ayprivate.R;
import com.galveza.view.MenuView;

/**
 * About the app: name and version, the version check and the system maintenance notice.
 */
public class AboutAppActivity extends AccountPageActivity {

    @Override
    protected int titleRes() {
        return R.string.ayp_about_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app_ayprivate);
        ((TextView) findViewById(R.id.about_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.about_app_version)).setText(getString(R.string.ayp_version_format, versionName()));
        MenuView versionItem = findViewById(R.id.about_version_item);
        MenuView systemItem = findViewById(R.id.about_system_item);
        versionItem.setLeftLabel(R.string.ayp_version_update_title);
        systemItem.setLeftLabel(R.string.ayp_system_update_title);
        // Each tap starts a new instance of the page; nothing is passed to it.
        versionItem.setOnClickListener(v -> startActivity(new Intent(this, AboutGalveZaVersionUpdateActivity.class)));
        systemItem.setOnClickListener(v -> startActivity(new Intent(this, AboutQYSystemUpdatePromptActivity.class)));
    }

    /**
     * Looks up this app's own package. Any exception gives "", and the version line then shows the
     * format with an empty version.
     */
    private String versionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
