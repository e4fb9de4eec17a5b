package com.altano.appresource.entity.event;

/**
 * EventBus event: the subscription of a system (notice source) was turned on or off.
 */
public class SystemSubscribeEvent {

    private final String id;
    private final boolean subscribe;

    public SystemSubscribeEvent(String id, boolean subscribe) {
        this.id = id;
        this.subscribe = subscribe;
    }

    public String getId() {
        return id;
    }

    public boolean isSubscribe() {
        return subscribe;
    }
}
