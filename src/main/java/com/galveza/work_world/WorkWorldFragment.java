/*
 * Fragment that shows a feed of posts, each with pictures, praises and comments, and lets the user
 * create, resend, delete, shield, praise and comment on them. Posts cached in the local database
 * are shown first (loadLocal), and after a short delay the first page is fetched from
 * WorkWorldServiceImpl; paging, pull-to-refresh and EventBus refresh events all go through
 * getPostList. The shared postList is also the adapter's data: unsent posts (status "2" while
 * sending, "1" after a failed send) stay at its head, and savePostList writes at most 20 of its
 * entries back to the database after changes. A bottom input box and an emoji panel are switched
 * by hideInputFaceBox, driven by adapter callbacks, keyboard height changes and list drags. The
 * fragment must go through onCreate (arguments), onViewCreated (layout and view lookup) and
 * onActivityCreated (EventBus, listeners, first load) in that order, because each step uses fields
 * set by the one before.
 */
package com.galveza.work_world;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.PostList;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.proce.interf.WorkWorldService;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.NetUtil;
import com.altano.base.utils.Utils;
import com.altano.network.HttpResponse;
import com.blankj.utilcode.util.KeyboardUtils;
import com.galveza.component.emoji.InputEmojiView;
import com.galveza.db.AppDatabase;
import com.galveza.db.entity.Comment;
import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.db.entity.Praise;
import com.galveza.entity.RefreshObject;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.AlertDialog;
import com.galveza.view.ShimmerLoadLayout;
import com.galveza.work_world.adapter.PostAdapter;
import com.galveza.work_world.photogallery.PhotoViewerLauncher;
import com.galveza.work_world.view.InputBoxView;
import com.galveza.work_world.view.PostActionDialog;
import com.galveza.work_world.view.WorkworldNewsNotifyView;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.facebook.shimmer.Shimmer;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as click listener for the unread-notice banner and as refresh/load-more listener for the
 * swipe list.
 */
public class WorkWorldFragment extends BaseFragment2 implements View.OnClickListener,AYSwipeRecyclerView.OnRefreshLoadListener {

    private static final String TAG = WorkWorldFragment.class.getSimpleName();

    /**
     * Also matched as a request code in onActivityResult, where a returned post is sent.
     */
    public static final int NEW_POSTER=1;

    /**
     * Mode codes for hideInputFaceBox; several values coincide with the request codes below, so
     * each code is read only in its own switch.
     */
    public static final int HIDE_INPUT_FACE=0;

    public static final int HIDE_INPUT_EDITTEXT=1;

    public static final int SHOW_INPUTFACE=2;

    /**
     * Same value as REFRESH_POSTER, so hideInputFaceBox(SHOW_INPUTBOX) runs the REFRESH_POSTER
     * case; in onActivityResult the same value triggers a full reload.
     */
    public static final int SHOW_INPUTBOX=3;

    public static final int REFRESH_POSTER=3;

    /**
     * Shares value 4 with CLEAR_MESSAGE_LIST; the two are used in different switches and never
     * collide.
     */
    public static final int SHOW_ALL=4;

    public static final int HIDE_ALL=5;

    /**
     * Request code: a result with this code hides the unread-notice banner.
     */
    public static final int CLEAR_MESSAGE_LIST=4;

    /**
     * Backing list shared with PostAdapter, so every change here must be followed by an adapter or
     * list notification to show up.
     */
    private final List<PostItem> postList = new ArrayList<>();
    /**
     * Page size passed with each server request.
     */
    private static final int perpager = 10;
    private AYSwipeRecyclerView mSwipeRecyclerView;
    private PostAdapter adapter;
    private User user;

    private WorkworldNewsNotifyView newsView;
    private InputBoxView inputBox;
    /**
     * Post whose comment box is open; read by SendMsgImg when the text is sent.
     */
    private PostItem commentPi;
    /**
     * Comment being replied to, or null when commenting on the post itself; sendComment reads it
     * when it runs.
     */
    private Comment replyComment;
    private InputEmojiView inputEmojiView;

    private MainTitleBar ayTitleLayout;
    /**
     * Held so setUnReadMsgCount can be called before the title bar exists and init can apply the
     * value later.
     */
    private int unReadMsgCount = 0;

    //记录postList的总条目数
    private int postTotalCount = 0;
    /**
     * Window in milliseconds after a link or name tap during which opening the post detail page is
     * suppressed.
     */
    private final long duringTime = 500;
    /**
     * Time of the last link or name tap inside a post, set by basicUrlClickCallBack.
     */
    private long startTime = 0;

    /**
     * When non-null the fragment shows its own server-configured title bar and configTitleBar
     * returns null.
     */
    private TitleConfig mTitleConfig;
    /**
     * When true the fragment is hosted by an activity and the input box is not lifted by the
     * keyboard height.
     */
    private boolean fromActivity;
    private ShimmerLoadLayout shimmerLoadLayout;
    /**
     * True while a getPostList request is in flight; requestPostList does nothing while it is set.
     */
    private boolean isLoadingData;

    public static WorkWorldFragment newInstance() {
        return new WorkWorldFragment();
    }

    /**
     * The flag is read back in onCreate; without arguments it defaults to false.
     */
    public static WorkWorldFragment newInstance(boolean fromActivity) {
        WorkWorldFragment fragment = new WorkWorldFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromActivity", fromActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WorkWorldFragment newInstance(TitleConfig titleConfig) {
        WorkWorldFragment fragment = new WorkWorldFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WorkWorldFragment newInstance(TitleConfig titleConfig, boolean fromActivity) {
        WorkWorldFragment fragment = new WorkWorldFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        bundle.putBoolean("fromActivity", fromActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows cached posts at once, refreshes the unread banner, then fetches the first page 200 ms
     * later on the main thread; skipped while a fetch is running.
     */
    public void requestPostList() {
        if (isLoadingData) {
            return;
        }

        loadLocal();

        getUnreadNoticeCount();

        new Handler(Looper.getMainLooper()).postDelayed(this::loadInitialPosts, 200);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Layout must be set before init, which looks up every view from it.
        setContentView(R.layout.qy_work_world_fragment_workworld);
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; with the plain newInstance() both fields keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            mTitleConfig = args.getParcelable("titleConfig");
            fromActivity = args.getBoolean("fromActivity", false);
        }
    }

    @Override
    public @Nullable
    TitleBarConfig configTitleBar() {
        // A server-configured bar is shown by init instead, so no default bar is needed; otherwise
        // the default bar gets a right action with id doing.
        if (mTitleConfig != null) return null;
        else return new TitleBarConfig(R.string.qy_work_world_work_circle)
                .withRightAction(new ActionBean(R.id.doing, FontIconUtil.getInstance().getIcon("直接编辑")));
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String key) {
        super.onBarActionClick(view, actionId, key);

        // The default bar's right action opens the create-post page; double taps are filtered out.
        if (actionId == R.id.doing) {
            if (!FastClickUtil.isFastDoubleClick()) {
                WorkWorldServiceUtil.navigateCreatePostPage(getActivity(), (RxResultInfo resultInfo) -> onCreatePostResult(resultInfo));
            }
            return;
        }

        // Remaining actions come from the server-configured bar and are told apart by their key
        // string.
        switch (key) {
            case "个人":
                AyPrivateServiceUtil.navigateAccountSettingsPage("");
                break;
            case "启聊":
                ChatServiceUtil.navigateQiChat();
                break;
            case "直接编辑":
                if (!FastClickUtil.isFastDoubleClick()) {
                    WorkWorldServiceUtil.navigateCreatePostPage(getActivity(), (RxResultInfo resultInfo) -> onEditPostResult(resultInfo));
                }
                break;
        }
    }

    /*
     * 查找view
     */
    private void init() {
        // The custom title bar receives this fragment as its action listener and is visible only
        // when a title config was passed.
        ayTitleLayout = findViewById(R.id.world_head_layout);
        ayTitleLayout.setServerConfig(mTitleConfig,this);
        ayTitleLayout.setVisibility(mTitleConfig != null ? View.VISIBLE : View.GONE);
        // Applies any count stored by setUnReadMsgCount before the view existed.
        setUnReadMsgCount(unReadMsgCount);

        newsView = findViewById(R.id.activity_workworld_news_notfify);
        mSwipeRecyclerView = findViewById(R.id.activity_workworld_listview);

        inputBox = findViewById(R.id.activity_postdetail_inputbox);
        inputEmojiView = findViewById(R.id.activity_postdetail_inputface);

        // Cached user supplies the id, name and avatar used for local praise entries and for
        // comment and praise requests.
        user = (User) Cache.get("CacheKey_USER");
        adapter = new PostAdapter(getActivity(), postList);

        mSwipeRecyclerView.setAdapter(adapter);
        // Without an item animator, notifyItemChanged redraws a row in place after praise or
        // comment updates.
        mSwipeRecyclerView.getRecyclerView().setItemAnimator(null);

        shimmerLoadLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        // One shimmer sweep takes 1500 ms while the first load runs; getPostList stops it on
        // success or failure.
        Shimmer shimmer = shimmerBuilder.setDuration(500 * 3).build();
        shimmerLoadLayout.setShimmer(shimmer);

        KeyboardUtils.registerSoftInputChangedListener(getActivity(), this::onKeyboardHeightChanged);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is undone in onDestroy; handlers need the views from init.
        EventBus.getDefault().register(this);//注册订阅者
        // Listeners are attached before the first load so the swipe list already reports refresh
        // and load-more events.
        registerListener();
        requestPostList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only fragments with a server-configured title bar refresh the notice count when shown
        // again.
        if (mTitleConfig == null)
            return;
        if (!hidden) {
            // Passing true lets a result of -1 trigger a full list reload.
            getUnreadNoticeCount(true);
        }
    }

    /*
     * 调整键盘弹出
     */
    private void onKeyboardHeightChanged(int height) {
        // Height zero or less means the keyboard closed; if that happened because the emoji panel
        // opened, the input box stays and only its keyboard padding is cleared.
        if (height <= 0) {
            if (inputEmojiView != null && inputEmojiView.getVisibility() == View.VISIBLE) {
                if (inputBox != null) {
                    inputBox.setRlExtraViewLayout(0);
                }
                return;
            }
            // Keyboard closed with no emoji panel open, so the input box is hidden too.
            hideInputFaceBox(HIDE_INPUT_EDITTEXT);
        } else {
            if (inputEmojiView != null && inputEmojiView.getVisibility() == View.VISIBLE) {
                // Keyboard opening replaces the emoji panel.
                hideInputFaceBox(HIDE_INPUT_FACE);
            }
            if (inputBox != null && !fromActivity) {
                inputBox.setRlExtraViewLayout(height);
            }

        }
    }

    private void onCreatePostResult(RxResultInfo aclass) {

        // -1 equals Activity.RESULT_OK; the created post comes back as the "postitem" extra and is
        // sent through createPost.
        if (aclass != null && -1 == aclass.getResultCode() && aclass.getData() != null) {
            PostItem postItem = aclass.getData().getParcelableExtra("postitem");
            createPost(postItem);
        }
    }

    private void onEditPostResult(RxResultInfo aclass) {

        if (aclass != null && -1 == aclass.getResultCode() && aclass.getData() != null) {
            PostItem postItem = aclass.getData().getParcelableExtra("postitem");
            createPost(postItem);
        }
    }

    /**
     * The detail page reports what happened to the post through the "type" extra and gives the
     * list position it was opened from through "index".
     */
    private void onPostDetailResult(RxResultInfo aclass) {
        if (aclass != null && -1 == aclass.getResultCode() && aclass.getData() != null) {
            Intent intent = aclass.getData();
            int index = intent.getIntExtra("index", -1);
            String postAction = intent.getStringExtra("type");
            PostItem detailPostItem = intent.getParcelableExtra("postitem");
            if ("normal".equals(postAction) && detailPostItem != null) {
                if (index >= 0 && index < postList.size()) {
                    // The local action value is kept before the detail copy overwrites the rest of
                    // the item.
                    detailPostItem.setAction(postList.get(index).getAction());
                    postList.get(index).copy(detailPostItem);
                    mSwipeRecyclerView.notifyDataSetChanged();
                }
            } else if ("delete".equals(postAction)) {
                deletePost(detailPostItem);
            } else if ("shield".equals(postAction)) {
                // The post is removed in place only if the row at index still has the same id;
                // otherwise the whole list is reloaded.
                if (detailPostItem != null && index >= 0 && index < postList.size() && postList.get(index).getId() == detailPostItem.getId()) {
                    postList.remove(index);
                    savePostList(postList);
                    mSwipeRecyclerView.notifyDataSetChanged();
                } else {
                    mSwipeRecyclerView.startLoadFirst();
                }
            } else if ("unwatch".equals(postAction)) {
                // Unwatching a user can affect posts anywhere in the list, so the list is reloaded
                // from the start.
                mSwipeRecyclerView.startLoadFirst();
            } else {
                mSwipeRecyclerView.notifyDataSetChanged();
            }
        }
    }

    private void onMessageListResult(RxResultInfo aclass) {

        if (aclass != null && -1 == aclass.getResultCode() && aclass.getData() != null) {
            Intent intent = aclass.getData();
            boolean clearMessage = intent.getBooleanExtra("clearMsg", false);

            // The message list page may have cleared all notices, in which case the banner is
            // hidden.
            if (clearMessage == true) {
                hideNewsView(0);
            }
            String postAction = intent.getStringExtra("type");
            PostItem detailPostItem = intent.getParcelableExtra("postitem");
            if ("delete".equals(postAction)) {
                if (detailPostItem != null) {
                    int index = intent.getIntExtra("index", -1);
                    // A deleted post is removed only when index is in range and the row there has
                    // the same id; otherwise the list is left as it is.
                    if (!postList.isEmpty() && index >= 0 && index < postList.size()) {
                        PostItem postItem = postList.get(index);
                        if (postItem != null && detailPostItem.getId() == postItem.getId()) {
                            if (postList.remove(postItem)) {
                                savePostList(postList);
                                mSwipeRecyclerView.notifyDataSetChanged();
                            } else {
                                mSwipeRecyclerView.startLoadFirst();
                            }
                        }
                    }
                }
            }
        }
    }

    private void registerListener() {
        newsView.setOnClickListener(this);
        mSwipeRecyclerView.setOnRefreshLoadLister(this);
        adapter.listener = new MyClickCallBack();
        inputBox.setFaceImgClick(new FaceImageClickImp());
        inputBox.setSmsg(new SendMsgImg());
        inputEmojiView.setFaceClickInterface(new FaceClickImp());
        // Hides the input box and emoji panel when the user starts dragging the list.
        mSwipeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //开始拖动时只隐藏一次，离开拖动状态后才允许再次隐藏
            public boolean canHide = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // canHide starts false and becomes true on any state other than dragging, so
                    // one drag hides the panels once, and the first drag before any other state
                    // change does not hide them.
                    if (canHide) {
                        canHide = false;
                        hideInputFaceBox(HIDE_ALL);
                    }
                } else {
                    canHide = true;
                }
            }
        });
    }

    private void loadLocal() {
        // Replaces the list with the database rows, reversing the order the query returns them in.
        postList.clear();
        postList.addAll(getPostList());
        Collections.reverse(postList);
        refreshAdapter();
    }

    private void loadInitialPosts() {
        // Clears isFirst so a later unread-count response does not start a second reload.
        isFirst = false;
        getPostList(null, 0, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void postResend(PostItem postItem) {
        if (NetUtil.isNetworkAvailable(getActivity())) {
            // Only failed posts ("1") are resent; they go to "2" (sending) and are shown as such
            // before the request goes out.
            if (postItem.getStatus().equals("1")) {
                postItem.setStatus("2");
                adapter.notifyDataSetChanged();
                sendPostDelay(postItem);
            }
        } else {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_can_not_connect_server));
        }
    }

    /**
     * Returns the index of the first post with status "0", which is the number of unsent posts at
     * the head; with no sent post it returns the list size. Statuses [2, 1, 0, 0] give 2.
     */
    private int getSuccessPostPosition() {
        int i = 0;
        for (PostItem postItem : postList) {
            if (postItem.getStatus().equals("0")) {
                return i;
            } else {
                i++;
            }
        }
        return i;
    }

    private void deletePost(PostItem postItem) {
        if (postItem == null) {
            return;
        }

        // The post leaves the list only after the server confirms; if it is no longer in the list
        // the list is reloaded instead.
        WorkWorldServiceImpl.deletePost(postItem,new AyResponseCallback<String>(){
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String s) {
                if (postList.remove(postItem)) {
                    savePostList(postList);
                    mSwipeRecyclerView.notifyDataSetChanged();
                } else {
                    mSwipeRecyclerView.startLoadFirst();
                }
            }

        });
    }

    private void startPostItemDetail(PostItem postItem) {
        // A tap right after a link or name tap in the same post is ignored, so one touch does not
        // open both targets.
        if ((System.currentTimeMillis() - startTime) > duringTime) {
            // The current list index is passed on so onPostDetailResult can find and update the
            // same row.
            WorkWorldServiceUtil.navigatePostDetailPage(getActivity(),postItem,postList.indexOf(postItem),(RxResultInfo resultInfo)->{onPostDetailResult(resultInfo);});
        }
    }

    private void startImageBrowser(View view, PostItem postItem, int index) {
        List<PictureEntity> urlList = postItem.getPics();
        PhotoViewerLauncher.openViewer(view, urlList, index);
    }

    /**
     * The send request starts 200 ms later on the main thread, after the sending state has been
     * drawn.
     */
    private void sendPostDelay(PostItem postItem) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.postDelayed(() -> sendPostNow(postItem), 200);
    }

    private void sendPostNow(PostItem postItem) {
        sendPost(postItem);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void sendPost(PostItem postItem) {
        WorkWorldServiceImpl.sendPost(postItem,new AyResponseCallback<PostItem>(){
            @Override
            public void onFail(ApiException e) {
                // Callbacks that arrive after the activity is gone are dropped.
                if (!ContextUtil.activityAvaliable(getActivity())) return;

                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_send_fail), ToastUtil.TOAST_TYPE.ERROR);
                // A failed post stays in the list with status "1" so the user can resend it.
                postItem.setStatus("1");
                savePostList(postList);
                refreshAdapter();
            }

            @Override
            public void onSuccess(PostItem s) {
                if (!ContextUtil.activityAvaliable(getActivity())) return;

                // Computed before the status becomes "0", so the post itself is not counted as
                // sent.
                int successIndex = getSuccessPostPosition();
                postItem.copy(s);
                postItem.setStatus("0");
                //移到第一条已发送成功的帖子之前
                if (successIndex > 1) {
                    postList.add(successIndex, postItem);
                    postList.remove(postItem);
                }
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_send_msg_success), ToastUtil.TOAST_TYPE.SUCCESS);
                savePostList(postList);
                refreshAdapter();
            }

        });
    }

    /**
     * Sends the input box text as a comment on commentPi, or as a reply to replyComment when that
     * is set.
     */
    public class SendMsgImg implements InputBoxView.SendListener {
        @Override
        public void sendMsg(int wordNum, int maxSize) {
            // Text that Utils.SpacesEnterLimit flags is rejected with a toast and nothing is sent.
            if (Utils.SpacesEnterLimit(inputBox.getInput().getText().toString())) {
                ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_comments_content_empty));
                return;
            }

            // A positive wordNum is shown together with maxSize in a warning and the text is kept;
            // otherwise the comment is sent and the box is cleared.
            if (wordNum <= 0) {
                hideInputFaceBox(HIDE_ALL);
                sendComment(commentPi, inputBox.getInput().getText().toString());
                inputBox.getInput().setText("");
            } else {
                ToastUtil.getInstance().showToast(String.format(AppResourceUtils.getResourceString(WorkWorldFragment.this.getContext(), R.string.qy_work_world_commonts_input_content_limit), wordNum, maxSize), ToastUtil.TOAST_TYPE.WARNING);
            }

        }
    }

    /**
     * Handles all per-post actions that PostAdapter reports.
     */
    public class MyClickCallBack implements PostAdapter.PostActionListener {
        @Override
        public void senderImageCallBack(PostItem postItem) {
            AyPrivateServiceUtil.navigateColleagueDetailPage(postItem.getUserid(), postItem.getRealName(), false, true, "");
        }

        @Override
        public void postMenuCallBack(PostItem postItem) {
            // The menu dialog carries shield and unwatch actions; each one runs its request and
            // then closes the dialog.
            PostActionDialog postActionDialog = new PostActionDialog(getActivity());

            View.OnClickListener shieldListener = v -> onShieldClick(postItem, postActionDialog, v);

            View.OnClickListener unwatchListener = v -> onUnwatchClick(postItem, postActionDialog, v);

            View shieldView = postActionDialog.findViewById(R.id.action_shield);
            shieldView.setOnClickListener(shieldListener);
            View unwatchView = postActionDialog.findViewById(R.id.action_unwatch);
            unwatchView.setOnClickListener(unwatchListener);

            postActionDialog.show();
        }

        @Override
        public void showPosterDetailCallBack(PostItem postItem) {
            startPostItemDetail(postItem);
        }

        @Override
        public void basicUrlClickCallBack(String basicUrl, String ids, int type) {
            // Recorded so startPostItemDetail ignores the tap that may follow on the same post.
            startTime = System.currentTimeMillis();
            // Type 0 is a link; any other type is a member name whose user id is in ids.
            if (type == 0) {
                //是链接，不是聊天链接时用浏览器打开
                boolean chatFlag=RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(basicUrl);
                if(!chatFlag){
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(basicUrl);

                    // Links that chatLinkCheck does not claim open in the in-app browser page;
                    // chat links open nothing here.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/anyuan_android/WebBrowserActivity")
                            .withParcelable("webBrowserParam",webBrowserParam)
                            .navigation(getActivity(), 1);
                }
            } else {
                //是成员名称，跳转名片
                AyPrivateServiceUtil.navigateColleagueDetailPage(ids.trim(), basicUrl.substring(1), false, true, "");

            }

        }

        /**
         * 点赞回调
         */
        @Override
        public void praiseClickCallBack(PostItem postItem) {
            hideInputFaceBox(HIDE_ALL);

            // The server request is chosen from the current status, then updatePraiseInfo flips
            // the local state at once without waiting for the response.
            if (!FastClickUtil.isFastDoubleClick()) {
                if (postItem.getPraiseStatus() == 0) {
                    praise(postItem);
                } else {
                    cancelPraise(postItem);
                }
                updatePraiseInfo(postItem);
            }
        }

        /**
         * 评论回调
         */
        @Override
        public void commentClickCallBack(View view, PostItem sourcePostItem) {//显示底部的评论框
            // The tapped view's window y position decides whether the list must scroll so the row
            // stays above the input box.
            int[] location_1 = new int[2];//获取载楼主控件 位置
            view.getLocationInWindow(location_1);
            int response_1_y = location_1[1];//参照view的y坐标
            float screenHeight = com.altano.base.utils.ScreenUtils.getScreenHeight(WorkWorldFragment.this.getContext()) + 0.0f;//获取屏幕高度
            // SHOW_INPUTBOX runs the REFRESH_POSTER case, which shows the box and opens the
            // keyboard.
            hideInputFaceBox(SHOW_INPUTBOX);//显示edittext
            inputBox.getInput().setHint(R.string.qy_work_world_write_comments_hint);

            commentPi = sourcePostItem;
            replyComment = null;//现在是要进行回复楼主，不是回复回复回复。
            // Rows below half the screen height plus 100 px are scrolled up after 50 ms. With a
            // 2000 px screen the limit is 1100, so a row at y 1500 is scrolled by 400.
            if (response_1_y > screenHeight / 2 + 100) {
                mSwipeRecyclerView.postDelayed(() -> scrollToCommentPosition(response_1_y, screenHeight), 50);

            }
        }

        //评论删除回调
        @Override
        public void commentDeleteReplyCallBack(Comment commentt, PostItem sourcePostItem) {
            hideInputFaceBox(HIDE_ALL);
            deleteComment(commentt, sourcePostItem);
        }

        //评论的回复回调
        @Override
        public void commentReplyCallBack(View view, Comment comment, PostItem sourcePostItem) {//显示回复回复框
            int[] location_2 = new int[2];//定位回复  位置啊
            view.getLocationInWindow(location_2);
            int response_2_y = location_2[1];
            float screenHeight = com.altano.base.utils.ScreenUtils.getScreenHeight(WorkWorldFragment.this.getContext()) + 0.0f;//获取屏幕高度
            hideInputFaceBox(SHOW_INPUTBOX);
            // The hint names the author of the comment being replied to.
            inputBox.getInput().setHint(String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_work_world_reply_hint), comment.getUserName()));

            commentPi = sourcePostItem;
            // Setting replyComment makes the next send a reply to this comment.
            replyComment = comment;
            if (response_2_y > screenHeight / 2 + 100) {
                mSwipeRecyclerView.postDelayed(() -> {
                    scrollToReplyPosition(response_2_y, screenHeight);
                }, 50);
            }
        }

        /**
         * 删除说说回调
         */
        @Override
        public void deleteClickCallBack(PostItem postItem) {
            // Deletion needs confirmation in createDialog; double taps are filtered out.
            if (!FastClickUtil.isFastDoubleClick()) {
                hideInputFaceBox(HIDE_ALL);
                createDialog(postItem);
            }
        }

        @Override
        public void picClickCallBack(View view, PostItem postItem, int index) {
            hideInputFaceBox(HIDE_ALL);
            startImageBrowser(view, postItem, index);
        }

        @Override
        public void reSendPostCallBack(PostItem postItem) {
            postResend(postItem);
        }

        /**
         * Scrolls by the row's distance below the limit of half screen height plus 100 px; both
         * branches of the expression give the same value, so the result is always that difference,
         * truncated to int.
         */
        private void scrollToCommentPosition(int viewYCoor, float screenHeight) {
            if (viewYCoor > screenHeight / 2 + 100) {
                int scrollHeight = (int) ((viewYCoor - (screenHeight / 2 + 100)) < 0 ? (viewYCoor - (screenHeight / 2 + 100)) : (viewYCoor - (screenHeight / 2 + 100)));
                mSwipeRecyclerView.getRecyclerView().smoothScrollBy(0, scrollHeight);
            }
        }

        private void scrollToReplyPosition(int viewYCoor, float screenHeight) {
            if (viewYCoor > screenHeight / 2 + 100) {
                int scrollHeight = (int) ((viewYCoor - (screenHeight / 2 + 100)) < 0 ? (viewYCoor - (screenHeight / 2 + 100)) : (viewYCoor - (screenHeight / 2 + 100)));
                mSwipeRecyclerView.getRecyclerView().smoothScrollBy(0, scrollHeight);
            }
        }

        private void onShieldClick(PostItem postItem, PostActionDialog dialog, View view) {
            shieldPost(postItem);
            dialog.dismiss();
        }

        private void onUnwatchClick(PostItem postItem, PostActionDialog dialog, View view) {
            unwatchUser(postItem.getUserid());
            dialog.dismiss();
        }
    }

    private void shieldPost(PostItem postItem) {
        showProgress();
        // The request runs on the IO scheduler and reports on the main thread; the progress shown
        // here is hidden in onCompletedHandler.
        RetrofitManager.create(WorkWorldService.class).shieldPost((String) Cache.get("CacheKey_USER_ENT_ID"), "" + postItem.getId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResponse<Boolean>(getActivity()) {
            @Override
            public void onCompletedHandler() {
                super.onCompletedHandler();
                WorkWorldFragment.this.hideProgress();
            }

            @Override
            public void onErrorHandler(String message) {
                super.onErrorHandler(message);
                ToastUtil.getInstance().showToast(message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onNextHandler(Boolean aBoolean) {
                super.onNextHandler(aBoolean);
                // The post is removed locally only when the server answers true.
                if (aBoolean != null && aBoolean && mSwipeRecyclerView != null) {
                    postList.remove(postItem);
                    savePostList(postList);
                    mSwipeRecyclerView.notifyDataSetChanged();
                }
            }
        });
    }

    private void unwatchUser(String userId) {
        showProgress();
        // The third argument 1 selects the unwatch form of watchAction.
        RetrofitManager.create(WorkWorldService.class).watchAction((String) Cache.get("CacheKey_USER_ENT_ID"), userId, 1).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new HttpResponse<Boolean>(getActivity()) {
            @Override
            public void onCompletedHandler() {
                super.onCompletedHandler();
                WorkWorldFragment.this.hideProgress();
            }

            @Override
            public void onErrorHandler(String message) {
                super.onErrorHandler(message);
                ToastUtil.getInstance().showToast(message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onNextHandler(Boolean aBoolean) {
                super.onNextHandler(aBoolean);
                // Any response reloads the list, because the user's posts may appear anywhere in
                // it.
                mSwipeRecyclerView.startLoadFirst();
            }
        });
    }

    public class FaceImageClickImp implements InputBoxView.FaceClickListener {
        @Override
        public void faceImgClick(boolean clicked) {
            // A tap on the face icon toggles the emoji panel; any other report from the input box
            // closes it.
            if (clicked) {
                if (inputEmojiView.getVisibility() == View.VISIBLE) {
                    hideInputFaceBox(HIDE_INPUT_FACE);//隐藏表情面板
                } else {
                    hideInputFaceBox(SHOW_INPUTFACE);//显示表情面板
                }
            } else {
                hideInputFaceBox(HIDE_INPUT_FACE);
            }
        }
    }

    public class FaceClickImp implements InputEmojiView.FaceClickInterface {
        @Override
        public void faceClick(CharSequence faceValue, boolean isDelete) {

            // A true isDelete inserts faceValue into the input; false calls the input's delete().
            if (isDelete) {
                inputBox.getInput().insert(faceValue);
            } else {
                inputBox.getInput().delete();
            }
        }
    }

    /**
     * Flips the post's local praise state and count and redraws its row; it reads the status as it
     * was before flipping, so it must run after the praise or cancel request has been chosen.
     */
    private void updatePraiseInfo(PostItem postItem) {

        if (postItem == null) return;
        if (postList == null || postList.isEmpty()) return;

        int index = postList.indexOf(postItem);

        if (-1 == index) return;

        if (postItem.getPraiseStatus() == 0) {
            postItem.setPraiseStatus(1);
            // The new praise is built from the cached user and appended at the end of the post's
            // praise list.
            Praise praise = new Praise();
            praise.setPostId(postItem.getId());
            praise.setUserId(user.getUserid());
            praise.setPraiseName(user.getRealName());
            praise.setAvatar(user.getAvatar());
            postItem.setPraiseCount(postItem.getPraiseCount() + 1);
            postItem.getPraise().add(postItem.getPraise().size(), praise);
        } else {
            postItem.setPraiseStatus(0);
            // Praise entries are matched to the user by real name, and each removal lowers the
            // count by one.
            for (int i = 0; i < postItem.getPraise().size(); i++) {
                Praise praise = postItem.getPraise().get(i);
                if (praise.getPraiseName().equals(user.getRealName())) {
                    postItem.setPraiseCount(postItem.getPraiseCount() - 1);
                    postItem.getPraise().remove(praise);
                }
            }
        }
        if (mSwipeRecyclerView == null || adapter == null) return;

        final int indexFound = index;
        // The row update is queued on the list view so it runs after the current layout pass.
        mSwipeRecyclerView.post(() -> notifyItemChangedAt(indexFound));
    }

    private void notifyItemChangedAt(int index) {
        adapter.notifyItemChanged(index);
    }

    /**
     * Only failures are handled; the local state was already changed by updatePraiseInfo.
     */
    private synchronized void praise(PostItem post) {
        WorkWorldServiceImpl.praise(post,user,new AyResponseCallback<String>(){
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });

    }

    private synchronized void cancelPraise(PostItem postItem) {
        WorkWorldServiceImpl.cancelPraise(postItem,user,new AyResponseCallback<String>(){
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        });
    }

    /**
     * Sets the visibility of the input box and emoji panel for one mode; nothing happens before
     * init has found both views.
     */
    private void hideInputFaceBox(int modifyState) {
        if (inputBox == null || inputEmojiView == null) {
            return;
        }

        switch (modifyState) {
            case REFRESH_POSTER:
                // Shows the input box only when both parts are hidden, matches the face icon to
                // the panel state and opens the keyboard.
                if (inputBox.getVisibility() == View.GONE && inputEmojiView.getVisibility() == View.GONE) {
                    inputBox.setVisibility(View.VISIBLE);
                }
                inputBox.setFaceIconActive(inputEmojiView.getVisibility() == View.VISIBLE);
                showSoftKeyboard(inputBox.getInput());
                break;

            // Closes the keyboard and hides both the input box and the emoji panel.
            case HIDE_ALL:
                closeSoftKeyboard();
                inputBox.setFaceIconActive(false);
                inputBox.setVisibility(View.GONE);
                inputEmojiView.setVisibility(View.GONE);
                break;

            case HIDE_INPUT_FACE:
                inputBox.setFaceIconActive(false);
                inputEmojiView.setVisibility(View.GONE);
                break;

            case HIDE_INPUT_EDITTEXT:
                inputBox.setFaceIconActive(false);
                inputBox.setVisibility(View.GONE);
                break;

            // The keyboard closes first, so onKeyboardHeightChanged sees a visible panel and keeps
            // the input box.
            case SHOW_INPUTFACE:
                closeSoftKeyboard();//隐藏键盘
                inputBox.setFaceIconActive(true);
                inputEmojiView.setVisibility(View.VISIBLE);
                break;

            case SHOW_ALL:
                inputBox.setFaceIconActive(true);
                inputBox.setVisibility(View.VISIBLE);
                inputEmojiView.setVisibility(View.VISIBLE);
                break;
            default:
        }

    }

    /**
     * The button labelled cancel is the positive button and only closes the dialog; the one
     * labelled sure deletes the post.
     */
    private void createDialog(PostItem postItem) {
        AlertDialog dialog = new AlertDialog(getActivity());
        dialog.setTipTextGravity(Gravity.CENTER);
        dialog.setMessage(AppResourceUtils.getResourceString(getActivity(),R.string.qy_work_world_dialog_delete_post_msg));
        dialog.setPositiveButton(AppResourceUtils.getResourceString(getActivity(),R.string.qy_resource_cancel), v -> dialog.dismiss());
        dialog.setNegativeButton(AppResourceUtils.getResourceString(getActivity(),R.string.qy_resource_sure), v -> confirmDeletePost(dialog, postItem, v));
    }

    private void createPost(PostItem postItem) {
        // A new post goes to the head with status "2" (sending) before the request is made.
        postItem.setStatus("2");
        postList.add(0, postItem);
        adapter.notifyItemInserted(0);
        mSwipeRecyclerView.notifyDataSetChanged();
        sendPostDelay(postItem);
    }

    private void confirmDeletePost(AlertDialog dialog, PostItem postItem, View v) {
        dialog.dismiss();
        deletePost(postItem);
    }

    private void sendComment(PostItem postItem, String s) {
        hideInputFaceBox(HIDE_ALL);
        // replyComment is read now, so a reply target chosen later does not affect this request.
        WorkWorldServiceImpl.comment(postItem,replyComment,s,user,new AyResponseCallback<String>(){
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String s) {
                // After a comment succeeds the post is fetched again so its comment list matches
                // the server; its index is looked up when the response arrives.
                getPost(postItem,postList.indexOf(postItem));
            }

        });

    }

    private void deleteComment(Comment comment, PostItem postItem) {
        WorkWorldServiceImpl.deleteComment(comment,new AyResponseCallback<Boolean>(){
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(Boolean s) {
                getPost(postItem,postList.indexOf(postItem));
            }

        });

    }

    /**
     * Fetches one post and copies the first returned item into the local object, then redraws its
     * row.
     */
    private void getPost(PostItem localPostItem, int index) {
        WorkWorldServiceImpl.getPost(localPostItem,new AyResponseCallback<PostList>(){

            @Override
            public void onFail(ApiException e) {
                if (!ContextUtil.activityAvaliable(getActivity())) return;

                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(PostList data) {
                if (!ContextUtil.activityAvaliable(getActivity())) return;

                // 1200 is the status treated as success; with an empty result the row is redrawn
                // unchanged.
                if (data.getStatus() == 1200) {
                    if (data.getResult() != null && data.getResult().size() > 0) {
                        localPostItem.copy(data.getResult().get(0));
                    }
                    if (mSwipeRecyclerView != null && adapter != null)
                        mSwipeRecyclerView.post(() -> notifyItemChanged(index));
                }
            }

        });

    }

    private void notifyItemChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    //收到消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {
        // Status messages are handled 100 ms after delivery on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> handleStatusMessage(event), 100);
    }

    private void handleStatusMessage(ReceivedMessageEvent event) {

        try {
            // Only messages of the form "status:<number>" are read. "status:5600" refreshes the
            // count, while "status:5502" or any value outside 5500 to 5700 is ignored; a
            // non-numeric value throws and is caught below.
            if (event.getMessage() != null && event.getMessage().startsWith("status:")) {
                String statusStr = event.getMessage().split(":")[1];
                int status = Integer.parseInt(statusStr);
                if (status > 5700 || status < 5500 || status == 5501 || status == 5502 || status == 5503) {
                    return;
                }
                getUnreadNoticeCount(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //收到发现圈刷新通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRefreshEvent(RefreshObject object) {
        if (object != null) {
            // Any non-null refresh event reloads the first page.
            loadFirst();
        }
    }

    public List<PostItem> getPostList() {
        List<PostItem> items;
        try {
            // Reads all cached posts; a query failure yields an empty list, so the fragment starts
            // empty instead of crashing.
            items = SQLite.select().from(PostItem.class).queryList();
        } catch (Exception e) {
            items = new ArrayList<>();
            String string = "DBFlow Load Local Data exception：" + e.getMessage();
        }
        return items;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // Posting to the main looper lets callbacks on other threads request a redraw.
        uiHandler.post(this::refreshList);
    }

    public void setUnReadMsgCount(int count) {
        unReadMsgCount = count;
        if (ayTitleLayout != null) {
            ayTitleLayout.updateUnReadMsgCount(unReadMsgCount);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onActivityCreated.
        EventBus.getDefault().unregister(this);//解注册
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.activity_workworld_news_notfify) {

            // The banner is hidden before the message list opens; the result may hide it again
            // through clearMsg.
            hideNewsView(0);
            WorkWorldServiceUtil.navigateMessageListPage(getActivity(),(RxResultInfo resultInfo)->{onMessageListResult(resultInfo);});
        }
    }

    private void hideNewsView(int mun) {
        // A count of zero or less, including -1, hides the banner; a positive count shows it with
        // the number.
        if (mun <= 0) {
            newsView.setVisibility(View.GONE);
        } else {
            newsView.setVisibility(View.VISIBLE);
            newsView.getNewsNum().setText(String.format(AppResourceUtils.getResourceString(getActivity(),R.string.qy_work_world_msg_unread_tips), mun));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so data is only read on that path.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case CLEAR_MESSAGE_LIST:
                hideNewsView(0);
                break;

            case NEW_POSTER:
                PostItem postitem = data.getParcelableExtra("postitem");
                createPost(postitem);
                break;

            case SHOW_INPUTBOX:
                mSwipeRecyclerView.startLoadFirst();
                break;

            default:
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshList() {
        // Skipped once the activity is gone; when the list has posts it scrolls back to the top.
        if (!ContextUtil.activityAvaliable(getActivity())) return;

        if (adapter != null) {
            try {
                adapter.notifyDataSetChanged();
                if (adapter.posts.size() > 0) {
                    mSwipeRecyclerView.notifyDataSetChanged();
                    if (mSwipeRecyclerView.getRecyclerView().getLayoutManager() != null) {
                        mSwipeRecyclerView.getRecyclerView().getLayoutManager().scrollToPosition(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void loadFirst() {
        // Pull-to-refresh replaces the list from offset 0 and clears isFirst.
        isFirst = false;
        getPostList(null, 0, false);
    }

    @Override
    public void loadNext() {
        // Unsent posts at the head are not on the server, so they are left out of the offset. With
        // 3 unsent and 20 loaded posts, the next page starts at 20.
        getPostList(null, postList.size() - getSuccessPostPosition(), true);
    }

    private void getPostList(PostItem postItem, int offset, boolean append) {
        // Cleared in both callbacks; requestPostList checks it to avoid starting a second load.
        isLoadingData = true;

        WorkWorldServiceImpl.getPostList(offset,perpager,"",postItem, new AyResponseCallback<PostList>(){
            @Override
            public void onFail(ApiException e) {
                isLoadingData = false;

                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                if (mSwipeRecyclerView != null)
                    mSwipeRecyclerView.onFinishRequest(true, false);
                shimmerLoadLayout.stop();
            }

            @Override
            public void onSuccess(PostList data) {
                isLoadingData = false;

                // On a replace, the leading unsent posts are kept, the rest is dropped and
                // postTotalCount is reset from the response; appends keep both.
                if (data.getStatus() == 1200) {
                    if (!append) {
                        // Posts not yet sent stay on top of the refreshed list.
                        List<PostItem> postItems = new ArrayList<>(postList.subList(0, getSuccessPostPosition()));
                        postList.clear();
                        postList.addAll(postItems);
                        postTotalCount = data.getCount();
                    }
                    postList.addAll(data.getResult());
                    // Only replaced lists are cached, so the database holds the first page and not
                    // later pages.
                    if (!append) {
                        savePostList(postList);
                    }
                    // More pages are offered while the list holds fewer posts than the server's
                    // count; unsent posts are counted in the list size.
                    if (mSwipeRecyclerView != null)
                        mSwipeRecyclerView.onFinishRequest(false, postList.size() < postTotalCount);
                } else if (mSwipeRecyclerView != null) {
                    mSwipeRecyclerView.onFinishRequest(true, false);
                }

                // The shimmer stops after any response, whatever its status.
                shimmerLoadLayout.stop();
            }

        });
    }

    /**
     * Replaces the cached tables with the first 20 posts of the list in a background transaction.
     */
    public void savePostList(List<PostItem> list) {
        // The copy taken here is what gets saved, so changes made to the list before the
        // transaction runs are not written.
        List<PostItem> snapshot = new ArrayList<>(list);
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync((DatabaseWrapper databaseWrapper) -> {
            // All four related tables are emptied first, so only posts saved in this pass remain
            // cached.
            Delete.tables(PostItem.class, PictureEntity.class, Comment.class, Praise.class);
                    List<PostItem> subList = snapshot.size() > 20 ? snapshot.subList(0, 20) : snapshot;
                    for (PostItem i : subList) {
                        i.save();
            }
        }).success((Transaction transaction) -> {
        }).error((Transaction transaction, Throwable throwable) -> {
        }).build().execute();
    }

    /**
     * Updates the unread banner and may also reload the whole list.
     */
    private void getUnreadNoticeCount(boolean isVisibleToUser) {

        WorkWorldServiceImpl.getUnreadNoticeCount(0,new AyResponseCallback<String>(){

            @Override
            public void onFail(ApiException e) {

            }

            @Override
            public void onSuccess(String s) {

                String string = "onSuccess: " + s;

                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    // Missing status, code or result fields fail on unboxing and are caught below.
                    int status = jsonObject.getInteger("status");
                    int code = jsonObject.getInteger("code");
                    if (status == 200 && code == 200) {
                        int result = jsonObject.getInteger("result");
                        hideNewsView(result);
                        //刷新列表
                        if ((isVisibleToUser && result == -1) || isFirst) {
                            if (mSwipeRecyclerView != null)
                                mSwipeRecyclerView.startLoadFirst();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates only the unread banner and never reloads the list; requestPostList uses this form.
     */
    private void getUnreadNoticeCount() {

        WorkWorldServiceImpl.getUnreadNoticeCount(0,new AyResponseCallback<String>(){

            @Override
            public void onFail(ApiException e) {

            }

            @Override
            public void onSuccess(String s) {

                String string = "onSuccess: " + s;

                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    int status = jsonObject.getInteger("status");
                    int code = jsonObject.getInteger("code");
                    // Both status and code must be 200 before the result is applied.
                    if (status == 200 && code == 200) {
                        int result = jsonObject.getInteger("result");
                        hideNewsView(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 标记是否为首次加载列表
     */
    public boolean isFirst=true;

}
