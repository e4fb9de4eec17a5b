/*
 * Renders chat messages carrying an AppNoticeMessage as a centred service card with no portrait,
 * and shows it as read or unread from the message expansion key "msgReaded". A tap on the card
 * goes through onItemClick, which ignores rapid repeat taps, calls jumpInfo to open an app-center
 * page, and then marks the message read on the IM server and redraws it. jumpInfo splits the app
 * key on underscores, then picks FlowParam or InfoParam navigation from the app type and the
 * "open" field. A long-press selection menu is attached through SelectBind, with its options
 * supplied by MessageActionUtils.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.CommonAppServiceMessageView;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.AppNoticeMessage;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.List;

public class AppNoticeMessageProvider extends BaseMessageItemProvider<AppNoticeMessage> {
    /**
     * Sets the shared item layout: the card is centred horizontally, no avatar is drawn, and
     * conversation summaries are prefixed with the sender name.
     */
    public AppNoticeMessageProvider() {
        mConfig.centerInHorizontal = true;
        mConfig.showPortrait = false;
        mConfig.showSummaryWithName = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof AppNoticeMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int i) {
        // The card view comes from CommonAppServiceMessageView.getInstance rather than layout
        // inflation, so bind can cast getConvertView back to that type.
        View view = CommonAppServiceMessageView.getInstance(group.getContext());
        return new ViewHolder(view.getContext(), view);
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder parentHolder, final AppNoticeMessage messageContent, final UiMessage uiMessage, final int position, final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final CommonAppServiceMessageView messageView = (CommonAppServiceMessageView) holder.getConvertView();
        String time = Utils.resetTime(uiMessage.getSentTime());
        // The header gets the icon name, the module title and the sent time formatted by
        // Utils.resetTime, and the body gets the notice title.
        messageView.resetBaseInfo(-9725441, messageContent.getIcon_name(), messageContent.getModule_title(), time);
        messageView.setMainInfo(messageContent.getNotice_title());


        // Read state is used only when the message supports expansion and has a map, and only the
        // exact string "1" counts as read. Holders are recycled, so the else branch is needed to
        // clear a read state left over from another message.
        if (uiMessage.isCanIncludeExpansion() && uiMessage.getExpansion() != null) {
            String messageReaded = uiMessage.getExpansion().get("msgReaded");
            messageView.changeStatus(messageReaded != null && messageReaded.equals("1"));
        } else {
            messageView.changeStatus(false);
        }

        // Taps on the card area go through onItemClick, so they share its debounce, navigation and
        // read marking.
        messageView.getMessageLayout().setOnClickListener(v -> onMessageLayoutClick(holder, messageContent, uiMessage, position, list, listener, v));

        // Each bind creates a new SelectBind on the card, and the menu rebuilds its options from
        // the current message whenever it opens.
        SelectBind bind = new SelectBind(messageView.getMessageLayout(), uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption option) {
                MessageActionUtils.dealMessageAction(option,
                        holder.getContext(),
                        uiMessage.getMessage());
                // After an action runs, any active selection is cleared so the highlight does not
                // stay; get() is null-checked for the case where nothing is selected.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    selectHelp.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, AppNoticeMessage data) {
        // When the data is null or its title is empty, the summary falls back to the localized
        // app-notice string.
        if (data != null && !TextUtils.isEmpty(data.getNotice_title())) {
            return new SpannableString(data.getNotice_title());
        }
        return new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_chat_new_app_notice));
    }

    private void onMessageLayoutClick(ViewHolder holder, AppNoticeMessage messageContent, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View v) {
        onItemClick(holder, messageContent, uiMessage, position, list, listener);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, AppNoticeMessage messageContent, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // A repeat tap inside the debounce window returns false without navigating and without
        // marking the message read.
        if (FastClickUtil.isFastDoubleClick()) {
            return false;
        }
        // The finally block runs even when navigation throws, so the message is still marked read;
        // an exception caught here still makes the method return false.
        try {
            jumpInfo(holder.getContext(), messageContent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (uiMessage.isCanIncludeExpansion()) {
                HashMap<String, String> expansion = new HashMap<>();
                expansion.put("msgReaded", "1");
                // The expansion update goes to the IM server first. Only on success is the local
                // map updated, created if missing, and the message refreshed so bind redraws it as
                // read. On error nothing changes, and the card stays unread.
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

    private void jumpInfo(Context context, AppNoticeMessage noticeMessage) {
        String actionType;
        try {
            // Rejects a null notice, or an empty app key whose action is non-empty and not
            // "delete". Every exception in this method, including the explicit ones, ends in the
            // catch at the bottom and shows a data-error toast.
            if (noticeMessage == null || (TextUtils.isEmpty(noticeMessage.getApp_key()) && (!TextUtils.isEmpty(noticeMessage.getAction()) && !noticeMessage.getAction().equals("delete")))) {
                throw new Exception();
            }
            if (noticeMessage.getAction().equals("delete")) {
                return;
            }
            // Example: the key "a_123_x_456" splits into four parts, giving appId "123" and
            // actionType "456". The key "a_123" gives appId "123" and an empty actionType. A key
            // with no underscore gives one part and is rejected.
            String[] app_keys = noticeMessage.getApp_key().split("_");

            if (app_keys.length < 2) {
                throw new Exception();
            }

            String appId = app_keys[1];
            actionType = app_keys.length == 4 ? app_keys[3] : "";
            int action;
            // Workflow apps navigate with FlowParam and all other types with InfoParam. Both
            // branches map "add", "list" and "detail" to 0, 1 and 2, and any other value leaves
            // -1, so no page opens.
            if ("workflow".equals(noticeMessage.getApp_type())) {
                FlowParam flowParam;
                action = -1;
                switch (noticeMessage.getOpen()) {
                    case "detail":
                        action = 2;
                        break;
                    case "add":
                        action = 0;
                        break;
                    case "list":
                        action = 1;
                        break;
                    default:
                        break;
                }
                switch (action) {
                    // "add" opens the detail page with action 1 and the module title as the page
                    // title.
                    case 0:
                        flowParam = new FlowParam(appId);
                        flowParam.setEntId(noticeMessage.getEntId());
                        flowParam.setTitle(noticeMessage.getModule_title());
                        flowParam.setAction(1);
                        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
                        break;
                    // "list" opens the view page carrying only the app id and enterprise id.
                    case 1:
                        flowParam = new FlowParam(appId);
                        flowParam.setEntId(noticeMessage.getEntId());
                        AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam, "");
                        break;
                    // "detail" passes actionType as the instance id and the node key as both the
                    // node id and the step id. If the key had fewer than four parts, the instance
                    // id is empty.
                    case 2:
                        flowParam = new FlowParam(appId);
                        flowParam.setEntId(noticeMessage.getEntId());
                        flowParam.setTitle(noticeMessage.getModule_title());
                        flowParam.setAction(2);
                        flowParam.setInstanceId(actionType);
                        flowParam.setNodeId(noticeMessage.getNode_key());
                        flowParam.setStepId(noticeMessage.getNode_key());
                        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
                        break;
                    default:
                        break;
                }
            } else {
                if (app_keys.length > 2) {
                    String param = app_keys[2];
                }

                InfoParam infoParam;
                action = -1;
                switch (noticeMessage.getOpen()) {
                    case "detail":
                        action = 2;
                        break;
                    case "add":
                        action = 0;
                        break;
                    case "list":
                        action = 1;
                        break;
                    default:
                        break;
                }
                // Uses the same mapping as the workflow branch, but InfoParam gets no title and no
                // node or step id.
                switch (action) {
                    case 0:
                        infoParam = new InfoParam(appId);
                        infoParam.setEntId(noticeMessage.getEntId());
                        infoParam.setAction(1);
                        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
                        break;
                    case 1:
                        infoParam = new InfoParam(appId);
                        infoParam.setEntId(noticeMessage.getEntId());
                        AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoParam, "");
                        break;
                    case 2:
                        infoParam = new InfoParam(appId);
                        infoParam.setEntId(noticeMessage.getEntId());
                        infoParam.setAction(2);
                        infoParam.setInstanceId(actionType);
                        AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The user sees only a short toast on any failure; the stack trace goes to the log.
            ToastUtil.getInstance().showShortToast(R.string.qy_chat_data_error);
        }
    }
}
