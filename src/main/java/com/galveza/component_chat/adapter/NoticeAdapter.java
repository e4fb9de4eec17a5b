/*
 * Shows service notices, each as a CommonServiceMessageView built in code. At bind time it works
 * out the icon colour (grey when read, else the notice's own colour or the theme colour), the icon
 * name, a "【content】app" title, and a time and sender line. It passes these with the description
 * to the view, then sets the body and, when showStatus is on, a read or unread line. A notice with
 * no content still gets a card with an empty title and body.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component.portal.api.entity.NoticeContent;
import com.altano.base.utils.Utils;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.component_chat.R;
import com.galveza.component_chat.view.CommonServiceMessageView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

/**
 * Service notices as cards: the app's icon (grey once read), "【content】app", time and sender,
 * the body and its description; with showStatus each card also says whether it was read.
 */
public class NoticeAdapter extends BaseRecyclerAdapter<BaseHolder> {
    /**
     * Grey used for the icon of every read notice, whatever its own colour.
     */
    private static final int READ_COLOR = 0xFFBDBDBD;

    public final Context context;
    public final List<? extends ServiceNoticeMessage> notices;
    /**
     * On by default; setShowStatus rebinds every card.
     */
    private boolean showStatus = true;

    public NoticeAdapter(Context context, List<? extends ServiceNoticeMessage> notices) {
        this.context = context;
        this.notices = notices;
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CommonServiceMessageView view = new CommonServiceMessageView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        CommonServiceMessageView view = (CommonServiceMessageView) holder.itemView;
        ServiceNoticeMessage notice = notices.get(position);
        NoticeContent content = notice.getNewcontent();
        // Only status "1" counts as read; any other value, including null, is unread.
        boolean read = "1".equals(notice.getStatus());
        int color = context.getResources().getColor(R.color.qy_chat_theme_value);
        if (content != null && !TextUtils.isEmpty(content.getIcon_color())) {
            try {
                // parseColor accepts "#RRGGBB", "#AARRGGBB" or a colour name; anything else throws
                // and keeps the theme colour.
                color = Color.parseColor(content.getIcon_color());
            } catch (IllegalArgumentException ignored) {
                // a malformed colour keeps the theme colour
            }
        }
        // Falls back to the "qy-work_type" icon when the notice names none.
        String icon = content != null && !TextUtils.isEmpty(content.getIcon_name()) ? content.getIcon_name() : "qy-work_type";
        // Main content "Leave" with app title "HR" gives "【Leave】HR".
        String title = content == null ? "" : "【" + content.getNew_main_content() + "】" + content.getNew_app_title();
        // Two spaces separate the formatted time from the sender, who is left out when there is no
        // content or no sender name.
        String detail = Utils.resetTime(notice.getCreatedTime()) + (content == null || content.getSend_user_name() == null ? "" : "  " + content.getSend_user_name());
        view.bind(read ? READ_COLOR : color, icon, title, detail, content == null ? "" : content.getDesc());
        view.setMainInfo(content == null ? "" : content.getBody());
        // The read or unread line is set only when showStatus is on.
        if (showStatus) {
            view.setSubInfo(context.getString(read ? R.string.qy_chat_notice_read : R.string.qy_chat_notice_unread));
        }
    }
}
