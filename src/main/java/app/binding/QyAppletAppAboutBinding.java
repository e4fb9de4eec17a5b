/*
 * Binds the qy_applet_app_about layout: a LinearLayout root holding an icon text view, title and
 * description texts, and four MenuView rows for administrator, help, product version and system
 * name. inflate creates the layout and hands its root to bind. bind looks up the seven views by id
 * in field order and returns a binding with all of them, or throws a NullPointerException naming
 * the first id not found. The fields are final references to views inside the inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.android.altano.R;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.view.MenuView;

public final class QyAppletAppAboutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MenuView appletAppAdministrator;

  @NonNull
  public final TextView appletAppDescTv;

  @NonNull
  public final MenuView appletAppHelp;

  @NonNull
  public final DynamicIconTextView appletAppIcon;

  @NonNull
  public final MenuView appletAppProductVersion;

  @NonNull
  public final MenuView appletAppSystemName;

  @NonNull
  public final TextView appletAppTitleTv;

  public QyAppletAppAboutBinding(@NonNull LinearLayout rootView,
      @NonNull MenuView appletAppAdministrator, @NonNull TextView appletAppDescTv,
      @NonNull MenuView appletAppHelp, @NonNull DynamicIconTextView appletAppIcon,
      @NonNull MenuView appletAppProductVersion, @NonNull MenuView appletAppSystemName,
      @NonNull TextView appletAppTitleTv) {
    this.rootView = rootView;
    this.appletAppAdministrator = appletAppAdministrator;
    this.appletAppDescTv = appletAppDescTv;
    this.appletAppHelp = appletAppHelp;
    this.appletAppIcon = appletAppIcon;
    this.appletAppProductVersion = appletAppProductVersion;
    this.appletAppSystemName = appletAppSystemName;
    this.appletAppTitleTv = appletAppTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyAppletAppAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyAppletAppAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that bind receives the layout root. The optional
    // attach is done by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.qy_applet_app_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyAppletAppAboutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, so a break leaves it naming the view that was null. Views
    // after that one are not checked.
    missingId: {
      id = R.id.applet_app_administrator;
      MenuView appletAppAdministrator = rootView.findViewById(id);
      if (appletAppAdministrator == null) {
        break missingId;
      }

      id = R.id.applet_app_desc_tv;
      TextView appletAppDescTv = rootView.findViewById(id);
      if (appletAppDescTv == null) {
        break missingId;
      }

      id = R.id.applet_app_help;
      MenuView appletAppHelp = rootView.findViewById(id);
      if (appletAppHelp == null) {
        break missingId;
      }

      // findViewById is generic, so the assignment casts the found view. If the layout declares a
      // different class under applet_app_icon, this line throws ClassCastException instead of
      // reaching the missing-view path.
      id = R.id.applet_app_icon;
      DynamicIconTextView appletAppIcon = rootView.findViewById(id);
      if (appletAppIcon == null) {
        break missingId;
      }

      id = R.id.applet_app_product_version;
      MenuView appletAppProductVersion = rootView.findViewById(id);
      if (appletAppProductVersion == null) {
        break missingId;
      }

      id = R.id.applet_app_system_name;
      MenuView appletAppSystemName = rootView.findViewById(id);
      if (appletAppSystemName == null) {
        break missingId;
      }

      id = R.id.applet_app_title_tv;
      TextView appletAppTitleTv = rootView.findViewById(id);
      if (appletAppTitleTv == null) {
        break missingId;
      }

      // Every view was found. The root must be a LinearLayout or the cast throws.
      return new QyAppletAppAboutBinding((LinearLayout) rootView, appletAppAdministrator,
          appletAppDescTv, appletAppHelp, appletAppIcon, appletAppProductVersion,
          appletAppSystemName, appletAppTitleTv);
    }
    // For example, a missing help row gives a message ending in id/applet_app_help, in the full
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
