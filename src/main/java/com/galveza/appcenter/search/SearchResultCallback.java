/*
 * Handles the app search response for one keyword. It drops the result if the input has changed
 * since the request, and otherwise fills the activity's searchGroups. It then points the result
 * adapter at those groups, using the current text as the highlight key, expands every group, and
 * switches between the result list and the empty view.
 */
package com.galveza.appcenter.search;

import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.appcenter.AppCenterSearchActivity;
import com.galveza.appcenter.models.AppCenterAppItemEntity;

import java.util.List;

public class SearchResultCallback extends AyResponseCallback {

    public final AppCenterSearchActivity activity;
    public final String keyword;

    public SearchResultCallback(AppCenterSearchActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object resultObj) {
        List<AppCenterAppItemEntity> data = (List<AppCenterAppItemEntity>) resultObj;
        // The searching indicator is hidden before the staleness check, so it also goes away for a
        // dropped response.
        activity.bottomTipsImage.hideSearching();

        // 如果搜索的key与输入框中当前的文字一致，才显示结果
        if (!keyword.equals(activity.bottomTipsImage.editText.getText().toString())) {
            return;
        }

        if (data == null || data.size() == 0) {
            activity.resultListView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        //移除名为仪表盘的最后一项
        int i = -1;
        // The loop keeps overwriting i, so only the last entry with that name is removed, and it
        // is removed from the response list itself.
        for (int j = 0; j < data.size(); j++) {
            if ("仪表盘".equals(data.get(j).getName())) {
                i = j;
            }
        }
        if (i > -1)data.remove(i);
        if (!activity.searchGroups.isEmpty()) {
            activity.searchGroups.clear();
        }
        activity.searchGroups.addAll(data);
        // Checked again because removing that entry can leave nothing to show.
        if (activity.searchGroups.isEmpty()) {
            activity.resultListView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            activity.resultListView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);
        }
        String text = activity.bottomTipsImage.editText.getText().toString();
        activity.resultAdapter.key = text == null ? "" : text;
        // The adapter and the activity share the same searchGroups list object.
        activity.resultAdapter.groups = activity.searchGroups;
        activity.resultAdapter.notifyDataSetChanged();
        // Every group is expanded so all children show without tapping.
        for (int groupPosition = 0; groupPosition < activity.resultAdapter.getGroupCount(); groupPosition++) {
            activity.resultListView.expandGroup(groupPosition);
        }

    }

    @Override
    public void onFail(ApiException error) {
        super.onFail(error);
        ToastUtil.getInstance().showToast(error.message, ToastUtil.TOAST_TYPE.ERROR);
        // Failure does not compare the keyword, so any failed request shows the empty view.
        activity.bottomTipsImage.hideSearching();
        activity.resultListView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }
}
