/*
 * Builds bottom-sheet dialogs that offer take-photo, choose-picture and choose-file rows, and
 * prepares the camera capture intent. Both showDialog overloads inflate the same layout and decide
 * which rows are visible. Each tap goes to a FileOperateListener, and its boolean result decides
 * whether the sheet closes. takePhoto(Context) works apart from the dialog: it creates a
 * timestamped target file, keeps its path in static state and returns the intent. The caller
 * launches that intent and later reads getCameraImgPath() to find the saved image; because the
 * path is static, each takePhoto call replaces the one before.
 */
package com.altano.coreflow.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.altano.appresource.util.Utils;
import com.altano.base.utils.FileUtil;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.entity.FileSelectType;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class FileImgDialog {
    public static int maxNum = 5;

    public static void showDialog(Context context, String text, boolean showFile, final FileOperateListener operateListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, LayoutRes.dialogFileImg, null);
        TextView chooseFileTv = view.findViewById(IdRes.chooseFile);
        if (showFile){
            chooseFileTv.setVisibility(View.GONE);
        } else {
            chooseFileTv.setVisibility(View.VISIBLE);
        }
        view.findViewById(IdRes.takePhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, every row just closes the sheet; otherwise the callback
                // keeps the sheet open by returning false.
                if (operateListener == null || operateListener.takePhoto())
                    dialog.dismiss();

            }
        });

        view.findViewById(IdRes.choosePic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener == null || operateListener.choosePic())
                    dialog.dismiss();
            }
        });


        view.findViewById(IdRes.chooseFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener == null || operateListener.chooseFile())
                    dialog.dismiss();
            }
        });

        // Cancel closes the sheet without consulting the listener.
        view.findViewById(IdRes.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Tapping outside the sheet also dismisses it, again without any listener call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Path of the latest camera target; it stays empty until takePhoto has run at least once.
     */
    private static String cameraImgPath = "";

    /**
     * Each method returns true to let the dialog dismiss itself and false to keep it showing.
     */
    @Keep
    public interface FileOperateListener {
        boolean chooseFile();

        boolean choosePic();

        boolean takePhoto();
    }

    public static String getCameraImgPath() {
        return cameraImgPath;
    }

    /**
     * Returns an ACTION_IMAGE_CAPTURE intent whose output is a new file in the download directory,
     * named from the current time to the second as 14 digits followed by .jpeg; two calls in the
     * same second yield the same path. The directory is created first so that the camera app has
     * somewhere to write.
     */
    public static Intent takePhoto(Context context) {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        FileUtil.createDir(FileUtil.getDownloadDir());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String name = formatter.format(date) + ".jpeg";
        // Stored before the intent is returned, so the caller can find the photo once the camera
        // reports success.
        cameraImgPath = FileUtil.getDownloadDir() + "/" + name;
        File f = new File(cameraImgPath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = Utils.getFileProviderUri(context, f);
        } else {
            uri = Uri.fromFile(f);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return openCameraIntent;
    }


    /**
     * Variant that picks the visible rows from the ordinal of fileSelectType; a null type returns
     * before any listener is set, so no dialog appears.
     */
    public static void showDialog(final Context context, FileSelectType fileSelectType, final FileOperateListener operateListener) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, LayoutRes.dialogFileImg, null);
        View takePhotoTv = view.findViewById(IdRes.takePhoto);
        View chooseImgTv = view.findViewById(IdRes.choosePic);
        View chooseFileTv = view.findViewById(IdRes.chooseFile);
        if (fileSelectType == null){
            return;
        }
        // Ordinals map to row sets: 0 picture only, 1 camera only, 2 file only, 3 picture and
        // camera, 4 picture and file, 5 camera and file, 6 all three; any other ordinal leaves the
        // layout's own visibility as it is. Because this switches on the ordinal, the table
        // depends on the declaration order of FileSelectType, and reordering its constants changes
        // which rows show.
        switch (fileSelectType.ordinal()){
            case 0:
                chooseImgTv.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.GONE);
                chooseFileTv.setVisibility(View.GONE);
                break;
            case 1:
                chooseImgTv.setVisibility(View.GONE);
                takePhotoTv.setVisibility(View.VISIBLE);
                chooseFileTv.setVisibility(View.GONE);
                break;
            case 2:
                chooseImgTv.setVisibility(View.GONE);
                takePhotoTv.setVisibility(View.GONE);
                chooseFileTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                chooseImgTv.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.VISIBLE);
                chooseFileTv.setVisibility(View.GONE);
                break;
            case 4:
                chooseImgTv.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.GONE);
                chooseFileTv.setVisibility(View.VISIBLE);
                break;
            case 5:
                chooseImgTv.setVisibility(View.GONE);
                takePhotoTv.setVisibility(View.VISIBLE);
                chooseFileTv.setVisibility(View.VISIBLE);
                break;
            case 6:
                chooseImgTv.setVisibility(View.VISIBLE);
                takePhotoTv.setVisibility(View.VISIBLE);
                chooseFileTv.setVisibility(View.VISIBLE);
                break;
        }

        // Same dismiss rule as in the first overload: the sheet closes when there is no listener
        // or the callback returns true.
        takePhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener == null || operateListener.takePhoto()) {
                    dialog.dismiss();
                }

            }
        });

        chooseImgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener == null || operateListener.choosePic())
                    dialog.dismiss();
            }
        });


        chooseFileTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener == null || operateListener.chooseFile())
                    dialog.dismiss();
            }
        });

        view.findViewById(IdRes.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
