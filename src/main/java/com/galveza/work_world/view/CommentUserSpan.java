/*
 * Clickable span over a comment author's name. A tap passes the comment's user id and name to
 * AyPrivateServiceUtil.navigateColleagueDetailPage, and drawing takes its color from the owning
 * WorkworldCommentView. renderComments places it over the start of each comment line.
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

public class CommentUserSpan extends ClickableSpan {
    
    public final Comment comment;
    public final WorkworldCommentView commentView;
    
    public CommentUserSpan(WorkworldCommentView workworldCommentView, Comment c) {
        super();
        this.commentView = workworldCommentView;
        this.comment = c;
    }
    
    @Override
    public void onClick(View view) {
        // A tap does nothing while BuildConfigManager reports isUseNoActionBarTheme as true.
        if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            AyPrivateServiceUtil.navigateColleagueDetailPage(comment.getUserId(), comment.getUserName(), false, true, "");
        }
    }
    
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Super applies the default link styling first, so the lines after it can override the
        // color and remove the underline and shadow.
        super.updateDrawState(ds);
        ds.setColor(commentView.getResources().getColor(R.color.qy_work_world_comment_tv_color));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
