/*
 * Holds filter fields, the rule map, selected and associated fields, rule and map lists, sort info
 * and the chosen InfoData and FlowData items shared by one info screen. A static instance points
 * at the active cache; reset makes a new one and pushes it on CacheStack, and pop drops the top
 * and reactivates the one below, so each nested screen works on its own copy.
 */
package com.altano.coreflow.info.util;

import com.altano.coreflow.customfilter.model.FilterField;
import com.galveza.flowbase.model.FlowData;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.flowbase.model.sort.InfoSort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoDataCache {

    public List<FilterField> filterFields = null;

    public List<FilterField> associateFields = null;

    public Map<String, List<FilterRule>> filterRules = null;

    public List<FilterField> selectedFields = null;

    public List<FilterRule> ruleList = null;

    public List<Map> mapList = null;

    public InfoSort sortInfo = null;


    public List<InfoData> infoDataList = null;

    public List<FlowData> flowDataList = null;

    public List<FilterField> fieldList = null;

    //单例
    public static InfoDataCache instance;

    /**
     * 在这里对数据进行一次初始化
     */
    public InfoDataCache() {
        // All lists and the rule map start empty; sortInfo stays null until set.
        filterFields = new ArrayList<>();
        filterRules = new HashMap<>();
        selectedFields = new ArrayList<>();
        ruleList = new ArrayList<>();
        mapList = new ArrayList<>();
        infoDataList = new ArrayList<>();
        flowDataList = new ArrayList<>();
        associateFields = new ArrayList<>();
        fieldList = new ArrayList<>();
    }

    public static InfoDataCache getInstance() {
        if (instance == null) {
            instance = new InfoDataCache();
        }
        return instance;
    }


    /**
     * 创建新的实例并压入栈中
     */
    public static void reset() {
        instance = null;
        instance = new InfoDataCache();
        //push到栈中统一管理
        CacheStack.getInstance().stack.push(instance);
    }

    /**
     * If the stack is already empty nothing is popped and instance ends up null; getInstance then
     * creates a fresh cache that was never pushed.
     */
    public static void pop() {
        CacheStack cacheStack = CacheStack.getInstance();
        if (!cacheStack.stack.isEmpty()) {
            cacheStack.stack.pop();
        }
        //将下一个cache启用
        CacheStack afterPop = CacheStack.getInstance();
        instance = afterPop.stack.isEmpty() ? null : afterPop.stack.peek();
    }

    public void clear() {
        try {
            filterFields.clear();
            filterRules.clear();
            selectedFields.clear();
            ruleList.clear();
            mapList.clear();
            infoDataList.clear();
            flowDataList.clear();
            associateFields.clear();

        } catch (Exception e) {

        }
    }


    /**
     * Adds only when no equal element is present, so the list acts like an ordered set under
     * FlowData's equals.
     */
    public void addFlowData(FlowData flowData) {
        if (!flowDataList.contains(flowData)) {
            flowDataList.add(flowData);
        }
    }

    /**
     * Same no-duplicate rule as addFlowData, applied to InfoData.
     */
    public void addInfoData(InfoData infoData) {
        if (!infoDataList.contains(infoData)) {
            infoDataList.add(infoData);
        }
    }

    /**
     * Removes the first element equal to the argument; an absent item leaves the list unchanged.
     */
    public void removeFlowData(FlowData flowData) {
        if (flowDataList.contains(flowData)) {
            flowDataList.remove(flowData);
        }
    }

    public void removeInfoData(InfoData infoData) {
        if (infoDataList.contains(infoData)) {
            infoDataList.remove(infoData);
        }
    }
}
