package com.galveza.component_chat;

/** Colleagues found by the older chat search. */
public class ChatSearchUserFragment extends ChatSearchTypeHostFragment {

    @Override
    protected ChatBaseFragment createPage() {
        return new ChatSearchTypeFragment(getString(R.string.qy_resource_type_contact), searchView, listener);
    }
}
