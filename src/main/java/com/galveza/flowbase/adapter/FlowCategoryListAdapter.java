package com.galveza.flowbase.adapter;

import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.list.FlowCategoryChildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list of a workflow app's rows (FlowCategoryChildBean): status tags timeout, urged,
 * commissioned, real handler and returned (attr1..attr5), and the row's card buttons.
 */
public class FlowCategoryListAdapter extends CategoryListAdapter<FlowCategoryListAdapter> {

    @Override
    protected List<Object[]> tags(BaseBean bean) {
        List<Object[]> tags = new ArrayList<>();
        if (bean instanceof FlowCategoryChildBean) {
            FlowCategoryChildBean b = (FlowCategoryChildBean) bean;
            tags.add(new Object[]{b.getAttr1(), b.getAttr1Color(), b.getAttr1BgColor()});
            tags.add(new Object[]{b.getAttr2(), b.getAttr2Color(), b.getAttr2BgColor()});
            tags.add(new Object[]{b.getAttr3(), b.getAttr3Color(), b.getAttr3BgColor()});
            tags.add(new Object[]{b.getAttr4(), b.getAttr4Color(), b.getAttr4BgColor()});
            tags.add(new Object[]{b.getAttr5(), b.getAttr5Color(), b.getAttr5BgColor()});
        }
        return tags;
    }

    /** attr2 is the urge tag. */
    @Override
    protected boolean isUrgeTag(BaseBean bean, int index) {
        return index == 1;
    }

    @Override
    protected List<Operate> buttons(BaseBean bean) {
        return bean instanceof FlowCategoryChildBean ? ((FlowCategoryChildBean) bean).getAppcardBtns() : null;
    }
}
