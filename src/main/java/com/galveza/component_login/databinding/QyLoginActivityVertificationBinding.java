/*
 * Binds a LinearLayout-rooted layout containing a separated code entry field, a send button and a
 * text view, exposing each as a final field. inflate builds the layout and delegates to bind. bind
 * checks the three ids in declaration order and throws on the first one not found, naming it, so
 * callers get either all three views or an exception.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.kenny.separatededittext.SeparatedEditText;
import com.galveza.component_login.R;

public final class QyLoginActivityVertificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SeparatedEditText activityVertificationCodeEdit;

  @NonNull
  public final Button activityVertificationSendcode;

  @NonNull
  public final TextView activityVertificationTime;

  private QyLoginActivityVertificationBinding(@NonNull LinearLayout rootView,
      @NonNull SeparatedEditText activityVertificationCodeEdit,
      @NonNull Button activityVertificationSendcode, @NonNull TextView activityVertificationTime) {
    this.rootView = rootView;
    this.activityVertificationCodeEdit = activityVertificationCodeEdit;
    this.activityVertificationSendcode = activityVertificationSendcode;
    this.activityVertificationTime = activityVertificationTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginActivityVertificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginActivityVertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the layout's own LinearLayout; when attachToParent
    // is true it is added to parent afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.qy_login_activity_vertification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyLoginActivityVertificationBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves id set to the lookup that failed; a full pass returns inside the block, so
    // the exception below runs only on a missing view.
    missingId: {
      id = R.id.activity_vertification_code_edit;
      // The cast to the library's SeparatedEditText throws ClassCastException if the view with
      // this id is of another type.
      SeparatedEditText activityVertificationCodeEdit = (SeparatedEditText) rootView.findViewById(id);
      if (activityVertificationCodeEdit == null) {
        break missingId;
      }

      id = R.id.activity_vertification_sendcode;
      Button activityVertificationSendcode = (Button) rootView.findViewById(id);
      if (activityVertificationSendcode == null) {
        break missingId;
      }

      id = R.id.activity_vertification_time;
      TextView activityVertificationTime = (TextView) rootView.findViewById(id);
      if (activityVertificationTime == null) {
        break missingId;
      }

      return new QyLoginActivityVertificationBinding((LinearLayout) rootView,
          activityVertificationCodeEdit, activityVertificationSendcode, activityVertificationTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
