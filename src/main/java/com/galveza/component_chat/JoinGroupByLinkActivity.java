/*
 * Shows a group invitation opened from a link and lets the user join the group. The sender and
 * group come from intent extras or the link's query string, or from an invite code that is
 * resolved on the server first. showGroup then picks the path. configViews checks the cached login
 * and chat state and, when both hold, fetches the group's name and avatar. configAllViews sets the
 * visible panel and stores its view type as the button tag, which onJoinButtonClick later reads to
 * navigate or to send the join request. A successful join saves the group locally and opens its
 * conversation.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.chatapi.GroupService;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.ResultObjectMapper;
import com.galveza.db.entity.AyGroup;

import io.rong.imkit.RongIM;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

/**
 * Registered with ARouter under this path so other modules can open it by path; the extras it
 * reads (sendId, groupId, sendName, groupLink, openSource) are handled in parseIntentData.
 */
@Route(path = "/chat/JoinGroupByLinkActivity")
public class JoinGroupByLinkActivity extends BaseActivity2 {

    /**
     * Values of the openSource extra. A missing extra counts as internal, and only an external
     * link makes onBackAction open the main page for a logged-in user.
     */
    public static final int INTERNAL_GROUP_LINK = 0x00;
    public static final int EXTERNAL_GROUP_LINK = 0x01;

    private TextView joinGroupByLinkTipsTextView;
    private LinearLayout joinGroupByLinkInviteLayout;
    private TextView joinGroupByLinkInviterTextView;
    private ImageView joinGroupByLinkGroupAvatarView;
    private TextView joinGroupByLinkGroupNameTextView;
    private TextView joinGroupByLinkButton;
    private ImageView joinGroupByLinkTipsImageView;
    private LinearLayout joinGroupByLinkTipsLinearLayout;
    private String entId;
    private String currentUserId;
    private String groupId;
    private String groupName;
    private String groupAvatar;
    private String sendId;
    private String sendName;

    private int openSource;

    /**
     * Dispatches on the tag that configAllViews last stored on the button. The login tag goes to
     * the login page, and join sends the join request and keeps this screen open. Every other tag
     * (home, error, groupDeleted, outDate or none) opens the main page and closes this screen.
     */
    private void onJoinButtonClick(View v) {
        if ("login".equals(joinGroupByLinkButton.getTag())) {
            ARouter.getInstance().build("/login/login").navigation();
            finish();
        } else if ("home".equals(joinGroupByLinkButton.getTag()) || "error".equals(joinGroupByLinkButton.getTag()) || "groupDeleted".equals(joinGroupByLinkButton.getTag())) {
            ARouter.getInstance().build("/anyuan_android/MainActivity").navigation();
            finish();
        } else if ("join".equals(joinGroupByLinkButton.getTag())) {
            joinGroup();
        } else {
            ARouter.getInstance().build("/anyuan_android/MainActivity").navigation();
            finish();
        }
    }

    /**
     * Switches between three panels: the tips layout with text, the invite layout with inviter,
     * avatar and group name, and the error image. The viewType also becomes the button tag read by
     * onJoinButtonClick, so both methods must use the same strings. An unknown viewType changes no
     * panel but still sets the tag and the button text.
     */
    private void configAllViews(String viewType, String buttonText, String tipsText) {
        switch (viewType) {
            case "login":
                joinGroupByLinkTipsLinearLayout.setVisibility(View.VISIBLE);
                joinGroupByLinkTipsImageView.setVisibility(View.GONE);
                joinGroupByLinkInviteLayout.setVisibility(View.GONE);
                joinGroupByLinkTipsTextView.setText(tipsText);
                break;
            case "home":
                joinGroupByLinkTipsLinearLayout.setVisibility(View.VISIBLE);
                joinGroupByLinkTipsImageView.setVisibility(View.GONE);
                joinGroupByLinkInviteLayout.setVisibility(View.GONE);
                joinGroupByLinkTipsTextView.setText(tipsText);
                break;
            case "join":
                joinGroupByLinkTipsLinearLayout.setVisibility(View.GONE);
                joinGroupByLinkTipsImageView.setVisibility(View.GONE);
                joinGroupByLinkInviteLayout.setVisibility(View.VISIBLE);

                // With an empty sender only the invite phrase is shown. Otherwise the sender name
                // is prefixed and colored over its own length: a five-character name colors
                // characters 0 to 5 and leaves the phrase in the default color.
                if (TextUtils.isEmpty(sendName)) {
                    joinGroupByLinkInviterTextView.setText(R.string.qy_chat_invite_your);
                } else {
                    SpannableString contactNameString = new SpannableString(sendName + AppResourceUtils.getResourceString(this, R.string.qy_chat_invite_your));
                    contactNameString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.qy_chat_theme_value)), 0, sendName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    joinGroupByLinkInviterTextView.setText(contactNameString);
                }

                // circleCrop crops the avatar to a circle, and the placeholder drawable shows
                // while the image loads.
                Glide.with(this).load(groupAvatar).circleCrop().placeholder(R.drawable.user_circle).into(joinGroupByLinkGroupAvatarView);

                if (!TextUtils.isEmpty(groupName)) {
                    joinGroupByLinkGroupNameTextView.setText("\"" + groupName + "\"");
                } else {
                    joinGroupByLinkGroupNameTextView.setText("");
                }
                break;
            // outDate takes its tip from a fixed string resource, so the tipsText passed in is
            // ignored here.
            case "outDate":
                joinGroupByLinkTipsLinearLayout.setVisibility(View.VISIBLE);
                joinGroupByLinkTipsImageView.setVisibility(View.GONE);
                joinGroupByLinkInviteLayout.setVisibility(View.GONE);
                joinGroupByLinkTipsTextView.setText(R.string.qy_chat_invite_out_data);
                break;
            // INVISIBLE rather than GONE hides the tips area but keeps its space in the layout, so
            // no message is shown without collapsing that area.
            case "groupDeleted":
                joinGroupByLinkTipsLinearLayout.setVisibility(View.INVISIBLE);
                joinGroupByLinkTipsImageView.setVisibility(View.GONE);
                joinGroupByLinkInviteLayout.setVisibility(View.GONE);
                break;
            case "error":
                joinGroupByLinkTipsLinearLayout.setVisibility(View.GONE);
                joinGroupByLinkInviteLayout.setVisibility(View.GONE);
                joinGroupByLinkTipsImageView.setVisibility(View.VISIBLE);
                break;
        }

        // Runs after the switch for every view type, so the button is visible in each state and
        // carries the new tag and text.
        joinGroupByLinkButton.setVisibility(View.VISIBLE);
        joinGroupByLinkButton.setTag(viewType);
        joinGroupByLinkButton.setText(buttonText);
    }

    /**
     * Chooses the screen from cached state. A user who is not logged in sees the login prompt, and
     * a logged-in user without the hasChat flag sees the home prompt. Only a logged-in user with
     * chat gets the group lookup.
     */
    private void configViews() {
        if (isLogin()) {
            if (isHasChat()) {
                getGroupDetail();
            } else {
                configAllViews("home", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_main_page), AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_join_group_no_chat_tips));
            }
        } else {
            configAllViews("login", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_login_page), AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_join_group_no_login_tips));
        }
    }

    private void getGroupDetail(){
        // Both ids come from the intent, the link query or the invite-code lookup. If either is
        // missing, no request is sent and the error state is shown.
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sendId)){
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this, R.string.qy_chat_get_group_info_failed), ToastUtil.TOAST_TYPE.ERROR);
            configAllViews("error",AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_main_page), null);
            return;
        }
        String[] fields = {"groupName","groupAvatar"};
        // Requests only the groupName and groupAvatar fields of the group for the current
        // enterprise and sender; the callback receives the response as a JSON string.
        ChatService.removeGroupMembers(entId, groupId, sendId,  fields, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                showToast(e.getMessage());
                // A 500 code is mapped to the deleted-group state, and every other failure shows
                // the generic error image. In both cases the button then leads to the main page.
                if (500 == e.code) {
                    configAllViews("groupDeleted", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_main_page), null);
                } else {
                    configAllViews("error", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_main_page), null);
                }

            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                hideProgress();
                // A non-empty body is parsed as a JSON object. A missing groupName key leaves the
                // name null, which configAllViews shows as an empty name.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject dataJson = JSON.parseObject(data);
                    groupName = dataJson.getString("groupName");
                    // Only groups with the "PR_" prefix take the avatar from the response
                    if(groupId.startsWith("PR_")){
                        groupAvatar = dataJson.getString("groupAvatar");
                    }else{
                        groupAvatar = "";
                    }
                    configAllViews("join", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this, R.string.qy_chat_chat_join_group), null);
                } else {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_get_group_info_failed), ToastUtil.TOAST_TYPE.ERROR);
                    configAllViews("error", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_main_page), null);
                }
            }
        });
    }

    /**
     * Refreshes the RongIM group info cache with this screen's name and avatar, turning an empty
     * avatar into a null Uri. If the IM connection is not CONNECTED, it opens the main page
     * instead of the conversation. This screen closes either way.
     */
    private void goChatGroupDetail(){
        Group groupInfo = new Group(groupId, groupName, TextUtils.isEmpty(groupAvatar) ? null : Uri.parse(groupAvatar));
        RongUserInfoManager.getInstance().refreshGroupInfoCache(groupInfo);
        if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIM.getInstance().getCurrentConnectionStatus()) {
            RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.GROUP, groupId, null);
        }else{
            ARouter.getInstance().build("/anyuan_android/MainActivity").navigation();
        }
        finish();
    }

    /**
     * Must run after setContentView and before any configAllViews call, because that method writes
     * to these fields.
     */
    private void initViews() {
        joinGroupByLinkTipsTextView = (TextView) findViewById(R.id.join_group_by_link_tips_tv);
        joinGroupByLinkInviteLayout = (LinearLayout) findViewById(R.id.join_group_by_link_invite_ll);
        joinGroupByLinkInviterTextView = (TextView) findViewById(R.id.join_group_by_link_inviter_tv);
        joinGroupByLinkGroupAvatarView = (ImageView) findViewById(R.id.join_group_by_link_group_avatar_iv);
        joinGroupByLinkGroupNameTextView = (TextView) findViewById(R.id.join_group_by_link_group_name_tv);
        joinGroupByLinkButton = (TextView) findViewById(R.id.join_group_by_link_bt);
        joinGroupByLinkTipsImageView = (ImageView) findViewById(R.id.join_group_by_link_tips_iv);
        joinGroupByLinkTipsLinearLayout = (LinearLayout) findViewById(R.id.join_group_by_link_tips_ll);

        joinGroupByLinkButton.setOnClickListener(this::onJoinButtonClick);
    }

    private boolean isHasChat(){
        return Cache.get("hasChat", Boolean.FALSE);
    }

    private boolean isLogin() {
        // Any cached user object counts as logged in.
        return null != Cache.get("CacheKey_USER");
    }

    private void joinGroup() {
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(sendId)){
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_get_group_info_failed), ToastUtil.TOAST_TYPE.ERROR);
            return;
        }

        // When the sender is the current user and the group name is already known, no request is
        // sent and the conversation opens directly.
        if(currentUserId.equals(sendId) && !TextUtils.isEmpty(groupName)){
            goChatGroupDetail();
            return;
        }

        showProgress();

        // The member list holds only the current user's id read from the cache; sendId is passed
        // as its own argument.
        ArrayList<String> membersList = new ArrayList<>();
        membersList.add(Cache.get("CacheKey_USER_ID", ""));
        ChatConstants.joinGroupRequest(entId,
                groupId,
                groupName,
                membersList,
                sendId,
                new AyResponseCallback<JSONObject>() {
                    @Override
                    public void onFail(ApiException e) {
                        hideProgress();
                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        hideProgress();
                        if (data != null) {
                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_join_success), ToastUtil.TOAST_TYPE.SUCCESS);

                            // The response is round-tripped through a JSON string to map it onto
                            // AyGroup. The local record keeps this screen's groupId and groupName
                            // and takes the enterprise, avatar and type from the server. If the
                            // server gave no avatar, the one loaded earlier is used: an empty
                            // server avatar for a PR_ group keeps the avatar fetched in
                            // getGroupDetail.
                            AyGroup serverGroup = JSON.parseObject(data.toJSONString(), AyGroup.class);

                            AyGroup localGroup = new AyGroup();

                            localGroup.setGroupId(groupId);
                            localGroup.setGroupName(groupName);

                            if(serverGroup != null){
                                localGroup.setEntId(serverGroup.getEntId());
                                localGroup.setEntName(serverGroup.getEntName());
                                localGroup.setGroupAvatar(serverGroup.getGroupAvatar());
                                localGroup.setGroupType(serverGroup.getGroupType());
                            }
                            if(TextUtils.isEmpty(localGroup.getGroupAvatar())){
                                localGroup.setGroupAvatar(groupAvatar);
                            }
                            // Saved before goChatGroupDetail, which finishes the activity.
                            AyGroup.saveOrUpData(localGroup);

                            goChatGroupDetail();
                        } else {
                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_join_failed), ToastUtil.TOAST_TYPE.ERROR);
                        }
                    }
                });
    }

    /**
     * Set only by parseIntentData from the groupLink query. A non-empty value makes showGroup go
     * through the server lookup.
     */
    private String inviteCode;

    /**
     * Extras are read first. A groupLink URI overrides sendId, groupId and sendName from its query
     * only when it has no inviteCode. For example, a link with groupId=G1&sendId=U2 replaces the
     * extras, while one with inviteCode=X keeps them until the lookup returns. A query missing one
     * of those keys sets that field to null, because getQueryParameter returns null for absent
     * keys.
     */
    private void parseIntentData(Intent intent) {
        entId = Cache.get("CacheKey_USER_ENT_ID", "");
        currentUserId = Cache.get("CacheKey_USER_ID", "");

        sendId = intent.getStringExtra("sendId");
        groupId = intent.getStringExtra("groupId");
        sendName = intent.getStringExtra("sendName");
        String groupLink = intent.getStringExtra("groupLink");
        openSource = intent.getIntExtra("openSource",INTERNAL_GROUP_LINK);

        if (!TextUtils.isEmpty(groupLink)) {
            Uri uri = Uri.parse(groupLink);
            if (uri != null) {
                inviteCode = uri.getQueryParameter("inviteCode");

                if(inviteCode == null || TextUtils.isEmpty(inviteCode)){
                    sendId = uri.getQueryParameter("sendId");
                    groupId = uri.getQueryParameter("groupId");
                    sendName = uri.getQueryParameter("sendName");
                }
            }
        }

        // sendName arrives URL-encoded and is decoded with the platform default charset. If
        // decoding fails, the encoded text is kept. A null or empty name becomes an empty string,
        // so later code never sees null here.
        if (!TextUtils.isEmpty(sendName)) {
            try {
                sendName = URLDecoder.decode(sendName, Charset.defaultCharset().name());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            sendName = "";
        }

    }

    /**
     * Resolves inviteCode on the server into the sender, group and sender name. Any failure is
     * shown as an expired invite, and a success with a null body keeps the previous values. Every
     * success then runs configViews, which still checks login state before using the ids.
     */
    private void requestGroupInviteData() {
        AyResponseCallback<JSONObject> callback = new AyResponseCallback<JSONObject>(){
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                configAllViews("outDate", AppResourceUtils.getResourceString(JoinGroupByLinkActivity.this,R.string.qy_chat_to_main_page), null);
            }

            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                if(data != null){
                    sendId = data.getString("sendId");
                    groupId = data.getString("groupId");
                    sendName = data.getString("sendName");
                }
                configViews();
            }
        };
        List<String> stringList = ChatConstants.STRING_LIST;
        // Rx.req maps the raw response through ResultObjectMapper, and the result is cast to
        // JSONObject before it reaches the callback.
        Rx.req(RetrofitManager.create(GroupService.class).getGroupByInviteCode(entId,inviteCode), new ResultObjectMapper()).cast(JSONObject.class).subscribe(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: parseIntentData fills inviteCode and the ids, initViews binds the
        // views, and only then may showGroup call configAllViews.
        setContentView(R.layout.qy_chat_activity_join_group_by_link);

        parseIntentData(getIntent());
        initViews();

        showGroup();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared first because parseIntentData assigns it only when a groupLink is present.
        // Without the reset, a new intent lacking a link would reuse the previous code.
        inviteCode = null;
        parseIntentData(intent);
        showGroup();
    }

    /** An invite code is looked up first; without one the group from the intent is shown. */
    private void showGroup() {
        if(inviteCode != null && !TextUtils.isEmpty(inviteCode)){
            requestGroupInviteData();
        }else{
            configViews();
        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_invite_in_group);
    }

    @Override
    public void onBackAction() {
        // Runs before the default back handling. A logged-out user is sent to login, and a
        // logged-in user who arrived through an external link also gets the main page opened. An
        // internal link simply goes back.
        if(isLogin()){
            if(EXTERNAL_GROUP_LINK == openSource){
                ARouter.getInstance().build("/anyuan_android/MainActivity").navigation();
            }
        }else {
            ARouter.getInstance().build("/login/login").navigation();
        }
        super.onBackAction();
    }
}
