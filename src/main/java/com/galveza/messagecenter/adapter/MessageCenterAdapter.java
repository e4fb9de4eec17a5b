/*
 * Binds message-center entries, one per source system, to rows showing a colored icon, an unread
 * badge, the system name, the latest content, a formatted time and a divider. While binding, each
 * row also checks the local DBFlow user table for a record of that system. When none is found, it
 * inserts one built from the item's id, name, icon and icon color. The overridden onBindViewHolder
 * overloads cast their holder and forward to the typed overload. The list is held by reference, so
 * the item count follows changes made by the caller.
 */
package com.galveza.messagecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.view.AYTextView;
import com.altano.base.utils.Utils;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.messagecenter.R;
import com.galveza.messagecenter.models.MessageCenterItem;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class MessageCenterAdapter extends BaseRecyclerAdapter {

    public final List<MessageCenterItem> items;

    public final Context context;

    /**
     * Fallback icon backgrounds, picked by position modulo the 8 entries; for example, position 9
     * uses index 1.
     */
    public final String[] colors = new String[]{
            "#4680ff", "#f0b650", "#ff534e", "#bed73d", "#04bfbf", "#ff530d", "#61bc46", "#6dbcdb"
    };

    public MessageCenterAdapter(Context context, List<MessageCenterItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qy_messagecenter_item_msg_center_layout, parent, false);
        return new MessageCenterHolder(view);
    }

    public void onBindViewHolder(MessageCenterHolder mHolder, int position) {
        super.onBindViewHolder(mHolder, position);
        MessageCenterItem item = items.get(position);
        //判断是否已经写入到数据库
        AyUserInfo userInfo = new Select().from(AyUserInfo.class)
                .where(AyUserInfo_Table.imuserid.is(item.getSystemId()))
                .querySingle();
        // The lookup runs on every bind. A record is saved only when none exists and both system
        // name and id are present. The avatar field joins icon and color with '|', so a null color
        // becomes the text "null" after the bar, and updateTime starts at 0.
        if (userInfo == null && item.getSystemName() != null && item.getSystemId() != null) {
            userInfo = new AyUserInfo(item.getSystemId(), item.getSystemName(), item.getSystemIcon() + "|" + item.getSystemIconColor(), item.getSystemId());
            userInfo.updateTime = 0L;
            userInfo.save();
        }
        MessageCenterHolder holder = mHolder;
        // The icon's background is recolored in place, so the layout must give the icon a
        // GradientDrawable background or this cast fails.
        GradientDrawable iconDrawable = (GradientDrawable) holder.icon.getBackground();
        if (!TextUtils.isEmpty(item.getSystemIconColor())) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, so a
            // non-empty item color must be in a form it accepts, such as #RRGGBB.
            iconDrawable.setColor(Color.parseColor(item.getSystemIconColor()));
        } else {
            //公共颜色中设置
            iconDrawable.setColor(Color.parseColor(colors[position % colors.length]));
        }
        holder.icon.setBackground(iconDrawable);
        holder.icon.setIcon(item.getSystemIcon(), 23.0F);
        int unread = item.getUnreadCount();
        // The badge is hidden at zero or below, and its text is capped at "99+". So 100 unread
        // shows "99+", while 7 shows "7".
        holder.unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.nameView.setText(item.getSystemName());
        // Null or empty content hides the latest-content view, but the view still receives the
        // text on the next line.
        holder.entView.setVisibility(TextUtils.isEmpty(item.getNewContent()) ? View.GONE : View.VISIBLE);
        holder.entView.setmText(item.getNewContent());
        holder.timeView.setText(Utils.resetTime(item.getCreatedTime()));
        // Only the row at the last position hides its divider, using INVISIBLE so the space is
        // kept. The check uses the list size at bind time.
        holder.divider.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((MessageCenterHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((MessageCenterHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's icon, badge, name, content, time and divider views once per holder.
     */
    public static class MessageCenterHolder extends BaseHolder {

        public final DynamicIconTextView icon;

        public final TextView unreadView, nameView, timeView;

        public final AYTextView entView;

        public final View divider;

        public MessageCenterHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.msg_center_icon_view);
            unreadView = itemView.findViewById(R.id.msg_center_unread_view);
            nameView = itemView.findViewById(R.id.msg_center_name_tv);
            entView = itemView.findViewById(R.id.msg_center_ent_tv);
            timeView = itemView.findViewById(R.id.msg_center_time_tv);
            divider = itemView.findViewById(R.id.msg_center_list_divider);
        }
    }
}
