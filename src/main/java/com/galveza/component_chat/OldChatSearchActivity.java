/*
 * A search screen that keeps a stack of search fragments and shows the top one: it starts on the
 * all-results fragment, and each category opened from a "more" row is pushed above it. Typing,
 * closing the search view and switching enterprise all send the current text and enterprise id to
 * the top fragment's search. The back view pops one fragment and runs the search again on the one
 * now shown. Row clicks arrive through onItemClick, which checks the row's tag and opens a private
 * chat, a group chat, the service notice screen or the per-conversation message results. The
 * listeners read the last stack entry, so initViews must push the first fragment before
 * bindListeners runs.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.ActivityStackManager;
import com.altano.appresource.BaseActivity;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.actions.ChatGroupActions;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.models.search.GroupItem;
import com.galveza.component_chat.models.search.MoreItem;
import com.galveza.component_chat.models.search.UserItem;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.organizationstructure.models.FunctionItem;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * @desc 历史的聊天搜索界面
 */
@Deprecated
public class OldChatSearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener{

    private SearchWithEntView searchView;
    private View backView;
    /**
     * The last element is the fragment on screen, and every search, status change and back press
     * goes to it; the list is never emptied, so get(size - 1) has an element.
     */
    private List<ChatBaseFragment> fragmentStack;
    /**
     * Enterprise scope for every search; it starts from the cached value and is replaced when the
     * user picks another enterprise in the search view.
     */
    private String entId;

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, since the platform only accepts window feature requests
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_old_chat_search);
        initViews();
        bindListeners();
    }

    private void initViews(){
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        searchView = (SearchWithEntView) findViewById(R.id.search);
        backView = findViewById(R.id.back);
        searchView.searchLayout.setBackground(searchView.getContext().getResources().getDrawable(R.drawable.new_search_bg));
        searchView.searchEdit.requestFocus();

        fragmentStack = new ArrayList<>();

        entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");

        // Type 0 pushes the all-results fragment; unlike the other types it gets no first search
        // call, as the box has no text yet.
        openFragment(0);
    }

    private void bindListeners(){
        // textChanges emits the current text on subscribe, which skip(1) drops; debounce waits 500
        // ms of quiet, so typing "abc" quickly gives one search for "abc", and observeOn brings it
        // back to the main thread, because debounce emits on a background scheduler.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchView.searchEdit)
                .skip(1L)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<CharSequence>() {
                    @Override
                    public void onSuccess(CharSequence o) {
                        search(o);
                    }

                    void search(CharSequence charSequence){
                        // Resolved when the debounced text arrives, so it reaches whichever
                        // fragment is on top at that moment.
                        fragmentStack.get(fragmentStack.size() - 1)
                                .search(entId, charSequence.toString());
                    }
                });

        searchView.setOnStatusChangeListener(new SearchWithEntView.OnStatusChangeListener() {
            @Override
            public void onChange(boolean opened) {
                if (!opened) {
                    // The top fragment is told of the close before the activity finishes.
                    fragmentStack.get(fragmentStack.size() - 1).statusChange();
                    finish();
                }
            }
        });

        searchView.setOnEntChangeListener(new SearchWithEntView.OnEntChangeListener() {
            @Override
            public void onEntChanged(String entId, String entName) {
                // Stored so later searches, back presses and group openings use the new
                // enterprise; then the current text is searched again within it.
                OldChatSearchActivity.this.entId = entId;
                fragmentStack.get(fragmentStack.size() - 1)
                        .search(OldChatSearchActivity.this.entId, searchView.searchEdit.getText().toString());
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back view is only visible while the stack holds more than one fragment, so
                // at least one entry remains after this pop.
                fragmentStack.remove(fragmentStack.size() - 1);
                ChatBaseFragment searchFragment = fragmentStack.get(fragmentStack.size() - 1);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content, searchFragment)
                        .commitAllowingStateLoss();
                // Searching again keeps the restored fragment in line with the current text and
                // enterprise, which may have changed while it was hidden.
                searchFragment.search(entId, searchView.searchEdit.getText().toString());
                if (fragmentStack.size() == 1) backView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Type comes from a MoreItem: 1 groups, 2 users and 3 messages are pushed and searched at once
     * with the current text; any other value adds nothing. Only the messages fragment gets no
     * click listener, so its rows never reach onItemClick.
     */
    private void openFragment(int type){
        if (type == 0){
            ChatSearchAllFragment allFragment = new ChatSearchAllFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, allFragment)
                    .commitAllowingStateLoss();
            allFragment.setSearchView(searchView);
            allFragment.setOnItemClickListener(this);
            fragmentStack.add(allFragment);
        }else if (type == 1){
            ChatSearchGroupFragment groupFragment = new ChatSearchGroupFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, groupFragment)
                    .commitAllowingStateLoss();
            groupFragment.setSearchView(searchView);
            groupFragment.setOnItemClickListener(this);
            fragmentStack.add(groupFragment);
            groupFragment.search(entId, searchView.searchEdit.getText().toString());
        }else if (type == 2){
            ChatSearchUserFragment userFragment = new ChatSearchUserFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, userFragment)
                    .commitAllowingStateLoss();
            userFragment.setSearchView(searchView);
            userFragment.setOnItemClickListener(this);
            fragmentStack.add(userFragment);
            userFragment.search(entId, searchView.searchEdit.getText().toString());
        }else if (type == 3){
            ChatSearchMsgFragment msgFragment = new ChatSearchMsgFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, msgFragment)
                    .commitAllowingStateLoss();
            msgFragment.setSearchView(searchView);
            fragmentStack.add(msgFragment);
            msgFragment.search(entId, searchView.searchEdit.getText().toString());
        }

        // For example, after opening the users category the stack holds two fragments, so the back
        // view is shown.
        if (fragmentStack.size() != 1) backView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        ActivityStackManager.getInstance().remove(this);
        finishWithNoAnim();
    }

    @Override
    public void onItemClick(View v, int position, RecyclerView.ViewHolder groupViewHolder) {
        // Each fragment's adapter sets the clicked row's tag to its model, and the tag's type
        // chooses the action; a tag of any other type does nothing.
        Object object = v.getTag();
        if (object instanceof MoreItem){
            MoreItem moreItem = (MoreItem) object;
            openFragment(moreItem.getType());
        }else if (object instanceof UserItem){
            UserItem userItem = (UserItem) object;

            ChatMessageActions.onOpenPrivateChat(userItem.getImId());

            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                    .appendQueryParameter("targetId", userItem.getImId()).appendQueryParameter("title", userItem.getRealName()).build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("needAction",false);
            startActivity(intent);
        }else if (object instanceof FunctionItem){
            FunctionItem item = (FunctionItem) object;
            // Only this id opens the service notice screen; any other function item opens a
            // private chat with the item's id as target.
            if ("galveza_service_remind".equals(item.getId())){
                Intent intent=new Intent(this, ServiceNoticeActivity.class);
                intent.putExtra("from", "qChat");
                startActivity(intent);
            }else {
                RongIM.getInstance().startPrivateChat(this, item.getId(), item.getName());
            }

        }else if (object instanceof GroupItem){
            GroupItem item = (GroupItem) object;

            ChatGroupActions.onOpenGroupChat(entId, item.getGroupId());

            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase(Locale.US))
                    .appendQueryParameter("targetId", item.getGroupId()).appendQueryParameter("title", item.getGroupName()).build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("needAction",false);
            startActivity(intent);
        }else if (object instanceof ChatItem){
            ChatItem item = (ChatItem) object;
            // An expandable row holds several matching messages in one conversation, so the
            // per-conversation list opens with the current text; this screen stays open.
            if (item.isCanExpand()){
                Intent intent = new Intent(this, ChatSearchLocalMsgActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("key", searchView.searchEdit.getText().toString());
                startActivity(intent);
            }else {
                // A row with a message time in a private or group chat opens the conversation at
                // that message via indexMessageTime; the return skips the finish at the end, so
                // search stays open behind it.
                if(item.getTime() != 0 && (item.getType() == Conversation.ConversationType.PRIVATE || item.getType() == Conversation.ConversationType.GROUP)){
                    long time = item.getTime();
                    Uri uri = Uri.parse("rong://" + getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation").appendPath(item.getType().getName().toLowerCase(Locale.US))
                            .appendQueryParameter("targetId", item.getTargetId())
                            .appendQueryParameter("title", item.getItemName()).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("indexMessageTime", time);
                    intent.putExtra("needAction",false);
                    startActivity(intent);
                    return;
                }else if (item.getType() == Conversation.ConversationType.PRIVATE){

                    ChatMessageActions.onOpenPrivateChat(item.getTargetId());

                    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US))
                            .appendQueryParameter("targetId", item.getTargetId()).appendQueryParameter("title", item.getItemName()).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("needAction",false);
                    startActivity(intent);
                }else if (item.getType() == Conversation.ConversationType.GROUP || item.getType() == Conversation.ConversationType.DISCUSSION){

                    ChatGroupActions.onOpenGroupChat(entId, item.getTargetId());

                    Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase(Locale.US))
                            .appendQueryParameter("targetId", item.getTargetId()).appendQueryParameter("title", item.getItemName()).build();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("needAction",false);
                    startActivity(intent);
                }else {
                    showToast("无效会话");
                }
                // Reached after the private, group or discussion chat opens, and after the
                // invalid-conversation toast.
                finish();
            }
        }
    }
  
}
