/*
 * Shows a paged, pull-to-refresh list of sensors under one node of the sensor tree, and opens a
 * sensor's history screen when a row is tapped. On start, getTree fetches the sensor tree, takes
 * its first top-level node as treeNodeId and starts the list's first load. Tapping the tree row
 * opens a selector under request code 18. Its result replaces treeNodeId and reloads from page
 * one. The swipe list calls loadFirst and loadNext, which set pageNum and call loadData, and
 * loadData fills the mData list that the adapter draws. If the tree fetch fails, the error is
 * shown and the hosting activity closes.
 */
package com.galveza.iot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.iot.R;
import com.galveza.iot.adapter.SensorPointAdapter;
import com.galveza.iot.databinding.QyIotFragmentSensorLocBinding;
import com.galveza.iot.models.BeanSensorList;
import com.galveza.iot.models.DataTreeBean;
import com.galveza.iot.process.WulianServiceImpl;
import com.galveza.iot.sensor.SensorHistroyActivity;
import com.galveza.iot.sensor.SensorTreeActivity;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SensorLocFragment extends BaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener {
    private TitleConfig mTitleConfig;
    private QyIotFragmentSensorLocBinding binding;
    private SensorPointAdapter locAdapter;
    /**
     * Rows drawn by locAdapter. The list is handed to the adapter in init and is only changed in
     * place, by clear and addAll, followed by a notify call.
     */
    private List<BeanSensorList.ResultBean.ListBean> mData;
    private String entId;
    /**
     * Page being requested, counted from 1. loadFirst resets it to 1 and loadNext raises it before
     * calling loadData.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page. A reply with at least this many rows is taken to mean that more
     * pages may follow.
     */
    private int perPage = 16;
    /**
     * Node whose sensors are listed. It stays empty until the tree reply or the selector supplies
     * one, and loadData requests nothing while it is empty.
     */
    private String treeNodeId;

    private void openTreeSelector(View view) {
        Intent intent = new Intent(getActivity(), SensorTreeActivity.class);
        // Request code 18 must match the check in onActivityResult, or the chosen node is never
        // read.
        startActivityForResult(intent, 18);
    }

    private void getTree() {
        WulianServiceImpl.getIotTree("sensor", new AyResponseCallback<DataTreeBean>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showShortToast(e.getMessage());
                // A failed tree fetch shows the error text and finishes the hosting activity.
                getActivity().finish();
            }

            @Override
            public void onSuccess(DataTreeBean treeBean) {
                // A missing or empty tree leaves treeNodeId unset, so no load is started and the
                // list stays as it was.
                if (treeBean == null || treeBean.getData() == null || treeBean.getData().isEmpty()) {
                    return;
                }
                treeNodeId = treeBean.getData().get(0).getId();
                // treeNodeId is set before the load starts, because loadData loads nothing when it
                // is empty.
                binding.rvSensorLoc.startLoadFirst();
                binding.tvSensorName.setText(treeBean.getData().get(0).getTitle());
            }
        });
    }

    private void init() {
        binding.rvSensorLoc.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        // With this fragment as listener, refresh gestures call loadFirst and load-more gestures
        // call loadNext.
        binding.rvSensorLoc.setOnRefreshLoadLister(this);
        binding.rvSensorLoc.setLayoutManager(new LinearLayoutManager(getActivity()));
        mData = new ArrayList<>();
        locAdapter = new SensorPointAdapter(getActivity(), mData);
        binding.rvSensorLoc.setAdapter(locAdapter);
        binding.rvSensorLoc.setOnItemClickListener(this);
        // Tapping the tree row opens the node selector.
        binding.liTree.setOnClickListener(this::openTreeSelector);
    }

    /**
     * isLoadMore false replaces the rows with page pageNum, and true appends them. With no node
     * selected, the request ends without loading.
     */
    private void loadData(boolean isLoadMore) {
        if (TextUtils.isEmpty(treeNodeId)) {
            binding.rvSensorLoc.onFinishRequest(false, false);
            return;
        }
        WulianServiceImpl.getTreeSensorList(treeNodeId, pageNum + "", perPage + "", "",
                new AyResponseCallback<List<BeanSensorList.ResultBean.ListBean>>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // The list is told that the request is over, with true as the first
                        // argument on failure. A failed first page clears the rows and shows the
                        // empty view. A failed later page steps pageNum back: a failed page 3
                        // returns it to 2, so the next loadNext asks for page 3 again.
                        binding.rvSensorLoc.onFinishRequest(true, false);
                        if (!isLoadMore) {
                            noData();
                        } else if (pageNum > 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onSuccess(List<BeanSensorList.ResultBean.ListBean> listBeans) {
                        super.onSuccess(listBeans);

                        if (!listBeans.isEmpty()) {
                            binding.rvSensorLoc.setVisibility(View.VISIBLE);
                            binding.liNoData.setVisibility(View.GONE);
                            boolean hasMore = false;
                            // With perPage 16, a 16-row reply sets hasMore so loading can
                            // continue, while a 10-row reply marks the end.
                            if (listBeans.size() >= perPage) {
                                hasMore = true;
                            }
                            // A first-page load replaces the old rows, and a load-more appends
                            // after them.
                            if (!isLoadMore) {
                                mData.clear();
                            }
                            mData.addAll(listBeans);
                            locAdapter.notifyDataSetChanged();
                            binding.rvSensorLoc.onFinishRequest(false, hasMore);
                        } else {
                            binding.rvSensorLoc.onFinishRequest(false, false);
                        }
                        // An empty first page shows the empty view. An empty later page only ends
                        // the request and keeps the rows already shown.
                        if (!isLoadMore) {
                            if (listBeans.isEmpty()) {
                                noData();
                            }
                        }
                    }
                });
    }

    /**
     * The arguments go into a Bundle so that the platform keeps them across fragment recreation.
     * onActivityCreated reads them back, reading entId with getString.
     */
    public static SensorLocFragment newInstance(TitleConfig titleConfig, String entId) {
        SensorLocFragment sensorLocFragment = new SensorLocFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        bundle.putSerializable("entId", entId);
        sensorLocFragment.setArguments(bundle);
        return sensorLocFragment;
    }

    /**
     * Clears the rows and swaps the list for the empty-state view. A later non-empty reply in
     * loadData swaps them back.
     */
    private void noData() {
        mData.clear();
        binding.rvSensorLoc.setVisibility(View.GONE);
        binding.liNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFirst() {
        // Resetting to page 1 makes every refresh start from the first page.
        pageNum = 1;
        loadData(false);
    }

    @Override
    public void loadNext() {
        // Raised before the request is sent. The failure branch in loadData lowers it again.
        pageNum++;
        loadData(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = getArguments();
        mTitleConfig = data.getParcelable("titleConfig");
        entId = data.getString("entId");
        getTree();
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 18 is used. The extras treeNodeId and treeNodeName
        // carry the chosen node, the same keys that selectNode in the tree fragments sets.
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            treeNodeId = data.getStringExtra("treeNodeId");
            binding.tvSensorName.setText(data.getStringExtra("treeNodeName"));
            loadFirst();
        }

    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The binding is created here, and every other method reaches the views through it.
        binding = QyIotFragmentSensorLocBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder viewHolder) {
        // A getOnline() value of 0 shows the offline text, and any other value shows the online
        // text. This label goes to the history screen together with the row's fields.
        String sensorValue = mData.get(position).getOnline() == 0 ? AppResourceUtils.getResourceString(getActivity(), R.string.qy_iot_offline) :
                AppResourceUtils.getResourceString(getActivity(), R.string.qy_iot_online);
        Intent itemSensor = new Intent(getActivity(), SensorHistroyActivity.class);
        // The row's container id is sent under the key entId.
        itemSensor.putExtra("entId", mData.get(position).getContainerId());
        itemSensor.putExtra("sensorName", mData.get(position).getName());
        itemSensor.putExtra("sensorValue", sensorValue);
        itemSensor.putExtra("sensorCode", mData.get(position).getCode());
        itemSensor.putExtra("sensorType", mData.get(position).getType());
        itemSensor.putExtra("sensorOfflineDuration", mData.get(position).getOfflineDuration());
        startActivity(itemSensor);
    }
}
