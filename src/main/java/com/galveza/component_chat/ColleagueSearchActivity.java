/*
 * A search screen over the company directory. Each edit of the search box sends a backend query,
 * whose results replace the shared results list shown in the recycler. Tapping a result either
 * opens it or, when a share payload was passed in, forwards that payload. Two intent extras read
 * in onCreate set the mode: "entity" turns item taps into forwarding, and "withGroup" chooses
 * searchOrgStructure over searchAll. Both search callbacks drop responses whose keyword no longer
 * matches the box, so the list always reflects the latest text. Forward dialogs report back
 * through messageHandler, which shows a toast and, on success, posts events on two separate event
 * buses.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.AppActivityManager;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.entity.event.ChatShareEvent;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.ColleagueSearchAdapter;
import com.galveza.component_chat.binding.ColleagueSearchBinding;
import com.galveza.component_chat.view.SearchWithEntView;
import com.galveza.db.entity.AyGroup;
import com.galveza.organizationstructure.NewOrgActivity;
import com.galveza.organizationstructure.data.service.OrgSearchService;
import com.galveza.organizationstructure.models.FunctionItem;
import com.galveza.component_chat.dialog.ChatForwardHelper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录内搜索界面
 */
public class ColleagueSearchActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    SearchWithEntView searchView;
    AYSwipeRecyclerView recyclerView;
    View backView;
    /**
     * Built over the same results instance, so it shows whatever results holds once
     * recyclerView.onFinishRequest is called.
     */
    private ColleagueSearchAdapter adapter;
    /**
     * Read from the "entity" extra; when non-null, onItemClick forwards this payload instead of
     * opening the tapped item.
     */
    private ShareMsgEntity shareMsg;
    /**
     * Raw list holding a mix of ORGUser, AyGroup, OrganizationStructureEntity and FunctionItem
     * objects, which onItemClick tells apart with instanceof.
     */
    private List results = new ArrayList();
    /**
     * Read from the "withGroup" extra; true sends keywords to searchOrgStructure, false to
     * searchAll.
     */
    private boolean withGroup = false;
    /**
     * Receives the result of a forward-dialog send. what 0 means failure and 1 means success. Any
     * other value is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MessageTips.getInstance().show("发送失败", MessageTips.ToastType.ERROR);
                    break;
                case 1:
                    MessageTips.getInstance().show("发送成功", MessageTips.ToastType.SUCCESS);

                    // On success, one event goes to the greenrobot bus and a ChatShareEvent goes
                    // to the Rong bus. msg.obj is cast to String, so the dialog must put a String
                    // or null there, or the cast throws.
                    ReceivedMessageEvent receivedMessageEvent = new ReceivedMessageEvent(null, 101);

                    org.greenrobot.eventbus.EventBus.getDefault().post(receivedMessageEvent);

                    EventBus.getDefault().post(new ChatShareEvent("share_msg_success", (String) msg.obj));

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColleagueSearchBinding bind = ColleagueSearchBinding.inflate(getLayoutInflater());
        setContentView(bind.getRoot(), "搜索");

        searchView = bind.searchView;
        recyclerView = bind.recyclerView;
        backView = bind.backView;

        // The extras are read after the listeners are bound. This is fine because shareMsg and
        // withGroup are only consulted on later text changes and taps, after onCreate returns.
        setupViews();
        bindListeners();
        shareMsg = (ShareMsgEntity) getIntent().getParcelableExtra("entity");
        withGroup = getIntent().getBooleanExtra("withGroup", false);
    }

    /**
     * Starting state: the list is hidden and the back view shown. The first search response or
     * failure switches these.
     */
    private void setupViews() {
        adapter = new ColleagueSearchAdapter(this, results);
        // Swiping is turned off, so the list has no pull-to-refresh or load-more.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        recyclerView.setAdapter(adapter);
        recyclerView.setShowEmpty(true);
        searchView.searchLayout.setBackground(searchView.getContext().getResources().getDrawable(R.drawable.new_search_bg));
        searchView.searchEdit.requestFocus();
        recyclerView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnItemClickListener(this);
        searchView.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable keyword) {
                // Clearing the box resets the screen to its starting state. Any response still
                // pending for an earlier keyword is then dropped, because it no longer matches the
                // empty text.
                if (keyword.toString().isEmpty()) {
                    results.clear();
                    searchView.hideProgress();
                    recyclerView.onFinishRequest(false, false);
                    getWindow().getDecorView().setBackgroundColor(0);
                    backView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    // Every non-empty edit starts a new request with no debounce. Typing "ab"
                    // sends "a" then "ab", and only the "ab" response is applied.
                    searchView.showProgress();
                    if (withGroup) {
                        searchOrgStructure(keyword.toString());
                    } else {
                        searchAll(keyword.toString());
                    }
                }
            }
        });

        searchView.setOnStatusChangeListener(new SearchWithEntView.OnStatusChangeListener() {
            @Override
            public void onChange(boolean isSearching) {
                // Leaving the searching state closes the whole screen. If no results exist, the
                // empty view is hidden first so it does not flash during the close.
                if (!isSearching) {
                    if (recyclerView.getEmptyView().getVisibility() != View.GONE && results.isEmpty()) {
                        recyclerView.getEmptyView().setVisibility(View.INVISIBLE);
                    }
                    finish();
                }
            }
        });
    }

    /**
     * The three boolean flags are passed to the service as they stand.
     */
    private void searchOrgStructure(String keyword) {
        OrgSearchService.searchWithGroups((String) AppConfig.get("CacheKey_USER_ENT_ID"), keyword, true, false,
                false, new AyResponseCallback<List>() {
                    @Override
                    public void onSuccess(List orgUsers) {
                        handleResult(orgUsers);
                    }

                    public void handleResult(List result) {
                        // Ignore results of a keyword that is no longer in the search box
                        if (!keyword.equals(searchView.searchEdit.getText().toString())) {
                            return;
                        }
                        searchView.hideProgress();

                        results.clear();
                        results.addAll(result);

                        recyclerView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.GONE);

                        // Unlike searchAll, this path also paints the window background: white
                        // when there are no results, transparent (color 0) otherwise.
                        if (result.isEmpty()) {
                            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
                            recyclerView.getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            getWindow().getDecorView().setBackgroundColor(0);
                            recyclerView.getEmptyView().setVisibility(View.INVISIBLE);
                        }
                        recyclerView.onFinishRequest(false, false);
                    }

                    @Override
                    public void onFail(ApiException apiException) {
                        // The same stale-keyword check applies on failure. A failure hides the
                        // list and restores the back view, but leaves results unchanged, so the
                        // adapter keeps the earlier rows.
                        if (!keyword.equals(searchView.searchEdit.getText().toString())) {
                            return;
                        }
                        searchView.hideProgress();
                        recyclerView.setVisibility(View.GONE);
                        backView.setVisibility(View.VISIBLE);
                        recyclerView.onFinishRequest(false, false);
                    }
                }
        );
    }

    private void searchAll(String keyword) {
        // Searches with a type value of 1L and leaves the window background untouched.
        OrgSearchService.searchByType((String) AppConfig.get("CacheKey_USER_ENT_ID"), keyword,
                1L,
                new AyResponseCallback<List>() {
                    @Override
                    public void onSuccess(List orgUsers) {
                        handleResult(orgUsers);
                    }

                    public void handleResult(List result) {
                        // Ignore results of a keyword that is no longer in the search box
                        if (!keyword.equals(searchView.searchEdit.getText().toString())) {
                            return;
                        }
                        searchView.hideProgress();

                        results.clear();
                        results.addAll(result);

                        recyclerView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.GONE);

                        if (result.isEmpty()) {
                            recyclerView.getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.getEmptyView().setVisibility(View.INVISIBLE);
                        }
                        recyclerView.onFinishRequest(false, false);
                    }

                    @Override
                    public void onFail(ApiException apiException) {
                        if (!keyword.equals(searchView.searchEdit.getText().toString())) {
                            return;
                        }
                        searchView.hideProgress();
                        recyclerView.setVisibility(View.GONE);
                        backView.setVisibility(View.VISIBLE);
                        recyclerView.onFinishRequest(false, false);
                    }
                }
        );
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    /**
     * Removes this screen from AppActivityManager before closing without animation. The back view
     * and the status listener end up here. Item taps call finishWithNoAnim directly, so they skip
     * this removal.
     */
    @Override
    public void finish() {
        AppActivityManager.getInstance().removeActivity(this);
        finishWithNoAnim();
    }

    @Override
    public void onItemClick(View v, int position, RecyclerView.ViewHolder holder) {
        // Normal mode: users open the detail screen keyed by "login_id", groups open a Rong group
        // chat, org nodes open NewOrgActivity, and function items open a Rong private chat.
        if (shareMsg == null) {
            Object object = results.get(position);
            if (object instanceof ORGUser) {
                ORGUser orgUser = (ORGUser) object;
                Intent intent = new Intent();
                intent.putExtra("login_id", orgUser.getUserId());
                intent.putExtra("name", orgUser.getUserName());
                intent.setClass(ColleagueSearchActivity.this, ColleagueDetailActivity.class);
                startActivity(intent);
            } else if (object instanceof AyGroup) {
                AyGroup group = (AyGroup) object;
                RongIM.getInstance().startGroupChat(ColleagueSearchActivity.this, group.getGroupId(), group.getGroupName());
            } else if (object instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity entity = (OrganizationStructureEntity) object;
                startActivity(NewOrgActivity.createIntent(ColleagueSearchActivity.this, entity.getId(), entity.getName()));
            } else if (object instanceof FunctionItem) {
                FunctionItem functionItem = (FunctionItem) object;
                RongIM.getInstance().startPrivateChat(this, functionItem.getId(), functionItem.getName());
            }
            // Runs after any tap in normal mode, even for an object of none of the four types, so
            // the screen always closes here.
            finishWithNoAnim();
        } else {
            Object object = results.get(position);
            // In share mode, users, groups and function items open the forward dialog, which reports
            // back through messageHandler. This screen stays open in that case.
            if (object instanceof ORGUser) {
                ORGUser orgUser = (ORGUser) object;
                // The last argument is true only for users; for groups and function items it is
                // false.
                ChatForwardHelper.showForwardDialog(ColleagueSearchActivity.this, orgUser.getUserId(), orgUser.getUserName(), shareMsg, messageHandler,
                        Conversation.ConversationType.PRIVATE, orgUser.getAvatar(), true);
            } else if (object instanceof AyGroup) {
                AyGroup group = (AyGroup) object;
                ChatForwardHelper.showForwardDialog(ColleagueSearchActivity.this, group.getGroupId(), group.getGroupName(), shareMsg, messageHandler,
                        Conversation.ConversationType.GROUP, group.getGroupAvatar(), false);
            } else if (object instanceof OrganizationStructureEntity) {
                OrganizationStructureEntity entity = (OrganizationStructureEntity) object;
                // Org nodes do not forward directly. The payload is passed on under the same
                // "entity" key this screen reads, so the next screen gets it, and this screen
                // closes, unlike the dialog branches.
                Intent intent = NewOrgActivity.createIntent(ColleagueSearchActivity.this, entity.getId(), entity.getName());
                intent.putExtra("entity", shareMsg);
                startActivity(intent);
                finishWithNoAnim();
            } else if (object instanceof FunctionItem) {
                FunctionItem functionItem = (FunctionItem) object;
                ChatForwardHelper.showForwardDialog(ColleagueSearchActivity.this, functionItem.getId(), functionItem.getName(), shareMsg, messageHandler,
                        Conversation.ConversationType.PRIVATE, functionItem.getAvatar(), false);
            }
        }
    }
}
