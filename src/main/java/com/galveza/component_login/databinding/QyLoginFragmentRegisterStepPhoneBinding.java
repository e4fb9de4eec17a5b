/*
 * Binds the phone step of registration: nineteen required children under a LinearLayout root,
 * covering phone, SMS code, the invite switch, both invite panes and the next button. inflate
 * produces the view tree and passes its root to bind, which looks up every child in field order
 * and builds the binding only when all are found. Both the has-invite and no-invite panes are
 * bound together, so both must exist in the layout.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_login.R;
import com.galveza.component_login.view.PhoneEditText;

/**
 * Views of qy_login_fragment_register_step_phone: phone, SMS code, and either an invite code or a new enterprise name.
 */
public final class QyLoginFragmentRegisterStepPhoneBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top view must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found through the generic findViewById, so the view under phone_edit must be a PhoneEditText
   * or a subclass; otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PhoneEditText phoneEdit;

  @NonNull
  public final TextView phoneDelete;

  @NonNull
  public final TextView phoneWarning;

  @NonNull
  public final EditText codeEdit;

  @NonNull
  public final TextView codeDelete;

  @NonNull
  public final TextView getCodeBtn;

  @NonNull
  public final TextView codeWarning;

  /**
   * Bound alongside both hasInviteLayout and noInviteLayout; this class only exposes them and sets
   * no visibility itself.
   */
  @NonNull
  public final SwitchCompat inviteSwitch;

  @NonNull
  public final LinearLayout hasInviteLayout;

  @NonNull
  public final EditText inviteCodeEdit;

  @NonNull
  public final TextView inviteDelete;

  @NonNull
  public final TextView inviteCodeWarning;

  @NonNull
  public final TextView companyText;

  /**
   * Typed as plain View, so any view type under place_holder_view is accepted.
   */
  @NonNull
  public final View placeHolderView;

  @NonNull
  public final TextView jobText;

  @NonNull
  public final LinearLayout noInviteLayout;

  @NonNull
  public final EditText companyEdit;

  @NonNull
  public final TextView companyWarning;

  @NonNull
  public final Button nextBtn;

  /**
   * Parameters follow the same order as the lookups in bind and the call that builds this object;
   * when adding a view, change the field, this list, the lookup and that call together.
   */
  private QyLoginFragmentRegisterStepPhoneBinding(@NonNull LinearLayout rootView, @NonNull PhoneEditText phoneEdit, @NonNull TextView phoneDelete, @NonNull TextView phoneWarning, @NonNull EditText codeEdit, @NonNull TextView codeDelete, @NonNull TextView getCodeBtn, @NonNull TextView codeWarning, @NonNull SwitchCompat inviteSwitch, @NonNull LinearLayout hasInviteLayout, @NonNull EditText inviteCodeEdit, @NonNull TextView inviteDelete, @NonNull TextView inviteCodeWarning, @NonNull TextView companyText, @NonNull View placeHolderView, @NonNull TextView jobText, @NonNull LinearLayout noInviteLayout, @NonNull EditText companyEdit, @NonNull TextView companyWarning, @NonNull Button nextBtn) {
    this.rootView = rootView;
    this.phoneEdit = phoneEdit;
    this.phoneDelete = phoneDelete;
    this.phoneWarning = phoneWarning;
    this.codeEdit = codeEdit;
    this.codeDelete = codeDelete;
    this.getCodeBtn = getCodeBtn;
    this.codeWarning = codeWarning;
    this.inviteSwitch = inviteSwitch;
    this.hasInviteLayout = hasInviteLayout;
    this.inviteCodeEdit = inviteCodeEdit;
    this.inviteDelete = inviteDelete;
    this.inviteCodeWarning = inviteCodeWarning;
    this.companyText = companyText;
    this.placeHolderView = placeHolderView;
    this.jobText = jobText;
    this.noInviteLayout = noInviteLayout;
    this.companyEdit = companyEdit;
    this.companyWarning = companyWarning;
    this.nextBtn = nextBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginFragmentRegisterStepPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the tree detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentRegisterStepPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView runs afterwards, so bind searches from the layout's
    // own root; attachToParent true with a null parent throws.
    View root = inflater.inflate(R.layout.qy_login_fragment_register_step_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Finds every view; a missing one throws, naming its id. */
  @NonNull
  public static QyLoginFragmentRegisterStepPhoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id before searching, so a break leaves the message below naming this
      // view; the order here decides which view is reported when several are missing.
      id = R.id.phone_edit;
      PhoneEditText phoneEdit = rootView.findViewById(id);
      if (phoneEdit == null) {
        break missingId;
      }

      id = R.id.phone_delete;
      TextView phoneDelete = rootView.findViewById(id);
      if (phoneDelete == null) {
        break missingId;
      }

      id = R.id.phone_warning;
      TextView phoneWarning = rootView.findViewById(id);
      if (phoneWarning == null) {
        break missingId;
      }

      id = R.id.code_edit;
      EditText codeEdit = rootView.findViewById(id);
      if (codeEdit == null) {
        break missingId;
      }

      id = R.id.code_delete;
      TextView codeDelete = rootView.findViewById(id);
      if (codeDelete == null) {
        break missingId;
      }

      id = R.id.get_code_btn;
      TextView getCodeBtn = rootView.findViewById(id);
      if (getCodeBtn == null) {
        break missingId;
      }

      id = R.id.code_warning;
      TextView codeWarning = rootView.findViewById(id);
      if (codeWarning == null) {
        break missingId;
      }

      // The view under invite_switch must be a SwitchCompat or a subclass, or the assignment
      // fails.
      id = R.id.invite_switch;
      SwitchCompat inviteSwitch = rootView.findViewById(id);
      if (inviteSwitch == null) {
        break missingId;
      }

      id = R.id.has_invite_layout;
      LinearLayout hasInviteLayout = rootView.findViewById(id);
      if (hasInviteLayout == null) {
        break missingId;
      }

      id = R.id.invite_code_edit;
      EditText inviteCodeEdit = rootView.findViewById(id);
      if (inviteCodeEdit == null) {
        break missingId;
      }

      id = R.id.invite_delete;
      TextView inviteDelete = rootView.findViewById(id);
      if (inviteDelete == null) {
        break missingId;
      }

      id = R.id.invite_code_warning;
      TextView inviteCodeWarning = rootView.findViewById(id);
      if (inviteCodeWarning == null) {
        break missingId;
      }

      id = R.id.company_text;
      TextView companyText = rootView.findViewById(id);
      if (companyText == null) {
        break missingId;
      }

      id = R.id.place_holder_view;
      View placeHolderView = rootView.findViewById(id);
      if (placeHolderView == null) {
        break missingId;
      }

      id = R.id.job_text;
      TextView jobText = rootView.findViewById(id);
      if (jobText == null) {
        break missingId;
      }

      id = R.id.no_invite_layout;
      LinearLayout noInviteLayout = rootView.findViewById(id);
      if (noInviteLayout == null) {
        break missingId;
      }

      id = R.id.company_edit;
      EditText companyEdit = rootView.findViewById(id);
      if (companyEdit == null) {
        break missingId;
      }

      id = R.id.company_warning;
      TextView companyWarning = rootView.findViewById(id);
      if (companyWarning == null) {
        break missingId;
      }

      // The complete and set-info layouts use the same id; that works because findViewById
      // searches only this layout's tree, starting from rootView.
      id = R.id.next_btn;
      Button nextBtn = rootView.findViewById(id);
      if (nextBtn == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; this is where the root is cast to
      // LinearLayout.
      return new QyLoginFragmentRegisterStepPhoneBinding((LinearLayout) rootView, phoneEdit, phoneDelete, phoneWarning, codeEdit, codeDelete, getCodeBtn, codeWarning, inviteSwitch, hasInviteLayout, inviteCodeEdit, inviteDelete, inviteCodeWarning, companyText, placeHolderView, jobText, noInviteLayout, companyEdit, companyWarning, nextBtn);
    }
    // Reached by any break; e.g. if phone_edit exists but phone_delete does not, id still holds
    // phone_delete's id, so that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
