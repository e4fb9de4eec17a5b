/*
 * Shows a full-screen preview of a GIF chat message passed in the launching Intent, with a
 * long-press menu to forward it, favorite it, save it or delete it from favorites. onCreate reads
 * the message, the favorite uid and the hasFav flag from extras, then loads the GIF through Glide.
 * When no local file is recorded, Glide downloads the remote file first. The long-press listener
 * hands the local file to showImageMenu, whose delete item leads to showDeleteFavoriteDialog; a
 * successful delete returns RESULT_OK and closes the screen.
 */
package com.galveza.component_chat.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.util.MessageTips;
import com.altano.appresource.util.MessageTips.ToastType;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.orhanobut.hawk.Hawk;
import com.galveza.component_chat.R;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.view.AlertDialog;

import io.rong.common.FileUtils;
import io.rong.imkit.utilities.LangUtils;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.utilities.RongUtils;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImGIFPreviewActivity extends FragmentActivity {

    /**
     * Chat message from the "message" extra. onCreate closes the screen unless its content is a
     * GIFMessage, so the casts inside the listeners rely on that check.
     */
    private Message message;
    /**
     * Decides whether the favorite menu item is visible. It defaults to true and is replaced by
     * the "hasFav" extra.
     */
    private boolean hasFavorite = true;
    /**
     * Uid of the favorite entry this preview was opened from. A non-empty value reveals the delete
     * item and is the only uid sent for deletion.
     */
    private String favoriteMsgUid = "";


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language configuration from LangUtils so resources
        // resolve in the selected locale.
        super.attachBaseContext(LangUtils.getConfigurationContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_rc_gif_preview);

        // The view id comes from the imkit library resources, so the layout must declare a view
        // with that id.
        ImageView imageView = (ImageView) findViewById(io.rong.imkit.R.id.rc_gif_preview);

        message = getIntent().getParcelableExtra("message");
        favoriteMsgUid = getIntent().getStringExtra("favMsgUid");
        hasFavorite = getIntent().getBooleanExtra("hasFav", true);

        // Anything other than a GIF message, or a missing message or content, closes the preview
        // at once.
        if (this.message != null && this.message.getContent() != null && this.message.getContent() instanceof GIFMessage) {

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    GIFMessage gifMessage = (GIFMessage) message.getContent();
                    // With no local copy yet there is no file to act on, so no menu is shown.
                    if (gifMessage.getLocalUri() == null) {
                        return false;
                    }
                    showImageMenu(new File(gifMessage.getLocalUri().getPath()));
                    return false;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain tap on the image closes the preview.
                    ImGIFPreviewActivity.this.finish();
                }
            });

            final GIFMessage gifMessage = (GIFMessage) message.getContent();
            // A recorded local path is decoded as a GIF directly; otherwise the remote URI is
            // first fetched as a file.
            if (gifMessage.getLocalUri() != null) {
                Glide.with(this).asGif().load(gifMessage.getLocalUri().getPath()).into(imageView);
            } else {
                Glide.with(this).asFile().load(gifMessage.getRemoteUri()).into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> glideAnimation) {
                        // Stores the downloaded file as the message's local URI, which the
                        // long-press handler needs before it will open the menu. The same file is
                        // then decoded as a GIF into the view.
                        gifMessage.setLocalUri(Uri.parse(resource.getAbsolutePath()));
                        Glide.with(ImGIFPreviewActivity.this).asGif().load(resource).into(imageView);
                    }
                });
            }

        } else {
            this.finish();
        }

    }

    /**
     * Every exit, including the one after a successful delete, goes through here and plays no
     * enter animation with the out_alpha_scale exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.out_alpha_scale);
    }

    /**
     * Asks for confirmation before removing the given favorite uids. Only the positive button
     * calls the server, and it dismisses the dialog before the request starts.
     */
    private void showDeleteFavoriteDialog(final List<String> uids) {

        final AlertDialog dialog = new AlertDialog(this);
        dialog.setMessage("确认删除收藏");
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setMessageExtra("删除后将无法恢复");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // On success the caller gets RESULT_OK and the preview closes. On failure the
                // server's message is shown and the screen stays open.
                ChatMessageActions.deleteFavorites(uids, new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        MessageTips.getInstance().show("删除成功", ToastType.SUCCESS);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        MessageTips.getInstance().show(e.message, ToastType.WARNING);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Builds the bottom-sheet menu for the local GIF file. If the stored "hasChat" flag is false,
     * the forward item is hidden and the favorite item keeps its layout visibility. Otherwise the
     * favorite item follows hasFavorite. Share is always hidden, and delete is shown only for a
     * non-empty favoriteMsgUid.
     */
    private void showImageMenu(final File imageFile) {
        final BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = View.inflate(this, R.layout.qy_chat_dialog_img_menu, null);
        if (!(boolean) Hawk.get("hasChat")) {
            view.findViewById(R.id.menu_turn).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.menu_favorite).setVisibility(hasFavorite ? View.VISIBLE : View.GONE);
        }
        view.findViewById(R.id.menu_share).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(favoriteMsgUid))
            view.findViewById(R.id.menu_delete).setVisibility(View.VISIBLE);

        view.findViewById(R.id.menu_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                // The delete call takes a list, so the single favorite uid is wrapped in a
                // one-element list.
                List<String> uids = new ArrayList<>();
                uids.add(favoriteMsgUid);
                showDeleteFavoriteDialog(uids);
            }
        });
        view.findViewById(R.id.menu_turn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                ShareMsgEntity shareMsg = new ShareMsgEntity();
                shareMsg.setmImageUri(Uri.parse("file://" + imageFile.getAbsolutePath()));
                shareMsg.setmType(9);
                ARouter.getInstance().build("/chat/ChatAddressListActivity").withParcelable("entity", shareMsg).navigation(ImGIFPreviewActivity.this);
            }
        });
        view.findViewById(R.id.menu_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                List<Message> list = new ArrayList<>();
                list.add(message);
                // Favorites the whole message rather than the file, with this activity as the
                // context.
                ChatMessageActions.addFavorite(list, ImGIFPreviewActivity.this);
            }
        });
        view.findViewById(R.id.menu_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
                // A false result means storage access is not granted yet, so this tap saves
                // nothing and the user has to tap save again.
                if (!PermissionCheckUtil.requestPermissions(ImGIFPreviewActivity.this, permissions)) {
                    return;
                }
                String fileDir = RongUtils.getImageSavePath(ImGIFPreviewActivity.this);
                if (imageFile != null && imageFile.exists()) {
                    // The copy is named by the current time in milliseconds plus ".gif", so saves
                    // made in different milliseconds do not overwrite each other.
                    String fileName = System.currentTimeMillis() + ".gif";
                    FileUtils.copyFile(imageFile, fileDir + File.separator, fileName);
                    // Asks the media scanner to index the new file so gallery apps can list it.
                    MediaScannerConnection.scanFile(ImGIFPreviewActivity.this, new String[]{fileDir + File.separator + fileName}, null, null);
                    MessageTips.getInstance().show(getString(io.rong.imkit.R.string.rc_save_picture_at));
                } else {
                    MessageTips.getInstance().show(getString(io.rong.imkit.R.string.rc_src_file_not_found));
                }
            }
        });
        view.findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet.dismiss();
            }
        });
        sheet.setContentView(view);
        sheet.show();
    }


}
