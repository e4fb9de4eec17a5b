/*
 * Renders the flow detail page after the detail load, or reports failure. onFail shows an inline
 * error for code 1007, the code the data mappers throw for an empty node list, and otherwise
 * toasts the message and finishes the activity. onSuccess reads state filled earlier on the
 * activity (operate, operateModel, flowNodes, actionType, pendingMessage) and lays out either a
 * bottom operate grid or the standard action bar. It then fills the node adapter, loads next users
 * for the current node, scrolls to the last node and shows or hides the agent-handler banner.
 */
package com.altano.coreflow.workflow;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.FlowDrawables;
import com.altano.coreflow.FlowStrings;
import com.altano.coreflow.info.adapter.OperateAdapter;
import com.altano.coreflow.util.FlowOperateUtil;
import com.altano.coreflow.util.InfoDataUtils;
import com.altano.coreflow.view.OperateView;
import com.altano.coreflow.workflow.adapter.FlowNodeAdapter;
import com.altano.coreflow.workflow.core.models.FlowNodeModel;
import com.altano.coreflow.workflow.inter.impl.NextUserLoader;
import com.altano.coreflow.workflow.model.FlowNode;
import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.util.RichTextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlowDetailResponseCallback extends AyResponseCallback {
    public final FlowDetailActivity activity;

    public FlowDetailResponseCallback(FlowDetailActivity activity, ProgressDialogCallBack callBack) {
        super(callBack);
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        if (e.code == 1007) {
            this.activity.showError(this.activity.getString(FlowStrings.flowDetailUnavailable));
        } else {
            ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            this.activity.finish();
        }

    }

    @Override
    public void onSuccess(Object result) {
        // The incoming string is not used as data; the variable is reused later for the formatted
        // banner text.
        String response = (String)result;
        // With a pay button config, the first node's field named by the result getter is compared
        // with a fixed text; a match sets isSubmitting, which keeps the submit button visible
        // further down.
        if (this.activity.operate != null) {
            Iterator iterator = this.activity.flowNodes.iterator();
            FlowNode firstNode;
            if (iterator.hasNext()) {
                firstNode = (FlowNode)iterator.next();
            } else {
                firstNode = null;
            }

            String payResult = firstNode == null ? null : InfoDataUtils.getFieldValue(firstNode.fields, this.activity.operate.detail.getResultGet());
            if (payResult != null && "支付成功".equals(payResult)) {
                this.activity.isSubmitting = true;
            }
        }

        // A null title becomes "" before it goes through Html.fromHtml.
        if (this.activity.titleHtml == null) {
            this.activity.titleHtml = "";
        }

        this.activity.titleView.setText(RichTextUtil.filterValue(String.valueOf(Html.fromHtml(this.activity.titleHtml))));
        // The "bottom" type shows the footer grid and, at the end of this branch, hides the
        // standard operate view, more button and bottom bar.
        if ("bottom".equals(this.activity.operateModel.getType())) {
            this.activity.footerView.setVisibility(View.VISIBLE);
            List moreOperates = FlowOperateUtil.getMoreOperate(this.activity.operateModel);
            Operate mainOperate = this.activity.operateModel.getMainButton();
            Operate secondaryOperate = this.activity.operateModel.getSecondaryButton();
            // With neither main nor secondary button the grid has six columns, and six or more
            // operates are cut to the first five plus one entry titled with moreOperateTitle. For
            // example, eight operates show five plus that entry.
            if (mainOperate == null && secondaryOperate == null) {
                if (moreOperates.size() >= 6) {
                    moreOperates = moreOperates.subList(0, 5);
                    moreOperates.add(new Operate("搜索应用", this.activity.getString(FlowStrings.moreOperateTitle)));
                }

                this.activity.infoAdapter = new OperateAdapter(this.activity, moreOperates);
                this.activity.operateGrid.setNumColumns(6);
                this.activity.operateGrid.setAdapter(this.activity.infoAdapter);
                this.activity.emptyView.setVisibility(View.GONE);
                // An empty operate list hides the whole footer.
                if (moreOperates.isEmpty()) {
                    this.activity.footerView.setVisibility(View.GONE);
                }
            } else {
                // With at least one button the grid has three columns, and three or more operates
                // become the first two plus the overflow entry. For example, four operates show
                // two plus that entry.
                if (moreOperates.size() >= 3) {
                    moreOperates = moreOperates.subList(0, 2);
                    moreOperates.add(new Operate("搜索应用", this.activity.getString(FlowStrings.moreOperateTitle)));
                }

                this.activity.infoAdapter = new OperateAdapter(this.activity, moreOperates);
                this.activity.operateGrid.setNumColumns(3);
                this.activity.operateGrid.setAdapter(this.activity.infoAdapter);
                this.activity.emptyView.setVisibility(View.VISIBLE);
                // Two buttons use the paired backgrounds; a lone main button uses its single
                // background and the secondary button is gone.
                if (mainOperate != null) {
                    if (secondaryOperate != null) {
                        this.activity.secondaryButton.setVisibility(View.VISIBLE);
                        this.activity.secondaryButton.setBackgroundResource(FlowDrawables.secondaryButtonBackground);
                        this.activity.secondaryButton.setText(secondaryOperate.title);
                        this.activity.mainButton.setVisibility(View.VISIBLE);
                        this.activity.mainButton.setBackgroundResource(FlowDrawables.mainButtonBackground);
                        this.activity.mainButton.setText(mainOperate.title);
                    } else {
                        this.activity.secondaryButton.setVisibility(View.GONE);
                        this.activity.mainButton.setVisibility(View.VISIBLE);
                        this.activity.mainButton.setBackgroundResource(FlowDrawables.mainButtonSingleBackground);
                        this.activity.mainButton.setText(mainOperate.title);
                    }
                } else {
                    // mainOperate is null here, so the earlier check guarantees secondaryOperate
                    // is not null.
                    this.activity.secondaryButton.setVisibility(View.VISIBLE);
                    this.activity.secondaryButton.setBackgroundResource(FlowDrawables.secondaryButtonSingleBackground);
                    this.activity.secondaryButton.setText(secondaryOperate.title);
                    this.activity.mainButton.setVisibility(View.GONE);
                }
            }

            this.activity.operateView.setVisibility(View.GONE);
            this.activity.moreButton.setVisibility(View.GONE);
            this.activity.bottomLayout.setVisibility(View.GONE);
        } else {
            this.activity.footerView.setVisibility(View.GONE);
            // Action type 1 hides both the show operate view and the more button. Otherwise the
            // more button appears only when more operates exist, and the operate view only when a
            // show button exists.
            if (this.activity.actionType != 1) {
                if (FlowOperateUtil.getMoreOperate(this.activity.operateModel).isEmpty()) {
                    this.activity.moreButton.setVisibility(View.GONE);
                } else {
                    this.activity.moreButton.setVisibility(View.VISIBLE);
                }

                Operate showOperate = this.activity.operateModel.getShowButton();
                if (showOperate == null) {
                    this.activity.operateView.setVisibility(View.GONE);
                } else {
                    this.activity.operateView.setVisibility(View.VISIBLE);
                    OperateView operateView = this.activity.operateView;
                    operateView.iconView.setText(FlowOperateUtil.getOperateIcon(showOperate));
                    // The divider shows only for a COMMENT-type operate, matched
                    // case-insensitively, when requestCode is positive.
                    operateView.setDividerVisible("COMMENT".equals(showOperate.type.toUpperCase()) && this.activity.requestCode > 0);
                }
            } else {
                this.activity.operateView.setVisibility(View.GONE);
                this.activity.moreButton.setVisibility(View.GONE);
            }

            // Action type 2 hides the bottom bar. Otherwise, a processed activity that is not
            // submitting shows the operate title on the save button and hides submit.
            if (this.activity.actionType == 2) {
                this.activity.bottomLayout.setVisibility(View.GONE);
            } else {
                this.activity.bottomLayout.setVisibility(View.VISIBLE);
                if (this.activity.isProcessed && !this.activity.isSubmitting) {
                    this.activity.saveButton.setText(this.activity.operate.title);
                    this.activity.submitButton.setVisibility(View.GONE);
                }
            }
        }

        // Each node is wrapped with currentNodeIndex as its version. The adapter gets its items
        // and the detail listener before it is attached to the list.
        ArrayList nodeModels = new ArrayList();
        Iterator nodeIterator = this.activity.flowNodes.iterator();

        while(nodeIterator.hasNext()) {
            FlowNode flowNode = (FlowNode)nodeIterator.next();
            FlowNodeModel model = new FlowNodeModel();
            model.setNode(flowNode);
            model.setNodeVersion(this.activity.currentNodeIndex);
            nodeModels.add(model);
        }

        FlowNodeAdapter adapter = this.activity.nodeAdapter;
        adapter.items = nodeModels;
        adapter.detailListener = this.activity.formDataListener;
        this.activity.recyclerView.setAdapter(adapter);
        // The loader's workflowId is set from entId. Next users load only for a current node whose
        // id does not contain "-1".
        NextUserLoader nextUserLoader = new NextUserLoader(this.activity.nodeAdapter);
        nextUserLoader.workflowId = this.activity.entId;
        Node currentNode = this.activity.getCurrentNode();
        if (currentNode != null && !currentNode.node_id.contains("-1")) {
            nextUserLoader.loadNextUsers(currentNode);
        }

        this.activity.recyclerView.scrollToPosition(this.activity.nodeAdapter.items.size() - 1);
        // A non-empty pending message is formatted into agentHandlerFormat and shown as HTML in
        // rootLayout; otherwise rootLayout is hidden.
        if (!TextUtils.isEmpty(this.activity.pendingMessage)) {
            response = String.format(this.activity.getString(FlowStrings.agentHandlerFormat), this.activity.pendingMessage);
            this.activity.errorText.setText(Html.fromHtml(response, 0));
            this.activity.rootLayout.setVisibility(View.VISIBLE);
        } else {
            this.activity.rootLayout.setVisibility(View.GONE);
        }

    }
}
