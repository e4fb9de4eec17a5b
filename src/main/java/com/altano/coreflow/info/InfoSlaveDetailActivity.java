/*
 * Shows the items of one slave table of a workflow record as swipeable pages and lets the user
 * edit the items they may edit. onCreate reads the record, node and item id from the intent and
 * the slave and field list from SlaveCache, and closes the screen if any of these is incomplete.
 * It then copies the slave's items, selects the requested one and starts a request whose result is
 * handled by SlaveDetailLoader and SlaveDetailCallback. Editing goes through verifyAndModify,
 * which runs chained checks and then opens InfoSlaveModifyActivity with request code 1000.
 * onActivityResult swaps in the edited item, can move on to the next editable item, and Back
 * reports any change to the caller.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.LoadingFragment;
import com.altano.appresource.util.ParcelHelper;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ThemeUtil;
import com.altano.coreflow.cache.key.FormColorKey;
import com.altano.coreflow.databinding.SlaveDetailBinding;
import com.altano.coreflow.detail.DetailInfo;
import com.altano.coreflow.entity.MainAppInfo;
import com.altano.coreflow.entity.NodeVerifyFail;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.info.model.InfoBlock;
import com.altano.coreflow.info.view.FlowNodeViewUtil;
import com.altano.coreflow.info.util.SlaveCache;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.altano.coreflow.util.FormUtil;
import com.galveza.flowbase.model.field.Field;
import com.galveza.flowbase.model.node.Node;
import com.galveza.flowbase.model.slave.Slave;
import com.galveza.flowbase.model.slave.SlaveItem;
import com.galveza.flowbase.util.FieldFilterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class InfoSlaveDetailActivity extends BaseActivity implements ProgressDialogCallBack, FormColorKey,
        EntIdProvider {
    public SlaveDetailBinding binding;
    public SlidePagerAdapter pagerAdapter;
    public static final int defaultIndex = 0;

    public MainAppInfo mainAppInfo;
    public DetailInfo detailInfo;
    public String slaveItemId;
    /**
     * Stays -1 when no item matches slaveItemId.
     */
    public int selectedIndex = -1;
    public String title;
    public Node node;//传过来的节点
    public List<InfoBlock> blocks = null;
    public List<Field> fields;
    public Slave slave;
    public List<SlaveItem> slaveItems = null;
    /**
     * Set after any successful edit and read by Back to return RESULT_OK with "hasModify".
     */
    public boolean hasModified = false;
    /**
     * Page total fixed in onCreate; getCount compares the item count against it to decide whether
     * a trailing loading page is shown.
     */
    public int pageCount = 0;

    public TextView nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SlaveDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        boolean fieldCanUse = true;

        Intent intent = getIntent();
        mainAppInfo = intent.getParcelableExtra("mainAppInfo");
        node = intent.getParcelableExtra("node");
        slaveItemId = intent.getStringExtra("slaveItemId");
        int getSlaveItemId = intent.getIntExtra("getSlaveItemId", 0);
        slave = SlaveCache.getInstance().getSlave(getSlaveItemId);
        fields = SlaveCache.getInstance().fieldList;
        detailInfo = intent.getParcelableExtra("slaveDetail");

        // The do-while(false) lets each failed check break out at once; finish() does not stop
        // onCreate, so fieldCanUse makes the method return before any field that failed is used.
        do {
            //流程部分
            if (!FormUtil.isMainInfoComplete(mainAppInfo)) {
                finish();
                fieldCanUse = false;
                break;
            }

            if (node == null || TextUtils.isEmpty(node.workflow_id) || TextUtils.isEmpty(node.instance_id)
                    || TextUtils.isEmpty(node.node_id) || TextUtils.isEmpty(slaveItemId)) {
                finish();
                fieldCanUse = false;
                break;
            }

            // An instance id of "-1" is rejected like an empty one.
            if (detailInfo == null || TextUtils.isEmpty(detailInfo.getAppType())
                    || TextUtils.isEmpty(detailInfo.getAppId()) || TextUtils.isEmpty(detailInfo.getInstanceId())
                    || "-1".equals(detailInfo.getInstanceId()) || TextUtils.isEmpty(detailInfo.getEntId())
                    || TextUtils.isEmpty(detailInfo.getSlaveId())
            ) {
                finish();
                fieldCanUse = false;
                break;
            }

        } while (false);

        if (!fieldCanUse) {
            return;
        }

        // A new list, so set() in onActivityResult replaces entries here without touching
        // slave.slaveItems; a null item list leaves it empty.
        slaveItems = new ArrayList<>();
        List<SlaveItem> temp = slave.slaveItems;
        if (temp != null) {
            for (int i = 0, size = temp.size(); i < size; i++) {
                slaveItems.add(temp.get(i));
            }
        }

        // Fewer than five items gives one page per item, for example 3 items give 3; five or more
        // add one page, for example 7 items give 8, and that extra page is the loading page.
        pageCount = slaveItems.size() < 5 ? slaveItems.size() : slaveItems.size() + 1;

        // The loop does not break, so if ids repeat the last match sets selectedIndex and title;
        // with no match the title stays null.
        for (int i = 0, size = slaveItems.size(); i < size; i++) {
            if (slaveItemId.equals(slaveItems.get(i).id)) {
                selectedIndex = i;
                title = slaveItems.get(i).slaveName;
            }
        }
        getTitleView().setText(title);

        nextButton = new TextView(this);
        nextButton.setText(ResourceIdTableA.idUpperC4);
        nextButton.setPadding(0, 0, 20, 0);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(16);
        nextButton.setTextColor(ThemeUtil.getTextColorPrimary(this));
        LinearLayout.LayoutParams headRightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setHeadRightView(nextButton, headRightParams);

        nextButton.setOnClickListener(new SlaveDetailClickListener(this));

        // Hidden until refreshNextButton finds the current item editable.
        nextButton.setVisibility(View.INVISIBLE);

        binding.viewPager.addOnPageChangeListener(new SlaveDetailPageListener(this));

        // The fetched string is turned into page data by SlaveDetailLoader before the result
        // reaches SlaveDetailCallback on the main thread.
        FlowNodeViewUtil
                .fetchStringResult(mainAppInfo.getEntId(), "information", node.workflow_id, "0", slave.slaveId)
                .map(new SlaveDetailLoader(this))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SlaveDetailCallback(this));

    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void Back() {
        // With a change, the screen closes with RESULT_OK and "hasModify" set to true; otherwise
        // the base class handles back.
        if (hasModified) {
            Intent intent = new Intent();
            intent.putExtra("hasModify", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.Back();
        }
    }

    /**
     * Static and given the activity, so listeners that hold only the activity can call it; the
     * button is shown only when the current page's item passes isEditable.
     */
    public static void refreshNextButton(InfoSlaveDetailActivity context) {
        int index = context.binding.viewPager.getCurrentItem();
        if (context.isEditable(context.slaveItems.get(index))) {
            context.nextButton.setVisibility(View.VISIBLE);
        } else {
            context.nextButton.setVisibility(View.INVISIBLE);
        }
    }

    public class SlidePagerAdapter extends FragmentStatePagerAdapter {

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int size = slaveItems.size();
            // With 7 items and pageCount 8 this returns 8, so position 7 is the loading page; with
            // 3 items and pageCount 3 it returns 3 and no loading page exists.
            return size < pageCount ? size + 1 : size;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // The position just past the last item is the loading page.
            if (position == slaveItems.size()) {
                fragment = LoadingFragment.getInstence(new SlaveDetailLoadingListener(InfoSlaveDetailActivity.this));
            } else {
                SlaveItem slaveItem = slaveItems.get(position);
                // The item is put in SlaveCache under its position, and the same position goes to
                // the fragment as "getSlaveItemId" so it can find that entry.
                SlaveCache.getInstance().slaveItemMap.put(position, slaveItem);
                fragment = new SlaveInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("slaveId", slave.slaveId);
                bundle.putString("slaveName", slave.slaveName);
                bundle.putInt("getSlaveItemId", position);
                bundle.putParcelableArrayList("block", (ArrayList<? extends Parcelable>) blocks);
                bundle.putParcelable("slaveDetail", detailInfo);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so an item replaced in
            // onActivityResult is shown with its new data.
            return POSITION_NONE;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 1000 is the request code and SlaveCache key set in openModifyPage, so the edited
            // item is read back from that key and written to the page that was open.
            if (requestCode == 1000) {
                SlaveItem slaveItem = SlaveCache.getInstance().getSlaveItem(1000);
                slaveItems.set(binding.viewPager.getCurrentItem(), slaveItem);
                pagerAdapter.notifyDataSetChanged();
                hasModified = true;
                // With no "modifyNext" extra the screen stays on the edited item; true moves to
                // the next editable item and opens it, false leaves through Back, which returns
                // RESULT_OK as hasModified is now set.
                if (data != null && data.hasExtra("modifyNext")) {
                    if (data.getBooleanExtra("modifyNext", false)) {
                        int index = findNextEditableIndex();
                        if (index != -1) {
                            binding.viewPager.setCurrentItem(index);
                            openModifyPage();
                        }
                    } else {
                        Back();
                    }
                }
            }
        }
    }


    /**
     * Searches only after the current page and returns the first editable item; on the last item,
     * or when no later item is editable, it returns -1, for example current 2 of 5 items with only
     * item 4 editable returns 4.
     */
    public final int findNextEditableIndex() {
        int index = binding.viewPager.getCurrentItem();
        if (index < slaveItems.size() - 1) {
            for (int i = index + 1, size = slaveItems.size(); i < size; i++) {
                if (isEditable(slaveItems.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An item is editable only while the node is the current node and the item has a permission
     * object whose access_edit is true.
     */
    public final boolean isEditable(SlaveItem slaveItem) {
        if (node.is_current_node) {
            if (slaveItem.slaveItemPermission != null) {
                return slaveItem.slaveItemPermission.access_edit;
            }
        }
        return false;
    }

    public final void openModifyPage() {
        int index = binding.viewPager.getCurrentItem();
        SlaveItem slaveItem = slaveItems.get(index);
        // The record id of the current item is put on the result of ParcelHelper.copy, not on
        // detailInfo itself.
        DetailInfo slaveDetailInfo = (DetailInfo) ParcelHelper.copy(detailInfo);
        slaveDetailInfo.putRecordId(detailInfo.getSlaveId(), slaveItem.id);
        // Key 1000 is used as the SlaveCache key, the intent's "getSlaveItemId" and the request
        // code, and onActivityResult reads the edited item back under it.
        SlaveCache.getInstance().slaveItemMap.put(1000, slaveItem);
        SlaveCache.getInstance().slaveMap.put(1000, slave);
        int getSlaveItemId = 1000;
        Intent intent = new Intent(InfoSlaveDetailActivity.this, InfoSlaveModifyActivity.class);
        intent.putExtra("mainAppInfo", mainAppInfo);
        intent.putExtra("getSlaveItemId", getSlaveItemId);
        intent.putExtra("node", node);
        // Tells the edit screen whether a later editable item exists, so it can offer to go on to
        // it.
        intent.putExtra("modifyNext", findNextEditableIndex() != -1);
        intent.putExtra("slaveDetail", slaveDetailInfo);
        startActivityForResult(intent, getSlaveItemId);
    }

    /**
     * Runs field checks, identifier checks, table checks and the permission request one after
     * another off the main thread; each step passes a Boolean on, and a false from any step makes
     * the later steps pass false through, so the edit page does not open.
     */
    public final void verifyAndModify() {
        Observable.just(Boolean.TRUE)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function() {
                    // 字段校验
                    @Override
                    public Object apply(Object o) {
                        Boolean flag = (Boolean) o;
                        Object[] objects = FlowNodeViewUtil.verifyFieldList(fields);
                        // verifyFieldList returns an array whose first element is the pass flag
                        // and whose second is the failure detail; the failure is handled on the
                        // main thread by NodeVerifyFailFunction, whose result becomes the flag for
                        // the next step.
                        if (!((Boolean) objects[0])) {
                            return Observable.just((NodeVerifyFail) objects[1])
                                    .subscribeOn(Rx.createIOScheduler())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .map(new NodeVerifyFailFunction(this))
                                    .observeOn(Rx.createIOScheduler());
                        } else {
                            return Observable.just(Boolean.TRUE);
                        }
                    }
                }).flatMap(new Function() {
            // 标识字段校验
            @Override
            public Object apply(Object o) {
                Boolean flag = (Boolean) o;
                if (flag) {
                    // The server check runs only when identifier fields are present; with none the
                    // flag passes unchanged.
                    Map<String, String> fieldMap = FieldFilterUtil.filterIdentifierFieldMap(fields);
                    if (!fieldMap.isEmpty()) {
                        return FlowRequestApi.checkIdentifierFields(mainAppInfo.getEntId(), node.node_id,
                                node.instance_id, fieldMap)
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .map(new IdentifierCheckFunction(new Owner(InfoSlaveDetailActivity.this)))
                                .observeOn(Rx.createIOScheduler());
                    }
                }
                return Observable.just(flag);
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) {
                if (aBoolean) {
                    // This local list is the node's fields, not the activity's field list; the
                    // table check runs only when the first field has a table id, and any value it
                    // emits counts as passed.
                    List<Field> fields = node.fields;
                    String tableId = fields != null && !fields.isEmpty() ? fields.get(0).getTable_id() : null;
                    if (!TextUtils.isEmpty(tableId)) {
                        return FlowRequestApi.checkTableFields(mainAppInfo.getEntId(), node.instance_id, fields)
                                .map(b -> Boolean.TRUE);
                    }
                }
                return Observable.just(aBoolean);
            }
        }).flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(Boolean aBoolean) {
                return resolvePermission(aBoolean);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<Boolean>(this) {
                    @Override
                    public void onSuccess(@NonNull Boolean canEdit) {
                        // False from any step ends quietly here; request errors arrive in onFail
                        // and are shown as a toast.
                        if (canEdit) {
                            openModifyPage();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        showToast(e.message);
                    }
                });
    }

    public final Observable<Boolean> fetchEditPermission() {
        String entId = detailInfo.getEntId();
        // Any value emitted by the node field check is mapped to true, so an error reaches the
        // subscriber's onFail instead.
        return FlowRequestApi.checkNodeFields(entId, node.node_id, node.instance_id, node.workflow_id, "", "",
                fields, "")
                .map(t -> Boolean.TRUE);
    }

    private ObservableSource resolvePermission(Boolean aBoolean) {
        // A false from earlier steps skips the request and passes false on.
        return aBoolean ? fetchEditPermission() : Observable.just(Boolean.FALSE);
    }

    @Override
    public String getEntId() {
        return mainAppInfo.getEntId();
    }

    @Override
    public String getFormColorKey() {
        return mainAppInfo.getFormColorKey();
    }

    /** The activity, as the identifier check steps split out of its anonymous functions hold it. */
    public static class Owner {
        public final InfoSlaveDetailActivity activity;

        public Owner(InfoSlaveDetailActivity activity) {
            this.activity = activity;
        }
    }
}
