/*
 * Lets the user search for and pick members across tabs, then returns the picks to the caller.
 * onCreate reads the launch extras and binds the views before setupTabs, because setupTabs builds
 * one tab and one fragment per kind of result from hasGroup and hasRole and attaches every
 * listener. Each fragment gets the same search view, this activity as its click and check
 * listener, and the same selectedItems list. Typed text is debounced and sent to the fragment of
 * the selected tab. Checks reported by the fragments update selectedItems and the bottom bar, and
 * confirming returns the list under "whiteList".
 */
package com.galveza.organizationstructure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.BaseDiscusAtSearchItem;
import com.altano.appresource.entity.DiscussAtAllParticipantsItem;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.DensityUtil;
import com.google.android.material.tabs.TabLayout;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.AnimRes;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.OrgResourceIds;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.ColorRes;
import com.galveza.organizationstructure.adapter.DiscussAtSearchAdapter;
import com.galveza.organizationstructure.adapter.DiscussAtSelectedAdapter;
import com.galveza.organizationstructure.databinding.SearchListBinding;
import com.galveza.organizationstructure.fragment.DiscussAtSearchFragment;
import com.galveza.organizationstructure.fragment.DiscussAtTypeSearchFragment;
import com.galveza.organizationstructure.fragment.OrgBaseFragment;
import com.galveza.organizationstructure.model.DiscussAtMoreItem;
import com.galveza.organizationstructure.view.OrgBottomSheetDialog;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 选择成员第二版
 *
 */
@Route(path = "/organizationstructure/QuickSelectMember2Activity")
public class QuickSelectMember2Activity extends BaseActivity2 implements BaseRecyclerAdapter.OnItemClickListener, DiscussAtSearchAdapter.OnItemCheckListener {
    /**
     * Enterprise id passed to every fragment search; if the intent has none, onCreate falls back
     * to the cached user enterprise id.
     */
    public String entId;
    public String appId;
    /**
     * hasGroup and hasRole are read in onCreate before setupTabs, which uses them to decide
     * whether the group and role tabs exist.
     */
    public boolean hasGroup = false;
    public boolean hasRole = false;
    /**
     * Kept index-aligned with the tabs: setupTabs adds a title and a fragment in the same order,
     * so a tab position indexes its fragment here.
     */
    public List<OrgBaseFragment> fragments = new ArrayList<>();

    /**
     * Search view whose editText drives every search; when it leaves the searching state the
     * activity finishes.
     */
    public SearchSuperView bottomTipsImage;
    public TabLayout tabLayout;
    public RelativeLayout bottomBar;
    public TextView selectedCountText;
    public IconTextView collapseIcon;
    public View confirmView;

    /**
     * The same list object is handed to every fragment and to the selected-items dialog adapter,
     * and it is what submitSelection returns.
     */
    public List<BaseDiscusAtSearchItem> selectedItems = new ArrayList<>();
    /**
     * Held so onDestroy can dispose the text-change subscription.
     */
    private AyResponseCallback<CharSequence> searchCallback;

    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    public SearchSuperView getSearchView() {
        return bottomTipsImage;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public int activityBgResId() {
        return ColorRes.b;
    }

    /**
     * Always creates the first two tabs, then adds group and role tabs as the flags allow. For
     * example, hasGroup false and hasRole true gives three tabs with roles at index 2. Each call
     * appends tabs and fragments again, so it runs once from onCreate.
     */
    public final void setupTabs() {
        List<String> tabsData = new ArrayList<>();
        tabsData.add(AppResourceUtils.getResourceString(this, StringIds.l));
        tabsData.add(AppResourceUtils.getResourceString(this, StringIds.w));
        fragments.add(new DiscussAtSearchFragment(getSearchView(), getClickListener(), getItemCheckListener(), selectedItems, appId, hasGroup, hasRole));
        fragments.add(new DiscussAtTypeSearchFragment("联系人", getSearchView(), getClickListener(), getItemCheckListener(), selectedItems));
        if (hasGroup && hasRole) {
            tabsData.add(AppResourceUtils.getResourceString(this, StringIds.m));
            tabsData.add(AppResourceUtils.getResourceString(this, StringIds.f));
            fragments.add(new DiscussAtTypeSearchFragment("群组", getSearchView(), getClickListener(), getItemCheckListener(), selectedItems));
            fragments.add(new DiscussAtTypeSearchFragment("角色组", getSearchView(), getClickListener(), getItemCheckListener(), selectedItems));
        } else {
            if (hasGroup) {
                tabsData.add(AppResourceUtils.getResourceString(this, StringIds.m));
                fragments.add(new DiscussAtTypeSearchFragment("群组", getSearchView(), getClickListener(), getItemCheckListener(), selectedItems));
            } else {
                if (hasRole) {
                    tabsData.add(AppResourceUtils.getResourceString(this, StringIds.f));
                    fragments.add(new DiscussAtTypeSearchFragment("角色组", getSearchView(), getClickListener(), getItemCheckListener(), selectedItems));
                }
            }
        }

        // Tabs are added before the selection listener is attached, so adding them triggers no
        // fragment load; loadNewFragment(0) at the end loads the first tab instead.
        for (int i = 0; i < tabsData.size(); i++) {
            tabLayout.addTab(tabLayout.newTab());
            tabLayout.getTabAt(i).setText(tabsData.get(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The keyboard is closed before the switch, and the new fragment is searched with
                // whatever text is already typed.
                closeSoftKeyboard();
                loadNewFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // skip(1) drops the value RxTextView emits on subscription, so no search runs before the
        // user types. debounce waits for a 500 ms pause in typing. observeOn moves delivery back
        // to the main thread because the callback updates views and fragments.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(bottomTipsImage.editText)
                .skip(1)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchCallback = new AyResponseCallback<CharSequence>() {
                    @Override
                    public void onSuccess(CharSequence charSequence) {
                        bottomTipsImage.showSearching();
                        // Only the fragment of the currently selected tab is searched; the other
                        // tabs pick up the text when loadNewFragment selects them.
                        fragments.get(tabLayout.getSelectedTabPosition()).search(entId, charSequence.toString());
                    }
                });
        // Leaving the searching state of the search view closes the whole picker.
        bottomTipsImage.setOnStatusChangeListener(new SearchSuperView.OnStatusChangeListener() {
            @Override
            public void onChange(boolean isSearching) {
                if (!isSearching) {
                    finish();
                }
            }
        });
        collapseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoftKeyboard();
                showSelectedDialog();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });
        // Loads tab 0 explicitly, since its automatic selection happened before the listener
        // existed.
        loadNewFragment(0);
    }

    /**
     * Asks every fragment to reload so its checked states follow selectedItems; called when an
     * item is removed from the dialog.
     */
    public final void refreshFragments() {
        for (OrgBaseFragment fragment : fragments) {
            fragment.refreshData();
        }
    }

    /**
     * Reuses the launching intent, so its original extras go back with the result. The cast holds
     * because selectedItems is created as an ArrayList. The result code -1 is Activity.RESULT_OK.
     */
    public final void submitSelection() {
        Intent intent = getIntent();
        intent.putParcelableArrayListExtra("whiteList", (ArrayList<? extends Parcelable>) this.selectedItems);
        setResult(-1, intent);
        finish();
    }

    /**
     * The bottom sheet height is 500 dp converted to pixels. Sorting is in place by item type, so
     * items of one type sit together in the dialog, and the shared list keeps that order
     * afterwards, also in the submitted result.
     */
    public final void showSelectedDialog() {
        final OrgBottomSheetDialog dialog = new OrgBottomSheetDialog(this, OrgResourceIds.resId, DensityUtil.dip2px(this, 500));
        SearchListBinding binding = SearchListBinding.inflate(getLayoutInflater());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Collections.sort(selectedItems, new Comparator<BaseDiscusAtSearchItem>() {
            @Override
            public int compare(BaseDiscusAtSearchItem o1, BaseDiscusAtSearchItem o2) {
                return o1.getItemType() - o2.getItemType();
            }
        });
        DiscussAtSelectedAdapter adapter = new DiscussAtSelectedAdapter(selectedItems);
        binding.recyclerView.setAdapter(adapter);
        // Removal drops the item from the shared list and redraws. When the list becomes empty the
        // bar is hidden and the dialog closed. Otherwise the dialog header and the bottom bar get
        // the same formatted count.
        adapter.setListener(new DiscussAtSelectedAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemoved(BaseDiscusAtSearchItem item) {
                refreshFragments();
                QuickSelectMember2Activity.this.selectedItems.remove(item);
                adapter.notifyDataSetChanged();
                if (QuickSelectMember2Activity.this.selectedItems.isEmpty()) {
                    hideBottomBar();
                    dialog.dismiss();
                } else {
                    String selectedTitle = String.format(AppResourceUtils.getResourceString(QuickSelectMember2Activity.this, StringIds.h), QuickSelectMember2Activity.this.selectedItems.size());
                    binding.secondText.setText(selectedTitle);
                    selectedCountText.setText(selectedTitle);
                }
            }
        });
        // Sets the header count when the dialog opens; the removal listener keeps it current
        // afterwards.
        binding.secondText.setText(String.format(AppResourceUtils.getResourceString(this, StringIds.h), selectedItems.size()));
        binding.firstText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(binding.getRoot());
        dialog.show();
    }

    /**
     * Swaps the fragment at this position into the container. commitAllowingStateLoss lets the
     * swap go through even after the activity state has been saved. The fragment is searched at
     * once with the current text, which is the empty string if nothing is typed.
     */
    public final void loadNewFragment(int position) {
        getSupportFragmentManager().beginTransaction().replace(com.galveza.organizationstructure.ViewIds.j, fragments.get(position)).commitAllowingStateLoss();
        fragments.get(position).search(entId, bottomTipsImage.editText.getText().toString());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.a);
        hasGroup = getIntent().getBooleanExtra("hasGroup", false);
        hasRole = getIntent().getBooleanExtra("hasRole", false);
        entId = getIntent().getStringExtra("entId");
        appId = getIntent().getStringExtra("appId");
        // An empty or missing entId falls back to the cached enterprise id.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        bottomTipsImage = (SearchSuperView) findViewById(ViewIds.h0);
        tabLayout = (TabLayout) findViewById(ViewIds.o0);
        bottomBar = (RelativeLayout) findViewById(ViewIds.c);
        selectedCountText = (TextView) findViewById(ViewIds.n0);
        collapseIcon = (IconTextView) findViewById(ViewIds.m0);
        confirmView = findViewById(ViewIds.l0);
        collapseIcon.setText(FontIconUtil.getInstance().getIcon("收起"));
        // Focusing the edit text and setting SOFT_INPUT_STATE_VISIBLE opens the keyboard as the
        // screen appears.
        bottomTipsImage.editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setupTabs();
    }

    @Override
    public void onDestroy() {
        // Disposing stops debounced emissions from reaching fragments after the activity is gone.
        if (searchCallback != null && searchCallback.getDisposable() != null) {
            searchCallback.getDisposable().dispose();
        }
        super.onDestroy();
    }


    /**
     * Only shows the bar and refreshes the count when something is selected; the empty case is
     * handled by hideBottomBar.
     */
    public void updateBottomBar() {
        if (this.selectedItems != null && !selectedItems.isEmpty()) {
            bottomBar.setVisibility(View.VISIBLE);
            selectedCountText.setText(String.format(AppResourceUtils.getResourceString(this, StringIds.h), selectedItems.size()));
        }
    }

    /**
     * Only tags of type DiscussAtMoreItem act. Selecting a tab fires the tab listener, which loads
     * and searches that fragment.
     */
    @Override
    public void onItemClick(View view, int i, RecyclerView.ViewHolder viewHolder) {
        closeSoftKeyboard();
        Object tag = view.getTag();
        if (tag instanceof DiscussAtMoreItem) {
            closeSoftKeyboard();
            DiscussAtMoreItem moreItem = (DiscussAtMoreItem) tag;
            // A "more" item's type picks its tab: 1 contacts, 2 groups, 3 roles, at the index set up in setupTabs.
            if (1 == moreItem.getType()) {
                tabLayout.selectTab(tabLayout.getTabAt(1));
            } else if (2 == moreItem.getType()) {
                tabLayout.selectTab(tabLayout.getTabAt(2));
            } else if (3 == moreItem.getType()) {
                tabLayout.selectTab(tabLayout.getTabAt(hasGroup ? 3 : 2));
            }
        }
    }

    /**
     * The all-participants item is added once and submitted at once. Other items are added when
     * checked, without duplicates, or removed when unchecked, and then the bottom bar follows the
     * list size.
     */
    @Override
    public void onItemChecked(BaseDiscusAtSearchItem item) {
        if (item instanceof DiscussAtAllParticipantsItem) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
            submitSelection();
            return;
        }
        if (item.isChecked()) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        if (!this.selectedItems.isEmpty()) {
            updateBottomBar();
        } else {
            hideBottomBar();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This runs after super.finish() so the closing transition uses no enter animation and
        // AnimRes.f as the exit.
        overridePendingTransition(0, AnimRes.f);
    }

    /**
     * The activity itself serves as both listeners handed to every fragment, so all checks and
     * clicks end in onItemChecked and onItemClick.
     */
    public DiscussAtSearchAdapter.OnItemCheckListener getItemCheckListener() {
        return this;
    }

    public BaseRecyclerAdapter.OnItemClickListener getClickListener() {
        return this;
    }
}
