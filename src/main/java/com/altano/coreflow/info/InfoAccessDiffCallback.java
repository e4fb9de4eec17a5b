/*
 * Gives DiffUtil the sizes of the two access lists and a check per position pair, so only rows
 * that were added, removed or renamed change in the list.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.altano.coreflow.info.model.InfoAccessModel;

import java.util.List;

/**
 * Compares the access rows before and after a group was expanded: rows are the same item when
 * type, title and user match, and unchanged when their names match too.
 */
public class InfoAccessDiffCallback extends DiffUtil.Callback {

    public final InfoAccessDetailCallback callback;
    public final List<InfoAccessModel> oldItems;
    public final List<InfoAccessModel> newItems;

    public InfoAccessDiffCallback(InfoAccessDetailCallback callback, List<InfoAccessModel> oldItems, List<InfoAccessModel> newItems) {
        this.callback = callback;
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty. DiffUtil only asks for positions below these sizes, so the
        // get calls below never run on a null list.
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        InfoAccessModel o = oldItems.get(oldItemPosition);
        InfoAccessModel n = newItems.get(newItemPosition);
        // TextUtils.equals treats two nulls as equal, so two rows that both lack a title or user
        // id still count as the same item when their types match.
        return o.getType() == n.getType() && TextUtils.equals(o.getTitle(), n.getTitle())
                && TextUtils.equals(o.getUserId(), n.getUserId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return TextUtils.equals(oldItems.get(oldItemPosition).getName(), newItems.get(newItemPosition).getName());
    }
}
