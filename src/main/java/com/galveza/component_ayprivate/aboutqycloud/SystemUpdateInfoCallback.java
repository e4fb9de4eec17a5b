/*
 * Handles the reply to a system update info request for AboutQYSystemUpdatePromptActivity and
 * fills that activity's shared state: its offLineList, its offLineAdapter, the title and end-time
 * views and the updating layout. On failure it hides progress, shows the updating layout and
 * toasts the error message. On success it parses the JSON and takes one of three paths. An empty
 * result shows a toast. An update in progress shows the updating tip and its end time. Otherwise
 * the offline enterprises are copied into the activity list and then into the adapter's items.
 */
package com.galveza.component_ayprivate.aboutqycloud;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.IdRes;
import com.galveza.component_ayprivate.StringResourceIds;
import com.galveza.component_ayprivate.adapter.OffLineAdapter;
import com.galveza.component_ayprivate.bean.OffLineBean;

import java.util.List;

public class SystemUpdateInfoCallback extends AyResponseCallback<String> {
    public final AboutQYSystemUpdatePromptActivity activity;

    public SystemUpdateInfoCallback(AboutQYSystemUpdatePromptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        this.activity.hideProgress();
        this.activity.findViewById(IdRes.updatingLayout).setVisibility(View.VISIBLE);
        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        this.activity.hideProgress();
        try {
            // The activity list is cleared before parsing, so each early return below leaves it
            // empty instead of holding rows from an earlier reply.
            if (!this.activity.offLineList.isEmpty()) {
                this.activity.offLineList.clear();
            }
            JSONObject jsonObject = JSON.parseObject(s);
            String result = jsonObject.getString("result");
            // The result is read as text first, so a missing value or an empty array string ends
            // with a toast before getJSONObject is called on it.
            if (TextUtils.isEmpty(result) || result.equals("[]")) {
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(StringResourceIds.systemUpdateNoResult), ToastUtil.TOAST_TYPE.ERROR);
                return;
            }
            JSONObject resultObject = jsonObject.getJSONObject("result");
            List<OffLineBean> allData = JSON.parseArray(resultObject.getString("data"), OffLineBean.class);
            String isSysUpdating = resultObject.getString("isSysUpdating");
            // Any non-empty value other than exactly "false" counts as updating, for example
            // "true" or "1". A missing or empty field falls through to the offline list.
            if (!TextUtils.isEmpty(isSysUpdating) && !"false".equals(isSysUpdating)) {
                this.activity.findViewById(IdRes.updatingLayout).setVisibility(View.VISIBLE);
                this.activity.titleText.setGravity(Gravity.CENTER);
                this.activity.titleText.setTextSize(19);
                this.activity.titleText.setText(AppResourceUtils.getResourceString(StringResourceIds.systemUpdatingTip));
                String sysUpdateEndTime = resultObject.getString("sysUpdateEndTime");
                this.activity.endTimeText.setVisibility(View.VISIBLE);
                // The end time is appended after the prefix exactly as the server sent it, with no
                // formatting.
                this.activity.endTimeText.setText(AppResourceUtils.getResourceString(StringResourceIds.endTimePrefix) + sysUpdateEndTime);
                return;
            }
            this.activity.titleText.setText(StringResourceIds.offLineTitle);
            this.activity.findViewById(IdRes.updatingLayout).setVisibility(View.GONE);
            this.activity.offLineListView.setVisibility(View.VISIBLE);
            // A null or empty data array also clears the adapter items, so rows from a previous
            // reply do not stay on screen.
            if (allData != null && !allData.isEmpty()) {
                this.activity.offLineList.addAll(allData);
                OffLineAdapter adapter = this.activity.offLineAdapter;
                List<OffLineBean> offLineList = this.activity.offLineList;
                // The adapter keeps its own list, so the activity list is copied into it. Clearing
                // first keeps a repeated reply from doubling the rows.
                if (!adapter.items.isEmpty()) {
                    adapter.items.clear();
                }
                adapter.items.addAll(offLineList);
                adapter.notifyDataSetChanged();
            } else {
                this.activity.offLineAdapter.items.clear();
                this.activity.offLineAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.hideProgress();
            this.activity.findViewById(IdRes.updatingLayout).setVisibility(View.VISIBLE);
        }
    }
}
