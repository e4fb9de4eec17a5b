/*
 * View holder for a conversation row. The constructor passes the item view to BaseHolder and looks
 * up the avatar, name, content and time views once, so binding code can set them without repeated
 * findViewById calls. An id missing from the row layout leaves that field null.
 */
package com.galveza.component_chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveza.component_chat.R;
import com.seapeak.recyclebundle.BaseHolder;

public class ConversationHolder extends BaseHolder {

    public ImageView avatar;
    public TextView name;
    public TextView content;
    public TextView time;


    public ConversationHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.item_avatar);
        name = itemView.findViewById(R.id.item_name);
        content = itemView.findViewById(R.id.item_content);
        time = itemView.findViewById(R.id.item_time);
    }

}
