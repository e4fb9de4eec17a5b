/*
 * Binds a LinearLayout root holding a MenuView, a height-limited recycler list and a RoundedView.
 * The constructor only stores these references.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.MaxHeightRecyclerView;
import com.galveza.view.MenuView;
import com.galveza.component_chat.view.RoundedView;

public final class RoundedListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaxHeightRecyclerView list;

  @NonNull
  public final MenuView menu;

  @NonNull
  public final RoundedView rounded;

  /**
   * The arguments run menu, list, rounded, while the fields are declared list, menu, rounded.
   * Match by parameter, not by declaration order.
   */
  public RoundedListBinding(@NonNull LinearLayout rootView, @NonNull MenuView menu,
      @NonNull MaxHeightRecyclerView list, @NonNull RoundedView rounded) {
    this.rootView = rootView;
    this.list = list;
    this.menu = menu;
    this.rounded = rounded;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
