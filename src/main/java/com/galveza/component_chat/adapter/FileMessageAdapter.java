/*
 * Lists file messages and QYSightMessage items. Each row takes an ImMessageItem, checks its
 * message content, and fills in name, size or duration, type icon, sender and time. Only
 * FileMessage and QYSightMessage contents are written to the views. All three onBindViewHolder
 * overloads lead into the FileHolder one, because onCreateViewHolder only ever creates FileHolder.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.DurationUtil;
import com.altano.base.utils.Utils;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.component_chat.models.QYSightMessage;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;

import java.util.List;

public class FileMessageAdapter extends BaseRecyclerAdapter {

    public Context context;

    public List<ImMessageItem> messages;

    /**
     * The list is kept as given; getItemCount reads its size directly, so it must be non-null.
     */
    public FileMessageAdapter(Context context, List msgs) {
        this.context = context;
        this.messages = msgs;
    }

    public static class FileHolder extends BaseHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public TextView senderView;
        public TextView timeView;

        public FileHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.file_icon);
            nameView = view.findViewById(R.id.file_name);
            sizeView = view.findViewById(R.id.file_size);
            senderView = view.findViewById(R.id.file_sender);
            timeView = view.findViewById(R.id.file_send_time);
        }
    }

    /**
     * Binds by content type; for content of any other type this call does not touch the row's
     * views.
     */
    public void onBindViewHolder(@NonNull FileHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImMessageItem messageItem = messages.get(position);
        MessageContent msg = messageItem.message;
        if (msg instanceof FileMessage) {
            FileMessage content = (FileMessage) msg;
            holder.nameView.setText(content.getName());
            long size = content.getSize();
            holder.sizeView.setText(FileTypeUtils.formatFileSize(size));
            // Names ending in .txt always get the generic file icon; any other name gets the icon
            // FileTypeUtils picks from that name.
            holder.iconView.setImageResource((content.getName().endsWith(".txt") ? R.drawable.rc_file_icon_file : FileTypeUtils.fileTypeImageId(context, content.getName())));
            // The sender line is the come-from string followed directly by the sender's real name.
            holder.senderView.setText(AppResourceUtils.getResourceString(context, R.string.qy_chat_come_from) + messageItem.getRealName());
            holder.timeView.setText(Utils.resetTime(messageItem.getDateTime()));
        } else if (msg instanceof QYSightMessage) {
            QYSightMessage content = (QYSightMessage) msg;
            holder.nameView.setText(content.getName());
            // For this content the size slot shows the duration, formatted by DurationUtil, rather
            // than a byte size.
            holder.sizeView.setText(DurationUtil.formatTimeSecond(content.getDuration()));
            // Unlike the file branch, there is no .txt special case here.
            holder.iconView.setImageResource(FileTypeUtils.fileTypeImageId(context, content.getName()));
            holder.senderView.setText(AppResourceUtils.getResourceString(context, R.string.qy_chat_come_from) + messageItem.getRealName());
            holder.timeView.setText(Utils.resetTime(messageItem.getDateTime()));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns FileHolder.
        onBindViewHolder((FileHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_file_show, parent, false);
        return new FileHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((FileHolder) holder, position);
    }
}
