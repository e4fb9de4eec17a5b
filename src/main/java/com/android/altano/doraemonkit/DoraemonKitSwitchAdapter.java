/*
 * Shows each DoraemonKitSwitchBean as a row with its name and type, and passes taps and long
 * presses back to a single listener by adapter position. The list is held by reference, so the
 * owner's later changes appear only once the adapter is notified.
 */
package com.android.altano.doraemonkit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.binding.DoraemonKitSwitchItemBinding;

public class DoraemonKitSwitchAdapter extends RecyclerView.Adapter<DoraemonKitSwitchAdapter.DoraemonKitSwitchViewHolder> {

    /**
     * This is the caller's list itself, not a copy, and a null list gives zero items.
     */
    private final List<DoraemonKitSwitchBean> mDataList;
    /**
     * Optional; while it is unset, taps are ignored and long presses return false so that the
     * system can handle them.
     */
    private OnDoraemonKitSwitchItemClickListener doraemonKitSwitchItemClickListener;

    public interface OnDoraemonKitSwitchItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public DoraemonKitSwitchAdapter(List<DoraemonKitSwitchBean> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setOnDoraemonKitSwitchItemClickListener(OnDoraemonKitSwitchItemClickListener listener) {
        doraemonKitSwitchItemClickListener = listener;
    }

    /**
     * An inner class, so the click handlers can reach the adapter's listener field; the handlers
     * are set once per holder rather than on each bind.
     */
    public class DoraemonKitSwitchViewHolder extends RecyclerView.ViewHolder {

        private final DoraemonKitSwitchItemBinding binding;

        public DoraemonKitSwitchViewHolder(DoraemonKitSwitchItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(v -> onItemClicked(v));
            this.binding.getRoot().setOnLongClickListener(v -> onItemLongClicked(v));
        }

        private void onItemClicked(View v) {
            if (doraemonKitSwitchItemClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while the row is being removed or
                // changed, and the listener receives that value unchanged.
                doraemonKitSwitchItemClickListener.onItemClick(getAdapterPosition());
            }
        }

        private boolean onItemLongClicked(View v) {
            if (doraemonKitSwitchItemClickListener != null) {
                doraemonKitSwitchItemClickListener.onItemLongClick(getAdapterPosition());
                // Returning true marks the long press as handled, so no plain click follows it.
                return true;
            }
            return false;
        }

    }

    @Override
    public void onBindViewHolder(DoraemonKitSwitchViewHolder holder, int position) {
        holder.binding.doraemonItemNametv.setText(mDataList.get(position).getName());
        holder.binding.doraemonItemTypeTv.setText(mDataList.get(position).getType());
    }

    @NonNull
    @Override
    public DoraemonKitSwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        DoraemonKitSwitchItemBinding itemBinding = DoraemonKitSwitchItemBinding.inflate(layoutInflater, parent, false);
        return new DoraemonKitSwitchViewHolder(itemBinding);
    }

}
