// Stand-in for RongCloud IMKit's
// io.rong.imkit.conversation.messgelist.provider.BaseNotificationMessageItemProvider (not served by any
// registry): a provider for grey notice rows: centred, without portrait, name, bubble or send state.
package io.rong.imkit.conversation.messgelist.provider;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

public abstract class BaseNotificationMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    public BaseNotificationMessageItemProvider() {
        mConfig.showPortrait = false;
        mConfig.centerInHorizontal = true;
        mConfig.showProgress = false;
        mConfig.showSummaryWithName = false;
        mConfig.showContentBubble = false;
        mConfig.showReadState = false;
    }

    /** A notice does nothing on click. */
    @Override
    protected boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position, List<UiMessage> list,
                                  IViewProviderListener<UiMessage> listener) {
        return true;
    }
}
