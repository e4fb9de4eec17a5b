/*
 * Shows a role group's users page by page and lets the user toggle them, then returns the result
 * to the caller. When the whole group came in checked, taps build a blacklist of excluded users.
 * That blacklist is copied into the group's entry of the display list. Otherwise each tap adds or
 * removes an individual RGRoleItem in the display list that feeds the scroll indicator. Confirm
 * and Back both return the group, the blacklist and the display list, with isSubmit telling them
 * apart. Clear resets every selection and broadcasts an EventBus event.
 */
package com.galveza.organizationstructure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.RGBaseItem;
import com.altano.appresource.entity.RGRoleItem;
import com.altano.appresource.entity.RoleBean;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.components_tabs_viewpager.indicator.ScrollIndicatorView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.organizationstructure.adapter.RoleAdapter;
import com.galveza.organizationstructure.adapter.OrgIndicatorAdapter;
import com.galveza.organizationstructure.net.RoleRequestHelper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class RoleActivity extends BaseActivity implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {
    private AYSwipeRecyclerView listView;
    private ScrollIndicatorView scrollIndicator;
    private TextView confirmButton;
    private ImageView backButton;
    private TextView titleText;
    private IconTextView clearButton;

    /**
     * Backs the RoleAdapter, so it is refilled in place rather than replaced.
     */
    private ArrayList<RoleBean> roles = new ArrayList<>();
    /**
     * Replaced in onCreate by the caller's "displayScrollData" list. That list drives the
     * indicator and is sent back as the result.
     */
    private ArrayList<RGBaseItem> displayItems = new ArrayList<>();
    /**
     * Starts as a copy of the group's own blacklist.
     */
    private ArrayList<RoleBean> blackList = new ArrayList<>();

    /**
     * Pages are 1-based with 15 users each. pageIndex is the last page requested.
     */
    private int pageIndex = 1, pageSize = 15;
    private RoleAdapter roleAdapter;
    private OrgIndicatorAdapter groupAdapter;

    private String entId;
    private RGBaseItem group;
    private boolean groupChecked;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The caller must pass "roleGroup", because its blacklist is read on the next line.
        group = getIntent().getParcelableExtra("roleGroup");
        blackList.addAll(group.getBlackList());
        displayItems = getIntent().getParcelableArrayListExtra("displayScrollData");
        entId = getIntent().getStringExtra("entId");
        // The mode is captured here and reset by the clear button, so roles tapped afterwards are
        // picked one by one.
        groupChecked = group.isChecked();

        // Falls back to the cached enterprise id when the intent gives none.
        if(TextUtils.isEmpty(entId)){
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        setContentView(R.layout.activity_role);

        listView = (AYSwipeRecyclerView) findViewById(R.id.role_list);
        scrollIndicator = (ScrollIndicatorView) findViewById(R.id.role_indicator);
        confirmButton = (TextView) findViewById(R.id.role_confirm);
        backButton = (ImageView) findViewById(R.id.role_back);
        titleText = (TextView) findViewById(R.id.role_title);
        clearButton = (IconTextView) findViewById(R.id.role_clear);

        clearButton.setText(FontIconUtil.getInstance().getIcon("清空"));

        titleText.setText(TextUtils.isEmpty(group.getTitle())?"角色":group.getTitle());

        // BOTH turns on pull-to-refresh and load-more, which call loadFirst and loadNext.
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setOnRefreshLoadLister(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        roleAdapter = new RoleAdapter(roles);
        listView.setAdapter(roleAdapter);

        groupAdapter = new OrgIndicatorAdapter(this);
        groupAdapter.setItems(displayItems);
        scrollIndicator.setAdapter(groupAdapter);

        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        roleAdapter.setListener(new RoleAdapter.OnRoleClickListener() {
            @Override
            public void onRoleClick(RoleBean role, int position) {
                // check or not
                role.setChecked(!role.isChecked());
                roleAdapter.notifyItemChanged(position);

                // Group mode tracks exclusions: a tap adds the user to the blacklist, and a second
                // tap removes them again. Membership uses RoleBean equality.
                if (groupChecked) {
                    // Add or Remove to blackList
                    if (!blackList.contains(role)) {
                        blackList.add(role);
                    } else {
                        blackList.remove(role);
                    }
                    // The group must be present in displayItems, because its entry there gets its
                    // blacklist rewritten to match blackList.
                    int index = displayItems.indexOf(group);
                    ArrayList<RoleBean> arrayRoles = displayItems.get(index).getBlackList();
                    if (!arrayRoles.isEmpty()) {
                        arrayRoles.clear();
                    }
                    arrayRoles.addAll(blackList);
                } else {
                    // Individual mode builds a fresh RGRoleItem each time. Finding and removing an
                    // earlier entry therefore relies on RGRoleItem equality over these fields.
                    RGRoleItem roleItem = new RGRoleItem();
                    roleItem.setGroupId(group.getGroupId());
                    roleItem.setAvatar(role.getAvatar());
                    roleItem.setUserId(role.getUserId());
                    roleItem.setUserName(role.getUserName());

                    // Add or Remove to displayData
                    if (!displayItems.contains(roleItem)) {
                        displayItems.add(roleItem);
                    } else {
                        displayItems.remove(roleItem);
                    }
                }
                // Refreshes the indicator in both modes, since either one may have changed
                // displayItems.
                groupAdapter.notifyDataSetChanged();
            }
        });

        // Starts the first page load through loadFirst.
        listView.startLoadFirst();
    }

    @Override
    public boolean hideHeadView() {
        return true; // hide headView
    }

    @Override
    public void loadFirst() {
        pageIndex = 1;
        RoleRequestHelper.loadRoleUsers(entId, group.getGroupId(), pageIndex, pageSize, new AyResponseCallback<ArrayList<RoleBean>>() {
            @Override
            public void onSuccess(ArrayList<RoleBean> result) {
                super.onSuccess(result);
                if (!roles.isEmpty()) {
                    roles.clear();
                }
                if (result != null && !result.isEmpty()) {
                    for (RoleBean role : result) {
                        // Group mode checks a user unless blacklisted, taking the check from the
                        // group's flag. Individual mode checks a user only when displayItems
                        // reports containing them.
                        if (groupChecked) {
                            if (blackList.contains(role)) {
                                role.setChecked(false);
                            } else {
                                role.setChecked(group.isChecked());
                            }
                        } else {
                            if (displayItems.contains(role)) {
                                role.setChecked(true);
                            } else {
                                role.setChecked(false);
                            }
                        }
                    }
                    roles.addAll(result);
                    listView.onFinishRequest(false, true);
                } else {
                    // empty
                    listView.onFinishRequest(false, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // load failed
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                listView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    public void loadNext() {
        // The page number advances before the request, and onFail steps it back. Example: if page
        // 2 fails, pageIndex returns to 1 and the next loadNext asks for page 2 again.
        pageIndex ++;
        RoleRequestHelper.loadRoleUsers(entId, group.getGroupId(), pageIndex, pageSize, new AyResponseCallback<ArrayList<RoleBean>>() {
            @Override
            public void onSuccess(ArrayList<RoleBean> result) {
                super.onSuccess(result);
                if (result != null && !result.isEmpty()) {
                    for (RoleBean role : result) {
                        if (groupChecked) {
                            if (blackList.contains(role)) {
                                role.setChecked(false);
                            } else {
                                role.setChecked(group.isChecked());
                            }
                        } else {
                            if (displayItems.contains(role)) {
                                role.setChecked(true);
                            } else {
                                role.setChecked(false);
                            }
                        }
                    }
                    roles.addAll(result);
                    listView.onFinishRequest(false, true);
                } else {
                    // empty
                    listView.onFinishRequest(false, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // load failed
                pageIndex --;
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                listView.onFinishRequest(true, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.role_confirm) {
            // submit
            Intent intent = new Intent();
            intent.putExtra("roleGroup", group);
            intent.putExtra("blackRoleData", blackList);
            intent.putExtra("displayScrollData", displayItems);
            intent.putExtra("isSubmit", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v.getId() == R.id.role_back) {
            // back
            onBackPressed();
        } else if (v.getId() == R.id.role_clear) {
            // clear all data
            for (RoleBean role : roles) {
                role.setChecked(false);
            }
            if (!blackList.isEmpty()) {
                blackList.clear();
            }
            // This empties the caller's display list itself, including the group's own entry.
            if (!displayItems.isEmpty()) {
                displayItems.clear();
            }
            group.setChecked(false);
            groupChecked = false;
            roleAdapter.notifyDataSetChanged();
            groupAdapter.notifyDataSetChanged();
            // Lets other screens know that every role-group selection was cleared.
            ReceivedMessageEvent receivedMessageEvent = new ReceivedMessageEvent("role_group_clear_all_data", -1);
            EventBus.getDefault().post(receivedMessageEvent);
        }
    }

    @Override
    public void Back() {
        Intent intent = new Intent();
        intent.putExtra("roleGroup", group);
        intent.putExtra("blackRoleData", blackList);
        intent.putExtra("displayScrollData", displayItems);
        intent.putExtra("isSubmit", false);
        setResult(RESULT_OK, intent);
        super.Back();
    }
}
