/*
 * Base state for one portal component: server fields such as id, type, title, data source, item
 * count, enterprise id and hidden flag, plus a load state the adapter reads on each bind.
 * Subclasses load their own data and report back through OnComponentDataLoadListener. The hooks
 * onComponentDestroy, onActivityResult and onReLoadData are empty here, so a subclass overrides
 * only the ones it needs.
 */
package com.galveza.qy_portal.component;

import android.content.Intent;

import com.altano.base.httplib.exception.ApiException;

import java.io.Serializable;

public abstract class ComponentData implements Serializable {
    private String componentId;
    private String type;
    private String title;
    private String dataSource;
    /**
     * Starts at 0, which makes the adapter call updateData on first bind; subclasses change it as
     * loads finish.
     */
    private int state = 0;

    /**
     * Request code that WorkBenchComponentData checks in onActivityResult to recognise a result
     * meant for a component.
     */
    public static final int COMPONENT_RESULT_OFFSET = 310;

    private int itemNum;
    private String entId;
    private int isHidden;

    public String getComponentId() {
        return componentId;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getEntId() {
        return entId;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public int getItemNum() {
        return itemNum;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Optional; WorkBenchComponentData checks it for null before reporting each finished load.
     */
    public OnComponentDataLoadListener onComponentDataLoadListener;

    public interface OnComponentDataLoadListener {
        void onSuccess2(Object response);

        void onFail2(ApiException e);
    }

    public void setOnComponentDataLoadListener(OnComponentDataLoadListener onComponentDataLoadListener) {
        this.onComponentDataLoadListener = onComponentDataLoadListener;
    }

    public void onComponentDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onReLoadData() {

    }
}
