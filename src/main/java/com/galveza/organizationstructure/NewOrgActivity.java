/*
 * Browses an organization tree one level at a time. Each level is a list fragment stacked in the
 * content area, and the path shows as a horizontal breadcrumb row. tabEntities holds one entry per
 * open level and feeds both the breadcrumb adapter and the fragment bookkeeping. loadNode pushes a
 * level and navigateToLevel trims back to one. With a share message in the "entity" extra, tapping
 * a person opens a forward dialog instead of the colleague's details, and a successful send closes
 * this screen through an event it also subscribes to.
 */
package com.galveza.organizationstructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.event.ChatShareEvent;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.MessageTips;
import com.altano.appresource.view.SearchSuperView;
import com.galveza.export.org.NewOrgTipsAdapter;
import com.galveza.organizationstructure.fragment.OrgDetailListFragment;
import com.galveza.organizationstructure.models.NewOrgTabEntity;
import com.galveza.component_chat.dialog.ChatForwardHelper;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.eventbus.EventBus;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOrgActivity extends BaseActivity {


    private ImageView backButton;
    private RecyclerView tipsView;

    private SearchSuperView searchView;

    private FragmentManager fragmentManager;

    private NewOrgTipsAdapter adapter;

    /**
     * Ordered from root to the current level. Each entry keeps its fragment so that level can be
     * removed later.
     */
    private List<NewOrgTabEntity> tabEntities;

    /**
     * Request code passed when opening colleague search.
     */
    public static int requestCode = 0x1601;

    private Conversation.ConversationType conversationType;
    /**
     * Null unless the launching intent carries an "entity" parcelable. createIntent does not add
     * one.
     */
    private ShareMsgEntity shareMsg;

    /**
     * Handles the forward dialog's result. A what of 0 shows a failure toast. A what of 1 shows
     * success, posts ReceivedMessageEvent 101 on the greenrobot bus so onReceivedMessage finishes
     * this screen, and posts a ChatShareEvent with msg.obj as a string on the Rong bus. The
     * handler is created during construction, so it is bound to the main thread's looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MessageTips.getInstance().showWithType("发送失败", MessageTips.ToastType.ERROR);
                    break;
                case 1:
                    MessageTips.getInstance().showWithType("发送成功", MessageTips.ToastType.SUCCESS);
                    ReceivedMessageEvent finishEvent = new ReceivedMessageEvent(null, 101);
                    org.greenrobot.eventbus.EventBus.getDefault().post(finishEvent);
                    EventBus.getDefault().post(new ChatShareEvent("share_msg_success", (String) msg.obj));
                    break;
            }
        }
    };

    public static Intent createIntent(Context context, long nodeId, String rootName) {
        Intent intent = new Intent(context, NewOrgActivity.class);
        intent.putExtra("nodeId", nodeId);
        intent.putExtra("nodeName", rootName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_org_ac_new_org);
        // Paired with unregister in onDestroy. Without this the 101 event could not close this
        // screen.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // A missing nodeId defaults to 1.
        long initNodeId = getIntent().getLongExtra("nodeId", 1);
        String initName = getIntent().getStringExtra("nodeName");
        shareMsg = getIntent().getParcelableExtra("entity");
        initViews();
        bindListeners();
        loadNode(initNodeId, initName);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Back();
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
                // The last crumb is the level already shown, so tapping it does nothing.
                if (position == tabEntities.size() - 1) {
                    return;
                }
                navigateToLevel(position);
            }
        });

        // Editing is turned off in initViews, so the whole search bar and its button open
        // colleague search, passing shareMsg along.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/chat/ColleagueSearchActivity").withParcelable("entity", shareMsg).navigation(NewOrgActivity.this, requestCode);
            }
        });

        searchView.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/chat/ColleagueSearchActivity").withParcelable("entity", shareMsg).navigation(NewOrgActivity.this, requestCode);
            }
        });
    }

    @Override
    public void Back() {
        // Example: with four levels open, Back calls navigateToLevel(2), which drops the fourth
        // level. With only the root left, the activity finishes.
        if (tabEntities.size() > 1) {
            navigateToLevel(tabEntities.size() - 2);
        } else {
            finish();
        }
    }

    private void initViews() {
        conversationType = Conversation.ConversationType.PRIVATE;
        fragmentManager = getSupportFragmentManager();
        tabEntities = new ArrayList<>();
        backButton = findViewById(R.id.orgstructure_back);
        tipsView = findViewById(R.id.tips);
        searchView = findViewById(R.id.search);
        searchView.searchLayout.setBackground(searchView.getContext().getResources().getDrawable(R.drawable.new_search_bg));
        searchView.searchEdit.setClickable(false);
        searchView.searchEdit.setEnabled(false);
        searchView.searchLayout.setClickable(false);
        searchView.setEditable(false);
        adapter = new NewOrgTipsAdapter(this, tabEntities);
        tipsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tipsView.setItemAnimator(new DefaultItemAnimator());
        tipsView.setAdapter(adapter);
    }

    private void loadNode(long nodeId, String nodeName) {
        // The index is computed before the new entry is added, so the first level gets -1 and each
        // deeper level counts up from there.
        final OrgDetailListFragment fragment = OrgDetailListFragment.newInstance(nodeId, tabEntities.size() - 1);
        fragment.setOrgDetailListener(new OrgDetailListFragment.OrgDetailListener() {

            @Override
            public void onNodeClick(int position, String name, long id) {
                // Drilling into a child pushes another level. Fragments are added, not replaced,
                // so lower levels stay beneath in the same container.
                loadNode(id, name);
            }

            @Override
            public void onPersonClick(int position, String name, String loginId) {
                // Without a share message this opens the colleague's details. With one it opens
                // the forward dialog, whose result arrives in messageHandler.
                if (shareMsg == null) {
                    ARouter.getInstance().build("/chat/ColleagueDetailActivity").withString("login_id", loginId).withString("name", name).navigation();
                } else {
                    ChatForwardHelper.showForwardDialog(NewOrgActivity.this, loginId, name, shareMsg, messageHandler, conversationType, "", true);
                }

            }
        });
        NewOrgTabEntity tabEntity = new NewOrgTabEntity();
        tabEntity.setName(nodeName);
        tabEntity.setOrgNodeId(nodeId);
        tabEntity.setOrgDetailListFragment(fragment);
        tabEntities.add(tabEntity);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.content, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commitAllowingStateLoss lets the commit go through even after the activity state is
        // saved, though the change may then be missing after a restore.
        ft.commitAllowingStateLoss();
        // Refreshes the breadcrumbs, then scrolls so the newest crumb is visible.
        adapter.notifyDataSetChanged();
        //更新tips
        tipsView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * 显示指定层需要
     * 1.从本地删除多余的列表
     * 2.刷新提示列表
     */
    private void navigateToLevel(int level) {
        // Collects everything above level before removing any of it, so the list is not changed
        // while being iterated. Example: level 1 with entries 0 to 3 drops entries 2 and 3.
        List<NewOrgTabEntity> removeTabEntities = new ArrayList<>();
        //1.删除大于层级的条目
        for (int i = 0; i < tabEntities.size(); i++) {
            if (i > level) {
                removeTabEntities.add(tabEntities.get(i));
            }
        }
        tabEntities.removeAll(removeTabEntities);

        //2.移除多余层级的Fragment
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (NewOrgTabEntity entity : removeTabEntities) {
            // Removing the upper fragments uncovers the one kept at the target level.
            ft.remove(entity.getOrgDetailListFragment());
        }
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commitAllowingStateLoss();

        //3.刷新
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Only code 101 is handled, which is the code messageHandler posts after a successful send.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {
        switch (event.getLeft()) {
            case 101:
                finish();
                break;
        }
    }
}
