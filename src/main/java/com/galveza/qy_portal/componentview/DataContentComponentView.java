/*
 * Displays one data-content item, with its title, last-modified time and content, and opens the
 * item's detail page on tap. updateData sets state 1, registers this view and calls
 * DataContentComponentData.loadData. Success reaches bindComponent through onSuccess2, and failure
 * sets view state 3 through onFail2. bindComponent chooses between the full item layout, when the
 * item has an app_key, and a centred placeholder text otherwise. The tap handler reads
 * componentData saved by bindComponent, so taps do nothing before the first bind.
 */
package com.galveza.qy_portal.componentview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.altano.appresource.view.AYTextView;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.componentdata.DataContentComponentData;

@Deprecated
public class DataContentComponentView extends BaseComponentView<DataContentComponentData> {


    private TextView titleTextView;
    private TextView timeTextView;
    private AYTextView contentTextView;
    /**
     * Only bindComponent sets this, so it keeps the last bound data while a reload is running.
     */
    private DataContentComponentData componentData;

    public DataContentComponentView(Context context) {
        super(context);
    }

    public DataContentComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DataContentComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.portal_component_data_content;
    }

    @Override
    public void setupViews() {
        setIconWithColor2("数据内容2", 0xfffe8456);
        titleTextView = (TextView) findViewById(R.id.data_content_title);
        timeTextView = (TextView) findViewById(R.id.data_content_time);
        contentTextView = (AYTextView) findViewById(R.id.data_content_text);
        findViewById(R.id.data_content_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation needs an item with a non-empty app_key. A key with fewer than four "_"
                // separated segments is ignored.
                if (componentData != null && componentData.getData() != null && !TextUtils.isEmpty(componentData.getData().getApp_key())) {

                    // Splitting the key is repeated for each segment read, so every read sees the
                    // same array.
                    if (componentData.getData().getApp_key().split("_").length <= 3) {
                        return;
                    }
                    // app_key 以 "_" 分隔，第 2 段为应用 id，第 4 段为实例 id
                    String appId = componentData.getData().getApp_key().split("_")[1];
                    String instance_id = componentData.getData().getApp_key().split("_")[3];
                    // For example, a key "a_b_c_d" gives appId "b" and instance id "d". Any
                    // segments after the fourth are ignored.
                    InfoParam param = new InfoParam(appId);
                    param.setAction(2);
                    param.setInstanceId(instance_id);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
                }
            }
        });
    }

    @Override
    public void bindComponent(DataContentComponentData componentData) {
        setViewState(2);
        componentData.setOnComponentDataLoadListener(this);
        if (componentData != null) {
            this.componentData = componentData;
            // An item without an app_key shows the placeholder even if it has title or content,
            // which matches the tap rule that ignores such items.
            if (componentData.getData() != null && !TextUtils.isEmpty(componentData.getData().getApp_key())) {
                titleTextView.setVisibility(VISIBLE);
                timeTextView.setVisibility(VISIBLE);
                titleTextView.setText(componentData.getData().getTitleValue());
                timeTextView.setText(componentData.getData().getLast_modified());
                // Both branches set size, colour and gravity explicitly because the same TextView
                // switches between the two looks. If only one branch set them, the other branch's
                // style would stay behind.
                contentTextView.setTextSize(13);
                contentTextView.setTextColor(Color.parseColor("#666666"));
                contentTextView.setGravity(Gravity.LEFT);
                contentTextView.setmText(componentData.getData().getContentValue());
            } else {
                // Hiding title and time leaves only the centred placeholder text.
                titleTextView.setVisibility(GONE);
                timeTextView.setVisibility(GONE);
                contentTextView.setTextSize(18);
                contentTextView.setTextColor(0xffb5c5d4);
                contentTextView.setGravity(Gravity.CENTER);
                contentTextView.setmText("暂无新内容");
            }
        }

    }


    @Override
    public void updateData(ComponentData data) {
        // Unlike the chart view, the old item is not cleared here, so it stays visible and
        // tappable until the new result binds.
        data.setState(1);
        setViewState(data.getState());
        if (data instanceof DataContentComponentData) {
            data.setOnComponentDataLoadListener(this);
            ((DataContentComponentData) data).loadData();
        } else {
            // Data of any other type makes no request and moves straight to state 3.
            data.setState(3);
            setViewState(data.getState());
        }
    }

    @Override
    public void onSuccess2(Object o) {
        // The cast relies on this listener only being registered on DataContentComponentData.
        bindComponent((DataContentComponentData) o);
    }

    @Override
    public void onFail2(ApiException apiException) {
        // Only the view state changes, and the last bound item stays in componentData.
        setViewState(3);
    }
}
