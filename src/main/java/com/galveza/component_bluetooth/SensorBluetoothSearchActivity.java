/*
 * Drives the whole flow from scan to result. onCreate configures the shared BleManager and the
 * list, then checkPermissions gates scanning on three things: Bluetooth enabled, fine location
 * granted, and, on API 23+, GPS on. Every passing path ends in startScan followed by
 * setScanCallback. Scan results feed the devices list, which the RecyclerView adapter reads
 * directly. A connect tap cancels the scan and runs connectDevice, then startNotify, then
 * writeData, with one progress dialog covering those steps. Unexpected disconnects are forwarded
 * to BluetoothConnectionManager.
 */
package com.galveza.component_bluetooth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.galveza.component_bluetooth.cache.BluetoothDataStore;
import com.galveza.component_bluetooth.manager.BluetoothConnectionManager;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists nearby BLE devices whose getName() contains "VS2T". It connects to the one the user picks,
 * enables notifications, then writes a command. The first notified payload goes back to the caller
 * as the byte[] extra "content" with RESULT_OK, and the activity finishes.
 */
public class SensorBluetoothSearchActivity extends BaseActivity {

    /**
     * Notify listens on NOTIFY_UUID and the command goes out on WRITE_UUID, both inside the
     * SERVICE_UUID service.
     */
    public static final String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String WRITE_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    /**
     * Two request codes keep the permission callback and the location-settings return apart.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 2;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 1;
    private RecyclerView recyclerView;
    private TextView refreshButton;
    private ProgressDialog progressDialog;
    /**
     * Backing list for the adapter, written by updateDeviceList and read by getItemCount and
     * bindDevice; each change needs a notifyDataSetChanged before the list is redrawn.
     */
    private List<BleDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_bluetooth_search, "VS2T4传感器设备列表");
        initViews();
        // init must run before any other BleManager call. The settings allow one reconnect attempt
        // with a 5000 ms interval, abandon a connect after 20000 ms, and time out a notify or
        // write after 5000 ms.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance().enableLog(true)
                .setReConnectCount(1, 5000L)
                .setConnectOverTime(20000L)
                .setOperateTimeout(5000);
        // A single dialog is reused for every attempt: onStartConnect shows it, and the first of
        // connect failure, notify failure, write result or disconnect dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("连接中...");
        initRecyclerView();
        checkPermissions();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshButton = (TextView) findViewById(R.id.refresh_text);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as scan state, since onScanStarted sets the scanning text
                // and onScanFinished restores the idle text. A tap while idle reruns the full
                // permission check; a tap while scanning cancels the scan.
                if ("刷新".equals(refreshButton.getText().toString())) {
                    checkPermissions();
                } else if ("蓝牙设备搜索中...".equals(refreshButton.getText().toString())) {
                    BleManager.getInstance().cancelScan();
                }
            }
        });
    }

    private void checkPermissions() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off the user only gets a toast and no scan, so they must tap the idle
        // label again after enabling it.
        if (!bluetoothAdapter.isEnabled()) {
            ToastUtil.getInstance().showShortToast("请先打开蓝牙");
            return;
        }
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionList = new ArrayList<>();
        // Each permission is handled on its own: a granted one starts the scan at once through
        // handlePermission, and a denied one is collected for a single batched request.
        for (String permission : permissions) {
            switch (ContextCompat.checkSelfPermission(this, permission)) {
                case PackageManager.PERMISSION_GRANTED:
                    handlePermission(permission);
                    break;
                case PackageManager.PERMISSION_DENIED:
                    permissionList.add(permission);
                    break;
            }
        }

        // When the list is empty, every permission was already granted and scanning has already
        // started in the loop above.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE_PERMISSIONS);
        }
    }

    private void handlePermission(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // 6.0 及以上系统搜索蓝牙需要开启定位
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLocationEnabled()) {
                    new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("当前手机搜索蓝牙需要开启定位功能")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                            .setPositiveButton("前往设置",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivityForResult(intent, REQUEST_CODE_LOCATION_SETTINGS);
                                        }
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    // initScanRule must come before scan so that this scan uses the rule: no
                    // auto-connect and a 10000 ms timeout.
                    startScan();
                    setScanCallback();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; location state is read again instead. If it is still off,
        // nothing happens until the user taps refresh.
        if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            if (isLocationEnabled()) {
                startScan();
                setScanCallback();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // The loop is bounded by both array lengths. Denied entries are skipped silently, so
            // no scan starts until the refresh label is tapped.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    handlePermission(permissions[i]);
                }
            }
        }
    }

    private void startScan() {
        // After 10000 ms the scan stops on its own and onScanFinished returns the label to its
        // idle text.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(10000L)
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    private void setScanCallback() {
        BleManager.getInstance().scan(
                new BleScanCallback() {
                    @Override
                    public void onScanStarted(boolean scanning) {
                        refreshButton.setText("蓝牙设备搜索中...");
                    }

                    @Override
                    public void onLeScan(BleDevice bleDevice) {
                        // List updates come only from onScanning; this override just defers to the
                        // base callback.
                        super.onLeScan(bleDevice);
                    }

                    @Override
                    public void onScanning(BleDevice bleDevice) {
                        updateDeviceList(bleDevice);
                    }

                    @Override
                    public void onScanFinished(List<BleDevice> scanResultList) {
                        refreshButton.setText("刷新");
                    }
                });
    }

    /**
     * Any entry with the same getKey() value is removed before the new one is considered. A refreshed
     * device therefore moves to the end of the list. A device whose getName() is null or lacks "VS2T" is
     * dropped, even if it was listed before.
     */
    private void updateDeviceList(BleDevice bleDevice) {
        for (int i = 0; i < devices.size(); i++) {
            BleDevice tmp = devices.get(i);
            if (bleDevice.getKey().equals(tmp.getKey())) {
                devices.remove(i);
            }
        }
        // For example, a device named "VS2T4-01" is kept, while one named "Sensor" or with no name
        // is left out.
        if (bleDevice.getName() != null && bleDevice.getName().contains("VS2T")) {
            devices.add(bleDevice);
        }
        // The whole list is redrawn for every scan result, because positions shift when a
        // refreshed device moves to the end.
        recyclerView.getAdapter().notifyDataSetChanged();

    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so a phone with just network location on reads as disabled
        // and gets the settings dialog.
        if (locationManager == null) return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both onBindViewHolder overloads route to bindDevice. The cast holds because
        // onCreateViewHolder only ever returns a DeviceViewHolder.
        recyclerView.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindDevice((DeviceViewHolder) holder, position);
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                bindDevice((DeviceViewHolder) holder, position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createDeviceViewHolder(parent, viewType);
            }

            public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(SensorBluetoothSearchActivity.this)
                        .inflate(R.layout.item_sensor_bluetooth_device, parent, false);
                return new DeviceViewHolder(view);
            }

            public void bindDevice(DeviceViewHolder holder, int position) {
                final BleDevice device = devices.get(position);
                if (device != null) {
                    // Connection state is queried at bind time, so a row only changes look after a
                    // notifyDataSetChanged, such as the one in onDisConnected.
                    boolean isConnected = BleManager.getInstance().isConnected(device);

                    String name = device.getName();
                    String mac = device.getMac();
                    int rssi = device.getRssi();

                    holder.nameText.setText(name);
                    holder.addressText.setText(mac);
                    holder.rssiText.setText(String.valueOf(rssi));

                    // A connected row gets the opaque ARGB colour 0xff1de9b6 and shows
                    // disconnectedLayout. An unconnected row is black and shows connectedLayout
                    // instead.
                    if (isConnected) {
                        holder.nameText.setTextColor(0xff1de9b6);
                        holder.addressText.setTextColor(0xff1de9b6);
                        holder.connectedLayout.setVisibility(View.GONE);
                        holder.disconnectedLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameText.setTextColor(Color.BLACK);
                        holder.addressText.setTextColor(Color.BLACK);
                        holder.connectedLayout.setVisibility(View.VISIBLE);
                        holder.disconnectedLayout.setVisibility(View.GONE);
                    }

                }

                // Listeners are set again on every bind because holders are recycled; each one
                // captures the device at this position.
                holder.connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!BleManager.getInstance().isConnected(device)) {
                            // Scanning is cancelled before connecting, so scan results stop
                            // reshuffling the list while the connection is in progress.
                            BleManager.getInstance().cancelScan();
                            connectDevice(device);
                        }
                    }
                });

                holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BleManager.getInstance().isConnected(device)) {
                            BleManager.getInstance().disconnect(device);
                        }
                    }
                });
                // The data button is hidden on every bind. Its listener repeats the
                // store-and-notify steps of onConnectSuccess on an existing connection without
                // reconnecting.
                holder.dataButton.setVisibility(View.GONE);
                holder.dataButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothDataStore.getInstance().clear();
                        BluetoothDataStore.getInstance().put("bluetoothDevice", device);
                        startNotify(device);
                    }
                });

            }

            @Override
            public int getItemCount() {
                return devices.size();
            }
        });
        // The list is still empty here; rows appear once onScanning delivers devices.
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * Steps run in a fixed order: notify is set up, then onNotifySuccess() writes the command, then the first
     * notified value ends the screen. Every later notification is never delivered because the
     * activity finishes.
     */
    private void startNotify(BleDevice bleDevice) {
        BleManager.getInstance().notify(bleDevice, SERVICE_UUID, NOTIFY_UUID,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // Work from notify callbacks is posted to the UI thread before touching
                        // the connection or the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 通知开启后向设备写入指令
                                byte[] data =  new byte[]{(byte) 0xbb, 0, 0x02, (byte) 0xa1, (byte) 0xa1};
                                writeData(bleDevice, data);
                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        // On notify failure the dialog closes with no message. The connection
                        // stays open and the screen remains.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Notify is stopped before finishing, and the raw payload is
                                // passed unchanged under "content".
                                BleManager.getInstance().stopNotify(bleDevice, SERVICE_UUID, NOTIFY_UUID);
                                Intent intent = new Intent();
                                intent.putExtra("content", value);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });

                    }
                });
    }

    private void writeData(BleDevice bleDevice, byte[] data) {
        BleManager.getInstance().write(bleDevice, SERVICE_UUID, WRITE_UUID, data, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // current and total count the packets written; the dialog closes on a successful
                // write, and the screen then waits for the notified reply.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The toast shows the library's error description. The connection stays open and
                // no result is set.
                ToastUtil.getInstance().showShortToast(exception.getDescription());
            }
        });
    }

    private void connectDevice(final BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice,
                new BleGattCallback() {
                    @Override
                    public void onStartConnect() {
                        progressDialog.show();
                    }

                    @Override
                    public void onConnectFail(BleDevice bleDev, final BleException exception) {
                        progressDialog.dismiss();
                        ToastUtil.getInstance().showShortToast("连接失败");
                    }

                    @Override
                    public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                        // Clearing first leaves the device as the only entry in
                        // BluetoothDataStore, under "bluetoothDevice". The progress dialog stays
                        // up until the notify or write callbacks close it.
                        BluetoothDataStore.getInstance().clear();
                        BluetoothDataStore.getInstance().put("bluetoothDevice", bleDevice);
                        startNotify(bleDevice);
                    }

                    @Override
                    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                        progressDialog.dismiss();
                        // Redrawing makes bindDevice query isConnected again, so the row reverts
                        // to its unconnected look.
                        recyclerView.getAdapter().notifyDataSetChanged();

                        // Only disconnects not requested through BleManager.disconnect, such as
                        // the disconnect button's call, are reported to
                        // BluetoothConnectionManager.
                        if (isActiveDisConnected) {
                            ToastUtil.getInstance().showShortToast("断开了");
                        } else {
                            ToastUtil.getInstance().showShortToast("连接断开");
                            BluetoothConnectionManager.getInstance().onDisconnected(device);
                        }
                    }
                });
    }


    /**
     * Matches on getKey() like updateDeviceList but does not refresh the adapter, so the caller must
     * notify it.
     */
    public void removeDevice(BleDevice bleDevice) {
        for (int i = 0; i < devices.size(); i++) {
            BleDevice tmp = devices.get(i);
            if (bleDevice.getKey().equals(tmp.getKey())) {
                devices.remove(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The scan is cancelled before super, so scan callbacks stop when the screen goes away.
        BleManager.getInstance().cancelScan();
        super.onDestroy();
    }

    /**
     * Holds the views of one item_sensor_bluetooth_device row. connectedLayout is shown for
     * unconnected devices and disconnectedLayout for connected ones.
     */
    class DeviceViewHolder extends BaseHolder {
        TextView nameText;
        TextView addressText;
        TextView rssiText;
        Button connectButton;
        View itemLayout;
        LinearLayout connectedLayout;
        LinearLayout disconnectedLayout;
        Button disconnectButton;
        Button dataButton;

        public DeviceViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.device_name);
            itemLayout = view.findViewById(R.id.item_layout);
            addressText = (TextView) view.findViewById(R.id.device_mac);
            rssiText = (TextView) view.findViewById(R.id.device_rssi);
            connectButton = (Button) view.findViewById(R.id.connect_button);
            connectedLayout = (LinearLayout) view.findViewById(R.id.connected_layout);
            disconnectedLayout = (LinearLayout) view.findViewById(R.id.disconnected_layout);
            disconnectButton = (Button) view.findViewById(R.id.disconnect_button);
            dataButton = (Button) view.findViewById(R.id.data_button);
        }
    }
}
