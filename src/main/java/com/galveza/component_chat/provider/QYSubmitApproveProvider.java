/*
 * Shows approval-notice messages in the chat list as centered service cards and turns a tap on a
 * card into navigation. Binding fills a CommonAppServiceMessageView from the message fields and
 * the sender's local user row. It also wires the expand toggle, the read indicator and a selection
 * menu of message actions. A tap goes through onItemClick, which debounces and then calls
 * clickItem to open a web link or a workflow or information page chosen from app_key and open.
 * Whatever clickItem did, it then tries to mark the message read. The "msgReaded" expansion key
 * written on a tap is the same key the binder reads back to draw the read status.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.view.CommonAppServiceMessageView;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ColorUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYSubmitApproveMessage;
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

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 审核消息 IM Module
 */
public class QYSubmitApproveProvider extends BaseMessageItemProvider<QYSubmitApproveMessage> {

    /**
     * Cards from this provider have no portrait and no sender name in the summary, and are
     * centered horizontally.
     */
    public QYSubmitApproveProvider() {
        mConfig.showSummaryWithName = false;
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent message) {
        return message instanceof QYSubmitApproveMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The holder's view is the card view itself, so bindMessageContentViewHolder can cast
        // getConvertView back to CommonAppServiceMessageView.
        CommonAppServiceMessageView commonAppServiceMessageView = (CommonAppServiceMessageView) CommonAppServiceMessageView.getInstance(parent.getContext());
        ViewHolder viewHolder = new ViewHolder(commonAppServiceMessageView.getContext(), commonAppServiceMessageView);
        return viewHolder;
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder subHolder, final QYSubmitApproveMessage qySubmitApproveMessage, final UiMessage uiMessage, final int position, final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final CommonAppServiceMessageView commonAppServiceMessageView = (CommonAppServiceMessageView) holder.getConvertView();
        // INVISIBLE hides the action area but keeps its space in the layout, unlike GONE.
        commonAppServiceMessageView.getAction().setVisibility(View.INVISIBLE);
        // Finds the sender's local user row by IM user id. When no row matches, querySingle gives
        // null and the user name passed below becomes an empty string.
        AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(qySubmitApproveMessage.getSender())).querySingle();
        int defaultColorRes = holder.getContext().getResources().getColor(R.color.qy_chat_work_msg_provider_icon_color);
        // An empty icon_color, or one Color.parseColor does not accept, falls back to the resource
        // color. The title is the main content inside 【】 followed by the app title, so "审批" and
        // "请假" give "【审批】请假".
        int iconColor = ColorUtil.parse(qySubmitApproveMessage.getIcon_color(), defaultColorRes);
        // An empty icon_name falls back to the fixed label shown here. The expanded state comes
        // from the message object, which the expand button toggles, so a card that is bound again
        // shows the state last chosen.
        commonAppServiceMessageView.resetBaseInfo(iconColor
                , TextUtils.isEmpty(qySubmitApproveMessage.getIcon_name()) ? "工作提醒" : qySubmitApproveMessage.getIcon_name()
                , "【" + qySubmitApproveMessage.getNew_main_content() + "】" + qySubmitApproveMessage.getNew_app_title()
                , Utils.resetTime(uiMessage.getSentTime())
                , qySubmitApproveMessage.getSend_user_name()
                , ayUserInfo != null ? ayUserInfo.username : ""
                , qySubmitApproveMessage.isExpand()

        );
        commonAppServiceMessageView.setMainInfo(qySubmitApproveMessage.getBody());
        // The flag is stored on the message before the view is updated, because the holder's view
        // can later be bound to a different message and must not carry this one's state.
        commonAppServiceMessageView.getExpendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qySubmitApproveMessage.setExpand(!qySubmitApproveMessage.isExpand());
                commonAppServiceMessageView.setIsExpand(qySubmitApproveMessage.isExpand());
            }
        });
        commonAppServiceMessageView.setNeedExpend(true);
        commonAppServiceMessageView.setSubDesc(qySubmitApproveMessage.getDesc());
        // The card shows as read only when the message supports expansion and its map has
        // msgReaded equal to "1". No expansion support, a null map, a missing key or any other
        // value all show unread.
        if (uiMessage.isCanIncludeExpansion()){
            if (uiMessage.getExpansion() != null){
                // The cast assumes the expansion map holds String values.
                String readed = (String) uiMessage.getExpansion().get("msgReaded");
                commonAppServiceMessageView.changeStatus(readed != null && readed.equals("1"));
            }else {
                commonAppServiceMessageView.changeStatus(false);
            }
        }else {
            commonAppServiceMessageView.changeStatus(false);
        }
        // A tap on the card body reaches onItemClick through onContentClick. The clicked view is
        // not used further.
        commonAppServiceMessageView.getMessageLayout().setOnClickListener((View.OnClickListener) subView -> onContentClick(holder, qySubmitApproveMessage, uiMessage, position, list, listener, subView));
        // Binds the action menu to the same layout as the click listener. The options come from
        // MessageActionUtils for the underlying Message.
        SelectBind selectBind = new SelectBind(commonAppServiceMessageView.getMessageLayout(), uiMessage);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption operate) {
                // After the chosen action runs, any selection held by SelectManager is cleared so
                // no text stays selected. A null helper means nothing is selected and is skipped.
                MessageActionUtils.dealMessageAction(operate, holder.getContext(), uiMessage.getMessage());
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    selectHelp.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    /**
     * Forwards to onItemClick and discards its boolean result, which the click listener cannot
     * return.
     */
    private void onContentClick(ViewHolder viewHolder, QYSubmitApproveMessage message, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View subView) {
        this.onItemClick(viewHolder, message, uiMessage, i, list, listener);
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYSubmitApproveMessage qySubmitApproveMessage) {
        // The conversation summary is the message's plain content text, with no emoji or other
        // styling.
        SpannableString spannableString = new SpannableString(qySubmitApproveMessage.getContent());
        return spannableString;
    }

    @Override
    public boolean onItemClick(ViewHolder viewHolder, QYSubmitApproveMessage qySubmitApproveMessage, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // A tap within FastClickUtil's debounce window returns true as handled, without navigating
        // or marking the message read.
        if (FastClickUtil.isFastDoubleClick()) {
            return true;
        }

        // Any exception from clickItem, including the bare one thrown for a malformed app_key, is
        // only printed. The finally block still runs, so a tap that passes the debounce tries to
        // mark the message read even when no page opened.
        try {
            clickItem(viewHolder.getContext(), qySubmitApproveMessage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (uiMessage.isCanIncludeExpansion()) {
                HashMap<String, String> expansion = new HashMap<>();
                expansion.put("msgReaded", "1");
                // Sends msgReaded=1 through RongIMClient for this message's UId. The local
                // UiMessage is changed only in onSuccess, so the read indicator drawn at bind time
                // switches only after the update succeeds.
                RongIMClient.getInstance().updateMessageExpansion(expansion, uiMessage.getUId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // A message that never had an expansion has a null map, so a new one is
                        // created before the flag is stored. refreshMessage then lets the card be
                        // drawn again with the read status.
                        if (uiMessage.getExpansion() == null) {
                            uiMessage.setExpansion(new HashMap<String, String>());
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

    private void clickItem(Context context, QYSubmitApproveMessage message) throws Exception {
        // app_key is split on underscores. The second part is the app id, and only when there are
        // exactly four parts is the fourth part the instance id. For example, "workflow_12_x_99"
        // gives app_id "12" and instanceId "99", and "workflow_12" gives "12" with an empty
        // instance id. A key with no underscore throws.
        String[] split = message.getApp_key().split("_");
        if (split.length < 2)
            throw new Exception();
        String app_id = split[1];
        String instanceId = "";
        if (split.length == 4) {
            instanceId = split[3];
        }

        // 处理外链
        if (message.getOpen().equals("link") && !TextUtils.isEmpty(message.getLink()) && !message.getApp().equals("download")) {
            // This block is reached only when open is "link", the link is non-empty and app is not
            // "download". When chatLinkCheck returns false, the URL is opened on the
            // WebBrowserActivity route inside a WebBrowserParam. Either way the method returns, so
            // link messages never reach the app routing below.
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(message.getLink())) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(message.getLink());

                // 启动WebBrowserActivity
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam)
                        .navigation();
            }
            return;
        }

        // The workflow branch is taken if "workflow" appears anywhere in app_key, otherwise the
        // information branch if "information" does. A key with neither does nothing. In both
        // branches, open selects new (action 1), list or detail (action 2), and "forbidden" or any
        // other value opens nothing.
        if (message.getApp_key().contains("workflow")) {
            // 处理系统应用中流程相关操作
            switch (message.getOpen()) {
                case "add": {   // 进入新建页面
                    FlowParam flowParam = new FlowParam(app_id);
                    flowParam.setEntId(message.getEntId());
                    flowParam.setTitle(message.getNew_app_title());
                    flowParam.setAction(1);
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(flowParam, "");
                }
                break;
                case "list": {      // 进入列表页面
                    FlowParam flowParam = new FlowParam(app_id);
                    flowParam.setEntId(message.getEntId());
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateViewPage(flowParam, "");
                }
                break;
                // Detail uses the instance id from the fourth key part, which is empty for other
                // part counts. The same node key fills both the node id and the step id.
                case "detail": {    // 进入详情页面
                    FlowParam flowParam = new FlowParam(app_id);
                    flowParam.setEntId(message.getEntId());
                    flowParam.setTitle(message.getNew_app_title());
                    flowParam.setAction(2);
                    flowParam.setInstanceId(instanceId);
                    flowParam.setNodeId(message.getNew_node_key());
                    flowParam.setStepId(message.getNew_node_key());
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(flowParam, "");
                }
                break;
                case "forbidden": {
                }
            }
        } else if (message.getApp_key().contains("information")) {
            // 处理系统应用中信息相关操作
            switch (message.getOpen()) {
                // Unlike the workflow version, the information new page gets no title.
                case "add": {       // 进入编辑页面
                    InfoParam infoParam = new InfoParam(app_id);
                    infoParam.setEntId(message.getEntId());
                    infoParam.setAction(1);
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(infoParam, "");
                }
                break;
                case "list": {      // 进入列表页面
                    InfoParam infoParam = new InfoParam(app_id);
                    infoParam.setEntId(message.getEntId());
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateViewPage(infoParam, "");
                }
                break;
                // Information detail passes the instance id but sets no title and no node or step
                // id.
                case "detail": {    // 进入详情页面
                    InfoParam infoParam = new InfoParam(app_id);
                    infoParam.setEntId(message.getEntId());
                    infoParam.setAction(2);
                    infoParam.setInstanceId(instanceId);
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(infoParam, "");
                }
                break;
                case "forbidden": {
                }
            }
        }
    }
}
