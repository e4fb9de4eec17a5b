/*
 * Fetches the "sensor" tree from WulianServiceImpl.getIotTree when the view is created and renders
 * it as nested, collapsible rows in binding.treeLayout. createView recurses: a node with a
 * non-null next list becomes an expandable row whose children go into an indented sub-layout, and
 * a node with a null next list becomes a plain text row. Tapping an expandable row's title returns
 * that node's id and title to the calling activity and finishes it.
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
import com.galveza.iot.databinding.QyIotFragmentSensorTreeBinding;
import com.galveza.iot.models.DataTreeBean;
import com.galveza.iot.process.WulianServiceImpl;

import java.util.List;

public class SensorAllTreeFragment extends BaseFragment {
	
	private QyIotFragmentSensorTreeBinding binding;
	
	public SensorAllTreeFragment() {
	
	}
	
	@Override
	public void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		
		binding = QyIotFragmentSensorTreeBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		getTree();
	}
	
	/**
	 * Builds depth-first, so each row's children are created before the row is added. A node with
	 * an empty next list still gets an expandable row, with its arrow hidden but its title
	 * selectable; leaf rows have no click handler, so they cannot be chosen.
	 */
	private void createView(final List<DataTreeBean.Data> treeList, LinearLayout layout) {
		
		for (int i = 0; i < treeList.size(); i++){
			String title = treeList.get(i).getTitle();
			// A final copy of the index, which the title click lambda needs.
			final int finalI = i;
			List<DataTreeBean.Data> nextList = treeList.get(i).getNext();
			if (nextList != null) {
				View itemView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.qy_iot_item_tree, null, false);
				TextView tvTitle = itemView.findViewById(R.id.title);
				final LinearLayout lvNext = itemView.findViewById(R.id.nextLayout);
				final ImageView ivFlag = itemView.findViewById(R.id.flag);
				tvTitle.setText(title);
				lvNext.setVisibility(View.GONE);
				// The cast needs nextLayout's layout parameters to be LinearLayout ones.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvNext.getLayoutParams();
				//设置左侧缩进的20单位
				params.setMargins(20,0,0,0);
				lvNext.setLayoutParams(params);
				if (nextList.size() == 0){
					ivFlag.setVisibility(View.INVISIBLE);
				}
				ivFlag.setImageResource(R.drawable.qy_iot_ic_arrow_right);
				// Rows start collapsed; each arrow tap flips the child layout's visibility and the
				// arrow icon.
				ivFlag.setOnClickListener(v -> {
                    if (lvNext.getVisibility() == View.GONE){
                        lvNext.setVisibility(View.VISIBLE);
                        ivFlag.setImageResource(R.drawable.qy_iot_ic_arrow_down);
                    }else {
                        lvNext.setVisibility(View.GONE);
                        ivFlag.setImageResource(R.drawable.qy_iot_ic_arrow_right);
                    }
                });
				tvTitle.setOnClickListener(v -> returnTreeNodeResult(treeList, finalI, v));
				createView(nextList, lvNext);
				layout.addView(itemView);
			}else {
				View itemView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.qy_iot_item_text, null, false);
				TextView tvInfo = itemView.findViewById(R.id.info);
				tvInfo.setText(title);
				layout.addView(itemView);
			}
		}
	}
	
	private void returnTreeNodeResult(List<DataTreeBean.Data> treeList, int finalI, View v) {
		DataTreeBean.Data data = treeList.get(finalI);
		Intent intent = new Intent();
		intent.putExtra("treeNodeId", data.getId());
		intent.putExtra("treeNodeName", data.getTitle());
		// Hands back treeNodeId and treeNodeName with RESULT_OK, then closes the activity.
		getBaseActivity().setResult(Activity.RESULT_OK, intent);
		getBaseActivity().finish();
	}
	
	private void getTree() {
		WulianServiceImpl.getIotTree("sensor", new AyResponseCallback<DataTreeBean>() {
			@Override
			public void onFail(ApiException e) {
				super.onFail(e);
				// On failure the error message is shown as a toast and the tree stays empty.
				ToastUtil.getInstance().showShortToast(e.getMessage());
			}
			
			@Override
			public void onSuccess(DataTreeBean dataTreeBean) {
				// getData must be non-null, because createView reads its size immediately.
				createView(dataTreeBean.getData(), binding.treeLayout);
			}
		});
	}
}
