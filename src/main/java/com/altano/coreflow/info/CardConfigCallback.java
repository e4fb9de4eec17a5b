/*
 * Handles the card configuration reply for CardConfigureActivity. One JSON object is split into
 * its schema, list, board, calendar and keyColumn sections, and each is parsed into the shared
 * CardInfoCache. The activity then gets its fixed flag and shows its first fragment, so that
 * fragment finds the cache already filled. A failed request shows the server message as a toast.
 */
package com.altano.coreflow.info;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.info.util.CardInfoCache;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.util.CardUtil;
import com.galveza.flowbase.util.UIEngineUtil;

import java.util.List;

public class CardConfigCallback extends AyResponseCallback {
    public final CardConfigureActivity activity;

    public CardConfigCallback(CardConfigureActivity activity, ProgressDialogCallBack progressDialogCallBack) {
        super(progressDialogCallBack);
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        String json = (String) o;
        // Any parse failure is printed and reported to the user. The card fragment is then not attached.
        try {

            JSONObject jsonObject = JSON.parseObject(json);
            List<CardFieldBean> fields = CardUtil.parseCardSchema(jsonObject.getJSONObject("schema"));
            CardFieldBean flowField = CardUtil.parseFlowField(jsonObject.getString("workflow_field"));
            if (flowField != null) {
                // When present, the workflow field goes after every schema field, so it is the
                // last entry of cardFields.
                fields.add(flowField);
            }
            CardInfoCache.getInstance().cardFields = fields;

            JSONObject listConfigJson = jsonObject.getJSONObject("list");
            List<CardFieldSelectBean> filterSelects = CardUtil.parseCardList(listConfigJson);
            CardInfoCache.getInstance().filterSelects = filterSelects;
            // The same list section feeds both the filter selects and the card config.
            CardInfoCache.getInstance().cardConfig = UIEngineUtil.parseCardConfig(listConfigJson);

            List<CardFieldSelectBean> sortSelects = CardUtil.parseCardBoard(jsonObject.getJSONObject("board"));
            CardInfoCache.getInstance().sortSelects = sortSelects;

            List<CardFieldSelectBean> linkSelects = CardUtil.parseCardCalendar(jsonObject.getJSONObject("calendar"));
            CardInfoCache.getInstance().linkSelects = linkSelects;

            CardFieldSelectBean currentSelect = CardUtil.parseCardFieldSelectBean(jsonObject.getString("keyColumn"));
            CardInfoCache.getInstance().currentSelect = currentSelect;
            // Fixed is true only when the list section has a picField object whose field is
            // non-empty. With no picField key the result is false, and picField with field "" also
            // gives false.
            boolean isFixed = listConfigJson.containsKey("picField") && !TextUtils.isEmpty(listConfigJson.getJSONObject("picField").getString("field"));
            CardConfigureActivity.setFixed(activity, isFixed);

            CardConfigureActivity.showInitialFragment(activity);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("Failed to load card configuration");
        }
    }

    @Override
    public void onFail(ApiException e) {
        super.onFail(e);
        activity.showToast(e.message);
    }
}
