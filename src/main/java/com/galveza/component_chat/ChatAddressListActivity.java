/*
 * Hosts a stack of contact-picking fragments (recent chats, colleagues, organization tree, search,
 * groups). A picked target is either opened, or, when the launch intent carries a share entity,
 * sent the entity through a forward dialog. loadFragment pushes fragments onto fragmentList and
 * hides the one beneath, and closeFragment pops back. Fragments report single taps through
 * checkItem and multi-select changes through the add and remove methods, which keep selectList and
 * the bottom bar in step. Forward dialogs report their outcome to mHandler, which shows a toast
 * and usually posts a CloseEvent and finishes. The EventBus registration made in onCreate is
 * undone in onDestroy.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.entity.AppUrlCard;
import com.altano.appresource.entity.PostVoteBean;
import com.altano.appresource.entity.RequestFileBean;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.ChatShareEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.dialog.ChatForwardHelper;
import com.galveza.component_chat.event.ChangeSpaceEvent;
import com.galveza.component_chat.models.CloseEvent;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.component_chat.utils.AndroidBug5497Workaround;
import com.galveza.component_chat.view.SelectBottomView;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;

import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @title:聊天入口用的通讯录
 **/
@Route(path = "/chat/ChatAddressListActivity")
public class ChatAddressListActivity extends BaseSelectActivity {

    /**
     * Back stack in display order: the last element is the visible fragment, and the one at size-2
     * is shown again when it closes.
     */
    private List<BaseAddressFragment> fragmentList;
    /**
     * Targets picked in multi mode. The same list is handed to selectBottomView through
     * setSelection and returned by getSelectList, so changes here show in the bottom bar after
     * updateSelection.
     */
    private List<SocialObject> selectList;
    private SelectBottomView selectBottomView;
    private FragmentManager fragmentManager;

    /**
     * Enterprise id passed to every fragment and forward dialog. It comes from the intent, falls
     * back to the cache, and is replaced on a space change or on result 17.
     */
    public String entId = "";


    /**
     * Top fragment, tracked so addParmsToSelectList can cancel a recent-chat selection when the
     * pick limit is hit.
     */
    private BaseAddressFragment currentFragment;
    // 当前选中的企业组织id
    public long currentOrgId;
    // 当前选中的企业组织名称
    private String currentOrgName;

    /**
     * Starting organization from the intent. closeFragment copies it back into currentOrgId and
     * currentOrgName when returning to the colleague page.
     */
    private long orgId;
    private String orgName;

    /**
     * Starts false and is only ever set to true, by setMultiMode. Push and pop read it to decide
     * whether the bottom bar shows.
     */
    private boolean multiMode = false;

    /**
     * Share payload from the "entity" extra. When it is non-null, share mode is on, and its from
     * and type fields pick which forward dialog is used.
     */
    private ShareMsgEntity entity;

    // 投票分享用到的字段
    private String targetId;
    /**
     * Copied with targetId into PostVoteBean for vote forwards; the intent default is 0.
     */
    private int surveyId;

    /**
     * When true, the success and warning outcomes call setResult(RESULT_OK) before finishing, so
     * the launching caller receives a result.
     */
    private boolean sysShare = false;

    /**
     * Passed to the recent-chat fragment and the share search fragment.
     */
    private boolean onlyNeedGroup = false;

    /**
     * Receives forward outcomes from ChatForwardHelper. It is bound to the looper of the thread
     * that builds the activity. Every message first hides the progress indicator.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgress();
            // what 0 keeps the activity open and only toasts. Integer codes 34003 and 30016 get
            // their own strings. Any other code, a non-Integer obj or a null obj gets the generic
            // failure text. Cases 1 to 3 post a CloseEvent and finish.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        if (msg.obj instanceof Integer) {
                            int errorCode = (Integer) msg.obj;
                            switch (errorCode) {
                                case 34003:
                                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                                            .qy_chat_send_gif_limit_tips), ToastUtil.TOAST_TYPE.ERROR);
                                    break;
                                case 30016:
                                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                                            .qy_chat_send_limit_tips), ToastUtil.TOAST_TYPE.ERROR);
                                    break;
                                default://其他
                                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                                            .qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
                                    break;
                            }
                        } else {
                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                                    .qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
                        }
                    } else {
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                                .qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
                    }
                    break;
                case 1:
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                            .qy_resource_send_msg_success), ToastUtil.TOAST_TYPE.SUCCESS);
                    EventBus.getDefault().post(new CloseEvent());
                    //通知分享成功
                    EventBus.getDefault().post(new ChatShareEvent("share_msg_success", (String) msg.obj));
                    if (sysShare) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                case 2:
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string
                            .qy_chat_send_msg_has_failed), ToastUtil.TOAST_TYPE.WARNING);
                    EventBus.getDefault().post(new CloseEvent());
                    if (sysShare) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                case 3:
                    // For what 3, msg.obj itself is the warning text shown.
                    ToastUtil.getInstance().showToast((String) msg.obj, ToastUtil.TOAST_TYPE.WARNING);
                    EventBus.getDefault().post(new CloseEvent());
                    if (sysShare) {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * True when the intent carried an entity. It switches checkItem and onSelectComplete to
     * forwarding and is passed negated to the colleague and org search fragments.
     */
    private boolean isShare = false;

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fragment loads so onChangeSpaceEvent can react at once.
        EventBus.getDefault().register(this);
        entity = getIntent().getParcelableExtra("entity");
        isShare = entity != null;

        sysShare = getIntent().getBooleanExtra("sysShare", false);

        setContentView(R.layout.qy_chat_activity_chat_address_list);
        AndroidBug5497Workaround.assistActivity(this);

        selectBottomView = (SelectBottomView) findViewById(R.id.avatar_linear);
        fragmentList = new ArrayList<>();
        selectList = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();


        // An empty or missing extra falls back to the cached enterprise id, which defaults to "".
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID", "");
        }

        // The int extra, default 1, is widened to long. The current and starting org begin equal,
        // and only checkItem and closeFragment change currentOrgId.
        currentOrgId = orgId = getIntent().getIntExtra("orgId", 1);
        targetId = getIntent().getStringExtra("targetId");
        surveyId = getIntent().getIntExtra("surveyId", 0);
        orgName = getIntent().getStringExtra("orgName");

        onlyNeedGroup = getIntent().getBooleanExtra("onlyNeedGroup", false);

        // With no name extra, the cached user's enterprise name is used, or "" when no user is
        // cached.
        if (TextUtils.isEmpty(orgName)) {
            User user = Cache.get("CacheKey_USER");
            orgName = user == null ? "" : user.getEntName();
        }
        currentOrgName = orgName;
        // Initial page; recent chats unless the caller asks for another tag.
        int tag = getIntent().getIntExtra("frag_tag", BaseAddressFragment.FRAG_TAG_NEARLY_CHAT);

        // The bar gets the entity before any fragment can add selections to it.
        selectBottomView.setEntity(entity);
        loadFragment(tag);
    }

    /**
     * Builds a fragment for the tag; an unknown tag returns without touching the stack. The new
     * fragment is wired to this activity as its change listener and becomes currentFragment.
     */
    private void loadFragment(int fragTag) {
        BaseAddressFragment fragment = null;
        if (fragTag == BaseAddressFragment.FRAG_TAG_NEARLY_CHAT) {
            NearlyChatFragment frag = new NearlyChatFragment();
            frag.setOnlyNeedGroup(onlyNeedGroup);
            fragment = frag;
        } else if (fragTag == BaseAddressFragment.FRAG_TAG_GOLLEAGUE) {
            fragment = new ColleagueChatFragment(entId);
        } else if (fragTag == BaseAddressFragment.FRAG_TAG_ADDRESS_OGR) {
            fragment = new OrgAddressListFragment(currentOrgId, currentOrgName, entId);
        } else if (fragTag == BaseAddressFragment.FRAG_TAG_SHARE_SEARCH) {
            fragment = new AddressSearchFragment(true, entId, onlyNeedGroup, currentOrgId);
        } else if (fragTag == BaseAddressFragment.FRAG_TAG_GOLLEAGUE_SEARCH) {
            fragment = new AddressSearchFragment(true, !isShare, entId, currentOrgId);
        } else if (fragTag == BaseAddressFragment.FRAG_TAG_ORG_SEARCH) {
            fragment = new AddressSearchFragment(false, !isShare, entId, currentOrgId);
        } else if (fragTag == BaseAddressFragment.FRAG_TAG_GROUP) {
            fragment = new GroupManagerFragment(entId);
        }
        if (fragment == null) return;
        currentFragment = fragment;
        fragment.setChangeListener(this);
        fragmentList.add(fragment);
        FragmentTransaction ftc = fragmentManager.beginTransaction();
        // The first fragment replaces the container. Later ones are added on top and the previous
        // one is only hidden, so it keeps its state for closeFragment to show again.
        if (fragmentList.size() == 1) {
            ftc.replace(R.id.contentPanel, fragment);
        } else {
            if (fragment instanceof AddressSearchFragment) {
                ftc.setCustomAnimations(R.anim.search_in, 0);
            } else {
                ftc.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            }
            // Pushing hides the bottom bar unless multi mode is on.
            selectBottomView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            ftc.hide(fragmentList.get(fragmentList.size() - 2));
            ftc.add(R.id.contentPanel, fragment);
        }

        ftc.commitAllowingStateLoss();

        // Consecutive org pages collapse after the commit. [Colleague, OrgA] plus OrgB becomes
        // [Colleague, OrgA, OrgB], then OrgA is dropped, leaving [Colleague, OrgB], so closing
        // OrgB returns straight to Colleague. OrgA was already hidden by the transaction.
        if (fragment instanceof OrgAddressListFragment && fragmentList.size() > 1) {
            if (fragmentList.get(fragmentList.size() - 2) instanceof OrgAddressListFragment) {
                fragmentList.remove(fragmentList.size() - 2);
            }
        }
    }

    @Override
    public boolean isMultiMode() {
        return multiMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 17 carries a new enterprise. UpdateEvent(1, entId) asks the
        // fragments to reload, and the bar refreshes its selection.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            entId = data.getStringExtra("entId");
            orgName = data.getStringExtra("entName");
            EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent(1, entId));
            selectBottomView.updateSelection();
        }

    }

    /**
     * In share mode a tap opens a forward dialog for that one target. Otherwise it opens the
     * target's page. A tapped organization is gone into in both modes.
     */
    @Override
    public void checkItem(SocialObject model) {
        // A tap with no model does nothing.
        if (model == null) return;
        // In share mode, a tapped non-org target becomes a single forward. Orgs fall through to
        // navigation so the user can still drill down.
        if (isShare && model.type != SocialObject.ObjectType.ORG) {
            String groupId = "";
            String groupName = "";
            String avatar = "";
            Conversation.ConversationType type = null;
            // Set true only for USER and for the fallback branch, and passed only to
            // showForwardDialog.
            boolean masterAvatarUrl = false;
            if (model.type == SocialObject.ObjectType.IMUSER) {
                groupId = model.imUserId;
                groupName = model.name;
                type = Conversation.ConversationType.PRIVATE;
                avatar = model.avatar;
            } else if (model.type == SocialObject.ObjectType.GROUP) {
                groupId = model.groupId;
                groupName = model.name;
                type = Conversation.ConversationType.GROUP;
                avatar = model.avatar;
            } else if (model.type == SocialObject.ObjectType.DISCUSSION) {
                groupId = model.groupId;
                groupName = model.name;
                type = Conversation.ConversationType.DISCUSSION;
                avatar = model.avatar;
            } else if (model.type == SocialObject.ObjectType.USER) {
                groupId = model.userId;
                groupName = model.name;
                type = Conversation.ConversationType.PRIVATE;
                avatar = model.avatar;
                masterAvatarUrl = true;
            } else if (model.type == SocialObject.ObjectType.FUNCTION) {
                groupId = model.imUserId;
                groupName = model.name;
                type = Conversation.ConversationType.PRIVATE;
                avatar = model.avatar;
            } else {
                avatar = model.avatar;
                masterAvatarUrl = true;
            }


            // The entity picks the dialog. With "detail", a file is forwarded to the model's
            // userId and groupId, and empty ids are skipped. With "vote", the vote is forwarded
            // with the model's groupId as its only aim. Type 14 sends an app card. Anything else
            // uses the generic forward with the id and conversation type chosen above.
            if (entity != null && "detail".equals(entity.getmFrom())) {
                RequestFileBean fileBean = new RequestFileBean();
                fileBean.setFid(entity.getmFileId());
                fileBean.setFrom(entity.getmFrom());
                RequestFileBean.Receivers receivers = new RequestFileBean.Receivers();
                ArrayList<String> users = new ArrayList<>();
                if (!TextUtils.isEmpty(model.userId)) {
                    users.add(model.userId);
                }
                receivers.setUserIds(users);
                ArrayList<String> groups = new ArrayList<>();
                if (!TextUtils.isEmpty(model.groupId)) {
                    groups.add(model.groupId);
                }
                receivers.setGroupIds(groups);
                fileBean.setReceivers(receivers);
                ChatForwardHelper.showFileForwardDialog(this, entId, fileBean, entity.getmTitle(), groupName, model.avatar, mHandler);
            } else if (entity != null && "vote".equals(entity.getmFrom())) {
                PostVoteBean postVoteBean = new PostVoteBean();
                postVoteBean.setGroupId(targetId);
                postVoteBean.setSurveyId(surveyId);

                ArrayList<String> aims = new ArrayList<>();
                aims.add(model.groupId);
                postVoteBean.setAims(aims);
                ChatForwardHelper.showVoteForwardDialog(this, entId, postVoteBean, entity.getmTitle(), groupName, model.avatar, mHandler);
            } else if (entity != null && entity.getmType() == 14) {
                ArrayList<SocialObject> list = new ArrayList<>();
                list.add(model);
                // An in-memory share object is preferred. Otherwise the card is parsed from the
                // JSON content string.
                AppUrlCard appCard = entity.getShareObject() == null ? JSON.parseObject(entity.getShareObjectContent(), AppUrlCard.class) : (AppUrlCard) entity.getShareObject();
                ChatForwardHelper.showAppCardForwardDialog(this, entId, list, appCard, mHandler);
            } else {
                ChatForwardHelper.showForwardDialog(this, groupId, groupName, entity, mHandler, type, avatar, masterAvatarUrl);
            }
        } else {
            // Outside share mode, people open the colleague detail page, groups and discussions
            // open their conversation, and function targets open a private conversation by
            // imUserId.
            if (model.type == SocialObject.ObjectType.IMUSER || model.type == SocialObject.ObjectType.USER) {
                AyPrivateServiceUtil.navigateColleagueDetailPage(model.userId, model.name, false, true, entId);
            } else if (model.type == SocialObject.ObjectType.GROUP) {
                String groupId = model.groupId;
                RouteUtils.routeToConversationActivity(ChatAddressListActivity.this, Conversation.ConversationType.GROUP,groupId, null);
            } else if (model.type == SocialObject.ObjectType.DISCUSSION) {
                String groupId = model.groupId;
                RouteUtils.routeToConversationActivity(ChatAddressListActivity.this, Conversation.ConversationType.DISCUSSION, groupId, null);
            } else if (model.type == SocialObject.ObjectType.ORG) {
                // Must be set before loadNewFragment, because loadFragment builds the org page
                // from currentOrgId and currentOrgName.
                currentOrgId = model.orgId;
                currentOrgName = model.name;
                loadNewFragment(BaseAddressFragment.FRAG_TAG_ADDRESS_OGR);
            } else if (model.type == SocialObject.ObjectType.FUNCTION) {
                RouteUtils.routeToConversationActivity(ChatAddressListActivity.this,Conversation.ConversationType.PRIVATE, model.imUserId, null);
            }
        }
    }

    @Override
    public void loadNewFragment(int fragAction) {
        loadFragment(fragAction);
    }

    @Override
    public void closeFragment() {
        // Closing the last remaining fragment closes the whole activity.
        if (fragmentList.size() <= 1) {
            finish();
            return;
        }
        BaseAddressFragment fragment = fragmentList.get(fragmentList.size() - 1);
        BaseAddressFragment oldFragment = fragmentList.get(fragmentList.size() - 2);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Leaving a search page keeps the bar in its multi-mode state. Returning to a search page
        // hides it.
        if (fragment instanceof AddressSearchFragment) {
            transaction.setCustomAnimations(0, R.anim.search_out);
            selectBottomView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        } else {
            transaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
            if (oldFragment instanceof AddressSearchFragment) {
                selectBottomView.setVisibility(View.GONE);
            } else {
                selectBottomView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            }
        }

        //回到同事页时恢复初始组织
        if (oldFragment instanceof ColleagueChatFragment) {
            currentOrgId = orgId;
            currentOrgName = orgName;
        }

        transaction.remove(fragment);
        transaction.show(oldFragment);
        transaction.commitAllowingStateLoss();
        currentFragment = oldFragment;
        // An empty UpdateEvent lets the shown fragment refresh after the page above it closes.
        oldFragment.onUpdateEvent(new BaseAddressFragment.UpdateEvent());

        //稍后移除 fragment
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Until this posted task runs, fragmentList still holds the closed fragment as its
                // top element.
                fragmentList.remove(fragment);
            }
        });


    }

    @Override
    public List<SocialObject> getSelectList() {
        return selectList;
    }

    @Override
    public void addParmsToSelectList(SocialObject model) {
        // Only in share mode, at most 10 targets are allowed. With 10 already picked, the 11th is
        // rejected, the recent-chat selector is cancelled and a warning is shown.
        if (entity != null && selectList.size() >= 10) {
            if (currentFragment instanceof NearlyChatFragment) {
                ((NearlyChatFragment) currentFragment).cancelItemSelector();
            }
            ToastUtil.getInstance().showToast(getString(R.string.qy_chat_once_turn_tips), ToastUtil.TOAST_TYPE.WARNING);
            return;
        }

        selectList.add(model);
        selectBottomView.updateSelection();
    }

    @Override
    public void addListToSelectList(List<SocialObject> selectList) {

    }

    @Override
    public void removeParmsToSelectList(SocialObject model) {
        // Finds the first entry with an equal key. If nothing matches, index ends equal to size
        // and nothing is removed.
        int index = 0;
        for (SocialObject o : selectList) {
            if (o.getKey().equals(model.getKey())) {
                break;
            } else {
                index++;
            }
        }
        if (index < selectList.size()) {
            selectList.remove(index);
        }

        selectBottomView.updateSelection();
    }

    @Override
    public void onBackAction() {
        // An org page on top handles back itself. Otherwise the top page is popped, and with a
        // single page the base back handling runs.
        BaseAddressFragment baseFragment = fragmentList.get(fragmentList.size() - 1);
        if (baseFragment instanceof OrgAddressListFragment) {
            ((OrgAddressListFragment) baseFragment).backAction();
        } else if (fragmentList.size() > 1) {
            closeFragment();
        } else {
            super.onBackAction();
        }
    }

    @Override
    public void setMultiMode(boolean multiMode) {
        // Binds the bar to selectList and posts an UpdateEvent so the fragments redraw in multi
        // mode.
        selectBottomView.setVisibility(View.VISIBLE);
        selectBottomView.setSelection(selectList, this);
        this.multiMode = true;
        EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent());
    }

    @Override
    public void onSelectComplete(List<SocialObject> list) {
        // Picks are only acted on in share mode. The detail and vote paths return early on a null
        // or empty list.
        if (isShare) {
            if (entity != null && "detail".equals(entity.getmFrom())) {

                if (list == null || list.isEmpty()) return;

                RequestFileBean fileBean = new RequestFileBean();
                fileBean.setFid(entity.getmFileId());
                fileBean.setFrom(entity.getmFrom());
                RequestFileBean.Receivers receivers = new RequestFileBean.Receivers();
                ArrayList<String> users = new ArrayList<>();
                for (SocialObject item : list) {
                    if (!TextUtils.isEmpty(item.userId)) {
                        users.add(item.userId);
                    }
                }
                receivers.setUserIds(users);
                ArrayList<String> groups = new ArrayList<>();
                for (SocialObject item : list) {
                    if (!TextUtils.isEmpty(item.groupId)) {
                        groups.add(item.groupId);
                    }
                }
                receivers.setGroupIds(groups);
                fileBean.setReceivers(receivers);

                // For several picks the dialog title is formatted with the first name and the
                // count. For example, 3 picks starting with "A" become format(title, "A", 3), and
                // the avatar is left "". A single pick shows its own name and avatar.
                String toUserName = "";
                if (list.size() > 1) {
                    toUserName = String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_turn_title), list.get(0).name, list.size());
                } else {
                    toUserName = list.get(0).name;
                }

                if (list.size() > 1) {
                    ChatForwardHelper.showFileForwardDialog(this, entId, fileBean, entity.getmTitle(), toUserName, "", mHandler);
                } else {
                    ChatForwardHelper.showFileForwardDialog(this, entId, fileBean, entity.getmTitle(), toUserName, list.get(0).avatar, mHandler);
                }

            } else if (entity != null && "vote".equals(entity.getmFrom())) {

                if (list == null || list.isEmpty()) return;

                PostVoteBean postVoteBean = new PostVoteBean();
                postVoteBean.setGroupId(targetId);
                postVoteBean.setSurveyId(surveyId);

                ArrayList<String> aims = new ArrayList<>();
                // Only non-empty group ids become vote aims, so picked users without a groupId are
                // left out.
                for (SocialObject item : list) {
                    if (!TextUtils.isEmpty(item.groupId)) {
                        aims.add(item.groupId);
                    }
                }
                postVoteBean.setAims(aims);

                String toUserName = "";
                if (list.size() > 1) {
                    toUserName = String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_turn_title), list.get(0).name, list.size());
                } else {
                    toUserName = list.get(0).name;
                }

                if (list.size() > 1) {
                    ChatForwardHelper.showVoteForwardDialog(this, entId, postVoteBean, entity.getmTitle(), toUserName, "", mHandler);
                } else {
                    ChatForwardHelper.showVoteForwardDialog(this, entId, postVoteBean, entity.getmTitle(), toUserName, list.get(0).avatar, mHandler);
                }
            } else {
                // Type 14 forwards one app card to the whole list. Other types go through the
                // multi-forward dialog.
                if (entity.getmType() == 14) {
                    AppUrlCard appCard = entity.getShareObject() == null ? JSON.parseObject(entity.getShareObjectContent(), AppUrlCard.class) : (AppUrlCard) entity.getShareObject();
                    ChatForwardHelper.showAppCardForwardDialog(this, entId, list, appCard, mHandler);
                } else {
                    ChatForwardHelper.showMultiForwardDialog(this, list, entity, mHandler);
                }
            }
        }
    }

    /**
     * Delivered on the main thread. The enterprise and names change, but currentOrgId keeps its
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSpaceEvent(ChangeSpaceEvent event) {
        if (event == null) {
            return;
        }
        entId = event.getEntId();
        orgName = event.getEntName();
        currentOrgName = event.getEntName();

        //通知刷新企业列表
        EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent(1, entId));
        //刷新底部已选栏
        selectBottomView.updateSelection();
    }

}
