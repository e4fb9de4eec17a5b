/*
 * RecyclerView adapter that shows IM conversations as a round avatar and a name. On each bind it
 * looks up the local DBFlow tables by target id: users for private chats, groups for everything
 * else. It loads the avatar with Glide, then writes the resolved portrait and name back into the
 * Conversation, so list entries carry them after they are bound. The list passed in is kept as the
 * backing data, and getItemCount reads its size.
 */
package app.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.altano.appresource.config.BaseInfo;
import com.bumptech.glide.Glide;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.iot.R;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Conversation;

import java.util.List;

/**
 * 会话列表
 */
public class ConversationAdapter extends BaseRecyclerAdapter<ConversationAdapter.ConversationViewHolder> {

    public Context context;

    public List<Conversation> conversations;


    public ConversationAdapter(Context context, List<Conversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Conversation item = conversations.get(position);
        if (item != null) {
            String photoUrl = "";
            String userName = "";
            if (item.getConversationType() == Conversation.ConversationType.PRIVATE) {
                // Queried before the transfer-assistant check, so the lookup runs for that id too.
                AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(item.getTargetId()))
                        .querySingle();
                // The transfer assistant has a fixed id; it gets a fixed image from the server and
                // keeps the conversation's own title.
                if (item.getTargetId().equals("qy_single_transfer_assistant")) {
                    photoUrl = BaseInfo.URL + "/application/user/image/" + "chat_transfer_assistant.png";
                    userName = item.getConversationTitle();
                } else if (ayUserInfo != null) {
                    photoUrl = ayUserInfo.portrait;
                    userName = ayUserInfo.username;
                }
                Glide.with(context)
                        .load(photoUrl)
                        .circleCrop()
                        .placeholder(R.drawable.user_circle)
                        .into(holder.avatar);
            } else {
                AyGroup ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(item.getTargetId())).querySingle();
                if (ayGroup != null) {
                    photoUrl = ayGroup.getGroupAvatar();
                    userName = ayGroup.getGroupName();
                }
                //如果头像为空，使用默认头像
                Glide.with(context)
                        .load(photoUrl)
                        .circleCrop()
                        .placeholder(R.drawable.chat_group)
                        .into(holder.avatar);
            }
            // Overwrites the conversation's portrait and title with the resolved values, which are
            // empty when no row matched.
            item.setPortraitUrl(photoUrl);
            item.setConversationTitle(userName);
            holder.name.setText(userName);
        }
    }


    @NonNull
    @Override
    public ConversationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder reads the avatar and name views from this row layout.
        View view = LayoutInflater.from(context).inflate(com.android.ayplatform.R.layout.qy_view_item_conversation_circle, parent, false);
        return new ConversationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return conversations.size();
    }


    public class ConversationViewHolder extends BaseHolder {
        public ImageView avatar;
        public TextView name;

        public ConversationViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
        }
    }


}
