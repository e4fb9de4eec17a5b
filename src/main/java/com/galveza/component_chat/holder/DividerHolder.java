package com.galveza.component_chat.holder;

import com.galveza.component_chat.binding.FrameBinding;
import com.seapeak.recyclebundle.BaseHolder;

/** The gap between two sections of the search results. */
public class DividerHolder extends BaseHolder {

    public FrameBinding binding;

    public DividerHolder(FrameBinding itemBinding) {
        super(itemBinding.getRootFrame());
        binding = itemBinding;
    }
}
