/*
 * Shows one survey vote and lets the user vote on it. The chat target, enterprise and survey ids
 * come from the launching intent, with the enterprise id taken from the cache when the extra is
 * empty. The survey details are loaded from SurveyService, and only then are the question list,
 * header and vote button built. A VoteQuestion posted on EventBus opens a locked right-hand drawer
 * that pages through the voters of one option, 20 per request, using voteMemberPage and
 * voteMemberBean as shared paging state. The title bar's action opens a bottom popup whose entries
 * depend on the loaded bean. Submitting first checks the survey status, then posts the chosen
 * option ids and reloads the details.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ScreenUtils;
import com.altano.base.utils.Utils;
import com.galveza.component_chat.adapter.VoteDetailAdapter;
import com.galveza.component_chat.adapter.VoteMemberAdapter;
import com.galveza.component_chat.api.ResultObjectStrictMapper;
import com.galveza.component_chat.api.ResultStringGuardedMapper;
import com.galveza.component_chat.api.ResultStringSafeMapper;
import com.galveza.component_chat.api.ResultStringValidatedMapper;
import com.galveza.component_chat.api.ResultStringVerifiedMapper;
import com.galveza.component_chat.api.VoteDetailMapper;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.models.ActionVoteBean;
import com.galveza.component_chat.models.VoteDetailBean;
import com.galveza.component_chat.models.VoteMemberBean;
import com.galveza.component_chat.models.VoteOperate;
import com.galveza.view.AlertDialog;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Expects the extras targetId, entId and surveyId. These three values are sent with every survey
 * request here and forwarded to the share and member-list screens.
 */
public class VoteDetailActivity extends BaseActivity2 {

    private String targetId;
    private String entId;
    /**
     * Read with a default of 0 when the extra is absent.
     */
    private int surveyId;
    private AYSwipeRecyclerView recycler;
    /**
     * Recreated by initView after each successful detail load. It reports selection changes
     * through voteCountListener.
     */
    private VoteDetailAdapter adapter;

    private ImageView userAvatar;
    private TextView userName;
    private TextView sentTime;
    private TextView endTime;
    private TextView status;
    private TextView voteName;
    private TextView voteAnonymously;
    private TextView voteDesc;
    private TextView startVoteBtn;
    /**
     * Null until the first getDetail succeeds, and replaced on every reload. showOperate accepts
     * null, but initView, refreshCount and startVote dereference it, so they may only run after a
     * load.
     */
    private VoteDetailBean voteBean;
    private AYSwipeRecyclerView voteUserList;
    /**
     * Backing list handed to the VoteMemberAdapter on voteUserList. It is filled in place by
     * getOptionVoteDetail and cleared when the drawer closes, so the adapter sees changes without
     * a new list.
     */
    public List<VoteMemberBean> voteMemberBean = new ArrayList<>();
    /**
     * One-based page to request next. It is reset to 1 before a fresh load and incremented after
     * each successful response.
     */
    public int voteMemberPage = 1;
    private TextView qNameVote;

    private DrawerLayout drawerLayout;
    /**
     * The option whose voters the drawer shows. onEventMainThread sets it, and getOptionVoteDetail
     * does nothing while it is null.
     */
    public VoteQuestion voteQuestion;

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        ActionBean more = new ActionBean(R.id.action, R.string.qy_chat_icon_three_point);
        return new TitleBarConfig(R.string.qy_chat_vote_detail)
                .withRightAction(more);
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer actionId, @Nullable String actionStringId) {
        super.onBarActionClick(v, actionId, actionStringId);
        if (actionId == R.id.action) {
            showOperate(v, voteBean);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_vote_detail);
        // Registered here and unregistered in onDestroy, so VoteQuestion events reach this
        // activity only while it exists.
        EventBus.getDefault().register(this);
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        surveyId = getIntent().getIntExtra("surveyId", 0);
        // An empty or missing entId extra falls back to the enterprise id stored in the cache.
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID");
        }
        getDetail(true);
        recycler = findViewById(R.id.recycler);
        startVoteBtn = findViewById(R.id.start_vote_btn);
        recycler.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        qNameVote = findViewById(R.id.q_name_vote);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open it. In this class only onEventMainThread opens it,
        // by code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        voteUserList = findViewById(R.id.vote_user_list);

        View emptyView = View.inflate(this, R.layout.qy_chat_view_vote_user_nothing_bg, null);
        voteUserList.setEmptyView(emptyView);
        voteUserList.setShowBottomOffset(20);
        voteUserList.setShowEmpty(true);
        voteUserList.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);

    }

    /**
     * Delivered on the main thread for each posted VoteQuestion. It stores the event, opens the
     * drawer, titles it and restarts paging at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoteQuestion event) {
        if (event == null)
            return;
        this.voteQuestion = event;
        drawerLayout.openDrawer(Gravity.RIGHT);
        // String.valueOf turns a null itemName into the text "null".
        String itemName = String.valueOf(event.itemName);
        // When num is non-zero, the title gets the tick-count string formatted with it. For
        // example, itemName "A" with num 3 shows "A" followed by that string filled with 3.
        if (event.num != 0) {
            itemName += String.format(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_vote_tick_count), event.num);
        }
        qNameVote.setText(itemName);
        voteMemberPage = 1;
        getOptionVoteDetail(true);

    }

    /**
     * Rebuilt on every showOperate call. It is kept in a field so the item click listener can
     * dismiss it.
     */
    private QuickPopup morePopup;

    /**
     * Builds the entries in a fixed order: members, remind, share, delete. Share is always
     * present, remind needs showDel 1 and status 1, and delete needs showDel 1. Inside the null
     * check, the local status hides the TextView field of the same name.
     */
    private void showOperate(View v, final VoteDetailBean bean) {
        int memberSize = 0;
        List<VoteOperate> operateList = new ArrayList<>();
        if (bean != null) {
            memberSize = bean.getJoinList().size();
            final int anonymous = bean.getAnonymous();
            final int status = bean.getStatus();
            // The member entry appears only when the user has voted or status is 0, and the vote
            // is not anonymous.
            if ((bean.getHasVote() == 1 || status == 0) && anonymous != 1) {
                VoteOperate memberOp = new VoteOperate();
                // The shown member count is capped at 99. For example, 150 joiners display "99"
                // and 12 display "12".
                if (memberSize > 99) {
                    memberOp.setName(String.format(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_vote_member_count), "99"));
                } else {
                    memberOp.setName(String.format(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_vote_member_count), "" + memberSize));
                }
                memberOp.setType("ATTEND");
                operateList.add(memberOp);
            }
        }
        if (bean != null && bean.getShowDel() == 1 && bean.getStatus() == 1) {
            VoteOperate act = new VoteOperate();
            act.setName(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_vote_notice));
            act.setType("VOTE_REMIND");
            operateList.add(act);
        }

        VoteOperate reVote = new VoteOperate();
        reVote.setName(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_resource_turn));
        reVote.setType("POSTER");
        operateList.add(reVote);

        if (bean != null && bean.getShowDel() == 1) {
            VoteOperate delVote = new VoteOperate();
            delVote.setName(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_resource_delete));
            delVote.setType("DELETE_VOTE");
            operateList.add(delVote);
        }

        // The popup, its list view and adapter are rebuilt on every call, so they always reflect
        // the current options and bean.
        morePopup = null;
        if (morePopup == null) {
            morePopup = QuickPopupBuilder.with(VoteDetailActivity.this)
                    .contentView(R.layout.popup_options_content)
                    .config(new QuickPopupConfig()
                            .outSideTouchable(false)
                            .outSideDismiss(true)
                            .backgroundColor(Color.TRANSPARENT)
                            .gravity(Gravity.BOTTOM)
                            .withShowAnimation(AnimationUtils.loadAnimation(VoteDetailActivity.this, R.anim.qy_view_pop_bottom_in))
                            .withDismissAnimation(AnimationUtils.loadAnimation(VoteDetailActivity.this, R.anim.qy_view_pop_bottom_out))
                            .offsetY(-(int) ((v.getHeight() + 0F) / 4F))
                    )
                    .width(ScreenUtils.dp2px(VoteDetailActivity.this, 50) + ScreenUtils.sp2px(VoteDetailActivity.this, 100)).build();

            final ListView listView = morePopup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);

            // Reads operateList directly. The list is not changed after this point, so the
            // positions it reports stay valid for the click listener.
            BaseAdapter adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return operateList.size();
                }

                @Override
                public Object getItem(int position) {
                    return operateList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Inflates a row only when the ListView has no recycled view to pass in.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(VoteDetailActivity.this).inflate(R.layout.qy_chat_dialog_popup_options_item, null, false);
                    }

                    VoteOperate item = operateList.get(position);
                    ((TextView) convertView.findViewById(R.id.rc_dialog_popup_item_name)).setText(item.getName());

                    return convertView;
                }
            };

            listView.setAdapter(adapter);

            // Dismisses the popup first, then dispatches on the type string stored when the list
            // was built. Unknown types do nothing.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                morePopup.dismiss();
                String type = operateList.get(position).getType();
                switch (type) {
                    case "POSTER":
                        // Shares the vote as a type 11 message from "vote", limited to group
                        // chats. Without a loaded bean, the title falls back to the generic vote
                        // string.
                        Intent intent = new Intent(VoteDetailActivity.this, ChatAddressListActivity.class);
                        ShareMsgEntity entity = new ShareMsgEntity();
                        entity.setmFrom("vote");
                        entity.setmType(11);
                        if (bean != null) {
                            entity.setmTitle(bean.getName());
                        } else {
                            entity.setmTitle(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_vote));
                        }
                        intent.putExtra("entity", entity);
                        intent.putExtra("onlyNeedGroup", true);
                        intent.putExtra("targetId", targetId);
                        intent.putExtra("surveyId", surveyId);
                        intent.putExtra("entId", entId);
                        startActivity(intent);
                        break;
                    case "DELETE_VOTE":
                        showDeleteDialog();
                        break;
                    case "ATTEND":
                        // Opens the full member list for the same survey and enterprise.
                        Intent addIntent = new Intent(VoteDetailActivity.this, VoteMemberListActivity.class);
                        addIntent.putExtra("targetId", targetId);
                        addIntent.putExtra("surveyId", surveyId);
                        addIntent.putExtra("entId", entId);
                        startActivity(addIntent);
                        break;
                    case "VOTE_REMIND":
                        voteRemind();
                        break;
                    default:
                        break;
                }
            });
        }
        morePopup.showPopupWindow(v);
    }

    /**
     * Keeps progress visible for the duration of the request. Success confirms and finishes the
     * activity; failure shows the server message and stays on this screen.
     */
    private void deleteVote() {
        showProgress();
        Rx.req(RetrofitManager.create(SurveyService.class).deleteSurvey(entId, targetId, surveyId), new ResultStringSafeMapper())
                .cast(String.class).subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        hideProgress();
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_resource_delete_success), ToastUtil.TOAST_TYPE.SUCCESS);
                        VoteDetailActivity.this.finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

    /**
     * Builds a centred confirmation. The button labelled cancel only dismisses it, while the one
     * labelled sure calls deleteVote and then dismisses.
     */
    private void showDeleteDialog() {
        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_delete_vote));
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMessageExtra(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_delete_vote_tips));
        dialog.getMessageExtraView().setGravity(Gravity.CENTER);
        dialog.setPositiveButton(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_resource_cancel), v -> dialog.dismiss());
        dialog.setNegativeButton(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_resource_sure), v -> {
            deleteVote();
            dialog.dismiss();
        });
    }

    /**
     * Runs after every successful getDetail, so each reload creates a new VoteDetailAdapter,
     * header view and member adapter from the fresh voteBean.
     */
    private void initView() {
        // The final flag is true when the vote's creator equals the cached user id.
        adapter = new VoteDetailAdapter(this, voteBean, entId, targetId, voteBean.getCreator().equals(Cache.get("CacheKey_USER_ID")));
        adapter.voteCountListener = this::refreshCount;
        recycler.setAdapter(adapter);
        recycler.setHeadView(initHeadView());
        // The vote button shows only while the vote is in progress (status 1) and the user has not
        // voted yet.
        startVoteBtn.setVisibility(voteBean.getStatus() == 1 && voteBean.getHasVote() != 1 ? View.VISIBLE : View.GONE);
        startVoteBtn.setOnClickListener(v -> startVote());
        voteUserList.setAdapter(new VoteMemberAdapter(this, voteMemberBean));
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Clearing the shared list on close means reopening the drawer for another option
                // never shows the previous option's voters.
                voteMemberBean.clear();
                voteUserList.notifyDataSetChanged();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        voteUserList.setOnRefreshLoadLister(new AYSwipeRecyclerView.OnRefreshLoadListener() {
            @Override
            public void loadFirst() {
                voteMemberPage = 1;
                getOptionVoteDetail(true);
            }

            @Override
            public void loadNext() {
                getOptionVoteDetail(false);
            }
        });
    }

    /**
     * Enables the vote button only when every question has at least one checked option. With three
     * questions where the second has none, the loop stops at index 1 and disables it. With no
     * questions, the button stays enabled.
     */
    private void refreshCount() {
        boolean flag = true;
        for (int i = 0; i < voteBean.getList().size(); i++) {
            VoteDetailBean.ListBean item = voteBean.getList().get(i);
            if (item.getChecked() == null || item.getChecked().size() == 0) {
                flag = false;
                break;
            }
        }
        startVoteBtn.setEnabled(flag);
    }

    /**
     * requestNextData only controls whether a failure is toasted. startVote passes false after
     * showing its own message, so the user sees one error. Success replaces voteBean and rebuilds
     * the views through initView.
     */
    private void getDetail(boolean requestNextData) {
        showProgress();
        Rx.req(RetrofitManager.create(SurveyService.class).getSurveyDetails(entId, targetId, surveyId), new VoteDetailMapper())
                .cast(VoteDetailBean.class).subscribe(new AyResponseCallback<VoteDetailBean>() {
                    @Override
                    public void onSuccess(VoteDetailBean value) {
                        super.onSuccess(value);
                        hideProgress();
                        voteBean = value;
                        initView();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        hideProgress();
                        if (requestNextData) {
                            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                        }
                    }
                });
    }

    /**
     * Inflates a fresh header on each call and points the header fields at its views, so those
     * fields always refer to the latest header.
     */
    private View initHeadView() {
        View headView = View.inflate(this, R.layout.qy_chat_head_vote_detail, null);

        userAvatar = headView.findViewById(R.id.user_avatar);
        userName = headView.findViewById(R.id.user_name);
        sentTime = headView.findViewById(R.id.sent_time);
        endTime = headView.findViewById(R.id.end_time);
        status = headView.findViewById(R.id.status);
        voteName = headView.findViewById(R.id.vote_name);
        voteAnonymously = headView.findViewById(R.id.vote_anonymously);
        voteDesc = headView.findViewById(R.id.vote_desc);

        Glide.with(this).load(voteBean.getAvatar()).circleCrop().placeholder(R.drawable.user_circle).into(userAvatar);

        userName.setText(voteBean.getCreatorName());
        // The start time goes through Utils.resetTime before formatting, while the end time is
        // shown as received.
        sentTime.setText(String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_start_time), Utils.resetTime(voteBean.getCreateTime())));
        endTime.setText(String.format(AppResourceUtils.getResourceString(this, R.string.qy_chat_end_time), voteBean.getEndTime()));
        // Status 1 shows the in-progress text on a blue background; any other value shows the
        // ended text on grey.
        status.setText(voteBean.getStatus() == 1 ? AppResourceUtils.getResourceString(this, R.string.qy_resource_in_progress) : AppResourceUtils.getResourceString(this, R.string.qy_chat_state_end));
        status.setBackgroundResource(voteBean.getStatus() == 1 ? R.drawable.cornor_blue_bg : R.drawable.cornor_gray1_bg);
        voteName.setText(voteBean.getName());
        voteAnonymously.setVisibility(voteBean.getAnonymous() == 1 ? View.VISIBLE : View.GONE);
        // An empty or null description hides the view and sets its text to empty.
        voteDesc.setVisibility(TextUtils.isEmpty(voteBean.getDesc()) ? View.GONE : View.VISIBLE);
        voteDesc.setText(TextUtils.isEmpty(voteBean.getDesc()) ? "" : voteBean.getDesc());

        return headView;
    }

    /**
     * Requests page voteMemberPage of 20 voters for the chosen option. When refresh is true the
     * list is cleared before appending, so page 1 replaces the list and later pages append to it.
     */
    private void getOptionVoteDetail(boolean refresh) {
        if (voteQuestion != null) {
            showProgress();
            Rx.req(RetrofitManager.create(SurveyService.class).getSurveyVotes(entId, targetId, surveyId, voteQuestion.itemId, 20, voteMemberPage), new ResultObjectStrictMapper())
                    .cast(JSONObject.class).subscribe(new AyResponseCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject value) {
                            super.onSuccess(value);
                            hideProgress();
                            if (refresh) {
                                voteMemberBean.clear();
                            }
                            // Advanced on every success, before the payload is examined, including
                            // responses without voteUser.
                            voteMemberPage++;
                            // A response without voteUser ends loading with no further page.
                            if (!value.containsKey("voteUser")) {
                                voteUserList.onFinishRequest(true, false);
                            } else {
                                voteMemberBean.addAll(JSON.parseArray(value.getString("voteUser"), VoteMemberBean.class));
                                int count = value.getIntValue("count");
                                boolean hasNext;
                                // More pages remain while the reported total exceeds the voters
                                // held. For example, count 45 with 40 loaded allows another page,
                                // while 45 with 45 does not.
                                if (count <= voteMemberBean.size()) {
                                    hasNext = false;
                                } else {
                                    hasNext = true;
                                }
                                voteUserList.onFinishRequest(false, hasNext);

                            }

                        }

                        @Override
                        public void onFail(ApiException e) {
                            super.onFail(e);
                            hideProgress();
                            // Failure ends the load without changing the page or the list, so a
                            // later loadNext asks for the same page again.
                            voteUserList.onFinishRequest(true, false);
                        }
                    });
        }

    }

    /**
     * Collects one VotesBean per question with its checked option ids. The first unanswered
     * question aborts with a warning that numbers it from 1, so index 2 reports question 3, and no
     * request is sent.
     */
    private void startVote() {
        final ActionVoteBean actionBean = new ActionVoteBean(targetId, surveyId);
        List<ActionVoteBean.VotesBean> votes = actionBean.getVotes();
        votes.clear();
        for (int i = 0; i < voteBean.getList().size(); i++) {
            VoteDetailBean.ListBean item = voteBean.getList().get(i);
            ActionVoteBean.VotesBean bean = new ActionVoteBean.VotesBean(item.getQuestionId());
            if (item.getChecked() == null || item.getChecked().size() <= 0) {
                ToastUtil.getInstance().showToast(String.format(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_vote_question_tips), i + 1), ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
            bean.setOptionIds(item.getChecked());
            votes.add(bean);
        }

        showProgress();
        // The vote is checked first; only then are the selected options submitted
        Rx.req(RetrofitManager.create(SurveyService.class).getSurveyStatus(entId, targetId, surveyId), new ResultStringVerifiedMapper())
                .cast(String.class).subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        // The whole ActionVoteBean, including the ids given to its constructor, is
                        // serialized with fastjson as the JSON request body.
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(actionBean));
                        Rx.req(RetrofitManager.create(SurveyService.class).submitSurveyVote(entId, body), new ResultStringGuardedMapper())
                                .cast(String.class).subscribe(new AyResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String value) {
                                        super.onSuccess(value);
                                        // Reloading refreshes the screen, and getDetail's own
                                        // callbacks clear the progress shown before the status
                                        // check.
                                        getDetail(true);
                                    }

                                    @Override
                                    public void onFail(ApiException e) {
                                        super.onFail(e);
                                        hideProgress();
                                        // Reloads quietly to bring the screen back to the server's
                                        // state; the toast below is the only error the user sees.
                                        getDetail(false);
                                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                                    }
                                });

                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // No hideProgress is called on this path. Progress is cleared by the
                        // callbacks of the quiet reload, and the warning carries the server's
                        // message.
                        getDetail(false);
                        ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
                    }
                });
    }

    /**
     * Needs a cached User; without one it returns with no request and no message. The body carries
     * the user id as sender and surveyId as a string, and no progress indicator is shown.
     */
    private void voteRemind() {
        User user = Cache.get("CacheKey_USER");
        if (user == null) {
            return;
        }
        String sender = user.getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("sender", sender);
        params.put("surveyId", surveyId + "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(params));
        Rx.req(RetrofitManager.create(SurveyService.class).remindSurvey(entId, body), new ResultStringValidatedMapper())
                .cast(String.class).subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String value) {
                        super.onSuccess(value);
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(VoteDetailActivity.this, R.string.qy_chat_notice_send_success), ToastUtil.TOAST_TYPE.NORMAL);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtil.getInstance().showToast(e.getMessage(), ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no VoteQuestion is delivered to the activity
        // while it is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Event posted on EventBus to show the voters of one option. itemId selects the option in the
     * voter request, itemName and num title the drawer, and questionId is carried but not read in
     * this class.
     */
    public static class VoteQuestion {
        public int questionId;
        public int itemId;
        public String itemName;
        public int num;

        public VoteQuestion(int questionId, int itemId, String itemName, int num) {
            this.questionId = questionId;
            this.itemId = itemId;
            this.itemName = itemName;
            this.num = num;
        }
    }
}
