/*
 * Lists the radar devices whose found flag is set and lets the user pick one. onCreate takes the
 * entity id from the "entId" argument, and onCreateView inflates the layout and looks up the back
 * button and list. onActivityCreated then filters devices into selectedDevices and wires the
 * adapter and click handlers, so it relies on the views looked up in onCreateView. Tapping a
 * selectable device sends its details back as the hosting activity's result and closes it. Tapping
 * any other device asks the data-source service to trace that device's data source for this
 * entity.
 */
package com.galveza.component.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.bluetooth.view.RadarViewGroup;
import com.galveza.flowbase.api.IDataSourceService;
import com.galveza.flowbase.api.util.CoreFlowServiceUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * devices is only set by the one-argument constructor. A fragment the system recreates through the
 * empty constructor has devices null, and onActivityCreated then lists no devices.
 */
@SuppressLint("ValidFragment")
public class RadarDeviceListFragment extends BaseFragment {


    public ImageView backButton;
    public List<RadarViewGroup.RadarDevice> devices;
    public String entityId;
    public AYSwipeRecyclerView recyclerView;

    /**
     * Inner class holding the row's name view; the adapter below creates it and casts each holder
     * back to it in both bind methods.
     */
    public class DeviceViewHolder extends BaseHolder {
        public TextView nameView;
        public DeviceViewHolder(View view) {
            super(view);
            nameView = view.findViewById(OrgIdRes.device_name);
            view.findViewById(OrgIdRes.device_layout);
        }
    }

    /**
     * Holds found devices only and is rebuilt in onActivityCreated; every adapter position and
     * click position indexes into this list, not into devices.
     */
    public List<RadarViewGroup.RadarDevice> selectedDevices;

    public RadarDeviceListFragment(){

    }
    /**
     * The usual entry point; the list is kept as given, and its found and selectable flags are
     * read later.
     */
    public RadarDeviceListFragment(List<RadarViewGroup.RadarDevice> devices) {
        this.devices = devices;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before the fragment is created; entityId goes into the trace
        // request for devices that cannot be selected.
        Bundle bundle = getArguments();
        assert bundle != null;
        entityId = bundle.getString("entId");

    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The layout must be set before the lookups below, which read from it.
        setContentView(OrgLayoutRes.fragment_radar_device_list);
        backButton = (ImageView) findViewById(OrgIdRes.back_button);
        recyclerView = (AYSwipeRecyclerView) findViewById(OrgIdRes.device_list);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new list on each call, so a repeated call does not add the found devices twice.
        selectedDevices = new ArrayList<>();
        if (devices != null) {
            for (RadarViewGroup.RadarDevice device : devices) {
                if (device.found) {
                    selectedDevices.add(device);

                }
            }
        }

        // Swipe actions are turned off; rows only take clicks.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().Back();
            }
        });
        // Both bind overloads do the same work, so whichever one the base adapter calls, the row
        // shows the device name at that position.
        recyclerView.setAdapter(new BaseRecyclerAdapter() {
            @Override
            public int getItemCount() {
                return selectedDevices.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                super.onBindViewHolder(deviceViewHolder, position);
                RadarViewGroup.RadarDevice device = selectedDevices.get(position);
                deviceViewHolder.nameView.setText(device.name);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                DeviceViewHolder deviceViewHolder = new DeviceViewHolder(
                        LayoutInflater.from(getBaseActivity()).inflate(OrgLayoutRes.item_radar_device, parent, false)
                );

                return deviceViewHolder;
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
                super.onBindViewHolder(deviceViewHolder, position);
                RadarViewGroup.RadarDevice device = selectedDevices.get(position);
                deviceViewHolder.nameView.setText(device.name);

            }
        });
        recyclerView.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
                RadarViewGroup.RadarDevice device = selectedDevices.get(position);
                // Selectable devices end the flow with a result; any other device only starts a
                // trace, and the screen stays open.
                if (device.selectable == true) {
                    Intent intent = new Intent();
                    intent.putExtra("macId",device.macId);
                    intent.putExtra("shujuyuan",device.dataSource);
                    intent.putExtra("qiyemingcheng",device.enterpriseName);
                    intent.putExtra("shebeimingcheng",device.name);
                    // Sets RESULT_OK with the device's MAC id, data source, enterprise name and
                    // name under the extras keys above, then finishes the hosting activity so the
                    // caller receives them.
                    getBaseActivity().setResult(Activity.RESULT_OK,intent);
                    getBaseActivity().finish();

                }else {
                    // With no service available, the tap does nothing.
                    IDataSourceService service = CoreFlowServiceUtil.getDataSourceService();
                    if(service!=null){
                        // Only failure is handled: a successful result is ignored, and a failed
                        // request shows its message as a short toast.
                        service.datasourceTrace(entityId, device.dataSource).subscribe(new AyResponseCallback<Boolean>() {
                            @Override
                            public void onFail(ApiException exception) {
                                ToastUtil.getInstance().showShortToast(exception.message);
                            }
                        });

                    }
                }
            }
        });
    }
}
