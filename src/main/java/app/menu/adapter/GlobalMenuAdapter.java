/*
 * RecyclerView adapter that lists GlobalMenuItem options. Each row is an icon-font glyph tinted
 * with the item's color, plus its title. Binding only sets text and color; execute is not called
 * here.
 */
package app.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.ayplatform.R;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import app.menu.action.GlobalMenuItem;

/**
 * 全局菜单列表
 */
public class GlobalMenuAdapter extends BaseRecyclerAdapter<GlobalMenuAdapter.MenuViewHolder> {

    public Context context;

    public List<GlobalMenuItem> items;


    public GlobalMenuAdapter(Context context, List<GlobalMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Each item's getters run on every bind, so state-dependent items such as CollectMenuItem
        // show their state at bind time; a null item leaves the recycled row as it was.
        final GlobalMenuItem menuItem = items.get(position);
        if (menuItem != null) {
            // getIcon2 returns a glyph string that IconTextView draws as text, and getColor2
            // returns a resolved color int, not a resource id.
            holder.icon.setText(menuItem.getIcon2());
            holder.icon.setTextColor(menuItem.getColor2());
            holder.name.setText(menuItem.getTitle());
        }
    }


    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_qy_global_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The list must not be null.
        return items.size();
    }


    public class MenuViewHolder extends BaseHolder {
        public IconTextView icon;
        public TextView name;

        public MenuViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }


}
