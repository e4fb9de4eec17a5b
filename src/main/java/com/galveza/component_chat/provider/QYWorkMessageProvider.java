/*
 * Renders work-reminder chat messages as centred cards in a RongIM conversation list and routes
 * taps on them. bindMessageContentViewHolder fills the card from the message content and a local
 * user lookup, and wires the expand button, the read indicator and a long-press operation menu. A
 * tap on the card passes through handleMessageLayoutClick into onItemClick, which debounces,
 * navigates through clickItem and then marks the message read in its expansion map. The
 * "msgReaded" flag written there is the same one bind reads to choose the card status, and a
 * successful write asks IMCenter to refresh the message.
 */
package com.galveza.component_chat.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.config.BaseInfo;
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
import com.galveza.component_chat.models.QYWorkMessage;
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
import java.util.Map;

public class QYWorkMessageProvider extends BaseMessageItemProvider<QYWorkMessage> {
    /**
     * Holds the view from the most recent bind only, because each bind overwrites it, so outside
     * bind it does not identify any particular row.
     */
    private CommonAppServiceMessageView contentPanel;
    /**
     * Like contentPanel, this is replaced on every bind and is null when the last sender had no
     * local user record.
     */
    private AyUserInfo ayUserInfo;
    
    /**
     * Shows these messages as centred cards with no portrait, no bubble and no name in the
     * summary.
     */
    public QYWorkMessageProvider() {
        mConfig.showPortrait = false;
        mConfig.showSummaryWithName = false;
        mConfig.showContentBubble = false;
        mConfig.centerInHorizontal = true;
    }

    
    /**
     * There are two routes: a plain link is opened as a web page, and anything else is decoded
     * from the underscore-separated app key into a workflow or information page. Any exception,
     * including a key with fewer than two segments or a null open value, goes to the caller,
     * onItemClick, which catches it.
     */
    private void clickItem(Context context, QYWorkMessage info) throws Exception {
        //点击事件
        if (info.getOpen().equals("link") && !TextUtils.isEmpty(info.getLink()) && !info.getApp().equals("download")) {
            // This method opens the link itself only when chatLinkCheck returns false.
            boolean check = RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(info.getLink());
            if (!check) {
                String link = info.getLink();
                // This one path opens a fixed H5 page under BaseInfo.URL instead of the link text.
                if (link.equals("/appconfig/appagent")) {//代理审批
                    ARouter.getInstance().build("/anyuan_android/SimpleWebActivity")
                        .withString("title", context.getString(R.string.qy_resource_app_proxy))
                        .withString("url", BaseInfo.URL + "/microapp/h5/appagent")
                        .navigation();
                } else {
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(link);
                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam)
                        .navigation();
                }
            }
        } else {
            // For example, "w_abc_x_123" splits into four parts, giving app_key "abc" and node_key
            // "123". With three parts, node_key stays empty.
            String[] apps = info.getApp_key().split("_");
            String app_key = "";
            String node_key = "";
            if (apps.length < 2) {
                throw new Exception();
            }
            app_key = apps[1];
            if (apps.length == 4) {
                node_key = apps[3];
            }
           // Keys are matched by substring and workflow is tested first, so a key containing both
           // words is treated as a workflow. An open value that matches no case does nothing.
           if (info.getApp_key().contains("workflow")) {//工作流
               switch (info.getOpen()) {//直接打开相应的视图
                   case "add":
                       FlowParam flowParam1 = new FlowParam(app_key);
                       flowParam1.setEntId(info.getEntId());
                       flowParam1.setTitle(info.getNew_app_title());
                       // Action 1 opens the detail page for a new entry, while detail below uses
                       // action 2 for an existing instance.
                       flowParam1.setAction(1);
                       AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam1, "");
                       break;
                   case "list":
                       FlowParam flowParam2 = new FlowParam(app_key);
                       flowParam2.setEntId(info.getEntId());
                       AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam2, "");
                       break;
                   case "forbidden":
                       //todo：该事件没有实现
                       break;
                   case "detail":
                       FlowParam flowParam3 = new FlowParam(app_key);
                       flowParam3.setEntId(info.getEntId());
                       flowParam3.setTitle(info.getNew_app_title());
                       flowParam3.setAction(2);
                       // The fourth key segment becomes the instance id, and new_node_key is used
                       // as both the node id and the step id.
                       flowParam3.setInstanceId(node_key);
                       flowParam3.setNodeId(info.getNew_node_key());
                       flowParam3.setStepId(info.getNew_node_key());
                       AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(flowParam3, "");
                       break;
               }
            } else if (info.getApp_key().contains("information")) {//消息
               switch (info.getOpen()) {
                   case "add":
                       InfoParam infoCenter1 = new InfoParam(app_key);
                       infoCenter1.setEntId(info.getEntId());
                       infoCenter1.setAction(1);
                       AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoCenter1, "");
                       break;
                   case "list":
                       InfoParam infoCenter2 = new InfoParam(app_key);
                       infoCenter2.setEntId(info.getEntId());
                       AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoCenter2, "");
                       break;
                   case "detail":
                       InfoParam infoCenter3 = new InfoParam(app_key);
                       infoCenter3.setEntId(info.getEntId());
                       infoCenter3.setAction(2);
                       // Unlike the workflow detail case, only the instance id is set here, with
                       // no node, step or title.
                       infoCenter3.setInstanceId(node_key);
                       AppCenterServiceUtil.getAppConfigManagerService().navigateDetailPage(infoCenter3, "");
                       break;
               }
            }

        }
    }

    /**
     * The flag is stored on the message content rather than the view, so the state survives a
     * recycled view being bound again.
     */
    private void toggleExpand(QYWorkMessage content, View view) {
        content.setExpand(!content.isExpand());
        ((CommonAppServiceMessageView) view).setIsExpand(content.isExpand());
    }

    /**
     * Sends card taps to onItemClick so they share its debounce and read marking.
     */
    private void handleMessageLayoutClick(@NonNull ViewHolder holder, QYWorkMessage content, UiMessage uiMessage, int position, @NonNull List uiMessages, IViewProviderListener listener, View view) {
        onItemClick(holder, content, uiMessage, position, uiMessages, listener);
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return messageContent instanceof QYWorkMessage;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        // This card view is the convert view that bindMessageContentViewHolder later casts back to
        // CommonAppServiceMessageView.
        View view = CommonAppServiceMessageView.getInstance(parent.getContext());
        return new ViewHolder(view.getContext(), view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void bindMessageContentViewHolder(@NonNull ViewHolder holder, @NonNull ViewHolder parentHolder, QYWorkMessage content, UiMessage uiMessage, int position, @NonNull List<UiMessage> uiMessages, IViewProviderListener<UiMessage> listener) {
        contentPanel =  (CommonAppServiceMessageView) holder.getConvertView();

        // The card's action control is kept hidden but still takes up its layout space.
        contentPanel.getAction().setVisibility(View.INVISIBLE);

        // This looks up the local user whose IM id matches the sender. When none is found, an
        // empty username is passed to the card below.
        ayUserInfo = new Select()
            .from(AyUserInfo.class)
            .where(AyUserInfo_Table.imuserid.is(content.getSender()))
            .querySingle();

        int work_msg_icon_color = holder.getContext().getResources().getColor(R.color.qy_chat_work_msg_provider_icon_color);
        // Only a non-empty, valid colour string is used. Otherwise the colour resource is used.
        int icon_color = ColorUtil.parse(content.getIcon_color(), work_msg_icon_color);
        // An empty or null icon name falls back to the fixed label.
        String icon_name = !TextUtils.isEmpty(content.getIcon_name()) ? content.getIcon_name() : "工作提醒";
        // For example, a main content of "Leave" and a title of "Approval" give "【Leave】Approval".
        String app_title = "【" + content.getNew_main_content() + "】" + content.getNew_app_title();

        contentPanel.resetBaseInfo(
            icon_color,
            icon_name,
            app_title,
            Utils.resetTime(uiMessage.getSentTime()),
            content.getSend_user_name(),
            ayUserInfo != null ? ayUserInfo.username:"",
            content.isExpand());

        contentPanel.setMainInfo(content.getBody());
        // The listener is set again on every bind so that a recycled view toggles the message it
        // currently shows.
        contentPanel.getExpendBtn().setOnClickListener(view -> toggleExpand(content, holder.getConvertView()));
        contentPanel.setNeedExpend(true);
        contentPanel.setSubDesc(content.getDesc());
        // The card shows as read only when the expansion holds "msgReaded" equal to "1", the value
        // onItemClick writes. A missing expansion or any other value shows it as unread.
        if (uiMessage.isCanIncludeExpansion() && uiMessage.getExpansion() != null) {
            String msgReaded = uiMessage.getExpansion().get("msgReaded");
            contentPanel.changeStatus(msgReaded != null && msgReaded.equals("1"));
        } else {
            contentPanel.changeStatus(false);
        }
        contentPanel.getMessageLayout().setOnClickListener(view -> handleMessageLayoutClick(holder, content, uiMessage, position, uiMessages, listener, view));

        // Long-press selection on the message layout offers the per-message operations from
        // MessageActionUtils. After an operation runs, any active text selection is cleared.
        SelectBind bind = new SelectBind(contentPanel.getMessageLayout(), uiMessage);
        bind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                return MessageActionUtils.getMessageAction(uiMessage.getMessage());
            }
            
            @Override
            public void onOperate(SelectOption select) {
                MessageActionUtils.dealMessageAction(select, holder.getContext(), uiMessage.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        bind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, QYWorkMessage content) {
        // If summary building throws, the generic notice string is used instead, so the
        // conversation list always gets a summary.
        try {
            return EmojiUtil.getSpannableStringContentSummary(context, content.getContent(), null);
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(AppResourceUtils.getResourceString(R.string.qy_chat_tag_notice));
        }
    }


    @Override
    public boolean onItemClick(ViewHolder holder, QYWorkMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // A fast second tap is consumed without navigating or marking the message read.
        if (!FastClickUtil.isFastDoubleClick()) {
            try {
                clickItem(holder.getContext(), content);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs in finally, so the message is marked read even when navigation throws.
                if (uiMessage.isCanIncludeExpansion()) {
                    Map<String, String> map = new HashMap<>();
                    map.put("msgReaded", "1");
                    // The read flag is written remotely first. The local expansion is updated and
                    // the message refreshed only on success, so after an error the card stays
                    // unread.
                    RongIMClient.getInstance().updateMessageExpansion(map, uiMessage.getUId(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            // The expansion can be null before the first write, so a map is
                            // created before the flag is stored.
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
        }

        // The click is always reported as consumed, even when it was debounced or navigation
        // failed.
        return true;
    }
}
