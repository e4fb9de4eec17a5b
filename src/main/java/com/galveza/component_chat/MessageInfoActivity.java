/*
 * Shows the conversation with one target user in an embedded ConversationFragment, with the input
 * area hidden on each resume. The title bar shows the user's name and company, looked up locally
 * by IM id. The title bar's left action switches between back and cancel by watching each attached
 * fragment's edit status. A settings action starts the subscription flow for the looked-up user.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.export.messagecenter.MessageCenterServiceUtil;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;

import java.util.ArrayList;

public class MessageInfoActivity extends ConversationBaseActivity {
    private AyUserInfo ayUserInfo;

    private boolean isMultiMode = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_message_info);
        mTargetId = getIntent().getStringExtra("targetId");


        // Local database lookup by IM user id; when no row matches, the title stays unset and the
        // settings action only shows an error toast.
        ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(mTargetId)).querySingle();
        if(ayUserInfo != null){
            initView();
        }
        mConversationFragment = new ConversationFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        // The listener is added before the transaction commits, so it is already in place when the
        // conversation fragment attaches.
        mFragmentManager.addFragmentOnAttachListener((fragmentManager, fragment) -> {
            observeEditStatus(fragmentManager, fragment);

        });
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.conversation, mConversationFragment).commitAllowingStateLoss();
    }

    private void updateMultiMode(Boolean enable){
        isMultiMode = enable;
        TitleBarConfig config = getTitleBarConfig();
        if(config != null) {
            // In multi-select mode the left action becomes a text Cancel button with id cancel,
            // otherwise it is the back icon; onBarActionClick routes cancel to
            // hideMoreActionState.
            config.withLeftAction(enable ?
                    new ActionBean(R.id.cancel, AppResourceUtils.getResourceString(R.string.qy_resource_cancel), ActionBean.ActionType.TEXT) :
                    new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back)));
            setTitleConfig(config);
        }
    }

    private void observeEditStatus(FragmentManager fragmentManager, Fragment fragment) {
        // The view model is scoped to the attached fragment, and the observer is tied to that
        // fragment's lifecycle.
        MessageViewModel mMessageViewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);

        mMessageViewModel.IsEditStatusLiveData().observe(fragment, aBoolean -> {
            updateMultiMode(aBoolean);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the input extension each time the screen resumes, leaving the conversation
        // read-only in this view.
        mConversationFragment.getRongExtension().setVisibility(View.GONE);
    }

    private void initView() {

        TitleBarConfig config = getTitleBarConfig();
        if(config != null){
            config.setTitle(ayUserInfo.username);
            config.setSubTitle(ayUserInfo.entName);

            setTitleConfig(config);
        }

    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        ArrayList<ActionBean> actionBeans = new ArrayList<>();
        actionBeans.add(new ActionBean(R.id.setting, R.string.qy_chat_icon_setting));
        return new TitleBarConfig("").withRightActionList(actionBeans);
    }

    @Override
    public void onBackAction() {
        // While multi-select is on, back calls hideMoreActionState instead of leaving the screen.
        if (isMultiMode) {
            hideMoreActionState();
        } else {
            super.onBackAction();
        }
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String title) {
        super.onBarActionClick(v, id, title);
        // The action id opens the notice list for the target id taken from the intent, with the
        // fixed source tag "qChat".
        if (id == R.id.action) {
            MessageCenterServiceUtil.navigateNoticeList(
                    getIntent().getStringExtra("targetId"),
                    "qChat",
                    null,
                    null);
        } else if(id == R.id.setting){
            toSubscribeSystemInfo();
        } else if (id == R.id.cancel) {
            hideMoreActionState();
        }
    }

    private void toSubscribeSystemInfo() {
        if(ayUserInfo != null) {
            MessageCenterServiceUtil.getMessageCenterApiService().startSubscribeSystem(this, ayUserInfo);
        } else {
            showToast(R.string.qy_chat_data_error);
        }
    }
}
