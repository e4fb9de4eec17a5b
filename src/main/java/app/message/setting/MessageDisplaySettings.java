/*
 * Holds two message display modes in static fields, backed by the Cache store. Each setter updates
 * the field and writes to the cache at once. Each getter reads the cache only while its field is
 * still 0.
 */
package app.message.setting;

import com.altano.base.cache.Cache;

public class MessageDisplaySettings {

    public static String text = "";

    public static String extraText = "";

    public static int messageItemMode = 0;

    public static int messageMode = 0;


    public static long lastUpdateTime = 0;

    public static void setMessageItemMode(int mode) {
        // The field and the cache are updated together, so later reads agree with what is
        // persisted.
        messageItemMode = mode;
        Cache.put("show_message_item_mode", mode);
    }

    public static int getMessageItemMode() {
        // 0 doubles as "not loaded yet", and the cache default is 1. After a stored value of 0,
        // every call reads the cache again.
        if (messageItemMode == 0) {
            messageItemMode = Cache.get("show_message_item_mode", (Integer) 1);
        }
        return messageItemMode;
    }

    public static void setMessageMode(int mode) {
        messageMode = mode;
        Cache.put("show_message_mode", mode);
    }

    public static int getMessageMode() {
        if (messageMode == 0) {
            messageMode = Cache.get("show_message_mode", (Integer) 1);
        }
        return messageMode;
    }

}
