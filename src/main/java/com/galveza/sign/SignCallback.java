/*
 * Handles the sign submission result. On success it hides the progress, caches the sign time under
 * the user's name, resets the fail count and shows a dialog that cannot be cancelled, whose
 * confirm button finishes the activity. On failure it resends submitSign with the same address and
 * file name until the third consecutive failure, which shows the error, resumes the preview and
 * resets the count.
 */
package com.galveza.sign;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import com.altano.appresource.AppManager;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.view.AlertDialog;

public class SignCallback extends AyResponseCallback {

  public final AYCameraSignActivity activity;
  public final String userName;
  public final String address;
  public final String photoUrl;

  public SignCallback(AYCameraSignActivity activity, String userName, String address, String photoUrl) {
    this.activity = activity;
    this.userName = userName;
    this.address = address;
    this.photoUrl = photoUrl;
  }

  @Override
  public void onSuccess(Object o) {
    String result = (String) o;
    showSuccessDialog();
  }

  public void showSuccessDialog() {
    activity.hideProgress();
    try {
      // The cache key is the user's real name followed by _signtime, and the value is the current
      // time in milliseconds.
      Cache.put(userName + "_signtime", System.currentTimeMillis());
      activity.failCount = 0;
      // Built on the current foreground activity; any exception while building it is only printed,
      // and the activity stays open.
      AlertDialog dialog = new AlertDialog(AppManager.getAppManager().currentActivity());
      dialog.setMessage(AppResourceUtils.getResourceString(activity, StringRes.signSuccess));
      dialog.setCannotCancel();
      dialog.getMessageView().setGravity(Gravity.CENTER);
      dialog.setNegativeButton(
              AppResourceUtils.getResourceString(activity, StringRes.confirmButton),
              ColorParseUtil.toColorStr(activity.getResources().getColor(ColorRes.dialogButtonColor)),
              (view) -> {
                dialog.dismiss();
                activity.finish();
              }
      );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFail(ApiException e) {
    activity.failCount++;
    // First failure makes the count 1 and retries, the second makes it 2 and retries, and the
    // third makes it 3 and gives up, so there are three attempts in all.
    if (activity.failCount >= 3) {
      activity.hideProgress();
      ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
      activity.cameraFragment.onResume();
      activity.failCount = 0;
    } else {
      // The retry is queued on the main thread and runs after this callback returns.
      new Handler(Looper.getMainLooper()).post(() -> retrySubmit(address, photoUrl));
    }
  }

  private void retrySubmit(String address, String filename) {
    AYCameraSignActivity.submitSign(activity, address, filename);
  }

}
