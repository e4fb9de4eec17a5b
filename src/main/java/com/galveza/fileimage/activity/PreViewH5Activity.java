/*
 * Everything happens in onCreate. It reads the preview URL and file record, titles the page with
 * the file name and sets up the download and favourite buttons. It then embeds the web fragment
 * obtained by route. The activity keeps no state past that point: the buttons hand off to the file
 * detail route or post a chat event.
 */
package com.galveza.fileimage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.galveza.db.entity.AyFile;
import com.galveza.fileimage.R;

import org.greenrobot.eventbus.EventBus;

import androidx.fragment.app.Fragment;

/**
 * Online preview of a file: the server's preview page ("preViewUrl") in the app's web fragment
 * (which turns its cache off for this activity). The bottom bar downloads the file ("fileInfo",
 * through the file detail page) and, with "hasFav", favourites the chat message it came from.
 */
public class PreViewH5Activity extends BaseActivity {

    private AyFile ayFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra("preViewUrl");
        Object info = intent.getSerializableExtra("fileInfo");
        // An extra of any other type counts as no file and hides both buttons.
        ayFile = info instanceof AyFile ? (AyFile) info : null;
        boolean hasFav = intent.getBooleanExtra("hasFav", false);

        String title = ayFile != null && !TextUtils.isEmpty(ayFile.getFileName())
                ? ayFile.getFileName() : getString(R.string.qy_file_image_preview_title);
        setContentView(R.layout.qy_file_image_activity_preview_h5, title);

        TextView downloadText = findViewById(R.id.preview_h5_download);
        TextView favText = findViewById(R.id.preview_h5_fav);
        downloadText.setVisibility(ayFile != null ? View.VISIBLE : View.GONE);
        favText.setVisibility(ayFile != null && hasFav ? View.VISIBLE : View.GONE);
        // Downloading is left to the file detail page, which gets the same file and favourite
        // flag.
        downloadText.setOnClickListener(v -> ARouter.getInstance().build("/fileImagePath/fileDetail")
                .withBoolean("hasFav", hasFav)
                .withSerializable("fileInfo", ayFile)
                .navigation(this));
        favText.setOnClickListener(v -> {
            // The same event FileDetailActivity posts for favouriting; a subscriber elsewhere does
            // the work.
            ChatActionEvent event = new ChatActionEvent(ChatActionEvent.CHAT_ACTION_FAV_FILE);
            event.setContext(this);
            event.setParams(ayFile);
            EventBus.getDefault().post(event);
        });

        // The fragment's own title bar and share action are hidden, and it is asked to send the
        // platform cookie so the preview loads within the session.
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(url);
        param.setHideTitleLayout(true);
        param.setHideShare("hide");
        param.setNeedPlatformCookie(true);
        Fragment fragment = (Fragment) ARouter.getInstance().build("/anyuan_android/WebBrowserFragment")
                .withParcelable("webBrowserParam", param)
                .navigation();
        // If the route yields no fragment the content area stays empty; commitAllowingStateLoss
        // avoids an exception if the state is already saved.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview_h5_content, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
