/*
 * Builds and shows a popup that pages through service notices. The close icon dismisses it. The
 * read button posts every notice id to the server through ChatService, and ReadNoticeCallback
 * closes the popup once the reply reports success. The AppNoticeAdapter shares this class's
 * notices list.
 */
package com.galveza.component_chat.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.view.MessageNoticeLayout;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.component_chat.R;
import com.galveza.component_chat.adapter.AppNoticeAdapter;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The constructor does all the setup. The dialog is created, shown, then given its layout, and
 * views are looked up on the window only after setContentView, so they come from that layout.
 */
public class NoticeDialog implements View.OnClickListener {

    public AlertDialog dialog;
    public IconTextView closeIcon;
    public MessageNoticeLayout noticeLayout;
    public TextView readButton;
    /**
     * Holds its own copy of the caller's list. The adapter is given this same list object, and the
     * read request sends ids from it.
     */
    public List<ServiceNoticeMessage> notices = new ArrayList<>();

    public AppNoticeAdapter adapter;

    public NoticeDialog(Context context, List<ServiceNoticeMessage> notices) {
        dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
        // Copies the notices before showing the dialog and before the adapter is built, so the
        // adapter sees the full list.
        this.setNotices(notices);
        this.showIfNeeded();
        Window win = dialog.getWindow();
        win.setContentView(R.layout.qy_chat_dialog_app_notice);
        this.configureDialog();
        closeIcon = win.findViewById(R.id.app_notice_close_itv);
        noticeLayout = win.findViewById(R.id.app_notice_layout);
        readButton = win.findViewById(R.id.app_notice_read_tv);
        closeIcon.setText(FontIconUtil.getInstance().getIcon("关闭"));
        adapter = new AppNoticeAdapter(context, this.notices);
        noticeLayout.getRecyclerView().setAdapter(adapter);
        // The page indicator appears only with more than one notice. The button text likewise
        // switches between the all-read and single-read strings: two notices give the all-read
        // label, one gives the single one.
        noticeLayout.setShowIndicator(notices.size() > 1);
        noticeLayout.setIndicatorCount(notices.size());
        noticeLayout.switchIndicatorToFirst();
        readButton.setText(notices.size() > 1 ? R.string.qy_chat_all_set_is_read : R.string.qy_resource_set_is_read);
        closeIcon.setOnClickListener(this);
        readButton.setOnClickListener(this);
    }

    /**
     * Replaces the list contents in place rather than the list itself, so anything that holds
     * this.notices, like the adapter, sees the new items.
     */
    public final void setNotices(List<ServiceNoticeMessage> notices) {
        if (!this.notices.isEmpty())
            this.notices.clear();
        this.notices.addAll(notices);
    }

    public void showIfNeeded() {
        boolean isShowing = (dialog != null && dialog.isShowing());
        if (!isShowing)
            dialog.show();
    }

    /**
     * The dialog cannot be cancelled. The key listener also returns true for the first back-key
     * event, which has repeat count 0, so the back key does not close the notice.
     */
    public final void configureDialog() {
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the notice can only be closed explicitly
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.app_notice_close_itv) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } else if (view.getId() == R.id.app_notice_read_tv) {
            // Returns without a request when there is nothing to mark.
            if (notices == null || notices.isEmpty()) return;
            JSONObject paramObject = new JSONObject();
            // The JSON body looks like {"from":"messageCenter","noticeIds":[id1,id2,...]}, with
            // one id per notice in list order.
            paramObject.put("from", "messageCenter");
            JSONArray noticeIds = new JSONArray();
            for (ServiceNoticeMessage notice : notices) {
                noticeIds.add(notice.getId());
            }
            paramObject.put("noticeIds", noticeIds);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramObject.toJSONString());
            // The request is only sent here. Dismissing on success or showing an error toast
            // happens in ReadNoticeCallback.
            Rx.req(RetrofitManager.create(ChatService.class).updateMessageLists(body))
                    .subscribe(new ReadNoticeCallback(this));

        }
    }
}
