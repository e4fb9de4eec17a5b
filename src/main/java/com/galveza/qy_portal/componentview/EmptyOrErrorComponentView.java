/*
 * Shows a placeholder component that displays either an empty message or an error panel with a
 * retry control, depending on the loaded data's type. updateData starts loading with this view as
 * listener, and the result comes back through onSuccess2 into bindComponent, while a failure sets
 * state 3. Taps on the retry control are handed to a listener set by the owner, and this view does
 * no reload of its own.
 */
package com.galveza.qy_portal.componentview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.EmptyOrErrorComponentData;

public class EmptyOrErrorComponentView extends BaseComponentView<EmptyOrErrorComponentData> {
    public LinearLayout emptyLayout;
    public TextView emptyTextView;
    public LinearLayout errorLayout;

    public TryAgainListener tryAgainListener;

    public EmptyOrErrorComponentView(Context context) {
        super(context);
    }

    public EmptyOrErrorComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyOrErrorComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_portal_empty_view;
    }

    /**
     * Finds the two panels and the empty-message text, and wires the retry control to forward its
     * taps.
     */
    @Override
    public void setupViews() {
        emptyLayout = findViewById(R.id.linear_nothing);
        emptyTextView = findViewById(R.id.linear_nothing_tv);
        errorLayout = findViewById(R.id.linear_error);
        TextView tryAgainTv = findViewById(R.id.tryAgain);
        tryAgainTv.setOnClickListener(this::onTryAgainClick);
    }

    /**
     * When no listener has been registered, the retry tap is ignored.
     */
    private void onTryAgainClick(View view) {
        if(tryAgainListener != null) {
            tryAgainListener.tryAgain();
        }
    }

    /**
     * Types other than "empty" and "error" leave both panels as they were. An empty title falls
     * back to the default empty-message string resource.
     */
    @Override
    public void bindComponent(EmptyOrErrorComponentData data) {
        setViewState(2);
        data.setOnComponentDataLoadListener(this);
        if ("empty".equals(data.getType())) {
            emptyLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            emptyTextView.setText(TextUtils.isEmpty(data.getTitle())? AppResourceUtils.getResourceString(getContext(), R.string.qy_portal_empty_string) : data.getTitle());
        } else if ("error".equals(data.getType())){
            emptyLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets state 1 first; only EmptyOrErrorComponentData loads, with this view as listener, and
     * any other type goes straight to state 3.
     */
    @Override
    public void updateData(ComponentData componentData) {
        componentData.setState(1);
        setViewState(componentData.getState());
        if (componentData instanceof EmptyOrErrorComponentData) {
            componentData.setOnComponentDataLoadListener(this);
            ((EmptyOrErrorComponentData)componentData).loadData();
        } else {
            componentData.setState(3);
            setViewState(componentData.getState());
        }
    }

    @Override
    public void onSuccess2(Object result) {
        bindComponent((EmptyOrErrorComponentData) result);
    }

    @Override
    public void onFail2(ApiException e) {
        setViewState(3);
    }

    /**
     * Replaces any earlier listener; passing null turns the retry tap off.
     */
    public void setOnTryAgainListener(TryAgainListener listener) {
        this.tryAgainListener = listener;
    }

    /**
     * Callback fired on each retry tap; whoever sets it decides what to reload.
     */
    public interface TryAgainListener {
        void tryAgain();
    }

}
