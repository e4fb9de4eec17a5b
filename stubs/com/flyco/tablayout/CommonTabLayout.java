// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), which no registry serves: a
// row of tabs with drawable icons (see AbsTabLayout for the layout and selection).
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.listener.CustomTabEntity;

public class CommonTabLayout extends AbsTabLayout<CustomTabEntity> {

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createIcon(CustomTabEntity entity) {
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return icon;
    }

    @Override
    protected void updateIcon(View icon, CustomTabEntity entity, boolean selected) {
        int res = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
        if (res == 0) {
            icon.setVisibility(GONE);
        } else {
            icon.setVisibility(iconVisible ? VISIBLE : GONE);
            ((ImageView) icon).setImageResource(res);
        }
    }

    @Override
    protected String titleOf(CustomTabEntity entity) {
        return entity.getTabTitle();
    }
}
