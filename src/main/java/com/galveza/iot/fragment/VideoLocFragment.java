/*
 * Shows a paged, pull-to-refresh list of video points under one node of the video tree. The list
 * can switch between a single column and a two-column grid, and a tapped point is played. getTree
 * takes the first top-level node of the video tree as treeNodeId and starts the first load. The
 * tree row opens a selector under request code 18, and its result replaces the node and reloads
 * from page one. loadFirst and loadNext set pageNum and call loadData, which fills the mData list
 * shared with the adapter. A tap fetches the point's preview URL and opens it either through a web
 * route or in the video player activity, depending on the point's mode.
 */
package com.galveza.iot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.iot.R;
import com.galveza.iot.adapter.VideoPointAdapter;
import com.galveza.iot.databinding.QyIotFragmentMoitorLocBinding;
import com.galveza.iot.models.BeanVideoList;
import com.galveza.iot.models.DataTreeBean;
import com.galveza.iot.process.WulianServiceImpl;
import com.galveza.iot.video.JianKongVideoActivity;
import com.galveza.iot.video.VideoTreeActivity;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

public class VideoLocFragment extends BaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener,
    BaseRecyclerAdapter.OnItemClickListener {
  private TitleConfig mTitleConfig;
  private QyIotFragmentMoitorLocBinding binding;
  private VideoPointAdapter locAdapter;
  /**
   * Rows drawn by locAdapter. The list is handed to the adapter in init and afterwards only
   * cleared and refilled in place.
   */
  private List<BeanVideoList.ResultBean.ListBean> mData;
  private String entId;
  private int pageNum = 1;
  /**
   * Page size. A reply with at least 16 rows is taken to mean that another page may exist.
   */
  private int perPage = 16;
  /**
   * Node whose videos are listed. While it is empty, loadData ends the request without fetching.
   */
  private String treeNodeId;
  /**
   * True for the single-column list. toggleLayout flips it and brings the adapter, the switch icon
   * and the layout manager into line with it.
   */
  private boolean isVertical = true;

  private void toggleLayout(View view) {
    isVertical = !isVertical;
    locAdapter.setVertical(isVertical);
    if (isVertical) {
      binding.ivSwitchView.setImageResource(R.drawable.qy_iot_video_switch_hor);
    } else {
      binding.ivSwitchView.setImageResource(R.drawable.qy_iot_video_switch_ver);
    }
    if (isVertical) {
      binding.rvMonitorLoc.setLayoutManager(new LinearLayoutManager(getActivity()));
    } else {
      // The grid view uses two columns.
      GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
      binding.rvMonitorLoc.setLayoutManager(manager);
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          try {
            // A position equal to the adapter's item count spans both columns. Every other
            // position takes one column, and an exception also falls back to one.
            if (position == locAdapter.getItemCount()) {
              return 2;
            }
          } catch (Exception e) {
          }
          return 1;
        }
      });
    }
    // Rebinds every row so the adapter's new orientation takes effect.
    locAdapter.notifyDataSetChanged();
  }

  private void openTreeSelector(View view) {
    Intent intent = new Intent(getActivity(), VideoTreeActivity.class);
    // Request code 18 must match the check in onActivityResult.
    startActivityForResult(intent, 18);
  }

  private void getTree() {
    WulianServiceImpl.getIotTree("video", new AyResponseCallback<DataTreeBean>() {
      @Override
      public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(e.getMessage());
        // A failed tree fetch shows the error and finishes the hosting activity.
        getActivity().finish();
      }

      @Override
      public void onSuccess(DataTreeBean treeBean) {
        // A missing or empty tree leaves treeNodeId unset, so no load starts.
        if (treeBean == null || treeBean.getData() == null || treeBean.getData().isEmpty()) {
          return;
        }
        // Set before the load starts, because loadData loads nothing when treeNodeId is empty.
        treeNodeId = treeBean.getData().get(0).getId();
        binding.rvMonitorLoc.startLoadFirst();
        binding.tvVideoName.setText(treeBean.getData().get(0).getTitle());
      }
    });
  }

  /**
   * Fetches the preview URL for a point's code and opens it under showName as the title. If that
   * fetch fails, the error is shown and the hosting activity finishes.
   */
  private void getVideoPreviewUrl(String code, String showName, String mode) {
    WulianServiceImpl.getVideoPreviewUrl(code, new AyResponseCallback<String>() {
      @Override
      public void onFail(ApiException e) {
        super.onFail(e);
        ToastUtil.getInstance().showShortToast(e.getMessage());
        getActivity().finish();
      }

      @Override
      public void onSuccess(String url) {
        // A mode of "1" opens the URL through the ARouter route to the web activity. Any other
        // mode starts JianKongVideoActivity with the URL as path.
        if (mode.equals("1")) {
          ARouter.getInstance()
              .build("/anyuan_android/SimpleWebActivity")
              .withString("title", showName)
              .withString("url", url)
              .navigation();
        } else {
          Intent intent = new Intent(getActivity(), JianKongVideoActivity.class);
          intent.putExtra("path", url);
          intent.putExtra("title", showName);
          startActivity(intent);
        }
      }
    });
  }

  private void init() {
    binding.rvMonitorLoc.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
    // With this fragment as listener, refresh calls loadFirst and load-more calls loadNext.
    binding.rvMonitorLoc.setOnRefreshLoadLister(this);
    binding.rvMonitorLoc.setLayoutManager(new LinearLayoutManager(getActivity()));
    mData = new ArrayList<>();
    // The adapter starts with the current orientation. The icon below is picked from isVertical
    // the same way toggleLayout picks it, so both start in step.
    locAdapter = new VideoPointAdapter(getActivity(), mData, isVertical);
    binding.rvMonitorLoc.setAdapter(locAdapter);
    binding.rvMonitorLoc.setOnItemClickListener(this);
    if (isVertical) {
      binding.ivSwitchView.setImageResource(R.drawable.qy_iot_video_switch_hor);
    } else {
      binding.ivSwitchView.setImageResource(R.drawable.qy_iot_video_switch_ver);
    }
    binding.ivSwitchView.setOnClickListener(this::toggleLayout);
    binding.liTree.setOnClickListener(this::openTreeSelector);
  }

  /**
   * isLoadMore false replaces the rows, and true appends page pageNum. Without a node, the request
   * ends without loading.
   */
  private void loadData(boolean isLoadMore) {
    if (TextUtils.isEmpty(treeNodeId)) {
      binding.rvMonitorLoc.onFinishRequest(false, false);
      return;
    }
    WulianServiceImpl.getTreeVideoList(treeNodeId, pageNum + "", perPage + "",
        new AyResponseCallback<List<BeanVideoList.ResultBean.ListBean>>() {
          @Override
          public void onFail(ApiException e) {
            super.onFail(e);
            // On failure the list is told that the request is over, with true as the first
            // argument. A failed first page clears the rows and shows the empty view. A failed
            // later page lowers pageNum again: if page 2 fails it goes back to 1, so the next
            // loadNext retries page 2.
            binding.rvMonitorLoc.onFinishRequest(true, false);
            if (!isLoadMore) {
              noData();
            } else if (pageNum > 1) {
              pageNum--;
            }
          }

          @Override
          public void onSuccess(List<BeanVideoList.ResultBean.ListBean> listBeans) {
            super.onSuccess(listBeans);
            if (!listBeans.isEmpty()) {
              binding.rvMonitorLoc.setVisibility(View.VISIBLE);
              binding.liNoData.setVisibility(View.GONE);
              boolean hasMore = false;
              // With perPage 16, a reply of 16 rows keeps loading available, and a reply of 7 rows
              // ends it.
              if (listBeans.size() >= perPage) {
                hasMore = true;
              }
              // A first-page load replaces the rows, and a load-more appends to them.
              if (!isLoadMore) {
                mData.clear();
              }
              mData.addAll(listBeans);
              locAdapter.notifyDataSetChanged();
              binding.rvMonitorLoc.onFinishRequest(false, hasMore);
            } else {
              binding.rvMonitorLoc.onFinishRequest(false, false);
            }
            // An empty first page shows the empty view. An empty later page keeps the rows already
            // shown.
            if (!isLoadMore) {
              if (listBeans.isEmpty()) {
                noData();
              }
            }
          }
        });
  }

  /**
   * The arguments are stored in a Bundle, which the platform keeps across fragment recreation, and
   * onActivityCreated reads them back.
   */
  public static VideoLocFragment newInstance(TitleConfig titleConfig, String entId) {
    VideoLocFragment videoLocFragment = new VideoLocFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("titleConfig", titleConfig);
    bundle.putSerializable("entId", entId);
    videoLocFragment.setArguments(bundle);
    return videoLocFragment;
  }

  /**
   * Clears the rows and shows the empty-state view in place of the list. The next non-empty reply
   * restores the list.
   */
  private void noData() {
    mData.clear();
    binding.rvMonitorLoc.setVisibility(View.GONE);
    binding.liNoData.setVisibility(View.VISIBLE);
  }

  @Override
  public void loadFirst() {
    // Each refresh starts again from page 1.
    pageNum = 1;
    loadData(false);
  }

  @Override
  public void loadNext() {
    // Raised before the request, and lowered again by loadData if a load-more fails.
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
    // Only a successful result for request 18 is used. Its treeNodeId and treeNodeName extras
    // replace the node and its label before the reload.
    if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
      treeNodeId = data.getStringExtra("treeNodeId");
      binding.tvVideoName.setText(data.getStringExtra("treeNodeName"));
      loadFirst();
    }
  }

  @Override
  public void onCreateView(Bundle savedInstanceState) {
    super.onCreateView(savedInstanceState);
    // Every other method reaches the views through the binding created here.
    binding = QyIotFragmentMoitorLocBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
  }

  @Override
  public void onItemClick(View itemView, int position, RecyclerView.ViewHolder viewHolder) {
    // The point's category name becomes the title of the opened screen, and its mode decides how
    // the preview URL is shown.
    getVideoPreviewUrl(mData.get(position).getCode(), mData.get(position).getCategoryName(), mData.get(position).getMode());
  }
}
