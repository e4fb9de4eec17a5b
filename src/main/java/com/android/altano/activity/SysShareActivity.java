/*
 * Receives content that other apps hand over through VIEW or SEND intents and lets the signed-in
 * user pass it on to a chat or to a work-world posting screen. onCreate shows progress and, after
 * a 500 ms delay, checkLoginState checks the cached user and two Hawk feature flags. When chat is
 * enabled, connectRongIM connects first and its callback calls handleIntent; otherwise
 * handleIntent runs directly. handleIntent sorts the intent into a shareType code and fills the
 * shared fields content, title, icon and desc, which LinkInfoTask may overwrite with fetched page
 * data. onClick reads those same fields to build the outgoing share, so it relies on the intent
 * having been handled first.
 */
package com.android.altano.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.alibaba.android.arouter.facade.Postcard;
import com.android.altano.R;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.entity.FileModel;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.config.SealAppContext;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.URLInfo;
import com.galveza.db.entity.URLInfo_Table;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.view.AlertDialog;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import app.applet.menu.UriUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

public class SysShareActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Set from the current intent by handleIntent and read by the VIEW/SEND branches.
     */
    public String action;

    public Intent intent;

    public String mimeType;

    /**
     * Meaning follows shareType: plain text for 241, a file path for 242 and 244, and the trimmed
     * link for 243.
     */
    public String content = "";

    /**
     * Code chosen while handling the intent: 241 text, 242 image, 243 link, 244 file; onClick
     * switches on it, and any value other than 241–243 falls to the file branch.
     */
    public int shareType = 0;

    public String title = "";

    /**
     * Only link shares (243) fill icon and desc, either in handleSendIntent or from LinkInfoTask's
     * result.
     */
    public String icon = "";

    public String desc = "";

    public View contentLayout;

    public TextView descText;

    public TextView titleText;

    public ImageView picImage;

    /**
     * Both flags come from Hawk in checkLoginState and decide which share buttons appear and
     * whether a failed chat connect ends the screen.
     */
    public boolean hasWorkWorld = false;

    public boolean hasChat = false;

    public View descLayout;

    public ImageView typeIcon;

    public ContentLoadingProgressBar loadingBar;


    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The left action reuses the common back id with a cancel label, so pressing it leaves the
        // share screen.
        return new TitleBarConfig(getString(R.string.app_name)).
                withLeftAction(new ActionBean(R.id.common_app_bar_back, R.string.qy_resource_cancel, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarParams.init(this);
        setContentView(R.layout.activity_sys_share);

        if (!isTaskRoot()
                && ("android.intent.action.VIEW".equals(action) || "android.intent.action.SEND".equals(action))
                && mimeType != null) {
            finish();
            return;
        }
        init();
        // Progress stays visible until handleIntent hides it, which covers the delayed login check
        // and the chat connect.
        showProgress();
        // The Handler is created on the main thread, so checkLoginState runs on the UI thread half
        // a second later.
        new Handler().postDelayed(() -> checkLoginState(), 500);
    }

    private void checkLoginState() {

        // A user object cached under "CacheKey_USER" counts as logged in; without it the user can
        // only acknowledge the dialog, which closes the screen.
        if (!isLoggedIn()) {
            hideProgress();
            AlertDialog dialog = new AlertDialog(this);
            dialog.setCannotCancel();
            dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_app_sys_share_dialog_share_tips));
            dialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_know), view -> {
                dialog.dismiss();
                finish();
            });
            return;
        }

        // Both keys default to false when Hawk holds no value.
        hasWorkWorld = Hawk.get("hasWorkWorld", false);
        hasChat = Hawk.get("hasChat", false);
        if (!hasChat && !hasWorkWorld) {
            hideProgress();
            AlertDialog dialog = new AlertDialog(this);
            dialog.setCannotCancel();
            dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_app_sys_share_dialog_fail));
            dialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_know), view -> {
                dialog.dismiss();
                finish();
            });
        }

        if (hasWorkWorld) {
            findViewById(R.id.shareToWorkWorld).setVisibility(View.VISIBLE);
        }

        // With chat enabled, intent handling waits for the connect callback so the member button
        // and the refreshed user info are in place first.
        if (hasChat) {
            connectRongIM();
        } else {
            handleIntent();
        }
    }

    public final boolean isLoggedIn() {
        return Cache.get("CacheKey_USER") != null;
    }

    public final void connectRongIM() {
        // Both the SealAppContext instance and a cached user are required before connecting.
        User user = Cache.get("CacheKey_USER");
        if (SealAppContext.getInstance() == null || user == null)
            return;
        final String realName = user.getRealName();
        final String avatar = user.getAvatar();
        SealAppContext.getInstance().connectRongIM(user.getUserId(), new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The callback may arrive after the activity is gone, so it stops before touching
                // views.
                if (!ContextUtil.activityAvaliable(SysShareActivity.this)) {
                    return;
                }
                // UI work is moved to the main thread because the callback thread is not
                // guaranteed.
                runOnUiThread(() -> {
                    findViewById(R.id.shareToMember).setVisibility(View.VISIBLE);
                    // The id returned on success is used as the user id and as the last argument,
                    // with the name and avatar taken from the cached user; the event lets the chat
                    // side refresh this user.
                    AyUserInfo userInfo = new AyUserInfo(s, realName, avatar, s);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ChatActionEvent(SysShareActivity.this, ChatActionEvent.CHAT_ACTION_REFRESH_USER, userInfo));
                    handleIntent();
                });
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (!ContextUtil.activityAvaliable(SysShareActivity.this)) {
                    return;
                }
                runOnUiThread(() -> {
                    // Without work world there is no other share target, so a failed connect shows
                    // a toast and ends the screen; otherwise handling continues with the
                    // work-world button only.
                    if (!hasWorkWorld) {
                        ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(SysShareActivity.this, R.string.qy_app_sys_share_start_fail));
                        finish();
                        return;
                    }
                    handleIntent();
                });
            }
        });
    }

    /**
     * Must run before handleIntent, because the handlers write into these views without null
     * checks.
     */
    public final void init() {
        contentLayout = findViewById(R.id.shareContentLayout);
        descText = findViewById(R.id.shareDesc);
        titleText = findViewById(R.id.shareTitle);
        picImage = findViewById(R.id.sharePic);
        descLayout = findViewById(R.id.shareDescLayout);
        typeIcon = findViewById(R.id.typeIcon);
        loadingBar = findViewById(R.id.loadingBar);

        findViewById(R.id.shareToMember).setOnClickListener(this);
        findViewById(R.id.shareToWorkWorld).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 272 is the request code both share targets in onClick are launched with, so a successful
        // result from either closes this screen.
        if (requestCode == 272 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }


    /**
     * Inner non-static task so it can write the activity's fields and views; the result is applied
     * only if the activity is still available.
     */
    @SuppressLint("StaticFieldLeak")
    public class LinkInfoTask extends AsyncTask<String, Void, URLInfo> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (loadingBar != null)
                loadingBar.show();
        }

        @Override
        public URLInfo doInBackground(String... strings) {

            try {
                // Only the first argument is read; an empty link yields null, and onPostExecute
                // then just hides the loading bar.
                String linkUrl = strings[0];
                if (TextUtils.isEmpty(linkUrl))
                    return null;
                // A stored URLInfo whose url equals the given link is returned as is, skipping the
                // network fetch.
                URLInfo urlInfo = new Select()
                        .from(URLInfo.class)
                        .where(URLInfo_Table.url.is(linkUrl))
                        .querySingle();
                if (urlInfo != null) {
                    return urlInfo;
                }

                if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
                    linkUrl = "http://" + linkUrl;
                }
                URL url = new URL(linkUrl);
                // Jsoup fetches and parses the page with a 5000 ms timeout; timeouts and HTTP
                // errors land in the catch below and return null.
                Document document = Jsoup.parse(url, 5000);

                URLInfo info = new URLInfo(linkUrl);

                String icon = "";
                // Icon lookup order: the og:image meta content, then the first head link whose
                // href matches an .ico or .png pattern.
                Node iconTag = document.head().select("meta[property=og:image]").first();
                if (iconTag != null) {
                    icon = iconTag.attr("content");
                }
                if (TextUtils.isEmpty(icon)) {
                    iconTag = document.head().selectFirst("link[href~=.*\\.(ico|png)]");
                    if (iconTag != null) {
                        icon = iconTag.attr("href");
                    }
                }
                // A relative href such as "/favicon.ico" is resolved against the page URL to an
                // absolute address, since Glide loads the icon later.
                if (!TextUtils.isEmpty(icon) && !icon.startsWith("http")) {
                    // Resolved against the page; a scheme that URL does not know (data:) gives no icon.
                    try {
                        icon = new URL(url, icon).toString();
                    } catch (MalformedURLException e) {
                        icon = "";
                    }
                }
                info.setIcon(icon);

                // Title comes from the title element, falling back to og:title.
                String title = document.title();
                if (TextUtils.isEmpty(title)) {
                    Node titleTag = document.head().select("meta[property=og:title]").first();
                    if (titleTag != null) {
                        title = titleTag.attr("content");
                    }
                }
                info.setTitle(title);

                // Description order: meta description, then og:description, then the link itself,
                // so desc is never empty on this path.
                String desc = "";
                Node descTag = document.head().select("meta[name=description]").first();
                if (descTag != null)
                    desc = descTag.attr("content");
                if (TextUtils.isEmpty(desc)) {
                    descTag = document.head().select("meta[property=og:description]").first();
                    if (descTag != null)
                        desc = descTag.attr("content");
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = linkUrl;
                }
                info.setDescription(desc);
                // Saving lets a later share of the same link skip the fetch.
                URLInfo.saveOrUpData(info);
                return info;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(URLInfo linkInfo) {
            super.onPostExecute(linkInfo);
            if (!ContextUtil.activityAvaliable(SysShareActivity.this)) {
                return;
            }
            // The icon view's own context is checked as well, since it may be an activity other
            // than this one.
            if (typeIcon != null &&
                    typeIcon.getContext() instanceof Activity) {
                if (!ContextUtil.activityAvaliable(((Activity) typeIcon.getContext()))) {
                    return;
                }
            }
            try {
                if (loadingBar != null)
                    loadingBar.hide();
                // On success the task turns the share into a link share (243) and replaces icon,
                // title and desc, which onClick later sends.
                if (linkInfo != null) {
                    String itemTitle = linkInfo.getTitle() == null ? "" : linkInfo.getTitle();
                    String linkicon = linkInfo.getIcon() == null ? "" : linkInfo.getIcon();
                    String desc = linkInfo.getDescription() == null ? "" : linkInfo.getDescription();
                    shareType = 243;
                    icon = linkicon;
                    SysShareActivity.this.title = itemTitle;
                    SysShareActivity.this.desc = desc;


                    if ((ImageView) typeIcon != null) {
                        ((ImageView) typeIcon).setVisibility(View.VISIBLE);
                        //获取到icon
                        Glide.with(typeIcon)
                                .load(linkicon)
                                .placeholder(R.drawable.icon_link_base)
                                .into(((ImageView) typeIcon));
                    }

                    if (titleText != null) {
                        titleText.setVisibility(View.VISIBLE);
                        titleText.setText(itemTitle);
                    }

                    if (descText != null) {
                        descText.setVisibility(View.VISIBLE);
                        descText.setText(desc);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The cancel case only fires if a view with that id is given this listener; init registers
     * only the two share buttons.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.shareToMember:
                ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                // Link shares send text, title, icon and desc with type code 6; images send a file
                // URI with code 9 when the path contains ".gif" and 0 otherwise; text uses code 1;
                // everything else is sent as a file with code 3.
                if (shareType == 243) {
                    shareMsgEntity.setmText(content);
                    shareMsgEntity.setmTitle(title);
                    shareMsgEntity.setmIcon(icon);
                    shareMsgEntity.setmDesc(desc);
                    shareMsgEntity.setmType(6);
                } else if (shareType == 242) {
                    shareMsgEntity.setmImageUri(Uri.parse("file://" + content));
                    shareMsgEntity.setmType(content.contains(".gif") ? 9 : 0);
                } else if (shareType == 241) {
                    shareMsgEntity.setmType(1);
                    shareMsgEntity.setmText(content);
                } else {
                    shareMsgEntity.setmType(3);
                    shareMsgEntity.setmTitle(title);
                    shareMsgEntity.setmFileUri(Uri.parse("file://" + content));
                }
                // 272 is the request code that onActivityResult checks.
                ChatServiceUtil.navigateChatAddress(SysShareActivity.this, shareMsgEntity, null, null,
                        null, null, null, null, true, null, null, 272);
                finish();
                break;
            case R.id.shareToWorkWorld:
                // The work-world screen is reached through ARouter by path, with extras chosen by
                // shareType in the same order as the chat branch.
                Postcard postcard = ARouter.getInstance().build("/workworld/SharePostActivity");
                postcard.withBoolean("fromShare", true);
                if (shareType == 243) {
                    postcard.withString("linktitle", title);
                    postcard.withString("url", content);
                    postcard.withString("linkicon", icon);
                    postcard.withString("linkdesc", desc);
                } else if (shareType == 242) {
                    // The image path serves as both the thumbnail and the full picture.
                    postcard.withString("sharePicThumb", content);
                    postcard.withString("sharePic", content);
                } else if (shareType == 241) {
                    postcard.withString("shareTxt", content);
                } else {
                    postcard.withString("filePath", content);
                }
                postcard.withBoolean("sysShare", true);
                postcard.navigation(SysShareActivity.this, 272);
                finish();
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is required because handleIntent reads getIntent(); without it the old intent
        // would be processed again.
        this.setIntent(intent);
        handleIntent();
    }

    public final void handleIntent() {
        hideProgress();
        // The intent is read anew on every call so a new intent replaces the stored action, type
        // and data.
        intent = getIntent();
        action = intent.getAction();
        mimeType = intent.getType();

        // Both branches need a MIME type; an intent with another action or no type ends the
        // screen.
        if (Intent.ACTION_VIEW.equals(action) && mimeType != null) {
            handleViewIntent();
        } else if (Intent.ACTION_SEND.equals(action) && mimeType != null) {
            handleSendIntent();
        } else {
            finish();
        }
    }

    public final void handleViewIntent() {
        if (!ContextUtil.activityAvaliable(this)) {
            return;
        }
        Uri uri = intent.getData();
        // File URIs pointing into this app's data directory are refused before any path is
        // resolved.
        if (isPrivateFileUri(uri)) {
            showToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_share_fail));
            finish();
            return;
        }
        if (uri != null) {
            String scheme = uri.getScheme();
            System.out.println(scheme);
            String host = uri.getHost();
            System.out.println(host);
            String port = uri.getPort() + "";

            System.out.println(port);
            String path = uri.getPath();
            System.out.println(path);
            String query = uri.getQuery();
            System.out.println(query);

            // UriUtils turns the URI into a path that FileModel and the size display use; the
            // share is always treated as a file (244).
            content = UriUtils.getPath(this, uri);
            shareType = 244;
            descText.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            FileModel fileModel = FileModel.createModel(content);
            if (fileModel != null) {
                title = fileModel.getFileName().toString();
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
                descText.setText(FileTypeUtils.formatFileSize(fileModel.getFileSize()));
                // Names ending in ".txt" get a fixed file icon; other names pick an icon by their
                // type.
                Glide.with(this).load(title.endsWith(".txt") ?
                        R.drawable.rc_file_icon_file :
                        FileTypeUtils.fileTypeImageId(SysShareActivity.this, title))
                        .placeholder(R.color.color_c9c9c9)
                        .into(typeIcon);
            }
        }

    }

    /**
     * Returns true only for file: URIs inside the app's data directory, compared by canonical path
     * so "..", symlinks and the like are resolved first.
     */
    private boolean isPrivateFileUri(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            // The separator stops a sibling directory whose name merely starts with the data
            // directory's name from matching; for dataDir "/d/app", "/d/app/x" matches but
            // "/d/appx/y" does not.
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be made canonical is treated as private, so the share is refused.
            return true;
        }
    }

    public final void handleSendIntent() {
        if (!ContextUtil.activityAvaliable(this)) {
            return;
        }
        // Starts from a clean layout; each branch below turns on only the views it fills.
        picImage.setVisibility(View.GONE);
        descText.setVisibility(View.GONE);
        descLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        content = intent.getStringExtra(Intent.EXTRA_TEXT);
        String itemTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (isPrivateFileUri(imageUri)) {
            showToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_share_fail));
            finish();
            return;
        }
        if ((mimeType.startsWith("text/") || (mimeType.startsWith("image/") && !TextUtils.isEmpty(content)))
                && imageUri == null) {
            //分享文字
            descText.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            Glide.with(this).load(FileTypeUtils.fileTypeImageId(SysShareActivity.this, "x.txt"))
                    .placeholder(R.color.color_c9c9c9)
                    .into(typeIcon);
            // Only the part from the first "http" onward is taken as the link; with content "News:
            // " followed by a URL, a space and more words, start is 6, the title becomes "News: ",
            // and the link is cut at the first space.
            if (!TextUtils.isEmpty(content) && content.contains("http")) {
                int start = content.indexOf("http");
                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = content.substring(0, start);
                }
                String linkurl = content.substring(start);
                if (linkurl.contains(" ")) {
                    //选项里可能拿到的是http加上空格+分享的内容
                    linkurl = linkurl.substring(0, linkurl.indexOf(" "));
                }
                // The link is also cut at the first line break, for long texts where a newline
                // follows it.
                if (linkurl.contains("\n")) {
                    //长文本
                    linkurl = linkurl.substring(0, linkurl.indexOf('\n'));
                }

                if (TextUtils.isEmpty(itemTitle)) {
                    itemTitle = linkurl;
                }
                if (!TextUtils.isEmpty(itemTitle)) {
                    // The background fetch starts right away while the screen shows the raw link
                    // as a placeholder; the task later replaces title, icon and desc.
                    new LinkInfoTask().execute(linkurl);
                    Glide.with(this).load(R.drawable.icon_link_base)
                            .into(typeIcon);
                    shareType = 243;
                    title = itemTitle;
                    content = linkurl;
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(title);
                    descText.setText(content);
                }
            } else {
                shareType = 241;
                descText.setText(content);
            }
        } else if (mimeType.startsWith("image/") && imageUri != null) {
            //分享图片
            shareType = 242;
            picImage.setVisibility(View.VISIBLE);
            content = UriUtils.getPath(SysShareActivity.this, imageUri);
            Glide.with(this).load(content).centerCrop()
                    .into(picImage);
            // GIF images can only go to chat, so the work-world button is hidden.
            if (content.endsWith("gif")) {
                findViewById(R.id.shareToWorkWorld).setVisibility(View.GONE);
            }
        } else if (imageUri != null && (imageUri.toString().startsWith("file://") || imageUri.toString().startsWith("content://"))) {
            //分享文件
            shareType = 244;
            descText.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            content = UriUtils.getPath(this, imageUri);
            FileModel fileModel = FileModel.createModel(content);
            if (fileModel != null) {
                if (!TextUtils.isEmpty(itemTitle)) {
                    title = itemTitle;
                } else
                    title = fileModel.getFileName().toString();
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
                descText.setText(FileTypeUtils.formatFileSize(fileModel.getFileSize()));
                Glide.with(this).load(title.endsWith(".txt") ?
                        R.drawable.rc_file_icon_file :
                        FileTypeUtils.fileTypeImageId(SysShareActivity.this, title))
                        .placeholder(R.color.color_c9c9c9)
                        .into(typeIcon);
            }
        } else {
            // Nothing usable was found, such as a non-text, non-image type without a stream, so
            // the share is reported as failed and the screen closes.
            showToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_share_fail));
            finish();
        }

    }
}
