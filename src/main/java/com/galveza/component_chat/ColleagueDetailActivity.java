/*
 * Shows a colleague's profile page: it takes a login id from the launching intent, fetches that
 * colleague's details from the server, and fills the header, contact rows and action buttons from
 * the reply. onCreate checks the id first and sends the user to account settings when the id is
 * their own. It then runs initViews, which finds views and sets flag-based visibility, and
 * bindListeners, and finally loadColleagueInfo. That request parses the JSON into user, jobList,
 * mainJob and imUserId, then calls updateViews, which sets visibility and reads the do-not-disturb
 * and pinned states from RongIM. The watch, no-disturb and pin switches each send a remote request
 * and put the switch back when that request fails.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppLauncher;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.api.UserService;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.appresource.proce.api.WatchService;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.rx.AyObserver;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.kyleduo.switchbutton.SwitchButton;
import com.orhanobut.hawk.Hawk;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.DrawableTextView;
import com.galveza.view.ScaleImageView.FbImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ColleagueDetailActivity extends BaseActivity
        implements View.OnClickListener, ProgressDialogCallBack {
    /**
     * Colleague shown on this page, built anew from each colleague-info reply; null until that
     * reply has been parsed.
     */
    private User user;
    /**
     * Taken from the "login_id" extra; it is sent in the info and watch requests and stored as
     * both login id and user id of the built User.
     */
    private String loginId;
    private ImageView backView;
    private TextView topTitleText;
    private LinearLayout callLayout, imLayout, editLayout;
    private LinearLayout searchHistoryLayout, searchFileLayout;
    private LinearLayout posterLayout;
    private LinearLayout watchLayout;
    private LinearLayout companyJobLayout;
    private TextView nameText;
    private IconTextView businessCardIcon;
    private DrawableTextView companyText;
    private TextView departmentText;
    private FbImageView photoView;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout extraLayout;
    private TextView phoneText;
    private TextView emailText;
    private SwitchButton watchSwitch;
    /**
     * One entry per element of the reply's "mainJob" array, in reply order; the first entry is the
     * fallback when no element matches currentEntId.
     */
    private List<MainJobInfo> jobList;
    private LinearLayout conversationTopLayout;
    private SwitchButton conversationTopSwitch;
    private LinearLayout noDisturbLayout;
    private SwitchButton noDisturbSwitch;

    private String userName;
    /**
     * Chat-side id from the reply's "imUserId"; every RongIM conversation call, chat start and
     * history search uses it, and chat and search refuse to open while it is empty.
     */
    private String imUserId;
    private String currentEntId;
    /**
     * From the "needAction" extra, default false; only when true are the pin and no-disturb rows
     * shown.
     */
    private boolean needAction;

    /**
     * From the "menu" extra, default true; when false, updateViews hides the whole action-button
     * block.
     */
    private boolean menuEnabled = true;
    /**
     * Job text of the chosen enterprise, shown under the name; stays empty when the reply has no
     * jobs.
     */
    private String mainJob = "";


    /**
     * This page draws its own header, with a back view and a title that appears on scroll, in its
     * layout.
     */
    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginId = getIntent().getStringExtra("login_id");
        needAction = getIntent().getBooleanExtra("needAction", false);
        // 点击自己的名片时跳转到账号设置
        if (!TextUtils.isEmpty(loginId) && loginId.equals(((User) AppConfig.get("CacheKey_USER")).getUserid())){

            // Finishing without animation before navigating lets the settings page slide in with
            // the given transitions while this page closes silently; the return skips all view
            // setup.
            finishWithNoAnim();
            ARouter.getInstance().build("/ayprivate/AccountSettingsActivity")
                    .withTransition(R.anim.in_from_right,R.anim.out_to_left)
                    .navigation();

            return;
        }

        // A missing id ends the page before setContentView, so no views exist and no request is
        // sent.
        if (TextUtils.isEmpty(loginId)) {
            MessageTips.getInstance().show("用户信息出错！", MessageTips.ToastType.ERROR);
            finish();
            return;
        }

        // A window feature must be requested before content is set, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_chat_colleaguedetail);


        userName = getIntent().getStringExtra("name");
        // Enterprise id of the signed-in user; it goes with every server request and picks which
        // job entry becomes the displayed one.
        currentEntId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        menuEnabled = getIntent().getBooleanExtra("menu", true);

        // initViews must run before the listeners are bound and before the request, because the
        // response callback writes straight into these views.
        initViews();
        bindListeners();

        loadColleagueInfo();
    }


    private void initViews() {
        jobList = new ArrayList<>();

        searchHistoryLayout = findViewById(R.id.chat_colleaguedeatail_search_history);
        searchFileLayout = findViewById(R.id.chat_colleaguedeatail_search_file);

        callLayout = findViewById(R.id.item_chat_colleaguedetail_content_call);
        imLayout = findViewById(R.id.item_chat_colleaguedetail_content_im);
        editLayout = findViewById(R.id.item_chat_colleaguedetail_content_edit);

        posterLayout = findViewById(R.id.chat_colleaguedeatail_content_poster);

        watchLayout = findViewById(R.id.watch_layout);

        phoneLayout = findViewById(R.id.chat_colleaguedeatail_content_phone);
        emailLayout = findViewById(R.id.chat_colleaguedeatail_content_email);
        extraLayout = findViewById(R.id.chat_colleaguedeatail_content_extra);

        phoneText = findViewById(R.id.phone_number);
        emailText = findViewById(R.id.email_number);

        watchSwitch = findViewById(R.id.watch_switch);
        topTitleText = findViewById(R.id.top_layout);
        nameText = findViewById(R.id.chat_colleaguedetail_head_name);
        businessCardIcon = findViewById(R.id.chat_colleaguedetail_head_business_card);
        companyText = findViewById(R.id.chat_colleaguedetail_head_company);
        departmentText = findViewById(R.id.chat_colleaguedetail_head_department_role);
        companyJobLayout = findViewById(R.id.company_job_info_layout);
        photoView = findViewById(R.id.chat_colleaguedetail_head_photo);
        backView = findViewById(R.id.chat_colleaguedetail_head_back);
        // Set before the checked-change listener is attached in bindListeners, so this reset sends
        // no watch request.
        watchSwitch.setChecked(false);
        conversationTopLayout = findViewById(R.id.conversation_top_layout);
        conversationTopSwitch = findViewById(R.id.conversation_top);
        noDisturbLayout = findViewById(R.id.no_disturb_layout);
        noDisturbSwitch = findViewById(R.id.no_disturb);

        conversationTopLayout.setVisibility(needAction ? View.VISIBLE : View.GONE);
        noDisturbLayout.setVisibility(needAction ? View.VISIBLE : View.GONE);

        // Both search rows depend on the stored "hasChat" flag, which defaults to false when
        // unset.
        searchHistoryLayout.setVisibility(Hawk.get("hasChat", false) ? View.VISIBLE : View.GONE);
        searchFileLayout.setVisibility(Hawk.get("hasChat", false) ? View.VISIBLE : View.GONE);

        bindListeners();
    }


    /**
     * flag is true when a job entry's enterprise equals currentEntId; matchedEnt is true when the
     * job list is non-empty. For jobs [A, B] with current B both are true; for no jobs both are
     * false. Everything except the switch listeners is skipped while user is null.
     */
    private void updateViews(boolean flag, boolean matchedEnt) {
        if (user != null) {
            topTitleText.setText(user.getRealName());

            // Blank phone or email shows "-", and sendEmail treats that placeholder as no address.
            phoneText.setText(TextUtils.isEmpty(user.getPhone()) ? "-" : user.getPhone());
            emailText.setText(TextUtils.isEmpty(user.getEmail()) ? "-" : user.getEmail());

            nameText.setText(TextUtils.isEmpty(user.getRealName()) ? "" : user.getRealName());
            // Watch and poster rows need both the stored "hasWorkWorld" flag and at least one job;
            // the own-profile and other-profile branches below can still change them.
            watchLayout.setVisibility(Hawk.get("hasWorkWorld", false) && matchedEnt ? View.VISIBLE : View.GONE);
            posterLayout.setVisibility(Hawk.get("hasWorkWorld", false) && matchedEnt ? View.VISIBLE : View.GONE);

            extraLayout.setVisibility(user.isConfigExpandFields() ? View.VISIBLE : View.GONE);
            // menu 为 false 时隐藏操作按钮区域
            if (!menuEnabled) {
                findViewById(R.id.item_chat_colleaguedetail_content_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.item_chat_colleaguedetail_content_layout).setVisibility(View.VISIBLE);
            }

            companyText.setText(TextUtils.isEmpty(user.getEntName()) ? "" : user.getEntName());

            departmentText.setVisibility(user == null ? View.GONE : View.VISIBLE);
            departmentText.setText(mainJob);

            // The business-card icon appears only for one fixed enterprise id; tapping it opens
            // BusinessCardActivity with a URL built from BaseInfo.URL and the colleague's user id.
            if ("nanjinganyuankeji".equals(currentEntId)) {
                businessCardIcon.setVisibility(View.VISIBLE);
                businessCardIcon.setText(FontIconUtil.getInstance().getIcon("名片"));
                businessCardIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = BaseInfo.URL + "/m/infoimg?userId=" + user.getUserId();
                        Intent intent = new Intent(ColleagueDetailActivity.this, BusinessCardActivity.class);
                        intent.putExtra("URL", url);
                        startActivity(intent);
                    }
                });
            } else {
                businessCardIcon.setVisibility(View.GONE);
            }

            // The avatar URI is evicted from Fresco's cache before it is set, so a new picture
            // behind the same URL is fetched again; an empty avatar parses to an empty URI.
            Uri photoUri = Uri.parse(TextUtils.isEmpty(user.getAvatar()) ? "" : user.getAvatar());
            Fresco.getImagePipeline().evictFromCache(photoUri);
            photoView.setImageURI(user.getAvatar());

            // Own profile hides call, chat and watch, shows edit, and shows posters only when a
            // job matched the current enterprise. Another person's profile always shows call,
            // shows chat by "hasChat", and shows watch only with "hasWorkWorld" plus a non-empty
            // job list, which also loads the watch state.
            if (((User) AppConfig.get("CacheKey_USER")).getUserid().equals(
                    user.getUserid())) {
                callLayout.setVisibility(View.GONE);
                imLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                watchLayout.setVisibility(View.GONE);
                posterLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
            } else {
                callLayout.setVisibility(View.VISIBLE);
                imLayout.setVisibility(Hawk.get("hasChat", false) ? View.VISIBLE : View.GONE);
                editLayout.setVisibility(View.GONE);
                if (Hawk.get("hasWorkWorld", false) && matchedEnt){
                    watchLayout.setVisibility(View.VISIBLE);
                    loadWatchState(loginId);
                } else {
                    watchLayout.setVisibility(View.GONE);
                    posterLayout.setVisibility(View.GONE);
                }
            }

            // Reads the private conversation's notification status from RongIM to set the
            // no-disturb switch.
            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, imUserId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Conversation.ConversationNotificationStatus tag = (Conversation.ConversationNotificationStatus) o;
                    handleStatus(tag);
                }

                public void handleStatus(Conversation.ConversationNotificationStatus tag) {
                    if (tag == null) {
                        return;
                    }

                    // Value 0 checks the no-disturb switch, value 1 unchecks it, and any other
                    // value leaves it as it was.
                    switch (tag.getValue()) {
                        case 0:
                            noDisturbSwitch.setChecked(true);
                            break;
                        case 1:
                            noDisturbSwitch.setChecked(false);
                            break;
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A failed lookup shows the switch as off.
                    noDisturbSwitch.setChecked(false);
                }
            });

            // Pinned state comes from the stored conversation; a null conversation leaves the
            // switch as it was, and an error shows it unpinned.
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, imUserId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Conversation conversation = (Conversation) o;
                    handleTopStatus(conversation);
                }

                public void handleTopStatus(Conversation conversation) {
                    if(conversation != null) {
                        conversationTopSwitch.setChecked(conversation.isTop());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    conversationTopSwitch.setChecked(false);
                }
            });
        }

        // These listeners are set outside the user check, so they exist even when user is null.
        // The switch state at click time picks the request: checked sends DO_NOT_DISTURB,
        // unchecked sends NOTIFY.
        noDisturbSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noDisturbSwitch.isChecked()) {
                    setNotifyEnabled(false);
                } else {
                    setNotifyEnabled(true);
                }
            }
        });

        // Checked at click time pins the conversation, unchecked unpins it.
        conversationTopSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(conversationTopSwitch.isChecked()) {
                    setTop(true);
                } else {
                    setTop(false);
                }
            }
        });
    }


    /**
     * Every clickable row routes to this activity's onClick; the watch switch instead uses a
     * checked-change listener, so any setChecked call on it sends a watch request, which is why
     * state loads and rollbacks use setCheckedNoEvent.
     */
    private void bindListeners() {
        callLayout.setOnClickListener(this);
        imLayout.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        backView.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        extraLayout.setOnClickListener(this);
        searchHistoryLayout.setOnClickListener(this);
        searchFileLayout.setOnClickListener(this);
        companyJobLayout.setOnClickListener(this);

        watchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setWatch(loginId, isChecked);
            }
        });

        // 240 dp converted to pixels; on a density-3 screen that is 720 px, and the header title
        // shows only once the page has scrolled past it.
        scrollThreshold = DensityUtil.dip2px(this, 240.0F);
        ((NestedScrollView) findViewById(R.id.scroll_layout)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                topTitleText.setVisibility(scrollY > scrollThreshold ? View.VISIBLE : View.INVISIBLE);
            }

        });
    }

    /**
     * Set in bindListeners; it stays 0 until then.
     */
    int scrollThreshold = 0;

    /**
     * Dispatches on view id; the call button and the phone row both lead to callPhone.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.item_chat_colleaguedetail_content_call) {
            callPhone();

        } else if (i == R.id.item_chat_colleaguedetail_content_im) {
            startChat();

        } else if (i == R.id.item_chat_colleaguedetail_content_edit) {
            openAccountInfo();

        } else if (i == R.id.chat_colleaguedeatail_content_poster) {
            openPersonalDynamic();

        } else if (i == R.id.chat_colleaguedetail_head_back) {
            finish();

        } else if (i == R.id.chat_colleaguedeatail_content_phone) {
            callPhone();

        } else if (i == R.id.chat_colleaguedeatail_content_email) {
            sendEmail();
        } else if (i == R.id.chat_colleaguedeatail_search_history) {
            // Search needs imUserId and passes the enterprise id chosen while parsing, so results
            // are limited to that enterprise.
            if (!TextUtils.isEmpty(imUserId)) {
                Intent intent = new Intent(this, MessageSearchActivity.class);
                intent.putExtra("targetId", imUserId);
                intent.putExtra("title", userName);
                intent.putExtra("entId", user.getEntId());
                intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue());
                startActivity(intent);
            } else {
                showToast("服务器数据不正确！");
            }
        } else if (i == R.id.chat_colleaguedeatail_search_file) {
            if (!TextUtils.isEmpty(imUserId)) {
                Intent intent = new Intent(this, FileImageHistoryActivity.class);
                intent.putExtra("targetId", imUserId);
                intent.putExtra("entId", user.getEntId());
                intent.putExtra("isGroup", false);
                startActivity(intent);
            } else {
                showToast("服务器数据不正确！");
            }
        } else if (i == R.id.company_job_info_layout) {
            // Opens the shared-enterprise page with the colleague's id and the current enterprise
            // id; does nothing before the reply arrives.
            if (user != null) {
                Intent intent = new Intent(this, OtherSpaceActivity.class);
                intent.putExtra("userId", user.getUserId());
                intent.putExtra("entId", currentEntId);
                intent.putExtra("title", "共同企业");
                startActivity(intent);
            }
        } else if (i == R.id.chat_colleaguedeatail_content_extra) {
            ARouter.getInstance().build("/ayprivate/ExtraInfoActivity")
                    .withString("userId", user.getUserId())
                    .withString("entId", user.getEntId())
                    .navigation();
        }
    }

    /**
     * Sends 1 to watch and 0 to unwatch while a progress dialog shows. On failure the switch is
     * flipped back silently. onFinish always hides the dialog and sets the poster row to the
     * opposite of the switch.
     */
    private void setWatch(String loginId, boolean isChecked) {
        showProgressDialog();
        RetrofitManager.create(WatchService.class)
                .setWatch(currentEntId, loginId, isChecked ? 1 : 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyObserver<Boolean>(this) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
            }

            @Override
            public void onFail(String message) {
                super.onFail(message);
                watchSwitch.setCheckedNoEvent(!watchSwitch.isChecked());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ColleagueDetailActivity.this.hideProgressDialog();
                // Example: watching (checked) hides the poster row, and not watching shows it.
                posterLayout.setVisibility(watchSwitch.isChecked()?View.GONE:View.VISIBLE);
            }
        });
    }

    /**
     * Sets the switch silently to the server's watch state, then applies the same poster rule as
     * setWatch: checked hides posters.
     */
    private void loadWatchState(String loginId) {
        RetrofitManager.create(WatchService.class)
                .getWatchStatus(currentEntId, loginId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyObserver<Boolean>(this) {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        super.onSuccess(aBoolean);
                        watchSwitch.setCheckedNoEvent(aBoolean);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        posterLayout.setVisibility(watchSwitch.isChecked()?View.GONE:View.VISIBLE);
                    }
                });
    }

    /**
     * Builds a new User from the reply, using loginId as both login and user id. Only status 200
     * together with code 200 counts as success; any other reply goes to onFail with the server's
     * "msg" text, shown as a toast.
     */
    private void loadColleagueInfo() {
        Rx.req(RetrofitManager.create(UserService.class).getColleagueInfo(currentEntId, loginId))
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String response = (String) o;
                        super.onSuccess(response);
                        JSONObject jsonObject = JSON.parseObject(response);

                        int status = jsonObject.getIntValue("status");
                        int code = jsonObject.getIntValue("code");
                        user = new User();
                        user.setLoginId(loginId);
                        user.setUserId(loginId);

                        if (status == 200 && code == 200) {
                            user.setRealName(jsonObject.getJSONObject("result").getString("realName"));
                            user.setSex(jsonObject.getJSONObject("result").getString("sex"));
                            user.setEmail(jsonObject.getJSONObject("result").getString("email"));
                            user.setPhone(jsonObject.getJSONObject("result").getString("phone"));
                            user.setAvatar(jsonObject.getJSONObject("result").getString("avatar"));
                            user.setConfigExpandFields(jsonObject.getJSONObject("result").getBoolean("isConfigExpandFields"));

                            imUserId = jsonObject.getJSONObject("result").getString("imUserId");

                            // Stores name, avatar and imUserId locally and refreshes RongIM's
                            // cached user info; any exception from that refresh is only printed,
                            // so parsing goes on.
                            AyUserInfo ayUserInfo = new AyUserInfo(user.getUserid(), user.getRealName(), user.getAvatar(), imUserId);
                            AyUserInfo.saveOrUpData(ayUserInfo);
                            try {
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(imUserId, ayUserInfo.username, Uri.parse(ayUserInfo.portrait)));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Each array entry becomes a MainJobInfo. An entry whose entId equals
                            // currentEntId supplies the enterprise and job, and the local
                            // matchedEnt is cleared, so true here means no match has been found
                            // yet.
                            JSONArray jobArray = jsonObject.getJSONObject("result").getJSONArray("mainJob");
                            boolean matchedEnt = true;
                            for (int i = 0; i < jobArray.size(); i++) {
                                JSONObject job = jobArray.getJSONObject(i);
                                MainJobInfo info = new MainJobInfo();
                                info.entId = job.getString("entId");
                                info.mainJob = job.getString("mainJob");
                                info.entName = job.getString("entName");
                                jobList.add(info);

                                if (!TextUtils.isEmpty(info.entId) && info.entId.equals(currentEntId)) {
                                    user.setEntId(info.entId);
                                    user.setEntName(info.entName);
                                    mainJob = info.mainJob;

                                    // Splits the job text at its first dash. "Sales-Manager-East"
                                    // gives department "Sales" and job "Manager-East". Text with
                                    // no dash, including "", gives an empty department and the
                                    // whole text as the job. Text like "-" splits into no parts
                                    // and leaves both empty.
                                    String[] parts = info.mainJob.split("-");
                                    if (parts.length > 1) {
                                        user.setDepartmentName(parts[0]);
                                        user.setJobdesc(info.mainJob.substring(parts[0].length() + 1));
                                    } else if (parts.length == 1) {
                                        user.setDepartmentName("");
                                        user.setJobdesc(info.mainJob);
                                    } else {
                                        user.setDepartmentName("");
                                        user.setJobdesc("");
                                    }

                                    // The loop keeps running, so if several entries match the
                                    // current enterprise, the last one wins.
                                    matchedEnt = false;
                                }
                            }


                            // With no match but at least one job, the first job supplies
                            // enterprise, job and department. Otherwise, whether a job matched or
                            // the list is empty, entId is set from the cached current enterprise
                            // id.
                            if (matchedEnt && jobList.size() > 0) {
                                user.setEntId(jobList.get(0).entId);
                                user.setEntName(jobList.get(0).entName);
                                mainJob = jobList.get(0).mainJob;

                                String[] parts = jobList.get(0).mainJob.split("-");
                                if (parts.length > 1) {
                                    user.setDepartmentName(parts[0]);
                                    user.setJobdesc(jobList.get(0).mainJob.substring(parts[0].length() + 1));
                                } else if (parts.length == 1) {
                                    user.setDepartmentName("");
                                    user.setJobdesc(jobList.get(0).mainJob);
                                } else {
                                    user.setDepartmentName("");
                                    user.setJobdesc("");
                                }
                            } else {
                                user.setEntId((String) AppConfig.get("CacheKey_USER_ENT_ID"));
                            }

                            // Example: jobs [A, B] with current B gives updateViews(true, true);
                            // jobs [A] with current B gives (false, true); no jobs gives (false,
                            // false).
                            updateViews(!matchedEnt, jobList.size() <= 0 ? false : true);
                        } else {
                            onFail(new ApiException(jsonObject.getString("msg")));
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ColleagueDetailActivity.this.showToast(e.message);
                    }
                });
    }

    /**
     * 打开该同事的个人动态
     */
    private void openPersonalDynamic() {
        // Builds the launch data by string concatenation from the colleague's loginId and the
        // cached current user id, which String.valueOf writes as "null" when it is absent.
        String appId = "personal_dynamic";
        String data = "{" +
                "\"userId\":\"" + loginId + "\", " +
                "\"USER\": " +
                "\"" + String.valueOf((Object) AppConfig.get("CacheKey_USER_ID")) + "\"" +
                "}";

        AppLauncher.launch(this, appId, data);
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Does nothing on the user's own profile or before both users are known; otherwise it
        // opens the dialer with the number filled in, since ACTION_DIAL does not place the call
        // itself, or shows a toast when the phone is blank.
        User me = (User) AppConfig.get("CacheKey_USER");
        if (me != null && user != null && !me.getUserId().equals(this.user.getUserId())) {
            if (this.user != null && !TextUtils.isEmpty(user.getPhone())) {
                Uri uri = Uri.parse("tel:" + user.getPhone());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else {
                showToast("手机号码不正确！");
            }
        }
    }

    /**
     * 发起单聊
     */
    private void startChat() {
        // Needs imUserId; the chat title is the "name" extra from the launching intent, not the
        // name from the server.
        if (!TextUtils.isEmpty(imUserId)) {
            RongIM.getInstance().startPrivateChat(this, imUserId, userName);
        } else {
            showToast("服务器数据不正确！");
        }
    }

    /**
     * 打开账号信息页面
     */
    private void openAccountInfo() {
        // Used only by the edit button, which is visible only on the user's own profile.
        ARouter.getInstance().build("/ayprivate/AccountInfoActivity").navigation();
    }

    /**
     * 发送邮件
     */
    private void sendEmail() {
        // Reads the displayed text, so the "-" placeholder for a blank email counts as no address.
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        String email = emailText.getText().toString().trim();
        if (TextUtils.isEmpty(email) || "-".equals(email)) {
            showToast("邮件格式不正确！");
            return;
        } else {
            Uri uri = Uri.parse("mailto:" + email);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        }
    }

    /**
     * ProgressDialogCallBack hooks that setWatch drives; both pass through to the base activity's
     * progress indicator.
     */
    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    /**
     * e true sends NOTIFY and e false sends DO_NOT_DISTURB. The success tip names the resulting
     * state, and on error the switch is set to e, the opposite of the checked state that started
     * the request.
     */
    private void setNotifyEnabled(boolean e) {
        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, imUserId, e ? Conversation.ConversationNotificationStatus.NOTIFY : Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                Conversation.ConversationNotificationStatus status = (Conversation.ConversationNotificationStatus) o;

                handleStatus(status);
            }

            public void handleStatus(Conversation.ConversationNotificationStatus status) {
                if (e) {
                    MessageTips.getInstance().show("已关闭免打扰", MessageTips.ToastType.SUCCESS);
                } else {
                    MessageTips.getInstance().show("已开启免打扰", MessageTips.ToastType.SUCCESS);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (e) {
                    MessageTips.getInstance().show("关闭免打扰失败", MessageTips.ToastType.ERROR);
                } else {
                    MessageTips.getInstance().show("开启免打扰失败", MessageTips.ToastType.ERROR);
                }
                noDisturbSwitch.setChecked(e);
            }
        });
    }

    /**
     * Success needs no action because the switch already shows the requested state; on error a tip
     * is shown and the switch returns to !isTop.
     */
    private void setTop(boolean isTop) {
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, imUserId
                , isTop, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        Boolean result = (Boolean) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        MessageTips.getInstance().show("设置失败", MessageTips.ToastType.ERROR);
                        conversationTopSwitch.setChecked(!isTop);
                    }

                    public void handleResult(Boolean result) {
                    }
                });
    }

    /**
     * One element of the reply's "mainJob" array, holding enterprise id, enterprise name and job
     * text; it is Serializable.
     */
    public static class MainJobInfo implements Serializable {
        public String entId;
        public String entName;
        public String mainJob;
    }
}
