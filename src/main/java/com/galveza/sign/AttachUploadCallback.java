/*
 * Handles the photo upload result. On success it passes the second entry of the returned file
 * info, as the file name, together with the captured address to submitSign. On failure it hides
 * the progress, shows an error toast and resumes the camera preview.
 */
package com.galveza.sign;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;

public class AttachUploadCallback extends AyResponseCallback<String[]> {

  public final AYCameraSignActivity activity;
  public final String address;

  public AttachUploadCallback(AYCameraSignActivity activity, String address) {
    this.activity = activity;
    this.address = address;
  }

  @Override
  public void onSuccess(String[] fileInfo) {
    String filename = fileInfo[1];
    AYCameraSignActivity.submitSign(activity, address, filename);
  }

  @Override
  public void onFail(ApiException e) {
    super.onFail(e);
    activity.hideProgress();
    ToastUtil.getInstance().showToast(StringRes.uploadFailed, ToastUtil.TOAST_TYPE.ERROR);
    activity.cameraFragment.onResume();
  }

}
