/*
 * A search screen whose extras pick one of five modes: monitoring locations for video or sensors,
 * video list, sensor list or sensor points. Each mode owns its own list, adapter and service call,
 * and readIntent creates only that mode's pair. Each edit in the search box stores the text in
 * searchContent, resets pageNum to 1 and makes loadData call the mode's loader. Each loader
 * replaces the list for page 1, or appends for later pages, and tells the recycler view whether
 * more pages may follow. Scrolling to the end runs loadNext, and tapping a row opens a detail
 * screen with extras copied from the tapped item.
 */
package com.galveza.iot;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.iot.adapter.MonitorLocAdapter;
import com.galveza.iot.adapter.SensorListAdapter;
import com.galveza.iot.adapter.SensorPointAdapter;
import com.galveza.iot.adapter.VideoListAdapter;
import com.galveza.iot.models.BeanSensorList;
import com.galveza.iot.models.CategoryListEntity;
import com.galveza.iot.models.SensorListEntity;
import com.galveza.iot.models.VideoListEntity;
import com.galveza.iot.process.WulianServiceImpl;
import com.galveza.iot.sensor.SensorHistroyActivity;
import com.galveza.iot.sensor.SensorListActivity;
import com.galveza.iot.video.JianKongVideoActivity;
import com.galveza.iot.video.VideoListActivity;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own refresh/load listener, so the recycler view calls loadFirst and loadNext
 * on it; all paging state lives in the fields below and is shared by every loader callback.
 */
public class IotSearchActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * These five values are what the "searchType" extra must hold; loadData, readIntent and the
     * item click listener all switch on them.
     */
    public static final String SEARCH_VIDEO_LOC = "video_loc";
    public static final String SEARCH_VIDEO_LIST = "video_list";
    public static final String SEARCH_SENSOR_LOC = "sensor_loc";
    public static final String SEARCH_SENSOR_LIST = "sensor_list";
    public static final String SEARCH_SENSOR_POINT = "sensor_point";

    private SearchSuperView searchView;
    private AYSwipeRecyclerView mSearchRecyclerview;
    private String searchType;
    private String entId;
    private String locId;
    private String searchContent;
    /**
     * Pages are numbered from 1, and every text change sets this back to 1 before loading.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server, and also the test for more pages: a reply of at least this
     * many items counts as possibly followed by another page.
     */
    private int perPage = 15;
    private MonitorLocAdapter monitorLocAdapter;
    private SensorListAdapter sensorListAdapter;
    private VideoListAdapter videoListAdapter;
    private SensorPointAdapter sensorPointAdapter;
    /**
     * Only the list for the active mode is created in readIntent; the other three stay null, so
     * any code that clears lists by hand must check for null first.
     */
    private List<CategoryListEntity> mCategoryList;
    private List<VideoListEntity> mVideoList;
    private List<SensorListEntity> mSensorList;
    private List<BeanSensorList.ResultBean.ListBean> mSensorPointList;

    /**
     * Supplies no title bar config to the base activity.
     */
    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_iot_activity_iot_search);
        // initView must run before readIntent, because readIntent sets the adapter and listeners
        // on the recycler view that initView looks up.
        initView();
        readIntent();
    }

    private void initView() {
        searchView = findViewById(R.id.iot_search);
        mSearchRecyclerview = findViewById(R.id.rv_search_result);
        searchView.editText.setHint(R.string.qy_resource_input_hint);
        // Focus goes straight to the input so the user can type at once.
        searchView.editText.requestFocus();
        searchView.setOnStatusChangeListener(new SearchSuperView.OnStatusChangeListener() {
            @Override
            public void onChange(boolean isOpen) {
                // Closing the search view ends the whole screen rather than just hiding the input.
                if (!isOpen) {
                    finish();
                }
            }
        });

        searchView.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only when the box becomes empty does this load page 1 with the empty text, so
                // the request is sent with an empty search string.
                if (TextUtils.isEmpty(s)) {
                    searchContent = s.toString();
                    pageNum = 1;
                    loadData(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit ends here: the text is saved and paging restarts at page 1. Empty
                // text clears the category, video and sensor point lists in place; any other text
                // reloads page 1, which replaces the current list on success.
                searchContent = s.toString();
                pageNum = 1;
                if (TextUtils.isEmpty(searchContent)) {
                    // Each list is null unless its mode was chosen in readIntent, so each clear is
                    // guarded.
                    if (mCategoryList != null) {
                        mCategoryList.clear();
                        monitorLocAdapter.notifyDataSetChanged();
                    }
                    if (mVideoList != null) {
                        mVideoList.clear();
                        videoListAdapter.notifyDataSetChanged();
                    }
                    if (mSensorPointList != null) {
                        mSensorPointList.clear();
                        sensorPointAdapter.notifyDataSetChanged();
                    }
                } else {
                    loadData(false);
                }
            }
        });
    }

    /**
     * Left empty; readIntent sets the ONLY_END mode, and new pages come through loadNext.
     */
    @Override
    public void loadFirst() {

    }

    @Override
    public void loadNext() {
        // The page number is bumped before the request; each loader's failure callback lowers it
        // again, so a failed page is asked for again on the next scroll.
        pageNum++;
        loadData(true);
    }

    /**
     * Maps the mode to its loader; both location modes share loadMonitorLoc and differ only in the
     * category type, "video" or "sensor". isNext is true only from loadNext, and it picks append
     * over replace.
     */
    private void loadData(boolean isNext) {
        switch (searchType) {
            case SEARCH_VIDEO_LOC:
                loadMonitorLoc(isNext, "video");
                break;
            case SEARCH_VIDEO_LIST:
                loadVideoList(isNext);
                break;
            case SEARCH_SENSOR_LOC:
                loadMonitorLoc(isNext, "sensor");
                break;
            case SEARCH_SENSOR_LIST:
                loadSensorList(isNext);
                break;
            case SEARCH_SENSOR_POINT:
                loadSensorPoint(isNext);
                break;
        }
    }

    private void loadSensorPoint(boolean isNext) {
        // Unlike the other loaders, this call passes neither entId nor locId; page and page size
        // go as strings, for example "1" and "15".
        WulianServiceImpl.getTreeSensorList("", pageNum + "", perPage + "", searchContent, new AyResponseCallback<List<BeanSensorList.ResultBean.ListBean>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // Rollback example: loadNext raises pageNum from 2 to 3, the request fails, and
                // pageNum returns to 2. The pageNum > 1 check keeps it from dropping below 1.
                if (isNext && pageNum > 1) {
                    pageNum--;
                }
                searchView.hideSearching();
                // Across all loaders the first argument is true only on failure, and the second is
                // the has-more flag, so a failure never offers another page.
                mSearchRecyclerview.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(List<BeanSensorList.ResultBean.ListBean> list) {
                super.onSuccess(list);
                searchView.hideSearching();
                // This loader alone checks for a null list and treats it like an empty reply. An
                // empty first page clears earlier results; an empty later page just ends paging.
                if (list == null || list.isEmpty()) {
                    if (!isNext) {
                        mSensorPointList.clear();
                        sensorPointAdapter.notifyDataSetChanged();
                    }
                    mSearchRecyclerview.onFinishRequest(false, false);
                } else {
                    // With perPage 15, a reply of 15 gives hasMore true and 9 gives false. When
                    // the total is an exact multiple of 15, one more request returns empty, and
                    // the empty branch above ends paging.
                    boolean hasMore = list.size() >= perPage;
                    if (isNext) {
                        mSensorPointList.addAll(list);
                        sensorPointAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    } else {
                        // A first-page reply replaces the list in place; the adapter holds this
                        // same list object, so notifyDataSetChanged is enough to show the new
                        // rows.
                        mSensorPointList.clear();
                        mSensorPointList.addAll(list);
                        sensorPointAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    }
                }
            }
        });
    }


    /**
     * Sensors are searched within the entId and locId that came in the intent.
     */
    private void loadSensorList(boolean isNext) {
        WulianServiceImpl.getSensorList(entId, locId, pageNum + "", perPage + "", searchContent, new AyResponseCallback<List<SensorListEntity>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (isNext && pageNum > 1) {
                    pageNum--;
                }
                mSearchRecyclerview.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(List<SensorListEntity> list) {
                super.onSuccess(list);
                // The reply is used without a null check, so the service must return a list, even
                // an empty one.
                if (list.size() > 0) {
                    boolean hasMore = list.size() >= perPage;
                    if (isNext) {
                        mSensorList.addAll(list);
                        sensorListAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    } else {
                        mSensorList.clear();
                        mSensorList.addAll(list);
                        sensorListAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    }
                } else {
                    // An empty reply ends paging. An empty first page also clears earlier results.
                    if (!isNext) {
                        mSensorList.clear();
                        sensorListAdapter.notifyDataSetChanged();
                    }
                    mSearchRecyclerview.onFinishRequest(false, false);
                }
            }
        });
    }

    /**
     * Videos are searched within the entId and locId from the intent; the paging and
     * replace-or-append rules match the sensor loaders.
     */
    private void loadVideoList(boolean isNext) {
        WulianServiceImpl.getVideoList(entId, locId, pageNum + "", perPage + "", searchContent, new AyResponseCallback<List<VideoListEntity>>() {
            @Override
            public void onSuccess(List<VideoListEntity> objects) {
                super.onSuccess(objects);
                // The searching indicator is hidden before any branch runs, so it goes away
                // whether or not any rows came back.
                searchView.hideSearching();
                if (objects.size() > 0) {
                    boolean hasMore = objects.size() >= perPage;
                    if (isNext) {
                        mVideoList.addAll(objects);
                        videoListAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    } else {
                        mVideoList.clear();
                        mVideoList.addAll(objects);
                        videoListAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    }
                } else {
                    if (!isNext) {
                        mVideoList.clear();
                        videoListAdapter.notifyDataSetChanged();
                    }
                    mSearchRecyclerview.onFinishRequest(false, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (isNext && pageNum > 1) {
                    pageNum--;
                }
                searchView.hideSearching();
                mSearchRecyclerview.onFinishRequest(true, false);
            }
        });
    }

    /**
     * Serves both location modes; categoryType selects video or sensor locations, and the results
     * go into the one shared category list.
     */
    private void loadMonitorLoc(boolean isNext, String categoryType) {
        WulianServiceImpl.getCategoryList(entId, categoryType, pageNum + "", perPage + "", searchContent, new AyResponseCallback<List<CategoryListEntity>>() {
            @Override
            public void onSuccess(List<CategoryListEntity> objects) {
                super.onSuccess(objects);
                searchView.hideSearching();
                if (objects.size() > 0) {
                    boolean hasMore = objects.size() >= perPage;
                    if (isNext) {
                        mCategoryList.addAll(objects);
                        monitorLocAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    } else {
                        mCategoryList.clear();
                        mCategoryList.addAll(objects);
                        monitorLocAdapter.notifyDataSetChanged();
                        mSearchRecyclerview.onFinishRequest(false, hasMore);
                    }
                } else {
                    if (!isNext) {
                        mCategoryList.clear();
                        monitorLocAdapter.notifyDataSetChanged();
                    }
                    mSearchRecyclerview.onFinishRequest(false, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (isNext && pageNum > 1) {
                    pageNum--;
                }
                searchView.hideSearching();
                mSearchRecyclerview.onFinishRequest(true, false);
            }
        });
    }

    /**
     * The extras must arrive before any load, since loadData switches on searchType and the
     * loaders read entId and locId. An empty searchType returns at once, leaving no adapter, no
     * paging listener, no mode and no click listener.
     */
    private void readIntent() {
        searchType = getIntent().getStringExtra("searchType");
        entId = getIntent().getStringExtra("entId");
        locId = getIntent().getStringExtra("locId");
        if (TextUtils.isEmpty(searchType)) {
            return;
        } else {
            switch (searchType) {
                case SEARCH_SENSOR_LOC:
                // Both location modes use the same category list and adapter; the mode decides
                // only the service category and where a tap leads.
                case SEARCH_VIDEO_LOC:
                    mCategoryList = new ArrayList<>();
                    monitorLocAdapter = new MonitorLocAdapter(this, mCategoryList);
                    // The adapter wraps the list object stored in the field, so loaders change
                    // that object rather than swapping in a new one.
                    mSearchRecyclerview.setAdapter(monitorLocAdapter);
                    mSearchRecyclerview.setOnRefreshLoadLister(this);
                    break;
                case SEARCH_VIDEO_LIST:
                    mVideoList = new ArrayList<>();
                    videoListAdapter = new VideoListAdapter(this, mVideoList);
                    mSearchRecyclerview.setAdapter(videoListAdapter);
                    mSearchRecyclerview.setOnRefreshLoadLister(this);
                    break;
                case SEARCH_SENSOR_LIST:
                    mSensorList = new ArrayList<>();
                    sensorListAdapter = new SensorListAdapter(this, mSensorList);
                    mSearchRecyclerview.setAdapter(sensorListAdapter);
                    mSearchRecyclerview.setOnRefreshLoadLister(this);
                    break;
                case SEARCH_SENSOR_POINT:
                    mSensorPointList = new ArrayList<>();
                    sensorPointAdapter = new SensorPointAdapter(this, mSensorPointList);
                    mSearchRecyclerview.setAdapter(sensorPointAdapter);
                    mSearchRecyclerview.setOnRefreshLoadLister(this);
                    break;
            }
        }
        // ONLY_END lets the user load more at the end of the list; loadFirst is left empty.
        mSearchRecyclerview.setMode(AYSwipeRecyclerView.SwipeType.ONLY_END);
        mSearchRecyclerview.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
                // position indexes the active mode's list, which is the list the current adapter
                // displays.
                switch (searchType) {
                    case SEARCH_SENSOR_LIST:
                        Intent sensorIntent = new Intent(IotSearchActivity.this, SensorHistroyActivity.class);
                        // The tapped sensor's name, value, code and type go to the history screen
                        // along with the screen's own entId.
                        sensorIntent.putExtra("sensorName", mSensorList.get(position).getName());
                        sensorIntent.putExtra("sensorValue", mSensorList.get(position).getValue());
                        sensorIntent.putExtra("sensorCode", mSensorList.get(position).getCode());
                        sensorIntent.putExtra("sensorType", mSensorList.get(position).getType());
                        sensorIntent.putExtra("entId", entId);
                        startActivity(sensorIntent);
                        break;
                    case SEARCH_SENSOR_LOC:
                        Intent intent = new Intent(IotSearchActivity.this, SensorListActivity.class);
                        intent.putExtra("entId", entId);
                        // A sensor location opens that location's sensor list, passing its id,
                        // name and container id along with the screen's entId.
                        intent.putExtra("locId", mCategoryList.get(position).getId());
                        intent.putExtra("locName", mCategoryList.get(position).getName());
                        intent.putExtra("containerId", mCategoryList.get(position).getContainerId());
                        startActivity(intent);
                        break;
                    case SEARCH_VIDEO_LOC:
                        // A video location opens its video list with the location's id, name and
                        // container id; no entId is sent on this path.
                        Intent videoLocIntent = new Intent(IotSearchActivity.this, VideoListActivity.class);
                        videoLocIntent.putExtra("locId", mCategoryList.get(position).getId());
                        videoLocIntent.putExtra("locName", mCategoryList.get(position).getName());
                        videoLocIntent.putExtra("containerId", mCategoryList.get(position).getContainerId());
                        startActivity(videoLocIntent);
                        break;
                    case SEARCH_VIDEO_LIST:
                        Intent videoIntent = new Intent(IotSearchActivity.this, JianKongVideoActivity.class);
                        // The stream is sent as "path" and the online flag as "videoStatus" for
                        // the player screen.
                        videoIntent.putExtra("path", mVideoList.get(position).getStream());
                        videoIntent.putExtra("videoName", mVideoList.get(position).getName());
                        videoIntent.putExtra("videoStatus", mVideoList.get(position).isOnline());
                        // The video's container id is sent under the "entId" key, not the screen's
                        // own entId.
                        videoIntent.putExtra("entId", mVideoList.get(position).getContainerId());
                        startActivity(videoIntent);
                        break;
                    case SEARCH_SENSOR_POINT:
                        // An online value of 0 gives the offline text and any other value the
                        // online text; that text is what the history screen receives as
                        // "sensorValue".
                        String status = mSensorPointList.get(position).getOnline() == 0 ? AppResourceUtils.getResourceString(IotSearchActivity.this, R.string.qy_iot_offline) : AppResourceUtils.getResourceString(IotSearchActivity.this, R.string.qy_iot_online);
                        Intent sensorPointIntent = new Intent(IotSearchActivity.this, SensorHistroyActivity.class);
                        // As with videos, the point's container id goes under "entId", and its
                        // offline duration goes along as an extra.
                        sensorPointIntent.putExtra("entId", mSensorPointList.get(position).getContainerId());
                        sensorPointIntent.putExtra("sensorName", mSensorPointList.get(position).getName());
                        sensorPointIntent.putExtra("sensorValue", status);
                        sensorPointIntent.putExtra("sensorCode", mSensorPointList.get(position).getCode());
                        sensorPointIntent.putExtra("sensorType", mSensorPointList.get(position).getType());
                        sensorPointIntent.putExtra("sensorOfflineDuration", mSensorPointList.get(position).getOfflineDuration());
                        startActivity(sensorPointIntent);
                        break;
                }
            }
        });
    }

}
