/*
 * Shows a list of strings as single text rows, each inflated from one item layout. Each raw string
 * is reduced to a label at bind time: a JSON object yields its displayValue or mark, a "#@"-joined
 * value yields its first part, and an array-like string that mentions displayValue yields a fixed
 * label. Any other string is shown as given. Both framework bind entry points cast the holder and
 * forward to the typed overload, which does the work.
 */
package com.altano.coreflow.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DisplayValueAdapter extends BaseRecyclerAdapter {
    public Context context;
    public List<String> items;

    public DisplayValueAdapter(Context context, List<String> items) {
        this.context = context;

        // Uses the supplied list, or a new empty list when none is given.
        this.items = null;
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder baseHolder, int position) {
        // The cast makes Java pick the more specific DisplayValueViewHolder overload below, rather
        // than calling this method again.
        onBindViewHolder((DisplayValueViewHolder)baseHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.layout_new_approver_item, parent, false);
        return new DisplayValueViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        onBindViewHolder((DisplayValueViewHolder) holder, position);

    }

    public void onBindViewHolder(@NonNull DisplayValueViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The checks run in order, so a brace-wrapped string is treated as JSON even if it also
        // contains "#@".
        String s = items.get(position);
        if (s.startsWith("{") && s.endsWith("}")) {
            try {
                // displayValue wins over mark. With neither key, or when parsing throws, s keeps
                // the raw text. For example, {"mark":"ok"} shows ok.
                JSONObject obj = JSON.parseObject(s);
                if (obj.containsKey("displayValue")) {
                    s = obj.getString("displayValue");
                } else if (obj.containsKey("mark")) {
                    s = obj.getString("mark");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (s.contains("#@")) {
            // Keeps the text before the first separator, e.g. "Alice#@u12" shows Alice.
            s = s.split("#@")[0];
        } else if (s.startsWith("[") && s.endsWith("]")) {
            if (s.contains("displayValue")) {
                //选择了业务数据
                s = "业务数据";
            }
        }
        holder.textView.setText(s);
    }

    public static class DisplayValueViewHolder extends BaseHolder {

        public TextView textView;

        public DisplayValueViewHolder(View itemView) {
            super(itemView);
            // tv_name must exist in layout_new_approver_item, the layout inflated in
            // onCreateViewHolder.
            textView = itemView.findViewById(IdRes.tv_name);
        }
    }

}
