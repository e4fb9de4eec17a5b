/*
 * Shows the user's favorited chat messages as a paged list fetched from ChatService, 20 per
 * request and filtered by the typeList passed in the launching intent. A tap does one of three
 * things. In multi-select mode it toggles selection. When getMsg is set it opens FavMessageDialog,
 * which returns the chosen contents to the caller. Otherwise it does nothing. A long-press opens a
 * popup whose options depend on the message class, the Hawk "hasChat" flag and the pinned state,
 * and those options forward, copy, download, pin, delete or enter multi-select. Multi-select state
 * is split between multiMode and each item's isSelect flag, and resetViews has to run after
 * multiMode changes so the bottom bar, adapter mode, title bar and search header agree.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.FastClickUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.adapter.FavMessageAdapter;
import com.galveza.component_chat.api.ChatService;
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
import io.rong.message.MediaMessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.shimmer.Shimmer;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class FavoriteMsgColumnActivity extends BaseActivity2 implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

    // Message types that may be forwarded from multi-select mode
    private static String whiteShareMessages = "RC:TxtMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|RC:LBSMsg|RC:GIFMsg|QY:SightMsg|QY:CombineMsg";
    /**
     * The same list instance is handed to the adapter. A first-page load clears it and later pages
     * append to it, and the isSelect flags on its items hold the multi-select selection.
     */
    private List<FavMessageItem> mList;
    private FavMessageAdapter adapter;
    private AYSwipeRecyclerView recycler;

    private LinearLayout actionLayout, shareAction, deleteAction;
    /**
     * Turned on only through the long-press "multi select" option. Back, the title-bar Cancel
     * action, a CloseEvent and a successful delete turn it off.
     */
    public boolean multiMode;
    /**
     * Next page number for loadNext. A successful first load resets it to 1 and then increments
     * it, so after the first page it is 2; loadNext then asks for page 2 and leaves it at 3.
     */
    public int page = 1;
    private String title;
    private ShimmerLoadLayout shimmerLoadLayout;
    private ArrayList<String> typeList;
    /**
     * When true the screen acts as a picker: item taps send the chosen message back through
     * setResult instead of doing nothing.
     */
    public boolean getMsg = false;
    private boolean isGroup = false;
    /**
     * Can end up null after onCreate if the intent lacks "targetId", since getStringExtra returns
     * null for a missing key.
     */
    private String targetId = "";

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        // Starts with an empty title; onCreate calls setTitle once the intent's "title" extra has
        // been read.
        return new TitleBarConfig("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_favorite_msg);
        title = getIntent().getStringExtra("title");
        setTitle(title);
        typeList = getIntent().getStringArrayListExtra("typeList");
        getMsg = getIntent().getBooleanExtra("getMsg", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        targetId = getIntent().getStringExtra("targetId");
        // Replaces a missing list with an empty one so the history query and the search screen
        // always receive a non-null filter.
        if (typeList == null) typeList = new ArrayList<>();
        // Registered before any view work. onDestroy unregisters it, and hideMoreActionState is
        // the subscriber that receives CloseEvent.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        initView();
    }


    private View initHeadView() {
        // A new header is inflated on each call because resetViews removes the header in
        // multi-select mode and adds a newly built one when leaving it.
        View headView = View.inflate(this, R.layout.qy_chat_head_common_search, null);
        headView.findViewById(R.id.search).setOnClickListener(v -> {
            Intent intent = new Intent(FavoriteMsgColumnActivity.this, FavoriteMsgSearchActivity.class);
            intent.putExtra("typeList", typeList);
            intent.putExtra("getMsg", getMsg);
            intent.putExtra("isGroup", isGroup);
            intent.putExtra("targetId", targetId);
            // Request code 241 is the one onActivityResult checks so that a search result can be
            // passed straight back to this screen's caller.
            startActivityForResult(intent, 241);
            overridePendingTransition(R.anim.search_in, 0);
        });
        return headView;
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);
        actionLayout = findViewById(R.id.action_layout);
        shareAction = findViewById(R.id.share_action);
        deleteAction = findViewById(R.id.delete_action);
        shareAction.setOnClickListener(this);
        deleteAction.setOnClickListener(this);
        mList = new ArrayList<>();
        recycler.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        adapter = new FavMessageAdapter(this, mList, getMsg);
        recycler.setOnRefreshLoadLister(this);
        recycler.setAdapter(adapter);
        // In picker mode taps go to this anonymous listener. It still toggles selection first when
        // multi-select is active.
        if (getMsg) {
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View head, int position, RecyclerView.ViewHolder holder) {
                    if (multiMode) {
                        onItemClickMultiMode(position);
                        return;
                    }
                    // The dialog gets the tapped item plus the conversation target and group flag.
                    // Its SendListener ends this activity with RESULT_OK and the message list
                    // under "msgList".
                    FavMessageDialog dialog = new FavMessageDialog(FavoriteMsgColumnActivity.this, mList.get(position), targetId, isGroup, new FavMessageDialog.SendListener() {
                        @Override
                        public void getMsgList(ArrayList<MessageContent> msgList) {
                            Intent intent = new Intent();
                            intent.putExtra("msgList", msgList);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            // Outside picker mode the activity itself handles taps, and onItemClick acts only in
            // multi-select mode.
            adapter.setOnItemClickListener(this);
        }
        adapter.setOnItemLongClickListener(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.qy_chat_favorite_nothing_bg, null);
        recycler.setEmptyView(emptyView);
        recycler.setHeadView(initHeadView());
        // The same "hasChat" flag also decides whether the forward option appears in the
        // long-press menu, so forwarding is hidden in both places together.
        if (!Hawk.get("hasChat", false)) {
            shareAction.setVisibility(View.GONE);
        }

        // The shimmer placeholder runs with a 1500 ms cycle. getFavoriteMsg stops it on both
        // success and failure, so it disappears after the first response either way.
        shimmerLoadLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = builder.setDuration(1500).build();
        shimmerLoadLayout.setShimmer(shimmer);
        // Starts the initial request. Results come back through the loadFirst/loadNext listener
        // registered above.
        recycler.startLoadFirst();
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeat taps so one press cannot open the address list or the delete dialog
        // twice.
        if (FastClickUtil.isFastDoubleClick()) return;
        if (view.getId() == R.id.share_action) {
            ArrayList<Object> objectLists = new ArrayList<>();
            // Only selected items are checked and collected, in list order. Unselected items of
            // unsupported types do not block the forward.
            for (FavMessageItem favMessageItem : mList) {
                // The check covers only selected items. A single unsupported selected type stops
                // the whole forward with a warning.
                if (favMessageItem.isSelect && !whiteShareMessages.contains(favMessageItem.getClassName())) {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_type_tips), ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
                if (favMessageItem.isSelect) {
                    objectLists.add(favMessageItem.getMessage());
                }
            }
            // At most 20 messages can be forwarded at once. Exactly 20 passes, 21 shows the limit
            // toast, and zero selected shows the nothing-to-forward warning.
            if (objectLists.size() > 20) {
                showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_max_tips));
            } else if (objectLists.size() > 0) {
                Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                // All selected message objects travel together in one ShareMsgEntity titled with
                // the chat-history string, and the address-list screen receives it under "entity".
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(7);
                entity.setMulitObject(objectLists);
                entity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else {
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_no_can_turn_msg), ToastUtil.TOAST_TYPE.WARNING);
            }
        } else if (view.getId() == R.id.delete_action) {
            // The UID list is not checked for emptiness here, so the request depends on
            // delete_action being disabled while nothing is selected. The actual call happens only
            // after the confirmation dialog.
            ArrayList<String> msgUids = new ArrayList<>();
            for (FavMessageItem favMessageItem : mList) {
                if (favMessageItem.isSelect) {
                    msgUids.add(favMessageItem.getMsgUID());
                }
            }
            deleteFavoriteMsg(msgUids);
        }
    }

    @Override
    public void loadFirst() {
        getFavoriteMsg(true);
    }

    @Override
    public void loadNext() {
        getFavoriteMsg(false);
    }

    private void getFavoriteMsg(boolean loadFirst) {
        // A first load always asks for page 1 whatever page holds. Other loads use page, each
        // request asks for 20 items, and typeList filters the message types.
        ChatService.queryMessageHistory("", loadFirst ? 1 : page, 20, typeList, new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject baseResult) {
                super.onSuccess(baseResult);
                List<FavMessageItem> favMessageItems = new ArrayList<>();
                // Each entry is read as a string and parsed by FavMessageItem.getItem. Entries
                // that come back null are dropped, so a page can add fewer than 20 items.
                JSONArray collects = baseResult.getJSONArray("lists");
                for (int i = 0; i < collects.size(); i++) {
                    String item = collects.getString(i);
                    FavMessageItem favMessageItem = FavMessageItem.getItem(FavoriteMsgColumnActivity.this, item);
                    if (favMessageItem != null) {
                        favMessageItems.add(favMessageItem);
                    }
                }
                // The reset happens only on success, so a failed refresh keeps the old list and
                // page number.
                if (loadFirst) {
                    page = 1;
                    mList.clear();
                }
                // Incremented after every successful load, first or next, so page always points at
                // the page that has not been fetched yet.
                page++;
                mList.addAll(favMessageItems);
                int count = baseResult.getIntValue("count");
                // More data is offered while the local list is shorter than the server's count.
                // For example, with count 45 the list holds 20, then 40 (both still loading more),
                // then 45, at which point loading stops.
                recycler.onFinishRequest(false, mList.size() < count);
                shimmerLoadLayout.stop();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure the list reports no more data, which ends further end-of-list loading
                // until a new first load.
                recycler.onFinishRequest(false, false);
                shimmerLoadLayout.stop();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search that finished with RESULT_OK passes its data through unchanged and closes this
        // screen too, so the caller gets the picked messages.
        if (requestCode == 241 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onItemClick(View head, int position, RecyclerView.ViewHolder holder) {
        // Outside multi-select mode a plain tap does nothing here.
        if (multiMode) {
            onItemClickMultiMode(position);
        }
    }

    private void onItemClickMultiMode(int position) {
        // After the flip, the buttons are enabled if any item is selected, and disabled if none
        // is. For example, deselecting the only selected item disables share, delete and their
        // icons.
        mList.get(position).isSelect = !mList.get(position).isSelect;
        recycler.notifyDataSetChanged();
        for (FavMessageItem favMessageItem : mList) {
            if (favMessageItem.isSelect) {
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
    public boolean onItemLongClick(View view, int position) {
        // Long-presses are ignored during multi-select. Returning false leaves the event
        // unconsumed.
        if (!multiMode) {
            showActionDialog(view, position);
        }
        return false;
    }

    private void showActionDialog(View view, int position) {
        String strDelete = AppResourceUtils.getResourceString(this, R.string.qy_resource_delete);
        String strCopy = AppResourceUtils.getResourceString(this, R.string.qy_resource_copy);
        String strPin = AppResourceUtils.getResourceString(this, R.string.qy_chat_pin);
        String strUnPin = AppResourceUtils.getResourceString(this, R.string.qy_chat_unpin);
        String strMulti = AppResourceUtils.getResourceString(this, R.string.qy_chat_multi_select);
        String strDownload = AppResourceUtils.getResourceString(this, R.string.qy_resource_download);
        String strTurn = AppResourceUtils.getResourceString(this, R.string.qy_resource_turn);
        String strSave = AppResourceUtils.getResourceString(this, R.string.qy_resource_save);
        // Labels are built from the message class, the "hasChat" flag and the pinned state. Pin or
        // Unpin always comes first, and Delete then Multi always come last. Download appears only
        // for files, Save only for images and GIFs, Copy only for text and quote messages, and
        // Turn (forward) only when "hasChat" is set.
        String[] strings;
        FavMessageItem favMessageItem = mList.get(position);
        Message message = mList.get(position).getRongMessage();
        // The tag is cleared on every long-press so that only text and quote items carry the
        // "LongClick" tag.
        view.setTag(null);
        if (favMessageItem.message instanceof FileMessage) {
            if (Hawk.get("hasChat", false)) {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strDownload, strTurn, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strDownload, strTurn, strDelete, strMulti};
                }
            } else {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strDownload, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strDownload, strDelete, strMulti};
                }
            }
        } else if (favMessageItem.message instanceof ImageMessage || favMessageItem.message instanceof GIFMessage) {
            if (Hawk.get("hasChat", false)) {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strTurn, strSave, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strTurn, strSave, strDelete, strMulti};
                }
            } else {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strSave, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strSave, strDelete, strMulti};
                }
            }
        } else if (favMessageItem.message instanceof TextMessage || favMessageItem.message instanceof QuoteTextMessage) {
            view.setTag("LongClick");
            if (Hawk.get("hasChat", false)) {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strCopy, strTurn, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strCopy, strTurn, strDelete, strMulti};
                }
            } else {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strCopy, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strCopy, strDelete, strMulti};
                }
            }
        } else {
            if (Hawk.get("hasChat", false)) {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strTurn, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strTurn, strDelete, strMulti};
                }
            } else {
                if (favMessageItem.getSetTop() == 0) {
                    strings = new String[]{strPin, strDelete, strMulti};
                } else {
                    strings = new String[]{strUnPin, strDelete, strMulti};
                }
            }
        }
        // The chosen option is matched by comparing its label text, not its index, so the array
        // order can vary per type. This only works while all these resource strings stay distinct.
        OptionsPopup optionsPopup = new OptionsPopup(this, strings);
        optionsPopup.setOptionsPopupDialogListener(optionSelected -> {
            // A quote message is copied as its text, a dashed separator line, then "sender:quoted
            // text". For example, "ok", a sender named Sam and the quoted text "hi" give
            // "ok\n----------\nSam:hi".
            if (strCopy.equals(strings[optionSelected])) {
                if (message.getContent() instanceof TextMessage) {
                    ClipboardUtil.copyToClipboard(this, ((TextMessage) message.getContent()).getContent());
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
                } else if (message.getContent() instanceof QuoteTextMessage) {
                    String content = ((QuoteTextMessage) message.getContent()).getContent() + "\n----------\n";
                    ClipboardUtil.copyToClipboard(this, content + ((QuoteTextMessage) message.getContent()).getQuoteMsgSenderName() + ":" + ((QuoteTextMessage) message.getContent()).getQuoteMsg());
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
                }
            } else if (strDownload.equals(strings[optionSelected])) {
                // Reached only for FileMessage items, since Download is offered only for them. The
                // file detail screen gets the name, URL and size along with the original favorited
                // message.
                FileMessage fileMessage = (FileMessage) message.getContent();
                AyFile ayFile = new AyFile(fileMessage.getName(), fileMessage.getFileUrl().toString(), fileMessage.getSize());
                ayFile.setFavMsg(message);
                FileImageServiceUtil.getFileImageJumpService().openFileDetail(this, false, ayFile, 0);
            } else if (strTurn.equals(strings[optionSelected])) {
                // The original conversation's target id is passed to the address list whenever it
                // exists, for every branch except the combined-message one.
                String platformTargetId = message.getTargetId();
                Conversation.ConversationType platformConversationType = message.getConversationType();
                if (message.getContent() instanceof TextMessage) {
                    String s = ((TextMessage) message.getContent()).getContent();
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    if (platformTargetId != null) {
                        intent.putExtra("target_id", platformTargetId);
                    }
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(1);
                    shareMsgEntity.setmText(s);
                    intent.putExtra("entity", shareMsgEntity);
                    startActivity(intent);
                } else if (message.getContent() instanceof ImageMessage) {
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    if (platformTargetId != null) {
                        intent.putExtra("target_id", platformTargetId);
                    }
                    // An image the current user sent that still has a local URI is shared from
                    // that URI. Any other image is first downloaded through Glide.
                    if (message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) && ((ImageMessage) message.getContent()).getLocalUri() != null) {
                        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                        shareMsgEntity.setmType(0);
                        shareMsgEntity.setmImageUri(((ImageMessage) message.getContent()).getLocalUri());
                        intent.putExtra("entity", shareMsgEntity);
                        startActivity(intent);
                    } else {
                        // Download the remote image to a local file before sharing it
                        Glide.with(this).asFile().load(((ImageMessage) message.getContent()).getMediaUrl()).into(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                                shareMsgEntity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                                shareMsgEntity.setmType(0);
                                intent.putExtra("entity", shareMsgEntity);
                                if (platformConversationType != null) {
                                    intent.putExtra("conversation_type", platformConversationType);
                                }
                                startActivity(intent);
                            }
                        });
                    }
                } else if (message.getContent() instanceof QuoteTextMessage) {
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    if (platformTargetId != null) {
                        intent.putExtra("target_id", platformTargetId);
                    }
                    // Quote messages carry the value 5 both as an intent extra and as the entity
                    // type, and the entity wraps the QuoteTextMessage itself.
                    intent.putExtra("type", 5);
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(5);
                    shareMsgEntity.setShareObject((QuoteTextMessage) message.getContent());
                    intent.putExtra("entity", shareMsgEntity);
                    startActivity(intent);
                } else if (message.getContent() instanceof FileMessage) {
                    // Files and sight messages are both handled as MediaMessageContent: the entity
                    // is titled with the media name and carries the content object.
                    MediaMessageContent fileMessage = (FileMessage) message.getContent();
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    if (platformTargetId != null) {
                        intent.putExtra("target_id", platformTargetId);
                    }
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(4);
                    shareMsgEntity.setmTitle(fileMessage.getName());
                    shareMsgEntity.setShareObject(fileMessage);
                    intent.putExtra("entity", shareMsgEntity);
                    startActivity(intent);
                } else if (message.getContent() instanceof QYSightMessage) {
                    MediaMessageContent sightMessage = (QYSightMessage) message.getContent();
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    if (platformTargetId != null) {
                        intent.putExtra("target_id", platformTargetId);
                    }
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(10);
                    shareMsgEntity.setmTitle(sightMessage.getName());
                    shareMsgEntity.setShareObject(sightMessage);
                    intent.putExtra("entity", shareMsgEntity);
                    startActivity(intent);
                } else if (message.getContent() instanceof RichContentMessage) {
                    // Rich content is forwarded as title plus URL text rather than as the message
                    // object.
                    RichContentMessage richContentMessage = (RichContentMessage) message.getContent();
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    if (platformTargetId != null) {
                        intent.putExtra("target_id", platformTargetId);
                    }
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(6);
                    shareMsgEntity.setmTitle(richContentMessage.getTitle());
                    shareMsgEntity.setmText(richContentMessage.getUrl());
                    intent.putExtra("entity", shareMsgEntity);
                    startActivity(intent);
                } else if (message.getContent() instanceof QYCombineMessage) {
                    // A combined message is shared as an object under the chat-history title, and
                    // no target id is passed for it.
                    QYCombineMessage combineMessage = (QYCombineMessage) message.getContent();
                    Intent intent = new Intent(FavoriteMsgColumnActivity.this, ChatAddressListActivity.class);
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmType(15);
                    shareMsgEntity.setShareObject(combineMessage);
                    shareMsgEntity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
                    intent.putExtra("entity", shareMsgEntity);
                    startActivity(intent);
                }
            } else if (strMulti.equals(strings[optionSelected])) {
                // This option appears only outside multi-select mode, so it turns multi-select on
                // with the pressed item already selected.
                onLongClickMultiMode(position);
            } else if (strDelete.equals(strings[optionSelected])) {
                // A single delete reuses the same confirmation flow as multi-select, with a
                // one-element UID list.
                ArrayList<String> msgUids = new ArrayList<>();
                msgUids.add(favMessageItem.getMsgUID());
                deleteFavoriteMsg(msgUids);
            } else if (strPin.equals(strings[optionSelected])) {
                // Pin sends 1 and Unpin sends 0 to the server. The list is reordered only after
                // the server confirms.
                setTopFavMsg(favMessageItem, 1);
            } else if (strUnPin.equals(strings[optionSelected])) {
                setTopFavMsg(favMessageItem, 0);
            }
        });
        optionsPopup.showPopupWindow(view);
    }

    /**
     * Nothing is sent until the positive button is pressed. On success the list reloads from page
     * 1 and multi-select is cleared. On failure the server's message is shown and the current
     * selection stays.
     */
    private void deleteFavoriteMsg(List<String> msgUids) {
        AlertDialog dialog = new AlertDialog(FavoriteMsgColumnActivity.this);
        dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_delete_fav));
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_chat_delete_fav_tips));
        dialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), v -> dialog.dismiss());
        dialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgress();
                ChatService.deleteMessages(msgUids, new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(String baseResult) {
                        super.onSuccess(baseResult);
                        hideProgress();
                        showToast(AppResourceUtils.getResourceString(FavoriteMsgColumnActivity.this, R.string.qy_resource_delete_success));
                        // The reload is asynchronous, so resetViews right after it clears the
                        // isSelect flags on the items still shown. The new page then replaces them
                        // when it arrives.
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
     * Both values are toggled. Because the menu offers this only outside multi-select mode and
     * leaving that mode clears every flag, the result is always multi-select on with this item
     * selected.
     */
    private void onLongClickMultiMode(int position) {
        multiMode = !multiMode;
        mList.get(position).isSelect = !mList.get(position).isSelect;
        resetViews();
        recycler.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideMoreActionState(CloseEvent event) {
        multiMode = false;
        resetViews();
    }

    @Override
    public void onBackAction() {
        if (multiMode) {
            multiMode = false;
            resetViews();
        } else {
            super.onBackAction();
        }
    }

    @Override
    public void onBarActionClick(@Nullable View actionView, @Nullable Integer actionId, @Nullable String actionText) {
        super.onBarActionClick(actionView, actionId, actionText);
        // R.id.action is the Cancel action that resetViews installs on the left of the title bar
        // during multi-select.
        if (actionId == R.id.action) {
            multiMode = false;
            resetViews();
        }
    }

    /**
     * Brings every multi-select UI piece in line with multiMode: the bottom action bar, the
     * adapter's selectMode, the title bar's left action and the search header.
     */
    private void resetViews() {
        actionLayout.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        adapter.selectMode = multiMode;
        adapter.notifyDataSetChanged();
        // In multi-select the left action is a text Cancel with id R.id.action. Otherwise it is
        // the usual back icon.
        setTitleConfig(getTitleBarConfig().withLeftAction(multiMode ? new ActionBean(R.id.action, R.string.qy_resource_cancel, ActionBean.ActionType.TEXT) : new ActionBean(R.id.common_app_bar_back, AppResourceUtils.getResourceString(R.string.icon_back))));
        if (multiMode) {
            // The search header is removed during multi-select, so search is not reachable until
            // the mode ends.
            recycler.removeHeadView();
            // Uses the same rule as onItemClickMultiMode: any selected item enables share and
            // delete, and no selection disables them.
            for (Object o : mList) {
                if (o instanceof FavMessageItem && ((FavMessageItem) o).isSelect) {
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
        } else {
            // Leaving multi-select clears every selection so the next entry starts empty, then
            // puts a newly built search header back.
            for (FavMessageItem favMessageItem : mList) {
                favMessageItem.isSelect = false;
            }
            recycler.setHeadView(initHeadView());
        }
    }

    private void setTopFavMsg(FavMessageItem favMessageItem, int topValue) {
        // The enterprise id is read from the shared cache under a fixed key and cast to String,
        // then sent with the collect id and the new pinned value.
        String ufidName = (String) Cache.get("CacheKey_USER_ENT_ID");
        ChatService.operateCollect(ufidName, favMessageItem.getCollectId(), topValue, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String baseResult) {
                super.onSuccess(baseResult);
                // The local list is updated only after the server accepts the change. A failure
                // just shows the error and leaves the order as it was.
                favMsgTop(favMessageItem, topValue);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }

    private void favMsgTop(FavMessageItem favMessageItem, int topValue) {
        // The item is looked up again by UID in the adapter. A negative position, meaning it is no
        // longer shown, makes the update do nothing.
        int position = adapter.findPositionByUid(favMessageItem.getMsgUID());
        if (position >= 0) {
            FavMessageItem basicMessage = adapter.getItem(position);
            if (basicMessage != null && basicMessage.getSetTop() != topValue) {
                // The guard above means the current value differs from topValue, so flipping
                // between 0 and 1 makes it equal to topValue.
                basicMessage.setSetTop(basicMessage.getSetTop() == 0 ? 1 : 0);
                adapter.messages.remove(position);
                if (topValue == 1) {
                    adapter.messages.add(0, basicMessage);
                } else {
                    // Called after the item has been removed, so the scan covers only the
                    // remaining items and the returned index is where it goes back in.
                    int addPosition = getPosition(basicMessage);
                    adapter.messages.add(addPosition, basicMessage);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Finds where an item belongs: pinned items first, then by operate time, newest first
    private int getPosition(FavMessageItem favMessageItem) {
        // The result counts items that must stay ahead. For an unpinned item, every pinned item
        // and every newer unpinned one is skipped. For example, with [pinned t=9, unpinned t=8,
        // unpinned t=3] and an item with t=5, the counter passes 0 and 1 and stops at the t=3
        // entry, giving index 2.
        int result = 0;
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            FavMessageItem item = adapter.getItem(i);
            if (favMessageItem.getSetTop() == 1) {
                // For a pinned item the scan stops at the first unpinned entry, or at the first
                // pinned one with an operate time no newer than its own.
                if (item.getSetTop() == 0 || item.getOperateTime() <= favMessageItem.getOperateTime()) {
                    break;
                }
                result++;
            } else {
                // For an unpinned item, pinned entries never stop the scan. Only an unpinned entry
                // with an operate time less than or equal to its own does.
                if (item.getSetTop() == 0 && item.getOperateTime() <= favMessageItem.getOperateTime()) {
                    break;
                }
                result++;
            }
        }
        return result;
    }
}
