package com.galveza.messagecenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ScreenUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.export.messagecenter.bean.MsgCenterEvent;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.messagecenter.adapter.ServiceNoticeAdapter;
import com.galveza.messagecenter.api.MessageApi;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.callback.ExtraNoticeDeleteCallback;
import com.galveza.messagecenter.callback.ExtraNoticeReadCallback;
import com.galveza.component_chat.models.NoticeType;
import com.galveza.messagecenter.operate.NoticeOperate;
import com.galveza.view.AlertDialog;
import com.galveza.view.ShimmerLoadLayout;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the service notices from one sender, identified by the "targetId" extra. The list supports
 * pull-to-refresh, paging, an unread-only toggle and per-notice read and delete actions.
 */
@Route(path = "/messagecenter/ExtraNoticeActivity")
public class ExtraNoticeActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    public AYSwipeRecyclerView noticeListView;
    public ServiceNoticeAdapter adapter;
    public TextView onlyReadText;
    public IconTextView onlyReadIcon;
    public RecyclerView filterRecycler;
    public ShimmerLoadLayout shimmerLayout;
    public LinearLayout onlyReadAction;

    public QuickPopup optionsPopup;

    public AyUserInfo userInfo;
    public List<ServiceNoticeMessage> messages;
    public List<NoticeType> noticeTypes;
    /**
     * Counts successful page loads, not items. The next-page offset is 20 * pageIndex.
     */
    public int pageIndex = 0;
    /**
     * A value of -1 means no read filter. The unread-only toggle sets it to 0, and it is passed
     * straight to getNoticeList.
     */
    public int readOnlyFilter = -1;
    public String targetId = "";
    public String fromSource = "qChat";

    /**
     * Must run after onCreate has read targetId, because the adapter and the profile request both
     * capture targetId here.
     */
    public final void init() {
        messages = new ArrayList<>();
        noticeTypes = new ArrayList<>();
        noticeListView = findViewById(R.id.notice_list_view);
        onlyReadText = findViewById(R.id.tx_only_read);
        filterRecycler = findViewById(R.id.filter_recycler);
        onlyReadIcon = findViewById(R.id.ic_only_read);
        onlyReadAction = findViewById(R.id.action_only_read);
        onlyReadAction.setOnClickListener(v -> {
            // While the icon is disabled, the toggle does nothing.
            if (!onlyReadIcon.isEnabled()) {
                return;
            }
            if (readOnlyFilter == -1) {
                readOnlyFilter = 0;
                onlyReadText.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
                onlyReadIcon.setText(R.string.icon_round_select);
            } else {
                readOnlyFilter = -1;
                onlyReadText.setTextColor(getResources().getColor(R.color.text_content_level1));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.text_content_level1));
                onlyReadIcon.setText(R.string.icon_round_unselect);
            }
            // Changing the filter restarts from the first page, so the paging offset and the old
            // rows are reset.
            noticeListView.startLoadFirst();
        });

        adapter = new ServiceNoticeAdapter(this, targetId, messages);
        noticeListView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        noticeListView.setOnRefreshLoadLister(this);
        noticeListView.setAdapter(adapter);
        noticeListView.setEmptyView(android.view.View.inflate(this, R.layout.qy_messagecenter_notice_nothing_bg, null));
        noticeListView.setOnItemClickListener(this::onNoticeClick);
        noticeListView.setOnItemLongClickListener(this::onNoticeLongClick);

        // set filter
        noticeTypes.add(NoticeType.ALL);
        // The selected chip is disabled so it cannot be tapped again. Only NoticeType.ALL is
        // added, so there is one chip.
        BaseRecyclerAdapter filterAdapter = new BaseRecyclerAdapter() {
            public int selectedIndex = 0;

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FilterHolder(LayoutInflater.from(ExtraNoticeActivity.this)
                        .inflate(R.layout.qy_messagecenter_platform_notice_filter_view, parent, false));
            }

            // Both framework-facing bind signatures cast to FilterHolder. This holds only because
            // onCreateViewHolder creates nothing else.
            @Override
            @SuppressLint("RecyclerView")
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                onBindViewHolder((FilterHolder) holder, position);
            }

            @Override
            @SuppressLint("RecyclerView")
            public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
                onBindViewHolder((FilterHolder) holder, position);
            }

            @SuppressLint("RecyclerView")
            public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemText.getLayoutParams();
                // The outer edges get 10dp and inner edges get 4dp, so neighbours sit 8dp apart.
                // The first-position check runs before the last-position check, so a single chip
                // gets the first-chip margins.
                if (position == 0) {
                    params.leftMargin = ScreenUtils.dp2px(ExtraNoticeActivity.this, 10);
                    params.rightMargin = ScreenUtils.dp2px(ExtraNoticeActivity.this, 4);
                } else if (position == noticeTypes.size() - 1) {
                    params.leftMargin = ScreenUtils.dp2px(ExtraNoticeActivity.this, 4);
                    params.rightMargin = ScreenUtils.dp2px(ExtraNoticeActivity.this, 10);
                } else {
                    params.leftMargin = ScreenUtils.dp2px(ExtraNoticeActivity.this, 4);
                    params.rightMargin = ScreenUtils.dp2px(ExtraNoticeActivity.this, 4);
                }
                holder.itemText.setLayoutParams(params);
                holder.itemText.setEnabled(selectedIndex != position);
                holder.itemText.setText(noticeTypes.get(position).getName());
                holder.itemText.setOnClickListener(v -> selectFilter(position, v));
            }

            private void selectFilter(int position, View v) {
                selectedIndex = position;
                // Rebinds every chip so that only the new selection shows as disabled.
                filterRecycler.getAdapter().notifyDataSetChanged();
                noticeListView.startLoadFirst();
            }

            @Override
            public int getItemCount() {
                return noticeTypes.size();
            }
        };
        filterRecycler.setAdapter(filterAdapter);

        shimmerLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = ((Shimmer.ColorHighlightBuilder) shimmerBuilder.setDuration(1500L)).build();
        shimmerLayout.setShimmer(shimmer);

        // The list load and the sender profile request run independently. Either may finish first.
        noticeListView.startLoadFirst();
        MessageCenterApi.fetchUserInfo(targetId, new AyResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The server profile replaces the row read from the local database in onCreate.
                // The title and subtitle are only updated when the response is non-null.
                AyUserInfo userInfo = (AyUserInfo) response;
                super.onSuccess(userInfo);
                if (userInfo != null) {
                    EventBus.getDefault().post(new MsgCenterEvent(ExtraNoticeActivity.this,
                            MsgCenterEvent.UPDATE_NOTICE_APP, userInfo));
                    ExtraNoticeActivity.this.userInfo = userInfo;
                    setTitle(ExtraNoticeActivity.this.userInfo.username);
                    setSubTitle(ExtraNoticeActivity.this.userInfo.entName);
                }
            }
        });


    }

    @Override
    public void loadFirst() {
        // A CLEAR_NOTICE event for targetId accompanies every first-page load. That includes
        // pull-to-refresh and every filter change, not just opening the screen.
        EventBus.getDefault().post(new MsgCenterEvent(this, MsgCenterEvent.CLEAR_NOTICE, targetId));
        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String resName) {
        super.onBarActionClick(view, id, resName);
        // Rapid double taps are ignored so the options popup is not shown twice.
        if (id == R.id.action && !FastClickUtil.isFastDoubleClick()) {
            showOptionsPopup(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_messagecenter_activity_platform_notice);

        targetId = getIntent().getStringExtra("targetId");
        // The local copy only seeds the title. When no row matches, a generic business-notice
        // title is used until the server profile arrives.
        userInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(targetId)).querySingle();
        fromSource = getIntent().getStringExtra("from");
        setTitle(userInfo != null ? userInfo.username : AppResourceUtils.getResourceString(R.string.qy_messagecenter_business_notice));

        init();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The title starts empty, and onCreate sets the real one.
        return new TitleBarConfig("")
                .withRightAction(new ActionBean(R.id.action, FontIconUtil.getInstance().getIcon("更多横")));
    }

    /**
     * Any exception, such as a stale position or a null status, is logged and the tap is ignored.
     */
    private void onNoticeClick(View view, int position, RecyclerView.ViewHolder vh) {
        try {
            ServiceNoticeMessage notice = messages.get(position);
            // Status "0" means unread. The read request is asynchronous and does not block
            // navigation. No toast is shown because the user is leaving the list.
            if (notice.getStatus().equals("0")) {
                markAsRead(notice, false);
            }
            // Links to the app-agent config are opened as a web page under BaseInfo.URL. All other
            // content goes to the app-center jump service.
            if (notice.getNewcontent() != null && notice.getNewcontent().getLink() != null &&
                    notice.getNewcontent().getLink().equals("/appconfig/appagent")) {
                ARouter.getInstance().build("/anyuan_android/SimpleWebActivity")
                        .withString("title", getString(R.string.qy_resource_app_proxy))
                        .withString("url", BaseInfo.URL + "/microapp/h5/appagent").navigation();
            } else {
                RouterServiceUtil.getAppCenterJumpService().noticeClick(notice.getNewcontent());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onNoticeLongClick(View view, int position) {
        showNoticeMenu(position);
        return false;
    }

    public final void showOptionsPopup(@Nullable View anchorView) {
        if (anchorView == null) {
            return;
        }
        // The popup and its option list are built once on first use and reused afterwards.
        if (optionsPopup == null) {
            optionsPopup = QuickPopupBuilder.with(this)
                    .contentView(R.layout.popup_options_content)
                    .config(new QuickPopupConfig()
                            .outSideTouchable(false)
                            .outSideDismiss(true)
                            .backgroundColor(0x00000000)
                            .gravity(Gravity.BOTTOM)
                            .withShowAnimation(AnimationUtils.loadAnimation(this, R.anim.qy_view_pop_bottom_in))
                            .withDismissAnimation(AnimationUtils.loadAnimation(this, R.anim.qy_view_pop_bottom_out))
                            .offsetY((int) (-(0f + anchorView.getHeight()) / 4))
                    )
                    .width(ScreenUtils.dp2px(this, 50) + ScreenUtils.sp2px(this, 100)).build();

            ListView listView = optionsPopup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);

            List<NoticeOperate> items = new ArrayList<>();

            NoticeOperate option = new NoticeOperate();
            option.title = AppResourceUtils.getResourceString(this, R.string.qy_resource_all_read);
            option.type = "all_read";
            option.icon = "check";
            items.add(option);

            listView.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = convertView;
                    if (view == null) {
                        view = LayoutInflater.from(ExtraNoticeActivity.this).inflate(R.layout.popup_options_with_icon_item, null, false);
                    }
                    NoticeOperate operate = items.get(position);
                    IconTextView icon = view.findViewById(R.id.icon_name);
                    icon.setText(FontIconUtil.getInstance().getIcon(operate.icon));
                    TextView textView = view.findViewById(R.id.rc_dialog_popup_item_name);
                    textView.setText(operate.title);
                    return view;
                }

            });
            listView.setOnItemClickListener((parent, view, position, id) ->
                    onOptionSelected(items, parent, view, position, id));
        }

        optionsPopup.showPopupWindow(anchorView);
    }

    /**
     * The popup is dismissed before acting. Option types without a case are ignored.
     */
    private void onOptionSelected(List<NoticeOperate> items, AdapterView<?> parent, View view, int position, long id) {
        optionsPopup.dismiss();
        NoticeOperate option = items.get(position);
        switch (option.type) {
            case "all_read":
                markAllAsReaded();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same endpoint as markAsRead, but sends systemId instead of noticeIds, so it covers
     * every notice from this sender. The progress shown here is handed off to
     * ExtraNoticeReadCallback.
     */
    private void markAllAsReaded() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", "serviceRemind");
        jsonObject.put("systemId", targetId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toJSONString());
        Rx.req(RetrofitManager.create(MessageApi.class).updateMessageLists(requestBody))
                .subscribe(new ExtraNoticeReadCallback(this));
    }

    /**
     * Page size is 20. A refresh asks for offset 0. Otherwise the offset is 20 * pageIndex, so
     * after two successful loads it is 40.
     */
    public final void loadNotices(boolean refresh) {
        MessageCenterApi.fetchMessageList(fromSource, targetId, 20, refresh ? 0 : 20 * pageIndex,
                NoticeType.ALL.getValue(), readOnlyFilter, new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        JSONObject obj = (JSONObject) response;
                        super.onSuccess(obj);
                        // The reset happens only when the response arrives. A failed refresh
                        // therefore keeps the old rows and the old page count.
                        if (refresh) {
                            pageIndex = 0;
                            messages.clear();
                        }
                        JSONArray messageArray = obj.getJSONArray("data");
                        if (messageArray != null) {
                            for (int i = 0; i < messageArray.size(); i++) {
                                try {
                                    ServiceNoticeMessage message =
                                            JSON.parseObject(messageArray.getString(i), ServiceNoticeMessage.class);
                                    messages.add(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // After a refresh this brings pageIndex to 1, so the next load starts at
                        // offset 20.
                        pageIndex++;
                        int count = obj.getIntValue("count");
                        // More pages are offered while the server total exceeds the rows held. For
                        // example, a count of 45 with 40 held allows another load.
                        noticeListView.onFinishRequest(false, count > messages.size());
                        shimmerLayout.stop();
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        super.onFail(ex);
                        showToast(ex.message);
                        noticeListView.onFinishRequest(true, false);
                        // Called on both paths so the loading placeholder goes away even after an
                        // error.
                        shimmerLayout.stop();
                    }
                });
    }

    /**
     * needToast is true from the long-press menu and false from a plain tap. The failure toast is
     * shown either way.
     */
    public final void markAsRead(ServiceNoticeMessage message, boolean needToast) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("from", "serviceRemind");
        JSONArray array = new JSONArray();
        array.add(message.getId());
        jsonObject.put("noticeIds", array);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toJSONString());
        Rx.req(RetrofitManager.create(MessageApi.class).updateMessageLists(requestBody)).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // getIntValue returns 0 for a missing key, so a reply without status or code
                // counts as a failure.
                JSONObject result = JSON.parseObject((String) response);
                int status = result.getIntValue("status");
                int code = result.getIntValue("code");
                if (status == 200 && code == 200) {
                    // The row is marked read locally only after the server confirms.
                    message.setStatus("1");
                    noticeListView.notifyDataSetChanged();
                    if (needToast) {
                        showToast(R.string.qy_messagecenter_set_as_readed);
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(R.string.qy_messagecenter_set_as_read_fail);
                }
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);
            }
        });
    }

    public final void showNoticeMenu(int position) {
        ServiceNoticeMessage message = messages.get(position);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = View.inflate(this, R.layout.qy_messagecenter_dialog_notice_menu, null);

        // The read entry and its divider appear only for unread notices.
        view.findViewById(R.id.menu_read).setVisibility(message.getStatus().equals(
                "0") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.menu_read_divider).setVisibility(message.getStatus().equals(
                "0") ? View.VISIBLE : View.GONE);

        // The subscribe entry is always hidden on this screen.
        view.findViewById(R.id.menu_subscribe).setVisibility(View.GONE);
        view.findViewById(R.id.menu_subscribe_divider).setVisibility(View.GONE);

        view.findViewById(R.id.menu_read).setOnClickListener(v -> {
            markAsRead(message, true);
            dialog.dismiss();
        });
        view.findViewById(R.id.menu_delete).setOnClickListener(v -> {
            // The menu closes before the confirmation dialog opens.
            dialog.dismiss();
            AlertDialog alertDialog = new AlertDialog(this);
            alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_messagecenter_delete_message_title));
            alertDialog.getMessageView().setGravity(Gravity.CENTER);
            alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_messagecenter_delete_message_tips));
            alertDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel),
                    v1 -> alertDialog.dismiss());
            // The confirming "sure" label sits on the negative button, and that button performs
            // the delete. The positive button, labelled cancel, only closes the dialog.
            alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v1 -> {
                alertDialog.dismiss();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", "serviceRemind");
                JSONArray array = new JSONArray();
                array.add(message.getId());
                jsonObject.put("noticeIds", array);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        jsonObject.toJSONString());
                Rx.req(RetrofitManager.create(MessageApi.class)
                        .deleteMessageLists(requestBody))
                        .subscribe(new ExtraNoticeDeleteCallback(this, message));
            });
        });
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(view);
        dialog.show();
    }

    public static class FilterHolder extends BaseHolder {

        public TextView itemText;

        public FilterHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }

}
