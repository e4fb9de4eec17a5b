/*
 * Lets the user pick role groups to mention from a two-level list: category headers with their
 * child groups, followed by groups without a category. A search box swaps the full list for a
 * keyword result list. Nothing is paged: each load fetches page 1 with size 20 and replaces the
 * whole list. Both adapters report checks back to this activity, which keeps the single selection
 * list. It uses that list to restore check marks whenever a list is rebuilt or the search closes,
 * and returns it as "whiteList" on confirm.
 */
package com.galveza.organizationstructure;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGChildItem;
import com.altano.appresource.entity.RGGroupItem;
import com.altano.appresource.entity.RGUnGroupItem;
import com.altano.appresource.entity.RoleGroupBean;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.adapter.GroupTreeAdapter;
import com.galveza.organizationstructure.network.api.DiscussAtApi;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： @成员 角色
 */
public class DiscussAtRoleGroupActivity extends BaseActivity implements View.OnClickListener, GroupTreeAdapter.OnCheckChangeListener, AYSwipeRecyclerView.OnRefreshLoadListener {

  /**
   * Sent as the list type and used as the JSON key for the reply's role data.
   */
  private static final String roleType = "role";

  private TextView confirmButton;
  private ImageView backButton;
  private SearchSuperView searchView;
  private AYSwipeRecyclerView roleListView, searchListView;
  /**
   * selectedItems is filled by the adapters' check callbacks and is the source for every check
   * mark this activity sets.
   */
  private ArrayList<RGBaseItem> roleItems, searchItems, selectedItems;
  private GroupTreeAdapter roleAdapter, searchAdapter;
  private String entId, appId;

  public DiscussAtRoleGroupActivity() {
    roleItems = new ArrayList<>();
    searchItems = new ArrayList<>();
    selectedItems = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_discuss_at_role_group);
    initViews();
  }

  private void initViews() {
    entId = getIntent().getStringExtra("entId");
    appId = getIntent().getStringExtra("appId");

    // A missing enterprise id falls back to the one cached for the user.
    if (TextUtils.isEmpty(entId)) {
      entId = (String) Cache.get("CacheKey_USER_ENT_ID");
    }

    backButton = findViewById(R.id.role_back);
    confirmButton = findViewById(R.id.role_confirm);
    searchView = findViewById(R.id.role_search_view);
    roleListView = findViewById(R.id.role_list);
    searchListView = findViewById(R.id.role_search_list);

    backButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);

    searchView.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // The cursor is hidden during setup, so the startup focus request does not open the
        // search; it opens here only once the cursor is visible.
        if (hasFocus && searchView.editText.isCursorVisible()) {
          searchView.open();
        }
      }
    });
    searchView.editText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the field opens the search only while it holds no text.
        if (searchView.editText.getText().length() > 0) {
          return;
        }
        searchView.open();
      }
    });
    searchView.clearBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Emptying the text triggers afterTextChanged with an empty key, which clears the search
        // list.
        searchView.editText.setText("");
        searchView.clearBtn.setVisibility(View.GONE);
        searchView.searchingProgress.setVisibility(View.GONE);
      }
    });
    searchView.cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 处理searchView自己的退出逻辑
        searchView.close();
      }
    });
    searchView.setOnStatusChangeListener(new SearchSuperView.OnStatusChangeListener() {
      @Override
      public void onChange(boolean isOpen) {
        // 切换搜索框模式
        switchSearchMode(isOpen);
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
        String keyString = s.toString();
        // An empty key clears and redraws the search list at once. Any other key runs a new search
        // on every change, and loadData drops replies for older keys.
        if (keyString.isEmpty()) {
          // 如果当前的关键之是空的应该清除搜索列表的所有数据
          searchItems.clear();
          searchAdapter.notifyDataSetChanged();
          searchView.hideSearching();
          searchListView.onFinishRequest(false, false);
        } else {
          searchView.showSearching();
          loadData();
        }
      }
    });

    searchView.editText.setCursorVisible(false);
    searchView.editText.requestFocus();

    LinearLayoutManager roleLM = new LinearLayoutManager(this);
    roleLM.setOrientation(RecyclerView.VERTICAL);
    roleListView.setLayoutManager(roleLM);
    roleListView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
    roleListView.setOnRefreshLoadLister(this);
    roleAdapter = new GroupTreeAdapter(roleItems);
    roleListView.setAdapter(roleAdapter);
    roleAdapter.setCheckListener(this);

    LinearLayoutManager searchLM = new LinearLayoutManager(this);
    searchLM.setOrientation(RecyclerView.VERTICAL);
    searchListView.setLayoutManager(searchLM);
    searchListView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
    // The search list starts without a listener; switchSearchMode attaches it when the search
    // opens.
    searchListView.setOnRefreshLoadLister(null);
    searchAdapter = new GroupTreeAdapter(searchItems);
    searchListView.setAdapter(searchAdapter);
    // Both adapters report to the same callbacks, so checks in either list update the one
    // selection.
    searchAdapter.setCheckListener(this);

    roleListView.startLoadFirst();
  }

  /**
   * Closing first re-marks the role list from the selection, since checks may have changed in the
   * search list, then redraws it. Both paths report no further pages because nothing is paged.
   */
  private void switchSearchMode(boolean isOpen) {
    if (isOpen) {
      if (!searchItems.isEmpty()) {
        searchItems.clear();
      }
      roleListView.setVisibility(View.GONE);
      roleListView.setOnRefreshLoadLister(null);
      searchListView.setVisibility(View.VISIBLE);
      searchListView.setOnRefreshLoadLister(this);
      searchListView.onFinishRequest(false, false);
    } else {
      refreshCheckState();
      roleAdapter.notifyDataSetChanged();
      roleListView.setVisibility(View.VISIBLE);
      roleListView.setOnRefreshLoadLister(this);
      searchListView.setVisibility(View.GONE);
      searchListView.setOnRefreshLoadLister(null);
      roleListView.onFinishRequest(false, false);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.role_back) {
      finish();
    } else if (v.getId() == R.id.role_confirm) {
      // Reuses the launching intent as the result, adding the selection under "whiteList".
      Intent data = getIntent();
      data.putParcelableArrayListExtra("whiteList", selectedItems);
      setResult(RESULT_OK, data);
      finish();
    } else if (v.getId() == R.id.search_toggle) {
      if (!searchView.isOpen()) {
        searchView.open();
      } else {
        searchView.close();
      }
    }
  }

  @Override
  public void loadFirst() {
    loadData();
  }

  /**
   * Left empty because the role data is not paged.
   */
  @Override
  public void loadNext() {

  }

  private void loadData() {
    String keyWord = searchView.editText.getText().toString();
    final boolean isSearch = searchView.isOpen();
    if (isSearch) {
      // An open search with an empty keyword only stops the spinner and sends nothing.
      if (TextUtils.isEmpty(keyWord)) {
        searchListView.setRefreshing(false);
        return;
      }
    }

    // 无分页
    DiscussAtApi.getDiscussAtList(entId, appId, roleType, keyWord, "1", "20", new AyResponseCallback<String>() {
      @Override
      public void onSuccess(String data) {
        super.onSuccess(data);
        JSONObject json = JSONObject.parseObject(data);
        // The object under the "role" key; if it is null, buildItems returns an empty list.
        RoleGroupBean roleItem = JSON.parseObject(json.getString(roleType), RoleGroupBean.class);
        if (isSearch) {
          // The reply is dropped when the field no longer holds the keyword it was sent with, so
          // an older search cannot overwrite newer results.
          if (!keyWord.equals(searchView.editText.getText().toString())) {
            return;
          }
          searchView.hideSearching();
          // Each reply fully replaces the list, with check marks taken from the current selection.
          List<RGBaseItem> items = buildItems(roleItem, true);
          if (!searchItems.isEmpty()) {
            searchItems.clear();
          }
          if (!items.isEmpty()) {
            searchItems.addAll(items);
          }
          searchAdapter.notifyDataSetChanged();
          searchListView.onFinishRequest(false, false);
        } else {
          List<RGBaseItem> items = buildItems(roleItem, true);
          if (!roleItems.isEmpty()) {
            roleItems.clear();
          }
          if (!items.isEmpty()) {
            roleItems.addAll(items);
          }
          roleAdapter.notifyDataSetChanged();
          roleListView.onFinishRequest(false, false);
        }
      }

      @Override
      public void onFail(ApiException e) {
        super.onFail(e);
        // A failure keeps the current list and ends the request with the error flag and no more
        // pages.
        if (isSearch) {
          searchView.hideSearching();
          searchListView.onFinishRequest(true, false);
        } else {
          roleListView.onFinishRequest(true, false);
        }
      }
    });
  }

  /**
   * Flattens the bean into display order: one header for each category that has children, each
   * header holding its children, then every uncategorized group. When isNormal is true, each
   * item's checked flag mirrors whether an equal entry is in selectedItems; otherwise the flags
   * are left as built. Every item starts with an empty black list.
   */
  private List<RGBaseItem> buildItems(RoleGroupBean roleItem, boolean isNormal) {
    List<RGBaseItem> rgList = new ArrayList<>();
    if (roleItem == null) return rgList;

    List<RoleGroupBean.GroupedBean> groupedBeanList = roleItem.getGrouped();
    for (RoleGroupBean.GroupedBean groupedBean : groupedBeanList) {

      // The header id is the index of the first equal entry in the category list; e.g. the third
      // distinct category gets id 2.
      int groupId = roleItem.getGrouped().indexOf(groupedBean);

      RGGroupItem rgGroupItem = new RGGroupItem();
      rgGroupItem.id = groupId;
      rgGroupItem.setCategoryId(groupedBean.getCategoryId());
      rgGroupItem.setTitle(groupedBean.getCategoryName());

      for (RoleGroupBean.UnGroupedBean unGroupedBean : groupedBean.getChildren()) {
        RGChildItem rgChildItem = new RGChildItem();
        rgChildItem.setCategoryId(unGroupedBean.getCategoryId());
        rgChildItem.setGroupId(unGroupedBean.getGroup_id());
        rgChildItem.setTitle(unGroupedBean.getGroup_name());
        rgChildItem.setGroupItem(rgGroupItem);
        rgChildItem.setBlackList(new ArrayList<>());

        if (isNormal) {
          if (selectedItems.contains(rgChildItem)) {
            rgChildItem.setChecked(true);
          } else {
            rgChildItem.setChecked(false);
          }
        }

        rgGroupItem.addChild(rgChildItem);
      }
      // Categories without children are left out.
      if (rgGroupItem.getChildren() != null && !rgGroupItem.getChildren().isEmpty()) {
        rgList.add(rgGroupItem);
      }
    }

    List<RoleGroupBean.UnGroupedBean> unGroupedBeanList = roleItem.getUnGrouped();
    for (RoleGroupBean.UnGroupedBean unGroupedBean : unGroupedBeanList) {
      RGUnGroupItem rgUnGroupItem = new RGUnGroupItem();

      rgUnGroupItem.setGroupId(unGroupedBean.getGroup_id());
      rgUnGroupItem.setTitle(unGroupedBean.getGroup_name());
      rgUnGroupItem.setRoles(unGroupedBean.getRoles());
      rgUnGroupItem.setBlackList(new ArrayList<>());

      if (isNormal) {
        if (selectedItems.contains(rgUnGroupItem)) {
          rgUnGroupItem.setChecked(true);
        } else {
          rgUnGroupItem.setChecked(false);
        }
      }

      rgList.add(rgUnGroupItem);
    }

    return rgList;
  }

  /**
   * Only child groups and uncategorized groups are re-marked here; category headers are not
   * touched.
   */
  public void refreshCheckState() {
    for (RGBaseItem baseItem : roleItems) {
      if (baseItem instanceof RGGroupItem) {
        RGGroupItem groupItem = (RGGroupItem) baseItem;
        List<RGChildItem> childItems = groupItem.getChildren();
        for (RGChildItem childItem : childItems) {
          if (selectedItems.contains(childItem)) {
            childItem.setChecked(true);
          } else {
            childItem.setChecked(false);
          }
        }
      } else if (baseItem instanceof RGUnGroupItem) {
        if (selectedItems.contains(baseItem)) {
          baseItem.setChecked(true);
        } else {
          baseItem.setChecked(false);
        }
      }
    }
  }


  @Override
  public void onGroupChecked(boolean isSelectAll, List<RGBaseItem> needSelectItems) {
    // Select-all first removes any equal entry, emptying the passed item's black list, then adds
    // the item. Each item therefore appears once, at the end of the list. Deselect removes each
    // item that is present and empties its black list.
    if (isSelectAll) {
      for (RGBaseItem item : needSelectItems) {
        if (selectedItems.contains(item)) {
          item.setBlackList(new ArrayList<>());
          selectedItems.remove(item);
        }
        selectedItems.add(item);
      }
    } else {
      for (RGBaseItem item : needSelectItems) {
        if (selectedItems.contains(item)) {
          item.setBlackList(new ArrayList<>());
          selectedItems.remove(item);
        }
      }
    }
  }

  @Override
  public void onItemChecked(boolean isSelect, RGBaseItem item) {
    // An item that is already present is not added again, so a repeated check keeps one entry;
    // unchecking empties the black list before removal.
    if (isSelect) {
      if (!selectedItems.contains(item)) {
        selectedItems.add(item);
      }
    } else {
      if (selectedItems.contains(item)) {
        item.setBlackList(new ArrayList<>());
        selectedItems.remove(item);
      }
    }
  }

  @Override
  public boolean hideHeadView() {
    return true;
  }

}
