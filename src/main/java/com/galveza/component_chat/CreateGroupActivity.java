/*
 * Drives a stacked member picker used to create a group chat or to add people to one. Address
 * fragments are pushed onto fragmentList and shown one at a time in contentPanel, and they report
 * picks back through the add and remove callbacks. Picked people live in selectList. selectUserIds
 * holds their IDs plus the IDs of people already in the group, so each person is counted once and
 * existing members are not picked again. Switching enterprise, either from a confirmed
 * ChangeSpaceEvent or from a returned result, reloads the fragments through UpdateEvent.
 * onSelectComplete checks the count and returns either a new group's name and members or just the
 * target IDs.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altano.appresource.entity.User;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.event.ChangeSpaceEvent;
import com.galveza.component_chat.event.ShowPopEvent;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.component_chat.utils.AndroidBug5497Workaround;
import com.galveza.component_chat.view.SelectBottomView;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CreateGroupActivity extends BaseSelectActivity {

    /**
     * Works as a back stack in display order. The last entry is the visible fragment, and the
     * entry before it is hidden underneath.
     */
    private List<BaseAddressFragment> fragmentList;

    private FragmentManager fragmentManager;
    private boolean multiMode = true;
    private List<SocialObject> selectList;
    public List<String> selectUserIds;//用来存储所有被选中的用户ID
    public List<String> inGroupUserIds;//用来存储所有已经被添加到群聊中的用户ID，已经在群里面的用户将不予选择

    private SelectBottomView selectBottomView;

    /**
     * Reset to 1 in onCreate and whenever closing reveals the colleague fragment. It is passed to
     * the org and search fragments when they are built.
     */
    public long orgId;
    public String entId = "";
    private String orgName;

    /**
     * Chooses which extras onSelectComplete puts in the result: the create branch or the targets
     * branch.
     */
    private int actionType = GroupDetailActivity.ACTION_CREATE;


    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }


    @Override
    public List<SocialObject> getSelectList() {
        return selectList;
    }

    @Override
    public boolean isMultiMode() {
        return this.multiMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Registered here and unregistered in onDestroy. Both subscribers run on the main thread.
        EventBus.getDefault().register(this);

        actionType = getIntent().getIntExtra("actionType", GroupDetailActivity.ACTION_CREATE);

        // The caller may omit this list, so null becomes an empty list to keep the later contains
        // and clear calls valid.
        inGroupUserIds = getIntent().getStringArrayListExtra("joinedMemberIds");

        if (inGroupUserIds == null) {
            inGroupUserIds = new ArrayList<>();
        }

        setContentView(R.layout.qy_chat_activity_chat_address_list);

        AndroidBug5497Workaround.assistActivity(this);


        selectBottomView = findViewById(R.id.avatar_linear);
        fragmentList = new ArrayList<>();
        selectList = new ArrayList<>();
        selectUserIds = new ArrayList<>();

        //把已经存在群里面的人也进行统计
        selectUserIds.addAll(inGroupUserIds);

        fragmentManager = getSupportFragmentManager();

        entId = getIntent().getStringExtra("entId");
        orgName = getIntent().getStringExtra("entName");

        // When the caller gave no enterprise, the cached one is used, with "" as the default.
        if (TextUtils.isEmpty(entId)) {
            entId = Cache.get("CacheKey_USER_ENT_ID", "");
        }

        orgId = 1;

        // Falls back to the cached user's enterprise name, or to "" when no user is cached.
        if (TextUtils.isEmpty(orgName)) {
            User user = (User) Cache.get("CacheKey_USER");
            orgName = user != null ? user.getEntName() : "";
        }


        // The caller picks the first screen, and the colleague list is the default.
        int frag_tag = getIntent().getIntExtra("frag_tag", BaseAddressFragment.FRAG_TAG_GOLLEAGUE);
        loadFragment(frag_tag);
        // Posted to a later main-loop message, so the bottom bar is bound to selectList and an
        // UpdateEvent is broadcast after the first fragment transaction has been queued.
        new Handler(Looper.getMainLooper()).post(this::restoreMultiMode);

    }

    private void restoreMultiMode() {
        setMultiMode(multiMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeSpaceEvent(ChangeSpaceEvent event) {
        if (event != null) {
            AlertDialog dialog = new AlertDialog(this);
            dialog.setTipTextGravity(Gravity.CENTER);
            dialog.setMessage(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_title_switch_ent));
            dialog.setMessageExtra(AppResourceUtils.getResourceString(this, R.string.qy_chat_dialog_content_switch_ent));
            dialog.setPositiveButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_cancel), v -> dialog.dismiss());

            dialog.setNegativeButton(AppResourceUtils.getResourceString(this, R.string.qy_resource_sure), v -> {
                onSwitchEntConfirmed(event, dialog, v);
            });

            dialog.show();
        }
    }

    /**
     * Applies the new enterprise and tells the fragments to reload with UpdateEvent(1, entId). It
     * then clears all selections and the in-group IDs, so nothing picked under the previous
     * enterprise carries over.
     */
    private void onSwitchEntConfirmed(ChangeSpaceEvent event, AlertDialog dialog, View v) {
        entId = event.getEntId();
        orgName = event.getEntName();

        EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent(1, entId));

        selectList.clear();
        selectUserIds.clear();

        inGroupUserIds.clear();

        selectBottomView.updateSelection();

        dialog.dismiss();
    }

    /**
     * Pushes a new screen. The first fragment replaces the container content. Each later one is
     * added on top while the previous one is hidden, and search screens use the search_in
     * animation while other screens slide in from the right.
     */
    private void loadFragment(int tag) {
        BaseAddressFragment fragment = null;

        if (tag == BaseAddressFragment.FRAG_TAG_GOLLEAGUE) {
            fragment = new ColleagueChatFragment(entId, false, AppResourceUtils.getResourceString(this, R.string.qy_chat_select_group_member));
        } else if (tag == BaseAddressFragment.FRAG_TAG_ADDRESS_OGR) {
            fragment = new OrgAddressListFragment(orgId, orgName, entId);
        } else if (tag == BaseAddressFragment.FRAG_TAG_SHARE_SEARCH) {
            fragment = new AddressSearchFragment(true, entId, false, orgId);
        } else if (tag == BaseAddressFragment.FRAG_TAG_GOLLEAGUE_SEARCH) {
            fragment = new AddressSearchFragment(false, false, entId, orgId);
        } else if (tag == BaseAddressFragment.FRAG_TAG_ORG_SEARCH) {
            fragment = new AddressSearchFragment(false, false, entId, orgId);
        }

        fragment.setChangeListener(this);

        fragmentList.add(fragment);
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        if (fragmentList.size() != 1) {
            if (fragment instanceof AddressSearchFragment) {
                beginTransaction.setCustomAnimations(R.anim.search_in, 0);
            } else {
                beginTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            }
            // Keeps the bottom bar showing while a deeper screen is pushed in multi mode.
            selectBottomView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            beginTransaction.hide(fragmentList.get(fragmentList.size() - 2));
            beginTransaction.add(R.id.contentPanel, fragment);
        } else {
            beginTransaction.replace(R.id.contentPanel, fragment);
        }
        beginTransaction.commitAllowingStateLoss();

        // Two org screens are never kept adjacent on the stack. For example, [Colleague, OrgA]
        // plus OrgB becomes [Colleague, OrgA, OrgB] and then [Colleague, OrgB], so back skips OrgA
        // even though OrgA stays hidden in the FragmentManager.
        if (fragment instanceof OrgAddressListFragment && fragmentList.size() > 1) {
            BaseAddressFragment fre = fragmentList.get(fragmentList.size() - 2);
            if (fre instanceof OrgAddressListFragment) {
                fragmentList.remove(fragmentList.size() - 2);
            }
        }
    }

    private void removeFragment(BaseAddressFragment fragment) {
        fragmentList.remove(fragment);
    }

    @Override
    public void closeFragment() {
        int size = fragmentList.size() - 1;
        if (size <= 0) {
            finish();
        } else {
            BaseAddressFragment remove = fragmentList.get(size);
            BaseAddressFragment oldFragment = fragmentList.get(size - 1);

            FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
            // The bar's visibility depends on what is uncovered. Closing a search screen shows it
            // in multi mode, while revealing a search screen from a non-search one hides it.
            if (remove instanceof AddressSearchFragment) {
                beginTransaction.setCustomAnimations(0, R.anim.search_out);
                selectBottomView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            } else {
                beginTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
                if (oldFragment instanceof AddressSearchFragment) {
                    selectBottomView.setVisibility(View.GONE);
                } else {
                    selectBottomView.setVisibility(multiMode ? View.VISIBLE : View.GONE);
                }
            }
            if (oldFragment instanceof ColleagueChatFragment) {
                orgId = 1;
            }
            beginTransaction.remove(remove);
            beginTransaction.show(oldFragment);
            beginTransaction.commitAllowingStateLoss();

            // Gives the revealed fragment an empty UpdateEvent so it can refresh after choices
            // made on the closed screen.
            oldFragment.onUpdateEvent(new BaseAddressFragment.UpdateEvent());

            //在主线程的下一轮消息中再从列表移除
            new Handler(Looper.getMainLooper()).post(() -> removeFragment(remove));
        }
    }

    @Override
    public void onBackAction() {
        BaseAddressFragment f = fragmentList.get(fragmentList.size() - 1);
        if (f instanceof OrgAddressListFragment) {
            ((OrgAddressListFragment) f).backAction();
        } else if (fragmentList.size() > 1) {
            closeFragment();
        } else {
            super.onBackAction();
        }
    }

    @Override
    public void addListToSelectList(List<SocialObject> list) {

        for (SocialObject item : list) {
            if (!selectUserIds.contains(item.userId)) {
                selectList.add(item);
                selectUserIds.add(item.userId);
            }
        }

        selectBottomView.updateSelection();

        hideProgress();

        //向子fragment中发送选择事件
        BaseAddressFragment.UpdateEvent event = new BaseAddressFragment.UpdateEvent();
        EventBus.getDefault().post(event);

    }

    @Override
    public void addParmsToSelectList(SocialObject item) {

        // A null item is ignored. A duplicate is not added again, but the bar is still refreshed.
        if (item == null) return;

        if (!selectUserIds.contains(item.userId)) {//判断是否被选择，避免重复添加

            selectList.add(item);

            selectUserIds.add(item.userId);

        }

        selectBottomView.updateSelection();
    }

    @Override
    public void removeParmsToSelectList(SocialObject item) {

        // Matches on getKey rather than userId and removes only the first match. The break leaves
        // the loop right after the list is modified, so iteration never continues over the changed
        // list.
        for (SocialObject o : selectList) {//检测待删除的元素的key是否存在于选择列表中，如果存在就删除
            if (o.getKey().equals(item.getKey())) {
                selectList.remove(o);
                selectUserIds.remove(o.userId);
                break;
            }
        }

        selectBottomView.updateSelection();
    }

    @Override
    public void checkItem(SocialObject item) {

    }

    @Override
    public void setMultiMode(boolean multi) {

        // Shows the bar, binds it to selectList with this activity as its callback, and broadcasts
        // an UpdateEvent.
        selectBottomView.setVisibility(View.VISIBLE);

        selectBottomView.setSelection(selectList, this);


        this.multiMode = true;

        EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent());
    }

    @Override
    public void loadNewFragment(int fragmentTag) {
        loadFragment(fragmentTag);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request 17 returns a newly chosen enterprise. Unlike the dialog path, the current
        // selections are kept and only the fragments reload.
        if (requestCode == 17 && resultCode == RESULT_OK) {

            entId = data.getStringExtra("entId");
            orgName = data.getStringExtra("entName");

            EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent(1, entId));

            selectBottomView.updateSelection();

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelectComplete(List<SocialObject> list) {
        if (list.isEmpty()) {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this, R.string.qy_resource_select_collector_tips));
            return;
        }
        if (list.size() > 1000) {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(this, R.string.qy_chat_max_selector_tips));
            return;
        }
        // Rebuilt from the final list only, so in-group IDs seeded in onCreate are not returned.
        selectUserIds.clear();

        String text = "";

        for (SocialObject item : list) {
            selectUserIds.add(item.userId);
        }

        if (actionType == GroupDetailActivity.ACTION_CREATE) {

            User user = (User) Cache.get("CacheKey_USER");
            if (user != null) {
                text += user.getRealName() + "、";
            }
            // 选择的人员多于 2 个时, 其余的用 ... 代替
            int defaultSize = Math.min(list.size(), 4);
            // Only the first three names shape the text. With current user Ann and list [Bo, Cy,
            // Di] the name is "Ann、Bo、Cy...", while [Bo] gives "Ann、Bo". Entries with empty names
            // add nothing.
            for (int i = 0; i < defaultSize; i++) {
                SocialObject item = list.get(i);
                String name = item.name;
                if (!TextUtils.isEmpty(name)) {
                    // A list holding only the current user replaces the whole text with that one
                    // name.
                    if (list.size() == 1 && user != null && user.getUserId().equals(item.userId)) {
                        //只有添加自己时, 直接展示自己名字
                        text = name;
                    } else {
                        if (list.size() <= 2) {
                            if (i != list.size() - 1) {
                                text += name + "、";
                            } else {
                                text += name;
                            }
                        } else {
                            if (i < 1) {
                                text += name + "、";
                            } else if (i == 1) {
                                text += name;
                            } else if (i == 2) {
                                text += "...";
                            }
                        }
                    }
                }
            }


            // The result reuses the launching intent. Create mode sends the group name, enterprise
            // ID and member IDs.
            Intent intent = getIntent();
            intent.putExtra("groupName", text);

            intent.putExtra("entId", entId);
            intent.putStringArrayListExtra("selectedMembers", (ArrayList<String>) selectUserIds);

            setResult(RESULT_OK, intent);

            finish();
        } else {

            Intent intent = getIntent();

            // Other action types return only the picked IDs, under "targets".
            intent.putStringArrayListExtra("targets", (ArrayList<String>) selectUserIds);
            setResult(RESULT_OK, intent);

            finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPopEvent(ShowPopEvent event) {
        selectBottomView.setShowPop(event.isShow);
    }
}
