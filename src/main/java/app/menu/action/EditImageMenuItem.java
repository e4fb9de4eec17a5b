package app.menu.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.base.encrypt.HashEncryptUtils;
import com.altano.base.utils.FileUtil;
import com.galveza.print.R;

import java.io.File;

import me.minetsh.imaging.IMGEditActivity;

import com.github.iielse.imageviewer.model.ImageItem;

/**
 * 编辑图片
 */
public class EditImageMenuItem extends GlobalMenuItem {


    public EditImageMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
    }

    @Override
    public void execute() {
        // All three checks must hold, or nothing happens; the context is then cast to Activity, so
        // it must be one.
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_PIC && params.getContent() instanceof ImageItem && params.getExtra() instanceof File) {
            Activity activity = (Activity) context;
            ImageItem imageItem = (ImageItem) params.getContent();
            // The editor reads this file, while the output name comes from imageItem.filePath, so
            // the two paths need not match.
            File originFile = (File) params.getExtra();
            // Named from the MD5 of the image path, so editing the same image again writes to the
            // same file. A null result skips the editor.
            File output = FileUtil.createFile(activity.getExternalFilesDir(null).getAbsolutePath() + "/image", HashEncryptUtils.getMD5String(imageItem.filePath) + ".jpeg");
            if (output != null) {
                String outputPath = output.getPath();
                Intent intent = new Intent(activity, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", Uri.parse("file://" + originFile.getPath()));
                intent.putExtra("IMAGE_SAVE_PATH", outputPath);
                intent.putExtra("IMAGE_EXTRA_ACTION", true);
                activity.startActivity(intent);
                // Passing 0, 0 turns off the open animation.
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public String getTitle() {
        return context.getString(com.galveza.iot.R.string.qy_resource_edit);
    }

    @Override
    public String getIcon2() {
        // The icon glyph comes from a string resource, not from FontIconUtil as in the applet
        // items.
        return context.getString(com.android.ayplatform.R.string.qy_chat_icon_edit);
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.text_content_level1);
    }
}
