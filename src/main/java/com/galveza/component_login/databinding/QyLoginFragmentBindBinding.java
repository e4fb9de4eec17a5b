/*
 * Collects the views of a RelativeLayout-rooted layout: a title bar, icons, two autocomplete input
 * fields with their container rows, a delete icon, an arrow, and three text views. inflate turns
 * the layout resource into a view tree and passes its root to bind, which can also wrap a tree
 * inflated elsewhere. bind resolves the seventeen child ids in the order the fields are declared
 * and returns only when all are found. Otherwise it throws, naming the first id that failed.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.titlebar.CommonTitleBar;
import com.galveza.component_login.R;
import com.galveza.component_login.view.AYAutoCompleteView;
import com.galveza.fontlib.IconTextView;

public final class QyLoginFragmentBindBinding implements ViewBinding {
  /**
   * getRoot returns this with its RelativeLayout type, so callers can use it as a RelativeLayout
   * without a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView authIcon;

  @NonNull
  public final CommonTitleBar ayTitle;

  @NonNull
  public final TextView btBindLogin;

  @NonNull
  public final ImageView connectIcon;

  /**
   * Both text inputs are typed as AYAutoCompleteView and bind casts to it, so the layout must
   * declare that class for these ids.
   */
  @NonNull
  public final AYAutoCompleteView etPassword;

  @NonNull
  public final AYAutoCompleteView etUser;

  @NonNull
  public final IconTextView itvDelete;

  @NonNull
  public final ImageView ivArrowDown;

  @NonNull
  public final ImageView galvezaIcon;

  @NonNull
  public final RelativeLayout rlArrow;

  @NonNull
  public final RelativeLayout rlDelete;

  @NonNull
  public final RelativeLayout rlHeader;

  @NonNull
  public final RelativeLayout rlIcon;

  @NonNull
  public final RelativeLayout rlPassword;

  @NonNull
  public final RelativeLayout rlUser;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvNotice;

  /**
   * Private; bind is the only place an instance is created, after it has checked each view for
   * null.
   */
  private QyLoginFragmentBindBinding(@NonNull RelativeLayout rootView, @NonNull ImageView authIcon,
      @NonNull CommonTitleBar ayTitle, @NonNull TextView btBindLogin,
      @NonNull ImageView connectIcon, @NonNull AYAutoCompleteView etPassword,
      @NonNull AYAutoCompleteView etUser, @NonNull IconTextView itvDelete,
      @NonNull ImageView ivArrowDown, @NonNull ImageView galvezaIcon,
      @NonNull RelativeLayout rlArrow, @NonNull RelativeLayout rlDelete,
      @NonNull RelativeLayout rlHeader, @NonNull RelativeLayout rlIcon,
      @NonNull RelativeLayout rlPassword, @NonNull RelativeLayout rlUser,
      @NonNull TextView tvAgreement, @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.authIcon = authIcon;
    this.ayTitle = ayTitle;
    this.btBindLogin = btBindLogin;
    this.connectIcon = connectIcon;
    this.etPassword = etPassword;
    this.etUser = etUser;
    this.itvDelete = itvDelete;
    this.ivArrowDown = ivArrowDown;
    this.galvezaIcon = galvezaIcon;
    this.rlArrow = rlArrow;
    this.rlDelete = rlDelete;
    this.rlHeader = rlHeader;
    this.rlIcon = rlIcon;
    this.rlPassword = rlPassword;
    this.rlUser = rlUser;
    this.tvAgreement = tvAgreement;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QyLoginFragmentBindBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is created without layout params from any container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentBindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so that root is the layout's own root
    // rather than parent; with true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.qy_login_fragment_bind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QyLoginFragmentBindBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup skips the return and leaves id at the failed lookup, giving one
    // error path for all seventeen checks.
    missingId: {
      id = R.id.auth_icon;
      ImageView authIcon = (ImageView) rootView.findViewById(id);
      if (authIcon == null) {
        break missingId;
      }

      id = R.id.ay_title;
      CommonTitleBar ayTitle = (CommonTitleBar) rootView.findViewById(id);
      if (ayTitle == null) {
        break missingId;
      }

      id = R.id.bt_bind_login;
      TextView btBindLogin = (TextView) rootView.findViewById(id);
      if (btBindLogin == null) {
        break missingId;
      }

      id = R.id.connect_icon;
      ImageView connectIcon = (ImageView) rootView.findViewById(id);
      if (connectIcon == null) {
        break missingId;
      }

      id = R.id.et_password;
      // Each lookup searches rootView and its descendants; if the view found is of a different
      // class than the cast, a ClassCastException is thrown instead of the missing-view exception.
      AYAutoCompleteView etPassword = (AYAutoCompleteView) rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_user;
      AYAutoCompleteView etUser = (AYAutoCompleteView) rootView.findViewById(id);
      if (etUser == null) {
        break missingId;
      }

      id = R.id.itv_delete;
      IconTextView itvDelete = (IconTextView) rootView.findViewById(id);
      if (itvDelete == null) {
        break missingId;
      }

      id = R.id.iv_arrow_down;
      ImageView ivArrowDown = (ImageView) rootView.findViewById(id);
      if (ivArrowDown == null) {
        break missingId;
      }

      id = R.id.galveza_icon;
      ImageView galvezaIcon = (ImageView) rootView.findViewById(id);
      if (galvezaIcon == null) {
        break missingId;
      }

      id = R.id.rl_arrow;
      RelativeLayout rlArrow = (RelativeLayout) rootView.findViewById(id);
      if (rlArrow == null) {
        break missingId;
      }

      id = R.id.rl_delete;
      RelativeLayout rlDelete = (RelativeLayout) rootView.findViewById(id);
      if (rlDelete == null) {
        break missingId;
      }

      id = R.id.rl_header;
      RelativeLayout rlHeader = (RelativeLayout) rootView.findViewById(id);
      if (rlHeader == null) {
        break missingId;
      }

      id = R.id.rl_icon;
      RelativeLayout rlIcon = (RelativeLayout) rootView.findViewById(id);
      if (rlIcon == null) {
        break missingId;
      }

      id = R.id.rl_password;
      RelativeLayout rlPassword = (RelativeLayout) rootView.findViewById(id);
      if (rlPassword == null) {
        break missingId;
      }

      id = R.id.rl_user;
      RelativeLayout rlUser = (RelativeLayout) rootView.findViewById(id);
      if (rlUser == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = (TextView) rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = (TextView) rootView.findViewById(id);
      if (tvNotice == null) {
        break missingId;
      }

      // The root cast requires the layout's top-level view to be a RelativeLayout, so passing any
      // other view to bind throws ClassCastException here.
      return new QyLoginFragmentBindBinding((RelativeLayout) rootView, authIcon, ayTitle,
          btBindLogin, connectIcon, etPassword, etUser, itvDelete, ivArrowDown, galvezaIcon,
          rlArrow, rlDelete, rlHeader, rlIcon, rlPassword, rlUser, tvAgreement, tvNotice);
    }
    // Example: if the layout lacked tv_notice, every earlier lookup would succeed, id would equal
    // R.id.tv_notice, and the message would carry that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
