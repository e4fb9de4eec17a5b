/*
 * Lists the messages in one conversation that match a keyword, 20 per page, and opens the
 * conversation at a tapped message. onCreate reads the conversation ChatItem and the keyword from
 * the intent, then init builds the list and starts the first load. The list drives loadFirst and
 * loadNext, and both call searchIMClientMessage. That method uses the field time as a paging
 * cursor: 0 for the first page, then the sent time of the last message returned.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_chat.adapter2.LocalMsgSearchAdapter;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.models.search.TitleItem;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ChatSearchLocalMsgActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    private String key;
    /**
     * Conversation chosen on the previous screen; its type, target id, name and desc feed the
     * title, the query and the header row.
     */
    private ChatItem object;
    private List<Object> data = new ArrayList<>();
    private LocalMsgSearchAdapter adapter;
    private AYSwipeRecyclerView listView;
    /**
     * Paging cursor passed to searchMessages; reset by loadFirst and advanced after each non-empty
     * page.
     */
    private long time = 0;

    /**
     * Only rows tagged with a ChatItem react, and the activity finishes after any such tap, even
     * one that opens no conversation.
     */
    private void onChatItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        Object tag = view.getTag();
        if (tag instanceof ChatItem) {
            ChatItem item = (ChatItem) tag;
            if (item.getType() == Conversation.ConversationType.PRIVATE || item.getType() == Conversation.ConversationType.GROUP) {
                Bundle bundle = new Bundle();
                // Hands the tapped message's sent time to the conversation screen under
                // "indexTime".
                bundle.putLong("indexTime", item.getTime());
                bundle.putBoolean("needAction", false);
                RouteUtils.routeToConversationActivity(this, item.getType(), item.getTargetId(), bundle);
            }
            finish();
        }
    }

    private void init() {
        // Dereferences object directly, so the starting intent must carry a parcelable "item".
        setTitle(object.getItemName());
        listView = findViewById(R.id.recycler);
        adapter = new LocalMsgSearchAdapter(this, data);
        adapter.keyword = key;
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setAdapter(adapter);
        listView.setShowEmpty(true);
        listView.setOnRefreshLoadLister(ChatSearchLocalMsgActivity.this);
        listView.setOnItemClickListener((v, position, holder) -> onChatItemClick(v, position, holder));
        // Starts the first page; this activity is the refresh/load listener registered above.
        listView.startLoadFirst();

    }

    private boolean readIntent() {
        Intent intent = getIntent();
        this.object = intent.getParcelableExtra("item");
        this.key = intent.getStringExtra("key");
        return true;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }

    @Override
    public void loadFirst() {
        // A refresh restarts paging from cursor 0.
        time = 0;
        searchIMClientMessage(true, 0);
    }

    @Override
    public void loadNext() {
        searchIMClientMessage(false, time);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_chat_search_local_msg);
        if (readIntent()) {
            init();
        }
    }

    public void searchIMClientMessage(boolean loadFirst, long time) {
        // Requests at most 20 matches for this conversation and keyword, older than the time
        // cursor, with 0 used for the first page.
        RongIMClient.getInstance().searchMessages(object.getType(), object.getTargetId(), key, 20, time, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                // The first page replaces the rows and starts with a title row showing the
                // conversation's desc.
                if (loadFirst) {
                    data.clear();
                    data.add(new TitleItem(object.getDesc()));
                }
                for (int i = 0, j = messages.size(); i < j; i++) {
                    Message m = messages.get(i);
                    ChatItem item = new ChatItem();
                    item.setTargetId(m.getTargetId());
                    item.setType(m.getConversationType());
                    if (item.getType() == Conversation.ConversationType.GROUP) {
                        AyGroup obj = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(item.getTargetId())).querySingle();
                        if (obj != null) {
                            item.setItemName(obj.getGroupName());
                            item.setAvatar(obj.getGroupAvatar());
                        }
                    } else if (item.getType() == Conversation.ConversationType.PRIVATE) {
                        AyUserInfo obj = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(item.getTargetId())).querySingle();
                        if (obj != null) {
                            item.setItemName(obj.username);
                            item.setAvatar(obj.portrait);
                        }
                    }
                    item.setTime(m.getSentTime());
                    // Independent checks pick the preview text by message class; content of any
                    // other class leaves desc unset.
                    if (m.getContent() instanceof TextMessage) {
                        item.setDesc(((TextMessage) m.getContent()).getContent());
                    }
                    if (m.getContent() instanceof RichContentMessage) {
                        item.setDesc(((RichContentMessage) m.getContent()).getContent());
                    }
                    if (m.getContent() instanceof AppUrlCardMessage) {
                        item.setDesc((((AppUrlCardMessage) m.getContent()).getNewRouteUrl()));
                    }
                    if (m.getContent() instanceof FileMessage) {
                        item.setDesc((((FileMessage) m.getContent()).getName()));
                    }
                    if (m.getContent() instanceof QuoteTextMessage) {
                        item.setDesc((((QuoteTextMessage) m.getContent()).getContent()));
                    }
                    if (m.getContent() instanceof GroupPlacardMessage) {
                        item.setDesc((((GroupPlacardMessage) m.getContent()).getContent()));
                    }
                    data.add(item);
                }
                if (messages.size() > 0) {
                    // Moves the cursor to the last returned message's sent time, so the next page
                    // continues from there; an empty page leaves it unchanged.
                    ChatSearchLocalMsgActivity.this.time = messages.get(messages.size() - 1).getSentTime();
                }
                // The second argument is true only for a full page: 20 results allow another load,
                // while 13 end paging.
                listView.onFinishRequest(false, messages.size() == 20);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // On failure the list finishes with the error flag set and no further page
                // offered; the existing rows stay.
                listView.onFinishRequest(true, false);
            }
        });
    }
}
