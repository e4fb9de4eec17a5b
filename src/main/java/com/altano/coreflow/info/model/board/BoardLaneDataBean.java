/*
 * Holds what a board lane has loaded so far: plain records and flow records in two separate lists,
 * plus a page number that starts at 0 until set.
 */
package com.altano.coreflow.info.model.board;

import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.InfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The records loaded for one lane of a board, and the page loaded last.
 */
public class BoardLaneDataBean {

    /**
     * Defaults to 0, and nothing in this class advances it, so the caller sets it after each load.
     */
    private int page;
    /**
     * Starts as an empty list, so the getters return non-null unless a setter is given null.
     */
    private List<InfoData> infoData = new ArrayList<>();
    private List<FlowData> flowData = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<InfoData> getInfoData() {
        return infoData;
    }

    /**
     * Replaces the list reference instead of copying items into the current list.
     */
    public void setInfoData(List<InfoData> infoData) {
        this.infoData = infoData;
    }

    public List<FlowData> getFlowData() {
        return flowData;
    }

    public void setFlowData(List<FlowData> flowData) {
        this.flowData = flowData;
    }
}
