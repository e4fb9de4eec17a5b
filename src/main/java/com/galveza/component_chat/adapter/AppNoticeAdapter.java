/*
 * A RecyclerView adapter for the notice list. Each row shows the main content in brackets followed
 * by the app title, plus the enterprise name, a formatted creation time and the body. A status of
 * "0" draws the body in the unread colour. Tapping a row hands the notice content to the
 * app-center jump service. The row is then marked read locally, recoloured, and reported to the
 * server as a JSON body. The list passed in is shared with the caller.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.portal.api.entity.NoticeContent;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.component_chat.R;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.component_chat.view.AppNoticeView;
import com.galveza.export.router.RouterServiceUtil;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 往来通知的Adapter
 */
public class AppNoticeAdapter extends BaseRecyclerAdapter {
    /**
     * Used for inflation, resources, the density conversions and the jump click handling.
     */
    public final Context context;
    /**
     * Kept as the caller's reference, not copied, so outside changes show up on the next bind.
     */
    public final List<ServiceNoticeMessage> notices;
    /**
     * Computed once in the constructor and applied to every row's main info view.
     */
    public final int marginStart;

    public AppNoticeAdapter(Context context, List<ServiceNoticeMessage> notices) {
        this.context = context;
        this.notices = notices;
        // half the width of the opening bracket, used as start margin of the main info
        marginStart = measureTextWidth(context, 16, "【") / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is ignored.
        NoticeHolder holder = new NoticeHolder(
                LayoutInflater.from(context).inflate(R.layout.qy_chat_item_app_notice_layout, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes RecyclerView's bind into the BaseHolder overload, where the row is filled.
        onBindViewHolder((BaseHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder bholder, int position) {
        super.onBindViewHolder(bholder, position);
        NoticeHolder holder = (NoticeHolder) bholder;
        final AppNoticeView noticeView = holder.noticeView;
        final ServiceNoticeMessage notice = notices.get(position);
        final NoticeContent content = notice.getNewcontent();
        // 110 dp converted to pixels for the current screen density.
        noticeView.getMessageLayout().setMinimumHeight(DensityUtil.dip2px(context, 110));
        // For main content "A" and app title "B", the title reads "【A】B"; a null part is
        // concatenated as the text "null".
        String titleStr = "【" + content.getNew_main_content() + "】" + content.getNew_app_title();
        String createdTime = Utils.resetTime(notice.getCreatedTime());
        String entName = notice.getEntName();
        noticeView.typeName.setText(titleStr);
        noticeView.entName.setText(entName);
        noticeView.receiverTime.setText(createdTime);
        // INVISIBLE rather than GONE keeps the layout space when there is no enterprise name.
        noticeView.layoutEnt.setVisibility(TextUtils.isEmpty(entName) ? View.INVISIBLE : View.VISIBLE);
        // Status "0" is unread and gets the level1 colour; any other value, including null, gets
        // the level3 read colour.
        if ("0".equals(notice.getStatus())) {
            noticeView.getMainInfo().setTextColor(context.getResources().getColor(R.color.text_content_level1));
        } else {
            noticeView.getMainInfo().setTextColor(context.getResources().getColor(R.color.text_content_level3));
        }
        ((RelativeLayout.LayoutParams) noticeView.getMainInfo().getLayoutParams()).setMarginStart(marginStart);
        noticeView.setMainInfo(content.getBody());
        // The lambda captures this row's notice and content, so a recycled view always acts on the
        // item it was last bound to.
        noticeView.setOnClickListener(view -> {
            onNoticeClick(content, notice, noticeView, view);
        });

    }

    /**
     * Jump failures are caught and printed, and the finally block marks the notice read even if
     * the jump threw.
     */
    private void onNoticeClick(NoticeContent content, ServiceNoticeMessage notice, final AppNoticeView noticeView, View view) {
        try {
            RouterServiceUtil.getAppCenterJumpService().noticeClick(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != notice) {
                //更改为已读
                markAsRead(notice);
                // Setting the local status to "1" makes later binds draw the row as read without
                // reloading the list.
                notice.setStatus("1");
                noticeView.getMainInfo().setTextColor(context.getResources().getColor(R.color.text_content_level3));
            }
        }
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /**
     * Holds the custom notice view found at R.id.common_view in the inflated row.
     */
    public static class NoticeHolder extends BaseHolder {
        public final AppNoticeView noticeView;

        public NoticeHolder(View itemView) {
            super(itemView);
            noticeView = (AppNoticeView) itemView.findViewById(R.id.common_view);
        }
    }

    /**
     * 标记为已读
     */
    public final void markAsRead(ServiceNoticeMessage notice) {
        // The request body for id 42 is {"from":"messageCenter","noticeIds":[42]}, sent as UTF-8
        // JSON.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", "messageCenter");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(notice.getId());
        jsonObject.put("noticeIds", noticeIds);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonObject.toJSONString());
        AyResponseCallback callback = new AyResponseCallback<Object>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
            }

            @Override
            public void onSuccess(Object s) {
                // fastjson's getIntValue returns 0 for a missing key, so success needs both status
                // and code to be exactly 200; otherwise the server's "msg" is toasted.
                JSONObject jsonObject = JSON.parseObject((String) s);
                int status = jsonObject.getIntValue("status");
                int code = jsonObject.getIntValue("code");
                if (status == 200 && code == 200) {
                } else {
                    ToastUtil.getInstance().showShortToast(jsonObject.getString("msg"));
                }
            }
        };
        Rx.req(RetrofitManager.create(ChatService.class).updateMessageLists(body))
                .subscribe(callback);
    }

    /**
     * The size is treated as dp and converted to pixels before measuring. The result is the
     * rendered width of the text, cut to an int.
     */
    public final int measureTextWidth(Context context, float pxVal, String text) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(DensityUtil.dip2px(context,pxVal));
        return (int) paint.measureText(text, 0, text.length());
    }
}
