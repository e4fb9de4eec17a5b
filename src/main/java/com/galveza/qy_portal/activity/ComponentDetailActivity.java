/*
 * Abstract base for detail screens shown as a transparent panel with a title, type icon and close
 * button around content that each subclass chooses. onCreate sets the frame layout, reads the
 * title and a header-hidden flag from the launching Intent, inflates the subclass layout into a
 * ViewStub and registers the activity with AppManager. Closing goes through onBackPressed with a
 * bottom-panel exit animation, while forward navigation slides in from the right.
 */
package com.galveza.qy_portal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_portal.R;

/**
 * Subclasses provide getDefaultTitle, used when the Intent carries no title, and
 * getContentLayoutId for the body.
 */
public abstract class ComponentDetailActivity extends BaseActivity2 implements View.OnClickListener {

    public DynamicIconTextView componentTypeIcon;
    public IconTextView closeButton;
    public TextView titleView;

    /**
     * Reports the activity as translucent to the base class; the two overrides below pair this
     * with a transparent colour for both the activity and body backgrounds.
     */
    @Override
    public boolean translucentActivity() {
        return true;
    }


    @Override
    public int activityBgResId() {
        return R.color.all_transparent;
    }

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }

    /**
     * The soft keyboard is closed first so it does not stay open after this screen goes away.
     */
    @Override
    public void finish() {
        closeSoftKeyboard();
        super.finish();
    }


    /**
     * The exit animation is set after finish, because overridePendingTransition only affects a
     * transition that has already been requested.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
    }

    /**
     * The close button reuses onBackPressed so it gets the same keyboard closing and exit
     * animation as the back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.component_detail_close) {
            onBackPressed();
        }
    }

    public abstract String getDefaultTitle();

    public abstract int getContentLayoutId();

    /**
     * Returns no title bar config; the title is shown in component_detail_title from the layout
     * instead.
     */
    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated under the chosen theme when the
        // build configuration asks for one without an action bar.
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            this.setTheme(R.style.ComponentDetailTheme);
        }
        setContentView(R.layout.qy_portal_base_component_detail_ayout);

        // Status and navigation bars are made transparent while fitsSystemWindows keeps content
        // clear of them.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .transparentStatusBar()
                .transparentNavigationBar()
                .init();
        LinearLayout typeIconLayout = findViewById(R.id.component_type_icon_layout);
        titleView = findViewById(R.id.component_detail_title);
        componentTypeIcon = findViewById(R.id.component_type_icon);
        closeButton = findViewById(R.id.component_detail_close);
        // The icon container is hidden unconditionally, whatever the header flag says.
        typeIconLayout.setVisibility(View.GONE);

        String title = getIntent().getStringExtra("componentTitle");
        // A missing extra reads as 0 and shows the header; any non-zero value, such as 1, hides
        // both the icon and the title.
        int isHeaderHidden = getIntent().getIntExtra("componentTitleIsHidden",0);
        componentTypeIcon.setVisibility(isHeaderHidden == 0 ? View.VISIBLE : View.GONE);
        titleView.setVisibility(isHeaderHidden == 0 ? View.VISIBLE : View.GONE);
        // An empty or missing title falls back to the subclass default.
        titleView.setText(TextUtils.isEmpty(title) ? getDefaultTitle() : title);
        closeButton.setOnClickListener(this);

        // The subclass supplies the content layout
        ViewStub viewStub = findViewById(R.id.component_detail_contentPanel);
        // getContentLayoutId must return a layout resource, since inflate replaces the stub with
        // that layout.
        viewStub.setLayoutResource(getContentLayoutId());
        viewStub.inflate();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both launch methods set the slide-from-right animation straight after starting, so
     * navigation through either one looks the same.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
