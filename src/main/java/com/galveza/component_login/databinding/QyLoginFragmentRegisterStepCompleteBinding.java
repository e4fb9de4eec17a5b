/*
 * Binds the registration-complete layout, whose only required child is the next button under a
 * LinearLayout root. inflate turns the layout resource into views and hands the root to bind,
 * which finds the button and wraps it, together with the root, in a new binding.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;

/**
 * Views of qy_login_fragment_register_step_complete: the button that leaves registration.
 */
public final class QyLoginFragmentRegisterStepCompleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button nextBtn;

  /**
   * Only bind calls this, and only after the lookup succeeded, so neither field is ever null.
   */
  private QyLoginFragmentRegisterStepCompleteBinding(@NonNull LinearLayout rootView, @NonNull Button nextBtn) {
    this.rootView = rootView;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginFragmentRegisterStepCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentRegisterStepCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attaching, so bind gets the layout root; a null parent with
    // attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.qy_login_fragment_register_step_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginFragmentRegisterStepCompleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.next_btn;
      Button nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      return new QyLoginFragmentRegisterStepCompleteBinding((LinearLayout) rootView, nextBtn);
    }
    // Reached only through the break above; getResourceName turns the failing id into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
