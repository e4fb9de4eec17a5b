package com.galveza.sealmanager.fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.export.sealManager.Config;
import com.galveza.sealmanager.bean.SealBean;

/**
 * Merges the dataflow list into the seals passed in by intent, matching by name.
 */
public class SealListCallback extends AyResponseCallback {
    private final SealSelectFragment fragment;

    public SealListCallback(SealSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        this.fragment.hideProgress();
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
        fragment.hideProgress();
        JSONObject jsonObject = JSON.parseObject((String) o);
        int code = jsonObject.getInteger("code");
        if (code == 1000000) {
            jsonObject = jsonObject.getJSONObject("result");
            JSONArray result = jsonObject.getJSONArray("data");
            // Each server record sets the MAC on the first local seal with the same name only.
            // Later duplicates keep a null MAC.
            for (int i = 0; i < result.size(); i++) {
                JSONObject sealJson = result.getJSONObject(i);
                for (SealBean bean : fragment.sealList) {
                    String name = sealJson.getString(Config.SEAL_NAME_KEY);
                    if (bean.getName().equals(name)) {
                        bean.setMac(sealJson.getString(Config.SEAL_MAC_KEY));
                        break;
                    }
                }
            }
            // Every successful load selects the first seal, replacing any earlier pick.
            if (fragment.sealList.size() > 0) {
                fragment.selectedSeal = fragment.sealList.get(0);
            }
            if (fragment.selectedSeal != null) {
                fragment.nameView.setText(fragment.selectedSeal.getName());
            }
        } else {
            String msg = jsonObject.getString("msg");
            fragment.showToast(msg);
        }
    }
}
