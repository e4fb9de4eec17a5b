package com.galveza.component_chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.galveza.component_chat.core.ConversationBaseFragment;
import com.galveza.component_chat.event.Voice2TextEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.message.swipe.SwipeListener;
import app.message.swipe.SwipeReplyCallback;

/**
 * The message list of a chat screen: a message swiped left is quoted (reported to the quick-quote
 * listener, the chat screen), and a voice message being turned into text is redrawn and kept in
 * view.
 */
public class ConversationFragmentEx extends ConversationBaseFragment {
    private SwipeListener quickQuoteListener;

    /** Gets the position of each message swiped left far enough to quote it. */
    public void setQuickQuoteListener(SwipeListener listener) {
        this.quickQuoteListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (quickQuoteListener != null && mList != null) {
            new ItemTouchHelper(new SwipeReplyCallback(this, quickQuoteListener)).attachToRecyclerView(mList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoice2Text(Voice2TextEvent event) {
        if (mAdapter == null || event.position < 0 || event.position >= mAdapter.getItemCount()) {
            return;
        }
        mAdapter.notifyItemChanged(event.position);
        if (event.finished && mList != null) {
            mList.smoothScrollToPosition(event.position);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
