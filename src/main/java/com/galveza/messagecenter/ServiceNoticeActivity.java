/*
 * Shows a paged, filterable list of service notices for one fixed source id and lets the user mark
 * them read or delete them. onCreate calls init, which wires the swipe list, a row of type-filter
 * chips and the unread-only toggle, then starts the first load. The list's loadFirst and loadNext
 * both go through loadNotices, which fills the shared messages list that noticeAdapter also holds.
 * Chip taps and the toggle change filterType or readFilter and restart from the first page. Read
 * and delete actions post JSON bodies through MessageApi: a single read updates the message in
 * place, while bulk read and delete pass the result to separate callback classes.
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
import com.galveza.messagecenter.adapter.ServiceNoticeManageAdapter;
import com.galveza.messagecenter.api.MessageApi;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.callback.ServiceNoticeDeleteCallback;
import com.galveza.messagecenter.callback.ServiceNoticeReadCallback;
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
 * Registered with ARouter under this path so it can be opened by route. The activity itself is the
 * swipe list's refresh and load listener and the click listener for the unread-only toggle.
 */
@Route(path = "/messagecenter/ServiceNoticeActivity")
public class ServiceNoticeActivity extends BaseActivity2 implements
        AYSwipeRecyclerView.OnRefreshLoadListener,
        View.OnClickListener {
    /**
     * This is the next page to request. It is reset to 0 by a successful refresh and advanced
     * after every successful load.
     */
    public int pageIndex = 0;
    /**
     * The same list object is handed to noticeAdapter in init. loadNotices clears it and appends
     * to it in place, and item clicks and menus index into it by adapter position.
     */
    public List<ServiceNoticeMessage> messages;
    public ServiceNoticeManageAdapter noticeAdapter;
    public AYSwipeRecyclerView listView;
    public IconTextView onlyReadIcon;
    public TextView onlyReadText;
    public LinearLayout onlyReadAction;
    /**
     * Built lazily on the first showOptionsPopup call and reused after that.
     */
    public QuickPopup optionsPopup;
    public ShimmerLoadLayout shimmerLayout;

    public RecyclerView filterRecycler;
    public List<NoticeType> filterTypes;

    /**
     * onCreate replaces this default with the "from" intent extra before the first load. It is
     * sent as the first argument of every fetch.
     */
    public String source = "qChat";

    /**
     * Sent as the read-state argument of every fetch; onClick flips it between its two values and
     * reloads.
     */
    public int readFilter = -1; //0 - 列出未读，-1 - 全部消息
    /**
     * Filled from the local user record in onCreate when one exists.
     */
    public String title = "";
    /**
     * Its getValue() is sent with every fetch; chip taps replace it, and I_COMMENT also turns off
     * the adapter's item actions.
     */
    public NoticeType filterType = NoticeType.ALL;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The right action's icon is looked up by name in FontIconUtil, and its R.id.action id is
        // what onBarActionClick checks.
        return new TitleBarConfig(R.string.qy_messagecenter_platform_notice_title)
                .withRightAction(new ActionBean(R.id.action, FontIconUtil.getInstance().getIcon("\u66f4\u591a\u6a2a")));
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer widgetId, @Nullable String typeMarker) {
        super.onBarActionClick(view, widgetId, typeMarker);
        // The FastClickUtil guard keeps a quick double tap from opening the popup twice.
        if (widgetId == R.id.action && !FastClickUtil.isFastDoubleClick()) {
            showOptionsPopup(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_messagecenter_activity_service_notice);
        source = getIntent().getStringExtra("from");

        // init runs before the title lookup, so the first fetch is already requested when the
        // title is set.
        init();
        try {
            // Looks up the locally stored user whose imuserid is the service id; querySingle gives
            // one row or null. Its username replaces the default bar title. A database error is
            // printed and leaves the resource title.
            AyUserInfo userInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is("galveza_service_remind")).querySingle();
            if (userInfo != null) {
                title = userInfo.username;
                setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    public final void init() {
        //处理View
        messages = new ArrayList<>();
        filterTypes = new ArrayList<>();

        listView = findViewById(R.id.notice_list_view);
        onlyReadText = findViewById(R.id.tx_only_read);
        filterRecycler = findViewById(R.id.filter_recycler);
        onlyReadIcon = findViewById(R.id.ic_only_read);
        onlyReadAction = findViewById(R.id.action_only_read);

        onlyReadAction.setOnClickListener(this);
        // The same "galveza_service_remind" id identifies this notice source in every request made
        // here.
        noticeAdapter = new ServiceNoticeManageAdapter(this, "galveza_service_remind", messages);

        // BOTH enables pull-to-refresh and load-more, which arrive as loadFirst and loadNext.
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setOnRefreshLoadLister(this);
        listView.setAdapter(noticeAdapter);
        View emptyView = View.inflate(this, R.layout.qy_messagecenter_notice_nothing_bg, null);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this::onItemClick);
        listView.setOnItemLongClickListener(this::onItemLongClick);

        //初始化过滤框
        filterTypes.add(NoticeType.ALL);
        filterTypes.add(NoticeType.SYSTEM);
        filterTypes.add(NoticeType.ACCOUNT);
        filterTypes.add(NoticeType.I_COMMENT);
        // The order of filterTypes is the chip position used below. Position 0 (ALL) starts
        // selected, which matches filterType's initial value.
        filterRecycler.setAdapter(new BaseRecyclerAdapter<FilterHolder>() {
            // Index of the highlighted chip; it lives only in this adapter and is changed only by
            // onFilterClick.
            int selectedIndex = 0;
            @SuppressLint("RecyclerView")
            @Override
            public void onBindViewHolder(@NonNull FilterHolder holder, int position) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.itemText.getLayoutParams();
                // Outer chips get 10dp on the screen edge and 4dp inside, and middle chips get 4dp
                // on both sides. Two neighbouring chips are therefore 8dp apart, and the row has
                // 10dp of padding at each end.
                if (position == 0){
                    layoutParams.leftMargin = ScreenUtils.dp2px(ServiceNoticeActivity.this,10);
                    layoutParams.rightMargin = ScreenUtils.dp2px(ServiceNoticeActivity.this,4);
                }else if (position == filterTypes.size() - 1){
                    layoutParams.leftMargin = ScreenUtils.dp2px(ServiceNoticeActivity.this,4);
                    layoutParams.rightMargin = ScreenUtils.dp2px(ServiceNoticeActivity.this,10);
                }else {
                    layoutParams.leftMargin = ScreenUtils.dp2px(ServiceNoticeActivity.this,4);
                    layoutParams.rightMargin = ScreenUtils.dp2px(ServiceNoticeActivity.this,4);
                }
                holder.itemText.setLayoutParams(layoutParams);
                // The selected chip is disabled, so tapping it again does not start another
                // reload.
                holder.itemText.setEnabled(selectedIndex != position);
                holder.itemText.setText(filterTypes.get(position).getName());
                // The position is captured when the chip is bound; the SuppressLint covers the
                // lint warning about keeping that position.
                holder.itemText.setOnClickListener(view -> onFilterClick(position,view));
            }

            @Override
            public int getItemCount() {
                return filterTypes.size();
            }

            @NonNull
            @Override
            public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new FilterHolder(LayoutInflater.from(ServiceNoticeActivity.this).inflate(R.layout.qy_messagecenter_platform_notice_filter_view,parent,false));
            }

            // Stores the new selection, then redraws every chip so the old one is enabled again.
            // It also sets whether the adapter shows item actions, and reloads from the first page
            // with the new type.
            private void onFilterClick(int position, View view){
                selectedIndex = position;
                filterType = filterTypes.get(position);
                filterRecycler.getAdapter().notifyDataSetChanged();
                noticeAdapter.showAction = filterType != NoticeType.I_COMMENT;
                listView.startLoadFirst();
            }
        });

        shimmerLayout = findViewById(R.id.shimmerLoadLayout);

        // The shimmer sweeps between the two loading colours in 1500 ms cycles. Both fetch
        // callbacks stop it, so it runs only until the first response.
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = builder.setDuration(1500).build();
        shimmerLayout.setShimmer(shimmer);

        // Starts the first page through the refresh listener registered above.
        listView.startLoadFirst();
    }

    /**
     * An unread notice (status "0") is marked read silently before its content is passed to the
     * jump service. Already-read notices only jump. Any exception, such as a null status, is
     * printed and the click is dropped.
     */
    private void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        try {
            ServiceNoticeMessage message = messages.get(position);
            if (message.getStatus().equals("0")){
                markAsRead(message,false);
            }
            RouterServiceUtil.getAppCenterJumpService().noticeClick(message.getNewcontent());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A long press on any row opens the bottom-sheet menu for that position.
     */
    private boolean onItemLongClick(View view, int position){
        showItemMenu(position);
        return false;
    }

    /**
     * Each refresh posts CLEAR_NOTICE with the service id before fetching, so EventBus subscribers
     * are told to clear this source's unread count.
     */
    @Override
    public void loadFirst() {
        //清空未读数
        EventBus.getDefault().post(new MsgCenterEvent(this, MsgCenterEvent.CLEAR_NOTICE,"galveza_service_remind"));
        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }

    /**
     * Does nothing without an anchor. offsetY is taken from the anchor's height when the popup is
     * first built. For example, a 120 px bar gives an offset of -30 px, and later calls reuse that
     * value. Width is 50dp plus 100sp.
     */
    public final void showOptionsPopup(View parentView) {
        if (parentView == null) return;
        //初始化popupwindow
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
                            .offsetY((int) (-(parentView.getHeight() + 0f) / 4)))
                    .width(ScreenUtils.dp2px(this, 50) + ScreenUtils.sp2px(this, 100))
                    .build();
            ListView optionsList = optionsPopup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);

            // There is a single menu entry. Its type string "all_read" is the key that
            // onOptionSelected switches on.
            List<NoticeOperate> operates = new ArrayList<>();
            NoticeOperate noticeOperate = new NoticeOperate();
            noticeOperate.title = AppResourceUtils.getResourceString(this, R.string.qy_resource_all_read);
            noticeOperate.type = "all_read";
            noticeOperate.icon = "check";
            operates.add(noticeOperate);

            optionsList.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return operates.size();
                }

                @Override
                public Object getItem(int position) {
                    return operates.get(position);
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Row views are inflated only when there is no recycled view; the icon and
                    // title are rebound every time.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(ServiceNoticeActivity.this)
                                .inflate(R.layout.popup_options_with_icon_item, null, false);
                    }
                    NoticeOperate operate = operates.get(position);
                    ((IconTextView) convertView.findViewById(R.id.icon_name))
                            .setText(FontIconUtil.getInstance().getIcon(operate.icon));
                    ((TextView) convertView.findViewById(R.id.rc_dialog_popup_item_name)).setText(operate.title);
                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }
            });
            // The listener captures this operates list so the clicked position maps back to its
            // NoticeOperate.
            optionsList.setOnItemClickListener((adapterView, view, position, id) ->
                    onOptionSelected(operates, adapterView, view, position, id));
        }

        //显示popupwindow
        optionsPopup.showPopupWindow(parentView);
    }

    /**
     * 悬浮框选项点击事件
     */
    private void onOptionSelected(List dataArray, AdapterView adapterView, View view, int position, long id) {
        // The popup is closed before the action runs. Only the "all_read" type has a case, so any
        // other type just closes the popup.
        optionsPopup.dismiss();
        NoticeOperate operate = (NoticeOperate) dataArray.get(position);
        switch (operate.type) {
            case "all_read":
                // 全部已读
                showProgress();
                // This body names the whole source by systemId instead of listing noticeIds, so
                // the request covers every notice of this source. The progress shown above is
                // passed on together with the response to ServiceNoticeReadCallback.
                JSONObject params = new JSONObject();
                params.put("from","serviceRemind");
                params.put("systemId","galveza_service_remind");
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),params.toJSONString());
                Rx.req(RetrofitManager.create(MessageApi.class).updateMessageLists(body)).subscribe(new ServiceNoticeReadCallback(this));
                break;
        }
    }

    /**
     * Pages hold 20 items. A refresh asks for offset 0; a load-more asks for pageIndex * 20. For
     * example, after a refresh and one load-more, pageIndex is 2 and the next offset is 40.
     */
    public final void loadNotices(boolean isRefresh){
        MessageCenterApi.fetchMessageList(source, "galveza_service_remind", 20, isRefresh ? 0 : pageIndex * 20,filterType.getValue(),readFilter, new AyResponseCallback() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
                // On failure the list is told there is no more data and the shimmer stops.
                // pageIndex and messages are left unchanged, so the next load asks for the same
                // offset again.
                listView.onFinishRequest(true, false);
                shimmerLayout.stop();
            }

            @Override
            public void onSuccess(Object data) {
                JSONObject object = (JSONObject)data;
                super.onSuccess(object);
                // The clear happens only after a successful response, so a failed refresh keeps
                // the rows already shown.
                if (isRefresh){
                    pageIndex = 0;
                    messages.clear();
                }
                JSONArray array = object.getJSONArray("data");
                if (array != null){
                    for (int i = 0; i < array.size(); i++) {
                        try {
                            // Each element is parsed on its own. One that fails is printed and
                            // skipped, and the rest are still added.
                            ServiceNoticeMessage message = JSON.parseObject(array.getString(i),ServiceNoticeMessage.class);
                            messages.add(message);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // pageIndex advances after every success, even if the data array is null or empty.
                // A refresh therefore leaves it at 1.
                pageIndex++;
                int totalCount = object.getIntValue("count");
                // More pages are offered while the server's count exceeds the rows held. With
                // count 45, pages of 20, 20 and 5 bring the size to 45, and load-more stops.
                listView.onFinishRequest(false,totalCount > messages.size());
                shimmerLayout.stop();
            }
        });
    }

    /**
     * Sends one id in noticeIds. toast is true only from the item menu; row taps mark a notice
     * read without a message.
     */
    public final void markAsRead(ServiceNoticeMessage messageMent,boolean toast){
        JSONObject params = new JSONObject();
        params.put("from","serviceRemind");
        JSONArray ids = new JSONArray();
        ids.add(messageMent.getId());
        params.put("noticeIds", ids);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),params.toJSONString());
        Rx.req(RetrofitManager.create(MessageApi.class).updateMessageLists(body)).subscribe(new AyResponseCallback() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
            }

            @Override
            public void onSuccess(Object data) {
                // The raw response string is parsed here, and the read counts only when both
                // status and code are 200. The message object is then set to "1" in place and the
                // list redrawn. Any other result shows the failure toast whatever the toast flag
                // says.
                JSONObject object = JSON.parseObject((String)data);
                int status = object.getIntValue("status");
                int code = object.getIntValue("code");
                if (status == 200 && code == 200){
                    messageMent.setStatus("1");
                    listView.notifyDataSetChanged();
                    if (toast){
                        showToast(R.string.qy_messagecenter_set_as_readed);
                    }
                }else{
                    ToastUtil.getInstance().showShortToast(R.string.qy_messagecenter_set_as_read_fail);
                }
            }
        });
    }

    /**
     * The read row and its divider appear only for unread notices, and the subscribe row is always
     * hidden. The lambdas capture the message object, not the position, so a later list change
     * does not retarget them.
     */
    public final void showItemMenu(int position) {
        ServiceNoticeMessage message = messages.get(position);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheetView = View.inflate(this, R.layout.qy_messagecenter_dialog_notice_menu, null);
        sheetView.findViewById(R.id.menu_read).setVisibility(message.getStatus().equals("0") ? View.VISIBLE : View.GONE);
        sheetView.findViewById(R.id.menu_read_divider).setVisibility(message.getStatus().equals("0") ? View.VISIBLE : View.GONE);
        sheetView.findViewById(R.id.menu_subscribe).setVisibility(View.GONE);
        sheetView.findViewById(R.id.menu_subscribe_divider).setVisibility(View.GONE);

        sheetView.findViewById(R.id.menu_read).setOnClickListener(view -> onMenuRead(message, dialog, view));
        sheetView.findViewById(R.id.menu_delete).setOnClickListener(view -> onMenuDelete(dialog, message, view));
        sheetView.findViewById(R.id.menu_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.setContentView(sheetView);
        dialog.show();
    }

    private void onMenuRead(ServiceNoticeMessage message, BottomSheetDialog dialog, View view) {
        markAsRead(message,true);
        dialog.dismiss();
    }

    /**
     * The menu sheet is closed first. In the confirmation built here, the positive button is
     * labelled cancel and only closes, while the negative button is labelled sure and performs the
     * delete.
     */
    private void onMenuDelete(BottomSheetDialog dialog, ServiceNoticeMessage message, View view) {
        dialog.dismiss();

        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_messagecenter_delete_message_title));
        alertDialog.getMessageView().setGravity(Gravity.CENTER);
        alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_messagecenter_delete_message_tips));
        alertDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), v -> alertDialog.dismiss());
        alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v -> deleteNotice(alertDialog,message,v));
    }

    /**
     * The delete body uses the same from/noticeIds shape as markAsRead.
     * ServiceNoticeDeleteCallback receives the message so it can act on that item when the
     * response arrives.
     */
    private void deleteNotice(AlertDialog alertDialog, ServiceNoticeMessage message, View view) {
        alertDialog.dismiss();
        JSONObject params = new JSONObject();
        params.put("from","serviceRemind");
        JSONArray ids = new JSONArray();
        ids.add(message.getId());
        params.put("noticeIds",ids);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),params.toJSONString());
        Rx.req(RetrofitManager.create(MessageApi.class).deleteMessageLists(body)).subscribe(new ServiceNoticeDeleteCallback(this,message));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_only_read){
            // Taps are ignored while the icon is disabled.
            if (!onlyReadIcon.isEnabled()) return;
            if (readFilter == -1){
                readFilter = 0;
                //只看未读
                onlyReadText.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
                onlyReadIcon.setText(R.string.icon_round_select);
            }else{
                readFilter = -1;
                onlyReadText.setTextColor(getResources().getColor(R.color.text_content_level1));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.text_content_level1));
                onlyReadIcon.setText(R.string.icon_round_unselect);
            }
            // Either state change reloads from the first page with the new readFilter.
            listView.startLoadFirst();
        }
    }

    /**
     * Holds the single text view of a filter chip, found by R.id.item in the chip layout.
     */
    public static class FilterHolder extends BaseHolder {

        public TextView itemText;

        public FilterHolder(View itemView){
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }
}
