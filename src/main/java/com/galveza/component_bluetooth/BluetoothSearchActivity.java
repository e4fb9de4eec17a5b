/*
 * Scans for nearby Bluetooth beacons for the enterprise id passed in the intent and shows them as
 * a list, with an optional radar page laid over it. After a short delay it configures the beacon
 * manager and starts ranging. Each ranging result is compared by device address with every beacon
 * seen before, and the outcome is posted as a numbered message to a handler bound to the thread
 * that created the activity, which updates the list's beacon view. New addresses trigger a server
 * lookup whose rows become list items. A repeating check marks every known beacon absent once no
 * result has arrived within the timeout.
 */
package com.galveza.component_bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.elvishew.xlog.XLog;
import com.galveza.component_bluetooth.view.RadarViewGroup;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.skybeacon.sdk.RangingBeaconsListener;
import com.skybeacon.sdk.ScanServiceStateCallback;
import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYBeaconManager;
import com.skybeacon.sdk.locate.SKYRegion;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSearchActivity extends BaseActivity {
    /**
     * Message 1 carries a new beacon in its data bundle under "item" and starts its lookup.
     * Messages 2, 3 and 4 carry a device address in obj and mark it present, absent, or absent
     * with the flag set for a scan timeout. Whatever the type, an open radar page is refreshed
     * first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (radarFragment != null) {
                radarFragment.refresh();
            }
            switch (msg.what) {
                case 1: {
                    SKYBeacon item = (SKYBeacon) msg.getData().getSerializable("item");
                    searchBeaconInfo(item);
                }
                break;
                case 2: {
                    listFragment.getBeaconView().markPresent((String) msg.obj);
                }
                break;
                case 3: {
                    listFragment.getBeaconView().markAbsent((String) msg.obj, false);
                }
                break;
                case 4: {
                    listFragment.getBeaconView().markAbsent((String) msg.obj, true);
                }
                break;
            }
        }
    };

    public View searchView;
    public ImageView iconView;
    public TextView statusText;
    public boolean radarShown = false;
    private String entId;
    private ListFragment listFragment;
    private RadarFragment radarFragment;
    /**
     * Read from the intent and copied into every RadarItem built from lookup results.
     */
    private boolean searchType = false;
    private List<RadarViewGroup.RadarItem> radarItems;
    /**
     * Every beacon address seen since scanning began. Entries are appended and never removed, so a
     * beacon that leaves keeps being reported as absent rather than forgotten.
     */
    private List<SKYBeacon> beacons = new ArrayList<>();
    /**
     * One region built with only an id and null for every other field, used both to start and to
     * stop ranging.
     */
    private static final SKYRegion ALL_REGION = new SKYRegion("rid_all", null, null, null, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an adapter the activity ends before setContentView, so nothing else runs.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            ToastUtil.getInstance().showToast("没有蓝牙模块！", ToastUtil.TOAST_TYPE.WARNING);
            finish();
            return;
        }
        BluetoothAdapter.getDefaultAdapter().enable();
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_blue_search);
        // If entId is missing, readIntent has already called finish, so views and scanning are
        // never started.
        if (readIntent()) {
            initViews();
            startBeaconManager();
        }
    }

    private boolean readIntent() {
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        searchType = intent.getBooleanExtra("searchType", false);
        if (TextUtils.isEmpty(entId)) {
            finish();
            return false;
        } else {
            return true;
        }

    }

    private void startBeaconManager() {
        // The work is delayed 500 ms. The manager is initialised and its cache cleared before the
        // 5000 ms cache time and the 2000 ms scan interval are set. Only then does ranging start
        // and the list's scan indicator begin.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SKYBeaconManager.getInstance().init(BluetoothSearchActivity.this);
                SKYBeaconManager.getInstance().clearCacheDatas();
                SKYBeaconManager.getInstance().setCacheTimeMillisecond(5000);
                SKYBeaconManager.getInstance().setScanTimerIntervalMillisecond(2000);
                startRanging();
                listFragment.getScanIndicator().start();
            }
        }, 500);
    }

    private void initViews() {
        searchView = findViewById(R.id.search_view);
        iconView = (ImageView) findViewById(R.id.search_icon);
        statusText = (TextView) findViewById(R.id.search_text);
        radarItems = new ArrayList<>();
        // listFragment is created once and stays alive while the radar page is shown over it.
        listFragment = new ListFragment((ArrayList<RadarViewGroup.RadarItem>) radarItems);//传引用
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        listFragment.setArguments(bundle);
        // replace drops the pages a recreate restored, which have no item list.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_container, listFragment)
                .commitAllowingStateLoss();
        //转换视图按钮
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!radarShown) {
                    showRadar();
                } else {
                    showList();
                }
            }
        });
    }

    /**
     * add rather than replace leaves the list page and its beacon view in place underneath, so
     * handler messages keep updating it while the radar is visible. Only an enter animation is
     * set.
     */
    public void showRadar() {
        iconView.setImageResource(R.drawable.btn_saoyisao);
        statusText.setText("雷达");

        radarFragment = new RadarFragment((ArrayList<RadarViewGroup.RadarItem>) radarItems);//传引用
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        radarFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_enter_right_to_left, 0);
        transaction.add(R.id.root_container, radarFragment)
                .commitAllowingStateLoss();
        radarShown = true;
    }

    /**
     * Removing the radar page and nulling the field stops the handler from refreshing it. A fresh
     * radar page is built on each showRadar.
     */
    public void showList() {
        iconView.setImageResource(R.drawable.btn_guangbo);
        statusText.setText("列表");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        int right = R.anim.anim_enter_left_to_right;
        transaction.setCustomAnimations(0, right);
        transaction.remove(radarFragment)
                .commitAllowingStateLoss();
        radarFragment = null;
        radarShown = false;
    }

    private void startRanging() {
        // Ranging of ALL_REGION can only start once the scan service reports that it is connected,
        // so it is issued from that callback.
        SKYBeaconManager.getInstance().startScanService(new ScanServiceStateCallback() {
            @Override
            public void onServiceConnected() {
                SKYBeaconManager.getInstance().startRangingBeacons(ALL_REGION);
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        SKYBeaconManager.getInstance().setRangingBeaconsListener(new RangingBeaconsListener() {
            @Override
            public void onRangedBeacons(SKYRegion sKYRegion, List list) {
                // Each full result pushes the silence deadline 20 s ahead, which keeps
                // scanRunnable from marking beacons absent.
                lastScanTime = System.currentTimeMillis() + SCAN_TIMEOUT;
                handleRangedBeacons(list);
            }

            @Override
            public void onRangedBeaconsMultiIDs(SKYRegion sKYRegion, List list) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onRangedNearbyBeacons(SKYRegion sKYRegion, List list) {
                handler.sendEmptyMessage(3);
            }
        });
        // The first deadline allows twice the timeout, 40 s, so the first scan has extra time
        // before anything is marked absent; the check itself first runs after 1 s.
        lastScanTime = System.currentTimeMillis() + SCAN_TIMEOUT * 2;
        handler.postDelayed(scanRunnable, 1000);
    }

    private static final long SCAN_TIMEOUT = 20 * 1000;
    /**
     * Deadline in epoch milliseconds after which scanRunnable treats the scanner as silent. Both
     * the ranging listener and the runnable write it.
     */
    public long lastScanTime;
    /**
     * Runs every 2 s until stopScanning removes it. Once the clock passes lastScanTime, it first
     * moves the deadline 20 s ahead, so a silent scanner triggers at most one round per timeout,
     * and then sends message 4 for every known beacon. Example: a result at t=0 sets the deadline
     * to 20000; the first check past it, say at 21000, marks all beacons absent and sets the next
     * deadline to 41000.
     */
    public Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() > lastScanTime) {
                lastScanTime = System.currentTimeMillis() + SCAN_TIMEOUT;
                XLog.i("清除命令执行");
                for (int i = 0; i < beacons.size(); i++) {
                    Message msg = new Message();
                    msg.obj = beacons.get(i).getDeviceAddress();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
            handler.postDelayed(scanRunnable, 2000);
        }
    };

    /**
     * Compares one ranging result with beacons by device address in a nested loop. Each unknown
     * address sends message 1 and is held in _beacons, and each matched index is recorded in
     * psotion. Every previously known beacon then gets 2 if it was in the result and 3 if not. New
     * beacons are appended only at the end, so the indexes in psotion still refer to the old list.
     * Example: beacons [A, B] and result [B, C] give 1 for C, 3 for A and 2 for B, and beacons
     * becomes [A, B, C].
     */
    public void handleRangedBeacons(List<SKYBeacon> _scanBeacons) {
        List<SKYBeacon> _beacons = new ArrayList<>();
        List<Integer> psotion = new ArrayList<>();
        for (SKYBeacon item : _scanBeacons) {
            boolean isExist = false;
            for (int i = 0; i < beacons.size(); i++) {
                SKYBeacon beacon = beacons.get(i);
                if (item.getDeviceAddress().equals(beacon.getDeviceAddress())) {
                    isExist = true;
                    psotion.add(i);
                    break;
                }
            }
            if (!isExist) {
                _beacons.add(item);
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", item);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
        for (int i = 0; i < beacons.size(); i++) {
            Message msg = new Message();
            msg.obj = beacons.get(i).getDeviceAddress();
            if (psotion.contains(i))
                msg.what = 2;
            else
                msg.what = 3;
            handler.sendMessage(msg);
        }
        beacons.addAll(_beacons);
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stopping first cancels the repeating check and any queued messages before the activity
        // is torn down.
        stopScanning();
        super.onDestroy();
    }

    private void stopScanning() {
        // Any exception here is printed and swallowed, so onDestroy still reaches super.onDestroy.
        // removeCallbacksAndMessages(null) drops scanRunnable and every queued message together.
        try {
            listFragment.getScanIndicator().stop();
            handler.removeCallbacksAndMessages(null);
            if (SKYBeaconManager.getInstance() != null) {
                SKYBeaconManager.getInstance().stopScanService();
                SKYBeaconManager.getInstance().stopRangingBeasons(ALL_REGION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up one beacon's address through the core flow service, using the enterprise id held in
     * Cache rather than the entId field from the intent. Nothing happens when no service is
     * available. On success, the first three values of each returned row, with the address and
     * searchType, become one RadarItem added to the list view.
     */
    public void searchBeaconInfo(SKYBeacon beacon) {
        final String address = beacon.getDeviceAddress();
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        ICoreFlowService coreFlowService = CoreFlowServiceUtil.getFlowService();
        if (coreFlowService != null) {
            coreFlowService.searchInfo(entId, "1", "0", "lanyaxinxibiao", "LanYaPeiZhi", "macdizhi",
                    "string", address).subscribe(new AyResponseCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The result is cast to rows of strings; handleResults reads indexes 0 to 2 of
                    // each row.
                    List<String[]> strings = (List<String[]>) o;
                    handleResults(strings);
                }

                private void handleResults(List<String[]> strings) {
                    for (String[] row : strings) {
                        RadarViewGroup.RadarItem item = new RadarViewGroup.RadarItem(address, row[0],
                                row[1], row[2], searchType);
                        listFragment.getBeaconView().addItem(item);
                    }
                }
            });
        }
    }


}
