/*
 * Shows the currently visible beacons as a list of rows. It filters a list shared with the caller
 * into its own list of rows. refresh rebuilds that list and redraws every row. The caller must
 * call refresh after changing the shared items or their visible flags, because nothing else
 * updates the adapter.
 */
package com.galveza.component_bluetooth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.galveza.component_bluetooth.view.RadarViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List page of the older search screen: the beacons seen now (name and enterprise). refresh
 * rebuilds it from the shared item list.
 */
@SuppressLint("ValidFragment")
public class RadarFragment extends BaseFragment {

    /**
     * Owned by the caller and only read here; it stays null when the no-argument constructor is
     * used, and refresh then does nothing.
     */
    private ArrayList<RadarViewGroup.RadarItem> items;
    /**
     * A filtered copy of the shared list, so the adapter's positions stay stable between refresh
     * calls even while the shared list changes.
     */
    private final List<RadarViewGroup.RadarItem> shown = new ArrayList<>();
    private RecyclerView recyclerView;

    public RadarFragment() {
    }

    public RadarFragment(ArrayList<RadarViewGroup.RadarItem> items) {
        this.items = items;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.qy_bluetooth_fragment_beacon_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radar_device, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                RadarViewGroup.RadarItem item = shown.get(position);
                TextView name = holder.itemView.findViewById(R.id.device_name);
                // With an enterprise name the row reads as the name, two spaces, then the
                // enterprise; for example "Gate A  North Office".
                name.setText(item.enterpriseName == null ? item.name : item.name + "  " + item.enterpriseName);
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        });
        // Fills the list once right after the view is built, with the items that are visible at
        // that moment.
        refresh();
    }

    public void refresh() {
        // Returns before onCreateView has run, so a refresh called too early is dropped rather
        // than throwing.
        if (recyclerView == null || items == null) {
            return;
        }
        shown.clear();
        for (RadarViewGroup.RadarItem item : items) {
            if (item.visible) {
                shown.add(item);
            }
        }
        // Rebinds every row, because the filter can add and remove items at any position.
        recyclerView.getAdapter().notifyDataSetChanged();
    }
}
