/*
 * Shows an organization tree in a swipe list and lets the user select or expand its nodes.
 * onViewCreated builds the view, gets a fragment-scoped OrgSelectViewModel, binds listeners and
 * calls loadFirst. Results come back through the view model's LiveData into onDataLoaded, which
 * refills the entities list. A tap on a row's check control changes selection, either through the
 * view model or, in org single-select mode, directly in the shared OrgGlobalModel white list.
 * Other taps expand nodes or post a LoadFragmentEvent, and RefreshOrgEvents with a non-zero code
 * rebuild the display list.
 */
package com.galveza.organizationstructure.fragment.sub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.adapter.OrgTreeAdapter;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.LoadFragmentEvent;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;
import com.galveza.organizationstructure.viewmodel.OrgSelectViewModel;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrgStructureFragment extends BaseFragment2 {

    public OrgTreeAdapter adapter;
    /**
     * Filled in place and never reassigned; this same object is the one handed to OrgTreeAdapter,
     * and list positions index into it.
     */
    public final List<OrganizationStructureEntity> entities = new ArrayList<>();
    public OrgGlobalModel globalModel;
    public AYSwipeRecyclerView recyclerView;
    public OrgSelectViewModel viewModel;

    public OrgStructureFragment() {
    }

    /**
     * Used when the activity supplies the model; the no-argument constructor leaves it null until
     * onViewCreated fills it.
     */
    public OrgStructureFragment(OrgGlobalModel globalModel) {
        this.globalModel = globalModel;
    }

    /**
     * Dispatches on the id of the clicked child view: the check control, the expand control, or
     * anything else on the row.
     */
    private void handleItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        OrganizationStructureEntity entity = entities.get(position);
        if (view.getId() == ViewIds.itemCheck) {
            if (globalModel.isOrgIsRadio()) {
                // Single-select: only the clicked entity stays selected
                for (OrganizationStructureEntity o : entities) {
                    o.setSelectState(0);
                }
                entity.setSelectState(1);

                // The shared white list ends up holding just this entity, so anything reading the
                // shared OrgGlobalModel sees the single choice.
                globalModel.getWhiteList().clear();
                globalModel.getWhiteList().add(entity);
                viewModel.refreshDisplayList();

                // This class's own onEvent skips code 0, so this post does not make it refresh a
                // second time.
                EventBus.getDefault().post(new RefreshOrgEvent(0));
            } else {
                // Multi-select: states 1 and 2 are deselected and states 0 and 3 are selected
                // through the view model; any other state value leaves the entity untouched.
                if (entity.getSelectState() == 1 || entity.getSelectState() == 2) {
                    viewModel.deselectEntity(entity);
                } else if (entity.getSelectState() == 0 || entity.getSelectState() == 3) {
                    viewModel.selectEntity(entity);
                }
            }
        } else if (view.getId() == ViewIds.itemExpand) {
            if (entity.isCanExpand()) {
                entity.setExpand(!entity.isExpand());
                // With a positive count the display list is rebuilt without a request; otherwise
                // the children are fetched by this node's id, and onDataLoaded hides the progress
                // when the result arrives.
                if (entity.getCount() > 0) {
                    viewModel.refreshDisplayList();
                } else {
                    showProgress();
                    viewModel.loadNodes((int) entity.getId());
                }
            }
        } else if (globalModel.isCanJumpColleagues()) {
            // Opens another fragment for this node: the event carries code 2, the node's id
            // narrowed to int, and its name.
            Bundle bundle = new Bundle();
            bundle.putInt("currentId", (int) entity.getId());
            bundle.putString("currentName", entity.getName());

            EventBus.getDefault().post(new LoadFragmentEvent(2, bundle));
        }
    }

    /**
     * A null result keeps the current entities and reports the request with the first flag true; a
     * non-null result replaces all of them.
     */
    private void onDataLoaded(List list) {
        hideProgress();
        if (list != null) {
            entities.clear();
            entities.addAll((List<OrganizationStructureEntity>) list);
            recyclerView.onFinishRequest(false, false);
        } else {
            recyclerView.onFinishRequest(true, false);
        }

        // Posted on both paths, with code 0 so that this fragment's onEvent ignores it.
        EventBus.getDefault().post(new RefreshOrgEvent(0));
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void bindListeners() {
        recyclerView.setOnItemClickListener((view, position, holder) -> handleItemClick(view, position, holder));

        // Observed with the view lifecycle, so updates stop after onDestroyView.
        viewModel.getResultLiveData().observe(getViewLifecycleOwner(), result -> onDataLoaded(result));
    }

    public final void loadFirst() {
        showProgress();
        // With a preselected white list, submitSelection runs instead of loading the tree from
        // node id 1; either path ends in onDataLoaded, which hides the progress.
        if (globalModel.getWhiteList().size() > 0) {
            viewModel.submitSelection();
        } else {
            viewModel.loadNodes(1);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Because the subscription is sticky, registering also delivers the latest event sent with
     * postSticky, if there is one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrgEvent event) {
        // Non-zero codes come from posts elsewhere; code 0 is what this class posts itself.
        if (event.getFromCode() != 0) {
            viewModel.refreshDisplayList();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored by the fragment manager has no model of its own: it takes the activity's.
        if (globalModel == null) {
            globalModel = ((OrgActivity) requireActivity()).globalModel;
        }
        setContentView(LayoutIds.fragmentOrgStructure);
        recyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.orgRecyclerView);
        // Paired with the unregister in onDestroyView, so each view lifetime registers once.
        EventBus.getDefault().register(this);
        // Scoped to this fragment, so the view model outlives configuration changes but not the
        // fragment.
        viewModel = new ViewModelProvider(this).get(OrgSelectViewModel.class);
        adapter = new OrgTreeAdapter(getContext(), entities);
        recyclerView.setAdapter(adapter);
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        bindListeners();
        // init runs after the LiveData observer is attached and before loadFirst issues the first
        // request.
        viewModel.init(globalModel);
        loadFirst();
    }
}
