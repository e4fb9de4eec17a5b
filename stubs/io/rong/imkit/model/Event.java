// Stand-in for RongCloud IMKit's io.rong.imkit.model.Event (not served by any registry): events the
// voice message rows post on the kit's event bus.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {
    /** A voice message was listened to. */
    public static class AudioListenedEvent {
        private final Message message;

        public AudioListenedEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() { return message; }
    }

    /** Voice message messageId is played; continuously: the following voice messages play on. */
    public static class PlayAudioEvent {
        public int messageId;
        public boolean continuously;

        public static PlayAudioEvent obtain() {
            return new PlayAudioEvent();
        }
    }
}
