/*
 * Shows the notice filters for the user's organization as a row of tags, lets the user pick one,
 * and has an edit mode where filters can be deleted or passed to the listener for editing.
 * loadFilters fills filterTags from the server and puts a built-in "all" entry at index 0 after a
 * non-null response or a failure. refreshTags then rebuilds every tag from that list. The chosen
 * id lives in selectedFilterId and is stored in AppConfig under the user id plus
 * "notice_filter_id", so it outlasts this view. Selection and edit requests go out through
 * FilterTagListener.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.NoticeApi;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.models.ServiceNoticeFilterTag;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.OnTagDeleteListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class NoticeFilterSelectView extends LinearLayout implements View.OnClickListener {

    private TagView tagView;
    private TextView addFilterView;
    private TextView editFilterView;
    /**
     * Backing list for the tags. refreshTags adds tags in this order, so a tag's position is also
     * its index here, and the click and delete listeners rely on that.
     */
    private List<ServiceNoticeFilterTag> filterTags;
    /**
     * When true, every tag turns grey and each entry except "all" shows a delete mark. Clicks go
     * to onFilterEdit and the add button is hidden.
     */
    private boolean editMode = false;
    /**
     * Id of the chosen filter, "all" when none is stored. refreshTags compares it with each filter
     * id to colour the selected tag.
     */
    String selectedFilterId;
    private FilterTagListener tagListener;
    String currentUserId;

    public interface FilterTagListener {
        void onFilterSelected(ServiceNoticeFilterTag filter);

        void onFilterEdit(ServiceNoticeFilterTag filter);
    }

    public NoticeFilterSelectView(Context context) {
        super(context);
        initView();
    }

    public NoticeFilterSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public NoticeFilterSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public void setTagListener(FilterTagListener listener) {
        this.tagListener = listener;
    }

    /**
     * Leaves edit mode from outside, restoring the "编辑" label and the add button that onClick
     * hides while editing.
     */
    public void resetEditMode() {
        editMode = false;
        editFilterView.setText("编辑");
        addFilterView.setVisibility(View.VISIBLE);
        refreshTags();
    }

    private void initView() {
        // Read first because every stored selection key is prefixed with this user id.
        currentUserId = (String) AppConfig.get("CacheKey_USER_ID");
        LayoutInflater.from(getContext()).inflate(R.layout.qy_chat_view_notice_filter_select, this);
        tagView = findViewById(R.id.filter_tag);
        addFilterView = findViewById(R.id.add_filter);
        editFilterView = findViewById(R.id.edit_filter);
        filterTags = new ArrayList<>();
        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                if (editMode) {
                    // The "all" entry cannot be edited, so clicks on it are ignored in edit mode.
                    if (tagListener != null && !filterTags.get(position).getId().equals("all")) {
                        tagListener.onFilterEdit(filterTags.get(position));
                    }
                } else {
                    selectedFilterId = filterTags.get(position).getId();
                    // The id is stored and the tags recoloured before the listener runs, so the
                    // highlight and the stored id already agree when it is called.
                    AppConfig.put(currentUserId + "notice_filter_id", selectedFilterId);
                    refreshTags();
                    if (tagListener != null) {
                        tagListener.onFilterSelected(filterTags.get(position));
                    }
                }
            }
        });


        tagView.setOnTagDeleteListener(new OnTagDeleteListener() {
            @Override
            public void onTagDeleted(final int position, Tag tag) {
                final AlertDialog dialog = new AlertDialog(getContext());
                dialog.setMessage("删除筛选");
                dialog.setMessageExtra("确定删除此筛选？");
                dialog.setPositiveButton("删除", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The tag leaves the view at once, but filterTags keeps the entry until
                        // the server confirms. position still indexes filterTags correctly because
                        // that list is untouched here.
                        tagView.remove(position);
                        deleteFilter(filterTags.get(position));
                    }
                });

                dialog.setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        addFilterView.setOnClickListener(this);
        editFilterView.setOnClickListener(this);

        // Restores this user's last choice. An empty value falls back to "all".
        selectedFilterId = (String) AppConfig.get(currentUserId + "notice_filter_id");
        if (TextUtils.isEmpty(selectedFilterId)) {
            selectedFilterId = "all";
        }
        // Posted so it runs after layout, when getHeight returns the measured height. The view
        // starts shifted up by its own height and fully transparent.
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(-getHeight());
                setAlpha(0);
                // Example: with a stored id of "all" the load is not forced, so the listener gets
                // the "all" entry at once with no progress shown. With any other id the load is
                // forced, progress shows, and the listener waits for the server's answer.
                loadFilters(null, !"all".equals(selectedFilterId));
            }
        });
    }

    private void refreshTags() {
        tagView.removeAllTags();
        for (ServiceNoticeFilterTag ft : filterTags) {
            Tag tag = new Tag(ft.getFilterName());
            // Only the selected tag outside edit mode uses the primary colour; in edit mode every
            // tag is grey. The border follows the text colour.
            tag.tagTextColor = editMode || !selectedFilterId.equals(ft.getId()) ? getResources().getColor(R.color.color_aaaaaa) : getResources().getColor(R.color.colorPrimary);
            tag.layoutBorderColor = tag.tagTextColor;
            tag.layoutBorderSize = 1.5f;
            tag.radius = 3;
            tag.tagTextSize = 14;
            tag.deleteIndicatorColor = getResources().getColor(R.color.color_aaaaaa);
            tag.deleteIndicatorSize = 14;
            tag.isDeletable = editMode && !ft.getId().equals("all");
            tag.layoutColor = getResources().getColor(R.color.white);
            tagView.setLineMargin(15);//标签之间的上下间距
            tagView.setTagMargin(15);//每个标签之间（左、右）的间距
            tagView.setTextPaddingLeft(15);
            tagView.setTextPaddingRight(15);
            tagView.addTag(tag);
        }
    }

    /**
     * Forces a server round trip and keeps the current selection, notifying the listener once the
     * list is back.
     */
    public void reloadFilters() {
        loadFilters(null, true);
    }

    /**
     * A non-empty newSelectedFilter replaces and persists the selection before fetching. Without a
     * forced sync, an "all" entry is inserted and reported at once so the screen has a filter
     * while the request runs. With one, progress is shown and only the callback notifies.
     * getContext() must be a BaseActivity, or the cast throws ClassCastException.
     */
    public void loadFilters(String newSelectedFilter, final boolean isForceSyncServer) {
        if (!TextUtils.isEmpty(newSelectedFilter)) {
            selectedFilterId = newSelectedFilter;
            AppConfig.put(currentUserId + "notice_filter_id", selectedFilterId);
        }
        if (!isForceSyncServer) {
            filterTags.add(0, ServiceNoticeFilterTag.createAllTag());
            if (tagListener != null) {
                tagListener.onFilterSelected(filterTags.get(0));
            }
        } else {
            ((BaseActivity) getContext()).showProgress();
        }
        ChatMessageActions.fetchNoticeFilters((String) AppConfig.get("CacheKey_USER_ENT_ID"), "serviceRemind", new AyResponseCallback<JSONArray>() {

            @Override
            public void onSuccess(JSONArray bean) {
                super.onSuccess(bean);
                // The list is rebuilt from scratch, which drops the "all" entry added before the
                // request. A null response leaves the list empty.
                filterTags.clear();
                if (bean != null) {
                    ServiceNoticeFilterTag selected = null;
                    for (int i = 0; i < bean.size(); i++) {
                        ServiceNoticeFilterTag filterTag = JSON.parseObject(bean.getString(i), ServiceNoticeFilterTag.class);
                        filterTags.add(filterTag);
                        // The "all" entry is added only after this loop, so matching runs over
                        // server filters only.
                        if (filterTag.getId().equals(selectedFilterId)) {
                            selected = filterTag;
                        }
                    }
                    filterTags.add(0, ServiceNoticeFilterTag.createAllTag());
                    // Example: if the stored id belongs to a filter the server no longer returns,
                    // nothing matches, so the selection falls back to "all" at index 0.
                    if (selected == null) {
                        selected = filterTags.get(0);
                        selectedFilterId = selected.getId();
                    }
                    // Only forced loads notify here, because an unforced load already reported
                    // "all" before the request.
                    if (tagListener != null && isForceSyncServer) {
                        tagListener.onFilterSelected(selected);
                    }
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure only the "all" entry remains, and it becomes the selection.
                filterTags.clear();
                filterTags.add(0, ServiceNoticeFilterTag.createAllTag());
                ServiceNoticeFilterTag selected = filterTags.get(0);
                selectedFilterId = selected.getId();
                if (tagListener != null && isForceSyncServer) {
                    tagListener.onFilterSelected(selected);
                }

            }

            @Override
            public void onComplete() {
                super.onComplete();
                ((BaseActivity) getContext()).hideProgress();
                // Rebuilds the tags from whatever list the success or failure branch left.
                refreshTags();
            }
        });
    }


    /**
     * Asks the server to delete the filter. When the JSON body reports both status and code 200,
     * the filter is dropped from filterTags. If it was the selected one, the selection moves to
     * index 0, the "all" entry, and the listener is told. It needs a BaseActivity context for the
     * progress calls.
     */
    public void deleteFilter(final ServiceNoticeFilterTag tag) {
        ((BaseActivity) getContext()).showProgress();
        Rx.req(RetrofitManager.create(NoticeApi.class).deleteNoticeFilter((String) AppConfig.get("CacheKey_USER_ENT_ID"), tag.getId())).subscribe(new
                AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject resultData = JSON.parseObject(result);
                        int status = resultData.getIntValue("status");
                        int code = resultData.getIntValue("code");
                        if (status == 200 && code == 200) {
                            if (tag.getId().equals(selectedFilterId)) {
                                selectedFilterId = filterTags.get(0).getId();
                                if (tagListener != null) {
                                    tagListener.onFilterSelected(filterTags.get(0));
                                }
                            }
                            // Removes by object rather than position, so index shifts do not
                            // matter.
                            filterTags.remove(tag);
                            MessageTips.getInstance().show("已删除");
                        } else {
                            MessageTips.getInstance().show("删除失败");
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ((BaseActivity) getContext()).hideProgress();
                        // Rebuilding from filterTags puts a tag back in view if it was removed
                        // from tagView but its entry is still in the list.
                        refreshTags();
                    }
                });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_filter) {
            // Eleven entries means the "all" entry plus ten custom filters, which is the limit the
            // message states.
            if (filterTags.size() == 11) {
                MessageTips.getInstance().show("最多只可新建10个自定义筛选项");
            } else {
                if (tagListener != null) {
                    // A null filter asks the listener to create a new one rather than edit an
                    // existing one.
                    tagListener.onFilterEdit(null);
                }
            }
        } else if (v.getId() == R.id.edit_filter) {
            // Toggling rebuilds the tags so that colours and delete marks match the new mode.
            editMode = !editMode;
            editFilterView.setText(editMode ? "取消" : "编辑");
            addFilterView.setVisibility(editMode ? View.GONE : View.VISIBLE);
            refreshTags();
        }
    }
}
