// Stand-in for the app's FlycoTabLayout fork (com.flyco.tablayout.DynamicIconTabLayout), which no
// registry serves: a row of tabs whose icons are icon-font glyphs named by the entity, drawn with
// the app's DynamicIconTextView in the tab's text colour (see AbsTabLayout for the rest).
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.flyco.tablayout.listener.DynamicIconTabEntity;
import com.galveza.fontlib.DynamicIconTextView;

public class DynamicIconTabLayout extends AbsTabLayout<DynamicIconTabEntity> {

    public DynamicIconTabLayout(Context context) {
        this(context, null);
    }

    public DynamicIconTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createIcon(DynamicIconTabEntity entity) {
        DynamicIconTextView icon = new DynamicIconTextView(getContext());
        icon.setGravity(Gravity.CENTER);
        return icon;
    }

    @Override
    protected void updateIcon(View icon, DynamicIconTabEntity entity, boolean selected) {
        ((DynamicIconTextView) icon).setIconWithColor(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(),
                entity.getTabIconSize(), selected ? textSelectColor : textUnselectColor);
    }

    @Override
    protected String titleOf(DynamicIconTabEntity entity) {
        return entity.getTabTitle();
    }
}
