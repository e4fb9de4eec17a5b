/*
 * Shows one work circle post with its praises and comments, lets the user praise or comment, and
 * acts on the post through the title bar menu. onCreate reads the post, shows it at once with
 * showPost(), then asks the server for a fresh copy through PostDetailLoadCallback. Each
 * successful praise, cancel or comment calls reload(), which fetches the post again, so on-screen
 * state comes from the server rather than being edited locally. replyComment is shared between
 * startComment(), which sets it, and sendComment(), which sends against it and then clears it.
 * Every normal exit goes through finishWith() so the caller always gets the index and the post
 * back.
 */
package com.galveza.work_world.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.proce.interf.WorkWorldService;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.Utils;
import com.galveza.component.emoji.InputEmojiView;
import com.galveza.db.entity.Comment;
import com.galveza.db.entity.PostItem;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.export.workworld.WorkWorldRouterTable;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.AlertDialog;
import com.galveza.work_world.R;
import com.galveza.work_world.adapter.CommentAdapter;
import com.galveza.work_world.photogallery.PhotoViewerLauncher;
import com.galveza.work_world.view.InputBoxView;
import com.galveza.work_world.view.PostActionDialog;
import com.galveza.work_world.view.PraiseDetailView;
import com.galveza.work_world.view.WorkworldBasicInfoView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * One work circle post ("postitem", at "index" of the caller's list) with its praises and comments.
 * The user can praise, comment or reply, delete own comments and post, or shield the post / stop
 * following its author. On leaving, the caller gets RESULT_OK with "type" ("normal", "delete",
 * "shield", "unwatch"), "postitem" and "index".
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_WORK_WORLD_POST_DETAIL)
public class WorkWorldPostDetailActivity extends BaseActivity2 {

    /** The post shown; reloads copy into this same object. */
    public PostItem postItem;
    /**
     * -1 when the caller passes no index; it is returned unchanged in every result.
     */
    private int index;
    /**
     * Read from the cache and possibly null; showMenu() checks for that before comparing ids.
     */
    private User user;

    private WorkworldBasicInfoView basicInfoView;
    private TextView timeView;
    private TextView praiseView;
    private PraiseDetailView praiseDetailView;
    private InputBoxView inputBox;
    private InputEmojiView inputEmojiView;
    private final List<Comment> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    /** The comment being answered; null comments on the post itself. */
    private Comment replyComment;

    /**
     * What the comment list reports to: replies and the detail page.
     */
    public static class PostDetailCallback implements CommentAdapter.CommentActionListener {
        /**
         * Kept so that comment list actions can reach the page's instance methods.
         */
        public final WorkWorldPostDetailActivity activity;

        public PostDetailCallback(WorkWorldPostDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * A reply tap from a comment row opens the input aimed at that comment.
         */
        public void replyComment(Comment comment, View view) {
            activity.startComment(comment);
        }
    }

    /**
     * A tap on a link in post or comment text: type 0 is a web link (opened in the browser page
     * unless it is a chat link), anything else a colleague name (text holds the user id).
     */
    public static void handleUrlClick(Activity activity, String url, String text, int urltype) {
        // Type 0 means a web link; any other value is treated as a colleague name.
        if (urltype == 0) {
            // When chatLinkCheck returns true, nothing more is done here.
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(url)) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(url);
                // Started with request code 1 so the browser page reports back to the calling
                // activity.
                ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam)
                        .navigation(activity, 1);
            }
        } else if (text != null && url != null && url.length() > 1) {
            AyPrivateServiceUtil.navigateColleagueDetailPage(text.trim(), url.substring(1), false, true, "");
        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The "more" icon is looked up by name in the icon font; its action id is what
        // onBarActionClick matches.
        return new TitleBarConfig(R.string.qy_work_world_post_detail_title)
                .withRightAction(new ActionBean(R.id.post_detail_more, FontIconUtil.getInstance().getIcon("更多")));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_work_world_activity_post_detail);
        // Post and index are read before the null check, so finish() returns early before any view
        // is touched.
        postItem = getIntent().getParcelableExtra("postitem");
        index = getIntent().getIntExtra("index", -1);
        user = (User) Cache.get("CacheKey_USER");
        if (postItem == null) {
            finish();
            return;
        }

        ListView listView = findViewById(R.id.post_detail_list);
        // Inflated with no parent; addHeaderView(..., false) keeps the header from being
        // selectable as a list row.
        View header = View.inflate(this, R.layout.qy_work_world_post_detail_header, null);
        basicInfoView = header.findViewById(R.id.post_detail_basicinfo);
        timeView = header.findViewById(R.id.post_detail_time);
        praiseView = header.findViewById(R.id.post_detail_praise);
        praiseDetailView = header.findViewById(R.id.post_detail_praise_detail);
        header.findViewById(R.id.post_detail_comment).setOnClickListener(v -> startComment(null));
        praiseView.setOnClickListener(v -> togglePraise());
        basicInfoView.setBasicInfoInterface(new BasicInfoClick());
        listView.addHeaderView(header, null, false);
        commentAdapter = new CommentAdapter(comments, this);
        // Set after construction, so reply taps reach startComment() from this point on.
        commentAdapter.listener = new PostDetailCallback(this);
        listView.setAdapter(commentAdapter);

        inputBox = findViewById(R.id.post_detail_inputbox);
        inputEmojiView = findViewById(R.id.post_detail_inputface);
        // Shows the emoji panel only when the face button is clicked while the panel is hidden;
        // every other case hides it.
        inputBox.setFaceImgClick(clicked -> inputEmojiView.setVisibility(clicked && inputEmojiView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE));
        inputEmojiView.setFaceClickInterface((faceValue, isDelete) -> {
            if (isDelete) {
                inputBox.getInput().insert(faceValue);
            } else {
                inputBox.getInput().delete();
            }
        });
        // The input box calls back with (overLimit, length) when the user presses send.
        inputBox.setSmsg(this::sendComment);

        // Renders the passed copy first so the page is not empty while the fresh copy loads.
        showPost();
        WorkWorldServiceImpl.getPost(postItem, new PostDetailLoadCallback(this));
    }

    /**
     * Shows the post as it is now: content, time, praise state and names, comments.
     */
    public void showPost() {
        basicInfoView.bindData(postItem);
        timeView.setText(Utils.resetTime(postItem.getCreateTime()));
        // A praise status of 0 means not yet praised and shows "praise"; any other value shows
        // "cancel praise".
        praiseView.setText(postItem.getPraiseStatus() == 0 ? R.string.qy_work_world_praise : R.string.qy_work_world_cancel_praise);
        praiseDetailView.setVisibility(postItem.getPraise() == null || postItem.getPraise().isEmpty() ? View.GONE : View.VISIBLE);
        praiseDetailView.setPostItem(postItem);
        // comments is the adapter's own list, so it is cleared and refilled in place rather than
        // replaced.
        comments.clear();
        if (postItem.getComment() != null) {
            comments.addAll(postItem.getComment());
        }
        commentAdapter.notifyDataSetChanged();
    }

    private void reload() {
        WorkWorldServiceImpl.getPost(postItem, new PostDetailLoadCallback(this));
    }

    private void togglePraise() {
        // Repeat taps inside the fast-click window are dropped so only one praise request is sent.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // On success the page reloads instead of flipping the status locally.
                reload();
            }

            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        };
        // The same status test as showPost() picks praise or cancel.
        if (postItem.getPraiseStatus() == 0) {
            WorkWorldServiceImpl.praise(postItem, user, callback);
        } else {
            WorkWorldServiceImpl.cancelPraise(postItem, user, callback);
        }
    }

    /**
     * Opens the input for a comment on the post (comment null) or a reply to that comment.
     */
    public void startComment(Comment comment) {
        // Held until sendComment() runs; null means a comment on the post itself.
        replyComment = comment;
        inputBox.setVisibility(View.VISIBLE);
        inputBox.getInput().setHint(comment == null
                ? AppResourceUtils.getResourceString(this, R.string.qy_work_world_write_comments_hint)
                : String.format(AppResourceUtils.getResourceString(this, R.string.qy_work_world_reply_hint), comment.getUserName()));
        showSoftKeyboard(inputBox.getInput());
    }

    /**
     * overLimit is the counted length minus 300: only 0 or less may be sent.
     */
    private void sendComment(int overLimit, int length) {
        // The text is read before the input is cleared further down.
        String text = inputBox.getInput().getText().toString();
        // Text that SpacesEnterLimit rejects is treated as empty and not sent.
        if (Utils.SpacesEnterLimit(text)) {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_comments_content_empty));
            return;
        }
        // A counted length of 305 gives overLimit 5, so the send is refused and the toast shows 5
        // and the length.
        if (overLimit > 0) {
            ToastUtil.getInstance().showToast(String.format(AppResourceUtils.getResourceString(this, R.string.qy_work_world_commonts_input_content_limit), overLimit, length), ToastUtil.TOAST_TYPE.WARNING);
            return;
        }
        closeSoftKeyboard();
        inputEmojiView.setVisibility(View.GONE);
        inputBox.getInput().setText("");
        WorkWorldServiceImpl.comment(postItem, replyComment, text, user, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                reload();
            }

            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
        // The request has already received the reply target, so clearing it here makes the next
        // send go to the post unless a reply is started again.
        replyComment = null;
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String name) {
        // id can be null, so it is checked before the comparison unboxes it.
        if (id != null && id == R.id.post_detail_more) {
            showMenu();
            return;
        }
        // Any other action, including back, keeps the base behaviour.
        super.onBarActionClick(v, id, name);
    }

    /**
     * Own post: delete. Others: shield this post, or stop following the author.
     */
    private void showMenu() {
        // The post counts as the user's own only when the cached user id equals the post's user
        // id.
        if (user != null && user.getUserid() != null && user.getUserid().equals(postItem.getUserid())) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_work_world_dialog_delete_post_msg));
            dialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), v -> dialog.dismiss());
            // On this dialog the negative button is "sure" and ends the page with "delete"; the
            // positive button only dismisses.
            dialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v -> {
                dialog.dismiss();
                finishWith("delete");
            });
            return;
        }
        PostActionDialog dialog = new PostActionDialog(this);
        // The enterprise id comes from the cache and is sent with both shield and unwatch
        // requests.
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        dialog.findViewById(R.id.action_shield).setOnClickListener(v -> {
            dialog.dismiss();
            showProgress();
            // The numeric post id is sent as a string; the request runs on the io scheduler and
            // the result is handled on the main thread.
            RetrofitManager.create(WorkWorldService.class).shieldPost(entId, "" + postItem.getId())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShieldPostResponse(this, this, index));
        });
        dialog.findViewById(R.id.action_unwatch).setOnClickListener(v -> {
            dialog.dismiss();
            showProgress();
            // The post author's id is sent with action value 1.
            RetrofitManager.create(WorkWorldService.class).watchAction(entId, postItem.getUserid(), 1)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new UnwatchPostResponse(this, this));
        });
        dialog.show();
    }

    /**
     * The result always carries the index, the post as shown now (after any reloads) and the type.
     */
    private void finishWith(String type) {
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("postitem", postItem);
        intent.putExtra("type", type);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackAction() {
        finishWith("normal");
    }

    @Override
    public void onBackPressed() {
        // Back closes an open emoji panel first and only leaves the page on the next press.
        if (inputEmojiView != null && inputEmojiView.getVisibility() == View.VISIBLE) {
            inputEmojiView.setVisibility(View.GONE);
            return;
        }
        finishWith("normal");
    }

    /**
     * Clicks inside the post content.
     */
    private class BasicInfoClick implements WorkworldBasicInfoView.BasicInfoInterface {
        @Override
        public void onUrlClick(String loc_name, String loc_content, int position) {
            // The view's (loc_name, loc_content, position) arrive here as (url, text, urltype).
            handleUrlClick(WorkWorldPostDetailActivity.this, loc_name, loc_content, position);
        }

        /**
         * A tap on the post body does nothing on the detail page.
         */
        @Override
        public void onPostItemClick(PostItem item) {
        }

        @Override
        public void onSenderClick(PostItem item) {
            AyPrivateServiceUtil.navigateColleagueDetailPage(item.getUserid(), item.getRealName(), false, true, "");
        }

        @Override
        public void onPictureClick(View view, PostItem item, int position) {
            // The picture viewer opens at the tapped picture's position within the post's list.
            PhotoViewerLauncher.openViewer(view, item.getPics(), position);
        }

        @Override
        public void onStatusClick(PostItem item) {
        }

        @Override
        public void onMenuClick(PostItem item) {
            // The in-content menu opens the same menu as the title bar button.
            showMenu();
        }
    }
}
