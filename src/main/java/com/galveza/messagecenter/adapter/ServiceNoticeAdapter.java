/*
 * Shows service notices as rows, each drawn by a shared app service message view. That view gets
 * colors, icon, title, time, sender, creator, body and description from one notice. The creator
 * name is looked up once, in the constructor, from the local user table by the given user id; it
 * falls back to that id when no record exists. Status "1" selects the dimmer colors and any other
 * status the normal ones. Each row's action button forwards to the base adapter's long-click
 * listener. The expand button flips the notice's own expand flag, so the expanded state stays with
 * the data across rebinds.
 */
package com.galveza.messagecenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

/*应用推送控件*/
public class ServiceNoticeAdapter extends BaseRecyclerAdapter {

    public final List<ServiceNoticeMessage> messages;

    public final Context context;

    /**
     * Read on each bind to show or hide the row's action button, so a change takes effect only for
     * rows bound afterwards.
     */
    public boolean actionVisible = true;

    public String userId;

    public AyUserInfo userInfo;

    public ServiceNoticeAdapter(Context context, String userId, List<ServiceNoticeMessage> messages) {
        this.context = context;
        this.messages = messages;
        this.userId = userId;
        // Queried only here, so a user record saved later is not seen by this adapter. A null
        // result makes the raw userId the creator text.
        userInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(userId)).querySingle();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceNoticeHolder(LayoutInflater.from(context)
                .inflate(R.layout.qy_messagecenter_service_notice_view, parent, false));
    }

    public void onBindViewHolder(@NonNull final ServiceNoticeHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        CommonAppServiceMessageView view = holder.messageView;
        final ServiceNoticeMessage data = messages.get(position);
        NoticeContent newcontent = data.getNewcontent();
        // equals is called on the status, so it must be non-null. Status "1" gives the level-3
        // text color, and any other value gives level-1.
        view.getMainInfo().setTextColor(data.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.text_content_level1));
        view.getTypeName().setTextColor(data.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.text_content_level1));
        view.getSubDescView().setTextColor(data.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.text_content_level1));
        // The status marker takes the level-3 color for status "1" and the theme color otherwise.
        view.getStatus().setBackgroundColor(data.getStatus().equals("1") ? context.getResources().getColor(R.color.text_content_level3) : context.getResources().getColor(R.color.theme_value));
        // An action tap is reported as a long click with the bound position. The base adapter's
        // listener is called without a null check.
        view.getAction().setOnClickListener(v -> notifyItemLongClick(position, v));
        view.getAction().setVisibility(actionVisible ? View.VISIBLE : View.GONE);
        //设置基本信息
        int color = data.getStatus().equals("1") ? context.getResources().getColor(R.color.qy_messagecenter_message_status_read_icon_color) : context.getResources().getColor(R.color.qy_messagecenter_message_status_unread_icon_color);
        // A missing or empty icon name falls back to "qy-work_type". The icon color chosen just
        // above follows the same status rule as the text.
        String iconName = !TextUtils.isEmpty(newcontent.getIcon_name()) ? newcontent.getIcon_name() : "qy-work_type";
        // For example, main content "A" and app title "B" give the label "【A】B".
        String typeName = "【" + newcontent.getNew_main_content() + "】" + newcontent.getNew_app_title();
        String time = Utils.resetTime(data.getCreatedTime());
        String org = newcontent.getSend_user_name();
        // Every row shows the same creator, taken from the user looked up in the constructor.
        String creator = userInfo != null ? userInfo.username : userId;
        view.resetBaseInfo(color, iconName, typeName, time, org, creator, data.isExpand());
        //设置主要信息
        String body = newcontent.getBody();
        view.setMainInfo(body);
        // Expanding is enabled for every notice, and its starting state comes from the last
        // argument of resetBaseInfo.
        view.setNeedExpend(true);
        // The click flips the flag on the notice object before telling the view, so a later rebind
        // of this notice restores the same state.
        view.getExpendBtn().setOnClickListener(v -> {
            data.setExpand(!data.isExpand());
            view.setIsExpand(data.isExpand());
        });
        String desc = newcontent.getDesc();
        view.setSubDesc(desc);
        // Runs last in the bind, so the row's main view ends each bind with no long-click
        // listener.
        holder.getMainView().setOnLongClickListener(null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((ServiceNoticeHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((ServiceNoticeHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messages == null ? 0 : messages.size();
    }

    private void notifyItemLongClick(int position, View v) {
        onItemLongClickListener.onItemLongClick(v, position);
    }

    public static class ServiceNoticeHolder extends BaseHolder {

        public final CommonAppServiceMessageView messageView;

        public ServiceNoticeHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.common_view);
        }
    }
}
