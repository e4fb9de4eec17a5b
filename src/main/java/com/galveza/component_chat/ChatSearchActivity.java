/*
 * Runs a chat search screen with six tabs, each backed by a fragment, and sends the text typed
 * into a shared search view to the fragment of the selected tab. onCreate inflates the layout,
 * then init builds the tab titles and reads the enterprise id from the cache. After that, register
 * creates tabs and fragments in the same order, wires tab selection, a debounced text listener and
 * the view's status and enterprise listeners, and loads tab 0. Every search passes the current
 * entId and text to the selected fragment. Item clicks in the fragments come back here and open a
 * conversation, a local message search or another tab.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.google.android.material.tabs.TabLayout;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.search.ChatItem;
import com.galveza.component_chat.models.search.GroupItem;
import com.galveza.component_chat.models.search.MoreItem;
import com.galveza.component_chat.models.search.UserItem;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.export.messagecenter.MessageCenterServiceUtil;
import com.galveza.organizationstructure.models.FunctionItem;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChatSearchActivity extends BaseActivity2 implements BaseRecyclerAdapter.OnItemClickListener {

    private TabLayout tabLayout;
    private SearchWithEntView searchView;
    /**
     * Tab titles; index i labels tab i, and for tabs 1 to 4 it is also handed to the fragment at
     * the same index.
     */
    private String[] tabList;
    /**
     * Fragments indexed by tab position, so getSelectedTabPosition picks the fragment to search;
     * filled only in register, in tab order.
     */
    private List<ChatBaseFragment> fragmentList;

    /**
     * Enterprise id sent with every search; starts from the cache and is replaced when the search
     * view reports a new enterprise.
     */
    private String entId;

    /**
     * Closes the screen when the search view reports a false status; a true status is ignored.
     */
    private void handleStatusChange(boolean status) {
        if (!status) {
            finish();
        }
    }

    /**
     * Stores the new enterprise and reruns the current text in the selected tab at once, bypassing
     * the debounce; entName is not used.
     */
    private void onEntChanged(String ent, String entName) {
        entId = ent;
        fragmentList.get(tabLayout.getSelectedTabPosition()).search(entId, searchView.searchEdit.getText().toString());
    }

    @Override
    public int activityBgResId() {
        return R.color.bg_main;
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so the screen leaves with the search_out animation and no enter
        // animation.
        overridePendingTransition(0, R.anim.search_out);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void init() {
        // Order matters: these positions must match the fragment order in register and the tab
        // indices chosen in onItemClick.
        tabList = new String[]{
                AppResourceUtils.getResourceString(this,R.string.qy_resource_all),
                AppResourceUtils.getResourceString(this,R.string.qy_resource_type_contact),
                AppResourceUtils.getResourceString(this,R.string.qy_resource_chat_group),
                AppResourceUtils.getResourceString(this,R.string.qy_chat_type_org_group),
                AppResourceUtils.getResourceString(this,R.string.qy_resource_function),
                AppResourceUtils.getResourceString(this,R.string.qy_chat_type_chat_history)};
        searchView = findViewById(R.id.search);
        tabLayout = findViewById(R.id.tab_layout);

        searchView.searchEdit.requestFocus();

        entId = (String) Cache.get("CacheKey_USER_ENT_ID");

        // Left empty here; register fills it, so init must run before register.
        fragmentList = new ArrayList<>();
    }

    /**
     * Swaps the content container to the fragment for this position and searches it with the
     * current text, so switching tabs keeps the query; commitAllowingStateLoss lets the replace go
     * through even after state has been saved.
     */
    private void loadNewFragment(int position) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragmentList.get(position))
                .commitAllowingStateLoss();

        fragmentList.get(position).search(entId, searchView.searchEdit.getText().toString());
    }

    private void register() {
        // Tabs are added before the selection listener is attached, so adding them triggers no
        // load; the initial load comes from loadNewFragment(0) below.
        for (int i = 0; i < tabList.length; i++) {
            tabLayout.addTab(tabLayout.newTab());

            tabLayout.getTabAt(i).setText(tabList[i]);
        }

        // Tab 0 gets the combined fragment, tabs 1 to 4 one typed fragment each labelled with its
        // title, and tab 5 the local history fragment; all share the search view and this activity
        // as click handler.
        fragmentList.add(new ChatSearchAllFragment(searchView,this));
        fragmentList.add(new ChatSearchTypeFragment(tabList[1],searchView,this));
        fragmentList.add(new ChatSearchTypeFragment(tabList[2],searchView,this));
        fragmentList.add(new ChatSearchTypeFragment(tabList[3],searchView,this));
        fragmentList.add(new ChatSearchTypeFragment(tabList[4],searchView,this));
        fragmentList.add(new ChatSearchLocalFragment(searchView,this));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

        // 输入防抖 500ms，跳过首次发射后在主线程搜索
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchView.searchEdit)
                .skip(1L)
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<CharSequence>() {
                    @Override
                    public void onSuccess(CharSequence charSequence) {
                        // The debounced text goes to the tab selected when it fires, not the one
                        // selected when typing began.
                        searchView.showProgress();

                        fragmentList.get(tabLayout.getSelectedTabPosition()).search(entId,charSequence.toString());
                    }
                });

        searchView.setOnStatusChangeListener(this::handleStatusChange);

        searchView.setOnEntChangeListener(this::onEntChanged);

        // Initial load of tab 0, searching with whatever text the box already holds.
        loadNewFragment(0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_chat_search);

        init();
        register();
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        closeSoftKeyboard();

        // The tag set on the clicked view decides the action; a tag of none of these types does
        // nothing.
        Object object = view.getTag();
        if (object instanceof MoreItem) { // 查看更多
            closeSoftKeyboard();
            MoreItem item = (MoreItem) object;
            // MoreItem types map to tabs as 1→1, 2→2, 4→3, 5→4, 3→5; selecting a tab fires
            // onTabSelected, which loads and searches that fragment, while other types do nothing.
            if (1 == item.getType()) { // 联系人
                tabLayout.selectTab(tabLayout.getTabAt(1));
            } else if (2 == item.getType()) { // 群组
                tabLayout.selectTab(tabLayout.getTabAt(2));
            } else if (4 == item.getType()) { // 组织群组
                tabLayout.selectTab(tabLayout.getTabAt(3));
            } else if (5 == item.getType()) { // 功能
                tabLayout.selectTab(tabLayout.getTabAt(4));
            } else if (3 == item.getType()) { // 聊天记录
                tabLayout.selectTab(tabLayout.getTabAt(5));
            }

        } else if (object instanceof UserItem) { // 联系人
            UserItem item = (UserItem) object;
            // Refreshes the user's info before opening the private conversation keyed by the IM
            // id.
            ChatService.refreshUserInfo(item.getImId(),false);

            RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, item.getImId(), null);

        } else if(object instanceof FunctionItem){
            FunctionItem item = (FunctionItem) object;
            // If the message center handles this id as a notice list, nothing else happens;
            // otherwise a private conversation with the id as target opens.
            if(MessageCenterServiceUtil.navigateNoticeList(item.getId(),"qChat",null,null)){
                return;
            }else {
                RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, item.getId(), null);
            }
        } else if (object instanceof GroupItem) { // 群聊
            GroupItem item = (GroupItem) object;

            // Group info is refreshed for the current entId before the group conversation opens.
            ChatConstants.refreshGroupInfo(entId, item.getGroupId());

            RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.GROUP, item.getGroupId(), null);
        } else if (object instanceof ChatItem) { // 聊天记录
            ChatItem item = (ChatItem) object;

            // Expandable chat items open a local message search that carries the item and the
            // current keyword.
            if (item.isCanExpand()) { // 搜索本地消息
                Intent intent = new Intent(this, ChatSearchLocalMsgActivity.class);
                intent.putExtra("item", item);
                intent.putExtra("key", searchView.searchEdit.getText().toString());
                startActivity(intent);

            } else { // 打开会话
                // Jumps to a message time only for private or group chats with a non-zero time; a
                // time of 0 or another conversation type opens normally, while a group chat at
                // time t passes indexTime t and needAction false.
                if (0 == item.getTime() || (item.getType() != Conversation.ConversationType.PRIVATE && item.getType() != Conversation.ConversationType.GROUP)) {
                    RouteUtils.routeToConversationActivity(this, item.getType(), item.getTargetId(), null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("indexTime", item.getTime());
                    bundle.putBoolean("needAction", false);

                    RouteUtils.routeToConversationActivity(this, item.getType(), item.getTargetId(), bundle);
                }
            }

        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Returns null, so the base activity receives no title bar configuration.
        return null;
    }

    /**
     * Lets the fragments reach the shared search view.
     */
    public SearchWithEntView getSearchView() {
        return searchView;
    }

    /**
     * Gives the fragments this activity as the listener for their item clicks.
     */
    public BaseRecyclerAdapter.OnItemClickListener getClickListener() {
        return this;
    }
}
