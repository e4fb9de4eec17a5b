/*
 * Inflates the text-only post body: an expandable text view showing the post content, or empty
 * text when there is none. The view opens in the expand state stored on the item, and its listener
 * writes 1 on expand and 0 on collapse back to the item.
 */
package com.galveza.work_world.provider;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.view.ExpandableTextView;
import com.galveza.db.entity.PostItem;
import com.galveza.db.provider.IProvider;
import com.galveza.work_world.R;

/**
 * 文本这部分就是在这里进行处理
 */

public class TextPosterProvider implements PosterProvider {

    @Override
    public <T extends View> T createView(Activity activity, View view, IProvider provider) {
        View bodyView = View.inflate(activity, R.layout.qy_work_world_item_text_poster_ui, null);
        // Casting here means any provider that is not a PostItem fails with ClassCastException.
        final PostItem item = (PostItem) provider;
        ExpandableTextView tvBody = bodyView.findViewById(R.id.tv);
        tvBody.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent(), item.getAction() != 1);
        tvBody.setOnExpandStateChangeListener((textView, expanded) ->
        {
            if (!expanded) {
                //收缩
                item.setAction(0);
            } else {
                //展开
                item.setAction(1);
            }
        });
        return (T) bodyView;
    }
}
