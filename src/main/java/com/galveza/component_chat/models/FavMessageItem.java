/*
 * Converts chat messages to and from the JSON records used for favourites. `getItem` parses a
 * stored record with fastjson and uses the `className` string to pick which message type decodes
 * the `content` text into `message`. `jsonMessage` goes the other way: it builds a record from a
 * live `Message`, takes a title from the local `AyUserInfo`/`AyGroup` tables and nests the
 * per-type fields from `jsonContent`. Image and sight messages are changed in place first by
 * `covertImageBase64`/`covertSightBase64`, which add a Base64 thumbnail and cache a JPEG under the
 * app files directory. Parsed items can then be turned into a `Message` or an `ImMessageItem`.
 */
package com.galveza.component_chat.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.BitmapUtils;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MessageUtils;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class FavMessageItem {

    /**
     * Log tag for the sight-thumbnail conversion only; the image path logs under its own tag.
     */
    private static String TAG = "mediaEncode";
    /**
     * Sub-path under `context.getFilesDir()` where sight thumbnails are cached as
     * `<messageId>.jpg`.
     */
    private static final String VIDEO_THUMBNAIL_PATH = "/video/thumbnail/";
    private String sender;            //发送者

    private String targetId;        //目标id

    private String dateTime;        //发送时间
    private String content;            //消息内容
    private int targetType;            //会话类型1单聊2群聊
    private String className;        //消息类型
    private String fromDialog;        //来自话题
    private String collectId;        //收藏id
    private String msgUID;            //消息uid

    /**
     * Copied into `ImMessageItem.dateTime` by `getImMessageItem`, in place of `dateTime`.
     */
    private long operateTime;        //操作时间

    private int setTop;            //是否置顶

    /**
     * Decoded message body; null until `getItem` or `setMessage` fills it.
     */
    public MessageContent message;


    public boolean isSelect = false;


    /**
     * Parses a stored favourite JSON record and decodes its `content` with the decoder chosen by
     * `className`. Returns null when the class name matches none of the eight handled types.
     */
    public static FavMessageItem getItem(Activity activity, String favContent) {
        FavMessageItem favMessageItem = JSON.parseObject(favContent, FavMessageItem.class);
        // `className` is compared with `equals` on the parsed value, so the record must carry it.
        if (favMessageItem.getClassName().equals("RC:FileMsg")) {
            FileMessage fileMessage = new FileMessage(favMessageItem.getContent().getBytes());
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("RC:TxtMsg")) {
            TextMessage fileMessage = new TextMessage(favMessageItem.getContent().getBytes());
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("RC:ImgTextMsg")) {
            RichContentMessage fileMessage = new RichContentMessage(favMessageItem.getContent().getBytes());
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("RC:ImgMsg")) {
            ImageMessage fileMessage = new ImageMessage(favMessageItem.getContent().getBytes());
            // Image thumbnails are not stored in the record; the thumb URI is derived from the
            // remote image URI by `MessageUtils.getImageMessageThumb`.
            fileMessage.setThumUri(Uri.parse(MessageUtils.getImageMessageThumb(fileMessage.getRemoteUri().toString())));
            String exStr = fileMessage.getExtra();
            if (!TextUtils.isEmpty(exStr)) {
                fileMessage.setExtra(exStr);
            }
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("AY:QuoteMsg")) {
            QuoteTextMessage fileMessage = new QuoteTextMessage(favMessageItem.getContent().getBytes());
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("QY:SightMsg")) {
            QYSightMessage fileMessage = new QYSightMessage(favMessageItem.getContent().getBytes());
            // When the sight payload carries a Base64 thumbnail, it is written to a file keyed by
            // `msgUID`, and that file becomes the thumb URI.
            if (!TextUtils.isEmpty(fileMessage.getBase64())) {
                fileMessage.setThumbUri(Uri.parse(BitmapUtils.base64ToFile(activity, fileMessage.getBase64(), favMessageItem.getMsgUID())));
            }
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("RC:GIFMsg")) {
            GIFMessage fileMessage = new GIFMessage(favMessageItem.getContent().getBytes());
            favMessageItem.setMessage(fileMessage);
        } else if (favMessageItem.getClassName().equals("QY:CombineMsg")) {
            QYCombineMessage qyCombineMessage = new QYCombineMessage(favMessageItem.getContent().getBytes());
            favMessageItem.setMessage(qyCombineMessage);
        } else {
            // Unknown message types give a null item, so callers must check the result.
            favMessageItem = null;
        }
        return favMessageItem;
    }

    /**
     * Builds the type-specific `content` object for `jsonMessage`. It returns an empty JSON object
     * for content types not listed here.
     */
    public static JSONObject jsonContent(Context context, Message message) {
        MessageContent messageContent = message.getContent();
        JSONObject content = new JSONObject();
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            content.put("content", textMessage.getContent());
            content.put("mentionedInfo", JSON.toJSONString(textMessage.getMentionedInfo()));
        } else if (messageContent instanceof QuoteTextMessage) {
            QuoteTextMessage quoteTextMessage = (QuoteTextMessage) messageContent;
            content.put("content", quoteTextMessage.getContent());
            content.put("quoteMsg", quoteTextMessage.getQuoteMsg());
            content.put("quoteMsgSenderId", quoteTextMessage.getQuoteMsgSenderId());
            content.put("quoteMsgSenderName", quoteTextMessage.getQuoteMsgSenderName());
            content.put("quoteMsgType", quoteTextMessage.getQuoteMsgType());
            content.put("quoteMsgSourceExtra", quoteTextMessage.getQuoteMsgSourceExtra());
            content.put("mentionedInfo", JSON.toJSONString(quoteTextMessage.getMentionedInfo()));
        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            content.put("content", richContentMessage.getContent());
            content.put("imageUri", richContentMessage.getImgUrl());
            content.put("title", richContentMessage.getTitle());
            content.put("url", richContentMessage.getUrl());
        } else if (messageContent instanceof ImageMessage) {
            // This must run before `getBase64` is read: it fills the Base64 thumbnail and replaces
            // the thumb URI on the same content object.
            covertImageBase64(context, message);
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            content.put("content", imageMessage.getBase64());
            // `imageUri` stores the original media URL, not the local thumbnail that was just
            // cached.
            content.put("imageUri", imageMessage.getMediaUrl().toString());
            content.put("extra", imageMessage.getExtra());
        } else if (messageContent instanceof QYSightMessage) {
            covertSightBase64(context, message);
            QYSightMessage sightMessage = (QYSightMessage) messageContent;
            content.put("content", sightMessage.getBase64());
            content.put("duration", sightMessage.getDuration());
            content.put("name", sightMessage.getName());
            content.put("size", sightMessage.getSize());
            content.put("sightUrl", sightMessage.getMediaUrl().toString());
        } else if (messageContent instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) messageContent;
            content.put("fileUrl", fileMessage.getFileUrl().toString());
            content.put("name", fileMessage.getName());
            content.put("size", fileMessage.getSize());
            content.put("type", fileMessage.getType());
        } else if (messageContent instanceof GIFMessage) {
            GIFMessage gifMessage = (GIFMessage) messageContent;
            content.put("gifDataSize", gifMessage.getGifDataSize());
            content.put("height", gifMessage.getHeight());
            content.put("width", gifMessage.getWidth());
            content.put("remoteUrl", gifMessage.getRemoteUri().toString());
        } else if (messageContent instanceof QYCombineMessage) {
            QYCombineMessage qyCombineMessage = (QYCombineMessage) messageContent;
            content.put("title", qyCombineMessage.getTitle());
            content.put("name", qyCombineMessage.getName());
            content.put("remoteUrl", qyCombineMessage.getMediaUrl().toString());
            content.put("extra", qyCombineMessage.getExtra());
            content.put("user", qyCombineMessage.getJSONUserInfo());
            content.put("conversationType", qyCombineMessage.getConversationType().getValue());
            content.put("nameList", qyCombineMessage.getNameList());
            content.put("summaryList", qyCombineMessage.getSummaryList());
        } else if (messageContent instanceof FlowAtChatMessage) {
            FlowAtChatMessage flowAtMsg = (FlowAtChatMessage) messageContent;
            content.put("extra", flowAtMsg.getExtra());
            // `extra` is parsed as a `NoticeContent` so that only `app_key`, `sender` and `entId`
            // are repeated, as a JSON string, in `quoteFlowAtMsgExtra`.
            NoticeContent noticeContent =
                    JSON.parseObject(flowAtMsg.getExtra(), NoticeContent.class);
            JSONObject quoteFlowAtMsgExtra = new JSONObject();
            quoteFlowAtMsgExtra.put("app_key", noticeContent.getApp_key());
            quoteFlowAtMsgExtra.put("sender", noticeContent.getSender());
            quoteFlowAtMsgExtra.put("entId", noticeContent.getEntId());
            content.put("quoteFlowAtMsgExtra", quoteFlowAtMsgExtra.toJSONString());
        }
        return content;
    }

    /**
     * Builds the full favourite record. `type` 1 is treated as a private chat and any other value
     * as a group. The top-level object holds `className`, `msgUID` and `fromDialog`; `msg` holds
     * sender, target, send time and the `jsonContent` object.
     */
    public static JSONObject jsonMessage(int type, Context context, Message message) {

        // Starts as the app's own label; it is kept unchanged for a private message the current
        // user sent.
        String title = AppResourceUtils.getResourceString(context, R.string.qy_chat_mine);
        // 1: private chat, otherwise group chat
        if (type == 1) {
            // For a private message from the other side, the title is the target user's name from
            // the local table, or "" if that row is missing.
            if (!message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(message.getTargetId())).querySingle();
                title = ayUserInfo != null ? ayUserInfo.username : "";
            }
        } else {
            // In a group the title is the group name plus "-" plus the sender label, e.g.
            // "Team-Alice". The group part is dropped when the group row is missing.
            AyGroup group = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(message.getTargetId())).querySingle();
            if (message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                title = (group != null ? group.getGroupName() + "-" : "") + title;
            } else {
                AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(message.getSenderUserId())).querySingle();
                title = (group != null ? group.getGroupName() + "-" : "") + (ayUserInfo != null ? ayUserInfo.username : "");
            }

        }
        JSONObject json = new JSONObject();

        JSONObject msg = new JSONObject();

        json.put("className", message.getObjectName());

        json.put("msgUID", message.getUId());

        //提取话题名字
        json.put("fromDialog", title);


        msg.put("sender", message.getSenderUserId());
        msg.put("targetId", message.getTargetId());
        msg.put("dateTime", message.getSentTime());
        // `dateTime` is stored as the numeric send time; `getRongMessage` later parses it back
        // with `Long.parseLong`.
        msg.put("content", jsonContent(context, message));
        json.put("msg", msg);
        return json;
    }

    /**
     * Gives an image message a Base64 thumbnail and a cached JPEG at
     * `<filesDir>/image/thumbnail/<messageId>.jpg`, reading from the current thumb URI. Any
     * exception is logged and leaves the message as far as it got.
     */
    private static void covertImageBase64(Context context, Message msg) {
        ImageMessage imageMessage = (ImageMessage) msg.getContent();
        BitmapFactory.Options options = null;
        String fileName = msg.getMessageId() + ".jpg";
        String localImage = context.getFilesDir().getAbsolutePath();
        try {
            options = new BitmapFactory.Options();
            // With `inJustDecodeBounds` the decode fills only width, height and MIME type, without
            // loading pixels.
            options.inJustDecodeBounds = true;
            String path = imageMessage.getThumUri().toString();
            // A `file:` URI is cut to a plain path because `BitmapFactory.decodeFile` and `File`
            // need a filesystem path.
            if (path.startsWith("file:")) {
                path = path.substring("file:".length());
            }

            RLog.d("ImageMessageHandler", "beforeEncodeMessage Thumbnail not save yet! " + path);
            BitmapFactory.decodeFile(path, options);
            //options.outMimeType:image/jpeg
            String mimeType = options.outMimeType != null ? options.outMimeType : "";
            RLog.d("ImageMessageHandler", "Image format:" + mimeType);

            // Thumbs that already fit 240x240 take the first branch; a 200x150 image stays here,
            // an 800x600 one goes to the rescaling branch below.
            if (options.outWidth <= THUMB_COMPRESSED_SIZE && options.outHeight <= THUMB_COMPRESSED_SIZE) {
                File file;
                // 65535 is a no-match marker that sends the second switch to `default`. Each hash
                // case confirms the string with `equals`, so a hash collision also falls through.
                char c = 65535;
                switch (mimeType.hashCode()) {
                    case -1487018032:
                        if (mimeType.equals("image/webp")) {
                            c = 1;
                        }
                        break;
                    case -879267568:
                        if (mimeType.equals("image/gif")) {
                            c = 0;
                        }
                        break;
                    default:
                        break;
                }
                Bitmap bitmap;
                byte[] thumbdata;
                switch (c) {
                    // GIF and WebP thumbs are decoded fully and re-encoded as JPEG at quality 100,
                    // so the stored data is always JPEG.
                    case 0:
                    case 1:
                        BitmapFactory.Options optionsWebp = new BitmapFactory.Options();
                        optionsWebp.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(path, optionsWebp);
                        ByteArrayOutputStream baosWebp = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baosWebp);
                        byte[] datas = baosWebp.toByteArray();
                        baosWebp.close();
                        if (datas != null) {
                            imageMessage.setBase64(Base64.encodeToString(datas, Base64.NO_WRAP));
                            FileUtils.byte2File(datas, localImage.toString() + "/image/thumbnail/", fileName);
                            imageMessage.setThumUri(Uri.parse("file://" + localImage.toString() + "/image/thumbnail/" + fileName));
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        break;
                    default:
                        file = new File(path);
                        // A small file whose size is at most 20480 is copied and encoded as-is.
                        // The thumb URI moves to the cached copy only if the copy succeeds.
                        if (FileUtils.getFileSize(file) <= 20480) {
                            thumbdata = FileUtils.file2byte(file);
                            if (thumbdata != null) {
                                imageMessage.setBase64(Base64.encodeToString(thumbdata, Base64.NO_WRAP));
                                String fileDir = localImage.toString() + "/image/thumbnail/";
                                if (FileUtils.copyFile(file, fileDir, fileName) != null) {
                                    imageMessage.setThumUri(Uri.parse("file://" + fileDir + fileName));
                                }
                            }
                        } else {
                            // The longer side becomes the target size, so scaling keeps the
                            // current size limit with `THUMB_COMPRESSED_MIN_SIZE` as the lower
                            // bound.
                            int max = 0;

                            if (options.outWidth > options.outHeight) {
                                max = options.outWidth;
                            } else {
                                max = options.outHeight;
                            }
                            bitmap = BitmapUtil.getThumbBitmap(context, imageMessage.getThumUri(), max, THUMB_COMPRESSED_MIN_SIZE);
                            if (bitmap != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos);
                                byte[] jpegData = baos.toByteArray();

                                imageMessage.setBase64(Base64.encodeToString(jpegData, Base64.NO_WRAP));
                                baos.close();
                                FileUtils.byte2File(jpegData, localImage.toString() + "/image/thumbnail/", fileName);
                                imageMessage.setThumUri(Uri.parse("file://" + localImage.toString() + "/image/thumbnail/" + fileName));
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }

                        }
                        break;
                }

            } else {
                // Oversized thumbs are scaled within 240 and re-encoded at quality 30.
                Bitmap bitmap = BitmapUtil.getThumbBitmap(context, imageMessage.getThumUri(), THUMB_COMPRESSED_SIZE, THUMB_COMPRESSED_MIN_SIZE);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // If JPEG compression fails, the same stream is retried as PNG.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, THUMB_COMPRESSED_QUALITY, baos);
                    }
                    byte[] datas = baos.toByteArray();

                    imageMessage.setBase64(Base64.encodeToString(datas, Base64.NO_WRAP));
                    baos.close();
                    FileUtils.byte2File(datas, localImage.toString() + "/image/thumbnail/", fileName);
                    imageMessage.setThumUri(Uri.parse("file://" + localImage.toString() + "/image/thumbnail/" + fileName));
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }

            }
        } catch (Exception e) {
            RLog.e("ImageMessageHandler", "Exception ", e);
        }


    }

    /**
     * Thumbnail limits: 240 is the size checked against and used for scaling, 100 is the minimum
     * passed to `getThumbBitmap`, and 30 is the JPEG quality.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    private static int THUMB_COMPRESSED_QUALITY = 30;

    /**
     * Makes sure a sight message has a Base64 thumbnail and a cached JPEG at
     * `<filesDir>/video/thumbnail/<messageId>.jpg`. It tries, in order: an existing value, the
     * cached file, a copy of a local thumb file, and a frame taken from the video.
     */
    private static void covertSightBase64(Context context, Message msg) {
        QYSightMessage qySightMessage = (QYSightMessage) msg.getContent();

        // An existing Base64 value is kept, so repeated calls do no file work.
        if (!TextUtils.isEmpty(qySightMessage.getBase64())) {
            return;
        }

        String localImage = context.getFilesDir().getAbsolutePath();
        String fileName = msg.getMessageId() + ".jpg";


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (qySightMessage.getThumbUri() != null && qySightMessage.getThumbUri().getScheme() != null &&
                qySightMessage.getThumbUri().getScheme().equals("file")) {
            // A cache file from an earlier call is reused, and its bytes replace the Base64 value.
            File localFile = new File(localImage.toString() + VIDEO_THUMBNAIL_PATH + fileName);
            if (localFile.exists()) {
                qySightMessage.setThumbUri(Uri.parse("file://" + localImage.toString() + VIDEO_THUMBNAIL_PATH + fileName));
                byte[] thumbData = FileUtils.file2byte(localFile);
                if (thumbData != null) {
                    qySightMessage.setBase64(Base64.encodeToString(thumbData, Base64.NO_WRAP));
                }
                return;
            }
            // The local thumb file is encoded. If copying it to the cache fails, the code falls
            // through and builds a thumbnail from the video, overwriting this Base64.
            File file = new File(qySightMessage.getThumbUri().toString().substring("file:".length()));
            byte[] thumbData = FileUtils.file2byte(file);
            if (thumbData != null) {
                qySightMessage.setBase64(Base64.encodeToString(thumbData, Base64.NO_WRAP));
                String fileDir = localImage.toString() + VIDEO_THUMBNAIL_PATH;
                if (FileUtils.copyFile(file, fileDir, fileName) != null) {
                    qySightMessage.setThumbUri(Uri.parse("file://" + fileDir + fileName));
                    return;
                }
            }

        }
        try {
            // `getLocalPath` must be a `file:` URI; the prefix is stripped by length without
            // checking it.
            String path = qySightMessage.getLocalPath().toString().substring("file:".length());
            RLog.d(TAG, "beforeEncodeMessage Thumbnail not save yet! " + path);
            // `MINI_KIND` requests the platform's small video-frame thumbnail; null leaves the
            // message without one.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                float scaleWidth = (float) bitmap.getWidth();
                float scaleHeight = (float) bitmap.getHeight();

                float SCALE_WIDTH = 300f;
                float SCALE_HEIGHT = 300f;
                // Frames over 300 on either side are scaled to 300 on the longer side, keeping
                // aspect ratio. For example, 640x360 becomes 300x168 (168.75 truncated) and
                // 360x640 becomes 168x300.
                if ((scaleWidth > SCALE_WIDTH) || (scaleHeight > SCALE_HEIGHT)) {
                    if (bitmap.getWidth() <= bitmap.getHeight()) {
                        scaleWidth = (scaleWidth / scaleHeight) * SCALE_WIDTH;
                        scaleHeight = SCALE_HEIGHT;
                    } else {
                        scaleHeight = (scaleHeight / scaleWidth) * SCALE_WIDTH;
                        scaleWidth = SCALE_WIDTH;
                    }
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) scaleWidth, (int) scaleHeight, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_COMPRESSED_QUALITY, baos);
                byte[] datas = baos.toByteArray();

                qySightMessage.setBase64(Base64.encodeToString(datas, Base64.NO_WRAP));
                baos.close();
                FileUtils.byte2File(datas, localImage.toString() + VIDEO_THUMBNAIL_PATH, fileName);
                qySightMessage.setThumbUri(Uri.parse("file://" + localImage.toString() + VIDEO_THUMBNAIL_PATH + fileName));
                if (!scaledBitmap.isRecycled()) {
                    scaledBitmap.recycle();
                }
            }
        } catch (IllegalArgumentException e) {
            RLog.e(TAG, "encodeMessage beforeEncodeMessage Not Base64 Content!", e);
        } catch (IOException e) {
            RLog.e(TAG, "encodeMessage beforeEncodeMessage IOException", e);
        }
    }



    /**
     * Rebuilds a `Message` from the parsed fields. `targetType` must be a valid conversation-type
     * value and `dateTime` a decimal number, or `parseLong` throws.
     */
    public Message getRongMessage() {
        Message message = new Message();
        message.setSenderUserId(getSender());
        message.setConversationType(Conversation.ConversationType.setValue(getTargetType()));
        message.setContent(getMessage());
        message.setSentTime(Long.parseLong(getDateTime()));
        message.setUId(getMsgUID());
        message.setTargetId(getTargetId());
        message.setObjectName(getClassName());
        return message;
    }


    public ImMessageItem getImMessageItem() {
        return getImMessageItem(0);
    }

    /**
     * `size` becomes the item's index; the no-argument overload passes 0.
     */
    public ImMessageItem getImMessageItem(int size) {
        ImMessageItem imMessageItem = new ImMessageItem();
        imMessageItem.setMessage(getMessage());
        imMessageItem.setMsgUID(getMsgUID());
        // The item's time comes from `operateTime`, not from the send time in `dateTime`.
        imMessageItem.setDateTime(getOperateTime());
        imMessageItem.setClassname(getClassName());
        imMessageItem.setTargetType(getTargetType());
        imMessageItem.setContent(getContent());
        imMessageItem.setIndex(size);
        return imMessageItem;
    }


    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getFromDialog() {
        return fromDialog;
    }

    public void setFromDialog(String fromDialog) {
        this.fromDialog = fromDialog;
    }

    public MessageContent getMessage() {
        return message;
    }

    public void setMessage(MessageContent message) {
        this.message = message;
    }

    public String getMsgUID() {
        return msgUID;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getSetTop() {
        return setTop;
    }

    public void setSetTop(int setTop) {
        this.setTop = setTop;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }
}
