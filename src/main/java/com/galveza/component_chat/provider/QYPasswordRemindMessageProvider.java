/*
 * Renders a password-remind chat message as a centred card with no portrait or bubble, using the
 * shared app-service message view, and handles taps on it. On each bind the card is filled from
 * the message fields, from a local user lookup by sender id, and from the message's "msgReaded"
 * expansion flag, which sets the read state. A tap on the card or on the item opens a target
 * chosen from the message's open mode and app_key. It then marks the message read on the IM server
 * and refreshes the row. A long press opens the shared message-action menu through SelectBind.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.CommonAppServiceMessageView;
import com.altano.base.utils.EmojiUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ColorUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYPasswordRemindMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;

public class QYPasswordRemindMessageProvider extends BaseMessageItemProvider<QYPasswordRemindMessage> {
    /**
     * Overwritten on every bind with the user looked up for that message's sender, so it is shared
     * by all rows and reflects only the last bound message.
     */
    private AyUserInfo ayUserInfo;

    /**
     * The card draws its own frame, so the default portrait, the name prefix in the summary and
     * the bubble are turned off, and the card is centred horizontally.
     */
    public QYPasswordRemindMessageProvider() {
        super();
        mConfig.showPortrait = false;
        mConfig.showSummaryWithName = false;
        mConfig.showContentBubble = false;
        mConfig.centerInHorizontal = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof QYPasswordRemindMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = CommonAppServiceMessageView.getInstance(parent.getContext());
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder viewHolder, ViewHolder parentHolder, QYPasswordRemindMessage qyPasswordRemindMessage, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        CommonAppServiceMessageView view = (CommonAppServiceMessageView) viewHolder.getConvertView();
        // INVISIBLE rather than GONE keeps the action area's space in the layout while hiding it.
        view.getAction().setVisibility(View.INVISIBLE);
        // querySingle yields null when no local user has this IM id; the username argument below
        // then falls back to an empty string.
        this.ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(qyPasswordRemindMessage.getSender())).querySingle();

        int defaultColor = viewHolder.getContext().getResources().getColor(R.color.qy_chat_work_msg_provider_icon_color);
        // An empty, null or unparsable icon_color falls back to the default colour.
        int iconColor = ColorUtil.parse(qyPasswordRemindMessage.getIcon_color(), defaultColor);

        // A null or empty icon_name falls back to a fixed label.
        String iconName = !TextUtils.isEmpty(qyPasswordRemindMessage.getIcon_name()) ? qyPasswordRemindMessage.getIcon_name() : "工作提醒";
        String time = Utils.resetTime(uiMessage.getSentTime());
        // Example: main content "X" and app title "Y" give the title "【X】Y".
        String title = "【" + qyPasswordRemindMessage.getNew_main_content() + "】" + qyPasswordRemindMessage.getNew_app_title();
        view.resetBaseInfo(iconColor, iconName,
                title,
                time, qyPasswordRemindMessage.getSend_user_name(), ayUserInfo != null ? ayUserInfo.username : "", qyPasswordRemindMessage.isExpand());
        view.setMainInfo(qyPasswordRemindMessage.getBody());
        // The expanded flag lives on the message content object, so a rebind of the same message
        // passes it back through resetBaseInfo and keeps the state.
        view.getExpendBtn().setOnClickListener(v -> {
            qyPasswordRemindMessage.setExpand(!qyPasswordRemindMessage.isExpand());
            view.setIsExpand(qyPasswordRemindMessage.isExpand());
        });
        view.setNeedExpend(true);
        view.setSubDesc(qyPasswordRemindMessage.getDesc());

        // Only a "msgReaded" value of exactly "1" shows the message as read; a missing expansion,
        // a missing key, any other value, or a message that cannot carry expansions shows it as
        // unread.
        if (uiMessage.isCanIncludeExpansion() && uiMessage.getExpansion() != null) {
            String msgReaded = uiMessage.getExpansion().get("msgReaded");
            boolean status = msgReaded != null && msgReaded.equals("1");
            view.changeStatus(status);
        } else {
            view.changeStatus(false);
        }

        // Tapping the card goes through onItemClick, so it gets the same double-click guard,
        // navigation and read marking as an item click.
        view.getMessageLayout().setOnClickListener(v -> onMessageLayoutClick(viewHolder, qyPasswordRemindMessage, uiMessage, position, list, iViewProviderListener, v));

        // Attaches the long-press selection menu to the card; the options come from
        // MessageActionUtils for this message.
        SelectBind selectBind = new SelectBind(view.getMessageLayout(), uiMessage);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption, viewHolder.getContext(), uiMessage.getMessage());
                // After an action runs, any active text selection is cleared so the selection UI
                // closes.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null)
                    selectHelp.clearSelect();
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYPasswordRemindMessage qyPasswordRemindMessage) {
        Spannable spannable;
        try {
            // If building the summary throws, the conversation list shows a fixed notice string
            // instead.
            spannable = EmojiUtil.getSpannableStringContentSummary(context, qyPasswordRemindMessage.getContent(), null);
        } catch (Exception e) {
            e.printStackTrace();
            spannable = new SpannableStringBuilder(AppResourceUtils.getResourceString(R.string.qy_chat_tag_notice));
        }
        return spannable;
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, QYPasswordRemindMessage qyPasswordRemindMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // A fast repeat tap still returns true, so the click counts as handled, but nothing opens
        // and nothing is marked read.
        if (FastClickUtil.isFastDoubleClick()) {
            return true;
        }
        try {
            // Navigation errors, including the bad app_key case in clickItem, are only logged; the
            // finally block still marks the message read.
            clickItem(viewHolder.getContext(), qyPasswordRemindMessage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (uiMessage.isCanIncludeExpansion()) {
                HashMap<String, String> expansion = new HashMap<>();
                expansion.put("msgReaded", "1");
                // Only after the server accepts the update is the local expansion map created if
                // absent, set to "1" and the row refreshed; onError does nothing, so on failure
                // the row stays shown as unread.
                RongIMClient.getInstance().updateMessageExpansion(expansion, uiMessage.getUId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        if (uiMessage.getExpansion() == null) {
                            uiMessage.setExpansion(new HashMap<>());
                        }
                        uiMessage.getExpansion().put("msgReaded", "1");
                        IMCenter.getInstance().refreshMessage(uiMessage.getMessage());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }
        }
        return true;
    }

    private void clickItem(Context context, QYPasswordRemindMessage qyPasswordRemindMessage) throws Exception {
        // app_key is split on "_" and needs at least two parts. Part 1 is the app id, and part 3
        // is the instance id only when there are exactly four parts. Example: "a_12_b_34" gives
        // appId "12" and instanceId "34", while "a_12_b" gives instanceId "".
        String[] split = qyPasswordRemindMessage.getApp_key().split("_");
        if (split.length < 2) {
            throw new Exception();
        }

        String appId = split[1];
        String instanceId = "";
        if (split.length == 4) {
            instanceId = split[3];
        }

        // The link branch needs open "link", a non-empty link and an app value other than
        // "download". The built-in web browser route is used only when chatLinkCheck returns
        // false.
        if (qyPasswordRemindMessage.getOpen().equals("link")
                && !TextUtils.isEmpty(qyPasswordRemindMessage.getLink())
                && !qyPasswordRemindMessage.getApp().equals("download")) {
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(qyPasswordRemindMessage.getLink())) {
                WebBrowserParam param = new WebBrowserParam();
                param.setUrl(qyPasswordRemindMessage.getLink());
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", param).navigation();
            }
        } else if (qyPasswordRemindMessage.getApp_key().contains("workflow")) {
            switch (qyPasswordRemindMessage.getOpen()) {
                case "add":
                    FlowParam param = new FlowParam(appId);
                    param.setEntId(qyPasswordRemindMessage.getEntId());
                    param.setTitle(qyPasswordRemindMessage.getNew_app_title());
                    // "add" and "detail" go to navigateDetailPage with action 1 and 2
                    // respectively, while "list" sets no action and uses navigateViewPage instead.
                    param.setAction(1);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
                    break;
                case "list":
                    FlowParam flowParam = new FlowParam(appId);
                    flowParam.setEntId(qyPasswordRemindMessage.getEntId());
                    AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam, "");
                    break;
                case "detail":
                    FlowParam flowParamDetail = new FlowParam(appId);
                    flowParamDetail.setEntId(qyPasswordRemindMessage.getEntId());
                    flowParamDetail.setTitle(qyPasswordRemindMessage.getNew_app_title());
                    flowParamDetail.setAction(2);
                    flowParamDetail.setInstanceId(instanceId);
                    // The same node key is passed as both the node id and the step id.
                    flowParamDetail.setNodeId(qyPasswordRemindMessage.getNew_node_key());
                    flowParamDetail.setStepId(qyPasswordRemindMessage.getNew_node_key());
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParamDetail, "");
                    break;
            }
        } else if (qyPasswordRemindMessage.getApp_key().contains("information")) {
            switch (qyPasswordRemindMessage.getOpen()) {
                case "add":
                    InfoParam param = new InfoParam(appId);
                    param.setEntId(qyPasswordRemindMessage.getEntId());
                    param.setAction(1);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(param, "");
                    break;
                case "list":
                    InfoParam flowParam = new InfoParam(appId);
                    flowParam.setEntId(qyPasswordRemindMessage.getEntId());
                    AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam, "");
                    break;
                case "detail":
                    InfoParam InfoParamDetail = new InfoParam(appId);
                    InfoParamDetail.setEntId(qyPasswordRemindMessage.getEntId());
                    InfoParamDetail.setAction(2);
                    InfoParamDetail.setInstanceId(instanceId);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(InfoParamDetail, "");
                    break;
            }
        }
    }

    /**
     * Adapts the card's click listener to onItemClick; the View argument is ignored.
     */
    private void onMessageLayoutClick(ViewHolder holder, QYPasswordRemindMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View v) {
        onItemClick(holder, content, uiMessage, position, list, listener);
    }

}
