/*
 * Footer for a post: it shows the post time, a delete button on the given user's own posts, a
 * praise/comment menu button, and a line of praiser names that can each be tapped. bind must run
 * before any click, since the click handlers and the praiser line read the stored post. The menu
 * button opens a popup whose praise and comment buttons call the PraiseListener. The delete button
 * calls the listener directly. Reply events are passed on to the nested WorkworldCommentView.
 */
package com.galveza.work_world.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.base.utils.LinkMethod;
import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.Utils;
import com.galveza.db.entity.PostItem;
import com.galveza.db.entity.Praise;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.work_world.R;

import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class PraiseCommentView extends RelativeLayout implements View.OnClickListener {

    public View praiseCommitView;
    public LinearLayout praiseDetailLayout;
    public WorkworldCommentView commentView;

    public View commitDivider;
    public TextView createTimeView;
    public TextView praiseDetailText;
    /**
     * Construction context, used for resources, the popup and the BaseActivity2 check.
     */
    public Context context;
    public View deleteView;

    public PraiseListener listener;
    /**
     * Set by bind, and read by the click handlers and getPraiseText.
     */
    public PostItem post;
    /**
     * Praise icon decoded once and scaled to 14x14 dp. It is drawn at the start of the praiser
     * line.
     */
    public Bitmap praiseBitmap;


    public PraiseCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.qy_work_world_praise_comment_view, this);

        commentView = findViewById(R.id.item_workworld_post_comment);
        commitDivider = findViewById(R.id.commit_divider);
        createTimeView = findViewById(R.id.create_time_tv);

        deleteView = findViewById(R.id.post_delete_iv);

        praiseCommitView = findViewById(R.id.praise_commit_view);
        praiseDetailLayout = findViewById(R.id.praise_detail_layout);
        praiseDetailText = findViewById(R.id.post_praise_detail_tv);

        praiseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qy_work_world_praise_yes);
        praiseBitmap = Bitmap.createScaledBitmap(praiseBitmap, ScreenUtils.dp2px(context, 14), ScreenUtils.dp2px(context, 14), false);

        deleteView.setOnClickListener(this);
        praiseCommitView.setOnClickListener(this);
    }

    public void bind(PostItem post, User user) {
        this.post = post;
        // The origin create time is preferred when present.
        if (!TextUtils.isEmpty(post.getOriginCreateTime())) {
            createTimeView.setText(Utils.resetTime(post.getOriginCreateTime()));
        } else {
            createTimeView.setText(Utils.resetTime(post.getCreateTime()));
        }

        // The post's user id must be non-null, as equals is called on it.
        if (post.getUserid().equals(user.getUserid())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }

        String status = post.getStatus();
        if ("1".equals(status) || "2".equals(status)) {//状态为1或2时，隐藏点赞提交按钮
            // In this case praiseDetailLayout keeps whatever visibility it already had.
            praiseCommitView.setVisibility(View.GONE);
        } else {
            praiseCommitView.setVisibility(View.VISIBLE);

            int praiseSize = post.getPraise().size();
            int commentSize = post.getComment().size();
            // The detail layout shows when there are praises or comments. The praiser line inside
            // it shows only when there are praises.
            if (praiseSize > 0 || commentSize > 0){
                praiseDetailLayout.setVisibility(View.VISIBLE);
                if (praiseSize > 0){
                    praiseDetailText.setVisibility(View.VISIBLE);
                    praiseDetailText.setText(getPraiseText());
                    praiseDetailText.setMovementMethod(LinkMethod.getInstance());
                }else {
                    praiseDetailText.setVisibility(View.GONE);
                }

            } else {
                praiseDetailLayout.setVisibility(View.GONE);
            }
        }
    }

    /*
     *  点赞人列表文本，名字可点击查看同事详情
     * */
    private SpannableStringBuilder getPraiseText() {
        // Builds the icon, then names separated by commas with a space after the last, each name
        // under a ClickableSpan. sumlenth tracks where the next name starts. Example with Ann and
        // Bo: the placeholder takes 0..4, Ann spans 4..7, the comma sits at 7, Bo spans 8..10,
        // then a space. Empty names are skipped and add nothing.
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        final List<Praise> praiseList = post.getPraise();
        int praiseNum = praiseList.size();//点赞数
        /*
         *插入图片
         * */
        ImageSpan span = new ImageSpan(context, praiseBitmap) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                final Drawable b = getDrawable();
                canvas.save();
                // Places the icon so its bottom sits at the line bottom, raised by half the font
                // descent.
                int transY = bottom - b.getBounds().bottom -paint.getFontMetricsInt().descent/2;//计算y方向的位移
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        // The image span covers the first three chars. The fourth, a space, separates the icon
        // from the first name.
        String ss = "zan ";//icon替代区域
        SpannableString spannableString = new SpannableString(ss);
        int pointEnd2 = 3;
        spannableString.setSpan(span, 0, pointEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spannableString);

        ClickableSpan clickableSpan;
        int sumlenth = spannableString.length();
        for (int i = 0; i < praiseNum; i++) {

            // Only the first 999 names are listed. At the 1000th, the formatted total-count text
            // is appended and the loop ends.
            if (i < 999) {//限制点赞人数，超过999显示等人赞过

                final int fi = i;
                String praiseName = praiseList.get(i).getPraiseName();
                if (!TextUtils.isEmpty(praiseName)) {
                    ssb.append(praiseName);
                    final String finalPraiseName = praiseName;
                    clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Opens that colleague's detail page, except when BuildConfigManager
                            // reports the no-action-bar theme.
                            if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                                AyPrivateServiceUtil.navigateColleagueDetailPage(praiseList.get(fi).getUserId(), finalPraiseName, false, true,"");
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Names use the comment text color, with no underline or shadow.
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.qy_work_world_comment_tv_color));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    // The span covers exactly the name just appended, starting at sumlenth.
                    ssb.setSpan(clickableSpan, sumlenth, sumlenth + praiseName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A space follows the last name, or the 999th when more names follow. Every
                    // other name gets a comma.
                    if (i == praiseNum - 1 || i == 998) {
                        ssb.append(" ");
                    } else {
                        ssb.append("，");
                    }
                    sumlenth = sumlenth + praiseName.length() + (i == praiseNum - 1 ? 0 : 1);
                }

            } else {//超过999显示等人赞过
                ssb.append(String.format(AppResourceUtils.getResourceString(getContext(), R.string.qy_work_world_people_etc), praiseNum));
                break;
            }

        }

        // With exactly 999 praisers, only this text follows the names. With more, it follows the
        // count text.
        if (praiseNum >= 999) {
            ssb.append(AppResourceUtils.getResourceString(getContext(), R.string.qy_work_world_feel_cool));
        }
        return ssb;
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.praise_commit_view) {

            // The soft keyboard is closed first when the host is a BaseActivity2.
            if (context instanceof BaseActivity2) {
                ((BaseActivity2) context).closeSoftKeyboard();
            }

            // The popup is anchored to the tapped button, moved up by its height plus 7 dp and
            // left by its width plus 134 dp. It slides in from and out to the right, and outside
            // taps dismiss it.
            QuickPopup quickPopup = QuickPopupBuilder.with(context)
                    .contentView(R.layout.qy_work_world_praise_commit_popup)
                    .config(new QuickPopupConfig()
                            .outSideTouchable(false)
                            .outSideDismiss(true)
                            .backgroundColor(Color.TRANSPARENT)
                            .gravity(Gravity.BOTTOM)
                            .withShowAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_right))
                            .withDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.out_to_right))
                            .offsetY(-v.getHeight() - ScreenUtils.dp2px(context, 7))
                            .offsetX(-v.getWidth() - ScreenUtils.dp2px(context, 134))
                    )
                    .build();
            initPopupContent(quickPopup, quickPopup.getContentView());
            quickPopup.showPopupWindow(v);

        } else if (v.getId() == R.id.post_delete_iv) {
            if (listener != null) {
                listener.onDeleteClick(post);
            }
        }
    }


    /**
     * Status 1 shows the icon_dianzan glyph in red with the cancel label. Any other status shows
     * icon_dianzan_no in white with the praise label. Both popup buttons are then wired.
     */
    public final void initPopupContent(QuickPopup quickPopup, View view) {
        IconTextView praiseIcon = view.findViewById(R.id.praise_icon);
        TextView praiseText = view.findViewById(R.id.praise_text);
        if (post.getPraiseStatus() == 1){
            praiseIcon.setTextColor(context.getColor(R.color.color_ff4c4c));
            praiseIcon.setText(R.string.icon_dianzan);
            praiseText.setText(R.string.qy_resource_cancel);
        }else {
            praiseIcon.setTextColor(context.getColor(R.color.white));
            praiseIcon.setText(R.string.icon_dianzan_no);
            praiseText.setText(R.string.qy_resource_praise);
        }

        view.findViewById(R.id.praise_btn).setOnClickListener(v -> onPraiseButtonClick(praiseIcon, quickPopup, v));

        view.findViewById(R.id.comment_btn).setOnClickListener(v -> onCommentButtonClick(quickPopup, v));
    }

    /**
     * The listener runs first and the status is read afterwards, so the branch follows whatever
     * status the listener leaves on the post. When not praised, the popup simply closes.
     */
    private void onPraiseButtonClick(IconTextView praiseIcon, QuickPopup quickPopup, View clickView){
        if (listener != null) {
            listener.onPraiseClick(post);
        }
        if (post.getPraiseStatus() == 1) {
            praiseIcon.setTextColor(context.getColor(R.color.color_ff4c4c));
            praiseIcon.setText(R.string.icon_dianzan);


            // A 400 ms pulse from 1 to 1.4 to 0.99. The popup closes on the frame that reaches
            // 0.99, the last keyframe.
            ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.4f, 0.99f).setDuration(400);

            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                praiseIcon.setScaleX(value);
                praiseIcon.setScaleY(value);
                if (value == 0.99f) {
                    quickPopup.dismiss();
                }
            });

            animator.start();

        } else {
            quickPopup.dismiss();
        }

    }

    private void onCommentButtonClick(QuickPopup quickPopup, View clickView){
        quickPopup.dismiss();
        // The listener runs 220 ms after dismissal starts, on the main thread, with the comment
        // button as the view.
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyPraiseDetailClick(clickView), 220);
    }

    private void notifyPraiseDetailClick(View clickView){
        if (listener != null) {
            listener.onPraiseDetailClick(clickView, post);
        }
    }

    /**
     * Does nothing if the layout has no comment view.
     */
    public void setReply(WorkworldCommentView.ReplyListener listener) {
        if (commentView != null) {
            commentView.setReply(listener);
        }
    }

    public void setPraiseDetailViewListener(PraiseListener listener) {
        this.listener = listener;
    }


    /**
     * Every call to these is skipped while no listener is set.
     */
    public interface PraiseListener {
        void onDeleteClick(PostItem post);

        void onPraiseClick(PostItem post);


        void onPraiseDetailClick(View praiseCommitView, PostItem post);
    }
}
