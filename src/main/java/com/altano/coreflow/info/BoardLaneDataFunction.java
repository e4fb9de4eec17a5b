/*
 * Turns a result pair into the first page of a board lane. objects[1] holds the records and
 * objects[0] is passed through, so the output array is the lane, then the new BoardLaneDataBean,
 * then objects[0].
 */
package com.altano.coreflow.info;

import com.altano.base.utils.CastUtil;
import com.altano.coreflow.info.model.board.BoardLaneBean;
import com.altano.coreflow.info.model.board.BoardLaneDataBean;
import com.galveza.flowbase.util.FlowUtil;

import java.util.List;

import io.reactivex.functions.Function;

public class BoardLaneDataFunction implements Function<Object[], Object[]> {
    public final InfoLabelFragment owner;
    public final BoardLaneBean lane;

    public BoardLaneDataFunction(InfoLabelFragment owner, BoardLaneBean lane) {
        this.owner = owner;
        this.lane = lane;
    }

    @Override
    public Object[] apply(Object[] objects) {
        BoardLaneDataBean dataBean = new BoardLaneDataBean();
        dataBean.setPage(0);
        // Information apps fill infoData with the list as it is; every other app type fills
        // flowData after FlowUtil.setFieldColor has run on the list.
        if ("information".equals(owner.appType)) {
            dataBean.getInfoData().clear();
            dataBean.setInfoData(CastUtil.cast(objects[1]));
        } else {
            List dataBeans = CastUtil.cast(objects[1]);
            FlowUtil.setFieldColor(dataBeans);

            dataBean.getFlowData().clear();
            dataBean.setFlowData(dataBeans);
        }
        return new Object[]{lane, dataBean, objects[0]};
    }
}
