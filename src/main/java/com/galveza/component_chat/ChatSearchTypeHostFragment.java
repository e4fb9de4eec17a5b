package com.galveza.component_chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galveza.component_chat.view.SearchWithEntView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

/**
 * A results page of the older chat search that shows one kind of result: it hosts the search
 * page of that kind (made once its view exists) and hands it the search view, the item click
 * listener and each search.
 */
public abstract class ChatSearchTypeHostFragment extends ChatBaseFragment {
    protected SearchWithEntView searchView;
    protected BaseRecyclerAdapter.OnItemClickListener listener;
    protected ChatBaseFragment page;
    private String pendingEntId;
    private String pendingText;

    public void setSearchView(SearchWithEntView searchView) {
        this.searchView = searchView;
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The page that searches and lists this kind of result. */
    protected abstract ChatBaseFragment createPage();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_chat_fragment_search_host);
        page = createPage();
        getChildFragmentManager().beginTransaction().replace(R.id.search_host_container, page).commitNow();
        if (pendingText != null) {
            page.search(pendingEntId, pendingText);
            pendingText = null;
        }
    }

    @Override
    public void search(String entId, String text) {
        if (page == null || !page.isAdded()) {
            pendingEntId = entId;
            pendingText = text;
        } else {
            page.search(entId, text);
        }
    }

    @Override
    public void statusChange() {
        if (page != null) {
            page.statusChange();
        }
    }
}
