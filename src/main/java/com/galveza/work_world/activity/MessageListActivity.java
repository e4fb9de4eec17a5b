/*
 * Fetches one batch of messages with the arguments "0", 0 and 20, appends them to the list the
 * adapter shares and refreshes the view. The result flag is set only inside the success callback.
 * While the request is pending, or if it never succeeds, the caller gets no "clearMsg".
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.MessageItem;
import com.altano.appresource.entity.MessageList;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.export.workworld.WorkWorldRouterTable;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.work_world.R;
import com.galveza.work_world.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The work circle's messages: praises and comments on the user's posts, newest first; a row
 * opens its post. Once they are shown the page answers "clearMsg" with RESULT_OK, so the circle
 * hides its new-messages bar.
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_MESSAGE_LIST)
public class MessageListActivity extends BaseActivity2 {

    /**
     * The adapter and the click lambda share this list by reference, so it is filled in place and
     * never replaced.
     */
    private final List<MessageItem> messages = new ArrayList<>();

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_work_world_message_list_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_work_world_activity_message_list);
        RecyclerView list = findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        MessageListAdapter adapter = new MessageListAdapter(messages, this);
        adapter.setOnItemClickListener((view, position, holder) ->
                WorkWorldServiceUtil.navigatePostDetailPage(this, messages.get(position).getPi(), -1, result -> { }));
        list.setAdapter(adapter);
        WorkWorldServiceImpl.getMessageList("0", 0, 20, new AyResponseCallback<MessageList>() {
            @Override
            public void onSuccess(MessageList result) {
                // A null result list leaves the page empty but still sends the flag below.
                if (result.getResult() != null) {
                    messages.addAll(result.getResult());
                }
                adapter.notifyDataSetChanged();
                // setResult only records the result; the caller receives it when this page
                // finishes.
                setResult(Activity.RESULT_OK, new Intent().putExtra("clearMsg", true));
            }
        });
    }
}
