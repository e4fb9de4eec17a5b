/*
 * Binds the qy_fr_web layout, a ConstraintLayout holding a title bar, an applet navigation bar, a
 * progress bar, a debug tip text, a FrameLayout container, and an error layout with a retry text
 * view. bind resolves seven views by id and passes them to the constructor. The constructor stores
 * each view once under its layout-derived name and stores five of them again under a shorter
 * alias. Both names refer to the same view object. Ids are drawn from two R classes, so the layout
 * must carry ids from both.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.android.altano.view.AppletTopNavigationBar;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.galveza.iot.R;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final AppletTopNavigationBar fragmentWebviewAppletTitleLayout;

  @NonNull
  public final FrameLayout fragmentWebviewContainer;

  @NonNull
  public final TextView fragmentWebviewDebugTip;

  @NonNull
  public final ProgressBar fragmentWebviewProgressbar;

  @NonNull
  public final MainTitleBar fragmentWebviewTitleLayout;

  @NonNull
  public final TextView tryAgain;

  /** The same views under the names WebBrowserFragment uses. */
  @NonNull public final MainTitleBar titleBar;
  @NonNull public final AppletTopNavigationBar navigationBar;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView debugTip;
  @NonNull public final FrameLayout container;

  public FragmentWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout errorLayout,
      @NonNull AppletTopNavigationBar fragmentWebviewAppletTitleLayout,
      @NonNull FrameLayout fragmentWebviewContainer, @NonNull TextView fragmentWebviewDebugTip,
      @NonNull ProgressBar fragmentWebviewProgressbar,
      @NonNull MainTitleBar fragmentWebviewTitleLayout, @NonNull TextView tryAgain) {
    this.rootView = rootView;
    this.errorLayout = errorLayout;
    this.fragmentWebviewAppletTitleLayout = fragmentWebviewAppletTitleLayout;
    this.fragmentWebviewContainer = fragmentWebviewContainer;
    this.fragmentWebviewDebugTip = fragmentWebviewDebugTip;
    this.fragmentWebviewProgressbar = fragmentWebviewProgressbar;
    this.fragmentWebviewTitleLayout = fragmentWebviewTitleLayout;
    this.tryAgain = tryAgain;
    // The alias fields share references with the fields above and do not hold copies. Setting text
    // or visibility through titleBar therefore changes the same view as going through
    // fragmentWebviewTitleLayout.
    this.titleBar = fragmentWebviewTitleLayout;
    this.navigationBar = fragmentWebviewAppletTitleLayout;
    this.progressBar = fragmentWebviewProgressbar;
    this.debugTip = fragmentWebviewDebugTip;
    this.container = fragmentWebviewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.android.altano.R.layout.qy_fr_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated with attachToParent false so that bind gets the layout root. With attachToParent
    // true the parent must be non-null, or addView throws.
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The ids error_layout and tryAgain come from the imported com.galveza.iot.R. The other ids,
      // and the layout itself, are qualified with com.android.altano.R.
      id = R.id.error_layout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = com.android.altano.R.id.fragment_webview_applet_title_layout;
      AppletTopNavigationBar fragmentWebviewAppletTitleLayout = rootView.findViewById(id);
      if (fragmentWebviewAppletTitleLayout == null) {
        break missingId;
      }

      id = com.android.altano.R.id.fragment_webview_container;
      FrameLayout fragmentWebviewContainer = rootView.findViewById(id);
      if (fragmentWebviewContainer == null) {
        break missingId;
      }

      id = com.android.altano.R.id.fragment_webview_debug_tip;
      TextView fragmentWebviewDebugTip = rootView.findViewById(id);
      if (fragmentWebviewDebugTip == null) {
        break missingId;
      }

      id = com.android.altano.R.id.fragment_webview_progressbar;
      ProgressBar fragmentWebviewProgressbar = rootView.findViewById(id);
      if (fragmentWebviewProgressbar == null) {
        break missingId;
      }

      id = com.android.altano.R.id.fragment_webview_title_layout;
      MainTitleBar fragmentWebviewTitleLayout = rootView.findViewById(id);
      if (fragmentWebviewTitleLayout == null) {
        break missingId;
      }

      // tryAgain is the last lookup. A layout missing both error_layout and tryAgain reports only
      // error_layout.
      id = R.id.tryAgain;
      TextView tryAgain = rootView.findViewById(id);
      if (tryAgain == null) {
        break missingId;
      }

      // All seven views were found. The cast requires the root to be a ConstraintLayout and throws
      // ClassCastException for any other root type.
      return new FragmentWebviewBinding((ConstraintLayout) rootView, errorLayout,
          fragmentWebviewAppletTitleLayout, fragmentWebviewContainer, fragmentWebviewDebugTip,
          fragmentWebviewProgressbar, fragmentWebviewTitleLayout, tryAgain);
    }
    // getResourceName resolves the stored id against the root's resources. A missing progress bar,
    // for example, gives a name ending in id/fragment_webview_progressbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
