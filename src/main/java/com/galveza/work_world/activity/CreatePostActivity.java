/*
 * Builds a post when the title bar's send action is pressed. The post takes its sender fields from
 * the user cached under "CacheKey_USER" and its text from the content field. send rejects empty
 * text with a toast. Otherwise it sets the post type, places the post in the activity result and
 * finishes. newPost and send are protected, so a subclass can change how the post is built or
 * returned.
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.db.entity.PostItem;
import com.galveza.export.workworld.WorkWorldRouterTable;
import com.galveza.work_world.R;
import com.altano.appresource.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A new post: the user writes its words and sends; the post goes back under "postitem" with
 * RESULT_OK, and the work circle sends it (WorkWorldFragment.onCreatePostResult).
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_CREATE_POST)
public class CreatePostActivity extends BaseActivity2 {

    protected EditText contentView;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_work_world_create_post_title)
                .withRightAction(new ActionBean(R.id.doing, R.string.qy_work_world_send, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_work_world_activity_create_post);
        contentView = findViewById(R.id.create_post_content);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer viewId, @Nullable String text) {
        super.onBarActionClick(view, viewId, text);
        // viewId is an Integer, so the null check comes first, which avoids unboxing null. Only
        // the send action, R.id.doing, reacts.
        if (viewId != null && viewId == R.id.doing) {
            send(newPost());
        }
    }

    /** The signed-in user's post with the words typed, still to be sent. */
    protected PostItem newPost() {
        // The sender's id, name and avatar are copied from the cached user object at the moment
        // send is pressed.
        User user = (User) Cache.get("CacheKey_USER");
        PostItem post = new PostItem();
        post.setUserid(user.getUserid());
        post.setRealName(user.getRealName());
        post.setAvatar(user.getAvatar());
        // The text is trimmed, so text of only spaces becomes empty and send rejects it.
        post.setContent(contentView.getText().toString().trim());
        // The pictures, comments and praises start as empty lists, not null.
        post.setPics(new ArrayList<>());
        post.setComment(new ArrayList<>());
        post.setPraise(new ArrayList<>());
        // Locale.ROOT keeps the digits ASCII whatever the device language. Both time fields get
        // the same local-clock stamp in the year-month-day hour:minute:second pattern.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        post.setCreateTime(now);
        post.setOriginCreateTime(now);
        post.setStatus(PostItem.POST_STATE_ING);
        return post;
    }

    protected void send(PostItem post) {
        if (TextUtils.isEmpty(post.getContent())) {
            ToastUtil.getInstance().showShortToast(R.string.qy_work_world_send_content_empty);
            return;
        }
        // The type is derived from the post itself, after the empty check, once the content is
        // final.
        post.setPostType(PostItem.getPostType(post));
        // The whole PostItem travels as an Intent extra, so the type must be Parcelable or
        // Serializable for this putExtra call to compile.
        setResult(Activity.RESULT_OK, new Intent().putExtra("postitem", post));
        finish();
    }
}
