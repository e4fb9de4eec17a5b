/*
 * Builds a collapsible tree of video locations from the full video tree and lets the user pick a
 * node, returning it to the calling activity. onCreateView inflates the layout and calls getTree.
 * The recursive createView turns getTree's reply into nested rows inside binding.treeLayout. A
 * node with a child list gets an arrow that shows or hides its children, and a title that, when
 * tapped, returns the node through selectNode. A node whose child list is null becomes a plain
 * text row that cannot be picked.
 */
package com.galveza.iot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.iot.R;
import com.galveza.iot.databinding.QyIotFragmentVideoTreeBinding;
import com.galveza.iot.models.DataTreeBean;
import com.galveza.iot.process.WulianServiceImpl;

import java.util.List;

public class VideoAllTreeFragment extends BaseFragment {

    private QyIotFragmentVideoTreeBinding binding;


    /**
     * Walks one level of nodes and adds a row to layout for each. For a node with children it
     * first fills that row's own nextLayout by recursing, so the whole tree is built at once and
     * later taps only change visibility. For example, a root node with two children gives one tree
     * row whose hidden nextLayout holds the two child rows.
     */
    private void createView(List<DataTreeBean.Data> response, LinearLayout layout) {
        for (int i = 0; i < response.size(); i++) {
            String title = response.get(i).getTitle();
            List<DataTreeBean.Data> next = response.get(i).getNext();
            if (next != null) {
                View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.qy_iot_item_tree, null, false);
                TextView câiTitle = view.findViewById(R.id.title);
                LinearLayout câiNext = view.findViewById(R.id.nextLayout);
                ImageView câiFlag = view.findViewById(R.id.flag);
                câiTitle.setText(title);
                //隐藏下级
                câiNext.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) câiNext.getLayoutParams();
                // Each child container is indented 20 pixels from its parent, so the indent adds
                // up with depth: a node three containers deep sits 60 pixels in.
                layoutParams.setMargins(20, 0, 0, 0);
                câiNext.setLayoutParams(layoutParams);
                if (next.size() == 0) {//隐藏标示icon
                    // INVISIBLE keeps the arrow's space, so a node with an empty child list still
                    // lines up with its siblings.
                    câiFlag.setVisibility(View.INVISIBLE);
                }
                câiFlag.setImageResource(R.drawable.qy_iot_ic_arrow_right);
                // The arrow only opens or closes the child container and switches between the
                // right and down icons. It does not select the node.
                câiFlag.setOnClickListener(v -> {
                    if (câiNext.getVisibility() == View.GONE) {
                        câiNext.setVisibility(View.VISIBLE);
                        câiFlag.setImageResource(R.drawable.qy_iot_ic_arrow_down);
                    } else {
                        câiNext.setVisibility(View.GONE);
                        câiFlag.setImageResource(R.drawable.qy_iot_ic_arrow_right);
                    }
                });
                // i is copied to an effectively final local variable so the click lambda can
                // capture it.
                int finalI = i;
                câiTitle.setOnClickListener(v -> {
                    selectNode(response, finalI, v);
                });
                createView(next, câiNext);
                layout.addView(view);
            } else {
                View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.qy_iot_item_text, null, false);
                TextView câiTitle = view.findViewById(R.id.info);
                câiTitle.setText(title);
                layout.addView(view);
            }
        }
    }

    /**
     * Returns the chosen node as the activity result and closes the picker. The extras treeNodeId
     * and treeNodeName are the keys that the location fragments read in onActivityResult.
     */
    private void selectNode(List<DataTreeBean.Data> response, int index, View itemView) {
        DataTreeBean.Data item = response.get(index);
        Intent intent = new Intent();//创建Intent对象
        intent.putExtra("treeNodeId", item.getId());
        intent.putExtra("treeNodeName", item.getTitle());
        getBaseActivity().setResult(Activity.RESULT_OK, intent);
        getBaseActivity().finish();
    }

    private void getTree() {
        WulianServiceImpl.getIotTree("video", new AyResponseCallback<DataTreeBean>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showShortToast(e.getMessage());
            }

            @Override
            public void onSuccess(DataTreeBean treeBean) {
                // The top-level nodes of the reply become the first level of rows in treeLayout.
                createView(treeBean.getData(), binding.treeLayout);

            }
        });
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        binding = QyIotFragmentVideoTreeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getTree();
    }
}
