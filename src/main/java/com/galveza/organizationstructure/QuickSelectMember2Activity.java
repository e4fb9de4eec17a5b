/*
 * Runs a member picker that searches across tabs and gathers the chosen entries into one list,
 * which it returns to the caller. The tabs are "全部" and contacts, plus groups and role groups when
 * the intent flags ask for them. Every tab fragment gets the same search view and the same
 * selectedItems list, and this activity is the click and check listener for each of them. Typing
 * is debounced and sent to the fragment of the selected tab. The picks show in a count bar and in
 * a bottom-sheet dialog, and confirming returns them under "whiteList" with RESULT_OK.
 */
package com.galveza.organizationstructure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.BaseDiscusAtSearchItem;
import com.altano.appresource.entity.DiscussAtAllParticipantsItem;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.DensityUtil;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.adapter.DiscussAtSearchAdapter;
import com.galveza.organizationstructure.adapter.DiscussAtSelectedAdapter;
import com.galveza.organizationstructure.databinding.SearchListBinding;
import com.galveza.organizationstructure.fragment.OrgBaseFragment;
import com.galveza.organizationstructure.fragment.DiscussAtTypeSearchFragment;
import com.galveza.organizationstructure.fragment.DiscussAtSearchFragment;
import com.galveza.organizationstructure.model.DiscussAtMoreItem;
import com.galveza.organizationstructure.view.OrgBottomSheetDialog;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QuickSelectMember2Activity extends BaseActivity
    implements DiscussAtSearchAdapter.OnItemCheckListener, BaseRecyclerAdapter.OnItemClickListener {
    private SearchSuperView searchView;
    private TabLayout tabLayout;
    /**
     * entId comes from the intent, or from the cache when that is empty. appId is passed only to
     * the first ("全部") fragment.
     */
    private String entId, appId;
    /**
     * These flags decide which extra tabs exist, so they also decide which tab index the role
     * group gets.
     */
    private boolean hasGroup = false, hasRole = false;
    /**
     * Kept in the same order as the tabs, so tab position i shows fragments.get(i).
     */
    private List<OrgBaseFragment> fragments = new ArrayList<>();
    /**
     * The same list instance is handed to every fragment and becomes the result. It is changed in
     * onItemChecked, sorted in place by showSelectedDialog and shrunk by the dialog's remove
     * callback.
     */
    private List<BaseDiscusAtSearchItem> selectedItems = new ArrayList<>();
    private RelativeLayout selectedBar;
    private TextView selectedCountText;
    private IconTextView collapseButton;
    private View confirmButton;
    /**
     * Kept so onDestroy can dispose the text-change subscription.
     */
    private AyResponseCallback<CharSequence> searchCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_select_member2, "选择联系人");
        hasGroup = getIntent().getBooleanExtra("hasGroup", false);
        hasRole = getIntent().getBooleanExtra("hasRole", false);
        entId = getIntent().getStringExtra("entId");
        appId = getIntent().getStringExtra("appId");
        // Falls back to the cached enterprise id when the intent has none or it is empty.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        searchView = (SearchSuperView) findViewById(R.id.search_view);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        selectedBar = (RelativeLayout) findViewById(R.id.selected_bar);
        selectedCountText = (TextView) findViewById(R.id.selected_count);
        collapseButton = (IconTextView) findViewById(R.id.selected_collapse);
        confirmButton = findViewById(R.id.selected_confirm);
        collapseButton.setText(FontIconUtil.getInstance().getIcon("收起"));
        // 唤起搜索输入框
        searchView.editText.requestFocus();
        // Asks for the soft keyboard as soon as the window shows, to go with the focus request
        // above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Must run after the views above are found, because it wires the listeners on tabLayout,
        // searchView and both buttons.
        initTabs();
    }

    private void initTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("联系人");
        fragments.add(new DiscussAtSearchFragment(searchView, getItemClickListener(), getSelectListener(), selectedItems, appId,
            this.hasGroup, hasRole));
        fragments.add(
            new DiscussAtTypeSearchFragment("联系人", searchView, getItemClickListener(), getSelectListener(), selectedItems));
        // Tab order is "全部", contacts, groups, role groups, and absent kinds are skipped. Example:
        // hasGroup=false and hasRole=true puts "角色组" at index 2.
        if (hasGroup && hasRole) {
            titles.add("群组");
            titles.add("角色组");
            fragments.add(
                new DiscussAtTypeSearchFragment("群组", searchView, getItemClickListener(), getSelectListener(), selectedItems));
            fragments.add(
                new DiscussAtTypeSearchFragment("角色组", searchView, getItemClickListener(), getSelectListener(), selectedItems));
        } else if (hasGroup) {
            titles.add("群组");
            fragments.add(
                new DiscussAtTypeSearchFragment("群组", searchView, getItemClickListener(), getSelectListener(), selectedItems));
        } else if (hasRole) {
            titles.add("角色组");
            fragments.add(new DiscussAtTypeSearchFragment("角色组", searchView, getItemClickListener(), getSelectListener(),
                selectedItems));
        }

        // Tabs are added before the selection listener is registered, so the first tab is shown
        // explicitly by showTab(0) at the end.
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(titles.get(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Closes the keyboard, then swaps in the tab's fragment and reruns the current
                // query there.
                closeSoftKeyboard();
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // skip(1) drops the current-text value RxTextView emits on subscribe. debounce waits for
        // 500 ms of quiet typing. Debounce delivers off the main thread, so observeOn moves
        // delivery back before views are touched.
        RxTextView.textChanges(searchView.editText)
            .skip(1)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(searchCallback = new AyResponseCallback<CharSequence>() {
                @Override
                public void onSuccess(CharSequence charSequence) {
                    onSearchInput(charSequence);
                }

                // Only the selected tab's fragment searches. Other tabs get the current text when
                // showTab brings them up.
                public void onSearchInput(CharSequence keyword) {
                    searchView.showSearching();
                    fragments.get(tabLayout.getSelectedTabPosition()).search(entId, keyword.toString());
                }
            });

        // The screen closes whenever the search view reports a false status.
        searchView.setOnStatusChangeListener(new SearchSuperView.OnStatusChangeListener() {
            @Override
            public void onChange(boolean status) {
                if (status == false) {
                    finish();
                }
            }
        });

        // 收起
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before opening the bottom sheet of selected entries.
                closeSoftKeyboard();
                showSelectedDialog();
            }
        });
        // 确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // Shows the first tab and runs the initial search with the current (empty) text.
        showTab(0);
    }

    private void showTab(int index) {
        // commitAllowingStateLoss lets the swap go ahead after state has been saved, instead of
        // throwing. The search right after it reuses the typed text, so the query carries over
        // between tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragments.get(index)).commitAllowingStateLoss();
        fragments.get(index).search(entId, searchView.editText.getText().toString());
    }

    /**
     * Gives access to the shared search view.
     */
    public SearchSuperView getSearchView() {
        return searchView;
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        closeSoftKeyboard();
        Object tag = view.getTag();
        if (tag instanceof DiscussAtMoreItem) {
            closeSoftKeyboard();
            DiscussAtMoreItem discussAtMoreItem = (DiscussAtMoreItem) tag;
            if (1 == discussAtMoreItem.getType()) {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            } else if (2 == discussAtMoreItem.getType()) {
                tabLayout.selectTab(tabLayout.getTabAt(2));
            } else if (3 == discussAtMoreItem.getType()) {
                tabLayout.selectTab(tabLayout.getTabAt(hasGroup ? 3 : 2));
            }
        }
    }

    @Override
    public void onItemChecked(BaseDiscusAtSearchItem item) {
        if (item instanceof DiscussAtAllParticipantsItem) {
            // 选择
            if (!selectedItems.contains(item))
                selectedItems.add(item);
            confirmSelection();
        } else {
            if (item.isChecked()) {
                if (!selectedItems.contains(item)) {
                    selectedItems.add(item);
                }
            } else {
                // 取消
                selectedItems.remove(item);
            }
            if (!selectedItems.isEmpty()) {
                showSelectedCount();
            } else {
                hideSelectedBar();
            }
        }
    }

    public void showSelectedCount() {
        // Does nothing for an empty list, so the bar never reads "已选：0".
        if (null == selectedItems || selectedItems.isEmpty()) return;
        selectedBar.setVisibility(View.VISIBLE);
        selectedCountText.setText("已选：" + selectedItems.size());
    }

    public void hideSelectedBar() {
        selectedBar.setVisibility(View.GONE);
    }

    /**
     * Opens a 500 dp bottom sheet listing the selected entries. Each entry there can be removed,
     * and the change is mirrored in both count labels.
     */
    private void showSelectedDialog() {
        final OrgBottomSheetDialog dialog = new OrgBottomSheetDialog(this, R.style.SelectedMembersDialog,
            DensityUtil.dip2px(this, 500));

        SearchListBinding binding = SearchListBinding.inflate(getLayoutInflater());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Sorts the shared list in place by ascending item type, so entries of one kind sit
        // together. The returned "whiteList" keeps this order.
        Collections.sort(selectedItems, new Comparator<BaseDiscusAtSearchItem>() {
            @Override
            public int compare(BaseDiscusAtSearchItem item1, BaseDiscusAtSearchItem item2) {
                return item1.getItemType() - item2.getItemType();
            }
        });
        final DiscussAtSelectedAdapter adapter = new DiscussAtSelectedAdapter(selectedItems);
        binding.recyclerView.setAdapter(adapter);
        adapter.setListener(new DiscussAtSelectedAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(BaseDiscusAtSearchItem item) {
                clearFragmentSelections();
                selectedItems.remove(item);
                adapter.notifyDataSetChanged();
                if (selectedItems.isEmpty()) {
                    hideSelectedBar();
                    dialog.dismiss();
                } else {
                    String count = "已选：" + selectedItems.size();
                    binding.secondText.setText(count);
                    selectedCountText.setText(count);
                }
            }
        });
        binding.secondText.setText("已选：" + selectedItems.size());
        // firstText only closes the sheet; the selection stays as it is.
        binding.firstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    private void clearFragmentSelections() {
        // Calls refreshData on every fragment, including those not currently shown.
        for (OrgBaseFragment fragment : fragments) {
            fragment.refreshData();
        }
    }

    private void confirmSelection() {
        // Reuses the launching intent, so its original extras (entId, appId, flags) go back to the
        // caller together with "whiteList".
        Intent intent = getIntent();
        // The raw cast works because selectedItems is created as an ArrayList. Its entries must be
        // Parcelable at runtime to be put in the intent.
        intent.putParcelableArrayListExtra("whiteList", (ArrayList) selectedItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the debounced subscription so no search reaches fragments after the activity is
        // destroyed.
        if (searchCallback != null && searchCallback.getDisposable() != null) {
            searchCallback.getDisposable().dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void configStatusBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.status_bar)
            .statusBarDarkFont(true)
            .init();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public boolean isNeedLoadUserInfo() {
        return false;
    }

    @Override
    public void finish() {
        finishWithNoAnim();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * Both listener getters return this activity, which handles row clicks and check changes for
     * all fragments.
     */
    public BaseRecyclerAdapter.OnItemClickListener getItemClickListener() {
        return this;
    }

    public DiscussAtSearchAdapter.OnItemCheckListener getSelectListener() {
        return this;
    }
}
