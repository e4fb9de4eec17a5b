/*
 * Provides helpers for bundling several messages into one combined message: sender or group names,
 * up to four one-line previews, a title and a JSON file with every message. getTitle reads a name
 * list back from a QYCombineMessage and uses at most two names, matching the two that getNameList
 * collects. getSummaryList, and getNameList for groups, read the first message, so an empty list
 * throws IndexOutOfBoundsException. Names come only from the SDK cache, and missing entries are
 * skipped or left empty.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.base.utils.FileUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYCombineMessageItem;

import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 合并消息工具类
 */
public class QYCombineMsgUtils {

    private static final String TAG = QYCombineMsgUtils.class.getSimpleName();
    /**
     * Upper bound on the number of preview lines getSummaryList returns.
     */
    private static final int SUMMARY_MAX_SIZE = 4;
    private static final String COMBINE_FILE_SUFFIX = ".json";

    private QYCombineMsgUtils() {

    }

    /**
     * 获取消息列表中的名称列表
     * @param list 消息列表
     * @param conversationType 会话类型
     * @return 名字列表
     */
    public static List<String> getNameList(List<Message> list, Conversation.ConversationType conversationType) {
        List<String> nameList = new ArrayList<>();
        if (Conversation.ConversationType.GROUP.equals(conversationType)) {
            //群聊只把群聊名字添加进去
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(list.get(0).getTargetId());
            if (groupInfo != null) {
                String name = groupInfo.getName();
                if (!TextUtils.isEmpty(name) && !nameList.contains(name)) {
                    nameList.add(name);
                }
            }
        } else {
            for (Message msg : list) {
                // Collects at most two distinct, non-empty names. For example, senders A, A, B, C
                // give [A, B].
                if (nameList.size() == 2) {
                    break;
                }
                String senderUserId = msg.getSenderUserId();
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(senderUserId);
                if (userInfo == null) {
                    RLog.d(TAG, "getNameList name is null, msg:" + msg);
                    // An uncached sender ends the scan, so later senders are never added even if
                    // they are cached.
                    break;
                }
                String name = userInfo.getName();
                if (!TextUtils.isEmpty(name) && !nameList.contains(name)) {
                    nameList.add(name);
                }
            }
        }
        return nameList;
    }

    /**
     * 获取消息列表中的文字列表
     * @param list 消息列表
     * @return 文字列表
     */
    public static List<String> getSummaryList(List<Message> list) {
        List<String> summaryList = new ArrayList<>();
        int i = 0;
        // The first message's type decides, for every entry, whether group nicknames are tried.
        Conversation.ConversationType conversationType = list.get(0).getConversationType();
        while (i < list.size() && i < SUMMARY_MAX_SIZE) {
            Message msg = list.get(i);
            String name = "";
            MessageContent content = msg.getContent();
            String senderUserId = msg.getSenderUserId();
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(senderUserId);
            // A group nickname wins when present. The user's own name is the fallback, and with
            // neither the line starts with an empty name.
            if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                GroupUserInfo groupUserInfo = RongUserInfoManager.getInstance().getGroupUserInfo(msg.getTargetId(), senderUserId);
                if (groupUserInfo != null) {
                    name = groupUserInfo.getNickname();
                }
            }
            if (TextUtils.isEmpty(name) && userInfo != null) {
                name = userInfo.getName();
            }

            String summaryText = null;
            // The MessageTag value on the content class selects fixed strings for the four listed
            // tag groups. Other tags, and classes with no tag, use the configured message summary.
            MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
            if (messageTag != null) {
                summaryText = messageTag.value();
            }

            String summary;
            if (!TextUtils.isEmpty(summaryText)) {
                switch (summaryText) {
                    case "RC:CardMsg":
                        summary = name + " : " + IMCenter.getInstance().getContext().getString(R.string.rc_message_content_card);
                        break;
                    case "RCJrmf:RpMsg":
                        summary = name + " : " + IMCenter.getInstance().getContext().getString(R.string.rc_message_content_rp);
                        break;
                    case "RC:StkMsg":
                        summary = name + " : " + IMCenter.getInstance().getContext().getString(R.string.rc_message_content_sticker);
                        break;
                    case "RC:VCSummary":
                    case "RC:VSTMsg":
                        summary = name + " : " + IMCenter.getInstance().getContext().getString(R.string.rc_message_content_vst);
                        break;
                    default:
                        summary = name + " : " + RongConfigCenter.conversationConfig().getMessageSummary(IMCenter.getInstance().getContext(), content).toString();
                        break;
                }
            } else {
                summary = name + " : " + RongConfigCenter.conversationConfig().getMessageSummary(IMCenter.getInstance().getContext(), content).toString();
            }
            // Each entry has the form name + " : " + summary, in list order.
            summaryList.add(summary);
            i++;
        }
        return summaryList;
    }

    /**
     * 获取标题
     * @param message 合并消息
     * @return 标题字符串
     */
    public static String getTitle(QYCombineMessage message) {
        // The default is the chat-history string. Groups always get the group-chat string,
        // whatever names were stored.
        Context context = AppManager.getAppManager().getGlobalContext();
        String title = context.getString(R.string.rc_combine_chat_history);
        if (Conversation.ConversationType.GROUP.equals(message.getConversationType())) {
            title = context.getString(R.string.rc_combine_group_chat);
        } else if (Conversation.ConversationType.PRIVATE.equals(message.getConversationType())) {
            List<String> names = message.getNameList();
            if (names == null) {
                return title;
            }
            // One name is placed into the format directly. Two names are joined around the
            // rc_combine_and string, so [A, B] fills the format with "A", and, "B" separated by
            // spaces. An empty list, or one with more than two names, keeps the default title.
            if (names.size() == 1) {
                title = String.format(context.getString(R.string.rc_combine_the_group_chat_of), names.get(0));
            } else if (names.size() == 2) {
                title = String.format(context.getString(R.string.rc_combine_the_group_chat_of), names.get(0) + " " + context.getString(R.string.rc_combine_and) + " " + names.get(1));
            }
        }
        return title;
    }

    /**
     * 把指定会话列表信息缓存到本地并以json格式保存
     * @param context 上下文
     * @param messages 消息集合
     * @return 文件路径
     */
    public static Uri getUrlFromMessageList(Context context, List<Message> messages) {
        //缓存文件名称以当前系统时间戳加.json后缀
        String fileName = System.currentTimeMillis() + COMBINE_FILE_SUFFIX;
        // The file name is the current time in milliseconds plus ".json", so calls within the same
        // millisecond share a name. The returned Uri is built from FileUtil.getAppPath() plus the
        // same name passed to FileUtil.save, so both must refer to the same directory.
        String filePath = FileUtil.getAppPath() + fileName;
        JSONArray jsonArray = new JSONArray();
        for (Message message : messages) {
            // Each message is serialized with its own conversation type value, in list order.
            JSONObject itemJson = QYCombineMessageItem.jsonMessage(message.getConversationType().getValue(), context, message);
            jsonArray.add(itemJson);

        }
        FileUtil.save(jsonArray.toJSONString(), fileName);
        return Uri.parse("file://" + filePath);
    }

}
