/*
 * Renders a post's comments in a ListView and sends each tap to either deletion or a reply.
 * getView reuses rows through a holder kept in the view tag. It loads the avatar, puts a tappable
 * "reply name:" prefix before the text when the comment answers someone, and sets the click
 * handlers again on every bind. Ownership is decided by comparing the comment's user id with the
 * current user read from the cache: own comments lead to the delete sheet or menu option, and
 * other comments lead to a reply through the listener. Reply, link and delete paths cast listener
 * to WorkWorldPostDetailActivity.PostDetailCallback, so it must be set to one before rows are
 * tapped.
 */
package com.galveza.work_world.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.appresource.entity.User;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.appresource.view.OptionsPopup;
import com.altano.base.cache.Cache;
import com.altano.base.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.db.entity.Comment;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.view.AlertDialog;
import com.galveza.work_world.R;
import com.galveza.work_world.activity.PostStatusRefreshCallback;
import com.galveza.work_world.activity.WorkWorldPostDetailActivity;

import java.util.List;

import com.bumptech.glide.RequestBuilder;

public class CommentAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller must call notifyDataSetChanged after changing
     * this list, or getCount and getView will disagree with what is on screen.
     */
    public final List<Comment> comments;
    public final Context context;
    /**
     * Read once in the constructor and used by every ownership check, so it must be non-null
     * before any row is clicked or long-pressed.
     */
    public final User user;
    /**
     * Assigned by the host after construction; it is cast to PostDetailCallback wherever it is
     * used.
     */
    public CommentActionListener listener;

    /**
     * A new sheet is inflated on every call; Delete hands off to the confirmation dialog instead
     * of deleting at once.
     */
    public final void showActionSheet(final Comment comment){
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View shareDialogView = View.inflate(context, com.galveza.work_world.R.layout.qy_work_world_custom_dialog, null);
        TextView tvDelete = shareDialogView.findViewById(R.id.custom_dialog_delete);
        TextView tvCancel = shareDialogView.findViewById(R.id.custom_dialog_cancel);
        tvDelete.setOnClickListener(v -> onCustomDeleteClick(dialog,comment,v));
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(shareDialogView);
        dialog.show();
    }

    private void onCustomDeleteClick(BottomSheetDialog dialog, Comment comment, View view){
        // The sheet is closed before the confirmation is requested, so only the confirmation stays
        // on screen.
        dialog.dismiss();
        showDeleteConfirm(comment);
    }

    /**
     * choice is an index into the items built in onCommentLongClick: 0 is copy, and 1 is delete,
     * which only exists for the user's own comments.
     */
    private void handleOptionSelected(Comment comment, int choice) {
        if (choice == 0) { // 拷贝
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                // The clip label is null and the content is copied as plain text, without the
                // reply prefix added in getView.
                ClipData mClipData = ClipData.newPlainText(null, comment.getContent());
                clipboardManager.setPrimaryClip(mClipData);
                if (clipboardManager.hasPrimaryClip()) {
                    clipboardManager.getPrimaryClip().getItemAt(0).getText();
                }
                // The toast appears whenever the clipboard service was obtained, whatever the
                // read-back above returns.
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(context, R.string.qy_resource_copy_to_clipboard_tips));
            }
        } else if (choice == 1) { //删除
            showDeleteConfirm(comment);
        }
    }

    public CommentAdapter(List<Comment> comments, Context context) {
        this.comments = comments;
        this.context = context;
        user = (User) Cache.get("CacheKey_USER");
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when comments are inserted or removed above a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // A null convertView means a new row must be inflated; otherwise the holder stored in its
        // tag is reused, which avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.qy_work_world_item_postdetail_comment, null);
            viewHolder = new CommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        // Only the first row shows the comment icon; INVISIBLE rather than GONE keeps the space,
        // so text lines up across rows.
        viewHolder.commentIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        final Comment comment = comments.get(position);

        //回收评论Bitmap
        viewHolder.content.recyleBitmap();
        RequestBuilder imageRequest = com.bumptech.glide.Glide.with(context).load(comment.getAvatar()).circleCrop();
        ((RequestBuilder) imageRequest.placeholder(R.drawable.user_circle)).into(viewHolder.avatar);
        viewHolder.userName.setText(comment.getUserName());
        viewHolder.time.setText(Utils.resetTime(comment.getReplyTime()));
        // Without LinkMovementMethod, the clickable spans in the text (links and the reply name)
        // would not receive taps.
        viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.content.setAvi(new UrlClickHandler());

        String replyName = comment.getReplyName();
        String replyUserId = comment.getReplyUserId();
        SpannableStringBuilder spannableStringBuilder = viewHolder.content.getMessageSpannableString(comment.getContent());

        // Example: if the reply resource reads "Reply", the prefix is "Reply " (length 6), and
        // with replyName "Ann" the text becomes "Reply Ann:" followed by the message, with the
        // span covering indices 6 to 9, only the name.
        if (!TextUtils.isEmpty(replyName)) {
            String replyStr = AppResourceUtils.getResourceString(context, R.string.qy_resource_reply) + " ";
            SpannableStringBuilder tmpStr = new SpannableStringBuilder();

            tmpStr.append(replyStr);
            tmpStr.append(replyName);
            tmpStr.append(":");
            ColleagueLinkSpan colleagueLinkSpan = new ColleagueLinkSpan(this, replyUserId, replyName);
            // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text appended at its edges, so
            // the ":" and the message stay outside it.
            tmpStr.setSpan(colleagueLinkSpan, replyStr.length(), replyStr.length() + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tmpStr.append(spannableStringBuilder);
            spannableStringBuilder = tmpStr;
        }
        viewHolder.content.setText(spannableStringBuilder);
        // 如果是自己，弹出删除确认窗口，否则弹出评论框
        viewHolder.layout.setOnClickListener(v -> CommentAdapter.this.onCommentItemClick(comment, v));
        // 文字点击
        viewHolder.content.setOnClickListener(v -> CommentAdapter.this.onCommentTextClick(comment, v));
        // The holder is copied to a final local so the lambda below can capture it.
        final CommentViewHolder holder = viewHolder;
        View.OnLongClickListener l = v -> {
            CommentAdapter.this.onCommentLongClick(comment, holder, v);
            // Returning true consumes the long press, so the row's normal click handler does not
            // also fire afterwards.
            return true;
        };
        viewHolder.content.setOnLongClickListener(l);
        viewHolder.layout.setOnLongClickListener(l);

        viewHolder.avatar.setOnClickListener(v -> {
            // Profile navigation is skipped entirely when the no-action-bar theme is in use;
            // tapping the avatar or name then does nothing.
            if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                AyPrivateServiceUtil.navigateColleagueDetailPage(comment.getUserId(), comment.getUserName(), false, true, "");
            }
        });
        viewHolder.userName.setOnClickListener(v -> {
            if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                AyPrivateServiceUtil.navigateColleagueDetailPage(comment.getUserId(), comment.getUserName(), false, true, "");
            }
        });
        return convertView;
    }

    /**
     * Others' comments offer only Copy, and own comments offer Copy and Delete, which fixes the
     * indices handled by handleOptionSelected.
     */
    private boolean onCommentLongClick(Comment comment, CommentViewHolder viewHolder, View v) {
        String[] items;
        if (!comment.getUserId().equals(user.getUserid())) {
            items = new String[]{AppResourceUtils.getResourceString(context, R.string.qy_resource_copy)};
        } else {
            items = new String[]{AppResourceUtils.getResourceString(context, R.string.qy_resource_copy), AppResourceUtils.getResourceString(context, R.string.qy_resource_delete)};
        }

        final OptionsPopup optionsPopup = OptionsPopup.newInstance(context, items);
        // The popup is anchored to the whole row layout, whichever view was long-pressed.
        optionsPopup.setOptionsPopupDialogListener(choice -> CommentAdapter.this.handleOptionSelected(comment, choice)).showPopupWindow(viewHolder.layout);
        return false;
    }

    /**
     * Same branching as onCommentItemClick; the text view takes its own clicks, so it needs its
     * own handler to behave like the rest of the row.
     */
    private void onCommentTextClick(Comment comment, View v) {
        if (comment.getUserId().equals(user.getUserid())) {
            showActionSheet(comment); // 删除评论
        } else {
            ((WorkWorldPostDetailActivity.PostDetailCallback) listener).replyComment(comment, null);
        }
    }

    private void onCommentItemClick(Comment comment, View v) {
        if (comment.getUserId().equals(user.getUserid())) {
            showActionSheet(comment); // 删除评论
        } else {
            ((WorkWorldPostDetailActivity.PostDetailCallback) listener).replyComment(comment, null);
        }
    }

    /**
     * Caches the row's child views once per inflated layout so rebinding needs no lookups.
     */
    public static class CommentViewHolder {
        public RelativeLayout layout;
        public ImageView avatar;
        public TextView userName;
        public AYTextView content;
        public TextView time;
        public View commentIcon;

        public CommentViewHolder(View view) {
            layout = view.findViewById(R.id.item_postdetail_contain);
            avatar = view.findViewById(R.id.item_postdetail_img);
            userName = view.findViewById(R.id.item_postdetail_username);
            content = view.findViewById(R.id.item_postdetail_content);
            time = view.findViewById(R.id.item_postdetail_time);
            commentIcon = view.findViewById(R.id.post_comment_iv);
        }
    }

    /**
     * Link taps in comment text are forwarded to the activity's static handler, using the activity
     * held by the listener.
     */
    public class UrlClickHandler implements AYTextView.AYTextViewInterface {

        @Override
        public void ayUrlClick(String url, String text, int urltype) {
            WorkWorldPostDetailActivity.PostDetailCallback callback = (WorkWorldPostDetailActivity.PostDetailCallback) listener;
            WorkWorldPostDetailActivity.handleUrlClick(callback.activity, url, text, urltype);
        }
    }

    /**
     * The positive button is labelled cancel and only dismisses; the negative button is labelled
     * confirm and performs the deletion.
     */
    public final void showDeleteConfirm(final Comment comment) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setMessage(AppResourceUtils.getResourceString(context, R.string.qy_work_world_dialog_delete_comments_msg));
        dialog.setPositiveButton(AppResourceUtils.getResourceString(context, R.string.qy_resource_cancel), view -> dialog.dismiss());
        dialog.setNegativeButton(AppResourceUtils.getResourceString(context, R.string.qy_resource_sure), view -> deleteComment(comment, dialog, view));
    }

    /**
     * The deletion request goes to the service with a refresh callback bound to the host activity;
     * the dialog is dismissed right after the call, and any list update is left to that callback.
     */
    public final void deleteComment(Comment comment, AlertDialog dialog, View view) {
        WorkWorldPostDetailActivity activity = ((WorkWorldPostDetailActivity.PostDetailCallback) listener).activity;
        WorkWorldServiceImpl.deleteComment(comment, new PostStatusRefreshCallback(activity));
        dialog.dismiss();
    }

    /**
     * Declares no methods; the object stored in listener is always cast to PostDetailCallback
     * before use.
     */
    public interface CommentActionListener {

    }
}
