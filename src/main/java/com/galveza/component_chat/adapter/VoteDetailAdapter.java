/*
 * Binds one card per question in vote.getList(), and each bind clears and rebuilds the card's
 * option rows. Two flags are read from the vote: canVote lets options be ticked into the
 * question's checked list, and showResult shows counts and bars. Both are true for a creator who
 * has not voted in an open vote. A tap while voting toggles the option, rebinds the card and calls
 * voteCountListener. Otherwise, in a result view of a non-anonymous vote, tapping an option that
 * has votes posts a VoteQuestion on EventBus.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.R;
import com.galveza.component_chat.VoteDetailActivity;
import com.galveza.component_chat.models.VoteDetailBean;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The questions of a vote. While the vote is open and the user has not voted, each option can be
 * ticked (one per single-choice question, at most maxSelect otherwise) into the question's checked
 * list. Once the user voted, or the vote ended, or for its creator, each option shows its votes
 * with a bar; tapping one of a named vote lists who chose it (VoteDetailActivity.VoteQuestion).
 */
public class VoteDetailAdapter extends BaseRecyclerAdapter<BaseHolder> {

    /** Told whenever a tick changes, so the screen can enable its vote button. */
    public interface VoteCountListener {
        void onCountChanged();
    }

    public final Context context;
    public final VoteDetailBean vote;
    public final String entId;
    public final String targetId;
    public final boolean isCreator;
    /**
     * Public so the screen can set it; while it is null, tick changes are not reported.
     */
    public VoteCountListener voteCountListener;

    public VoteDetailAdapter(Context context, VoteDetailBean vote, String entId, String targetId, boolean isCreator) {
        this.context = context;
        this.vote = vote;
        this.entId = entId;
        this.targetId = targetId;
        this.isCreator = isCreator;
    }

    private boolean canVote() {
        // Voting needs status exactly 1 and a hasVote value other than 1.
        return vote.getStatus() == 1 && vote.getHasVote() != 1;
    }

    private boolean showResult() {
        // The creator flag makes results show even before the creator votes, so canVote and
        // showResult can both be true.
        return vote.getHasVote() == 1 || vote.getStatus() != 1 || isCreator;
    }

    @Override
    public int getItemCount() {
        // A null question list shows no cards.
        return vote.getList() == null ? 0 : vote.getList().size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_vote_question, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        VoteDetailBean.ListBean question = vote.getList().get(position);
        TextView title = holder.itemView.findViewById(R.id.vote_question_title);
        TextView type = holder.itemView.findViewById(R.id.vote_question_type);
        LinearLayout options = holder.itemView.findViewById(R.id.vote_question_options);
        boolean multiple = "multiple".equals(question.getType());
        // Questions are numbered from 1, so position 0 is titled "1. ".
        title.setText((position + 1) + ". " + question.getTitle());
        // A maxSelect above 0 shows the limit. Zero or below shows the plain multiple label,
        // matching toggle, which checks the limit only when it is above 0.
        type.setText(multiple ? (question.getMaxSelect() > 0
                ? String.format(context.getString(R.string.qy_chat_vote_multiple_max), question.getMaxSelect())
                : context.getString(R.string.qy_chat_vote_multiple)) : context.getString(R.string.qy_chat_vote_single));
        // Clears the recycled card's previous option rows before adding this question's rows.
        options.removeAllViews();
        // Sums the votes of all options in the question; this total is the base for each option's
        // percentage.
        int total = 0;
        for (VoteDetailBean.ListBean.OptionBean option : question.getOption()) {
            total += option.getCount();
        }
        for (VoteDetailBean.ListBean.OptionBean option : question.getOption()) {
            options.addView(optionView(options, question, option, total, multiple, position));
        }
    }

    private View optionView(ViewGroup parent, VoteDetailBean.ListBean question, VoteDetailBean.ListBean.OptionBean option,
                            int total, boolean multiple, int position) {
        View row = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_vote_option, parent, false);
        ImageView check = row.findViewById(R.id.vote_option_check);
        TextView title = row.findViewById(R.id.vote_option_title);
        ImageView image = row.findViewById(R.id.vote_option_image);
        TextView count = row.findViewById(R.id.vote_option_count);
        ProgressBar progress = row.findViewById(R.id.vote_option_progress);
        List<Integer> checked = question.getChecked();
        // An option is ticked if it is in the local checked list or, once voting is no longer
        // possible, if it is marked as the user's own choice (isVote 1).
        boolean ticked = checked.contains(option.getOptionId()) || (!canVote() && option.getIsVote() == 1);
        title.setText(option.getTitle());
        image.setVisibility(TextUtils.isEmpty(option.getImgThumbUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(option.getImgThumbUrl())) {
            Glide.with(image).load(option.getImgThumbUrl()).centerCrop().into(image);
        }
        check.setImageResource(ticked ? R.drawable.qy_chat_check_on : R.drawable.qy_chat_check_off);
        // The tick shows for every option while voting, and afterwards only for the options the
        // user chose.
        check.setVisibility(canVote() || ticked ? View.VISIBLE : View.GONE);
        boolean result = showResult();
        count.setVisibility(result ? View.VISIBLE : View.GONE);
        progress.setVisibility(result ? View.VISIBLE : View.GONE);
        if (result) {
            // Integer percent rounded down, with 0 when there are no votes to avoid dividing by
            // zero. For example, counts 1, 1 and 1 give a total of 3 and 33 each, so the shown
            // values add up to 99.
            int percent = total == 0 ? 0 : option.getCount() * 100 / total;
            count.setText(String.format(context.getString(R.string.qy_chat_vote_option_count), option.getCount(), percent));
            progress.setMax(100);
            progress.setProgress(percent);
        }
        // result is captured at bind time, but canVote is checked again at click time.
        row.setOnClickListener(v -> {
            if (canVote()) {
                toggle(question, option, multiple);
                // Rebinding the card rebuilds all its option rows, so a single-choice switch also
                // clears the old tick.
                notifyItemChanged(position);
                if (voteCountListener != null) {
                    voteCountListener.onCountChanged();
                }
            } else if (result && vote.getAnonymous() != 1 && option.getCount() > 0) {
                EventBus.getDefault().post(new VoteDetailActivity.VoteQuestion(question.getQuestionId(), option.getOptionId(),
                        option.getTitle(), option.getCount()));
            }
        });
        return row;
    }

    private void toggle(VoteDetailBean.ListBean question, VoteDetailBean.ListBean.OptionBean option, boolean multiple) {
        List<Integer> checked = question.getChecked();
        // id is kept as a boxed Integer, so checked.remove(id) removes that value rather than the
        // entry at that index.
        Integer id = option.getOptionId();
        if (checked.contains(id)) {
            checked.remove(id);
        } else if (!multiple) {
            checked.clear();
            checked.add(id);
        } else if (question.getMaxSelect() > 0 && checked.size() >= question.getMaxSelect()) {
            ToastUtil.getInstance().showShortToast(String.format(context.getString(R.string.qy_chat_vote_multiple_max), question.getMaxSelect()));
        } else {
            checked.add(id);
        }
    }
}
