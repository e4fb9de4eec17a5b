/*
 * Turns the history keyword list from the history request into styled tags for the fragment's tag
 * view, then sets the clear-history button's state. The fragment's historyKeywords list is
 * replaced to match the tags shown. Whether that list is empty afterwards decides if the button is
 * clickable and which text color it gets.
 */
package com.galveza.component.globalsearch.ui;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component.globalsearch.R;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.Tag;

public class HotTagsCallback extends AyResponseCallback<List<String>> {
    public final SearchFragment fragment;

    public HotTagsCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<String> hotList) {
        // Resources and views are read only while the fragment is attached to its host.
        if (fragment.isAdded()) {
            if (hotList != null && hotList.size() > 0) {
                int bgColor = fragment.getResources().getColor(R.color.qy_global_search_search_tag_bg);
                int textColor = fragment.getResources().getColor(R.color.text_content_level1);

                ArrayList<Tag> tags = new ArrayList<>();

                for (String typeItem : hotList) {
                    Tag tag = new Tag(typeItem);
                    tag.layoutColor = bgColor;
                    tag.layoutBorderSize = 1;
                    tag.layoutBorderColor = bgColor;
                    tag.tagTextColor = textColor;
                    tag.tagTextSize = 14;
                    tags.add(tag);
                }
                fragment.historyKeywords.clear();
                fragment.historyKeywords.addAll(hotList);
                fragment.historyTagView.setTags(tags);
            }
            // A null or empty response leaves the earlier keywords and tags in place, so the
            // button follows the last non-empty list; if no list has arrived yet, it is disabled.
            if (fragment.historyKeywords.isEmpty()) {
                fragment.clearHistoryView.setClickable(false);
                fragment.clearHistoryView.setTextColor(fragment.getResources().getColor(R.color.text_content_level3));
            } else {
                fragment.clearHistoryView.setClickable(true);
                fragment.clearHistoryView.setTextColor(fragment.getResources().getColor(R.color.theme_value));

            }
        }

    }
}
