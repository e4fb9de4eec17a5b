package com.galveza.qy_portal.componentdata;

import android.text.TextUtils;

import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.basecomponent.BaseComponentData;
import com.galveza.qy_portal.data.TodoAppData;
import com.galveza.qy_portal.request.PortalRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * To-do apps: every app with work waiting for the user, each with its first items. Also the
 * reply type of the to-do requests.
 */
public class TodoAppComponentData extends BaseComponentData {

    private List<TodoAppData> todoAppDataList = new ArrayList<>();

    public List<TodoAppData> getTodoAppDataList() {
        return todoAppDataList;
    }

    /**
     * Accepts any list, null included; the non-null guarantee holds only after loadData succeeds.
     */
    public void setTodoAppDataList(List<TodoAppData> todoAppDataList) {
        this.todoAppDataList = todoAppDataList;
    }

    /**
     * Loads the first three apps of this component ("multiple" action) into this instance.
     */
    public void loadData() {
        String entId = TextUtils.isEmpty(getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : getEntId();
        PortalRequests.getComponentTodoApps(entId, "multiple", getComponentId(), 1, 3, new AyResponseCallback<TodoAppComponentData>() {
            @Override
            public void onSuccess(TodoAppComponentData data) {
                super.onSuccess(data);
                // A reply without a list becomes an empty list, so getTodoAppDataList is non-null
                // after success; a present list is kept as the same object, not copied.
                todoAppDataList = data.getTodoAppDataList() == null ? new ArrayList<>() : data.getTodoAppDataList();
                setState(2);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onSuccess2(TodoAppComponentData.this);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure the earlier list stays in place.
                setState(3);
                if (onComponentDataLoadListener != null) {
                    onComponentDataLoadListener.onFail2(e);
                }
            }
        });
    }
}
