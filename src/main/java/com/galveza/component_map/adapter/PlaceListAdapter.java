/*
 * A RecyclerView adapter that lists places from a raw list and marks one row, at index selector,
 * with a check image. In search mode an empty or null list still yields one row, of view type 0,
 * which inflates the empty-result layout. Every other row uses type 1, and its title and snippet
 * are bound only when the item is a PoiItem.
 */
package com.galveza.component_map.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.PoiItem;
import com.galveza.component_map.R;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class PlaceListAdapter extends BaseRecyclerAdapter<BaseHolder> {
    public LayoutInflater inflater;
    /**
     * Raw list: items that are not PoiItem still get a row, but its text views are left as they
     * are.
     */
    public List pointList;
    /**
     * Index of the row that shows the selected image. -1 matches no row, so nothing is marked.
     */
    public int selector = 0;
    public boolean isSearchMode = false;//是否为命中查询模式;

    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection(int position) {
        selector = position;
        notifyDataSetChanged();
    }

    public PlaceListAdapter(LayoutInflater inflater, List pointList) {
        this.inflater = inflater;
        this.pointList = pointList;
    }

    //返回item的实际数量,
    /**
     * 由于如果当前模式为搜索模式,并且其集合尺寸可能为零的情况下需要添加一个空视图,故需要将其len设置为1;
     * */
    @Override
    public int getItemCount() {
        // Example: with a null list, search mode gives 1 row (the empty view) and normal mode
        // gives 0 rows.
        if (pointList == null ||  pointList.size() == 0) {
            return isSearchMode?1:0;
        }
        return pointList.size();
    }

    //返回指定位置的请求对象
    public Object getItem(int position) {
        // No bounds or null check, so the position must be valid for the current list.
        return pointList.get(position);
    }

    //返回item的viewType
    @Override
    public int getItemViewType(int position) {
        if (isSearchMode)
        {
            if (pointList == null ||  pointList.size() == 0) {
                return 0;
            }
        }
        return 1;

    }


    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType==0) {
            return new BaseHolder(inflater.inflate(R.layout.qy_map_empty, parent, false));
        } else
        return new BaseHolder(inflater.inflate(R.layout.qy_map_item_selector_address, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setListData(List list) {
        // New data starts with no row marked.
        selector = -1;
        pointList = list;
        notifyDataSetChanged();
    }

    public void setSearchShow(boolean isShow) {
        // Does not notify the list, so the row count and view type only change on the next
        // refresh.
        this.isSearchMode = isShow;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {

        // The empty placeholder row reaches here with an empty list and is skipped, so its layout
        // is shown as inflated.
        if (pointList != null && pointList.size() > 0) {
            super.onBindViewHolder(holder, position);
            Object item = pointList.get(position);
            TextView poiName = holder.mView.findViewById(R.id.poi_name);
            TextView addressName = holder.mView.findViewById(R.id.address_name);
            ImageView selectedImg = holder.mView.findViewById(R.id.selected_img);
            if (item instanceof PoiItem) {
                PoiItem poiItem = (PoiItem) item;
                poiName.setText(poiItem.getTitle());
                addressName.setText(poiItem.getSnippet());
            }
            if (position == selector) {
                selectedImg.setVisibility(View.VISIBLE);
            } else {
                selectedImg.setVisibility(View.GONE);
            }
        }
    }

}
