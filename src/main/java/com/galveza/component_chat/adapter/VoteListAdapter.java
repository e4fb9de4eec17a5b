/*
 * Shows one row per VoteListBean of the list passed in. The adapter keeps that list by reference,
 * so the row count and row contents follow whatever the owner puts in it. Each row inflates
 * qy_chat_item_vote_list and fills four text views: the title, a line built from the creator and
 * end time, a status badge, and a voted mark.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.models.VoteListBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/** The votes of a group: name, who started it and when it ends, open or ended, voted or not. */
public class VoteListAdapter extends BaseRecyclerAdapter<BaseHolder> {
    public final Context context;
    public final List<VoteListBean> votes;

    public VoteListAdapter(Context context, List<VoteListBean> votes) {
        this.context = context;
        this.votes = votes;
    }

    @Override
    public int getItemCount() {
        // Reads the shared list on each call, so rows added or removed by the owner appear once
        // the adapter is notified.
        return votes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_vote_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        VoteListBean vote = votes.get(position);
        TextView name = holder.itemView.findViewById(R.id.vote_list_name);
        TextView info = holder.itemView.findViewById(R.id.vote_list_info);
        TextView status = holder.itemView.findViewById(R.id.vote_list_status);
        TextView voted = holder.itemView.findViewById(R.id.vote_list_voted);
        name.setText(vote.getName());
        // The qy_chat_vote_list_info format string receives the creator name first and the end
        // time second.
        info.setText(String.format(context.getString(R.string.qy_chat_vote_list_info), vote.getCreatorName(), vote.getEndTime()));
        // Only status 1 counts as in progress; any other value, 0 included, shows the ended text
        // here and the gray background below.
        status.setText(vote.getStatus() == 1 ? R.string.qy_resource_in_progress : R.string.qy_chat_state_end);
        status.setBackgroundResource(vote.getStatus() == 1 ? R.drawable.cornor_blue_bg : R.drawable.cornor_gray1_bg);
        // Both branches set visibility because holders are reused, so a row that was voted must be
        // hidden again. GONE also frees the mark's space.
        voted.setVisibility(vote.getHasVote() == 1 ? View.VISIBLE : View.GONE);
        voted.setText(R.string.qy_chat_vote_voted);
    }
}
