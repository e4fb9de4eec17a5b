// Stand-in for the app's patched RongCloud IMKit
// io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider (not served by any registry):
// draws one kind of message body inside the kit's chat row (time, portraits, name, bubble, send
// state, read state, multi-select box). Subclasses make and bind the body; this class binds the row
// around it, works out the bubble corners from the neighbouring rows (same sender before/after), and
// routes clicks to the subclass, the app's ConversationClickListener and the list listener.
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.config.ConversationClickListener;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Binds one chat row for a message kind: subclasses create and fill the body, while this class
 * inflates the shared row layout, stores the body holder as the row view's tag under the content
 * id, and reads it back on each bind. Binding checks the rows before and after in the list. A gap
 * of over three minutes from the previous row shows the time. A sender match within that gap sets
 * neighbour flags that hide repeated portraits and names and shrink the bubble corners where rows
 * of one sender meet. These flags are plain fields overwritten on every bind, so getMessageBg
 * gives the right shape only when called during the current bind. A body click goes first to edit
 * mode, then the subclass, then the app's ConversationClickListener, and last the list listener;
 * long clicks follow the same order without the edit step. Screenshot mode drops the body's click
 * handlers, the selection box and the failure warning.
 */
public abstract class BaseMessageItemProvider<T extends MessageContent> implements IViewProvider<UiMessage> {
    /** Rows further apart than this show the time above them. */
    private static final long TIME_GAP = 3 * 60 * 1000;

    protected MessageItemProviderConfig mConfig = new MessageItemProviderConfig();
    /** The row being bound is the current user's (drawn on the right). */
    protected boolean isShowRight;
    /** The row above is from the same sender. */
    protected boolean isSamePerson;
    /** The row below is from the same sender. */
    protected boolean isNextSamePerson;
    /** Bubble corner radii in pixels: outer corners and the corners joining rows of one sender. */
    protected int bigCorner = dp(12);
    protected int smallCorner = dp(4);
    /** Drawing for a screenshot: no clicks, everything loaded as shown. */
    protected boolean isScreenShot;

    private static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    public abstract boolean isMessageViewType(MessageContent content);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T content, UiMessage uiMessage,
                                                         int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    /** True when the body handled the click itself. */
    protected abstract boolean onItemClick(ViewHolder holder, T content, UiMessage uiMessage, int position, List<UiMessage> list,
                                           IViewProviderListener<UiMessage> listener);

    /** True when the body handled the long click itself; false lets the row's listeners have it. */
    protected boolean onItemLongClick(ViewHolder holder, T content, UiMessage uiMessage, int position, List<UiMessage> list,
                                      IViewProviderListener<UiMessage> listener) {
        return false;
    }

    public abstract Spannable getSummarySpannable(Context context, T content);

    public void setScreenShot(boolean screenShot) {
        isScreenShot = screenShot;
    }

    /** Forgets the neighbour state of the last bind. */
    public void reset() {
        isShowRight = false;
        isSamePerson = false;
        isNextSamePerson = false;
        isScreenShot = false;
    }

    @Override
    public boolean isItemViewType(UiMessage item) {
        return item != null && item.getMessage() != null && isMessageViewType(item.getMessage().getContent());
    }

    public boolean isSummaryType(MessageContent content) {
        return isMessageViewType(content);
    }

    public boolean showSummaryWithName() {
        return mConfig.showSummaryWithName;
    }

    /** The summary of content when it is this provider's type (unchecked cast to T). */
    @SuppressWarnings("unchecked")
    public Spannable getSummary(Context context, MessageContent content) {
        return getSummarySpannable(context, (T) content);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        ViewHolder rowHolder = new ViewHolder(parent.getContext(), row);
        ViewGroup content = row.findViewById(R.id.rc_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(content, viewType);
        content.addView(contentHolder.itemView);
        row.setTag(R.id.rc_content, contentHolder);
        return rowHolder;
    }

    /** A bubble in the given color, shaped by this row's neighbours; bordered adds a thin outline. */
    protected Drawable getMessageBg(Context context, int color, boolean bordered) {
        float big = bigCorner, small = smallCorner;
        float tl, tr, br, bl;
        if (isShowRight) {
            tl = big; tr = isSamePerson ? small : big; br = isNextSamePerson ? small : big; bl = big;
        } else {
            tl = isSamePerson ? small : big; tr = big; br = big; bl = isNextSamePerson ? small : big;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        if (bordered) bg.setStroke(Math.max(1, dp(1) / 2), 0xFFE0E0E0);
        return bg;
    }

    /** The bubble of a sent (light blue) or received (white) message. */
    protected Drawable getMessageBg(Context context, boolean isSend, boolean bordered) {
        return getMessageBg(context, isSend ? 0xFFCCEAFF : 0xFFFFFFFF, bordered);
    }

    private static boolean sameSender(UiMessage a, UiMessage b) {
        return a != null && b != null && a.getSenderUserId() != null && a.getSenderUserId().equals(b.getSenderUserId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        Message message = uiMessage.getMessage();
        UiMessage previous = position > 0 && position - 1 < list.size() ? list.get(position - 1) : null;
        UiMessage next = position + 1 < list.size() ? list.get(position + 1) : null;
        isShowRight = message.getMessageDirection() == Message.MessageDirection.SEND;
        boolean showTime = previous == null || message.getSentTime() - previous.getSentTime() > TIME_GAP;
        isSamePerson = !showTime && sameSender(previous, uiMessage);
        isNextSamePerson = next != null && next.getSentTime() - message.getSentTime() <= TIME_GAP && sameSender(next, uiMessage);

        TextView time = holder.getView(R.id.rc_time);
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(DateUtils.formatDateTime(holder.getContext(), message.getSentTime(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));

        CheckBox check = holder.getView(R.id.rc_v_edit);
        check.setVisibility(uiMessage.isEdit() && !isScreenShot ? View.VISIBLE : View.GONE);
        check.setChecked(uiMessage.isSelected());
        check.setOnClickListener(v -> listener.onViewClick(MessageViewModel.CLICK_EDIT, uiMessage));

        boolean center = mConfig.centerInHorizontal;
        ImageView left = holder.getView(R.id.rc_left_portrait);
        ImageView right = holder.getView(R.id.rc_right_portrait);
        UserInfo sender = uiMessage.getUserInfo();
        boolean portrait = mConfig.showPortrait && !center;
        left.setVisibility(portrait && !isShowRight ? (isSamePerson ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        right.setVisibility(portrait && isShowRight ? (isSamePerson ? View.INVISIBLE : View.VISIBLE) : View.GONE);
        ImageView shown = isShowRight ? right : left;
        if (portrait && sender != null && sender.getPortraitUri() != null) {
            Glide.with(shown).load(sender.getPortraitUri()).circleCrop().placeholder(R.drawable.rc_default_portrait).into(shown);
        } else {
            shown.setImageResource(R.drawable.rc_default_portrait);
        }
        shown.setOnClickListener(v -> {
            ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (click != null) click.onUserPortraitClick(v.getContext(), message.getConversationType(), sender, message.getTargetId());
        });
        shown.setOnLongClickListener(v -> {
            ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
            return click != null && click.onUserPortraitLongClick(v.getContext(), message.getConversationType(), sender, message.getTargetId());
        });

        TextView name = holder.getView(R.id.rc_title);
        name.setVisibility(!center && !isShowRight && !isSamePerson && message.getConversationType() != null
                && message.getConversationType() != io.rong.imlib.model.Conversation.ConversationType.PRIVATE ? View.VISIBLE : View.GONE);
        name.setText(sender != null && sender.getName() != null ? sender.getName() : message.getSenderUserId());

        LinearLayout body = holder.getView(R.id.rc_layout);
        body.setGravity(center ? android.view.Gravity.CENTER_HORIZONTAL : isShowRight ? android.view.Gravity.END : android.view.Gravity.START);
        ViewGroup content = holder.getView(R.id.rc_content);
        content.setBackground(mConfig.showContentBubble && !center ? getMessageBg(holder.getContext(), isShowRight, !isShowRight) : null);

        Message.SentStatus status = message.getSentStatus();
        holder.setVisible(R.id.rc_progress, mConfig.showProgress && isShowRight && status == Message.SentStatus.SENDING);
        holder.setVisible(R.id.rc_warning, isShowRight && status == Message.SentStatus.FAILED && !isScreenShot);
        holder.setOnClickListener(R.id.rc_warning, v -> listener.onViewClick(MessageViewModel.CLICK_WARNING, uiMessage));
        TextView read = holder.getView(R.id.rc_read_receipt);
        read.setVisibility(mConfig.showReadState && isShowRight && status == Message.SentStatus.READ ? View.VISIBLE : View.GONE);

        ViewHolder contentHolder = (ViewHolder) holder.itemView.getTag(R.id.rc_content);
        T body0 = (T) message.getContent();
        contentHolder.itemView.setOnClickListener(isScreenShot ? null : v -> {
            if (uiMessage.isEdit()) {
                listener.onViewClick(MessageViewModel.CLICK_EDIT, uiMessage);
                return;
            }
            if (onItemClick(contentHolder, body0, uiMessage, position, list, listener)) return;
            ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (click == null || !click.onMessageClick(v.getContext(), v, message)) listener.onViewClick(MessageViewModel.CLICK_CONTENT, uiMessage);
        });
        contentHolder.itemView.setOnLongClickListener(isScreenShot ? null : v -> {
            if (onItemLongClick(contentHolder, body0, uiMessage, position, list, listener)) return true;
            ConversationClickListener click = RongConfigCenter.conversationConfig().getConversationClickListener();
            if (click != null && click.onMessageLongClick(v.getContext(), v, message)) return true;
            return listener.onViewLongClick(MessageViewModel.CLICK_CONTENT_LONG, uiMessage);
        });
        bindMessageContentViewHolder(contentHolder, holder, body0, uiMessage, position, list, listener);
    }
}
