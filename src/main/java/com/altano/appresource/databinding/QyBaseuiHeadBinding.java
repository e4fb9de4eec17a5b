/*
 * Binds layout qy_baseui_head, exposing six required child views under a LinearLayout root.
 * inflate produces the tree and calls bind, which looks up back, doing, head_left, head_right,
 * title and top_bg in that order. It builds the wrapper only when all six are present. A missing
 * child stops binding with a NullPointerException that names that child's resource.
 */
package com.altano.appresource.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public final class QyBaseuiHeadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IconTextView back;

  @NonNull
  public final ImageView doing;

  @NonNull
  public final LinearLayout headLeft;

  @NonNull
  public final LinearLayout headRight;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout topBg;

  private QyBaseuiHeadBinding(@NonNull LinearLayout rootView, @NonNull IconTextView back,
      @NonNull ImageView doing, @NonNull LinearLayout headLeft, @NonNull LinearLayout headRight,
      @NonNull TextView title, @NonNull RelativeLayout topBg) {
    this.rootView = rootView;
    this.back = back;
    this.doing = doing;
    this.headLeft = headLeft;
    this.headRight = headRight;
    this.title = title;
    this.topBg = topBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyBaseuiHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyBaseuiHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the layout root for bind while still using parent for layout
    // params. When attachToParent is true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.qy_baseui_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyBaseuiHeadBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. Since id holds the
    // last ID tried, only the first missing view is reported: if doing and title are both absent,
    // the message names doing.
    missingId: {
      id = R.id.back;
      IconTextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.doing;
      ImageView doing = rootView.findViewById(id);
      if (doing == null) {
        break missingId;
      }

      id = R.id.head_left;
      LinearLayout headLeft = rootView.findViewById(id);
      if (headLeft == null) {
        break missingId;
      }

      id = R.id.head_right;
      LinearLayout headRight = rootView.findViewById(id);
      if (headRight == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bg;
      RelativeLayout topBg = rootView.findViewById(id);
      if (topBg == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The root cast requires a LinearLayout.
      return new QyBaseuiHeadBinding((LinearLayout) rootView, back, doing, headLeft, headRight,
          title, topBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
