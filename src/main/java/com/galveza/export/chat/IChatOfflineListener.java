package com.galveza.export.chat;

/**
 * Told by the chat module when the IM connection reports that this account went offline (signed in
 * elsewhere), so the host can run its logout flow.
 */
public interface IChatOfflineListener {
    void chatOffline();
}
