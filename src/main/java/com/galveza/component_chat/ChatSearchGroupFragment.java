package com.galveza.component_chat;

/** Group chats found by the older chat search. */
public class ChatSearchGroupFragment extends ChatSearchTypeHostFragment {

    @Override
    protected ChatBaseFragment createPage() {
        return new ChatSearchTypeFragment(getString(R.string.qy_resource_chat_group), searchView, listener);
    }
}
