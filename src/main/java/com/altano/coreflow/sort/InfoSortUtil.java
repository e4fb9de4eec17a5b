/*
 * Builds a flat list of sort options with heading rows, and finds the row of the current sort.
 * Both methods read pop[0] as the current InfoSort and pop[1] as a list of InfoSort options. Each
 * returns a two-element array holding the InfoSortBean list and the selected index.
 */
package com.altano.coreflow.sort;

import com.altano.base.utils.CollectionUtil;
import com.galveza.flowbase.model.sort.InfoSort;
import com.galveza.flowbase.model.sort.InfoSortBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InfoSortUtil {

    /**
     * 流程列表排序
     */
    public static Object[] convertInfoData(String type, Object[] pop, Map<String, String> tableAliasIds) {

        List<InfoSortBean> mInfoSortBeans = new ArrayList<>();
        // Only the workflow type gets a fixed option, update_at descending, placed first with no
        // heading row.
        if ("workflow".equals(type)) {
            // 流程实例自带排序规则
            InfoSort workflowInfoSort = new InfoSort();
            InfoSort.Rule rule = new InfoSort.Rule();
            rule.setTable("workflow");
            rule.setField("update_at");
            rule.setTitle("最新修改时间");
            workflowInfoSort.setType("DESC");
            workflowInfoSort.setRule(rule);

            mInfoSortBeans.add(new InfoSortBean(
                    workflowInfoSort.getRule().getTitle(),
                    workflowInfoSort)
            );
        }

        // The loop starts at 1, so the option at pop[1] index 0 is never added. A heading labelled
        // with tableAliasIds for the table goes before the first option of each new table. For
        // example, options A(t1), B(t1), C(t2) give rows: t1 heading, B, t2 heading, C.
        if (!CollectionUtil.isEmpty(((List<InfoSort>) pop[1]))) {
            Set<String> set = new HashSet<>();
            int size = ((List<InfoSort>) pop[1]).size();
            for (int i = 1; i < size; i++) {
                InfoSort infoSort = ((List<InfoSort>) pop[1]).get(i);
                String tableName = infoSort.getRule().getTable();
                // Options keep their input order, so a table that comes back after another table
                // gets no second heading.
                if (!set.contains(tableName)) {
                    set.add(tableName);
                    mInfoSortBeans.add(new InfoSortBean(tableAliasIds.get(tableName)));
                }
                mInfoSortBeans.add(new InfoSortBean(
                        infoSort.getRule().getTitle(),
                        infoSort));
            }
        }

        InfoSort mInfoSort = (InfoSort) (pop[0]);
        int position = 0;
        int size = mInfoSortBeans.size();
        // Heading rows are passed over. The first option whose table and field both equal the
        // current sort wins, and its direction is not compared.
        for (int i = 0; i < size; i++) {
            InfoSortBean mInfoSortBean = mInfoSortBeans.get(i);
            if (!mInfoSortBean.isTitle()) {
                if (mInfoSort.getRule().getTable().equals(mInfoSortBean.getInfoSort().getRule().getTable())
                        && mInfoSort.getRule().getField().equals(mInfoSortBean.getInfoSort().getRule().getField())) {
                    position = i;
                    break;
                }
            }
        }
        // With no match, position stays 0. If row 0 is a heading, it becomes 1, the first real
        // option; in the t1/t2 example this gives 1.
        position = mInfoSortBeans.get(position).getInfoSort() == null ? position + 1 : position;

        Object[] result = new Object[2];
        result[0] = mInfoSortBeans;
        result[1] = position;
        return result;
    }

    /**
     * 两层关系关联等数据组装
     */
    public static Object[] convertDFSort(Object[] pop) {

        List<InfoSortBean> mInfoSortBeans = new ArrayList<>();

        if (!CollectionUtil.isEmpty(((List<InfoSort>) pop[1]))) {

            mInfoSortBeans.add(new InfoSortBean(((List<InfoSort>) pop[1]).get(0).getRule().getTableName()));

            for (InfoSort infoSort : (List<InfoSort>) pop[1]) {
                mInfoSortBeans.add(new InfoSortBean(
                        infoSort.getRule().getTitle(),
                        infoSort));
            }
        }

        InfoSort mInfoSort = (InfoSort) (pop[0]);
        int position = 0;
        int size = mInfoSortBeans.size();
        for (int i = 0; i < size; i++) {
            InfoSortBean mInfoSortBean = mInfoSortBeans.get(i);
            if (!mInfoSortBean.isTitle()) {
                if (mInfoSort.getRule().getTable().equals(mInfoSortBean.getInfoSort().getRule().getTable())
                        && mInfoSort.getRule().getField().equals(mInfoSortBean.getInfoSort().getRule().getField())) {
                    position = i;
                    break;
                }
            }
        }
        // With the single leading heading, an unmatched current sort resolves to 1, the first
        // option.
        position = mInfoSortBeans.get(position).getInfoSort() == null ? position + 1 : position;

        Object[] result = new Object[2];
        result[0] = mInfoSortBeans;
        result[1] = position;
        return result;
    }
}
