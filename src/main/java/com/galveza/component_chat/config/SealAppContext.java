/*
 * Wires the RongCloud IM kit into the app and relays its events. init sets up vendor push, then
 * posts to the main thread the SDK initialisation and the creation of the single instance, whose
 * constructor runs initListener to register info providers, the resend handler, custom message
 * types and their renderers, extension and more-panel actions, activity routes and the popup
 * handler. The instance then serves as connection-status listener, turning a connect into a
 * RongConnectedEvent and a kick by another client into a call on the offline listener, and as
 * unread observer, posting each count on EventBus. Because creation happens in a posted task,
 * getInstance returns null until that task has run.
 */
package com.galveza.component_chat.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.event.UnreadCountChangeEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.component_chat.ChatDetailActivity;
import com.galveza.component_chat.PopupNotificationContainerActivity;
import com.galveza.component_chat.SubConversationListActivity;
import com.galveza.component_chat.core.SealExtensionModule;
import com.galveza.component_chat.event.RongConnectedEvent;
import com.galveza.component_chat.multiselect.DeleteMessageAction;
import com.galveza.component_chat.multiselect.FavoriteMessageAction;
import com.galveza.component_chat.multiselect.ShareMessageAction;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.component_chat.api.ResultObjectCodeCheckedMapper;
import com.galveza.component_chat.dialog.NoticeDialog;
import com.galveza.component_chat.models.AppNoticeMessage;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.CountDownNoticeMessage;
import com.galveza.component_chat.models.FlowAtChatMessage;
import com.galveza.component_chat.models.GroupEventTipsMessage;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.NewMemberMessage;
import com.galveza.component_chat.models.OfflineNoticeMessage;
import com.galveza.component_chat.models.QYApproveResultMessage;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYGroupVoteMessage;
import com.galveza.component_chat.models.QYPasswordRemindMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QYSubmitApproveMessage;
import com.galveza.component_chat.models.QYTrustMessage;
import com.galveza.component_chat.models.QYWorkMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.models.RoleChangeMessage;
import com.galveza.component_chat.models.TextAtChatMessage;
import com.galveza.component_chat.provider.AppNoticeMessageProvider;
import com.galveza.component_chat.provider.AppUrlCardMessageProvider;
import com.galveza.component_chat.provider.CountDownNoticeMessageProvider;
import com.galveza.component_chat.provider.FileMessageExProvider;
import com.galveza.component_chat.provider.FlowAtMessageProvider;
import com.galveza.component_chat.provider.GIFMessageProvider;
import com.galveza.component_chat.provider.GroupEventTipsMessageProvider;
import com.galveza.component_chat.provider.GroupPlacardMessageProvider;
import com.galveza.component_chat.provider.HQVoiceMessageProvider;
import com.galveza.component_chat.provider.ImageMessageProvider;
import com.galveza.component_chat.provider.InfoNotificationMsgProvider;
import com.galveza.component_chat.provider.LocationMessageProvider;
import com.galveza.component_chat.provider.NewMemberMessageProvider;
import com.galveza.component_chat.provider.QYApproveResultProvider;
import com.galveza.component_chat.provider.QYCombineMessageProvider;
import com.galveza.component_chat.provider.QYGroupVoteMessageProvider;
import com.galveza.component_chat.provider.QYPasswordRemindMessageProvider;
import com.galveza.component_chat.provider.QYSightMessageProvider;
import com.galveza.component_chat.provider.QYSubmitApproveProvider;
import com.galveza.component_chat.provider.QYTrustMessageProvider;
import com.galveza.component_chat.provider.QYWorkMessageProvider;
import com.galveza.component_chat.provider.QuoteMessageProvider;
import com.galveza.component_chat.provider.RichContentMessageExProvider;
import com.galveza.component_chat.provider.RoleChangeMessageProvider;
import com.galveza.component_chat.provider.StickerMessageItemProvider;
import com.galveza.component_chat.provider.TextAtChatMessageProvider;
import com.galveza.component_chat.provider.TextMessageProvider;
import com.galveza.component_chat.provider.VoiceMessageProvider;
import com.galveza.export.chat.IChatOfflineListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.manager.UnReadMessageManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.widget.PopupNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.InitOption;
import io.rong.imlib.model.MessageContent;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;
import io.rong.sticker.message.StickerMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.message.setting.ResendListenerHolder;

public class SealAppContext implements RongIMClient.ConnectionStatusListener, UnReadMessageManager.IUnReadMessageObserver {

    private static final String TAG = SealAppContext.class.getSimpleName();

    /**
     * Context from the init call that created the instance; initListener hands it to
     * MsgCenterEventReceiver.
     */
    private Context mContext;
    /**
     * Told through chatOffline when another client kicks this one offline; it may be null, which
     * onChanged checks before calling it.
     */
    private IChatOfflineListener chatOfflineListener;

    public static boolean needUpdate;

    /**
     * Set only by the first posted init task; later init calls keep this instance with its
     * original context and listener.
     */
    private static SealAppContext mRongCloudInstance;

    /**
     * Seven days in milliseconds: 1000 × 60 × 60 × 24 × 7 = 604,800,000; the 1000L literal keeps
     * the product in long arithmetic.
     */
    public static final long DATA_OVER_TIME = 1000L * 60 * 60 * 24 * 7;

    public SealAppContext(Context mContext, IChatOfflineListener listener) {
        this.mContext = mContext;
        this.chatOfflineListener = listener;
        initListener();
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    /**
     * The push config is applied at once, while RongIM.init and instance creation wait for the
     * main looper, so callers must not expect getInstance to be non-null right after this returns.
     */
    public static void init(Context context, String appKey, String miAppId, String miAppKey,
                            String oppoAppKey, String oppoAppSecret, IChatOfflineListener listener) {
        // Huawei and Vivo push are always enabled; Mi and Oppo push are added only when both of
        // their credentials are non-empty, e.g. a blank oppoAppSecret leaves Oppo push off while
        // Mi can still be on.
        PushConfig.Builder builder = new PushConfig.Builder()
                .enableHWPush(true)
                .enableVivoPush(true);
        if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
            builder.enableMiPush(miAppId, miAppKey);
        }
        if (!TextUtils.isEmpty(oppoAppKey) && !TextUtils.isEmpty(oppoAppSecret)) {
            builder.enableOppoPush(oppoAppKey, oppoAppSecret);
        }
        // The push config is set here, before the posted RongIM.init runs.
        RongPushClient.setPushConfig(builder.build());

        //开启推送,选择性设置
        RongIMClient.getInstance().setPushReceiveStatus(true, null);

        RouteUtils.registerActivity(RouteUtils.RongActivityType.SubConversationListActivity, SubConversationListActivity.class);

        // Posting makes SDK init and instance creation run on the main thread even when init is
        // called from another thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            InitOption init = new InitOption.Builder().build();
            // The SDK gets the global context from AppManager; the context argument only goes to
            // the instance.
            RongIM.init(AppManager.getAppManager().getGlobalContext(), appKey, init);
            // Double-checked creation: only the first run builds the instance, so repeated init
            // calls re-run RongIM.init but keep the first instance and its listener.
            if (mRongCloudInstance == null) {
                synchronized (SealAppContext.class) {
                    if (mRongCloudInstance == null) {
                        mRongCloudInstance = new SealAppContext(context, listener);
                    }
                }
            }
        });
    }

    /**
     * Runs from the constructor, so none of these global RongIM settings exist until the posted
     * init task has created the instance.
     */
    private void initListener() {
        RongIM.setConversationClickListener(new ConversationAction());
        RongIM.setConversationListBehaviorListener(new ConversationListAction());

        // One GroupUserInfoProvider object answers user, group and group-member lookups.
        GroupUserInfoProvider groupUserInfoProvider = new GroupUserInfoProvider();
        RongIM.setUserInfoProvider(groupUserInfoProvider, false);
        RongIM.setGroupInfoProvider(groupUserInfoProvider, false);
        RongIM.setGroupUserInfoProvider(groupUserInfoProvider, false);
        // Resend requests are routed to ResendMessageListenerImp, which picks a send path by
        // content type.
        ResendListenerHolder.getInstance().setResendListener(new ResendMessageListenerImp());

        RongIM.setConnectionStatusListener(this);

        // Only private, discussion and group conversations are observed, so unread counts of other
        // conversation types never reach onCountChanged.
        UnReadMessageManager.getInstance().addObserver(new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,
                Conversation.ConversationType.GROUP
        }, this);

        RongExtensionManager.getInstance().setExtensionConfig(new SealExtensionModule());
        new MsgCenterEventReceiver(mContext);

        // Conversation-list data passes through ConversationListDataProcessor before the list
        // shows it.
        RongConfigCenter.conversationListConfig().setDataProcessor(new ConversationListDataProcessor());
        //更新需要回执的会话类型
        RongIM.getInstance().setReadReceiptConversationTypeList(new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE
        });

        RongIM.getInstance().setMessageInterceptor(new MessageInterceptProcessor());

        // RongIM's conversation screen and popup-tip container are routed to this app's own
        // activities.
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, ChatDetailActivity.class);
        RouteUtils.registerActivity(RouteUtils.RongActivityType.PopTipContainerActivity, PopupNotificationContainerActivity.class);

        //自定义更多面板按钮
        RongConfigCenter.conversationConfig().getMoreClickActions().clear();
        // The list was cleared just above, dropping the kit's default actions, so the more panel
        // holds exactly share, favorite and delete, in that order.
        RongConfigCenter.conversationConfig().getMoreClickActions().add(new ShareMessageAction());
        RongConfigCenter.conversationConfig().getMoreClickActions().add(new FavoriteMessageAction());
        RongConfigCenter.conversationConfig().getMoreClickActions().add(new DeleteMessageAction());

        // The SDK decodes only message types it knows, so the custom content classes are collected
        // and registered in one call.
        List<Class<? extends MessageContent>> registerList = new ArrayList<>();
        registerList.add(AppNoticeMessage.class);
        registerList.add(AppUrlCardMessage.class);
        registerList.add(CountDownNoticeMessage.class);
        registerList.add(FlowAtChatMessage.class);
        registerList.add(GroupEventTipsMessage.class);
        registerList.add(GroupPlacardMessage.class);
        registerList.add(NewMemberMessage.class);
        registerList.add(QuoteTextMessage.class);
        registerList.add(QYApproveResultMessage.class);
        registerList.add(QYCombineMessage.class);
        registerList.add(QYGroupVoteMessage.class);
        registerList.add(QYPasswordRemindMessage.class);
        registerList.add(QYSubmitApproveMessage.class);
        registerList.add(QYTrustMessage.class);
        registerList.add(QYWorkMessage.class);
        registerList.add(RoleChangeMessage.class);
        registerList.add(TextAtChatMessage.class);
        registerList.add(OfflineNoticeMessage.class);
        registerList.add(QYSightMessage.class);
        registerList.add(StickerMessage.class);
        RongIMClient.registerMessageType(registerList);

        // These calls swap the kit's built-in renderers for text, voice, HQ voice, file, GIF,
        // image, information notification and rich content for this app's providers.
        RongConfigCenter.conversationConfig().replaceMessageProvider(TextMessageItemProvider.class, new TextMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(VoiceMessageItemProvider.class, new VoiceMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(HQVoiceMessageItemProvider.class, new HQVoiceMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(FileMessageItemProvider.class, new FileMessageExProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(GIFMessageItemProvider.class, new GIFMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(ImageMessageItemProvider.class, new ImageMessageProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(InformationNotificationMessageItemProvider.class, new InfoNotificationMsgProvider());
        RongConfigCenter.conversationConfig().replaceMessageProvider(RichContentMessageItemProvider.class, new RichContentMessageExProvider());

        // Added providers draw location, sticker and custom content types that have no built-in
        // renderer.
        RongConfigCenter.conversationConfig().addMessageProvider(new LocationMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new AppNoticeMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new AppUrlCardMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new CountDownNoticeMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new FlowAtMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new GroupEventTipsMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new GroupPlacardMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new NewMemberMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QuoteMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYApproveResultProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYCombineMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYGroupVoteMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYPasswordRemindMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYSubmitApproveProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYTrustMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYWorkMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new RoleChangeMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new QYSightMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new TextAtChatMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new StickerMessageItemProvider());

        // A pop notification opens PopupNotificationContainerActivity over the current activity
        // with title and message as extras; when there is no current activity it is dropped.
        PopupNotificationManager.getInstance().setOnPopNotificationListener((title, message) -> {
            if (null != AppManager.getAppManager()) {
                Activity activity = AppManager.getAppManager().currentActivity();
                if (null != activity) {
                    Intent intent = new Intent(activity, PopupNotificationContainerActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    activity.startActivity(intent);
                    // Zero animation resources make the container appear without a transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Sends a request only for an available activity whose launching intent carries
     * needCheckAppNotice set to true; otherwise it returns at once.
     */
    public void checkNotice(Activity context) {
        if (!ContextUtil.activityAvaliable(context)) {
            return;
        }
        boolean needCheckAppNotice = context.getIntent().getBooleanExtra("needCheckAppNotice", false);
        if (!needCheckAppNotice) {
            return;
        }
        // The cached enterprise id is passed as the first request argument.
        final String USER_CACHE_ENTID = (String) Cache.get("CacheKey_USER_ENT_ID");
        AyResponseCallback<JSONObject> noticeCallback = new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A failed request only shows the error message as a toast; no dialog appears.
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(JSONObject value) {
                super.onSuccess(value);
                ArrayList<ServiceNoticeMessage> list = new ArrayList<>();
                // Each element of data is parsed on its own, so a bad item is printed and skipped
                // while the rest still show; e.g. three items with one unparseable give a dialog
                // with two notices.
                JSONArray dataArr = value.getJSONArray("data");
                if (dataArr != null) {
                    for (int i = 0; i < dataArr.size(); i++) {
                        try {
                            String itemStr = dataArr.getString(i);
                            ServiceNoticeMessage message = JSON.parseObject(itemStr, ServiceNoticeMessage.class);
                            list.add(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The dialog is built only when at least one notice parsed; a missing or empty
                    // data array shows nothing.
                    if (!list.isEmpty()) {
                        NoticeDialog noticeDialog = new NoticeDialog(context, list);
                        noticeDialog.showIfNeeded();
                    }
                }
            }
        };

        boolean chatConnectSuccess = com.galveza.component_chat.api.ChatService.connecting;
        // The filter serialises to app = ["appnotice"], status 0 and noticeType appnotice_popup,
        // and is sent as a JSON string.
        JSONObject params = new JSONObject();
        JSONArray serviceArr = new JSONArray();
        serviceArr.add("appnotice");
        params.put("app", serviceArr);
        params.put("status", 0);
        params.put("noticeType", "appnotice_popup");
        // The request uses the imported chatapi ChatService created by RetrofitManager; the
        // response passes through ResultObjectCodeCheckedMapper and is cast to JSONObject before
        // reaching noticeCallback.
        Rx
                .req(RetrofitManager.create(ChatService.class).getMessageLists(
                        USER_CACHE_ENTID,
                        params.toJSONString(),
                        "5",
                        "0",
                        "messageCenter"
                ))
                .map(new ResultObjectCodeCheckedMapper())
                .cast(JSONObject.class).subscribe(noticeCallback);
    }

    /**
     * Delegates to the api package's ChatService, named in full because the imported ChatService
     * is the chatapi request class; the callback receives that call's outcome.
     */
    public void connectRongIM(String token, AyResponseCallback<String> callback) {
        com.galveza.component_chat.api.ChatService.connectIm(token, callback);
    }


    @Override
    public void onChanged(ConnectionStatus status) {
        // Only CONNECTED and KICKED_OFFLINE_BY_OTHER_CLIENT are handled; every other status is
        // ignored.
        switch (status) {
            case CONNECTED:
                // EventBus subscribers learn of each successful connection through this event.
                EventBus.getDefault().post(new RongConnectedEvent());
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                if (chatOfflineListener != null) {
                    chatOfflineListener.chatOffline();
                }
                break;
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Each count reported for the observed conversation types is republished unchanged as an
        // UnreadCountChangeEvent.
        UnreadCountChangeEvent event = new UnreadCountChangeEvent(count);
        EventBus.getDefault().post(event);
    }
}
