/*
 * Menu action that copies an image into the device picture gallery under a name made from the
 * current millisecond time. Picture menus give a File extra and keep the GIF extension when the
 * image is a GIF. Edit menus give a file path as a String, always save as .jpg, and then close the
 * hosting activity. Each outcome is reported by a success or error toast. Any other menu type does
 * nothing.
 */
package app.menu.action;

import android.app.Activity;
import android.content.Context;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.ToastUtil.TOAST_TYPE;
import com.altano.base.utils.FileUtil;
import com.galveza.iot.R;

import java.io.File;

import com.github.iielse.imageviewer.model.ImageItem;

/**
 * 保存
 */

public class SaveMenuItem extends GlobalMenuItem {

    public SaveMenuItem(Context context, GlobalMenuParams globalMenuParams) {
        super(context, globalMenuParams);
    }

    @Override
    public void execute() {

                if ((params.getType() == GlobalMenuParams.MenuType.TYPE_PIC)
                        && params.getExtra() instanceof File) {
                    final File file = (File) params.getExtra();
                    // A missing file reports the same failure toast as a failed copy.
                    if (file != null && file.exists()) {
                        boolean isGif = false;
                        // The viewer's ImageItem flag takes precedence over the file name. Only
                        // without an ImageItem is the name checked, and then any name containing
                        // ".gif", such as "a.gif.tmp", counts as a GIF.
                        if (params.getContent() instanceof ImageItem) {
                            isGif = ((ImageItem) (params.getContent())).isGif;
                        } else {
                            isGif = file.getName().contains(".gif");
                        }
                        // The name is only the current time in milliseconds plus the extension, so
                        // two saves within the same millisecond would get the same name.
                        String fileName = System.currentTimeMillis() + (isGif ? ".gif" : ".jpg");
                        if (FileUtil.copyToPictures(context, file, fileName)) {
                            ToastUtil.getInstance()
                                .showToast(R.string.qy_resource_save_to_gallery,
                                    TOAST_TYPE.SUCCESS);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.qy_resource_save_failed,
                                TOAST_TYPE.ERROR);
                        }
                    } else {
                        ToastUtil.getInstance()
                            .showToast(R.string.qy_resource_save_failed, TOAST_TYPE.ERROR);
                    }
                } else if (params.getType() == GlobalMenuParams.MenuType.TYPE_EDIT
                        && params.getContent() instanceof String) {
                    // The content is turned into a path by string concatenation, so the String
                    // holds the edited image's file path.
                    File file = new File(params.getContent() + "");
                    if (file.exists()) {
                        // Edited images are always named .jpg, with no GIF check as in the picture
                        // branch.
                        String fileName = System.currentTimeMillis() + ".jpg";

                        if (FileUtil.copyToPictures(context, file, fileName)) {
                            ToastUtil.getInstance().showToast(
                                AppResourceUtils.getResourceString(R.string.qy_resource_save_to_gallery),
                                TOAST_TYPE.SUCCESS);
                        } else {
                            ToastUtil.getInstance().showToast(
                                AppResourceUtils.getResourceString(R.string.qy_resource_save_failed),
                                TOAST_TYPE.ERROR);
                        }

                    } else {
                        ToastUtil.getInstance().showToast(
                            AppResourceUtils.getResourceString(R.string.qy_resource_save_failed),
                            TOAST_TYPE.ERROR);
                    }
                    // The edit screen is closed after every save attempt, successful or not, and
                    // even when the file is missing.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }


                }
    }

    @Override
    public String getIcon2() {
        return context.getString(com.android.altano.R.string.qy_chat_icon_save);
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(com.galveza.print.R.color.text_content_level1);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.qy_resource_save);
    }
}
