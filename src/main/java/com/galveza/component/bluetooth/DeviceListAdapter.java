package com.galveza.component.bluetooth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.galveza.component.bluetooth.utils.BleDeviceCache;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

/**
 * DeviceListAdapter is responsible for populating and managing the device list view.
 */
public class DeviceListAdapter extends BaseRecyclerAdapter {

    public final SensorBluetoothSearchActivity activity;

    public DeviceListAdapter(SensorBluetoothSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The count reads the activity's list directly, so any change to bleDevices must be
        // followed by notifyDataSetChanged.
        return activity.bleDevices.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(OrgLayoutRes.item_sensor_device, parent, false);
        // The holder must be this type, because both base bind overloads cast to it.
        return new SensorBluetoothSearchActivity.DeviceViewHolder(itemView);
    }

    /**
     * Update the view of a given device in the device list
     */
    public void onBindViewHolder(@NonNull SensorBluetoothSearchActivity.DeviceViewHolder holder, int position) {
        // Get the BLE device at the given position in the list
        BleDevice bleDevice = activity.bleDevices.get(position);
        // The null check covers only the display; the click listeners below still capture
        // bleDevice.
        if (bleDevice != null) {
            // Get the connection state for that device
            boolean connected = BleManager.getInstance().isConnected(bleDevice);
            // Get the device name
            String name = bleDevice.getName();
            // Get the device address
            String mac = bleDevice.getMac();
            // Get the signal strength of that device
            int rssi = bleDevice.getRssi();
            // Set the name and address of the device in the view
            holder.nameText.setText(name);
            holder.addressText.setText(mac);
            holder.rssiText.setText(String.valueOf(rssi));
            // A connected device shows its info layout; otherwise the expand layout with the
            // connect controls is shown.
            if (connected) {
                // If the device is connected, change the text color of nameText and addressText
                holder.nameText.setTextColor(activity.getResources().getColor(ColorRes.COLOR_SECONDARY));
                holder.addressText.setTextColor(activity.getResources().getColor(ColorRes.COLOR_SECONDARY));
                // Hide the expandable layout and show the information layout
                holder.expandLayout.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.VISIBLE);
            } else {
                // If the device is not connected, change the text color of nameText and addressText
                holder.nameText.setTextColor(activity.getResources().getColor(ColorRes.COLOR_TERTIARY));
                holder.addressText.setTextColor(activity.getResources().getColor(ColorRes.COLOR_TERTIARY));
                // Show the expandable layout and hide the information layout
                holder.expandLayout.setVisibility(View.VISIBLE);
                holder.infoLayout.setVisibility(View.GONE);
            }
        }
        // Listen for the connect button click
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard prevents a second connect attempt on a device that is already
                // connected.
                if (!BleManager.getInstance().isConnected(bleDevice)) {
                    // Scanning is cancelled before connecting, and the list stops changing under
                    // the user.
                    BleManager.getInstance().cancelScan();
                    BleManager.getInstance().connect(bleDevice, new SensorConnectCallback(activity));
                }
            }
        });
        // Listen for the disconnect button click
        holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BleManager.getInstance().isConnected(bleDevice)) {
                    BleManager.getInstance().disconnect(bleDevice);
                }
            }
        });
        // The send path clears the cache, so it holds only one device under "bluetoothDevice". It
        // then subscribes through ConnectCallback, which ends the activity on the first reply.
        holder.sendButton.setVisibility(View.GONE);
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear any previously connected devices from the cache
                BleDeviceCache.getInstance().devices.clear();
                // Store the Bluetooth device in the cache
                BleDeviceCache.getInstance().devices.put("bluetoothDevice", bleDevice);
                // Subscribe to notifications on the sensor's characteristic
                BleManager.getInstance().notify(bleDevice,
                        "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb",
                        new ConnectCallback(activity, bleDevice));
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both base overloads forward to the typed bind above, so the binding lives in one place.
        onBindViewHolder((SensorBluetoothSearchActivity.DeviceViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        onBindViewHolder((SensorBluetoothSearchActivity.DeviceViewHolder) holder, position);
    }

}
