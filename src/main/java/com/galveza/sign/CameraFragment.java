/*
 * Hosts the camera preview and turns a captured picture into a saved file. When a picture is taken
 * and storage permission is held, it writes a JPEG named by the current time in milliseconds into
 * the app path. It then passes the path to the listener, or reports failure if the file is 10
 * bytes or fewer. The activity sets listener before any capture and uses cameraView, flashIndex
 * and flashModes to drive facing and flash.
 */
package com.galveza.sign;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;

import java.io.File;
import java.util.Calendar;

public class CameraFragment extends Fragment {

  @Override
  @Nullable
  public View onCreateView(
          @NonNull LayoutInflater inflater,
          @Nullable ViewGroup container,
          @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(LayoutRes.fragmentLayout, null);

    cameraView = view.findViewById(IdRes.cameraView);
    // Ties the camera's opening and closing to this fragment's lifecycle.
    cameraView.setLifecycleOwner(this);

    cameraView.addCameraListener(new CameraListener() {

      @Override
      public void onPictureTaken(@NonNull PictureResult result) {
        // Without storage permission the picture is dropped, and neither listener method runs.
        if (PermissionXUtil.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          String filename = Calendar.getInstance().getTimeInMillis() + ".jpg";
          File file = FileUtil.createFile(FileUtil.getAppPath(), filename);
          // If the file cannot be created, the listener is not called either.
          if (file != null)
            result.toFile(file, this::uploadCapturedFile);
        }
      }

      @Override
      public void onVideoTaken(@NonNull VideoResult result) {

      }

      @Override
      public void onVideoRecordingStart() {

      }

      @Override
      public void onVideoRecordingEnd() {

      }

      public final void uploadCapturedFile(File file) {
        // a file of only a few bytes means the picture was not written
        if (file != null && file.length() > 10) {
          listener.onPhotoUrlReceived(file.getPath());
        } else {
          listener.onPhotoFailed();
          ToastUtil.getInstance().showLongToast(StringRes.photoFailed);
        }
      }

    });
    return view;
  }

  /**
   * Index into flashModes; it starts at 0, which is AUTO.
   */
  public int flashIndex;

  public static final Flash[] flashModes = {Flash.AUTO, Flash.OFF, Flash.ON};

  public CameraView cameraView;

  /**
   * Must be set by the activity before a capture, because uploadCapturedFile calls it directly.
   */
  public CaptureListener listener;

  public interface CaptureListener {

    void onPhotoUrlReceived(String path);

    void onPhotoFailed();
  }

}
