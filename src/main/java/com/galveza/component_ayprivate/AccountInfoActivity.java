/*
 * Shows the cached user's profile as a list of menu rows and lets the user change the avatar, pick
 * a birthday, open a personal QR code and open the extra-info and space pages. onCreate styles and
 * fills the rows from the cached User and requests that user's info from the server, handing the
 * result to EntJobCountCallback. An avatar change runs from the source dialog to a permission
 * request, then startImageIntent (code 0 gallery, 1 camera), then onActivityResult, an optional
 * ClipImageActivity pass (code 2) and finally uploadAvatar. photoFile carries the image between
 * these steps and is saved and restored across recreation.
 */
package com.galveza.component_ayprivate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.QrcodeBean;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.util.Utils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.BitmapUtils;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.galveza.component_ayprivate.databinding.ScrollMenuBinding;
import com.galveza.component_ayprivate.impl.UserInfoApi;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：个人信息
 */
@Route(path = "/ayprivate/AccountInfoActivity")
public class AccountInfoActivity extends BaseActivity2 implements View.OnClickListener, ProgressDialogCallBack {
    /**
     * Target file for the avatar image. startImageIntent creates it, a gallery pick replaces it,
     * and startClipActivity and uploadAvatar read it. It is stored under the "path" key when state
     * is saved.
     */
    public File photoFile;
    /**
     * User read from the cache in onCreate; when null, profile values, the QR code and extra-info
     * navigation are skipped.
     */
    public User currentUser;
    public ScrollMenuBinding binding;
    /**
     * When true, a picked or captured image goes through ClipImageActivity (request code 2) before
     * upload; when false, photoFile is uploaded directly.
     */
    public boolean clipEnabled = true;

    @Override
    public boolean isRefreshUserAtResume() {
        return true;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(getString(AppStrings.accountInfoTitle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ScrollMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        //用户对象
        currentUser = (User) Cache.get("CacheKey_USER");

        // Restores the file path written by onSaveInstanceState, so a camera result that arrives
        // after the activity was recreated still finds its target file.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("path");
            if (path != null) {
                photoFile = new File(path);
            }
        }
        // Corner settings group the rows into cards: avatar alone; name, sex, birthday and QR code
        // as one card with top, none, none and bottom corners; phone and email as a top/bottom
        // pair; extra info alone; space alone.
        binding.menuFirst.setCardBackgroundAllCorner(8);
        binding.menuFirst.setLeftLabel(AppStrings.avatarLabel);
        binding.menuFirst.setRightAvatar(currentUser != null && currentUser.getAvatar() != null ? currentUser.getAvatar() : "");
        binding.menuFirst.setShowRightArrow(true);
        binding.menuSeventh.setCardBackgroundTopCorner(8);
        binding.menuSeventh.setLeftLabel(AppStrings.nameLabel);
        binding.menuNinth.setCardBackgroundNoCorner();
        binding.menuNinth.setLeftLabel(AppStrings.sexLabel);
        binding.menuSecond.setCardBackgroundNoCorner();
        binding.menuSecond.setLeftLabel(AppStrings.birthdayLabel);
        binding.menuSecond.setShowRightArrow(true);
        binding.menuEighth.setCardBackgroundBottomCorner(8);
        binding.menuEighth.setLeftLabel(AppStrings.qrCodeLabel);
        binding.menuEighth.setShowRightArrow(true);

        binding.menuSixth.setCardBackgroundTopCorner(8);
        binding.menuSixth.setLeftLabel(AppStrings.phoneLabel);
        binding.menuThird.setCardBackgroundBottomCorner(8);
        binding.menuThird.setLeftLabel(AppStrings.emailLabel);
        binding.menuFifth.setCardBackgroundAllCorner(8);
        binding.menuFifth.setLeftLabel(AppStrings.extraInfoLabel);
        binding.menuFifth.setShowRightArrow(true);
        binding.menuFourth.setCardBackgroundAllCorner(8);
        binding.menuFourth.setLeftLabel(AppStrings.mineSpaceLabel);
        binding.menuFourth.setShowRightArrow(true);

        // Only these five rows get click handling; the name, sex, phone and email rows only
        // display values.
        binding.menuFirst.setOnClickListener(this);
        binding.menuSecond.setOnClickListener(this);
        binding.menuEighth.setOnClickListener(this);
        binding.menuFifth.setOnClickListener(this);
        binding.menuFourth.setOnClickListener(this);
        if (currentUser != null) {
            binding.menuSeventh.setRightLabel(currentUser.getRealName());
            // A sex value of "0" maps to sexZeroText and any other value maps to sexOtherText.
            binding.menuNinth.setRightLabel(AppResourceUtils.getResourceString(currentUser.getSex().equals("0") ? AppStrings.sexZeroText : AppStrings.sexOtherText));
            binding.menuSecond.setRightLabel(currentUser.getBirthday());
            String phone = currentUser.getPhone();
            // A null or empty phone is shown as "-".
            binding.menuSixth.setRightLabel(TextUtils.isEmpty(phone) ? "-" : phone);
            binding.menuThird.setRightLabel(currentUser.getEmail());
            // The extra-info row is shown only when the user's configuration enables expand
            // fields.
            binding.menuFifth.setVisibility(currentUser.isConfigExpandFields() ? View.VISIBLE : View.GONE);
            String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            String userId = (String) Cache.get("CacheKey_USER_ID");
            // Requests the user's info using the enterprise and user ids from the cache;
            // EntJobCountCallback receives this activity and handles the response.
            Rx.req(RetrofitManager
                    .create(UserInfoApi.class)
                    .getAppointUserInfo(entId, userId))
                    .subscribe(new EntJobCountCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. An extra-info click with no user matches no branch
        // and does nothing.
        int id = v.getId();
        if (id == IdRes.avatarItem) {
            showAvatarDialog();
        } else if (id == IdRes.qrCodeItem) {
            if (currentUser != null) {
                // Looks up the local AyUserInfo row for this user to obtain imuserid; without a
                // row, uid is put as an empty string.
                AyUserInfo userInfo = new Select()
                        .from(AyUserInfo.class)
                        .where(AyUserInfo_Table.userid.is(currentUser.getUserId()))
                        .querySingle();
                QrcodeBean bean = new QrcodeBean();
                bean.setType("person_info");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", currentUser.getUserId());
                jsonObject.put("name", currentUser.getRealName());
                jsonObject.put("uid", userInfo == null ? "" : userInfo.imuserid);
                jsonObject.put("entId", currentUser.getEntId());
                // The id, name, uid and entId object is serialized to JSON, encoded as UTF-8 bytes
                // and then as Base64 with no line breaks, and stored as the bean's data. The whole
                // bean, with type "person_info", is then serialized again as the QR content.
                bean.setData(Base64.encodeToString(jsonObject.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                String json = JSON.toJSONString(bean);
                // If serialization yields an empty string, a toast is shown instead of opening the
                // QR page.
                if (!TextUtils.isEmpty(json)) {
                    AyPrivateServiceUtil.navigateQRCodeShowPage(0,
                            getString(AppStrings.qrCodeTitle), currentUser.getUserid(), currentUser.getRealName(), currentUser.getAvatar(), json, currentUser.getEntId());
                } else {
                    ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(AppStrings.qrCodeEmptyText));
                }
            }
        } else if (id == IdRes.birthdayItem) {
            // The picker opens on the current date in 24-hour mode; BirthdayPickerListener handles
            // the chosen value.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setTitle(AppResourceUtils.getResourceString(AppStrings.birthdayPickerTitle))
                    .setListener(new BirthdayPickerListener(this))
                    .setInitialDate(new Date())
                    .setIs24HourTime(true)
                    .setDateTimeLength(3)
                    .build()
                    .showBottom();
        } else if (id == IdRes.extraInfoItem && currentUser != null) {
            AyPrivateServiceUtil.navigateAccountExtraInfoPage(currentUser.getUserId(), currentUser.getEntId());
        } else if (id == IdRes.mineSpaceItem) {
            AyPrivateServiceUtil.navigateMineSpacePage();
        }
    }

    /**
     * Both source buttons request their permission first and then dismiss the sheet; cancel only
     * dismisses. The buttons are looked up after setContentView, which inflates the layout they
     * live in.
     */
    public final void showAvatarDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(LayoutRes.avatarSourceDialog);
        dialog.show();
        dialog.findViewById(IdRes.takePhotoButton).setOnClickListener(v -> this.onTakePhotoClicked(dialog, v));
        dialog.findViewById(IdRes.pickPhotoButton).setOnClickListener(v -> this.onPickPhotoClicked(dialog, v));
        dialog.findViewById(IdRes.cancelButton).setOnClickListener(v -> dialog.dismiss());
    }

    public final void requestCameraPermission() {
        // The camera path asks for CAMERA together with READ_MEDIA_IMAGES; capture starts only
        // when every requested permission is granted.
        PermissionXUtil.progressWithReason(this, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
                .request((allGranted, grantedList, deniedList) -> this.onCameraPermissionResult(allGranted, grantedList, deniedList));
    }

    public final void requestGalleryPermission() {
        PermissionXUtil.progressWithReason(this, Manifest.permission.READ_MEDIA_IMAGES)
                .request((allGranted, grantedList, deniedList) -> this.onGalleryPermissionResult(allGranted, grantedList, deniedList));
    }

    private void onGalleryPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        // Denial ends the flow without any message; only a full grant launches the gallery with
        // request code 0.
        if (allGranted) {
            startImageIntent(0);
        }
    }

    private void onCameraPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        // Only a full grant launches the camera with request code 1.
        if (allGranted) {
            startImageIntent(1);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public final void startImageIntent(int requestCode) {
        try {
            // Prepares the download directory and a file named from a fourteen-digit
            // yyyyMMddHHmmss timestamp followed by "Ay.jpg". The file is created for both sources,
            // so a gallery pick also leaves photoFile pointing at this file until the result
            // replaces it.
            String filePath = FileUtil.getDownloadDir();
            FileUtil.createDir(filePath);
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileName = dateFormat.format(new Date()) + "Ay.jpg";
            photoFile = FileUtil.createFile(FileUtil.getDownloadDir() + File.separator, fileName);
            Uri uri;

            if (Build.VERSION.SDK_INT >= 24) {
                uri = Utils.getFileProviderUri(getApplicationContext(), photoFile);
            } else {
                uri = Uri.fromFile(photoFile);
            }

            // The gallery intent does not receive the URI, because the picked image is resolved in
            // onActivityResult. The camera writes its full-size image to the URI through
            // EXTRA_OUTPUT.
            if (requestCode == 0) {
                //图库
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, 0);
            } else {
                //拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onPickPhotoClicked(BottomSheetDialog dialog, View view) {
        requestGalleryPermission();
        dialog.dismiss();
    }

    private void onTakePhotoClicked(BottomSheetDialog dialog, View view) {
        requestCameraPermission();
        dialog.dismiss();
    }

    /**
     * Request codes are 0 for gallery, 1 for camera and 2 for clipping. A result other than
     * RESULT_OK returns before any file is touched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode != RESULT_OK) return;
                try {
                    // Without a data URI, the image is taken as the Bitmap under the "data" extra
                    // and saved into the prepared photoFile. With a URI, the URI is resolved to a
                    // file path and photoFile is replaced by that file.
                    if (data.getData() == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            BitmapUtils.saveImage(bitmap, photoFile.getPath());
                        }
                    } else {
                        photoFile = new File(UrlUtil.toFileFromURI(this, data.getData()));
                    }
                    if (clipEnabled) {
                        startClipActivity();
                    } else uploadAvatar(photoFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (resultCode != RESULT_OK) return;
                try {
                    // The camera has already written into photoFile through EXTRA_OUTPUT, so the
                    // file is used as it is.
                    if (clipEnabled) {
                        startClipActivity();
                    } else uploadAvatar(photoFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (resultCode != RESULT_OK) return;
                try {
                    // The clip screen returns a file path as a string under the "bitmap" extra,
                    // and that path is what gets uploaded.
                    String bitmap = data.getStringExtra("bitmap");
                    uploadAvatar(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public final void uploadAvatar(String path) {
        // The upload URL is the Retrofit base URL followed by "api/user/avatar", passed through
        // UrlUtil.replaceUrl. The activity is handed to the callback and implements
        // ProgressDialogCallBack.
        UploadServiceImpl.uploadAvatar(UrlUtil.replaceUrl(RetrofitManager.getRetrofitBuilder().getBaseUrl() + "api/user/avatar"), path, new AyResponseCallback<String>(this) {

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
            }

            @Override
            public void onSuccess(String response) {
                // The row shows the uploaded local file at once instead of waiting for a refreshed
                // user; an empty path falls back to the cached avatar or "".
                if (!TextUtils.isEmpty(path)) {
                    binding.menuFirst.setRightAvatar(path);
                } else {
                    binding.menuFirst.setRightAvatar(currentUser != null && currentUser.getAvatar() != null ? currentUser.getAvatar() : "");
                }
                if (currentUser != null) {
                    // Posts an update-user action carrying the user id on the default EventBus,
                    // for any subscribers outside this screen.
                    EventBus.getDefault().post(new ChatActionEvent(AccountInfoActivity.this, ChatActionEvent.CHAT_ACTION_UPDATE_USER,
                            currentUser.getUserId()));
                }
            }
        });
    }

    /**
     * Hands photoFile's path to ClipImageActivity as "photoUrl"; the result comes back through
     * onActivityResult with request code 2.
     */
    public final void startClipActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ClipImageActivity.class);
        intent.putExtra("photoUrl", photoFile.getPath());
        startActivityForResult(intent, 2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as a CharSequence and read back in onCreate with getString; nothing is saved
        // before the first image intent sets photoFile.
        if (photoFile != null)
            outState.putCharSequence("path", photoFile.getPath());
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

}
