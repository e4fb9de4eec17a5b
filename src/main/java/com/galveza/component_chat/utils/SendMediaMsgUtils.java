/*
 * Sends image and file messages through the RongIM SDK while the file bytes are uploaded by
 * AyFilePubUtils. sendMediaMessage first adds image dimensions or a file type to the content, then
 * passes the message to RongIM. In onAttached it uploads the local path and forwards progress, the
 * remote URL or an error to the SDK's uploader. The send outcome goes to an optional
 * TransferCallback, or to an error toast. Upload tasks sit in a static map from onStart until
 * success or error, and getOssAsyncTask reads that map.
 */
package com.galveza.component_chat.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.FileCacheUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.encrypt.HashEncryptUtils;
import com.galveza.component_chat.R;
import com.galveza.component_chat.callback.TransferCallback;
import com.galveza.component_chat.filepub.AyFilePubUtils;
import com.galveza.component_chat.filepub.ResponseProgressListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;

/**
 * @description: io.rong SDK 图片视频文件等音视频消息发送
 */
public class SendMediaMsgUtils {

    /**
     * Shared by every send. An entry is added in onStart and removed on upload success or error,
     * so a lookup only finds uploads still in flight.
     */
    private static HashMap<String, Disposable> taskHashMap = new HashMap<>();

    /**
     * Returns the displayed size of the image behind a "file" or "content" Uri. Width and height
     * are swapped when EXIF reports a 90 or 270 degree rotation, so a 4000x3000 photo tagged
     * ROTATE_90 gives Size(3000, 4000). Returns null for a null Uri, any other scheme, or a query
     * with no rows.
     */
    private static Size getBitmapOutSize(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        String filePath;

        if ("file".equals(uri.getScheme())) {
            // Drops the five characters of "file:" and keeps the rest of the Uri text as the path.
            filePath = uri.toString().substring(5);
        } else if ("content".equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            // Reads the DATA column to get a file path; only the first row is used.
            Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    return null;
                }
                filePath = cursor.getString(0);
                cursor.close();
            } else
                return null;
        } else
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        //将inJustDecodeBounds设为true，只读取图片尺寸信息
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap is
        // allocated.
        BitmapFactory.decodeFile(filePath, options);
        int rotate = getExifOrientation(filePath);

        if (rotate == 90 || rotate == 270) {
            return new Size(options.outHeight, options.outWidth);
        } else {
            return new Size(options.outWidth, options.outHeight);
        }
    }

    /**
     * Maps the EXIF orientation to 90, 180 or 270 degrees. A missing tag, any other orientation
     * value, or an IOException gives 0.
     */
    private static int getExifOrientation(String filePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return degree;
    }


    /**
     * Returns the upload task stored for this file message, or null. The key is the MD5 of the
     * file plus "_" plus the message name, so it only matches map entries stored under that exact
     * form. Any exception, such as a null local path, also gives null.
     */
    public static Disposable getOssAsyncTask(FileMessage message) {
        try {
            if (taskHashMap == null) {
                taskHashMap = new HashMap<>();
            }
            File file = new File(message.getLocalPath().toString().substring(7));
            String md5Key = HashEncryptUtils.getFileMD5String(file);

            if (taskHashMap.containsKey(md5Key + "_" + message.getName())) {
                return taskHashMap.get(md5Key + "_" + message.getName());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No TransferCallback is passed, so a failed send only shows the error toast.
     */
    public static void sendMediaMessage(final Context context, MediaMessageContent content, String targetId, Conversation.ConversationType conversationType) {
        Message message = Message.obtain(targetId, conversationType, content);
        sendMediaMessage(context, message, null);
    }

    /**
     * 发送多媒体消息
     * <p>
     * 先通过 {@link AyFilePubUtils#uploadFile} 上传本地文件，上传进度、成功或失败再经由
     * {@link IRongCallback.MediaMessageUploader} 回报给融云。
     *
     * @param message 将要发送的消息体。
     */
    public static void sendMediaMessage(final Context context, final Message message, final TransferCallback uploadCallBack) {
        final MediaMessageContent messageContent = (MediaMessageContent) message.getContent();
        // The host's progress indicator is hidden before any checks, even when the send is then
        // abandoned.
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).hideProgress();
        }
        // Without a local path there is nothing to upload, so the message is never handed to
        // RongIM.
        if (messageContent.getLocalPath() == null) {
            if (context != null)
                ToastUtil.getInstance().showToast(context.getString(R.string.qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
            return;
        }
        // The size is stored as JSON in the extra field, e.g.
        // {"originWidth":3000,"originHeight":4000}, replacing any earlier extra. The extra is left
        // as is when the size cannot be read.
        if (messageContent instanceof ImageMessage) {
            Size bitmapOutSize = getBitmapOutSize(context, messageContent.getLocalPath());
            if (bitmapOutSize != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("originWidth", bitmapOutSize.getWidth());
                jsonObject.put("originHeight", bitmapOutSize.getHeight());
                messageContent.setExtra(jsonObject.toJSONString());
            }
        } else if (messageContent instanceof FileMessage) {
            // The file type is the text after the last '.', lowercased. For example,
            // "/sdcard/Report.PDF" gives "pdf". It falls back to "bin" when the file name has no dot
            // or the path ends with one.
            String pathStr = messageContent.getLocalPath().toString().substring(7);
            String fileType = "bin";
            int dot = pathStr.lastIndexOf('.');
            // The dot must come after the last '/' so dots in folder names are ignored, e.g.
            // "/sdcard/v1.2/readme" gives "bin".
            if (dot > pathStr.lastIndexOf('/') && dot < pathStr.length() - 1) {
                fileType = pathStr.substring(dot + 1);
            }
            ((FileMessage) messageContent).setType(fileType.toLowerCase());
        }

        // The upload runs inside onAttached, and the uploader calls there drive the SDK's
        // onProgress, onSuccess and onError below.
        RongIM.getInstance().sendMediaMessage(message, MsgPushContentUtils.getPushContent(message), null, new IRongCallback.ISendMediaMessageCallbackWithUploader() {
            @Override
            public void onAttached(Message message, final IRongCallback.MediaMessageUploader uploader) {
                //持久化消息的回调
                AyFilePubUtils.uploadFile(messageContent.getLocalPath().toString(), new ResponseProgressListener() {
                    // Holds the key from onStart so success and error remove the same map entry.
                    // It stays "" if onStart never runs.
                    public String key = "";

                    @Override
                    public void onStart(String s, Disposable task) {
                        key = s;
                        if (taskHashMap != null) {
                            taskHashMap.put(key, task);
                        }
                    }

                    @Override
                    public void onProgress(long bytesRead, long contentLength, boolean done) {
                        // The multiplication is done in long before the division, e.g. 512 of 2048
                        // bytes gives 25.
                        int progress = (int) (100 * bytesRead / contentLength);
                        uploader.update(progress);
                    }

                    @Override
                    public void onSuccess(String url) {
                        if (messageContent instanceof FileMessage) {
                            // For files, the local path is cached against the remote URL.
                            FileCacheUtils.cacheFile(messageContent.getLocalPath().toString(), url);//本地文件缓存
                        }
                        // Gives the SDK the remote URL so it can finish sending the message.
                        uploader.success(Uri.parse(url));
                        if (taskHashMap != null && taskHashMap.containsKey(key)) {
                            taskHashMap.remove(key);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Reports the failure to the SDK before the task entry is dropped.
                        uploader.error();
                        if (taskHashMap != null && taskHashMap.containsKey(key)) {
                            taskHashMap.remove(key);
                        }
                    }
                });
            }

            @Override
            public void onCanceled(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode code) {
                if (uploadCallBack != null) {
                    // With a callback, only the error code value is passed on; without one, a
                    // toast is shown.
                    uploadCallBack.onStatus(code.getValue());
                } else {
                    if (context != null)
                        ToastUtil.getInstance().showToast(context.getString(R.string.qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
                }
            }

            @Override
            public void onProgress(Message message, int i) {
                if (uploadCallBack != null) {
                    // Only the percentage is forwarded; the first two arguments are always 0.
                    uploadCallBack.onProgress(0, 0, i);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (uploadCallBack != null) {
                    uploadCallBack.onSuccess();
                }
            }

        });


    }
}
