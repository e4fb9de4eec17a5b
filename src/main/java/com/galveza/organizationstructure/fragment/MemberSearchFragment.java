/*
 * Searches for members within one department node and lets the user select them. Each edit of the
 * search box stores the trimmed keyword and sends a first-page request carrying the node id and
 * the model's range black and white lists. Scrolling to the end asks for the next page. A reply is
 * dropped if the box has been cleared since, or if its timestamp is not newer than the latest one
 * accepted, so an older search cannot overwrite a newer one. Clicks change the shared white and
 * black lists in globalModel and post RefreshOrgEvent(2). The cancel button closes the keyboard
 * and posts CloseFragmentEvent.
 */
package com.galveza.organizationstructure.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.DrawableRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.adapter.ColleagueListAdapter;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.CloseFragmentEvent;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.utils.ColleagueSelectUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 某部门范围内的搜索

public class MemberSearchFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    public AYSwipeRecyclerView recyclerView;
    public final List<OrgColleaguesEntity> entities = new ArrayList<>();
    public ColleagueListAdapter adapter;
    public SearchSuperView searchView;

    /**
     * Raw references to the model's selection lists, captured in onViewCreated, so toggles made
     * here change the same lists that other fragments read.
     */
    public List whiteList;
    public List blackList;

    public int nodeId;
    /**
     * Next page to request for the current keyword; an accepted fresh reply resets it to 1, and
     * every accepted reply increments it.
     */
    public int page = 1;
    /**
     * Set from afterTextChanged; while it is true, any reply that is still arriving is ignored, so
     * a cleared box keeps an empty list.
     */
    public boolean keywordEmpty = true;
    public String keyword = "";
    /**
     * Newest server timestamp accepted so far; it starts at 0, so the first reply carrying a
     * positive stamp is taken.
     */
    public long latestTimeStamp = 0;

    public OrgGlobalModel globalModel;

    public MemberSearchFragment() {
        this(null, null);
    }

    public MemberSearchFragment(OrgGlobalModel model, Bundle bundle) {
        this.globalModel = model;
        // Without a bundle nodeId is 1; with a bundle, a missing "currentId" gives the Bundle
        // default of 0.
        this.nodeId = bundle != null ? bundle.getInt("currentId") : 1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored by the fragment manager has no model of its own: it takes the activity's.
        if (globalModel == null) {
            globalModel = ((OrgActivity) requireActivity()).globalModel;
        }

        setContentView(LayoutIds.fragmentMemberSearch);
        // onViewCreated 一定在 onCreate 后执行
        whiteList = globalModel.getWhiteList();
        blackList = globalModel.getBlackList();
        this.init();
        this.register();
        // EventBus throws when the same subscriber registers twice, and only onDestroyView
        // unregisters, so the check keeps a second onViewCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public final void init() {
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.searchRecyclerView);
        searchView = (SearchSuperView) findViewById(ViewIds.searchView);

        recyclerView.setEmptyType(DrawableRes.searchEmpty, AppResourceUtils.getResourceString(StringIds.searchEmpty));
        // Only load-more at the end is enabled; loadFirst is empty because each search is started
        // by the text watcher, not by a pull.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        recyclerView.setOnRefreshLoadLister(this);

        // 显示软键盘
        searchView.editText.requestFocus();
        showSoftKeyboard();

        adapter = new ColleagueListAdapter(entities, getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadFirst() {

    }

    @Override
    public void loadNext() {
        loadMembers(false);
    }

    // callbacks

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrgEvent event) {
        // Code 2 comes from this fragment's own clicks and is skipped. For other sources it only
        // redraws and does not recompute states from the lists, as GroupMemberFragment does.
        if (event.getFromCode() != 2)
            adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void register(){
        searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            // Every change that leaves non-blank text starts a new first-page request, with no
            // delay between keystrokes; when replies carry a timestamp, the check in loadMembers
            // keeps late replies for older keywords out of the list.
            public void afterTextChanged(Editable s) {
                String text = getSearchView().editText.getText().toString().trim();
                if (text.length() > 0) {
                    setKeywordEmpty(false);
                    setKeyword(text);
                    // 请求用户
                    loadMembers(true);
                } else {
                    // Clearing the box empties the results at once and sets keywordEmpty, so
                    // replies still in flight are thrown away.
                    if (s.toString().trim().length() == 0) {
                        setKeywordEmpty(true);
                        // 清空结果
                        getEntities().clear();
                        getRecyclerView().onFinishRequest(false, false);
                    }
                }
            }
        });

        searchView.cancel.setOnClickListener(this::onCancelClick);
        recyclerView.setOnItemClickListener(this::onItemClick);
    }

    private void onCancelClick(View view) {
        closeSoftKeyboard();
        EventBus.getDefault().post(new CloseFragmentEvent());
    }

    /**
     * Follows the same selection rules as the group list: single choice replaces the white list
     * with this entity; otherwise states 1 and 0 toggle through the shared lists. The keyboard is
     * closed first.
     */
    private void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        closeSoftKeyboard();
        OrgColleaguesEntity entity = entities.get(position);
        if (globalModel.isRadio()) {
            for (OrgColleaguesEntity item: entities) {
                item.setSelectState(0);
            }
            entity.setSelectState(1);
            this.whiteList.clear();
            this.whiteList.add(entity);
        } else if (entity.getSelectState() == 1) {
            ColleagueSelectUtils.toggleDeselect(entity, whiteList, blackList);
        } else if (entity.getSelectState() == 0) {
            ColleagueSelectUtils.toggleSelect(entity, whiteList, blackList);
        }
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new RefreshOrgEvent(2));
    }

    /**
     * With fresh set, page 1 is sent without touching the page field; the field is reset only once
     * that reply is accepted, so an ignored reply leaves paging as it was.
     */
    public final void loadMembers(boolean fresh) {
        searchView.showSearching();
        JSONObject params = new JSONObject();
        params.put("text", keyword);
        params.put("type","member");
        params.put("nodeId",nodeId);
        params.put("page", fresh ? 1 : page);
        params.put("limit", 20);
        // 黑白列表
        params.put("blacklist", ColleagueSelectUtils.toJsonArray(this.globalModel.getRangeBlackList()));
        params.put("whitelist", ColleagueSelectUtils.toJsonArray(this.globalModel.getRangeWhiteList()));
        params.put("isNeedAssign", globalModel.isNeedAssign() ? 1 : 0);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());

        Rx.req(RetrofitManager.create(OrgPopupApi.class)
                        .scanPopup(globalModel.getEntId(), requestBody))
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        getSearchView().hideSearching();
                        ToastUtil.getInstance().showShortToast(e.message);
                        getRecyclerView().onFinishRequest(true, false);
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            if (MemberSearchFragment.this.isKeywordEmpty()) {
                                return;
                            }
                            JSONObject json = JSON.parseObject(s);
                            int status = json.getIntValue("code");
                            int code = json.getIntValue("status");
                            // A reply counts as success only when the code field is 1000000 and
                            // status is 200; anything else shows the server's msg as a toast and
                            // ends the request as failed.
                            if (status == 1000000 && code == 200) {
                                JSONObject result = json.getJSONObject("result");
                                long current = 0;
                                // Replies without timeStemp skip the ordering check. With latest
                                // at 500, a late reply stamped 480 is dropped before it touches
                                // the list, while one stamped 520 is kept and becomes the new
                                // latest.
                                if (result.containsKey("timeStemp")) {
                                    String timeStemp = result.getString("timeStemp");
                                    current = Long.parseLong(timeStemp);
                                    if (current <= getLatestTimeStamp()) {
                                        return;
                                    } else {
                                        setLatestTimeStamp(current);
                                    }
                                }
                                // A fresh search clears the old results only now, once its reply
                                // is accepted, and resets page so that the more-pages check below
                                // uses page 1.
                                if (fresh) {
                                    getEntities().clear();
                                    setPage(1);
                                }
                                getSearchView().hideSearching();
                                // 处理结果
                                try {
                                    // A failure while building entities is only logged; the count
                                    // check and the paging below still run.
                                    getEntities().addAll(
                                            ColleagueSelectUtils.buildColleagueList(getGlobalModel().getEntId(),
                                                    getWhiteList(), getBlackList(), result.getJSONObject("list")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // More pages remain while count exceeds page times the limit of
                                // 20. For count 45: page 1 gives 45 > 20, page 2 gives 45 > 40,
                                // and page 3 gives 45 > 60, which is false. Page is incremented
                                // after each check.
                                int count = result.getIntValue("count");
                                getRecyclerView().onFinishRequest(false, count > (getPage() * 20));
                                getAndIncrementPage();
                            } else {
                                getSearchView().hideSearching();
                                ToastUtil.getInstance().showShortToast(json.getString("msg"));
                                getRecyclerView().onFinishRequest(true, false);
                            }
                        } catch (Exception e) {
                            getSearchView().hideSearching();
                            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(StringIds.requestFailed));
                            getRecyclerView().onFinishRequest(true, false);
                        }
                    }
                });
    }

// region getter and setter

    private boolean isKeywordEmpty() {
        return keywordEmpty;
    }

    private boolean setKeywordEmpty(boolean keywordEmpty) {
        this.keywordEmpty = keywordEmpty;
        return keywordEmpty;
    }

    private String setKeyword(String keyword) {
        this.keyword = keyword;
        return keyword;
    }

    private List<OrgColleaguesEntity> getEntities() {
        return entities;
    }

    private AYSwipeRecyclerView getRecyclerView() {
        return recyclerView;
    }

    private int getPage() {
        return page;
    }

    private int setPage(int page) {
        this.page = page;
        return page;
    }

    /**
     * Post-increment: returns the page that was just used and leaves the field one higher for
     * loadNext.
     */
    private int getAndIncrementPage() {
        return page ++;
    }

    private SearchSuperView getSearchView() {
        return searchView;
    }

    private long getLatestTimeStamp() {
        return latestTimeStamp;
    }

    private long setLatestTimeStamp(long latestTimeStamp) {
        this.latestTimeStamp = latestTimeStamp;
        return latestTimeStamp;
    }

    private OrgGlobalModel getGlobalModel() {
        return globalModel;
    }

    private List getWhiteList() {
        return whiteList;
    }

    private List getBlackList() {
        return blackList;
    }

// endregion

}
