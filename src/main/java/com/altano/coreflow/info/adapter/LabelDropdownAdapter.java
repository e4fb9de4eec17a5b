/*
 * Adapter for the first list of a two-level dropdown. Each row shows a LabelItemBean's name,
 * getChild gives that label's children, and the row at selectPos gets the selected colours.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.LabelItemBean;
import com.galveza.fontlib.IconTextView;
import com.wk.dropdownmenulib.adapter.BaseDoubleListAdapter;

import java.util.List;

public class LabelDropdownAdapter extends BaseDoubleListAdapter<LabelItemBean> {


    public LabelDropdownAdapter(Context context) {
        super(context);
    }

    @Override
    public List getChild(int i) {
        // Children of the label at position i, for the second list.
        return getItem(i).getChild();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        LabelViewHolder holder = null;

        // A new row is inflated only when none is given for reuse. Its holder is kept in the view
        // tag and read back on later reuse.
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), LayoutRes.itemLabelDropdown, null);
            holder = new LabelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }

        LabelItemBean label = getItem(i);

        holder.labelView.setText(label.getName());

        // Both branches set text colour and background, so a reused row never keeps a previous
        // position's highlight.
        if (this.selectPos == i) {
            holder.labelView.setTextColor(context.getResources().getColor(ColorRes.labelSelectedText));
            convertView.setBackgroundColor(viewGroup.getResources().getColor(ColorRes.labelSelectedBackground));
        } else {
            holder.labelView.setTextColor(context.getResources().getColor(ColorRes.labelNormalText));
            convertView.setBackgroundColor(viewGroup.getResources().getColor(ColorRes.labelNormalBackground));
        }

        return convertView;
    }

    @Override
    public void selectItem(int i) {
        this.selectPos = i;
        // Redraws every row, so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }


    public static class LabelViewHolder {
        public TextView labelView;
        /**
         * Null when the inflated layout has no view with this id.
         */
        @Nullable
        public IconTextView iconView;


        public LabelViewHolder(View view) {
            labelView = view.findViewById(IdRes.labelName);
            iconView = view.findViewById(IdRes.labelIcon);
        }

    }
}
