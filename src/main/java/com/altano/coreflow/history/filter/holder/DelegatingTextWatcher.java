/*
 * Forwards each TextWatcher callback to the watcher the holder holds at that moment, and does
 * nothing while it is null. It reads holder.watcher on every event, so one registration on the
 * EditText serves every watcher the holder swaps in.
 */
package com.altano.coreflow.history.filter.holder;

import android.text.Editable;
import android.text.TextWatcher;

public class DelegatingTextWatcher implements TextWatcher {
    public final TextInputHolder holder;

    public DelegatingTextWatcher(TextInputHolder holder) {
        this.holder = holder;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (holder.watcher != null) {
            holder.watcher.afterTextChanged(editable);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (holder.watcher != null) {
            holder.watcher.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (holder.watcher != null) {
            holder.watcher.onTextChanged(charSequence, start, before, count);
        }
    }
}
