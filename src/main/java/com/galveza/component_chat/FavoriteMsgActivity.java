/*
 * Shows the user's favorited chat messages as a paged list fetched from the server 20 at a time,
 * and lets the user act on them. A header row opens a search screen and per-category screens. A
 * long press opens a menu to copy, save, download, forward, pin, delete or start multi-select, and
 * multi-select mode shows a bottom bar that shares or deletes every checked item. When started
 * with the "getMsg" extra, tapping an item opens a dialog whose pick is returned to the caller.
 * The multiMode flag and resetViews keep the bar, header, title action and adapter in step, while
 * page and mList carry the paging state between loads. Any child screen started with request code
 * 240 that returns RESULT_OK has its result passed straight back, and this activity then finishes.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.OptionsPopup;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.adapter.FavMessageAdapter;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.ResultObjectCheckedMapper;
import com.galveza.component_chat.dialog.FavMessageDialog;
import com.galveza.component_chat.models.CloseEvent;
import com.galveza.component_chat.models.FavMessageItem;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.view.AlertDialog;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.Shimmer;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registers this activity under a route path so it can be opened by path through ARouter, not only
 * by class; the class is itself the click, refresh/load, item-click and long-click listener for
 * its views.
 */
@Route(path = "/chat/FavoriteMsgActivity")
public class FavoriteMsgActivity extends BaseActivity2 implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Bottom bar holding the share and delete actions; resetViews shows it only while multiMode is
     * true.
     */
    private LinearLayout actionLayout;
    /**
     * Share action in the bottom bar; initView hides it when the Hawk flag "hasChat" is false or
     * absent.
     */
    private LinearLayout shareAction;
    private LinearLayout deleteAction;
    private AYSwipeRecyclerView recycler;
    private FavMessageAdapter adapter;
    /**
     * Items loaded so far, in display order; click and long-click positions from the adapter are
     * used directly as indexes into this list.
     */
    private List<FavMessageItem> mList;
    private ShimmerLoadLayout shimmerLoadLayout;
    /**
     * Next page number to request on load-more. A refresh resets it to 1 and every successful load
     * adds one, so after the first page arrives it holds 2.
     */
    public int page = 1;
    /**
     * Pipe-joined class names of message types allowed in a multi-select share; the share check
     * uses String.contains, so a class name passes whenever it appears anywhere in this string.
     */
    private static final String whiteShareMessages = "RC:TxtMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|RC:LBSMsg|RC:GIFMsg|QY:SightMsg|QY:CombineMsg";

    /**
     * Category tabs in the list header; initHeadView reassigns them each time a new header is
     * inflated.
     */
    private TextView headItemText, headItemLink, headItemFile, headItemImage, headItemVideo, headItemMsg;

    /**
     * Pick mode flag from the intent: when true, a tap opens FavMessageDialog and the chosen value
     * is returned to the caller. It is also handed to the adapter and forwarded to every child
     * screen.
     */
    private boolean getMsg = false;

    /**
     * Conversation context from the intent, forwarded unchanged to the pick dialog and to the
     * search and category screens.
     */
    private boolean isGroup = false;
    private String targetId = "";

    /**
     * Set before opening the search, text, link and file screens and consumed once in onResume to
     * reload page 1; the image, video and combined-message tabs leave it unchanged, so returning
     * from them does not reload.
     */
    private boolean isNeedRefreshData = false;

    private void configNeedRefreshData(boolean needRefresh){
        isNeedRefreshData = needRefresh;
    }

    /**
     * Reads the intent extras before initView because initView passes getMsg to the adapter and
     * picks the item click handler from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_favorite_msg);
        // Registration is paired with the unregister in onDestroy; without it the two @Subscribe
        // handlers below never receive events.
        EventBus.getDefault().register(this);
        getMsg = getIntent().getBooleanExtra("getMsg", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // getStringExtra returns null when the extra is absent, so this replaces the "" default
        // with null in that case.
        targetId = getIntent().getStringExtra("targetId");
        initView();

    }

    /**
     * Inflates a new header each time it is called. resetViews calls it again when multi-select
     * ends, so the header fields always point at the newest header's views.
     */
    private View initHeadView(){
        View view = View.inflate(this, R.layout.qy_chat_head_fav_search, null);
        headItemText = view.findViewById(R.id.head_item_text);
        headItemLink = view.findViewById(R.id.head_item_link);
        headItemFile = view.findViewById(R.id.head_item_file);
        headItemImage = view.findViewById(R.id.head_item_image);
        headItemVideo = view.findViewById(R.id.head_item_video);
        headItemMsg = view.findViewById(R.id.head_item_msg);

        headItemText.setOnClickListener(this);
        headItemLink.setOnClickListener(this);
        headItemFile.setOnClickListener(this);
        headItemImage.setOnClickListener(this);
        headItemVideo.setOnClickListener(this);
        headItemMsg.setOnClickListener(this);

        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the list for a reload in onResume, since items may change while the search
                // screen is open.
                configNeedRefreshData(true);
                Intent intent = new Intent(FavoriteMsgActivity.this, FavoriteMsgSearchActivity.class);
                intent.putExtra("getMsg", getMsg);
                intent.putExtra("isGroup", isGroup);
                intent.putExtra("targetId", targetId);
                // Request code 240 is shared by every child screen; onActivityResult forwards any
                // OK result carrying that code.
                startActivityForResult(intent,240);
                // Plays the search_in animation for the incoming screen and no exit animation for
                // this one.
                overridePendingTransition(R.anim.search_in, 0);
            }
        });
        return view;
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        actionLayout = findViewById(R.id.action_layout);
        shareAction = findViewById(R.id.share_action);
        deleteAction = findViewById(R.id.delete_action);

        shareAction.setOnClickListener(this);
        deleteAction.setOnClickListener(this);

        mList = new ArrayList<>();
        // Calls this activity back for loading through setOnRefreshLoadLister on the next line;
        // loadFirst and loadNext both go to getFavoriteMsg.
        recycler.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        adapter = new FavMessageAdapter(this, mList, getMsg);
        recycler.setOnRefreshLoadLister(this);
        recycler.setEmptyType(R.drawable.no_app, AppResourceUtils.getResourceString(this, R.string.qy_chat_no_collection));
        recycler.setAdapter(adapter);
        // In pick mode a tap opens the pick dialog or toggles a selection. Otherwise onItemClick
        // is used, and it acts only in multi-select mode.
        if (getMsg){
            adapter.setOnItemClickListener((view, position, holder) -> onFavItemClick(view, position, holder));
        }else {
            adapter.setOnItemClickListener(this);
        }
        // Long press is wired in both modes; onItemLongClick ignores it while multi-select is on.
        adapter.setOnItemLongClickListener(this);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.qy_chat_favorite_nothing_bg,null);
        recycler.setEmptyView(emptyView);
        recycler.setHeadView(initHeadView());


        // Same "hasChat" flag that showActionDialog reads to leave the forward entry out of the
        // long-press menu.
        if (!Hawk.get("hasChat",false)){
            shareAction.setVisibility(View.GONE);
        }

        shimmerLoadLayout = findViewById(R.id.shimmerLoadLayout);

        // Loading shimmer that sweeps from the base colour to the highlight colour over 1500 ms;
        // getFavoriteMsg stops it after each request, whether it succeeds or fails.
        Shimmer.ColorHighlightBuilder shimmer = new Shimmer.ColorHighlightBuilder();
        shimmer.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmer.setHighlightColor(getResources().getColor(R.color.loading_light));
        shimmer.setDuration(1500);
        shimmerLoadLayout.setShimmer(shimmer.build());

        // Starts the first load; through the listener set above this fetches page 1 with refresh
        // set to true.
        recycler.startLoadFirst();

    }

    /**
     * Pick-mode tap handler. In multi-select it only toggles the item. Otherwise the dialog's
     * callback puts the value it receives under "msgList", sets RESULT_OK and finishes, which
     * hands the pick to the screen that opened this one.
     */
    private void onFavItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        if (multiMode){
            onItemClickMultiMode(position);
        }else {

            FavMessageDialog frgDialog = new FavMessageDialog(this, mList.get(position), targetId, isGroup, getMsg -> {
                Intent intent = new Intent();
                intent.putExtra("msgList", getMsg);
                setResult(RESULT_OK, intent);
                finish();
            });
            frgDialog.show();

        }
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        // Title bar shows the collection title; resetViews later swaps only its left action.
        return new TitleBarConfig(R.string.qy_resource_collection);
    }

    @Override
    public void onClick(View v) {
        // Drops a click that follows another too quickly, for every button handled here, so a
        // double tap cannot start two screens or two deletes.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }

        // Share builds one list from the checked items. The first checked item whose class name is
        // not in whiteShareMessages aborts the whole share with a warning, even if earlier items
        // were already added.
        if (v.getId() == R.id.share_action){
            ArrayList<Object> msgList = new ArrayList<>();
            for (FavMessageItem item : mList) {
                if (item.isSelect && !whiteShareMessages.contains(item.getClassName())) {

                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_type_tips), ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                if (item.isSelect) {
                    MessageContent messageContent = item.getMessage();
                    if (messageContent instanceof QYSightMessage) {
                        QYSightMessage sightMessage = (QYSightMessage) messageContent;
                        Uri thumbUri = sightMessage.getThumbUri();
                        String path = thumbUri.toString();
                        if (!path.startsWith("file://")) {
                            path = "file://" + path;
                        }
                        sightMessage.setThumbUri(Uri.parse(path));
                    }
                    msgList.add(messageContent);
                }
            }
            // Caps a share at 20 messages: checking 21 text items gives size 21, shows the limit
            // toast and sends nothing.
            if (msgList.size() > 20){
                showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_max_tips));
                return;
            }
            if (msgList.size() >0){
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                ShareMsgEntity entity = new ShareMsgEntity();
                // The entity carries all checked message contents together under the chat history
                // title to the address list screen.
                entity.setmType(7);
                entity.setMulitObject(msgList);
                entity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
                intent.putExtra("entity", entity);
                startActivity(intent);
            }else {
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_no_can_turn_msg), ToastUtil.TOAST_TYPE.WARNING);
            }
        }else if (v.getId() == R.id.delete_action){
            List<String> msgUidList = new ArrayList<>();
            for (FavMessageItem item : mList) {
                if (item.isSelect) {
                    msgUidList.add(item.getMsgUID());
                }
            }
            deleteFavoriteMsg(msgUidList);
        }else if (v.getId() == R.id.head_item_text){
            configNeedRefreshData(true);
            List<String> typeList = new ArrayList<>();
            typeList.add("RC:TxtMsg");
            typeList.add("AY:QuoteMsg");
            Intent intent = new Intent(this, FavoriteMsgColumnActivity.class);
            intent.putExtra("title",AppResourceUtils.getResourceString(this, R.string.qy_chat_text) );
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            // The cast picks the Serializable overload of putExtra; ArrayList is Serializable, so
            // the list travels whole.
            intent.putExtra("typeList", (Serializable) typeList);
            startActivityForResult(intent,240);
        }else if (v.getId() == R.id.head_item_link){
            configNeedRefreshData(true);
            List<String> typeList = new ArrayList<>();
            typeList.add("RC:ImgTextMsg");
            Intent intent = new Intent(this, FavoriteMsgColumnActivity.class);
            intent.putExtra("title",AppResourceUtils.getResourceString(this, R.string.qy_resource_link) );
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            intent.putExtra("typeList", (Serializable) typeList);
            startActivityForResult(intent,240);
        }else if (v.getId() == R.id.head_item_file){
            configNeedRefreshData(true);
            List<String> typeList = new ArrayList<>();
            typeList.add("RC:FileMsg");
            Intent intent = new Intent(this, FavoriteMsgColumnActivity.class);
            intent.putExtra("title",AppResourceUtils.getResourceString(this, R.string.qy_resource_file) );
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            intent.putExtra("typeList", (Serializable) typeList);
            startActivityForResult(intent,240);
        }else if (v.getId() == R.id.head_item_image){
            // Image tab covers both still and GIF images and, unlike the text, link and file tabs,
            // does not mark the list for a reload on return.
            List<String> typeList = new ArrayList<>();
            typeList.add("RC:ImgMsg");
            typeList.add("RC:GIFMsg");
            Intent intent = new Intent(this, FavoriteMsgGridActivity.class);
            intent.putExtra("title",AppResourceUtils.getResourceString(this, R.string.qy_chat_pic) );
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            intent.putExtra("typeList", (Serializable) typeList);
            startActivityForResult(intent,240);
        }else if (v.getId() == R.id.head_item_video){
            List<String> typeList = new ArrayList<>();
            typeList.add("QY:SightMsg");
            Intent intent = new Intent(this, FavoriteMsgGridActivity.class);
            intent.putExtra("title",AppResourceUtils.getResourceString(this, R.string.qy_chat_sight) );
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            intent.putExtra("typeList", (Serializable) typeList);
            startActivityForResult(intent,240);
        }else if (v.getId() == R.id.head_item_msg){
            List<String> typeList = new ArrayList<>();
            typeList.add("QY:CombineMsg");
            Intent intent = new Intent(this, FavoriteMsgColumnActivity.class);
            intent.putExtra("title",AppResourceUtils.getResourceString(this, R.string.qy_chat_combine_msg) );
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            intent.putExtra("typeList", (Serializable) typeList);
            startActivityForResult(intent,240);
        }
    }

    /**
     * Confirms and then deletes the given favorites on the server. On success it reloads from page
     * 1 and leaves multi-select mode. On failure it shows the server message and keeps the list
     * and selection as they were; the progress indicator is hidden in both paths.
     */
    private void deleteFavoriteMsg(List<String> msgUidList) {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_delete_fav));
        alertDialog.getMessageView().setGravity(Gravity.CENTER);
        alertDialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_chat_delete_fav_tips));
        alertDialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), v -> alertDialog.dismiss());
        alertDialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before the request so it cannot be tapped again while the
                // delete is in flight.
                alertDialog.dismiss();

                showProgress();
                ChatService.deleteMessages(msgUidList, new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        hideProgress();
                        showToast(AppResourceUtils.getResourceString(R.string.qy_resource_delete_success));
                        // Reloads rather than removing items locally, so the list and the count
                        // limit come fresh from the server.
                        recycler.startLoadFirst();
                        multiMode = false;
                        resetViews();
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Receives every String posted on the default EventBus, on the main thread; only
     * "removeSuccess" triggers a reload from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAction(String action) {
        if (action.equals("removeSuccess")) {
            recycler.startLoadFirst();
        }
    }

    /**
     * A CloseEvent from anywhere on the bus ends multi-select and restores the normal layout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideMoreActionState(CloseEvent e) {
        multiMode = false;
        resetViews();
    }

    @Override
    public void loadFirst() {
        getFavoriteMsg(true);
    }

    @Override
    public void loadNext() {
        getFavoriteMsg(false);
    }

    /**
     * Fetches one page of favorites. A refresh asks for page 1; otherwise it asks for the stored
     * next page. The local page variable shadows the field, so only the success callback changes
     * the field.
     */
    private void getFavoriteMsg(boolean refresh) {
        int page = refresh?1:this.page;
        AyResponseCallback<JSONObject> callback = new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                recycler.onFinishRequest(false,false);
                shimmerLoadLayout.stop();
            }

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Each entry of "lists" is parsed by FavMessageItem.getItem, and entries it
                // returns null for are skipped rather than shown.
                List<FavMessageItem> newList = new ArrayList<>();
                JSONArray jsonArray = response.getJSONArray("lists");
                for (int i = 0; i < jsonArray.size(); i++) {
                    String msg = jsonArray.getString(i);
                    FavMessageItem item = FavMessageItem.getItem(FavoriteMsgActivity.this, msg);
                    if (item != null) {
                        newList.add(item);
                    }
                }

                // The list is cleared only when the new page has arrived, so the old items stay on
                // screen during a refresh and are kept untouched if the request fails.
                if (refresh) {
                    FavoriteMsgActivity.this.page=1;
                    mList.clear();
                }
                FavoriteMsgActivity.this.page++;
                mList.addAll(newList);

                // Load-more stays on while fewer items are held than the server's "count". With a
                // count of 45: page 1 gives 20 items, page 2 gives 40, and page 3 gives 45, which
                // turns it off.
                boolean canLoad = true;
                int count = response.getIntValue("count");
                if (mList.size() >= count) {
                    canLoad = false;
                }
                recycler.onFinishRequest(false, canLoad);
                shimmerLoadLayout.stop();
            }
        };

        boolean chatFlag = ChatService.connecting;
        // Requests the collection for the cached user entity id with page size 20; the mapper
        // checks the server result before the body is cast to JSONObject and delivered to the
        // callback.
        Rx.req(RetrofitManager.create(com.galveza.component_chat.chatapi.ChatService.class)
                .getCollection((String) Cache.get("CacheKey_USER_ENT_ID"), "", page, 20))
                .map(new ResultObjectCheckedMapper())
                .cast(JSONObject.class).subscribe(callback);
    }

    /**
     * Finds where an item belongs in the adapter's order: pinned items first, each group newest
     * operate time first. It returns the index of the first item the given one should precede, or
     * the item count when there is none, which appends it.
     */
    private int getPosition(FavMessageItem msg) {
        int count = adapter.getItemCount();
        int position = 0;

        for (int i = 0; i < count; i++) {
            FavMessageItem favMessageItem = adapter.getItem(i);
            // A pinned item stops before the first unpinned item or the first pinned item that is
            // not newer. An unpinned item skips all pinned items and stops before the first
            // unpinned item that is not newer. For example, with [pinned 90, pinned 50, unpinned
            // 80, unpinned 30], an unpinned item at 60 gets index 3.
            if (msg.getSetTop() == 1) {
                if (favMessageItem.getSetTop() == 0 || favMessageItem.getOperateTime() <= msg.getOperateTime()) {      //新置顶的
                    break;
                }
            } else {
                if (favMessageItem.getSetTop() == 0 && favMessageItem.getOperateTime() <= msg.getOperateTime()) {
                    break;
                }
            }
            position++;
        }
        return position;
    }

    /**
     * True while multi-select is on. The long-press menu turns it on, while a successful delete, a
     * CloseEvent, back and the cancel action turn it off; each of these then calls resetViews.
     */
    public boolean multiMode = false;

    /**
     * Used when not in pick mode; a tap outside multi-select does nothing here.
     */
    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
        if (multiMode)
            onItemClickMultiMode(position);
    }

    /**
     * Toggles one item, then enables both bar actions and their icons if any item is now checked,
     * returning at the first checked item found; if none is checked, all four are disabled.
     */
    private void onItemClickMultiMode(int position) {
        mList.get(position).isSelect = !mList.get(position).isSelect;
        recycler.notifyDataSetChanged();
        for (FavMessageItem item : mList) {
            if (item.isSelect) {
                shareAction.setEnabled(true);
                deleteAction.setEnabled(true);
                findViewById(R.id.share_action_icon).setEnabled(true);
                findViewById(R.id.delete_action_icon).setEnabled(true);
                return;
            }
        }
        shareAction.setEnabled(false);
        deleteAction.setEnabled(false);
        findViewById(R.id.share_action_icon).setEnabled(false);
        findViewById(R.id.delete_action_icon).setEnabled(false);
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // While multi-select is on a long press is ignored, so the menu's multi-select entry can
        // only ever switch the mode on.
        if (!multiMode) {
            showActionDialog(itemView, position);
        }
        return false;
    }

    /**
     * Builds the long-press menu from the message type, the pin state and the "hasChat" flag. The
     * chosen label is dispatched by text equality through the if-chain below, so the first
     * matching branch wins.
     */
    private void showActionDialog(View itemView, int position) {
        final String delete = AppResourceUtils.getResourceString(this,R.string.qy_resource_delete);
        final String copy = AppResourceUtils.getResourceString(this, R.string.qy_resource_copy);
        final String top = AppResourceUtils.getResourceString(this, R.string.qy_chat_pin);
        final String untop = AppResourceUtils.getResourceString(this, R.string.qy_chat_unpin);
        final String multiSelect = AppResourceUtils.getResourceString(this, R.string.qy_chat_multi_select);
        final String saveLoad = AppResourceUtils.getResourceString(this, R.string.qy_resource_download);
        final String turn = AppResourceUtils.getResourceString(this, R.string.qy_resource_turn);
        final String save = AppResourceUtils.getResourceString(this, R.string.qy_resource_save);

        FavMessageItem item = mList.get(position);
        Message rongMsg = mList.get(position).getRongMessage();
        String[] items;

        // Clears the tag first so a reused item view does not keep the "LongClick" mark set for an
        // earlier text item; only text and quoted text items get it.
        itemView.setTag(null);
        // Files get a download entry, images a save entry, and text a copy entry; the forward
        // entry appears only when "hasChat" is true. For example, a pinned file with "hasChat"
        // true shows unpin, download, forward, delete and multi-select.
        if (item.message instanceof FileMessage) {
            if (!Hawk.get("hasChat", false)) {
                items = (item.getSetTop() == 0) ? new String[]{top, saveLoad, delete, multiSelect} : new String[]{untop, saveLoad, delete,  multiSelect};
            } else {
                items = (item.getSetTop() == 0) ? new String[]{top, saveLoad, turn, delete,  multiSelect} : new String[]{untop, saveLoad, turn, delete,  multiSelect};
            }
        } else if (item.message instanceof ImageMessage || item.message instanceof GIFMessage) {
            if (!Hawk.get("hasChat", false)) {
                items = (item.getSetTop() == 0) ? new String[]{top, save, delete, multiSelect} : new String[]{untop, save, delete, multiSelect};
            } else {
                items = (item.getSetTop() == 0) ? new String[]{top, turn, save, delete, multiSelect} : new String[]{untop, turn, save, delete, multiSelect};
            }
        } else if (item.message instanceof TextMessage || item.message instanceof QuoteTextMessage) {
            itemView.setTag("LongClick");
            if (!Hawk.get("hasChat", false)) {
                items = (item.getSetTop() == 0) ? new String[]{top, copy, delete, multiSelect} : new String[]{untop, copy, delete, multiSelect};
            } else {
                items = (item.getSetTop() == 0) ? new String[]{top, copy, turn, delete, multiSelect} : new String[]{untop, copy, turn, delete, multiSelect};
            }
        } else {
            if (!Hawk.get("hasChat", false)) {
                items = (item.getSetTop() == 0) ? new String[]{top, delete, multiSelect} : new String[]{untop, delete, multiSelect};
            } else {
                items = (item.getSetTop() == 0) ? new String[]{top, turn, delete,  multiSelect} : new String[]{untop, turn, delete, multiSelect};
            }
        }
        OptionsPopup popup = new OptionsPopup(this, items);

        popup.setOptionsPopupDialogListener(which ->  {
            // Plain text copies its content. A quote copies its content, a "----------" line, then
            // the quoted sender's name, a colon and the quoted text, so "ok" quoting text Q from
            // sender S becomes "ok", the dashed line, then "S:Q".
            if (copy.equals(items[which])) {
                if (rongMsg.getContent() instanceof TextMessage) {
                    ClipboardUtil.copyToClipboard(this, ((TextMessage) rongMsg.getContent()).getContent());
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString( R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
                } else if (rongMsg.getContent() instanceof QuoteTextMessage) {
                    String s = ((QuoteTextMessage) rongMsg.getContent()).getContent() + "\n----------\n";
                    ClipboardUtil.copyToClipboard(this, s + ((QuoteTextMessage) rongMsg.getContent()).getQuoteMsgSenderName() + ":" + ((QuoteTextMessage) rongMsg.getContent()).getQuoteMsg());
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString( R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
                }
            } else if (save.equals(items[which])) {
                // Uses the local image file when its path is non-empty and the file exists.
                // Otherwise Glide downloads the remote image to a file first; either way the file
                // is copied to Pictures under a millisecond timestamp name ending in ".jpg".
                if (rongMsg.getContent() instanceof ImageMessage) {
                    ImageMessage msgImage = ((ImageMessage) rongMsg.getContent());
                    String path = ((msgImage.getLocalUri() != null) ? msgImage.getLocalUri().getPath() : "");
                    File file = new File(path);
                    if (TextUtils.isEmpty(path) || !file.exists()) {
                        Glide.with(FavoriteMsgActivity.this)
                                .asFile()
                                .load(msgImage.getRemoteUri())
                                .into(new SimpleTarget<File>() {
                                    @Override
                                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                        if (resource != null && resource.exists()) {
                                            String fileName = System.currentTimeMillis() + ".jpg";
                                            if (FileUtil.copyToPictures(FavoriteMsgActivity.this, resource, fileName))
                                                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(FavoriteMsgActivity.this, R.string.qy_resource_save_success), ToastUtil.TOAST_TYPE.SUCCESS);
                                        }else {
                                            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString( FavoriteMsgActivity.this, R.string.qy_resource_file_no_find));
                                        }
                                    }
                                });
                    } else {
                        if (FileUtil.copyToPictures(this, file, System.currentTimeMillis() + ".jpg"))
                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_save_success), ToastUtil.TOAST_TYPE.SUCCESS);
                    }

                } else if (rongMsg.getContent() instanceof GIFMessage) {
                    // GIFs are always downloaded from the remote URI before copying, and are saved
                    // with a ".gif" name.
                    GIFMessage msgImage = ((GIFMessage) rongMsg.getContent());
                    Glide.with(FavoriteMsgActivity.this)
                            .asFile()
                            .load(msgImage.getRemoteUri())
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                    if (resource != null && resource.exists()) {
                                        String fileName = System.currentTimeMillis() + ".gif";
                                        if (FileUtil.copyToPictures(FavoriteMsgActivity.this, resource, fileName))
                                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(FavoriteMsgActivity.this, R.string.qy_resource_save_success), ToastUtil.TOAST_TYPE.SUCCESS);
                                    }else {
                                        ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString( FavoriteMsgActivity.this, R.string.qy_resource_file_no_find));
                                    }
                                }
                            });
                }
            } else if (saveLoad.equals(items[which])) {
                // The download entry is offered only for FileMessage items, so this cast matches
                // the menu. The file is described by name, URL and size and carries the favorite
                // message into the detail screen.
                FileMessage fileMessage = (FileMessage) rongMsg.getContent();
                AyFile ayFile = new AyFile(fileMessage.getName(), fileMessage.getFileUrl().toString(), fileMessage.getSize());
                ayFile.setFavMsg(rongMsg);
                FileImageServiceUtil.getFileImageJumpService().openFileDetail(this, false, ayFile, 0);
            } else if (turn.equals(items[which])) {
                // Forward sends a single message to the address list screen, using an entity type
                // chosen per message class. The local targetId is the message's own target and
                // shadows the field, and it is added only when not null.
                String targetId = rongMsg.getTargetId();
                Conversation.ConversationType conversationType = rongMsg.getConversationType();
                if (rongMsg.getContent() instanceof TextMessage) {
                    String text = ((TextMessage) rongMsg.getContent()).getContent();
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(1);
                    entity.setmText(text);

                    intent.putExtra("entity", entity);
                    startActivity(intent);

                } else if (rongMsg.getContent() instanceof GIFMessage) {
                    Uri uri = ((GIFMessage) rongMsg.getContent()).getRemoteUri();
                    // The GIF is downloaded first and the screen is started inside the Glide
                    // callback, with the downloaded file given as a file URI.
                    Glide.with(this).asFile().load(uri).into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                            Intent intent = new Intent(FavoriteMsgActivity.this, ChatAddressListActivity.class);
                            if (targetId != null) {
                                intent.putExtra("target_id", targetId);
                            }
                            ShareMsgEntity entity = new ShareMsgEntity();
                            entity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                            entity.setmType(9);

                            intent.putExtra("entity", entity);
                            startActivity(intent);
                        }
                    });
                } else if (rongMsg.getContent() instanceof ImageMessage) {
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    // An image sent by the current user that still has a local URI is forwarded
                    // from that URI. Any other image is downloaded from its media URL first, and
                    // only that path adds the conversation type extra.
                    if (rongMsg.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) && ((ImageMessage) rongMsg.getContent()).getLocalUri() != null) {
                        ShareMsgEntity entity = new ShareMsgEntity();
                        entity.setmType(0);
                        entity.setmImageUri(((ImageMessage) rongMsg.getContent()).getLocalUri());
                        intent.putExtra("entity", entity);
                        startActivity(intent);
                    } else {
                        Glide.with(this).asFile().load(((ImageMessage) rongMsg.getContent()).getMediaUrl()).into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                ShareMsgEntity entity = new ShareMsgEntity();
                                entity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                                entity.setmType(0);
                                intent.putExtra("entity", entity);
                                if (conversationType != null) {
                                    intent.putExtra("conversation_type", conversationType);
                                }
                                startActivity(intent);
                            }
                        });
                        // Leaves the listener right after the download is queued; the address list
                        // screen opens later from the Glide callback.
                        return;
                    }
                } else if (rongMsg.getContent() instanceof QuoteTextMessage) {
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    // Quoted text puts its type both as a plain intent extra and inside the
                    // entity, and shares the whole message content object.
                    intent.putExtra("type", 5);
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(5);
                    entity.setShareObject(rongMsg.getContent());
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                } else if (rongMsg.getContent() instanceof FileMessage) {
                    FileMessage fileMessage = (FileMessage) rongMsg.getContent();
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(4);
                    entity.setmTitle(fileMessage.getName());
                    entity.setShareObject(fileMessage);
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                } else if (rongMsg.getContent() instanceof QYSightMessage) {
                    QYSightMessage sightMessage = (QYSightMessage) rongMsg.getContent();
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(10);
                    entity.setmTitle(sightMessage.getName());

                    Uri thumbUri = sightMessage.getThumbUri();
                    String path = thumbUri.toString();
                    if (!path.startsWith("file://")) {
                        path = "file://" + path;
                    }
                    sightMessage.setThumbUri(Uri.parse(path));

                    entity.setShareObject(sightMessage);
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                } else if (rongMsg.getContent() instanceof RichContentMessage) {
                    RichContentMessage richContentMessage = (RichContentMessage) rongMsg.getContent();
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    if (targetId != null) {
                        intent.putExtra("target_id", targetId);
                    }
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(6);
                    entity.setmTitle(richContentMessage.getTitle());
                    entity.setmText(richContentMessage.getUrl());
                    intent.putExtra("entity", entity);
                    startActivity(intent);

                } else if (rongMsg.getContent() instanceof QYCombineMessage) {
                    // Combined messages are forwarded without a target id, titled as chat history.
                    QYCombineMessage message = (QYCombineMessage) rongMsg.getContent();
                    Intent intent = new Intent(this, ChatAddressListActivity.class);
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(15);
                    entity.setShareObject(message);
                    entity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                }
            } else if (multiSelect.equals(items[which])) {
                // Since the menu only opens outside multi-select, this switches the mode on and
                // checks the long-pressed item, so resetViews enables the bar at once.
                multiMode = !multiMode;
                mList.get(position).isSelect = !mList.get(position).isSelect;
                resetViews();
                recycler.notifyDataSetChanged();
            } else if (delete.equals(items[which])) {
                List<String> msgUidList = new ArrayList<>();
                msgUidList.add(item.getMsgUID());
                deleteFavoriteMsg(msgUidList);
            } else if (top.equals(items[which])) {
                setTopFavMsg(item, 1);
            } else if (untop.equals(items[which])) {
                setTopFavMsg(item, 0);
            }
        });
        popup.showPopupWindow(itemView);
    }


    /**
     * Sends the pin flag for the item's collect id under the cached user entity id. On success
     * favMsgTop moves the item locally instead of reloading; on failure only an error toast is
     * shown.
     */
    private void setTopFavMsg(FavMessageItem item, int top) {
        String userEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
        ChatService.operateCollect(userEntId, item.getCollectId(), top, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                favMsgTop(item, top);
            }
        });
    }

    /**
     * Locates the item by message UID in the adapter. It does nothing if the item is gone or
     * already in the requested state, so a repeated success cannot move it twice.
     */
    private void favMsgTop(FavMessageItem item, int top) {
        int position = adapter.findPositionByUid(item.getMsgUID());
        if (position < 0) {
            return;
        }
        FavMessageItem msgItem = adapter.getItem(position);
        if (msgItem != null) {
            if (msgItem.getSetTop() == top) {
                return;
            }
            // The check above ensures the current flag differs from top, so flipping between 0 and
            // 1 gives the requested value.
            msgItem.setSetTop((msgItem.getSetTop() == 0) ? 1 : 0);
            // Removing the item before computing its new index means getPosition scans only the
            // other items. A pinned item goes to the top, and an unpinned one goes after all
            // pinned items, among the others by operate time.
            adapter.messages.remove(position);
            if (top == 1) {
                adapter.messages.add(0, msgItem);
            } else {
                adapter.messages.add(getPosition(msgItem), msgItem);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after returning from a screen that set the flag, then clears it so later
        // resumes do not reload.
        if (isNeedRefreshData){
            recycler.startLoadFirst();
            configNeedRefreshData(false);
        }
    }

    /**
     * Brings the whole screen in line with multiMode: bar visibility, the adapter's selection
     * display, and the title's left action, which shows cancel text in multi-select and the back
     * icon otherwise.
     */
    private void resetViews() {
        actionLayout.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        adapter.selectMode = multiMode;
        adapter.notifyDataSetChanged();
        setTitleConfig(getTitleBarConfig().withLeftAction(
                multiMode ?
                new ActionBean(R.id.action, R.string.qy_resource_cancel, ActionBean.ActionType.TEXT) :
                new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back))
        ));

        if(multiMode){
            // The header is removed in multi-select, so the category tabs cannot be used while
            // items are checked.
            recycler.removeHeadView();
            for (Object msgItem : mList) {
                if (msgItem instanceof FavMessageItem) {
                    if (((FavMessageItem) msgItem).isSelect) {
                        shareAction.setEnabled(true);
                        deleteAction.setEnabled(true);
                        findViewById(R.id.share_action_icon).setEnabled(true);
                        findViewById(R.id.delete_action_icon).setEnabled(true);
                        return;
                    }
                }
            }
            shareAction.setEnabled(false);
            deleteAction.setEnabled(false);
            findViewById(R.id.share_action_icon).setEnabled(false);
            findViewById(R.id.delete_action_icon).setEnabled(false);
        }else {
            // Leaving multi-select unchecks every item and adds a freshly inflated header, so the
            // next session starts with nothing checked.
            for (FavMessageItem msgItem : mList) {
                msgItem.isSelect = false;
            }
            recycler.setHeadView(initHeadView());
        }
    }

    @Override
    public void onBackAction() {
        // Back first ends multi-select; only a back press outside multi-select leaves the screen.
        if (multiMode){
            multiMode = false;
            resetViews();
        }else {
            super.onBackAction();
        }
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer buttonId, @Nullable String externalId) {
        super.onBarActionClick(view, buttonId, externalId);
        // R.id.action is the cancel action that resetViews installs while multi-select is on, so
        // tapping it ends the mode.
        if (buttonId == R.id.action){
            multiMode = false;
            resetViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so the bus does not keep delivering events to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from any screen opened with code 240 is passed unchanged to this activity's
        // caller, and the activity then finishes, so a pick made in a search or category screen
        // reaches the original requester.
        if (requestCode == 240 && resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
