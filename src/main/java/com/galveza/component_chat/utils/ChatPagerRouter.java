/*
 * Forwards a file sent from the Flutter side into native chat sharing. For the function name
 * "native_turn_file" it parses the JSON string argument into a Rong FileMessage, wraps that in a
 * share entity and opens the chat-address picker with it. Other function names are ignored.
 */
package com.galveza.component_chat.utils;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.ShareMsgEntity;
import com.galveza.export.chat.ChatServiceUtil;

import io.rong.message.FileMessage;

public class ChatPagerRouter {

    public static final int REQ_CODE_CREATE_POST = 1771; //创建帖子
    public static final int REQ_CODE_SHARE_POST = 1772; //分享到帖子

    public static void flutterOpenNative(Context context, String funName, Object arguments) {
        // funName must be non-null, and arguments must be a JSON String, or the call throws before
        // any navigation.
        if (funName.equals("native_turn_file")) { // 跳转文件
            JSONObject jsonObject = JSONObject.parseObject((String) arguments);

            turnFile(generateFileMessage(jsonObject));
        }
    }

    private static void turnFile(FileMessage message) {
        ShareMsgEntity entity = new ShareMsgEntity();
        entity.setmType(4);
        // The file name becomes the share title, and the message itself travels as the share
        // object.
        entity.setmTitle(message.getName());
        entity.setShareObject(message);
        ChatServiceUtil.navigateChatAddress(null, entity, null, null, null, null, null, null, true, null, null, null);
    }

    private static FileMessage generateFileMessage(JSONObject jsonObject) {
        String fileUrl = jsonObject.getString("fileUrl");
        String fileName = jsonObject.getString("fileName");
        String fileSize = jsonObject.getString("fileSize");
        // The same URL serves as both the message URI and its media URL. A missing or non-numeric
        // fileSize makes Long.parseLong throw NumberFormatException.
        FileMessage fileMessage = FileMessage.obtain(Uri.parse(fileUrl));
        fileMessage.setSize(Long.parseLong(fileSize));
        fileMessage.setName(fileName);
        fileMessage.setMediaUrl(Uri.parse(fileUrl));

        return fileMessage;
    }

    // 判断后缀
    private static boolean checkSuffix(String fileName, String[] fileList) {
        // Only the file name is lowercased, so the suffixes in fileList must already be lowercase.
        // A null name returns false.
        for (String file : fileList) {
            if (fileName != null && fileName.toLowerCase().endsWith(file)) {
                return true;
            }
        }
        return false;
    }


}
