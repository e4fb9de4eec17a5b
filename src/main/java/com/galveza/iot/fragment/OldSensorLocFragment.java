/*
 * Shows a paged, pull-to-refresh list of sensor locations for one entId, fetched by
 * WulianServiceImpl.getCategoryList with category "sensor". The swipe list calls loadFirst and
 * loadNext, which set pageNum before loadData requests a page and either replaces or extends
 * mData, the list the adapter also reads. Title bar keys open search, open account settings or
 * close the activity, and tapping a row opens SensorListActivity for that location. Each onResume
 * reloads from page 1.
 */
package com.galveza.iot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.view.AYTitleLayout;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.iot.IotSearchActivity;
import com.galveza.iot.R;
import com.galveza.iot.adapter.MonitorLocAdapter;
import com.galveza.iot.models.CategoryListEntity;
import com.galveza.iot.process.WulianServiceImpl;
import com.galveza.iot.sensor.SensorListActivity;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版本的方法
 */
@Deprecated
public class OldSensorLocFragment extends BaseFragment implements AYSwipeRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener {

    private AYSwipeRecyclerView rvMonitorLoc;
	/**
	 * Page numbers start at 1; both the page number and the page size are sent as strings.
	 */
	private int pageNum = 1;
	private int perPage = 15;
	/**
	 * The adapter holds this same list, so it is changed in place and then notifyDataSetChanged is
	 * called.
	 */
	private List<CategoryListEntity> mData;
	private TitleConfig mTitleConfig;
	private String entId;
	private MonitorLocAdapter locAdapter;
	private AYTitleLayout ayTitleLayout;

	public static OldSensorLocFragment newInstance(TitleConfig titleConfig, String entId) {
		Bundle args = new Bundle();
		OldSensorLocFragment fragment = new OldSensorLocFragment();
		args.putParcelable("titleConfig", titleConfig);
		// Stored as a Serializable and read back with getString, which works because the value is
		// a String.
		args.putSerializable("entId", entId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.qy_iot_fragment_sensor);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Arguments are read here, just before init, which needs mTitleConfig and entId.
        Bundle arguments = getArguments();
        mTitleConfig = arguments.getParcelable("titleConfig");
	    entId = arguments.getString("entId");
		init();
    }

	private void init() {
		rvMonitorLoc = findViewById(R.id.rv_monitor_loc);
		// BOTH turns on both pull-to-refresh and load-more, which call loadFirst and loadNext.
		rvMonitorLoc.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
		rvMonitorLoc.setOnRefreshLoadLister(this);
		mData = new ArrayList<>();

		locAdapter = new MonitorLocAdapter(getBaseActivity(), mData);
		rvMonitorLoc.setAdapter(locAdapter);

		rvMonitorLoc.setOnItemClickListener(this);
		ayTitleLayout = findViewById(R.id.video_title);
		ayTitleLayout.renderingLayout(mTitleConfig);
		ayTitleLayout.setOnViewClickListener(new AYTitleLayout.OnViewClickListener() {
			@Override
			public void onClick(View view, String key) {
				switch (key){
					case "\u8fd4\u56de":
						getBaseActivity().finish();
						break;
					case "\u95e8\u6237\u641c\u7d22":
						Intent intent = new Intent(getBaseActivity(), IotSearchActivity.class);
						intent.putExtra("searchType", "sensor_loc");
						intent.putExtra("entId", entId);
						startActivity(intent);
						break;

					case "\u4e2a\u4eba":
						AyPrivateServiceUtil.navigateAccountSettingsPage("");
						break;

					default:
						break;
				}
			}
		});
	}

	private void loadData(boolean loadMore) {
		WulianServiceImpl.getCategoryList(entId, "sensor", pageNum + "", perPage + "", null,
				new AyResponseCallback<List<CategoryListEntity>>() {

			@Override
			public void onFail(ApiException e) {
				super.onFail(e);
				// A failed next page undoes the increment from loadNext. If page 3 fails, pageNum
				// goes back to 2, so the next loadNext asks for page 3 again.
				if (loadMore && pageNum > 1) {
					pageNum--;
				}
				rvMonitorLoc.onFinishRequest(true, false);
			}

			@Override
			public void onSuccess(final List<CategoryListEntity> categoryListEntities) {
				super.onSuccess(categoryListEntities);
				if (categoryListEntities.size() > 0) {
					boolean more = true;
					// A page shorter than perPage ends paging. 15 items leave more true and 9 set
					// it false; a last page of exactly 15 takes one more request, which comes back
					// empty.
					if (categoryListEntities.size() < perPage) {
						more = false;
					}
					if (loadMore) {
						mData.addAll(categoryListEntities);
						locAdapter.notifyDataSetChanged();
						rvMonitorLoc.onFinishRequest(false, more);
					} else {
						mData.clear();
						mData.addAll(categoryListEntities);
						locAdapter.notifyDataSetChanged();
						rvMonitorLoc.onFinishRequest(false, more);
					}
				} else {
					// An empty page ends paging. An empty first page also empties the list.
					if (!loadMore) {
						mData.clear();
						locAdapter.notifyDataSetChanged();
					}
					rvMonitorLoc.onFinishRequest(false, false);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page, for example after returning from
		// SensorListActivity or the search screen.
		rvMonitorLoc.startLoadFirst();
	}

	@Override
	public void loadFirst() {
		pageNum = 1;
		loadData(false);
	}

	@Override
	public void loadNext() {
		// The page number goes up before the request; onFail rolls it back.
		pageNum ++;
		loadData(true);
	}


	@Override
	public void onItemClick(View view, int position, RecyclerView.ViewHolder vh) {
		Intent intent = new Intent(getBaseActivity(), SensorListActivity.class);
		intent.putExtra("entId", entId);
		// position indexes mData directly, which works because the adapter shows the same list.
		intent.putExtra("locId", mData.get(position).getId());
		intent.putExtra("locName", mData.get(position).getName());
		intent.putExtra("containerId", mData.get(position).getContainerId());
		startActivity(intent);
	}

	@Override
	public void updateUserAvatar() {
		super.updateUserAvatar();
		// ayTitleLayout stays null until init runs.
		if(ayTitleLayout != null) ayTitleLayout.updataAvatar();
	}
}
