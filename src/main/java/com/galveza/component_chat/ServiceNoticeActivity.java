/*
 * The platform notice screen for one service conversation (targetId). It pages notices from the
 * server with pull-to-refresh and load-more, filtered by a type chosen in NoticeFilterAdapter and
 * by a read-state toggle. A tap marks an unread notice read and opens its content. A long press
 * offers mark-read and delete. The fields noticeList, noticeType, filterTypes, filterRecycler and
 * noticeAdapter are package-visible because the filter adapter changes them and starts reloads.
 * Local deletions are counted so load-more offsets stay aligned with the server's remaining rows.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.NoticeContent;
import com.altano.appresource.entity.ServiceNoticeMessage;
import com.altano.appresource.util.MessageTips;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.adapter.NoticeAdapter;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.api.NoticeApi;
import com.galveza.component_chat.models.NoticeType;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 平台通知列表
 */
public class ServiceNoticeActivity extends BaseActivity implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Page size for the offset sent to the server. A load-more uses pageIndex * pageSize less the
     * notices deleted since the last refresh, so pageIndex 3 gives offset 60 with none deleted; a
     * refresh always uses 0.
     */
    private final int pageSize = 20;
    /**
     * Counts the pages received since the last successful refresh; it is reset to 0 and then
     * incremented once per page.
     */
    private int pageIndex = 0;
    /**
     * Counts the notices removed from the list since the last refresh; a refresh resets it and
     * load-more subtracts it from the offset.
     */
    private int deletedCount = 0;
    /**
     * Overwritten in onCreate by the "from" extra, which replaces this default even when the extra
     * is absent.
     */
    private String from = "qChat"; //消息类型

    private List<ServiceNoticeMessage> notices;
    AYSwipeRecyclerView noticeList;
    private IconTextView onlyReadIcon;
    private LinearLayout onlyReadAction;
    private TextView onlyReadText;

    /**
     * -1 requests all notices and 0 is sent while the only-read toggle is on; the value goes to
     * the server unchanged.
     */
    private int readFilter = -1; //默认查询全部

    NoticeType noticeType = NoticeType.ALL;

    List<NoticeType> filterTypes;
    RecyclerView filterRecycler;

    /**
     * targetId fixes which IM conversation is marked read and which user record names the title.
     */
    private String targetId = "galveza_service_remind", username = "", entName = "";
    NoticeAdapter noticeAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_service_notice);
        // Read before initViews, because initViews starts the first load, whose request includes
        // from.
        from = getIntent().getStringExtra("from");
        findViewById(R.id.back).setOnClickListener(this);
        initViews();

        try {
            // Looks up the service account's local user record by IM id to set the title. If the
            // record is missing or the query throws, the layout's default title stays.
            AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(targetId)).querySingle();
            if (ayUserInfo != null) {
                this.username = ayUserInfo.username;
                this.entName = ayUserInfo.entName;

                ((TextView) findViewById(R.id.title)).setText(this.username);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        notices = new ArrayList<>();
        filterTypes = new ArrayList<>();
        noticeList = (AYSwipeRecyclerView) findViewById(R.id.notice_list_view);
        onlyReadText = (TextView) findViewById(R.id.tx_only_read);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycler);

        onlyReadIcon = (IconTextView) findViewById(R.id.ic_only_read);
        onlyReadAction = (LinearLayout) findViewById(R.id.action_only_read);
        onlyReadAction.setOnClickListener(this);

        // The adapter shares the notices list; refreshes and deletions change it in place and then
        // notify.
        noticeAdapter = new NoticeAdapter(this, notices);
        noticeList.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        noticeList.setOnRefreshLoadLister(this);
        noticeList.setAdapter(noticeAdapter);
        noticeList.setEmptyView(View.inflate(this, R.layout.qy_chat_notice_nothing_bg, null));

        noticeList.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                try {
                    ServiceNoticeMessage notice = notices.get(position);
                    // A notice with status "0" is marked read with no toast, and its content opens
                    // either way. Any exception is printed so one bad item cannot crash the
                    // screen.
                    if (notice.getStatus().equals("0")) {
                        markAsRead(notice, false);
                    }
                    NoticeContent.clickItem(notice.getNewcontent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        noticeList.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                showNoticeMenu(position);
                return false;
            }
        });

        // This order fixes the chip positions, so ALL must stay first to match the filter
        // adapter's initial selectedFilter of 0.
        filterTypes.add(NoticeType.ALL);
        filterTypes.add(NoticeType.SYSTEM);
        filterTypes.add(NoticeType.ACCOUNT);
        filterTypes.add(NoticeType.I_COMMENT);

        filterRecycler.setAdapter(new NoticeFilterAdapter(ServiceNoticeActivity.this));

        noticeList.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        // Each refresh clears the conversation's unread state in the IM SDK and sends a read
        // receipt before reloading.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis());
        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }

    private void loadNotices(final boolean refresh) {
        ChatMessageActions.loadServiceNotices(from, targetId, pageSize, refresh ? 0 : pageIndex * pageSize - deletedCount, noticeType.getValue(), readFilter, new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                onNoticesLoaded(result);
            }

            public void onNoticesLoaded(JSONObject result) {
                super.onSuccess(result);
                // Counters and list reset only on a successful refresh, so a failed refresh leaves
                // the previous list and paging intact.
                if (refresh) {
                    pageIndex = 0;
                    deletedCount = 0;
                    notices.clear();
                }
                JSONArray datas = result.getJSONArray("data");
                if (null != datas) {
                    for (int i = 0; i < datas.size(); i++) {
                        try {
                            // Each item is parsed on its own and a malformed item is skipped, yet
                            // the page still counts toward pageIndex.
                            ServiceNoticeMessage message = JSON.parseObject(datas.getString(i), ServiceNoticeMessage.class);
                            notices.add(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                pageIndex++;

                int count = result.getIntValue("count");
                // More is offered while the server's count exceeds the items held; a count of 45
                // with 40 held keeps load-more on, and 40 of 40 turns it off.
                noticeList.onFinishRequest(false, count <= notices.size() ? false : true);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
                noticeList.onFinishRequest(true, false);
            }
        });
    }

    private void deleteNotice(final ServiceNoticeMessage notice) {
        JSONObject params = new JSONObject();
        // Sends {"from":"serviceRemind","noticeIds":[id]} for the one notice. Success needs both
        // status and code equal to 200 in the response body.
        params.put("from", "serviceRemind");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(notice.getId());
        params.put("noticeIds", noticeIds);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), params.toJSONString());
        Rx.req(RetrofitManager.create(NoticeApi.class).deleteNotices(body)).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onDeleteResult(data);
            }

            public void onDeleteResult(String data) {
                JSONObject result = JSON.parseObject(data);
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                if (status == 200 && code == 200) {
                    // deletedCount grows only when the notice was still in the list, so a double
                    // delete cannot skew later offsets.
                    if (notices.remove(notice)) {
                        deletedCount++;
                    }
                    noticeList.notifyDataSetChanged();
                    showToast("已删除");
                    // An emptied list resets the read filter and its toggle display to "all"
                    // without reloading.
                    if (notices.size() == 0) {
                        readFilter = -1;
                        onlyReadText.setTextColor(getResources().getColor(R.color.color444));
                        onlyReadIcon.setTextColor(getResources().getColor(R.color.color444));
                        onlyReadIcon.setText(R.string.qy_chat_icon_un_select);
                    }
                } else {
                    MessageTips.getInstance().show("删除失败");
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                MessageTips.getInstance().show("删除失败");
            }
        });
    }

    private void markAsRead(final ServiceNoticeMessage notice, final boolean toast) {
        JSONObject params = new JSONObject();
        // Same single-id body as deleteNotice. On success only the local status becomes "1" and
        // rows redraw; a network failure shows nothing.
        params.put("from", "serviceRemind");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(notice.getId());
        params.put("noticeIds", noticeIds);
        RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), params.toJSONString());

        Rx.req(RetrofitManager.create(NoticeApi.class).markNoticesRead(body)).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                onMarkReadResult(data);
            }

            public void onMarkReadResult(String data) {
                JSONObject result = JSON.parseObject(data);
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                if (status == 200 && code == 200) {
                    notice.setStatus("1");
                    noticeList.notifyDataSetChanged();
                    if (toast) showToast("已置为已读");
                } else {
                    MessageTips.getInstance().show("置为已读失败");
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            Back();
        } else if (view.getId() == R.id.action_only_read) {
            // Taps are ignored while the toggle icon is disabled.
            if (!onlyReadIcon.isEnabled()) return;

            // Flips between -1 and 0, restyles text and icon to match, then refetches from offset
            // 0.
            if (readFilter == -1) {
                readFilter = 0;
                onlyReadText.setTextColor(getResources().getColor(R.color.colorPrimary));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
                onlyReadIcon.setText(R.string.qy_chat_icon_select);
            } else {
                readFilter = -1;
                onlyReadText.setTextColor(getResources().getColor(R.color.color444));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.color444));
                onlyReadIcon.setText(R.string.qy_chat_icon_un_select);
            }
            noticeList.startLoadFirst();
        }
    }


    private void showNoticeMenu(int position) {
        final ServiceNoticeMessage notice = notices.get(position);
        final BottomSheetDialog menu = new BottomSheetDialog(this);
        View view = View.inflate(this, R.layout.qy_chat_dialog_notice_menu, null);
        // "Mark read" is offered only for unread ("0") notices; the subscribe entry is always
        // hidden here.
        view.findViewById(R.id.menu_read).setVisibility("0".equals(notice.getStatus()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.menu_subscribe).setVisibility(View.GONE);
        view.findViewById(R.id.menu_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAsRead(notice, true);
                menu.dismiss();
            }
        });
        view.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.dismiss();
                final AlertDialog dialog = new AlertDialog(ServiceNoticeActivity.this);
                dialog.setMessage("删除消息");
                dialog.getMessageView().setGravity(Gravity.CENTER);
                dialog.setMessageExtra("确定删除该条消息？");
                // The button set through setPositiveButton carries the cancel label and only
                // dismisses; the one set through setNegativeButton confirms and deletes.
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        deleteNotice(notice);
                    }
                });
            }
        });
        view.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.dismiss();
            }
        });
        menu.setContentView(view);
        menu.show();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    /**
     * Holder for the filter chips; it is non-static, so each one is created through an activity
     * instance.
     */
    class ServiceNoticeViewHolder extends BaseHolder {
        TextView itemText;

        public ServiceNoticeViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }
}
