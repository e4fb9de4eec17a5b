package com.altano.appresource.entity.event;

/**
 * EventBus event: the user switched to another account or enterprise.
 */
public class SwitchUserEvent {
}
