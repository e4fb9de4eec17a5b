/*
 * Binds a list of comment entries to RecyclerView rows. Each row shows the commenter name, an
 * optional colored reply marker followed by the reply target's name, the message text with
 * clickable links, a formatted time and a circular avatar loaded through Glide. onCreateViewHolder
 * inflates the row layout into a CommentHolder, and the two overridden onBindViewHolder overloads
 * cast their holder and forward to the typed overload that does the binding. Taps on a row's
 * comment view go to the base adapter's item click listener with the row position. Link taps
 * inside the message go to CommentLinkClickListener, which opens a colleague detail screen or an
 * in-app browser.
 */
package com.galveza.messagecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.view.AYTextView;
import com.altano.base.utils.Utils;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.models.MessageCommentItem;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;

import com.bumptech.glide.RequestBuilder;

/*通知评论*/
public class CommentAdapter extends BaseRecyclerAdapter {

    /**
     * Raw list of row data. Each element is cast to MessageCommentItem when bound, so any other
     * element type fails with a ClassCastException at bind time.
     */
    public final ArrayList comments;

    public final Context context;

    public CommentAdapter(Context context, ArrayList comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.qy_messagecenter_item_comment, parent, false));
    }

    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull CommentHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        MessageCommentItem comment = (MessageCommentItem) comments.get(position);
        holder.nameView.setText(comment.getModiferName());
        // The reply marker is added only for a non-null, non-empty reply target. The setText call
        // just above replaces any text appended earlier, so a recycled row never keeps a previous
        // row's marker.
        if (comment.getReplyToName() != null && !comment.getReplyToName().isEmpty()) {
            SpannableString string = new SpannableString(AppResourceUtils.getResourceString(context, R.string.qy_resource_reply));
            ForegroundColorSpan color = new ForegroundColorSpan(context.getResources().getColor(R.color.qy_messagecenter_theme_value));
            // The span covers the whole marker string, from 0 to its length, and is exclusive at
            // both ends, so the reply target's name appended after it keeps the view's default
            // color.
            string.setSpan(color, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.append(string);
            holder.nameView.append(comment.getReplyToName());
        }
        // The content view turns the raw message into spannable text. With the link handler set
        // and LinkMovementMethod installed, taps on those spans reach
        // CommentLinkClickListener.ayUrlClick.
        holder.contentView.setText(holder.contentView.getMessageSpannableString(comment.getMsg()));
        holder.contentView.setAvi(new CommentLinkClickListener());
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        String time = Utils.resetTime(comment.getLastModified());
        holder.timeView.setText(time);
        String headUrl = comment.getAvatar();
        ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(context).load(headUrl).circleCrop()).placeholder(R.drawable.user_circle)).into(holder.avatarView);
        // The lambda captures the position given to this bind call, so a tap reports the position
        // the row had when it was last bound.
        holder.commentView.setOnClickListener(v -> notifyItemClick(holder, position, v));
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both framework-facing overloads cast and delegate to the typed overload, which relies on
        // every holder having come from onCreateViewHolder.
        onBindViewHolder((CommentHolder) holder, position);
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((CommentHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the row positions, so a row's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Item监听事件触发
     *
     * @param holder   当前holder
     * @param position 位置position
     * @param v        点击view
     */
    private void notifyItemClick(CommentHolder holder, int position, View v) {
        // Reports the comment view rather than the tapped view v. The base adapter's listener is
        // called without a null check, so one must be registered before rows can be tapped.
        onItemClickListener.onItemClick(holder.commentView, position, holder);
    }

    /**
     * Looks up the five row views once, when the holder is created, so each bind reuses them.
     */
    public static class CommentHolder extends BaseHolder {

        public ImageView avatarView;

        public TextView nameView;

        public AYTextView contentView;

        public TextView timeView;

        public View commentView;

        public CommentHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.item_messagecenter_comment_img);
            nameView = itemView.findViewById(R.id.item_messagecenter_comment_username);
            contentView = itemView.findViewById(R.id.item_messagecenter_comment_content);
            timeView = itemView.findViewById(R.id.item_messagecenter_comment_time);
            commentView = itemView.findViewById(R.id.comment);
        }
    }

    /**
     * Handles link taps in comment text. It returns at once when the build configuration reports
     * the no-action-bar theme.
     */
    public static class CommentLinkClickListener implements AYTextView.AYTextViewInterface {
        @Override
        public void ayUrlClick(String text, String url, int type) {
            //阻断通知点击
            if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                return;
            }
            // The part of the url before the first '(' is taken as the login id, and a url without
            // '(' is used whole; for example "abc(member)" gives the login id "abc".
            String[] param = url.split("\\(");
            String loginId = param[0];
            // Type 2 links whose url contains "member" open the colleague detail screen. The
            // screen gets the trimmed login id, and the link text without its first character as
            // the name.
            if (type == 2 && url.contains("member")) {
                Postcard postcard = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/ayprivate/ColleagueDetailActivity");
                postcard.withString("login_id", loginId.trim())
                        .withString("name", text.substring(1));
                String quanti = AppResourceUtils.getResourceString(R.string.qy_messagecenter_quanti);
                String bumen = AppResourceUtils.getResourceString(R.string.qy_resource_department);
                String zhiwei = AppResourceUtils.getResourceString(R.string.qy_resource_job);
                // Navigation is skipped when the text contains any of the three resource strings
                // loaded above. For such links the postcard is built but nothing opens.
                if (!(text.contains(quanti) || text.contains(bumen) ||
                        text.contains(zhiwei))) {
                    postcard.navigation();
                }
            } else if (type == 0 && RouterServiceUtil.getAppCenterJumpService() != null
                    && !RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(text)) {
                // Type 0 links open the in-app browser with the link text as the URL, but only
                // when an app center jump service exists and its chatLinkCheck returns false. Any
                // other type or outcome does nothing.
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(text);
                com.alibaba.android.arouter.launcher.ARouter.getInstance()
                        .build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam)
                        .navigation();
            }
        }
    }
}
