/*
 * Shows a paged, filterable list of service notices for one chat target, with the sender's name
 * and enterprise in the header. onCreate resolves the target from the intent and the local user
 * table, then initViews wires the list, the type filter chips and the unread-only toggle; every
 * filter change calls startLoadFirst, which the swipe list routes to loadFirst and then
 * loadNotices(true). Paging state (pageIndex, deletedCount) is shared between loadNotices and
 * deleteNotice so the next page's offset stays aligned after local removals. Long-press opens a
 * bottom sheet that marks one notice read or deletes it through NoticeApi, and the subscribe
 * button fetches settings before opening SystemSubscribeSettingsActivity.
 */
package com.galveza.component_chat;

import android.content.Intent;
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
import com.altano.base.cache.AppConfig;
import com.altano.base.util.ScreenUtil;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.adapter.PlatformNoticeAdapter;
import com.galveza.component_chat.api.NoticeApi;
import com.galveza.component_chat.models.NoticeType;
import com.galveza.component_chat.models.SubscribeSystemInfo;
import com.galveza.component_chat.chat.ChatMessageActions;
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
 * 系统消息
 */

public class PlatformNoticeActivity extends BaseActivity implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Bound to the same notices list that loadNotices fills, so list changes show up after
     * notifyDataSetChanged on noticeList.
     */
    private PlatformNoticeAdapter noticeAdapter;
    private LinearLayout onlyReadAction;
    /**
     * Shared backing list: cleared on refresh, appended per page, items removed on delete, and
     * item status changed in place on mark-read.
     */
    private List<ServiceNoticeMessage> notices;
    AYSwipeRecyclerView noticeList;
    /**
     * Counts pages already appended. The next load starts at offset pageIndex * pageSize less the
     * notices deleted since the last refresh, e.g. 40 after two pages with none deleted.
     */
    private int pageIndex = 0;
    /**
     * Number of notices removed by successful deletes since the last refresh; subtracted from the
     * next page offset because the server no longer counts them. Reset to 0 when a refresh
     * response arrives.
     */
    private int deletedCount = 0;
    private final int pageSize = 20;
    /**
     * Read filter passed to getNotices: -1 when the unread-only toggle is off, 0 when it is on.
     */
    private int readStatus = -1;

    private TextView onlyReadText;
    private IconTextView onlyReadIcon;

    private AyUserInfo userInfo;
    /**
     * Default source key; onCreate overwrites it with the intent extra, which is null if the extra
     * is absent.
     */
    private String from = "qChat";
    /**
     * Header strings and avatar, taken from the cached user row when present, else from intent
     * extras, and forwarded to the subscribe settings screen.
     */
    private String systemName = "";
    private String entName = "";
    private String portrait = "";
    private String targetId = "";

    List<NoticeType> noticeTypes;
    RecyclerView filterRecycler;
    /**
     * Selected filter; its value is sent with every getNotices call.
     */
    NoticeType currentType = NoticeType.ALL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_platform_notice);
        findViewById(R.id.back).setOnClickListener(this);
        this.targetId = getIntent().getStringExtra("targetId");
        // Local DBFlow lookup of the target's cached profile by IM user id; null if not cached
        // yet, which selects the intent fallback below.
        userInfo =  new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(targetId)).querySingle();
        this.from = getIntent().getStringExtra("from");

        if(userInfo!=null){
            systemName = userInfo.username;
            entName = userInfo.entName;
            portrait = userInfo.portrait;
        }else {
            this.systemName = getIntent().getStringExtra("systemName");
            this.entName = getIntent().getStringExtra("entName");
            portrait = "";
        }

        ((TextView) findViewById(R.id.title)).setText(systemName);
        ((TextView) findViewById(R.id.ent_name)).setText(entName);
        // initViews also starts the first load and a remote profile refresh.
        initViews();
    }



    private void initViews() {
        notices = new ArrayList<>();
        noticeTypes = new ArrayList<>();
        noticeList = findViewById(R.id.notice_list_view);
        onlyReadText = (TextView) findViewById(R.id.tx_only_read);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycler);
        onlyReadIcon = (IconTextView) findViewById(R.id.ic_only_read);
        onlyReadAction = (LinearLayout) findViewById(R.id.action_only_read);
        onlyReadAction.setOnClickListener(this);

        noticeAdapter = new PlatformNoticeAdapter(this, notices);

        // BOTH enables pull-to-refresh and load-more, which call back into loadFirst and loadNext.
        noticeList.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        noticeList.setOnRefreshLoadLister(this);
        noticeList.setAdapter(noticeAdapter);

        View emptyView = View.inflate(this, R.layout.qy_chat_notice_nothing_bg, null);
        noticeList.setEmptyView(emptyView);

        noticeList.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder vh) {
                try {
                    // position indexes notices directly; the try keeps a bad index or malformed
                    // content from crashing the click.
                    ServiceNoticeMessage message = notices.get(position);

                    // Status "0" is unread; opening an unread notice marks it read without a toast
                    // before its content is handled.
                    if(message.getStatus().equals("0")){
                        markRead(message, false);
                    }
                    NoticeContent.clickItem(message.getNewcontent());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        //长按弹出操作菜单
        noticeList.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int i) {
                showItemMenu(i);
                return false;
            }
        });

        //订阅设置
        findViewById(R.id.subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSubscribeInfo();
            }
        });


        // Insertion order sets chip order; ALL comes first, matching selectedIndex's initial 0 and
        // currentType's default.
        noticeTypes.add(NoticeType.ALL);
        noticeTypes.add(NoticeType.TO_DEAL);
        noticeTypes.add(NoticeType.NOTIFY);
        noticeTypes.add(NoticeType.NO_SUBSCRIBE);
        filterRecycler.setAdapter(new BaseRecyclerAdapter() {
            // Index of the highlighted chip, held inside the adapter; starts at 0 to match ALL.
            private int selectedIndex = 0;

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                return new FilterHolder(LayoutInflater.from(PlatformNoticeActivity.this).inflate(R.layout.qy_chat_platform_notice_filter_view, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseHolder viewHolder, int position) {
                FilterHolder holder = (FilterHolder) viewHolder;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.label.getLayoutParams();

                // Outer chips get 10dp on their outer edge and 4dp inside; with four types,
                // position 0 gets left 10/right 4, position 3 gets 4/10, and positions 1 and 2 get
                // 4/4.
                if (position == 0) {
                    params.leftMargin = ScreenUtil.dp2px(PlatformNoticeActivity.this, 10);
                    params.rightMargin = ScreenUtil.dp2px(PlatformNoticeActivity.this, 4);
                } else if (position == noticeTypes.size() - 1) {
                    params.leftMargin = ScreenUtil.dp2px(PlatformNoticeActivity.this, 4);
                    params.rightMargin = ScreenUtil.dp2px(PlatformNoticeActivity.this, 10);
                } else {
                    params.leftMargin = ScreenUtil.dp2px(PlatformNoticeActivity.this, 4);
                    params.rightMargin = ScreenUtil.dp2px(PlatformNoticeActivity.this, 4);
                }
                holder.label.setLayoutParams(params);
                // The selected chip is disabled, so it renders in its disabled style and ignores
                // repeated taps.
                holder.label.setEnabled(selectedIndex != position);
                holder.label.setText(noticeTypes.get(position).getName());
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured from this bind; notifyDataSetChanged rebinds every
                        // chip so the old selection is re-enabled, then the list reloads from
                        // offset 0 under the new type.
                        selectedIndex = position;
                        currentType = noticeTypes.get(position);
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

        // Initial load goes through loadFirst, so the conversation's unread state is cleared as
        // well.
        noticeList.startLoadFirst();

        // Refreshes the target profile from the server; on success it updates the IM user cache,
        // saves the row locally and rewrites the header text, while the systemName, entName and
        // portrait fields keep their earlier values.
        ChatMessageActions.getUserInfo(targetId, new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                AyUserInfo userInfo = (AyUserInfo) result;
                super.onSuccess(userInfo);
                if (userInfo != null) {

                    Uri portraitUri = Uri.parse(userInfo.portrait);
                    io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(userInfo.imuserid, userInfo.username, portraitUri);

                    io.rong.imkit.RongIM.getInstance().refreshUserInfoCache(info);
                    AyUserInfo.saveOrUpData(userInfo);

                    PlatformNoticeActivity.this.userInfo = userInfo;
                    ((TextView) findViewById(R.id.title)).setText(PlatformNoticeActivity.this.userInfo.username);
                    ((TextView) findViewById(R.id.ent_name)).setText(PlatformNoticeActivity.this.userInfo.entName);
                }
            }
        });

    }


    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void loadFirst() {
        // Every refresh clears the local unread count for the private conversation with targetId
        // and sends a read receipt stamped with the current time.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis());
        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }


    private void loadNotices(final boolean refresh) {
        // Offset is 0 on refresh, else pageIndex * pageSize - deletedCount; after two pages and
        // three deletions it asks for 20 items starting at 37.
        ChatMessageActions.getNotices(from, targetId, pageSize, refresh ? 0 : pageIndex * pageSize - deletedCount, currentType.getValue(), readStatus, new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject res = (JSONObject) result;
                super.onSuccess(result);

                // Reset happens only when the response arrives, so the old items stay visible
                // until replaced.
                if (refresh) {
                    pageIndex = 0;
                    deletedCount = 0;
                    notices.clear();
                }
                JSONArray data = res.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        try {
                            // Each item is parsed on its own; a malformed item is skipped instead
                            // of dropping the whole page.
                            ServiceNoticeMessage notice = JSON.parseObject(data.getString(i), ServiceNoticeMessage.class);
                            notices.add(notice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The page is counted even when data was null or empty.
                pageIndex++;
                int count = res.getIntValue("count");
                // count is the server total; more pages are allowed while the list holds fewer
                // than that. A missing count reads as 0 through getIntValue, which ends paging.
                noticeList.onFinishRequest(false, count > notices.size());
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
                noticeList.onFinishRequest(true, false);
            }
        });
    }


    /**
     * Sends {"from":"serviceRemind","noticeIds":[id]} as JSON to the delete endpoint; the notice
     * is removed locally only when both status and code in the response are 200.
     */
    private void deleteNotice(final ServiceNoticeMessage notice) {
        JSONObject body = new JSONObject();
        body.put("from", "serviceRemind");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(notice.getId());
        body.put("noticeIds", noticeIds);


        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toJSONString());
        Rx.req(RetrofitManager.create(NoticeApi.class).deleteNotices(requestBody))
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String res = (String) result;

                        JSONObject resJson = JSON.parseObject(res);
                        int status = resJson.getIntValue("status");
                        int code = resJson.getIntValue("code");

                        if (status == 200 && code == 200) {
                            // deletedCount grows only if the object was still in the list, so a
                            // refresh that already replaced it does not shift the offset.
                            if (notices.remove(notice)) {
                                deletedCount++;
                            }

                            noticeList.notifyDataSetChanged();

                            showToast("已删除");
                            // When the list empties, readStatus and the toggle visuals go back to
                            // the off state, as in the off branch of onClick; no reload is started
                            // here.
                            if (notices.size() == 0) {
                                readStatus = -1;
                                onlyReadText.setTextColor(getResources().getColor(R.color.color444));
                                onlyReadIcon.setTextColor(getResources().getColor(R.color.color444));
                                onlyReadIcon.setText(R.string.qy_chat_icon_un_select);
                            }
                        } else {
                            MessageTips.getInstance().showMessage("删除失败");
                        }


                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        MessageTips.getInstance().showMessage("删除失败");
                    }
                });
    }

    /**
     * Same request shape as deleteNotice but sent to readNotices; on success the local status
     * becomes "1" and the list redraws. toast is true only from the long-press menu, false from a
     * plain item click.
     */
    private void markRead(final ServiceNoticeMessage notice, final boolean toast) {
        JSONObject body = new JSONObject();
        body.put("from", "serviceRemind");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(notice.getId());
        body.put("noticeIds", noticeIds);

        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toJSONString());
        Rx.req(RetrofitManager.create(NoticeApi.class).readNotices(requestBody))
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String res = (String) result;
                        JSONObject resJson = JSON.parseObject(res);

                        int status = resJson.getIntValue("status");
                        int code = resJson.getIntValue("code");

                        if (status == 200 && code == 200) {
                            notice.setStatus("1");
                            noticeList.notifyDataSetChanged();
                            if (toast) {
                                showToast("已置为已读");
                            }
                        } else {
                            MessageTips.getInstance().showMessage("置为已读失败");
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Failures go only to the base callback; no message is shown here.
                        super.onFail(e);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            Back();
        } else if (v.getId() == R.id.action_only_read) {
            // Taps are ignored while the icon is disabled.
            if (!onlyReadIcon.isEnabled())
                return;

            //切换是否仅显示未读
            if (readStatus == -1) {
                //展示
                readStatus = 0;
                onlyReadText.setTextColor(getResources().getColor(R.color.colorPrimary));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
                onlyReadIcon.setText(R.string.qy_chat_icon_select);
            } else {
                //不展示
                readStatus = -1;
                onlyReadText.setTextColor(getResources().getColor(R.color.color444));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.color444));
                onlyReadIcon.setText(R.string.qy_chat_icon_un_select);
            }
            // Reloads from offset 0 with the new read filter.
            noticeList.startLoadFirst();
        }
    }


    private void showItemMenu(int i) {
        // i indexes notices directly, as in the click handler.
        final ServiceNoticeMessage notice = notices.get(i);
        final BottomSheetDialog dialog = new BottomSheetDialog(this);
        View rootView = View.inflate(this, R.layout.qy_chat_dialog_notice_menu, null);

        // The mark-read entry appears only for unread ("0") notices; the subscribe entry is always
        // hidden.
        rootView.findViewById(R.id.menu_read).setVisibility(notice.getStatus().equals("0") ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.menu_subscribe).setVisibility(View.GONE);

        rootView.findViewById(R.id.menu_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markRead(notice, true);
                dialog.dismiss();
            }
        });

        rootView.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom sheet closes before the confirmation dialog opens.
                dialog.dismiss();

                final AlertDialog alertDialog = new AlertDialog(PlatformNoticeActivity.this);

                alertDialog.setMessage("删除消息");
                alertDialog.getMessageView().setGravity(Gravity.CENTER);
                alertDialog.setMessageExtra("确定删除该条消息？");

                // The positive slot only dismisses; the negative slot below dismisses and then
                // deletes.
                alertDialog.setPositiveButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        deleteNotice(notice);
                    }
                });


            }
        });

        rootView.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(rootView);
        dialog.show();
    }


    /**
     * View holder for one filter chip; label is the chip's TextView.
     */
    class FilterHolder extends BaseHolder {

        TextView label;

        public FilterHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Requests subscription info for the enterprise id cached in AppConfig and this target; the
     * progress indicator is hidden on both outcomes, and success parses the string response and
     * opens the settings screen.
     */
    private void fetchSubscribeInfo() {
        showProgress();
        ChatMessageActions.getSubscribeSystemInfo((String) AppConfig.getCacheValue("CacheKey_USER_ENT_ID"), targetId, "", new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                hideProgress();

                String res = (String) result;
                SubscribeSystemInfo sysInfo = JSON.parseObject(res, SubscribeSystemInfo.class);
                openSubscribeSettings(sysInfo);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                MessageTips.getInstance().showTypedMessage(e.message, MessageTips.ToastType.ERROR);
            }
        });
    }


    /**
     * Passes the header data and parsed info on; hideTopAndNoDisturb is copied from this
     * activity's own intent, defaulting to false. putExtra with sysInfo compiles only if
     * SubscribeSystemInfo is Serializable or Parcelable.
     */
    private void openSubscribeSettings(SubscribeSystemInfo sysInfo) {

        Intent intent = new Intent(this, SystemSubscribeSettingsActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("from", from);
        intent.putExtra("systemName", systemName);
        intent.putExtra("entName", entName);
        intent.putExtra("systemAvatar", portrait);
        intent.putExtra("subscribeSystemInfo", sysInfo);
        intent.putExtra("hideTopAndNoDisturb",getIntent().getBooleanExtra("hideTopAndNoDisturb",false));

        startActivity(intent);
    }

}
