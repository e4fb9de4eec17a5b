/*
 * Holds typed references to the views of the login fragment layout, so each one is looked up once
 * instead of on every use. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind looks up each required id in a fixed order beneath that root and stops at the
 * first one that is absent, throwing an exception that names it. The private constructor only
 * stores what bind found, and getRoot returns the outermost RelativeLayout, which is also exposed
 * as fragmentLoginLayout.
 */
package com.galveza.component_login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.flyco.tablayout.CommonTabLayout;
import com.galveza.component_login.R;
import com.galveza.component_login.view.AYAutoCompleteView;
import com.galveza.fontlib.IconTextView;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Instances come only from bind, because the constructor is private. bind checks every lookup for
 * null before constructing, so each public final field is non-null for the life of the object.
 */
public final class QyLoginFragmentLoginBinding implements ViewBinding {
  /**
   * This is the same object as fragmentLoginLayout: bind casts the root once for that field and
   * again for this one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name matches R.id.Pass exactly, capital letter included. It is the first id bind
   * tries, so a layout lacking it fails before any other lookup runs.
   */
  @NonNull
  public final AYAutoCompleteView Pass;

  @NonNull
  public final AYAutoCompleteView cardNumAuto;

  @NonNull
  public final CheckBox checkboxAgreement;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final IconTextView codeDeleteIcon;

  @NonNull
  public final AppCompatEditText etCode;

  @NonNull
  public final AYAutoCompleteView etPhone;

  @NonNull
  public final TextView findPassword;

  /**
   * No id lookup fills this field. It is the root view itself, cast to RelativeLayout, so it can
   * never be the missing view named in bind's exception.
   */
  @NonNull
  public final RelativeLayout fragmentLoginLayout;

  @NonNull
  public final FrameLayout fragmentLoginRelativeLayout;

  @NonNull
  public final LinearLayout llLogin;

  @NonNull
  public final LinearLayout llLoginCard;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final Button login;

  @NonNull
  public final ImageView loginArrowIcon;

  @NonNull
  public final RelativeLayout loginAuthLayout;

  @NonNull
  public final LinearLayout loginAuthThirdLl;

  @NonNull
  public final IconTextView loginAuthTipsArrowTv;

  @NonNull
  public final RelativeLayout loginAuthTipsRl;

  @NonNull
  public final TextView loginAuthTipsTv;

  @NonNull
  public final TextView loginChooseLanguageCurrentNameTv;

  @NonNull
  public final LinearLayout loginChooseLanguageLayout;

  @NonNull
  public final LinearLayout loginCode;

  @NonNull
  public final IconTextView loginDeleteIcon;

  @NonNull
  public final ImageView loginDingding;

  @NonNull
  public final RelativeLayout loginInfo;

  @NonNull
  public final LinearLayout loginPasswordLayout;

  @NonNull
  public final LinearLayout loginPhone;

  @NonNull
  public final ImageView loginQq;

  @NonNull
  public final LinearLayout loginRegisterPwdLayout;

  @NonNull
  public final LinearLayout loginUserNameLayout;

  @NonNull
  public final ImageView loginWechat;

  @NonNull
  public final IconTextView passDeleteIcon;

  @NonNull
  public final CheckBox passwordShowIcon;

  @NonNull
  public final ImageView phoneArrow;

  @NonNull
  public final IconTextView phoneDeleteIcon;

  @NonNull
  public final LinearLayout rlAgreement;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final CommonTabLayout tab;

  @NonNull
  public final TextView tvAgreement;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView userRegister;

  /**
   * Only bind calls this, and it passes arguments strictly by position. Several parameters share a
   * type (many LinearLayouts, TextViews and ImageViews), so swapping two of them would still
   * compile but would quietly wire fields to the wrong views.
   */
  private QyLoginFragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull AYAutoCompleteView Pass,
      @NonNull AYAutoCompleteView cardNumAuto, @NonNull CheckBox checkboxAgreement,
      @NonNull ImageView circle, @NonNull IconTextView codeDeleteIcon,
      @NonNull AppCompatEditText etCode, @NonNull AYAutoCompleteView etPhone,
      @NonNull TextView findPassword, @NonNull RelativeLayout fragmentLoginLayout,
      @NonNull FrameLayout fragmentLoginRelativeLayout, @NonNull LinearLayout llLogin,
      @NonNull LinearLayout llLoginCard, @NonNull AVLoadingIndicatorView loading,
      @NonNull Button login, @NonNull ImageView loginArrowIcon,
      @NonNull RelativeLayout loginAuthLayout, @NonNull LinearLayout loginAuthThirdLl,
      @NonNull IconTextView loginAuthTipsArrowTv, @NonNull RelativeLayout loginAuthTipsRl,
      @NonNull TextView loginAuthTipsTv, @NonNull TextView loginChooseLanguageCurrentNameTv,
      @NonNull LinearLayout loginChooseLanguageLayout, @NonNull LinearLayout loginCode,
      @NonNull IconTextView loginDeleteIcon, @NonNull ImageView loginDingding,
      @NonNull RelativeLayout loginInfo, @NonNull LinearLayout loginPasswordLayout,
      @NonNull LinearLayout loginPhone, @NonNull ImageView loginQq,
      @NonNull LinearLayout loginRegisterPwdLayout, @NonNull LinearLayout loginUserNameLayout,
      @NonNull ImageView loginWechat, @NonNull IconTextView passDeleteIcon,
      @NonNull CheckBox passwordShowIcon, @NonNull ImageView phoneArrow,
      @NonNull IconTextView phoneDeleteIcon, @NonNull LinearLayout rlAgreement,
      @NonNull ScrollView scroll, @NonNull CommonTabLayout tab, @NonNull TextView tvAgreement,
      @NonNull TextView tvCode, @NonNull TextView userRegister) {
    this.rootView = rootView;
    this.Pass = Pass;
    this.cardNumAuto = cardNumAuto;
    this.checkboxAgreement = checkboxAgreement;
    this.circle = circle;
    this.codeDeleteIcon = codeDeleteIcon;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.findPassword = findPassword;
    this.fragmentLoginLayout = fragmentLoginLayout;
    this.fragmentLoginRelativeLayout = fragmentLoginRelativeLayout;
    this.llLogin = llLogin;
    this.llLoginCard = llLoginCard;
    this.loading = loading;
    this.login = login;
    this.loginArrowIcon = loginArrowIcon;
    this.loginAuthLayout = loginAuthLayout;
    this.loginAuthThirdLl = loginAuthThirdLl;
    this.loginAuthTipsArrowTv = loginAuthTipsArrowTv;
    this.loginAuthTipsRl = loginAuthTipsRl;
    this.loginAuthTipsTv = loginAuthTipsTv;
    this.loginChooseLanguageCurrentNameTv = loginChooseLanguageCurrentNameTv;
    this.loginChooseLanguageLayout = loginChooseLanguageLayout;
    this.loginCode = loginCode;
    this.loginDeleteIcon = loginDeleteIcon;
    this.loginDingding = loginDingding;
    this.loginInfo = loginInfo;
    this.loginPasswordLayout = loginPasswordLayout;
    this.loginPhone = loginPhone;
    this.loginQq = loginQq;
    this.loginRegisterPwdLayout = loginRegisterPwdLayout;
    this.loginUserNameLayout = loginUserNameLayout;
    this.loginWechat = loginWechat;
    this.passDeleteIcon = passDeleteIcon;
    this.passwordShowIcon = passwordShowIcon;
    this.phoneArrow = phoneArrow;
    this.phoneDeleteIcon = phoneDeleteIcon;
    this.rlAgreement = rlAgreement;
    this.scroll = scroll;
    this.tab = tab;
    this.tvAgreement = tvAgreement;
    this.tvCode = tvCode;
    this.userRegister = userRegister;
  }

  /**
   * Returns the view that inflate built or that bind received. Any attaching or detaching of the
   * layout should go through this view.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater has nothing to resolve the layout root's layout_*
   * attributes against, and those attributes are dropped.
   */
  @NonNull
  public static QyLoginFragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QyLoginFragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. With true,
    // LayoutInflater returns the parent instead of the layout root, and bind would then cast and
    // search the wrong view.
    View root = inflater.inflate(R.layout.qy_login_fragment_login, parent, false);
    // The parent is still used above to create layout params; attaching happens here by hand. A
    // caller that sets attachToParent with a null parent gets a NullPointerException from addView,
    // so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds all the ids below, not only on one that inflate just
   * built. The root must itself be a RelativeLayout, or the cast further down throws
   * ClassCastException.
   */
  @NonNull
  public static QyLoginFragmentLoginBinding bind(@NonNull View rootView) {
    // Always holds the id tried most recently. After a break it is therefore the id that was not
    // found, and the code after the block turns it into the error message.
    int id;
    // Any break jumps past the return to the throw at the end. The return is reached only when
    // every lookup in the block succeeds.
    missingId: {
      id = R.id.Pass;
      // findViewById checks the root and its descendants and returns the first match. Because its
      // return type is generic, a view with this id but a different class throws
      // ClassCastException at the assignment instead of taking the break.
      AYAutoCompleteView Pass = rootView.findViewById(id);
      if (Pass == null) {
        break missingId;
      }

      id = R.id.cardNumAuto;
      AYAutoCompleteView cardNumAuto = rootView.findViewById(id);
      if (cardNumAuto == null) {
        break missingId;
      }

      // Ids are tried in this fixed order, so the message names the earliest one that is missing.
      // For example, if both login and tab are absent, the exception names login, since it is
      // looked up first.
      id = R.id.checkbox_agreement;
      CheckBox checkboxAgreement = rootView.findViewById(id);
      if (checkboxAgreement == null) {
        break missingId;
      }

      id = R.id.circle;
      ImageView circle = rootView.findViewById(id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.code_delete_icon;
      IconTextView codeDeleteIcon = rootView.findViewById(id);
      if (codeDeleteIcon == null) {
        break missingId;
      }

      id = R.id.et_code;
      AppCompatEditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      AYAutoCompleteView etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.find_password;
      TextView findPassword = rootView.findViewById(id);
      if (findPassword == null) {
        break missingId;
      }

      // This cast is where a non-RelativeLayout root fails. It throws ClassCastException rather
      // than the missing-id exception, because bind accepts any View.
      RelativeLayout fragmentLoginLayout = (RelativeLayout) rootView;

      id = R.id.fragment_login_relative_layout;
      FrameLayout fragmentLoginRelativeLayout = rootView.findViewById(id);
      if (fragmentLoginRelativeLayout == null) {
        break missingId;
      }

      id = R.id.ll_login;
      LinearLayout llLogin = rootView.findViewById(id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.ll_login_card;
      LinearLayout llLoginCard = rootView.findViewById(id);
      if (llLoginCard == null) {
        break missingId;
      }

      id = R.id.loading;
      // The field's type comes from a third-party indicator library. A plain view carrying this id
      // would fail the cast described above rather than be treated as missing.
      AVLoadingIndicatorView loading = rootView.findViewById(id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_arrow_icon;
      ImageView loginArrowIcon = rootView.findViewById(id);
      if (loginArrowIcon == null) {
        break missingId;
      }

      id = R.id.login_auth_layout;
      RelativeLayout loginAuthLayout = rootView.findViewById(id);
      if (loginAuthLayout == null) {
        break missingId;
      }

      id = R.id.login_auth_third_ll;
      LinearLayout loginAuthThirdLl = rootView.findViewById(id);
      if (loginAuthThirdLl == null) {
        break missingId;
      }

      id = R.id.login_auth_tips_arrow_tv;
      IconTextView loginAuthTipsArrowTv = rootView.findViewById(id);
      if (loginAuthTipsArrowTv == null) {
        break missingId;
      }

      id = R.id.login_auth_tips_rl;
      RelativeLayout loginAuthTipsRl = rootView.findViewById(id);
      if (loginAuthTipsRl == null) {
        break missingId;
      }

      id = R.id.login_auth_tips_tv;
      TextView loginAuthTipsTv = rootView.findViewById(id);
      if (loginAuthTipsTv == null) {
        break missingId;
      }

      id = R.id.login_choose_language_current_name_tv;
      TextView loginChooseLanguageCurrentNameTv = rootView.findViewById(id);
      if (loginChooseLanguageCurrentNameTv == null) {
        break missingId;
      }

      id = R.id.login_choose_language_layout;
      LinearLayout loginChooseLanguageLayout = rootView.findViewById(id);
      if (loginChooseLanguageLayout == null) {
        break missingId;
      }

      id = R.id.login_code;
      LinearLayout loginCode = rootView.findViewById(id);
      if (loginCode == null) {
        break missingId;
      }

      id = R.id.login_delete_icon;
      IconTextView loginDeleteIcon = rootView.findViewById(id);
      if (loginDeleteIcon == null) {
        break missingId;
      }

      id = R.id.login_dingding;
      ImageView loginDingding = rootView.findViewById(id);
      if (loginDingding == null) {
        break missingId;
      }

      id = R.id.login_info;
      RelativeLayout loginInfo = rootView.findViewById(id);
      if (loginInfo == null) {
        break missingId;
      }

      id = R.id.login_password_layout;
      LinearLayout loginPasswordLayout = rootView.findViewById(id);
      if (loginPasswordLayout == null) {
        break missingId;
      }

      id = R.id.login_phone;
      LinearLayout loginPhone = rootView.findViewById(id);
      if (loginPhone == null) {
        break missingId;
      }

      id = R.id.login_qq;
      ImageView loginQq = rootView.findViewById(id);
      if (loginQq == null) {
        break missingId;
      }

      id = R.id.login_register_pwd_layout;
      LinearLayout loginRegisterPwdLayout = rootView.findViewById(id);
      if (loginRegisterPwdLayout == null) {
        break missingId;
      }

      id = R.id.login_user_name_layout;
      LinearLayout loginUserNameLayout = rootView.findViewById(id);
      if (loginUserNameLayout == null) {
        break missingId;
      }

      id = R.id.login_wechat;
      ImageView loginWechat = rootView.findViewById(id);
      if (loginWechat == null) {
        break missingId;
      }

      id = R.id.pass_delete_icon;
      IconTextView passDeleteIcon = rootView.findViewById(id);
      if (passDeleteIcon == null) {
        break missingId;
      }

      id = R.id.password_show_icon;
      CheckBox passwordShowIcon = rootView.findViewById(id);
      if (passwordShowIcon == null) {
        break missingId;
      }

      id = R.id.phone_arrow;
      ImageView phoneArrow = rootView.findViewById(id);
      if (phoneArrow == null) {
        break missingId;
      }

      id = R.id.phone_delete_icon;
      IconTextView phoneDeleteIcon = rootView.findViewById(id);
      if (phoneDeleteIcon == null) {
        break missingId;
      }

      id = R.id.rl_agreement;
      LinearLayout rlAgreement = rootView.findViewById(id);
      if (rlAgreement == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.tab;
      // The declared type is the tab layout class from the flyco library, so the view carrying
      // this id must be that class or a subclass.
      CommonTabLayout tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_agreement;
      TextView tvAgreement = rootView.findViewById(id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = rootView.findViewById(id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.user_register;
      TextView userRegister = rootView.findViewById(id);
      if (userRegister == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter list exactly. The root is cast
      // again here, so rootView and fragmentLoginLayout end up as the same object.
      return new QyLoginFragmentLoginBinding((RelativeLayout) rootView, Pass, cardNumAuto,
          checkboxAgreement, circle, codeDeleteIcon, etCode, etPhone, findPassword,
          fragmentLoginLayout, fragmentLoginRelativeLayout, llLogin, llLoginCard, loading, login,
          loginArrowIcon, loginAuthLayout, loginAuthThirdLl, loginAuthTipsArrowTv, loginAuthTipsRl,
          loginAuthTipsTv, loginChooseLanguageCurrentNameTv, loginChooseLanguageLayout, loginCode,
          loginDeleteIcon, loginDingding, loginInfo, loginPasswordLayout, loginPhone, loginQq,
          loginRegisterPwdLayout, loginUserNameLayout, loginWechat, passDeleteIcon,
          passwordShowIcon, phoneArrow, phoneDeleteIcon, rlAgreement, scroll, tab, tvAgreement,
          tvCode, userRegister);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName
    // returns the full package:type/entry form, for example "<package>:id/login", so the message
    // points to the exact entry in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither bind nor inflate declares it. A layout that
    // lacks any required id therefore fails at inflation time in whoever called inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
