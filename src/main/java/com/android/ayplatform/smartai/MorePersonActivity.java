package com.android.ayplatform.smartai;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.ayplatform.R;
import com.android.ayplatform.smartai.data.AiMessageItem;
import com.android.ayplatform.smartai.data.AiPersonItem;
import com.android.ayplatform.smartai.view.ItemPersonView;
import com.altano.appresource.BaseActivity;

import java.util.ArrayList;

/**
 * Lists every person of an AI "findPerson" reply. MessageListAdapter2 shows only the first three
 * in the chat and opens this page with the whole message as the "data" extra.
 */
public class MorePersonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_person_smartai, getString(R.string.more_person_title_smartai));
        LinearLayout container = findViewById(R.id.more_person_container_smartai);
        AiMessageItem message = (AiMessageItem) getIntent().getSerializableExtra("data");
        if (message == null || message.getExtra() == null) {
            return;
        }
        ArrayList<AiPersonItem> persons = message.getExtra();
        for (AiPersonItem person : persons) {
            // Same 2px divider between rows as in the chat list.
            if (container.getChildCount() != 0) {
                View dividerView = new View(this);
                dividerView.setBackgroundColor(getResources().getColor(ColorIds.divider));
                container.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, 2);
            }
            ItemPersonView v = new ItemPersonView(this);
            v.setPerson(person);
            container.addView(v);
        }
    }
}
