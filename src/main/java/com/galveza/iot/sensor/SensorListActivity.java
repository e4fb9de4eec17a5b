/*
 * Lists the sensors of one location page by page and keeps their live values current. onCreate
 * reads locId and containerId; an empty locId closes the screen before anything loads, otherwise
 * the first page is requested and a polling timer starts. Pull-to-refresh and load-more go through
 * loadFirst and loadNext, which set pageNum before calling loadData. Each timer tick sends the
 * codes of all loaded rows to getRealData and copies fresh values into the matching rows. Tapping
 * a row opens SensorHistroyActivity with that row's details, and the title search key opens
 * IotSearchActivity for this location.
 */
package com.galveza.iot.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.AYTitleLayout;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.iot.IotSearchActivity;
import com.galveza.iot.R;
import com.galveza.iot.adapter.SensorListAdapter;
import com.galveza.iot.models.SensorListEntity;
import com.galveza.iot.process.WulianServiceImpl;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SensorListActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private AYTitleLayout ayTitleLayout;
    private AYSwipeRecyclerView rvMonitorLoc;
    private List<SensorListEntity> mData;
    private SensorListAdapter sensorListAdapter;
    /**
     * 1-based page index sent with each list request. loadFirst and loadNext move it, and a failed
     * load-more rolls it back.
     */
    private int pageNum = 1;
    /**
     * Page size; a page shorter than this means there are no more pages.
     */
    private int perPage = 15;

    private String locId;
    /**
     * Sent as entId to the services and to the screens opened from here.
     */
    private String containerId;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_iot_fragment_sensor);
        initView();
        if (readIntent()) {
            rvMonitorLoc.startLoadFirst();
            startTimer();
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    private void initView() {
        ayTitleLayout = findViewById(R.id.video_title);
        rvMonitorLoc = findViewById(R.id.rv_monitor_loc);
        rvMonitorLoc.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        rvMonitorLoc.setOnRefreshLoadLister(this);
        mData = new ArrayList<>();
        // The cast holds because mData was just created as an ArrayList.
        sensorListAdapter = new SensorListAdapter(SensorListActivity.this, (ArrayList<SensorListEntity>) mData);
        rvMonitorLoc.setAdapter(sensorListAdapter);

        rvMonitorLoc.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, RecyclerView.ViewHolder refView) {
                // containerId goes out as "entId", which SensorHistroyActivity uses for its
                // history and live-data requests.
                Intent intent = new Intent(SensorListActivity.this,SensorHistroyActivity.class);
                intent.putExtra("sensorName", mData.get(position).getName());
                intent.putExtra("sensorValue", mData.get(position).getValue());
                intent.putExtra("sensorCode", mData.get(position).getCode());
                intent.putExtra("sensorType", mData.get(position).getType());
                intent.putExtra("entId", containerId);
                startActivity(intent);
            }
        });

        ayTitleLayout.setOnViewClickListener(new AYTitleLayout.OnViewClickListener() {
            @Override
            public void onClick(View view, String title) {
                switch (title) {
                    case "返回":
                        finish();
                        break;
                    case "门户搜索":
                        Intent intent = new Intent(SensorListActivity.this, IotSearchActivity.class);
                        intent.putExtra("searchType", "sensor_list");
                        intent.putExtra("locId", locId);
                        intent.putExtra("entId", containerId);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * 加载传感器列表数据
     */
    private void loadData(boolean loadMore) {
        // loadMore tells the callbacks whether to append to mData or replace it.
        WulianServiceImpl.getSensorList(containerId, locId, pageNum + "", perPage + "", null, new AyResponseCallback<List<SensorListEntity>>() {
            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
                // Undoes loadNext's increment so the next scroll asks for the same page again. A
                // failed page 3 leaves pageNum at 2, and the next loadNext requests page 3 once
                // more.
                if (loadMore && pageNum > 1) {
                    pageNum--;
                }
                rvMonitorLoc.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(List<SensorListEntity> sensorListEntities) {
                super.onSuccess(sensorListEntities);
                // hasMore compares the page with perPage: 15 rows means another page may exist,
                // while 14 means this was the last.
                if (sensorListEntities.size() > 0) {
                    boolean hasMore = true;
                    if (sensorListEntities.size() < perPage) {
                        hasMore = false;
                    }
                    if (loadMore) {
                        mData.addAll(sensorListEntities);
                        sensorListAdapter.notifyDataSetChanged();
                        rvMonitorLoc.onFinishRequest(false, hasMore);
                    } else {
                        // A refresh replaces the whole list, dropping rows that came from later
                        // pages.
                        mData.clear();
                        mData.addAll(sensorListEntities);
                        sensorListAdapter.notifyDataSetChanged();
                        rvMonitorLoc.onFinishRequest(false, hasMore);
                    }
                } else {
                    // An empty page changes no rows, even on a refresh, and reports that no more
                    // pages exist.
                    rvMonitorLoc.onFinishRequest(false, false);
                }
            }
        });
    }

    /**
     * 获取实时数据
     */
    private void getRealData() {
        // There is nothing to poll until the first page has arrived.
        if (mData == null || mData.size() == 0) {
            return;
        }
        // One code per loaded row, across all pages, sent together as a single JSON array string.
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            codes.add(mData.get(i).getCode());
        }
        WulianServiceImpl.getSensorRealData(containerId, JSON.toJSONString(codes), new AyResponseCallback<List<SensorListEntity>>() {
            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
                rvMonitorLoc.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(List<SensorListEntity> entities) {
                super.onSuccess(entities);
                if (entities.size() > 0) {
                    // Matches response entries to rows by code, comparing each row with every
                    // entry. Rows with no matching entry keep their previous value, unit and
                    // online state.
                    for (SensorListEntity data : mData) {
                        for (SensorListEntity entity : entities) {
                            if (data.getCode().equals(entity.getCode())) {
                                data.setCode(entity.getCode());
                                data.setOnline(entity.isOnline());
                                data.setUnit(entity.getUnit());
                                data.setValue(entity.getValue());
                            }
                        }

                    }
                    sensorListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean readIntent() {
        Intent intent = getIntent();
        locId = intent.getStringExtra("locId");
        containerId = intent.getStringExtra("containerId");
        TitleConfig titleConfig = TitleConfigUtil.genTitleConfigWithCustomTitle("iot", intent.getStringExtra("locName"));
        ayTitleLayout.renderingLayout(titleConfig);

        if (TextUtils.isEmpty(locId)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void loadFirst() {
        // A refresh always restarts from page 1.
        pageNum = 1;
        loadData(false);
    }

    @Override
    public void loadNext() {
        // Advances before the request; loadData's failure path steps back.
        pageNum++;
        loadData(true);
    }

    private void startTimer() {
        timer = new Timer();
        // Uses fixed-rate scheduling: the first tick runs after 1.5 s, then every 3 s from the
        // scheduled start. A tick that finds the list empty polls nothing, and the timer keeps
        // running until onDestroy, so rows that arrive later are polled too.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 4001;
                if (mData.size() > 0) {
                    getRealData();
                }
            }
        }, 1500, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further polling once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

}
