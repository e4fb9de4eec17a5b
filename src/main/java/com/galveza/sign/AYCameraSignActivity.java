/*
 * Runs the sign flow. onCreate checks location, camera, audio and storage permissions, then init
 * builds the view binding, embeds a CameraFragment and schedules startLocation, whose updates fill
 * address, coordinates and location. Tapping the sign control takes a picture, and the fragment
 * hands back a file path. AttachUploadCallback uploads that file, and submitSign posts the sign
 * with a SignCallback that can resend it twice more. A place picked on the map replaces the same
 * fields that location updates fill, and the callbacks read and reset the public fields directly.
 */
package com.galveza.sign;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.apkversion.ApkVersionServiceImpl;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.User;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.permission.PermissionXUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.galveza.export.component_map.AYLocation;
import com.galveza.export.component_map.GetLocationService;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.sign.databinding.SignBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sign-in screen: it shows a camera preview and the current location, then uploads the photo and
 * submits a sign with the address. The sign button stays disabled until a location with a
 * non-empty address arrives or a place is picked on the map.
 */
@Route(path = "/sign/AYCameraSignActivity")
public class AYCameraSignActivity extends BaseActivity2 implements View.OnClickListener {

  public ImageView flashButton;
  public ImageView signButton;
  public ContentLoadingProgressBar progressBar;
  public CameraFragment cameraFragment;
  public GetLocationService locationService;
  /**
   * Latitude and longitude are set by location updates or by the map picker, whichever came last.
   */
  public double latitude;
  public double longitude;
  /**
   * Longitude then latitude, each rounded to two decimals and joined with a comma: 116.397 and
   * 39.9087 give "116.4,39.91".
   */
  public String coordinates;
  public String address;
  /**
   * Formats the local time shown beside the address as 24-hour HH:mm.
   */
  @SuppressLint("SimpleDateFormat")
  public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

  public View locationLayout;
  public TextView addressText;
  public TextView coordinateText;
  public TextView timeText;
  /**
   * Counts consecutive failed sign submissions. SignCallback increments it, retries while it stays
   * below 3, and resets it on success or after giving up.
   */
  public int failCount = 0;
  /**
   * Holds the last location detail sent with the sign. It is null until the first location update
   * or map pick, and in that case submitSign sends an empty string.
   */
  public SignLocation location;

  public SignBinding binding;

  /**
   * Location details sent with a sign, where x holds the longitude and y the latitude, both as
   * strings.
   */
  public static class SignLocation {

    public String mark;
    public String city;
    public String district;
    public String province;
    public String street;
    public String streetNumber;
    public String x;
    public String y;

    @Override
    public String toString() {
      // Builds the JSON text by concatenation with the keys in alphabetical order, and each value
      // is wrapped in quotes as it stands, so a null field becomes the text "null" inside quotes.
      return "{" +
              "\"city\":" + "\"" + city + "\", " +
              "\"district\":" + "\"" + district + "\", " +
              "\"mark\":" + "\"" + mark + "\", " +
              "\"province\":" + "\"" + province + "\", " +
              "\"street\":" + "\"" + street + "\", " +
              "\"streetNumber\":" + "\"" + streetNumber + "\", " +
              "\"x\":" + "\"" + x + "\", " +
              "\"y\":" + "\"" + y + "\"" +
              "}";
    }
  }

  /**
   * Reads the cached user and enterprise id, then sends the user's real name, the address, the
   * uploaded file name and the location text. The SignCallback keeps these values so that a failed
   * call can be resent unchanged.
   */
  public static void submitSign(
          AYCameraSignActivity activity,
          String address,
          String filename) {
    // Requires a user cached under this key, because the cast and getRealName run on it directly.
    User cUser = (User) Cache.get("CacheKey_USER");
    String name = cUser.getRealName();
    String entId = Cache.get("CacheKey_USER_ENT_ID");
    ApkVersionServiceImpl.sign(
            entId,
            name, address, filename,
            activity.location == null ? "" : activity.location.toString(),
            new SignCallback(activity, name, address, filename)
    );
  }

  @Override
  public int activityBgResId() {
    return -1;
  }

  @Override
  @Nullable
  public TitleBarConfig configTitleBar() {
    return null;
  }

  /**
   * Calls init whatever the outcome. Missing permissions are handled later: startLocation checks
   * location permission again and onPictureTaken checks storage before saving.
   */
  private void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
    init();
  }

  /**
   * Rounds half-up to two decimals by formatting and parsing back, so 39.9087 becomes "39.91" and
   * then 39.91.
   */
  public final double roundCoordinate(double coordinate) {
    // fixed locale so the formatted value always parses back with a dot separator
    return Double.parseDouble(String.format(Locale.US, "%.2f", coordinate));
  }

  @Override
  public void configStatusBar() {
    // Lets content draw under the status bar with light icons; init then pushes the progress bar
    // down by the status bar height to match.
    ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .navigationBarColor(ColorRes.navigationBarColor)
            .init();
  }

  @Override
  public void finish() {
    // locationService is only assigned when fine location was granted, so it can still be null
    // here.
    if (locationService != null) {
      locationService.stop();
    }
    super.finish();
  }

  /**
   * Runs once permissions are settled, either directly from checkPermissions or from the
   * permission callback. It inflates the layout, checks every required view, wires the click
   * handlers, starts the camera fragment and schedules location.
   */
  public final void init() {
    View root = getLayoutInflater().inflate(LayoutRes.activityLayout, null, false);

    // the first view that cannot be found is reported by its resource name
    int missingId = IdRes.titleText;
    TextView titleText = root.findViewById(missingId);
    if (titleText != null) {
      missingId = IdRes.backIcon;
      IconTextView backIcon = root.findViewById(missingId);
      if (backIcon != null) {
        missingId = IdRes.subtitleText;
        TextView subtitleText = root.findViewById(missingId);
        if (subtitleText != null) {
          missingId = IdRes.statusText;
          TextView statusText = root.findViewById(missingId);
          if (statusText != null) {
            missingId = IdRes.shareIcon;
            IconTextView shareIcon = root.findViewById(missingId);
            if (shareIcon != null) {
              missingId = IdRes.fragmentContainer;
              FrameLayout fragmentContainer = root.findViewById(missingId);
              if (fragmentContainer != null) {
                missingId = IdRes.moreIcon;
                LinearLayout moreIcon = root.findViewById(missingId);
                if (moreIcon != null) {
                  missingId = IdRes.tipIcon;
                  IconTextView tipIcon = root.findViewById(missingId);
                  if (tipIcon != null) {
                    missingId = IdRes.progressBar;
                    ContentLoadingProgressBar loadingBar = root.findViewById(missingId);
                    if (loadingBar != null) {
                      missingId = IdRes.contentLayout;
                      FrameLayout contentLayout = root.findViewById(missingId);
                      if (contentLayout != null) {
                        missingId = IdRes.bottomBar;
                        RelativeLayout bottomBar = root.findViewById(missingId);
                        if (bottomBar != null) {
                          missingId = IdRes.avatarImage;
                          ImageView avatarImage = root.findViewById(missingId);
                          if (avatarImage != null) {
                            missingId = IdRes.badgeImage;
                            ImageView badgeImage = root.findViewById(missingId);
                            if (badgeImage != null) {
                              missingId = IdRes.arrowImage;
                              ImageView arrowImage = root.findViewById(missingId);
                              if (arrowImage != null) {
                                // The layout root must be a FrameLayout, otherwise this cast
                                // throws.
                                FrameLayout rootLayout = (FrameLayout) root;
                                binding = new SignBinding(rootLayout, titleText, backIcon, subtitleText, statusText,
                                        shareIcon, fragmentContainer, moreIcon, tipIcon, loadingBar, contentLayout,
                                        bottomBar, avatarImage, badgeImage, arrowImage);
                                setContentView(rootLayout);

                                // Offsets the progress bar by the status bar height, because
                                // configStatusBar lets content draw underneath the status bar.
                                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.frameProgressBar.getLayoutParams();
                                lp.topMargin = StatusBarParams.statusBarHeight;
                                binding.frameProgressBar.setLayoutParams(lp);

                                // All seven views share onClick, which dispatches on the view id.
                                binding.error.setOnClickListener(this);
                                binding.arrow.setOnClickListener(this);
                                binding.share.setOnClickListener(this);
                                binding.reloadImg.setOnClickListener(this);
                                binding.appName.setOnClickListener(this);
                                binding.status.setOnClickListener(this);
                                binding.back.setOnClickListener(this);

                                // These aliases are the names that the rest of the class and the
                                // callbacks use.
                                flashButton = binding.reloadImg;
                                signButton = binding.arrow;
                                progressBar = binding.progressBar;
                                addressText = binding.appName;
                                coordinateText = binding.status;
                                timeText = binding.time;
                                locationLayout = binding.linearAddress;

                                // Keeps the screen awake and fixes the orientation, ignoring the
                                // sensor, while this screen is open.
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

                                cameraFragment = new CameraFragment();
                                // commitAllowingStateLoss lets the transaction go through even
                                // after the state has been saved, which can happen when init runs
                                // from the permission callback.
                                getSupportFragmentManager().beginTransaction().replace(IdRes.fragmentContainer, cameraFragment).commitAllowingStateLoss();
                                // Stays disabled and busy until onLocationReceived gets a
                                // non-empty address or a place is picked on the map.
                                signButton.setEnabled(false);
                                progressBar.show();

                                // The fragment calls back here after a capture: a photo path
                                // starts the upload, and a failure hides the progress shown when
                                // the sign control was tapped.
                                cameraFragment.listener = new CameraFragment.CaptureListener() {

                                  @Override
                                  public void onPhotoUrlReceived(String path) {
                                    // Takes the address at capture time, so a location update
                                    // arriving during the upload does not change what is signed
                                    // with this photo.
                                    String signAddress = address;
                                    // Pauses the preview while the upload and the submit run; the
                                    // failure paths of AttachUploadCallback and SignCallback
                                    // resume it.
                                    cameraFragment.onPause();
                                    UploadServiceImpl.upload("-1", path, BaseInfo.REQ_SIGNIN_ATTACH_UPLOAD,
                                            new AttachUploadCallback(AYCameraSignActivity.this, signAddress));
                                  }

                                  @Override
                                  public void onPhotoFailed() {
                                    hideProgress();
                                  }
                                };

                                // Starts location 200 ms later on this thread's looper, after the
                                // fragment transaction has been queued.
                                new Handler().postDelayed(this::startLocation, 200);
                                return;
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Reached as soon as any required lookup returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
  }

  /**
   * Maps a flash mode to its icon; any other mode leaves the current icon in place.
   */
  public final void updateFlashIcon(Flash newFlash) {
    switch (newFlash) {
      case OFF:
        flashButton.setImageResource(DrawableRes.flashOffIcon);
        break;
      case AUTO:
        flashButton.setImageResource(DrawableRes.flashAutoIcon);
        break;
      case ON:
        flashButton.setImageResource(DrawableRes.flashOnIcon);
        break;
      default:
        break;
    }
  }

  /**
   * Syncs the flash icon with the fragment's mode, using AUTO before the camera view exists. It
   * then starts location updates if fine location is granted; without it only a toast appears and
   * the sign control stays disabled.
   */
  public final void startLocation() {
    if (cameraFragment.cameraView != null)
      updateFlashIcon(CameraFragment.flashModes[cameraFragment.flashIndex]);
    else
      updateFlashIcon(Flash.AUTO);

    if (PermissionXUtil.hasPermissions(this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
      // Kept in a field so that finish can stop it.
      locationService = MapServiceUtil.getLocationService();
      locationService.init(AYCameraSignActivity.this);
      locationService.setCallBack(result -> AYCameraSignActivity.this.onLocationReceived(result));
      locationService.start();
    } else {
      ToastUtil.getInstance().showShortToast(StringRes.locationFailed);
    }
  }

  /**
   * Runs for every location update and overwrites the coordinate, address and location fields
   * before the address is checked.
   */
  public final void onLocationReceived(AYLocation result) {
    latitude = result.getLatitude();
    longitude = result.getLongitude();
    address = result.getAddress();
    location = new SignLocation();
    location.mark = result.getAddress();
    location.x = String.valueOf(result.getLongitude());
    location.y = String.valueOf(result.getLatitude());
    location.city = result.getCity();
    location.district = result.getDistrict();
    location.province = result.getProvince();
    location.street = result.getStreet();
    location.streetNumber = result.getStreetNumber();
    coordinates = roundCoordinate(longitude) + "," + roundCoordinate(latitude);

    // An empty address keeps the button state unchanged, so signing stays unavailable until an
    // update with an address arrives or a place is picked on the map.
    if (TextUtils.isEmpty(address)) {
      ToastUtil.getInstance().showShortToast(StringRes.locationFailed);
    } else {
      addressText.setText(address);
      coordinateText.setVisibility(View.VISIBLE);
      coordinateText.setText(coordinates);
      // The time shown is when this address arrived, not when the photo is taken.
      timeText.setText(timeFormat.format(new Date()));
      progressBar.hide();
      locationLayout.setVisibility(View.VISIBLE);
      addressText.setClickable(true);
      signButton.setEnabled(true);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 257 is the request code of the map location picker
    if (requestCode == 257 && resultCode == Activity.RESULT_OK) {
      String pickedAddress = data.getStringExtra("address");
      String name = data.getStringExtra("name");
      String city = data.getStringExtra("city");
      latitude = data.getDoubleExtra("latitude", 0);
      longitude = data.getDoubleExtra("longitude", 0);
      String district = data.getStringExtra("district");
      String province = data.getStringExtra("province");
      String street = data.getStringExtra("street");
      String streetNumber = data.getStringExtra("streetNumber");
      location = new SignLocation();
      location.mark = pickedAddress;
      location.x = String.valueOf(longitude);
      location.y = String.valueOf(latitude);
      location.city = city;
      location.district = district;
      location.province = province;
      location.street = street;
      location.streetNumber = streetNumber;
      coordinates = roundCoordinate(longitude) + "," + roundCoordinate(latitude);
      // If the picked name equals either full-address label, the full address is used; otherwise
      // city and name are joined with a middle dot. For example, city "Riverside" and name "North
      // Gate" give "Riverside·North Gate", and a null city gives "null·North Gate".
      if (name != null
              && (name.equals(AppResourceUtils.getResourceString(AYCameraSignActivity.this, StringRes.fullAddressName))
              || name.equals(AppResourceUtils.getResourceString(AYCameraSignActivity.this, StringRes.fullAddressNameAlt)))) {
        address = pickedAddress;
      } else {
        address = city + "\u00b7" + name;
      }
      addressText.setText(address);
      coordinateText.setVisibility(View.VISIBLE);
      coordinateText.setText(coordinates);
      progressBar.hide();
      // Unlike a location update, a pick enables signing without checking the address, and it
      // leaves the address layout and time as they were. Location updates keep running, so a later
      // update that has an address replaces the picked place.
      signButton.setEnabled(true);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // init runs only after this check, either directly or from the request callback.
    checkPermissions();
  }

  public final void checkPermissions() {
    String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    if (PermissionXUtil.hasPermissions(this, permissions)) {
      init();
    } else {
      PermissionXUtil.progressWithReason(this, permissions)
              .request((allGranted, grantedList, deniedList) -> AYCameraSignActivity.this.onPermissionResult(allGranted, grantedList, deniedList));
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == IdRes.avatarImage) {
      CameraView cameraView = cameraFragment.cameraView;
      if (cameraView != null) {
        Facing facing = cameraView.getFacing();
        cameraView.setFacing(facing == Facing.FRONT ? Facing.BACK : Facing.FRONT);
      }
    } else if (id == IdRes.badgeImage) {
      CameraView cameraView = cameraFragment.cameraView;
      if (cameraView != null) {
        // Cycles AUTO, OFF, ON and back: index 2 becomes (2 + 1) % 3 = 0. The index only advances
        // when a camera view exists, but the icon is refreshed either way.
        cameraFragment.flashIndex = (cameraFragment.flashIndex + 1) % CameraFragment.flashModes.length;
        cameraView.setFlash(CameraFragment.flashModes[cameraFragment.flashIndex]);
      }
      updateFlashIcon(CameraFragment.flashModes[cameraFragment.flashIndex]);
    } else if (id == IdRes.arrowImage) {
      // This progress is hidden by onPhotoFailed, by an upload failure or by the SignCallback
      // result.
      showProgress();
      CameraView cameraView = cameraFragment.cameraView;
      if (cameraView != null) {
        cameraView.takePicture();
      }
    } else if (id == IdRes.shareIcon) {
      finish();
    } else if (id == IdRes.titleText || id == IdRes.subtitleText || id == IdRes.backIcon) {
      // Opens the map picker with request code 257; the chosen place comes back in
      // onActivityResult.
      MapServiceUtil.navigateMapLocation(this, false, null, null, 0.0, 0.0, null, 257, null);
    }
  }

}
