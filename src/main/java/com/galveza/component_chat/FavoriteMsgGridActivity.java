/*
 * Shows messages fetched from the server in a four-column grid grouped under month headers, loaded
 * 50 at a time, and lets the user preview, save, forward or delete them. mList holds both String
 * header rows and FavMessageItem entries, and the span lookup, click handlers, selection logic and
 * image viewer all walk this one list and skip headers by type. A long press opens an options
 * popup whose choice handleActionChoice dispatches; choosing multi-select enters multiMode, where
 * taps toggle selections (at most nine) and the bottom bar forwards or deletes the selected set.
 * Every change of multiMode is followed by resetViews, which syncs the bottom bar, the adapter
 * flag and the title bar and clears selections on exit. When launched with getMsg, a tap returns
 * the chosen message contents to the caller as an activity result instead of previewing.
 */
package com.galveza.component_chat;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.OptionsPopup;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.Utils;
import com.altano.permission.PermissionXUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.adapter.FavoriteMsgAdapter;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.dialog.FavMessageDialog;
import com.galveza.component_chat.models.CloseEvent;
import com.galveza.component_chat.models.FavMessageItem;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.view.AlertDialog;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RongOperationPermissionUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.model.ImageItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own load listener, item click and long-click listener, and bottom-bar click
 * handler; in pick mode the item click listener is swapped for onPickItemClick.
 */
public class FavoriteMsgGridActivity extends BaseActivity2
        implements AYSwipeRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener,
        View.OnClickListener,
        BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Read from the launching intent's title extra and applied through setTitle in initView.
     */
    private String title;

    private AYSwipeRecyclerView recycler;
    /**
     * Mixed raw list in display order: String entries are month header rows and FavMessageItem
     * entries are messages. Adapter positions index straight into it, so every reader type-checks
     * each entry.
     */
    private List mList;
    private FavoriteMsgAdapter adapter;
    /**
     * Message type filter passed unchanged to the server query on every page; null when the intent
     * has no typeList extra.
     */
    private ArrayList<String> typeList;
    // 是否为选取消息并返回的模式
    public boolean getMsg = false;
    /**
     * isGroup and targetId are only forwarded to FavMessageDialog in pick mode.
     */
    private boolean isGroup = false;
    private String targetId = "";
    /**
     * True while selection mode is active; each change is followed by resetViews so the bottom
     * bar, the adapter and the title bar follow it.
     */
    public boolean multiMode = false;
    /**
     * Bottom bar holding the share and delete actions, visible only in multiMode.
     */
    private LinearLayout actionLayout;
    private LinearLayout shareAction;
    private LinearLayout deleteAction;
    /**
     * Number of currently selected messages, used to cap selection at nine; resetViews sets it
     * back to zero when leaving multiMode.
     */
    private int selectTotal = 0;
    /**
     * Pipe-joined message class names allowed in a combined forward. It is matched with
     * String.contains, so a class name is accepted when it appears anywhere in this text.
     */
    private static String whiteShareMessages ="RC:TxtMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|RC:LBSMsg|RC:GIFMsg|QY:SightMsg|QY:CombineMsg";

    public int position;
    /**
     * Next page to request when appending. After each successful load it points one past the page
     * just received, so a refresh leaves it at 2.
     */
    public int page = 1; // 分页，第一页
    /**
     * Month label of the last item added. It is kept across pages so a page that continues the
     * previous month adds no second header, and it is cleared on refresh.
     */
    private String dateStr = "";
    /**
     * Placeholder shimmer shown until the first response; it is stopped on both success and
     * failure.
     */
    private ShimmerLoadLayout shimmerLoadLayout;

    /**
     * Subscribed to every String posted on the default bus, delivered on the main thread; only
     * removeSuccess triggers a reload from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAction(String type) {
        if (type.equals("removeSuccess")) {
            // 重新加载列表数据
            recycler.startLoadFirst();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qy_chat_activity_favorite_img);
        // All extras are read before initView, because initView picks the click listener from
        // getMsg and applies the title. targetId becomes null when its extra is absent, replacing
        // the empty default.
        title = getIntent().getStringExtra("title");
        typeList = getIntent().getStringArrayListExtra("typeList");
        getMsg = getIntent().getBooleanExtra("getMsg", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        targetId = getIntent().getStringExtra("targetId");
        // Registered here and unregistered in onDestroy; the removeSuccess and CloseEvent
        // subscriptions depend on it.
        EventBus.getDefault().register(this);

        initView();

    }

    /**
     * Pick-mode tap: in multiMode it toggles selection as usual, otherwise a message tile opens
     * FavMessageDialog. Header rows are ignored.
     */
    private void onPickItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
        if (multiMode) {
            onItemClickMultiMode(position);
        } else if (mList.get(position) instanceof FavMessageItem) {
            new FavMessageDialog(FavoriteMsgGridActivity.this, (FavMessageItem) mList.get(position), targetId, isGroup, new FavMessageDialog.SendListener() {
                @Override
                public void getMsgList(ArrayList<MessageContent> messages) {
                    // The dialog hands back the chosen contents, which are returned to the caller
                    // under msgList with RESULT_OK before the screen closes.
                    Intent intent = new Intent();
                    intent.putExtra("msgList", messages);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }).show();
        }
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        actionLayout = findViewById(R.id.action_layout);
        shareAction = findViewById(R.id.share_action);
        deleteAction = findViewById(R.id.delete_action);

        setTitle(title);
        shareAction.setOnClickListener(this);
        deleteAction.setOnClickListener(this);

        // Created before the adapter and the span lookup, which both read this same list instance.
        mList = new ArrayList();

        // Four columns: message tiles take one span each, while header rows and the last row take
        // all four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);

        // 设置日期为满行
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The last row of the wrapping adapter is checked first, so it takes the full
                // width without being looked up in mList.
                if (position == recycler.getParentAdapter().getItemCount() - 1) {
                    return 4;
                } else if (mList.get(position) instanceof String) {
                    // 日期标题
                    return 4;
                }
                return 1;
            }
        });
        recycler.setLayoutManager(gridLayoutManager);
        // Only loading at the end is enabled; reloads from the top are started in code through
        // startLoadFirst.
        recycler.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);

        adapter = new FavoriteMsgAdapter(this, mList);

        recycler.setOnRefreshLoadLister(this);
        recycler.setAdapter(adapter);
        // In pick mode a tap selects a message to return instead of previewing it; long-press
        // handling is the same in both modes.
        if (getMsg) {
            adapter.setOnItemClickListener((itemView, position, holder) -> {
                onPickItemClick(itemView, position, holder);

            });
        } else {
            adapter.setOnItemClickListener(FavoriteMsgGridActivity.this);
        }
        adapter.setOnItemLongClickListener(this);

        // Shown by the recycler while the list has no rows.
        View emptyView = LayoutInflater.from(FavoriteMsgGridActivity.this).inflate(R.layout.qy_chat_favorite_nothing_bg, null);
        recycler.setEmptyView(emptyView);

        // With the hasChat flag unset in Hawk, the forward button is hidden here, and
        // showActionDialog also leaves out the forward option.
        if (!Hawk.get("hasChat", false)) {
            shareAction.setVisibility(View.GONE);
        }

        shimmerLoadLayout = findViewById(R.id.shimmerLoadLayout);
        // Shimmer colours come from resources, and one sweep lasts 1500 ms.
        com.facebook.shimmer.Shimmer.ColorHighlightBuilder shimmerBuilder = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        com.facebook.shimmer.Shimmer shimmer = shimmerBuilder.setDuration(1500L).build();
        shimmerLoadLayout.setShimmer(shimmer);

        // Runs last, after views, listeners and the adapter are in place, so the first response
        // has somewhere to land.
        recycler.startLoadFirst();
    }

    /**
     * Requests 50 items per page with typeList as the filter; a refresh always asks for page 1,
     * whatever value page holds.
     */
    private void getFavoriteMsg(boolean isRefresh) {
        ChatService.queryMessageHistory("", isRefresh ? 1 : page, 50, typeList, new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure the list keeps its current rows, even on a refresh, and the recycler
                // is told there are no further pages.
                recycler.onFinishRequest(false, false);
                shimmerLoadLayout.stop();

            }

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Rows for this page only; they are merged into mList after parsing.
                List<Object> favList = new ArrayList<>();

                if (isRefresh) {
                    // 刷新时重新计算日期分组
                    dateStr = "";
                }

                // Each entry of lists is parsed by FavMessageItem.getItem, and a month header is
                // inserted whenever an item's month label differs from the previous one. Example:
                // months A, A, B give [A, item, item, B, item], and a next page starting with B
                // adds no header because dateStr still holds B.
                JSONArray array = result.getJSONArray("lists");
                for (int i = 0; i < array.size(); i++) {
                    String str = array.getString(i);
                    FavMessageItem item = FavMessageItem.getItem(FavoriteMsgGridActivity.this, str);
                    String data = Utils.resetMonthData(item.getOperateTime());
                    if (!dateStr.equals(data)) {
                        dateStr = data;
                        favList.add(dateStr);
                    }
                    favList.add(item);
                }

                // mList is cleared only here on success, so a failed refresh leaves the old rows
                // on screen.
                if (isRefresh) {
                    page = 1;
                    mList.clear();
                }
                // After a refresh page becomes 2; after appending page 2 it becomes 3, always the
                // next page to fetch.
                page++;
                mList.addAll(favList);
                int count = result.getIntValue("count");
                // Only message entries are counted, since headers are not part of the server's
                // count. Example: with count 120, 100 loaded messages allow another page, and at
                // 120 loading stops.
                int itemTotal = 0;
                for (Object obj : mList) {
                    if (obj instanceof FavMessageItem) {
                        itemTotal++;
                    }
                }

                // More pages are offered while mList holds fewer messages than the server's count.
                recycler.onFinishRequest(false, itemTotal >= count ? false : true);
                shimmerLoadLayout.stop();
            }
        });
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Starts with an empty title; initView sets the real one through setTitle.
        return new TitleBarConfig("");
    }

    @Override
    public void loadFirst() {
        // Replaces the whole list, starting again from page 1.
        getFavoriteMsg(true);
    }

    @Override
    public void loadNext() {
        // Appends the page currently held in page.
        getFavoriteMsg(false);
    }

    /**
     * Preview tap outside pick mode: in multiMode it toggles selection; otherwise videos open the
     * player, and images or GIFs open the viewer over all images in the list. Header rows do
     * nothing.
     */
    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {

        if (multiMode) {
            onItemClickMultiMode(position);
        } else {
            if (mList.get(position) instanceof FavMessageItem) {
                // The content is cast to MediaMessageContent before the type checks below.
                MediaMessageContent content = (MediaMessageContent)((FavMessageItem) mList.get(position)).getMessage();
                if (content instanceof QYSightMessage) {
                    // Stops here when the chat library reports media operations as not permitted.
                    if (!RongOperationPermissionUtils.isMediaOperationPermit(itemView.getContext())) {
                        return;
                    }
                    // Without storage write permission it is requested first, and the player opens
                    // once the request returns; the return keeps the player from opening twice.
                    if (!PermissionXUtil.hasPermissions(itemView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionXUtil.progress((FragmentActivity) itemView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .request((allGranted, grantedList, deniedList) -> {
                                    RecordVideoServiceUtil.navigateVideoPlayerPage(content.getMediaUrl().toString(), "",true);
                                });
                        return;
                    }
                    RecordVideoServiceUtil.navigateVideoPlayerPage(content.getMediaUrl().toString(), "",true);
                } else if (content instanceof ImageMessage || content instanceof GIFMessage) {
                    FavMessageItem imMessageItem = (FavMessageItem) mList.get(position);
                    ArrayList<Photo> imageItems = new ArrayList<>();
                    // filterImage fills imageItems in place and returns the tapped entry, which
                    // the viewer uses as its starting point.
                    ImageViewerLauncher.showImageList(itemView, filterImage(imMessageItem.getImMessageItem(), imageItems), imageItems);
                }
            }
        }
    }


    /**
     * Rebuilds imageItems from every image and GIF in mList and returns the entry whose msgUID
     * matches imMessageItem, or null when none matches. count advances for every mList entry,
     * headers included, so each id is the entry's mList position: [header, image, text, gif] gives
     * ids 1 and 3.
     */
    private Photo filterImage(ImMessageItem imMessageItem, ArrayList<Photo> imageItems) {
        // Cleared first because the caller's list is filled in place.
        imageItems.clear();
        int count = 0;
        ImageItem currentImageItem = null;
        for (Object obj : mList) {
            if (obj instanceof FavMessageItem) {
                ImMessageItem favMessageItem = ((FavMessageItem) obj).getImMessageItem();
                if (favMessageItem.getMessage() instanceof ImageMessage) {
                    ImageMessage messageContent = (ImageMessage) favMessageItem.getMessage();
                    // Regular images use the remote URI as the full image and the thumbnail URI as
                    // the preview.
                    String url = messageContent.getRemoteUri().toString();
                    String thumUrl = messageContent.getThumUri().toString();
                    ImageItem imageItem = new ImageItem(count, favMessageItem.getMsgUID(), thumUrl, url);
                    imageItem.setExtra(favMessageItem);
                    imageItems.add(imageItem);
                    if (imMessageItem.getMsgUID().equals(favMessageItem.getMsgUID())) {
                        currentImageItem = imageItem;
                    }
                } else if (favMessageItem.getMessage() instanceof GIFMessage) {
                    GIFMessage gifMessage = (GIFMessage) favMessageItem.getMessage();
                    // GIFs prefer the local copy and fall back to the remote URI; they get an
                    // empty thumbnail and the isGif flag for the viewer.
                    Uri uri = gifMessage.getLocalUri() == null ? gifMessage.getRemoteUri() : gifMessage.getLocalUri();
                    ImageItem imageItem = new ImageItem(count, favMessageItem.getMsgUID(), "", uri.toString());
                    imageItem.isGif = true;
                    imageItem.setExtra(favMessageItem);
                    imageItems.add(imageItem);
                    if (imMessageItem.getMsgUID().equals(favMessageItem.getMsgUID())) {
                        currentImageItem = imageItem;
                    }
                }
            }
            count++;
        }
        return currentImageItem;
    }

    /**
     * 获取定位到的位置
     * @param currentMessProperty 要定位的消息对象
     * @param mMessageList 目前显示的消息列表
     */
    private int getCurrentIndex(FavMessageItem currentMessProperty, ArrayList<ImMessageItem> mMessageList) {
        // Returns the index of the first entry with the same msgUID. When none matches it returns
        // 0, the same result as a match on the first entry.
        for (ImMessageItem item : mMessageList) {
            if (currentMessProperty.getMsgUID().equals(item.getMsgUID())) {
                return mMessageList.indexOf(item);
            }
        }
        return 0;
    }

    /**
     * Opens the options popup only for message tiles outside multiMode; returns false in every
     * case.
     */
    @Override
    public boolean onItemLongClick(View itemView, int position) {
        if (!multiMode && mList.get(position) instanceof FavMessageItem) {
            showActionDialog(itemView, position);
            return false;
        }
        return false;
    }

    /**
     * Builds the option labels from resources. The popup choice is later matched by label text
     * rather than index, so the arrays below may differ in content and order.
     */
    private void showActionDialog(View itemView, int position) {
        String strDelete = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_delete);
        String strCopy = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_copy);
        String strPin = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_chat_pin);
        String strUnPin = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_chat_unpin);
        String strMulti = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_chat_multi_select);
        String strSave = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_download);
        String strTurn = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_turn);
        String strTotPic = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_save);
        String strCancel = AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_cancel);

        FavMessageItem favMessageItem = (FavMessageItem) mList.get(position);
        Message item = favMessageItem.getRongMessage();
        MessageContent messageContent = favMessageItem.message;
        String[] strings;
        // Images and GIFs get a save option and no cancel entry; other messages get cancel
        // instead. The forward option appears only when hasChat is set in Hawk.
        if (messageContent instanceof ImageMessage || messageContent instanceof GIFMessage) {
            if (!Hawk.get("hasChat", false)) {
                strings = new String[]{strTotPic, strDelete, strMulti};
            } else {
                strings = new String[]{strTurn, strTotPic, strDelete, strMulti};
            }
        } else {
            if (!Hawk.get("hasChat", false)) {
                strings = new String[]{strDelete, strMulti, strCancel};
            } else {
                strings = new String[]{strTurn, strDelete, strMulti, strCancel};
            }
        }


        OptionsPopup popup = new OptionsPopup(this, strings);
        String[] finalStrings = strings;
        // The popup reports the chosen index, and handleActionChoice maps it back to a label
        // through finalStrings.
        popup.setOptionsPopupDialogListener(i -> handleActionChoice(strTotPic, finalStrings, item, strTurn, strMulti, position, strDelete, favMessageItem, i));
        popup.showPopupWindow(itemView);
    }
    /**
     * Back first leaves multiMode, and only closes the screen when no selection is in progress.
     */
    @Override
    public void onBackAction() {
        if (multiMode) {
            this.multiMode = false;
            this.resetViews();
        } else {
            super.onBackAction();
        }

    }

    /**
     * The title action with id action is the cancel button that resetViews installs in multiMode;
     * tapping it ends selection mode.
     */
    @Override
    public void onBarActionClick(@Nullable View target, @Nullable Integer actionId, @Nullable String accessibilityDesc) {
        super.onBarActionClick(target, actionId, accessibilityDesc);
        if (R.id.action == actionId) {
            // 取消多选
            this.multiMode = false;
            this.resetViews();
        }
    }

    /**
     * Any CloseEvent posted on the bus ends selection mode on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideMoreActionState(CloseEvent event) {
        this.multiMode = false;
        this.resetViews();
    }

    /**
     * Handles the bottom bar's share and delete buttons; rapid repeated taps are dropped by
     * FastClickUtil.
     */
    public void onClick(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            if (v.getId() == R.id.share_action) {
                // 合并转发
                ArrayList<Object> list = new ArrayList<>();
                // Walks every message: unselected ones pass, and selected ones are collected when
                // their class name is in the allowed list. A single selected message that is not
                // allowed aborts the whole forward with a warning, even if the others qualify.
                for (Object obj : mList) {
                    if (obj instanceof  FavMessageItem) {
                        if (!((FavMessageItem) obj).isSelect || FavoriteMsgGridActivity.whiteShareMessages.contains(((FavMessageItem) obj).getClassName())) {
                            if (((FavMessageItem) obj).isSelect) {
                                MessageContent messageItem = ((FavMessageItem) obj).getMessage();
                                if (messageItem instanceof QYSightMessage) {
                                    String path = ((QYSightMessage) messageItem).getThumbUri().toString();
                                    if (!path.startsWith("file://")) {
                                        path = "file://" + path;
                                    }
                                    ((QYSightMessage) messageItem).setThumbUri(Uri.parse(path));
                                }
                                list.add(messageItem);
                            }
                        } else {
                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_type_tips), ToastUtil.TOAST_TYPE.WARNING);
                            return;
                        }
                    }

                }
                // Selected messages go to the address list as one combined share of type 7 with
                // the chat-history title; with nothing collected, a warning is shown instead.
                if (list.size() > 0) {
                    Intent intent = new Intent(this, ChatAddressListActivity.class);

                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(7);
                    entity.setMulitObject(list);
                    String title = AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history);
                    entity.setmTitle(title);
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                } else {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_no_can_turn_msg), ToastUtil.TOAST_TYPE.WARNING);
                }
            }else if (v.getId() == R.id.delete_action) {
                // Collects the msgUIDs of all selected messages; deletion still goes through the
                // confirmation dialog.
                List<String> list = new ArrayList<>();
                for (Object obj : mList) {
                    if (obj instanceof  FavMessageItem) {
                        if (((FavMessageItem) obj).isSelect) {
                            list.add(((FavMessageItem) obj).getMsgUID());
                        }
                    }
                }
                this.deleteFavoriteMsg(list);
            }
        }
    }

    /**
     * Runs the popup choice by comparing the chosen label with each known label: save, forward,
     * multi-select or delete. Cancel matches none of these and does nothing.
     */
    private void handleActionChoice(String totpic, String[] options, Message item, String strTurn,
                                    String strMulti, int position, String strDelete, FavMessageItem favMessItem, int which) {

        // Save: images use the local file when it exists, otherwise Glide downloads the remote URI
        // to a file; GIFs are always downloaded. Each copy is named with a millisecond timestamp
        // plus .jpg or .gif.
        if (totpic.equals(options[which])) {
            if (item.getContent() instanceof ImageMessage) {

                ImageMessage imageMessage = (ImageMessage) item.getContent();
                String localPath = "";
                if (imageMessage.getLocalUri() != null) {
                    localPath = imageMessage.getLocalUri().getPath();
                }
                File file = new File(localPath);
                // Covers both a missing local URI, where the path stays empty, and a path whose
                // file no longer exists.
                if (TextUtils.isEmpty(localPath) || !file.exists()) {
                    Glide.with(this)
                            .asFile()
                            .load(imageMessage.getRemoteUri())
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                    if (resource!=null && resource.exists()) {
                                        String name =System.currentTimeMillis()+".jpg";
                                        // A success toast appears only when copyToPictures returns
                                        // true; a false result shows nothing.
                                        if (FileUtil.copyToPictures(FavoriteMsgGridActivity.this,resource,name)){
                                            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_save_success), ToastUtil.TOAST_TYPE.SUCCESS);
                                        }

                                    } else {
                                        ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(R.string.qy_resource_file_no_find));
                                    }
                                }
                            });
                } else {
                    if (FileUtil.copyToPictures(FavoriteMsgGridActivity.this,file,System.currentTimeMillis()+".jpg")){
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_save_success), ToastUtil.TOAST_TYPE.SUCCESS);
                    }
                }

            } else if (item.getContent() instanceof GIFMessage) {
                GIFMessage gifMessage = (GIFMessage) item.getContent();
                Glide.with(this)
                        .asFile()
                        .load(gifMessage.getRemoteUri())
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                if (resource!=null&&resource.exists()) {
                                    String name =System.currentTimeMillis()+".gif";
                                    if (FileUtil.copyToPictures(FavoriteMsgGridActivity.this,resource,name)){
                                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_save_success), ToastUtil.TOAST_TYPE.SUCCESS);
                                    }
                                } else {
                                    ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(R.string.qy_resource_file_no_find));
                                }
                            }
                        });

            }

        } else if (strTurn.equals(options[which])) {
            // Forward: each content type gets its own ShareMsgEntity type code and is sent to
            // ChatAddressListActivity. The source conversation id is added as target_id when
            // present, on every branch except combined messages.
            String sourceId = item.getTargetId();
            Conversation.ConversationType type = item.getConversationType();
            if (item.getContent() instanceof TextMessage) {
                String text = ((TextMessage) item.getContent()).getContent();
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (sourceId != null) {
                    intent.putExtra("target_id", sourceId);
                }

                ShareMsgEntity entity = new ShareMsgEntity();
                // Type 1 carries only the plain text.
                entity.setmType(1);
                entity.setmText(text);
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else if (item.getContent() instanceof GIFMessage) {
                GIFMessage gifMessage = (GIFMessage) item.getContent();
                // GIFs are downloaded first and shared as type 9 through a file URI of the
                // downloaded file.
                Glide.with(this)
                        .asFile()
                        .load(gifMessage.getRemoteUri())
                        .into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                Intent intent = new Intent(FavoriteMsgGridActivity.this, ChatAddressListActivity.class);
                                if (sourceId != null) {
                                    intent.putExtra("target_id", sourceId);
                                }

                                ShareMsgEntity entity = new ShareMsgEntity();
                                entity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                                entity.setmType(9);
                                intent.putExtra("entity", entity);
                                startActivity(intent);
                            }
                        });

            } else if (item.getContent() instanceof ImageMessage) {
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (sourceId != null) {
                    intent.putExtra("target_id", sourceId);
                }
                // 自己发送且有本地图片时直接使用本地路径，否则先下载图片
                if (item.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) && ((ImageMessage) item.getContent()).getLocalUri() != null) {
                    // Type 0 with the sender's own local image URI; this branch adds no
                    // conversation_type extra.
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(0);
                    entity.setmImageUri(((ImageMessage) item.getContent()).getLocalUri());
                    intent.putExtra("entity", entity);
                    startActivity(intent);
                } else {
                    // Other images are downloaded from the media URL first; only this branch adds
                    // conversation_type, and only when the type is known.
                    Glide.with(this)
                            .asFile()
                            .load(((ImageMessage) item.getContent()).getMediaUrl())
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                    ShareMsgEntity entity = new ShareMsgEntity();
                                    entity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                                    entity.setmType(0);
                                    intent.putExtra("entity", entity);
                                    if (type != null) {
                                        intent.putExtra("conversation_type", type);
                                    }
                                    startActivity(intent);
                                }
                            });
                }
            } else if (item.getContent() instanceof QuoteTextMessage) {

                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (sourceId != null) {
                    intent.putExtra("target_id", sourceId);
                }
                // Quote messages carry type 5 both as an intent extra and in the entity.
                intent.putExtra("type", 5);

                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(5);

                entity.setShareObject((QuoteTextMessage) item.getContent());
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else if (item.getContent() instanceof FileMessage) {
                FileMessage file = (FileMessage) item.getContent();
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (sourceId != null) {
                    intent.putExtra("target_id", sourceId);
                }

                ShareMsgEntity entity = new ShareMsgEntity();
                // Files use type 4 with the file name as title and the FileMessage itself as the
                // shared object.
                entity.setmType(4);
                entity.setmTitle(file.getName());
                entity.setShareObject(file);
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else if (item.getContent() instanceof QYSightMessage) {
                QYSightMessage sightMessage = (QYSightMessage) item.getContent();
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (sourceId != null) {
                    intent.putExtra("target_id", sourceId);
                }

                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(10);
                entity.setmTitle(sightMessage.getName());
                String path = sightMessage.getThumbUri().toString();
                if (!path.startsWith("file://")) {
                    path = "file://" + path;
                }
                sightMessage.setThumbUri(Uri.parse(path));

                entity.setShareObject(sightMessage);
                intent.putExtra("entity", entity);
                startActivity(intent);

            } else if (item.getContent() instanceof RichContentMessage) {
                RichContentMessage message = (RichContentMessage) item.getContent();
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (sourceId != null) {
                    intent.putExtra("target_id", sourceId);
                }

                ShareMsgEntity entity = new ShareMsgEntity();
                // Rich content is shared as type 6, with its title and with its URL carried in the
                // text field.
                entity.setmType(6);
                entity.setmTitle(message.getTitle());
                entity.setmText(message.getUrl());
                intent.putExtra("entity", entity);
                startActivity(intent);

            } else if (item.getContent() instanceof QYCombineMessage) {
                QYCombineMessage message = (QYCombineMessage) item.getContent();
                // Combined messages are shared as type 15 with the chat-history title and no
                // target_id.
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(15);
                entity.setShareObject(message);
                String title = AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history);
                entity.setmTitle(title);
                intent.putExtra("entity", entity);
                startActivity(intent);

            }
        } else if (strMulti.equals(options[which])) {
            // The popup is only offered outside multiMode, so this turns selection mode on with
            // the pressed tile preselected. The last resetViews had zeroed selectTotal, so it
            // becomes 1.
            this.multiMode = !this.multiMode;
            ((FavMessageItem) mList.get(position)).isSelect = !((FavMessageItem) mList.get(position)).isSelect;
            selectTotal++;
            this.resetViews();
            // Notifies the recycler in addition to the adapter refresh done inside resetViews.
            recycler.notifyDataSetChanged();
        } else if (strDelete.equals(options[which])) {
            // A one-element list with this message's msgUID; the local name shadows the mList
            // field inside this branch.
            List<String> mList = new ArrayList<>();
            mList.add(favMessItem.getMsgUID());
            this.deleteFavoriteMsg(mList);
        }
    }

    /**
     * Asks for confirmation, then deletes the given msgUIDs on the server. On success the list
     * reloads from page 1 and selection mode ends; on failure the server's message is shown and
     * the selection stays.
     */
    private void deleteFavoriteMsg(List<String> param) {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_delete_fav));
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_chat_delete_fav_tips));
        dialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), view -> dialog.dismiss());
        dialog.setPositiveButton(
                AppResourceUtils.getResourceString(this, R.string.qy_resource_delete),
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        dialog.dismiss();
                        // The progress indicator stays up until one of the two callbacks hides it.
                        showProgress();
                        ChatService.deleteMessages(param, new AyResponseCallback<String>() {
                            @Override
                            public void onFail(ApiException e) {
                                super.onFail(e);
                                hideProgress();
                                showToast(e.message);
                            }

                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                hideProgress();
                                showToast(AppResourceUtils.getResourceString(R.string.qy_resource_delete_success));
                                // The reload starts before multiMode is cleared; resetViews then
                                // clears the selections on the rows still shown until the new page
                                // arrives.
                                recycler.startLoadFirst();
                                multiMode = false;
                                resetViews();

                            }
                        });

                    }
                });
        dialog.show();
    }

    /**
     * Toggles one tile in multiMode, with at most nine selected. When selectTotal is 9, selecting
     * another shows a dialog and changes nothing, while deselecting always works and decrements.
     * Header rows are not toggled, but the action buttons are still recomputed.
     */
    private void onItemClickMultiMode(int position) {
        if (mList.get(position) instanceof FavMessageItem) {
            if (!((FavMessageItem) mList.get(position)).isSelect) {
                if (selectTotal == 9) {
                    final AlertDialog dialog = new AlertDialog(FavoriteMsgGridActivity.this);
                    dialog.setTipTextGravity(Gravity.CENTER);
                    dialog.setMessage(AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_chat_max_pic_tips));
                    dialog.setPositiveButton(
                            AppResourceUtils.getResourceString(FavoriteMsgGridActivity.this, R.string.qy_resource_sure),
                            new View.OnClickListener() {
                                @Override public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                    return;
                }
                selectTotal++;
            } else {
                selectTotal--;
            }
            ((FavMessageItem) mList.get(position)).isSelect = !((FavMessageItem) mList.get(position)).isSelect;
        }
        recycler.notifyDataSetChanged();
        // The share and delete buttons and their icons are enabled only while at least one message
        // is selected.
        boolean isSelect = false;
        for (Object obj : mList) {
            if (obj instanceof  FavMessageItem) {
                if (((FavMessageItem) obj).isSelect) {
                    isSelect = true;
                    break;
                }
            }
        }
        if (isSelect) {
            shareAction.setEnabled(true);
            deleteAction.setEnabled(true);
            findViewById(R.id.share_action_icon).setEnabled(true);
            findViewById(R.id.delete_action_icon).setEnabled(true);
        } else {
            shareAction.setEnabled(false);
            deleteAction.setEnabled(false);
            findViewById(R.id.share_action_icon).setEnabled(false);
            findViewById(R.id.delete_action_icon).setEnabled(false);
        }
    }

    /**
     * Brings every view in line with multiMode: bottom bar visibility, the adapter's flag, and the
     * title bar's left action, which is a text cancel button with id action while selecting and
     * the back icon otherwise.
     */
    private void resetViews() {
        actionLayout.setVisibility(multiMode ? View.VISIBLE : View.GONE);

        adapter.multiMode = multiMode;
        adapter.notifyDataSetChanged();
        setTitleConfig(getTitleBarConfig().withLeftAction(multiMode ? new ActionBean(R.id.action, R.string.qy_resource_cancel, ActionBean.ActionType.TEXT)
                : new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back))));

        // Leaving multiMode clears every selection and the counter, so the next selection session
        // starts empty.
        if (!multiMode) {
            selectTotal = 0;
            for (Object obj : mList) {
                if (obj instanceof FavMessageItem) {
                    ((FavMessageItem) obj).isSelect = false;
                }
            }

        } else {
            // Entering multiMode keeps existing selections and enables the bar buttons only if one
            // exists, such as the tile preselected by the long-press option.
            boolean isSelect = false;
            for (Object obj : mList) {
                if (obj instanceof  FavMessageItem) {
                    if (((FavMessageItem) obj).isSelect) {
                        isSelect = true;
                        break;
                    }
                }
            }
            if (isSelect) {
                shareAction.setEnabled(true);
                deleteAction.setEnabled(true);
                findViewById(R.id.share_action_icon).setEnabled(true);
                findViewById(R.id.delete_action_icon).setEnabled(true);
            } else {
                shareAction.setEnabled(false);
                deleteAction.setEnabled(false);
                findViewById(R.id.share_action_icon).setEnabled(false);
                findViewById(R.id.delete_action_icon).setEnabled(false);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
