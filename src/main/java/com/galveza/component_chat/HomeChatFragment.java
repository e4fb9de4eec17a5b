package com.galveza.component_chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.galveza.component_chat.config.GatheredConfig;

import java.util.List;

import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;

/**
 * The chat tab of the home screen: the title bar the tab was configured with and the list of
 * conversations. The home screen asks it to jump to the next conversation with unread messages
 * (a tap on the tab) and to sync the folded conversations when it comes back.
 */
public class HomeChatFragment extends BaseFragment2 {
    private static final String LIST_TAG = "conversation_list";

    private TitleConfig titleConfig;
    private ConversationListFragment listFragment;
    /** Row the last focusUnreadItem jumped to; the next call looks below it. */
    private int lastFocused = -1;

    public static HomeChatFragment newInstance(TitleConfig titleConfig) {
        HomeChatFragment fragment = new HomeChatFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleConfig = getArguments().getParcelable("titleConfig");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_chat_fragment_home_chat);
        MainTitleBar titleBar = (MainTitleBar) findViewById(R.id.home_chat_title_bar);
        titleBar.setServerConfig(titleConfig, this);
        Fragment existing = getChildFragmentManager().findFragmentByTag(LIST_TAG);
        if (existing instanceof ConversationListFragment) {
            listFragment = (ConversationListFragment) existing;
        } else {
            listFragment = new ConversationListFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.home_chat_container, listFragment, LIST_TAG).commit();
        }
        GatheredConfig.initGatheredConversationIds();
    }

    /** Fetches the folded conversations from the server and redraws the list with them. */
    public void syncGatheredConversationData() {
        GatheredConfig.initGatheredConversationIds();
        ConversationListViewModel viewModel = viewModel();
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    /** Scrolls the list to the next conversation with unread messages, from the top after the last one. */
    public void focusUnreadItem() {
        ConversationListViewModel viewModel = viewModel();
        View listView = listFragment == null ? null : listFragment.getView();
        if (viewModel == null || listView == null) {
            return;
        }
        RecyclerView recyclerView = listView.findViewById(io.rong.imkit.R.id.rc_conversation_list);
        List<BaseUiConversation> rows = viewModel.getConversationListLiveData().getValue();
        if (recyclerView == null || rows == null || rows.isEmpty()) {
            return;
        }
        int target = -1;
        for (int i = 1; i <= rows.size(); i++) {
            int index = (lastFocused + i) % rows.size();
            if (rows.get(index).getUnreadCount() > 0) {
                target = index;
                break;
            }
        }
        if (target < 0) {
            target = 0;
        }
        lastFocused = target;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(target, 0);
        } else {
            recyclerView.scrollToPosition(target);
        }
    }

    private ConversationListViewModel viewModel() {
        if (listFragment == null || !listFragment.isAdded()) {
            return null;
        }
        return new ViewModelProvider(listFragment).get(ConversationListViewModel.class);
    }
}
