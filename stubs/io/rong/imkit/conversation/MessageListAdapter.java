// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.MessageListAdapter (not served by any
// registry): the chat list's adapter: optional header views, then one row per UiMessage drawn by the
// provider that matches it (see ConversationConfig's message providers).
package io.rong.imkit.conversation;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imkit.widget.adapter.ViewHolder;

public class MessageListAdapter extends RecyclerView.Adapter<ViewHolder> {
    private static final int TYPE_HEADER_BASE = 100000;

    protected List<UiMessage> mDataList = new ArrayList<>();
    public ProviderManager<UiMessage> mProviderManager = RongConfigCenter.conversationConfig().getMessageListProvider();
    protected IViewProviderListener<UiMessage> mListener;
    private final List<View> headers = new ArrayList<>();

    public MessageListAdapter(IViewProviderListener<UiMessage> listener) {
        mListener = listener;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return headers.size();
    }

    public boolean isHeaderViewPos(int position) {
        return position < headers.size();
    }

    /** The list has no footer rows, so this is any position past the messages. */
    public boolean isFooterViewPos(int position) {
        return position >= headers.size() + mDataList.size();
    }

    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    /** Shows this list (the same list object is kept and read on each bind). */
    public void setDataCollection(List<UiMessage> data) {
        mDataList = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<UiMessage> getData() {
        return mDataList;
    }

    public UiMessage getItem(int dataIndex) {
        return mDataList.get(dataIndex);
    }

    @Override
    public int getItemCount() {
        return headers.size() + mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) return TYPE_HEADER_BASE + position;
        return mProviderManager.getProviderIndex(mDataList.get(position - headers.size()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_HEADER_BASE) return new ViewHolder(parent.getContext(), headers.get(viewType - TYPE_HEADER_BASE));
        return mProviderManager.getProvider(viewType).onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (isHeaderViewPos(position) || isFooterViewPos(position)) return;
        int index = position - headers.size();
        UiMessage uiMessage = mDataList.get(index);
        IViewProvider<UiMessage> provider = mProviderManager.getProvider(uiMessage);
        provider.bindViewHolder(holder, uiMessage, index, mDataList, mListener);
    }
}
