/*
 * Gives typed access to the one icon view in R.layout.qy_view_operating_icon, whose root is a
 * LinearLayout; inflate builds the tree and hands it to bind, which checks that the icon exists
 * before constructing the binding.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class QyViewOperatingIconBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView operatingIcon;

  private QyViewOperatingIconBinding(@NonNull LinearLayout rootView,
      @NonNull IconTextView operatingIcon) {
    this.rootView = rootView;
    this.operatingIcon = operatingIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewOperatingIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewOperatingIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the layout root rather than the parent, while a
    // non-null parent still supplies its layout params; attaching afterwards needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.qy_view_operating_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewOperatingIconBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If operating_icon is absent, the break leaves id set to it and the code below throws, naming
    // that resource.
    missingId: {
      id = R.id.operating_icon;
      IconTextView operatingIcon = rootView.findViewById(id);
      if (operatingIcon == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a LinearLayout.
      return new QyViewOperatingIconBinding((LinearLayout) rootView, operatingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
