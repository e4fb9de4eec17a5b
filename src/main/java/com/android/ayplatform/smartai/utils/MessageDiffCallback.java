/*
 * Adapts two snapshots of AiMessageItem lists for DiffUtil, which reads the sizes and then asks,
 * for each pair of positions, whether the items match. Items match only when content, type and
 * last flag are all equal, and every matched pair is reported as changed, so DiffUtil dispatches a
 * change for each one.
 */
package com.android.ayplatform.smartai.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.android.ayplatform.smartai.data.AiMessageItem;

import java.util.List;

public class MessageDiffCallback extends DiffUtil.Callback {
    public List<AiMessageItem> oldList;
    public List<AiMessageItem> newList;

    public MessageDiffCallback(List<AiMessageItem> oldList, List<AiMessageItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // equals is called on the old item's content, so that content must be non-null; type and
        // last flag are compared with ==.
        return oldList.get(oldItemPosition).getContent().equals(newList.get(newItemPosition).getContent()) &&
                oldList.get(oldItemPosition).getType() == newList.get(newItemPosition).getType() &&
                oldList.get(oldItemPosition).isLast() == newList.get(newItemPosition).isLast();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        return false;
    }
}
