/*
 * Sets the job row on the account-info screen to the number of job entries the server returns. The
 * success body is a JSON string, and only status and code both equal to 200 lead to parsing
 * "result" into EntJob items. A failed request, any other status, an empty or missing array, or a
 * parse error all leave the label blank.
 */
package com.galveza.component_ayprivate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.EntJob;

import java.util.List;

public class EntJobCountCallback extends AyResponseCallback {
    public final AccountInfoActivity activity;
    public EntJobCountCallback(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.binding.menuEntJob.setRightLabel("");
    }

    @Override
    public void onSuccess(Object t) {
        String str = (String) t;
        super.onSuccess(str);
        try{
            JSONObject json = JSON.parseObject(str);
            // getIntValue gives 0 for a missing key, so a body without status or code falls to the
            // blank-label branch.
            int status = json.getIntValue("status");
            int code = json.getIntValue("code");
            if(status == 200 && code == 200){
                String jsonResult = json.getString("result");
                // Example: a two-element result array shows "2"; a missing "result" parses to null
                // and blanks the label.
                List<EntJob> arrays = JSON.parseArray(jsonResult,EntJob.class);
                if(arrays == null || arrays.isEmpty()){
                    activity.binding.menuEntJob.setRightLabel("");
                }else {
                    activity.binding.menuEntJob.setRightLabel(String.valueOf(arrays.size()));
                }
            }else {
                activity.binding.menuEntJob.setRightLabel("");
            }
        }catch (Exception e){
            e.printStackTrace();
            activity.binding.menuEntJob.setRightLabel("");
        }
    }
}
