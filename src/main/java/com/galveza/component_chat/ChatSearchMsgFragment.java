package com.galveza.component_chat;

/** Local chat messages found by the older chat search, by conversation. */
public class ChatSearchMsgFragment extends ChatSearchTypeHostFragment {

    @Override
    protected ChatBaseFragment createPage() {
        ChatSearchLocalFragment local = new ChatSearchLocalFragment();
        local.onItemClickListener = listener;
        return local;
    }
}
