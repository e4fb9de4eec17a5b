/*
 * Converts chat messages to and from the JSON records that are nested inside a combined message.
 * jsonMessage builds one record from a Message. The record holds header fields, a sender name and
 * avatar looked up in the local AyUserInfo table, and a content object from jsonContent. For
 * image, short video and location messages, jsonContent embeds a base64 thumbnail made by
 * covertBase64. getItem reads such a record back, picks the MessageContent type by className, and
 * writes embedded thumbnails to files. getRongMessage then turns the item into a Message marked as
 * sent.
 */
package com.galveza.component_chat.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.utils.BitmapUtils;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.utils.BitmapUtil;
import io.rong.sticker.message.StickerMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 合并消息
 */
public class QYCombineMessageItem {

    /**
     * Thumbnail settings used only by covertBase64. THUMB_COMPRESSED_SIZE is the pixel bound that
     * decides which branch runs; the other two are passed to getThumbBitmap and compress.
     */
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;//缩略图最小size
    private static int THUMB_COMPRESSED_QUALITY = 30;//缩略图压缩质量
    private static int THUMB_COMPRESSED_SIZE = 240;//缩略图压缩程度


    /**
     * Header fields filled by getItem. className selects the MessageContent type, and content
     * holds the JSON text of the message body that the matching byte constructor parses.
     */
    private String className;
    private String content;
    private String msgUID;
    private String sendUserName;
    private String senderUserAvatar;
    private String senderUserId;
    private long sentTime;
    private String targetId;
    private int targetType;

    /**
     * Stays at the int default 0 when the record has no direction key; getRongMessage turns it
     * into a MessageDirection.
     */
    private int direction;//消息方向

    /**
     * Every item returned by getItem has this set; it is also reachable through setMessage.
     */
    public MessageContent message;


    /**
     * 生成缩略图的base64字符串，失败时返回空串
     *
     * @param context
     * @param uri
     * @return
     */
    private static String covertBase64(Context context, Uri uri) {
        // The result starts empty, so an exception or a null thumbnail leaves the caller with an
        // empty string rather than null.
        String thumbBase64 = "";
        Bitmap bitmap;
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only reads the size and MIME type into opts
        // without allocating pixels, so the bounds check below is cheap even for large images.
        opts.inJustDecodeBounds = true;

        int longSide;

        try {
            String path = uri.toString();
            if (path.startsWith("file:")) {
                path = path.substring(5);
            }
            RLog.d("ImageMessageHandler", "beforeEncodeMessage Thumbnail not save yet! " + path);
            BitmapFactory.decodeFile(path, opts);
            String mimeType = opts.outMimeType;
            RLog.d("ImageMessageHandler", "Image format:" + (mimeType == null ? "" : mimeType));


            // Images no larger than 240 pixels on both sides stay near their own size; larger ones
            // go to the else branch with 240 as the size argument. For example, 200x150 takes this
            // branch and 1000x800 takes the else branch.
            if (opts.outWidth <= THUMB_COMPRESSED_SIZE && opts.outHeight <= THUMB_COMPRESSED_SIZE) {
                File f = new File(path);
                // Files of 20480 bytes or less are embedded byte for byte; larger ones are
                // re-encoded as JPEG at quality 30. For a 200x150 file of 30000 bytes, longSide is
                // 200, so getThumbBitmap gets 200 and 100.
                if (FileUtils.getFileSize(f) > 20480L) {//大于20k
                    longSide = opts.outWidth > opts.outHeight ? opts.outWidth : opts.outHeight;
                    bitmap = BitmapUtil.getThumbBitmap(context, uri, longSide, THUMB_COMPRESSED_MIN_SIZE);
                    if (bitmap == null) {
                        return "";
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos);

                    // NO_WRAP keeps the base64 on one line with no line breaks, so it can sit in a
                    // JSON string as is.
                    thumbBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                    baos.close();
                    // Recycling frees the pixel memory right away. It must come after encoding
                    // because a recycled bitmap can no longer be read.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else {
                    // Raw file bytes keep the file's own format, which need not be JPEG.
                    byte[] data = FileUtils.file2byte(f);
                    if (data != null) {
                        thumbBase64 = Base64.encodeToString(data, Base64.NO_WRAP);
                    }
                }
            } else {
                bitmap = BitmapUtil.getThumbBitmap(context, uri, THUMB_COMPRESSED_SIZE, THUMB_COMPRESSED_MIN_SIZE);
                if (bitmap == null) {
                    return "";
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // compress returns false when it cannot write the format. The PNG retry writes
                // into the same stream, and Android ignores the quality value for PNG.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, THUMB_COMPRESSED_QUALITY, baos);
                }

                thumbBase64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                baos.close();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            }

        } catch (Exception e) {
            // Any failure is logged and swallowed. The return then holds the empty start value
            // unless encoding had already finished.
            RLog.e("ImageMessageHandler", "Exception ", e);
        }
        return thumbBase64;
    }


    /**
     * jsonstr转对象
     *
     * @param json
     * @return
     */
    public static QYCombineMessageItem getItem(Activity activity, String json) {
        // Fills a new item from a record shaped like jsonMessage output, and returns null when
        // className names no handled type.
        QYCombineMessageItem combineItem = new QYCombineMessageItem();
        JSONObject jsonObject = JSON.parseObject(json);
        combineItem.className = jsonObject.getString("className");
        combineItem.msgUID = jsonObject.getString("msgUID");
        combineItem.sendUserName = jsonObject.getString("sendUserName");
        combineItem.senderUserAvatar = jsonObject.getString("senderUserAvatar");
        combineItem.senderUserId = jsonObject.getString("senderUserId");
        // sentTime and targetType come back boxed and are unboxed here, so a record missing either
        // throws instead of defaulting to zero.
        combineItem.sentTime = jsonObject.getLong("sentTime");
        combineItem.targetId = jsonObject.getString("targetId");
        combineItem.targetType = jsonObject.getInteger("targetType");
        // direction is optional; without it the field keeps the int default 0.
        if (jsonObject.containsKey("direction"))
            combineItem.direction = jsonObject.getInteger("direction");
        // When content was stored as a nested object, as jsonMessage does, fastjson's getString
        // returns that object as JSON text.
        combineItem.content = jsonObject.getString("content");

        // className must be non-null because equals is called on it. Each branch hands the content
        // bytes to the byte constructor of the matching message type.
        if (combineItem.getClassName().equals("RC:FileMsg")) {
            FileMessage message = new FileMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("RC:TxtMsg")) {
            TextMessage message = new TextMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("RC:ImgTextMsg")) {
            RichContentMessage message = new RichContentMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("RC:ImgMsg")) {
            ImageMessage message = new ImageMessage(combineItem.getContent().getBytes());
            // A base64 thumbnail that is not an http link is written to a file by
            // BitmapUtils.base64ToFile, with msgUID passed along. The file becomes the thumbnail
            // URI only when a non-empty path comes back.
            if (!TextUtils.isEmpty(message.getBase64()) && !message.getBase64().startsWith("http")) {
                String thumbPath = BitmapUtils.base64ToFile(activity, message.getBase64(), combineItem.getMsgUID());
                if (!TextUtils.isEmpty(thumbPath)) {
                    message.setThumUri(Uri.parse(thumbPath));
                }
            }

            String extra = message.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                message.setExtra(extra);
            }
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("AY:QuoteMsg")) {//回复消息
            QuoteTextMessage message = new QuoteTextMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("QY:SightMsg")) {
            QYSightMessage message = new QYSightMessage(combineItem.getContent().getBytes());
            // Same thumbnail restore as for images, but any non-empty base64 is used and the
            // returned path is set as the thumbnail URI directly.
            if (!TextUtils.isEmpty(message.getBase64())) {
                String thumbPath = BitmapUtils.base64ToFile(activity, message.getBase64(), combineItem.getMsgUID());
                message.setThumbUri(Uri.parse(thumbPath));
            }
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("RC:GIFMsg")) {
            GIFMessage message = new GIFMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("RC:LBSMsg")) {
            LocationMessage message = new LocationMessage(combineItem.getContent().getBytes());
            // The embedded image is restored the same way and set as the location's image URI.
            if (!TextUtils.isEmpty(message.getBase64())) {
                String thumbPath = BitmapUtils.base64ToFile(activity, message.getBase64(), combineItem.getMsgUID());
                message.setImgUri(Uri.parse(thumbPath));
            }
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("QY:CombineMsg")) {
            // A combined message may itself appear as a record here; its content is parsed like
            // the other types.
            QYCombineMessage message = new QYCombineMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else if (combineItem.getClassName().equals("RC:StkMsg")) {
            StickerMessage message = new StickerMessage(combineItem.getContent().getBytes());
            combineItem.message = message;
        } else {
            // Any other className yields null, so a null result means the record's type is not
            // handled here.
            return null;
        }


        return combineItem;
    }


    /**
     * Builds the content object for one message, with key names that depend on its type. Branches
     * are tested in order, so the first matching instanceof wins.
     */
    public static JSONObject jsonContent(Context context, Message message) {
        MessageContent messageContent = message.getContent();

        JSONObject contentObj = new JSONObject();

        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            contentObj.put("content", textMessage.getContent());
            // mentionedInfo is stored as a JSON string, or "" when the message has none.
            contentObj.put("mentionedInfo", textMessage.getMentionedInfo() == null ? "" : JSON.toJSONString(textMessage.getMentionedInfo()));
        } else if (messageContent instanceof QuoteTextMessage) {//回复消息
            QuoteTextMessage quoteTextMessage = (QuoteTextMessage) messageContent;
            contentObj.put("content", quoteTextMessage.getContent());
            contentObj.put("quoteMsg", quoteTextMessage.getQuoteMsg());
            contentObj.put("quoteMsgSenderId", quoteTextMessage.getQuoteMsgSenderId());
            contentObj.put("quoteMsgSenderName", quoteTextMessage.getQuoteMsgSenderName());
            contentObj.put("quoteMsgType", quoteTextMessage.getQuoteMsgType());
            contentObj.put("quoteMsgSourceExtra", quoteTextMessage.getQuoteMsgSourceExtra());
            contentObj.put("mentionedInfo", JSON.toJSONString(quoteTextMessage.getMentionedInfo()));
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            contentObj.put("content", richContentMessage.getContent());
            contentObj.put("imageUri", richContentMessage.getImgUrl());
            contentObj.put("title", richContentMessage.getTitle());
            contentObj.put("url", richContentMessage.getUrl());
        } else if (messageContent instanceof ImageMessage) {//图片消息
            // The thumbnail is re-read from its local URI and embedded as base64 under content,
            // which getItem later writes back to a file. imageUri keeps the media URL.
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            //更换上传兼容的base64
            contentObj.put("content", covertBase64(context, imageMessage.getThumUri()));
            contentObj.put("imageUri", imageMessage.getMediaUrl().toString());
            contentObj.put("extra", imageMessage.getExtra());
        } else if (messageContent instanceof QYSightMessage) {//小视频消息
            QYSightMessage sightMessage = (QYSightMessage) messageContent;
            //更换上传兼容的base64
            contentObj.put("content", covertBase64(context, sightMessage.getThumbUri()));
            contentObj.put("duration", sightMessage.getDuration());
            contentObj.put("name", sightMessage.getName());
            contentObj.put("size", sightMessage.getSize());
            contentObj.put("sightUrl", sightMessage.getMediaUrl().toString());
        } else if (messageContent instanceof FileMessage) {//文件消息
            FileMessage fileMessage = (FileMessage) messageContent;
            contentObj.put("fileUrl", fileMessage.getFileUrl().toString());
            contentObj.put("name", fileMessage.getName());
            contentObj.put("size", fileMessage.getSize());
            contentObj.put("type", fileMessage.getType());
        } else if (messageContent instanceof GIFMessage) {//表情消息
            GIFMessage gifMessage = (GIFMessage) messageContent;
            contentObj.put("gifDataSize", gifMessage.getGifDataSize());
            contentObj.put("height", gifMessage.getHeight());
            contentObj.put("width", gifMessage.getWidth());
            contentObj.put("remoteUrl", gifMessage.getRemoteUri().toString());
        } else if (messageContent instanceof LocationMessage) {//地址消息
            LocationMessage locationMessage = (LocationMessage) messageContent;
            //更换上传兼容的base64
            contentObj.put("content", covertBase64(context, locationMessage.getImgUri()));
            contentObj.put("latitude", locationMessage.getLat());
            contentObj.put("longitude", locationMessage.getLng());
            contentObj.put("poi", locationMessage.getPoi());
            contentObj.put("extra", locationMessage.getExtra());
        } else if (messageContent instanceof QYCombineMessage) {//合并消息
            QYCombineMessage combineMessage = (QYCombineMessage) messageContent;
            contentObj.put("title", combineMessage.getTitle());
            contentObj.put("name", combineMessage.getName());
            contentObj.put("remoteUrl", combineMessage.getMediaUrl().toString());
            contentObj.put("extra", combineMessage.getExtra());
            contentObj.put("user", combineMessage.getJSONUserInfo());
            // conversationType is stored as its int value rather than the enum.
            contentObj.put("conversationType", combineMessage.getConversationType().getValue());
            contentObj.put("nameList", combineMessage.getNameList());
            contentObj.put("summaryList", combineMessage.getSummaryList());
        } else if (messageContent instanceof StickerMessage) {//贴纸消息
            StickerMessage stickerMessage = (StickerMessage) messageContent;
            contentObj.put("packageId", stickerMessage.getPackageId());
            contentObj.put("stickerId", stickerMessage.getStickerId());
            contentObj.put("digest", stickerMessage.getDigest());
            contentObj.put("type", stickerMessage.getType());
            contentObj.put("width", stickerMessage.getWidth());
            contentObj.put("height", stickerMessage.getHeight());
        }

        // A content type matched by no branch gives this empty object rather than null.
        return contentObj;
    }

    //常规Message Obj 转 Json
    public static JSONObject jsonMessage(int conversationType, Context context, Message message) {

        // Looks up the sender by IM user id in the local DBFlow table. querySingle returns null
        // when no row matches, and the name and avatar then fall back to empty strings.
        AyUserInfo info = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(message.getSenderUserId())).querySingle();
        String senderName = info != null ? info.username : "";
        String senderAvatar = info != null ? info.portrait : "";

        JSONObject messageObj = new JSONObject();
        // These keys are the ones getItem reads back, so renaming one on either side breaks the
        // round trip.
        messageObj.put("className", message.getObjectName());
        messageObj.put("msgUID", message.getUId());
        messageObj.put("sendUserName", senderName);
        messageObj.put("senderUserAvatar", senderAvatar);
        messageObj.put("senderUserId", message.getSenderUserId());
        messageObj.put("sentTime", message.getSentTime());
        messageObj.put("targetId", message.getTargetId());
        // targetType comes from the caller's conversationType argument, not from the message.
        messageObj.put("targetType", conversationType);
        messageObj.put("direction", message.getMessageDirection().getValue());//消息方向


        JSONObject contentObj = jsonContent(context, message);
        // content is stored as a nested object here, and getItem reads it back as text.
        messageObj.put("content", contentObj);


        return messageObj;
    }


    //对应常规messageObj
    public String getClassName() {
        return className;
    }

    public String getContent() {
        return content;
    }


    public int getDirection() {
        return direction;
    }

    public MessageContent getMessage() {
        return message;
    }

    public String getMsgUID() {
        return msgUID;
    }

    public Message getRongMessage() {
        // Builds a fresh Message from the stored fields. The sent status is always SENT, and the
        // conversation type and direction are rebuilt from their int values.
        Message message = new Message();
        message.setSenderUserId(senderUserId);
        message.setConversationType(Conversation.ConversationType.setValue(getTargetType()));
        message.setContent(getMessage());
        message.setSentTime(sentTime);
        message.setUId(getMsgUID());
        message.setTargetId(getTargetId());
        message.setObjectName(getClassName());
        message.setSentStatus(Message.SentStatus.SENT);
        message.setMessageDirection(Message.MessageDirection.setValue(direction));
        return message;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getSenderUserAvatar() {
        return senderUserAvatar;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMessage(MessageContent message) {
        this.message = message;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public void setSenderUserAvatar(String senderUserAvatar) {
        this.senderUserAvatar = senderUserAvatar;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
}
