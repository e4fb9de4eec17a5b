/*
 * Shows service notice messages as cards, with one placeholder row when the list is empty, and
 * handles opening, marking read and removing them. Cards are styled one way inside
 * MessageNoticeComponentDetailActivity and another way elsewhere. A tap hands the notice to the
 * shared Navigator, then marks it read on the server and removes it locally even if opening
 * failed; a confirmed mark-all-read clears the whole list. When noticeListener is set it must be a
 * MessageNoticeComponentView.NoticeComponentListener, whose result list and page indicator are
 * kept in step with each removal.
 */
package com.galveza.qy_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.proce.interf.ImService;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.api.PortalApi;
import com.galveza.qy_portal.componentview.MessageNoticeComponentView;
import com.galveza.qy_portal.detail.MessageNoticeComponentDetailActivity;
import com.galveza.qy_portal.navigation.Navigator;
import com.galveza.qy_portal.view.CommonMessageNoticeView;
import com.galveza.view.AlertDialog;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MessageNoticeAdapter extends BaseRecyclerAdapter {

    /**
     * Typed as an empty interface but cast to NoticeComponentListener wherever it is used, so any
     * other implementation throws ClassCastException on removal or clearing.
     */
    public NoticeListener noticeListener;
    public ItemLongClickListener longClickListener;
    /**
     * Passed to every card's setNeedExpend; only the three-argument constructor sets it.
     */
    public boolean expandable = false;

    /**
     * The three-argument constructor keeps the caller's list itself, so removals and clearing here
     * also change that list.
     */
    public final List<ServiceNoticeMessage> messages;
    public final Context context;

    /**
     * Sent as the "id" form field when all notices are marked read, so it needs to be assigned
     * before the dialog is confirmed.
     */
    public String noticeId;

    public MessageNoticeAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
    }

    public MessageNoticeAdapter(Context context, List<ServiceNoticeMessage> messages,boolean expandable) {
        this.context = context;
        this.messages = messages;
        this.expandable = expandable;
    }

    @Override
    public int getItemCount() {
        // An empty list still shows one placeholder row
        return messages.isEmpty() ? 1 : messages.size();
    }

    /**
     * Type 0 is the placeholder and 1 a real message; with an empty list the single row at
     * position 0 gets type 0.
     */
    @Override
    public int getItemViewType(int position) {
        int type = messages.isEmpty() ? 0 : 1;
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Placeholder rows inflate the empty layout and carry no data; real rows get a
        // NoticeHolder wrapping the common notice view.
        RecyclerView.ViewHolder viewHolder = viewType == 0?new EmptyNoticeHolder(LayoutInflater.from(context)
                .inflate(R.layout.qy_portal_item_message_notice_empty_layout, parent, false)):
                new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.qy_portal_item_message_notice_layout, parent, false));
        return viewHolder;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes the RecyclerView bind call to the BaseHolder overload so both entry points share
        // one path.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Placeholder holders skip binding, so messages.get is reached only when the list has
        // messages.
        if (holder instanceof NoticeHolder) {

            CommonMessageNoticeView messageNoticeView =  ((NoticeHolder) holder).noticeView;

            ServiceNoticeMessage message = messages.get(position);
            NoticeContent content = message.getNewcontent();
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on text it cannot parse; a blank icon_color falls back to a fixed colour.
            int iconColor = !TextUtils.isEmpty(content.getIcon_color()) ? Color.parseColor(content.getIcon_color()) : 0xFFE6717C;
            // A blank icon_name falls back to a fixed default title.
            String title = !TextUtils.isEmpty(content.getIcon_name()) ? content.getIcon_name()
                    : "工作提醒";

            // In the detail activity a card shows up to 10 description lines, a bottom divider and
            // an expand button, and only the first card hides its top line.
            if(context instanceof MessageNoticeComponentDetailActivity){
                messageNoticeView.getTopLine().setVisibility(position==0? View.GONE : View.VISIBLE);
                messageNoticeView.getSubDescView().setMaxLines(10);
                messageNoticeView.getBottomDivider().setVisibility(View.VISIBLE);
                messageNoticeView.setNeedExpend(expandable);
                // The heading wraps new_main_content in brackets and appends new_app_title, so
                // content "A" with title "B" gives "【A】B".
                messageNoticeView.bind(iconColor,title,"【"+content.getNew_main_content()+"】"
                        +content.getNew_app_title(), Utils.resetTime(message.getCreatedTime()),message.getEntName(),true);
                // The toggle flips the expand flag stored on the message and pushes the new value
                // to the card view.
                messageNoticeView.getExpendBtn().setOnClickListener(v -> {
                    message.setExpand(!message.isExpand());
                    messageNoticeView.setIsExpand(message.isExpand());
                });
            }else {
                // Elsewhere each card is at least 200 dp high, its description is held to exactly
                // two lines ending in an ellipsis, and both lines are hidden.
                messageNoticeView.getMessageLayout().setMinimumHeight(DensityUtil.dip2px(context,200f));
                messageNoticeView.getTopLine().setVisibility(View.GONE);
                messageNoticeView.getSubDescView().setLines(2);
                messageNoticeView.getSubDescView().setMaxLines(2);
                messageNoticeView.getSubDescView().setEllipsize(TextUtils.TruncateAt.END);
                messageNoticeView.getBottomDivider().setVisibility(View.GONE);
                messageNoticeView.setNeedExpend(expandable);
                messageNoticeView.bind(iconColor,title,"【"+content.getNew_main_content()+"】"
                        +content.getNew_app_title(), Utils.resetTime(message.getCreatedTime()),message.getEntName(),true);
            }

            messageNoticeView.setMainInfo(content.getBody());
            messageNoticeView.setSubDesc(content.getDesc());
            // The click handler captures the holder, so removeItem later reads the holder's
            // position at click time rather than at bind time.
            messageNoticeView.setOnClickListener(v -> handleItemClick(content, message, holder, v));
            // The long-click handler passes the position captured when this row was bound.
            messageNoticeView.setOnLongClickListener(v -> dispatchLongClick(holder, position, v));
        }
    }

    /**
     * Returns true whether or not a listener is set, so the long press is consumed and no ordinary
     * click follows it; the listener's own return value is ignored.
     */
    private boolean dispatchLongClick(BaseHolder holder, int position, View v) {
        if (longClickListener == null) {
            return true;
        }
        longClickListener.onItemLongClick(holder, v, position);
        return true;
    }

    /**
     * Navigation errors are only printed; the finally block still marks the message read and
     * removes it, so a tapped notice leaves the list even when it could not be opened.
     */
    private void handleItemClick(NoticeContent content, ServiceNoticeMessage message, BaseHolder holder, View view) {
        try{
            Navigator.NavigatorHolder.navigator.handleNotice(content);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            //将已点击的信息标为已读
            markAsRead(message);
            removeItem((NoticeHolder) holder);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeItem(NoticeHolder holder) {
        // -1 is RecyclerView.NO_POSITION, meaning the holder no longer maps to an item, so nothing
        // is removed.
        int position = holder.getAdapterPosition();
        if (position==-1) return;
        messages.remove(position);
        // A full refresh is needed because removing the last message turns the count back into one
        // placeholder row with a different view type.
        notifyDataSetChanged();
        // 回调回去.
        if (noticeListener != null) {
            MessageNoticeComponentView.NoticeComponentListener noticeListener = (MessageNoticeComponentView.NoticeComponentListener) this.noticeListener;
            // The same index is removed from the listener's result list, so both lists must hold
            // the same messages in the same order; removing index 2 here removes index 2 there.
            // The owner's indicator is then hidden if its adapter's list is empty, or moved to
            // that index otherwise.
            noticeListener.resultSource.getResult().remove(position);
            if(noticeListener.owner.messageAdapter.messages.isEmpty()){
                noticeListener.owner.noticeLayout.setShowIndicator(false);
            }else {
                noticeListener.owner.noticeLayout.switchIndicator(position);
            }
        }
    }

    /**
     * dispatchLongClick ignores the returned boolean and consumes the event itself.
     */
    public interface ItemLongClickListener {
        boolean onItemLongClick(BaseHolder holder, View view, int position);
    }

    /**
     * Declares no methods; code here uses a listener only after casting it to
     * NoticeComponentListener.
     */
    public interface NoticeListener {

    }

    public static class NoticeHolder extends BaseHolder {
        public final CommonMessageNoticeView noticeView;

        public NoticeHolder(View itemView) {
            super(itemView);
            noticeView = itemView.findViewById(R.id.common_view);
        }
    }

    /**
     * Needs no child lookups because the placeholder row shows only its static layout.
     */
    public static class EmptyNoticeHolder extends BaseHolder {
        public EmptyNoticeHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sets up the confirmation dialog: the positive button only dismisses it, while the negative
     * button confirms and runs deleteNotice.
     */
    public void showMarkAllReadDialog() {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setMessage(AppResourceUtils.getResourceString(context, R.string.qy_resource_all_read));
        dialog.setMessageExtra(AppResourceUtils.getResourceString(context, R.string.qy_portal_dialog_all_read_msg));
        dialog.setPositiveButton(AppResourceUtils.getResourceString(context, R.string.qy_resource_cancel), v -> dialog.dismiss());
        dialog.setNegativeButton(AppResourceUtils.getResourceString(context, R.string.qy_resource_sure), v -> deleteNotice(dialog, v));
    }

    /**
     * The local list and the listener's result list are cleared right after the request is
     * subscribed, without waiting on MarkReadCallback, which only shows a toast when the reply is
     * not successful.
     */
    private void deleteNotice(AlertDialog dialog, View v) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", noticeId);
        FormBody body = builder.build();
        Rx.req(RetrofitManager.create(PortalApi.class).makeAllRead(body))
                .subscribe(new MarkReadCallback(this));
        messages.clear();
        notifyDataSetChanged();
        if (noticeListener != null) {
            MessageNoticeComponentView.NoticeComponentListener noticeListener = (MessageNoticeComponentView.NoticeComponentListener) this.noticeListener;
            noticeListener.resultSource.getResult().clear();
            noticeListener.owner.noticeLayout.setShowIndicator(false);
        }
        dialog.dismiss();
    }

    /**
     * Sends {"from":"portal","noticeIds":[id]} as a JSON body for this single message; the reply
     * is judged the same way as in MarkReadCallback, showing msg unless both status and code are
     * 200.
     */
    public void markAsRead(ServiceNoticeMessage message){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", "portal");
        JSONArray array = new JSONArray();
        array.add(message.getId());
        jsonObject.put("noticeIds", array);
        RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonObject.toJSONString());
        Rx.req(RetrofitManager.create(ImService.class).readServiceNoticeMsg(body))
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String respBean) {
                        JSONObject jub = JSON.parseObject(respBean);
                        int status = jub.getIntValue("status");
                        int code = jub.getIntValue("code");
                        if (status != 200 || code !=200) {
                            ToastUtil.getInstance().showToast(jub.getString("msg"), ToastUtil.TOAST_TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

}
