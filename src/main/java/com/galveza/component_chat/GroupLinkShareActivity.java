/*
 * Shows and copies an invite link for one chat group. onCreate takes the current user's entId,
 * real name and userId from the cached User, and groupId and groupName from the intent, then calls
 * initViews. initViews shows the formatted invite tip and asks GroupService to create an invite
 * code. When that succeeds it builds the link and stores it in groupLink. The copy button does
 * nothing until that link exists.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClipboardUtil;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ResultStringMapper;
import com.galveza.component_chat.chatapi.GroupService;

import java.util.List;

public class GroupLinkShareActivity extends BaseActivity2 {

    private String entId;
    private String userId;
    private String userName;
    private String groupId;
    private String groupName;

    private TextView groupLinkInfoTextView;
    private TextView groupLinkTextView;
    private TextView groupLinkCopyButton;
    private TextView tvQRCodeTime;
    /**
     * Stays null until createInviteCode succeeds. copyInviteLink uses it to tell whether the link
     * is ready.
     */
    private String groupLink;


    private void copyInviteLink(View v) {
        // Before the request returns, or after it fails, a tap copies nothing and shows no toast.
        if (groupLink == null) {
            return;
        }

        // Formats the tip with userName first and groupName second. The copied text is the tip,
        // then the link, then a single trailing space.
        String tips = String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_invite_tips), userName, groupName);
        final String copyString = tips + groupLink + " ";
        ClipboardUtil.copyToClipboard(this, copyString);

        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
    }

    private void initViews() {
        groupLinkInfoTextView = findViewById(R.id.group_link_share_info_tv);
        groupLinkTextView = findViewById(R.id.group_link_share_link_tv);
        groupLinkCopyButton = findViewById(R.id.group_link_share_copy_link_bt);
        tvQRCodeTime = findViewById(R.id.tv_qrcode_date);

        // Uses the same format as copyInviteLink, so the text on screen matches the start of the
        // copied text.
        String tips = String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_invite_tips), userName, groupName);
        groupLinkInfoTextView.setText(tips);
        try {
            // touches the constants class before the request is made
            List<String> bottomTips = ChatConstants.bottomTipsImage;
            // Sends entId, userId, groupId and userName. ResultStringMapper turns the response
            // into the invite code, which is then cast to String.
            Rx.req(RetrofitManager.create(GroupService.class).createInviteCode(entId, userId, groupId, userName),
                    new ResultStringMapper()).cast(String.class).subscribe(new AyResponseCallback<String>() {
                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    // For example, a code "abc" gives BaseInfo.URL +
                    // "/m/requestgroup?inviteCode=abc".
                    groupLink = BaseInfo.URL + "/m/requestgroup?inviteCode=" + string;
                    groupLinkTextView.setText(groupLink);
                }

                @Override
                public void onFail(ApiException e) {
                    // After a failure groupLink stays null, the link view keeps its layout text
                    // and the copy button stays inert.
                    super.onFail(e);
                }
            });
        } catch (Exception exp) {
            // Catches only exceptions thrown while building and subscribing the request. Failures
            // reported later go to onFail.
            exp.printStackTrace();
        }


        // The listener is attached whatever the request's outcome, and copyInviteLink guards
        // against the missing link itself.
        groupLinkCopyButton.setOnClickListener(v -> copyInviteLink(v));
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_share_group_link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_group_link_share);

        // A User must be cached under "CacheKey_USER" before this screen opens, since its fields
        // are read without a null check.
        User user = (User) Cache.get("CacheKey_USER");
        entId = user.getEntId();
        userName = user.getRealName();
        userId = user.getUserId();

        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");

        initViews();
    }
}
