package com.galveza.export.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Pages and service of the chat module (ARouter group "/chat"). Without the module
 * getChatApiService returns null.
 */
public class ChatServiceUtil {

    private static final String PATH_API_SERVICE = "/chat/api/chat";
    private static final String PATH_ADDRESS_LIST = "/chat/ChatAddressListActivity";
    private static final String PATH_QI_CHAT = "/chat/QiChatActivity";
    private static final String PATH_FAVORITE = "/chat/FavoriteMsgActivity";
    private static final String PATH_MESSAGE_SEARCH = "/chat/MessageSearchActivity";
    private static final String PATH_JOIN_GROUP = "/chat/JoinGroupByLinkActivity";

    public static IChatApiService getChatApiService() {
        return (IChatApiService) ARouter.getInstance().build(PATH_API_SERVICE).navigation();
    }

    /**
     * 选择聊天对象并分享 entity. With sysShare the page reports RESULT_OK once the message is
     * sent or failed.
     */
    public static void navigateChatAddress(Context context, Parcelable entity, String entId, Boolean sysShare) {
        Postcard postcard = navigateChatAddress(entity, entId, null, null, null, null, null, sysShare, null, null);
        if (context != null) {
            postcard.navigation(context);
        } else {
            postcard.navigation();
        }
    }

    /**
     * Opens the address list; a non-null requestCode delivers the result to activity's
     * onActivityResult. Null arguments leave their extras unset, so the page uses its defaults.
     *
     * @param fragTag            first page, a BaseAddressFragment.FRAG_TAG_* value
     * @param isQuickSelectGroup a tapped group is returned ("targetId", "name") instead of opened
     */
    public static void navigateChatAddress(Activity activity, Parcelable entity, String entId, Integer orgId,
                                           String orgName, String targetId, Integer fragTag, Integer surveyId,
                                           Boolean sysShare, Boolean onlyNeedGroup, Boolean isQuickSelectGroup,
                                           Integer requestCode) {
        Postcard postcard = navigateChatAddress(entity, entId, orgId, orgName, targetId, fragTag, surveyId,
                sysShare, onlyNeedGroup, isQuickSelectGroup);
        if (activity != null && requestCode != null) {
            postcard.navigation(activity, requestCode);
        } else if (activity != null) {
            postcard.navigation(activity);
        } else {
            postcard.navigation();
        }
    }

    /**
     * Builds the address list postcard without navigating, for callers that start it for a result.
     */
    public static Postcard navigateChatAddress(Parcelable entity, String entId, Integer orgId, String orgName,
                                               String targetId, Integer fragTag, Integer surveyId, Boolean sysShare,
                                               Boolean onlyNeedGroup, Boolean isQuickSelectGroup) {
        Postcard postcard = ARouter.getInstance().build(PATH_ADDRESS_LIST);
        if (entity != null) {
            postcard.withParcelable("entity", entity);
        }
        if (entId != null) {
            postcard.withString("entId", entId);
        }
        if (orgId != null) {
            postcard.withInt("orgId", orgId);
        }
        if (orgName != null) {
            postcard.withString("orgName", orgName);
        }
        if (targetId != null) {
            postcard.withString("targetId", targetId);
        }
        if (fragTag != null) {
            postcard.withInt("frag_tag", fragTag);
        }
        if (surveyId != null) {
            postcard.withInt("surveyId", surveyId);
        }
        if (sysShare != null) {
            postcard.withBoolean("sysShare", sysShare);
        }
        if (onlyNeedGroup != null) {
            postcard.withBoolean("onlyNeedGroup", onlyNeedGroup);
        }
        if (isQuickSelectGroup != null) {
            postcard.withBoolean("is_quick_select_group", isQuickSelectGroup);
        }
        return postcard;
    }

    /**
     * 企聊主页
     */
    public static void navigateQiChat() {
        ARouter.getInstance().build(PATH_QI_CHAT).navigation();
    }

    /**
     * 我的收藏
     */
    public static void navigateFavoriteMsg() {
        ARouter.getInstance().build(PATH_FAVORITE).navigation();
    }

    /**
     * 查找聊天记录 of one conversation; conversationType is a Conversation.ConversationType value.
     */
    public static void navigateMessageSearch(String targetId, String title, String entId, int conversationType, boolean isCreator) {
        ARouter.getInstance().build(PATH_MESSAGE_SEARCH)
                .withString("targetId", targetId)
                .withString("title", title)
                .withString("entId", entId)
                .withInt("conversationType", conversationType)
                .withBoolean("isCreator", isCreator)
                .navigation();
    }

    /**
     * 扫群二维码加群: the code carries the group and the user who shared it.
     */
    public static void navigateJoinGroup(String groupId, String sendId, String entId) {
        ARouter.getInstance().build(PATH_JOIN_GROUP)
                .withString("groupId", groupId)
                .withString("sendId", sendId)
                .withString("entId", entId)
                .navigation();
    }
}
