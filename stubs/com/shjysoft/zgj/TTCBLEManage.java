// Stand-in for the shjysoft (ZGJ) smart-seal SDK's TTCBLEManage (a vendor SDK for a Bluetooth
// seal device that no registry serves). Every command answers with the SDK's JSON reply shape,
// {"status","errorCode","content"}, and always reports failure (status "0"): the seal cannot
// be reached without the vendor's driver, so nothing is ever connected, stretched, opened,
// renamed or stamped.
package com.shjysoft.zgj;

import com.alibaba.fastjson.JSONObject;

public class TTCBLEManage {
    private static final TTCBLEManage INSTANCE = new TTCBLEManage();
    private static final String UNAVAILABLE = "印章设备驱动不可用";

    public static TTCBLEManage getInstance() {
        return INSTANCE;
    }

    public String connectDevice(String deviceId, String sdkKey, int commandDuring) {
        return failure();
    }

    public String outStretchSeal() {
        return failure();
    }

    public String openLid() {
        return failure();
    }

    public String updateSealName(String sealName) {
        return failure();
    }

    public String commonStamp() {
        return failure();
    }

    private static String failure() {
        JSONObject reply = new JSONObject();
        reply.put("status", "0");
        reply.put("errorCode", "-1");
        reply.put("content", UNAVAILABLE);
        return reply.toJSONString();
    }
}
