/*
 * Lets the user pick departments to mention from two paged lists that swap places when the search
 * box opens or closes: the full department list and a keyword result list. Both adapters are built
 * on one shared selection list, which confirm hands back to the caller under the extra
 * "whiteList". Each list keeps its own page number and has-more flag. loadData asks for one page
 * of up to 20 entries, and its callback appends to, resets or rolls back that list's state. A
 * request counter lets late search replies be dropped once the keyword has changed.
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

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.DiscussAtOrgItem;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.adapter.DiscussAtOrgAdapter;
import com.galveza.organizationstructure.network.api.DiscussAtApi;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： @成员 部门
 */
public class DiscussAtOrgActivity extends BaseActivity implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {

  /**
   * Serves both as the list type sent to the API and as the JSON key that the reply's entries are
   * read from.
   */
  private static final String orgType = "org";
  /**
   * Kept as text because it is sent as a request parameter; replies are compared with its parsed
   * value, 20, to decide whether another page may exist.
   */
  private static final String pageSize = "20";
  private TextView confirmButton;
  private ImageView backButton;
  private SearchSuperView searchView;
  private AYSwipeRecyclerView orgListView, searchListView;
  // 所有参与者的选项信息 作为一条部门数据统一展示
  private ArrayList<DiscussAtOrgItem> orgItems;
  /**
   * Passed to both adapters; its contents are what confirm returns.
   */
  private ArrayList<DiscussAtOrgItem> selectedItems;
  private ArrayList<DiscussAtOrgItem> searchItems;
  private DiscussAtOrgAdapter orgAdapter, searchAdapter;
  /**
   * One-based page last requested for each list; a failed next-page load steps it back.
   */
  private int orgPage, searchPage;
  private String entId, appId;

  /**
   * Whether another page may exist for each list, handed to onFinishRequest after each load.
   */
  private boolean orgHasMore;
  private boolean searchHasMore;
  /**
   * Raised by every search request and whenever the keyword is cleared; a search reply whose
   * captured id no longer matches is ignored.
   */
  private int searchRequestId;

  /**
   * Both lists start at page 1 with more pages assumed, before any view exists.
   */
  public DiscussAtOrgActivity() {
    orgPage = 1;
    searchPage = 1;
    orgHasMore = true;
    searchHasMore = true;
    orgItems = new ArrayList<>();
    searchItems = new ArrayList<>();
    selectedItems = new ArrayList<>();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_discuss_at_org);
    initViews();
  }

  private void initViews() {

    entId = getIntent().getStringExtra("entId");
    appId = getIntent().getStringExtra("appId");

    // A missing enterprise id falls back to the one cached for the user.
    if (TextUtils.isEmpty(entId)) {
      entId = (String) Cache.get("CacheKey_USER_ENT_ID");
    }

    backButton = findViewById(R.id.org_back);
    confirmButton = findViewById(R.id.org_confirm);
    searchView = findViewById(R.id.org_search_view);
    orgListView = findViewById(R.id.org_list);
    searchListView = findViewById(R.id.org_search_list);

    backButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);

    // The cursor is hidden during setup, so the focus requested at startup does not open the
    // search; it opens here only once the cursor is visible.
    searchView.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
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
        // Emptying the text fires afterTextChanged with an empty key, which clears the search
        // results.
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
        // An empty key clears results and bumps the request id, so a reply still in flight is
        // discarded; any other key reloads from the first page on every change.
        if (keyString.isEmpty()) {
          // 如果当前的关键之是空的应该清除搜索列表的所有数据
          searchItems.clear();
          searchRequestId++;
          searchView.hideSearching();
          searchListView.onFinishRequest(false, false);
        } else {
          searchView.showSearching();
          loadData(false);
        }
      }
    });

    searchView.editText.setCursorVisible(false);
    searchView.editText.requestFocus();

    LinearLayoutManager orgLM = new LinearLayoutManager(this);
    orgLM.setOrientation(RecyclerView.VERTICAL);
    orgListView.setLayoutManager(orgLM);
    orgListView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
    orgListView.setOnRefreshLoadLister(this);

    LinearLayoutManager searchLM = new LinearLayoutManager(this);
    searchLM.setOrientation(RecyclerView.VERTICAL);
    searchListView.setLayoutManager(searchLM);
    searchListView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);

    orgAdapter = new DiscussAtOrgAdapter(this, orgItems, selectedItems);
    searchAdapter = new DiscussAtOrgAdapter(this, searchItems, selectedItems);
    orgListView.setAdapter(orgAdapter);
    searchListView.setAdapter(searchAdapter);

    // Starts the first department load.
    orgListView.startLoadFirst();
  }

  /**
   * Only the visible list keeps this activity as its refresh listener, so the hidden one cannot
   * start loads. Opening resets the search to page 1 with no results; closing shows the department
   * list again with its kept has-more flag.
   */
  private void switchSearchMode(boolean isOpen) {
    if (isOpen) {
      // firstly reset page number to 1
      searchPage = 1;

      if (!searchItems.isEmpty()) {
        searchItems.clear();
      }
      orgListView.setOnRefreshLoadLister(null);
      orgListView.setVisibility(View.GONE);

      searchListView.setOnRefreshLoadLister(this);
      searchListView.setVisibility(View.VISIBLE);

      searchListView.onFinishRequest(false, searchHasMore);
    } else {
      orgListView.setOnRefreshLoadLister(this);
      orgListView.setVisibility(View.VISIBLE);

      searchListView.setOnRefreshLoadLister(null);
      searchListView.setVisibility(View.GONE);

      orgListView.onFinishRequest(false, orgHasMore);
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.org_back) {
      finish();
    } else if (v.getId() == R.id.org_confirm) {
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
    loadData(false);
  }

  @Override
  public void loadNext() {
    loadData(true);
  }

  /**
   * Resets the department list to one synthetic entry of type allAccess whose id is the app id, so
   * it heads every page-1 load.
   */
  private void addAllOption() {
    DiscussAtOrgItem allItem = new DiscussAtOrgItem();
    allItem.setId(appId);
    allItem.setName("所有参与者");
    allItem.setType("allAccess");
    allItem.setAvatar("");
    if (!orgItems.isEmpty()) {
      orgItems.clear();
    }
    orgItems.add(allItem);
  }

  /**
   * hasNext false restarts at page 1, true advances one page; e.g. with orgPage at 2, loadNext
   * sets it to 3 and asks for page 3. An open search with an empty keyword only stops the refresh
   * spinner and sends nothing.
   */
  private void loadData(boolean hasNext) {

    String keyWord = searchView.editText.getText().toString();
    final boolean isSearch = searchView.isOpen();
    // Only search requests take a new id; department replies never check it.
    final int requestId = isSearch ? ++searchRequestId : searchRequestId;
    if (isSearch) {
      if (TextUtils.isEmpty(keyWord)) {
        searchListView.setRefreshing(false);
        return;
      }
      if (hasNext) {
        searchPage++;
      } else {
        searchPage = 1;
      }
    } else {
      if (hasNext) {
        orgPage++;
      } else {
        orgPage = 1;
      }
    }

    String pageNumber = String.valueOf(TextUtils.isEmpty(keyWord) ? orgPage : searchPage);
    DiscussAtApi.getDiscussAtList(entId, appId, orgType, keyWord, pageNumber, pageSize, new AyResponseCallback<String>() {

      @Override
      public void onSuccess(String data) {
        super.onSuccess(data);

        JSONObject json = JSONObject.parseObject(data);
        // The entries under the "org" key; null or empty is treated as no more pages.
        List<DiscussAtOrgItem> orgList = JSONObject.parseArray(json.getString(orgType), DiscussAtOrgItem.class);

        if (isSearch) {
          if (requestId != searchRequestId) {
            return;
          }
          searchView.hideSearching();
          // A first-page result replaces earlier results instead of appending.
          if (searchPage == 1 && !searchItems.isEmpty()) {
            searchItems.clear();
          }

          if (orgList == null || orgList.isEmpty()) {
            searchHasMore = false;
          } else {
            searchItems.addAll(orgList);
            // A full page means more may follow: 20 entries sets it true, 7 sets it false.
            searchHasMore = orgList.size() >= Integer.parseInt(pageSize);
          }

          searchListView.onFinishRequest(false, searchHasMore);
        } else {
          // Page 1 rebuilds the list from the all-participants entry before appending.
          if (orgPage == 1) {
            addAllOption();
          }
          if (orgList == null || orgList.isEmpty()) {
            orgHasMore = false;
          } else {
            orgItems.addAll(orgList);
            orgHasMore = orgList.size() >= Integer.parseInt(pageSize);
          }
          orgListView.onFinishRequest(false, orgHasMore);
        }

      }

      @Override
      public void onFail(ApiException e) {
        super.onFail(e);
        if (isSearch) {
          if (requestId != searchRequestId) {
            return;
          }
          searchView.hideSearching();
          // The page step of a failed next-page load is undone, so the next loadNext asks for the
          // same page again; e.g. 3 falls back to 2.
          if (searchPage > 1) {
            searchPage--;
          }
          // After a failure, more is offered only if the list already holds entries.
          searchHasMore = !searchItems.isEmpty();
          searchListView.onFinishRequest(true, searchHasMore);
        } else {
          if (orgPage > 1) {
            orgPage--;
          }
          // Same rollback for the department list: page 3 falls back to 2, and more is offered
          // only while entries exist.
          orgHasMore = !orgItems.isEmpty();
          orgListView.onFinishRequest(true, orgHasMore);
        }
      }
    });
  }

  @Override
  public boolean hideHeadView() {
    return true;
  }

}
