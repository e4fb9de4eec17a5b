/*
 * Shows a scannable QR code for either a group or a single user, with the user's avatar drawn into
 * the centre of personal codes. onCreate reads the display data from the launching Intent. For
 * non-cross-space groups it first asks the server for the code content through fetchQrcodeStr;
 * otherwise it renders straight away with the content the Intent supplied. bindInfo fills the
 * views and starts the avatar load, and each avatar outcome (empty URL, Fresco failure, or a
 * decoded bitmap from loadAvatar) ends in drawQrcode, which encodes qrcodeStr off the main thread
 * and hides the progress bar, so qrcodeStr must hold its final value before bindInfo runs.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.proce.request.ActionRequester;
import com.altano.base.cache.AppConfig;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.StringResolver;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.databinding.QrcodeShowBinding;
import com.galveza.component_chat.utils.AyGroupUtils;
import com.galveza.view.ScaleImageView.FbImageView;

public class QrcodeShowActivity extends BaseActivity {

    private String name;
    /**
     * An empty or missing userId is what switches every branch below to group mode (group tip
     * text, group placeholder, request type "group", plain code without a logo).
     */
    private String userId;
    /**
     * Starts as the Intent value, which is also sent to the server as a request argument;
     * fetchQrcodeStr then overwrites it with the server's answer before drawing.
     */
    private String qrcodeStr;
    private String title;
    private String avatarUrl;

    private int groupType;

    /**
     * Enterprise id sent with the QR content request; falls back to the cached user enterprise id
     * when the Intent gives none.
     */
    private String entId;

    //ui
    ImageView qrcodeView;
    FbImageView avatarView;
    TextView nameView;
    TextView tipView;
    ContentLoadingProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrcodeShowBinding binding = QrcodeShowBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        qrcodeView = binding.qrcodeView;
        avatarView = binding.avatarView;
        nameView = binding.nameView;
        tipView = binding.tipView;
        progressBar = binding.progressBar;

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        userId = intent.getStringExtra("userId");
        qrcodeStr = intent.getStringExtra("qrcodeStr");
        title = intent.getStringExtra("title");
        avatarUrl = intent.getStringExtra("avatar");
        entId = getIntent().getStringExtra("entId");
        // TextUtils.isEmpty treats both null and "" as missing, so an empty extra also takes the
        // cached value.
        if (TextUtils.isEmpty(entId)) {
            entId = (String) AppConfig.get("CacheKey_USER_ENT_ID");
        }
        // Defaults to 0 when the extra is absent, and that value decides below whether a server
        // request is made.
        groupType = intent.getIntExtra("groupType", 0);

        boolean isCross = AyGroupUtils.isCrossSpaceGroup(groupType);
        if (!isCross) {
            // For these groups the screen is filled only from the request's onComplete callback,
            // not here, so the Intent's qrcodeStr is not drawn directly.
            fetchQrcodeStr();
            binding.groupLayout.setVisibility(View.GONE);
        } else {
            binding.groupLayout.setVisibility(View.VISIBLE);
            // Cross-space groups skip the server call and encode the qrcodeStr passed in the
            // Intent as is.
            bindInfo();
        }
    }

    private void bindInfo() {
        getTitleView().setText(title);
        nameView.setText(name);
        // Stays visible until drawQrcode's onPostExecute hides it, covering both the avatar load
        // and the encoding.
        progressBar.show();
        // 没有userId时为群组二维码
        if (TextUtils.isEmpty(userId)) {
            tipView.setText("用" + StringResolver.getString("system_message") + "app扫码加入群组");
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(getResources().getDrawable(com.galveza.component_chat.R.drawable.rc_default_group_portrait), com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY)
                    .setRoundingParams(com.facebook.drawee.generic.RoundingParams.fromCornersRadius(10f))
                    .build();
            // The hierarchy is set before any image is assigned so the placeholder and the 10px
            // rounded corners apply to whichever image ends up shown.
            avatarView.setHierarchy(hierarchy);
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageUriWithRes(com.galveza.component_chat.R.drawable.rc_default_group_portrait);
                // With no avatar URL the bitmap is still passed along, but group codes are encoded
                // without a logo, so only the code content matters here.
                drawQrcode(BitmapFactory.decodeResource(getResources(), com.galveza.component_chat.R.drawable.rc_default_group_portrait));
            } else {
                // The request is downscaled to at most 400x400 for display only; loadAvatar
                // fetches the same URL again without resize options to get the bitmap used in the
                // code.
                com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl))
                        .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(400, 400))
                        .setAutoRotateEnabled(true)
                        .setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH)
                        .build();
                com.facebook.drawee.controller.AbstractDraweeController mDrawee = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                                super.onFinalImageSet(id, imageInfo, animatable);
                                // Runs only after the view has shown the final image, so the
                                // second fetch in loadAvatar can usually be served from Fresco's
                                // cache.
                                loadAvatar(avatarUrl);
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                super.onFailure(id, throwable);
                                // A failed avatar load still produces a code, using the default
                                // user photo instead of the missing image.
                                Bitmap avatar = BitmapFactory.decodeResource(getResources(), com.galveza.component_chat.R.drawable.user_photo);
                                drawQrcode(avatar);
                            }
                        }).build();
                avatarView.setController(mDrawee);
            }
        } else {
            tipView.setText("用" + StringResolver.getString("system_message") + "app扫码查看我的资料");
            com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = new com.facebook.drawee.generic.GenericDraweeHierarchyBuilder(getResources())
                    .setPlaceholderImage(getResources().getDrawable(com.galveza.component_chat.R.drawable.user_photo), com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY)
                    .setRetryImage(getResources().getDrawable(com.galveza.component_chat.R.drawable.user_photo), com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY)
                    .setRoundingParams(com.facebook.drawee.generic.RoundingParams.fromCornersRadius(10f))
                    .build();
            // Unlike the group branch this also sets a retry image, so a failed load shows the
            // user photo rather than an empty frame.
            avatarView.setHierarchy(hierarchy);
            if (TextUtils.isEmpty(avatarUrl)) {
                avatarView.setImageUriWithRes(com.galveza.component_chat.R.drawable.user_photo);
                drawQrcode(BitmapFactory.decodeResource(getResources(), com.galveza.component_chat.R.drawable.user_photo));
                // Returns early so no network request is built for an empty URL; the default photo
                // becomes the centre logo.
                return;
            }
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl))
                    .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(400, 400))
                    .setAutoRotateEnabled(true)
                    .setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH)
                    .build();
            com.facebook.drawee.controller.AbstractDraweeController mDrawee = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            loadAvatar(avatarUrl);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            Bitmap avatar = BitmapFactory.decodeResource(getResources(), com.galveza.component_chat.R.drawable.user_photo);
                            drawQrcode(avatar);
                        }
                    }).build();
            avatarView.setController(mDrawee);
        }
    }

    public void fetchQrcodeStr() {
        // The request type follows the same rule as the rest of the screen: an empty userId means
        // a group code.
        String type = TextUtils.isEmpty(userId) ? "group" : "personal";
        ActionRequester.getQrcodeStr(entId, qrcodeStr, type,
                new AyResponseCallback<String>() {
                    @Override
                    public void onSuccess(String qrcodeStr) {
                        // Replaces the field so that drawQrcode, reached later through onComplete
                        // and bindInfo, encodes the server's string instead of the Intent's.
                        QrcodeShowActivity.this.qrcodeStr = qrcodeStr;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        showToast(e.message);
                        // Closes the screen after showing the server's error message.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // bindInfo is called here rather than in onSuccess, so it runs after the
                        // callback has finished reporting the result.
                        bindInfo();
                    }
                });
    }

    /**
     * 绘制二维码
     */
    private void drawQrcode(Bitmap avatar) {
        // Encoding runs on a background thread because building the code bitmap is synchronous;
        // the result is applied to the view in onPostExecute on the main thread.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap qrcode;
                if (TextUtils.isEmpty(userId)) {
                    // Target size is 220dp converted to pixels, so a device at density 3 gets a
                    // 660px code.
                    qrcode = QRCodeEncoder.syncEncodeQRCode(qrcodeStr, BGAQRCodeUtil.dp2px(QrcodeShowActivity.this, 220));
                } else {
                    // Black modules on white, with the avatar shrunk to 50dp by scaleCenterLogo
                    // and placed in the middle of the code.
                    qrcode = QRCodeEncoder.syncEncodeQRCode(qrcodeStr, BGAQRCodeUtil.dp2px(QrcodeShowActivity.this, 220), Color.BLACK,
                            Color.WHITE, scaleCenterLogo(avatar));
                }
                return qrcode;
            }

            @Override
            protected void onPostExecute(Bitmap qrcode) {
                super.onPostExecute(qrcode);
                progressBar.hide();
                qrcodeView.setImageBitmap(qrcode);
            }
        }.execute();

    }

    /**
     * Fetches the full decoded bitmap for the avatar URL and hands it to drawQrcode, falling back
     * to the default user photo on a null, recycled or failed result.
     */
    private void loadAvatar(String url) {
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(com.facebook.imagepipeline.request.ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        // CallerThreadExecutor delivers the callbacks on the thread that completes the fetch, so
        // drawQrcode may be started from a non-main thread.
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Fresco only guarantees the bitmap until this callback returns, so a copy is
                    // made before it is handed to the background encoder.
                    Bitmap avatarMutable = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                    drawQrcode(avatarMutable);
                } else {
                    Bitmap avatar = BitmapFactory.decodeResource(getResources(), com.galveza.component_chat.R.drawable.user_photo);
                    drawQrcode(avatar);

                }
            }

            @Override
            public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                Bitmap avatar = BitmapFactory.decodeResource(getResources(), com.galveza.component_chat.R.drawable.user_photo);
                drawQrcode(avatar);

            }
        }, com.facebook.common.executors.CallerThreadExecutor.getInstance());
    }

    /**
     * 缩放logo
     */
    private Bitmap scaleCenterLogo(Bitmap logo) {
        int qrcodeAvatarWidth = logo.getWidth();
        int qrcodeAvatarHeight = logo.getHeight();
        // Both sides are set to 50dp, so the logo is always made square; a 400x200 avatar at
        // density 3 is scaled by 0.375 and 0.75 to 150x150.
        int scaleAvatarWidth = DensityUtil.dp2px(this, 50);
        int scaleAvatarHeight = DensityUtil.dp2px(this, 50);

        float scaleWidth = ((float) scaleAvatarWidth) / qrcodeAvatarWidth;
        float scaleHeight = ((float) scaleAvatarHeight) / qrcodeAvatarHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The final true enables filtering, which smooths the downscaled avatar instead of
        // sampling single pixels.
        Bitmap scaleLogo = Bitmap.createBitmap(logo, 0, 0, qrcodeAvatarWidth, qrcodeAvatarHeight, matrix, true);
        return scaleLogo;
    }
}
