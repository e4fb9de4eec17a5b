/*
 * Shows the share list supplied by the hosting context in a vertical RecyclerView and toggles an
 * item's read flag when it is tapped. The list comes from the context cast to InfoShareProvider,
 * so the host must implement that interface or a ClassCastException is thrown. The binding is
 * created in onCreateView and cleared in onDestroyView.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.coreflow.databinding.InfoLayoutBinding;
import com.altano.coreflow.info.adapter.ShareAdapter;
import com.altano.coreflow.info.listener.InfoShareProvider;
import com.altano.coreflow.info.model.InfoShare;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class InfoShareFragment2 extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    public InfoLayoutBinding binding;
    public ShareAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        binding = InfoLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(manager);

        // The adapter gets the list returned here, and clicks later look items up by index in a
        // new getShareList call.
        List<InfoShare> list = ((InfoShareProvider) getContext()).getShareList();
        adapter = new ShareAdapter(getContext(), list, 1);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view hierarchy. The binding must not be used again until
        // onCreateView runs.
        this.binding = null;
    }

    @Override
    public void onItemClick(View itemView, int dataIndex, RecyclerView.ViewHolder holder) {
        // dataIndex is looked up in a fresh call to getShareList, so that list must line up
        // with the items the adapter shows.
        InfoShare info = ((InfoShareProvider) getContext()).getShareList().get(dataIndex);
        info.setRead(!info.isRead());
        // Every row is redrawn so that the toggled read state shows.
        adapter.notifyDataSetChanged();
    }
}
