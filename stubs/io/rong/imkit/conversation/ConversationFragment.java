// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.conversation.ConversationFragment (not
// served by any registry): the chat screen: the message list of one conversation (newest at the
// bottom, pull down for older history), a quote bar, the multi-select action bar and the input
// (RongExtension). The conversation comes from the arguments, else the host activity's intent
// ("targetId", "ConversationType" as a type name in any case).
package io.rong.imkit.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imlib.model.Conversation;

public class ConversationFragment extends Fragment implements IViewProviderListener<UiMessage>, MessageViewModel.ListObserver {
    protected RecyclerView mList;
    protected MessageListAdapter mAdapter;
    protected SwipeRefreshLayout mRefreshLayout;
    protected RongExtension mRongExtension;
    protected RongExtensionViewModel mRongExtensionViewModel;
    protected MessageViewModel mMessageViewModel;
    protected String mTargetId;
    protected Conversation.ConversationType mConversationType;
    private LinearLayout mMoreActions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_conversation_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readConversation();
        mList = view.findViewById(R.id.rc_message_list);
        mRefreshLayout = view.findViewById(R.id.rc_refresh);
        mRongExtension = view.findViewById(R.id.rc_extension);
        mMoreActions = view.findViewById(R.id.rc_more_actions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setStackFromEnd(true);
        mList.setLayoutManager(layoutManager);
        mAdapter = new MessageListAdapter(this);
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                ConversationFragment.this.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                ConversationFragment.this.onScrollStateChanged(recyclerView, newState);
            }
        });
        mRefreshLayout.setOnRefreshListener(() -> {
            refreshStart();
            mMessageViewModel.loadHistory(this::refreshEnd);
        });

        mMessageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        mRongExtensionViewModel = new ViewModelProvider(this).get(RongExtensionViewModel.class);
        mAdapter.setDataCollection(mMessageViewModel.getUiMessages());
        mMessageViewModel.setListObserver(this);
        mMessageViewModel.IsEditStatusLiveData().observe(getViewLifecycleOwner(), this::onEditStatusChanged);
        if (mTargetId != null && mConversationType != null) {
            mRongExtension.bind(this, mConversationType, mTargetId);
            if (mMessageViewModel.getTargetId() == null) mMessageViewModel.bindConversation(mConversationType, mTargetId);
        }
        configCustomView();
    }

    private void readConversation() {
        Bundle args = getArguments();
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        String type = args != null ? args.getString("ConversationType") : null;
        mTargetId = args != null ? args.getString("targetId") : null;
        if (mTargetId == null && intent != null) {
            mTargetId = intent.getStringExtra("targetId");
            type = intent.getStringExtra("ConversationType");
        }
        if (!TextUtils.isEmpty(type)) {
            try {
                mConversationType = Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                mConversationType = null;
            }
        }
    }

    public RecyclerView getList() {
        return mList;
    }

    public RongExtension getRongExtension() {
        return mRongExtension;
    }

    /** Multi-select shows the action bar (the app's IClickActions) in place of the input. */
    private void onEditStatusChanged(Boolean editing) {
        boolean on = Boolean.TRUE.equals(editing);
        mMoreActions.removeAllViews();
        if (on) {
            for (IClickActions action : RongConfigCenter.conversationConfig().getMoreClickActions()) {
                ImageView icon = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.rc_more_action_item, mMoreActions, false);
                icon.setImageDrawable(action.obtainDrawable(getContext()));
                // The icon is all an action gives; its class names it for the ear (ShareMessageAction: "Share").
                icon.setContentDescription(action.getClass().getSimpleName().replaceAll("(Message)?(Click)?Actions?$", ""));
                icon.setOnClickListener(v -> action.onClick(this));
                mMoreActions.addView(icon);
            }
        }
        mMoreActions.setVisibility(on ? View.VISIBLE : View.GONE);
        mRongExtension.setVisibility(on ? View.GONE : View.VISIBLE);
    }

    /** A new message was added at the bottom: the list follows it. */
    public void insertNewMsg() {
        mAdapter.notifyDataSetChanged();
        mList.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    }

    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    }

    /** The input panel is in place: a subclass adds its own views' behaviour to it. */
    public void configCustomView() {
    }

    /** Older history starts loading. */
    public void refreshStart() {
    }

    /** Older history is in. */
    public void refreshEnd() {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemChanged(int position) {
        if (position < 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemChanged(position + mAdapter.getHeadersCount());
        }
    }

    @Override
    public void onListChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNewMessage() {
        insertNewMsg();
    }

    @Override
    public void scrollTo(int position) {
        mList.scrollToPosition(position + mAdapter.getHeadersCount());
    }

    @Override
    public void onViewClick(int clickType, UiMessage data) {
        mMessageViewModel.onViewClick(clickType, data);
    }

    @Override
    public boolean onViewLongClick(int clickType, UiMessage data) {
        return mMessageViewModel.onViewLongClick(clickType, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mRongExtension == null || !mRongExtension.onPluginActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        if (mRongExtension != null) mRongExtension.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (mMessageViewModel != null) mMessageViewModel.setListObserver(null);
        super.onDestroyView();
    }
}
