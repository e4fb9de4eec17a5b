/*
 * Exposes Bluetooth Low Energy to a web page through the bridge. Each of fourteen actions is
 * registered as its own BLEPlugin instance, and all of them share one BLEParams. That object holds
 * the RxAndroidBle client, the adapter-state and scan subscriptions, the batch timer, the
 * seen-device map and batch list, and one entry per connected device. A call enters execute, which
 * checks for the BLE hardware feature, asks for runtime permissions and checks that the adapter is
 * on, then hands over to afterPermissionBle and afterPermissionDevice, where the branch for the
 * instance's action does the work. Replies go through the callback, and asynchronous updates reach
 * the page through dispatchEvent.
 */
package com.galveza.sdk.zendafen.plugin.device;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.scan.ScanFilter;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.polidea.rxandroidble2.scan.ScanSettings;
import com.galveza.component.aybridge.base.IBridgeCallback;
import com.galveza.component.aybridge.base.IBridgePlugin;
import com.galveza.component.aybridge.base.IBridgeWebView;
import com.galveza.component.aybridge.base.IBridgeWebViewKt;
import com.galveza.sdk.zendafen.model.BLEParams;
import com.galveza.sdk.zendafen.plugin.location.LocationPlugin;

import app.webbridge.BridgeDefaults;
import app.theme.res.StringRes;
import app.hybrid.util.HexCodec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import com.blankj.utilcode.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * The bridge calls execute on the instance registered under a name. Apart from the shared
 * BLEParams, an instance holds only its fixed action string, so the same object can serve repeated
 * calls to that action.
 */
public final class BLEPlugin implements IBridgePlugin {
    /**
     * 初始化蓝牙适配器
     */
    public static final String OPEN_BLE_ADAPTER_PLUGIN_NAME = "openBluetoothAdapter";
    /**
     * 关闭蓝牙适配器
     */
    public static final String CLOSE_BLE_ADAPTER_PLUGIN_NAME = "closeBluetoothAdapter";
    /**
     * 监听蓝牙状态变化的通知事件
     */
    public static final String BLE_ADAPTER_STATE_EVENT = "BluetoothAdapterStateChange";
    /**
     * 获取蓝牙适配器状态
     */
    public static final String GET_BLE_ADAPTER_STATE_PLUGIN_NAME = "getBluetoothAdapterState";
    /**
     * 开始搜索蓝牙设备
     */
    public static final String START_BLE_SEARCH_PLUGIN_NAME = "startBluetoothDevicesDiscovery";
    /**
     * 停止搜索蓝牙设备
     */
    public static final String STOP_BLE_SEARCH_PLUGIN_NAME = "stopBluetoothDevicesDiscovery";
    /**
     * 获取所有已搜索到的蓝牙设备
     */
    public static final String GET_ALL_BLE_HISTORY_PLUGIN_NAME = "getBluetoothDevices";
    /**
     * 蓝牙设备找到的通知事件，开启监听后，搜索到符合条件的蓝牙设备时触发
     */
    public static final String BLE_DEVICES_FOUND_EVENT = "BluetoothDeviceFound";
    /**
     * 连接低功耗蓝牙设备
     */
    public static final String CONNECT_BLE_PLUGIN_NAME = "connectBLEDevice";
    /**
     * 设置低功耗蓝牙设备的 MTU
     */
    public static final String SET_BLE_MTU_PLUGIN_NAME = "setBLEMTU";
    /**
     * 获取蓝牙设备所有 service（服务）
     */
    public static final String GET_BLE_SERVICES_PLUGIN_NAME = "getBLEDeviceServices";
    /**
     * 获取蓝牙设备某个服务中所有特征值
     */
    public static final String GET_BLE_CHAR_PLUGIN_NAME = "getBLEDeviceCharacteristics";
    /**
     * 读取低功耗蓝牙设备的特征值的二进制数据
     */
    public static final String READ_BLE_CHAR_PLUGIN_NAME = "readBLECharacteristicValue";
    /**
     * 	向低功耗蓝牙设备特征值中写入二进制数据
     */
    public static final String WRITE_BLE_CHAR_PLUGIN_NAME = "writeBLECharacteristicValue";
    /**
     * 启用低功耗蓝牙设备特征值变化时的 notify 功能，订阅特征值
     */
    public static final String NOTIFY_BLE_VALUE_PLUGIN_NAME = "notifyBLECharacteristicValueChange";
    /**
     * 断开与低功耗蓝牙设备的连接
     */
    public static final String DISCONNECT_BLE_PLUGIN_NAME = "disconnectBLEDevice";
    /**
     * 蓝牙连接状态改变事件
     */
    public static final String BLE_CONNECTION_EVENT = "BLEConnectionStateChange";
    /**
     * 低功耗蓝牙特征值改变时的事件
     */
    public static final String BLE_CHAR_VALUE_CHANGE_EVENT = "BLECharacteristicValueChange";

    /**
     * Holds the static register helper that builds the shared state and all fourteen instances.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Shared by every instance created in one Companion.register call, so a client opened by
     * openBluetoothAdapter is the one that startBluetoothDevicesDiscovery, connectBLEDevice and
     * the rest later see. It is mutated from bridge calls, Rx callbacks and the scan Timer thread.
     */
    private final BLEParams bleParam;
    /**
     * Chooses which switch branch runs in afterPermissionBle or afterPermissionDevice. execute
     * passes this field rather than its own action argument, so an instance only ever performs the
     * action it was registered for.
     */
    final String action;

    /**
     * Companion.register passes the same name used for the bridge registration and one BLEParams
     * shared by all instances.
     */
    public BLEPlugin(String action, BLEParams bleParam) {
        this.action=action;
        this.bleParam=bleParam;
    }

    public final BLEParams getBleParam() {
        return bleParam;
    }


    /**
     * Handles the adapter and scan actions: open, close, state, start, stop and list found
     * devices. Other actions fall to the default branch and do nothing here. The context must be
     * non-null, which execute has already checked; otherwise checkNotNull throws before the
     * switch.
     */
    @SuppressLint("MissingPermission")
    final void afterPermissionBle(IBridgeWebView webView, String action, String paramsJson, IBridgeCallback callback) throws JSONException {
        Context mContext=webView!=null&&webView.getActualView()!=null? webView.getActualView().getContext():null;
        Intrinsics.checkNotNull(mContext);
        switch (action) {
            case OPEN_BLE_ADAPTER_PLUGIN_NAME:
                // A new client and state subscription are created only when either one is missing.
                // Calling open again on an adapter that is already open just reports success and
                // keeps the existing client and subscriptions.
                if (bleParam.getRxBleClient() == null || bleParam.getFlowDisposable() == null) {
                    bleParam.setRxBleClient(RxBleClient.create(mContext));
                    // Every adapter state change pushes BluetoothAdapterStateChange to the page.
                    // The payload carries only two flags, whether a scan subscription exists and
                    // whether a client exists, and does not include the state value the observable
                    // emitted.
                    Observable<RxBleClient.State> bluetoothStateObs=bleParam.getRxBleClient().observeStateChanges();
                    Function1<RxBleClient.State, Unit> bluetoothStateFunc=new Function1<RxBleClient.State, Unit>() {
                        public Unit invoke(RxBleClient.State bluetoothState) {
                            try {
                                JSONObject jsonData=new JSONObject();
                                jsonData.put("discovering", bleParam.getBleScanDisposable() != null);
                                jsonData.put("available", bleParam.getRxBleClient() != null);
                                IBridgeWebViewKt.dispatchEvent(webView,BLE_ADAPTER_STATE_EVENT,jsonData);
                            }catch (Throwable throwable){
                                // JSONObject.put declares JSONException, which invoke cannot
                                // declare, so it is rethrown unchecked and ends up in the Rx error
                                // path.
                                throw sneakyThrow(throwable);
                            }
                            return Unit.INSTANCE;
                        }
                    };
                    // Adapts the Kotlin-style Function1 to the RxJava Consumer that subscribe
                    // expects. The raw Consumer type is why a cast is needed on each value.
                    Consumer<RxBleClient.State> bluetoothStateConsumer=new Consumer() {
                        @Override
                        public void accept(Object state) {
                            bluetoothStateFunc.invoke((RxBleClient.State) state);
                        }
                    };
                    // Adapter-state errors are only printed. The page gets no event, and the
                    // subscription stays in flowDisposable until close.
                    Function1<Throwable, Unit> bluetoothStateError=new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(Throwable throwable) {
                            throwable.printStackTrace();
                            return Unit.INSTANCE;
                        }
                    };
                    Consumer<Throwable> bluetoothStateErrorConsumer=new Consumer() {
                        @Override
                        public void accept(Object error) {
                            bluetoothStateError.invoke((Throwable) error);
                        }
                    };
                    Disposable bluetoothStateDisposable=bluetoothStateObs.subscribe(bluetoothStateConsumer,bluetoothStateErrorConsumer);
                    // Stored so that closeBluetoothAdapter can dispose it. A non-null value here
                    // is also half of the "already open" test above.
                    bleParam.setFlowDisposable(bluetoothStateDisposable);

                    if (callback != null) {
                        callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                    }
                }
                break;
            // Answers even before the adapter has been opened; in that case both flags are false.
            // No client check and no error code apply here.
            case GET_BLE_ADAPTER_STATE_PLUGIN_NAME:
                JSONObject jsonData=new JSONObject();
                jsonData.put("discovering", bleParam.getBleScanDisposable() != null);
                jsonData.put("available", bleParam.getRxBleClient() == null ? false : true);
                if (callback != null) {
                    callback.onSuccess(jsonData);
                }
                break;
            case STOP_BLE_SEARCH_PLUGIN_NAME:
                if (bleParam.getRxBleClient() != null) {
                    // stopScan, unlike the cancelScan used before a new scan, also clears the
                    // seen-device map, so a later scan without allowDuplicatesKey reports every
                    // device again.
                    stopScan();

                    if (callback != null) {
                        callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case GET_ALL_BLE_HISTORY_PLUGIN_NAME:
                if (bleParam.getRxBleClient() != null) {
                    // Copies the map values into a list, so getBluetoothDevices returns one entry
                    // per MAC address, each holding the latest ScanResult stored for it.
                    List<ScanResult> deviceList=CollectionsKt.toList(bleParam.getScanDeviceMap().values());
                    // false keeps RSSI, advertising data, service UUIDs, local name and service
                    // data in each entry.
                    JSONObject jsonDevices=getH5Json(deviceList, false);
                    if (callback != null) {
                        callback.onSuccess(jsonDevices);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case START_BLE_SEARCH_PLUGIN_NAME:
                // A null params string takes the "not init" branch below rather than throwing.
                // Invalid JSON throws JSONException, which execute reports as "invalid
                // parameters".
                JSONObject paramsJSON=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJSON!=null) {
                    // When false, a MAC address already in the seen-device map is not reported
                    // again. When true, every qualifying advertisement is reported.
                    boolean allowDuEl=paramsJSON.optBoolean("allowDuplicatesKey", false);
                    // Zero means report each device at once. Any other value is the period in
                    // milliseconds at which batched results are flushed by the Timer below.
                    int interval=paramsJSON.optInt("interval", 0);
                    ArrayList<ScanFilter> scanFilters=new ArrayList<ScanFilter>();
                    // Expects a comma-separated string of service UUIDs. optString returns an
                    // empty string when the key is missing, and that case yields no filters.
                    String services=paramsJSON.optString("services");
                    List<String> arrayList=StringsKt.split(services, new String[]{","}, false, 0);
                    // Splitting "" gives a single empty element, which this check treats as "no
                    // filters", so the scan is unfiltered. For "uuidA,uuidB" the loop builds two
                    // filters, one per UUID.
                    if (!arrayList.isEmpty()&&!Intrinsics.areEqual(arrayList.get(0),"")){
                        int count=arrayList.size();
                        for (int i=0;i<count;i++){
                            ScanFilter.Builder filterBuilder=new ScanFilter.Builder();
                            // A malformed UUID makes UUID.fromString throw
                            // IllegalArgumentException here, synchronously. That happens before
                            // any scan starts, and execute turns it into the 2002001 "invalid
                            // parameters" error.
                            filterBuilder.setServiceUuid(new ParcelUuid(UUID.fromString(arrayList.get(i))));
                            ScanFilter itemFilter=filterBuilder.build();
                            scanFilters.add(itemFilter);
                        }
                    }

                    // The scan is only described at this point; it starts when subscribe is called
                    // further down.
                    Observable<ScanResult> rxBleScanner=bleParam.getRxBleClient().scanBleDevices(new ScanSettings.Builder()
                            .setScanMode(1)
                            .setCallbackType(1)
                            .build(), scanFilters.toArray(new ScanFilter[0]));
                    Function1<ScanResult, Unit> scanResultFunc=new Function1<ScanResult, Unit>() {
                        public Unit invoke(ScanResult result) {
                            // Drops weak advertisements. An RSSI of -95 is ignored and never
                            // stored, while -90 and stronger values pass on.
                            if (result.getRssi() < -90) {
                                return Unit.INSTANCE;
                            }
                            String mac=result.getBleDevice().getMacAddress();
                            // Example without allowDuplicatesKey: the first advertisement from a
                            // MAC address passes and is stored, and later ones for that MAC are
                            // skipped until stopScan clears the map.
                            if (allowDuEl || !bleParam.getScanDeviceMap().containsKey(mac)){
                                // Batch mode queues the result for the Timer task. The list is
                                // locked because the task drains it on the Timer's own thread.
                                if (interval!=0){
                                    List scanDeviceList=bleParam.getScanDeviceList();
                                    synchronized (scanDeviceList) {
                                        scanDeviceList.add(result);
                                    }
                                } else {
                                    // Immediate mode dispatches one BluetoothDeviceFound event per
                                    // result, with a devices array of length one.
                                    List scanDevices=new ArrayList();
                                    scanDevices.add(result);
                                    JSONObject json = getH5Json(scanDevices, false);
                                    IBridgeWebViewKt.dispatchEvent(webView,BLE_DEVICES_FOUND_EVENT,json);
                                }

                                Map<String, ScanResult> scanDeviceMap=bleParam.getScanDeviceMap();
                                // The map is updated for every accepted result, so with duplicates
                                // allowed it always holds the newest ScanResult per MAC. This is
                                // also what getBluetoothDevices later returns.
                                scanDeviceMap.put(mac,result);
                            }
                            return Unit.INSTANCE;
                        }
                    };

                    Consumer<ScanResult> scanResultConsumer = new Consumer() {
                        @Override
                        public void accept(Object result) {
                            scanResultFunc.invoke((ScanResult) result);
                        }
                    };
                    Function1<Throwable, Unit> rxBleScanError=new Function1<Throwable, Unit>() {
                        @Override
                        public Unit invoke(Throwable throwable) {
                            throwable.printStackTrace();
                            return Unit.INSTANCE;
                        }
                    };
                    Consumer<Throwable> rxBleScanErrorConsumer=new Consumer() {
                        @Override
                        public void accept(Object error) {
                            rxBleScanError.invoke((Throwable) error);
                        }
                    };
                    // Disposes any earlier scan and its timer before subscribing, so two scans
                    // never run side by side. The seen-device map is kept across this restart.
                    cancelScan();
                    Disposable scanSubscription=rxBleScanner
                            .subscribe(scanResultConsumer,rxBleScanErrorConsumer);
                    // A non-null scan disposable is what the state flags report as "discovering".
                    bleParam.setBleScanDisposable(scanSubscription);
                    // The timer is created only in batch mode. cancelScan has already cleared any
                    // previous one.
                    if (interval!=0){
                        bleParam.setScanTimer(new Timer());
                        if (bleParam.getScanTimer()!=null){
                            // Runs first with no delay and then every interval milliseconds. It
                            // fires even when nothing new was found, so the page can receive
                            // events whose devices array is empty.
                            bleParam.getScanTimer().schedule(new TimerTask() {
                                                 @Override
                                                 public void run() {
                                                     List<ScanResult> deviceList=new ArrayList<ScanResult>();
                                                     // The list is copied and cleared under one lock, so
                                                     // a result added by the scan callback in between is
                                                     // neither lost nor sent twice.
                                                     synchronized (bleParam.getScanDeviceList()) {
                                                         deviceList.addAll(bleParam.getScanDeviceList());
                                                         bleParam.getScanDeviceList().clear();
                                                     }
                                                     JSONObject json = getH5Json(deviceList, false);
                                                     IBridgeWebViewKt.dispatchEvent(webView,BLE_DEVICES_FOUND_EVENT,json);
                                                 }
                                             }
                                    ,0,interval);
                        }
                    }
                    // Success means the scan subscription exists. Devices arrive later through
                    // BluetoothDeviceFound events.
                    if (callback != null) {
                        callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case CLOSE_BLE_ADAPTER_PLUGIN_NAME:
                // Scanning stops and the seen-device map is cleared before the per-device
                // connections are closed.
                if (bleParam.getRxBleClient() != null) {
                    // The client, the adapter-state subscription, the scan and the device
                    // connections are released here. After
                    // this, every action that checks the client answers 2002001.
                    stopScan();
                    // Iterates a copy of the keys, so the loop does not depend on what closeDevice
                    // does to the device map while it runs.
                    for (String deviceMac : new ArrayList<>(bleParam.getDeviceParams().keySet())) {
                        bleParam.closeDevice(deviceMac);
                    }
                    // Clearing the client makes the state flags report not available. The same
                    // null check gates every later scan and device action.
                    bleParam.setRxBleClient(null);
                    if (bleParam.getFlowDisposable() != null) {
                        bleParam.getFlowDisposable().dispose();
                    }
                    bleParam.setFlowDisposable(null);

                    if (callback != null) {
                        callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            default:break;
        }
    }

    /**
     * Handles the per-device actions. Each checks that the adapter is open and the params are
     * present (2002001 otherwise), and most then require a known device id (2002003 otherwise).
     * Actions handled in afterPermissionBle fall to the default branch.
     */
    @SuppressLint("CheckResult")
    final void afterPermissionDevice(IBridgeWebView view, String action, String paramsJson, IBridgeCallback callback) throws JSONException {
        switch (action) {
            case CONNECT_BLE_PLUGIN_NAME:
                // The same parse pattern repeats in each case below. Null params means "not init",
                // and bad JSON or a missing required key throws JSONException, which execute
                // reports as "invalid parameters".
                JSONObject paramsJson1=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson1!=null) {
                    String macAddress=paramsJson1.getString("deviceId");
                    // A device id that already has an entry reports success at once, even if its
                    // connection is still pending or has failed. No second connection is
                    // attempted.
                    if (!bleParam.getDeviceParams().containsKey(macAddress)) {
                        BLEParams.BLEDeviceParams deviceParams=new BLEParams.BLEDeviceParams();
                        // The entry is stored before the connection exists. Later actions
                        // therefore find the device, but until the connection arrives its
                        // RxBleConnection is still null.
                        bleParam.getDeviceParams().put(macAddress,deviceParams);
                        RxBleDevice device=bleParam.getRxBleClient().getBleDevice(macAddress);
                        Intrinsics.checkNotNull(device);
                        // The argument false is RxAndroidBle's autoConnect flag. The connection
                        // stays open for as long as this subscription is not disposed.
                        Observable<RxBleConnection> rxBleConnectionObs=device.establishConnection(false);
                        // The connection is stored in the shared entry, where the read, write,
                        // notify, MTU and discovery actions look it up. The success callback fires
                        // when the connection arrives, not when connectBLEDevice returns.
                        Function1<RxBleConnection, Unit> rxBleConnectionFunc=new Function1<RxBleConnection, Unit>() {
                            public Unit invoke(RxBleConnection bleConnection) {
                                deviceParams.setRxBleConnection(bleConnection);
                                if (callback != null) {
                                    callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        // Any failure while connecting, or later on the live connection, reports
                        // 2002004 through the original connect callback.
                        Function1<Throwable, Unit> rxBleConnectionError=new Function1<Throwable, Unit>() {
                            public Unit invoke(Throwable throwable) {
                                if (callback != null) {
                                    callback.onError(2002004, "connection failed");
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Disposable deviceDisposable=rxBleConnectionObs.subscribe(rxBleConnectionFunc::invoke, rxBleConnectionError::invoke);
                        // Kept in the device entry so that disconnectBLEDevice and
                        // closeBluetoothAdapter can end the connection through closeDevice.
                        deviceParams.setDeviceDisposable(deviceDisposable);
                        // A second subscription, separate from the connection itself, that turns
                        // connection state changes into page events.
                        Observable<RxBleConnection.RxBleConnectionState> deviceStateObs=device.observeConnectionStateChanges();
                        Function1<RxBleConnection.RxBleConnectionState, Unit> deviceStateFunc=new Function1<RxBleConnection.RxBleConnectionState, Unit>() {
                            public Unit invoke(RxBleConnection.RxBleConnectionState connectionState) {
                                try{
                                    JSONObject jsonObject=new JSONObject();
                                    jsonObject.put("deviceId",macAddress);
                                    // Only CONNECTED maps to true. Every other state, including
                                    // connecting and disconnecting, is reported as connected
                                    // false.
                                    jsonObject.put("connected",connectionState == RxBleConnection.RxBleConnectionState.CONNECTED?true:false);

                                    if (view!=null){
                                        IBridgeWebViewKt.dispatchEvent(view,BLE_CONNECTION_EVENT,jsonObject);
                                    }

                                    // A DISCONNECTED state releases the device entry through
                                    // closeDevice, so per-device actions for that id answer
                                    // "device not found" until connectBLEDevice is called again.
                                    if (connectionState == RxBleConnection.RxBleConnectionState.DISCONNECTED) {
                                        bleParam.closeDevice(macAddress);
                                    }
                                }catch (Throwable throwable){
                                    throw sneakyThrow(throwable);
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Function1<Throwable, Unit> deviceStateError=new Function1<Throwable, Unit>() {
                            public Unit invoke(Throwable throwable) {
                                if (throwable!=null){
                                    throwable.printStackTrace();
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Disposable deviceStateSubscription=deviceStateObs
                                .subscribe(deviceStateFunc::invoke, deviceStateError::invoke);
                        // Stored with the connection subscription so that closeDevice can release
                        // both.
                        deviceParams.setDeviceStateDisposable(deviceStateSubscription);
                    } else {
                        if (callback != null) {
                            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case DISCONNECT_BLE_PLUGIN_NAME:
                JSONObject paramsJson2=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson2!=null) {
                    String macAddress=paramsJson2.getString("deviceId");
                    if (bleParam.getDeviceParams().containsKey(macAddress)) {
                        // Closing happens synchronously. Any BLEConnectionStateChange event
                        // arrives later through the state subscription.
                        bleParam.closeDevice(macAddress);
                        if (callback != null) {
                            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case SET_BLE_MTU_PLUGIN_NAME:
                JSONObject paramsJson3=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson3!=null) {
                    String macAddress=paramsJson3.getString("deviceId");
                    if (bleParam.getDeviceParams().containsKey(macAddress)) {
                        // getString also accepts a JSON number. For "mtu": 247 it returns "247",
                        // which parses to 247.
                        String mtuString=paramsJson3.getString("mtu");
                        try {
                            // A non-numeric value such as "abc" throws NumberFormatException. The
                            // catch below turns it into 2002001 "invalid parameters".
                            int mtu=Integer.parseInt(mtuString);
                            Object deviceParams = bleParam.getDeviceParams().get(macAddress);
                            if (deviceParams!=null){
                                // If the device entry exists but the connection has not arrived
                                // yet, no MTU request is sent, yet success is still reported.
                                RxBleConnection rxBleConnection = ((BLEParams.BLEDeviceParams) deviceParams).getRxBleConnection();
                                if (rxBleConnection!=null){
                                    // The request runs asynchronously. Its result and any error
                                    // are only printed, and they never reach the callback.
                                    rxBleConnection.requestMtu(mtu).subscribe(result -> {}, Throwable::printStackTrace);
                                }
                            }

                            // Reported as soon as the request is issued, before the device has
                            // answered.
                            if (callback != null) {
                                callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                            }
                        }
                        catch (Exception e){
                            if (callback != null) {
                                callback.onError(2002001, "invalid parameters");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case GET_BLE_SERVICES_PLUGIN_NAME:
                JSONObject paramsJson4=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson4!=null) {
                    String macAddress=paramsJson4.getString("deviceId");
                    if (bleParam.getDeviceParams().containsKey(macAddress)) {
                        // Observable.create defers the connection lookup until subscribe and runs
                        // it then. A null connection makes checkNotNull throw inside the emitter,
                        // and RxJava routes that to the error consumer, so the page gets 2002005.
                        Observable<RxBleConnection> rxBleConnectionObs=Observable.create((emitter) -> {
                            Object deviceParams = bleParam.getDeviceParams().get(macAddress);
                            RxBleConnection rxBleConnection=null;
                            if (deviceParams!=null){
                                rxBleConnection= ((BLEParams.BLEDeviceParams) deviceParams).getRxBleConnection();
                            }

                            Intrinsics.checkNotNull(rxBleConnection);
                            emitter.onNext(rxBleConnection);
                        });
                        // Each emitted connection runs a fresh GATT service discovery.
                        // flatMapSingle turns the resulting Single into the stream the consumer
                        // below sees.
                        Function1<RxBleConnection, Single<RxBleDeviceServices>> servicesEmi=new Function1<RxBleConnection, Single<RxBleDeviceServices>>() {
                            public Single<RxBleDeviceServices> invoke(RxBleConnection bleConnection) {
                                return bleConnection!=null?bleConnection.discoverServices():null;
                            }
                        };
                        Function1<RxBleDeviceServices, Unit> bleServicesFunc=new Function1<RxBleDeviceServices, Unit>() {
                            public Unit invoke(RxBleDeviceServices bleServices) {
                                try{
                                    JSONObject jsonServices=new JSONObject();
                                    JSONArray jeServices=new JSONArray();
                                    // The reply has the shape
                                    // {"services":[{"isPrimary":...,"serviceId":"<uuid>"}]}. A
                                    // discovery with no services gives an empty array, not an
                                    // error.
                                    if (bleServices != null&&bleServices.getBluetoothGattServices()!=null&&bleServices.getBluetoothGattServices().size()>0) {
                                        Iterator<BluetoothGattService> it=bleServices.getBluetoothGattServices().iterator();
                                        while (it.hasNext()){
                                            BluetoothGattService service=it.next();
                                            JSONObject serviceParams=new JSONObject();
                                            // A service type of 0 is reported as primary, and any
                                            // other type as false.
                                            serviceParams.put("isPrimary", service.getType()==0);
                                            serviceParams.put("serviceId", service.getUuid().toString());
                                            jeServices.put(serviceParams);
                                        }
                                    }
                                    jsonServices.put("services",jeServices);

                                    if(callback!=null){
                                        callback.onSuccess(jsonServices);
                                    }
                                }catch (Throwable throwable){
                                    throw sneakyThrow(throwable);
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Observable<RxBleDeviceServices> bleServicesObs=rxBleConnectionObs.flatMapSingle(servicesEmi::invoke);
                        Consumer<RxBleDeviceServices> servicesConsumer=new Consumer() {
                            @Override
                            public void accept(Object o) {
                               bleServicesFunc.invoke((RxBleDeviceServices) o);
                            }
                        };
                        Function1<Throwable, Unit> servicesError=new Function1<Throwable, Unit>() {
                            public Unit invoke(Throwable throwable) {
                                if (callback != null) {
                                    // Every failure in the chain reports 2002005, including a
                                    // missing connection and a failed discovery.
                                    callback.onError(2002005, "service not found");
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<Throwable> servicesErrorConsumer=new Consumer() {
                            @Override
                            public void accept(Object error) {
                                servicesError.invoke((Throwable) error);
                            }
                        };
                        bleServicesObs.subscribe(servicesConsumer,servicesErrorConsumer);
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case GET_BLE_CHAR_PLUGIN_NAME:
                JSONObject paramsJson5=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson5!=null){
                    String macAddress=paramsJson5.getString("deviceId");
                    if (bleParam.getDeviceParams().containsKey(macAddress)) {
                        // Required up front. Its absence throws JSONException before discovery
                        // starts, and execute reports that as "invalid parameters".
                        String serviceId=paramsJson5.getString("serviceId");
                        Observable<RxBleConnection> rxBleConnectionObs= Observable.create((emitter) -> {
                            Object deviceParams = bleParam.getDeviceParams().get(macAddress);
                            RxBleConnection rxBleConnection=null;
                            if (deviceParams!=null){
                                rxBleConnection= ((BLEParams.BLEDeviceParams) deviceParams).getRxBleConnection();
                            }

                            Intrinsics.checkNotNull(rxBleConnection);
                            emitter.onNext(rxBleConnection);
                        });

                        Function1<RxBleConnection, Single<RxBleDeviceServices>> servicesEmi=new Function1<RxBleConnection, Single<RxBleDeviceServices>>() {
                            public Single<RxBleDeviceServices> invoke(RxBleConnection bleConnection) {
                                return bleConnection!=null?bleConnection.discoverServices():null;
                            }
                        };
                        Observable<RxBleDeviceServices> servicesObs=rxBleConnectionObs.flatMapSingle(servicesEmi::invoke);

                        Function1<RxBleDeviceServices, Unit> servicesFunc=new Function1<RxBleDeviceServices, Unit>() {
                            public Unit invoke(RxBleDeviceServices bleServices) {
                                try {
                                    JSONObject resultJson=new JSONObject();
                                    JSONArray characteristicArr=new JSONArray();
                                    if (bleServices != null&&bleServices.getBluetoothGattServices()!=null&&bleServices.getBluetoothGattServices().size()>0) {
                                        Iterator<BluetoothGattService> it=bleServices.getBluetoothGattServices().iterator();
                                        while (it.hasNext()){
                                            BluetoothGattService service=it.next();
                                            // A plain string comparison with UUID.toString, which
                                            // is lowercase. A serviceId sent in upper case
                                            // therefore matches nothing, and the reply is an empty
                                            // characteristics array rather than an error.
                                            if (Intrinsics.areEqual(service.getUuid().toString(), serviceId)
                                                    &&service.getCharacteristics()!=null
                                                    && service.getCharacteristics().size() > 0) {
                                                Iterator<BluetoothGattCharacteristic> chit=service.getCharacteristics().iterator();
                                                while (chit.hasNext()){
                                                    BluetoothGattCharacteristic characteristic=chit.next();
                                                    characteristic.getDescriptors();
                                                    JSONObject charJson=new JSONObject();
                                                    charJson.put("characteristicId", characteristic.getUuid().toString());
                                                    charJson.put("serviceId", characteristic.getService().getUuid().toString());
                                                    // getValue returns the locally cached value, which
                                                    // stays null until a read or notification fills it;
                                                    // null is sent as "".
                                                    byte[] value=characteristic.getValue();
                                                    charJson.put("value", value==null?"":HexCodec.bytesToHex(value));

                                                    //属性
                                                    JSONObject propertiesJson=new JSONObject();
                                                    // Each flag tests one bit of the properties mask. A
                                                    // characteristic whose properties are PROPERTY_READ
                                                    // | PROPERTY_NOTIFY gives read true, notify true,
                                                    // write false and indicate false.
                                                    propertiesJson.put("read",(characteristic.getProperties()& BluetoothGattCharacteristic.PROPERTY_READ)!=0);
                                                    propertiesJson.put("write",(characteristic.getProperties()& BluetoothGattCharacteristic.PROPERTY_WRITE)!=0);
                                                    propertiesJson.put("notify",(characteristic.getProperties()& BluetoothGattCharacteristic.PROPERTY_NOTIFY)!=0);
                                                    propertiesJson.put("indicate",(characteristic.getProperties()& BluetoothGattCharacteristic.PROPERTY_INDICATE)!=0);
                                                    charJson.put("properties",propertiesJson);
                                                    characteristicArr.put(charJson);
                                                }
                                                // 只取第一个匹配的服务
                                                break;
                                            }
                                        }
                                    }
                                    // Present even when no service matched, so the page always
                                    // gets the characteristics key.
                                    resultJson.put("characteristics",characteristicArr);

                                    if (callback != null) {
                                        callback.onSuccess(resultJson);
                                    }
                                }catch (Throwable throwable){
                                    throw sneakyThrow(throwable);
                                }
                                return Unit.INSTANCE;
                            }
                        };

                        Consumer<RxBleDeviceServices> servicesConsumer = new Consumer() {
                            @Override
                            public void accept(Object services) {
                                servicesFunc.invoke((RxBleDeviceServices) services);
                            }
                        };
                        Function1<Throwable, Unit> servicesError=new Function1<Throwable, Unit>() {
                            public Unit invoke(Throwable throwable) {
                                if (callback != null) {
                                    // Any error in the chain reports 2002006, including a missing
                                    // connection or a failed discovery, though a service id that
                                    // matches nothing does not.
                                    callback.onError(2002006, "characteristicId not found");
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<Throwable> servicesErrorConsumer = new Consumer() {
                            @Override
                            public void accept(Object error) {
                                servicesError.invoke((Throwable) error);
                            }
                        };
                        servicesObs.subscribe(servicesConsumer,servicesErrorConsumer);
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case READ_BLE_CHAR_PLUGIN_NAME:
                JSONObject paramsJson6=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson6!=null){
                    String macAddress=paramsJson6.getString("deviceId");
                    // serviceId is required but only echoed in the reply. The read is addressed by
                    // the characteristic UUID alone.
                    String serviceId=paramsJson6.getString("serviceId");
                    String characteristicId=paramsJson6.getString("characteristicId");
                    if (bleParam.getDeviceParams().containsKey(macAddress)) {
                        Observable<RxBleConnection> rxBleConnectionObs=Observable.create(emitter -> {
                            Object deviceParams = bleParam.getDeviceParams().get(macAddress);
                            RxBleConnection rxBleConnection=null;
                            if (deviceParams!=null){
                                rxBleConnection= ((BLEParams.BLEDeviceParams) deviceParams).getRxBleConnection();
                            }

                            Intrinsics.checkNotNull(rxBleConnection);
                            emitter.onNext(rxBleConnection);
                        });
                        Function1<RxBleConnection, Single<byte[]>> servicesEmi=new Function1<RxBleConnection, Single<byte[]>>() {
                            public Single<byte[]> invoke(RxBleConnection bleConnection) {
                                // A malformed characteristicId fails here, inside the
                                // flatMapSingle mapper, so it comes out as 2002010 rather than
                                // "invalid parameters".
                                return bleConnection!=null?bleConnection.readCharacteristic(UUID.fromString(characteristicId)):null;
                            }
                        };
                        Observable<byte[]> characteristicObs=rxBleConnectionObs.flatMapSingle(servicesEmi::invoke);
                        Function1<byte[], Unit> servicesFunc=new Function1<byte[], Unit>() {
                            public Unit invoke(byte[] bytes) {
                                try {
                                    JSONObject resultJson=new JSONObject();
                                    resultJson.put("characteristicId",characteristicId);
                                    resultJson.put("serviceId",serviceId);
                                    // The reply echoes the requested ids and adds the bytes read
                                    // as a HexCodec string.
                                    resultJson.put("value", HexCodec.bytesToHex(bytes));
                                    if (callback != null) {
                                        callback.onSuccess(resultJson);
                                    }
                                }catch (Throwable throwable){
                                    throw sneakyThrow(throwable);
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<byte[]> characteristicConsumer=new Consumer() {
                            @Override
                            public void accept(Object bytes) {
                                servicesFunc.invoke((byte[]) bytes);
                            }
                        };
                        Function1<Throwable, Unit> servicesError=new Function1<Throwable, Unit>() {
                            public Unit invoke(Throwable throwable) {
                                if (callback != null) {
                                    // Covers a missing connection, a bad UUID and a failed GATT
                                    // read alike.
                                    callback.onError(2002010, "failed to read characteristic");
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<Throwable> characteristicStringError=new Consumer() {
                            @Override
                            public void accept(Object error) {
                                servicesError.invoke((Throwable) error);
                            }
                        };
                        characteristicObs.subscribe(characteristicConsumer,characteristicStringError);
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case WRITE_BLE_CHAR_PLUGIN_NAME:
                JSONObject paramsJson7=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson7!=null){
                    String macAddress=paramsJson7.getString("deviceId");
                    String characteristicId=paramsJson7.getString("characteristicId");
                    // Taken as a string and turned into bytes by HexCodec.hexToBytes only when the
                    // write runs, so a decoding failure also reaches the 2002009 error path.
                    String value=paramsJson7.getString("value");
                    if (bleParam.getDeviceParams().containsKey(macAddress)) {
                        Observable<RxBleConnection> rxBleConnectionObs=Observable.create(emitter -> {
                            Object deviceParams = bleParam.getDeviceParams().get(macAddress);
                            RxBleConnection rxBleConnection=null;
                            if (deviceParams!=null){
                                rxBleConnection= ((BLEParams.BLEDeviceParams) deviceParams).getRxBleConnection();
                            }

                            Intrinsics.checkNotNull(rxBleConnection);
                            emitter.onNext(rxBleConnection);
                        });
                        Function1<RxBleConnection, Single<byte[]>> servicesEmi=new Function1<RxBleConnection, Single<byte[]>>() {
                            public Single<byte[]> invoke(RxBleConnection bleConnection) {
                                // Addressed by characteristic UUID alone. No serviceId is read for
                                // writes.
                                return bleConnection!=null?bleConnection.writeCharacteristic(UUID.fromString(characteristicId),
                                        HexCodec.hexToBytes(value)):null;
                            }
                        };
                        Observable<byte[]> characteristicObs=rxBleConnectionObs.flatMapSingle(servicesEmi::invoke);
                        Function1<byte[], Unit> servicesFunc=new Function1<byte[], Unit>() {
                            public Unit invoke(byte[] bytes) {
                                // The bytes the write emits are not used; success carries empty
                                // params.
                                if (callback != null) {
                                    callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<byte[]> characteristicConsumer=new Consumer() {
                            @Override
                            public void accept(Object bytes) {
                                servicesFunc.invoke((byte[]) bytes);
                            }
                        };
                        Function1<Throwable, Unit> servicesError=new Function1<Throwable, Unit>() {
                            public Unit invoke(Throwable throwable) {
                                if (callback != null) {
                                    callback.onError(2002009, "failed to write characteristic");
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<Throwable> characteristicStringError=new Consumer() {
                            @Override
                            public void accept(Object error) {
                                servicesError.invoke((Throwable) error);
                            }
                        };
                        characteristicObs.subscribe(characteristicConsumer,characteristicStringError);
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            case NOTIFY_BLE_VALUE_PLUGIN_NAME:
                JSONObject paramsJson8=paramsJson!=null?(new JSONObject(paramsJson)):null;
                if (bleParam.getRxBleClient() != null&&paramsJson8!=null){
                    String mac=paramsJson8.getString("deviceId");
                    String serviceId=paramsJson8.getString("serviceId");
                    String characteristicId=paramsJson8.getString("characteristicId");
                    if (bleParam.getDeviceParams().containsKey(mac)) {
                        Observable<RxBleConnection> rxBleConnectionObs=Observable.create(emitter -> {
                            Object deviceParams = bleParam.getDeviceParams().get(mac);
                            RxBleConnection rxBleConnection=null;
                            if (deviceParams!=null){
                                rxBleConnection= ((BLEParams.BLEDeviceParams) deviceParams).getRxBleConnection();
                            }

                            Intrinsics.checkNotNull(rxBleConnection);
                            emitter.onNext(rxBleConnection);
                        });
                        Function1<RxBleConnection, Observable<Observable<byte[]>>> rxBleConnectionFunc=new Function1<RxBleConnection, Observable<Observable<byte[]>>>() {
                            public Observable<Observable<byte[]>> invoke(RxBleConnection rxBleConnection) {
                                // setupNotification emits one inner Observable once notifications
                                // are enabled. That inner stream then carries each value change.
                                return rxBleConnection.setupNotification(UUID.fromString(characteristicId));
                            }
                        };
                        Observable<Observable<byte[]>> notifySetupStringObs=rxBleConnectionObs
                                .flatMap(rxBleConnectionFunc::invoke);
                        Function1<Observable<byte[]>, Observable<byte[]>> notifyObservableFunc=new Function1<Observable<byte[]>, Observable<byte[]>>() {
                            public Observable<byte[]> invoke(Observable<byte[]> it) {
                                return it;
                            }
                        };
                        // Flattens the inner stream, so each notification reaches the consumer as
                        // a plain byte array.
                        Observable<byte[]> notifyObs=notifySetupStringObs.flatMap(notifyObservableFunc::invoke);
                        Function1<byte[], Unit> notifyFunc=new Function1<byte[], Unit>() {
                            public Unit invoke(byte[] bytes) {
                                try{
                                    JSONObject bleCharacteristicValueChange = new JSONObject();
                                    bleCharacteristicValueChange.put("deviceId", mac);
                                    bleCharacteristicValueChange.put("serviceId", serviceId);
                                    bleCharacteristicValueChange.put("characteristicId", characteristicId);
                                    // Each change is pushed as a BLECharacteristicValueChange
                                    // event with the ids from the request and the value as a
                                    // HexCodec string.
                                    bleCharacteristicValueChange.put("value", HexCodec.bytesToHex(bytes));

                                    if (view!=null){
                                        IBridgeWebViewKt.dispatchEvent(view,BLE_CHAR_VALUE_CHANGE_EVENT,bleCharacteristicValueChange);
                                    }
                                }catch (Throwable throwable){
                                    throw sneakyThrow(throwable);
                                }
                                return Unit.INSTANCE;
                            }
                        };
                        Consumer<byte[]> notifyConsumer=new Consumer() {
                            @Override
                            public void accept(Object bytes) {
                                notifyFunc.invoke((byte[]) bytes);
                            }
                        };
                        // Errors on the notification stream, including a missing connection, are
                        // only printed. The page has already been told that the call succeeded.
                        notifyObs.subscribe(notifyConsumer, Throwable::printStackTrace);

                        // Sent right after subscribing, before notifications have actually been
                        // enabled on the device.
                        if (callback != null) {
                            callback.onSuccess(BridgeDefaults.INSTANCE.getEmptyParams());
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(2002003, "device not found");
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(2002001, "not init");
                    }
                }
                break;
            default:break;
        }
    }


    /** Ends the scan and cancels the batch-flush timer; the seen-device map is kept. */
    private void cancelScan() {
        if (bleParam.getBleScanDisposable() != null) {
            bleParam.getBleScanDisposable().dispose();
        }
        // Setting the field to null is what makes the state flags report discovering false.
        bleParam.setBleScanDisposable(null);
        if (bleParam.getScanTimer() != null) {
            bleParam.getScanTimer().cancel();
        }
        // Cleared so the next batch-mode scan creates a new Timer; a cancelled Timer cannot
        // schedule again.
        bleParam.setScanTimer(null);
    }

    /** Ends the scan and empties the seen-device map, so a later scan reports every device as new again. */
    private void stopScan() {
        cancelScan();
        // Runs after cancelScan, so no scan callback is left to put an entry back once the map is
        // cleared.
        bleParam.getScanDeviceMap().clear();
    }

    /**
     * Picks the permission set for the platform level, asks for it through XXPermissions, and
     * reports a single yes or no to the listener.
     */
    private void checkBLEPermission(Context context, LocationPlugin.GetPermissionListener listener) {
        XXPermissions permissions = XXPermissions.with(context);
        // On S and later it asks for the two Bluetooth runtime permissions plus fine location. On
        // Q and later only fine location is requested, and below Q both coarse and fine location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.permission("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN", "android.permission.ACCESS_FINE_LOCATION");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions.permission(new String[]{"android.permission.ACCESS_FINE_LOCATION"});
        } else {
            permissions.permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        }
        permissions.request(new OnPermissionCallback() {
            public void onGranted(List<String> permissions, boolean all) {
                // all is false when only part of the set was granted. That counts as not
                // authorized, so execute answers 106.
                if (!all) {
                    listener.hasPermission(false);
                } else {
                    listener.hasPermission(true);
                }
            }

            public void onDenied(List<String> permissions, boolean never) {
                // When a permission is refused permanently, the app's permission settings screen
                // is opened. The listener still hears false immediately.
                if (never) {
                    XXPermissions.startPermissionActivity(context, permissions);
                }
                listener.hasPermission(false);
            }
        });
    }

    /**
     * Builds {"devices":[...]} from scan results. With isIgnoreRssi true, each entry holds only
     * name and deviceId; otherwise RSSI and the advertisement fields are added.
     */
    final JSONObject getH5Json(List<? extends ScanResult> list, boolean isIgnoreRssi) {
        try {
            JSONObject result = new JSONObject();
            JSONArray deviceArray = new JSONArray();
            Iterator<? extends ScanResult> it = list.iterator();
            while (it.hasNext()) {
                ScanResult scanResult = it.next();
                JSONObject json = new JSONObject();
                String name = scanResult.getBleDevice().getName();
                // A device that advertises no name is sent as "", never as null.
                if (name == null) {
                    name = "";
                }
                json.put("name", name);
                json.put("deviceId", scanResult.getBleDevice().getMacAddress());
                if (!isIgnoreRssi) {
                    json.put("RSSI", scanResult.getRssi());
                    JSONObject advertisDataJson = new JSONObject();
                    // Manufacturer data is keyed by company identifier. Each key becomes a decimal
                    // string in advertisData, with the bytes as a HexCodec string.
                    SparseArray<byte[]> advertisData = scanResult.getScanRecord().getManufacturerSpecificData();
                    if (advertisData != null) {
                        int listSize = advertisData.size();
                        for (int i = 0; i < listSize; i++) {
                            int key = advertisData.keyAt(i);
                            byte[] obj = advertisData.get(key);
                            advertisDataJson.put(String.valueOf(key), HexCodec.bytesToHex(obj));
                        }
                    }
                    json.put("advertisData", advertisDataJson);
                    JSONArray advertisServiceUUIDs = new JSONArray();
                    if (scanResult.getScanRecord().getServiceUuids() != null && scanResult.getScanRecord().getServiceUuids().size() > 0) {
                        Iterator<ParcelUuid> it2 = scanResult.getScanRecord().getServiceUuids().iterator();
                        while (it2.hasNext()) {
                            advertisServiceUUIDs.put(it2.next().getUuid().toString());
                        }
                    }
                    json.put("advertisServiceUUIDs", advertisServiceUUIDs);
                    // The name taken from the advertisement record, which can differ from the
                    // device name above. A missing one becomes "".
                    String localName = scanResult.getScanRecord().getDeviceName();
                    if (localName == null) {
                        localName = "";
                    }
                    json.put("localName", localName);

                    JSONObject serviceData = new JSONObject();
                    Map<ParcelUuid, byte[]> serviceDataMap = scanResult.getScanRecord().getServiceData();
                    // Keys are ParcelUuid strings. A null byte array is stored as a null value,
                    // which JSONObject.put removes, so that key is left out.
                    for (ParcelUuid key2 : serviceDataMap.keySet()) {
                        String k = key2.toString();
                        byte[] v=serviceDataMap.get(key2);
                        String value = v!=null?HexCodec.bytesToHex(serviceDataMap.get(key2)):null;
                        serviceData.put(k, value);
                    }
                    json.put("serviceData", serviceData);
                }
                deviceArray.put(json);
            }
            result.put("devices", deviceArray);
            return result;
        } catch (Throwable th) {
            // A JSONException from put leaves unchecked, so callers such as the Timer task need no
            // try block.
            throw sneakyThrow(th);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean execute(IBridgeWebView view, String action, String paramsJson, IBridgeCallback callback) {
        Context mContext=view!=null&&view.getActualView()!=null?view.getActualView().getContext():null;
        if (mContext!=null) {
            // A device without BLE support gets 2002002 at once, and no permission prompt is
            // shown.
            if (!mContext.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                if (callback != null) {
                    callback.onError(2002002,"device not available");
                }
            }
            else{
                checkBLEPermission(mContext, new LocationPlugin.GetPermissionListener() {
                    public void hasPermission(boolean authorized) {
                        if (authorized){
                            BluetoothAdapter mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                            // A null adapter does not stop the call. Only an adapter that exists
                            // but is switched off gets 2002011.
                            if(mBluetoothAdapter!=null&&!mBluetoothAdapter.isEnabled()){
                                if (callback != null) {
                                    callback.onError(2002011,"bluetooth is not turned on");
                                }
                            }else{
                                try {
                                    // Both handlers run for every call. The switch in one of them
                                    // matches this instance's action and the other falls to its
                                    // default branch.
                                    afterPermissionBle(view,BLEPlugin.this.action,paramsJson,callback);
                                    afterPermissionDevice(view,BLEPlugin.this.action,paramsJson,callback);
                                } catch (JSONException | IllegalArgumentException e) {
                                    // Malformed parameters or missing keys end here and are
                                    // reported through the error callback.
                                    if (callback != null) {
                                        callback.onError(2002001, "invalid parameters");
                                    }
                                }
                            }
                        }
                        else{
                            if (callback != null) {
                                // Denied or partly granted permissions end with code 106 and the
                                // localized permission-denied message.
                                callback.onError(106, StringUtils.getString(StringRes.permissionDeniedMessage));
                            }
                        }
                    }
                });
            }
        }
        else{
            if (callback != null) {
                // No usable context, for example because the view is null or has no backing view.
                // The error message carries the suffix shown.
                callback.onError(102,
                        StringUtils.getString(StringRes.invalidContextMessage) + "100001");
            }
        }
        // Always true, whether the outcome came back through the callback or is still pending.
        return true;
    }

    /**
     * Static entry point that forwards to Companion.register.
     */
    public static final void register(IBridgeWebView view) {
        Companion.register(view);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original Throwable is thrown as-is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(t)", which the
        // compiler accepts as ending the method.
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each call creates a fresh BLEParams. Registering on two web views therefore gives each
         * one its own client, scan and connections, while the fourteen actions on one view share
         * the same state.
         */
        public final void register(IBridgeWebView webView) {
            BLEParams bleParams = new BLEParams();
            // A null web view registers nothing, and the unused BLEParams is simply dropped.
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,OPEN_BLE_ADAPTER_PLUGIN_NAME,new BLEPlugin(OPEN_BLE_ADAPTER_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,CLOSE_BLE_ADAPTER_PLUGIN_NAME,new BLEPlugin(CLOSE_BLE_ADAPTER_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,GET_BLE_ADAPTER_STATE_PLUGIN_NAME,new BLEPlugin(GET_BLE_ADAPTER_STATE_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,START_BLE_SEARCH_PLUGIN_NAME,new BLEPlugin(START_BLE_SEARCH_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,STOP_BLE_SEARCH_PLUGIN_NAME,new BLEPlugin(STOP_BLE_SEARCH_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,GET_ALL_BLE_HISTORY_PLUGIN_NAME,new BLEPlugin(GET_ALL_BLE_HISTORY_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,CONNECT_BLE_PLUGIN_NAME,new BLEPlugin(CONNECT_BLE_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,SET_BLE_MTU_PLUGIN_NAME,new BLEPlugin(SET_BLE_MTU_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,GET_BLE_SERVICES_PLUGIN_NAME,new BLEPlugin(GET_BLE_SERVICES_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,GET_BLE_CHAR_PLUGIN_NAME,new BLEPlugin(GET_BLE_CHAR_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,READ_BLE_CHAR_PLUGIN_NAME,new BLEPlugin(READ_BLE_CHAR_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,WRITE_BLE_CHAR_PLUGIN_NAME,new BLEPlugin(WRITE_BLE_CHAR_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,NOTIFY_BLE_VALUE_PLUGIN_NAME,new BLEPlugin(NOTIFY_BLE_VALUE_PLUGIN_NAME,bleParams));
            }
            if (webView != null) {
                IBridgeWebViewKt.registerPlugin(webView,DISCONNECT_BLE_PLUGIN_NAME,new BLEPlugin(DISCONNECT_BLE_PLUGIN_NAME,bleParams));
            }
        }

        /**
         * Takes the marker only to reach the private constructor; the static Companion field above
         * is built through it with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
