/*
 * Clickable span over the replied-to name in a comment line. A tap passes the comment's reply user
 * id and reply name to navigateColleagueDetailPage. It draws with the same color as
 * CommentUserSpan, with no underline and no shadow.
 */
package com.galveza.work_world.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.altano.appresource.util.BuildConfigManager;
import com.galveza.db.entity.Comment;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.work_world.R;

public class ReplyUserSpan extends ClickableSpan {
    
    public final Comment comment;
    public final WorkworldCommentView commentView;

    public ReplyUserSpan(WorkworldCommentView workworldCommentView, Comment c) {
        super();
        this.commentView=workworldCommentView;
        this.comment=c;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while isUseNoActionBarTheme is true.
        if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            AyPrivateServiceUtil.navigateColleagueDetailPage(comment.getReplyUserId(), comment.getReplyName(), false, true, "");
        }
    }
    
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(commentView.getResources().getColor(R.color.qy_work_world_comment_tv_color));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
