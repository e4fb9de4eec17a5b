/*
 * Shows a list of filter rules in a RecyclerView, picking one row layout per rule from the rule's
 * schema. getItemViewType turns each bean's schema into a holder's item-type number, checking for
 * a datasource schema before the type string. onCreateViewHolder matches that number back to a
 * holder class and inflates the holder's layout. onBindViewHolder passes the holder the shared
 * more-callback and then the bean. Each holder's static getItemType must return a distinct number,
 * because a shared number would always resolve to the first matching branch in onCreateViewHolder.
 */
package com.altano.coreflow.customfilter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.altano.coreflow.customfilter.adapter.holder.BaseHolderCall;
import com.altano.coreflow.customfilter.adapter.holder.DatasourceHolder;
import com.altano.coreflow.customfilter.adapter.holder.DateTimeHolder;
import com.altano.coreflow.customfilter.adapter.holder.IdentifierHolder;
import com.altano.coreflow.customfilter.adapter.holder.MultipleHolder;
import com.altano.coreflow.customfilter.adapter.holder.NumberHolder;
import com.altano.coreflow.customfilter.adapter.holder.OrgHolder;
import com.altano.coreflow.customfilter.adapter.holder.RadioHolder;
import com.altano.coreflow.customfilter.adapter.holder.StringHolder;
import com.altano.coreflow.customfilter.adapter.holder.TextHolder;
import com.altano.coreflow.customfilter.adapter.holder.UnknownHolder;
import com.altano.coreflow.customfilter.adapter.holder.UserHolder;
import com.altano.coreflow.customfilter.adapter.holder.ZoneHolder;
import com.altano.coreflow.customfilter.model.FilterAdapterBean;
import com.altano.coreflow.inter.filter.FilterMoreCallback;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.util.SchemaUtil;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseRecyclerAdapter<BaseHolder> {

    /**
     * Holds the caller's list by reference, so the caller's later edits appear once the adapter is
     * notified.
     */
    private List<FilterAdapterBean> datas;
    private Context context;

    private FilterMoreCallback filterMoreCallback;

    public FilterAdapter(Context context, List<FilterAdapterBean> selectList) {
        this.context = context;
        this.datas = selectList;
        // A null list becomes an empty one so getItemCount and get never dereference null.
        if (this.datas == null)
            this.datas = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean must carry a rule with a schema, because both are dereferenced here without a
        // check.
        Schema schema = datas.get(position).getFilterRule().getSchema();
        // This check runs before the switch, so a datasource schema gets the datasource row
        // whatever its type string says.
        if(SchemaUtil.isDatasource(schema)) {
            return DatasourceHolder.getItemType();
        }
        // Any type string not listed below falls to the unknown row, so an unrecognised schema
        // type shows as an unknown row rather than failing.
        switch (schema.getType()) {
            case "datetime":
                return DateTimeHolder.getItemType();
            case "identifier":
                return IdentifierHolder.getItemType();
            case "multiple":
                return MultipleHolder.getItemType();
            case "number":
                return NumberHolder.getItemType();
            case "org":
                return OrgHolder.getItemType();
            case "radio":
                return RadioHolder.getItemType();
            case "string":
                return StringHolder.getItemType();
            case "text":
                return TextHolder.getItemType();
            case "userinfo":
                return UserHolder.getItemType();
            case "zone":
                return ZoneHolder.getItemType();
            default:
                return UnknownHolder.getItemType();
        }
    }

    /**
     * Returns this for chaining. The callback only reaches a holder at its next bind, so setting
     * it after rows are bound affects visible rows only once they rebind.
     */
    public FilterAdapter setFilterMoreCallback(FilterMoreCallback callback) {
        filterMoreCallback = callback;
        return this;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This cast works only if every holder this adapter creates implements BaseHolderCall;
        // otherwise it throws ClassCastException.
        BaseHolderCall call = (BaseHolderCall) holder;
        // Rebinding on every call matters because holders are recycled across positions and must
        // pick up the adapter's current callback.
        call.bindFilterMore(filterMoreCallback);
        // Both the whole list and the item are passed, so a holder can see other rules as well as
        // its own.
        call.onBind(datas, datas.get(position), position);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Mirrors the switch in getItemViewType. For example, a "number" schema yields
        // NumberHolder.getItemType(), which lands in the NumberHolder branch, and any unmatched
        // number falls to UnknownHolder.
        if(viewType == DatasourceHolder.getItemType()) {
            // Inflating with the parent but attachToRoot false gives the row the RecyclerView's
            // layout params while leaving the attaching to the RecyclerView.
            return new DatasourceHolder(LayoutInflater.from(context).inflate(DatasourceHolder.getLayoutId(), parent, false));
        }
        else if(viewType == DateTimeHolder.getItemType()) {
            return new DateTimeHolder(LayoutInflater.from(context).inflate(DateTimeHolder.getLayoutId(), parent, false));
        }
        else if(viewType == IdentifierHolder.getItemType()) {
            return new IdentifierHolder(LayoutInflater.from(context).inflate(IdentifierHolder.getLayoutId(), parent, false));
        }
        else if(viewType == MultipleHolder.getItemType()) {
            return new MultipleHolder(LayoutInflater.from(context).inflate(MultipleHolder.getLayoutId(), parent, false));
        }
        else if(viewType == NumberHolder.getItemType()) {
            return new NumberHolder(LayoutInflater.from(context).inflate(NumberHolder.getLayoutId(), parent, false));
        }
        else if(viewType == OrgHolder.getItemType()) {
            return new OrgHolder(LayoutInflater.from(context).inflate(OrgHolder.getLayoutId(), parent, false));
        }
        else if(viewType == RadioHolder.getItemType()) {
            return new RadioHolder(LayoutInflater.from(context).inflate(RadioHolder.getLayoutId(), parent, false));
        }
        else if(viewType == StringHolder.getItemType()) {
            return new StringHolder(LayoutInflater.from(context).inflate(StringHolder.getLayoutId(), parent, false));
        }
        else if(viewType == TextHolder.getItemType()) {
            return new TextHolder(LayoutInflater.from(context).inflate(TextHolder.getLayoutId(), parent, false));
        }
        else if(viewType == UserHolder.getItemType()) {
            return new UserHolder(LayoutInflater.from(context).inflate(UserHolder.getLayoutId(), parent, false));
        }
        else if(viewType == ZoneHolder.getItemType()) {
            return new ZoneHolder(LayoutInflater.from(context).inflate(ZoneHolder.getLayoutId(), parent, false));
        }
        else {
            return new UnknownHolder(LayoutInflater.from(context).inflate(UnknownHolder.getLayoutId(), parent, false));
        }
    }

}
