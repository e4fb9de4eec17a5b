// Stand-in for RongCloud IMKit's io.rong.imkit.manager.hqvoicemessage.AutoDownloadEntry (not served by
// any registry): a voice message queued for download, with its priority.
package io.rong.imkit.manager.hqvoicemessage;

import io.rong.imlib.model.Message;

public class AutoDownloadEntry {
    public enum DownloadPriority {
        NORMAL, HIGH
    }

    private final Message message;
    private final DownloadPriority priority;

    public AutoDownloadEntry(Message message, DownloadPriority priority) {
        this.message = message;
        this.priority = priority;
    }

    public Message getMessage() { return message; }

    public DownloadPriority getPriority() { return priority; }
}
