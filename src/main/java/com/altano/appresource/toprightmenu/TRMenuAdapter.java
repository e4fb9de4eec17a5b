/*
 * Feeds a list of MenuItem rows into a RecyclerView for a top-right popup menu, each row showing
 * an optional font icon, a label and a divider. Callers build it with a list and an icon flag, may
 * later swap either through setData or setShowIcon, and register one OnMenuItemClickListener that
 * receives the tapped row's position. Both setters refresh every row, since no per-item change
 * tracking is kept.
 */
package com.altano.appresource.toprightmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.fontlib.IconTextView;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.R;

import java.util.List;

public class TRMenuAdapter extends RecyclerView.Adapter<TRMenuAdapter.TRMViewHolder> {

  private Context mContext;
  private List<MenuItem> menuItemList;
  private OnMenuItemClickListener onMenuItemClickListener;
  private boolean showIcon;

  public TRMenuAdapter(Context context, List<MenuItem> menuItems, boolean showIcon) {
    mContext = context;
    menuItemList = menuItems;
    this.showIcon = showIcon;
  }

  /**
   * Keeps the caller's list by reference; a null list is allowed and makes getItemCount return 0.
   */
  public void setData(List<MenuItem> data) {
    menuItemList = data;
    notifyDataSetChanged();
  }

  public void setShowIcon(boolean showIcon) {
    this.showIcon = showIcon;
    notifyDataSetChanged();
  }

  @Override public TRMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(mContext)
        .inflate(R.layout.qy_view_trm_item_popup_menu_list, parent, false);
    return new TRMViewHolder(itemView);
  }

  @Override public void onBindViewHolder(TRMViewHolder holder, final int position) {
    MenuItem menuItem = menuItemList.get(position);
    // The icon is set GONE rather than INVISIBLE when icons are off, so the label takes over its
    // space.
    if (showIcon) {
      holder.icon.setVisibility(View.VISIBLE);
      String iconContent = menuItem.getIcon();
      FontIconUtil iconFont = FontIconUtil.getInstance();
      holder.icon.setText(iconFont.getIcon(iconContent));
    } else {
      holder.icon.setVisibility(View.GONE);
    }
    holder.text.setText(menuItem.getText());
    // The listener field is read at click time, so a listener set after binding still gets clicks;
    // the position passed is the one captured when the row was bound.
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (onMenuItemClickListener != null) {
          onMenuItemClickListener.onMenuItemClick(position);
        }
      }
    });
    // With 3 items only position 2 hides its divider; the else branch matters because a recycled
    // holder may still carry a hidden divider from an earlier last row.
    if (position == getItemCount() - 1) {// 如果是最后一个 设置分割线为invisible
      holder.divider.setVisibility(View.INVISIBLE);
    } else {
      holder.divider.setVisibility(View.VISIBLE);
    }
  }

  @Override public int getItemCount() {
    return menuItemList == null ? 0 : menuItemList.size();
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
    this.onMenuItemClickListener = onMenuItemClickListener;
  }

  class TRMViewHolder extends RecyclerView.ViewHolder {
    ViewGroup container;
    IconTextView icon;
    TextView text;
    View divider;

    TRMViewHolder(View itemView) {
      super(itemView);
      container = (ViewGroup) itemView;
      icon = (IconTextView) itemView.findViewById(R.id.trm_menu_item_icon);
      text = (TextView) itemView.findViewById(R.id.trm_menu_item_text);
      divider = itemView.findViewById(R.id.trm_menu_item_divider);
    }
  }

  public interface OnMenuItemClickListener {
    void onMenuItemClick(int position);
  }
}
