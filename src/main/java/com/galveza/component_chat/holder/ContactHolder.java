package com.galveza.component_chat.holder;

import com.galveza.component_chat.binding.ConstraintItemBinding;
import com.seapeak.recyclebundle.BaseHolder;

/** A contact, group, function or chat row of the search results (icon, title, subtitle, divider). */
public class ContactHolder extends BaseHolder {

    public ConstraintItemBinding binding;

    public ContactHolder(ConstraintItemBinding itemBinding) {
        super(itemBinding.getRootLayout());
        binding = itemBinding;
    }
}
