package com.galveza.qy_portal;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.altano.appresource.BaseActivity;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;

import android.widget.TextView;

/**
 * Base of the older component "more" screens (app start): the shared detail frame with the
 * component's type icon, title and close button, and the subclass layout inflated below. The
 * title is the "componentTitle" extra, or getActivityTitle when it is empty;
 * "componentTitleIsHidden" other than 0 hides icon and title.
 */
public abstract class BaseComponentDetailActivity extends BaseActivity implements View.OnClickListener {

    public DynamicIconTextView componentTypeIcon;
    public TextView titleView;
    public IconTextView closeButton;

    protected abstract int getLayoutId();

    protected abstract String getActivityTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_portal_base_component_detail_ayout);
        findViewById(R.id.component_type_icon_layout).setVisibility(View.GONE);
        titleView = findViewById(R.id.component_detail_title);
        componentTypeIcon = findViewById(R.id.component_type_icon);
        closeButton = findViewById(R.id.component_detail_close);
        closeButton.setOnClickListener(this);

        String title = getIntent().getStringExtra("componentTitle");
        int hidden = getIntent().getIntExtra("componentTitleIsHidden", 0);
        componentTypeIcon.setVisibility(hidden == 0 ? View.VISIBLE : View.GONE);
        titleView.setVisibility(hidden == 0 ? View.VISIBLE : View.GONE);
        titleView.setText(TextUtils.isEmpty(title) ? getActivityTitle() : title);

        ViewStub viewStub = findViewById(R.id.component_detail_contentPanel);
        viewStub.setLayoutResource(getLayoutId());
        viewStub.inflate();
    }

    /**
     * Shows the component's type icon (an icon-font name) on a round background of the given
     * colour, e.g. ("快捷入口2", "#3ec9cc").
     */
    public void setTitleBar(String iconName, String color) {
        componentTypeIcon.setBackgroundResource(R.drawable.qy_portal_base_component_view_icon_bg);
        GradientDrawable drawable = (GradientDrawable) componentTypeIcon.getBackground().mutate();
        drawable.setColor(Color.parseColor(color));
        componentTypeIcon.setBackground(drawable);
        componentTypeIcon.setIcon(iconName, 16f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.component_detail_close) {
            finish();
            overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
        }
    }
}
