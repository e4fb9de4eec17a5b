// Stand-in for RongCloud IMLib's io.rong.imlib.IRongCallback (not served by any registry): the
// callbacks of a message send in the local IM.
package io.rong.imlib;

import android.net.Uri;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /** Send of a plain message: stored (onAttached), then sent or failed. */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /** Send of a media message, whose file the local IM takes as its own media URL. */
    interface ISendMediaMessageCallback extends ISendMessageCallback {
        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }

    /** Send of a media message whose file the caller uploads itself, reporting through the uploader. */
    interface ISendMediaMessageCallbackWithUploader {
        void onAttached(Message message, MediaMessageUploader uploader);

        void onProgress(Message message, int progress);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);

        void onCanceled(Message message);
    }

    /** Handed to the caller's uploader: reports upload progress and the uploaded file's URL. */
    interface MediaMessageUploader {
        void update(int progress);

        void success(Uri uri);

        void error();

        void cancel();
    }
}
