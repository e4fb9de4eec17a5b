/*
 * Builds a collapsible node picker from the custom video tree that getIotCustomTree returns, and
 * sends the chosen node back to the calling activity. onCreateView inflates the layout and calls
 * getTree. createView then turns the reply, level by level, into nested rows inside
 * binding.treeLayout. A node with a non-null child list gets an expand arrow and a selectable
 * title. A node whose child list is null becomes a text row that cannot be picked.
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

public class VideoCustomTreeFragment extends BaseFragment {

    private QyIotFragmentVideoTreeBinding binding;


    /**
     * Adds one row to layout for each node in this level. For a node that has a child list, it
     * recurses into the row's nextLayout before attaching the row, so the whole tree exists up
     * front and each arrow only toggles visibility. For example, a node with children A and B
     * gives a tree row whose collapsed nextLayout holds rows for A and B.
     */
    private final void createView(List<DataTreeBean.Data> response, LinearLayout layout) {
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
                // The 20-pixel left margin on each child container stacks with every nested level,
                // which is what makes deeper nodes sit further right.
                layoutParams.setMargins(20, 0, 0, 0);
                câiNext.setLayoutParams(layoutParams);
                if (next.size() == 0) {//隐藏标示icon
                    // INVISIBLE hides the arrow but keeps its space, so a node with an empty child
                    // list stays aligned with its siblings.
                    câiFlag.setVisibility(View.INVISIBLE);
                }
                câiFlag.setImageResource(R.drawable.qy_iot_ic_arrow_right);
                // The arrow expands or collapses the children and swaps between the right and down
                // icons. Selecting a node is done only by tapping its title.
                câiFlag.setOnClickListener(v -> {
                    if (câiNext.getVisibility() == View.GONE) {
                        câiNext.setVisibility(View.VISIBLE);
                        câiFlag.setImageResource(R.drawable.qy_iot_ic_arrow_down);
                    } else {
                        câiNext.setVisibility(View.GONE);
                        câiFlag.setImageResource(R.drawable.qy_iot_ic_arrow_right);
                    }
                });
                // A final copy of i lets the click lambda capture the index.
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
     * Sets RESULT_OK with the node's id and title under treeNodeId and treeNodeName, the keys the
     * location fragments read, then finishes the activity.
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
        // The custom tree is requested with the same "video" argument, and its reply is built into
        // rows exactly as in createView.
        WulianServiceImpl.getIotCustomTree( "video", new AyResponseCallback<DataTreeBean>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showShortToast(e.getMessage());
            }

            @Override
            public void onSuccess(DataTreeBean treeBean) {
                // The reply's top-level nodes form the first level of rows in treeLayout.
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
