/*
 * Shows the messages bundled inside one combined forward message as a read-only list with text
 * selection, and lets the user forward it again or add it to favorites. The message arrives as the
 * "message" Parcelable extra. The list's first-load callback resolves its content to a local JSON
 * file, taken from the message's local path, from a cached AyFile row keyed by media URL, or from
 * a fresh download. getMessage then parses that file into msgList, which the adapter displays. A
 * SelectHelp on the decor view drives text selection: touches feed its gesture detector, scrolling
 * hides and re-shows its handles, and it is registered with SelectManager in onResume and removed
 * in onDestroy.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.down.DownloadUtils;
import com.altano.base.down.JsDownloadListener;
import com.altano.base.encrypt.HashEncryptUtils;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FileUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.BaseSelectBind;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.core.QYCombineAdapter;
import com.galveza.component_chat.models.QYCombineMessage;
import com.galveza.component_chat.models.QYCombineMessageItem;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.AyFile_Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天合并转发消息查看窗
 */
public class QYCombineViewerActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener, View.OnScrollChangeListener {

    /**
     * Shared by every instance: it is incremented in onCreate and decremented in onDestroy, so it
     * counts viewers created and not yet destroyed, and only the viewer that made the count 1 gets
     * the "more" action.
     */
    private static int pageNum = 0;

    private AYSwipeRecyclerView noticeListView;
    private QYCombineAdapter noticeAdapter;
    private List<UiMessage> msgList;
    private Message message;
    private SelectHelp selectHelp;
    /**
     * Re-shows the selection handles; onScrollChange posts it with a delay so the handles come
     * back only after scrolling pauses.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (selectHelp != null) {
                selectHelp.showSelect();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_combine_viewer);
        // loadFirst and the menu actions both read this field, so it is set before init() starts
        // loading.
        message = getIntent().getParcelableExtra("message");

        pageNum++;
        // Example: opening a second viewer while the first is still alive makes pageNum 2, so the
        // second viewer shows no right action button.
        if (getTitleBarConfig() != null && pageNum == 1) {
            TitleBarConfig titleBarConfig = getTitleBarConfig();
            titleBarConfig.withRightAction(new ActionBean(R.id.action, R.string.icon_more));
            setTitleConfig(titleBarConfig);
        }
        init();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_resource_turn_message_log);
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String name) {
        super.onBarActionClick(v, id, name);
        // The right action added in onCreate carries R.id.action; tapping it opens the
        // forward/favorite bottom sheet.
        if (id == R.id.action) {
            showAction();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first, then also fed to the selection gesture detector,
        // and the detector's result is returned.
        super.dispatchTouchEvent(ev);
        return selectHelp.getGestureDetector().onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return selectHelp.getGestureDetector().onTouchEvent(ev);
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (selectHelp != null) {
            // With no active selection, scrolling needs no handling.
            if (selectHelp.getCurrentSelectDataInfo() == null) {
                return;
            }
            View selectView = selectHelp.findSelectView(selectHelp.getCurrentViewTag());
            if (selectView == null) {
                selectHelp.clearSelect();
                return;
            }
            BaseSelectBind aySelectBind = (BaseSelectBind) selectView.getTag(R.id.select_bind);
            if (aySelectBind == null) {
                selectHelp.clearSelect();
                return;
            }

            // A scroll not driven by a touch on the selected view drops the selection; otherwise
            // the handles are only hidden while scrolling.
            if (!aySelectBind.isTouchDown()) {
                selectHelp.clearSelect();
                return;
            }
            selectHelp.hideSelect();
            // Removing the pending runnable before posting a new one debounces: during continuous
            // scrolling only the last post fires, 120 ms after the final scroll event.
            getWindow().getDecorView().removeCallbacks(runnable);
            getWindow().getDecorView().postDelayed(runnable, 120);
        }
    }

    private void init() {
        // Created here in onCreate, before any touch arrives, because dispatchTouchEvent uses it
        // without a null check.
        selectHelp = new SelectHelp(this, getWindow().getDecorView());
        msgList = new ArrayList<>();
        noticeListView = findViewById(R.id.notice_list_view);
        // The adapter shares msgList, so getMessage fills this same list instance rather than
        // replacing it.
        noticeAdapter = new QYCombineAdapter(this, msgList);
        // Swiping is set to DISABLE and loadNext is empty, so the content comes only from the
        // first load started below.
        noticeListView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        noticeListView.setOnRefreshLoadLister(this);
        noticeListView.setAdapter(noticeAdapter);
        noticeListView.startLoadFirst();
        noticeListView.setOnScrollChangeListener(this);
    }

    //底部弹窗
    private void showAction() {
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.QyChatMenuBottomSheetDialogTheme);
        View view = View.inflate(this, R.layout.qy_chatui_dialog_combine_menu, null);
        view.findViewById(R.id.menu_turn).setOnClickListener(v -> forwardToChat(dialog, v));
        view.findViewById(R.id.menu_favorite).setOnClickListener(v -> addToFavorites(dialog, v));
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        // The dialog is built either way but is shown only while ContextUtil reports the activity
        // as available.
        if (ContextUtil.activityAvaliable(this)) {
            dialog.show();
        }
    }

    //转发
    private void forwardToChat(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        // The whole combined message content is handed to the address list picker in a
        // ShareMsgEntity with type 15 and a chat-history title, under the "entity" extra.
        QYCombineMessage qyCombineMessage = (QYCombineMessage) message.getContent();
        Intent intent = new Intent(QYCombineViewerActivity.this, ChatAddressListActivity.class);
        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        shareMsgEntity.setmType(15);
        shareMsgEntity.setShareObject(qyCombineMessage);
        shareMsgEntity.setmTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_type_chat_history));
        intent.putExtra("entity", shareMsgEntity);
        startActivity(intent);
    }

    //添加到收藏
    private void addToFavorites(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        ArrayList<Message> messages = new ArrayList<>();
        // ChatService takes a list, so the single message is wrapped in one.
        messages.add(message);
        ChatService.addToFavorites(messages, this);
    }

    @Override
    public void loadFirst() {
        QYCombineMessage qyCombineMessage = (QYCombineMessage) message.getContent();
        // Sources are tried in order: the message's own local path, then a cached AyFile row for
        // the media URL, then a download.
        if (qyCombineMessage.getLocalPath() != null && !TextUtils.isEmpty(qyCombineMessage.getLocalPath().toString())) {
            String path = qyCombineMessage.getLocalPath().toString();
            if (path.startsWith("file://")) {
                path = path.substring(7);
            }
            AyFile ayFile = new AyFile();
            ayFile.setFileUrl(qyCombineMessage.getMediaUrl().toString());
            ayFile.setFilePath(path);
            // Records the URL-to-path mapping, so a later viewer of the same message that has no
            // local path finds the file through the lookup in the else branch.
            AyFile.saveOrUpData(ayFile);
            getMessage(path);
        } else {
            String url = qyCombineMessage.getMediaUrl().toString();
            AyFile ayFile = new Select().from(AyFile.class).where(AyFile_Table.fileUrl.is(url)).querySingle();
            if (ayFile != null) {
                getMessage(ayFile.getFilePath());
            } else {
                // A timestamp name gives each download its own file under the app path.
                String path = FileUtil.getAppPath() + System.currentTimeMillis() + ".json";
                DownloadUtils.download(qyCombineMessage.getMediaUrl().toString(), path, new JsDownloadListener() {
                    @Override
                    public void onStartDownload() {

                    }

                    @Override
                    public void onProgress(long progress, long max) {

                    }

                    @Override
                    public void onFail(String errorInfo) {
                        // Ends the request with true as the first flag, unlike the false passed by
                        // finishLoading after a parse.
                        noticeListView.onFinishRequest(true, false);
                    }

                    @Override
                    public void onFinishDownload() {
                        AyFile ayFile = new AyFile();
                        // The cached row is named by the MD5 of the URL and keyed by the same URL
                        // that the lookup above queries.
                        ayFile.setFileName(HashEncryptUtils.getMD5String(url));
                        ayFile.setFileUrl(url);
                        ayFile.setFilePath(path);
                        AyFile.saveOrUpData(ayFile);
                        getMessage(path);
                    }
                });
            }
        }
    }

    @Override
    public void loadNext() {
    }

    private void getMessage(String path) {
        File file = new File(path);
        // Cleared first, so a reload replaces the list instead of appending to it.
        msgList.clear();
        // FileUtil.get takes the file name and its directory separately, so the path is split
        // through File.
        String result = FileUtil.get(file.getName(), file.getParent());

        try {
            JSONArray jsonArray = JSON.parseArray(result);
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each array element is one serialized message string; elements for which getItem
                // returns null are skipped.
                QYCombineMessageItem item = QYCombineMessageItem.getItem(this, jsonArray.getString(i));
                if (item != null) {
                    UiMessage uiMessage = new UiMessage(item.getRongMessage());
                    uiMessage.setUserInfo(new UserInfo(item.getSenderUserId(), item.getSendUserName(), Uri.parse(item.getSenderUserAvatar())));
                    // Each rebuilt message gets sender info from its item and received status 1.
                    uiMessage.setReceivedStatus(new Message.ReceivedStatus(1));
                    msgList.add(uiMessage);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file or malformed JSON, ends here with the
            // analyze-failed toast; items added before the failure stay in msgList.
            showToast(R.string.qy_login_analyze_failed);
            e.printStackTrace();
        } finally {
            // Posting queues the finish call on the view's UI thread, whatever thread reached
            // getMessage, and it runs on both success and failure.
            noticeListView.post(this::finishLoading);
        }
    }

    private void finishLoading() {
        noticeListView.onFinishRequest(false, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the shared instance count in step with the increment in onCreate.
        pageNum--;
        // The helper is unregistered before the field is nulled, so SelectManager keeps no helper
        // from a destroyed viewer.
        SelectManager.getInstance().clear(selectHelp);
        selectHelp = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the helper with SelectManager each time the screen comes to the front;
        // onDestroy removes it.
        SelectManager.getInstance().put(selectHelp);
    }
}
