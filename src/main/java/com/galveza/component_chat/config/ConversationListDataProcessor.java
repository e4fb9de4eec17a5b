package com.galveza.component_chat.config;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.config.DataProcessor;
import io.rong.imlib.model.Conversation;

/**
 * What the chat list shows: private, group and system conversations; those the user folded away
 * (GatheredConfig) are shown together in the one gathered entry.
 */
public class ConversationListDataProcessor implements DataProcessor<Conversation> {

    @Override
    public List<Conversation> filtered(List<Conversation> data) {
        List<Conversation> shown = new ArrayList<>();
        if (data == null) {
            return shown;
        }
        for (Conversation conversation : data) {
            Conversation.ConversationType type = conversation.getConversationType();
            if (type == Conversation.ConversationType.PRIVATE || type == Conversation.ConversationType.GROUP
                    || type == Conversation.ConversationType.SYSTEM) {
                shown.add(conversation);
            }
        }
        return shown;
    }

    @Override
    public boolean isGathered(Conversation item) {
        return item != null && GatheredConfig.getGatheredConversationIds().contains(item.getTargetId());
    }
}
