/*
 * Search screen for BLE sensors built on the fastble BleManager. On API 31 and up, permissions are
 * requested first. Once Bluetooth is available, startBleScan configures BleManager and attaches a
 * DeviceListAdapter, and both the adapter and the search button listener are given this activity.
 * Scanning itself starts only in onActivityResult for request code 1, after a GPS check, with
 * results going to a ScanCallback on this activity.
 */
package com.galveza.component.bluetooth;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.permission.PermissionXUtil;
import com.clj.fastble.data.BleDevice;
import com.permissionx.guolindev.callback.RequestCallback;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/bluetooth/SensorBluetoothSearchActivity")
public class SensorBluetoothSearchActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public RecyclerView deviceRecycler;
    public TextView searchButton;
    public ProgressDialog loadingDialog;
    public final List<BleDevice> bleDevices = new ArrayList<>();

    /**
     * Finishes the activity when there is no adapter or Bluetooth is off. Otherwise BleManager is set
     * up with the application context before the device list adapter is attached.
     */
    public final void startBleScan() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            showToast(StringRes.BLUETOOTH_NOT_SUPPORTED);
            finish();
        } else if (!mBluetoothAdapter.isEnabled()) {
            showToast(StringRes.BLUETOOTH_NOT_ENABLED);
            finish();
        } else {
            // Views are looked up only here, so they stay null when the activity finishes early;
            // onDestroy relies on that.
            deviceRecycler = findViewById(IdRes.DEVICE_LIST);
            searchButton = findViewById(IdRes.SEARCH_BUTTON);
            searchButton.setOnClickListener(new SearchButtonClickListener(this));

            // Passes the application context rather than the activity to the process-wide manager.
            com.clj.fastble.BleManager.getInstance().init(this.getApplication());
            com.clj.fastble.BleManager.getInstance().enableLog(true);
            // One reconnect attempt 5000 ms apart, a 20 s connect timeout and a 5 s timeout per
            // operation.
            com.clj.fastble.BleManager.getInstance().setReConnectCount(1, 5000);
            com.clj.fastble.BleManager.getInstance().setConnectOverTime(20000);
            com.clj.fastble.BleManager.getInstance().setOperateTimeout(5000);
            // Created with its title here but not shown by this method.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setTitle(AppResourceUtils.getResourceString(this, StringRes.SCAN_DIALOG_TITLE));
            deviceRecycler.setLayoutManager(new LinearLayoutManager(this));
            deviceRecycler.setAdapter(new DeviceListAdapter(this));
            deviceRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // deviceRecycler is set only in the branch that initializes BleManager, so cancelScan runs
        // only after that initialization.
        if (deviceRecycler != null) {
            com.clj.fastble.BleManager.getInstance().cancelScan();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1122 is the enable-Bluetooth request from onCreate. Setup reruns whatever the result,
        // and a still-disabled adapter finishes the activity.
        if (requestCode == 1122) {
            startBleScan();
        }

        // For request code 1, the scan starts only if the GPS provider is on;
        // otherwise the result is dropped silently.
        if (requestCode == 1) {
            LocationManager locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false;
            // A null LocationManager counts as GPS off.
            if (locManager != null) {
                gpsEnabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

            if (gpsEnabled) {
                // The rule built here is applied with q before w starts, and w reports to
                // ScanCallback on this activity.
                com.clj.fastble.scan.BleScanRuleConfig.Builder builder = new com.clj.fastble.scan.BleScanRuleConfig.Builder();
                // No auto-connect, and the scan stops on its own after 10 s.
                builder.setAutoConnect(false);
                builder.setScanTimeOut(10000);
                com.clj.fastble.scan.BleScanRuleConfig config = builder.build();
                com.clj.fastble.BleManager.getInstance().initScanRule(config);
                com.clj.fastble.BleManager.getInstance().scan(new ScanCallback(this));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_SENSOR_BLUETOOTH_SEARCH, AppResourceUtils.getResourceString(this, StringRes.SENSOR_SEARCH_TITLE));

        // Same gate as the radar screen: API 31 and up request BLUETOOTH_CONNECT, BLUETOOTH_SCAN
        // and fine location before setup.
        if (Build.VERSION.SDK_INT >= 31) {
            PermissionXUtil.progressWithReason(this, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION).request(new RequestCallback() {
                @Override
                public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                    if (allGranted) {
                        startBleScan();
                    } else {
                        // When a permission is denied but BLUETOOTH_CONNECT is granted, the
                        // enable-Bluetooth prompt opens. Otherwise the screen stays open with no
                        // adapter or BleManager setup.
                        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        if (ContextCompat.checkSelfPermission(SensorBluetoothSearchActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        SensorBluetoothSearchActivity.this.startActivityForResult(enabler, 1122);
                    }
                }
            });
        } else {
            this.startBleScan();
        }
    }

    /**
     * Holds one row's widgets, each found once when the holder is created so that binding can
     * reuse the references.
     */
    public static class DeviceViewHolder extends BaseHolder {
        public TextView nameText;
        public TextView addressText;
        public TextView rssiText;
        public LinearLayout expandLayout;

        public LinearLayout infoLayout;

        public Button connectButton;

        public Button disconnectButton;
        public Button sendButton;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(IdRes.ITEM_NAME);
            itemView.findViewById(IdRes.ITEM_VIEW);
            this.addressText = itemView.findViewById(IdRes.ITEM_ADDRESS);
            this.rssiText = itemView.findViewById(IdRes.ITEM_RSSI);
            this.connectButton = itemView.findViewById(IdRes.ITEM_CONNECT);
            this.expandLayout = itemView.findViewById(IdRes.ITEM_EXPAND);
            this.infoLayout = itemView.findViewById(IdRes.ITEM_INFO);
            this.disconnectButton = itemView.findViewById(IdRes.ITEM_DISCONNECT);
            this.sendButton = itemView.findViewById(IdRes.ITEM_SEND);
        }
    }
}
