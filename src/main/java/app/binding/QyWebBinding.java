/*
 * Binds the qy_ac_web layout, whose root is a FrameLayout, and exposes the inner
 * activity_webview_layout FrameLayout. bind checks two views in order: first the webview layout,
 * then a video layout whose id comes from another library's R. It throws a NullPointerException
 * naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.altano.R;

public final class QyWebBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout activityWebviewLayout;

  public QyWebBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout activityWebviewLayout,
      @NonNull FrameLayout activityWebviewVideoLayout) {
    this.rootView = rootView;
    this.activityWebviewLayout = activityWebviewLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToParent false so that bind receives the layout's own root. Attaching
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.qy_ac_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyWebBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.activity_webview_layout;
      FrameLayout activityWebviewLayout = rootView.findViewById(id);
      if (activityWebviewLayout == null) {
        break missingId;
      }

      // This id comes from com.galveza.fileimage.R, and the layout must still contain this view or
      // bind fails.
      id = com.galveza.fileimage.R.id.activity_webview_video_layout;
      FrameLayout activityWebviewVideoLayout = rootView.findViewById(id);
      if (activityWebviewVideoLayout == null) {
        break missingId;
      }

      // Both lookups succeeded. The root must itself be a FrameLayout or the cast throws
      // ClassCastException.
      return new QyWebBinding((FrameLayout) rootView, activityWebviewLayout,
          activityWebviewVideoLayout);
    }
    // The id left by the break is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
