/*
 * Callback that receives the Message to be sent again.
 */
package app.message.setting;

import io.rong.imlib.model.Message;

public interface ResendListener {
    void resendMessage(Message message);
}
