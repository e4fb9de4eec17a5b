package com.altano.coreflow.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altano.appresource.entity.event.InfoMenuCountEvent;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.CastUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes2;
import com.altano.coreflow.info.model.InfoLabel;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.CountResultMapper;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;

/**
 * Shows one label: it loads the board view configuration, then hosts the list of the label in
 * fragmentContainer.
 */
public class InfoLabelFragment extends InfoBaseFragment {
    public String entId = "";
    public String appId = "";
    public String appType;
    public InfoLabel label;

    public String tableId;

    /**
     * These argument keys must match the ones read in onCreate.
     */
    public static InfoLabelFragment newInstance(String entId, String appId, String appType, InfoLabel label, String tableId) {
        Bundle args = new Bundle();
        InfoLabelFragment fragment = new InfoLabelFragment();
        args.putString("entId", entId);
        args.putString("appId", appId);
        args.putString("appType", appType);
        args.putParcelable("label", label);
        args.putString("tableId", tableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a successful result for this request code reloads the data.
        if (requestCode == 768) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, entId and appId stay "" and the other fields stay null.
        if (bundle != null) {
            entId = bundle.getString("entId");
            appId = bundle.getString("appId");
            appType = bundle.getString("appType");
            label = bundle.getParcelable("label");
            tableId = bundle.getString("tableId");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is set before loadData, so fragmentContainer exists when the child fragment
        // is committed.
        setContentView(LayoutRes2.infoLabelLayout);
        loadData();
    }

    public final void loadData() {

        CountResultMapper countResultMapper = new CountResultMapper();
        Observable<Object[]> card1 = Rx.req(RetrofitManager.create(AppConfigApi.class).getBoardAppView(entId, appType, appId, label.id), countResultMapper);
        card1.subscribe(new AyResponseCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] objects) {
                // A response that arrives while the fragment is not visible is dropped, so no
                // child transaction runs then.
                if (isVisible()) {
                    // objects[0] is unboxed to int, so the mapper must put an Integer there.
                    // objects[1] holds the field list.
                    int count = (int) objects[0];
                    label.customView.setFields(CastUtil.cast(objects[1]));
                    EventBus.getDefault().post(new InfoMenuCountEvent(count, appId, label.id));

                    // The label's records are listed by the list fragment of the app type (the
                    // board's lane view is not part of this app); info.InfoListFragment is the
                    // whole list screen and would nest itself here.
                    Fragment fragment = "workflow".equals(appType)
                            ? com.altano.coreflow.workflow.InfoListFragment.newInstance(entId, appId, label, null, null, false, false, null, null, null)
                            : ModifyDialogPresenter.newInstance(entId, appId, tableId, label.id, label.name, null, null, false, false, null);
                    // replace rather than add, so a reload after 768 swaps the list instead of
                    // stacking another one.
                    getChildFragmentManager().beginTransaction().replace(IdRes.fragmentContainer, fragment).commit();
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // A zero count is still posted on failure, so the menu count for this label is
                // always updated.
                EventBus.getDefault().post(new InfoMenuCountEvent(0, appId, label.id));
            }
        });
    }
}
