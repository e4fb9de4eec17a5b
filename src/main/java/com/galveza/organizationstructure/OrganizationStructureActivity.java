/*
 * Runs an organization-tree picker. It reads permission flags and four preset lists from the
 * launching Intent, and fills in missing names for colleague entries of blackList on a background
 * thread. Only then does it show a single OrganizationStructureFragment. whiteList and blackList
 * hold the shared selection: public getters and setters expose them with the flags, search results
 * replace them in onActivityResult, and fillParents stamps each entry with its ancestor id chain
 * from entityMap before they are sent back. Results are written onto the launching Intent itself,
 * so every original extra travels back with the updated lists.
 */
package com.galveza.organizationstructure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.account.AccountInfoServieImpl;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.view.SearchBarView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.components_tabs_viewpager.indicator.ScrollIndicatorView;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.adapter.ColleaguesTabAdapter;
import com.galveza.organizationstructure.fragment.OrganizationStructureFragment;
import com.galveza.organizationstructure.utils.OrgSelectionHelper;
import com.wkjack.rxresultx.RxResultCallback;
import com.wkjack.rxresultx.RxResultInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrganizationStructureActivity extends BaseActivity {
    /**
     * The value 1638 is also used as a literal case label in onActivityResult, so changing this
     * constant alone would not change that branch.
     */
    private static final int REQUEST_CODE_SELECT = 1638;
    private static final int REQUEST_CODE_SEARCH = 1656;
    /**
     * Holds getIntent() itself, not a new Intent, so the result handed to setResult keeps all
     * extras the caller passed in, with the two selection lists overwritten.
     */
    private Intent resultIntent;
    /**
     * 是否可选
     */
    private boolean canCheck = true;
    private boolean canCheckRole = true;
    private boolean canJumpColleagues = true;
    private boolean isRadio = false;
    private boolean orgIsRadio = false;
    /**
     * Raw map from entity id to OrganizationStructureEntity, rebuilt from whiteList by
     * buildEntityMaps; blackEntityMap below is built the same way from blackList.
     */
    private Map whiteEntityMap;
    private Map blackEntityMap;
    /**
     * Mixed list of OrganizationStructureEntity and OrgColleaguesEntity objects; the getters hand
     * out this live list, so callers that change it change the selection directly.
     */
    private List whiteList = new ArrayList<>();//选中的人
    private List blackList = new ArrayList<>();
    private List rangeWhiteList = new ArrayList<>();
    private List rangeBlackList = new ArrayList<>();
    private List<OrganizationStructureEntity> selectedEntities = new ArrayList<>();

    /**
     * Id-to-node lookup that collectParents climbs; it only holds what setEntityMap last copied
     * in, so until that is called ancestor chains stop after the direct parent id.
     */
    private HashMap<Long, Object> entityMap = new HashMap<>();
    private String entId;
    private boolean isNeedAssign = false;
    /**
     * 是否要过滤
     */
    private boolean isFilter = true;

    private ImageView backView;
    private SearchBarView searchBar;
    private View entSwitchView;
    private TextView confirmButton;
    private IconTextView clearButton;
    private FragmentManager fragmentManager;
    private ScrollIndicatorView indicatorView;
    private ColleaguesTabAdapter indicatorAdapter;
    private TextView submitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.Layout.activity_organization_structure);
        initViews();
        setListeners();

    }

    private void initViews() {
        // An entId passed in by the caller wins; the cached user enterprise id is the fallback
        // when the extra is missing or empty.
        entId = this.getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        fragmentManager = getSupportFragmentManager();
        // Must run before the views are set up, because canJumpColleagues, whiteList and blackList
        // are read just below.
        readIntentExtras();
        backView = (ImageView) findViewById(ResourceIds.Id.back);
        searchBar = (SearchBarView) findViewById(ResourceIds.Id.search_bar);
        confirmButton = findViewById(ResourceIds.Id.confirm);

        clearButton = findViewById(ResourceIds.Id.clear);
        // The clear button shows a font icon looked up by that label rather than plain text.
        clearButton.setText(FontIconUtil.getInstance().getIcon("清空"));
        clearButton.setVisibility(View.VISIBLE);

        if (canJumpColleagues) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }
        entSwitchView = findViewById(ResourceIds.Id.ent_switch);
        entSwitchView.setVisibility(View.INVISIBLE);
        entSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an OK result with data, the newly chosen entId replaces the current one and
                // the fragment is cleared and reloaded for it; a cancel or null data leaves
                // everything as is.
                AyPrivateServiceUtil.navigateSwitchEntPage(OrganizationStructureActivity.this, true, entId, new RxResultCallback() {
                    @Override
                    public void onResult(RxResultInfo result) {
                        if (result != null && Activity.RESULT_OK == result.getResultCode() && result.getData() != null) {
                            Intent intent = result.getData();
                            entId = intent.getStringExtra("entId");
                            orgFragment.clearSelection();
                            orgFragment.loadEnt(entId);
                        }
                    }
                });
            }
        });
        indicatorAdapter = new ColleaguesTabAdapter(this);
        // The tab strip along the bottom is fed the selected-people list, and refreshList notifies
        // it after each selection change.
        indicatorAdapter.setData(whiteList);
        indicatorAdapter.setEntId(entId);
        LinearLayout bottomView = findViewById(ResourceIds.Id.bottom_layout);
        indicatorView = (ScrollIndicatorView) findViewById(ResourceIds.Id.indicator);
        indicatorView.setAdapter(indicatorAdapter);
        submitButton = findViewById(ResourceIds.Id.submit);

        // Showing the org fragment is deferred to resolveBlackList, so it appears only after any
        // missing colleague names are fetched.
        resolveBlackList();
    }

    /**
     * Each flag keeps its default when the extra is absent: canCheck, canCheckRole,
     * canJumpColleagues and isFilter default to true, the radio and assign flags to false.
     */
    private void readIntentExtras() {
        resultIntent = getIntent();
        isNeedAssign = resultIntent.getBooleanExtra("isNeedAssign", false);
        canCheck = resultIntent.getBooleanExtra("canCheck", true);
        canCheckRole = resultIntent.getBooleanExtra("canCheckRole", true);
        canJumpColleagues = resultIntent.getBooleanExtra("canJumpColleagues", true);
        isRadio = resultIntent.getBooleanExtra("isRadio", false);
        orgIsRadio = resultIntent.getBooleanExtra("orgIsRadio", false);
        isFilter = resultIntent.getBooleanExtra("isFilter", true);
        // A null list extra is skipped, so the four list fields are never null and start empty
        // when the caller sends nothing.
        if ((ArrayList) resultIntent.getParcelableArrayListExtra("whiteList") != null) {
            whiteList.addAll(resultIntent.getParcelableArrayListExtra("whiteList"));
        }
        if ((ArrayList) resultIntent.getParcelableArrayListExtra("blackList") != null) {
            blackList.addAll(resultIntent.getParcelableArrayListExtra("blackList"));
        }
        if ((ArrayList) resultIntent.getParcelableArrayListExtra("rangeWhiteList") != null) {
            rangeWhiteList.addAll(resultIntent.getParcelableArrayListExtra("rangeWhiteList"));
        }
        if ((ArrayList) resultIntent.getParcelableArrayListExtra("rangeBlackList") != null) {
            rangeBlackList.addAll(resultIntent.getParcelableArrayListExtra("rangeBlackList"));
        }
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Back();
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the search screen the current enterprise, radio mode and all four lists;
                // its answer comes back under REQUEST_CODE_SEARCH.
                Intent intent = new Intent();
                intent.setClass(OrganizationStructureActivity.this, OrgSearchActivity.class);
                intent.putExtra("entId",entId);
                intent.putExtra("isRadio", isRadio);
                intent.putExtra("isNeedAssign", isNeedAssign);
                intent.putExtra("id", "-1");
                intent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                intent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                intent.putParcelableArrayListExtra("rangeBlackList", (ArrayList) rangeBlackList);
                intent.putParcelableArrayListExtra("rangeWhiteList", (ArrayList) rangeWhiteList);
                startActivityForResultWithNoAnim(intent, REQUEST_CODE_SEARCH);
                overridePendingTransition(ResourceIds.Anim.search_enter, 0);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm refuses an empty selection with a toast asking the user to choose a
                // handler; blackList alone is not enough to confirm.
                if (whiteList == null || whiteList.size() == 0) {
                    showToast("请选择处理人!");
                    return;
                } else {
                    // Parent chains are rebuilt on blackList only; whiteList entries go back with
                    // whatever allParents they already carry.
                    fillParents(blackList);
                    resultIntent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                    resultIntent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike confirm, submit finishes even with nothing selected and also writes back
                // the current entId, which may differ after an enterprise switch.
                fillParents(blackList);
                resultIntent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                resultIntent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                resultIntent.putExtra("entId", entId);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orgFragment != null) {
                    orgFragment.clearSelection();
                }
            }
        });
    }


    /**
     * Rebuilds blackList parent chains, lets OrgSelectionHelper prepare both lists, then redraws
     * the tab strip. The scroll to the right end is posted 100 ms later on mHandler instead of
     * being run at once.
     */
    public void refreshList() {
        fillParents(blackList);
        OrgSelectionHelper.prepareSelection(null, whiteList, blackList);
        indicatorAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                indicatorView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    private OrganizationStructureFragment orgFragment;

    public void showOrgFragment() {
        // One fragment instance is created lazily and reused, so later calls re-attach the same
        // object with its state.
        if (orgFragment == null) {
            orgFragment = new OrganizationStructureFragment(entId,isNeedAssign);
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, which
        // matters because resolveBlackList calls this from an asynchronous callback.
        fragmentManager.beginTransaction().
                replace(ResourceIds.Id.fragment_container, orgFragment).
                commitAllowingStateLoss();
    }

    /**
     * Copies the given list into the field instead of keeping the caller's reference, so later
     * changes to the argument do not leak in.
     */
    public void setSelectedEntities(List<OrganizationStructureEntity> list) {
        selectedEntities.clear();
        selectedEntities.addAll(list);
    }

    /**
     * This is the only writer of entityMap; fillParents and collectParents depend on it for
     * everything above an entry's direct parent.
     */
    public void setEntityMap(Map<Long, Object> map) {
        entityMap.clear();
        entityMap.putAll(map);
    }


    /**
     * Only OrganizationStructureEntity items are indexed, and colleague entries are skipped. With
     * duplicate ids the later list entry wins, because put overwrites.
     */
    public void buildEntityMaps() {
        whiteEntityMap = new HashMap();
        Iterator whiteIter = whiteList.iterator();
        while (whiteIter.hasNext()) {
            Object object = whiteIter.next();
            if (object instanceof OrganizationStructureEntity) {
                whiteEntityMap.put(((OrganizationStructureEntity) object).getId(), object);
            }
        }
        blackEntityMap = new HashMap();
        Iterator blackIter = blackList.iterator();
        while (blackIter.hasNext()) {
            Object object = blackIter.next();
            if (object instanceof OrganizationStructureEntity) {
                blackEntityMap.put(((OrganizationStructureEntity) object).getId(), object);
            }
        }
    }

    public boolean getCanCheck() {
        return canCheck;
    }

    public boolean getCanCheckRole() {
        return canCheckRole;
    }

    public boolean getCanJumpColleagues() {
        return canJumpColleagues;
    }

    public boolean getIsRadio() {
        return isRadio;
    }

    public boolean getOrgIsRadio() {
        return orgIsRadio;
    }


    public List getWhiteList() {
        return whiteList;
    }

    /**
     * Replaces contents in place rather than swapping the reference, so holders of the list from
     * getWhiteList, such as the tab adapter given it in initViews, see the change.
     */
    public void setWhiteList(List list) {
        whiteList.clear();
        whiteList.addAll(list);
    }

    public List getBlackList() {
        return blackList;
    }

    public void setBlackList(List list) {
        blackList.clear();
        blackList.addAll(list);
    }

    public List getRangeWhiteList() {
        return rangeWhiteList;
    }

    public List getRangeBlackList() {
        return rangeBlackList;
    }

    public boolean getIsFilter() {
        return isFilter;
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    /**
     * Posted to mHandler so it may be called from any thread. The confirm button always ends up
     * hidden. The search bar ends up visible only when isEmpty is false and canJumpColleagues is
     * true: for example, isEmpty false with canJumpColleagues false first shows it, then hides it
     * again.
     */
    public void updateSearchBarVisibility(final boolean isEmpty) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isEmpty) {
                    confirmButton.setVisibility(View.GONE);
                    searchBar.setVisibility(View.GONE);
                } else {
                    confirmButton.setVisibility(View.GONE);
                    searchBar.setVisibility(View.VISIBLE);
                }
                if (canJumpColleagues && !isEmpty) {
                    searchBar.setVisibility(View.VISIBLE);
                } else if (!canJumpColleagues) {
                    searchBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    /**
     * Any result other than RESULT_OK is ignored entirely, so cancelling the select or search
     * screen keeps the current selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The literal equals REQUEST_CODE_SELECT.
            case 1638:
                if (data != null) {
                    // A returned list replaces the current one only when present, so a screen that
                    // sends back just one list leaves the other untouched.
                    if ((ArrayList) data.getParcelableArrayListExtra("whiteList") != null) {
                        whiteList.clear();
                        whiteList.addAll(data.getParcelableArrayListExtra("whiteList"));
                    }
                    if ((ArrayList) data.getParcelableArrayListExtra("blackList") != null) {
                        blackList.clear();
                        blackList.addAll(data.getParcelableArrayListExtra("blackList"));
                    }
                    if (orgFragment != null) {
                        orgFragment.setSelection(whiteList,blackList);
                        // In single-choice organization mode the fragment also recomputes check
                        // marks and redraws after taking the new selection.
                        if (orgIsRadio) {
                            orgFragment.updateCheckState();
                            orgFragment.notifyDataChanged();
                        }
                        // When both lists come back empty, the fragment is told to clear its own
                        // selection as well.
                        if (whiteList.isEmpty() && blackList.isEmpty()) {
                            orgFragment.clearSelection();
                        }
                    }
                }
                // Runs even when data is null, so the tab strip is refreshed in every OK case.
                refreshList();
                // A "clickSubmit" flag from the child screen ends this screen too, passing the
                // merged lists straight back to the caller without a second tap.
                boolean clickSubmit = data != null && data.getBooleanExtra("clickSubmit", false);
                if (clickSubmit) {
                    resultIntent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                    resultIntent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                break;
            // Same handling as the select result, except that empty lists do not clear the
            // fragment selection.
            case REQUEST_CODE_SEARCH:
                if (data != null) {
                    if ((ArrayList) data.getParcelableArrayListExtra("whiteList") != null) {
                        whiteList.clear();
                        whiteList.addAll(data.getParcelableArrayListExtra("whiteList"));
                    }
                    if ((ArrayList) data.getParcelableArrayListExtra("blackList") != null) {
                        blackList.clear();
                        blackList.addAll(data.getParcelableArrayListExtra("blackList"));
                    }
                    if (orgFragment != null) {
                        orgFragment.setSelection(whiteList,blackList);
                        if (orgIsRadio) {
                            orgFragment.updateCheckState();
                            orgFragment.notifyDataChanged();
                        }
                    }
                }
                refreshList();
                boolean clickSubmit1 = data != null && data.getBooleanExtra("clickSubmit", false);
                if (clickSubmit1) {
                    resultIntent.putParcelableArrayListExtra("whiteList", (ArrayList) whiteList);
                    resultIntent.putParcelableArrayListExtra("blackList", (ArrayList) blackList);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Each entry's allParents list is cleared before rebuilding, so repeated calls such as each
     * refreshList do not append duplicate ids. Items of other types are left untouched.
     */
    public void fillParents(final List list) {
        for (Object object1 : list) {
            if (object1 instanceof OrganizationStructureEntity) {
                ((OrganizationStructureEntity) object1).getAllParents().clear();
                collectParents(((OrganizationStructureEntity) object1).getAllParents(), object1);
            } else if (object1 instanceof OrgColleaguesEntity) {
                ((OrgColleaguesEntity) object1).getAllParents().clear();
                collectParents(((OrgColleaguesEntity) object1).getAllParents(), object1);
            }
        }
    }

    /**
     * Climbs the tree one level per call. It adds the node's parent id as a string, looks that id
     * up in entityMap, and recurses on the result. It stops when the lookup returns null or an
     * object of another type. Example: an entry with parent 3, where entityMap maps 3 to a node
     * whose parent is 1 and holds no key 1, yields ["3", "1"]. The last id is added even though
     * its node is not in the map.
     */
    public List collectParents(List<String> tempList, Object ending) {
        if (ending == null) {
            return tempList;
        }
        if (ending instanceof OrganizationStructureEntity) {
            tempList.add(String.valueOf(((OrganizationStructureEntity) ending).getParent()));
            Object object = entityMap.get(Long.valueOf(((OrganizationStructureEntity) ending).getParent()));
            tempList = collectParents(tempList, object);
        } else if (ending instanceof OrgColleaguesEntity) {
            tempList.add(String.valueOf(((OrgColleaguesEntity) ending).getParentId()));
            Object object = entityMap.get(Long.valueOf(((OrgColleaguesEntity) ending).getParentId()));
            tempList = collectParents(tempList, object);
        }
        return tempList;
    }

    @Override
    public void Back() {
        setResult(Activity.RESULT_CANCELED);
        finish();

    }

    private void resolveBlackList() {
        // With no blackList entries there are no names to resolve, and the fragment is shown at
        // once on the calling thread.
        if (blackList.size() == 0) {
            showOrgFragment();
            return;
        }
        Observable.just("").subscribeOn(Rx.createIOScheduler()).observeOn(Rx.createIOScheduler()).flatMap(new Function<String, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(String s) throws Exception {
                return loadColleagues(s);
            }

            public ObservableSource<String> loadColleagues(String s) {
                // Read from the cache, not the entId field, so name lookups use the signed-in
                // user's enterprise even when another one was passed in.
                final String userEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
                // flatMap may emit items out of order, but the collected list is not used for
                // ordering; only the in-place name updates on each entity matter.
                return Observable.fromIterable(blackList).flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(Object o) throws Exception {
                        return resolveItem(o);
                    }

                    public ObservableSource<Object> resolveItem(Object item) {
                        if (item instanceof OrgColleaguesEntity) {
                            OrgColleaguesEntity entity = (OrgColleaguesEntity) item;
                            return Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) {
                                    // A colleague whose name list is already filled passes through
                                    // unchanged; only empty ones trigger a lookup.
                                    if (entity.getName().size() != 0) {
                                        emitter.onNext(entity);
                                    } else {
                                        try {
                                            // toFuture().get() blocks this IO-scheduler thread
                                            // until the user info call finishes, so the lookups
                                            // happen within this subscription before toList
                                            // completes.
                                            emitter.onNext(fetchColleagueName(userEntId, entity).toFuture().get());
                                        } catch (Exception e) {
                                            // A failed lookup still emits the original entity, so
                                            // one bad id does not fail the whole chain and the
                                            // fragment is still shown.
                                            emitter.onNext(entity);
                                        }
                                    }
                                    emitter.onComplete();
                                }
                            });
                        }
                        // Org-node entries and any other objects need no lookup and are passed on
                        // as they are.
                        return Observable.just(item);
                    }
                }).toList().flatMapObservable(new Function<List<Object>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(List<Object> objects) throws Exception {
                        return storeBlackList(objects);
                    }

                    public ObservableSource<String> storeBlackList(List<Object> objects) {
                        // Leaves the field as it is. The names are written into the same entry
                        // objects in place, so the list already holds them.
                        return Observable.just("");
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                // Success and failure both end in showOrgFragment, so the picker opens whether or
                // not the names were resolved.
                super.onFail(e);
                showOrgFragment();
            }

            @Override
            public void onSuccess(String s) {
                onLoaded(s);
            }

            public void onLoaded(String s) {
                showOrgFragment();
            }
        });
    }

    /**
     * Fetches the user's base info for the colleague's id and appends its real name to the
     * entity's own name list, returning that same entity, so the data is changed in place.
     */
    private Observable<Object> fetchColleagueName(String userEntId, final OrgColleaguesEntity entity) {
        return AccountInfoServieImpl.getUserBaseInfo(userEntId, entity.getId()).map(new Function<User, Object>() {
            @Override
            public Object apply(User obj) throws Exception {
                return extractName(obj);
            }

            public Object extractName(User user) {
                entity.getName().add(user.getRealName());
                return entity;
            }
        });
    }
}
