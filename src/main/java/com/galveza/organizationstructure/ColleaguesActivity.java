/*
 * Shows a paged list of the colleagues under one org node and lets the user tick or untick them,
 * keeping the choice as a whitelist of chosen entries and a blacklist of excluded ones, each
 * mixing org nodes and colleagues. rebuildKeyMaps indexes both lists by string keys before every
 * decision, and the click handler and refreshSelectStates read those keys and walk up the org tree
 * through entityCache to decide each row's state. loadFirst and loadNext set the page and call
 * requestColleagues, whose callback filters, merges and re-marks rows. The lists travel to the
 * search screen and back, and are returned to the caller on save, submit or back.
 */
package com.galveza.organizationstructure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.components_tabs_viewpager.indicator.ScrollIndicatorView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.adapter.ColleaguesAdapter;
import com.galveza.organizationstructure.adapter.ColleaguesTabAdapter;
import com.galveza.organizationstructure.data.api.ColleagueApi;
import com.galveza.organizationstructure.utils.ColleagueDataHelper;
import com.galveza.organizationstructure.utils.OrgDataCache;
import com.galveza.organizationstructure.utils.OrgSelectionHelper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh/load listener for the swipe list, so paging is driven through loadFirst
 * and loadNext.
 */
public class ColleaguesActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {
  private ImageView backButton;
  private TextView titleView;
  private TextView saveButton;
  private View searchView;
  private AYSwipeRecyclerView listView;
  private ColleaguesAdapter colleaguesAdapter;
  private IconTextView clearButton;

  /**
   * Rows shown in the list; it is changed in place by clear and addAll rather than replaced.
   */
  private List<OrgColleaguesEntity> colleagues;

  /**
   * pageIndex is 1-based; with pageSize 20, page 3 asks for rows 41 to 60.
   */
  private int pageIndex = 1;
  private int pageSize = 20;
  private int totalCount;
  /**
   * True for a first-page load, telling the response handler to drop the old rows instead of
   * appending.
   */
  private boolean refreshing = false;

  private String orgId;
  private String enterpriseId;
  private String structureType;
  private int selectMode;
  private boolean radioMode;
  private boolean needAssign;

  private Intent intent;

  /**
   * Raw lists holding both OrganizationStructureEntity and OrgColleaguesEntity items; whiteList is
   * what is selected, blackList what is excluded under a selected node.
   */
  private List whiteList = new ArrayList();
  private List blackList = new ArrayList();

  /**
   * Range lists are sent with every page request; rangeBlackMap indexes rangeBlackList so returned
   * colleagues in it can be dropped.
   */
  private List rangeWhiteList = new ArrayList();
  private List rangeBlackList = new ArrayList();
  private Map<String, Object> rangeBlackMap = new HashMap<>();

  private ColleaguesTabAdapter tabAdapter;
  private ScrollIndicatorView indicatorView;
  private TextView submitButton;

  /**
   * Org nodes keyed by Long id, used to find a node's parent during ancestor walks and parent-id
   * collection.
   */
  private HashMap<Long, Object> entityCache = new HashMap<>();
  /**
   * Matches the result coming back from the search screen in onActivityResult.
   */
  private static final int requestCode = 0x00000678;

  public ColleaguesActivity() {
    colleagues = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Requested before setContentView, since window features must be set before content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_colleagues);
    initData();
    bindListeners();
    // Runs after bindListeners, which registers this activity as the list's refresh/load listener.
    listView.startLoadFirst();
  }

  public void initData() {
    intent = getIntent();
    String title = intent.getStringExtra("title");

    needAssign = intent.getBooleanExtra("isNeedAssign", false);
    orgId = intent.getStringExtra("id");
    // The enterprise id from the intent wins; an empty or absent extra falls back to the cached
    // user enterprise id.
    if (!TextUtils.isEmpty(intent.getStringExtra("entId"))) {
      enterpriseId = intent.getStringExtra("entId");
    } else {
      enterpriseId = (String) Cache.get("CacheKey_USER_ENT_ID");
    }
    structureType = intent.getStringExtra("type");
    selectMode = intent.getIntExtra("isSelect", 0);

    radioMode = intent.getBooleanExtra("isRadio", false);

    // Each list is filled only when its extra is present, so a missing extra leaves it empty
    // rather than null.
    if (intent.getParcelableArrayListExtra("whiteList") != null) {
      whiteList.addAll(intent.getParcelableArrayListExtra("whiteList"));
    }
    if (intent.getParcelableArrayListExtra("blackList") != null) {
      blackList.addAll(intent.getParcelableArrayListExtra("blackList"));
    }
    if (intent.getParcelableArrayListExtra("rangeWhiteList") != null) {
      rangeWhiteList.addAll(intent.getParcelableArrayListExtra("rangeWhiteList"));
    }
    if (intent.getParcelableArrayListExtra("rangeBlackList") != null) {
      rangeBlackList.addAll(intent.getParcelableArrayListExtra("rangeBlackList"));
    }
    // Seeds the node cache so ancestor walks can resolve parents from the first click.
    entityCache.putAll(OrgDataCache.getInstance().getEntityMap());

    backButton = (ImageView) findViewById(R.id.colleagues_back);
    searchView = findViewById(R.id.colleagues_search);
    saveButton = (TextView) findViewById(R.id.colleagues_save);
    titleView = (TextView) findViewById(R.id.colleagues_title);
    clearButton = (IconTextView) findViewById(R.id.colleagues_clear);
    clearButton.setText(FontIconUtil.getInstance().getIcon("清空"));
    titleView.setText(title);
    listView = (AYSwipeRecyclerView) findViewById(R.id.colleagues_list);
    colleaguesAdapter = new ColleaguesAdapter(this);
    colleaguesAdapter
      .setEntId(enterpriseId)
      .setData(colleagues);
    listView.setAdapter(colleaguesAdapter);

    tabAdapter = new ColleaguesTabAdapter(this);
    tabAdapter.setData(whiteList);
    tabAdapter.setEntId(enterpriseId);
    LinearLayout tabLayout = (LinearLayout) findViewById(R.id.colleagues_selected_layout);

    indicatorView = (ScrollIndicatorView) findViewById(R.id.colleagues_selected_indicator);
    indicatorView.setAdapter(tabAdapter);
    submitButton = (TextView) findViewById(R.id.colleagues_submit);
    // Called last so the selected tabs show any whitelist passed in by the caller.
    updateSelectedIndicator();
  }

  public void bindListeners() {
    listView.setOnRefreshLoadLister(this);
    listView.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        OrgColleaguesEntity entity = colleagues.get(position);
        // Both key maps and whiteMap are rebuilt from the current lists first, because every check
        // below reads them.
        rebuildKeyMaps();
        rebuildSelectedMaps();
        if (entity.getSelectState() == 0) {
          // Single choice: the tapped row becomes the only selected row and the whole whitelist is
          // replaced by it.
          if (radioMode) {
            entity.setSelectState(1);
            for (OrgColleaguesEntity e : colleagues) {
              if (!e.equals(entity)) {
                e.setSelectState(0);
              }
            }
            whiteList.clear();
            whiteList.add(entity);
            colleaguesAdapter.notifyDataSetChanged();
          } else {
            // In multi-select the colleague is added to the whitelist only when no whitelisted
            // ancestor already covers it.
            entity.setSelectState(1);
            if (!whiteKeys.containsKey(entity.getId() + "_" + entity.getParentId())) {
              // A parent node in the blacklist means the colleague is outside any covering
              // selection, so it is added, first removing any earlier whitelist entry with the
              // same id so it is not listed twice.
              if (blackKeys.containsKey(entity.getParentId())) {
                if (whiteMap.containsKey(entity.getId())) {
                  whiteList.remove(whiteMap.get(entity.getId()));
                }
                whiteList.add(entity);
              } else if (!whiteKeys.containsKey(entity.getParentId())) {
                // With the parent neither black nor white, the walk up the tree decides; a
                // whitelisted ancestor already covers this colleague, so nothing is added.
                if (!hasWhiteAncestor(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParentId())))) {
                  if (whiteMap.containsKey(entity.getId())) {
                    whiteList.remove(whiteMap.get(entity.getId()));
                  }
                  whiteList.add(entity);
                }
              }
            }
            // Found and removed by the exact key.
            if (blackKeys.containsKey(entity.getId() + "_" + entity.getParentId())) {
              blackList.remove(blackKeys.get(entity.getId() + "_" + entity.getParentId()));
            }
          }
        } else if (entity.getSelectState() == 1) {
          // In radio mode unticking empties the whitelist, since it held at most this one entry.
          if (radioMode) {
            entity.setSelectState(0);
            whiteList.clear();
          } else {
            entity.setSelectState(0);
            // Mirrors selection: the colleague is blacklisted only when an enclosing whitelisted
            // node would otherwise keep it selected.
            if (!blackKeys.containsKey(entity.getId() + "_" + entity.getParentId())) {
              if (whiteKeys.containsKey(entity.getParentId())) {
                blackList.add(entity);
              } else if (!blackKeys.containsKey(entity.getParentId())) {
                // If no ancestor is blacklisted and the parent is not whitelisted, the colleague
                // was only selected through its own whitelist entry, which is removed below.
                if (!hasBlackAncestor(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParentId())))) {
                  blackList.add(entity);
                }
              }
            }
            if (whiteKeys.containsKey(entity.getId() + "_" + entity.getParentId())) {
              whiteList.remove(whiteKeys.get(entity.getId() + "_" + entity.getParentId()));
            }
          }
        }
        listView.notifyDataSetChanged();
        updateSelectedIndicator();
      }
    });
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    searchView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The search screen gets the same mode, org, enterprise and all four lists so it can show
        // and edit the same selection.
        Intent i = new Intent();
        i.setClass(ColleaguesActivity.this, OrgSearchActivity.class);
        i.putExtra("isRadio", radioMode);
        i.putExtra("isSelect", selectMode);
        i.putExtra("id", orgId);
        i.putExtra("entId", enterpriseId);
        i.putExtra("type", structureType);
        i.putParcelableArrayListExtra("whiteList", (ArrayList<? extends Parcelable>) whiteList);
        i.putParcelableArrayListExtra("blackList", (ArrayList<? extends Parcelable>) blackList);
        i.putParcelableArrayListExtra("rangeBlackList", (ArrayList<? extends Parcelable>) rangeBlackList);
        i.putParcelableArrayListExtra("rangeWhiteList", (ArrayList<? extends Parcelable>) rangeWhiteList);
        // Its result comes back through onActivityResult, matched by requestCode.
        startActivityForResultWithNoAnim(i, requestCode);
        overridePendingTransition(R.anim.search_enter, 0);
      }
    });
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Save returns the current lists to the caller without the clickSubmit flag; submit below
        // adds that flag.
        intent.putParcelableArrayListExtra("whiteList", (ArrayList<? extends Parcelable>) whiteList);
        intent.putParcelableArrayListExtra("blackList", (ArrayList<? extends Parcelable>) blackList);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });

    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        intent.putExtra("clickSubmit", true);
        intent.putParcelableArrayListExtra("whiteList", (ArrayList<? extends Parcelable>) whiteList);
        intent.putParcelableArrayListExtra("blackList", (ArrayList<? extends Parcelable>) blackList);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
    clearButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSelection();
      }
    });
  }

  private void clearSelection() {
    // Resets both lists and all key maps, then unticks every loaded row so the list matches the
    // empty selection.
    whiteList.clear();
    blackList.clear();
    if (blackKeys != null) blackKeys.clear();
    if (whiteKeys != null) whiteKeys.clear();
    // entityCache is reloaded with the org nodes so later ancestor walks still resolve parents.
    if (entityCache != null) {
      entityCache.clear();
      entityCache.putAll(OrgDataCache.getInstance().getEntityMap());
    }
    if (whiteMap != null) whiteMap.clear();

    for (OrgColleaguesEntity entity : colleagues) {
      if (entity.getSelectState() == 1) {
        entity.setSelectState(0);
      }
    }
    listView.notifyDataSetChanged();
    updateSelectedIndicator();
  }

  public void updateSelectedIndicator() {
    // Parent chains of blacklisted items are recomputed before the selection is prepared for the
    // tab strip.
    fillAllParents(blackList);
    OrgSelectionHelper.prepareSelection(null, whiteList, blackList);
    tabAdapter.notifyDataSetChanged();
    // Scrolls the tab strip to its right end after 100 ms.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        indicatorView.fullScroll(View.FOCUS_RIGHT);
      }
    }, 100);
  }

  // Walks up the org tree: true if the nearest listed non-role ancestor is whitelisted.
  public boolean hasWhiteAncestor(boolean coherence, OrganizationStructureEntity entity) {
    // A null node ends the walk, which happens when a parent id is not in entityCache.
    if (entity == null) {
      return false;
    }
    // Nodes of type "role" are passed over even when listed, so only ordinary nodes decide the
    // answer.
    if (whiteKeys.containsKey(String.valueOf(entity.getId())) && !entity.getType().equals("role")) {
      return true;
    } else if (blackKeys.containsKey(String.valueOf(entity.getId())) && !entity.getType().equals("role")) {
      return false;
    } else {
      // No decision at this node, so the walk moves to its cached parent.
      return hasWhiteAncestor(coherence, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParent())));
    }
  }

  // Walks up the org tree: true if the nearest listed non-role ancestor is blacklisted.
  public boolean hasBlackAncestor(boolean coherence, OrganizationStructureEntity entity) {
    if (entity == null) {
      return false;
    }
    // Same walk as hasWhiteAncestor with the white and black checks swapped.
    if (blackKeys.containsKey(String.valueOf(entity.getId())) && !entity.getType().equals("role")) {
      return true;
    } else if (whiteKeys.containsKey(String.valueOf(entity.getId())) && !entity.getType().equals("role")) {
      return false;
    } else {
      return hasBlackAncestor(coherence, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParent())));
    }
  }

  /**
   * Items that are neither entity type are skipped.
   */
  public void fillAllParents(List list) {
    for (Object data : list) {
      if (data instanceof OrganizationStructureEntity) {
        OrganizationStructureEntity entity = (OrganizationStructureEntity) data;
        // Cleared first so repeated calls do not append the same ids again.
        entity.getAllParents().clear();
        collectParentIds(entity.getAllParents(), data);
      } else if (data instanceof OrgColleaguesEntity) {
        OrgColleaguesEntity entity = (OrgColleaguesEntity) data;
        entity.getAllParents().clear();
        collectParentIds(entity.getAllParents(), data);
      }
    }
  }

  /**
   * Appends each parent id, nearest first, and recurses on the cached parent. For a colleague with
   * parent 3, node 3 with parent 1, and node 1 with parent 0 not in the cache, ids becomes "3",
   * "1", "0": the first uncached id is still added before the walk stops.
   */
  public List collectParentIds(List<String> ids, Object object) {
    if (object == null) {
      return ids;
    }
    if (object instanceof OrganizationStructureEntity) {
      OrganizationStructureEntity entity = (OrganizationStructureEntity) object;
      ids.add(String.valueOf(entity.getParent()));
      ids = collectParentIds(ids, entityCache.get(Long.valueOf(entity.getParent())));
    } else if (object instanceof OrgColleaguesEntity) {
      OrgColleaguesEntity entity = (OrgColleaguesEntity) object;
      ids.add(String.valueOf(entity.getParentId()));
      ids = collectParentIds(ids, entityCache.get(Long.valueOf(entity.getParentId())));
    }
    return ids;
  }

  /**
   * Org nodes are keyed by their id as a string and colleagues by "id_parentId", so a colleague
   * with id 7 under node 3 has key "7_3"; the same person under another node gets a separate key.
   */
  Map whiteKeys = new HashMap();
  Map blackKeys = new HashMap();

  private Map whiteMap;

  public void rebuildSelectedMaps() {
    // Indexes only colleagues in the whitelist by bare id, letting the click handler find an
    // earlier entry for the same person under another parent.
    whiteMap = new HashMap();
    for (Object data : whiteList) {
      if (data instanceof OrgColleaguesEntity) {
        whiteMap.put(((OrgColleaguesEntity) data).getId(), data);
      }
    }
  }

  /**
   * Both maps are cleared and refilled from the lists, so they always mirror whiteList and
   * blackList as of the last call.
   */
  public void rebuildKeyMaps() {
    whiteKeys.clear();
    for (Object data : whiteList) {
      if (data instanceof OrganizationStructureEntity) {
        whiteKeys.put(String.valueOf(((OrganizationStructureEntity) data).getId()), data);
      } else if (data instanceof OrgColleaguesEntity) {
        whiteKeys.put(((OrgColleaguesEntity) data).getId() + "_" + ((OrgColleaguesEntity) data).getParentId(), data);
      }
    }
    blackKeys.clear();
    for (Object data : blackList) {
      if (data instanceof OrganizationStructureEntity) {
        blackKeys.put(String.valueOf(((OrganizationStructureEntity) data).getId()), data);
      } else if (data instanceof OrgColleaguesEntity) {
        blackKeys.put(((OrgColleaguesEntity) data).getId() + "_" + ((OrgColleaguesEntity) data).getParentId(), data);
      }
    }
  }

  @Override
  public void loadFirst() {
    // Restarting at page 1 with refreshing set makes the handler replace the rows.
    pageIndex = 1;
    refreshing = true;
    requestColleagues();
  }

  @Override
  public void loadNext() {
    // The page is advanced before the request; onFail steps it back.
    pageIndex = pageIndex + 1;
    refreshing = false;
    requestColleagues();
  }

  public void requestColleagues() {
    ColleagueApi.getColleagues(enterpriseId, orgId, rangeWhiteList, rangeBlackList, needAssign, pageIndex, pageSize, new AyResponseCallback<List>() {
      @Override
      public void onSuccess(List list) {
        handleColleagues((List) list);
      }

      public void handleColleagues(List<OrgColleaguesEntity> colleagues) {
        // An empty or null page shows the empty state and reports no more data without touching
        // the rows already loaded.
        if (colleagues == null || colleagues.size() == 0) {
          showEmptyState(true);
          listView.onFinishRequest(false, false);
          return;
        }
        showEmptyState(false);
        // The total is carried on every row and read from the first one before range filtering.
        totalCount = colleagues.get(0).getCount();
        // Rows are filtered by the range blacklist before processing and merging, so excluded
        // colleagues never reach the list.
        buildRangeBlackMap();
        removeRangeBlacklisted(colleagues);
        ColleagueDataHelper.processColleagues(colleagues);
        if (refreshing) {
          ColleaguesActivity.this.colleagues.clear();
        }
        ColleaguesActivity.this.colleagues.addAll(colleagues);
        // Runs before refreshSelectStates so blacklist entries carry the names from the latest
        // page.
        syncSelectedNames();
        refreshSelectStates();
        colleaguesAdapter.notifyDataSetChanged();
        // More pages remain while the rows requested so far are under the total: page 2 of 20 with
        // total 45 gives 40 < 45, so loading continues; page 3 gives 60, so it stops.
        listView.onFinishRequest(false, pageIndex * pageSize < totalCount);
      }

      @Override
      public void onFail(ApiException e) {
        // Stepping back keeps pageIndex on the last page that loaded, so the next loadNext asks
        // for the failed page again; page 1 is never decremented.
        if (pageIndex > 1) {
          pageIndex = pageIndex - 1;
        }
        listView.onFinishRequest(true, false);
        showToast(e.message);
      }
    });
  }

  public void syncSelectedNames() {
    // Nothing to sync when either list is empty.
    if (colleagues.size() == 0 || blackList.size() == 0) {
      return;
    }
    for (OrgColleaguesEntity entity : colleagues) {
      for (int i = 0, j = blackList.size(); i < j; i++) {
        Object object = blackList.get(i);
        if (object instanceof OrgColleaguesEntity) {
          String key1 = entity.getId() + "_" + entity.getParentId();
          String key2 = ((OrgColleaguesEntity) object).getId() + "_" + ((OrgColleaguesEntity) object).getParentId();
          // Blacklist entries match loaded rows by the same "id_parentId" key used in the key
          // maps, and take the row's name.
          if (key1.equals(key2)) {
            ((OrgColleaguesEntity) object).setName(entity.getName());
            blackList.set(i, object);
          }
        }
      }
    }
  }

  public void buildRangeBlackMap() {
    if (rangeBlackList == null) {
      return;
    }
    // Entries are only added, never removed; org nodes are keyed by string id and colleagues by
    // getId().
    for (Object data : rangeBlackList) {
      if (data instanceof OrganizationStructureEntity) {
        rangeBlackMap.put(String.valueOf(((OrganizationStructureEntity) data).getId()), data);
      } else if (data instanceof OrgColleaguesEntity) {
        rangeBlackMap.put(((OrgColleaguesEntity) data).getId(), data);
      }
    }
  }

  /**
   * Removes in place through the iterator, so the same list object is passed on to processing and
   * merging.
   */
  public void removeRangeBlacklisted(List<OrgColleaguesEntity> colleagues) {
    Iterator<OrgColleaguesEntity> iterator = colleagues.iterator();
    while (iterator.hasNext()) {
      OrgColleaguesEntity colleague = iterator.next();
      if (rangeBlackMap.containsKey(colleague.getId())) {
        iterator.remove();
      }
    }
  }

  /**
   * Rebuilds the key maps and sets every loaded row's state from the lists.
   */
  public void refreshSelectStates() {
    rebuildKeyMaps();
    if (radioMode) {
      for (OrgColleaguesEntity colleague : colleagues) {
        // In radio mode only a colleague whitelisted by its exact key is ticked.
        if (whiteKeys.containsKey(colleague.getId() + "_" + colleague.getParentId())) {
          colleague.setSelectState(1);
        } else {
          colleague.setSelectState(0);
        }
      }
    } else {
      // Modes 1 and 2 start from ticked and untick only what is blacklisted and not whitelisted;
      // modes 0 and 3 start from unticked. Any other mode leaves states as they are.
      switch (selectMode) {
        case 1:
        case 2:
          for (OrgColleaguesEntity colleague : colleagues) {
            // A colleague is unticked only if it or its parent is blacklisted while neither it nor
            // its parent is whitelisted.
            if (((blackKeys.containsKey(colleague.getId() + "_" + colleague.getParentId())
              || blackKeys.containsKey(colleague.getParentId()))
              && !(whiteKeys.containsKey(colleague.getParentId())
              || whiteKeys.containsKey(colleague.getId() + "_" + colleague.getParentId())))) {
              colleague.setSelectState(0);
            } else {
              colleague.setSelectState(1);
            }
          }
          break;
        case 0:
        case 3:
          for (OrgColleaguesEntity colleague : colleagues) {
            // Ticked when it or its parent is whitelisted and neither is blacklisted.
            if ((whiteKeys.containsKey(colleague.getId() + "_" + colleague.getParentId())
              || whiteKeys.containsKey(colleague.getParentId()))
              && !(blackKeys.containsKey(colleague.getParentId())
              || blackKeys.containsKey(colleague.getId() + "_" + colleague.getParentId()))) {
              colleague.setSelectState(1);
            } else {
              if (blackKeys.containsKey(colleague.getParentId())
                || blackKeys.containsKey(colleague.getId() + "_" + colleague.getParentId())) {
                colleague.setSelectState(0);
              } else {
                // With no direct entry for the colleague or its parent, the nearest listed
                // ordinary ancestor decides.
                if (hasWhiteAncestorFlag(false, (OrganizationStructureEntity) entityCache.get(Long.valueOf(colleague.getParentId())))) {
                  colleague.setSelectState(1);
                } else {
                  colleague.setSelectState(0);
                }
              }
            }
          }
          break;
      }
    }
  }

  /**
   * Same walk and result as hasWhiteAncestor, used by refreshSelectStates.
   */
  public boolean hasWhiteAncestorFlag(boolean coherence, OrganizationStructureEntity entity) {
    if (entity == null) {
      return false;
    }
    if (whiteKeys.containsKey(String.valueOf(entity.getId())) && !entity.getType().equals("role")) {
      return true;
    } else if (blackKeys.containsKey(String.valueOf(entity.getId())) && !entity.getType().equals("role")) {
      return false;
    } else {
      return hasWhiteAncestorFlag(coherence, (OrganizationStructureEntity) entityCache.get(Long.valueOf(entity.getParent())));
    }
  }

  public void showEmptyState(final boolean empty) {
    // Posted through the handler so visibility changes run on the main thread, even when called
    // from the request callback.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (empty) {
          saveButton.setVisibility(View.GONE);
          searchView.setVisibility(View.GONE);
        } else {
          saveButton.setVisibility(View.GONE);
          searchView.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Each list is replaced only if the search screen returned it, so a missing extra keeps the
    // current list.
    if (resultCode == RESULT_OK && requestCode == this.requestCode) {
      if (data.getParcelableArrayListExtra("whiteList") != null) {
        whiteList.clear();
        whiteList.addAll(data.getParcelableArrayListExtra("whiteList"));
      }
      if (data.getParcelableArrayListExtra("blackList") != null) {
        blackList.clear();
        blackList.addAll(data.getParcelableArrayListExtra("blackList"));
      }
      refreshSelectStates();
      colleaguesAdapter.notifyDataSetChanged();
      updateSelectedIndicator();

      // A submit on the search screen finishes this screen too, passing the merged lists up with
      // the same flag.
      if (data.getBooleanExtra("clickSubmit", false)) {
        intent.putExtra("clickSubmit", true);
        intent.putParcelableArrayListExtra("whiteList", (ArrayList<? extends Parcelable>) whiteList);
        intent.putParcelableArrayListExtra("blackList", (ArrayList<? extends Parcelable>) blackList);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Leaving by back still returns RESULT_OK with the current lists, so edits are kept as with
    // save.
    intent.putParcelableArrayListExtra("whiteList", (ArrayList<? extends Parcelable>) whiteList);
    intent.putParcelableArrayListExtra("blackList", (ArrayList<? extends Parcelable>) blackList);
    setResult(Activity.RESULT_OK, intent);
    super.onBackPressed();
  }

  /**
   * Tells the base activity to hide its own header; this layout has its own title bar with back,
   * search and save.
   */
  @Override
  public boolean hideHeadView() {
    return true;
  }
}
