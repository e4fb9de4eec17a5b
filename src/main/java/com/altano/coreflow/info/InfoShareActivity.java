/*
 * Shares a set of records of an app with chosen colleagues or departments and sets read or edit
 * rights for each field. The launch intent must carry entId, appId and a non-empty recordIds list,
 * or the activity finishes at once. loadShareData fetches the view config and parses the master
 * table's schema, then fetches the form blocks so each field gets a form index, and builds
 * shareList from the fields that are shown. The two tab fragments read and change shareList
 * through getShareList. Picking contacts opens an organisation picker whose result saveShareResult
 * turns into the JSON sent by shareRecords.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.databinding.InfoShareBinding;
import com.altano.coreflow.info.listener.InfoShareProvider;
import com.altano.coreflow.info.model.InfoShare;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.util.FlowConfigUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.flowbase.model.field.Schema;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableSource;

@Route(path = "/coreflow/info/share")
public class InfoShareActivity extends BaseActivity implements EntIdProvider, InfoShareProvider, ProgressDialogCallBack, View.OnClickListener {

    public InfoShareBinding tabBinding;
    public String entId;
    public String appId;

    /**
     * Built by buildShareList and shared with the fragments by reference. It stays null until
     * loading succeeds, which saveShareResult checks before building a request.
     */
    public List<InfoShare> shareList;
    public ArrayList<String> recordIds;
    /**
     * Set as a side effect of loadSchema. loadInfoBlocks, setFormIndexAndReturn and shareRecords
     * all read it, so it must be set before any of them runs.
     */
    public String materTableId;
    /**
     * Stays GONE until loadShareData succeeds, so applyToAllShares can only run after shareList
     * exists.
     */
    public TextView headRightView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this must stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tabBinding = InfoShareBinding.inflate(getLayoutInflater());
        setContentView(tabBinding.getRoot(), getString(StringRes.share_title));

        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        appId = intent.getStringExtra("appId");
        recordIds = intent.getStringArrayListExtra("recordIds");

        // When the inputs are missing, no click listener is registered and nothing is loaded.
        boolean valid = true;
        if (TextUtils.isEmpty(entId) || TextUtils.isEmpty(appId)
                || CollectionUtil.isEmpty(recordIds)) {
            finish();
            valid = false;
        }
        if (valid) {
            tabBinding.infoShareRight.setOnClickListener(this);
            tabBinding.infoShareLeft.setOnClickListener(this);
            tabBinding.contacts.setOnClickListener(this);
            addHeadRightButton();
            loadShareData();
        }
    }

    @Override
    public String getEntId() {
        return entId;
    }

    /**
     * These two methods let callbacks built with this activity as their ProgressDialogCallBack,
     * such as the load and share callbacks, show and hide its progress dialog.
     */
    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Rapid repeated taps are ignored before any view id is checked.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        if (vId == IdRes.info_share_right) {
            tabBinding.infoShareRight.setTextColor(getResources().getColor(ColorRes.tab_text_selected));
            tabBinding.infoShareLeft.setTextColor(getResources().getColor(ColorRes.tab_text_normal));
            InfoShareFragment2 fragment = new InfoShareFragment2();
            // Each tab click creates a new fragment that replaces the current one in
            // fragment_content. The fragment gets its data again from shareList, so the flags the
            // user has set carry over between tabs.
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_content, fragment).commitAllowingStateLoss();
        } else if (vId == IdRes.info_share_left) {
            tabBinding.infoShareRight.setTextColor(getResources().getColor(ColorRes.tab_text_normal));
            tabBinding.infoShareLeft.setTextColor(getResources().getColor(ColorRes.tab_text_selected));
            InfoShareFragment fragment = new InfoShareFragment();
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_content, fragment).commitAllowingStateLoss();
        } else if (vId == IdRes.contacts) {
            // The picker's result arrives in saveShareResult.
            OrgServiceUtil.navigateOrgPage(this, null, null, null, null, false,
                    true, true, true, true, false, false, true, entId, this::saveShareResult);
        }
    }

    /**
     * Parses the block layout of materTableId from the model string and writes form indexes onto
     * the given schemas in place. It returns the same list so it can serve as a map step.
     */
    List setFormIndexAndReturn(List schemaList, String model) {
        FlowConfigUtil.setFieldFormIndex(schemaList,
                FlowConfigUtil.parseFieldFormIndex(FlowConfigUtil.getInfoBlock(model, materTableId)));
        return schemaList;
    }

    private List loadSchema(JSONObject uiConfig) {
        // The "schema" object is parsed only for the master table, whose id is taken from the same
        // config and stored first.
        JSONObject schemaConfig = uiConfig.getJSONObject("schema");
        materTableId = FlowConfigUtil.getMaterTableId(uiConfig);
        return FlowConfigUtil.parseSchemaOfTable(schemaConfig, materTableId);
    }

    public final ObservableSource<List> loadInfoBlocks(List schemaList) {
        // Fetches the "information" model string for appId with "0" and the master table id, then
        // applies form indexes to the schema list that came before it.
        return FlowNodeViewUtil.fetchStringResult(entId, "information", appId,
                "0", materTableId).map(model -> setFormIndexAndReturn(schemaList, model));
    }

    /**
     * Rebuilds shareList from scratch. It skips fields whose type is "system" and fields left at
     * formIndex -1, and marks each kept field readable. The returned "" only gives the chain a
     * value, and onSuccess ignores it.
     */
    private String buildShareList(List schemaList) {
        shareList = new ArrayList<>();
        InfoShare share;
        for (Object schema1 : schemaList) {
            Schema schema = (Schema) schema1;
            if ("system".equals(schema.getType()) || schema.getFormIndex() == -1) {
                continue;
            }

            share = new InfoShare(schema.getId(), schema.getTitle());
            share.setRead(true);
            shareList.add(share);
        }
        return "";
    }

    /**
     * 加载字段配置并生成共享字段列表
     */
    public final void loadShareData() {
        // Each step depends on the one before: loadSchema stores materTableId for loadInfoBlocks,
        // and buildShareList needs the form indexes. All of these map steps run before the switch
        // to the main thread.
        FlowNodeViewUtil.fetchUiEngineConfig(entId, "information", appId,
                "view")
                .map(this::loadSchema)
                .flatMap(this::loadInfoBlocks)
                .map(this::buildShareList)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback(this) {

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtil.getInstance()
                                .showShortToast(e.message);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The first fragment is added rather than replaced, because the container
                        // starts empty. Later tab clicks replace it.
                        headRightView.setVisibility(View.VISIBLE);
                        InfoShareFragment2 fragment = new InfoShareFragment2();
                        getSupportFragmentManager().beginTransaction()
                                .add(IdRes.fragment_content, fragment).commitAllowingStateLoss();
                    }
                });
    }

    @Override
    public List<InfoShare> getShareList() {
        return shareList;
    }


    /**
     * 添加右侧标题
     */
    public final void addHeadRightButton() {
        TextView headRight = (TextView) LayoutInflater.from(this).inflate(LayoutRes.head_right_text, null);
        headRight.setText(StringRes.share_select_all);
        headRight.setTextColor(BaseColorManager.getIconTextColor());
        headRight.setOnClickListener(InfoShareActivity.this::applyToAllShares);
        setHeadRightView(headRight);
        headRightView = headRight;
        headRightView.setVisibility(View.GONE);
    }


    public final void saveShareResult(RxResultInfo RxResultInfo) {
        // Only a RESULT_OK result that carries data goes any further.
        if (RxResultInfo != null && RxResultInfo.getData() != null && RxResultInfo.getResultCode() == RESULT_OK) {
            Intent data = RxResultInfo.getData();

            List whiteList = data.getParcelableArrayListExtra("whiteList");
            ArrayList blackList = data.getParcelableArrayListExtra("blackList");


            // An empty selection, or a share list that is not loaded yet, sends nothing. The early
            // return also skips the white-list update below.
            if (whiteList == null || whiteList.size() <= 0 || shareList == null) {
                return;
            }

            OrgServiceUtil.getOrgStructureService().putIntoWhiteList(null, whiteList, blackList);

            JSONArray jsonArray = new JSONArray();
            JSONObject fields = new JSONObject();
            try {
                String right = "";
                int isRead = 0;
                int isEdit = 0;
                // Builds one "read|edit" value per field id, using 1 or 0 for each flag, and
                // counts how many fields have each right.
                for (int i = 0; i < shareList.size(); i++) {
                    InfoShare share = shareList.get(i);
                    int tmpIsRead = 0;
                    int tmpIsEdit = 0;
                    if (share.isRead()) {
                        tmpIsRead = 1;
                        isRead++;
                    }
                    if (share.isEdit()) {
                        tmpIsEdit = 1;
                        isEdit++;
                    }
                    fields.put(share.getId(), tmpIsRead + "|" + tmpIsEdit);
                }

                // 所有字段权限一致时使用统一权限，否则按字段提交
                if ((isRead == 0 || isRead == shareList.size())
                        && (isEdit == 0 || isEdit == shareList.size())) {
                    // Example: with 3 fields all readable and none editable, isRead is 3 and
                    // isEdit is 0, so right is "1|0" and each sharer gets an empty fields object.
                    // If only 2 of the 3 are readable, the check fails, right stays "" and the
                    // per-field map is sent.
                    right = (isRead > 0 ? 1 : 0) + "|" + (isEdit > 0 ? 1 : 0);
                }

                // One JSON entry per selected sharer. All entries point to the same fields object.
                for (Object m : whiteList) {
                    JSONObject jsonObj = new JSONObject();
                    jsonArray.add(jsonObj);
                    jsonObj.put("right", right);
                    jsonObj.put("fields", TextUtils.isEmpty(right) ? fields : new JSONObject());
                    if (m instanceof OrgColleaguesEntity) {
                        OrgColleaguesEntity entity = (OrgColleaguesEntity) m;
                        // A sharer is keyed as "type_id". Its blacklist holds one entry under that
                        // same key, and for a single colleague the inner map stays empty.
                        jsonObj.put("sharers", entity.getType() + "_" + entity.getId());
                        JSONObject black = new JSONObject();
                        jsonObj.put("blacklist", black);
                        JSONObject t = new JSONObject();
                        black.put(entity.getType() + "_" + entity.getId(), t);
                    } else if (m instanceof OrganizationStructureEntity) {
                        OrganizationStructureEntity entity = (OrganizationStructureEntity) m;
                        jsonObj.put("sharers", entity.getType() + "_" + entity.getId());
                        JSONObject black = new JSONObject();
                        jsonObj.put("blacklist", black);
                        JSONObject t = new JSONObject();
                        black.put(entity.getType() + "_" + entity.getId(), t);
                        // Members a department excludes go into the inner map t. Colleagues map to
                        // their id string and sub-departments to their id as a Long.
                        List tmpBlack = entity.getBlackList();
                        if (tmpBlack == null || tmpBlack.size() <= 0) {
                            continue;
                        }


                        for (Object mBlack : tmpBlack) {
                            if (mBlack instanceof OrgColleaguesEntity) {
                                OrgColleaguesEntity tt = (OrgColleaguesEntity) mBlack;
                                t.put(tt.getType() + "_" + tt.getId(), tt.getId());
                            } else if (mBlack instanceof OrganizationStructureEntity) {
                                OrganizationStructureEntity tt = (OrganizationStructureEntity) mBlack;
                                // A non-numeric department id throws here. The catch below then
                                // stops the request from being sent.
                                t.put(tt.getType() + "_" + tt.getId(), Long.valueOf(tt.getId()));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while building the request ends the save here. No request is sent,
                // and this code shows the user no message.
                e.printStackTrace();
                return;
            }

            // The whole sharer array goes as one JSON string, together with every record id passed
            // in at launch.
            String fromUser = jsonArray.toString();
            FlowNodeViewUtil.shareRecords(entId, appId, materTableId, recordIds, fromUser,
                    new ShareResultCallback(this, this));
        }
    }

    /**
     * Acts on whichever fragment is currently in fragment_content. On InfoShareFragment2 it marks
     * every field readable, and on InfoShareFragment it marks every field editable. It only ever
     * sets flags to true, then refreshes that fragment's adapter if it exists.
     */
    public final void applyToAllShares(View v) {
        if (!FastClickUtil.isFastDoubleClick()) {
            Fragment framgent = getSupportFragmentManager().findFragmentById(IdRes.fragment_content);
            if (framgent == null) {
                return;
            }

            if (framgent instanceof InfoShareFragment2) {
                for (InfoShare share : shareList) {
                    share.setRead(true);
                }
                if (((InfoShareFragment2) framgent).adapter != null) {
                    ((InfoShareFragment2) framgent).adapter.notifyDataSetChanged();
                }
            } else if (framgent instanceof InfoShareFragment) {
                for (InfoShare share : shareList) {
                    share.setEdit(true);
                }
                if (((InfoShareFragment) framgent).adapter != null) {
                    ((InfoShareFragment) framgent).adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
