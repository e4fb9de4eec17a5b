/*
 * Shows a colleague's profile screen, chosen by the "login_id", "name" and "entId" intent extras.
 * If the id is the current user's own, the screen closes and opens account settings instead; if
 * the id is empty, it shows an error and closes. Otherwise onCreate sets up the menu rows and a
 * shimmer placeholder, then loadUserInfo runs two requests in parallel: the profile (followed by
 * the watch status) and the other-info call. Their results fill the shared fields user, imUserId,
 * jobList, jobs, mainJobShow and watching, which updateViews then reads on the main thread to
 * decide which rows appear. Clicks on the avatar and the rows open an image viewer, chat, the
 * dynamics page, the dialer, a copy sheet or the job dialog, all driven by those same fields.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClipboardUtil;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.QYConfigUtils;
import com.altano.skin.SkinManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_ayprivate.bean.ColleagueEntJob;
import com.galveza.component_ayprivate.bean.WatchWorkWorldEvent;
import com.galveza.component_ayprivate.databinding.ShimmerMenuBinding;
import com.galveza.component_ayprivate.impl.UserInfoApi;
import com.galveza.component_ayprivate.view.JobListDialog;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.chat.IChatApiService;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.MenuView;
import com.galveza.view.ShimmerLoadLayout;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.Subscribe;

/**
 * ARouter opens this screen by this path, and the activity itself is the click listener for the
 * avatar and every menu row.
 */
@Route(path = "/ayprivate/ColleagueDetailActivity")
public class ColleagueDetailActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * The colleague's id, used both as the login id and the user id of the User built in
     * parseUserInfo, and as a key in both requests.
     */
    public String loginId;
    public String userName;
    public String entId;
    public User user;
    /**
     * Filled from the profile response; the chat-record and private-chat actions do nothing useful
     * while it is empty.
     */
    public String imUserId;
    /**
     * Passed through unchanged to startPrivateChat.
     */
    public boolean needAction;
    /**
     * Only ever appended to, once per element of the profile's "mainJob" array; its size decides
     * the argument to updateViews and is sent to the more-information page.
     */
    public List<ColleagueEntJob> jobList = new ArrayList<>();
    /**
     * Computed once in onCreate; it decides whether the chat-record and private-chat rows are
     * shown.
     */
    public boolean hasChat = false;
    public IChatApiService chatApiService;
    /**
     * Set from the watch-status response only when that response's status is 200; otherwise it
     * keeps its default of false.
     */
    public boolean watching = false;
    public ShimmerMenuBinding binding;
    /**
     * Text for the right side of the job row, read from "mainjobshow" in mergeOtherInfo.
     */
    public String mainJobShow;
    /**
     * Job names from the other-info result; the first entry is shown as the main job and any
     * further entries as other jobs in the job dialog.
     */
    public List<String> jobs;

    @Override
    public int bodyBgResId() {
        return ColorRes.bodyBgColorRes;
    }

    @Override
    public int activityBgResId() {
        return SkinManager.Companion.getInstance().specialBgRes();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The title bar has an empty title and uses the same background color as the body.
        return new TitleBarConfig("").withBackGroundRes(ColorRes.bodyBgColorRes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent, and its root must be a RelativeLayout because it is
        // cast to one further down.
        View rootView = getLayoutInflater().inflate(LayoutRes.activityColleagueDetail, null, false);
        // Holds the id currently being looked up, so that the exception after the block can name
        // the view that was not found.
        int missingId;
        // 查找布局中的视图，缺失时抛出异常
        findViews:
        {
            missingId = IdRes.contentLayout;
            LinearLayout contentLayout = (LinearLayout) rootView.findViewById(missingId);
            // Each failed lookup breaks out of the labeled block and jumps straight to the throw
            // at the end of onCreate; the block only ends with return when every view is found.
            if (contentLayout == null) {
                break findViews;
            }
            missingId = IdRes.scrollContainer;
            NestedScrollView scrollContainer = (NestedScrollView) rootView.findViewById(missingId);
            if (scrollContainer == null) {
                break findViews;
            }
            missingId = IdRes.menuFirst;
            MenuView menuFirst = (MenuView) rootView.findViewById(missingId);
            if (menuFirst == null) {
                break findViews;
            }
            missingId = IdRes.menuSecond;
            MenuView menuSecond = (MenuView) rootView.findViewById(missingId);
            if (menuSecond == null) {
                break findViews;
            }
            missingId = IdRes.menuThird;
            MenuView menuThird = (MenuView) rootView.findViewById(missingId);
            if (menuThird == null) {
                break findViews;
            }
            missingId = IdRes.menuFourth;
            MenuView menuFourth = (MenuView) rootView.findViewById(missingId);
            if (menuFourth == null) {
                break findViews;
            }
            missingId = IdRes.menuFifth;
            MenuView menuFifth = (MenuView) rootView.findViewById(missingId);
            if (menuFifth == null) {
                break findViews;
            }
            missingId = IdRes.menuSixth;
            MenuView menuSixth = (MenuView) rootView.findViewById(missingId);
            if (menuSixth == null) {
                break findViews;
            }
            missingId = IdRes.menuSeventh;
            MenuView menuSeventh = (MenuView) rootView.findViewById(missingId);
            if (menuSeventh == null) {
                break findViews;
            }
            missingId = IdRes.avatarImage;
            ImageView avatarImage = (ImageView) rootView.findViewById(missingId);
            if (avatarImage == null) {
                break findViews;
            }
            missingId = IdRes.nameText;
            TextView nameText = (TextView) rootView.findViewById(missingId);
            if (nameText == null) {
                break findViews;
            }
            missingId = IdRes.iconImage;
            ImageView iconImage = (ImageView) rootView.findViewById(missingId);
            if (iconImage == null) {
                break findViews;
            }
            missingId = IdRes.descText;
            TextView descText = (TextView) rootView.findViewById(missingId);
            if (descText == null) {
                break findViews;
            }
            missingId = IdRes.shimmerLayout;
            ShimmerLoadLayout shimmerLayout = (ShimmerLoadLayout) rootView.findViewById(missingId);
            if (shimmerLayout == null) {
                break findViews;
            }
            RelativeLayout rootLayout = (RelativeLayout) rootView;
            // Every later method reaches the views through binding, so it must be assigned before
            // any handler, callback or event can run.
            binding = new ShimmerMenuBinding(rootLayout, contentLayout, scrollContainer, menuFirst, menuSecond,
                    menuThird, menuFourth, menuFifth, menuSixth, menuSeventh, avatarImage, nameText, iconImage,
                    descText, shimmerLayout);
            setContentView(rootLayout);
            Intent mIntent = getIntent();
            loginId = mIntent.getStringExtra("login_id");
            needAction = mIntent.getBooleanExtra("needAction", false);
            userName = mIntent.getStringExtra("name");
            entId = mIntent.getStringExtra("entId");
            mIntent.getBooleanExtra("menu", true);
            // Set to false in both branches that call finish, so a closing screen skips the menu
            // setup, the network requests and the EventBus registration.
            boolean ready = true;

            // Viewing your own id finishes this screen and opens account settings with its enter
            // and exit animations.
            if (!TextUtils.isEmpty(loginId) && loginId.equals(((User) Cache.get("CacheKey_USER")).getUserid())) {
                ready = false;
                finish();
                AyPrivateServiceUtil.navigateAccountSettingsPageWithAnim("", SearchTypeIds.accountSettingsEnter, SearchTypeIds.accountSettingsExit);
            } else if (!TextUtils.isEmpty(loginId)) {
                // An id with no enterprise falls back to the enterprise id cached for the
                // logged-in user.
                if (TextUtils.isEmpty(entId)) {
                    // 企业id为空，从缓存获取一次
                    entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                }
            } else {
                // An empty id cannot be loaded, so the screen shows an error toast and closes.
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(AppStrings.userIdEmpty), ToastUtil.TOAST_TYPE.ERROR);
                ready = false;
                finish();
            }

            if (ready) {
                chatApiService = ChatServiceUtil.getChatApiService();

                // All three must hold: the chat service exists, the cached "hasChat" flag is true,
                // and the config allows chat.
                hasChat = chatApiService != null && (Boolean) Cache.get("hasChat") && QYConfigUtils.hasChat();
                // These are the initial corners only; updateViews later sets the corners of the
                // fifth, sixth and third rows again, depending on which rows are visible.
                binding.menuFifth.setCardBackgroundTopCorner(8.0F);
                binding.menuFifth.setLeftIcon(getResources().getString(AppStrings.dynamicIcon), getResources().getColor(ColorRes.iconTintColor));
                binding.menuFifth.setLeftLabel(AppStrings.dynamicLabel);
                binding.menuFifth.setShowRightArrow(true);
                binding.menuSixth.setCardBackgroundNoCorner();
                binding.menuSixth.setLeftIcon(getString(AppStrings.chatRecordIcon), getResources().getColor(ColorRes.iconTintColor));
                binding.menuSixth.setLeftLabel(AppStrings.chatRecordLabel);
                binding.menuSixth.setShowRightArrow(true);

                binding.menuThird.setCardBackgroundAllCorner(8.0F);
                binding.menuThird.setLeftIcon(FontIconUtil.getInstance().getIcon("genduoxingxi"), getResources().getColor(ColorRes.iconTintColor));
                binding.menuThird.setLeftLabel(AppStrings.moreInfoLabel);
                binding.menuThird.setShowRightArrow(true);

                binding.menuSecond.setCardBackgroundTopCorner(8.0F);
                binding.menuSecond.setLeftIcon(FontIconUtil.getInstance().getIcon("gangwei"), getResources().getColor(ColorRes.iconTintColor));
                binding.menuSecond.setLeftLabel(AppStrings.jobLabel);

                binding.menuFourth.setCardBackgroundNoCorner();
                binding.menuFourth.setLeftIcon(FontIconUtil.getInstance().getIcon("拨打电话"), getResources().getColor(ColorRes.phoneIconColor));
                binding.menuFourth.setLeftLabel(AppStrings.phoneLabel);

                binding.menuFirst.setCardBackgroundBottomCorner(8.0F);
                binding.menuFirst.setLeftIcon(FontIconUtil.getInstance().getIcon("邮箱"), getResources().getColor(ColorRes.emailIconColor));
                binding.menuFirst.setLeftLabel(AppStrings.emailLabel);

                binding.menuSeventh.setCardBackgroundAllCorner(8.0F);
                binding.menuSeventh.getLeftLabelTextView().setTextColor(getResources().getColor(ColorRes.iconTintColor));
                binding.menuSeventh.setCenterIconAndLabel(FontIconUtil.getInstance().getIcon("lpinlun1"), getResources().getColor(ColorRes.iconTintColor), AppStrings.privateChatLabel);


                // All of these listeners lead to onClick, which tells the clicks apart by view id.
                binding.avatarImage.setOnClickListener(this);
                binding.menuFifth.setOnClickListener(this);
                binding.menuSixth.setOnClickListener(this);
                binding.menuThird.setOnClickListener(this);
                binding.menuSecond.setOnClickListener(this);
                binding.menuFourth.setOnClickListener(this);
                binding.menuFirst.setOnClickListener(this);
                binding.menuSeventh.setOnClickListener(this);

                binding.nameText.setText(userName);
                // The dynamics row, the chat-record row and the content stay hidden until
                // updateViews or a watch event decides whether to show them.
                binding.menuFifth.setVisibility(View.GONE);
                binding.menuSixth.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.GONE);

                // At this point user is still null, so the default avatar is shown until
                // updateViews loads the real one.
                loadAvatar();

                com.facebook.shimmer.Shimmer shimmer = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder()
                        .setBaseColor(getResources().getColor(ColorRes.shimmerBaseColor))
                        .setHighlightColor(getResources().getColor(ColorRes.shimmerHighlightColor))
                        .setDuration(1500L) // 每次动画持续的时长
                        .build();
                // The shimmer placeholder is stopped in both the success and the failure callback
                // of loadUserInfo.
                binding.shimmerLayout.setShimmer(shimmer);

                loadUserInfo();

                // Registration happens only on the ready path, after binding exists, so
                // workWorldStatusEvent can safely touch the views.
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }
            return;
        }
        // Only reached through a break, when one of the required views was not found in the
        // inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that the EventBus stops delivering events to this finished activity.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and shows or hides the dynamics row according to the event's watch
     * flag. It then removes the sticky event, so the same event is not delivered again to the next
     * subscriber that registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void workWorldStatusEvent(WatchWorkWorldEvent event) {
        if (event != null) {
            binding.menuFifth.setVisibility(event.isWatch() ? View.VISIBLE : View.GONE);
        }
        org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Uses the default icon while there is no user or the avatar is empty; otherwise it loads the
     * avatar URL as a circle, with the default icon as a placeholder.
     */
    public final void loadAvatar() {
        if (user == null || TextUtils.isEmpty(user.getAvatar())) {
            Glide.with(this).load(IconRes.DEFAULT_AVATAR_ICON).into(binding.avatarImage);
        } else {
            Glide.with(this).load(user.getAvatar()).circleCrop().placeholder(IconRes.DEFAULT_AVATAR_ICON).into(binding.avatarImage);
        }
    }

    /**
     * The profile request runs on the IO scheduler. parseUserInfo must run before fetchWatchStatus
     * because the watch request reads user.getEntId(), which parseUserInfo sets. If parseUserInfo
     * throws, the watch request is never made and the error goes to the zip in loadUserInfo.
     */
    public final Observable<Object> buildUserInfoRequest() {
        return RetrofitManager.create(UserInfoApi.class).getSexEmail(entId, loginId)
            .subscribeOn(Rx.createIOScheduler())
            .map(this::parseUserInfo)
            .flatMap(this::fetchWatchStatus);
    }

    /**
     * Stores the value passed on by parseUserInfo, which is false whenever that method returns
     * normally, then requests the watch status for the user's enterprise.
     */
    private ObservableSource fetchWatchStatus(Boolean result) {
        needRefresh = result;
        return RetrofitManager.create(UserInfoApi.class).getCoterieEntrance(user.getEntId())
            .map(this::parseWatchStatus);
    }

    /**
     * Returns true whatever the response says, so the chain always emits a value; only a status of
     * 200 updates watching.
     */
    private Object parseWatchStatus(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject.getInteger("status") == 200) {
            watching = jsonObject.getBooleanValue("result");
        }
        return true;
    }

    /**
     * This is the zip combiner. It ignores the profile chain's value and reads only the other-info
     * result. All of its work sits inside a catch-all, so a bad payload leaves the fields as they
     * were and zip still emits true. Example: a result of {"jobs":["A","B"],"mainjobshow":"A"}
     * gives jobs = [A, B] and mainJobShow = "A".
     */
    private Object mergeOtherInfo(Object a, Object b) {
        try {
            if (b instanceof User) {
                User userResult = (User) b;
                JSONObject jsonObject = JSON.parseObject(userResult.result);
                if (user != null) {
                    user.setBirthday(userResult.getBirthday());
                }
                if (jsonObject.containsKey("jobs")) {
                    List<String> jobs = null;
                    try {
                        jobs = JSON.parseArray(jsonObject.getString("jobs"), String.class);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // When "jobs" is present but fails to parse, this assigns null and clears any
                    // earlier list.
                    this.jobs = jobs;
                }
                // Read even when there is no "jobs" key; it becomes null when "mainjobshow" is
                // absent.
                mainJobShow = jsonObject.getString("mainjobshow");
            }
        } catch (Exception ignored) {

        }

        return true;
    }

    /**
     * Builds a new User before checking the response, so after an ApiException user still exists
     * but holds only the ids. A response is accepted only when both status and code are 200;
     * otherwise the server's "msg" becomes the exception message. Returns false.
     */
    private Boolean parseUserInfo(String json) throws ApiException {
        JSONObject jsonObject = JSON.parseObject(json);
        int status = jsonObject.getIntValue("status");
        int code = jsonObject.getIntValue("code");
        user = new User();
        user.setLoginId(loginId);
        user.setUserId(loginId);
        user.setEntId(entId);
        if (status != 200 || code != 200) {
            throw new ApiException(jsonObject.getString("msg"));
        }
        user.setRealName(jsonObject.getJSONObject("result").getString("realName"));
        user.setSex(jsonObject.getJSONObject("result").getString("sex"));
        user.setEmail(jsonObject.getJSONObject("result").getString("email"));
        user.setPhone(jsonObject.getJSONObject("result").getString("phone"));
        user.setAvatar(jsonObject.getJSONObject("result").getString("avatar"));
        user.setSign(jsonObject.getJSONObject("result").getString("sign"));
        imUserId = jsonObject.getJSONObject("result").getString("imUserId");

        // Saves the name, avatar and IM id to the local user table under the user id, and
        // refreshes the chat module's cache when that service is present.
        AyUserInfo.saveOrUpData(new AyUserInfo(user.getUserid(), user.getRealName(), user.getAvatar(), imUserId));
        if (chatApiService != null) {
            chatApiService.refreshUserInfoCache(imUserId, user.getRealName(), user.getAvatar());
        }

        // Each element of "mainJob" becomes one ColleagueEntJob. For example, two elements give a
        // jobList of size 2, and onSuccess then calls updateViews(true).
        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("mainJob");
        int count = jsonArray.size();
        for (int i = 0; i < count; i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            ColleagueEntJob entJob = new ColleagueEntJob();
            entJob.entId = object.getString("entId");
            entJob.entName = object.getString("entName");
            jobList.add(entJob);
        }

        return false;
    }

    /**
     * Written by fetchWatchStatus; updateViews takes a parameter with the same name, so inside
     * that method this field is not read.
     */
    public boolean needRefresh;

    public final void loadUserInfo() {
        Observable<Object> objectObservable = buildUserInfoRequest();

        // Its emitted object is expected to be a User carrying the birthday and the raw "result"
        // JSON that mergeOtherInfo parses.
        Observable<Object> otherObservable = AyPrivateServiceUtil.getAyPrivateApiService().getOtherUserInfo(entId, loginId);

        // zip waits for both streams and combines them once; an error in either stream goes to
        // onFail instead.
        Observable.zip(
                objectObservable,
                otherObservable
                ,
                this::mergeOtherInfo
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Object>() {
                    @Override
                    public void onFail(ApiException e) {
                        // Skips any view work when the activity is already finishing or destroyed
                        // by the time the response arrives.
                        if (!ContextUtil.activityAvaliable(ColleagueDetailActivity.this))
                            return;
                        showToast(e.message);
                        // On failure the scroll container becomes visible, but the content layout
                        // stays hidden because updateViews is not called.
                        binding.scrollContainer.setVisibility(View.VISIBLE);
                        binding.shimmerLayout.stop();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (!ContextUtil.activityAvaliable(ColleagueDetailActivity.this))
                            return;
                        binding.scrollContainer.setVisibility(View.VISIBLE);
                        // Passes true only when at least one "mainJob" entry was parsed; together
                        // with watching, this decides the dynamics row.
                        updateViews(jobList.size() > 0);
                        binding.shimmerLayout.stop();
                    }
                });
    }

    /**
     * Fills the header and decides which rows show and which get rounded corners. Chat only: the
     * sixth row gets top corners. Dynamics only (watching and needRefresh both true): the fifth
     * row gets top corners. Both: the fifth row is rounded at the top and the sixth is square. In
     * these three cases the third row gets bottom corners; with neither, the third row gets all
     * corners.
     */
    public final void updateViews(boolean needRefresh) {
        // Also overwrites userName, so chat and message search use the server's real name, or ""
        // when it is empty.
        binding.nameText.setText(userName = TextUtils.isEmpty(user.getRealName()) ? "" : user.getRealName());
        binding.descText.setText(TextUtils.isEmpty(user.getSign()) ? AppResourceUtils.getResourceString(AppStrings.emptySignHint) : user.getSign().trim());
        // A sex value of "0" shows the male icon; any other value, including null, shows the
        // female icon.
        binding.iconImage.setImageResource("0".equals(user.getSex()) ? IconRes.MALE_ICON : IconRes.FEMALE_ICON);
        binding.nameText.setTextColor(AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes()));
        binding.descText.setHintTextColor(AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes()));
        binding.descText.setTextColor(AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes()));


        binding.menuSeventh.setVisibility(hasChat?View.VISIBLE:View.GONE);
        binding.menuFifth.setVisibility(watching && needRefresh ? View.VISIBLE : View.GONE);
        binding.menuSixth.setVisibility(hasChat ? View.VISIBLE : View.GONE);
        if (watching && needRefresh ||hasChat){
            if (hasChat&&(!watching||!needRefresh)){
                binding.menuSixth.setCardBackgroundTopCorner(8.0F);
            }else if(watching&&needRefresh&&!hasChat){
                binding.menuFifth.setCardBackgroundTopCorner(8.0F);
            }else {
                binding.menuFifth.setCardBackgroundTopCorner(8.0F);
                binding.menuSixth.setCardBackgroundNoCorner();
            }
            binding.menuThird.setCardBackgroundBottomCorner(8.0F);

        }else {
            binding.menuThird.setCardBackgroundAllCorner(8.0F);
        }


        binding.contentLayout.setVisibility(View.VISIBLE);

        binding.menuSecond.setRightLabel(TextUtils.isEmpty(mainJobShow) ? getString(AppStrings.notSet) : mainJobShow);
        // The arrow appears only when there are jobs, matching the guard in onClick that opens the
        // job dialog.
        binding.menuSecond.setShowRightArrow(jobs != null && jobs.size() > 0);

        binding.menuFourth.setRightLabel(TextUtils.isEmpty(user.getPhone()) ? AppResourceUtils.getResourceString(AppStrings.notSet) : user.getPhone());
        binding.menuFirst.setRightLabel(TextUtils.isEmpty(user.getEmail()) ? AppResourceUtils.getResourceString(AppStrings.notSet) : user.getEmail());
        // Called again now that user is set, so the real avatar replaces the default icon.
        loadAvatar();
    }


    /**
     * Dispatches by comparing the clicked view's id with each bound view's id; an id that matches
     * none of them does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == binding.avatarImage.getId()) {
            //显示头像大图查看视图
            if (user != null) {
                // Passes a one-picture list whose original and thumbnail are both the avatar URL;
                // nothing happens when the viewer service is unavailable.
                ArrayList<PictureEntity> list = new ArrayList<>();
                PictureEntity entity = new PictureEntity();
                entity.setOriginal(user.getAvatar());
                entity.setThumbnail(user.getAvatar());
                list.add(entity);
                ImageViewerService imageViewerService = FileImageServiceUtil.getImageViewerService();
                if (imageViewerService != null) {
                    imageViewerService.showPicViewer(binding.avatarImage, list, 0, false);
                }
            }
        } else if (v.getId() == binding.menuFifth.getId()) {
            // 动态
            boolean result = true;  //默认当前页面路由拦截器成功
            // Navigation happens only if the pretreatment service does not veto the route and the
            // route can be completed; a NoRouteFoundException from completion also turns result
            // false.
            PretreatmentService pretreatmentService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(PretreatmentService.class);
            if (pretreatmentService != null) {
                result = pretreatmentService.onPretreatment(this, com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/workworld/PersonalDynamicNewActivity"));
            }

            try{
                com.alibaba.android.arouter.core.LogisticsCenter.completion(com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/workworld/PersonalDynamicNewActivity"));
            }catch (com.alibaba.android.arouter.exception.NoRouteFoundException e){
                result = false;
            }

            if (result) {
                WorkWorldServiceUtil.navigatePersonalDynamicNewPage(this, user.getUserid(), null);
            } else {
                ToastUtil.getInstance().showLongToast(AppStrings.dynamicUnavailable);
            }
        } else if (v.getId() == binding.menuSixth.getId()) {
            //聊天记录
            if (!TextUtils.isEmpty(imUserId)) {
                // Nothing happens until the profile has supplied an IM id.
                ChatServiceUtil.navigateMessageSearch(imUserId, userName, entId, 1, false);
            }
        } else if (v.getId() == binding.menuThird.getId()) {
            //查看更多信息
            if (user == null) {
                return;
            }
            // Nothing happens before parseUserInfo has created user; the job count and the chat
            // and watch flags are passed along.
            AyPrivateServiceUtil.navigateMoreInformationPage(loginId, imUserId, userName, entId, user.getBirthday(), jobList.size(), hasChat, watching);
        } else if (v.getId() == binding.menuFourth.getId()) {
            // 查看电话
            showPhoneDialog();
        } else if (v.getId() == binding.menuFirst.getId()) {
            //查看邮箱
            showEmailDialog();
        } else if (v.getId() == binding.menuSeventh.getId()) {
            //发起私聊
            if (!TextUtils.isEmpty(imUserId) && chatApiService != null) {
                // Needs both an IM id and the chat service; otherwise a toast explains that chat
                // is unavailable.
                chatApiService.startPrivateChat(this, imUserId, userName, needAction);
            } else {
                showToast(AppResourceUtils.getResourceString(AppStrings.chatUnavailable));
            }
        } else if (v.getId() == binding.menuSecond.getId()) {
            // 任职
            if (jobs == null || jobs.size() <= 0) {
                return;
            }
            // Header items are marked true. For example, jobs = [A, B, C] gives a main-job header,
            // then A, then an other-jobs header, then B and C, each built with the extra true
            // flag.
            ArrayList<JobListDialog.Item> itemlist = new ArrayList<>();
            itemlist.add(new JobListDialog.Item(true, getString(AppStrings.mainJob)));
            itemlist.add(new JobListDialog.Item(false, jobs.get(0)));
            if (jobs.size() > 1) {
                itemlist.add(new JobListDialog.Item(true, getString(AppStrings.otherJobs)));
                int itemSize = jobs.size();
                for (int i = 1; i < itemSize; i++) {
                    JobListDialog.Item item = new JobListDialog.Item(false, jobs.get(i), true);
                    itemlist.add(item);
                }
            }
            JobListDialog dialog = new JobListDialog(this, itemlist);
            // Shows the dialog only when JobListDialog created one and it is not already showing.
            if (dialog.dialog != null && !dialog.dialog.isShowing()) {
                dialog.dialog.show();
            }
        }
    }

    /**
     * 显示拨打电话或复制到剪切板
     */
    public final void showPhoneDialog() {
        // Reads the phone number from user, so user must already exist; an empty number shows no
        // sheet. The same bottom-sheet layout serves copy, dial and cancel, and the sheet is shown
        // only while the activity is still available.
        String phoneNum = user.getPhone();
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        BottomSheetDialog dialog;
        dialog = new BottomSheetDialog(this);
        View view = View.inflate(this, LayoutRes.dialogBottomSheet, null);
        view.findViewById(IdRes.copyButton).setOnClickListener(v -> {//复制到剪切板
            dialog.dismiss();
            ClipboardUtil.copyToClipboard(ColleagueDetailActivity.this, phoneNum);
            ToastUtil.getInstance().showToast(AppStrings.copySuccess, ToastUtil.TOAST_TYPE.SUCCESS);
        });
        view.findViewById(IdRes.actionButton).setOnClickListener(v -> dialPhone(dialog, v));
        view.findViewById(IdRes.cancelButton).setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(view);
        if (ContextUtil.activityAvaliable(this)) {
            dialog.show();
        }
    }

    /**
     * 拨打电话
     */
    public final void dialPhone(BottomSheetDialog dialog, View v) {
        // The sheet is dismissed first, whatever happens next. ACTION_DIAL opens the dialer with
        // the number filled in rather than placing the call. When no app can handle it, the
        // ActivityNotFoundException is caught and nothing happens.
        dialog.dismiss();
        User loginUser = (User) Cache.get("CacheKey_USER");
        if (loginUser == null || user == null) {
            return;
        }
        if (!loginUser.getUserId().equals(user.getUserId())) {//和当前登陆人不一致才可以打电话
            if (!TextUtils.isEmpty(user.getPhone()) && user != null) {
                try {
                    Uri uri = Uri.parse("tel:" + user.getPhone());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } catch (android.content.ActivityNotFoundException ex) {
                }
            }
        }
    }


    /**
     * 展示 对邮箱的操作  复制到剪切板和写邮件
     */
    public final void showEmailDialog() {
        // Does nothing while user is null or the email is empty. The action button is hidden, so
        // the sheet offers only copy and cancel.
        String email = null;
        if (user != null) {
            email = user.getEmail();
        }
        if (TextUtils.isEmpty(email)) {
            return;
        }
        BottomSheetDialog dialog;
        dialog = new BottomSheetDialog(this);
        View view = View.inflate(this, LayoutRes.dialogBottomSheet, null);
        // Needed because the lambdas below can only capture effectively final locals, and email is
        // reassigned above.
        String finalEmail = email;
        view.findViewById(IdRes.copyButton).setOnClickListener(v -> {
            dialog.dismiss();
            /// 复制到剪切板
            ClipboardUtil.copyToClipboard(ColleagueDetailActivity.this, finalEmail);
            ToastUtil.getInstance().showToast(AppStrings.copySuccess, ToastUtil.TOAST_TYPE.SUCCESS);
        });
        view.findViewById(IdRes.actionButton).setVisibility(View.GONE);
        view.findViewById(IdRes.actionButton).setOnClickListener(v -> sendEmail(dialog, finalEmail, v));
        view.findViewById(IdRes.cancelButton).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        if (ContextUtil.activityAvaliable(this)) {
            dialog.show();
        }
    }

    /**
     * 发送邮件
     */
    private void sendEmail(BottomSheetDialog dialog, String email, View v) {
        // Builds a mailto SENDTO intent with an empty subject and body, and shows it through a
        // chooser with the localized title.
        dialog.dismiss();
        Uri uri = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(intent, AppResourceUtils.getResourceString(AppStrings.sendEmailTitle)));
    }

}
