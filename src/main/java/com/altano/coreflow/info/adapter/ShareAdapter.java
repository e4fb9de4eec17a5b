/*
 * Shows share entries as rows with a check icon, a title and action text. Each row's checked state
 * comes from either its read flag or its edit flag, depending on mode. Row views are built by hand
 * into a ShareItemBinding, and binding calls BaseRecyclerAdapter's own bind before filling in the
 * row.
 */
package com.altano.coreflow.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.databinding.ShareItemBinding;
import com.altano.coreflow.info.model.InfoShare;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class ShareAdapter extends BaseRecyclerAdapter {

    public Context context;
    public List<InfoShare> shares;
    /**
     * Any value other than 1 is treated as edit mode by onBindViewHolder.
     */
    public int mode;//0 edit, 1 read

    public ShareAdapter(Context context, List<InfoShare> shares, int mode) {
        this.context = context;
        // The list is stored as given and may be null; getItemCount then reports 0.
        this.shares = shares;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.shareItem, parent, false);
        // Views are checked in the order check, action, title, and id always names the one being
        // looked up, so the exception reports the first missing view.
        int id = IdRes.shareCheck;
        IconTextView check = view.findViewById(id);
        if (check != null) {
            id = IdRes.shareAction;
            TextView action = view.findViewById(id);
            if (action != null) {
                id = IdRes.shareTitle;
                TextView title = view.findViewById(id);
                if (title != null) {
                    return new ShareViewHolder(new ShareItemBinding((LinearLayout) view, check, action, title));
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        // Runs the base adapter's binding before this row's content is set.
        super.onBindViewHolder(holder, position);
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
        InfoShare share = shares.get(position);
        shareViewHolder.title.setText(share.getTitle());
        // In mode 1 only the read flag drives the row and the edit flag is ignored; in any other
        // mode it is the reverse.
        if(mode == 1){
            // A checked row gets the checked icon key, the checked color and the readable label.
            // For example, mode 1 with isRead() true shows that label, and isEdit() is never
            // consulted.
            if(share.isRead()){
                shareViewHolder.check.setText(FontIconUtil.getInstance().getIcon("\u9009\u4e2d"));
                shareViewHolder.check.setTextColor(context.getResources().getColor(ColorRes.checkedIcon));
                shareViewHolder.action.setText(StringRes.shareReadable);
            } else {
                // An unchecked row gets the other icon key, the unchecked color and empty action
                // text, which also clears text left over from a recycled checked row.
                shareViewHolder.check.setText(FontIconUtil.getInstance().getIcon("\u672a\u9009\u4e2d"));
                shareViewHolder.check.setTextColor(context.getResources().getColor(ColorRes.uncheckedIcon));
                shareViewHolder.action.setText("");
            }
        } else {
            // Same pattern as read mode, but driven by the edit flag and using the editable label.
            if(share.isEdit()){
                shareViewHolder.check.setText(FontIconUtil.getInstance().getIcon("\u9009\u4e2d"));
                shareViewHolder.check.setTextColor(context.getResources().getColor(ColorRes.checkedIcon));
                shareViewHolder.action.setText(StringRes.shareEditable);
            } else {
                shareViewHolder.check.setText(FontIconUtil.getInstance().getIcon("\u672a\u9009\u4e2d"));
                shareViewHolder.check.setTextColor(context.getResources().getColor(ColorRes.uncheckedIcon));
                shareViewHolder.action.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return shares == null ? 0 : shares.size();
    }


    public static class ShareViewHolder extends BaseHolder {
        public IconTextView check;
        public TextView title;
        public TextView action;

        public ShareViewHolder(ShareItemBinding binding) {
            super(binding.getRoot());
            check = binding.shareCheck;
            title = binding.shareTitle;
            action = binding.shareAction;
        }
    }
}
