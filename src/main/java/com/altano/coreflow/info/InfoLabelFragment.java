/*
 * Drives a board label through two request stages. onViewCreated sets the layout and calls
 * loadData, which fetches the board view settings, stores the returned fields on the label's
 * custom view, posts the count and calls loadLanes. loadLanes requests each lane's records in
 * turn, maps each reply to a column entry with BoardLaneDataFunction, and has showLanes draw all
 * columns at once. appType picks both the request and the card adapter for every lane. An OK
 * return with MESSAGE_BACK_REFRESH reloads everything.
 */
package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altano.appresource.entity.event.InfoMenuCountEvent;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CastUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.CountResultMapper;

import com.altano.coreflow.info.adapter.DragInfoAdapter;
import com.altano.coreflow.info.model.board.BoardLaneBean;
import com.altano.coreflow.info.model.board.BoardLaneDataBean;
import com.altano.coreflow.info.model.board.BoardLaneValueBean;
import com.altano.coreflow.proce.interf.WorkflowApi;
import com.altano.coreflow.proce.interfImpl.FlowCalendarMapper;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.workflow.adapter.BoardCardAdapter;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItemAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

/**
 * Shows one board label: it loads the board view configuration, then draws the board's lanes
 * in fragmentContainer.
 */
public class InfoLabelFragment extends InfoBaseFragment {
    /**
     * entId and appId keep these empty strings when no arguments were given; appType, label and
     * tableId stay null then.
     */
    public String entId = "";
    public String appId = "";
    public String appType;
    /**
     * label's id and customView are read by every request here and by InfoDataParser.
     */
    public InfoLabel label;

    public String tableId;

    /**
     * Packs all five values into the arguments bundle so they are still there when the fragment is
     * recreated. onCreate reads them back under the same keys.
     */
    public static InfoLabelFragment newInstance(String entId, String appId, String appType, InfoLabel label, String tableId) {
        Bundle args = new Bundle();
        InfoLabelFragment fragment = new InfoLabelFragment();
        args.putString("entId", entId);
        args.putString("appId", appId);
        args.putString("appType", appType);
        args.putParcelable("label", label);
        args.putString("tableId", tableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == InfoListFragment.MESSAGE_BACK_REFRESH) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            entId = bundle.getString("entId");
            appId = bundle.getString("appId");
            appType = bundle.getString("appType");
            label = bundle.getParcelable("label");
            tableId = bundle.getString("tableId");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is set before loadData, so the board exists when the lanes are drawn.
        setContentView(LayoutRes.infoLabelLayout);
        loadData();
    }

    /**
     * Loads the records of each lane of the board (those whose match field holds one of the lane's
     * values) and draws the lanes side by side, each under its title and record count.
     */
    public final void loadLanes() {
        // A label without lanes gives an empty list, so showLanes only clears the board and adds
        // no columns.
        List<BoardLaneBean> lanes = label.customView.getLanes() == null ? new ArrayList<>() : label.customView.getLanes();
        // concatMap runs the lane requests one after another and keeps lane order, so columns
        // follow the lane order. toList waits for every lane, so an error in any lane ends the
        // sequence and no lane is drawn.
        Observable.fromIterable(lanes)
                .concatMap(lane -> laneRows(lane).map(new BoardLaneDataFunction(this, lane)))
                .toList()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<Object[]>>() {
                    @Override
                    public void onSuccess(List<Object[]> columns) {
                        // Lane replies can arrive after the fragment is detached; isAdded keeps
                        // showLanes from reaching for a missing view or resources.
                        if (isAdded()) {
                            showLanes(columns);
                        }
                    }
                });
    }

    /** One page of the records of a lane: [count, rows]. */
    private Observable<Object[]> laneRows(BoardLaneBean lane) {
        StringBuilder values = new StringBuilder();
        for (BoardLaneValueBean value : lane.getValue()) {
            // Lane values are joined with commas for the in condition, so values A and B give
            // "A,B". A lane with no values sends an empty string.
            values.append(values.length() > 0 ? "," : "").append(value.getValue());
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("params[condition][0][table]", lane.getMatchTableId());
        map.put("params[condition][0][field]", lane.getMatchFieldId());
        map.put("params[condition][0][symbol]", "in");
        map.put("params[condition][0][value]", values.toString());
        map.put("type", "board");
        // Information apps use the information label endpoint with params[...] paging keys and
        // InfoDataParser. Any other app type uses the workflow view endpoint with flat paging keys
        // and FlowCalendarMapper. Either way only the first 15 records, from start 0, are
        // requested.
        if ("information".equals(appType)) {
            map.put("params[paging][perPage]", "15");
            map.put("params[paging][start]", "0");
            map.put("params[tableId]", tableId);
            map.put("params[labelId]", label.id);
            map.put("params[appId]", appId);
            return Rx.req(RetrofitManager.create(AppConfigApi.class).getInformationLabelMobile(entId, map),
                    reply -> new InfoDataParser(this).apply(FlowRequestApi.resultObject(reply))).map(CastUtil::cast);
        }
        map.put("perPage", "15");
        map.put("startPage", "0");
        map.put("labelId", label.id);
        return Rx.req(RetrofitManager.create(WorkflowApi.class).getWorkflowViewData(entId, map), new FlowCalendarMapper())
                .map(CastUtil::cast);
    }

    /** columns: [lane, its BoardLaneDataBean, its record count] each. */
    private void showLanes(List<Object[]> columns) {
        BoardView board = getView().findViewById(IdRes.boardView);
        board.clearBoard();
        // Each column takes three quarters of the screen width, so 1080 pixels gives 810.
        board.setColumnWidth(getResources().getDisplayMetrics().widthPixels * 3 / 4);
        board.setSnapToColumnsWhenScrolling(true);
        board.setDragEnabled(false);
        for (Object[] column : columns) {
            BoardLaneBean lane = (BoardLaneBean) column[0];
            BoardLaneDataBean data = (BoardLaneDataBean) column[1];
            DragItemAdapter adapter;
            if ("information".equals(appType)) {
                // Information apps show InfoData cards and pass the model and schema ids on to the
                // adapter; other apps show flow data through BoardCardAdapter.
                DragInfoAdapter infoAdapter = new DragInfoAdapter(getContext(), data.getInfoData(), LayoutRes.item_drag_info, IdRes.cardDragIcon, false);
                infoAdapter.modelId = appId;
                infoAdapter.schemaId = tableId;
                adapter = infoAdapter;
            } else {
                adapter = new BoardCardAdapter(getContext(), data.getFlowData(), LayoutRes.item_board_card, IdRes.boardKeyText, false);
            }
            TextView header = new TextView(getContext());
            // The header reads the lane title and its count, so title Open with count 7 gives
            // "Open (7)". The same view is passed for both view arguments of addColumn.
            header.setText(lane.getTitle() + " (" + column[2] + ")");
            header.setPadding(24, 24, 24, 24);
            board.addColumn(adapter, header, header, false);
        }
    }

    public final void loadData() {

        CountResultMapper countResultMapper = new CountResultMapper();
        // CountResultMapper yields [count, fields] for this label's id and appType.
        Observable<Object[]> request = Rx.req(RetrofitManager.create(AppConfigApi.class).getBoardAppView(entId, appType, appId, label.id), countResultMapper);
        request.subscribe(new AyResponseCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] objects) {
                // A response that arrives while the fragment is not visible is dropped, so no
                // lanes are drawn then.
                if (isVisible()) {
                    int count = (int) objects[0];
                    // Fields are set before loadLanes, because InfoDataParser reads them for every
                    // record's card values.
                    label.customView.setFields(CastUtil.cast(objects[1]));
                    // The count is posted with appId and the label id; onFail posts 0 for the same
                    // label.
                    EventBus.getDefault().post(new InfoMenuCountEvent(count, appId, label.id));

                    loadLanes();
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                EventBus.getDefault().post(new InfoMenuCountEvent(0, appId, label.id));
            }
        });
    }
}
