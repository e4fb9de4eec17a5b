/*
 * Searches one chat's files and short videos by keyword and lists the matches. Each edit that
 * leaves non-blank text in the search box starts a fresh query for up to 20 records, using the
 * trimmed text as the keyword. The list view's load-more continues the last keyword from the time
 * of the last item, while its loadFirst hook does nothing. searchSeq numbers the requests so that
 * only the reply to the newest one fills fileList, which the adapter shows. A tap opens a file
 * through a server preview check or a video in the system viewer, and a long press offers forward,
 * open and favourite.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.view.OptionsPopup;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.FileMessageAdapter;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;

import java.util.ArrayList;
import java.util.List;
import com.altano.base.utils.Utils;

public class FileHistorySearchActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private AYSwipeRecyclerView groupPlacardListView;
    private boolean isGroup = false;
    /**
     * Read from the launching Intent's extras in onCreate.
     */
    private String entId, targetId;
    private List<ImMessageItem> fileList;
    private SearchSuperView searchSuperView;
    private TextView searchTip;
    /**
     * The last non-blank trimmed query. Load-more reuses it, and it keeps its old value when the
     * box is cleared.
     */
    private String searchKey = "";
    /**
     * Raised for every request; a reply is applied only while its captured number still equals
     * this field. Example: typing "a" and then "ab" starts requests 1 and 2; if reply 1 arrives
     * after request 2 began, 1 is not equal to 2 and reply 1 is dropped.
     */
    private int searchSeq = 0;


    @Override
    public int activityBgResId() {
        return R.color.bg_main;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initView looks up its views.
        setContentView(R.layout.qy_chat_activity_file_history_search);
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        // A missing isGroup extra means a one-to-one chat.
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        initView();


    }


    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    private void initView() {
        // Created before the adapter, which keeps this same list object, so every later change is
        // made in place.
        fileList=new ArrayList<>();
        searchSuperView = (SearchSuperView) findViewById(R.id.search_view);
        searchTip = (TextView) findViewById(R.id.search_tip);
        groupPlacardListView = (AYSwipeRecyclerView) findViewById(R.id.group_placard_list_view);
        groupPlacardListView.setAdapter(new FileMessageAdapter(this, fileList));
        // ONLY_END, together with the empty loadFirst, leaves typing as the only way to start a
        // fresh search.
        groupPlacardListView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        groupPlacardListView.setOnRefreshLoadLister(this);
        groupPlacardListView.setEmptyType(R.drawable.no_search, AppResourceUtils.getResourceString(this,R.string.qy_resource_no_search_data));

        // When the search view reports status false, the screen closes with the exit animation set
        // in finish.
        searchSuperView.setOnStatusChangeListener(status -> {
            if (!status) {
                finish();
            }
        });
        // Focus goes to the search box as soon as the screen opens.
        searchSuperView.editText.requestFocus();
        searchSuperView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke that leaves non-blank text sends a new
                // first-page request; replies that have gone stale are filtered by searchSeq.
                String search = searchSuperView.editText.getText().toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    searchKey = search;
                    getFileHistory(true);
                } else {
                    // Blank text empties the list, stops the searching indicator, ends the list's
                    // request and hides the list. Any reply still in flight is then dropped by the
                    // blank-text check in onSuccess.
                    fileList.clear();
                    searchSuperView.hideSearching();
                    groupPlacardListView.onFinishRequest(false, false);
                    groupPlacardListView.setVisibility(View.GONE);
                }
            }


        });
        groupPlacardListView.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(View itemView, int position) {
                showActionDialog(itemView, position);
                return false;
            }
        });
        groupPlacardListView.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
                ImMessageItem messageItem = fileList.get(position);
                MessageContent content = messageItem.message;
                if (content instanceof io.rong.message.FileMessage) {
                    io.rong.message.FileMessage fileMessage = (io.rong.message.FileMessage) content;

                    // The tapped file's Message is rebuilt from this screen's targetId and chat
                    // type plus the item's msgUID. The long-press path instead uses
                    // getRongMessage.
                    Message message = Message.obtain(targetId, isGroup ? Conversation.ConversationType.GROUP : Conversation.ConversationType.PRIVATE, fileMessage);
                    message.setUId(messageItem.getMsgUID());
                    turnToActivity(fileMessage, message);
                } else if (content instanceof SightMessage) {

                    // Short videos open in the system's default viewer. The MIME type comes from
                    // the URL's extension, for example ".../clip.mp4" gives "mp4" and then
                    // "video/mp4"; an unknown extension gives a null type.
                    String url = ((SightMessage) content).getMediaUrl().toString();
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getMimeTypeFromExtension(extension);

//android调用系统默认的播放器
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse(url), type);

                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // this data and type.
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the closing transition: no animation for the screen being revealed, and
        // search_out for this one.
        overridePendingTransition(0, R.anim.search_out);
    }

    /**
     * Left empty; fresh searches start from afterTextChanged instead.
     */
    @Override
    public void loadFirst() {
    }

    @Override
    public void loadNext() {
        getFileHistory(false);
    }


    /**
     * Starts one query and shows the searching indicator. The reply is applied only if it belongs
     * to the newest request and the box is still non-blank.
     */
    private void getFileHistory(boolean isLoadFirst) {

        int size = fileList.size();
        long lastMsgTime = 0;
        if (size > 0) {
            lastMsgTime = fileList.get(fileList.size() - 1).getDateTime();
        }
        //如果是第一次加载 时间设置0
        if (isLoadFirst) {
            lastMsgTime = 0;
        }
        // Captured for this request. Any request sent after this one raises searchSeq and so makes
        // this reply stale.
        final int requestSeq = ++searchSeq;
        searchSuperView.showSearching();
        ChatService.queryRecords(entId, isGroup ? "group" : "single", targetId, lastMsgTime + "", searchKey, 20, "RC:FileMsg", "QY:SightMsg", new AyResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // A stale or unwanted reply returns before hiding the indicator, so the indicator
                // of the newer request stays up.
                if (requestSeq != searchSeq || TextUtils.isEmpty(searchSuperView.editText.getText().toString().trim())) {
                    return;
                }
                searchSuperView.hideSearching();
                // Cleared only once a current reply has arrived, so earlier results stay visible
                // while typing.
                if (isLoadFirst) {
                    fileList.clear();
                }
                JSONArray array = jsonObject.getJSONArray("lists");
                for (int i = 0; i < array.size(); i++) {
                    ImMessageItem model = JSON.parseObject(array.getString(i), ImMessageItem.class);
                    if (model.getClassname().equals("RC:FileMsg")) {
                        model.message = new io.rong.message.FileMessage(model.getContent().getBytes());
                    } else if (model.getClassname().equals("QY:SightMsg")) {
                        model.message = new QYSightMessage(model.getContent().getBytes());
                    }
                    fileList.add(model);
                }
                int count = jsonObject.getIntValue("count");
                // A count of 0, or a missing count, hides the tip. The count is formatted into the
                // tip text only on a first load; later pages keep that text and only make the tip
                // visible again.
                if (count > 0) {
                    if (isLoadFirst) {
                        searchTip.setText(String.format(AppResourceUtils.getResourceString(FileHistorySearchActivity.this,R.string.qy_chat_search_file_count), count));
                    }
                    searchTip.setVisibility(View.VISIBLE);

                } else {
                    searchTip.setVisibility(View.GONE);
                }
                // Shows the list again after the blank-text branch hid it.
                groupPlacardListView.setVisibility(View.VISIBLE);
                // More pages are offered only when this page holds the page size of 20 passed to
                // queryRecords.
                groupPlacardListView.onFinishRequest(false, array.size() >= 20);

            }

            // Unlike onSuccess, a failure is applied without the searchSeq check: the toast shows,
            // the indicator stops, the request ends with no further page offered, and the list is
            // shown.
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
                searchSuperView.hideSearching();
                groupPlacardListView.onFinishRequest(true, false);
                groupPlacardListView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Offers the same choices as the file history fragment. Forwarding opens the contact picker
     * with type 4 for a file or type 10 for a short video, opening applies to files only, and
     * favouriting sends a one-item list.
     */
    private void handleActionChoice(String[] choices, String turn, Message message, String download, String save, int which) {
        if (choices[which].equals(turn)) {//文件转发
            // This local targetId is the message's own target and hides the field of the same
            // name. The extra is added only when it is non-null.
            String targetId = message.getTargetId();
            Conversation.ConversationType conversationType = message.getConversationType();
            if (message.getContent() instanceof io.rong.message.FileMessage) {
                MediaMessageContent mediaMessageContent = (io.rong.message.FileMessage) message.getContent();

                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intent.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(4);
                entity.setmTitle(mediaMessageContent.getName());
                entity.setShareObject(mediaMessageContent);
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else if (message.getContent() instanceof QYSightMessage) {

                MediaMessageContent mediaMessageContent = (QYSightMessage) message.getContent();
                Intent intent = new Intent(this, ChatAddressListActivity.class);
                if (targetId != null) {
                    intent.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(10);
                entity.setmTitle(mediaMessageContent.getName());
                entity.setShareObject(mediaMessageContent);
                intent.putExtra("entity", entity);
                startActivity(intent);
            }
        } else if (choices[which].equals(download) && message.getContent() instanceof io.rong.message.FileMessage) {//另存为
            io.rong.message.FileMessage fileMessage = (io.rong.message.FileMessage) message.getContent();

            // The AyFile carries the name, the URL's string form and the size, plus the message
            // itself through setFavMsg.
            AyFile ayFile = new AyFile(fileMessage.getName(), fileMessage.getFileUrl().toString(), fileMessage.getSize());
            ayFile.setFavMsg(message);
            FileImageServiceUtil.getFileImageJumpService().openFileDetail(FileHistorySearchActivity.this, true, ayFile, 0);
        } else if (choices[which].equals(save)) {//收藏
            ArrayList<Message> messages = new ArrayList<>();
            messages.add(message);
            ChatService.addToFavorites(messages, FileHistorySearchActivity.this);
        }
    }

    /**
     * The popup acts on the item's getRongMessage at the pressed position, captured when the popup
     * opens.
     */
    private void showActionDialog(View view, int position) {
        OptionsPopup mOptionsPopup = null;
        String download = AppResourceUtils.getResourceString(FileHistorySearchActivity.this,R.string.qy_resource_download);
        String turn = AppResourceUtils.getResourceString(FileHistorySearchActivity.this,R.string.qy_resource_turn);
        String save = AppResourceUtils.getResourceString(FileHistorySearchActivity.this,R.string.qy_resource_collection);
        ImMessageItem messageItem = fileList.get(position);
        Message message = messageItem.getRongMessage();
        String[] choices = {download, turn, save};
        mOptionsPopup = new OptionsPopup(FileHistorySearchActivity.this, choices);
        String finalTurn = turn;
        mOptionsPopup.setOptionsPopupDialogListener(which -> {
            handleActionChoice(choices, finalTurn, message, download, save, which);
        });
        mOptionsPopup.showPopupWindow(view);
    }

    /**
     * The AyFile comes from the message's content, while the content argument supplies the name
     * for the type check and the URL for the preview.
     */
    private void turnToActivity(io.rong.message.FileMessage content, Message message) {
        io.rong.message.FileMessage fileMessage = (io.rong.message.FileMessage) message.getContent();


        AyFile ayFile = new AyFile(fileMessage.getName(), fileMessage.getFileUrl().toString(), fileMessage.getSize());
        ayFile.setFavMsg(message);

        ResourceServiceImpl.getFilePreview(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String type;
                try {
                    // The type is the text after the last dot, or the whole name when there is no
                    // dot. Example: "notes.TXT" gives "TXT", which is checked as "txt".
                    type = content.getName().substring(content.getName().lastIndexOf(".") + 1);
                } catch (Exception e) {
                    type = content.getName();
                    e.printStackTrace();
                }
                // Whole-entry match against the server's list of previewable types. A match opens
                // the H5 preview and anything else opens the file detail page.
                if (Utils.isListed(result, type.toLowerCase())) {

                    String url;
                    url = content.getFileUrl().toString();
                    url = UrlUtil.getPreViewUrl(url, content.getName());
                    // The preview page receives the URL built from the file URL and name, together
                    // with ayFile and 2233.
                    FileImageServiceUtil.getFileImageJumpService().previewH5(FileHistorySearchActivity.this, true, url, ayFile, 2233, null);
                } else {

                    // Files whose type is not listed open the detail page with this activity as
                    // the context.
                    FileImageServiceUtil.getFileImageJumpService().openFileDetail(FileHistorySearchActivity.this, true, ayFile, 0);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // When the type list cannot be fetched, only a toast is shown and neither page
                // opens.
                ToastUtil.getInstance().showShortToast(e.message);
            }
        });



    }
}
