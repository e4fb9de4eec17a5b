/*
 * Lists the video channels of one location page by page and opens the player for a tapped item.
 * onCreate sets the layout, and initView wires the swipe list, item clicks and title buttons.
 * readIntent then draws the title and, only when locId is present, starts the first load.
 * loadFirst and loadNext both go through loadData. loadData fetches page pageNum of size perPage
 * and either replaces or extends mData, the list shared with the adapter.
 */
package com.galveza.iot.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.AYTitleLayout;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.iot.IotSearchActivity;
import com.galveza.iot.R;
import com.galveza.iot.adapter.VideoListAdapter;
import com.galveza.iot.models.VideoListEntity;
import com.galveza.iot.process.WulianServiceImpl;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private VideoListAdapter videoListAdapter;
    /**
     * The same list object is handed to the adapter, so it is changed only in place with clear and
     * addAll. The cast holds because an ArrayList is assigned here.
     */
    private List<VideoListEntity> mData;
    private AYTitleLayout ayTitleLayout;
    /**
     * A 1-based page index sent with each request. loadFirst resets it to 1 and loadNext raises
     * it.
     */
    private int pageNum = 1;
    /**
     * The page size. A page shorter than this marks the end of the list.
     */
    private int perPage = 15;


    private String locId;
    private String containerId;
    private AYSwipeRecyclerView rvMonitorLoc;

    //初始化界面
    private void initView() {
        ayTitleLayout = findViewById(R.id.video_title);
        rvMonitorLoc = findViewById(R.id.rv_monitor_loc);

        rvMonitorLoc.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        rvMonitorLoc.setOnRefreshLoadLister(this);

        mData = new ArrayList<>();
        videoListAdapter = new VideoListAdapter(this, (ArrayList<VideoListEntity>) mData);
        rvMonitorLoc.setAdapter(videoListAdapter);
        rvMonitorLoc.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
                Intent intent = new Intent(VideoListActivity.this, JianKongVideoActivity.class);
                // Reads the tapped row from mData. The player reads the "path" and "videoName"
                // extras.
                intent.putExtra("path", mData.get(position).getStream());
                intent.putExtra("videoName", mData.get(position).getName());
                intent.putExtra("videoStatus", mData.get(position).isOnline());
                intent.putExtra("entId", containerId);
                startActivity(intent);
            }
        });

        // 标题栏方法
        ayTitleLayout.setOnViewClickListener(new AYTitleLayout.OnViewClickListener() {
            @Override
            public void onClick(View view, String buttonName) {
                // Dispatches on the button name from the title config. A name not matched here
                // does nothing.
                switch (buttonName) {
                    case "返回":
                        finish();
                        break;
                    case "门户搜索":
                        // Scopes the search by passing searchType "video_list" together with the
                        // current locId and containerId.
                        Intent intent = new Intent(VideoListActivity.this, IotSearchActivity.class);
                        intent.putExtra("searchType", "video_list");
                        intent.putExtra("locId", locId);
                        intent.putExtra("entId", containerId);
                        startActivity(intent);
                        break;
                }
            }
        });

    }


    // 刷新数据
    private void loadData(boolean isLoadMore) {


        // Page number and size are sent as strings, and the fifth argument is null. Example: after
        // two loadNext calls the request asks for page "3" of size "15".
        WulianServiceImpl.getVideoList(containerId, locId, "" + pageNum, "" + perPage, null, new AyResponseCallback<List<VideoListEntity>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // Ends the refresh or load-more with the error flag and no further loading. mData
                // is left unchanged.
                rvMonitorLoc.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(List<VideoListEntity> result) {
                super.onSuccess(result);
                // An empty page stops loading without clearing mData, so a refresh that returns
                // nothing leaves the old rows on screen.
                if (result.size() > 0) {
                    boolean canLoad = true;
                    // Example: with perPage 15, a page of 15 rows allows another load, while a
                    // page of 9 rows stops it.
                    if (result.size() < perPage) {
                        canLoad = false;
                    }
                    if (isLoadMore) {
                        mData.addAll(result);
                        videoListAdapter.notifyDataSetChanged();
                        rvMonitorLoc.onFinishRequest(false, canLoad);
                    } else {
                        // A refresh clears the list before adding, so rows from earlier pages do
                        // not remain.
                        mData.clear();
                        mData.addAll(result);
                        videoListAdapter.notifyDataSetChanged();
                        rvMonitorLoc.onFinishRequest(false, canLoad);
                    }
                } else {
                    rvMonitorLoc.onFinishRequest(false, false);
                }
            }
        });

    }


    /**
     * 从Intent中获取参数: locId
     */
    private boolean readIntent() {
        Intent intent = getIntent();
        locId = intent.getStringExtra("locId");
        containerId = intent.getStringExtra("containerId");

        // 标题栏方法
        String titleContent = intent.getStringExtra("locName");

        TitleConfig titleConfig =
                TitleConfigUtil.genTitleConfigWithCustomTitle("iot", titleContent);

        // ayTitleLayout is found in initView, so readIntent must run after it. The title is drawn
        // even when the activity is about to finish.
        ayTitleLayout.renderingLayout(titleConfig);


        // Without a locId the activity closes and returns false, so onCreate skips the first load.
        // containerId is not checked.
        if (TextUtils.isEmpty(locId)) {
            finish();
            return false;
        }

        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_iot_fragment_moitor_loc);
        initView();
        if (readIntent()) {
            rvMonitorLoc.startLoadFirst();
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    //初次加载
    @Override
    public void loadFirst() {
        pageNum = 1;
        loadData(false);
    }

    // 加载更多
    @Override
    public void loadNext() {
        // The page is raised before the request, so loadData asks for the next page.
        pageNum = ++pageNum;
        loadData(true);
    }
}
