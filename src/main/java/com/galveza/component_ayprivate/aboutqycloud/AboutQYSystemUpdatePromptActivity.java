package com.galveza.component_ayprivate.aboutqycloud;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.galveza.component_ayprivate.AccountPageActivity;
import com.galveza.component_ayprivate.R;
import com.galveza.component_ayprivate.adapter.OffLineAdapter;
import com.galveza.component_ayprivate.bean.OffLineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * System maintenance notice: while the system is updating, the end time is shown and "check
 * again" asks whether it is over (then the page closes); otherwise the enterprises under
 * maintenance are listed with their end times.
 */
public class AboutQYSystemUpdatePromptActivity extends AccountPageActivity {

    public TextView titleText;
    public TextView endTimeText;
    public RecyclerView offLineListView;
    public OffLineAdapter offLineAdapter;
    public final List<OffLineBean> offLineList = new ArrayList<>();

    @Override
    protected int titleRes() {
        return R.string.ayp_system_update_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_system_update_ayprivate);
        titleText = findViewById(R.id.system_update_title);
        endTimeText = findViewById(R.id.system_update_end_time);
        offLineListView = findViewById(R.id.system_update_list);
        offLineAdapter = new OffLineAdapter(this);
        offLineListView.setLayoutManager(new LinearLayoutManager(this));
        offLineListView.setAdapter(offLineAdapter);
        findViewById(R.id.system_update_check).setOnClickListener(v -> {
            showProgress();
            ApkVersionServiceImpl.getAppOffLineSatusInfo(new SystemUpdateStatusCallback(this));
        });
        showProgress();
        ApkVersionServiceImpl.getAppOffLineListInfo(new SystemUpdateInfoCallback(this));
    }

    /**
     * The system is still being updated: the page stays.
     */
    public static void handleStillUpdating(AboutQYSystemUpdatePromptActivity activity) {
        activity.hideProgress();
        activity.showToast(activity.getString(R.string.ayp_system_still_updating));
    }
}
