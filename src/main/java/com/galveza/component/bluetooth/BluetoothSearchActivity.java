/*
 * Shows a radar of nearby beacons for the enterprise id passed in the launching intent. After the
 * permission and adapter checks, startBluetoothSearch installs the radar fragment, and half a
 * second later BeaconScanStarter starts the beacon SDK scan and the periodic scanTimerTask. Scan
 * results and timers reach the UI as uiHandler messages. Message 1 queries the flow service for a
 * beacon's MAC, and SearchResultCallback adds a circle for each returned row; messages 2 to 4 show
 * or update those circles by address. onDestroy stops the handler, the sweep and SDK scanning.
 */
package com.galveza.component.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.base.cache.Cache;
import com.altano.permission.PermissionXUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.permissionx.guolindev.callback.RequestCallback;
import com.galveza.component.bluetooth.view.CircleView;
import com.galveza.component.bluetooth.view.RadarView;
import com.galveza.component.bluetooth.view.RadarViewGroup;
import com.galveza.flowbase.api.ICoreFlowService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.skybeacon.sdk.locate.SKYBeacon;
import com.skybeacon.sdk.locate.SKYBeaconManager;
import com.skybeacon.sdk.locate.SKYRegion;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/bluetooth/BluetoothSearchActivity")
public class BluetoothSearchActivity extends BaseActivity {
    /**
     * Region with id "rid_all" and null remaining fields, passed when ranging is stopped in
     * onDestroy.
     */
    public static final SKYRegion ALL_REGION = new SKYRegion("rid_all", null, null, null, null);
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Before every message, whatever its what value, the list page's selection is rebuilt
            // from the devices now marked visible, and the list is told to finish refreshing. This
            // is skipped while the list page is closed, because RadarToggleListener sets
            // listFragment to null.
            if (BluetoothSearchActivity.this.listFragment != null) {
                BluetoothSearchActivity.this.listFragment.selectedDevices.clear();
                for (RadarViewGroup.RadarDevice radarDevice : BluetoothSearchActivity.this.listFragment.devices) {
                    if (radarDevice.visible) {
                        BluetoothSearchActivity.this.listFragment.selectedDevices.add(radarDevice);
                    }
                }
                BluetoothSearchActivity.this.listFragment.recyclerView.onFinishRequest(false, false);
            }
            switch (msg.what) {
                // what 1 carries the beacon as a Serializable under "item"; its device address
                // starts a flow-service lookup.
                case 1:
                    Bundle bundle = msg.getData();
                    SKYBeacon beacon = (SKYBeacon) bundle.getSerializable("item");
                    BluetoothSearchActivity.this.requestSearchInfo(beacon.getDeviceAddress());
                    break;
                // what 2 carries an address in obj, and addresses without a circle are ignored. A
                // known circle gets ringCount 5, and a hidden one is placed again only if a free
                // position remains.
                case 2:
                    RadarViewGroup radarViewGroup = BluetoothSearchActivity.this.radarFragment.radarViewGroup;
                    String address = (String) msg.obj;
                    if (radarViewGroup.circleViews.containsKey(address)) {
                        CircleView circleView = radarViewGroup.circleViews.get(address);
                        circleView.ringCount = 5;
                        if (circleView.getVisibility() == View.GONE) {
                            // With no free position left, the message is dropped, so the circle
                            // stays gone and its device stays not visible.
                            if (radarViewGroup.positions.size() == 0) {
                                return;
                            }
                            radarViewGroup.placeView(circleView);
                        }
                        circleView.getInfo().visible = true;
                        circleView.setVisibility(View.VISIBLE);
                    }
                    break;
                // what 3 and 4 pass the address to updateDevice with false and true respectively;
                // scanTimerTask sends 4 for every beacon in beaconList.
                case 3:
                    String address2 = (String) msg.obj;
                    BluetoothSearchActivity.this.radarFragment.radarViewGroup.updateDevice(address2, false);
                    break;
                case 4:
                    String address3 = (String) msg.obj;
                    BluetoothSearchActivity.this.radarFragment.radarViewGroup.updateDevice(address3, true);
                    break;
            }
        }
    };
    public List<SKYBeacon> beaconList = new ArrayList<>();
    /**
     * Epoch milliseconds. BeaconScanStarter sets it 40 s ahead, and scanTimerTask moves it 20 s
     * past the current time each time it is passed.
     */
    public long scanDeadline;
    public RadarFragment radarFragment;
    public RadarDeviceListFragment listFragment;
    /**
     * Read from the "searchType" extra and copied into every RadarDevice built from search
     * results.
     */
    public boolean searchByType = false;
    public String entId;
    /**
     * Created once per search and given to the radar fragment and to each list fragment
     * RadarToggleListener creates, so all of them share one device list.
     */
    public List<RadarViewGroup.RadarDevice> deviceList;
    public View toggleView;
    /**
     * Changed only by RadarToggleListener; true while the list fragment is added.
     */
    public boolean listShown = false;
    public ImageView toggleIcon;
    public TextView toggleText;
    public Runnable scanTimerTask = new Runnable() {
        public void run() {
            // Runs every 2000 ms. Example: started at t=0 with a deadline of 40000, with its first
            // run at 1000. It does nothing until the run at 41000, which moves the deadline to
            // 61000 and sends what 4 for each beacon; the next batch goes out roughly at 63000.
            if (System.currentTimeMillis() > scanDeadline) {
                scanDeadline = System.currentTimeMillis() + 20000;
                for (int i = 0; i < beaconList.size(); i++) {
                    Message message = new Message();
                    message.obj = beaconList.get(i).getDeviceAddress();
                    message.what = 4;
                    uiHandler.sendMessage(message);
                }
            }
            // Reposts itself on every run, so it keeps running until onDestroy clears the handler.
            uiHandler.postDelayed(scanTimerTask, 2000);
        }
    };

    /**
     * Each early exit finishes the activity. The two Bluetooth failures also show a toast, while a
     * missing or empty "entId" extra finishes with no message.
     */
    public final void startBluetoothSearch() {
        boolean isScrollSuccess;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            showToast(StringRes.BLUETOOTH_NOT_SUPPORTED);
            finish();
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            showToast(StringRes.BLUETOOTH_NOT_ENABLED);
            finish();
            return;
        }
        Intent intent = getIntent();
        entId = intent.getStringExtra("entId");
        searchByType = intent.getBooleanExtra("searchType", false);
        if (TextUtils.isEmpty(entId)) {
            isScrollSuccess = false;
            finish();
        } else {
            isScrollSuccess = true;
        }

        // Reached only with a non-empty entId, which is forwarded to the radar fragment in its
        // arguments.
        if (isScrollSuccess) {
            toggleView = findViewById(IdRes.TOGGLE_VIEW);
            toggleIcon = findViewById(IdRes.TOGGLE_ICON);
            toggleText = findViewById(IdRes.TOGGLE_TEXT);

            deviceList = new ArrayList<>();
            radarFragment = new RadarFragment(deviceList);
            Bundle bundle = new Bundle();
            bundle.putString("entId", entId);
            radarFragment.setArguments(bundle);
            // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after
            // state is saved, since this can run from the permission callback. replace drops the
            // pages a recreate restored, which have no device list.
            getSupportFragmentManager().beginTransaction().replace(IdRes.FRAGMENT_CONTAINER, radarFragment).commitAllowingStateLoss();
            // The toggle listener reads deviceList, entId and the toggle views set above, so it is
            // attached after them.
            toggleView.setOnClickListener(new RadarToggleListener(this));
            // The fragment replace commits asynchronously; the delay lets it land before
            // BeaconScanStarter reads radarFragment.radarView.
            uiHandler.postDelayed(new BeaconScanStarter(this), 500);
        }
    }

    @Override
    public void onDestroy() {
        // A null token clears every pending callback and message on uiHandler, including a
        // BeaconScanStarter that has not run yet and the repeating scanTimerTask.
        uiHandler.removeCallbacksAndMessages(null);
        // radarFragment is null when startBluetoothSearch exited early; the resulting
        // NullPointerException lands in the catch, and the SDK stop calls are then skipped.
        try {
            RadarView radarView = this.radarFragment.radarView;
            // Clearing scanning and zeroing the angle undo what BeaconScanStarter set before it
            // posted the sweep.
            radarView.scanning = false;
            radarView.sweepAngle = 0;
            uiHandler.removeCallbacks(scanTimerTask);
            if (SKYBeaconManager.getInstance() != null) {
                SKYBeaconManager.getInstance().stopScanService();
                SKYBeaconManager.getInstance().stopRangingBeasons(ALL_REGION);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1122 is the enable-Bluetooth request from onCreate. The search restarts whatever the
        // result code, and a still-disabled adapter leads to the toast and finish in
        // startBluetoothSearch.
        if (requestCode == 1122) {
            startBluetoothSearch();
        }
    }

    @Override
    public void configStatusBar() {
        ImmersionBar.with(this).statusBarColor(ColorRes.COLOR_BACKGROUND).statusBarDarkFont(false).transparentNavigationBar().init();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public int activityBgResId() {
        return ColorRes.COLOR_BACKGROUND;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_BLUETOOTH_SEARCH);
        // API 31 and up need BLUETOOTH_CONNECT and BLUETOOTH_SCAN at runtime, requested here along
        // with fine location; older versions start at once.
        if (Build.VERSION.SDK_INT >= 31) {
            PermissionXUtil.progressWithReason(this, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION).request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    if (allGranted) {
                        startBluetoothSearch();
                    } else {
                        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        if (ContextCompat.checkSelfPermission(BluetoothSearchActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        BluetoothSearchActivity.this.startActivityForResult(enabler, 1122);
                    }
                }
            });
        } else {
            startBluetoothSearch();
        }
    }

    /**
     * Looks up the MAC through the flow service with fixed app, component and field identifiers
     * and the cached user enterprise id. Results go to SearchResultCallback, which also receives
     * the MAC. Nothing happens when no flow service is available.
     */
    private void requestSearchInfo(String mac) {
        String accountEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
        String appId = "LanYaPeiZhi";
        String componentId = "lanyaxinxibiao";
        ICoreFlowService flowService = CoreFlowServiceUtil.getFlowService();
        if (flowService != null) {
            flowService.searchInfo(accountEntId, "1", "0", componentId, appId, "macdizhi", "string", mac).subscribe(new SearchResultCallback(this, mac));
        }
    }
}
