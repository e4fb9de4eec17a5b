package com.galveza.component_chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.altano.base.utils.ScreenUtils;
import com.galveza.component_chat.R;

/**
 * A 3dp grey track with a blue bar on top whose width is a share of this view's width.
 */
public class ItemProgressView extends FrameLayout {
    /** The posted task that adds the bar of the last setProgress, till it runs. */
    private Runnable addProgressTask;

    public ItemProgressView(Context context) {
        super(context);
    }

    public ItemProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemProgressView(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addProgressBar(float progress) {
        try {
            //当前进度
            View progressView = new View(getContext());
            // progress is a fraction, not a percent, and is not clamped: 0.5 on a 300px view gives
            // 150px, and 2 gives 600px.
            int currentProgress = (int) (getWidth() * progress);
            progressView.setBackgroundResource(R.drawable.cornor_blue_bg);
            progressView.setLayoutParams(new LayoutParams(currentProgress, ScreenUtils.dp2px(getContext(), 3)));
            addView(progressView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(float progress) {
        // Old children and a bar not yet added are dropped so repeated calls replace the bar instead
        // of stacking new ones.
        removeCallbacks(addProgressTask);
        removeAllViews();
        //进度背景
        View backgroundView = new View(getContext());
        backgroundView.setBackgroundResource(R.drawable.cornor_gray1_bg);
        backgroundView.setLayoutParams(new LayoutParams(-1, ScreenUtils.dp2px(getContext(), 3)));
        addView(backgroundView);
        addProgressTask = () -> {
            // 解决view.getWidth==0问题
            addProgressBar(progress);
        };
        post(addProgressTask);
    }
}
