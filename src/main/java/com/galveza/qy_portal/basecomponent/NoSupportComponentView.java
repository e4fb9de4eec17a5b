/*
 * Fills the component frame with the no-support layout and does nothing else: setup, binding, data
 * updates and both load callbacks are empty. It extends the raw BaseComponentView, so
 * bindComponent accepts any ComponentData.
 */
package com.galveza.qy_portal.basecomponent;

import android.content.Context;
import android.util.AttributeSet;

import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.component.ComponentData;

public class NoSupportComponentView extends BaseComponentView {


    public NoSupportComponentView(Context context) {
        super(context);
    }


    public NoSupportComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSupportComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_layout_no_support_component;
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void bindComponent(ComponentData component) {

    }

    @Override
    public void updateData(ComponentData data) {

    }


    @Override
    public void onSuccess2(Object data) {

    }

    @Override
    public void onFail2(ApiException exception) {

    }
}
