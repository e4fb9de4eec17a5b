// Stand-in for RongCloud IMLib's io.rong.imlib.destruct.MessageBufferPool (not served by any
// registry): a queue of command messages (burn receipts) that are sent one after another through the
// local IM.
package io.rong.imlib.destruct;

import java.util.ArrayDeque;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class MessageBufferPool {
    private static final MessageBufferPool INSTANCE = new MessageBufferPool();
    private final ArrayDeque<Message> buffer = new ArrayDeque<>();
    private boolean sending;

    public static MessageBufferPool getInstance() {
        return INSTANCE;
    }

    public void putMessageInBuffer(Message message) {
        synchronized (buffer) {
            buffer.add(message);
            if (sending) return;
            sending = true;
        }
        sendNext();
    }

    private void sendNext() {
        Message next;
        synchronized (buffer) {
            next = buffer.poll();
            if (next == null) {
                sending = false;
                return;
            }
        }
        RongIMClient.getInstance().sendMessage(next, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                sendNext();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                sendNext();
            }
        });
    }
}
