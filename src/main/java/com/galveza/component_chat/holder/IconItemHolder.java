/*
 * Holder for the search "more" row: it passes the binding's root to BaseHolder and keeps the
 * binding so adapters can reach its text.
 */
package com.galveza.component_chat.holder;

import com.galveza.component_chat.binding.LinearIconTextBinding;
import com.seapeak.recyclebundle.BaseHolder;

public class IconItemHolder extends BaseHolder {

    public LinearIconTextBinding binding;

    public IconItemHolder(LinearIconTextBinding itemBinding) {
        super(itemBinding.getRootLayout());
        binding = itemBinding;
    }

}
