/*
 * Shows the host's share list in a vertical RecyclerView and flips an entry's edit flag when it is
 * tapped. The host context must implement InfoShareProvider. The list is read from the host once
 * to build the adapter and again on every click, so both reads must give the same list for
 * positions to line up.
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

public class InfoShareFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        binding.recyclerView.setLayoutManager(layoutManager);

        List<InfoShare> shares = ((InfoShareProvider) getContext()).getShareList();
        adapter = new ShareAdapter(getContext(), shares, 2);
        binding.recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released with the view and is rebuilt the next time onCreateView runs.
        binding = null;
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder vh) {
        // position indexes the provider's list directly with no offset; a position outside the
        // list throws IndexOutOfBoundsException.
        InfoShare infoShare = ((InfoShareProvider)getContext()).getShareList().get(position);
        infoShare.setEdit(!infoShare.isEdit());
        // The whole list is redrawn after the flag flips, not just the tapped row.
        adapter.notifyDataSetChanged();
    }
}
