/*
 * Shows who has which kind of access to one record as a six-column grid of group headers, user
 * cells and more rows. onCreate binds the recycler view by hand, reads tableId, recordId and entId
 * from the intent and finishes if any is empty; otherwise it wires the adapter, its
 * InfoAccessDetailCallback listener and the span lookup before scheduling loadData 100 ms later.
 * loadData fetches the access data with tableId as the module, parses and sorts it off the main
 * thread and delivers it to InfoAccessCallback on the main thread. buildAccessItems turns the
 * access groups into the flat rows the adapter shows.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.ActivityInfoAccessBinding;
import com.altano.coreflow.info.adapter.InfoAccessAdapter;
import com.altano.coreflow.info.model.InfoAccess;
import com.altano.coreflow.info.model.InfoAccessModel;
import com.altano.coreflow.inter.EntIdProvider;
import com.altano.coreflow.proce.AccessSortFunction;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.InfoAccessParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Registers the screen under this route path so it can be opened through the router by path.
 */
@Route(
        path = "/coreflow/info/access"
)
public class InfoAccessDetailActivity extends BaseActivity implements EntIdProvider {

    public ActivityInfoAccessBinding binding;
    public InfoAccessAdapter adapter;
    public String entId;
    public String tableId = "";
    public String recordId = "";
    public List<InfoAccess> accessList = new ArrayList<>();

    public InfoAccessDetailActivity() {
        new HashMap<>();
    }

    @Override
    public String getEntId() {
        return this.entId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this call stays ahead of
        // setContentView.
        this.requestWindowFeature(1);
        View rootView = this.getLayoutInflater().inflate(LayoutRes.infoAccessLayout, null, false);
        int idRecyclerview = IdRes.recyclerViewId;
        RecyclerView recyclerView = rootView.findViewById(idRecyclerview);
        if (recyclerView != null) {
            LinearLayout rootLayout = (LinearLayout) rootView;
            this.binding = new ActivityInfoAccessBinding(rootLayout, recyclerView);
            this.setContentView(rootLayout, this.getString(ResourceIdTableA.infoAccessTitle));
            Intent intent = this.getIntent();
            this.tableId = intent.getStringExtra("tableId");
            this.recordId = intent.getStringExtra("recordId");
            this.entId = intent.getStringExtra("entId");
            // As finish() does not leave onCreate, the flag is tested again to skip adapter setup
            // and loading.
            boolean isEmpty = TextUtils.isEmpty(this.tableId) || TextUtils.isEmpty(this.recordId) || TextUtils.isEmpty(this.entId);
            if (isEmpty) {
                this.finish();
            }

            if (!isEmpty) {
                this.adapter = new InfoAccessAdapter();
                this.adapter.listener = new InfoAccessDetailCallback(this);
                // Six spans per row; AccessDetailSpanSizeLookup decides how many spans each item
                // takes.
                GridLayoutManager layoutManager = new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false);
                layoutManager.setSpanSizeLookup(new AccessDetailSpanSizeLookup(this));
                this.binding.recyclerView.setLayoutManager(layoutManager);
                this.binding.recyclerView.setAdapter(this.adapter);
                this.loadDataDelayed();
            }

        } else {
            String missingId = rootView.getResources().getResourceName(idRecyclerview);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
    }

    public final void loadDataDelayed() {
        this.mHandler.postDelayed(() -> InfoAccessDetailActivity.this.loadData(), 100L);
    }

    public final void loadData() {
        // The progress indicator is shown before the request; parsing and sorting both run on an
        // IO scheduler and only the callback runs on the main thread.
        this.showProgress();
        String module = this.tableId;
        InfoAccessCallback callback = new InfoAccessCallback(this);
        RetrofitManager.create(FlowDetailApi.class)
                .getDataflowAccess(entId, module, recordId)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .map(new InfoAccessParser())
                .map(new AccessSortFunction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    // Flattens the access groups into a header row, user rows (at most 15 unless expanded) and an optional "more" row.
    public static List<InfoAccessModel> buildAccessItems(InfoAccessDetailActivity activity, List<InfoAccess> accessList) {
        List<InfoAccessModel> items = new ArrayList<>();
        // An empty list yields no rows at all.
        if (CollectionUtil.isEmpty(accessList)) {
            return items;
        } else {
            Iterator<InfoAccess> iterator = accessList.iterator();

            // The outer loop runs once: the inner loop consumes every group and the method returns
            // right after it.
            while (true) {
                while (iterator.hasNext()) {
                    InfoAccess access = iterator.next();
                    InfoAccessModel item = new InfoAccessModel();
                    item.setType(0);
                    // A type outside the five known ones yields a header with no title set; a null
                    // type throws, as a switch on a null string does.
                    String type = access.getType();
                    switch (type) {
                        case "delete":
                            item.setTitle(activity.getString(ResourceIdTableA.accessDelete));
                            break;
                        case "read":
                            item.setTitle(activity.getString(ResourceIdTableA.accessRead));
                            break;
                        case "owner":
                            item.setTitle(activity.getString(ResourceIdTableA.accessOwner));
                            break;
                        case "write":
                            item.setTitle(activity.getString(ResourceIdTableA.accessWrite));
                            break;
                        case "monitor":
                            item.setTitle(activity.getString(ResourceIdTableA.accessMonitor));
                            break;
                        default:
                            break;
                    }

                    items.add(item);
                    // A group with no users adds only its header.
                    List<InfoAccess.UserAccessBean> users = access.getUsers();
                    if (!CollectionUtil.isEmpty(users)) {
                        boolean expand = access.isExpand();
                        // Rows are capped at 15 unless the group is expanded: 20 users collapsed
                        // give 15 user rows plus one more row, 20 expanded give 20 rows, and
                        // exactly 15 give 15 rows with no more row.
                        int END_INDEX = 15;
                        boolean showAll = true;
                        if (!expand && access.getUsers().size() > END_INDEX) {
                            showAll = false;
                        }

                        int endIndex;
                        if (!access.isExpand() && access.getUsers().size() > END_INDEX) {
                            endIndex = END_INDEX;
                        } else {
                            endIndex = access.getUsers().size();
                        }

                        for (int i = 0; i < endIndex; ++i) {
                            InfoAccess.UserAccessBean userAccessBean = users.get(i);
                            InfoAccessModel userAccess = new InfoAccessModel();
                            userAccess.setType(1);
                            userAccess.setUserId(userAccessBean.getUserId());
                            userAccess.setName(userAccessBean.getName());
                            items.add(userAccess);
                        }

                        if (!showAll) {
                            InfoAccessModel more = new InfoAccessModel();
                            more.setType(2);
                            // The more row keeps the whole group, so its full user list stays
                            // reachable from that row.
                            more.setInfoAccess(access);
                            items.add(more);
                        }
                    }
                }

                return items;
            }
        }
    }
}
