/*
 * Makes a run of comment text clickable: a tap opens the colleague detail page for the stored id
 * and name. The text is drawn in the comment color with no underline or shadow. The owning
 * CommentAdapter supplies the Context used to read that color resource.
 */
package com.galveza.work_world.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.altano.appresource.util.BuildConfigManager;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.work_world.R;

/**
 * 自定义link，进入详情
 */
public class ColleagueLinkSpan extends ClickableSpan {

    public final String colleagueId;
    public final String colleagueName;
    public final CommentAdapter owner;

    public ColleagueLinkSpan(CommentAdapter commentAdapter, String colleagueId, String colleagueName) {
        this.owner = commentAdapter;
        this.colleagueId = colleagueId;
        this.colleagueName = colleagueName;
    }

    @Override
    public void onClick(View widget) {
        boolean isUseAppTheme = BuildConfigManager.getInstance().isUseNoActionBarTheme();
        // When the build config reports the no-action-bar theme, taps do nothing.
        if (isUseAppTheme){
            return;
        }
        AyPrivateServiceUtil.navigateColleagueDetailPage(colleagueId, colleagueName, false,true,"");

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(owner.context.getResources().getColor(R.color.qy_work_world_comment_tv_color));
        //去掉下划线和阴影
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}
