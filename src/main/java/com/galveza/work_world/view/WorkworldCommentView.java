/*
 * Vertical list of a post's comments. renderComments builds one text line per comment, with
 * clickable spans over the author and replied-to names. Taps, long presses and the delete sheet
 * all send their result to the PostActionListener, reached by casting replyListener to
 * PostAdapter.EmptyCommentListener and reading its postAdapter. The caller sets postItem, user and
 * the reply listener before rendering or before any tap. user decides whether a comment belongs to
 * the viewer, which switches a tap between reply and delete and adds delete to the long-press
 * menu.
 */
package com.galveza.work_world.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.appresource.view.OptionsPopup;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.db.entity.Comment;
import com.galveza.db.entity.PostItem;
import com.galveza.work_world.R;
import com.galveza.work_world.adapter.PostAdapter;

import razerdp.basepopup.BasePopupWindow;

public class WorkworldCommentView extends LinearLayout{
    
    public final Context context;
    
    public WorkworldCommentView(Context context, AttributeSet attr) {
        super(context,attr);
        this.context=context;
        initLayout();
    }
    
    public PostItem postItem;
    
    /**
     * Every callback path casts this to PostAdapter.EmptyCommentListener, so any other type throws
     * ClassCastException there.
     */
    public ReplyListener replyListener;

    public void setReply(ReplyListener replyListener) {
        this.replyListener=replyListener;
    }
    
    /**
     * Has no methods. setReply only stores the instance.
     */
    public interface ReplyListener {
    }
    
    /**
     * Set on each comment text view so that URL taps inside a comment reach basicUrlClickCallBack
     * on the adapter's listener, when one exists.
     */
    public class UrlClickListener implements AYTextView.AYTextViewInterface {
        
        @Override
        public void ayUrlClick(String loc_name, String api_url, int type) {
            PostAdapter.PostActionListener listener = ((PostAdapter.EmptyCommentListener)replyListener).postAdapter.getListener();
            if (listener != null) {
                listener.basicUrlClickCallBack(loc_name, api_url, type);
            }
        }
    }
    public int action;

    public User user;
    /**
     * The viewer's own comments offer copy and delete, while others offer copy only. Index 0 is
     * therefore always copy and index 1 delete in onOptionSelected.
     */
    private boolean onCommentLongClick(Comment comment, View itemView, View view) {
        String[] menus;
        // A null comment user id or an unset user throws here.
        if (!comment.getUserId().equals(user.getUserid())) {
            menus = new String[] { AppResourceUtils.getResourceString(getContext(), R.string.qy_resource_copy) };
        } else {
            menus = new String[] { AppResourceUtils.getResourceString(getContext(),R.string.qy_resource_copy), AppResourceUtils.getResourceString(getContext(),R.string.qy_resource_delete)};
        }
        
        OptionsPopup mOptionsPopup = OptionsPopup.newInstance(getContext(), menus).setOptionsPopupDialogListener(option -> onOptionSelected(comment, option));
        
        // Highlights the row while the popup is open. The dismiss listener resets the background
        // to transparent (color 0).
        itemView.setBackgroundResource(com.altano.appresource.R.color.qy_text_select_bg);

        mOptionsPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                itemView.setBackgroundColor(0);
            }
        });
        mOptionsPopup.showPopupWindow(itemView);
        
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }

    /**
     * 渲染评论
     */
    public final void renderComments() {
        
        // A null comment list renders nothing. Rows are only appended; existing children stay.
        int size = postItem.getComment() != null ? postItem.getComment().size() : 0;
        
        for (int i = 0; i < size; i++) {
            // at most 999 comments are rendered
            if (i <= 998) {
                final Comment comment = postItem.getComment().get(i);
                
                View v;
                // Each row is a new view inflated with no parent. The casts assume the layout's
                // root is an AYTextView.
                v = inflate(context, R.layout.qy_work_world_item_workworld_comment, null);
                ((AYTextView) v).setMovementMethod(LinkMovementMethod.getInstance());
                ((AYTextView) v).setAvi(new UrlClickListener());
                // A tap replies or deletes through onCommentClick. A long press opens the
                // copy/delete popup anchored on the row.
                v.setOnClickListener(v1 -> onCommentClick(comment, v1));
                
                v.setOnLongClickListener(view -> onCommentLongClick(comment, v,view));
                
                Comment c = postItem.getComment().get(i);
                
                
                // The reply word is padded with a space on each side, and its full length is used
                // below to find where the reply name begins.
                String reply = " " + AppResourceUtils.getResourceString(getContext(), R.string.qy_resource_reply) + " ";

                String cs;

                // For example, user "Ann" with content "hi" gives "Ann: hi". With reply name "Bo"
                // it gives "Ann" + reply + "Bo: hi".
                if (TextUtils.isEmpty(c.getReplyName())) {
                    cs = c.getUserName() + ":" + ' ' + c.getContent();
                } else {
                    cs = c.getUserName() + reply + c.getReplyName() + ":" + ' ' + c.getContent();
                }

                // len marks where the author name ends. A null user name throws here.
                int len = c.getUserName().length();
                
                if (cs.length() > len) {
                    // The builder comes from the view's getMessageSpannableString. The span
                    // offsets assume it keeps cs's characters at the same positions.
                    SpannableStringBuilder spannableString = ((AYTextView) v).getMessageSpannableString(cs);
                    
                    // The author span covers offsets 0 up to len, which is only the name.
                    spannableString.setSpan(new CommentUserSpan(this,c), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(c.getReplyName())) {
                        // The start is the name length plus the reply string. With "Ann" (len 3)
                        // and a 7-character reply string, the span starts at 10, the first
                        // character of "Bo".
                        spannableString.setSpan(new ReplyUserSpan(this,c), len + reply.length(), len + reply.length() + 1 + c.getReplyName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    
                    ((AYTextView) v).setText(spannableString);
                    
                } else ((AYTextView) v).setText(cs);
                
                // Rows stack one per line at full width and their own height.
                addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Tapping your own comment opens the delete sheet. Anyone else's comment goes to
     * commentReplyCallBack with the tapped row view.
     */
    public final void onCommentClick(Comment comment, View v) {
        if(!comment.getUserId().equals(user.getUserid())) {
            PostAdapter.PostActionListener listener = ((PostAdapter.EmptyCommentListener) replyListener).postAdapter.getListener();
            if (listener != null) listener.commentReplyCallBack(v, comment, postItem);
        } else {
            showDeleteDialog(comment);
        }
    }


    /**
     * A new sheet is built on each call. The delete button passes this dialog to deleteComment,
     * which dismisses it.
     */
    public final void showDeleteDialog(Comment comment){
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View content = View.inflate(context, R.layout.qy_work_world_custom_dialog, null);
        TextView deleteButton = content.findViewById(R.id.custom_dialog_delete);
        TextView cancelButton = content.findViewById(R.id.custom_dialog_cancel);
        deleteButton.setOnClickListener(v -> deleteComment(dialog,comment, v));
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(content);
        dialog.show();
    }
    
    /**
     * The sheet closes before the callback, whether or not a listener exists. Nothing in this view
     * removes the comment or renders the list again.
     */
    public final void deleteComment(BottomSheetDialog dialog, Comment comment, View v) {
        dialog.dismiss();
        PostAdapter.PostActionListener listener = ((PostAdapter.EmptyCommentListener) replyListener).postAdapter.getListener();
        if(listener!=null)listener.commentDeleteReplyCallBack(comment, postItem);
    }
    
    /**
     * Option 0 copies the comment content as plain text with a null label and shows a toast.
     * Option 1 sends the delete callback at once, without the confirmation sheet used on tap.
     */
    public final void onOptionSelected(Comment comment, int option) {
        if(option==0){
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if(null != clipboardManager){
                //创建ClipData对象
                ClipData clipData = ClipData.newPlainText(null, comment.getContent());
                //添加ClipData对象到剪切板中
                clipboardManager.setPrimaryClip(clipData);
                //setPrimaryClip：设置ClipBoard的主要剪切内容
                // getPrimaryClip：获取ClipBoard的主要剪切内容
                if(clipboardManager.hasPrimaryClip()){
                    clipboardManager.getPrimaryClip().getItemAt(0).getText();
                }
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(getContext(), R.string.qy_resource_copy_to_clipboard_tips));
            }
        }else if(option==1){
            PostAdapter.PostActionListener listener = ((PostAdapter.EmptyCommentListener) replyListener).postAdapter.getListener();
            if(listener!=null)listener.commentDeleteReplyCallBack(comment, postItem);
        }
    }

    /**
     * 初始化布局
     */
    public final void initLayout() {
        // Vertical orientation puts each added comment row on its own line.
        this.setOrientation(LinearLayout.VERTICAL);
    }
    
}
