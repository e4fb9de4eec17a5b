/*
 * Shows a bottom sheet of actions for an edited image, whose path comes from the edited_path
 * extra. The actions are forward into a chat, share to a post screen, save to the gallery, or
 * cancel. Dismissing the sheet in any way finishes the activity. Every action except cancel sets
 * RESULT_OK with canFinish=true before dismissing, so the result is in place before the finish.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FileUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.galveza.export.chat.ChatServiceUtil;

import java.io.File;

import com.alibaba.android.arouter.launcher.ARouter;

public class ImageEditOverActivity extends AppCompatActivity {

    public String imagePath = "";
    public File file;

    /**
     * The result is set before dismiss, because dismiss triggers finish.
     */
    private void onTurnMenuClick(BottomSheetDialog dialog, View v) {
        Intent intent=new Intent();
        intent.putExtra("canFinish",true);
        setResult(Activity.RESULT_OK,intent);
        dialog.dismiss();
        turn(file);
    }

    private void onShareMenuClick(BottomSheetDialog dialog, View v) {
        Intent intent=new Intent();
        intent.putExtra("canFinish",true);
        setResult(Activity.RESULT_OK,intent);
        dialog.dismiss();

        ARouter.getInstance().build("/workworld/SharePostActivity")
                .withString("sharePic", "file://" + file.getAbsolutePath())
                .navigation(this);
    }

    /**
     * Saving happens before the result is set and the sheet dismissed, so its success or failure
     * toast shows first.
     */
    private void onSaveMenuClick(BottomSheetDialog dialog, View v) {
        Context context = v.getContext();
        save(context, file);
        Intent intent=new Intent();
        intent.putExtra("canFinish",true);
        setResult(Activity.RESULT_OK,intent);
        dialog.dismiss();
    }

    /**
     * Copies the file into the pictures collection, named with the current epoch milliseconds plus
     * .jpg, and shows a toast for success or failure. A null or missing file fails without
     * copying.
     */
    private void save(Context context, File file) {
        if (file == null || !file.exists()) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_save_failed),
                    ToastUtil.TOAST_TYPE.ERROR);
            return;
        }
        if (FileUtil.copyToPictures(context, file,
                System.currentTimeMillis() + ".jpg")) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_save_to_gallery), ToastUtil.TOAST_TYPE.SUCCESS);
        } else {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(R.string.qy_resource_save_failed), ToastUtil.TOAST_TYPE.ERROR);
        }
    }

    private void showBottomSheet() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        // Every way of closing the sheet, including cancel and outside taps, ends this activity.
        bottomSheetDialog.setOnDismissListener(dialog -> finish());
        View view = View.inflate(this, R.layout.qy_chatui_dialog_edit_menu, null);
        // The share entry is hidden when the hasWorkWorld flag stored in Hawk is false.
        if (!(Boolean) Hawk.get("hasWorkWorld")) {

            view.findViewById(R.id.menu_share).setVisibility(View.GONE);

        }
        view.findViewById(R.id.menu_turn).setOnClickListener(v -> onTurnMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.menu_share).setOnClickListener(v -> onShareMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.menu_save).setOnClickListener(v -> onSaveMenuClick(bottomSheetDialog, v));
        view.findViewById(R.id.menu_cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        bottomSheetDialog.setContentView(view);
        ContextUtil.activityAvaliable(this);
        bottomSheetDialog.show();
    }

    private void turn(File file) {

        ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
        shareMsgEntity.setmImageUri(Uri.parse("file://" + file.getAbsolutePath()));
        shareMsgEntity.setmType(0);

        ChatServiceUtil.navigateChatAddress(this, shareMsgEntity, null, null, null, null, null, null, true, null, null, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this).fitsSystemWindows(false).navigationBarDarkIcon(false).navigationBarColor(R.color.color_000000).init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_image_edit_over);

        // The file is built from this extra and used by every menu action.
        imagePath = getIntent().getStringExtra("edited_path");
        file = new File(imagePath);

        showBottomSheet();

    }
}
