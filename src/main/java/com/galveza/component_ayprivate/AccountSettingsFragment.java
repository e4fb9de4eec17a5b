/*
 * Shows the signed-in user's profile card and a menu of account rows, and routes taps and
 * title-bar actions to other screens or services. onViewCreated reads the title config from the
 * arguments, builds the views and menu rows, then fills the card from the cached user. onResume
 * refetches the user and refreshes both the card and the cache. Whether the latest-post row shows
 * is settled later, by an async server call combined with local config. Logout posts a user-switch
 * event, clears login state and caches, closes activities and opens the login route.
 */
package com.galveza.component_ayprivate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.AppManager;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.R;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.QrcodeBean;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.entity.event.SwitchUserEvent;
import com.altano.appresource.proce.interfImpl.LoginServieImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.QYConfigUtils;
import com.altano.skin.SkinManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.galveza.component_ayprivate.aboutqycloud.AboutAppActivity;
import com.galveza.component_ayprivate.impl.UserInfoApi;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.db.entity.PictureEntity;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.ImageViewerService;
import com.galveza.export.globalsearch.GlobalSearchServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.view.AlertDialog;
import com.galveza.view.MenuView;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;

public class AccountSettingsFragment extends BaseFragment2 implements View.OnClickListener {

  /**
   * Request code checked in onActivityResult; a RESULT_OK result carrying it restarts the main
   * activity and finishes the host activity.
   */
  public static final int REQ_CODE_SWITCH_USER = 0x1500;
  private TitleConfig mTitleConfig;
  private MainTitleBar titleLayout;
  private ImageView photoView;
  private TextView nameView;
  private ImageView sexView;
  private TextView companyView;
  private TextView departmentRoleView;
  private MenuView signView;
  private MenuView favoriteView;
  private MenuView postView;
  private MenuView appProxyView;
  private MenuView accountSafeView;
  private MenuView normalView;
  private MenuView aboutView;
  private MenuView switchView;
  private MenuView logoutView;

  /**
   * User last passed to initData, possibly null. The photo preview, post and QR code actions do
   * nothing when it is null, and the sign editor then receives a null sign.
   */
  private User appUser;
  /**
   * Set in initViews before configMenuLayout reads it to show or hide the favorite row.
   */
  private boolean hasChat;

  /**
   * Kept so that a count set before the title bar exists can be pushed to it once initViews has
   * found the bar.
   */
  private int unReadMsgCount = 0;

  /**
   * Stores the config under "titleConfig", the key onViewCreated reads back. A fragment built
   * without this factory has no arguments, so a null config reaches the title bar.
   */
  public static AccountSettingsFragment newInstance(TitleConfig titleConfig) {
    AccountSettingsFragment fragment = new AccountSettingsFragment();
    Bundle args = new Bundle();
    args.putParcelable("titleConfig", titleConfig);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Arguments are read before initViews because initViews hands mTitleConfig to the title bar.
    Bundle bundle = getArguments();
    if (bundle != null) {
      mTitleConfig = bundle.getParcelable("titleConfig");
    }
    setContentView(LayoutRes.fragment_account_settings);
    initViews();
    // initData writes into the views, so it must run after initViews. The cast expects the cache
    // entry to be a User or null.
    initData((User) Cache.get("CacheKey_USER"));
  }

  /**
   * May be called before the views exist; the value is stored and the title bar is updated only
   * when it has been found.
   */
  public void setUnReadMsgCount(int unReadMsgCount) {
    this.unReadMsgCount = unReadMsgCount;
    if (titleLayout != null) {
      titleLayout.updateUnReadMsgCount(unReadMsgCount);
    }
  }

  private void initViews() {
    // All three must hold. Short-circuiting means the cached flag is read only when a chat service
    // exists and config enables chat, and an absent flag counts as false.
    hasChat = ChatServiceUtil.getChatApiService() != null
        && QYConfigUtils.hasChat()
        && (Boolean) Cache.get("hasChat", false);
    titleLayout = findViewById(IdRes.title_bar);
    titleLayout.setShowAvatar(false);
    // The title bar takes the config plus the skin's font color, and reports its action clicks
    // back to this fragment through onBarActionClick.
    titleLayout.setServerConfig(mTitleConfig,
        AppResourceUtils.getResourceColor(
            SkinManager.Companion.getInstance().fontColorRes()),
        ColorRes.title_bar_action, this);
    photoView = findViewById(IdRes.photo);
    nameView = findViewById(IdRes.name);
    sexView = findViewById(IdRes.sex);
    companyView = findViewById(IdRes.company);
    departmentRoleView = findViewById(IdRes.department_role);
    TextView accountInfoView = findViewById(IdRes.account_info);
    signView = findViewById(IdRes.sign);
    favoriteView = findViewById(IdRes.favorite);
    postView = findViewById(IdRes.post);
    appProxyView = findViewById(IdRes.app_proxy);
    accountSafeView = findViewById(IdRes.account_safe);
    normalView = findViewById(IdRes.common_settings);
    aboutView = findViewById(IdRes.about);
    switchView = findViewById(IdRes.switch_account);
    logoutView = findViewById(IdRes.logout);

    // Text colors follow the current skin's font color rather than fixed layout colors.
    nameView.setTextColor(AppResourceUtils.getResourceColor(
        SkinManager.Companion.getInstance().fontColorRes()));
    companyView.setTextColor(AppResourceUtils.getResourceColor(
        SkinManager.Companion.getInstance().fontColorRes()));
    departmentRoleView.setTextColor(AppResourceUtils.getResourceColor(
        SkinManager.Companion.getInstance().fontColorRes()));
    accountInfoView.setTextColor(AppResourceUtils.getResourceColor(
        SkinManager.Companion.getInstance().fontColorRes()));

    accountInfoView.setOnClickListener(this);
    photoView.setOnClickListener(this);
    signView.setOnClickListener(this);
    postView.setOnClickListener(this);
    appProxyView.setOnClickListener(this);
    favoriteView.setOnClickListener(this);
    accountSafeView.setOnClickListener(this);
    normalView.setOnClickListener(this);
    aboutView.setOnClickListener(this);
    switchView.setOnClickListener(this);
    logoutView.setOnClickListener(this);
    configMenuLayout();

    // Replays any count set before the title bar was found.
    setUnReadMsgCount(unReadMsgCount);
  }

  /**
   * Sets icon, label, arrow and card corners for each row. Sign has a rounded top and app proxy a
   * rounded bottom, with favorite and post square between them, so those rows read as one card;
   * account safe and common settings form a second card.
   */
  @SuppressLint("CheckResult") private void configMenuLayout() {
    signView.setCardBackgroundTopCorner(8);
    signView.setLeftIcon(getResources().getString(StringRes.icon_sign),
        getResources().getColor(ColorRes.menu_icon));
    signView.setLeftLabel(StringRes.sign);
    signView.setLabelMaxLength(10);
    signView.setShowRightArrow(true);

    // The favorite row exists only when chat is available; otherwise it takes no space.
    if (hasChat) {
      favoriteView.setVisibility(View.VISIBLE);
      favoriteView.setCardBackgroundNoCorner();
      favoriteView.setLeftIcon(getResources().getString(StringRes.icon_favorite),
          getResources().getColor(ColorRes.favorite_icon));
      favoriteView.setLeftLabel(StringRes.favorite);
      favoriteView.setShowRightArrow(true);
    } else {
      favoriteView.setVisibility(View.GONE);
    }

    // Starts an async request; the post row's final visibility is set only when it answers.
    checkShowLatestPostView();

    // Only visibility depends on config; the row's icon and label are set further down in every
    // case.
    if (QYConfigUtils.needCommonSettings()) {
      normalView.setVisibility(View.VISIBLE);
    } else {
      normalView.setVisibility(View.GONE);
    }

    appProxyView.setCardBackgroundBottomCorner(8);
    appProxyView.setLeftIcon(getResources().getString(StringRes.icon_app_proxy),
        getResources().getColor(ColorRes.menu_icon));
    appProxyView.setLeftLabel(StringRes.app_proxy);
    appProxyView.setShowRightArrow(true);

    accountSafeView.setCardBackgroundTopCorner(8);
    accountSafeView.setLeftIcon(getResources().getString(StringRes.icon_account_safe),
        getResources().getColor(ColorRes.menu_icon));
    accountSafeView.setLeftLabel(StringRes.account_safe);
    accountSafeView.setShowRightArrow(true);

    normalView.setCardBackgroundBottomCorner(8);
    normalView.setLeftIcon(getResources().getString(StringRes.icon_common_settings),
        getResources().getColor(ColorRes.menu_icon));
    normalView.setLeftLabel(StringRes.common_settings);
    normalView.setShowRightArrow(true);

    aboutView.setVisibility(View.VISIBLE);
    aboutView.setCardBackgroundAllCorner(8);
    aboutView.setLeftIcon(getResources().getString(StringRes.icon_about),
        getResources().getColor(ColorRes.menu_icon));
    aboutView.setLeftLabel(StringRes.about);
    aboutView.setShowRightArrow(true);

    switchView.setCardBackgroundAllCorner(8);
    // The switch and logout rows carry no icon or arrow, only a centered label sized and colored
    // through the label text view.
    switchView.getLeftLabelTextView().setTextSize(16);
    switchView.getLeftLabelTextView()
        .setTextColor(getResources().getColor(ColorRes.switch_account_text));
    switchView.setCenterLabel(StringRes.switch_account);

    logoutView.setCardBackgroundAllCorner(8);
    logoutView.getLeftLabelTextView().setTextSize(16);
    logoutView.getLeftLabelTextView().setTextColor(getResources().getColor(ColorRes.logout_text));
    logoutView.setCenterLabel(StringRes.logout);
  }

  private void checkShowLatestPostView() {
    // Asks the server, for the cached enterprise id, whether the post entrance is enabled; the
    // answer feeds configLatestPostView.
    Rx.req(RetrofitManager.create(UserInfoApi.class)
            .getCoterieEntrance((String) Cache.get("CacheKey_USER_ENT_ID")))
        .subscribe(new AyResponseCallback() {
          // When the request fails, local config alone decides.
          @Override public void onFail(ApiException e) {
            super.onFail(e);
            configLatestPostView(QYConfigUtils.needLatestPost());
          }

          @Override public void onSuccess(Object response) {
            String body = (String) response;
            super.onSuccess(body);
            // Nothing is done once the host activity is no longer available.
            if (ContextUtil.activityAvaliable(getActivity())) {
              try {
                JSONObject jsonObject = JSON.parseObject(body);
                // Status 200 with result true gives configLatestPostView(true); status 200 with
                // result false or missing hides the row; any other status defers to local config.
                // Any exception while parsing, such as a body that is not JSON, also falls back to
                // local config.
                int status = jsonObject.getInteger("status");
                if (status == 200) {
                  Boolean result = jsonObject.getBoolean("result");
                  boolean needPost = result != null && result;
                  configLatestPostView(needPost);
                } else {
                  configLatestPostView(QYConfigUtils.needLatestPost());
                }
              } catch (Exception e) {
                e.printStackTrace();
                configLatestPostView(QYConfigUtils.needLatestPost());
              }
            }
          }
        });
  }

  private void configLatestPostView(boolean needPost) {
    // The callback may arrive after the activity is gone, so the check is repeated here for the
    // fallback paths too.
    if (!ContextUtil.activityAvaliable(getActivity())) {
      return;
    }
    // The server answer can only narrow local config. For example, server true with local config
    // false still hides the row.
    if (needPost && QYConfigUtils.needLatestPost()) {
      postView.setVisibility(View.VISIBLE);
      postView.setCardBackgroundNoCorner();
      postView.setLeftIcon(getResources().getString(StringRes.icon_latest_post),
          getResources().getColor(ColorRes.menu_icon));
      postView.setLeftLabel(StringRes.latest_post);
      postView.setShowRightArrow(true);
    } else {
      postView.setVisibility(View.GONE);
    }
  }

  /**
   * Fills name, company, job line and sign. Name, company and sign are trimmed but the job text is
   * not, and an empty job or sign shows a default string. A null user clears the texts and hides
   * the job line. configUserInfoLayout then repeats the text work and also sets the sex icon and
   * avatar.
   */
  public void initData(User user) {
    this.appUser = user;
    if (user != null) {
      nameView.setText((TextUtils.isEmpty(user.getRealName()) ? "" : user.getRealName().trim()));
      companyView.setText(
          (TextUtils.isEmpty(user.getEntName()) ? "" : user.getEntName().trim()));
      departmentRoleView.setVisibility(View.VISIBLE);
      departmentRoleView.setText(
          TextUtils.isEmpty(user.getMainjobshow()) ? AppResourceUtils.getResourceString(
              StringRes.default_main_job) : user.getMainjobshow());
      signView.setRightLabel((TextUtils.isEmpty(user.getSign())
          ? AppResourceUtils.getResourceString(StringRes.default_sign)
          : user.getSign().trim()));
    } else {
      nameView.setText("");
      companyView.setText("");
      departmentRoleView.setVisibility(View.GONE);
      departmentRoleView.setText("");
      signView.setRightLabel(AppResourceUtils.getResourceString(StringRes.default_sign));
    }
    configUserInfoLayout(user);
  }

  /**
   * Sex "0" shows the default icon, and any other value, null included, shows the other icon. A
   * non-empty avatar is loaded circle-cropped with a placeholder while it loads; an empty avatar
   * or a null user shows the placeholder alone.
   */
  public void configUserInfoLayout(User user) {
    if (user != null) {
      nameView.setText((TextUtils.isEmpty(user.getRealName()) ? "" : user.getRealName().trim()));
      sexView.setImageResource(
          "0".equals(user.getSex()) ? DrawableResIds.ic_sex_default : DrawableResIds.ic_sex_other);
      companyView.setText(TextUtils.isEmpty(user.getEntName()) ? "" : user.getEntName().trim());
      departmentRoleView.setVisibility(View.VISIBLE);
      departmentRoleView.setText(
          TextUtils.isEmpty(user.getMainjobshow()) ? AppResourceUtils.getResourceString(
              StringRes.default_main_job) : user.getMainjobshow());
      signView.setRightLabel((TextUtils.isEmpty(user.getSign())
          ? AppResourceUtils.getResourceString(StringRes.default_sign)
          : user.getSign().trim()));
      if (!TextUtils.isEmpty(user.getAvatar())) {
        ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(user.getAvatar()).circleCrop())
            .placeholder(DrawableResIds.avatar_placeholder)).into(photoView);
      } else {
        Glide.with(this).load(DrawableResIds.avatar_placeholder).into(photoView);
      }
    } else {
      nameView.setText("");
      sexView.setImageResource(DrawableResIds.ic_sex_default);
      companyView.setText("");
      departmentRoleView.setVisibility(View.GONE);
      departmentRoleView.setText("");
      signView.setRightLabel(AppResourceUtils.getResourceString(StringRes.default_sign));
      Glide.with(this).load(DrawableResIds.avatar_placeholder).into(photoView);
    }
  }

  /**
   * Each resume refetches the user, so the card reflects server data when the user comes back from
   * other screens.
   */
  @Override public void onResume() {
    super.onResume();
    reloadUserInfo();
  }

  private void reloadUserInfo() {
    AyPrivateServiceUtil.getAyPrivateApiService().getUserInfo()
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new AyResponseCallback<Object>() {
          @Override public void onSuccess(Object response) {
            // The response is dropped if the activity is finishing or destroyed.
            if (getActivity() != null
                && !getActivity().isFinishing()
                && !getActivity().isDestroyed()) {
              Object obj = Cache.get("CacheKey_USER");
              // Updates only when a user is already cached and the response is a User; otherwise
              // the card and cache stay as they are.
              if (obj != null && response instanceof User) {
                User user = (User) response;
                initData(user);
                // The card is refreshed first, then the cache is replaced, so later reads of the
                // cached user see the same data.
                Cache.put("CacheKey_USER", user);
              }
            }
          }

          @Override public void onFail(ApiException e) {
            // failures are ignored, the cached user stays shown
          }
        });
  }

  @Override public void onClick(View v) {
    // Logout is handled here without the fast-click check; every other view goes through
    // delayClick. The confirm-labeled button is the one wired to dismissAndLogout, and the
    // cancel-labeled one only dismisses.
    if (v.getId() == IdRes.logout) {
      final AlertDialog alertDialog = new AlertDialog(getActivity());
      alertDialog.setTipTextGravity(Gravity.CENTER);
      alertDialog.setMessage(
          AppResourceUtils.getResourceString(StringRes.logout_confirm_message));
      alertDialog.setPositiveButton(
          AppResourceUtils.getResourceString(StringRes.cancel), view -> {
            alertDialog.dismiss();
          });
      alertDialog.setNegativeButton(
          AppResourceUtils.getResourceString(StringRes.confirm),
          view -> dismissAndLogout(alertDialog, view));
    } else {
      delayClick(v);
    }
  }

  private void dismissAndLogout(AlertDialog alertDialog, View view) {
    // The dialog is dismissed before logout starts finishing activities.
    alertDialog.dismiss();
    logout();
  }

  /**
   * Handles clicks on the profile and menu items, ignoring fast repeated taps.
   */
  private void delayClick(View v) {
    int viewId = v.getId();

    // Taps inside the fast-click window are dropped before any id is checked.
    if (FastClickUtil.isFastDoubleClick()) {
      return;
    }

    if (viewId == com.galveza.component_ayprivate.IdRes.account_info) {
      AyPrivateServiceUtil.navigateAccountInfoPage();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.sign) {
      jumpSign();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.app_proxy) {
      // The URL is the base URL, the app agent path and the current locale tag, e.g. a tag of "en"
      // ends the URL with "?lang=en". It is opened in the web route with the app proxy label as
      // title.
      String url = BaseInfo.URL
          + "/microapp/h5/appagent?lang="
          + LanguageMetaDataUtils.getLocaleTag();
      ARouter.getInstance()
          .build("/anyuan_android/SimpleWebActivity")
          .withString("title", getString(StringRes.app_proxy))
          .withString("url", url)
          .navigation();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.photo) {
      // Preview needs a user with an avatar; otherwise the tap does nothing.
      if (appUser == null || TextUtils.isEmpty(appUser.getAvatar())) {
        return;
      }
      // A one-entry list uses the avatar URL as both original and thumbnail and opens at index 0.
      // Nothing happens when no image viewer service is available.
      ArrayList<PictureEntity> pictureList = new ArrayList<>();
      PictureEntity pictureEntity = new PictureEntity();
      pictureEntity.setOriginal(appUser.getAvatar());
      pictureEntity.setThumbnail(appUser.getAvatar());
      pictureList.add(pictureEntity);
      ImageViewerService service = FileImageServiceUtil.getImageViewerService();
      if (service != null) {
        service.showPicViewer(v, pictureList, 0, false);
      }
    } else if (viewId == com.galveza.component_ayprivate.IdRes.account_safe) {
      jumpAccountSafe();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.about) {
      jumpAbout();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.common_settings) {
      jumpCommonSettings();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.switch_account) {
      jumpSwitchAccount();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.post) {
      jumpPost();
    } else if (viewId == com.galveza.component_ayprivate.IdRes.favorite) {
      ChatServiceUtil.navigateFavoriteMsg();
    }
  }

  private void jumpSign() {
    Intent intent = new Intent(getContext(), ModifySignActivity.class);
    // The current sign goes as the "data" extra, or null when no user is set.
    intent.putExtra("data", appUser == null ? null : appUser.getSign());
    startActivity(intent);
  }

  /**
   * Reached only from the title-bar action that opens the profile editor.
   */
  private void jumpAccountInfo() {
    startActivity(new Intent(getActivity(), AccountInfoActivity.class));
  }

  private void jumpPost() {
    // The personal post page needs the user id, so without one nothing happens.
    if (appUser == null || TextUtils.isEmpty(appUser.getUserid())) {
      return;
    }
    // The route is checked in two steps. A registered pretreatment service can veto it, and
    // LogisticsCenter.completion throws NoRouteFoundException when the path is not registered.
    // Either failure shows a toast instead of navigating.
    PretreatmentService pretreatmentService =
        ARouter.getInstance().navigation(PretreatmentService.class);
    boolean checkRouteOk = true;
    if (pretreatmentService != null) {
      checkRouteOk = pretreatmentService.onPretreatment(getActivity(),
          ARouter.getInstance().build("/workworld/PersonalDynamicNewActivity"));
    }
    try {
      LogisticsCenter.completion(ARouter.getInstance().build("/workworld/PersonalDynamicNewActivity"));
    } catch (NoRouteFoundException ignoreException) {
      checkRouteOk = false;
    }
    if (checkRouteOk) {
      WorkWorldServiceUtil.navigatePersonalDynamicNewPage(getActivity(), appUser.getUserid(),
          null);
    } else {
      ToastUtil.getInstance().showLongToast(StringRes.latest_post_unavailable);
    }
  }

  private void jumpAccountSafe() {
    startActivity(new Intent(getActivity(), AccountSafeActivity.class));
  }

  private void jumpCommonSettings() {
    startActivity(new Intent(getActivity(), CommonSettingsActivity.class));
  }

  private void jumpAbout() {
    startActivity(new Intent(getActivity(), AboutAppActivity.class));
  }

  private void jumpSwitchAccount() {
    startActivity(new Intent(getActivity(), SwitchAccountActivity.class));
  }

  private void logout() {
    requestLogout();
  }

  private void requestLogout() {
    // Order matters: the switch event goes out first, then login state, shared cache and org cache
    // are cleared, activities other than the root are finished, and the login route is opened.
    EventBus.getDefault().post(new SwitchUserEvent());
    LoginServieImpl.logout();
    CleanCacheUtil.clearShareCache(getActivity());
    OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
    AppManager.getAppManager().finishAllActivityWithOutRoot();
    ARouter.getInstance().build("/login/login").navigation();
    try {
      // A second pass walks the stack up to, but not including, its last entry, finishing each
      // available activity whose local class name is not "LoginActivity" ignoring case. For
      // example, a stack of three checks indexes 0 and 1. Any exception in this pass is printed
      // and ignored.
      if (!AppManager.getAppManager().getActivityStack().isEmpty()) {
        for (int i = 0; i < AppManager.getAppManager().getActivityStack().size() - 1; i++) {
          Activity act = AppManager.getAppManager().getActivityStack().get(i);
          if (ContextUtil.activityAvaliable(act) && !act.getLocalClassName()
              .equalsIgnoreCase("LoginActivity")) {
            AppManager.getAppManager().finishActivity(act);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Both the result code and the request code must match; any other result is ignored.
    if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE_SWITCH_USER) {
      RouterServiceUtil.jumpToMainActivity();
      getActivity().finish();
    }
  }

  /**
   * Builds the QR payload: JSON with id, name, uid and entId, where uid is the IM user id from the
   * local database row matching the user id, or empty when no row exists. The JSON's UTF-8 bytes
   * are Base64-encoded with NO_WRAP, so there are no line breaks. The result becomes the data of a
   * bean typed "person_info", and the serialized bean goes to the QR page. With no user nothing
   * happens.
   */
  private void showUserQrcode() {
    if (appUser != null) {
      AyUserInfo acterInfo = new Select().from(AyUserInfo.class)
          .where(AyUserInfo_Table.userid.is(appUser.getUserId()))
          .querySingle();
      QrcodeBean qrcodeBean = new QrcodeBean();
      qrcodeBean.setType("person_info");
      JSONObject json = new JSONObject();
      json.put("id", appUser.getUserId());
      json.put("name", appUser.getRealName());
      json.put("uid", (acterInfo == null) ? "" : acterInfo.imuserid);
      json.put("entId", appUser.getEntId());
      String base64 = Base64.encodeToString(
          json.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
      qrcodeBean.setData(base64);
      String qrcode = JSON.toJSONString(qrcodeBean);
      // An empty serialization shows a failure toast instead of opening the page.
      if (!TextUtils.isEmpty(qrcode)) {
        AyPrivateServiceUtil.navigateQRCodeShowPage(0, getString(StringRes.my_qrcode),
            appUser.getUserid(), appUser.getRealName(), appUser.getAvatar(), qrcode,
            appUser.getEntId());
      } else {
        ToastUtil.getInstance()
            .showShortToast(AppResourceUtils.getResourceString(StringRes.qrcode_failed));
      }
    }
  }

  /**
   * Dispatches on the action's title text. A null title becomes "" because a switch on a null
   * String throws NullPointerException. Titles that match no case do nothing beyond the super
   * call.
   */
  @Override
  public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String title) {
    super.onBarActionClick(view, id, title);
    switch (title == null ? "" : title) {
      case "启聊":
        ChatServiceUtil.navigateQiChat();
        break;
      case "分享":
        EventBus.getDefault().post(new ReceivedMessageEvent("sharePic", 887));
        break;
      case "蓝牙":
        try {
          // Class.forName confirms that the bluetooth plugin class is present; when it is missing,
          // the exception is caught and a plugin-not-found toast is shown instead.
          Class.forName("com.galveza.component_bluetooth.BluetoothSearchActivity");
          BluetoothServiceUtil.navigateBluetoothSearch(
              (String) Cache.get("CacheKey_USER_ENT_ID"));
        } catch (Exception e) {
          e.printStackTrace();
          ToastUtil.getInstance().showShortToast(R.string.qy_resource_unfound_plugin);
        }
        break;
      case "应用市场":
        AppCenterServiceUtil.navigateToAppMarket();
        break;
      case "页头应用中心":
        AppCenterServiceUtil.navigateToAppCenter();
        break;
      case "门户搜索":
        GlobalSearchServiceUtil.navigateGlobalSearchPageWithAnim(SearchTypeIds.search_anim);
        break;
      case "个人":
        AyPrivateServiceUtil.navigateAccountSettingsPage("");
        break;
      case "扫码":
        // The scan callback ignores whatever the scan returns.
        QRCodeServiceUtil.navigateQRCodeScanPage(getContext(), "", info -> {
        });
        break;
      case "二维码":
        // Shows this user's QR code, built by showUserQrcode.
        showUserQrcode();
        break;
      case "编辑资料":
        jumpAccountInfo();
        break;
      case "返回":
        // This title closes the host screen.
        finish();
        break;
      default:
    }
  }
}
