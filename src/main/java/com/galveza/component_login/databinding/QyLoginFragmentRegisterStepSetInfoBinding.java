/*
 * Binds the registration step that collects the name, the password and agreement acceptance: nine
 * required children under a LinearLayout root. inflate produces the tree and passes its root to
 * bind, which finds each child by id in field order and builds the binding only if every lookup
 * succeeds. Otherwise it throws, naming the first missing id.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;

/**
 * Views of qy_login_fragment_register_step_set_info: name, password with its rules, agreement.
 */
public final class QyLoginFragmentRegisterStepSetInfoBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout must have one at its top.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText nameEdit;

  @NonNull
  public final TextView nameWarning;

  @NonNull
  public final EditText passwordEdit;

  @NonNull
  public final TextView passwordDelete;

  /**
   * bind requires an ImageView or a subclass under password_select.
   */
  @NonNull
  public final ImageView passwordSelect;

  @NonNull
  public final TextView passwordWarning;

  /**
   * The CheckBox type is enforced at lookup, so swapping it for another widget type in the layout
   * makes bind throw.
   */
  @NonNull
  public final CheckBox checkboxAgreement;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final Button nextBtn;

  /**
   * Parameter order matches the lookup order and the call in bind; keep the three in step when
   * adding a view.
   */
  private QyLoginFragmentRegisterStepSetInfoBinding(@NonNull LinearLayout rootView, @NonNull EditText nameEdit, @NonNull TextView nameWarning, @NonNull EditText passwordEdit, @NonNull TextView passwordDelete, @NonNull ImageView passwordSelect, @NonNull TextView passwordWarning, @NonNull CheckBox checkboxAgreement, @NonNull TextView tvAgreement, @NonNull Button nextBtn) {
    this.rootView = rootView;
    this.nameEdit = nameEdit;
    this.nameWarning = nameWarning;
    this.passwordEdit = passwordEdit;
    this.passwordDelete = passwordDelete;
    this.passwordSelect = passwordSelect;
    this.passwordWarning = passwordWarning;
    this.checkboxAgreement = checkboxAgreement;
    this.tvAgreement = tvAgreement;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginFragmentRegisterStepSetInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentRegisterStepSetInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added afterwards, so bind gets the layout root;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.qy_login_fragment_register_step_set_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginFragmentRegisterStepSetInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order and stop at the first missing view.
      id = R.id.name_edit;
      EditText nameEdit = rootView.findViewById(id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.name_warning;
      TextView nameWarning = rootView.findViewById(id);
      if (nameWarning == null) {
        break missingId;
      }

      id = R.id.password_edit;
      EditText passwordEdit = rootView.findViewById(id);
      if (passwordEdit == null) {
        break missingId;
      }

      id = R.id.password_delete;
      TextView passwordDelete = rootView.findViewById(id);
      if (passwordDelete == null) {
        break missingId;
      }

      id = R.id.password_select;
      ImageView passwordSelect = rootView.findViewById(id);
      if (passwordSelect == null) {
        break missingId;
      }

      id = R.id.password_warning;
      TextView passwordWarning = rootView.findViewById(id);
      if (passwordWarning == null) {
        break missingId;
      }

      id = R.id.checkbox_agreement;
      CheckBox checkboxAgreement = rootView.findViewById(id);
      if (checkboxAgreement == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.next_btn;
      Button nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed.
      return new QyLoginFragmentRegisterStepSetInfoBinding((LinearLayout) rootView, nameEdit, nameWarning, passwordEdit, passwordDelete, passwordSelect, passwordWarning, checkboxAgreement, tvAgreement, nextBtn);
    }
    // Only a break reaches here; e.g. with name_edit and name_warning found but no password_edit,
    // id still holds password_edit's id, which becomes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
