package com.galveza.component_chat.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.entity.event.UnreadCountChangeEvent;
import com.altano.appresource.util.AppMonitor;
import com.altano.appresource.util.UrlUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.TimeUtils;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.StatusResultStringMapper;
import com.galveza.component_chat.core.ConversationBaseActivity;
import com.galveza.component_chat.event.RongGetMessageEvent;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.CountDownNoticeMessage;
import com.galveza.component_chat.models.NewMemberMessage;
import com.galveza.component_chat.models.NoticeMessageBean;
import com.galveza.component_chat.models.OfflineNoticeMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.models.TitleEvent;
import com.galveza.component_chat.network.ChatRequestService;
import com.galveza.component_chat.utils.MessageUtils;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.galveza.component_chat.utils.OfflineMaintenanceNoticeManager;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imkit.IMCenter;
import io.rong.imkit.MessageInterceptor;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversationlist.viewmodel.ConversationListViewModel;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;

import com.blankj.utilcode.util.GsonUtils;

import org.greenrobot.eventbus.EventBus;

public class MessageInterceptProcessor implements MessageInterceptor {

    /**
     * 刷新
     */
    private static final int REFRESH_TAG = 21;

    /**
     * Runs on the main looper. A REFRESH_TAG message ends the loading state set in
     * interceptReceivedMessage and then refreshes the unread count.
     */
    private final Handler postMsgEvent = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_TAG) {
                ConversationListViewModel.isLoading = false;
                EventBus.getDefault().post(new RongGetMessageEvent(false));
                postUnreadCount();
            }
        }
    };

    /**
     * Shows each notice kind at most once per day per user; count-down and offline notices keep
     * separate cache keys.
     */
    private void showNoticeOnce(io.rong.imlib.model.Message message, String todayDataStr) {
        try {
            NoticeMessageBean bean;
            if (message.getContent() instanceof CountDownNoticeMessage) {
                bean = JSON.parseObject(((CountDownNoticeMessage) message.getContent()).getExtra(),
                        NoticeMessageBean.class);
                String historyDate = Cache.get("count_down_" + RongIM.getInstance().getCurrentUserId(), "");
                if (TextUtils.isEmpty(historyDate) || !historyDate.equals(todayDataStr)) {
                    // The date is stored before the time window is checked, so a notice outside
                    // its window still uses up that user's slot for the day.
                    Cache.put("count_down_" + RongIM.getInstance().getCurrentUserId(), todayDataStr);
                } else {
                    return;
                }
            } else {
                bean = JSON.parseObject(((OfflineNoticeMessage) message.getContent()).getExtra(),
                        NoticeMessageBean.class);
                String historyDate = Cache.get("offline_notice_" + RongIM.getInstance().getCurrentUserId(), "");
                if (TextUtils.isEmpty(historyDate) || !historyDate.equals(todayDataStr)) {
                    Cache.put("offline_notice_" + RongIM.getInstance().getCurrentUserId(), todayDataStr);
                } else {
                    return;
                }
            }
            if (bean != null && checkMessageValid(bean)) {
                if (message.getContent() instanceof CountDownNoticeMessage) {
                    OfflineMaintenanceNoticeManager.getInstance().showCountDownDialog(bean.getTitle(),
                            bean.getIntroduce(), bean.getFinish());
                } else {
                    OfflineMaintenanceNoticeManager.getInstance().showOfflineDialog(bean.getTitle(),
                            bean.getIntroduce());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start and finish are compared in seconds, both ends inclusive. Example: start 1000, finish
     * 2000, now 1500 gives true; now 2001 gives false.
     */
    private boolean checkMessageValid(NoticeMessageBean bean) {
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        return bean.getStart() <= currentTimeMillis && currentTimeMillis <= bean.getFinish();
    }

    /**
     * 圈子新通知命令消息检测
     */
    private void commendMessageCheck(CommandMessage commandMessage) {
        if (commandMessage != null && commandMessage.getName().equals("coterieNewNotice")) {
            try {
                // A missing data field or cached user throws and is caught, so no event is posted.
                String entId = JSON.parseObject(commandMessage.getData()).getString("entId");
                String localEntId = ((User) Cache.get("CacheKey_USER")).getEntId();
                if (entId.equals(localEntId)) {
                    EventBus.getDefault().post(new ReceivedMessageEvent(null, 0x81));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 群聊@所有人过滤
     */
    private boolean isAtAllFilter(io.rong.imlib.model.Message message) {
        if (message.getContent() == null) {
            return false;
        }
        if (message.getConversationType() == Conversation.ConversationType.GROUP && (message.getContent() instanceof TextMessage || message.getContent() instanceof QuoteTextMessage)) {
            String content = "";
            MessageContent mMessageContent = null;
            List<String> mentionedUserIdList = null;

            if (message.getContent() instanceof TextMessage) {
                content = ((TextMessage) message.getContent()).getContent();
                mMessageContent = message.getContent();
            }

            if (message.getContent() instanceof QuoteTextMessage) {
                content = ((QuoteTextMessage) message.getContent()).getContent();
                mMessageContent = message.getContent();

            }

            //获取已@用户的id
            if (mMessageContent.getMentionedInfo() != null) {
                mentionedUserIdList = mMessageContent.getMentionedInfo().getMentionedUserIdList();
            }

            //过滤@全体成员
            if (content.contains("@全体成员") && content.contains("@All")) {

                if (mentionedUserIdList != null && !mentionedUserIdList.isEmpty()) {
                    mentionedUserIdList.remove("group_at_all");
                }
                mMessageContent.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.ALL, mentionedUserIdList, "@全体成员 #@All "));
            } else if (content.contains("@全体成员")) {

                if (mentionedUserIdList != null && !mentionedUserIdList.isEmpty()) {
                    mentionedUserIdList.remove("group_at_all");
                }
                mMessageContent.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.ALL, mentionedUserIdList, "@全体成员 "));
            } else if (content.contains("@All")) {

                if (mentionedUserIdList != null && !mentionedUserIdList.isEmpty()) {
                    mentionedUserIdList.remove("group_at_all");
                }
                mMessageContent.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.ALL, mentionedUserIdList, "@All "));
            }

            return false;
        }
        return false;
    }

    /**
     * 存在引用内容时转为引用消息发送
     */
    private boolean isQuoteMsg(io.rong.imlib.model.Message msg) {
        if (AppManager.getAppManager() == null) {
            return false;
        }
        if (msg.getContent() instanceof TextMessage) {
            Activity currentActivity = AppManager.getAppManager().currentActivity();
            String quoteText = "";
            if (currentActivity instanceof ConversationBaseActivity) {
                ConversationBaseActivity conversationBaseActivity = (ConversationBaseActivity) currentActivity;
                quoteText = (String) Cache.get(conversationBaseActivity.mTargetId + "_quote");
            }

            if (!TextUtils.isEmpty(quoteText)) {
                io.rong.imlib.model.Message quoteBean = QuoteTextMessage.parseBeQuoteMsg(quoteText);
                if (quoteBean != null) {
                    TextMessage textMessage = (TextMessage) msg.getContent();

                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(quoteBean.getSenderUserId());
                    String quoteName;
                    if (userInfo == null) {
                        // Falls back to the sender id when no user info is cached.
                        quoteName = quoteBean.getSenderUserId();
                    } else {
                        quoteName = userInfo.getName();
                    }

                    String quoteContent = QuoteTextMessage.beQuoteContentText(quoteBean);
                    if ("QY:FlowAtMsg".equals(quoteBean.getObjectName())) {
                        quoteContent = MessageUtils.getQuoteTextMessageContent(quoteContent).toString();
                    }

                    QuoteTextMessage content = QuoteTextMessage.obtain(textMessage.getContent(), quoteBean.getSenderUserId(),
                            quoteName, quoteContent, quoteBean.getObjectName(), quoteText);
                    // Copies user info, mentions and extra so the quote message keeps what the
                    // typed text carried.
                    content.setUserInfo(textMessage.getUserInfo());
                    content.setMentionedInfo(textMessage.getMentionedInfo());
                    content.setExtra(textMessage.getExtra());

                    //设置流程@消息扩展数据
                    JSONObject parseObject = JSON.parseObject(quoteText);
                    if (parseObject != null && parseObject.containsKey("quoteFlowAtMsgExtra")) {
                        content.setQuoteFlowAtMsgExtra(parseObject.getString("quoteFlowAtMsgExtra"));
                    } else {
                        // Empty rather than null, since interceptOnSentMessage only reports back
                        // when this value is non-empty.
                        content.setQuoteFlowAtMsgExtra("");
                    }
                    msg.setContent(content);
                    if (currentActivity instanceof ConversationBaseActivity) {
                        ((ConversationBaseActivity) currentActivity).closeQuoteTip();
                    }
                    RongIM.getInstance().sendMessage(msg, MsgPushContentUtils.getPushContent(msg), null, null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts private and group conversations only; errors are ignored and no event is posted.
     */
    private static void postUnreadCount() {
        Conversation.ConversationType[] chatTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP};
        RongIMClient.getInstance().getUnreadCount(chatTypes, false, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unReadCount) {
                EventBus.getDefault().post(new UnreadCountChangeEvent(unReadCount));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Only types 1 (plain text) and 13 (app link card) are sent; any other type is dropped.
     */
    private void send(Conversation.ConversationType conversationType, String targetId, ShareMsgEntity shareMsgEntity) {
        switch (shareMsgEntity.getmType()) {
            case 1:
                MessageContent msg = new TextMessage(shareMsgEntity.getmText());
                // The "no_trans" extra marks this plain text so that, when it passes back through
                // interceptOnSendMessage, sendDetailAppInfo returns false at its extra check and
                // the link is not turned into a card again.
                msg.setExtra("no_trans");
                io.rong.imlib.model.Message textMessage = io.rong.imlib.model.Message.obtain(targetId, conversationType, msg);
                RongIM.getInstance().sendMessage(textMessage, MsgPushContentUtils.getPushContent(textMessage), null, null);
                break;
            case 13:
                io.rong.imlib.model.Message cardMessage;
                if (shareMsgEntity.getShareObject() != null) {
                    cardMessage = io.rong.imlib.model.Message.obtain(targetId, conversationType, (AppUrlCardMessage) shareMsgEntity.getShareObject());
                } else {
                    cardMessage = io.rong.imlib.model.Message.obtain(targetId, conversationType, GsonUtils.fromJson(shareMsgEntity.getShareObjectContent(), AppUrlCardMessage.class));
                }
                //发送自定义消息
                RongIM.getInstance().sendMessage(cardMessage, MsgPushContentUtils.getPushContent(cardMessage), null, null);
                break;
        }
    }

    /**
     * APP链接解析发送自定义卡片
     */
    private boolean sendAppInfo(io.rong.imlib.model.Message message, String text) {
        String appId = "";
        String moduleCode = "";
        String formId = "";
        String node = "";
        String label = "";
        //默认是新增状态
        String operateType = "add";

        String[] split = text.split("/");

        //从缓存里面获取企业id
        String enterpriseId = (String) Cache.get("CacheKey_USER_ENT_ID");
        //空间id默认取企业id
        String spaceId = (String) Cache.get("CacheKey_USER_ENT_ID");


        // The space id defaults to the enterprise id; a "space-" segment overrides it. Example:
        // ".../space-abc/..." gives "abc".
        if (text.contains("space-")) {
            for (String segment : split) {
                if (segment.contains("space-")) {
                    spaceId = segment.replace("space-", "");
                    break;
                }
            }
        }

        if (text.contains("/app/!/information")) {
            appId = split[split.length - 1];
            moduleCode = "information";
            formId = "";
            operateType = "";
        } else if (text.contains("/app/!/workflow")) {
            appId = split[split.length - 1];
            moduleCode = "workflow";
            formId = "";
            operateType = "";
        } else if (text.contains("/form?module=workflow&app=")) {
            // Positional parsing: for the last segment
            // "form?module=workflow&app=A1&form=F2&node=N3", item 1 gives app A1 and item 2 gives
            // form F2. Node and label may appear anywhere in the list.
            String[] strings = split[split.length - 1].split("&");
            if (strings.length > 2) {
                node = "";
                label = "";
                appId = strings[1].replace("app=", "");
                formId = strings[2].replace("form=", "");
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].contains("node=")) {
                        node = strings[i].replace("node=", "");
                    } else if (strings[i].contains("label=")) {
                        label = strings[i].replace("label=", "");
                    }
                }
                operateType = "";
            } else {
                // With two or fewer items only the app id is taken and no form id is set.
                appId = strings[strings.length - 1].replace("app=", "");
                formId = "";
            }
            moduleCode = "workflow";
        } else if (text.contains("/form?module=information&app=")) {
            String[] strings = split[split.length - 1].split("&");
            if (strings.length > 2) {
                node = "";
                label = "";
                appId = strings[1].replace("app=", "");
                formId = strings[2].replace("form=", "");
                for (int i = 0; i < strings.length; i++) {
                    if (strings[i].contains("node=")) {
                        node = strings[i].replace("node=", "");
                    } else if (strings[i].contains("label=")) {
                        label = strings[i].replace("label=", "");
                    }
                }
                operateType = "";
            } else {
                appId = strings[strings.length - 1].replace("app=", "");
                formId = "";
            }
            moduleCode = "information";
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(moduleCode)) {
            return false;
        }

        // Returns true before the request finishes, so the typed message is not sent as is. The
        // send happens in the callback: a card on success, or the original text as a type 1
        // message on failure.
        ChatService.buildShareMessage(enterpriseId, appId, moduleCode, formId, message.getTargetId(), spaceId, node, label, operateType, new AyResponseCallback<ShareMsgEntity>() {
            @Override
            public void onSuccess(ShareMsgEntity shareMsgEntity) {
                send(message.getConversationType(), message.getTargetId(), shareMsgEntity);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ShareMsgEntity shareMsg = new ShareMsgEntity();
                shareMsg.setmType(1);
                shareMsg.setmText(text);
                send(message.getConversationType(), message.getTargetId(), shareMsg);
            }
        });
        return true;
    }

    /**
     * 上行解析
     */
    private boolean sendDetailAppInfo(io.rong.imlib.model.Message message, String text) {

        // A quote is pending for this target, so the text is sent as is.
        boolean contains = Cache.contains(message.getTargetId() + "_quote");
        if (contains) {
            return false;
        }

        if (message.getContent() != null && message.getContent().getExtra() != null && message.getContent().getExtra().equals("no_trans")) {
            return false;
        }

        // Links without "/detail" are parsed by the app and form rules in sendAppInfo.
        if (!text.contains("/detail")) {
            return sendAppInfo(message, text);
        }

        // 以'?'拆分为路径部分与参数部分

        String[] split = text.split("\\?");
        // Expects at least one '?'. The part before it is the path and the part after it is the
        // query.
        String query = split[1];
        String path = split[0];
        String[] params = query.split("&");

        HashMap<String, String> keyValueMap = new HashMap<>();
        for (String param : params) {
            // A parameter with no '=' gets an empty value; when a key repeats, the last value
            // wins.
            String[] parts = param.split("=");
            String key = parts[0];
            String value = "";
            if (parts.length > 1) {
                value = parts[1];
            }
            keyValueMap.put(key, value);
        }

        //从缓存里面获取企业id
        String enterpriseId = (String) Cache.get("CacheKey_USER_ENT_ID");
        //空间id默认取企业id
        String spaceId = (String) Cache.get("CacheKey_USER_ENT_ID");

        //模块类型
        String moduleCode = keyValueMap.get("module");

        //判断节点的链接
        String nodeId = keyValueMap.get("node");
        String label = keyValueMap.get("label");


        // "dataflow" links are shared under the "information" module.
        if (moduleCode.equals("dataflow")) {
            moduleCode = "information";
        }
        String appId = "";
        String entryId = "";


        String[] pathSegments = path.split("/");


        // App and entry ids are only read when the link has a "space-" segment. Example:
        // ".../space-S1/app/A1/detail/E9?module=workflow" gives space S1, app A1, entry E9.
        // Otherwise appId stays empty and sendAppInfo is tried.
        if (text.contains("space-")) {
            for (int i = 0; i < pathSegments.length; i++) {
                String segment = pathSegments[i];
                if (segment.contains("space-")) {
                    spaceId = segment.replace("space-", "");
                } else if (segment.equals("detail") && i > 0) {
                    appId = pathSegments[i - 1];
                }
                if (segment.equals("detail") && i < pathSegments.length - 1) {
                    entryId = pathSegments[i + 1];
                }
            }
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(moduleCode)) {
            return sendAppInfo(message, text);
        }

        ChatService.buildShareMessage(enterpriseId, appId, moduleCode, entryId, message.getTargetId(), spaceId, nodeId, label, "", new AyResponseCallback<ShareMsgEntity>() {
            @Override
            public void onSuccess(ShareMsgEntity shareMsgEntity) {
                send(message.getConversationType(), message.getTargetId(), shareMsgEntity);
            }


            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ShareMsgEntity shareMsg = new ShareMsgEntity();
                shareMsg.setmType(1);
                shareMsg.setmText(text);
                send(message.getConversationType(), message.getTargetId(), shareMsg);
            }
        });
        return true;
    }

    /**
     * In the background a notification is shown instead of a dialog. Both paths share the same
     * per-day cache keys, so a notice shown either way is not shown again that day.
     */
    private void showOfflineOrCountDownDialog(io.rong.imlib.model.Message message) {
        String todayDataStr = TimeUtils.getTodayDataStr();
        if (AppMonitor.get().isAppBackground()) {
            NoticeMessageBean bean;
            if (message.getContent() instanceof CountDownNoticeMessage) {
                bean = JSON.parseObject(((CountDownNoticeMessage) message.getContent()).getExtra(),
                        NoticeMessageBean.class);
                String historyDate = Cache.get("count_down_" + RongIM.getInstance().getCurrentUserId(), "");
                if (TextUtils.isEmpty(historyDate) || !historyDate.equals(todayDataStr)) {
                    Cache.put("count_down_" + RongIM.getInstance().getCurrentUserId(), todayDataStr);
                } else {
                    return;
                }
            } else {
                bean = JSON.parseObject(((OfflineNoticeMessage) message.getContent()).getExtra(),
                        NoticeMessageBean.class);
                String historyDate = Cache.get("offline_notice_" + RongIM.getInstance().getCurrentUserId(), "");
                if (TextUtils.isEmpty(historyDate) || !historyDate.equals(todayDataStr)) {
                    Cache.put("offline_notice_" + RongIM.getInstance().getCurrentUserId(), todayDataStr);
                } else {
                    return;
                }
            }
            if (bean != null && checkMessageValid(bean)) {
                String introduce = bean.getIntroduce();
                OfflineMaintenanceNoticeManager.getInstance().showNotification(AppManager.getAppManager().getGlobalContext(), introduce);
            }
        } else {
            Activity activity = AppManager.getAppManager().currentActivity();
            if (!ContextUtil.activityAvaliable(activity)) {
                return;
            }

            // The dialog is shown on the current activity's UI thread, and only if that activity
            // is still usable.
            activity.runOnUiThread(() -> showNoticeOnce(message, todayDataStr));
        }
    }

    @Override
    public boolean interceptOnSendMessage(io.rong.imlib.model.Message message) {
        try {
            if (isAtAllFilter(message)) {
                return false;
            }
            if (isQuoteMsg(message)) {
                return true;
            }

            if (message.getContent() instanceof TextMessage) {
                String content = ((TextMessage) message.getContent()).getContent();
                // Only text that is one link is converted; text holding several links is sent as
                // typed.
                if (UrlUtil.isLink(content) && !UrlUtil.isMultiUrl(content)) {
                    return sendDetailAppInfo(message, content);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean interceptOnSentMessage(io.rong.imlib.model.Message message) {
        // After a quote of a flow @ message is sent, reports the reply with the quoted message's
        // enterprise, app key and sender. The result is not acted on, and this method returns
        // false on every path.
        if (message.getContent() instanceof QuoteTextMessage) {
            QuoteTextMessage messageContent = (QuoteTextMessage) message.getContent();
            if (messageContent != null && !TextUtils.isEmpty(messageContent.getQuoteFlowAtMsgExtra()) &&
                    "QY:FlowAtMsg".equals(messageContent.getQuoteMsgType())
            ) {
                //引用流程@消息发送后上报回复内容
                try {
                    JSONObject flowAtMsgExtra = JSON.parseObject(messageContent.getQuoteFlowAtMsgExtra());
                    if (flowAtMsgExtra != null) {
                        String enterpriseId = (String) Cache.get("CacheKey_USER_ENT_ID");
                        String userId = (String) Cache.get("CacheKey_USER_ID");
                        String targetEnterpriseId = flowAtMsgExtra.getString("entId");
                        String appKey = flowAtMsgExtra.getString("app_key");
                        String msgId = messageContent.getContent();
                        String operateUserEntId = flowAtMsgExtra.getString("sender");
                        AyResponseCallback<String> ayResponseCallback = new AyResponseCallback<>();
                        boolean connecting = ChatService.connecting;
                        Rx.req(RetrofitManager.create(ChatRequestService.class).updateFlowAtMsgReplyStatus(enterpriseId, targetEnterpriseId, appKey, userId, msgId, operateUserEntId))
                                .map(new StatusResultStringMapper()).cast(String.class).subscribe(ayResponseCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public boolean interceptReceivedMessage(io.rong.imlib.model.Message message, int nLeft, boolean hasPackage, boolean offline) {
        //是否开始加载标识
        if (hasPackage && !postMsgEvent.hasMessages(REFRESH_TAG)) {
            // Only the first packaged message that finds no refresh pending turns loading on and
            // arms the 3000 ms timer; later packaged messages leave the armed timer alone.
            ConversationListViewModel.isLoading = true;
            EventBus.getDefault().post(new RongGetMessageEvent(true));
            postMsgEvent.sendEmptyMessageDelayed(REFRESH_TAG, 3000);
        }

        //是否结束加载标识
        if (nLeft == 0 && postMsgEvent.hasMessages(REFRESH_TAG)) {
            //存在历史消息且还需要再次加载
            if (hasPackage) {
                // The last message of a package while more packages follow restarts the 3 s timer,
                // so loading ends only after 3 s pass with no new package.
                postMsgEvent.removeMessages(REFRESH_TAG);
                postMsgEvent.sendEmptyMessageDelayed(REFRESH_TAG, 3000);
            } else //不存在历史消息
            {
                // The last message with no package ends loading at once and cancels the pending
                // timer, so the end event and unread count are not posted a second time by the
                // handler.
                ConversationListViewModel.isLoading = false;
                EventBus.getDefault().post(new RongGetMessageEvent(false));
                postMsgEvent.removeMessages(REFRESH_TAG);
                postUnreadCount();
            }
        }

        // Messages from senders with this id prefix, or sent to this target id, are reported as
        // intercepted before any other handling.
        if (message.getSenderUserId().startsWith("im0000000") || message.getTargetId().equals("im0000000")) {
            return true;
        }

        MessageContent msg = message.getContent();
        // Every system conversation message ends here returning true; command messages go to the
        // notice check.
        if (message.getConversationType().equals(io.rong.imlib.model.Conversation.ConversationType.SYSTEM)) {
            //命令消息检测
            if (msg instanceof CommandMessage) {
                commendMessageCheck((CommandMessage) msg);
                return true;
            }
            MessageContent content = message.getContent();
            String messageBody = "";
            if (content instanceof TextMessage) {
                messageBody = ((TextMessage) content).getExtra() != null ? ((TextMessage) content).getExtra() :
                        "";
            }
            JSONObject msgObj = JSON.parseObject(messageBody);
            if (msgObj != null && msgObj.containsKey("status")) {
                int status = msgObj.getIntValue("status");
                if (msgObj.containsKey("type")) {
                    String type = msgObj.getString("type");
                    if (status == 0 && type.equals("todo")) {
                        return true;
                    }
                }

                // Both branches post the same status event and return true.
                if (status != 5550 && status != 5551 && status != 5552 && status != 5553 && status != 5554) {
                    EventBus.getDefault().post(new ReceivedMessageEvent("status:" + status, nLeft));
                    return true;
                }
                EventBus.getDefault().post(new ReceivedMessageEvent("status:" + status, nLeft));
                return true;
            }
            return true;
        } else if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) && (msg instanceof CountDownNoticeMessage || msg instanceof OfflineNoticeMessage)) {
            // Private count-down and offline notices are shown as dialogs or notifications and not
            // passed on.
            showOfflineOrCountDownDialog(message);
            return true;
        }
        if (msg instanceof NewMemberMessage) {
            return true;
        } else if (msg instanceof GroupNotificationMessage) {
            // The group's own enterprise id is used when the group is stored locally; otherwise
            // the cached user enterprise id is used.
            AyGroup aygroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(message.getTargetId())).querySingle();
            String enterpriseId;

            if (aygroup == null) {
                //从缓存里面获取企业id
                enterpriseId = (String) Cache.get("CacheKey_USER_ENT_ID");
            } else {
                enterpriseId = aygroup.getEntId();
            }
            GroupNotificationMessage notificationMessage = (GroupNotificationMessage) msg;

            try {

                JSONObject jsonObject = JSON.parseObject(notificationMessage.getData());
                switch (notificationMessage.getOperation()) {
                    case "Create":
                    case "Add":
                    case "Rename":
                        if (notificationMessage.getOperation().equals("Rename")) {
                            EventBus.getDefault().post(new TitleEvent(aygroup.getGroupId(), jsonObject.getString("targetGroupName")));
                            ChatConstants.refreshGroupInfo(enterpriseId, message.getTargetId());
                        } else {
                            ChatConstants.refreshGroupInfo(enterpriseId, message.getTargetId());
                        }
                        break;
                    case "Quit":
                    case "Dismiss":  //解散
                        // Quitting or dismissing removes the group conversation and clears its
                        // history on this device and remotely.
                        IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId(), null);
                        IMCenter.getInstance().cleanHistoryMessages(Conversation.ConversationType.GROUP, message.getTargetId(), 0, true, null);
                        break;
                    case "Kicked": //被移除群聊
                        JSONArray targetUserIds = jsonObject.getJSONArray("targetUserIds");
                        // Only the removed user drops the conversation and its history; other
                        // members just refresh the group info.
                        if (targetUserIds.contains(RongIM.getInstance().getCurrentUserId())) {
                            IMCenter.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId(), null);
                            IMCenter.getInstance().cleanHistoryMessages(Conversation.ConversationType.GROUP, message.getTargetId(), 0, true, null);
                        } else {
                            ChatConstants.refreshGroupInfo(enterpriseId, message.getTargetId());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every other message returns false, so default handling continues.
        return false;
    }
}
