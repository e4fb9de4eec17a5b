// Stand-in for RongCloud IMKit's io.rong.imkit.config.ConversationConfig (not served by any registry):
// the chat screen's settings: message row providers, the multi-select actions, the app's click
// listener, read-receipt conversation types and continuous voice playback.
package io.rong.imkit.config;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.conversation.extension.component.moreaction.IClickActions;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RecallNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.UnknownMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.ProviderManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class ConversationConfig {
    /** Play the following unheard voice messages when one ends. */
    public boolean rc_play_audio_continuous = true;

    private final ProviderManager<UiMessage> messageListProvider = new ProviderManager<>(Arrays.asList(
            new TextMessageItemProvider(), new ImageMessageItemProvider(), new GIFMessageItemProvider(),
            new VoiceMessageItemProvider(), new HQVoiceMessageItemProvider(), new FileMessageItemProvider(),
            new RichContentMessageItemProvider(), new InformationNotificationMessageItemProvider(),
            new RecallNotificationMessageItemProvider()), new UnknownMessageItemProvider());
    private final List<IClickActions> moreClickActions = new ArrayList<>();
    private ConversationClickListener conversationClickListener;
    private Conversation.ConversationType[] readReceiptTypes = {Conversation.ConversationType.PRIVATE};

    public ProviderManager<UiMessage> getMessageListProvider() {
        return messageListProvider;
    }

    public void addMessageProvider(BaseMessageItemProvider<? extends MessageContent> provider) {
        messageListProvider.addProvider(provider);
    }

    public void replaceMessageProvider(Class<?> oldProviderClass, BaseMessageItemProvider<? extends MessageContent> provider) {
        messageListProvider.replaceProvider(oldProviderClass, provider);
    }

    /** The actions offered while messages are multi-selected. */
    public List<IClickActions> getMoreClickActions() {
        return moreClickActions;
    }

    public ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public void setReadReceiptTypes(Conversation.ConversationType[] types) {
        readReceiptTypes = types == null ? new Conversation.ConversationType[0] : types;
    }

    public boolean isReadReceiptType(Conversation.ConversationType type) {
        for (Conversation.ConversationType t : readReceiptTypes) if (t == type) return true;
        return false;
    }

    /** The one-line summary of a message body, from the provider that draws it. */
    public Spannable getMessageSummary(Context context, MessageContent content) {
        for (IViewProvider<UiMessage> p : messageListProvider.getAllProviders()) {
            if (p instanceof BaseMessageItemProvider && ((BaseMessageItemProvider<?>) p).isSummaryType(content)) {
                Spannable summary = ((BaseMessageItemProvider<?>) p).getSummary(context, content);
                return summary == null ? new SpannableString("") : summary;
            }
        }
        return new SpannableString("");
    }
}
