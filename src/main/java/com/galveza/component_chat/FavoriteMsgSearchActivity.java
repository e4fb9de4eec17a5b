/*
 * Searches the user's favorited chat messages on the server as the user types, shows them in a
 * paged list, and offers per-message actions (pin, copy, download, forward, save, delete) plus a
 * multi-select mode for batch forwarding or deleting. Each edit stores the text in searchKey and
 * requests page 1. Responses are parsed off the main thread and dropped if the key has changed
 * meanwhile, and page tracks how far the list has loaded. Long-click builds a menu of labels, and
 * the chosen label is routed back by string comparison in onMsgActionSelected. When opened with
 * getMsg, a plain click instead hands the chosen messages back to the caller as the activity
 * result, while multiMode, the items' isSelect flags and resetViews together drive the bottom
 * action bar.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.altano.appresource.view.SearchSuperView;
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
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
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
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as its own click, load-more, item-click and long-click listener; initView wires these to
 * the views and adapter.
 */
public class FavoriteMsgSearchActivity extends BaseActivity2 implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {
    /**
     * Set from the launching intent; when true, item clicks go to returnSelectedMsg and the picked
     * messages are sent back to the caller instead of being acted on here.
     */
    public boolean getMsg = false;
    private boolean isGroup = false;
    private String targetId = "";
    private SearchSuperView search;
    /**
     * While true, clicks toggle selection, the search box is hidden and the share/delete bar is
     * shown.
     */
    public boolean multiMode = false;
    private String searchKey = "";
    private AYSwipeRecyclerView recycler;
    private LinearLayout actionLayout, shareAction, deleteAction;
    private List<FavMessageItem> mList;
    private FavMessageAdapter adapter;
    /**
     * Message type filter sent with every query; an empty list is used when the intent carries
     * none.
     */
    private ArrayList<String> typeList;
    /**
     * Class names allowed in a batch forward. onClick tests an item's class name with contains, so
     * a name matches if it appears anywhere in this pipe-joined text.
     */
    private static String whiteShareMessages = "RC:TxtMsg|RC:ImgTextMsg|RC:ImgMsg|RC:FileMsg|AY:QuoteMsg|RC:LBSMsg|RC:GIFMsg|QY:SightMsg|QY:CombineMsg";
    /**
     * Next page number to request for load-more. It is 2 after the first page and goes up by one
     * on each accepted response.
     */
    public int page = 1;

    @Override
    public int activityBgResId() {
        return R.color.bg_main;
    }

    /**
     * The list only loads more at its end (ONLY_END). A fresh first page comes from typing in the
     * search box, and from here after a delete (startLoadFirst), for the same search.
     */
    @Override
    public void loadFirst() {
        // Passing true makes the request ask for page 1 and makes its response replace the list.
        getFavoriteMsg(true);
    }

    @Override
    public void loadNext() {
        // Requests the stored page, and its response is appended to the list.
        getFavoriteMsg(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_favorite_msg_search);
        // Paired with the unregister in onDestroy, so hideMoreActionState only receives CloseEvent
        // while the activity exists.
        EventBus.getDefault().register(this);
        typeList = getIntent().getStringArrayListExtra("typeList");
        getMsg = getIntent().getBooleanExtra("getMsg", false);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        // Used here only to pass on to FavMessageDialog, together with isGroup.
        targetId = getIntent().getStringExtra("targetId");
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        initView();
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        search = findViewById(R.id.search);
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
        //先设置 empty  再设置onItemClickListener
        recycler.setEmptyType(R.drawable.no_search, AppResourceUtils.getResourceString(this, R.string.qy_resource_no_search_data));
        // In pick mode clicks go to returnSelectedMsg; otherwise they go to onItemClick, which
        // only acts during multi-select.
        if (getMsg) {
            adapter.setOnItemClickListener((view, position, holder) -> returnSelectedMsg(view, position, holder));
        } else {
            adapter.setOnItemClickListener(this);
        }
        adapter.setOnItemLongClickListener(this);
        search.cancel.setOnClickListener(this::onCancelClick);

        search.editText.requestFocus();
        search.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchKey = s.toString();
                // An empty key clears the list and ends the request state without showing the
                // empty placeholder, so a blank box shows a blank list rather than a no-results
                // image. A reply still in flight for an earlier key is then dropped by the key
                // check in getFavoriteMsg.
                if (searchKey.isEmpty()) {
                    mList.clear();
                    search.hideSearching();
                    recycler.setShowEmpty(false);
                    recycler.onFinishRequest(false, false);
                } else {
                    // Every edit with a non-empty key starts a new first-page search, so typing
                    // "abc" sends three requests, for "a", "ab" and "abc".
                    recycler.setShowEmpty(true);
                    search.showSearching();
                    getFavoriteMsg(true);
                }
            }
        });
        // Without the stored "hasChat" flag the batch forward button is hidden, and
        // showActionDialog likewise leaves out the forward label.
        if (!Hawk.get("hasChat", false)) {
            shareAction.setVisibility(View.GONE);
        }
    }

    private void onCancelClick(View view) {
        finish();
    }


    private void getFavoriteMsg(boolean isFirst) {
        // Snapshots the key so the response can be compared with whatever key is current when it
        // arrives.
        String requestKey = searchKey;
        // The page size is 20, and a first load always asks for page 1 whatever page holds.
        ChatService.queryMessageHistory(requestKey, isFirst ? 1 : page, 20, typeList, new AyResponseCallback<JSONObject>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);

                // A failed request ends the loading state with no further pages.
                recycler.onFinishRequest(false, false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // Parsing each entry into a FavMessageItem runs on a background thread; only
                // onPostExecute touches the list and views.
                new AsyncTask<Void, Void, List>() {
                    @Override
                    public List doInBackground(Void... voids) {
                        List<FavMessageItem> tempList = new ArrayList<>();
                        JSONArray jsonArray = result.getJSONArray("lists");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String msg = jsonArray.getString(i);

                            // Each element of "lists" is read as a raw string and turned into an
                            // item by FavMessageItem.getItem.
                            FavMessageItem item = FavMessageItem.getItem(FavoriteMsgSearchActivity.this, msg);
                            tempList.add(item);
                        }
                        return tempList;
                    }

                    @Override
                    public void onPostExecute(List list) {
                        super.onPostExecute(list);
                        // A reply for an older key is discarded. After typing "ab" then "abc",
                        // only the "abc" results are shown, even if the "ab" reply arrives last.
                        if (!requestKey.equals(searchKey)) {
                            return;
                        }
                        // Worked example: a first load sets page to 1 and then increments it to 2,
                        // so the next loadNext asks for page 2; after that reply, page becomes 3.
                        if (isFirst) {
                            page = 1;
                            mList.clear();
                        }
                        page++;
                        mList.addAll(list);
                        search.hideSearching();
                        // The second argument is true while fewer items are loaded than the
                        // server's count. For example, 40 of 45 loaded gives true, and 45 of 45
                        // gives false.
                        int total = result.getIntValue("count");
                        recycler.onFinishRequest(false, mList.size() < total);
                    }
                }.execute();

            }
        });
    }


    @Override
    public void onItemClick(View rootView, int position, RecyclerView.ViewHolder holder) {
        // Outside multi-select a normal click does nothing here.
        if (multiMode) {
            onItemClickMultiMode(position);
        }
    }


    @Override
    public boolean onItemLongClick(View rootView, int position) {

        // The menu opens only outside multi-select. Returning false leaves the long-click event
        // unconsumed.
        if (!multiMode) {
            showActionDialog(rootView, position);
        }
        return false;
    }

    private void showActionDialog(View rootView, int position) {

        // Labels are loaded here and later compared by text in onMsgActionSelected, so the chosen
        // option is identified by its string, not by its index.
        String delete = AppResourceUtils.getResourceString(this, R.string.qy_resource_delete);
        String copy = AppResourceUtils.getResourceString(this, R.string.qy_resource_copy);
        String setTop = AppResourceUtils.getResourceString(this, R.string.qy_chat_pin);
        String cancelTop = AppResourceUtils.getResourceString(this, R.string.qy_chat_unpin);
        String multi = AppResourceUtils.getResourceString(this, R.string.qy_chat_multi_select);
        String download = AppResourceUtils.getResourceString(this, R.string.qy_resource_download);
        String turn = AppResourceUtils.getResourceString(this, R.string.qy_resource_turn);
        String save = AppResourceUtils.getResourceString(this, R.string.qy_resource_save);
        // The item and its underlying message come from the same position, captured now for use in
        // the menu callback.
        FavMessageItem item = mList.get(position);
        Message rongMessage = mList.get(position).getRongMessage();

        // The tag is cleared on every long click and set to "LongClick" only for text and quote
        // messages below.
        rootView.setTag(null);
        String[] actions = null;
        MessageContent message = item.message;
        // The menu depends on content type: files get download, images and GIFs get save, text and
        // quotes get copy, and the rest get only pin, delete and multi. The first entry is pin or
        // unpin according to getSetTop, and forward appears only when "hasChat" is set.
        if (message instanceof FileMessage) {
            if (!Hawk.get("hasChat", false))
                actions = new String[]{item.getSetTop() == 0 ? setTop : cancelTop, download, delete, multi};
            else actions = item.getSetTop() == 0 ? new String[]{setTop, download, turn, delete, multi} :
                    new String[]{cancelTop, download, turn, delete, multi};
        } else if (message instanceof ImageMessage || message instanceof GIFMessage) {
            if (!Hawk.get("hasChat", false))
                actions = new String[]{item.getSetTop() == 0 ? setTop : cancelTop, save, delete, multi};
            else actions = item.getSetTop() == 0 ? new String[]{setTop, turn, save, delete, multi}
                    : new String[]{cancelTop, turn, save, delete, multi};
        } else if (message instanceof TextMessage || message instanceof QuoteTextMessage) {
            rootView.setTag("LongClick");
            if (!Hawk.get("hasChat", false))
                actions = item.getSetTop() == 0 ? new String[]{setTop, copy, delete, multi} :
                        new String[]{cancelTop, copy, delete, multi};
            else actions = item.getSetTop() == 0 ? new String[]{setTop, copy, turn, delete, multi}
                    : new String[]{cancelTop, copy, turn, delete, multi};
        } else {
            if (!Hawk.get("hasChat", false))
                actions = item.getSetTop() == 0 ? new String[]{setTop, delete, multi} :
                        new String[]{cancelTop, delete, multi};
            else actions = item.getSetTop() == 0 ? new String[]{setTop, turn, delete, multi}
                    : new String[]{cancelTop, turn, delete, multi};
        }
        OptionsPopup optionDialog = new OptionsPopup(FavoriteMsgSearchActivity.this, actions);
        // A final copy of actions is needed so the lambda can capture it.
        String[] finalActions = actions;
        optionDialog.setOptionsPopupDialogListener(which -> onMsgActionSelected(copy, finalActions, rongMessage, download, turn, multi, position,
                delete, item, setTop, cancelTop, which));
        optionDialog.showPopupWindow(rootView);
    }

    private void    returnSelectedMsg(View view, int position, RecyclerView.ViewHolder holder) {
        // In pick mode, multi-select clicks toggle selection just as onItemClick does.
        if (multiMode) {
            onItemClickMultiMode(position);
            return;
        }
        // The dialog gets the item plus targetId and isGroup. When it reports the messages to
        // send, they are returned under "msgList" with RESULT_OK and the activity closes.
        FavMessageDialog dialog = new FavMessageDialog(this, mList.get(position), targetId, isGroup, new FavMessageDialog.SendListener() {
            @Override
            public void getMsgList(ArrayList<MessageContent> msgList) {
                Intent intent = new Intent();
                intent.putExtra("msgList", msgList);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        );
        dialog.show();
    }

    @Override
    public void onBackAction() {
        // Back first leaves multi-select, which clears all selections through resetViews, and only
        // closes the activity when nothing is being selected.
        if (multiMode) {
            multiMode = false;
            resetViews();
        } else {
            super.onBackAction();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Every way of closing, including cancel and returning a picked message, ends with the
        // search_out exit animation.
        overridePendingTransition(0, R.anim.search_out);
    }


    @Override
    public void onClick(View v) {

        // Ignores a second tap that arrives too soon after the first.
        if (FastClickUtil.isFastDoubleClick()) return;
        if (v.getId() == R.id.share_action) {
            ArrayList<Object> msgList = new ArrayList<>();
            for (FavMessageItem item : mList) {
                // Batch forward walks the selected items in list order. The first one whose class
                // name is not in whiteShareMessages shows a warning and aborts the whole forward.
                if (!item.isSelect) continue;
                if (!whiteShareMessages.contains(item.getClassName())) {
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_type_tips), ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }

                msgList.add(item.getMessage());
            }
            // More than 20 selected messages only shows a limit toast. From 1 to 20, the address
            // list opens with them, and with none a warning is shown.
            if (msgList.size() > 20) {
                showToast(AppResourceUtils.getResourceString(R.string.qy_chat_turn_max_tips));
            } else if (msgList.size() > 0) {
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                ShareMsgEntity entity = new ShareMsgEntity();
                // The entity type and title are passed unchanged to ChatAddressListActivity.
                entity.setmType(7);
                entity.setMulitObject(msgList);
                entity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else {
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_no_can_turn_msg),
                        ToastUtil.TOAST_TYPE.WARNING);

            }
        } else if (v.getId() == R.id.delete_action) {
            // Collects the UIDs of every selected item and deletes them in one request.
            List<String> msgList = new ArrayList<>();
            for (FavMessageItem item : mList) {
                if (item.isSelect) msgList.add(item.getMsgUID());
            }

            deleteFavoriteMsg(msgList);
        }
    }

    private void deleteFavoriteMsg(List<String> msgUIDList) {
        // Progress stays visible until the server replies and is hidden on both outcomes.
        showProgress();
        ChatService.deleteMessages(msgUIDList, new AyResponseCallback<String>() {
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
                // On success, page 1 is reloaded for the current key so the deleted rows
                // disappear, and then multi-select is left.
                recycler.startLoadFirst();
                multiMode = false;
                resetViews();
            }
        });
    }

    /**
     * Toggles the clicked item, then enables both action buttons and their icons if at least one
     * item is selected, or disables them otherwise. The loop returns at the first selected item it
     * finds.
     */
    private void onItemClickMultiMode(int position) {
        mList.get(position).isSelect = !mList.get(position).isSelect;
        recycler.notifyDataSetChanged();
        for (FavMessageItem selectBean : mList) {
            if (!selectBean.isSelect) {
                continue;
            }
            shareAction.setEnabled(true);
            deleteAction.setEnabled(true);
            findViewById(R.id.share_action_icon).setEnabled(true);
            findViewById(R.id.delete_action_icon).setEnabled(true);
            return;
        }
        shareAction.setEnabled(false);
        deleteAction.setEnabled(false);
        findViewById(R.id.share_action_icon).setEnabled(false);
        findViewById(R.id.delete_action_icon).setEnabled(false);
    }

    /**
     * Delivered on the main thread because it changes views; any posted CloseEvent leaves
     * multi-select.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideMoreActionState(CloseEvent event) {
        multiMode = false;
        resetViews();
    }

    /**
     * The clicked label is compared in turn with each label argument.
     * copy/download/forward/multi/delete are handled first, then the pin and unpin labels, which
     * arrive in the parameters named copy and save, and last the save label of images and GIFs.
     */
    public void onMsgActionSelected(String negativeText, String[] actions, Message rongMessage, String download, String turn, String multi, int position, String delete, FavMessageItem item, String copy, String save, int whichView) {
        // For copy, a text message copies its content. A quote copies its content, a dashed
        // separator line, then "sender:quoted text", and any other type copies nothing.
        if (negativeText.equals(actions[whichView])) {
            if (rongMessage.getContent() instanceof TextMessage) {
                ClipboardUtil.copyToClipboard(FavoriteMsgSearchActivity.this,
                        ((TextMessage) rongMessage.getContent()).getContent());
                ToastUtil.getInstance().showToast(
                        AppResourceUtils.getResourceString(R.string.qy_resource_is_copy),
                        ToastUtil.TOAST_TYPE.SUCCESS);
            } else if (rongMessage.getContent() instanceof QuoteTextMessage) {
                String quoteMsg = ((QuoteTextMessage) rongMessage.getContent()).getContent() + "\n----------\n";
                quoteMsg += ((QuoteTextMessage) rongMessage.getContent()).getQuoteMsgSenderName() + ":" + ((QuoteTextMessage) rongMessage.getContent()).getQuoteMsg();
                ClipboardUtil.copyToClipboard(FavoriteMsgSearchActivity.this, quoteMsg);
                ToastUtil.getInstance().showToast(
                        AppResourceUtils.getResourceString(R.string.qy_resource_is_copy),
                        ToastUtil.TOAST_TYPE.SUCCESS);
            }
        } else if (download.equals(actions[whichView])) {
            // Download is offered only for FileMessage, so this cast holds. The file detail screen
            // gets the name, the URL as text, the size and the favorite message itself.
            FileMessage content = (FileMessage) rongMessage.getContent();
            AyFile ayfile = new AyFile(content.getName(), content.getFileUrl().toString(), content.getSize());
            ayfile.setFavMsg(rongMessage);
            FileImageServiceUtil.getFileImageJumpService().openFileDetail(this, false, ayfile, 0);

        } else if (turn.equals(actions[whichView])) {

            // Each forward branch passes the source conversation's target ID when it is not null,
            // except the combined-message branch, which passes none.
            String targetId = rongMessage.getTargetId();
            Conversation.ConversationType mConversationType = rongMessage.getConversationType();
            if (rongMessage.getContent() instanceof TextMessage) {
                // 分享文本
                String message = ((TextMessage) rongMessage.getContent()).getContent();
                Intent intentText = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intentText.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(1);
                entity.setmText(message);
                intentText.putExtra("entity", entity);
                startActivity(intentText);
            } else if (rongMessage.getContent() instanceof GIFMessage) {
                // 分享gif
                GIFMessage message = (GIFMessage) rongMessage.getContent();
                Intent intentImage = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intentImage.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                // With no local copy, Glide first fetches the GIF as a file and the address list
                // opens in the load callback. The return keeps the code below from reading the
                // null local URI.
                if (message.getLocalUri() == null) {
                    Glide.with(FavoriteMsgSearchActivity.this)
                            .asFile()
                            .load(message.getRemoteUri())
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                                    entity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                                    entity.setmType(9);
                                    intentImage.putExtra("entity", entity);
                                    startActivity(intentImage);
                                }
                            });
                    return;
                }
                if (message.getLocalUri().toString().startsWith("file://")) {
                    entity.setmImageUri(message.getLocalUri());
                } else {
                    entity.setmImageUri(Uri.parse("file://" + message.getLocalUri().toString()));
                }
                entity.setmType(9);

                intentImage.putExtra("entity", entity);
                startActivity(intentImage);
            } else if (rongMessage.getContent() instanceof ImageMessage) {
                // 分享图片
                Intent intentImage = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intentImage.putExtra("target_id", targetId);
                }
                //如果是自己的图片，直接转发
                if (rongMessage.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId()) && ((ImageMessage) rongMessage.getContent()).getLocalUri() != null) {
                    ShareMsgEntity entity = new ShareMsgEntity();
                    entity.setmType(0);
                    entity.setmImageUri(((ImageMessage) rongMessage.getContent()).getLocalUri());
                    intentImage.putExtra("entity", entity);
                    startActivity(intentImage);
                } else {//否则保存自己的临时文件，并且转发
                    Glide.with(FavoriteMsgSearchActivity.this)
                            .asFile()
                            .load((((ImageMessage) rongMessage.getContent()).getMediaUrl()))
                            .into(new SimpleTarget<File>() {
                                @Override
                                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {

                                    ShareMsgEntity entity = new ShareMsgEntity();
                                    entity.setmImageUri(Uri.parse("file://" + resource.getAbsolutePath()));
                                    entity.setmType(0);
                                    intentImage.putExtra("entity", entity);
                                    if (mConversationType != null) {
                                        intentImage.putExtra("conversation_type", mConversationType);
                                    }
                                    startActivity(intentImage);
                                }
                            });
                }


            } else if (rongMessage.getContent() instanceof QuoteTextMessage) {
                // 分享文本
                Intent intentText = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intentText.putExtra("target_id", targetId);
                }
                // The type is sent both as an intent extra and inside the entity.
                intentText.putExtra("type", 5);
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(5);
                entity.setShareObject(rongMessage.getContent());
                intentText.putExtra("entity", entity);
                startActivity(intentText);
            } else if (rongMessage.getContent() instanceof FileMessage) {
                // 分享文件
                FileMessage fileMessage = (FileMessage) rongMessage.getContent();
                Intent intentFile = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intentFile.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(4);
                entity.setmTitle(fileMessage.getName());
                entity.setShareObject(fileMessage);
                intentFile.putExtra("entity", entity);
                startActivity(intentFile);
            } else if (rongMessage.getContent() instanceof QYSightMessage) {
                // 分享视频
                QYSightMessage fileMessage = (QYSightMessage) rongMessage.getContent();
                Intent intentFile = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intentFile.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(10);
                entity.setmTitle(fileMessage.getName());
                fileMessage.setThumbUri(Uri.parse("file://" + fileMessage.getThumbUri().toString()));
                entity.setShareObject(fileMessage);
                intentFile.putExtra("entity", entity);
                startActivity(intentFile);
            } else if (rongMessage.getContent() instanceof RichContentMessage) {
                // 链接分享
                RichContentMessage richContentMessage = (RichContentMessage) rongMessage.getContent();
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
            } else if (rongMessage.getContent() instanceof QYCombineMessage) {
                // 聊天记录转发介面
                QYCombineMessage message = (QYCombineMessage) rongMessage.getContent();
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(15);
                entity.setShareObject(message);
                entity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
                intent.putExtra("entity", entity);
                startActivity(intent);
            }
        } else if (multi.equals(actions[whichView])) {
            // Choosing multi-select flips the mode, hides the keyboard and pre-selects the
            // long-pressed item, so the action bar starts out enabled.
            multiMode = !multiMode;
            closeSoftKeyboard();
            mList.get(position).isSelect = !mList.get(position).isSelect;
            resetViews();
            recycler.notifyDataSetChanged();
        } else if (delete.equals(actions[whichView])) {
            // A single delete goes through the same request as a batch delete, using a one-element
            // list.
            List<String> list = new ArrayList<>();
            list.add(item.getMsgUID());
            deleteFavoriteMsg(list);
        } else if (copy.equals(actions[whichView])) {
            // 置顶
            setTopFavMsg(item, 1);
        } else if (save.equals(actions[whichView])) {
            // 取消置顶
            setTopFavMsg(item, 0);
        } else if (AppResourceUtils.getResourceString(this, R.string.qy_resource_save).equals(actions[whichView])) {
            // 保存图片
            MessageActionUtils.saveAction(this, rongMessage);
        }
    }

    private void setTopFavMsg(FavMessageItem item, int setTop) {
        // The enterprise ID is read from Cache under "CacheKey_USER_ENT_ID", and 1 pins while 0
        // unpins. The list is reordered locally only after the server succeeds.
        ChatService.operateCollect((String) Cache.get("CacheKey_USER_ENT_ID"), item.getCollectId(), setTop, new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure the server message is shown and the list is left unchanged.
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                favMsgTop(item, setTop);
            }
        });
    }


    private void resetViews() {
        // Everything follows multiMode: while selecting, the bar is shown, the adapter is switched
        // and the search box is hidden with INVISIBLE, which keeps its space.
        actionLayout.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        adapter.selectMode = multiMode;
        adapter.notifyDataSetChanged();
        search.setVisibility(multiMode ? View.INVISIBLE : View.VISIBLE);
        if (!multiMode) {
            // Leaving multi-select clears every selection, so the next session starts with nothing
            // selected.
            resetShowSelect(false);
        } else {
            // Uses the same enable rule as onItemClickMultiMode: the buttons are enabled if any
            // item is selected.
            for (FavMessageItem selectBean : mList) {
                if (!selectBean.isSelect) continue;
                shareAction.setEnabled(true);
                deleteAction.setEnabled(true);
                findViewById(R.id.share_action_icon).setEnabled(true);
                findViewById(R.id.delete_action_icon).setEnabled(true);
                return;
            }
            shareAction.setEnabled(false);
            deleteAction.setEnabled(false);
            findViewById(R.id.share_action_icon).setEnabled(false);
            findViewById(R.id.delete_action_icon).setEnabled(false);
        }
    }

    private void resetShowSelect(boolean isSelect) {
        for (FavMessageItem selectBean : mList) {
            selectBean.isSelect = isSelect;
        }
    }

    private void favMsgTop(FavMessageItem item, int setTop) {

        // The item is looked up again by message UID, so the move works from the adapter's current
        // contents rather than the position the menu was opened at.
        int position = adapter.findPositionByUid(item.getMsgUID());

        if (position < 0) {
            return;
        }
        FavMessageItem model = adapter.getItem(position);
        if (model == null) {
            return;
        }
        // If the item is already in the requested state, the method returns without moving
        // anything.
        if (model.getSetTop() == setTop) {
            return;
        }
        // Toggles the state, then moves the item. A pinned item goes to index 0, while an unpinned
        // one is removed first and reinserted where getPosition places it among the remaining
        // items.
        model.setSetTop(model.getSetTop() == 0 ? 1 : 0);
        adapter.messages.remove(position);
        if (setTop == 1) {
            adapter.messages.add(0, model);
        } else {
            int newPosition = getPosition(model);
            adapter.messages.add(newPosition, model);
        }
        adapter.notifyDataSetChanged();

    }

    private int getPosition(FavMessageItem model) {
        // Scans the list, which no longer holds the model, for the first suitable slot. For an
        // unpinned model, pinned items are skipped and the scan stops at the first unpinned item
        // whose operate time is not later. For example, with [pinned t=50, unpinned t=90, unpinned
        // t=30] and a model at t=40, the result is 2, placing it before the t=30 item. If no item
        // qualifies, the result is count, which means the end of the list.
        int count = adapter.getItemCount();
        int newPosition = 0;
        for (int i = 0; i < count; i++) {
            FavMessageItem item = adapter.getItem(i);
            // For a pinned model, the scan stops at the first unpinned item or at the first item
            // whose operate time is not later.
            if (model.getSetTop() == 1) {
                if (item.getSetTop() == 0 || item.getOperateTime() <= model.getOperateTime()) {
                    newPosition = i;
                    break;
                }
            } else {
                if (item.getSetTop() == 0) {
                    if (item.getOperateTime() <= model.getOperateTime()) {
                        newPosition = i;
                        break;
                    }
                }
            }
            newPosition++;
        }

        return newPosition;
    }
}
