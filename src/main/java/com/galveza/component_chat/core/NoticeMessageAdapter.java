package com.galveza.component_chat.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MsgPushContentUtils;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import io.rong.imkit.model.UIMessage;

/** The notice messages of a system conversation, newest first: each message's text and time. */
public class NoticeMessageAdapter extends BaseRecyclerAdapter<BaseHolder> {
    public final Context context;
    public final List<UIMessage> messages;

    public NoticeMessageAdapter(Context context, List<UIMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_notice_message, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        UIMessage message = messages.get(position);
        TextView time = holder.itemView.findViewById(R.id.notice_message_time);
        TextView content = holder.itemView.findViewById(R.id.notice_message_content);
        time.setText(DateUtils.formatDateTime(context, message.getMessage().getSentTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        content.setText(MsgPushContentUtils.getPushContent(message.getMessage()));
    }
}
