/*
 * Shows delegated-work notice messages as centered service cards without a content bubble, and
 * turns a tap into navigation. Binding looks up the sender's local user row into a field, then
 * fills the card, the expand toggle, the read indicator from the "msgReaded" expansion key and a
 * selection menu of message actions. onItemClick debounces taps and hands off to clickItem, which
 * opens either a web link or a workflow or information page derived from app_key and open. After
 * that it tries to write msgReaded=1 back, whether or not navigation succeeded. The conversation
 * summary is built with emoji handling and falls back to a notice string if that fails.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.galveza.component_chat.models.QYTrustMessage;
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

public class QYTrustMessageProvider extends BaseMessageItemProvider<QYTrustMessage> {

    /**
     * Set on every bind and read only later in that same bind. It holds the sender row of
     * whichever message was bound last.
     */
    private AyUserInfo ayUserInfo;

    public QYTrustMessageProvider() {
        mConfig.showPortrait = false;               //不显示头像
        mConfig.showSummaryWithName = false;        //摘要不显示名称
        mConfig.showContentBubble = false;          //不显示气泡背景
        mConfig.centerInHorizontal = true;        //水平居中
    }

    @Override
    public boolean isMessageViewType(MessageContent message) {
        return message instanceof QYTrustMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // The card view is the holder's convert view, which the bind method casts back to
        // CommonAppServiceMessageView.
        CommonAppServiceMessageView commonAppServieMessageView = (CommonAppServiceMessageView) CommonAppServiceMessageView.getInstance(parent.getContext());
        ViewHolder viewHolder = new ViewHolder(commonAppServieMessageView.getContext(), commonAppServieMessageView);
        return viewHolder;
    }

    @Override
    public void bindMessageContentViewHolder(final ViewHolder holder, ViewHolder penetrateHolder, QYTrustMessage message, final UiMessage uiMessage, final int position, final List<UiMessage> list, final IViewProviderListener<UiMessage> listener) {
        final CommonAppServiceMessageView commonAppServiceMessageView = (CommonAppServiceMessageView) holder.getConvertView();
        // INVISIBLE hides the action area while keeping its layout space.
        commonAppServiceMessageView.getAction().setVisibility(View.INVISIBLE);



        // Local lookup of the sender by IM user id. A missing row gives null, and the user name
        // shown below becomes an empty string.
        ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(message.getSender())).querySingle();

        int defaultColorRes = holder.getContext().getResources().getColor(R.color.qy_chat_work_msg_provider_icon_color);

        // An icon_color that Color.parseColor does not accept falls back to the resource color. The
        // title wraps the main content in 【】 before the app title, so "审批" and "请假" give "【审批】请假".
        int iconColor = ColorUtil.parse(message.getIcon_color(), defaultColorRes);
        // An empty icon_name falls back to the fixed label. The expanded state is read from the
        // message object, which the expand button toggles, so the card keeps the last chosen state
        // when bound again.
        commonAppServiceMessageView.resetBaseInfo(iconColor
                , TextUtils.isEmpty(message.getIcon_name()) ? "工作提醒" : message.getIcon_name()
                , "【" + message.getNew_main_content() + "】" + message.getNew_app_title()
                , Utils.resetTime(uiMessage.getSentTime())
                , message.getSend_user_name()
                , ayUserInfo != null ? ayUserInfo.username : ""
                , message.isExpand()
        );

        commonAppServiceMessageView.setMainInfo(message.getBody());

        // The flag is kept on the message rather than the view, because this view may later be
        // bound to another message.
        commonAppServiceMessageView.getExpendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setExpand(!message.isExpand());
                commonAppServiceMessageView.setIsExpand(message.isExpand());
            }
        });

        commonAppServiceMessageView.setNeedExpend(true);
        commonAppServiceMessageView.setSubDesc(message.getDesc());

        // The card shows as read only when expansion is supported and msgReaded is exactly "1".
        // Unsupported expansion, a null map, a missing key or another value give unread.
        if (uiMessage.isCanIncludeExpansion()){
            if (uiMessage.getExpansion() != null){
                // Expansion values are cast to String.
                String readed = (String) uiMessage.getExpansion().get("msgReaded");
                commonAppServiceMessageView.changeStatus(readed != null && readed.equals("1"));
            }else {
                commonAppServiceMessageView.changeStatus(false);
            }
        }else {
            commonAppServiceMessageView.changeStatus(false);
        }

        // A tap on the card body goes to onItemClick through onContentClick.
        commonAppServiceMessageView.getMessageLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View subView) {
                onContentClick(holder, message, uiMessage, position, list, listener, subView);
            }
        });

        // The action menu options come from MessageActionUtils for the underlying Message. They
        // are attached to the same layout that handles taps.
        SelectBind selectBind = new SelectBind(commonAppServiceMessageView.getMessageLayout(), uiMessage);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }

            @Override
            public void onOperate(SelectOption operate) {
                // Once the action is handled, any selection held by SelectManager is cleared. A
                // null helper means there is nothing to clear.
                MessageActionUtils.dealMessageAction(operate, holder.getContext(), uiMessage.getMessage());
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null){
                    selectHelp.clearSelect();
                }
            }
        });
        selectBind.bind();

    }

    /**
     * Drops the clicked view and the boolean from onItemClick, since the click listener returns
     * nothing.
     */
    private void onContentClick(ViewHolder holder, QYTrustMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View subView) {
        onItemClick(holder, message, uiMessage, position, list, listener);
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYTrustMessage message) {
        SpannableStringBuilder content;
        try {
            // The summary comes from EmojiUtil applied to the content text. If that throws, the
            // summary falls back to the notice tag string from resources, so the conversation list
            // still has text to show.
            content = EmojiUtil.getSpannableStringContentSummary(context, message.getContent(), null);
        } catch (Exception e) {
            e.printStackTrace();
            content = new SpannableStringBuilder(AppResourceUtils.getResourceString(R.string.qy_chat_tag_notice));
        }
        return content;
    }

    @Override
    public boolean onItemClick(ViewHolder holder, QYTrustMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        // A tap within the debounce window is reported as handled, without navigating or marking
        // the message read.
        if (FastClickUtil.isFastDoubleClick()){
            return true;
        }

        try {
            // Failures in clickItem are printed and not rethrown. This includes the exception for
            // an app_key with fewer than two underscore parts. The finally block then still
            // attempts the read update.
            clickItem(holder.getContext(), content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (uiMessage.isCanIncludeExpansion()){
                HashMap<String, String> expansion = new HashMap<>();
                expansion.put("msgReaded","1");
                // Sends msgReaded=1 for this message's UId. The local expansion and the card only
                // change after onSuccess, so the indicator turns read only once the update is
                // accepted.
                RongIMClient.getInstance().updateMessageExpansion(expansion, uiMessage.getUId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // A message without an expansion has a null map, so one is created before
                        // the flag is stored. refreshMessage then redraws the card with the read
                        // status.
                        if (uiMessage.getExpansion() == null){
                            uiMessage.setExpansion(new HashMap<String, String>());
                        }
                        uiMessage.getExpansion().put("msgReaded","1");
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

    private void clickItem(Context context, QYTrustMessage content) throws Exception {
        // Underscore-separated key: part two is the app id, and only an exactly four-part key
        // gives part four as the instance id. "information_7_a_42" gives "7" and "42", and
        // "information_7" gives "7" with an empty instance id.
        String[] split = content.getApp_key().split("_");
        if (split.length < 2)
            throw new Exception();
        String app_id = split[1];
        String instanceId = "";
        if (split.length == 4){
            instanceId = split[3];
        }

        // 处理外链
        if (content.getOpen().equals("link") && !TextUtils.isEmpty(content.getLink()) && !content.getApp().equals("download")) {
            // This runs only for open "link" with a non-empty link and app not "download". If
            // chatLinkCheck returns false, the URL opens on the in-app browser route. In every
            // case the method returns here and skips the app routing.
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(content.getLink())) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(content.getLink());

                // 启动WebBrowserActivity
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam)
                        .navigation();
            }
            return;
        }

        //有对应应用ID，跳转至相关应用
        if (content.getApp_key().contains("workflow")) {
            // 处理系统应用中流程相关操作
            switch (content.getOpen()) {
                // Routing uses the workflow branch if app_key contains "workflow", otherwise the
                // information branch if it contains "information", and otherwise does nothing.
                // open then picks new (action 1), list or detail (action 2). "forbidden" and
                // unknown values open nothing.
                case "add": {   // 进入新建页面
                    FlowParam flowParam = new FlowParam(app_id);
                    flowParam.setEntId(content.getEntId());
                    flowParam.setTitle(content.getNew_app_title());
                    flowParam.setAction(1);
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(flowParam, "");
                }
                break;
                case "list": {      // 进入列表页面
                    FlowParam flowParam = new FlowParam(app_id);
                    flowParam.setEntId(content.getEntId());
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateViewPage(flowParam, "");
                }
                break;
                // Detail uses the instance id from the fourth key part, or the empty string
                // otherwise. The node key is passed as both the node id and the step id.
                case "detail": {    // 进入详情页面
                    FlowParam flowParam = new FlowParam(app_id);
                    flowParam.setEntId(content.getEntId());
                    flowParam.setTitle(content.getNew_app_title());
                    flowParam.setAction(2);
                    flowParam.setInstanceId(instanceId);
                    flowParam.setNodeId(content.getNew_node_key());
                    flowParam.setStepId(content.getNew_node_key());
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(flowParam, "");
                }
                break;
                case "forbidden": {
                }
            }
        } else if (content.getApp_key().contains("information")) {
            // 处理系统应用中信息相关操作
            switch (content.getOpen()) {
                // The information new page is opened with action 1 and no title.
                case "add": {       // 进入编辑页面
                    InfoParam infoParam = new InfoParam(app_id);
                    infoParam.setEntId(content.getEntId());
                    infoParam.setAction(1);
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateDetailPage(infoParam, "");
                }
                break;
                case "list": {      // 进入列表页面
                    InfoParam infoParam = new InfoParam(app_id);
                    infoParam.setEntId(content.getEntId());
                    AppCenterServiceUtil
                            .getAppConfigManagerService()
                            .navigateViewPage(infoParam, "");
                }
                break;
                // Information detail carries the instance id but no title and no node or step id.
                case "detail": {    // 进入详情页面
                    InfoParam infoParam = new InfoParam(app_id);
                    infoParam.setEntId(content.getEntId());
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
