/*
 * Shows and edits the settings of one group chat: name, owning enterprise, members, notice,
 * history search, files, pinning, do-not-disturb, the collapsed "close this group" switch, the
 * invite QR code or link, clearing history, and leaving or dissolving the group. Loading is a
 * fixed chain: onCreate runs init, then register, then firstLoadGroupData; getGroupDetail fetches
 * and stores the group, sets the role flags and calls buildView and getGroupInfo, which applies
 * extra server fields and then calls getGroupUsers to fill the member grid. The fields group,
 * isCreator, isGroupAdmin, canAddUser and the three member collections are shared by these steps
 * and by the click handlers. Member picking and renaming run in other activities and come back
 * through onActivityResult, while screens opened with needUpdate set cause a full reload in
 * onResume.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.QrcodeBean;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FastClickUtil;
import com.galveza.component_chat.adapter.GroupDetailAdapter;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.ResultStringMapper;
import com.galveza.component_chat.binding.ChatSettingsBinding;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.component_chat.config.GatheredConfig;
import com.galveza.component_chat.utils.AyGroupUtils;
import com.galveza.component_chat.view.FullyGridLayoutManager;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.ayprivate.AppStoreReviewUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.view.AlertDialog;
import com.galveza.view.RadioAlertDialog;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the four menu rows registered in register through onClick, and every other
 * row through lambdas set in the same method.
 */
public class GroupDetailActivity extends BaseActivity2 implements View.OnClickListener {
    
    // action 类型
    public static int           ACTION_CREATE             = 0x0011;
    /**
     * Sent as the "actionType" extra and also used as the request code, so onActivityResult can
     * route the picker result to joinGroup.
     */
    public static int           ACTION_JOIN               = 0x0012;
    /**
     * Request code given to MemberListActivity; a RESULT_OK with this code is routed to
     * removeMemberFromGroup.
     */
    public static int           ACTION_REMOVE             = 0x0013;
    /**
     * Request code for the rename screen; it must differ from ACTION_JOIN and ACTION_REMOVE,
     * because onActivityResult tells the three results apart by this value alone.
     */
    public static int           REQ_CODE_MODIFY_GROUP_NAME = 4864;
    /**
     * Span count of the member grid and the number of tiles in one row; with LIMIT_LINES it bounds
     * how many tiles getGroupUsers shows.
     */
    public static int SHOW_SINGLE_LINE_MEMBER             = 5;
    /**
     * Row count of the member preview; 5 x 2 gives at most 10 tiles, action tiles included.
     */
    public static int LIMIT_LINES                = 2;
    private ChatSettingsBinding binding;
    private String              targetId;
    private String              name;
    private AyGroup             group;
    /**
     * Set before opening a screen that can change the group; onResume clears it and reloads once
     * the user comes back.
     */
    private boolean             needUpdate                = false;
    /**
     * Ids of every member returned by the server, the current user included; joinGroup drops these
     * from the picker result, and getGroupDetail clears the list before each reload because
     * getGroupUsers only appends.
     */
    private ArrayList<String>   joinedUserIds             = new ArrayList<>();
    /**
     * Raw list handed to GroupDetailAdapter by reference, so it is only ever cleared and refilled,
     * never replaced; it mixes AyUserInfo items with the marker strings "ActionJoin" and
     * "ActionRemove" that become the add and remove tiles.
     */
    private List                joinedUser                = new ArrayList<>();
    /**
     * Members other than the current user, built as ORGUser for the removal screen; the field
     * starts as an ArrayList, which keeps the cast in deleteUser valid.
     */
    private List<ORGUser>       allJoinedUser             = new ArrayList<>();
    /**
     * True only when the group's creator id equals currentUserId; it picks dissolve over exit,
     * adds the remove tile and changes the quit toast.
     */
    private boolean             isCreator                 = false;
    /**
     * Creators are always admins; otherwise set from AyGroupUtils.isAdmin. It is passed on as
     * "isCreator" to the search and notice screens.
     */
    private boolean             isGroupAdmin              = false;
    /**
     * Read from the "addUser" field in getGroupInfo; it shows the QR row and adds the join tile,
     * taking one grid slot.
     */
    private boolean             canAddUser                = false;
    private                                                    String                     currentUserId;
    private GroupDetailAdapter mChatGroupDetailMemberAdapter;
    /**
     * One shared slot for the dissolve and exit confirmations; each builder dismisses the old
     * dialog first, so two never stack.
     */
    private AlertDialog         configDialog              = null;
    
    /**
     * Leaves the group untouched.
     */
    private void onDissolveCancelClick( View view) {
        configDialog.dismiss();
    }
    
    /**
     * Dissolving and leaving end in the same quitGroup request; only the toast text differs,
     * chosen by isCreator.
     */
    private void onDissolveConfirmClick( View view) {
        configDialog.dismiss();
        quitGroup();
    }
    
    /**
     * Leaves the group untouched.
     */
    private void onExitCancelClick( View view) {
        configDialog.dismiss();
    }
    
    /**
     * Closes the prompt before quitGroup starts its own progress indicator.
     */
    private void onExitConfirmClick( View view) {
        configDialog.dismiss();
        quitGroup();
    }
    
    /**
     * A checked switch means do-not-disturb on, so notifications are switched off with false.
     * Turning it off first removes the id from the collapsed set, so a group that now notifies is
     * not also left collapsed.
     */
    private void onMessageNoticeChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            controlMessageNotice(false);
        } else {
            GatheredConfig.removeGatheredConversationId(targetId);
            controlMessageNotice(true);
        }
    }
    
    /**
     * Needs group to be loaded, since its enterprise id is read. The admin flag travels under the
     * key "isCreator", so the search screen gets admin rights, not only the creator's.
     */
    private void openMessageSearch(View view) {
        Intent i = new Intent(this, MessageSearchActivity.class);
        i.putExtra("targetId", targetId);
        i.putExtra("title", name);
        i.putExtra("isCreator", isGroupAdmin);
        i.putExtra("entId", group.getEntId());
        i.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
        startActivity(i);
        overridePendingTransition(R.anim.search_in, 0);
    }
    
    /**
     * Needs a loaded group for its enterprise id; "isGroup" true tells the history screen to treat
     * targetId as a group.
     */
    private void openFileImageHistory(View view) {
        Intent intent = new Intent(GroupDetailActivity.this, FileImageHistoryActivity.class);
        intent.putExtra("entId", group.getEntId());
        intent.putExtra("targetId", targetId);
        // 判断是否为群聊天
        intent.putExtra("isGroup", true);
        startActivity(intent);
        
    }
    
    /**
     * The permission screen is reached from the join-request row; setting needUpdate makes
     * onResume reload, which refreshes the request count shown there.
     */
    private void openControlMemberPermission(View view) {
        needUpdate = true;
        Intent intent = new Intent(GroupDetailActivity.this, ControlMemberPermissionActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("targetName", group.getGroupName());
        intent.putExtra("entId", group.getEntId());
        intent.putExtra("groupType", group.getGroupType());
        
        startActivity(intent);
    }
    
    /**
     * The switch's state is sent as is; on failure controlMessageTop puts the switch back.
     */
    private void onMessageTopChanged(CompoundButton buttonView, boolean isChecked) {
        // 消息置顶
        controlMessageTop(isChecked);
    }
    
    /**
     * Handles the collapsed-group switch shown under do-not-disturb. A collapsed group may not
     * stay pinned: when pinned, the pin switch is unchecked without firing its listener and
     * unpinned explicitly, then disabled until collapsing is turned off again.
     */
    private void onNoDisturbChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (binding.menuTenth.getRightSwitchButton().isChecked()) {
                binding.menuTenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(false);
                controlMessageTop(false);
            }
            binding.menuTenth.getRightSwitchButton().setEnabled(false);
            GatheredConfig.addGatheredConversationId(targetId);
        } else {
            binding.menuTenth.getRightSwitchButton().setEnabled(true);
            GatheredConfig.removeGatheredConversationId(targetId);
        }
    }
    
    /**
     * Does nothing until the group is loaded. Current member ids go to the picker as
     * "joinedMemberIds", and the chosen ids come back through onActivityResult to joinGroup.
     */
    private void addUser() {
        if (null == group) {
            return;
        }
        needUpdate = true;
        Intent intent = new Intent(GroupDetailActivity.this, CreateGroupActivity.class);
        intent.putStringArrayListExtra("joinedMemberIds", joinedUserIds);
        intent.putExtra("actionType", ACTION_JOIN);
        intent.putExtra("entId", group.getEntId());
        startActivityForResult(intent, ACTION_JOIN);
    }
    
    /**
     * Runs after getGroupDetail has set group and isCreator. It fills the name and enterprise
     * rows, picks the dissolve or exit label, and stores the share payload as the tag of the QR
     * row, which onClick reads later.
     */
    private void buildView() {
        binding.menuSixth
                .setRightLabel(group == null ? AppResourceUtils.getResourceString(this,R.string.qy_chat_no_name) : group
                        .getGroupName());
        // No enterprise name is shown when group is null, and the name row shows the "no name"
        // string instead.
        String entName = group != null ? group.getEntName() : "";
        binding.menuSecond.setRightLabel(entName);
        binding.menuFourth.setCenterLabel(isCreator ? R.string.qy_chat_diss_group : R.string.qy_chat_exit_group);
        User user = (User) Cache.get("CacheKey_USER");
        
        // The payload is only built with a group id and a cached user; if not, the tag keeps its
        // earlier value and a tap on the QR row may show the "no data" toast.
        if (!TextUtils.isEmpty(targetId) && user != null) {
            // 构建二维码
            if (!AyGroupUtils.isCrossSpaceGroup(group.getGroupType())) {
                // The QR payload is the JSON {id, uid, entId}, UTF-8 encoded and Base64 with
                // NO_WRAP so the text holds no line breaks, set as the data of a bean of type
                // "group_info" and then turned to JSON as a whole.
                QrcodeBean bean = new QrcodeBean();
                bean.setType("group_info");
                
                JSONObject json = new JSONObject();
                json.put("id", targetId);
                json.put("uid", user.getUserId());
                // Groups without their own enterprise id fall back to the enterprise id cached for
                // the logged-in user.
                Object entId = TextUtils.isEmpty(group.getEntId()) ? Cache
                        .get("CacheKey_USER_ENT_ID") : group.getEntId();
                json.put("entId", entId);
                try {
                    bean.setData(Base64.encodeToString(json.toJSONString().getBytes("UTF-8"), Base64.NO_WRAP));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String data = JSON.toJSONString(bean);
                binding.menuSeventh.setTag(data);
            }else{
                //构建跨空间邀请码
                try {
                    // Cross-space groups use a link built on a server-issued invite code rather
                    // than a QR payload. The tag is set only when the response arrives, so a tap
                    // before then, or after a failed request, finds no data.
                    Rx.req(RetrofitManager.create(GroupService.class).createInviteCode(user.getEntId(), currentUserId, group.getGroupId(),user.getRealName()), new ResultStringMapper()).cast(String.class).subscribe(new AyResponseCallback<String>() {
                        @Override
                        public void onFail(ApiException e) {
                            super.onFail(e);
                        }

                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // The link is BaseInfo.URL with "/m/requestgroup?inviteCode=" and the
                            // returned code appended.
                            String url = BaseInfo.URL + "/m/requestgroup?inviteCode="+s;
                            binding.menuSeventh.setTag(url);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Clears the group's history through the IM SDK with the cleanup flag set to true, and toasts
     * success or failure from the callback. The dialog is dismissed at once, before that callback
     * arrives, and is left open only when the RongIM instance is null.
     */
    private void clearChatHistory(RadioAlertDialog dialog, View v) {
        if (null == RongIM.getInstance()) {
            return;
        }
        if (targetId != null) {
            
            IMCenter.getInstance().cleanHistoryMessages(Conversation.ConversationType.GROUP, targetId, 0, true,
                    new RongIMClient.OperationCallback() {
                        
                        @Override
                        public void onError( RongIMClient.ErrorCode errorCode) {
                            ToastUtil.getInstance().showToast(R.string.qy_chat_delete_message_failed,
                                    ToastUtil.TOAST_TYPE.ERROR);
                        }
                        
                        @Override
                        public void onSuccess() {
                            ToastUtil.getInstance().showToast(R.string.qy_chat_delete_message_success,
                                    ToastUtil.TOAST_TYPE.SUCCESS);
                        }
                    });
            
        }
        dialog.dismiss();
    }
    
    /**
     * The switch changes before this call and the UI update waits for the SDK callback. On
     * success, turning notice on hides the collapsed-group row and rounds the bottom of the
     * do-not-disturb row again, while turning it off goes through doNoDisturbAction.
     */
    private void controlMessageNotice(boolean used) {
        // 对应入参 used,true 为开启,false 为关闭
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId,
                used ? Conversation.ConversationNotificationStatus.NOTIFY
                        : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (used) {
                            binding.menuNinth.setVisibility(View.GONE);
                            binding.menuFourteenth.setCardBackgroundBottomCorner(8);//修改为圆角背景
                            ToastUtil.getInstance().showToast(R.string.qy_chat_close_miss_notice, ToastUtil.TOAST_TYPE.SUCCESS);
                            
                        } else {
                            // 开启勿扰模式 - 走公共代码逻辑
                            doNoDisturbAction();
                            ToastUtil.getInstance().showToast(R.string.qy_chat_open_miss_notice, ToastUtil.TOAST_TYPE.SUCCESS);
                        }
                        
                    }
                    
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (used) {
                            ToastUtil.getInstance().showToast(R.string.qy_resource_close_mdr_error, ToastUtil.TOAST_TYPE.ERROR);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.qy_resource_open_mdr_error, ToastUtil.TOAST_TYPE.ERROR);
                        }
                        // 状态回退
                        binding.menuFourteenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(used);
                    }
                });
    }
    
    /**
     * Sends the pin state for this group; success changes nothing because the switch already shows
     * the new state.
     */
    private void controlMessageTop(boolean used) {
        
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, targetId, used, true,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onError( RongIMClient.ErrorCode errorCode) {
                        ToastUtil.getInstance().showToast(R.string.qy_chat_set_failed, ToastUtil.TOAST_TYPE.ERROR);
                        // On failure the switch goes back to !used without an event, so
                        // onMessageTopChanged is not called again.
                        binding.menuTenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(!used);
                    }
                    
                    @Override
                    public void onSuccess( Boolean result) {
                    }
                });
    }
    
    /**
     * Does nothing until the group is loaded. The current user is not in allJoinedUser, so the
     * removal list never offers removing oneself; the result comes back under ACTION_REMOVE.
     */
    private void deleteUser() {
        if (null == group) {
            return;
        }
        needUpdate = true;
        MemberListActivity.startActivityWithData(this, this.group.getEntId(),
                AppResourceUtils.getResourceString(this, R.string.qy_chat_select_user_quit), joinedUserIds,
                (ArrayList<ORGUser>) allJoinedUser, ACTION_REMOVE);
    }
    
    /**
     * Builds the dissolve confirmation for creators into configDialog. The positive slot carries
     * the cancel label and the negative slot the confirm label, so onDissolveConfirmClick is bound
     * to the negative button.
     */
    private void dismissGroupDialog() {
        if (configDialog != null) {
            configDialog.dismiss();
        }
        configDialog = new AlertDialog(this);
        configDialog.setTipTextGravity(Gravity.CENTER);
        configDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_diss_group_tips));
        configDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel),
                (view) -> onDissolveCancelClick(view));
        configDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure),
                (view) -> onDissolveConfirmClick(view));
    }
    
    /**
     * Shared by the startup status check in register and the do-not-disturb success path. It
     * checks the do-not-disturb switch silently and shows the collapsed-group row below it, so the
     * do-not-disturb row loses its rounded corners and the new row takes the rounded bottom.
     */
    private void doNoDisturbAction() {
        // 开启勿扰模式 - 走公共代码逻辑
        binding.menuFourteenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(true);
        binding.menuNinth.setVisibility(View.VISIBLE);
        binding.menuFourteenth.setCardBackgroundNoCorner();//修改为无圆角背景
        binding.menuNinth.setCardBackgroundBottomCorner(8);
        binding.menuNinth.setLeftLabel(R.string.qy_chat_close_this_group);
        binding.menuNinth.setShowRightSwitchButton(true);
        
        // Both switches are set from GatheredConfig: the collapsed switch is checked when targetId
        // is in the collapsed set, and pinning is then disabled, as in onNoDisturbChanged.
        binding.menuNinth.getRightSwitchButton()
                .setCheckedImmediatelyNoEvent(GatheredConfig.getGatheredConversationIds().contains(targetId));
        
        binding.menuTenth.getRightSwitchButton()
                .setEnabled(!GatheredConfig.getGatheredConversationIds().contains(targetId));
    }
    
    /**
     * The confirm handler receives this dialog so clearChatHistory can close it; cancel only
     * closes it.
     */
    private void showClearChatDialog(View v) {
        final RadioAlertDialog dialog = new RadioAlertDialog(this);
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.getMessageExtraView().setVisibility(View.GONE);
        dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_title_delete_message));
        dialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel),
                (view) -> dialog.dismiss());
        dialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure),
                (view) -> clearChatHistory(dialog, view));
        
    }
    
    /**
     * Builds the exit confirmation for non-creators into configDialog, with the same swapped
     * button slots as dismissGroupDialog.
     */
    private void exitDialog() {
        if (configDialog != null) {
            configDialog.dismiss();
        }
        configDialog = new AlertDialog(this);
        configDialog.setTipTextGravity(Gravity.CENTER);
        configDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_exit_group_tips));
        configDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel),
                (view) -> onExitCancelClick(view));
        configDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure),
                (view) -> onExitConfirmClick(view));
    }
    
    /**
     * Only the first load shows the blocking progress; hideProgress is called by the failure paths
     * and by getGroupInfo or getGroupUsers.
     */
    private void firstLoadGroupData() {
        showProgress();
        getGroupDetail();
    }
    
    /**
     * Callback from the adapter's action tiles: true is the join tile, false the remove tile.
     */
    private void onMemberAction(boolean add) {
        if (add) {
            addUser();
        } else {
            deleteUser();
        }
    }
    
    /**
     * When group is not yet known, it is read from the local table only to choose the enterprise
     * id for the request; without a local row the cached enterprise id of the user is used. On
     * success the server copy is saved, replaces group and starts the rest of the load chain.
     */
    private void getGroupDetail() {
        if (group == null) {
            group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(targetId)).querySingle();
        }
        ChatConstants.getGroupDetail(group != null ? group.getEntId() : (String) Cache.get("CacheKey_USER_ENT_ID"),
                targetId, new AyResponseCallback<AyGroup>() {
                    @Override
                    public void onFail(ApiException e) {
                        showToast(e.message);
                        hideProgress();
                    }
                    
                    @Override
                    public void onSuccess(AyGroup data) {
                        try {
                            AyGroup.saveOrUpData(data);
                            
                            // All three member collections are emptied here, before getGroupInfo
                            // leads to getGroupUsers; getGroupUsers only clears joinedUser, so ids
                            // and removal candidates would pile up on each reload without this.
                            joinedUserIds.clear();
                            joinedUser.clear();
                            allJoinedUser.clear();
                            group = data;
                            // An exception here, for example from a missing creator id, is caught
                            // below and only hides the progress; buildView and the member load are
                            // then skipped.
                            isCreator = group.getCreator().equals(currentUserId);
                            if (isCreator) {
                                isGroupAdmin = true;
                            } else {
                                isGroupAdmin = AyGroupUtils.isAdmin(group.getGroupAdmin(), currentUserId);
                            }
                            buildView();
                            getGroupInfo();
                            // The IM SDK's group cache gets the new name and avatar so chat
                            // screens show them; a null avatar stays null instead of being parsed.
                            Group rongGroup =
                                    new Group(data.getGroupId(), data.getGroupName(), data.getGroupAvatar() == null ?
                                            null : Uri.parse(data.getGroupAvatar()));
                            RongUserInfoManager.getInstance().refreshGroupInfoCache(rongGroup);
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgress();
                        }
                        
                    }
                });
    }
    
    /**
     * Asks the server for the fields addUser, audit, invite, groupType, entId, entName and
     * placardUnReadCount for this group. They drive which optional rows show, their corner shapes,
     * the join-request and notice badges, and updates to group's type and enterprise.
     */
    private void getGroupInfo() {
        if (null == group) {
            group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(targetId)).querySingle();
        }
        String[] fields =
                new String[]{"addUser", "audit", "invite", "groupType", "entId","entName", "placardUnReadCount"};
        // The method named removeGroupMembers is used here with an empty third argument and a
        // field list, and the reply is read as JSON text with the fields above.
        ChatService.removeGroupMembers(group != null ? group.getEntId() : (String) Cache
                .get("CacheKey_USER_ENT_ID"), targetId, "", fields, new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        try {
                            hideProgress();
                            showToast(e.message);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            hideProgress();
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject dataJson = JSON.parseObject(data);
                                canAddUser = dataJson.getBooleanValue("addUser");
                                //群内部成员是否可以查看邀请码
                                boolean isShowCode = dataJson.getBooleanValue("invite");
                                // The QR row sits under the enterprise row, so showing it strips
                                // that row's rounded bottom.
                                if (canAddUser) {
                                    // 用户应该有显示和邀请用户逻辑——“二维码”   邀请其他人显示逻辑
                                    binding.menuSecond.setCardBackgroundNoCorner();//修改为无圆角背景
                                    binding.menuSeventh.setVisibility(View.VISIBLE);
                                    binding.menuSeventh.setLeftLabel(R.string.qy_chat_share_qrcode);
                                    binding.menuSeventh.setShowRightArrow(true);
                                } else {
                                    binding.menuSeventh.setVisibility(View.GONE);
                                }

                                // When invite is on, the invite row becomes the last row of the
                                // card and takes the rounded bottom; otherwise the QR row does.
                                if (isShowCode){
                                    binding.menuSeventh.setCardBackgroundNoCorner();
                                    binding.menuFifth.setVisibility(View.VISIBLE);
                                    binding.menuFifth.setCardBackgroundBottomCorner(8);//修改为圆角背景
                                    binding.menuFifth.setLeftLabel(R.string.qy_chat_invite_another);
                                    binding.menuFifth.setShowRightArrow(true);
                                }else {
                                    binding.menuFifth.setVisibility(View.GONE);
                                    binding.menuSeventh.setCardBackgroundBottomCorner(8);

                                }

                                // 邀请验证数
                                int auditCount = dataJson.getIntValue("audit");
                                // The audit value is the pending request count: 0 hides the row,
                                // while for example 3 shows the row at the top of the card with a
                                // red 3, and the name row gives up its rounded top.
                                if (auditCount == 0) {
                                    // 不显示申请管理模块
                                    binding.menuFirst.setVisibility(View.GONE);
                                } else {
                                    binding.menuSixth.setCardBackgroundNoCorner();//修改为无圆角背景
                                    binding.menuFirst.setVisibility(View.VISIBLE);
                                    binding.menuFirst.setCardBackgroundTopCorner(8);
                                    binding.menuFirst.setLeftLabel(R.string.qy_chat_group_apply);
                                    binding.menuFirst.setShowRightArrow(true);
                                    binding.menuFirst.setRedNumber(auditCount);
                                }
                                
                                // 群类型更新
                                int groupType = dataJson.getIntValue("groupType");
                                // A 0 type, empty entId or empty entName counts as not sent, so
                                // stored values are kept; the row is saved and the IM cache
                                // refreshed only when at least one of them came back.
                                if (groupType != 0){
                                    group.setGroupType(groupType);
                                }
                                // 群归属企业更新
                                String entId =  dataJson.getString("entId");
                                String entName = dataJson.getString("entName");
                                if (!TextUtils.isEmpty(entId)){
                                    group.setEntId(entId);
                                }

                                if (!TextUtils.isEmpty(entName)){
                                    group.setEntName(entName);
                                }
                                
                                // 返回了群类型或企业信息时才更新群信息
                                if (groupType != 0 || !TextUtils.isEmpty(entId)|| !TextUtils.isEmpty(entName)) {
                                    // 群信息更新--数据库+融云
                                    AyGroup.saveOrUpData(group);
                                    Group rongGroup = new Group(group.getGroupId(), group.getGroupName(),
                                            group.getGroupAvatar() == null ? null : Uri.parse(group.getGroupAvatar()));
                                    RongUserInfoManager.getInstance().refreshGroupInfoCache(rongGroup);
                                }
                                
                                // 群公告数显示
                                int alertFrequency = dataJson.getIntValue("placardUnReadCount");
                                // 按未读公告数调整字号：小于10为10，不超过99为9，其余为8
                                if (alertFrequency > 0) {
                                    // With 5 unread notices the badge text is 10, with 42 it is 9,
                                    // and with 150 it is 8; zero or less passes -1 to the badge.
                                    if (alertFrequency < 10) {
                                        binding.menuEleventh.getLeftRedNumberTextView().setTextSize(10);
                                    } else if (alertFrequency <= 99) {
                                        binding.menuEleventh.getLeftRedNumberTextView().setTextSize(9);
                                    } else {
                                        binding.menuEleventh.getLeftRedNumberTextView().setTextSize(8);
                                    }
                                    binding.menuEleventh.setRedNumber(alertFrequency);
                                    
                                } else {
                                    binding.menuEleventh.setRedNumber(-1);
                                }
                            }
                            // 获取群成员
                            getGroupUsers();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    /**
     * Loads all members and rebuilds the grid. joinedUserIds and allJoinedUser are only appended
     * to, so they rely on getGroupDetail clearing them first. Both callbacks return at once when
     * the activity is no longer usable, so views of a closed screen are not touched.
     */
    private void getGroupUsers() {
        showMembersLoading();
        ChatConstants.getGroupMembers(group.getEntId(), targetId, "0", "0", new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        if (!ContextUtil.activityAvaliable(GroupDetailActivity.this)) {
                            return;
                        }
                        // On failure the card stays only if tiles from an earlier load are still
                        // there; otherwise it is hidden rather than left showing a spinner.
                        if (joinedUser.isEmpty()) {
                            binding.card.setVisibility(View.GONE);
                        } else {
                            binding.card.setVisibility(View.VISIBLE);
                            binding.progress.hide();
                        }
                        showToast(e.message);
                        hideProgress();
                    }
                    
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        if (!ContextUtil.activityAvaliable(GroupDetailActivity.this)) {
                            return;
                        }
                        binding.progress.hide();
                        hideProgress();
                        joinedUser.clear();
                        JSONObject jsonObject = JSON.parseObject(data);
                        // "count" is the server's total and is used for the title and the overflow
                        // check, while "users" holds the entries actually returned.
                        int count = jsonObject.getInteger("count");
                        JSONArray userArray = jsonObject.getJSONArray("users");
                        ArrayList<AyUserInfo> tmpJoinedUser = new ArrayList<>();
                        for (int i = 0; i < userArray.size(); i++) {
                            tmpJoinedUser.add(userArray.getObject(i, AyUserInfo.class));
                        }
                        mChatGroupDetailMemberAdapter.setEntId(group.getEntId());
                        binding.title.setText(String.format(AppResourceUtils.getResourceString(GroupDetailActivity.this,
                                R.string.qy_chat_all_group_member_count), count));
                        if (!tmpJoinedUser.isEmpty()) {
                            for (AyUserInfo user : tmpJoinedUser) {
                                joinedUserIds.add(user.userid);
                                User currentUser = (User) Cache.get("CacheKey_USER");
                                // The current user is recorded in joinedUserIds, so the add picker
                                // leaves them out, but is skipped for allJoinedUser, so they
                                // cannot be chosen for removal.
                                if (currentUser != null && user.userid.equals(currentUser.getUserid())) {
                                    continue;
                                }
                                ORGUser newOrgUser = new ORGUser();
                                newOrgUser.setUserId(user.userid);
                                newOrgUser.setUserName(user.username);
                                newOrgUser.setMainJobName("");
                                newOrgUser.setAvatar(user.portrait);
                                allJoinedUser.add(newOrgUser);
                            }
                        }
                        
                        ArrayList<AyUserInfo> groupUsers = new ArrayList<>(tmpJoinedUser);
                        
                        List resultList = groupUsers;
                        int singleLineMax = SHOW_SINGLE_LINE_MEMBER;
                        
                        // Each action tile takes one of the 10 slots. For example, a creator with
                        // add rights gets 10 - 1 - 1 = 8 member tiles; with count 12 the list is
                        // cut to 8, "view all" is shown, and the two action tiles make 10, two
                        // full rows of 5.
                        int maxMembersCount = singleLineMax * LIMIT_LINES;
                        if (canAddUser) {
                            maxMembersCount--;
                        }
                        if (isCreator) {
                            maxMembersCount--;
                        }
                        if (count > maxMembersCount) {
                            resultList = groupUsers.subList(0, maxMembersCount);
                            binding.layout.setVisibility(View.VISIBLE);
                        } else {
                            binding.layout.setVisibility(View.GONE);
                        }
                        // Member tiles come first and action tiles last, join before remove, so
                        // the adapter finds them at the end.
                        joinedUser.addAll(resultList);
                        
                        if (canAddUser) {
                            joinedUser.add("ActionJoin");
                        }
                        if (isCreator) {
                            joinedUser.add("ActionRemove");
                        }
                        // An empty list hides the card; otherwise the adapter is told its shared
                        // list changed.
                        if (joinedUser.isEmpty()) {
                            binding.card.setVisibility(View.GONE);
                        } else {
                            binding.card.setVisibility(View.VISIBLE);
                            mChatGroupDetailMemberAdapter.notifyDataSetChanged();
                        }
                        
                    }
                });
    }
    
    /**
     * Opens the full member list; needUpdate makes onResume reload, since members may change
     * there.
     */
    private void openGroupMembers(View view) {
        needUpdate = true;
        Intent intent = new Intent(GroupDetailActivity.this, PrGroupMemberActivity.class);
        intent.putExtra("entId", this.group.getEntId());
        intent.putExtra("targetId", targetId);
        startActivity(intent);
    }
    
    /**
     * currentUserId is read here, before any load compares roles with it. The adapter is built on
     * the shared joinedUser list, and the grid's span matches SHOW_SINGLE_LINE_MEMBER.
     */
    private void init() {
        currentUserId = (String) Cache.get("CacheKey_USER_ID");
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(GroupDetailActivity.this, SHOW_SINGLE_LINE_MEMBER);
        binding.list.setLayoutManager(layoutManager);
        mChatGroupDetailMemberAdapter = new GroupDetailAdapter(GroupDetailActivity.this, joinedUser);
        binding.list.setAdapter(mChatGroupDetailMemberAdapter);
        //初始化设置背景

        //群名称--可修改
        binding.menuSixth.setCardBackgroundTopCorner(8);//设置圆角背景
        binding.menuSixth.setLeftLabel(R.string.qy_chat_group_name);
        binding.menuSixth.setShowRightArrow(true);
        //所属企业不可修改
        binding.menuSecond.setCardBackgroundNoCorner();//修改为无圆角背景
        binding.menuSecond.setLeftLabel(R.string.qy_chat_group_from);
        //群公告
        binding.menuEleventh.setCardBackgroundTopCorner(8);//修改为圆角背景
        binding.menuEleventh.setLeftLabel(R.string.qy_chat_group_placard);
        binding.menuEleventh.setShowRightArrow(true);
        //聊天记录查找
        binding.menuThirteenth.setCardBackgroundNoCorner();//修改为无圆角背景
        binding.menuThirteenth.setLeftLabel(R.string.qy_chat_search_chat_history);
        binding.menuThirteenth.setShowRightArrow(true);
        binding.menuTwelfth.setCardBackgroundBottomCorner(8);//修改为圆角背景
        binding.menuTwelfth.setLeftLabel(R.string.qy_chat_file_g_image);
        binding.menuTwelfth.setShowRightArrow(true);
        
        //消息置顶
        binding.menuTenth.setVisibility(View.VISIBLE);
        binding.menuTenth.setCardBackgroundTopCorner(8);
        binding.menuTenth.setLeftLabel(R.string.qy_resource_pin_msg);
        binding.menuTenth.setShowRightSwitchButton(true);
        //勿扰模式--可修改
        binding.menuFourteenth.setVisibility(View.VISIBLE);
        binding.menuFourteenth.setCardBackgroundBottomCorner(8);
        binding.menuFourteenth.setLeftLabel(R.string.qy_resource_msg_donot_notice);
        binding.menuFourteenth.setShowRightSwitchButton(true);
        //清空聊天记录
        binding.menuEighth.setCardBackgroundAllCorner(8);
        binding.menuEighth.setLeftLabel(R.string.qy_resource_clear_chat_history_data);
        binding.menuEighth.getLeftLabelTextView().setTextColor(getResources().getColor(R.color.bg_red_point));
        //退出
        binding.menuFourth.setCardBackgroundAllCorner(8);
        binding.menuFourth.setCenterLabel(R.string.qy_chat_exit_group);
        binding.menuFourth.getLeftLabelTextView().setTextColor(getResources().getColor(R.color.bg_red_point));
        
        // The complaint row is shown only while AppStoreReviewUtil reports a review in progress.
        if ( AppStoreReviewUtil.getInstance().isDuringReview()) {
            binding.menuThird.setVisibility(View.VISIBLE);
            binding.menuThird.setCardBackgroundAllCorner(8);
            binding.menuThird.setLeftLabel(R.string.qy_resource_complaint);
            binding.menuThird.setShowRightArrow(true);
            binding.menuThird.setOnClickListener(v -> {
                AyPrivateServiceUtil.navigateComplaintPage(false);
            });
        } else {
            binding.menuThird.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Runs on a RESULT_OK from the add picker. Success reloads through getGroupDetail, whose chain
     * hides the progress; failure hides it and shows the server message.
     */
    private void joinGroup(final Intent data) {
        
        showProgress();
        final List targets = data.getStringArrayListExtra("targets");
        // Ids already in the group are dropped from the picker result. When none remain, no
        // request is made and the progress is taken away.
        targets.removeAll(joinedUserIds);
        if (targets.size() > 0) {
            ChatConstants.addGroupMembers(group.getEntId(), targetId, group.getGroupName(), targets,
                    currentUserId, new AyResponseCallback<JSONObject>() {
                        @Override
                        public void onFail(ApiException e) {
                            hideProgress();
                            showToast(e.message);
                        }
                        
                        @Override
                        public void onSuccess(JSONObject data) {
                            getGroupDetail();
                        }
                    });
        } else {
            hideProgress();
        }
    }
    
    private void openGroupPlacard(View view) {
        needUpdate = true;
        Intent intent = new Intent(GroupDetailActivity.this, GroupPlacardListActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("isCreator", isGroupAdmin);
        startActivity(intent);
    }
    
    /**
     * Does nothing until the group is loaded; the rename screen gets the id, current name, avatar
     * and enterprise id, and its reply comes back as REQ_CODE_MODIFY_GROUP_NAME.
     */
    private void modifyGroupName() {
        if (null == group) {
            return;
        }
        Intent i = new Intent();
        i.putExtra("group_id", targetId);
        i.putExtra("group_name", group == null ? name : group.getGroupName());
        i.putExtra("group_avatar", group.getGroupAvatar());
        i.putExtra("entId", group.getEntId());
        i.setClass(this, ModifyGroupNameActivity.class);
        startActivityForResult(i, REQ_CODE_MODIFY_GROUP_NAME);
    }
    
    /**
     * Removes only the current user through removeGroupMembers with the flag set to true; the same
     * call serves both leaving and dissolving.
     */
    private void quitGroup() {
        
        showProgress();
        final ArrayList<String> quitIds = new ArrayList<>();
        quitIds.add(currentUserId);
        ChatConstants.removeGroupMembers(group.getEntId(), targetId, group.getGroupName(), quitIds, true, new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                    
                    @Override
                    public void onSuccess(String data) {
                        hideProgress();
                        if (isCreator) {
                            ToastUtil.getInstance().showToast(
                                    AppResourceUtils.getResourceString(GroupDetailActivity.this,R.string.qy_chat_diss_group_success),
                                    ToastUtil.TOAST_TYPE.SUCCESS);
                        } else {
                            ToastUtil.getInstance().showToast(
                                    AppResourceUtils.getResourceString(GroupDetailActivity.this,R.string.qy_chat_exit_group_success),
                                    ToastUtil.TOAST_TYPE.SUCCESS);
                        }
                        // After the server confirms, local messages and remote history up to now
                        // are cleared and the conversation is removed, all without callbacks; then
                        // RESULT_OK lets the caller react and this screen closes.
                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, null);
                        RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP,
                                targetId, System.currentTimeMillis(), null);
                        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId,
                                null);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
    
    /**
     * Binds the four rows handled in onClick, reads the pin and notification state from the SDK,
     * then attaches the switch listeners and the remaining row handlers. The state is written with
     * setCheckedImmediatelyNoEvent, so results that arrive after the listeners are attached still
     * send no change request.
     */
    private void register() {

        binding.menuSixth.setOnClickListener(this);
        binding.menuFourth.setOnClickListener(this);
        binding.menuSeventh.setOnClickListener(this);
        binding.menuFifth.setOnClickListener(this);

        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, targetId,
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onError( RongIMClient.ErrorCode errorCode) {
                        // If the conversation cannot be read, the pin switch is shown off.
                        binding.menuTenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(false);
                    }
                    
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A null conversation, for example one with no local record, leaves the
                        // switch as it is.
                        if (null != conversation) {
                            binding.menuTenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(conversation.isTop());
                        }
                    }
                });
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onError( RongIMClient.ErrorCode errorCode) {
                        // If the status cannot be read, do-not-disturb is shown off.
                        binding.menuFourteenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(false);
                    }
                    
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        if (conversationNotificationStatus == null) {
                            return;
                        }
                        // Values other than 0 and 1 leave the switches as they are.
                        switch (conversationNotificationStatus.getValue()) {
                            case 0:// 0 开启
                                doNoDisturbAction();
                                break;
                            case 1:// 1 关闭
                                binding.menuFourteenth.getRightSwitchButton().setCheckedImmediatelyNoEvent(false);
                                binding.menuNinth.setVisibility(View.GONE);
                                break;
                            
                        }
                    }
                });
        
        binding.menuFourteenth.getRightSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> onMessageNoticeChanged(buttonView,isChecked));
        
        binding.menuTenth.getRightSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> onMessageTopChanged(buttonView,isChecked));
        
        binding.menuNinth.getRightSwitchButton().setOnCheckedChangeListener((buttonView, isChecked) -> onNoDisturbChanged(buttonView,isChecked));
        
        binding.menuEighth.setOnClickListener((view) -> showClearChatDialog(view));
        
        // Must run after init has created the adapter; the join and remove tiles go through
        // onMemberAction.
        mChatGroupDetailMemberAdapter.actionListener = (add) -> onMemberAction(add);
        
        binding.layout.setOnClickListener((view) -> openGroupMembers(view));
        
        binding.menuEleventh.setOnClickListener((view) -> openGroupPlacard(view));
        
        binding.menuThirteenth.setOnClickListener((view) -> openMessageSearch(view));
        
        binding.menuTwelfth.setOnClickListener((view) -> openFileImageHistory(view));
        
        binding.menuFirst.setOnClickListener((view) -> openControlMemberPermission(view));

        

    }
    
    /**
     * Runs on a RESULT_OK from the removal screen. With ids it sends the removal and reloads on
     * success; with none it still reloads, which hides the progress. A failed removal only hides
     * the progress, with no toast.
     */
    private void removeMemberFromGroup(final Intent data) {
        
        showProgress();
        final List targets = data.getStringArrayListExtra("targets");
        if (targets.size() > 0) {
            ChatConstants.removeGroupMembers(group.getEntId(), targetId, group.getGroupName(), targets, false, new AyResponseCallback<String>() {
                        @Override
                        public void onFail(ApiException e) {
                            hideProgress();
                        }
                        
                        @Override
                        public void onSuccess(String data) {
                            getGroupDetail();
                        }
                    });
        } else {
            getGroupDetail();
        }
    }
    
    /**
     * Makes the card visible; the spinner shows only when no tiles are shown yet, so a reload
     * keeps the old tiles until the new list arrives.
     */
    private void showMembersLoading() {
        if (!ContextUtil.activityAvaliable(this)) {
            return;
        }

        binding.card.setVisibility(View.VISIBLE);
        if (joinedUser == null || joinedUser.isEmpty()) {
            binding.progress.show();
            return;
        }
        binding.progress.hide();

    }
    
    /**
     * The argument is the tag of the QR row: the JSON payload or the invite link. The target id
     * sent is always empty and the name is the activity's title name, not the group's stored name;
     * the group type falls back to 0 only when group is null.
     */
    private void showQrcode(String date) {
        int groupType = this.group != null ? this.group.getGroupType() : 0;
        String title = AppResourceUtils.getResourceString(this,R.string.qy_chat_share_qrcode);
        String targetId = "";
        String groupName = this.name;
        String groupAvatar = this.group.getGroupAvatar();
        String qrcode = date;
        String entId = this.group.getEntId();
        AyPrivateServiceUtil.navigateQRCodeShowPage(groupType, title, targetId, groupName, groupAvatar, qrcode, entId);
    }
    
    /**
     * The title bar starts empty; onCreate and the rename result set the real title with setTitle.
     */
    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        TitleBarConfig config = new TitleBarConfig("");
        return config;
    }
    
    /**
     * Only RESULT_OK results are acted on. A rename updates the row, the title, name and group in
     * memory, then returns the same intent marked with action "modify_group_name" as this screen's
     * result, so the caller can apply the new name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_JOIN) {
                joinGroup(data);
            } else if (requestCode == ACTION_REMOVE) {
                removeMemberFromGroup(data);
            } else if (requestCode == GroupDetailActivity.REQ_CODE_MODIFY_GROUP_NAME) {
                data.putExtra("action", "modify_group_name");
                String group_name = data.getStringExtra("discussName");
                if (!TextUtils.isEmpty(group_name)) {
                    binding.menuSixth.setRightLabel(group_name);
                    name = group_name;
                    group.setGroupName(group_name);
                    setTitle(name);
                    setResult(RESULT_OK, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    
    @Override
    public void onClick(View v) {

        // Each branch is debounced with FastClickUtil, so a fast double tap does not open two
        // screens or dialogs.
        int id = v.getId();
        if (id == R.id.chat_groupdetail_name) {
            if (!FastClickUtil.isFastDoubleClick()) {
                modifyGroupName();
            }
        } else if (id == R.id.chat_groupdetail_exit) {
            if (!FastClickUtil.isFastDoubleClick()) {
                if (isCreator) {
                    dismissGroupDialog();
                } else {
                    exitDialog();
                }
            }
        } else if (id == R.id.chat_groupdetail_qrcode) {
            // The QR row opens the share page only when buildView has stored a non-empty string
            // tag; otherwise the "no data" toast is shown.
            if (!FastClickUtil.isFastDoubleClick()) {
                Object tag = binding.menuSeventh.getTag();
                if (tag instanceof  String){
                    String data = (String) tag;
                    if (!TextUtils.isEmpty(data)){
                        showQrcode(data);
                        return;
                    }
                }
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this,R.string.qy_resource_no_data));
            }
        } else if (id == R.id.chat_groupdetail_group_link) {
            // Needs a loaded group for its name and type.
            if (!FastClickUtil.isFastDoubleClick()) {
                Intent intent = new Intent(GroupDetailActivity.this, GroupLinkShareActivity.class);
                intent.putExtra("groupId", targetId);
                intent.putExtra("groupName", group.getGroupName());
                intent.putExtra("groupType", group.getGroupType());
                startActivity(intent);
            }
            
        }
    }
    
    /**
     * The group id comes from the "login_id" extra and the title from "name", with the
     * group-settings string when it is empty. The binding must exist before init, init must create
     * the adapter before register, and both must run before the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetId = (String) getIntent().getSerializableExtra("login_id");
        name = (String) getIntent().getSerializableExtra("name");
        binding = ChatSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(TextUtils.isEmpty(name) ? AppResourceUtils.getResourceString(this,R.string.qy_chat_group_setting):name);
        init();
        register();
        firstLoadGroupData();
    }
    
    /**
     * The first resume finds needUpdate false, so it does not repeat the load started in onCreate;
     * the flag is cleared before reloading so the reload runs only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if (needUpdate) {
            needUpdate = false;
            getGroupDetail();
        }
        
    }
    
}
