/*
 * Shows the notices of one sender, named by the "targetId" extra, as a paged and filterable list
 * with pull-to-refresh and load-more. The sender's name and company come first from the local user
 * table or the intent extras, and a network fetch replaces them later. Every load goes through
 * loadNotices, which asks for 20 items at a time using the current type chip and unread flag. The
 * filter chips, the unread toggle and a pull refresh all restart from the first page. The messages
 * list is the same object the adapter holds, so read marks and new pages change it in place and
 * then refresh the view.
 */
package com.galveza.messagecenter;

import android.annotation.SuppressLint;
import android.graphics.Color;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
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
import com.galveza.messagecenter.api.MessageApi;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.adapter.ServiceNoticeAdapter2;
import com.galveza.messagecenter.callback.PlatformNoticeDeleteCallback;
import com.galveza.messagecenter.callback.PlatformNoticeReadCallback;
import com.galveza.messagecenter.callback.PlatformNoticeSubscribeCallback;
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

@Route(path = "/messagecenter/PlatformNoticeActivity")
public class PlatformNoticeActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener, View.OnClickListener {
    public AYSwipeRecyclerView noticeListView;
    /**
     * Built over the same messages list instance, so adding, clearing or changing entries in
     * messages is what the adapter shows after a notify.
     */
    public ServiceNoticeAdapter2 adapter;
    public List<ServiceNoticeMessage> messages;
    public static final int INITIAL_PAGE = 0;
    /**
     * Number of pages loaded so far; loadNotices uses it to compute the next offset and only
     * advances it after a successful response.
     */
    public int pageIndex = INITIAL_PAGE;
    /**
     * Sent as the unread filter on each list request: -1 while the toggle is off, 0 while it is
     * on; onClick flips between these two values only.
     */
    public int unreadOnly = -1;
    public AyUserInfo userInfo;

    public TextView onlyReadText;

    public IconTextView onlyReadIcon;

    public String targetId = "";

    /**
     * Replaced in onCreate by the "from" extra and passed as the first argument of every list
     * request.
     */
    public String fromSource = "qChat";

    public String systemName = "";
    public String entName = "";

    public String portrait = "";

    public RecyclerView filterRecycler;
    public List<NoticeType> noticeTypes;

    /**
     * Its getValue() is sent as the type filter; it changes only when a filter chip is tapped.
     */
    public NoticeType selectedType = NoticeType.ALL;

    public ShimmerLoadLayout shimmerLayout;
    public LinearLayout onlyReadAction;

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        // The right-hand action uses the id R.id.action, which onBarActionClick checks to open the
        // options popup.
        return new TitleBarConfig("")
                .withRightAction(new ActionBean(R.id.action, FontIconUtil.getInstance().getIcon("\u66f4\u591a\u6a2a")));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qy_messagecenter_activity_platform_notice);

        // The same targetId keys the local user lookup, the adapter, every list, mark-all-read and
        // profile request, and the CLEAR_NOTICE event.
        targetId = getIntent().getStringExtra("targetId");
        // Looks up a locally stored user whose imuserid equals targetId; querySingle yields null
        // when there is no match, which selects the intent-extra branch below.
        userInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(targetId)).querySingle();

        fromSource = getIntent().getStringExtra("from");

        if (userInfo != null) {
            systemName = userInfo.username;
            entName = userInfo.entName;
            portrait = userInfo.portrait;
        } else {
            // Without a stored user, the title and subtitle come from the caller's extras and the
            // portrait stays empty.
            systemName = getIntent().getStringExtra("systemName");
            entName = getIntent().getStringExtra("entName");
            portrait = "";
        }

        setTitle(systemName);
        setSubTitle(entName);
        // init must run after targetId and fromSource are read, because it builds the adapter with
        // targetId and starts the first load, which uses both.
        init();
    }


    public final void init() {

        messages = new ArrayList<>();
        noticeTypes = new ArrayList<>();
        noticeListView = (AYSwipeRecyclerView) findViewById(R.id.notice_list_view);
        onlyReadText = (TextView) findViewById(R.id.tx_only_read);
        filterRecycler = (RecyclerView) findViewById(R.id.filter_recycler);
        onlyReadIcon = (IconTextView) findViewById(R.id.ic_only_read);
        onlyReadAction = (LinearLayout) findViewById(R.id.action_only_read);
        onlyReadAction.setOnClickListener(this);
        // The adapter receives the activity's own messages list, not a copy, which keeps the list
        // and loadNotices in step.
        adapter = new ServiceNoticeAdapter2(this, targetId, messages);
        // BOTH enables pull-to-refresh and load-more, which call loadFirst and loadNext on this
        // activity.
        noticeListView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        noticeListView.setOnRefreshLoadLister(this);
        noticeListView.setAdapter(adapter);
        noticeListView.setEmptyView(View.inflate(this, R.layout.qy_messagecenter_notice_nothing_bg, null));
        // 监听点击效果
        noticeListView.setOnItemClickListener(this::onNoticeItemClick);
        noticeListView.setOnItemLongClickListener(this::onNoticeItemLongClick);

        // The order added here is the chip order; index 0 (ALL) matches the adapter's initial
        // selectedIndex and the initial selectedType.
        noticeTypes.add(NoticeType.ALL);
        noticeTypes.add(NoticeType.TO_DEAL);
        noticeTypes.add(NoticeType.NOTIFY);
        noticeTypes.add(NoticeType.NO_SUBSCRIBE);

        filterRecycler.setAdapter(new BaseRecyclerAdapter<FilterHolder>() {

            // Position of the highlighted chip; it lives only in this adapter, while selectedType
            // on the activity holds the matching filter value.
            public int selectedIndex = 0;

            @SuppressLint("RecyclerView")
            @Override
            public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.label.getLayoutParams();
                // The outer edge chips get 10dp toward the screen edge and 4dp inside, so
                // neighbouring chips sit 4dp + 4dp = 8dp apart.
                if (position == 0) {
                    params.leftMargin = ScreenUtils.dp2px(PlatformNoticeActivity.this, 10);
                    params.rightMargin = ScreenUtils.dp2px(PlatformNoticeActivity.this, 4);
                } else if (position == noticeTypes.size() - 1) {
                    params.leftMargin = ScreenUtils.dp2px(PlatformNoticeActivity.this, 4);
                    params.rightMargin = ScreenUtils.dp2px(PlatformNoticeActivity.this, 10);
                } else {
                    params.leftMargin = ScreenUtils.dp2px(PlatformNoticeActivity.this, 4);
                    params.rightMargin = ScreenUtils.dp2px(PlatformNoticeActivity.this, 4);
                }
                holder.label.setLayoutParams(params);

                // The selected chip is disabled, so tapping it again does nothing and its state
                // styling can mark it.
                holder.label.setEnabled(selectedIndex != position);
                holder.label.setText(noticeTypes.get(position).getName());
                holder.label.setOnClickListener(view -> {
                    onFilterClick(position, view);
                });
            }

            private void onFilterClick(int position, View view) {
                selectedIndex = position;
                selectedType = noticeTypes.get(position);
                // Rebinds every chip so the old selection is enabled again and the new one is
                // disabled.
                filterRecycler.getAdapter().notifyDataSetChanged();
                // Reloads from the first page with the new type, because offsets from the previous
                // filter no longer apply.
                noticeListView.startLoadFirst();
            }

            @Override
            public int getItemCount() {
                return noticeTypes.size();
            }

            @NonNull
            @Override
            public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FilterHolder holder = new FilterHolder(LayoutInflater.from(PlatformNoticeActivity.this).inflate(R.layout.qy_messagecenter_platform_notice_filter_view, parent, false));
                return holder;
            }
        });

        shimmerLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        // The shimmer uses these two colours with a 1500 ms cycle; loadNotices stops it when a
        // request fails or succeeds.
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = builder.setDuration(1500L).build();
        shimmerLayout.setShimmer(shimmer);

        // Starts the first page load right away, in parallel with the profile fetch below.
        noticeListView.startLoadFirst();

        // Refreshes the sender's profile from the network. On success it replaces userInfo and the
        // title bar, and posts UPDATE_NOTICE_APP with the new profile; the systemName, entName and
        // portrait fields stay unchanged.
        MessageCenterApi.fetchUserInfo(targetId, new AyResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                AyUserInfo userInfo = (AyUserInfo) result;
                super.onSuccess(userInfo);
                if (userInfo != null) {
                    EventBus.getDefault().post(new MsgCenterEvent(PlatformNoticeActivity.this, MsgCenterEvent.UPDATE_NOTICE_APP, userInfo));
                    PlatformNoticeActivity.this.userInfo = userInfo;
                    setTitle(userInfo.username);
                    setSubTitle(PlatformNoticeActivity.this.userInfo.entName);
                }
            }
        });
    }

    @Override
    public void loadFirst() {
        // Posts CLEAR_NOTICE for this sender before each first-page load, so a refresh, a new
        // filter and the unread toggle all post it.
        EventBus.getDefault().post(new MsgCenterEvent(PlatformNoticeActivity.this, MsgCenterEvent.CLEAR_NOTICE, targetId));
        // true makes the request use offset 0 and, on success, reset pageIndex and clear the old
        // items.
        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String actionTag) {
        super.onBarActionClick(view, actionId, actionTag);
        if (actionId == R.id.action) {
            // Repeated taps in quick succession are dropped so the popup is not opened twice.
            if (!FastClickUtil.isFastDoubleClick()) {
                showOptionsPopup(view);
            }
        }
    }

    private void onNoticeItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        try {
            ServiceNoticeMessage notice = messages.get(position);
            // Status "0" marks an unread notice; markAsRead sets it to "1" once the server accepts
            // the call. Read notices skip the request.
            if (notice.getStatus().equals("0")){
                markAsRead(notice, false);
            }
            // The jump runs whether or not a read request was sent, and does not wait for it. Any
            // exception here, such as a bad position or a null status, is printed and the click is
            // ignored.
            RouterServiceUtil.getAppCenterJumpService().noticeClick(notice.getNewcontent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onNoticeItemLongClick(View view, int position) {
        showNoticeMenu(position);
        // Returning false reports the long click as not consumed after the menu is shown.
        return false;
    }

    public static class FilterHolder extends BaseHolder {
        public TextView label;

        public FilterHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_only_read) {
            // While the icon is disabled the toggle ignores taps and neither the filter nor the
            // list changes.
            if (!onlyReadIcon.isEnabled()) {
                return;
            }
            if (unreadOnly == -1) {
                unreadOnly = 0;
                // 筛选
                onlyReadText.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
                onlyReadIcon.setText(R.string.icon_round_select);
            } else {
                unreadOnly = -1;
                onlyReadText.setTextColor(getResources().getColor(R.color.text_content_level1));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.text_content_level1));
                onlyReadIcon.setText(R.string.icon_round_unselect);
            }
            // Restarts from the first page so the new unread filter applies to the whole list.
            noticeListView.startLoadFirst();
        }
    }

    public final void loadNotices(boolean isRefresh) {
        // Asks for 20 items starting at offset 0 on refresh, otherwise at pageIndex * 20. With
        // pageIndex 2 the offset is 40, giving items 40 to 59.
        MessageCenterApi.fetchMessageList(fromSource, targetId, 20, isRefresh ? 0 : pageIndex * 20,
                selectedType.getValue(), unreadOnly, new AyResponseCallback() {

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        showToast(e.message);
                        // On failure no items are cleared or added and pageIndex stays the same,
                        // so a failed refresh keeps the previous list visible.
                        noticeListView.onFinishRequest(true, false);
                        shimmerLayout.stop();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        JSONObject jsonObject = (JSONObject) result;
                        super.onSuccess(jsonObject);
                        // The clear happens only after a successful response, so the old items
                        // stay until new ones arrive.
                        if (isRefresh) {
                            pageIndex = INITIAL_PAGE;
                            messages.clear();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                try {
                                    // Each element is parsed on its own; an element that fails to
                                    // parse is printed and skipped, and the rest of the page is
                                    // still added.
                                    ServiceNoticeMessage message = JSON.parseObject(jsonArray.getString(i), ServiceNoticeMessage.class);
                                    messages.add(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Counts this page as loaded. After a refresh pageIndex goes from 0 to 1,
                        // so the next loadNext asks for offset 20.
                        pageIndex++;

                        int count = jsonObject.getIntValue("count");
                        // More pages are offered while the server's total exceeds the items held.
                        // With count 45: after pages one and two, 45 > 40 allows loading; after
                        // page three, 45 > 45 is false and load-more ends.
                        noticeListView.onFinishRequest(false, count > messages.size());
                        shimmerLayout.stop();
                    }
                });
    }

    public final void showNoticeMenu(int position) {
        ServiceNoticeMessage notice = messages.get(position);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = View.inflate(this, R.layout.qy_messagecenter_dialog_notice_menu, null);

        // The read entry and its divider appear only for unread notices ("0"); the subscribe entry
        // and its divider are always hidden.
        view.findViewById(R.id.menu_read).setVisibility(notice.getStatus().equals("0") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.menu_read_divider).setVisibility(notice.getStatus().equals("0") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.menu_subscribe).setVisibility(View.GONE);
        view.findViewById(R.id.menu_subscribe_divider).setVisibility(View.GONE);

        // Each handler captures this notice object, so the action applies to the pressed item even
        // if the list reloads while the sheet is open.
        view.findViewById(R.id.menu_read).setOnClickListener(v -> onReadClicked(notice, dialog, v));
        view.findViewById(R.id.menu_delete).setOnClickListener(v -> onDeleteClicked(dialog, notice, v));
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }

    private void onReadClicked(ServiceNoticeMessage message, BottomSheetDialog dialog, View v) {
        // true shows a success toast, unlike the silent mark done by an item tap.
        markAsRead(message, true);
        dialog.dismiss();
    }

    public final void markAsRead(ServiceNoticeMessage message, boolean showToast) {
        JSONObject params = new JSONObject();
        // Request body: {"from":"serviceRemind","noticeIds":[id]}, the same shape deleteNotice
        // sends for a single notice.
        params.put("from", "serviceRemind");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(message.getId());
        params.put("noticeIds", noticeIds);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, params.toJSONString());

        Rx.req(RetrofitManager.create(MessageApi.class).updateMessageLists(body))
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Here the result arrives as a raw JSON string, while fetchMessageList's
                        // callback receives a parsed JSONObject.
                        JSONObject jsonObject = JSON.parseObject((String) result);
                        int statusCode = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        // The notice counts as read only when both the "status" and "code" fields
                        // are 200; any other pair shows the failure toast and leaves the item
                        // unchanged.
                        if (statusCode == 200 && code == 200) {
                            // Changes the shared item in place, so the refresh below shows it as
                            // read without reloading the page.
                            message.setStatus("1");
                            noticeListView.notifyDataSetChanged();
                            if (showToast) {
                                showToast(R.string.qy_messagecenter_set_as_readed);
                            }
                        } else {
                            ToastUtil.getInstance().showShortToast(R.string.qy_messagecenter_set_as_read_fail);
                        }
                    }
                });

    }

    private void onDeleteClicked(BottomSheetDialog dialog, ServiceNoticeMessage message, View v) {
        dialog.dismiss();
        AlertDialog alertDialog = new AlertDialog(this);
        // The dialog's buttons are wired so that the positive button only dismisses and the
        // negative one runs deleteNotice.
        alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_messagecenter_delete_message_title));
        alertDialog.getMessageView().setGravity(Gravity.CENTER);
        alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_messagecenter_delete_message_tips));
        alertDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), (v1) -> {
            alertDialog.dismiss();
        });
        alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), (v1) -> {
            deleteNotice(alertDialog, message, v1);
        });
    }

    private void deleteNotice(AlertDialog dialog, ServiceNoticeMessage message, View v) {
        // The dialog closes before the request is sent; PlatformNoticeDeleteCallback receives the
        // activity and this notice to handle the response.
        dialog.dismiss();
        JSONObject params = new JSONObject();
        params.put("from", "serviceRemind");
        JSONArray noticeIds = new JSONArray();
        noticeIds.add(message.getId());
        params.put("noticeIds", noticeIds);

        MediaType json = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(json, params.toJSONString());
        Rx.req(RetrofitManager.create(MessageApi.class).deleteMessageLists(body))
                .subscribe(new PlatformNoticeDeleteCallback(PlatformNoticeActivity.this, message));
    }

    /**
     * Built once on the first showOptionsPopup call and reused afterwards.
     */
    public QuickPopup optionsPopup;

    public final void showOptionsPopup(View anchorView) {
        if (anchorView == null) return;
        // The popup and its option list are built only on the first call; later calls just show
        // the existing popup again.
        if (optionsPopup == null) {
            optionsPopup = QuickPopupBuilder.with(this)
                    .contentView(R.layout.popup_options_content)
                    .config(new QuickPopupConfig()
                            .outSideTouchable(false)
                            .outSideDismiss(true)
                            .backgroundColor(Color.TRANSPARENT)
                            .gravity(Gravity.BOTTOM)
                            .withShowAnimation(AnimationUtils.loadAnimation(this, R.anim.qy_view_pop_bottom_in))
                            .withDismissAnimation(AnimationUtils.loadAnimation(this, R.anim.qy_view_pop_bottom_out))
                            .offsetY((int) (-(anchorView.getHeight() + 0f) / 4))
                    )
                    .width(ScreenUtils.dp2px(this, 50) + ScreenUtils.sp2px(this, 100))
                    .build();

            ListView optionsList = optionsPopup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);

            final List<NoticeOperate> options = new ArrayList<>();

            NoticeOperate readAll = new NoticeOperate();
            readAll.title = AppResourceUtils.getResourceString(this, R.string.qy_resource_all_read);
            // The type strings are the keys onOptionSelected switches on, and the icon strings are
            // looked up through FontIconUtil in getView.
            readAll.type = "all_read";
            readAll.icon = "check";

            NoticeOperate setting = new NoticeOperate();
            setting.title = AppResourceUtils.getResourceString(this, R.string.qy_resource_settings);
            setting.type = "setting";
            setting.icon = "zhanghaoguanli";

            options.add(readAll);
            options.add(setting);

            optionsList.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return options.size();
                }

                @Override
                public Object getItem(int i) {
                    return options.get(i);
                }

                @Override
                public long getItemId(int i) {
                    return i;
                }

                @Override
                public View getView(int i, View view, ViewGroup viewGroup) {
                    View v = view;
                    // Reuses the recycled row when the ListView passes one and inflates a new row
                    // only when none is given.
                    if (v == null) {
                        v = LayoutInflater.from(PlatformNoticeActivity.this).inflate(R.layout.popup_options_with_icon_item, null, false);
                    }
                    NoticeOperate option = options.get(i);

                    IconTextView iconTextView = v.findViewById(R.id.icon_name);
                    iconTextView.setText(FontIconUtil.getInstance().getIcon(option.icon));
                    TextView textView = v.findViewById(R.id.rc_dialog_popup_item_name);
                    textView.setText(option.title);

                    return v;
                }
            });
            // The list of options is passed along so the tapped position maps to its type.
            optionsList.setOnItemClickListener((adapterView, view, position, id) -> onOptionSelected(options, adapterView, view, position, id));
        }

        optionsPopup.showPopupWindow(anchorView);
    }

    private void onOptionSelected(List<NoticeOperate> options, AdapterView adapterView, View view, int position, long id) {
        // The popup closes before any request is sent.
        optionsPopup.dismiss();
        String type = options.get(position).type;
        switch (type) {
            case "all_read":
                // For both options the response handling goes to a dedicated callback class built
                // with this activity.
                showProgress();
                JSONObject params = new JSONObject();
                params.put("from", "serviceRemind");
                // Unlike a single mark, this body carries systemId instead of noticeIds, asking
                // the same update endpoint to mark every notice from this sender.
                params.put("systemId", targetId);
                MediaType json = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(json, params.toJSONString());

                Rx.req(RetrofitManager.create(MessageApi.class)
                        .updateMessageLists(body))
                        .subscribe(new PlatformNoticeReadCallback(PlatformNoticeActivity.this));
                break;
            case "setting":
                showProgress();
                // Passes the enterprise id read from the cache under "CacheKey_USER_ENT_ID", the
                // sender id and an empty third argument.
                MessageCenterApi.fetchByIds((String) Cache.get("CacheKey_USER_ENT_ID"), targetId, "", new PlatformNoticeSubscribeCallback(PlatformNoticeActivity.this));
                break;
        }
    }

}
