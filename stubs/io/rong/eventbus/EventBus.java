// Stand-in for RongCloud IMLib's bundled io.rong.eventbus.EventBus (not served by any registry): the
// app only posts to it, so it hands each event to greenrobot EventBus's default bus, where the
// app's subscribers listen.
package io.rong.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
