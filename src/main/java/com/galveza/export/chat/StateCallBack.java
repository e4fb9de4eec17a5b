package com.galveza.export.chat;

/**
 * Reports a conversation state (pinned, muted, quiet hours set) back from IChatApiService.
 */
public interface StateCallBack {
    void onResult(boolean state);
}
