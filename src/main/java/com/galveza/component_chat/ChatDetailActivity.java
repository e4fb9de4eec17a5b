/*
 * Shows one chat conversation, either private or group. onCreate reads the target id and type from
 * the intent and finishes at once for reserved ids. It then sets the title-bar actions, loads
 * group data, and either embeds a ConversationFragmentEx or redirects to the main or login screen.
 * Every title and subtitle change goes through mTypingHandler, which rebuilds the text from mTitle
 * and the disabled flag. Typing status, multi-select state and EventBus events all feed that same
 * bar. For groups, field requests refresh the cached group record, the unread placard count and
 * the tips banner, and the latest placard pops up in a dialog 300 ms after the view is built.
 */
package com.galveza.component_chat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastBottomUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.Utils;
import com.galveza.component_chat.api.ChatApi;
import com.galveza.component_chat.api.GroupApi;
import com.galveza.component_chat.api.StatusCodeCheckMapper;
import com.galveza.component_chat.api.StatusCheckRawMapper;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.component_chat.dialog.GroupPlacardDialog;
import com.galveza.component_chat.models.CloseEvent;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.models.TitleEvent;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.sdk.zendafen.ZendaFenSdk;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.tencent.mmkv.MMKV;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.ConversationViewModel;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.model.TypingInfo;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.galveza.component_chat.utils.AyGroupUtils;

/**
 * 会话详情界面
 */

@Route(path = "/chat/ChatDetailActivity")
public class ChatDetailActivity extends ConversationBaseActivity {

    // 推送跳转过来标示
    private boolean isFromPush = false;
    // 多选模式
    private boolean isMultiMode = false;
    /**
     * Passed on to the colleague and group detail pages. It is read from the "needAction" extra
     * and defaults to true when the extra or the intent is missing.
     */
    private boolean needAction = true;

    /**
     * Views of the unread group placard banner. Only configGroupPlacardTips shows it; opening the
     * placard list or dismissing the banner hides it again.
     */
    private RelativeLayout groupTipsLayout;
    private IconTextView groupTipsIconView;
    private TextView groupTipsContentView;
    private TextView groupTipsActionView;
    /**
     * Key in the "GroupPlacardTips" MMKV store, rebuilt by genGroupPlacardKey each time the banner
     * is configured. It is empty when the target id or user id is unknown, and then dismissing
     * stores nothing.
     */
    private String groupPlacardKey = "";

    /**
     * Obtained from the attached fragment's ViewModelProvider, so it shares the fragment's
     * instance. Its typing-status LiveData drives the subtitle.
     */
    private ConversationViewModel conversationViewModel;

    /**
     * Set to true only when the private peer's server info has disabled equal to "true". Nothing
     * here resets it, so the title keeps the disabled suffix for the life of this screen.
     */
    private boolean disabled = false;

    /**
     * Every message first resets the title to mTitle plus the optional "(disabled)" suffix. Then
     * msg.what picks the subtitle: 0 gives the default, 1 says the other side is typing text, 2
     * says they are recording voice. Any other value keeps the current subtitle. It is bound to
     * the looper of the thread that builds the activity, which is the main thread, so network
     * callbacks and observers can safely post title updates here.
     */
    private final Handler mTypingHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // If no title-bar config exists yet, the message is dropped with no retry. Later calls
            // such as onResume send 0 again.
            TitleBarConfig titleBarConfig = getTitleBarConfig();
            if (titleBarConfig == null) {
                return;
            }
            // Example: a disabled peer whose mTitle is "Ann" becomes "Ann(" + the disabled string
            // + ")". When disabled is false the suffix is the empty string.
            String disableTip = disabled ? "(" + getString(R.string.operation_structure_disabled) + ")" : "";
            titleBarConfig.setTitle(mTitle + disableTip);
            switch (msg.what) {
                case 0:
                    // Only a group with a known enterprise name gets a subtitle. For example, an
                    // AyGroup whose entName is "Sales" shows "Sales". Private chats and groups
                    // without a name get an empty subtitle.
                    if (mConversationType == Conversation.ConversationType.GROUP) {
                        String groupName = mAyGroup != null && !TextUtils.isEmpty(mAyGroup.getEntName()) ? mAyGroup.getEntName() : "";
                        if (!TextUtils.isEmpty(groupName)) {
                            titleBarConfig.setSubTitle(groupName);
                        } else {
                            titleBarConfig.setSubTitle("");
                        }
                    } else {
                        titleBarConfig.setSubTitle("");
                    }
                    break;
                case 1:
                    titleBarConfig.setSubTitle(getString(R.string.qy_chat_other_input));
                    break;
                case 2:
                    titleBarConfig.setSubTitle(getString(R.string.qy_chat_other_voice));
                    break;
                default:
                    break;
            }
            // The config was changed in place, so it is passed back to make the bar redraw with
            // the new title and subtitle.
            setTitleConfig(titleBarConfig);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data must be read first, because buildView and isPushMessage both rely on
        // mTargetId and mConversationType. A true result finishes before any layout is set or any
        // subscriber is registered.
        if (getIntentData(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.qy_chat_activity_chat_chatdetail);
        // Registered here and unregistered in onDestroy. The screen then receives TitleEvent,
        // CloseEvent and quote-click MessageContent events on the main thread.
        EventBus.getDefault().register(this);
        groupTipsLayout = (RelativeLayout) findViewById(R.id.activity_chat_chatdetail_tips_layout);
        groupTipsIconView = (IconTextView) findViewById(R.id.tips_icon);
        groupTipsContentView = (TextView) findViewById(R.id.tips_content);
        groupTipsActionView = (TextView) findViewById(R.id.tips_action);
        // buildView runs before the fragment is entered. It sets the right action and starts the
        // group loading that the banner and title depend on.
        buildView();
        isPushMessage(getIntent());
        // Always passes true, so mention handling is then limited only by the conversation type
        // check in onMentionInput.
        configAt(true);
    }

    // 返回 true 时不在本界面展示该会话
    private boolean getIntentData(Intent intent) {
        // The type extra is upper-cased with Locale.US before valueOf, so "group" maps to GROUP
        // whatever the device locale is. A missing or empty type returns true, and the screen
        // finishes.
        if (intent != null) {
            mTargetId = intent.getStringExtra("targetId");
            String conversationType = intent.getStringExtra("ConversationType");
            if (TextUtils.isEmpty(conversationType)) {
                return true;
            }
            mConversationType = Conversation.ConversationType.valueOf(conversationType.toUpperCase(Locale.US));
        }
        // The title comes from the IM SDK's cached group or user info and falls back to the raw
        // target id when nothing is cached. Non-group chats also ask the server whether the peer
        // is disabled, and the reply later updates the title.
        if (!TextUtils.isEmpty(mTargetId) && mConversationType.equals(Conversation.ConversationType.GROUP)) {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);
            mTitle = groupInfo == null ? mTargetId : groupInfo.getName();
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
            mTitle = userInfo == null ? mTargetId : userInfo.getName();
            getInfoByIMId(mTargetId);
        }
        if (intent != null) {
            needAction = intent.getBooleanExtra("needAction", true);
        } else {
            needAction = true;
        }
        // Returns true for the exact service-remind id and for ids with either notice prefix, so
        // those conversations are never shown on this screen.
        return mTargetId.equalsIgnoreCase("galveza_service_remind")
                || mTargetId.startsWith("extra_notice_")
                || mTargetId.startsWith("qy_notice_");
    }

    /**
     * Observer for the message list's edit status. In multi-select mode the left button becomes a
     * text Cancel with id R.id.cancel; otherwise the back icon is restored. isMultiMode also makes
     * onBackAction leave multi-select mode before doing anything else.
     */
    private void onEditStatusChanged(Boolean isEdit) {
        isMultiMode = isEdit;
        TitleBarConfig titleBarConfig = getTitleBarConfig();
        if (titleBarConfig != null) {
            if (isEdit) {
                titleBarConfig.withLeftAction(new ActionBean(R.id.cancel, AppResourceUtils.getResourceString(R.string.qy_resource_cancel), ActionBean.ActionType.TEXT));
            } else {
                titleBarConfig.withLeftAction(new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back)));
            }
            setTitleConfig(titleBarConfig);
        }
    }

    /**
     * Typing info for another conversation is ignored. A null typing list means nobody is typing
     * and restores the default subtitle. Otherwise only the last entry in the list decides between
     * the text and voice subtitles, and any other type falls back to the default.
     */
    private void updateTypingStatus(Conversation.ConversationType conversationType, String targetId, TypingInfo info) {
        if (info == null) {
            return;
        }
        if (info.conversationType != conversationType || !targetId.equals(info.targetId)) {
            return;
        }
        List<TypingInfo.TypingUserInfo> typingUserInfoList = info.typingList;
        if (typingUserInfoList == null) {
            mTypingHandler.sendEmptyMessage(0);
            return;
        }
        TypingInfo.TypingUserInfo typingUserInfo = typingUserInfoList.get(typingUserInfoList.size() - 1);
        TypingInfo.TypingUserInfo.Type type = typingUserInfo.type;
        if (type == TypingInfo.TypingUserInfo.Type.text) {
            mTypingHandler.sendEmptyMessage(1);
        } else if (type == TypingInfo.TypingUserInfo.Type.voice) {
            mTypingHandler.sendEmptyMessage(2);
        } else {
            mTypingHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Runs every time a fragment attaches to the manager. The edit-status observer follows the
     * fragment's lifecycle, while the typing observer follows the activity's. The
     * conversationViewModel field holds the most recently attached fragment's model.
     */
    private void observeViewModels(Conversation.ConversationType conversationType, String targetId, FragmentManager fragmentManager, Fragment fragment) {
        MessageViewModel messageViewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        messageViewModel.IsEditStatusLiveData().observe(fragment, this::onEditStatusChanged);
        conversationViewModel = new ViewModelProvider(fragment).get(ConversationViewModel.class);
        conversationViewModel.getTypingStatusInfo().observe(this, info -> {
            updateTypingStatus(conversationType, targetId, info);
        });
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String extra) {
        super.onBarActionClick(view, id, extra);
        // The right action opens the group space for groups or the peer's profile for private
        // chats; other conversation types do nothing. Cancel only exists while the left button is
        // in multi-select mode.
        if (id == R.id.action) {
            if (mConversationType.getValue() == Conversation.ConversationType.GROUP.getValue()) {
                jumpGroupDetail();
            } else if (mConversationType.getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                jumpToColleagueDetail(mTargetId, needAction);
            }
        } else if (id == R.id.cancel) {
            hideMoreActionState();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTitleEvent(TitleEvent event) {
        // Only an event for this same target id renames the screen, then message 0 rebuilds the
        // title with the new name.
        if (event.targetId.equals(mTargetId)) {
            this.mTitle = event.name;
            mTypingHandler.sendEmptyMessage(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideMoreActionState(CloseEvent event) {
        // Any CloseEvent, whatever its contents, takes the screen out of multi-select state.
        hideMoreActionState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the title on every return to the foreground, picking up any change to mTitle or
        // disabled made while the screen was hidden.
        mTypingHandler.sendEmptyMessage(0);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This instance is not reused. The current fragment is removed, this activity finishes,
        // and the new intent starts a fresh instance that runs onCreate with the new target.
        if (mConversationFragment != null && mConversationFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(mConversationFragment).commitAllowingStateLoss();
        }
        finish();
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1120 comes from jumpGroupDetail. A result whose action is
        // "modify_group_name" only renames the title. Any other OK result, including one with no
        // data, is passed on as OK and closes this chat.
        if (requestCode == 1120 && resultCode == RESULT_OK) {

            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            String action = data.getStringExtra("action");
            if (!TextUtils.isEmpty(action) && action.equals("modify_group_name")) {
                String name = data.getStringExtra("discussName");
                mTitle = name;
                mTypingHandler.sendEmptyMessage(0);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clears the IM instance's group members provider and unregisters from EventBus before the
        // base class tears down.
        RongIM.getInstance().setGroupMembersProvider(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onBackPressed and is reported as handled, so the base key
        // handling never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackAction() {
        // Back first leaves multi-select mode and goes no further.
        if (isMultiMode) {
            hideMoreActionState();
            return;
        }

        // A screen opened from a push opens the main screen and finishes, and the flag is cleared
        // first. Any other back first brings the WebUI task forward, then runs the base back
        // action.
        if (isFromPush) {
            isFromPush = false;
            ARouter.getInstance().build("/anyuan_android/MainActivity").navigation();
            finish();
        } else {
            checkWebUI();
            super.onBackAction();
        }
    }

    // 非单进程模式下，把 Intent 中带来的 WebUI 任务切回前台
    private void checkWebUI() {
        // Only applies when the SDK config turns off single-app-process mode. A webUITaskId extra
        // that is missing or not positive means there is no task, so nothing moves.
        if (!ZendaFenSdk.Companion.getINSTANCE().getConfig().isEnableSingleAppProcess()) {
            int taskId = getIntent().getIntExtra("webUITaskId", 0);
            if (taskId <= 0) {
                return;
            }
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(taskId, 0);
        }
    }


    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Starts with an empty title; mTypingHandler fills in the real text later.
        TitleBarConfig titleBarConfig = new TitleBarConfig("");
        return titleBarConfig;
    }

    private void configAt(boolean isGroup) {
        // Registers this screen as the IM mention input listener, replacing any listener set
        // before.
        RongMentionManager.getInstance().setMentionedInputListener((conversationType, targetId) -> onMentionInput(isGroup, conversationType, targetId));
    }

    private boolean onMentionInput(boolean isGroup, Conversation.ConversationType conversationType, String targetId) {
        // Only in group chats is the soft keyboard closed, and then the member picker opens 50 ms
        // later through a new Handler. The method returns true in every case, including private
        // chats where nothing opens.
        if (mConversationType == Conversation.ConversationType.GROUP && isGroup) {
            closeSoftKeyboard();
            new Handler().postDelayed(this::openAtMemberList, 50);
        }
        return true;
    }

    private void openAtMemberList() {

        // The picker receives the group id under the "group_id" key.
        Intent intent = new Intent(this, AtMemberListActivity.class);
        intent.putExtra("group_id", mTargetId);
        startActivity(intent);

    }

    private void isPushMessage(Intent intent) {
        // Without intent data the conversation fragment is shown directly.
        if (intent == null || intent.getData() == null) {
            enterFragment(mConversationType, mTargetId);
            return;
        }
        // A rong-scheme URI with an isFromPush parameter counts as a push launch, but only the
        // value "true" sets isFromPush. While the IM client is UNCONNECTED it redirects through
        // enterActivity instead of showing the chat.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                isFromPush = true;
            }
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.UNCONNECTED)) {
                enterActivity();
            } else {
                if (isConversationType()) {
                    enterFragment(mConversationType, mTargetId);
                } else {
                    enterActivity();
                }
            }
        } else {
            // Outside the push case, supported types (private, group, discussion) show the
            // fragment and any other type redirects.
            if (isConversationType()) {
                enterFragment(mConversationType, mTargetId);
            } else {
                enterActivity();
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names. Any fragment already added is removed,
     * and a new ConversationFragmentEx replaces the container. commitAllowingStateLoss lets these
     * commits go through even after the state has been saved.
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (mConversationFragment != null && mConversationFragment.isAdded()) {
            fragmentManager.beginTransaction().remove(mConversationFragment).commitAllowingStateLoss();
        }
        ConversationFragmentEx conversation = new ConversationFragmentEx();
        mConversationFragment = conversation;

        // The new fragment reports quick-quote actions back to this activity.
        conversation.setQuickQuoteListener(this);
        // The attach listener wires the view models of whichever fragment attaches. It is added on
        // every call, so earlier listeners stay on the manager.
        fragmentManager.addFragmentOnAttachListener((fragmentManager1, fragment) -> observeViewModels(mConversationType, mTargetId, fragmentManager1, fragment));
        fragmentManager.beginTransaction().replace(R.id.activity_chat_chatdetail_conversation, conversation).commitAllowingStateLoss();
    }

    private void enterActivity() {
        // This path always finishes the screen. With no cached user it opens login. Chat types
        // open the main screen with conversation set to true, and other types open the plain main
        // screen.
        if (isNeedLogin()) {
            ARouter.getInstance().build("/login/login").navigation();
        } else if (Conversation.ConversationType.PRIVATE.getName().equals(mConversationType.getName())
                || Conversation.ConversationType.GROUP.getName().equals(mConversationType.getName())
                || Conversation.ConversationType.DISCUSSION.getName().equals(mConversationType.getName())) {
            ARouter.getInstance().build("/anyuan_android/MainActivity").withBoolean("conversation", true).navigation();
        } else {
            ARouter.getInstance().build("/anyuan_android/MainActivity").navigation();
        }
        finish();
    }

    private boolean isNeedLogin() {
        // A login is needed when the cache has no CacheKey_USER entry.
        if (Cache.get("CacheKey_USER") == null) {
            return true;
        }
        return false;
    }

    private boolean isConversationType() {
        // Types are compared by name. Private, group and discussion are the only types this screen
        // displays itself.
        if (Conversation.ConversationType.PRIVATE.getName().equals(mConversationType.getName())
                || Conversation.ConversationType.GROUP.getName().equals(mConversationType.getName())
                || Conversation.ConversationType.DISCUSSION.getName().equals(mConversationType.getName())) {
            return true;
        }
        return false;
    }

    /**
     * 打开群公告列表界面
     */
    private void openPlacardList(View view) {

        // Hides the banner, then works out edit rights for the placard list. The current user
        // counts as creator if the local group record names them as creator, or if AyGroupUtils
        // finds them among the group's admins. With no local record the list opens without those
        // rights.
        groupTipsLayout.setVisibility(View.GONE);

        boolean isCreator = false;
        AyGroup ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(mTargetId)).querySingle();
        if (ayGroup != null) {
            String userId = (String) Cache.get("CacheKey_USER_ID");
            isCreator = ayGroup.getCreator().equals(userId);
            if (!isCreator && !TextUtils.isEmpty(ayGroup.getGroupAdmin())) {
                isCreator = AyGroupUtils.isAdmin(ayGroup.getGroupAdmin(), userId);
            }
        }
        Intent intent = new Intent(this, GroupPlacardListActivity.class);
        intent.putExtra("targetId", mTargetId);
        intent.putExtra("isCreator", isCreator);
        startActivity(intent);
    }

    /**
     * 关闭群公告未读提示
     */
    private void dismissPlacardTips(View view) {
        // Stores false under the per-group, per-user key. configGroupPlacardTips then keeps the
        // banner hidden for this user and group even when unread placards remain.
        groupTipsLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(groupPlacardKey)) {
            MMKV.mmkvWithID("GroupPlacardTips").encode(groupPlacardKey, false);
        }
    }

    private String genGroupPlacardKey() {
        // Example: group "G1" and user "U7" give the key "G1_U7". If either part is empty, the
        // result is the empty string.
        String userId = (String) Cache.get("CacheKey_USER_ID");
        if (!TextUtils.isEmpty(mTargetId) && !TextUtils.isEmpty(userId)) {
            return mTargetId + "_" + userId;
        }
        return "";
    }

    /**
     * 跳转同事详情
     */
    public void jumpToColleagueDetail(String loginId, boolean needAction) {

        // Shows progress while the user info is fetched, and both the success and failure paths
        // hide it. The transfer-assistant id opens its own page with the returned avatar. Any
        // other id opens the colleague page with the returned id and name.
        showProgress();
        ChatApi.getUserInfo(loginId, new AyResponseCallback<AyUserInfo>() {
            @Override
            public void onFail(ApiException e) {
                hideProgress();
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(AyUserInfo userInfo) {
                hideProgress();
                if ("qy_single_transfer_assistant".equalsIgnoreCase(loginId)) {
                    // 中转助手 个人信息
                    Intent intent = new Intent(ChatDetailActivity.this, TransmissionAssistantActivity.class);
                    intent.putExtra("avatar", userInfo.portrait);
                    startActivity(intent);
                } else {
                    AyPrivateServiceUtil.navigateColleagueDetailPage(userInfo.userid, userInfo.username, needAction, true, "");
                }
            }
        });
    }

    /**
     * 跳转到群空间
     */
    private void jumpGroupDetail() {
        // The group record is needed for its enterprise id, so without it the tap does nothing.
        if (mAyGroup == null) {
            return;
        }
        showProgress();
        String entId = mAyGroup.getEntId();
        String groupIdString = mTargetId;
        AyResponseCallback callback = new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                hideProgress();
                // A page opens only when the server status check answers exactly "ok". Ids with
                // the PR_ prefix open GroupDetailActivity and the rest open
                // OrgGroupDetailActivity, both started for request code 1120.
                if (s.equals("ok")) {
                    Intent intent = new Intent();
                    intent.putExtra("login_id", mTargetId);
                    intent.putExtra("name", mTitle);
                    intent.putExtra("needAction", needAction);
                    if (mTargetId.startsWith("PR_")) {
                        intent.setClass(ChatDetailActivity.this, GroupDetailActivity.class);
                    } else {
                        intent.setClass(ChatDetailActivity.this, OrgGroupDetailActivity.class);
                    }
                    startActivityForResult(intent, 1120);
                }
            }
        };

        // The group status request uses the group's enterprise id and the target id, and its
        // response passes through StatusCodeCheckMapper before reaching the callback.
        Rx.req(RetrofitManager.create(ChatService.class).getGroupStatus(entId, groupIdString))
                .map(new StatusCodeCheckMapper()).subscribe(callback);
    }


    /**
     * Looks up the peer by IM id within the current user's enterprise. Only a JSON disabled field
     * equal to the string "true" changes anything: it sets the flag and rebuilds the title. onFail
     * is not overridden here.
     */
    private void getInfoByIMId(String imId) {
        final AyResponseCallback<String> callback = new AyResponseCallback<String>() {

            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = JSON.parseObject(s);
                    if (jsonObject != null) {
                        String disableStr = jsonObject.getString("disabled");
                        if (!TextUtils.isEmpty(disableStr) && disableStr.equals("true")) {
                            disabled = true;
                            mTypingHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        };
        Rx.req(RetrofitManager.create(ChatService.class).getChatUserInfoByImId((String) Cache.get("CacheKey_USER_ENT_ID"), imId), new StatusCheckRawMapper()).cast(String.class).subscribe(callback);
    }

    private void buildView() {
        // Picks the right-bar action and starts the dot and placard refresh. The config is changed
        // in place and is redrawn by later setTitleConfig calls.
        TitleBarConfig titleBarConfig = getTitleBarConfig();

        // Private chats get the profile action except "galveza_" system ids. Groups get the group
        // action.
        if (mConversationType.getName().equals(Conversation.ConversationType.PRIVATE.getName())
                && !mTargetId.startsWith("galveza_")) {
            ActionBean action = new ActionBean(R.id.action, R.string.qy_chat_icon_user);
            if (titleBarConfig != null) {
                titleBarConfig.withRightAction(action);
            }
            getDotInfo();

        } else if (mConversationType.getName().equals(Conversation.ConversationType.GROUP.getName())) {
            // Groups are read from the local DB first. If the record is missing, it is fetched
            // from the server, saved, and pushed into the IM group cache. getDotInfo only runs
            // after that, because its group branch needs mAyGroup.
            mAyGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(mTargetId)).querySingle();
            if (mAyGroup == null) {
                showProgress();
                GroupApi.getGroupDetail((String) Cache.get("CacheKey_USER_ENT_ID"),mTargetId, new AyResponseCallback<AyGroup>() {
                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);

                    }

                    @Override
                    public void onSuccess(AyGroup ayGroupResult) {
                        hideProgress();
                        mAyGroup = ayGroupResult;
                        mTitle = mAyGroup.getGroupName();
                        AyGroup.saveOrUpData(mAyGroup);
                        // A null avatar gives a null Uri instead of parsing a null string.
                        Group group = new Group(mAyGroup.getGroupId(), mAyGroup.getGroupName(), mAyGroup.getGroupAvatar() == null ? null : Uri.parse(mAyGroup.getGroupAvatar()));
                        RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                        mTypingHandler.sendEmptyMessage(0);
                        getDotInfo();
                    }
                });
            } else {
                getDotInfo();
            }
            ActionBean action = new ActionBean(R.id.action, R.string.qy_chat_icon_group);
            if (titleBarConfig != null) {
                titleBarConfig.withRightAction(action);
            }
        }
        // Runs 300 ms later on the main looper, unless the screen is finishing. Groups fetch the
        // latest placard and show it in a dialog. Any quote saved in the cache under targetId +
        // "_quote" comes back as a quote tip. Exceptions are printed and swallowed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isFinishing()) {
                        return;
                    }
                    if (mConversationType == Conversation.ConversationType.GROUP) {
                        ChatApi.getGroupPlacard(mTargetId, new AyResponseCallback<GroupPlacardMessage>() {

                            // The dialog calls this when its placard is read. It lowers the unread
                            // count by one and redraws the banner, which hides once the count
                            // reaches 0.
                            private void onPlacardRead() {
                                unReadGroupPlacard--;
                                configGroupPlacardTips();
                            }


                            @Override
                            public void onSuccess(GroupPlacardMessage data) {
                                super.onSuccess(data);
                                // The screen may have finished while the request was in flight; in
                                // that case no dialog is built.
                                if (isFinishing()) {
                                    return;
                                }
                                GroupPlacardDialog dialog = new GroupPlacardDialog(ChatDetailActivity.this, mTargetId);
                                dialog.placardMessage = data;
                                dialog.titleView.setText(data.getTitle());
                                dialog.subInfoView.setText(data.getCreator_name() + " " + Utils.resetTime(data.getCreated_at()));
                                SpannableStringBuilder builder = dialog.descView.getMessageSpannableString(data.getDesc());
                                dialog.descView.setText(builder);
                                dialog.callback = () -> {
                                    onPlacardRead();
                                };
                                dialog.show();
                            }
                        });
                    }
                    io.rong.imlib.model.Message message = QuoteTextMessage.parseBeQuoteMsg((String) Cache.get(mTargetId + "_quote"));
                    if (message != null) {
                        showQuoteTip(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * Fallback for a group with no enterprise id. It refetches the details and updates the same
     * caches and title as buildView. It calls getDotInfo again only when the new record has an
     * enterprise id, so it cannot bounce straight back here. Failures are ignored.
     */
    private void errorGetDetail() {
        GroupApi.getGroupDetail((String) Cache.get("CacheKey_USER_ENT_ID"),mTargetId, new AyResponseCallback<AyGroup>() {
            @Override
            public void onFail(ApiException e) {

            }

            @Override
            public void onSuccess(AyGroup ayGroupResult) {
                mAyGroup = ayGroupResult;
                mTitle = mAyGroup.getGroupName();
                AyGroup.saveOrUpData(mAyGroup);
                Group group = new Group(mAyGroup.getGroupId(), mAyGroup.getGroupName(), mAyGroup.getGroupAvatar() == null ? null : Uri.parse(mAyGroup.getGroupAvatar()));
                RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                mTypingHandler.sendEmptyMessage(0);
                if (!TextUtils.isEmpty(mAyGroup.getEntId())) {
                    getDotInfo();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void recallClickQuoteMsg(MessageContent messageContent) {
        if (messageContent instanceof QuoteTextMessage) {
            QuoteTextMessage message = (QuoteTextMessage) messageContent;
            if (message.getQuoteMsgSourceExtra() != null) {
                closeQuoteTip();
                showQuoteTip(QuoteTextMessage.parseBeQuoteMsg(message.getQuoteMsgSourceExtra()));
            }
        }
    }

    /**
     * Time in milliseconds of the last full group field request. getDotInfo treats the 5000 ms
     * after it as a throttle window.
     */
    public long getDotTime = 0;

    private void getDotInfo() {
        // Within 5000 ms of the last full request, only the unread placard count is refreshed, or
        // the details are refetched if the enterprise id is missing. Example: a call 3000 ms after
        // the last one takes this short path, while one at 6000 ms requests every field again.
        if (System.currentTimeMillis() - getDotTime < 5000) {
            if (TextUtils.isEmpty(mAyGroup.getEntId())) {
                errorGetDetail();
            } else {
                getUnreadGroupPlacard();
            }
            return;
        }

        // Private chats hand the dot lookup to ChatApi.getPrivateDotInfo and stop there.
        if (mConversationType == Conversation.ConversationType.PRIVATE) {
            ChatApi.getPrivateDotInfo(mTargetId, true);
        } else {
            if (mAyGroup == null) {
                return;
            }

            if (TextUtils.isEmpty(mAyGroup.getEntId())) {
                errorGetDetail();
                return;
            } else {
                // Requests the listed group fields in one call; placardUnReadCount feeds the
                // banner.
                String[] groupFields = new String[]{
                        "audit", "groupName", "groupAvatar", "groupType", "entId",
                        "entName", "groupOwner", "groupAdmin", "placardUnReadCount"};

                // The time is stamped before the request is sent, so a call arriving while it is
                // in flight already takes the short path.
                getDotTime = System.currentTimeMillis();
                ChatApi.getGroupFieldInfo(mAyGroup.getEntId(), mTargetId, "", groupFields, new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // Error code 500200 shows its message for 3 seconds, then finishes the
                        // screen and removes the group conversation and its local history. Any
                        // other error sets the first right action's unread count to -1.
                        if (e.code == 500200) {
                            ToastBottomUtils.showToast(ChatDetailActivity.this, e.message, 3000, 4);
                            new Handler().postDelayed(() -> {

                                try {
                                    finish();
                                } catch (Exception ex) {
                                    e.printStackTrace();
                                }
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, mTargetId, null);
                                IMCenter.getInstance().cleanHistoryMessages(Conversation.ConversationType.GROUP, mTargetId, 0, true, null);
                            }, 3000);

                        } else {
                            TitleBarConfig titleBarConfig = getTitleBarConfig();
                            if (titleBarConfig != null) {
                                if (titleBarConfig.getRightActionList().size() > 0) {
                                    titleBarConfig.getRightActionList().get(0).setUnreadCount(-1);
                                    setTitleConfig(titleBarConfig);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        TitleBarConfig titleBarConfig = getTitleBarConfig();
                        // m is the value used when audit is 0 or the body is empty. For example,
                        // audit 0 gives -1 and audit 1 gives 0 on the first right action.
                        int m = -1;
                        // Only non-empty fields, or a non-zero groupType, overwrite the cached
                        // group, and the avatar is taken only for PR_ ids. The merged record is
                        // saved, pushed to the IM cache and shown in the title before the banner
                        // is reconfigured.
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject jsonObject = JSON.parseObject(data);
                            int audit = jsonObject.getIntValue("audit");
                            String groupName = jsonObject.getString("groupName");
                            String groupAvatar = "";
                            if (mTargetId.startsWith("PR_")) {
                                groupAvatar = jsonObject.getString("groupAvatar");
                            }
                            int groupType = jsonObject.getIntValue("groupType");
                            String entId = jsonObject.getString("entId");
                            String entName = jsonObject.getString("entName");
                            String groupOwner = jsonObject.getString("groupOwner");
                            String groupAdmin = jsonObject.getString("groupAdmin");
                            unReadGroupPlacard = jsonObject.getIntValue("placardUnReadCount");
                            if (!TextUtils.isEmpty(groupName)) {
                                mAyGroup.setGroupName(groupName);
                            }
                            if (!TextUtils.isEmpty(groupAvatar)) {
                                mAyGroup.setGroupAvatar(groupAvatar);
                            }
                            if (groupType != 0) {
                                mAyGroup.setGroupType(groupType);
                            }
                            if (!TextUtils.isEmpty(entId)) {
                                mAyGroup.setEntId(entId);
                            }
                            if (!TextUtils.isEmpty(entName)) {
                                mAyGroup.setEntName(entName);
                            }
                            if (!TextUtils.isEmpty(groupOwner)) {
                                mAyGroup.setCreator(groupOwner);
                            }
                            if (!TextUtils.isEmpty(groupAdmin)) {
                                mAyGroup.setGroupAdmin(groupAdmin);
                            }
                            mTitle = mAyGroup.getGroupName();
                            AyGroup.saveOrUpData(mAyGroup);
                            Group group = new Group(mAyGroup.getGroupId(), mAyGroup.getGroupName(), mAyGroup.getGroupAvatar() == null ? null : Uri.parse(mAyGroup.getGroupAvatar()));
                            RongUserInfoManager.getInstance().refreshGroupInfoCache(group);
                            mTypingHandler.sendEmptyMessage(0);
                            if (titleBarConfig != null) {
                                if (titleBarConfig.getRightActionList().size() > 0) {
                                    titleBarConfig.getRightActionList().get(0).setUnreadCount(audit != 0 ? 0 : m);
                                }
                            }
                            configGroupPlacardTips();
                        } else {
                            if (titleBarConfig != null) {
                                if (titleBarConfig.getRightActionList().size() > 0) {
                                    titleBarConfig.getRightActionList().get(0).setUnreadCount(m);
                                }
                            }
                        }
                        // The bar is redrawn only when a config exists, which covers both the data
                        // and empty-body branches.
                        if (titleBarConfig != null) {
                            setTitleConfig(titleBarConfig);
                        }
                    }
                });
            }
        }
    }

    /**
     * Unread placard count from the last field response, lowered locally as placards are read. The
     * banner shows while it is above 0.
     */
    public int unReadGroupPlacard = 0;

    /**
     * The banner shows only when there are unread placards and this user has not dismissed it for
     * this group; MMKV returns the default true for keys never stored. Example: 2 unread with no
     * stored flag shows the tip text formatted with 2, with a tap that opens the list and an
     * action that dismisses it.
     */
    private void configGroupPlacardTips() {
        groupPlacardKey = genGroupPlacardKey();
        boolean needsShow = MMKV.mmkvWithID("GroupPlacardTips").decodeBool(groupPlacardKey, true);
        if (unReadGroupPlacard > 0 && needsShow) {
            groupTipsLayout.setVisibility(View.VISIBLE);
            groupTipsIconView.setText(FontIconUtil.getInstance().getIcon("xitonngtongzhi"));
            groupTipsContentView.setText(String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_group_placard_unread_tips), unReadGroupPlacard));
            groupTipsLayout.setOnClickListener(this::openPlacardList);
            groupTipsActionView.setOnClickListener(this::dismissPlacardTips);
        } else {
            groupTipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A lighter refresh that asks only for placardUnReadCount and then reconfigures the banner. An
     * empty body or a failure leaves the banner as it was.
     */
    private void getUnreadGroupPlacard() {
        String[] groupFields = new String[]{
                "placardUnReadCount"};
        ChatApi.getGroupFieldInfo(mAyGroup.getEntId(), mTargetId, "", groupFields, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = JSON.parseObject(data);
                    unReadGroupPlacard = jsonObject.getIntValue("placardUnReadCount");
                    configGroupPlacardTips();
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
            }
        });
    }
}
