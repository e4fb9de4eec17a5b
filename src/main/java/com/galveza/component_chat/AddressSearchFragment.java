package com.galveza.component_chat;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.ChatObjectAdapter;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.organizationstructure.data.service.OrgSearchService;
import com.galveza.organizationstructure.models.SocialObject;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page of the address book pickers. It searches the enterprise for colleagues, groups
 * and function items (share search, or colleague search), or for colleagues and departments under
 * an organisation node (organisation search). A tap hands the result to the picker (it ticks it,
 * sends to it, or opens it). Cancel closes the page.
 */
public class AddressSearchFragment extends BaseAddressFragment {
    private final boolean searchColleagues;
    private final boolean onlyGroups;
    private final String entId;
    private final long orgId;
    private final List<Object> results = new ArrayList<>();
    private SearchWithEntView searchView;
    private AYSwipeRecyclerView recyclerView;
    private ChatObjectAdapter adapter;

    /** Share search of entId (only its groups when onlyNeedGroup). */
    public AddressSearchFragment(boolean isShare, String entId, boolean onlyNeedGroup, long orgId) {
        this.searchColleagues = true;
        this.onlyGroups = onlyNeedGroup;
        this.entId = entId;
        this.orgId = orgId;
    }

    /** Colleague search (searchColleagues) or organisation search below orgId (selectable: picking for a share). */
    public AddressSearchFragment(boolean searchColleagues, boolean selectable, String entId, long orgId) {
        this.searchColleagues = searchColleagues;
        this.onlyGroups = false;
        this.entId = entId;
        this.orgId = orgId;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_chat_fragment_address_search);
        searchView = (SearchWithEntView) findViewById(R.id.address_search_view);
        recyclerView = (AYSwipeRecyclerView) findViewById(R.id.address_search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        adapter = new ChatObjectAdapter(this, results);
        adapter.setOnItemClickListener((itemView, position, holder) -> onResultClick(position));
        recyclerView.setAdapter(adapter);
        searchView.cancelView.setOnClickListener(v -> {
            if (fragmentChangeListener != null) {
                fragmentChangeListener.closeFragment();
            }
        });
        searchView.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        searchView.searchEdit.requestFocus();
        showSoftKeyboard(searchView.searchEdit);
    }

    private void search(String keyword) {
        if (keyword.isEmpty()) {
            results.clear();
            recyclerView.onFinishRequest(false, false);
            return;
        }
        AyResponseCallback<List> callback = new AyResponseCallback<List>() {
            @Override
            public void onSuccess(List found) {
                super.onSuccess(found);
                if (searchView == null || !keyword.equals(searchView.searchEdit.getText().toString().trim())) {
                    return;
                }
                results.clear();
                if (found != null) {
                    results.addAll(found);
                }
                recyclerView.onFinishRequest(false, false);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                recyclerView.onFinishRequest(true, false);
            }
        };
        if (searchColleagues) {
            OrgSearchService.searchWithGroups(entId, keyword, false, onlyGroups, false, callback);
        } else {
            OrgSearchService.searchByType(entId, keyword, orgId == 0 ? 1L : orgId, callback);
        }
    }

    /**
     * In multi mode a tap toggles the result in the selection (a department has no tick); otherwise
     * the picker is handed it, and it sends to it or opens it (a department opens its page).
     */
    private void onResultClick(int position) {
        Object item = results.get(position);
        if (item instanceof String || fragmentChangeListener == null) {
            return;
        }
        SocialObject picked = SocialObject.turnObject(item);
        if (isMultiMode() && picked.type != SocialObject.ObjectType.ORG) {
            if (isItemSelect(picked)) {
                fragmentChangeListener.removeParmsToSelectList(picked);
            } else {
                fragmentChangeListener.addParmsToSelectList(picked);
            }
        } else {
            fragmentChangeListener.checkItem(picked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateObjectEvent() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
