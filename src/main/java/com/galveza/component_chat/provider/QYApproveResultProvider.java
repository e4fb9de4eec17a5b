/*
 * Renders approval-result chat messages as centred service cards and turns a tap into navigation.
 * When a card is bound, it is filled from the sender's stored user record, the message fields and
 * the message's expansion map, and it gets an expand toggle and a long-press action menu. A tap
 * passes through onItemClick, which drops rapid repeats. It then calls clickItem to decode the app
 * key and open a web page, a workflow page or an information page, and finally writes the read
 * flag into the message expansion. The bind step reads that same flag, so a successful tap shows
 * the card as read once the message is refreshed.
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
import com.galveza.component_chat.models.QYApproveResultMessage;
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

public class QYApproveResultProvider extends BaseMessageItemProvider<QYApproveResultMessage> {
    /**
     * Overwritten on every bind with the sender's record, looked up by IM user id, and read only
     * within that same bind; outside a bind it holds whichever card was bound last.
     */
    private AyUserInfo ayUserInfo;

    public QYApproveResultProvider() {
        mConfig.showPortrait = false; //头像
        mConfig.showSummaryWithName=false; //会话列表是否显示“名字：”
        mConfig.showContentBubble=false; //是否绘制气泡

        mConfig.centerInHorizontal=true;   //居中
    }

    /**
     * Splits the app key on underscores: the second part is the app id and, only when there are
     * exactly four parts, the fourth is the instance id. For example "a_12_b_34" gives app id "12"
     * and instance id "34", while "a_12_b" gives app id "12" and an empty instance id. The
     * exception thrown for fewer than two parts is caught by onItemClick.
     */
    private void clickItem(Context context, QYApproveResultMessage workMessage) throws Exception {
        String appID_instanceID = workMessage.getApp_key();

        String[] split = appID_instanceID.split("_");
        if (split.length < 2) {
            throw new Exception();
        }

        String appId = split[1];
        String instanceId = "";

        if (split.length == 4) {
            instanceId = split[3];
        }

        // Link handling is checked before the app-type branches: a non-empty link with open mode
        // "link" is followed unless the app is "download".
        if (workMessage.getOpen().equals("link") && !TextUtils.isEmpty(workMessage.getLink()) && !workMessage.getApp().equals("download")) {
            // When the link check returns true, nothing else is opened here.
            if (RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(workMessage.getLink())) {
                return;
            }
            WebBrowserParam webBrowserParam = new WebBrowserParam();
            webBrowserParam.setUrl(workMessage.getLink());
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam).navigation();

            return;

        } else if (workMessage.getApp_key().contains("workflow")) {
            // Open mode picks the page: "add" opens a new-entry detail page (action 1), "list"
            // opens the view page and "detail" opens an existing instance (action 2); "forbidden"
            // and any other value open nothing.
            switch (workMessage.getOpen()) {
                case "add":
                    FlowParam flowParam = new FlowParam(appId);
                    flowParam.setEntId(workMessage.getEntId());
                    flowParam.setTitle(workMessage.getNew_app_title());
                    flowParam.setAction(1);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam, "");
                    break;
                case "list":
                    FlowParam flowParam2 = new FlowParam(appId);
                    flowParam2.setEntId(workMessage.getEntId());
                    AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam2, "");
                    break;
                case "detail":
                    FlowParam flowParam3 = new FlowParam(appId);
                    flowParam3.setEntId(workMessage.getEntId());
                    flowParam3.setTitle(workMessage.getNew_app_title());
                    flowParam3.setAction(2);
                    flowParam3.setInstanceId(instanceId);
                    // Node id and step id both come from the same node key field.
                    flowParam3.setNodeId(workMessage.getNew_node_key());
                    flowParam3.setStepId(workMessage.getNew_node_key());
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam3, "");
                    break;
                case "forbidden":
                    break;
            }
        } else if (workMessage.getApp_key().contains("information")) {
            // Same switch as the workflow case but with information parameters; the add and detail
            // pages here carry no title and no node key.
            switch (workMessage.getOpen()) {
                case "add":
                    InfoParam infoParam = new InfoParam(appId);
                    infoParam.setEntId(workMessage.getEntId());
                    infoParam.setAction(1);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam, "");
                    break;
                case "list":
                    InfoParam infoParam1 = new InfoParam(appId);
                    infoParam1.setEntId(workMessage.getEntId());
                    AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoParam1, "");
                    break;
                case "detail":
                    InfoParam infoParam2 = new InfoParam(appId);
                    infoParam2.setEntId(workMessage.getEntId());
                    infoParam2.setAction(2);
                    infoParam2.setInstanceId(instanceId);
                    AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoParam2, "");
                    break;
                case "forbidden":
                    break;
            }

        }

    }

    /**
     * Sends a tap on the card body down the same path as a list item click, so throttling and the
     * read flag apply either way.
     */
    private void onMessageClick(ViewHolder holder, QYApproveResultMessage workMessage, UiMessage model, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener, View v) {
        onItemClick(holder, workMessage, model, position, list, listener);
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {

        if (messageContent instanceof QYApproveResultMessage)
            return true;

        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup viewGroup, int i) {
        // The holder keeps this card view as its convert view, which the bind step casts back to
        // CommonAppServiceMessageView.
        View appServiceMessageView = CommonAppServiceMessageView.getInstance(viewGroup.getContext());

        return new ViewHolder(appServiceMessageView.getContext(), appServiceMessageView);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, QYApproveResultMessage workMessage, UiMessage model, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        CommonAppServiceMessageView appServiceMessageView = (CommonAppServiceMessageView) holder.getConvertView();

        // INVISIBLE hides the action area but keeps its space in the layout.
        appServiceMessageView.getAction().setVisibility(View.INVISIBLE);
        // Looks up the sender's local user record by IM user id; if there is no record, the
        // summary below is empty.
        ayUserInfo = new Select()
                .from(AyUserInfo.class)
                .where(AyUserInfo_Table.imuserid.is(workMessage.getSender()))
                .querySingle();

        String bubble_title = "";
        String bubble_desc = "";


        int default_color = holder.getContext().getResources().getColor(R.color.qy_chat_work_msg_provider_icon_color);
        String icon_name;

        // An empty or unparsable colour string falls back to the resource colour, and an empty icon
        // name falls back to the fixed label.
        int icon_color = ColorUtil.parse(workMessage.getIcon_color(), default_color);
        if (!TextUtils.isEmpty(workMessage.getIcon_name())) {
            icon_name = workMessage.getIcon_name();
        } else {
            icon_name = "工作提醒";
        }

        // For example, main content "Approved" and app title "Leave" give the title
        // "【Approved】Leave".
        bubble_title = "【" + workMessage.getNew_main_content() + "】" + workMessage.getNew_app_title();

        // The description line is the message's sent time as formatted by Utils.resetTime.
        bubble_desc = Utils.resetTime(model.getSentTime());

        String content = workMessage.getSend_user_name();

        String summary = ayUserInfo != null ? ayUserInfo.username : "";


        appServiceMessageView.resetBaseInfo(
                icon_color,
                icon_name,
                bubble_title,
                bubble_desc,
                content,
                summary,
                workMessage.isExpand()
        );
        appServiceMessageView.setMainInfo(workMessage.getBody());
        // The expand state is stored on the message content object, so a card that is bound again
        // shows the state last toggled.
        appServiceMessageView.getExpendBtn().setOnClickListener((view) -> {
            boolean expand = !workMessage.isExpand();
            workMessage.setExpand(expand);
            appServiceMessageView.setIsExpand(workMessage.isExpand());
        });

        appServiceMessageView.setNeedExpend(true);
        appServiceMessageView.setSubDesc(workMessage.getDesc());



        //已读状态，拓展属性
        if (model.isCanIncludeExpansion() && model.getExpansion() != null) {
            // Only the exact value "1" under "msgReaded" counts as read; a missing key or any
            // other value shows the unread state.
            String readFlag = model.getExpansion().get("msgReaded");
            appServiceMessageView.changeStatus(readFlag != null && readFlag.equals("1"));

        } else {
            // Messages that cannot carry an expansion, or have none yet, show as unread.
            appServiceMessageView.changeStatus(false);
        }

        appServiceMessageView.getMessageLayout().setOnClickListener(v -> {
            onMessageClick(holder, workMessage, model, i, list, listener, v);
        });
        // Long-press selection on the card offers the actions that MessageActionUtils lists for
        // this message.
        SelectBind selectBind = new SelectBind(appServiceMessageView.getMessageLayout(), model);
        selectBind.setOperateListener(new OnOperateListener() {

            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(model.getMessage());
            }

            @Override
            public void onOperate(SelectOption operateItem) {
                MessageActionUtils.dealMessageAction(operateItem, holder.getContext(), model.getMessage());
                // After an action runs, the current selection held by SelectManager is cleared if
                // there is one.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) selectHelp.clearSelect();
            }
        });
        selectBind.bind();

    }

    @Override
    public Spannable getSummarySpannable(Context context, QYApproveResultMessage workMessage) {
        Spannable spannable;
        try {
            spannable = EmojiUtil.getSpannableStringContentSummary(context, workMessage.getContent(), null);
        } catch (Exception e) {
            e.printStackTrace();
            spannable = new SpannableStringBuilder(AppResourceUtils.getResourceString(R.string.qy_chat_tag_notice));
        }
        return spannable;
    }

    /**
     * Rapid repeat taps return true without navigating or marking the message read. Otherwise the
     * read flag is written in finally, so it is set even when clickItem throws on a malformed app
     * key.
     */
    @Override
    public boolean onItemClick(ViewHolder viewHolder, QYApproveResultMessage workMessage, UiMessage model, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        if (FastClickUtil.isFastDoubleClick())
            return true;

        try {
            clickItem(viewHolder.getContext(), workMessage);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //点击后进行消息已读扩展性设置
            if (model.isCanIncludeExpansion()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("msgReaded", "1");
                // Writes the read flag to this message's expansion by its unique id; the local
                // copy is updated only in onSuccess.
                RongIMClient.getInstance().updateMessageExpansion(map, model.getUId(), new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // The local expansion map may be null before the first write, so one is
                        // created before the flag is stored.
                        if (model.getExpansion() == null)
                            model.setExpansion(new HashMap<>());

                        model.getExpansion().put("msgReaded", "1");
                        //更新本条信息状态
                        IMCenter.getInstance().refreshMessage(model.getMessage());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) { }
                });
            }
        }
        return true;
    }

}
