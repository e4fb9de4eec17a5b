/*
 * Fills the page from the intent's file record, then drives a single action button through three
 * states: open when a local file exists, cancel while the task is loading, otherwise download. Two
 * fields hold the state: ayFile's local path and the current DownloadTask. onCreate first restores
 * the path from a stored record and registers with EventBus, and only then calls updateState.
 * download builds and enqueues the task with a NotificationDownloadListener. That listener posts
 * the task back through onDownloadEvent, which records the finished file and calls updateState
 * again.
 */
package com.galveza.fileimage.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.utils.FileUtil;
import com.galveza.db.entity.AyFile;
import com.galveza.db.entity.AyFile_Table;
import com.galveza.fileimage.R;
import com.galveza.fileimage.callback.NotificationDownloadListener;
import com.galveza.fileimage.open.FileOpener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Detail page of a file ("fileInfo", an AyFile): name, size, download with a progress bar and a
 * system notification, then open it. "hasFav" shows the favourite action, which favourites the
 * chat message the file came from (AyFile.getFavMsg) through the chat module.
 */
public class FileDetailActivity extends BaseActivity {

    private AyFile ayFile;
    private boolean hasFav;
    private DownloadTask task;

    private TextView sizeText;
    private ProgressBar progressBar;
    private TextView actionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ayFile = (AyFile) getIntent().getSerializableExtra("fileInfo");
        hasFav = getIntent().getBooleanExtra("hasFav", false);
        // Returning before the EventBus registration is why onDestroy checks isRegistered before
        // unregistering.
        if (ayFile == null) {
            finish();
            return;
        }
        setContentView(R.layout.qy_file_image_activity_file_detail,
                getString(R.string.qy_file_image_file_detail_title));
        ImageView iconView = findViewById(R.id.file_detail_icon);
        TextView nameText = findViewById(R.id.file_detail_name);
        sizeText = findViewById(R.id.file_detail_size);
        progressBar = findViewById(R.id.file_detail_progress);
        actionText = findViewById(R.id.file_detail_action);
        TextView favText = findViewById(R.id.file_detail_fav);

        // Without a stored name, the last part of the URL is shown, and the icon is chosen from
        // this same name.
        String name = TextUtils.isEmpty(ayFile.getFileName()) ? FileUtil.getFileName(ayFile.getFileUrl()) : ayFile.getFileName();
        nameText.setText(name);
        iconView.setImageResource(FileTypeUtils.fileTypeImageId(this, name));
        sizeText.setText(FileTypeUtils.formatFileSize(ayFile.getFileSize()));
        // The favourite action needs both the flag and a chat-library Message as the source; any
        // other favMsg hides it.
        favText.setVisibility(hasFav && ayFile.getFavMsg() instanceof io.rong.imlib.model.Message ? View.VISIBLE : View.GONE);
        favText.setOnClickListener(v -> favourite());
        actionText.setOnClickListener(v -> onActionClick());

        // The path is restored before the first updateState, so a file fetched earlier shows
        // "open" at once.
        restoreLocalPath();
        EventBus.getDefault().register(this);
        updateState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** A file downloaded earlier is found through the stored record of the same URL. */
    private void restoreLocalPath() {
        // Nothing to look up when the path is already valid or there is no URL to match on.
        if (isDownloaded() || TextUtils.isEmpty(ayFile.getFileUrl())) {
            return;
        }
        AyFile saved = new Select().from(AyFile.class)
                .where(AyFile_Table.fileUrl.is(ayFile.getFileUrl())).querySingle();
        // A stored path is taken only if the file is still on disk, so a deleted file shows
        // "download" again.
        if (saved != null && !TextUtils.isEmpty(saved.getFilePath()) && new File(saved.getFilePath()).exists()) {
            ayFile.setFilePath(saved.getFilePath());
        }
    }

    private boolean isDownloaded() {
        return !TextUtils.isEmpty(ayFile.getFilePath()) && new File(ayFile.getFilePath()).exists();
    }

    private boolean isDownloading() {
        // A non-null task is not enough, since it stays set after completion or cancel; the
        // listener's record of loading ids decides.
        return task != null && NotificationDownloadListener.isLoadingTask(task.getId());
    }

    private void onActionClick() {
        // Downloaded is checked first, so a finished file opens even though task is still set.
        if (isDownloaded()) {
            openFile();
        } else if (isDownloading()) {
            // The cancel reaches the UI through the listener's event, which ends in updateState.
            task.cancel();
        } else {
            download();
        }
    }

    private void openFile() {
        if (FileOpener.isSupportedMedia(ayFile.getFilePath())) {
            FileOpener.openFile(this, ayFile);
        } else {
            Intent intent = new Intent(this, DocPreViewActivity.class);
            intent.putExtra("ayFile", ayFile);
            startActivity(intent);
        }
    }

    private void favourite() {
        ChatActionEvent event = new ChatActionEvent(ChatActionEvent.CHAT_ACTION_FAV_FILE);
        event.setContext(this);
        event.setParams(ayFile);
        EventBus.getDefault().post(event);
    }

    private void download() {
        // A relative URL is completed with the HTTP base URL; with no usable URL the download
        // fails with a toast.
        String url = resolveUrl(ayFile.getFileUrl());
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.qy_resource_download_fail);
            return;
        }
        String name = TextUtils.isEmpty(ayFile.getFileName()) ? FileUtil.getFileName(url) : ayFile.getFileName();
        // Keeping only the last path part, e.g. "a/b.pdf" becomes "b.pdf", keeps the file directly
        // in the download directory.
        name = new File(name).getName();
        // Progress callbacks come at most every 300 ms, and setPassIfAlreadyCompleted(false)
        // fetches again even if a completed copy is known.
        DownloadTask.Builder builder = new DownloadTask.Builder(url, new File(FileUtil.getDownloadDir()))
                .setFilename(name)
                .setMinIntervalMillisCallbackProcess(300)
                .setPassIfAlreadyCompleted(false);
        // The download is a request of the signed-in session, so it carries the app's cookies.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl != null && RetrofitManager.getRetrofitBuilder() != null) {
            List<Cookie> cookies = RetrofitManager.getRetrofitBuilder().getOkHttpClient().cookieJar().loadForRequest(httpUrl);
            List<String> pairs = new ArrayList<>();
            for (Cookie cookie : cookies) {
                pairs.add(cookie.name() + "=" + cookie.value());
            }
            if (!pairs.isEmpty()) {
                // Cookies are joined as "a=1; b=2"; with none, no Cookie header is sent.
                builder.addHeader("Cookie", TextUtils.join("; ", pairs));
            }
        }
        task = builder.build();
        // The stored record lets the listener save the local path when the download completes.
        AyFile.saveOrUpData(ayFile);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and the channel is created just once under the id
        // "file_download".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("file_download") == null) {
            manager.createNotificationChannel(new NotificationChannel("file_download",
                    getString(R.string.qy_file_image_download_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationDownloadListener.setManager(manager);
        NotificationDownloadListener listener = new NotificationDownloadListener(this);
        // The listener gets the known size and builds its notification with the file name before
        // the task is enqueued.
        listener.setTotalLength(ayFile.getFileSize());
        listener.initNotification(name);
        task.enqueue(listener);
        updateState();
    }

    private String resolveUrl(String url) {
        // Empty or absolute URLs are returned unchanged.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String base = RetrofitManager.getRetrofitBuilder() == null ? "" : RetrofitManager.getRetrofitBuilder().getBaseUrl();
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        if (base.endsWith("/") && url.startsWith("/")) {
            return base + url.substring(1);
        }
        return base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
    }

    /** NotificationDownloadListener posts the task on every start, progress and end. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(DownloadTask event) {
        // Other downloads also post their tasks, so only events with this task's id are used.
        if (task == null || event.getId() != task.getId()) {
            return;
        }
        // On completion the path and real size come from the file on disk, which makes
        // isDownloaded true for the updateState below.
        if ("COMPLETED".equals(event.getTag()) && event.getFile() != null) {
            ayFile.setFilePath(event.getFile().getPath());
            ayFile.setFileSize(event.getFile().length());
        }
        updateState();
    }

    private void updateState() {
        if (isDownloaded()) {
            progressBar.setVisibility(View.GONE);
            actionText.setText(R.string.qy_file_image_file_detail_open);
        } else if (isDownloading()) {
            progressBar.setVisibility(View.VISIBLE);
            BreakpointInfo info = StatusUtil.getCurrentInfo(task);
            // Progress is computed in long before the cast, e.g. 512 of 2048 bytes gives 25; an
            // unknown total of 0 leaves the bar and size text as they were.
            if (info != null && info.getTotalLength() > 0) {
                progressBar.setProgress((int) (info.getTotalOffset() * 100 / info.getTotalLength()));
                sizeText.setText(FileTypeUtils.formatFileSize(info.getTotalOffset()) + "/"
                        + FileTypeUtils.formatFileSize(info.getTotalLength()));
            }
            actionText.setText(R.string.qy_file_image_file_detail_cancel);
        } else {
            progressBar.setVisibility(View.GONE);
            actionText.setText(R.string.qy_file_image_file_detail_download);
        }
    }
}
