package com.altano.coreflow.plugin;

import com.altano.appresource.plugin.PluginCallback;
import com.altano.coreflow.api.CoreFlowServiceImpl;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * "searchInfo": searches the records of an info table. input is {entId, perPage, start, tableId,
 * appId, column id, column type, keyword}, as CoreFlowServiceImpl.searchInfo takes them;
 * the callback receives the rows found (List&lt;String[]&gt;), an empty list when the search failed.
 */
public class SearchInfoPluginHandler {

    public boolean handling(String type, Object input, PluginCallback pluginCallback) {
        Object[] args = (Object[]) input;
        new CoreFlowServiceImpl().searchInfo((String) args[0], (String) args[1], (String) args[2], (String) args[3],
                        (String) args[4], (String) args[5], (String) args[6], (String) args[7])
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    if (pluginCallback != null) {
                        pluginCallback.onResult(rows);
                    }
                }, error -> {
                    if (pluginCallback != null) {
                        pluginCallback.onResult(new ArrayList<String[]>());
                    }
                });
        return true;
    }
}
