/*
 * Lets the user search colleagues by keyword in a paged list, pick some, and hand the picks back
 * to the calling screen as result extras. onCreate reads the mode flags and the incoming white and
 * black lists. initViews sets up the result list and the strip of selected items, and
 * bindListeners ties typing to loadSearchResults, taps to selection changes, and submit or back to
 * setResult and finish. In quick-select mode picks go into a flat quickSelected list. Otherwise
 * whiteList and blackList, which can hold departments or colleagues, are edited, and entityCache
 * is used to walk a colleague's parent chain. The key maps are snapshots of those lists and must
 * be rebuilt before each lookup.
 */
package com.galveza.organizationstructure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.components_tabs_viewpager.indicator.ScrollIndicatorView;
import com.galveza.organizationstructure.adapter.ColleaguesTabAdapter;
import com.galveza.organizationstructure.adapter.OrgSearchAdapter;
import com.galveza.organizationstructure.data.api.ColleagueApi;
import com.galveza.organizationstructure.utils.ColleagueDataHelper;
import com.galveza.organizationstructure.utils.OrgDataCache;
import com.galveza.organizationstructure.utils.OrgSelectionHelper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the swipe list's load listener so that scrolling to the end calls loadNext, which
 * fetches the next page of results.
 */
public class OrgSearchActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private AYSwipeRecyclerView recyclerView;
    private SearchSuperView searchView;
    private ProgressBar progressBar;

    private ScrollIndicatorView scrollIndicator;
    private ColleaguesTabAdapter selectedTreeAdapter;
    private TextView submitButton;

    private OrgSearchAdapter searchAdapter;

    private Intent intent;
    private int totalCount;
    private boolean radioMode = false;
    /**
     * Included entries, mixing OrganizationStructureEntity departments (whose whole subtree
     * counts) and OrgColleaguesEntity people; returned under the "whiteList" extra.
     */
    private List whiteList = new ArrayList();
    /**
     * Exclusions that carve people or departments out of a whitelisted ancestor; returned under
     * the "blackList" extra.
     */
    private List blackList = new ArrayList();
    /**
     * Only forwarded to the search API to limit which part of the organisation is searched;
     * selection never changes either range list.
     */
    private List rangeWhiteList = new ArrayList();
    private List rangeBlackList = new ArrayList();
    private List<OrgColleaguesEntity> searchResults = new ArrayList<>();
    /**
     * Paging state: pageNum is 1-based and is reset to 1 whenever the keyword changes; loadNext
     * increments it and a failed load rolls it back.
     */
    private int pageSize = 20;
    private int pageNum = 1;
    private String keyword = "";
    private String entId = "";
    private String rootId;
    private String structureType;
    private boolean needAssign = false;
    /**
     * Organisation entities keyed by Long id, copied from OrgDataCache, so parent ids can be
     * resolved while walking up the tree.
     */
    private HashMap<Long, Object> entityCache = new HashMap<>();
    /**
     * Read from the "isSelect" extra; updateSelectStates treats 0 and 3 as "nothing selected
     * unless included", and 1 and 2 as "everything selected unless excluded".
     */
    private int selectMode;
    /**
     * Keyed by String department id, or by "colleagueId_parentId" for a colleague, so the same
     * person listed under two parents gives two distinct keys.
     */
    Map whiteKeyMap = new HashMap<>();
    /**
     * Colleague entries of whiteList keyed by plain colleague id, rebuilt by indexEntitiesById,
     * used to find a person's existing entry whatever its parent.
     */
    private Map whiteEntityMap;
    Map blackKeyMap = new HashMap<>();
    private Map blackEntityMap;
    private boolean quickSelectMode = false;
    /**
     * Flat list of picked colleagues for quick-select mode, deduplicated by id; parent chains play
     * no part here.
     */
    private List<OrgColleaguesEntity> quickSelected = new ArrayList<>();

    @Override
    protected void configStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.line2)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_agora_qy_ui_activity_org_search);

        intent = getIntent();

        needAssign = intent.getBooleanExtra("isNeedAssign", false);                 // 指派
        radioMode = intent.getBooleanExtra("isRadio", false);                       // 单选
        selectMode = intent.getIntExtra("isSelect", 0);
        // An empty or missing extra falls back to the enterprise id held in Cache; the root id
        // falls back to "-1" and the type to "department".
        entId = !TextUtils.isEmpty(intent.getStringExtra("entId")) ? intent.getStringExtra("entId") : (String) Cache.get("CacheKey_USER_ENT_ID");
        rootId = !TextUtils.isEmpty(intent.getStringExtra("id")) ? intent.getStringExtra("id") : "-1";
        structureType = !TextUtils.isEmpty(intent.getStringExtra("type")) ? intent.getStringExtra("type") : "department";
        quickSelectMode = intent.getBooleanExtra("is_quick_select_member",false);

        // Each copy is guarded because a missing extra returns null and addAll on null would
        // throw.
        if (intent.getParcelableArrayListExtra("whiteList") != null) {
            whiteList.addAll(intent.getParcelableArrayListExtra("whiteList"));
        }

        if (intent.getParcelableArrayListExtra("blackList") != null) {
            blackList.addAll(intent.getParcelableArrayListExtra("blackList"));
        }

        // 自定义范围
        if (intent.getParcelableArrayListExtra("rangeWhiteList") != null) {
            rangeWhiteList.addAll(intent.getParcelableArrayListExtra("rangeWhiteList"));
        }
        if (intent.getParcelableArrayListExtra("rangeBlackList") != null) {
            rangeBlackList.addAll(intent.getParcelableArrayListExtra("rangeBlackList"));
        }

        // Copied into a local map so the parent-walking methods can look entities up by id.
        entityCache.putAll(OrgDataCache.getInstance().getEntityMap());

        initViews();
        bindListeners();
    }

    public void initViews() {
        recyclerView = findViewById(R.id.asrcv_org_search);
        searchView = findViewById(R.id.ssv_org_search);
        progressBar = findViewById(R.id.progressbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.getIndeterminateDrawable().setTint(ContextCompat.getColor(this, R.color.app_theme_color));
        }

        LinearLayout selectedTreeLayout = findViewById(R.id.ll_selected_tree);
        scrollIndicator = findViewById(R.id.siv_selected_tree);
        submitButton = findViewById(R.id.tv_submit);

        recyclerView.setEmptyType(R.drawable.ayout_icon_nosearch, "暂无搜索内容");
        // Only the load-more gesture at the list end is enabled; a new keyword restarts paging
        // from page 1 through the text watcher instead.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        recyclerView.setOnRefreshLoadLister(this);
        showKeyboardLater();

        // The tab strip is given the list that later clicks change: quickSelected in quick mode,
        // whiteList otherwise, so each refreshViews only needs to notify it.
        if (quickSelectMode) {
            searchAdapter = new OrgSearchAdapter(searchResults, this,quickSelectMode);
            selectedTreeAdapter = new ColleaguesTabAdapter(this,quickSelectMode);
            selectedTreeAdapter.setSelectedList(quickSelected);
        }else{
            searchAdapter = new OrgSearchAdapter(searchResults, this);
            selectedTreeAdapter = new ColleaguesTabAdapter(this);
            selectedTreeAdapter.setSelectedList(whiteList);
        }
        selectedTreeAdapter.setEntId(entId);
        recyclerView.setAdapter(searchAdapter);
        scrollIndicator.setAdapter(selectedTreeAdapter);

        // Runs once at start so the strip shows the preselected entries passed in by the caller.
        refreshViews();
    }

    public void bindListeners() {
        searchView.setOnStatusChangeListener(new SearchSuperView.OnStatusChangeListener() {
            @Override
            public void onChange(boolean status) {
                // A false status ends the search; in normal mode the current lists are still
                // returned with RESULT_OK, but without the "clickSubmit" flag that the submit
                // button adds, and quick mode sets no result here.
                if (!status) {
                    if (!quickSelectMode) {
                        intent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                        intent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });

        searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text means a query of only spaces is treated as empty and fires no
                // request.
                String searchText = searchView.editText.getText().toString().trim();
                if (searchText.length() > 0) {
                    keyword = searchText;
                    // 重置页码然后加载
                    pageNum = 1;
                    loadSearchResults();
                } else if (s.toString().trim().length() == 0) {
                    // 搜索框为空，清空结果并停止刷新
                    searchResults.clear();
                    recyclerView.onFinishRequest(false, false);
                }
            }
        });

        recyclerView.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
                hideKeyboard();

                // Position indexes searchResults directly, since the adapter was built on that
                // same list.
                OrgColleaguesEntity colleaguesEntity = searchResults.get(position);

                if (!quickSelectMode) {
                    // Both lookup views are rebuilt first because earlier clicks or the caller may
                    // have changed whiteList and blackList since the last rebuild.
                    rebuildKeyMaps();
                    indexEntitiesById();

                    if (colleaguesEntity.getSelectState() == 0) {
                        // Radio mode keeps exactly one pick: every other result is cleared and
                        // whiteList is reduced to this colleague alone.
                        if (radioMode) {
                            colleaguesEntity.setSelectState(1);
                            for (OrgColleaguesEntity entity : searchResults) {
                                if (!entity.equals(colleaguesEntity)) {
                                    entity.setSelectState(0);
                                }
                            }
                            whiteList.clear();
                            whiteList.add(colleaguesEntity);
                        } else {
                            colleaguesEntity.setSelectState(1);
                            // A person is added to whiteList only when not already there under
                            // this parent and not covered by a department. Under a blacklisted
                            // parent they must be listed individually; under a whitelisted parent
                            // or ancestor the department already covers them. Any entry for the
                            // same person under another parent is replaced.
                            if(!whiteKeyMap.containsKey(colleaguesEntity.getId() + "_" + colleaguesEntity.getParentId())){
                                if(blackKeyMap.containsKey(colleaguesEntity.getParentId())){
                                    if (whiteEntityMap.containsKey(colleaguesEntity.getId())) {
                                        whiteList.remove(whiteEntityMap.get(colleaguesEntity.getId()));
                                    }
                                    whiteList.add(colleaguesEntity);
                                }else if(!whiteKeyMap.containsKey(colleaguesEntity.getParentId()) && !isWhiteAncestor(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(colleaguesEntity.getParentId())))){
                                    if (whiteEntityMap.containsKey(colleaguesEntity.getId())) {
                                        whiteList.remove(whiteEntityMap.get(colleaguesEntity.getId()));
                                    }
                                    whiteList.add(colleaguesEntity);
                                }
                            }
                            // Selecting also lifts an earlier exclusion of this colleague under
                            // this parent.
                            if (blackKeyMap.containsKey(colleaguesEntity.getId() + "_" + colleaguesEntity.getParentId())) {
                                blackList.remove(blackKeyMap.get(colleaguesEntity.getId() + "_" + colleaguesEntity.getParentId()));
                            }
                        }
                    } else if (colleaguesEntity.getSelectState() == 1) {
                        colleaguesEntity.setSelectState(0);
                        // When the parent is whitelisted, the person is excluded from it through
                        // blackList. Otherwise an exclusion is recorded unless the parent or an
                        // ancestor is already blacklisted, which covers the person already.
                        if(!blackKeyMap.containsKey(colleaguesEntity.getId() + "_" + colleaguesEntity.getParentId())){
                            if(whiteKeyMap.containsKey(colleaguesEntity.getParentId())){
                                blackList.add(colleaguesEntity);
                            }else if(!blackKeyMap.containsKey(colleaguesEntity.getParentId()) && !isBlackAncestor(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(colleaguesEntity.getParentId())))){
                                blackList.add(colleaguesEntity);
                            }
                        }
                        // Any individual whitelist entry for this colleague under this parent is
                        // dropped as well.
                        if (whiteKeyMap.containsKey(colleaguesEntity.getId() + "_" + colleaguesEntity.getParentId())) {
                            whiteList.remove(whiteKeyMap.get(colleaguesEntity.getId() + "_" + colleaguesEntity.getParentId()));
                        }
                    }
                    searchAdapter.notifyDataSetChanged();
                }else{
                    // 快速选择
                    if(colleaguesEntity.getSelectState() == 0){
                        colleaguesEntity.setSelectState(1);
                        // Duplicates are checked by id rather than object identity, since the same
                        // person can come back as a new object in a later page or search.
                        List<String> selectedId = new ArrayList<>();
                        for (OrgColleaguesEntity entity : quickSelected) {
                            selectedId.add(entity.getId());
                        }
                        if(!selectedId.contains(colleaguesEntity.getId()))
                            quickSelected.add(colleaguesEntity);
                    }else if(colleaguesEntity.getSelectState() == 1){
                        colleaguesEntity.setSelectState(0);
                        // Iterates a copy so removing from quickSelected does not disturb the
                        // loop; only the first entry with a matching id is removed.
                        List<OrgColleaguesEntity> tempList = new ArrayList<>();
                        tempList.addAll(quickSelected);
                        for (OrgColleaguesEntity entity : tempList) {
                            if(entity.getId().equals(colleaguesEntity.getId())){
                                quickSelected.remove(entity);
                                break;
                            }
                        }
                    }
                    searchAdapter.setSelectedList(quickSelected);
                }
                refreshViews();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quickSelectMode) {
                    intent.putExtra("clickSubmit", true);
                    intent.putParcelableArrayListExtra("whiteList", (ArrayList) quickSelected);
                    setResult(Activity.RESULT_OK, intent);
                }else{
                    // Parent chains of the exclusions are refreshed right before they are
                    // returned, so each carries its current ancestor ids.
                    rebuildParentChains(blackList);
                    intent.putExtra("clickSubmit", true);
                    intent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                    intent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });

        selectedTreeAdapter.setOnSelectionRemovedListener(new ColleaguesTabAdapter.OnSelectionRemovedListener() {
            @Override
            public void onSelectionRemoved(OrgColleaguesEntity colleaguesEntity) {
                // Removal here is by object, then the matching visible result is found by id and
                // unticked so the list and the strip stay in step.
                quickSelected.remove(colleaguesEntity);
                for (int i = 0; i < searchResults.size(); i++) {
                    if(searchResults.get(i).getId().equals(colleaguesEntity.getId())){
                        searchResults.get(i).setSelectState(0);
                        break;
                    }
                }
                searchAdapter.setSelectedList(quickSelected);
                refreshViews();
            }
        });
    }

    /**
     * Called after every selection change. In normal mode it refreshes the exclusions' parent
     * chains and passes both lists to OrgSelectionHelper before the strip is redrawn.
     */
    public void refreshViews() {
        if (!quickSelectMode) {
            rebuildParentChains(blackList);
            OrgSelectionHelper.prepareSelection(null, whiteList, blackList);
        }

        selectedTreeAdapter.notifyDataSetChanged();
        // The strip is scrolled to its right end 100 ms later rather than at once, so the scroll
        // runs after the data change has been posted.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollIndicator.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * Walks up from a department through entityCache to tell whether the nearest decisive ancestor
     * is included. A whitelisted non-role entry gives true, a blacklisted non-role entry gives
     * false, and role entries or unlisted ones pass the search to the parent. Reaching an id
     * missing from the cache gives false. Example: dept 12 with parent 5, whitelist holding "5",
     * so 12 is unlisted, 5 matches, and the result is true.
     */
    public boolean isWhiteAncestor(boolean res, OrganizationStructureEntity entity) {
        if (entity == null) {
            return false;
        }

        if (whiteKeyMap.containsKey(String.valueOf(entity.getId()))) {
            if (!entity.getType().equals("role")) {
                return true;
            }
        }

        if (blackKeyMap.containsKey(String.valueOf(entity.getId()))) {
            if (!entity.getType().equals("role")) {
                return false;
            }
        }

        // The maps are read as they stand, so rebuildKeyMaps must have run since the lists last
        // changed.
        return isWhiteAncestor(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParent())));
    }

    /**
     * Mirror of isWhiteAncestor: true when the nearest non-role ancestor found in either map is
     * blacklisted, false when it is whitelisted or the chain ends in an id missing from the cache.
     */
    public boolean isBlackAncestor(boolean res, OrganizationStructureEntity entity) {
        if (entity == null) {
            return false;
        }

        if (blackKeyMap.containsKey(String.valueOf(entity.getId()))) {
            if (!entity.getType().equals("role")) {
                return true;
            }
        }

        if (whiteKeyMap.containsKey(String.valueOf(entity.getId()))) {
            if (!entity.getType().equals("role")) {
                return false;
            }
        }

        return isBlackAncestor(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParent())));
    }

    /**
     * Replaces each entry's allParents with a fresh chain, so repeated calls do not pile up ids;
     * entries of other types are skipped.
     */
    public void rebuildParentChains(List list) {
        for (Object object : list) {
            if (object instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity entity = (OrganizationStructureEntity) object;
                entity.getAllParents().clear();
                collectParentIds(entity.getAllParents(), object);
            } else if (object instanceof OrgColleaguesEntity) {
                OrgColleaguesEntity entity = (OrgColleaguesEntity) object;
                entity.getAllParents().clear();
                collectParentIds(entity.getAllParents(), object);
            }
        }
    }

    /**
     * Appends the entity's parent id, then recurses on that parent from entityCache, giving
     * nearest first. Example: colleague under 12, cache holding 12 (parent 5) and 5 (parent 0) but
     * no 0, yields "12", "5", "0". The walk stops once a lookup returns null.
     */
    public List collectParentIds(List<String> parentIds, Object entity) {
        if (entity == null) {
            return parentIds;
        }

        if (entity instanceof OrganizationStructureEntity) {
            OrganizationStructureEntity parentEntity = (OrganizationStructureEntity) entity;
            parentIds.add(String.valueOf(parentEntity.getParent()));
            parentIds = collectParentIds(parentIds, entityCache.get(Long.valueOf(parentEntity.getParent())));
        } else if (entity instanceof OrgColleaguesEntity) {
            OrgColleaguesEntity parentEntity = (OrgColleaguesEntity) entity;
            parentIds.add(String.valueOf(parentEntity.getParentId()));
            parentIds = collectParentIds(parentIds, entityCache.get(Long.valueOf(parentEntity.getParentId())));
        }

        return parentIds;
    }

    /**
     * Only colleagues are indexed, by plain id; if one person appears twice, the later entry wins.
     */
    public void indexEntitiesById() {
        whiteEntityMap = new HashMap();
        for (Object object : whiteList) {
            if (object instanceof OrgColleaguesEntity)
                whiteEntityMap.put(((OrgColleaguesEntity) object).getId(), object);
        }

        blackEntityMap = new HashMap();
        for (Object object : blackList) {
            if (object instanceof OrgColleaguesEntity)
                blackEntityMap.put(((OrgColleaguesEntity) object).getId(), object);
        }
    }

    /**
     * Both maps are cleared before refilling so entries removed from the lists disappear from the
     * lookups too.
     */
    public void rebuildKeyMaps() {
        whiteKeyMap.clear();
        for (Object object : whiteList) {
            if (object instanceof OrganizationStructureEntity) {
                whiteKeyMap.put(String.valueOf(((OrganizationStructureEntity) object).getId()), object);
            } else if (object instanceof OrgColleaguesEntity) {
                whiteKeyMap.put(((OrgColleaguesEntity) object).getId() + "_" + ((OrgColleaguesEntity) object).getParentId(), object);
            }
        }

        blackKeyMap.clear();
        for (Object object : blackList) {
            if (object instanceof OrganizationStructureEntity) {
                blackKeyMap.put(String.valueOf(((OrganizationStructureEntity) object).getId()), object);
            } else if (object instanceof OrgColleaguesEntity) {
                blackKeyMap.put(((OrgColleaguesEntity) object).getId() + "_" + ((OrgColleaguesEntity) object).getParentId(), object);
            }
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void finish() {
        finishWithNoAnim();
        // The exit animation is set after the activity is finished without its default one, so
        // only the custom pop-exit plays.
        overridePendingTransition(0, R.anim.ayout_pop_exit);
    }

    @Override
    public void loadFirst() {

    }

    /**
     * 延时显示键盘
     */
    private void showKeyboardLater() {
        // Waits 200 ms before focusing the field and raising the keyboard, giving the view time to
        // attach so showSoftInput has a focused field to target.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchView.editText, 0);
            }
        }, 200);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Guarded because the click listener can run this at any time; it hides whatever keyboard
        // is tied to the search field's window.
        if (searchView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchView.editText.getWindowToken(), 0);
        }
    }

    @Override
    public void loadNext() {
        // The page number advances before the request; onFail steps it back if that request fails.
        pageNum++;
        loadSearchResults();
    }

    public void loadSearchResults() {
        progressBar.setVisibility(View.VISIBLE);
        // Sends the range lists, paging, keyword, assign flag and structure type to the search
        // endpoint; results arrive on the callback.
        ColleagueApi.searchColleagues(entId, rootId, rangeWhiteList, rangeBlackList, pageNum, pageSize, needAssign, keyword, structureType, new AyResponseCallback<List<OrgColleaguesEntity>>() {

            @Override
            public void onSuccess(List<OrgColleaguesEntity> response) {
                progressBar.setVisibility(View.GONE);

                // A null body only hides the spinner and leaves the current results as they are.
                if (response == null) {
                    return;
                }

                // Page 1 means a fresh query, so results of the previous keyword are dropped
                // before the new ones are appended.
                if (pageNum == 1) {
                    searchResults.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                if (response.size() == 0) {
                    recyclerView.onFinishRequest(false, false);
                } else {
                    ColleagueDataHelper.processColleagues(response);
                    // The total hit count is read from the first item of the page. More pages
                    // remain while pageNum * pageSize is below it: with 20 per page and 45 hits,
                    // page 2 gives 40 < 45 (more), and page 3 gives 60, so loading stops.
                    totalCount = response.get(0).getCount();
                    searchResults.addAll(response);
                    // Ticks are recomputed over all loaded results, not just the new page, against
                    // the current white and black lists.
                    updateSelectStates();
                    recyclerView.onFinishRequest(false, pageNum * pageSize < totalCount);
                }
            }

            @Override
            public void onFail(ApiException e) {
                progressBar.setVisibility(View.GONE);

                // 加载下一页失败，页码减一
                if (pageNum > 1) {
                    pageNum--;
                }

                showToast(e.message);
                recyclerView.onFinishRequest(true, pageNum * pageSize < totalCount);
            }
        });
    }

    /**
     * Derives each result's tick from the lists. In radio mode, and with select modes 0 and 3, a
     * person is ticked when their own key or their parent's key is whitelisted and neither is
     * blacklisted. Values of selectMode other than 0 to 3 leave states as received.
     */
    public void updateSelectStates() {
        rebuildKeyMaps();
        if (radioMode) {
            for (OrgColleaguesEntity entity : searchResults) {
                if (whiteKeyMap.containsKey(entity.getId() + "_" + entity.getParentId()) || whiteKeyMap.containsKey(entity.getParentId())) {
                    if (!blackKeyMap.containsKey(entity.getParentId()) && !blackKeyMap.containsKey(entity.getId() + "_" + entity.getParentId())) {
                        entity.setSelectState(1);
                    } else {
                        entity.setSelectState(0);
                    }
                } else {
                    entity.setSelectState(0);
                }
            }
        } else {
            switch (selectMode) {
                case 0:
                case 3:
                    for (OrgColleaguesEntity entity : searchResults) {
                        if (whiteKeyMap.containsKey(entity.getId() + "_" + entity.getParentId()) || whiteKeyMap.containsKey(entity.getParentId())) {
                            if (!blackKeyMap.containsKey(entity.getParentId()) && !blackKeyMap.containsKey(entity.getId() + "_" + entity.getParentId())) {
                                entity.setSelectState(1);
                            } else {
                                entity.setSelectState(0);
                            }
                        } else if (blackKeyMap.containsKey(entity.getParentId()) || blackKeyMap.containsKey(entity.getId() + "_" + entity.getParentId())) {
                            entity.setSelectState(0);
                        } else {
                            // Neither the person nor their direct parent is listed, so the
                            // decision falls to the nearest listed ancestor department.
                            if (isWhiteAncestorSelected(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParentId())))) {
                                entity.setSelectState(1);
                            } else {
                                entity.setSelectState(0);
                            }
                        }
                    }
                    break;
                case 1:
                case 2:
                    // Here everyone starts ticked. Example: a person under dept 7 with blackList
                    // holding "7" and whiteList empty is unticked, but stays ticked if they are
                    // also whitelisted under 7.
                    for (OrgColleaguesEntity entity : searchResults) {
                        if (blackKeyMap.containsKey(entity.getId() + "_" + entity.getParentId()) || blackKeyMap.containsKey(entity.getParentId())) {
                            if (!whiteKeyMap.containsKey(entity.getParentId()) && !whiteKeyMap.containsKey(entity.getId() + "_" + entity.getParentId())) {
                                entity.setSelectState(0);
                            } else {
                                entity.setSelectState(1);
                            }
                        } else {
                            entity.setSelectState(1);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 判断某条数据的祖先是否已经被加入选择列表(白名单)
     *
     * @param entity 接收一个 OrganizationStructureEntity 的祖先
     */
    public boolean isWhiteAncestorSelected(boolean res, OrganizationStructureEntity entity) {
        // Same walk as isWhiteAncestor: the nearest non-role ancestor found in either map decides,
        // and running off the cache gives false.
        if (entity == null) {
            return false;
        }

        if (whiteKeyMap.containsKey(String.valueOf(entity.getId()))) {
            if (!entity.getType().equals("role")) {
                return true;
            }
        }

        if (blackKeyMap.containsKey(String.valueOf(entity.getId()))) {
            if (!entity.getType().equals("role")) {
                return false;
            }
        }

        return isWhiteAncestorSelected(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParent())));
    }

}
