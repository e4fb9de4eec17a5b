// Stand-in for RongCloud IMKit's io.rong.imkit.MessageInterceptor (not served by any registry): lets
// the app look at (and take over) messages before sending, after sending and on receipt.
package io.rong.imkit;

import io.rong.imlib.model.Message;

public interface MessageInterceptor {
    /** True: the app handled it and the kit does not send it. */
    boolean interceptOnSendMessage(Message message);

    /** Called after a successful send; true: the kit does nothing more with it. */
    boolean interceptOnSentMessage(Message message);

    /** True: the app handled the received message and the kit drops it. */
    boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline);
}
