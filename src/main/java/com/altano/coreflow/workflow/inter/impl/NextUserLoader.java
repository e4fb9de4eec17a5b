/*
 * Fetches the users of the steps after a flow node, attaches each one to its configured next step,
 * and merges them into the trailing rows of a flow adapter. The constructor registers the loader
 * with the adapter. workflowId must be assigned before loadNextUsers, which passes it to the
 * fetch. Fetched users first go through NextUserMapper, which calls bindNextUsers, and the result
 * is then switched to the Android main thread. There each user is wrapped in a NextNodeUserModel,
 * and the adapter's trailing block of such rows is replaced, shrunk or grown to match, with a
 * range notification for each change.
 */
package com.altano.coreflow.workflow.inter.impl;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.workflow.adapter.BaseFlowAdapter;
import com.altano.coreflow.workflow.core.models.NextNodeUserModel;
import com.altano.coreflow.workflow.core.utils.NextUserUtil;
import com.altano.coreflow.workflow.inter.WorkflowCallback;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.node.next.NextNodeUser;
import com.galveza.flowbase.model.node.next.NextStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the next-node users of a flow node and merges them into the adapter's items.
 **/
public class NextUserLoader implements WorkflowCallback {

    /**
     * Read only by loadNextUsers, which hands it to the fetch, so it has to be set before that
     * call.
     */
    public String workflowId;

    public BaseFlowAdapter adapter;

    public NextUserLoader(BaseFlowAdapter adapter) {
        this.adapter = adapter;
        // Registers this loader as the adapter's next-node update callback as soon as it is built,
        // so the adapter keeps a reference back to it.
        this.adapter.setNextNodeUpdateCallback(this);
    }

    /**
     * Mutates each user in place and also stores the same list on node.node_next_user, so the
     * returned list and the node share one instance. Users whose key matches no next step get a
     * null nextStep and keep their previous AssignedMethods, but they are still parsed and
     * rebuilt.
     */
    public static List bindNextUsers(Node node, List<NextNodeUser> nextNodeUsers) {
        Map<String, NextStep> nextStepMap = NextUserUtil.getNodeNextStep(node.next_step);

        for (NextNodeUser nextNodeUser : nextNodeUsers) {

            /*
              the next step is looked up by workflowId + "_" + nodeId
             */

            NextStep nextStep = nextStepMap.get(nextNodeUser.getWorkflow_id() + "_" + nextNodeUser.getNode_id());

            // Assigned even when null, so a step left over from an earlier binding is cleared.
            nextNodeUser.nextStep = nextStep;
            if (nextStep != null) {
                nextNodeUser.AssignedMethods = nextStep.getAssignedMethods();
            }

            NextUserUtil.parseNextNodeUser(nextNodeUser);

            NextUserUtil.rebuildAssignTo(nextNodeUser);
        }

        node.node_next_user = nextNodeUsers;
        return nextNodeUsers;
    }

    public void loadNextUsers(Node node) {
        // map runs on whatever thread the fetch emits on. Only the adapter work in onSuccess is
        // moved to the main thread.
        FlowNodeViewUtil.fetchNextNodeUsers(workflowId, node).map(new NextUserMapper(node))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<NextNodeUser>>() {
                    @Override
                    public void onFail(ApiException e) {
                        // Failures get only the base callback's handling; the adapter is left
                        // untouched.
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(List<NextNodeUser> nextNodeUsers) {

                        List<NextNodeUserModel> list = new ArrayList<>();
                        for (NextNodeUser nextNodeUser : nextNodeUsers) {
                            NextNodeUserModel userModel = new NextNodeUserModel();
                            userModel.setNextNodeUser(nextNodeUser);
                            list.add(userModel);
                        }

                        List items = adapter.getItems();
                        // When the adapter has no rows, the fetched users are dropped instead of
                        // inserted.
                        if(items.isEmpty()) return;

                        // indexes of the trailing NextNodeUserModel rows, from last to first
                        List<Integer> tag_indexes = new ArrayList<>();
                        // Walks back from the end and stops at the first row of another type, so
                        // only the contiguous trailing block counts. Indexes are collected in
                        // descending order, which makes the last one the block's first row.
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (items.get(i) instanceof NextNodeUserModel) {
                                tag_indexes.add(i);
                                continue;
                            }
                            break;
                        }

                        if (tag_indexes.isEmpty()) {
                            int tag_start = items.size();
                            items.addAll(list);
                            adapter.notifyItemRangeInserted(tag_start, list.size());
                        } else {

                            // ee is the number of existing trailing rows and oo the number of new
                            // ones. The first min(ee, oo) rows are overwritten in place, and the
                            // block is then trimmed or extended.
                            int ee = tag_indexes.size();
                            int oo = list.size();

                            int tag_start_index = tag_indexes.get(ee - 1);

                            // Example: items [A, B, M1, M2, M3] with one new row N1 gives ee = 3,
                            // oo = 1 and start 2. cc = 2 removes index 4 and then index 3, reports
                            // a removal of 2 rows at index 3, then sets index 2 to N1, leaving [A,
                            // B, N1]. An empty result removes the whole block and reports a
                            // zero-length change.
                            if (ee > oo) {
                                int cc = ee - oo;
                                for (int ll = 0; ll < cc; ll++) {
                                    // Removing from the highest index down keeps the lower indexes
                                    // valid for the rest of the loop.
                                    items.remove(tag_start_index + ee - 1 - ll);
                                }
                                adapter.notifyItemRangeRemoved(tag_start_index + oo, cc);

                                for (int ll = 0; ll < oo; ll++) {
                                    items.set(tag_start_index + ll, list.get(ll));
                                }
                                adapter.notifyItemRangeChanged(tag_start_index, oo);

                            } else if (ee == oo) {
                                for (int ll = 0; ll < oo; ll++) {
                                    items.set(tag_start_index + ll, list.get(ll));
                                }

                                adapter.notifyItemRangeChanged(tag_start_index, oo);
                            } else {
                                // Example: ee = 1 and oo = 3 overwrite the single row and append
                                // the other two. Because the block ends the list, appending at
                                // items.size() places them directly after it.
                                for (int ll = 0; ll < ee; ll++) {
                                    items.set(tag_start_index + ll, list.get(ll));
                                }

                                adapter.notifyItemRangeChanged(tag_start_index, ee);

                                int is = items.size();
                                items.addAll(list.subList(ee, oo));
                                adapter.notifyItemRangeInserted(is, oo - ee);
                            }
                        }
                    }
                });
    }
}
