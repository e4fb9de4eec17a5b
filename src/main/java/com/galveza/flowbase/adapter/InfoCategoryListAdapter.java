package com.galveza.flowbase.adapter;

import com.galveza.flowbase.model.Operate;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.list.InfoCategoryChildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The card list of an info app's records (InfoCategoryChildBean): no status tags, the record's
 * buttons (operateList).
 */
public class InfoCategoryListAdapter extends CategoryListAdapter<InfoCategoryListAdapter> {

    @Override
    protected List<Object[]> tags(BaseBean bean) {
        return new ArrayList<>();
    }

    @Override
    protected List<Operate> buttons(BaseBean bean) {
        return bean instanceof InfoCategoryChildBean ? ((InfoCategoryChildBean) bean).getOperateList() : null;
    }
}
