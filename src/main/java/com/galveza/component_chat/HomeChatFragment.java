package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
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
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.alibaba.fastjson.JSONObject;
import com.galveza.component_chat.api.ResultStringMapper;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.component_chat.config.GatheredConfig;
import com.galveza.export.chat.ChatServiceUtil;

import java.util.List;

import io.rong.imkit.conversationlist.ConversationListFragment;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;

/**
 * The chat tab of the home screen: the title bar the tab was configured with and the list of
 * conversations. The home screen asks it to jump to the next conversation with unread messages
 * (a tap on the tab) and to sync the folded conversations when it comes back. The bar's options
 * open the address book and start a group chat (members picked in CreateGroupActivity).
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

    /** The bar reports an option by its icon name: "通讯录" (chatcontact), "添加评论" (chatgroup). */
    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer viewId, @Nullable String text) {
        super.onBarActionClick(view, viewId, text);
        if ("通讯录".equals(text)) {
            startActivity(new Intent(getActivity(), ChatAddressListActivity.class));
        } else if ("添加评论".equals(text)) {
            Intent pick = new Intent(getActivity(), CreateGroupActivity.class)
                    .putExtra("actionType", GroupDetailActivity.ACTION_CREATE);
            startActivityForResult(pick, GroupDetailActivity.ACTION_CREATE);
        }
    }

    /** Creates the group of the picked members under its default name and opens its chat. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != GroupDetailActivity.ACTION_CREATE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        JSONObject group = new JSONObject();
        group.put("groupName", data.getStringExtra("groupName"));
        group.put("users", data.getStringArrayListExtra("selectedMembers"));
        Rx.req(RetrofitManager.create(GroupService.class).createGroup(data.getStringExtra("entId"), "1", "2",
                group.toJSONString()), new ResultStringMapper()).subscribe(new AyResponseCallback<Object>() {
            @Override
            public void onSuccess(Object groupId) {
                super.onSuccess(groupId);
                ChatServiceUtil.getChatApiService().startGroupChat((String) groupId);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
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
