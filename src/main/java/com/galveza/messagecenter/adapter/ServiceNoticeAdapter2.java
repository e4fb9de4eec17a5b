/*
 * Shows service notice messages in a RecyclerView, one CommonAppServiceMessageView per row, filled
 * on each bind from the ServiceNoticeMessage at that position and its NoticeContent. The user name
 * shown on every row comes from a single local database lookup in the constructor. A message whose
 * status is "1" gets the level3 text colors and the read icon color. Any other status uses the
 * normal colors, and the notice's own icon color when it has one. Expand state is kept on the
 * message objects, and the action button reports through the base adapter's long-click listener.
 */
package com.galveza.messagecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.view.CommonAppServiceMessageView;
import com.altano.base.utils.Utils;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.messagecenter.R;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class ServiceNoticeAdapter2 extends BaseRecyclerAdapter {
    public final Context context;
    /**
     * Read by position on every bind. A null list counts as empty, and expand toggles write into
     * its elements.
     */
    public final List<ServiceNoticeMessage> notices;
    public String userId;
    /**
     * Null when no stored user has this IM id; rows then show the raw id instead of a user name.
     */
    public AyUserInfo userInfo;

    public ServiceNoticeAdapter2(Context context, String userId, List<ServiceNoticeMessage> notices) {
        this.context = context;
        this.notices = notices;
        this.userId = userId;
        // local user record for the given IM user id, used for the displayed user name
        userInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(userId)).querySingle();
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceNoticeHolder(LayoutInflater.from(context).inflate(R.layout.qy_messagecenter_service_notice_view, parent, false));
    }


    /**
     * Both base entry points cast to ServiceNoticeHolder, which holds because onCreateViewHolder
     * creates only that holder type.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        onBindViewHolder((ServiceNoticeHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ServiceNoticeHolder) holder, position);
    }


    /**
     * Every color, text and listener is set again on each call, because a recycled holder keeps
     * whatever the previous message left on it.
     */
    public void onBindViewHolder(@NonNull ServiceNoticeHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CommonAppServiceMessageView messageView = holder.messageView;
        ServiceNoticeMessage message = notices.get(position);
        NoticeContent content = message.getNewcontent();
        // Status "1" selects level3 for the three texts and the status marker; any other value
        // gives level1 text and a theme-colored marker. getStatus() has to be non-null for these
        // equals calls.
        messageView.getMainInfo().setTextColor(message.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.text_content_level1));
        messageView.getTypeName().setTextColor(message.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.text_content_level1));
        messageView.getSubDescView().setTextColor(message.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.text_content_level1));
        messageView.getStatus().setBackgroundColor(message.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.theme_value));

        // The click is handed to the base adapter's long-click listener with this row's position,
        // so that listener is how callers learn of action taps.
        messageView.getAction().setOnClickListener(view -> notifyActionClick(position, view));
        int defaultColor = context.getResources().getColor(R.color.qy_messagecenter_message_status_unread_icon_color);
        // A non-empty icon_color overrides the default unread color. Color.parseColor accepts
        // forms such as #RRGGBB or #AARRGGBB and throws IllegalArgumentException for anything
        // else.
        if (!TextUtils.isEmpty(content.getIcon_color())) {
            defaultColor = Color.parseColor(content.getIcon_color());
        }
        // The per-notice color only matters when status is not "1"; status "1" always gets the
        // read icon color.
        int statusColor = message.getStatus().equals("1") ? context.getResources().getColor(R.color.qy_messagecenter_message_status_read_icon_color) : defaultColor;
        // A null or empty icon name falls back to a fixed default label.
        String iconName = TextUtils.isEmpty(content.getIcon_name()) ? "工作提醒" : content.getIcon_name();
        // With main content "A" and app title "B" the title becomes "【A】B"; a null part is
        // concatenated as the text null.
        String title = "【" + content.getNew_main_content() + "】" + content.getNew_app_title();
        String time = Utils.resetTime(message.getCreatedTime());
        String from = content.getSend_user_name();
        messageView.resetBaseInfo(statusColor, iconName, title, time, from, userInfo != null ? userInfo.username : userId, message.isExpand());
        messageView.setMainInfo(content.getBody());
        messageView.setNeedExpend(true);
        // The flag is written into the message before the view is updated, so the next bind of
        // this position restores the same state through resetBaseInfo.
        messageView.getExpendBtn().setOnClickListener(view -> {
            message.setExpand(!message.isExpand());
            messageView.setIsExpand(message.isExpand());
        });
        messageView.setSubDesc(content.getDesc());
        // Clears any long-click handler left on the row's main view, so nothing fires on a long
        // press of the row itself.
        holder.getMainView().setOnLongClickListener(null);
    }

    private void notifyActionClick(int position, View view) {
        onItemLongClickListener.onItemLongClick(view,position);
    }

    public static class ServiceNoticeHolder extends BaseHolder {
        public final CommonAppServiceMessageView messageView;

        public ServiceNoticeHolder(View view) {
            super(view);
            messageView = view.findViewById(R.id.common_view);
        }
    }
}
