/*
 * Binds R.layout.qy_view_operating_icon_qichat, a RelativeLayout holding an icon and a count
 * TextView, to typed fields. inflate produces the tree and passes it to bind. bind verifies both
 * children in order and only then builds the object through the private constructor.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class QyViewOperatingIconQichatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IconTextView operatingIcon;

  @NonNull
  public final TextView titleQichatCount;

  private QyViewOperatingIconQichatBinding(@NonNull RelativeLayout rootView,
      @NonNull IconTextView operatingIcon, @NonNull TextView titleQichatCount) {
    this.rootView = rootView;
    this.operatingIcon = operatingIcon;
    this.titleQichatCount = titleQichatCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyViewOperatingIconQichatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyViewOperatingIconQichatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the returned view is the layout root. It is added to
    // parent only on request, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.qy_view_operating_icon_qichat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyViewOperatingIconQichatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run icon first, then count. The first one to return null breaks out with id still
    // holding its value, so that view is the one named in the exception.
    missingId: {
      id = R.id.operating_icon;
      IconTextView operatingIcon = rootView.findViewById(id);
      if (operatingIcon == null) {
        break missingId;
      }

      id = R.id.title_qichat_count;
      TextView titleQichatCount = rootView.findViewById(id);
      if (titleQichatCount == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException instead of the
      // missing-view error.
      return new QyViewOperatingIconQichatBinding((RelativeLayout) rootView, operatingIcon,
          titleQichatCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
