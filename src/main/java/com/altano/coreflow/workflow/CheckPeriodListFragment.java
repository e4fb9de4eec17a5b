/*
 * Shows a fixed list of eight time periods and reports the tapped one to the hosting activity.
 * onCreate builds the localized names and reads the current filterTime from the arguments.
 * onCreateView pairs each name with the value at the same index into CheckPeriod items and hands
 * them, with filterTime, to the adapter. A tap is forwarded only when the activity implements
 * CheckPeriodListener.
 */
package com.altano.coreflow.workflow;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseFragment;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.Layouts;
import com.altano.coreflow.Strings;
import com.altano.coreflow.databinding.PeriodListBinding;
import com.altano.coreflow.workflow.adapter.CheckPeriodAdapter;
import com.altano.coreflow.workflow.model.CheckPeriod;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckPeriodListFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    public PeriodListBinding binding;
    public String[] periodNames;
    /**
     * Matched to periodNames by index, so both arrays must keep the same order and length; the
     * loop in onCreateView walks periodNames and would go out of range if this array were shorter.
     */
    public String[] periodValues = new String[] {
        "thisWeek", "thisMonth", "thisQuarter", "thisYear", "lastWeek", "lastMonth", "last3Month", "lastYear"
    };
    public CheckPeriodAdapter adapter;
    public List<CheckPeriod> periods;
    public String filterTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        periodNames = new String[] {
            getString(Strings.thisWeek),
            getString(Strings.thisMonth),
            getString(Strings.thisQuarter),
            getString(Strings.thisYear),
            getString(Strings.lastWeek),
            getString(Strings.lastMonth),
            getString(Strings.lastThreeMonths),
            getString(Strings.lastYear)
        };
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no arguments are set; the adapter receives it as it is.
            filterTime = bundle.getString("filterTime");
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Inflated with no parent and then set as the content view, so the layout's root must be a
        // LinearLayout for the cast below to succeed.
        View view = getLayoutInflater().inflate(Layouts.periodListLayout, null, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(IdRes.recyclerView);
        // Fails at once with the resource name when the layout lacks the list view, rather than
        // later on a null binding field.
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(IdRes.recyclerView);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout root = (LinearLayout) view;
        binding = new PeriodListBinding(root, recyclerView);
        setContentView(root);
        periods = new ArrayList<>();
        for (int i = 0; i < periodNames.length; i++) {
            CheckPeriod period = new CheckPeriod();
            period.setPeriodName(periodNames[i]);
            period.setPeriodValue(periodValues[i]);
            periods.add(period);
        }
        adapter = new CheckPeriodAdapter(getActivity(), periods, filterTime);
        adapter.setOnItemClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is valid only between onCreateView and this call.
        binding = null;
    }

    /**
     * RecyclerView item点击
     *
     * @param itemView 点击视图
     * @param position 位置
     * @param vh       ViewHolder
     */
    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder vh) {
        // Hosts that do not implement the listener get no callback, and the tap is dropped.
        if (getActivity() instanceof CheckPeriodListener) {
            CheckPeriodListener periodListener = (CheckPeriodListener) getActivity();
            // position indexes periods directly, because the adapter was built on this same list.
            periodListener.onPeriodSelected(periods.get(position));
        }
    }

    /**
     * 时间段选择回调
     */
    public interface CheckPeriodListener {

        /**
         * 时间段选择回调
         */
        void onPeriodSelected(CheckPeriod period);
    }
}
