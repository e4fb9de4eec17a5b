/*
 * Holds the seven text views of one selectable row, copied from the generated binding so an
 * adapter can fill them without further lookups; the binding's root becomes the holder's item
 * view.
 */
package com.altano.coreflow.holder;

import android.widget.TextView;

import com.altano.coreflow.databinding.IncludeSelectItemBinding;
import com.seapeak.recyclebundle.BaseHolder;

public class AssociatedDataHolder extends BaseHolder {

    public TextView dateText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView labelText;
    public TextView valueText;
    public TextView extraText;
    public TextView footerText;

    public AssociatedDataHolder(IncludeSelectItemBinding binding) {
        super(binding.getRoot());

        this.titleText = binding.titleText;
        this.subtitleText = binding.subtitleText;
        this.labelText = binding.labelText;
        this.dateText = binding.dateText;
        this.valueText = binding.valueText;
        this.extraText = binding.extraText;
        this.footerText = binding.footerText;
    }
}
