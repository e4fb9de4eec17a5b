/*
 * Settings screen for one system-message sender, identified by targetId and described by intent
 * extras. When "from" is "qChat", it shows the avatar image and the pin and do-not-disturb rows,
 * wires their switches to RongIM and loads their current state from RongIM. Otherwise it shows the
 * icon view and hides those rows, and hideTopAndNoDisturb hides them in either case. The
 * SubscribeSystemInfo comes from an intent extra, or from the server when that extra is missing,
 * and bindSystemInfo fills the name, company, description, icon and subscribe button from it.
 * Toggling the subscription updates the held systemInfo and posts a SystemSubscribeEvent on
 * EventBus.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.event.SystemSubscribeEvent;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.databinding.ActivitySystemSubscribeSettingsBinding;
import com.galveza.component_chat.models.SubscribeSystemInfo;

import org.greenrobot.eventbus.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 系统消息 - 设置页
 */
public class SystemSubscribeSettingsActivity extends BaseActivity {

    /**
     * Used as the RongIM private conversation id and as the server target, and passed on to both
     * child settings screens.
     */
    private String targetId = "";
    /**
     * Only the exact value "qChat" selects the avatar branch with the pin and do-not-disturb rows.
     */
    private String from = "";
    /**
     * systemName and entName are fallbacks shown when systemInfo is null or its own name fields
     * are empty.
     */
    private String systemName = "";
    private String entName = "";
    private String systemAvatar = "";
    /**
     * Null until the intent extra or fetchSystemInfo supplies it; changeSubscribeStatus changes
     * its subscribe status after a successful request.
     */
    private SubscribeSystemInfo systemInfo;

    private ActivitySystemSubscribeSettingsBinding binding;
    /**
     * Icon text passed to setIcon when the server gives no icon or no systemInfo is available.
     */
    private String defaultAvatarText = "qy-xitong";
    //默认背景颜色
    private String defaultAvatarColor = "#62b7ed";

    /**
     * Hides the base class header, because this layout brings its own titleBar and backButton.
     */
    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySystemSubscribeSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // binding.titleBar is handed to ImmersionBar along with a transparent status bar, so the
        // title bar's layout takes the status bar into account.
        ImmersionBar.with(this)
                .titleBar(binding.titleBar)
                .transparentStatusBar()
                .init();

        targetId = getIntent().getStringExtra("targetId");
        from = getIntent().getStringExtra("from");
        systemName = getIntent().getStringExtra("systemName");
        entName = getIntent().getStringExtra("entName");
        systemAvatar = getIntent().getStringExtra("systemAvatar");
        // Null when the caller did not pass it, which makes onCreate call fetchSystemInfo after
        // the first bind.
        systemInfo = (SubscribeSystemInfo) getIntent().getSerializableExtra("subscribeSystemInfo");

        boolean hideTopAndNoDisturb = getIntent().getBooleanExtra("hideTopAndNoDisturb", false);

        if("qChat".equals(from)){
            binding.systemAvatarImage.setVisibility(View.VISIBLE);
            binding.systemIconView.setVisibility(View.GONE);
            binding.systemAvatarImage.setImageURI(systemAvatar);

            binding.topLayout.setVisibility(View.VISIBLE);
            binding.noDisturbLayout.setVisibility(View.VISIBLE);

            // The listeners are set before the RongIM queries below, which is why those results
            // use setCheckedNoEvent: that way, loading the state does not call setConversationTop
            // or setNotificationEnabled again.
            binding.topSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setConversationTop(isChecked);
                }
            });

            binding.noDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A checked switch means do-not-disturb, so notifications are enabled exactly
                    // when the switch is unchecked.
                    setNotificationEnabled(!isChecked);
                }
            });

            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object == null) {
                        return;
                    }

                    Conversation.ConversationNotificationStatus notificationStatus = (Conversation.ConversationNotificationStatus) object;
                    int status = notificationStatus.getValue();
                    // 0 checks the switch and 1 clears it; any other value leaves the switch as it
                    // is.
                    switch (status){
                        case 0:
                            binding.noDisturbSwitch.setCheckedNoEvent(true);
                            break;
                        case 1:
                            binding.noDisturbSwitch.setCheckedNoEvent(false);
                            break;
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    binding.noDisturbSwitch.setChecked(false);
                }
            });

            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    Conversation conversationInfo = (Conversation) object;
                    if (conversationInfo != null) {
                        // A null conversation leaves the pin switch unchanged.
                        binding.topSwitch.setCheckedNoEvent(conversationInfo.isTop());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    binding.topSwitch.setCheckedNoEvent(false);
                }
            });
        } else {
            binding.systemAvatarImage.setVisibility(View.GONE);
            binding.systemIconView.setVisibility(View.VISIBLE);

            binding.topLayout.setVisibility(View.GONE);
            binding.noDisturbLayout.setVisibility(View.GONE);
        }

        // This runs after the "from" branch, so it hides the two rows even for "qChat".
        if (hideTopAndNoDisturb) {
            binding.topLayout.setVisibility(View.GONE);
            binding.noDisturbLayout.setVisibility(View.GONE);
        }

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        binding.subscribeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SystemSubscribeSettingsActivity.this, SubscribeTypeSettingsActivity.class);
                intent.putExtra("targetId", targetId);

                startActivity(intent);
            }
        });

        binding.appManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SystemSubscribeSettingsActivity.this, SubscribeAppManagerActivity.class);
                intent.putExtra("targetId", targetId);
                // The "entId" extra is added only when systemInfo is present; otherwise the next
                // screen gets targetId alone.
                if (systemInfo != null){
                    intent.putExtra("entId", systemInfo.getSystemEntId());
                }

                startActivity(intent);
            }
        });

        binding.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing while systemInfo is null, for example before fetchSystemInfo
                // returns or after it fails. Otherwise the opposite of the current status is
                // requested.
                if (systemInfo != null){
                    changeSubscribeStatus(!systemInfo.isSubscribeStatus());
                }
            }
        });

        // The first bind shows the intent fallbacks straight away; fetchSystemInfo binds again
        // once the server replies.
        bindSystemInfo();

        if (systemInfo == null){
            fetchSystemInfo();
        }
    }

    /**
     * Decides whether to show the "more" indicator and open the full description on tap. It
     * compares the text's single-line measured width with the space its lines give. For example, a
     * width of 300 with 20 padding on each side leaves 260, so two lines offer 520. Text measuring
     * 600 shows "more" at once, while text measuring 400 shows it only if the last line is
     * ellipsized. It needs a finished layout, since it reads line counts and the text Layout.
     */
    public void updateDescriptionExpander(final TextView textView){
        int textViewLines = textView.getLineCount();
        int textViewWidth = textView.getWidth() - (textView.getPaddingLeft()+textView.getPaddingRight());
        float textTextViewWidth = textView.getPaint().measureText(textView.getText().toString());
        if(textViewLines > 1){
            if(textTextViewWidth < (textViewLines*textViewWidth)){
                if (textView.getLayout().getEllipsisCount(textViewLines-1) > 0){
                    binding.descMoreView.setVisibility(View.VISIBLE);
                    binding.descLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SystemSubscribeSettingsActivity.this, SubscribeSystemDescActivity.class);
                            intent.putExtra("systemDesc", textView.getText().toString());

                            startActivity(intent);
                        }
                    });
                } else {
                    binding.descMoreView.setVisibility(View.INVISIBLE);
                }
            } else {
                binding.descMoreView.setVisibility(View.VISIBLE);
                binding.descLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SystemSubscribeSettingsActivity.this, SubscribeSystemDescActivity.class);
                        intent.putExtra("systemDesc", textView.getText().toString());

                        startActivity(intent);
                    }
                });
            }
        } else {
            // A single line never gets "more"; INVISIBLE keeps the indicator's space in the row.
            binding.descMoreView.setVisibility(View.INVISIBLE);
        }
    }

    private void setConversationTop(final boolean top){
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, targetId, top,new RongIMClient.ResultCallback<Boolean>() {
            // Nothing is done on success, because the switch already shows the new pin state.
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                MessageTips.getInstance().show("设置失败", MessageTips.ToastType.ERROR);
                // setCheckedNoEvent reverts the switch without calling setConversationTop
                // again.
                binding.topSwitch.setCheckedNoEvent(!top);
            }
        });
    }

    private void setNotificationEnabled(final boolean enabled){
        // true maps to NOTIFY and false to DO_NOT_DISTURB.
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                targetId,
                enabled ? Conversation.ConversationNotificationStatus.NOTIFY
                        : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // enabled being true means do-not-disturb was just turned off, so the two
                        // success messages mirror the switch.
                        if (enabled) {
                            MessageTips.getInstance().show("已关闭免打扰", MessageTips.ToastType.SUCCESS);
                        } else {
                            MessageTips.getInstance().show("已开启免打扰", MessageTips.ToastType.SUCCESS);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (enabled) {
                            MessageTips.getInstance().show("关闭免打扰失败", MessageTips.ToastType.ERROR);
                        } else {
                            MessageTips.getInstance().show("开启免打扰失败", MessageTips.ToastType.ERROR);
                        }

                        // Restores the switch to its earlier state without firing the listener.
                        binding.noDisturbSwitch.setCheckedNoEvent(enabled);
                    }
                });
    }

    /**
     * The icon view's background must be a GradientDrawable or the cast fails. A non-empty
     * iconColor must be a string Color.parseColor accepts, and an empty one falls back to
     * defaultAvatarColor.
     */
    private void applyIconStyle(String icon, String iconColor){
        GradientDrawable gradientDrawable = (GradientDrawable) binding.systemIconView.getBackground();
        if (!TextUtils.isEmpty(iconColor)) {
            gradientDrawable.setColor(Color.parseColor(iconColor));
        } else {
            gradientDrawable.setColor(Color.parseColor(defaultAvatarColor));
        }
        binding.systemIconView.setBackground(gradientDrawable);
        if(!TextUtils.isEmpty(icon)){
            binding.systemIconView.setIcon(icon, 29f);
        } else {
            binding.systemIconView.setIcon(defaultAvatarText, 29f);
        }
    }

    /**
     * The status label's background is tinted only when it is a GradientDrawable; the button's
     * text and color are always set.
     */
    private void updateSubscribeButton(boolean subscribeStatus){
        //订阅状态 true: 已订阅（绿色按钮，取消订阅按钮） false: 未订阅（灰色按钮，立即订阅按钮）
        Drawable drawable = binding.subscribeStatusText.getBackground();
        if (subscribeStatus) {
            binding.subscribeStatusText.setText("已订阅");
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.parseColor("#40BF54"));
            }

            binding.subscribeButton.setTextColor(Color.parseColor("#FF4C4C"));
            binding.subscribeButton.setText("取消订阅");
        } else {
            binding.subscribeStatusText.setText("未订阅");
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.parseColor("#A1A1A1"));
            }

            binding.subscribeButton.setTextColor(Color.parseColor("#4680FF"));
            binding.subscribeButton.setText("立即订阅");
        }
    }

    /**
     * Server values win over the intent fallbacks unless they are empty. The description row is
     * shown only for non-empty text. In the null branch the icon gets defaultAvatarText, but its
     * background color is left as the layout defines it.
     */
    private void bindSystemInfo(){
        if (systemInfo != null) {
            // The listener is registered before the new text is set, so the measuring runs on the
            // layout pass that includes that text.
            observeDescriptionLayout();

            binding.systemNameText.setText(TextUtils.isEmpty(systemInfo.getSystemName()) ? systemName : systemInfo.getSystemName());
            binding.entNameText.setText(TextUtils.isEmpty(systemInfo.getSystemEntName()) ? entName : systemInfo.getSystemEntName());

            if (!TextUtils.isEmpty(systemInfo.getSystemDesc())){
                binding.descLayout.setVisibility(View.VISIBLE);
            } else {
                binding.descLayout.setVisibility(View.GONE);
            }
            String desc = systemInfo.getSystemDesc();
            binding.descText.setText(desc);

            applyIconStyle(systemInfo.getSystemIcon(), systemInfo.getSystemIconColor());

            updateSubscribeButton(systemInfo.isSubscribeStatus());
        } else {
            binding.systemNameText.setText(systemName);
            binding.entNameText.setText(entName);

            binding.systemIconView.setIcon(defaultAvatarText , 29f);
            binding.descLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The listener removes itself before doing any work, so each registration measures once; every
     * bindSystemInfo call with data registers a new one.
     */
    private void observeDescriptionLayout() {
        binding.descText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.descText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateDescriptionExpander(binding.descText);
            }
        });
    }

    private void fetchSystemInfo(){
        showProgress();
        String entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        // The empty third argument asks for the full system info, unlike the "noticeType" request
        // in the type settings screen.
        ChatMessageActions.getSubscribeSystemInfo(entId, targetId, "", new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();

                // The whole response is parsed into the model; if parsing gives null,
                // bindSystemInfo takes its fallback branch.
                systemInfo = JSON.parseObject(response, SubscribeSystemInfo.class);
                bindSystemInfo();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();

                MessageTips.getInstance().show(e.message, MessageTips.ToastType.ERROR);
            }
        });
    }

    /**
     * The held systemInfo, the button and the EventBus event change only after the server accepts
     * the request; a failure shows the error and leaves everything as it was.
     */
    private void changeSubscribeStatus(boolean subscribe){
        showProgress();
        String entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        ChatMessageActions.setSubscribeStatus(entId, targetId, subscribe, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                hideProgress();

                if (systemInfo != null){
                    systemInfo.setSubscribeStatus(subscribe);
                }

                if (subscribe) {
                    MessageTips.getInstance().show("订阅成功", MessageTips.ToastType.SUCCESS);
                } else {
                    MessageTips.getInstance().show("取消订阅成功", MessageTips.ToastType.SUCCESS);
                }

                updateSubscribeButton(subscribe);

                // Subscribers receive targetId and the new status.
                EventBus.getDefault().post(new SystemSubscribeEvent(targetId, subscribe));
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();

                MessageTips.getInstance().show(e.message, MessageTips.ToastType.ERROR);
            }
        });
    }
}
