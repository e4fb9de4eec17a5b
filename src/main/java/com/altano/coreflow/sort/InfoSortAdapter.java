/*
 * Drives a RecyclerView list that mixes header rows and sort-option rows from one list of
 * InfoSortBean items. getItemViewType picks the row kind from each bean's isTitle flag, and
 * onCreateViewHolder builds the matching holder. onBindViewHolder casts the holder back by the
 * same type, so the flag must not change between creation and binding. One row at a time can be
 * marked selected through selectPostion, which the bind step reads to choose the text colour and
 * the order icon.
 */
package com.altano.coreflow.sort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.databinding.SortItemBinding;
import com.altano.coreflow.databinding.TitleItemBinding;
import com.galveza.flowbase.model.sort.InfoSortBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class InfoSortAdapter extends BaseRecyclerAdapter<BaseHolder> {


    private static final int TYPE_TITLE = 1;
    private static final int TYPE_SORT = 2;
    private List<InfoSortBean> data;
    /**
     * Adapter position of the selected sort row. The start value -1 matches no position, so no row
     * shows as selected.
     */
    private int selectPostion = -1;

    public int getSelectPostion() {
        return selectPostion;
    }

    /**
     * Only stores the index. Rows already on screen keep their look until they are bound again.
     */
    public void setSelectPostion(int selectPostion) {
        this.selectPostion = selectPostion;
    }

    public InfoSortAdapter(List<InfoSortBean> data) {
        // A null list becomes an empty one so getItemCount and get(position) need no null checks.
        this.data = data;
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (data.get(position).isTitle())
            return TYPE_TITLE;
        else
            return TYPE_SORT;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        InfoSortBean item = data.get(position);
        int viewType = getItemViewType(position);
        if (TYPE_SORT == viewType) {
            SortHolder sortHolder = (SortHolder) holder;
            // Sort rows show the rule title, so a sort item must carry an info sort and a rule.
            sortHolder.nameTv.setText(item.getInfoSort().getRule().getTitle());
            boolean isSelect = selectPostion == position;
            sortHolder.nameTv.setTextColor(holder.itemView.getContext()
                    .getResources().getColor(isSelect?ColorRes.sortSelectedText:ColorRes.sortNormalText));
            if(isSelect) {
                // Only the selected row shows a direction. A type of "desc" in any letter case,
                // such as "DESC", gives the descending icon, and any other type gives the
                // ascending one. Unselected rows get the neutral icon.
                if (!"desc".equals(item.getInfoSort().getType().toLowerCase())) {
                    sortHolder.orderImg.setImageResource(DrawableRes.sortAsc);

                } else {
                    sortHolder.orderImg.setImageResource(DrawableRes.sortDesc);
                }
            } else {
                sortHolder.orderImg.setImageResource(DrawableRes.sortNone);
            }

        } else if (TYPE_TITLE == viewType) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.nameTv.setText(item.getName());
        }
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflate and bind by hand, failing when a required child view is missing
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.titleItem, parent, false);
            int id = IdRes.titleNameTv;
            TextView nameTv = (TextView) view.findViewById(id);
            if (nameTv == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            }
            TitleItemBinding viewBinding = new TitleItemBinding((LinearLayout) view, nameTv);
            return new TitleHolder(viewBinding);
        }
        // Any view type other than TYPE_TITLE gets a sort row, not just TYPE_SORT.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.sortItem, parent, false);
        // id is reassigned before each lookup so the exception below names the view that was
        // missing. If the name text is found but the order image is not, the message carries the
        // image's id.
        int id = IdRes.sortNameTv;
        TextView nameTv = (TextView) view.findViewById(id);
        if (nameTv != null) {
            id = IdRes.sortOrderImg;
            ImageView orderImg = (ImageView) view.findViewById(id);
            if (orderImg != null) {
                SortItemBinding viewBinding = new SortItemBinding((LinearLayout) view, nameTv, orderImg);
                return new SortHolder(viewBinding);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static class SortHolder extends BaseHolder {
        public TextView nameTv;
        public ImageView orderImg;

        public SortHolder(SortItemBinding itemBinding) {
            super(itemBinding.getRoot());
            nameTv = itemBinding.nameTv;
            orderImg = itemBinding.orderImg;
        }
    }

    public static class TitleHolder extends BaseHolder {
        public TextView nameTv;

        public TitleHolder(TitleItemBinding itemBinding) {
            super(itemBinding.getRoot());
            nameTv = itemBinding.nameTv;
        }
    }
}
