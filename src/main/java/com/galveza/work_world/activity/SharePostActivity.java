/*
 * Lets the user share a post, link, text, picture or file to the work circle as a new post with
 * their own words. onCreate fills one PostItem from the intent, either a whole post or one built
 * from the separate extras, and shows it as a card above the input. When the parent page hands the
 * user's post to send, the link, file and picture fields of that shared item are copied in. The
 * post then goes to the server through WorkWorldServiceImpl.sendPost, and the page closes once the
 * send succeeds.
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.bumptech.glide.Glide;
import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.export.workworld.WorkWorldRouterTable;
import com.galveza.work_world.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shares something to the work circle as a new post with the user's words: a post ("shareObj"),
 * a link ("url", "linktitle", "linkicon", "linkdesc"), words ("shareTxt"), a picture
 * ("sharePic"), or a file (a link "fileURL", or a local "filePath", with "fileName", "fileSize").
 * The page sends the post itself; the sent post goes back under "postitem" with RESULT_OK.
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_SHARE_POST)
public class SharePostActivity extends CreatePostActivity {

    /**
     * Either the post from "shareObj" or one assembled from the link, file, picture and text
     * extras; send() reads it, so it must be set before the user can send.
     */
    private PostItem shared;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_work_world_share_post_title)
                .withRightAction(new ActionBean(R.id.doing, R.string.qy_work_world_send, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A passed post takes priority: every other extra, "shareTxt" included, is ignored and the
        // input is not prefilled.
        shared = intent.getParcelableExtra("shareObj");
        if (shared == null) {
            shared = new PostItem();
            shared.setLinkUrl(intent.getStringExtra("url"));
            shared.setLinkTitle(intent.getStringExtra("linktitle"));
            shared.setLinkIcon(intent.getStringExtra("linkicon"));
            shared.setLinkDesc(intent.getStringExtra("linkdesc"));
            // A local "filePath" wins over "fileURL". Its name and size are read from the file
            // itself, so "/sdcard/a.pdf" gives fileUrl "/sdcard/a.pdf" and fileName "a.pdf", and
            // File.length() gives 0 for a missing file.
            String filePath = intent.getStringExtra("filePath");
            shared.setFileUrl(TextUtils.isEmpty(filePath) ? intent.getStringExtra("fileURL") : filePath);
            shared.setFileName(TextUtils.isEmpty(filePath) ? intent.getStringExtra("fileName") : new File(filePath).getName());
            shared.setFileSize(TextUtils.isEmpty(filePath) ? intent.getLongExtra("fileSize", 0) : new File(filePath).length());
            String picture = intent.getStringExtra("sharePic");
            if (!TextUtils.isEmpty(picture)) {
                PictureEntity entity = new PictureEntity();
                entity.setOriginal(picture);
                entity.setThumbnail(picture);
                // Wrapped in an ArrayList so the list can change later; original and thumbnail are
                // the same string.
                shared.setPics(new ArrayList<>(Collections.singletonList(entity)));
            }
            // The shared text goes into the user's own input, not into the shared card.
            contentView.setText(intent.getStringExtra("shareTxt"));
        }
        TextView sharedView = findViewById(R.id.create_post_shared);
        // Card label precedence: link title, then link URL when the title is empty, then file
        // name; with no link and no file name, the shared post's content is used. A link with an
        // empty title and URL "u" shows "u".
        String what = !TextUtils.isEmpty(shared.getLinkUrl())
                ? (TextUtils.isEmpty(shared.getLinkTitle()) ? shared.getLinkUrl() : shared.getLinkTitle())
                : !TextUtils.isEmpty(shared.getFileName()) ? shared.getFileName() : null;
        if (what == null && shared.getContent() != null) {
            what = shared.getContent();
        }
        sharedView.setText(what);
        // Hidden when there is nothing to label, so a picture-only share shows only the image.
        sharedView.setVisibility(TextUtils.isEmpty(what) ? View.GONE : View.VISIBLE);
        if (shared.getPics() != null && !shared.getPics().isEmpty()) {
            ImageView pictureView = findViewById(R.id.create_post_picture);
            pictureView.setVisibility(View.VISIBLE);
            // Only the first picture is previewed, loaded from its original address.
            Glide.with(this).load(shared.getPics().get(0).getOriginal()).into(pictureView);
        }
    }

    /**
     * post already holds what the user typed in this page; the shared fields are layered onto it
     * here.
     */
    @Override
    protected void send(PostItem post) {
        post.setLinkUrl(shared.getLinkUrl());
        post.setLinkTitle(shared.getLinkTitle());
        post.setLinkIcon(shared.getLinkIcon());
        post.setLinkDesc(shared.getLinkDesc());
        post.setFileUrl(shared.getFileUrl());
        post.setFileName(shared.getFileName());
        post.setFileSize(shared.getFileSize());
        // The user's own pictures stay when the shared item has none.
        if (shared.getPics() != null) {
            post.setPics(shared.getPics());
        }
        if (TextUtils.isEmpty(shared.getLinkUrl()) && TextUtils.isEmpty(shared.getFileName()) && !TextUtils.isEmpty(shared.getContent())) {
            // The shared card shows the post's words when it has no link or file: they go out with it.
            post.setContent(TextUtils.isEmpty(post.getContent()) ? shared.getContent() : post.getContent() + "\n" + shared.getContent());
        }
        // Checked after the merge, so a shared text-only post counts as content even when the user
        // typed nothing.
        if (TextUtils.isEmpty(post.getContent()) && TextUtils.isEmpty(post.getLinkUrl())
                && TextUtils.isEmpty(post.getFileUrl()) && post.getPics().isEmpty()) {
            ToastUtil.getInstance().showShortToast(R.string.qy_work_world_send_content_empty);
            return;
        }
        // The type is derived only after every field is filled, because it depends on which of
        // them are set.
        post.setPostType(PostItem.getPostType(post));
        WorkWorldServiceImpl.sendPost(post, new AyResponseCallback<PostItem>() {
            @Override
            public void onSuccess(PostItem sent) {
                ToastUtil.getInstance().showToast(getString(R.string.qy_resource_send_msg_success), ToastUtil.TOAST_TYPE.SUCCESS);
                // The caller receives the post returned by the server, not the local one.
                setResult(Activity.RESULT_OK, new Intent().putExtra("postitem", sent));
                finish();
            }

            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(getString(R.string.qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }
}
