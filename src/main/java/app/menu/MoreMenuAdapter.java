/*
 * Binds a list of ZendaFenMoreMenuItem objects into RecyclerView rows, each showing either an
 * image or a colored font icon plus a title. onCreateViewHolder inflates the menu item layout, and
 * ViewHolder finds its three child views once. onBindViewHolder then picks the icon kind for each
 * item, sets the title and installs a click handler. Clicks go through the static onItemClicked,
 * which reads the adapter's listener at click time, so a listener set after binding still receives
 * clicks.
 */
package app.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galveza.fontlib.IconTextView;
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem;
import com.galveza.sdk.zendafen.util.DarkModeUtils;

import java.util.List;

import com.blankj.utilcode.util.ColorUtils;
import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class MoreMenuAdapter extends RecyclerView.Adapter<MoreMenuAdapter.ViewHolder> {

	/**
	 * Kept as given, without copying. Changes to the list show only after the matching
	 * RecyclerView notify call.
	 */
	public final List<ZendaFenMoreMenuItem> items;
	public ItemClickListener listener;

	public MoreMenuAdapter(List<ZendaFenMoreMenuItem> dataList) {
		this.items = dataList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.moreMenuItem, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ZendaFenMoreMenuItem menuItem = items.get(position);
		// A positive resource id selects the image view. Zero or a negative id falls back to the
		// font icon, whose name and colors come from getMenuIcon().
		if (menuItem.getMenuImageResId() > 0) {
			{
				// Image resource takes precedence over the font icon
				IconTextView iconText = holder.getIconText();
				if (iconText != null) {
					iconText.setVisibility(View.GONE);
				}
				ImageView imageIcon = holder.getImageIcon();
				if (imageIcon != null) {
					imageIcon.setVisibility(View.VISIBLE);
				}
				// A failed image load is printed and swallowed, so the row still gets its title
				// and click handler.
				try {
					ImageView imageIcon2 = holder.getImageIcon();
					if (imageIcon2 != null) {
						imageIcon2.setImageResource(menuItem.getMenuImageResId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			{
				ImageView imageIcon3 = holder.getImageIcon();
				if (imageIcon3 != null) {
					imageIcon3.setVisibility(View.GONE);
				}
				IconTextView iconText2 = holder.getIconText();
				if (iconText2 != null) {
					iconText2.setVisibility(View.VISIBLE);
				}
				IconTextView iconText3 = holder.getIconText();
				if (iconText3 != null) {
					iconText3.setText(menuItem.getMenuIcon().getMenuIconName());
				}
				try {
					// In dark mode the dark color resource is used, otherwise the normal one. The
					// context comes from the row view; a null row view passes a null context to
					// isDarkMode.
					int iconColorResId = !DarkModeUtils.INSTANCE.isDarkMode(holder.getItemView() != null ? holder.getItemView().getContext() : null) ? ColorUtils.getColor(menuItem.getMenuIcon().getMenuIconColorResId()) : ColorUtils.getColor(menuItem.getMenuIcon().getMenuIconColorResIdDark());
					IconTextView iconText4 = holder.getIconText();
					if (iconText4 != null) {
						iconText4.setTextColor(iconColorResId);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		TextView titleText = holder.getTitleText();
		if (titleText != null) {
			titleText.setText(menuItem.getMenuName());
		}
		// A new listener is installed on every bind, so a recycled row always reports the item it
		// currently shows.
		View itemView = holder.getItemView();
		if (itemView != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					onItemClicked(MoreMenuAdapter.this, menuItem, view);
				}
			});
		}

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public final void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public interface ItemClickListener {
		void onItemClick(ZendaFenMoreMenuItem menuItem);
	}

	public static final void onItemClicked(MoreMenuAdapter adapter, ZendaFenMoreMenuItem menuItem, View view) {
		ItemClickListener listener = adapter.listener;
		if (listener != null) {
			listener.onItemClick(menuItem);
		}
	}

	public static final class ViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public ImageView imageIcon;
		public IconTextView iconText;
		public TextView titleText;

		/**
		 * A lookup returns null if the layout lacks that id, and each use in onBindViewHolder
		 * checks for null first.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.imageIcon = itemView.findViewById(IdRes.imageIcon);
			this.iconText = itemView.findViewById(IdRes.iconText);
			this.titleText = itemView.findViewById(IdRes.titleText);
		}

		public final ImageView getImageIcon() {
			return this.imageIcon;
		}

		public final IconTextView getIconText() {
			return this.iconText;
		}

		public final TextView getTitleText() {
			return this.titleText;
		}

		public final View getItemView() {
			return this.itemView;
		}

	}
}
