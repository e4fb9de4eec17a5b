/*
 * Holder for search title rows: the binding's LinearLayout root becomes the item view, and the
 * binding stays available for setting the text.
 */
package com.galveza.component_chat.holder;

import com.galveza.component_chat.binding.LinearTextBinding;
import com.seapeak.recyclebundle.BaseHolder;

public class LinearItemHolder extends BaseHolder {

    public LinearTextBinding binding;

    public LinearItemHolder(LinearTextBinding itemBinding) {
        super(itemBinding.getRootLayout());
        binding = itemBinding;
    }

}
