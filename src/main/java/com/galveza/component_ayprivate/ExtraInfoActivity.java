/*
 * Lists a user's extended profile fields in a pull-to-refresh list. The ids come from the extras,
 * or from the base page's own userId() and entId() when an extra is empty. Each refresh asks
 * ExpandFieldsApi for the fields, maps them with ExtraInfoListMapper and replaces extraInfos,
 * which ExtraInfoAdapter reads through this activity. On failure the server message is toasted.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.bean.ExtraInfoBean;
import com.galveza.component_ayprivate.impl.ExpandFieldsApi;
import com.galveza.component_ayprivate.impl.ExtraInfoListMapper;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The extended profile fields of a user (extras userId, entId); a number-like value can be
 * dialled.
 */
public class ExtraInfoActivity extends AccountPageActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Shared with ExtraInfoAdapter, which gets this activity. It is replaced whole on each
     * successful load, never appended to.
     */
    public final List<ExtraInfoBean> extraInfos = new ArrayList<>();
    private ListPageViews views;
    private String targetUserId;
    private String targetEntId;

    @Override
    protected int titleRes() {
        return R.string.ayp_extra_info_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        views = new ListPageViews(this);
        // An empty or missing extra falls back to the signed-in user, so the page shows the user's
        // own fields when opened without ids.
        targetUserId = TextUtils.isEmpty(getIntent().getStringExtra("userId")) ? userId() : getIntent().getStringExtra("userId");
        targetEntId = TextUtils.isEmpty(getIntent().getStringExtra("entId")) ? entId() : getIntent().getStringExtra("entId");
        // ONLY_START allows only pull-to-refresh, which is why loadNext does nothing.
        views.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        views.recyclerView.setOnRefreshLoadLister(this);
        views.recyclerView.setAdapter(new ExtraInfoAdapter(this));
        views.recyclerView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        Rx.req(RetrofitManager.create(ExpandFieldsApi.class).getExpandFields(targetEntId, targetUserId), new ExtraInfoListMapper())
                .subscribe(new AyResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object list) {
                        // Clearing before addAll makes a refresh replace the old rows instead of
                        // duplicating them.
                        extraInfos.clear();
                        extraInfos.addAll((List<ExtraInfoBean>) list);
                        // The first argument is true only on failure; neither path asks for
                        // another page.
                        views.recyclerView.onFinishRequest(false, false);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        showToast(e.message);
                        views.recyclerView.onFinishRequest(true, false);
                    }
                });
    }

    /**
     * Left empty because the list is a single page loaded by loadFirst.
     */
    @Override
    public void loadNext() {
    }

    /** A field row (layout extra_info_item_ayprivate): label and value. */
    public class ExtraInfoViewHolder extends BaseHolder {
        public final TextView nameText;
        public final TextView valueText;

        /**
         * Looks up the label and value views once per row, so binding a row only sets text.
         */
        public ExtraInfoViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.extra_info_name);
            valueText = itemView.findViewById(R.id.extra_info_value);
        }
    }
}
