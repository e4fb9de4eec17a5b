/*
 * Shows an organization tree as a stack of detail fragments, one for each node the user has
 * opened, with a horizontal breadcrumb list above them. onViewCreated builds the views, wires the
 * listeners and then pushes the starting node. addContent pushes a deeper level when an
 * organization item is tapped, and removeContent pops levels when a breadcrumb is tapped or the
 * user goes back. newOrgTabEntities is shared with the breadcrumb adapter and kept in step with
 * the child fragments; its last entry is the visible level. The current node id is copied into the
 * host activity when it is one of two known activity types, and member counts arrive over the
 * event bus.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.User;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.api.ChatConstants;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.export.org.NewOrgTipsAdapter;
import com.galveza.organizationstructure.models.NewOrgTabEntity;
import com.galveza.view.ShimmerLoadLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrgAddressListFragment extends BaseAddressFragment {
    /**
     * Starting node pushed by onViewCreated; stays 1 when the no-argument constructor is used.
     */
    private long nodeId = 1;
    private String nodeName;
    private String entId;
    private RecyclerView tips;

    private FragmentManager manager;
    private NewOrgTipsAdapter orgTipsAdapter;
    private List<NewOrgTabEntity> newOrgTabEntities;
    /**
     * Node of the last breadcrumb; used to fetch all users of the level and to filter count
     * events.
     */
    private long currentNodeId = 0;
    private ShimmerLoadLayout shimmerLoadLayout;

    public OrgAddressListFragment() {
        // Reads the enterprise name and id from Cache; the value under the user key must be a
        // User, or the cast fails.
        this.nodeName = ((User) Cache.get("CacheKey_USER")).getEntName();
        this.entId = (String) Cache.get("CacheKey_USER_ENT_ID");
    }

    /**
     * Android recreates fragments through the no-argument constructor, so these arguments are not
     * restored after recreation and the cached enterprise values apply instead.
     */
    @SuppressLint("ValidFragment")
    public OrgAddressListFragment(long nodeId, String nodeName, String entId) {
        this.nodeId = nodeId;
        this.nodeName = nodeName;
        this.entId = entId;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_resource_ent_org);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String actionText) {
        super.onBarActionClick(view, id, actionText);
        // The right action only exists when hosted by CreateGroupActivity (see init); it selects
        // every user of the current node.
        if (id == R.id.action) {
            getAllSelectUser();
        }
    }

    /**
     * The index passed to the detail fragment is computed before the new tab is appended, so the
     * first level gets -1 and the next gets 0.
     */
    private void addContent(long nodeId, String name) {
        OrgAddressDetailFragment orgAddressDetailFragment = OrgAddressDetailFragment.instance(nodeId, newOrgTabEntities.size()-1, entId);
        orgAddressDetailFragment.setOnListItemClick(new OrgAddressDetailFragment.OnListItemClickListener() {
            @Override
            public void onOrgItemClick(int position, String name, long id) {
                // Tapping a sub-organization recursively pushes another level with the same
                // listener.
                addContent(id, name);
            }

            @Override
            public void onMemberItemClick(int position, ORGUser user) {
                SocialObject socialObject = SocialObject.turnObject(user);
                if (OrgAddressListFragment.this.fragmentChangeListener != null) {
                    // In multi mode a tap toggles the member in the selection; otherwise the
                    // single member is checked.
                    if (isMultiMode()) {
                        if (isItemSelect(socialObject)) {
                            OrgAddressListFragment.this.fragmentChangeListener.removeParmsToSelectList(socialObject);
                        } else {
                            OrgAddressListFragment.this.fragmentChangeListener.addParmsToSelectList(socialObject);
                        }
                    } else {
                        OrgAddressListFragment.this.fragmentChangeListener.checkItem(socialObject);
                    }
                }
            }
        });
        // currentNodeId is set before the tab entity is built, because the tab copies its node id
        // from it.
        currentNodeId = nodeId;
        if (getActivity() != null && getActivity() instanceof ChatAddressListActivity) {
            ((ChatAddressListActivity) getActivity()).currentOrgId = currentNodeId;
        }
        if (getActivity() != null && getActivity() instanceof CreateGroupActivity) {
            ((CreateGroupActivity) getActivity()).orgId = currentNodeId;
        }
        NewOrgTabEntity newOrgTabEntity = new NewOrgTabEntity();
        newOrgTabEntity.setName(name);
        newOrgTabEntity.setOrgNodeId(currentNodeId);
        newOrgTabEntity.setOrgDetailListFragment(orgAddressDetailFragment);
        newOrgTabEntities.add(newOrgTabEntity);

        // Levels are added rather than replaced, so earlier levels stay in the child manager
        // underneath until removeContent removes them.
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(R.id.content, orgAddressDetailFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
        orgTipsAdapter.notifyDataSetChanged();
        tips.scrollToPosition(orgTipsAdapter.getItemCount() - 1);
    }

    private void onSearchClick(View v) {
        if (fragmentChangeListener != null)
            fragmentChangeListener.loadNewFragment(BaseAddressFragment.FRAG_TAG_ORG_SEARCH);
    }

    private void onTipItemClick(View v, int position, RecyclerView.ViewHolder holder) {
        // Tapping the breadcrumb of the visible level does nothing.
        if (position == newOrgTabEntities.size() - 1) return;
        removeContent(position);
    }

    /**
     * Shows progress until the callback; on success the whole list is added to the selection, on
     * failure the error message is toasted.
     */
    private void getAllSelectUser() {
        showProgress();
        ChatConstants.getOrgUsers(entId, currentNodeId, new AyResponseCallback<List<SocialObject>>() {
            @Override
            public void onSuccess(List<SocialObject> socialObjects) {
                super.onSuccess(socialObjects);
                hideProgress();
                if (fragmentChangeListener != null)
                    fragmentChangeListener.addListToSelectList(socialObjects);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                showToast(e.message);
            }
        });
    }

    /**
     * With three tabs this calls removeContent(1), leaving tabs 0 and 1; with only the root level
     * the listener is asked to close this fragment.
     */
    public void backAction() {
        if (newOrgTabEntities.size() > 1) {
            removeContent(newOrgTabEntities.size() - 2);
        } else {
            if (fragmentChangeListener != null)
                fragmentChangeListener.closeFragment();
        }
    }

    /**
     * Must run before register and addContent: it creates the manager, the shared list and the
     * adapter they use.
     */
    private void init() {
        TitleBarConfig titleBarConfig = getTitleBarConfig();
        if (titleBarConfig != null) {
            // Uses the intent extra "exTitle" when it is non-empty, otherwise the default
            // organization title.
            titleBarConfig.setTitle(TextUtils.isEmpty(getActivity().getIntent().getStringExtra("exTitle")) ? getString(R.string.qy_resource_ent_org) : getActivity().getIntent().getStringExtra("exTitle"));
            if (getActivity() instanceof CreateGroupActivity) {
                titleBarConfig.withRightAction(new ActionBean(R.id.action, R.string.qy_chat_multi_select, ActionBean.ActionType.TEXT));
            }
            setTitleConfig(titleBarConfig);
        }

        manager = getChildFragmentManager();
        newOrgTabEntities = new ArrayList<>();

        tips = (RecyclerView) findViewById(R.id.tips);

        orgTipsAdapter = new NewOrgTipsAdapter(getActivity(), newOrgTabEntities);
        tips.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        tips.setItemAnimator(new DefaultItemAnimator());
        tips.setAdapter(orgTipsAdapter);

        shimmerLoadLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);
        // Loading shimmer with a 1500 ms sweep; onReceivedEvent stops it.
        com.facebook.shimmer.Shimmer.ColorHighlightBuilder shimmerBuilder = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        com.facebook.shimmer.Shimmer build = shimmerBuilder.setDuration(1500L).build();
        shimmerLoadLayout.setShimmer(build);
    }

    private void register() {
        findViewById(R.id.search).setOnClickListener(v -> onSearchClick(v));
        orgTipsAdapter.setOnItemClickListener((v, position, holder) -> onTipItemClick(v, position, holder));
    }

    /**
     * Keeps tabs 0..position, removes every later tab and its fragment, and makes the tab at
     * position current. With four tabs and position 1, tabs 2 and 3 go and tab 1's node becomes
     * current.
     */
    private void removeContent(int position) {
        ArrayList<NewOrgTabEntity> deleteNodes = new ArrayList<>();
        for (int index = 0; index < newOrgTabEntities.size(); index++) {
            if (index > position) {
                NewOrgTabEntity orgNode = newOrgTabEntities.get(index);
                deleteNodes.add(orgNode);
            } else {
                if (index == position) {
                    currentNodeId = newOrgTabEntities.get(index).getOrgNodeId();
                    if (getActivity() != null && getActivity() instanceof ChatAddressListActivity) {
                        ((ChatAddressListActivity) getActivity()).currentOrgId = currentNodeId;
                    }
                    if (getActivity() != null && getActivity() instanceof CreateGroupActivity) {
                        ((CreateGroupActivity) getActivity()).orgId = currentNodeId;
                    }
                }
            }
        }
        newOrgTabEntities.removeAll(deleteNodes);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        for (NewOrgTabEntity orgNode : deleteNodes) {
            fragmentTransaction.remove(orgNode.getOrgDetailListFragment());
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commitAllowingStateLoss lets the pop go through even after the fragment state was saved,
        // at the cost of possibly losing it on restore.
        fragmentTransaction.commitAllowingStateLoss();
        orgTipsAdapter.notifyDataSetChanged();
        // Refreshes the detail fragment that is now on top.
        updateObjectEvent();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is set before init, since init looks up views in it.
        setContentView(R.layout.qy_chat_fragment_org_address);
        init();
        register();
        // The root level is pushed last, once the manager, list and adapter exist.
        addContent(nodeId, nodeName);
    }

    /**
     * Runs on the main thread. Any event stops the shimmer, but counts apply only when neither
     * field is -1 and the node is current; event (5, 12) with currentNodeId 5 sets count 12 on
     * each tab for node 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(OrgNumEvent event) {
        shimmerLoadLayout.stop();
        if (event.nodeId != -1 && event.count != -1 && event.nodeId == currentNodeId) {
            for (NewOrgTabEntity newOrgTabEntity : newOrgTabEntities) {
                if (newOrgTabEntity.getOrgNodeId() == event.nodeId)
                    newOrgTabEntity.setCount(event.count);
            }
            orgTipsAdapter.notifyDataSetChanged();
            tips.scrollToPosition(orgTipsAdapter.getItemCount() - 1);
        }
    }

    /**
     * Tells the topmost detail fragment to refresh; the tab list must not be empty here.
     */
    @Override
    public void updateObjectEvent() {
        NewOrgTabEntity entity = newOrgTabEntities.get(newOrgTabEntities.size() - 1);
        OrgAddressDetailFragment fragment = (OrgAddressDetailFragment) entity.getOrgDetailListFragment();
        fragment.notifyDataSetChanged();
    }

    /**
     * Posted with a node id and its member count; -1 in either field means no count is applied.
     */
    public static class OrgNumEvent {
        public long nodeId = 0;
        public int count = 0;

        public OrgNumEvent(long nodeId, int count) {
            this.nodeId = nodeId;
            this.count = count;
        }
    }
}
