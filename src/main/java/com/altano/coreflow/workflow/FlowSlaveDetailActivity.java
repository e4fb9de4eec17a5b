/*
 * Shows the records of one slave table as swipeable pages, one fragment per record, with an edit
 * button in the header. onCreate reads the form cache key, app info, record id and detail from the
 * intent, and the Node and Slave from the shared TempCache.obj array. If they pass validation, it
 * picks the starting record and wires the header button and page listener. It then fetches the
 * info blocks, maps them with SlaveInfoBlockFunction and hands them to SlaveDetailPagerCallback on
 * the main thread. Static helpers let the listener and callback classes change this activity's
 * state, request details and open the modify screen; hasModified decides what Back returns to the
 * caller.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.LoadingFragment;
import com.altano.appresource.util.ParcelHelper;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.cache.FormCache;
import com.altano.coreflow.cache.TempCache;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.entity.FormCacheBean;
import com.altano.coreflow.databinding.SlaveDetailBinding;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.model.slave.SlaveItemPermission;
import com.wkjack.rxresultx.RxResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Progress-dialog callbacks route to the base activity's showProgress/hideProgress, and the ent id
 * and form color key both come from mainAppInfo.
 */
public class FlowSlaveDetailActivity extends BaseActivity implements ProgressDialogCallBack, FormColorKey, EntIdProvider {


    public SlaveDetailBinding binding;

    public SlaveItemPagerAdapter pagerAdapter;
    public String formCacheKey;
    public FormCacheBean formCacheBean;
    public MainAppInfo mainAppInfo;
    public Node node;
    public Slave slave;
    public DetailInfo slaveDetail;
    public String slaveItemId;
    /**
     * Index of the record whose id equals slaveItemId; stays -1 when no record matches.
     */
    public int selectedIndex = -1;
    /**
     * Handed to every record fragment under the "block" argument, so it must be an ArrayList or
     * null when the adapter builds pages.
     */
    public List<InfoBlock> blocks = null;

    public List<SlaveItem> slaveItems = null;

    /**
     * When true, Back returns RESULT_OK with "hasModify" instead of the default back behaviour.
     */
    public boolean hasModified = false;
    public boolean pendingModify = false;

    /**
     * Number of pages planned: with 3 records it is 3, with 5 records it is 6 because of the
     * trailing loading page.
     */
    public int pageCount = 0;

    public TextView editButton;

    /**
     * The button is shown only when the current record has a permission object with access_edit;
     * INVISIBLE keeps its header space.
     */
    public static void updateEditButton(FlowSlaveDetailActivity activity) {
        SlaveItemPermission itemPermission = activity.getCurrentItem().slaveItemPermission;
        if (itemPermission != null && itemPermission.access_edit) {
            activity.editButton.setVisibility(View.VISIBLE);
        } else {
            activity.editButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the value it stores so callers can set the flag and test it in one expression.
     */
    public static boolean setHasModified(FlowSlaveDetailActivity activity, boolean hasModified) {
        activity.hasModified = hasModified;
        return hasModified;
    }

    public static boolean setPendingModify(FlowSlaveDetailActivity activity, boolean pendingModify) {
        activity.pendingModify = pendingModify;
        return pendingModify;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = SlaveDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        Intent intent = getIntent();
        formCacheKey = intent.getStringExtra("formCacheKey");
        mainAppInfo = intent.getParcelableExtra("mainAppInfo");
        slaveItemId = intent.getStringExtra("slaveItemId");
        slaveDetail = intent.getParcelableExtra("slaveDetail");

        // TempCache.obj must already hold an Object[] of {Node, Slave}; it is read before
        // validation, so a missing or different value fails here.
        Object[] obj = (Object[]) TempCache.obj;
        node = (Node) obj[0];
        slave = (Slave) obj[1];

        boolean hasError = false;
        // finish() does not end onCreate, so hasError is what keeps the setup below from running
        // on bad input.
        if (TextUtils.isEmpty(formCacheKey) || !FormUtil.isMainInfoComplete(mainAppInfo)) {
            hasError = true;
            finish();
        } else if (slaveDetail == null
                || TextUtils.isEmpty(slaveDetail.getAppType())
                || TextUtils.isEmpty(slaveDetail.getAppId())
                || TextUtils.isEmpty(slaveDetail.getInstanceId())
                || "-1".equals(slaveDetail.getInstanceId())
                || TextUtils.isEmpty(slaveDetail.getEntId())
                || TextUtils.isEmpty(slaveDetail.getSlaveId())) {
            hasError = true;
            finish();
        }

        if (!hasError) {
            formCacheBean = FormCache.get().get(formCacheKey);
            if (slave.slaveItems == null) {
                slaveItems = new ArrayList<>();
            } else {
                slaveItems = slave.slaveItems;
            }
            // Five or more items get an extra loading page at the end
            pageCount = slaveItems.size() < 5 ? slaveItems.size() : slaveItems.size() + 1;
            // The loop does not break, so with duplicate ids the last match becomes selectedIndex.
            for (int i = 0, size = slaveItems.size(); i < size; i++) {
                if (slaveItemId.equals(slaveItems.get(i).id)) {
                    selectedIndex = i;
                }
            }

            getTitleView().setText(slave.slaveName);

            editButton = new TextView(this);
            editButton.setText(StringRes.editLabel);
            editButton.setPadding(0, 0, 20, 0);
            editButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            editButton.setTextSize(16f);
            editButton.setTextColor(getResources().getColor(ColorRes.headTextColor));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            setHeadRightView(editButton, lp);

            editButton.setOnClickListener(new SlaveDetailClickListener(this));

            // Kept hidden until the current record's permission is checked.
            editButton.setVisibility(View.INVISIBLE);

            binding.viewPager.addOnPageChangeListener(new FlowSlaveDetailPageListener(this));

            FlowNodeViewUtil.fetchStringResult(mainAppInfo.getEntId(), "workflow", node.workflow_id, node.version_id, slave.slaveId)
                    .map(new SlaveInfoBlockFunction(this))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new SlaveDetailPagerCallback(this));
        }
    }

    /**
     * Loads the slave detail for this node's workflow, instance and fields, then maps the response
     * through SlaveRecordIdFunction; the caller subscribes.
     */
    public static Observable requestSlaveDetail(FlowSlaveDetailActivity activity) {
        return FlowRequestApi.loadSlaveDetail(
                activity.mainAppInfo.getEntId(), activity.node.workflow_id,
                activity.node.instance_id, activity.node.node_id,
                activity.slave.slaveId, activity.node.fields)
                .map(new SlaveRecordIdFunction(activity));
    }

    public static void openModify(FlowSlaveDetailActivity activity) {
        SlaveItem item = activity.getCurrentItem();
        // Overwrites the shared TempCache.obj with the node and current record for the modify
        // screen, replacing the {Node, Slave} pair read in onCreate.
        TempCache.obj = new Object[]{activity.node, item};
        // The record id is put on the value returned by ParcelHelper.copy, not on slaveDetail
        // itself, so this activity's own detail keeps its record ids.
        DetailInfo copy = (DetailInfo) ParcelHelper.copy(activity.slaveDetail);
        copy.putRecordId(activity.slaveDetail.getSlaveId(), item.id);
        Intent intent = new Intent(activity, FlowSlaveModifyActivity.class);
        intent.putExtra("formCacheKey", activity.formCacheKey);
        intent.putExtra("mainAppInfo", activity.mainAppInfo);
        intent.putExtra("slaveId", activity.slave.slaveId);
        // True when some later record is editable, e.g. current page 1 with record 3 editable.
        intent.putExtra("modifyNext", activity.findNextEditableIndex() != -1);
        intent.putExtra("slaveDetail", copy);
        // The modify screen's result is delivered to SlaveDetailResultCallback through RxResult
        // rather than onActivityResult.
        RxResult.in(activity).start(intent, new SlaveDetailResultCallback(activity));
    }

    @Override
    public void Back() {
        if (hasModified) {
            Intent intent = new Intent();
            intent.putExtra("hasModify", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.Back();
        }
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    public final SlaveItem getCurrentItem() {
        return slaveItems.get(binding.viewPager.getCurrentItem());
    }

    /**
     * Scans only the records after the current page and returns the first with edit access. With 4
     * records, current page 1 and only record 3 editable, it returns 3. From the last page it
     * returns -1.
     */
    public final int findNextEditableIndex() {
        int current = binding.viewPager.getCurrentItem();
        if (current < slaveItems.size() - 1) {
            for (int i = current + 1, size = slaveItems.size(); i < size; i++) {
                SlaveItemPermission itemPermission = slaveItems.get(i).slaveItemPermission;
                if (itemPermission != null && itemPermission.access_edit) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public String getEntId() {
        return mainAppInfo.getEntId();
    }

    @Override
    public String getFormColorKey() {
        return mainAppInfo.getFormColorKey();
    }

    /**
     * Positions 0 to size-1 are record pages; position size is the trailing loading page.
     */
    public class SlaveItemPagerAdapter extends FragmentStatePagerAdapter {

        public SlaveItemPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == slaveItems.size()) {
                return LoadingFragment.getInstence(new SlaveLoadingListener(FlowSlaveDetailActivity.this));
            } else {
                SlaveItem item = slaveItems.get(position);
                // Records the item in SlaveCache under its position; the fragment gets that
                // position as "getSlaveItemId" and the detail under "slaveDetail".
                SlaveCache.getInstance().slaveItemMap.put(position, item);
                FlowSlaveDetailFragment fragment = new FlowSlaveDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("formCacheKey",formCacheKey);
                bundle.putString("nodeId",node.node_id);
                bundle.putString("slaveId",slave.slaveId);
                bundle.putString("slaveName",slave.slaveName);
                bundle.putInt("getSlaveItemId",position);
                bundle.putParcelableArrayList("block", (ArrayList<? extends Parcelable>) blocks);
                bundle.putParcelable("slaveDetail",slaveDetail);
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            // Adds the loading page only while pageCount exceeds the record count: 6 records with
            // pageCount 7 give 7 pages, 3 records with pageCount 3 give 3.
            return slaveItems.size() < pageCount ? slaveItems.size() + 1 : slaveItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
            // fragments always reflect the current slaveItems and blocks.
            return POSITION_NONE;
        }
    }
}
