/*
 * Shows an enterprise's department tree as a flat list and keeps it in step with the selection
 * held by the host activity. Data flows from loadNodes, which posts a node id with the host's
 * range lists, hands the reply to OrgTreeUtils.parseEntities over originList, regroups originList
 * by parent into childMap and rebuilds displayList. The adapter reads displayList itself, so every
 * rebuild must be followed by notifyDataChanged. rangeStart and rangeEnd come from the first
 * successful reply and are reset only by loadEnt. Every handler casts requireActivity to
 * OrganizationStructureActivity, so the fragment only works inside that host.
 */
package com.galveza.organizationstructure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.organizationstructure.ColleaguesActivity;
import com.galveza.organizationstructure.OrganizationStructureActivity;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.adapter.OrgTreeAdapter;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.utils.ColleagueSelectUtils;
import com.galveza.organizationstructure.utils.OrgDataCache;
import com.galveza.organizationstructure.utils.OrgTreeUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The department tree of the legacy org picker (OrganizationStructureActivity). The selection is
 * the host's white and black lists: the select icon moves a department in or out of them, the
 * expand icon opens a department (loading its children once), and a tap on a department lists its
 * colleagues in ColleaguesActivity (result code 1638, handled by the host). Every change is shown
 * in the host's selected strip through refreshList.
 */
public class OrganizationStructureFragment extends Fragment {

    /** The host's request code for the colleague list. */
    private static final int REQUEST_CODE_SELECT = 1638;

    /**
     * Enterprise the requests go to. loadEnt replaces it, and each request compares its own
     * captured copy against it so that replies for an earlier enterprise are dropped.
     */
    private String entId;
    private final boolean isNeedAssign;
    /**
     * Filled by OrgTreeUtils.parseEntities on each reply and emptied only by loadEnt; childMap and
     * the published entity map are both rebuilt from it.
     */
    private final List<OrganizationStructureEntity> originList = new ArrayList<>();
    /**
     * Children keyed by the parent id as a string. A key being present is what marks a node's
     * children as loaded, so reopening such a node does not fetch again.
     */
    private final Map<String, List<OrganizationStructureEntity>> childMap = new HashMap<>();
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * reassigned.
     */
    private final List<OrganizationStructureEntity> displayList = new ArrayList<>();
    /**
     * The pair returned by parseEntities for the first successful reply; -1/-1 means not yet set.
     * Later child loads keep it, so every groupByParent and list-builder call uses the range of
     * the first load.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private AYSwipeRecyclerView listView;
    private OrgTreeAdapter adapter;

    /**
     * The fragment manager's restore: the user's enterprise, as the host takes it without an entId
     * extra. The recreated host puts a new fragment of its own in its place.
     */
    public OrganizationStructureFragment() {
        // Reads the enterprise from Cache under the user enterprise key; isNeedAssign falls back
        // to false on this path.
        this((String) Cache.get("CacheKey_USER_ENT_ID"), false);
    }

    public OrganizationStructureFragment(String entId, boolean isNeedAssign) {
        this.entId = entId;
        this.isNeedAssign = isNeedAssign;
    }

    /**
     * Throws a ClassCastException if the fragment is attached to any other activity, and
     * requireActivity throws once detached.
     */
    private OrganizationStructureActivity host() {
        return (OrganizationStructureActivity) requireActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is built in code rather than inflated. Swipe is disabled, and the adapter wraps
        // displayList so in-place changes show after notifyDataChanged.
        listView = new AYSwipeRecyclerView(requireContext());
        listView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        adapter = new OrgTreeAdapter(requireContext(), displayList);
        listView.setAdapter(adapter);
        // The listener receives the clicked child view, which onItemClick uses to tell the select
        // icon, the expand icon and the row body apart.
        listView.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) (view, position, holder) -> onItemClick(view, position));
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the root, node id 1, each time the view is created.
        loadNodes(1);
    }

    private void onItemClick(View view, int position) {
        // Ignores positions outside the current rows, such as a click that arrives after loadEnt
        // has emptied displayList.
        if (position < 0 || position >= displayList.size()) {
            return;
        }
        OrganizationStructureEntity entity = displayList.get(position);
        OrganizationStructureActivity host = host();
        if (view.getId() == ViewIds.itemCheck) {
            // In radio mode a tap always replaces the whole selection with this one entity, even
            // if it was already chosen. Otherwise a select state of 1 or 2 moves the node out
            // through moveToUnselected, and any other state moves it in.
            if (host.getOrgIsRadio()) {
                host.getWhiteList().clear();
                host.getBlackList().clear();
                host.getWhiteList().add(entity);
            } else if (entity.getSelectState() == 1 || entity.getSelectState() == 2) {
                OrgTreeUtils.moveToUnselected(entity, host.getWhiteList(), host.getBlackList(), childMap);
            } else {
                OrgTreeUtils.moveToSelected(entity, host.getWhiteList(), host.getBlackList(), childMap);
            }
            // Rebuilds the row states first, then redraws the tree, then refreshes the host's
            // strip from the changed lists.
            updateCheckState();
            notifyDataChanged();
            host.refreshList();
        } else if (view.getId() == ViewIds.itemExpand) {
            // The node is toggled first. If it is now open and has no childMap entry, its children
            // are fetched and the reply rebuilds the list. Collapsing, or reopening a node whose
            // children are already loaded, rebuilds at once from childMap.
            if (entity.isCanExpand()) {
                entity.setExpand(!entity.isExpand());
                if (entity.isExpand() && !childMap.containsKey(String.valueOf(entity.getId()))) {
                    loadNodes(entity.getId());
                } else {
                    updateCheckState();
                    notifyDataChanged();
                }
            }
        } else if (host.getCanJumpColleagues()) {
            Intent intent = new Intent(host, ColleaguesActivity.class);
            intent.putExtra("title", entity.getName());
            intent.putExtra("id", String.valueOf(entity.getId()));
            intent.putExtra("entId", entId);
            intent.putExtra("type", entity.getType());
            intent.putExtra("isRadio", host.getIsRadio());
            intent.putExtra("isNeedAssign", isNeedAssign);
            intent.putParcelableArrayListExtra("whiteList", new ArrayList<>(host.getWhiteList()));
            intent.putParcelableArrayListExtra("blackList", new ArrayList<>(host.getBlackList()));
            intent.putParcelableArrayListExtra("rangeWhiteList", new ArrayList<>(host.getRangeWhiteList()));
            intent.putParcelableArrayListExtra("rangeBlackList", new ArrayList<>(host.getRangeBlackList()));
            host.startActivityForResult(intent, REQUEST_CODE_SELECT);
        }
    }

    /**
     * Loads the children of nodeId (1 is the root) and merges them into the tree.
     */
    private void loadNodes(long nodeId) {
        OrganizationStructureActivity host = host();
        JSONObject json = new JSONObject();
        // isNeedAssign is sent as 1 or 0, and isNeedManage is always 0; the host's range lists go
        // as JSON arrays.
        json.put("nodeId", nodeId);
        json.put("isNeedAssign", isNeedAssign ? 1 : 0);
        json.put("isNeedManage", 0);
        json.put("blackListRange", ColleagueSelectUtils.toJsonArray(host.getRangeBlackList()));
        json.put("whiteListRange", ColleagueSelectUtils.toJsonArray(host.getRangeWhiteList()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
        // Captures the enterprise at send time so that a reply arriving after loadEnt has switched
        // enterprise is discarded.
        final String requestEnt = entId;
        Rx.req(RetrofitManager.create(OrgPopupApi.class).getNodeList(requestEnt, body)).subscribe(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Also returns once the fragment is detached, because host() would throw.
                if (!isAdded() || !requestEnt.equals(entId)) {
                    return;
                }
                JSONObject reply = JSON.parseObject(s);
                // A reply is accepted only with code 1000000, status 200 and a result.nodeList
                // object. Otherwise the server's msg is toasted, and the search bar is shown or
                // hidden by whether any node is loaded.
                if (reply.getIntValue("code") != 1000000 || reply.getIntValue("status") != 200
                        || reply.getJSONObject("result") == null || reply.getJSONObject("result").getJSONObject("nodeList") == null) {
                    ToastUtil.getInstance().showShortToast(reply.getString("msg"));
                    host().updateSearchBarVisibility(originList.isEmpty());
                    return;
                }
                // Only the first accepted reply sets the range. If the root reply yields {a, b},
                // later expands still build with a and b.
                int[] range = OrgTreeUtils.parseEntities(originList, reply.getJSONObject("result").getJSONObject("nodeList"));
                if (rangeStart == -1 && rangeEnd == -1) {
                    rangeStart = range[0];
                    rangeEnd = range[1];
                }
                // childMap is regrouped from all of originList on every reply rather than merged,
                // so it always matches originList.
                childMap.clear();
                childMap.putAll(OrgTreeUtils.groupByParent(originList, rangeStart));
                // The node maps are published before the rows are rebuilt and before the host
                // refreshes its strip.
                publishNodes();
                displayList.clear();
                displayList.addAll(OrgTreeUtils.buildSelectableList(childMap, true, host().getCanCheckRole(), host().getCanCheck(),
                        host().getWhiteList(), host().getBlackList(), rangeStart, rangeEnd, host().getOrgIsRadio()));
                notifyDataChanged();
                host().updateSearchBarVisibility(originList.isEmpty());
                host().refreshList();
            }

            @Override
            public void onFail(ApiException e) {
                // Failures are toasted only while attached; the tree is left as it was.
                if (isAdded()) {
                    ToastUtil.getInstance().showShortToast(e.message);
                    host().updateSearchBarVisibility(originList.isEmpty());
                }
            }
        });
    }

    /**
     * Hands the loaded nodes to the host and to the screens it opens, which walk selections up
     * through them.
     */
    private void publishNodes() {
        // Keyed by node id, so a repeated id keeps the entity seen last. OrgDataCache copies the
        // entries into its own map, so later changes to this map do not reach it.
        Map<Long, Object> map = new HashMap<>();
        for (OrganizationStructureEntity entity : originList) {
            map.put(entity.getId(), entity);
        }
        host().setEntityMap(map);
        host().setSelectedEntities(originList);
        OrgDataCache.getInstance().setEntityMap(map);
    }

    /**
     * Empties the selection and redraws the tree and the host's strip.
     */
    public void clearSelection() {
        // Does nothing while detached, because host() would throw.
        if (!isAdded()) {
            return;
        }
        host().getWhiteList().clear();
        host().getBlackList().clear();
        updateCheckState();
        notifyDataChanged();
        host().refreshList();
    }

    /**
     * Shows another enterprise's tree, from its root.
     */
    public void loadEnt(String entId) {
        // Resets every per-enterprise field, including the range, so the next root reply sets a
        // new one. The empty list is redrawn before that reply arrives.
        this.entId = entId;
        originList.clear();
        childMap.clear();
        displayList.clear();
        rangeStart = -1;
        rangeEnd = -1;
        notifyDataChanged();
        loadNodes(1);
    }

    /**
     * Takes over a selection made on another screen and redraws the tree.
     */
    public void setSelection(List whiteList, List blackList) {
        // Lists are compared by identity. The host's own lists are kept, and any other list is
        // copied into a new ArrayList so later changes by the caller do not reach the host. Unlike
        // clearSelection, this does not call host.refreshList.
        if (!isAdded()) {
            return;
        }
        OrganizationStructureActivity host = host();
        if (whiteList != host.getWhiteList()) {
            host.setWhiteList(new ArrayList(whiteList));
        }
        if (blackList != host.getBlackList()) {
            host.setBlackList(new ArrayList(blackList));
        }
        updateCheckState();
        notifyDataChanged();
    }

    /**
     * Recomputes the select state of every node shown from the host's lists.
     */
    public void updateCheckState() {
        // Leaves displayList untouched while detached or before the first reply has filled
        // childMap. Callers still call notifyDataChanged afterwards.
        if (!isAdded() || childMap.isEmpty()) {
            return;
        }
        displayList.clear();
        displayList.addAll(OrgTreeUtils.buildDefaultSelectableList(childMap, host().getWhiteList(), host().getBlackList(),
                rangeStart, rangeEnd, host().getOrgIsRadio()));
    }

    /**
     * Does nothing before onCreateView has built the list view.
     */
    public void notifyDataChanged() {
        if (listView != null) {
            listView.notifyDataSetChanged();
        }
    }
}
