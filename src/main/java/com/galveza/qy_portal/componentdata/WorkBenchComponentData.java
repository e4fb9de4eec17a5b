/*
 * Holds one workbench component's list and fetches it from PortalRequests.getWorkBench for the
 * selected tab. setSelectTab and onReLoadData both run loadData. On success it replaces the list
 * and sets state 2; on failure it clears the list and sets state 3; either way it then notifies
 * OnComponentDataLoadListener. A sequence number drops responses from loads that a later call has
 * superseded. onActivityResult can change the selected tab from a returned Intent without loading.
 */
package com.galveza.qy_portal.componentdata;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.request.PortalRequests;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchComponentData extends ComponentData {

    private int selectTab;
    /**
     * Becomes true after the first successful load; until then onReLoadData does nothing.
     */
    private boolean isLoadFirst = false;

    public boolean isLoading() {
        return isLoading;
    }

    private boolean isLoading = false;
    /**
     * Incremented on every loadData, and each callback compares it with its captured value. For
     * example, selecting tab 0 then tab 1 gives seqs 1 and 2, so a late reply for seq 1 is
     * dropped.
     */
    private int loadSeq = 0;
    private int count = 0;

    public List<String> getEntIds() {
        return entIds;
    }

    public void setEntIds(List<String> entIds) {
        this.entIds = entIds;
    }

    public List<String> getEntNames() {
        return entNames;
    }

    public void setEntNames(List<String> entNames) {
        this.entNames = entNames;
    }

    private List<String> entIds = new ArrayList<>();
    private List<String> entNames = new ArrayList<>();
    /**
     * The same list object is cleared and refilled rather than replaced, so anyone holding the
     * result of getData() sees later loads.
     */
    private List data = new ArrayList();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    public int getSelectTab() {
        return selectTab;
    }

    public void setSelectTab(int selectTab) {
        this.selectTab = selectTab;

        // Setting a tab always starts a load, even when the tab is unchanged.
        loadData();
    }

    public void loadData() {
        String type = "todo";
        int size = 0;
        switch (selectTab) {
            case 0:
                type = "todo";
                size = 4;
                break;
            case 1:
                type = "recently";
                size = 4;
                break;
            case 2:
                type = "started";
                size = 4;
                break;
        }

        isLoading = true;
        final int seq = ++loadSeq;
        // An empty or null entId falls back to the user's enterprise id from Cache.
        PortalRequests.getWorkBench(TextUtils.isEmpty(getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : getEntId(),
                type, getComponentId(), 1, size, new AyResponseCallback<WorkBenchComponentData>() {
                    @Override
                    public void onSuccess(WorkBenchComponentData data) {
                        super.onSuccess(data);
                        if (seq != loadSeq) return;
                        isLoadFirst = true;
                        // Clearing before adding makes a reload replace the list rather than
                        // append to it, and the state is set before the listener runs so a rebind
                        // sees state 2.
                        WorkBenchComponentData.this.data.clear();
                        setState(2);
                        isLoading = false;
                        WorkBenchComponentData.this.data.addAll(data.getData());
                        if (onComponentDataLoadListener != null)
                            onComponentDataLoadListener.onSuccess2(WorkBenchComponentData.this);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        if (seq != loadSeq) return;
                        isLoading = false;
                        // Failure empties the list so rows from an earlier load are not shown
                        // alongside state 3.
                        WorkBenchComponentData.this.data.clear();
                        setState(3);
                        if (onComponentDataLoadListener != null)
                            onComponentDataLoadListener.onFail2(e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == COMPONENT_RESULT_OFFSET && resultCode == Activity.RESULT_OK) {
            String componentId = data.getStringExtra("componentId");
            String entId = data.getStringExtra("entId");
            // Only a result carrying this component's id and enterprise id changes the tab. The
            // new tab is stored without loading, so the next onReLoadData or setSelectTab fetches
            // it.
            if (componentId.equals(getComponentId()) && entId.equals(getEntId())) {
                selectTab = data.getIntExtra("selectTab", 0);
            }
        }
    }

    @Override
    public void onReLoadData() {
        super.onReLoadData();
        if (isLoadFirst) {
            loadData();
        }
    }
}
