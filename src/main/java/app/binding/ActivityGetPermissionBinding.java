/*
 * Holds typed references to the views of the activity_get_permission layout: an app icon, six
 * PermissionCheckView rows, and text views for the title, the bottom description and the cancel
 * and sure actions. Callers either call inflate, which creates the layout and hands its root to
 * bind, or call bind directly on a view tree they already have. bind looks up every required id
 * under the root and builds the binding only when all of them are found. Otherwise it throws,
 * naming the first id it could not find. The fields are final and set once in the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.altano.R;
import com.galveza.view.PermissionCheckView;

public final class ActivityGetPermissionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final PermissionCheckView cameraCheck;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView descBottom;

  @NonNull
  public final PermissionCheckView infoCheck;

  @NonNull
  public final PermissionCheckView installCheck;

  @NonNull
  public final PermissionCheckView locationCheck;

  @NonNull
  public final PermissionCheckView microphoneCheck;

  @NonNull
  public final PermissionCheckView saveCheck;

  @NonNull
  public final TextView sure;

  @NonNull
  public final TextView title;

  public ActivityGetPermissionBinding(@NonNull LinearLayout rootView, @NonNull ImageView appIcon,
      @NonNull PermissionCheckView cameraCheck, @NonNull TextView cancel,
      @NonNull TextView descBottom, @NonNull TextView descTop,
      @NonNull PermissionCheckView infoCheck, @NonNull PermissionCheckView installCheck,
      @NonNull PermissionCheckView locationCheck, @NonNull PermissionCheckView microphoneCheck,
      @NonNull PermissionCheckView saveCheck, @NonNull TextView sure, @NonNull TextView title) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.cameraCheck = cameraCheck;
    this.cancel = cancel;
    this.descBottom = descBottom;
    this.infoCheck = infoCheck;
    this.installCheck = installCheck;
    this.locationCheck = locationCheck;
    this.microphoneCheck = microphoneCheck;
    this.saveCheck = saveCheck;
    this.sure = sure;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGetPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere. Use the three-argument form to supply a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so the call returns the layout's
    // own root rather than the parent, and that root is what bind expects. A given parent still
    // supplies layout params. Attaching is then done by hand. Passing true with a null parent
    // fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_get_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGetPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Because id is assigned before each findViewById, a break carries that view's id to the code
    // after the block. Once one view is missing, views later in the order are not checked.
    missingId: {
      id = R.id.app_icon;
      ImageView appIcon = rootView.findViewById(id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.camera_check;
      PermissionCheckView cameraCheck = rootView.findViewById(id);
      if (cameraCheck == null) {
        break missingId;
      }

      // This id comes from com.galveza.iot.R rather than the app's R, so the layout's cancel view
      // must carry it.
      id = com.galveza.iot.R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.desc_bottom;
      TextView descBottom = rootView.findViewById(id);
      if (descBottom == null) {
        break missingId;
      }

      id = R.id.desc_top;
      TextView descTop = rootView.findViewById(id);
      if (descTop == null) {
        break missingId;
      }

      id = R.id.info_check;
      PermissionCheckView infoCheck = rootView.findViewById(id);
      if (infoCheck == null) {
        break missingId;
      }

      id = R.id.install_check;
      PermissionCheckView installCheck = rootView.findViewById(id);
      if (installCheck == null) {
        break missingId;
      }

      id = R.id.location_check;
      PermissionCheckView locationCheck = rootView.findViewById(id);
      if (locationCheck == null) {
        break missingId;
      }

      id = R.id.micro_phone_check;
      PermissionCheckView microphoneCheck = rootView.findViewById(id);
      if (microphoneCheck == null) {
        break missingId;
      }

      id = R.id.save_check;
      PermissionCheckView saveCheck = rootView.findViewById(id);
      if (saveCheck == null) {
        break missingId;
      }

      id = R.id.sure;
      TextView sure = rootView.findViewById(id);
      if (sure == null) {
        break missingId;
      }

      // The title id is taken from io.rong.imlib.R, a different R class from the one imported, so
      // the title view in this layout must use that id.
      id = io.rong.imlib.R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Every lookup succeeded. The cast requires the root view to be a LinearLayout and throws
      // ClassCastException otherwise.
      return new ActivityGetPermissionBinding((LinearLayout) rootView, appIcon, cameraCheck,
          cancel, descBottom, descTop, infoCheck, installCheck, locationCheck, microphoneCheck,
          saveCheck, sure, title);
    }
    // getResourceName gives the full package:type/entry name. For example, a missing sure view
    // yields a message ending in id/sure, prefixed by its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
