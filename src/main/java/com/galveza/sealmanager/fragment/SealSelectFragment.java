package com.galveza.sealmanager.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.view.MaxHeightRecyclerView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.TaskRunner;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.export.sealManager.Config;
import com.galveza.sealmanager.SealIds;
import com.galveza.sealmanager.SealLayouts;
import com.galveza.sealmanager.SealStrings;
import com.galveza.sealmanager.bean.CommandResult;
import com.galveza.sealmanager.bean.SealBean;
import com.galveza.sealmanager.inter.DataflowService;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;
import com.shjysoft.zgj.TTCBLEManage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 选择印章界面
 **/
public class SealSelectFragment extends BaseFragment2 {
    public String appId;
    public String tableId;
    public String viewId;
    public String entId;
    public List<SealBean> sealList = new ArrayList<>();
    public TextView nameView;
    public SealBean selectedSeal;

    /**
     * Opens the seal picker; it refuses to open while sealList is empty.
     */
    private void onSelectClick(View view) {
        showSealListDialog();
    }

    private void onUnlockClick(View view) {
        unlockSeal();
    }

    /**
     * Runs on a TaskRunner worker because the device connect call blocks. A seal without a MAC
     * yields a CommandResult with status "0", so onUnlockResult shows the missing-MAC message
     * through its normal failure path.
     */
    private CommandResult connectSeal() {
        if (selectedSeal != null && !TextUtils.isEmpty(selectedSeal.getMac())) {
            String s = TTCBLEManage.getInstance()
                    .connectDevice(selectedSeal.getMac(),
                            Config.SEAL_SDK_KEY,
                            Config.COMMAND_DURING);
            return JSON.parseObject(s, CommandResult.class);
        } else {
            return new CommandResult(getString(SealStrings.sealMacMissing), "0", "0");
        }
    }

    /**
     * Status "1" means connected. Any other status shows the result's content as a toast.
     * commitAllowingStateLoss is used because this result arrives asynchronously, possibly after
     * the activity has saved its state, where commit() would throw.
     */
    private void onUnlockResult(CommandResult connectResult) {
        hideProgress();
        if (getActivity() != null && connectResult.getStatus().equals("1")) {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            android.R.anim.fade_in, 0)
                    .replace(SealIds.fragmentContainer, new SealStampFragment(selectedSeal))
                    .commitAllowingStateLoss();
        } else {
            showToast(connectResult.getContent());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(SealLayouts.fragmentSealSelect);
        // All setup depends on the "data" bundle. Without it, the request below still goes out,
        // with null appId, tableId, viewId and entId.
        Bundle bundle = requireActivity().getIntent().getBundleExtra("data");
        if (bundle != null) {
            entId = bundle.getString("entId");
            appId = bundle.getString("sealAppId");
            tableId = bundle.getString("sealTableId");
            viewId = bundle.getString("sealViewId");
            // An empty entId falls back to the user's cached enterprise id.
            if (TextUtils.isEmpty(entId)) {
                entId = Cache.get("CacheKey_USER_ENT_ID");
            }
            // When the bundle exists it must carry sealList. Each entry is a JSON object string
            // holding the record id, name and usage counts. The MAC is not in it; SealListCallback
            // fills it in later.
            List<String> sealListString = bundle.getStringArrayList("sealList");
            List<String> strings = new ArrayList<>(sealListString);
            for (String s : strings) {
                JSONObject jsonObject = JSON.parseObject(s);
                SealBean bean = new SealBean();
                bean.setRecordId(jsonObject.getString(Config.USE_SEAL_RECORD_ID));
                bean.setName(jsonObject.getString(Config.USE_SEAL_NAME));
                bean.setNormalTimes(jsonObject.getString(Config.NORMAL_TIMES_KEY));
                bean.setDuringTimes(jsonObject.getString(Config.DURING_TIMES_KEY));
                sealList.add(bean);
            }
        }
        nameView = findViewById(SealIds.sealName);
        findViewById(SealIds.sealSelect).setOnClickListener(this::onSelectClick);
        findViewById(SealIds.unlock).setOnClickListener(this::onUnlockClick);
        // The list query asks for the first 100 records, newest last_modified first, with no
        // search text or conditions. Seals whose record falls outside those 100 never get a MAC.
        JSONObject body = new JSONObject();
        body.put("appId", appId);
        body.put("tableId", tableId);
        body.put("viewId", viewId);
        body.put("perPage", 100);
        body.put("start", 0);
        body.put("searchText", "");
        body.put("condition", JSON.parse("{\"conditions\":[],\"type\":\"AND\"}"));
        body.put("order", JSON.parse("[{\"field\":\"last_modified\",\"type\":\"DESC\"}]"));
        RequestBody r = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                body.toJSONString());
        // showProgress is balanced by hideProgress in both SealListCallback paths.
        showProgress();
        DataflowService service = RetrofitManager.create(DataflowService.class);
        Rx.req(service.listDataflow(entId, r)).subscribe(new SealListCallback(this));
    }

    /**
     * Guard order matters. Having no seals at all shows noSealAvailable. Having no selection, or a
     * selection with both counts at zero, shows sealNoTimes. Counts must be integer strings, or
     * parseInt throws NumberFormatException.
     */
    public final void unlockSeal() {
        if (getActivity() == null) {
            return;
        }
        if (sealList == null || sealList.size() == 0) {
            showToast(getString(SealStrings.noSealAvailable));
            return;
        }
        int normalTimes = 0;
        int duringTimes = 0;
        if (selectedSeal != null) {
            normalTimes = Integer.parseInt(selectedSeal.getNormalTimes());
            duringTimes = Integer.parseInt(selectedSeal.getDuringTimes());
        }
        if (normalTimes == 0 && duringTimes == 0) {
            showToast(getString(SealStrings.sealNoTimes));
            return;
        }
        showProgress();
        TaskRunner.executeAsync(this::connectSeal, this::onUnlockResult);
    }

    /**
     * The index is a position in sealList, because the adapter below renders sealList directly.
     */
    public final void onSealItemSelected(
            BottomSheetDialog popup, View view, int index,
            RecyclerView.ViewHolder holder) {
        selectedSeal = sealList.get(index);
        if (selectedSeal != null) {
            nameView.setText(selectedSeal.getName());
        }
        popup.dismiss();
    }

    public final void showSealListDialog() {
        if (sealList == null || sealList.size() == 0) {
            showToast(getString(SealStrings.noSealAvailable));
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        View layout = LayoutInflater
                .from(getActivity())
                .inflate(SealLayouts.dialogSealList, null, false);
        MaxHeightRecyclerView rv = layout.findViewById(SealIds.sealRecyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both onBindViewHolder overloads set the same name, so the row shows it whichever one the
        // base adapter calls. The cast holds because onCreateViewHolder only creates
        // SealItemHolder.
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter() {

            @Override
            public int getItemCount() {
                return sealList.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((SealItemHolder) holder).nameView
                        .setText(sealList.get(position).getName());
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(
                    @NonNull ViewGroup parent, int viewType) {
                return new SealItemHolder(LayoutInflater
                        .from(getActivity())
                        .inflate(SealLayouts.itemSeal, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ((SealItemHolder) holder).nameView
                        .setText(sealList.get(position).getName());
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(
                (view, index, holder) -> onSealItemSelected(dialog, view, index, holder));
        dialog.setContentView(layout);
        // The sheet opens fully expanded, skips the collapsed state and cannot be dragged away.
        // Tapping outside still dismisses it. The null check covers a content layout where that
        // container id is not found.
        FrameLayout design_bottom_sheet = dialog.findViewById(SealIds.designBottomSheet);
        dialog.setCanceledOnTouchOutside(true);
        if (design_bottom_sheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(design_bottom_sheet);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setHideable(false);
        }
        dialog.show();
    }

    public class SealItemHolder extends BaseHolder {

        public TextView nameView;

        public SealItemHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(SealIds.sealItemName);
        }
    }
}
