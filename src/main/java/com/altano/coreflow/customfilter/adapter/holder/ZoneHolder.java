/*
 * Binds a region-selection row of the data filter list. The title comes from the filter rule, and
 * tapping the value text opens a three-level picker built from the region data. Choosing entries
 * joins their names with spaces, stores the result as the rule's value with symbol "like", and
 * shows it in the row. The value text cannot be edited directly, so the picker callback is the
 * only place this holder changes the rule.
 */
package com.altano.coreflow.customfilter.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altano.appresource.entity.Area;
import com.altano.appresource.util.RegionMessage;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.entity.AreaModel;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.galveza.component.datepicker.pickerview.OptionsPickerView;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据筛选的地区选择holder
 */

public class ZoneHolder extends BaseHolder implements BaseHolderCall<FilterAdapterBean> {

    private TextView titleTv;
    private TextView inputTv;

    public ZoneHolder(View itemView) {
        super(itemView);
        titleTv = itemView.findViewById(IdRes.filter_title);
        inputTv = itemView.findViewById(IdRes.filter_input_text);
    }

    public TextView getInputTv() {
        return inputTv;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    /**
     * 获取该holder的布局id
     */
    public static int getLayoutId() {
        return LayoutRes.filter_zone_item;
    }

    /**
     * 获取该holder的item类型
     */
    public static int getItemType() {
        return 12;
    }

    @Override
    public void onBind(List<FilterAdapterBean> beans, FilterAdapterBean filterAdapterBean, int position) {

        titleTv.setText(filterAdapterBean.getFilterRule().getTitle());

        // The click listener is reset on each bind so the lambda refers to the bean shown now, not
        // one from before the holder was recycled.
        inputTv.setOnClickListener(v -> openRegionDialog(filterAdapterBean, v));

        inputTv.setText(filterAdapterBean.getFilterRule().getValue());

    }

    private void openRegionDialog(FilterAdapterBean zoneBean, View v) {
        showRegionDialog(v.getContext(), zoneBean.getFilterRule().getTitle(), zoneBean);
    }

    private void showRegionDialog(Context context, String title, FilterAdapterBean filterAdapterBean) {
        // Region data is loaded, and all picker lists are rebuilt, every time the dialog opens.
        List<Area> areas = RegionMessage.getAreaData(context);
        // The three lists are parallel by index. area holds top-level entries, cite.get(i) holds
        // the children of area.get(i), and areat.get(i).get(j) holds the children of
        // cite.get(i).get(j). The picker's option indices depend on this layout.
        List<AreaModel> area = new ArrayList<AreaModel>(areas.size());
        List<List<AreaModel>> cite = new ArrayList<List<AreaModel>>();
        List<List<List<AreaModel>>> areat = new ArrayList<List<List<AreaModel>>>();
        for (Area pro : areas) {
            AreaModel areaModel = new AreaModel(pro);
            List<AreaModel> cc = new ArrayList<>();
            List<List<AreaModel>> areat2 = new ArrayList<List<AreaModel>>();
            for (Area cit : pro.getSubArea()) {
                AreaModel areaModel2 = new AreaModel(cit);
                List<AreaModel> areat1 = new ArrayList<>();
                for (Area t : cit.getSubArea()) {
                    AreaModel areaModel3 = new AreaModel(t);
                    areat1.add(areaModel3);
                }
                areat2.add(areat1);
                cc.add(areaModel2);
            }
            areat.add(areat2);
            cite.add(cc);
            area.add(areaModel);
        }
        OptionsPickerView<AreaModel> build = new OptionsPickerView.Builder(context, (options1, options2, options3) -> {
            // For example, indices (1, 0, 2) give the names of area.get(1), cite.get(1).get(0) and
            // areat.get(1).get(0).get(2), joined by single spaces.
            String value = area.get(options1).getPickerViewText() + " " + cite.get(options1).get(options2).getPickerViewText() + " " + areat.get(options1).get(options2).get(options3).getPickerViewText();
            filterAdapterBean.getFilterRule().setValue(value);
            filterAdapterBean.getFilterRule().setSymbol("like");
            // The row text is refreshed here because no listener in this holder watches the rule
            // for changes.
            inputTv.setText(filterAdapterBean.getFilterRule().getValue());
        }).setTitleText(title)
                .setTextColorCenter(context.getResources().getColor(ColorRes.picker_center_text))
                .setContentTextSize(18)
                .setDividerColor(0xff77aaee).build();

        // The three levels are passed in the same nesting that the selection callback indexes
        // into.
        build.setPicker(area, cite, areat);
        build.show();
    }

    @Override
    public void bindFilterMore(FilterMoreCallback filterMoreCallback) {

    }
}
