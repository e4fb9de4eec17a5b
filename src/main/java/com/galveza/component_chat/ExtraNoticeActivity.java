/*
 * Shows a paged list of service notices for one IM contact, named by the "targetId" intent extra,
 * with a horizontal type-filter strip and a status toggle. Pull-to-refresh, a filter tap and the
 * toggle all go through noticeList.startLoadFirst. Its loadFirst callback clears the
 * conversation's unread state and calls loadNotices at offset 0, while loadNext fetches the
 * following page. loadNotices, deleteNotice and markAsRead all change the shared notices list that
 * NoticeListAdapter renders, and page together with deletedCount keeps later page offsets in line
 * after deletions. A tap on an item marks an unread notice read and opens its content, and a long
 * press opens a bottom-sheet menu for reading or deleting it.
 */
package com.galveza.component_chat;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.altano.base.util.ScreenUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.adapter.NoticeListAdapter;
import com.galveza.component_chat.api.NoticeApi;
import com.galveza.component_chat.chat.ChatMessageActions;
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
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The swipe list calls loadFirst on refresh and loadNext when scrolled to the end; as the
 * OnClickListener, the activity handles both the back button and the status toggle.
 */
public class ExtraNoticeActivity extends BaseActivity implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {
    private AyUserInfo user;
    /**
     * The same list object is handed to NoticeListAdapter, so it is cleared and refilled in place
     * and never reassigned; replacing it would leave the adapter showing a stale list.
     */
    private List<ServiceNoticeMessage> notices;
    /**
     * Labels of the filter strip; initViews adds only NoticeType.ALL, so the strip shows a single
     * entry.
     */
    List<NoticeType> noticeTypes;
    AYSwipeRecyclerView noticeList;
    private NoticeListAdapter adapter;
    private TextView onlyReadText;
    private IconTextView onlyReadIcon;
    RecyclerView filterRecycler;
    private LinearLayout onlyReadAction;
    private final int pageSize = 20;
    /**
     * Counts successful list responses since the last first load: it is set to 0 on a first-load
     * success and incremented after every success, so it drives the next offset.
     */
    private int page = 0;
    // Notices deleted on the server since the last first load
    private int deletedCount = 0;
    // -1: no status filter, otherwise the notice status to filter by
    private int readFilter = -1;
    private String targetId = "";
    /**
     * onCreate overwrites this default with the "from" extra, which is null when the intent lacks
     * it; the value is passed unchanged to getNoticeList.
     */
    private String source = "qChat";
    /**
     * The type whose value loadNotices sends; it changes only when a filter label is tapped.
     */
    NoticeType noticeType = NoticeType.ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_platform_notice);
        findViewById(R.id.back).setOnClickListener(this);
        targetId = getIntent().getStringExtra("targetId");
        // Reads a cached contact row from the local DBFlow table by IM user id, so the title can
        // show a name before the network fetch in initViews returns; querySingle yields null when
        // nothing is cached.
        user = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(targetId)).querySingle();
        source = getIntent().getStringExtra("from");
        if (user != null) {
            ((TextView) findViewById(R.id.title)).setText(user.username);
        } else {
            ((TextView) findViewById(R.id.title)).setText("业务提醒");
        }
        ((TextView) findViewById(R.id.ent_name)).setVisibility(View.GONE);
        initViews();
    }


    private void initViews() {
        notices = new ArrayList<>();
        noticeTypes = new ArrayList<>();
        noticeList = findViewById(R.id.notice_list_view);
        onlyReadText = findViewById(R.id.tx_only_read);
        filterRecycler = findViewById(R.id.filter_recycler);
        onlyReadIcon = findViewById(R.id.ic_only_read);
        onlyReadAction = findViewById(R.id.action_only_read);
        onlyReadAction.setOnClickListener(this);
        adapter = new NoticeListAdapter(this, notices);
        // BOTH turns on pull-to-refresh as well as load-more at the bottom.
        noticeList.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        noticeList.setOnRefreshLoadLister(this);
        noticeList.setAdapter(adapter);
        noticeList.setEmptyView(View.inflate(this, R.layout.qy_chat_notice_nothing_bg, null));

        noticeList.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, RecyclerView.ViewHolder holder) {
                try {
                    // The second callback argument is used as the index into notices.
                    ServiceNoticeMessage msg = notices.get(viewType);
                    // Status "0" marks a notice not yet read. The read request is sent without a
                    // toast, and clickItem runs right away whether or not that request later
                    // succeeds.
                    if (msg.getStatus().equals("0")) {
                        markAsRead(msg, false);
                    }
                    NoticeContent.clickItem(msg.getNewcontent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        noticeList.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int viewType) {
                showItemMenu(viewType);
                return false;
            }
        });

        findViewById(R.id.subscribe).setVisibility(View.GONE);
        // Index 0 of the strip is this ALL entry, matching the adapter's initial selection.
        noticeTypes.add(NoticeType.ALL);

        filterRecycler.setAdapter(new BaseRecyclerAdapter() {
            // Index of the highlighted label; it starts at 0, the ALL entry, and lives only in
            // this adapter.
            int selected = 0;

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new NoticeFilterHolder(LayoutInflater.from(ExtraNoticeActivity.this).inflate(R.layout.qy_chat_platform_notice_filter_view, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                NoticeFilterHolder filterHolder = (NoticeFilterHolder) holder;
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filterHolder.label.getLayoutParams();
                // The first label gets a 10dp outer margin and the last gets 10dp on the right,
                // with 4dp between labels. With a single entry, position 0 takes the first branch,
                // giving 10dp left and 4dp right.
                if (position == 0) {
                    params.leftMargin = ScreenUtil.dp2px(ExtraNoticeActivity.this, 10F);
                    params.rightMargin = ScreenUtil.dp2px(ExtraNoticeActivity.this, 4F);
                } else if (position == noticeTypes.size() - 1) {
                    params.leftMargin = ScreenUtil.dp2px(ExtraNoticeActivity.this, 4F);
                    params.rightMargin = ScreenUtil.dp2px(ExtraNoticeActivity.this, 10F);
                } else {
                    params.leftMargin = ScreenUtil.dp2px(ExtraNoticeActivity.this, 4F);
                    params.rightMargin = ScreenUtil.dp2px(ExtraNoticeActivity.this, 4F);
                }
                filterHolder.label.setLayoutParams(params);
                // The active label is disabled, which gives it its selected look; a disabled view
                // does not deliver taps to its click listener, so tapping the current filter again
                // does not reload.
                filterHolder.label.setEnabled(selected != position);
                filterHolder.label.setText(noticeTypes.get(position).getName());
                filterHolder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the index for highlighting and the type for loadNotices, redraws
                        // every label so only the new one is disabled, then reloads from offset 0.
                        selected = position;
                        noticeType = noticeTypes.get(position);
                        filterRecycler.getAdapter().notifyDataSetChanged();
                        noticeList.startLoadFirst();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return noticeTypes.size();
            }
        });

        // Initial load; it triggers loadFirst, which also clears the unread state.
        noticeList.startLoadFirst();

        // Fetches fresh contact data. On success it updates RongIM's user cache and the local
        // table, then replaces user and the title; ent_name gets text but stays hidden from
        // onCreate.
        ChatMessageActions.getUserInfo(targetId, new AyResponseCallback<AyUserInfo>() {
            @Override
            public void onSuccess(AyUserInfo ayUserInfo) {
                super.onSuccess(ayUserInfo);
                if (ayUserInfo != null) {
                    Uri uri = Uri.parse(ayUserInfo.portrait);
                    UserInfo userInfo = new UserInfo(ayUserInfo.imuserid, ayUserInfo.username, uri);
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    AyUserInfo.saveOrUpData(ayUserInfo);
                    user = ayUserInfo;
                    ((TextView) findViewById(R.id.title)).setText(user.username);
                    ((TextView) findViewById(R.id.ent_name)).setText(user.entName);
                }
            }
        });
    }

    @Override
    public void loadFirst() {
        // Every first load, including those from a filter change or the toggle, clears unread
        // counts and sends a read receipt stamped with the current time before fetching.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis());
        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }

    private void loadNotices(boolean isFirst) {
        // Offset comes from the count of successful responses, not the list size. After the first
        // load page is 1, so the next request asks for offset 20, then 40. Notices deleted since
        // the first load are subtracted.
        int offset = isFirst ? 0 : (page * pageSize - deletedCount);
        // noticeType.getValue() and readFilter are sent as they are, so the server returns only
        // notices matching the current strip and toggle state.
        ChatMessageActions.getNoticeList(source, targetId, pageSize, offset, noticeType.getValue(), readFilter, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                JSONObject data = (JSONObject) o;
                // The reset runs only on success, so a failed refresh leaves the old list and
                // paging counters untouched.
                if (isFirst) {
                    page = 0;
                    deletedCount = 0;
                    notices.clear();
                }
                JSONArray array = data.getJSONArray("data");
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        try {
                            // An element that fails to parse is skipped, not fatal, so notices can
                            // hold fewer items than the server sent.
                            ServiceNoticeMessage msg = JSON.parseObject(array.getString(i), ServiceNoticeMessage.class);
                            notices.add(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // Incremented even when "data" is absent, so the next request still moves forward
                // by one page.
                page++;
                int totalCount = data.getIntValue("count");
                // More pages are allowed while the server total exceeds the list size; for
                // example, with count 45 and 40 loaded, load-more stays on, and at 45 it stops.
                noticeList.onFinishRequest(false, totalCount > notices.size());
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
                // Reports an error and turns off load-more.
                noticeList.onFinishRequest(true, false);
            }
        });
    }

    /**
     * Holds the single label of one filter-strip item.
     */
    class NoticeFilterHolder extends BaseHolder {
        TextView label;

        public NoticeFilterHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Sends a JSON body with "from" and a one-element "noticeIds" array; the response is read as a
     * raw string and parsed here.
     */
    private void deleteNotice(ServiceNoticeMessage msg) {
        JSONObject object = new JSONObject();
        object.put("from", "serviceRemind");
        JSONArray array = new JSONArray();
        array.add(msg.getId());
        object.put("noticeIds", array);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), object.toJSONString());
        Rx.req(RetrofitManager.create(NoticeApi.class).deleteNotice(requestBody)).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject result = JSON.parseObject((String) o);
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                // Success needs both the status and code fields to be 200; a missing field parses
                // as 0 and counts as failure.
                if (status == 200 && code == 200) {
                    // Removes by object identity/equality, not by position, so a list reloaded in
                    // the meantime does not lose the wrong row.
                    notices.remove(msg);
                    // Shifts the next loadNext offset back by one so the notice that moved into
                    // the freed slot is not skipped; for example, with page 2 and one deletion the
                    // next request asks for offset 39 instead of 40.
                    deletedCount++;
                    noticeList.notifyDataSetChanged();
                    showToast("已删除");
                    // When the list empties, the toggle returns to its unselected look and
                    // readFilter to -1 without a reload; the next refresh then fetches without the
                    // status filter.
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

    /**
     * Uses the same request shape as deleteNotice. showMessage is true only from the long-press
     * menu, so a plain tap marks silently.
     */
    private void markAsRead(ServiceNoticeMessage msg, boolean showMessage) {
        JSONObject object = new JSONObject();
        object.put("from", "serviceRemind");
        JSONArray array = new JSONArray();
        array.add(msg.getId());
        object.put("noticeIds", array);
        RequestBody requestBody =
                RequestBody.create(MediaType.get("application/json; charset=utf-8"), object.toJSONString());
        Rx.req(RetrofitManager.create(NoticeApi.class).readNotice(requestBody)).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                JSONObject result = JSON.parseObject((String) o);
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                if (status == 200 && code == 200) {
                    // Local status "1" makes later taps skip the request and hides the menu's read
                    // entry for this notice.
                    msg.setStatus("1");
                    noticeList.notifyDataSetChanged();
                    if (showMessage) {
                        showToast("已置为已读");
                    }
                } else {
                    MessageTips.getInstance().show("置为已读失败");
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                MessageTips.getInstance().show("置为已读失败");
            }
        });
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            Back();
        } else if (v.getId() == R.id.action_only_read) {
            // Ignores the tap while the icon is disabled.
            if (!onlyReadIcon.isEnabled()) return;
            // Switches between no status filter (-1) and status 0, the value this screen also uses
            // for notices not yet marked read, and restyles the label and icon to match.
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
            // Every toggle reloads from offset 0 with the new readFilter.
            noticeList.startLoadFirst();
        }
    }

    /**
     * Builds a fresh bottom sheet on each long press; msg is captured, so the actions act on that
     * notice even if the list changes while the sheet is open.
     */
    private void showItemMenu(int position) {
        ServiceNoticeMessage msg = notices.get(position);
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = View.inflate(this, R.layout.qy_chat_dialog_notice_menu, null);
        // The read entry appears only for status "0".
        view.findViewById(R.id.menu_read).setVisibility(msg.getStatus().equals("0") ? View.VISIBLE : View.GONE);


        TextView subscribeTx = view.findViewById(R.id.menu_subscribe);
        subscribeTx.setVisibility(View.GONE);


        view.findViewById(R.id.menu_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAsRead(msg, true);
                sheet.dismiss();
            }
        });
        // Closes the sheet first, then builds an AlertDialog whose "确定" button dismisses the
        // dialog and calls deleteNotice for the captured notice.
        view.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                AlertDialog dialog = new AlertDialog(ExtraNoticeActivity.this);
                dialog.setMessage("删除消息");
                dialog.getMessageView().setGravity(Gravity.CENTER);
                dialog.setMessageExtra("确定删除该条消息？");
                dialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deleteNotice(msg);
                    }
                });
            }
        });
        view.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
        sheet.setContentView(view);
        sheet.show();
    }
}
