/*
 * Builds the page in code rather than from a layout: a padded vertical column holding the version
 * text, the description text and the picture, each only when present. The column sits in a scroll
 * view, shown under the title through BaseActivity's two-argument setContentView.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.base.utils.DensityUtil;
import com.altano.coreflow.info.model.InfoAppInstructionBean;
import com.bumptech.glide.Glide;

/**
 * The instructions of an app (extra "app_instruction"): its version, description and picture,
 * under its title.
 */
public class InfoAppInstructionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InfoAppInstructionBean instruction = getIntent().getParcelableExtra("app_instruction");
        // Without the extra there is nothing to show, so the page closes before any view is built,
        // and return keeps onCreate from going on.
        if (instruction == null) {
            finish();
            return;
        }
        // 16 dp in pixels for this screen; half of it pads the description above and below, e.g.
        // 48 px at density 3 gives 24 px each side.
        int padding = DensityUtil.dip2px(this, 16f);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        if (!TextUtils.isEmpty(instruction.getVersion())) {
            TextView version = new TextView(this);
            version.setText(instruction.getVersion());
            content.addView(version);
        }
        if (!TextUtils.isEmpty(instruction.getDescription())) {
            TextView description = new TextView(this);
            description.setText(instruction.getDescription());
            description.setPadding(0, padding / 2, 0, padding / 2);
            content.addView(description);
        }
        // Glide loads the picture asynchronously into a view as wide as the column.
        // adjustViewBounds keeps its aspect ratio while the height wraps.
        if (!TextUtils.isEmpty(instruction.getImage())) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            content.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(instruction.getImage()).into(image);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        // A null title is shown as an empty one.
        setContentView(scrollView, instruction.getTitle() == null ? "" : instruction.getTitle());
    }
}
