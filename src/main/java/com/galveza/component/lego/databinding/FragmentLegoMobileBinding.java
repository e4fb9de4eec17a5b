/*
 * Generated view binding for the fragment_lego_mobile layout, which holds a content container, a
 * progress bar, a navigation bar and a debug tip text view under a ConstraintLayout root. Both
 * inflate overloads inflate the layout and then pass the root to bind, which looks up each child
 * by ID and stores it in a final field. If any child cannot be found, bind throws instead of
 * returning a partial binding, so every public field is non-null once an instance exists.
 */
package com.galveza.component.lego.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.galveza.component.lego.R;
import com.galveza.sdk.zendafen.widget.navigationbar.NavigationBar;

public final class FragmentLegoMobileBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and bind casts the view it is given to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentLegoMobileContainer;

  @NonNull
  public final ProgressBar fragmentLegoMobileProgressbar;

  @NonNull
  public final NavigationBar fragmentLegoMobileTitleLayout;

  @NonNull
  public final TextView fragmentWebviewDebugTip;

  /**
   * Private so that instances come only from bind, after every child has been found.
   */
  private FragmentLegoMobileBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentLegoMobileContainer,
      @NonNull ProgressBar fragmentLegoMobileProgressbar,
      @NonNull NavigationBar fragmentLegoMobileTitleLayout,
      @NonNull TextView fragmentWebviewDebugTip) {
    this.rootView = rootView;
    this.fragmentLegoMobileContainer = fragmentLegoMobileContainer;
    this.fragmentLegoMobileProgressbar = fragmentLegoMobileProgressbar;
    this.fragmentLegoMobileTitleLayout = fragmentLegoMobileTitleLayout;
    this.fragmentWebviewDebugTip = fragmentWebviewDebugTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLegoMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLegoMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is requested; passing the parent
    // still lets the inflater build layout params for it, and the root is added by hand just
    // below.
    View root = inflater.inflate(R.layout.fragment_lego_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLegoMobileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets each failed lookup jump to one shared error path, and id always holds
    // the ID of the lookup that failed.
    missingId: {
      id = R.id.fragment_lego_mobile_container;
      FrameLayout fragmentLegoMobileContainer = rootView.findViewById(id);
      if (fragmentLegoMobileContainer == null) {
        break missingId;
      }

      id = R.id.fragment_lego_mobile_progressbar;
      ProgressBar fragmentLegoMobileProgressbar = rootView.findViewById(id);
      if (fragmentLegoMobileProgressbar == null) {
        break missingId;
      }

      id = R.id.fragment_lego_mobile_title_layout;
      NavigationBar fragmentLegoMobileTitleLayout = rootView.findViewById(id);
      if (fragmentLegoMobileTitleLayout == null) {
        break missingId;
      }

      id = R.id.fragment_webview_debug_tip;
      TextView fragmentWebviewDebugTip = rootView.findViewById(id);
      if (fragmentWebviewDebugTip == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new FragmentLegoMobileBinding((ConstraintLayout) rootView,
          fragmentLegoMobileContainer, fragmentLegoMobileProgressbar, fragmentLegoMobileTitleLayout,
          fragmentWebviewDebugTip);
    }
    // Turns the failing ID into its resource name, so the exception names the first child that was
    // missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
