package com.altano.appresource.entity.event;

import android.content.Context;

/**
 * EventBus event: a Flutter page asked for a native chat page that the router does not know
 * itself; the chat module opens it.
 */
public class FlutterChatPageEvent {

    private final Context context;
    private final String method;
    private final String arguments;

    public FlutterChatPageEvent(Context context, String method, String arguments) {
        this.context = context;
        this.method = method;
        this.arguments = arguments;
    }

    public Context getContext() {
        return context;
    }

    public String getMethod() {
        return method;
    }

    public String getArguments() {
        return arguments;
    }
}
