package com.galveza.work_world.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.work_world.R;

/**
 * Banner on top of the work circle feed telling how many new notices (comments, praises) wait;
 * tapping it opens the notice list.
 */
public class WorkworldNewsNotifyView extends LinearLayout {

    private TextView newsNum;

    public WorkworldNewsNotifyView(Context context) {
        super(context);
        init(context);
    }

    public WorkworldNewsNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.qy_work_world_view_news_notify, this);
        newsNum = findViewById(R.id.work_world_news_num);
    }

    public TextView getNewsNum() {
        return newsNum;
    }
}
