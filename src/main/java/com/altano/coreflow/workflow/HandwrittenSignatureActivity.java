/*
 * Lets the user draw a signature and saves it as a padded JPEG in the download directory. It then
 * either returns the file path to the caller or uploads it. onCreate picks the mode from the
 * launch extras or, when the intent carries a URI, from its query parameters, and finishes at once
 * if required ids are missing. initView binds the PaintView and four buttons and makes this
 * activity the paint view's step callback. Confirm saves, asking for storage permission below API
 * 33, and saveSignature then returns the path for "attach" or uploads it for "code" and "h5".
 */
package com.altano.coreflow.workflow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.User;
import com.altano.appresource.upload.UploadServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.utils.BitmapUtils;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.NetUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTable;
import com.altano.coreflow.view.signature.util.SignatureBitmapUtil;
import com.altano.coreflow.view.signature.util.SignatureHistory;
import com.altano.coreflow.view.signature.view.PaintView;
import com.altano.coreflow.workflow.core.view.RotateTextView;
import com.altano.permission.PermissionXUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Route(path = "/coreflow/handWriteSign")
public class HandwrittenSignatureActivity extends BaseActivity implements PaintView.StepCallback {

    /**
     * Overwritten in onCreate. saveSignature switches on it, so only "attach", "code" and "h5"
     * lead to a result or upload.
     */
    public String openType = "attach";

    public String entId, appId, tableId, fieldId, signType;

    public String savedPath;

    /**
     * Cleared and refilled with just the newly saved path before each upload.
     */
    public List<String> imagePaths = new ArrayList<>();

    public PaintView paintView;
    public TextView tipView;
    public RotateTextView clearButton;
    public RotateTextView confirmButton;
    public RotateTextView cancelButton;
    public RotateTextView undoButton;

    @Override
    public int activityBgResId() {
        return ColorRes.signature_background;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_handwritten_signature,
                getString(ResourceIdTable.handwritten_signature), false);

        // Starts as an error and is cleared only by an accepted mode, so any unknown openType
        // finishes the activity.
        boolean isError = true;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri == null) {
            openType = intent.getStringExtra("openType");
            // "attach" needs no ids, because its result is only a local file path.
            if ("attach".equals(openType)) {
                isError = false;
            } else if ("h5".equals(openType)) {
                entId = intent.getStringExtra("entId");
                appId = intent.getStringExtra("appId");
                tableId = intent.getStringExtra("tableId");
                fieldId = intent.getStringExtra("fieldId");
                signType = intent.getStringExtra("signType");

                // A missing entId falls back to the cached user's enterprise id before validation.
                if (TextUtils.isEmpty(entId)) {
                    entId = ((User) Cache.get("CacheKey_USER")).getEntId();
                }
                // tableId and fieldId must be present and signType must be "one" or "several";
                // otherwise isError stays true.
                if (TextUtils.isEmpty(tableId) || TextUtils.isEmpty(fieldId) ||
                        (!"one".equals(signType) && !"several".equals(signType))) {
                    //isError
                } else {
                    isError = false;
                }
            } else {
                // Any other openType leaves isError true, so the activity still finishes.
                if (appId == null) {
                    appId = "";
                }
            }
        } else {
            // With a URI only openType "code" is accepted. Its entId falls back to the cached
            // user's and must still be non-empty after that.
            openType = uri.getQueryParameter("openType");
            if ("code".equals(openType)) {
                entId = uri.getQueryParameter("entId");
                appId = uri.getQueryParameter("appId");
                uri.getQueryParameter("instanceId");
                tableId = uri.getQueryParameter("tableId");
                fieldId = uri.getQueryParameter("fieldId");
                signType = uri.getQueryParameter("signType");

                if (TextUtils.isEmpty(tableId) || TextUtils.isEmpty(fieldId) ||
                        (!"one".equals(signType) && !"several".equals(signType))) {
                    isError = true;

                    if (appId == null) {
                        appId = "";
                    }
                } else {
                    if (TextUtils.isEmpty(entId)) {
                        entId = ((User) Cache.get("CacheKey_USER")).getEntId();
                    }
                    if (TextUtils.isEmpty(entId)) {
                        isError = true;
                    } else {
                        isError = false;
                    }
                }
            }
        }

        if (isError) {
            finish();
            return;
        }

        initView();
    }

    /**
     * Looks up the views, paints the canvas white and registers this activity as the step callback
     * that onUndo casts back to.
     */
    public final void initView() {
        findViewById(IdRes.logo_image);
        paintView = (PaintView) findViewById(IdRes.paint_view);
        tipView = (TextView) findViewById(IdRes.sign_tip);
        clearButton = (RotateTextView) findViewById(IdRes.sign_clear);
        confirmButton = (RotateTextView) findViewById(IdRes.sign_confirm);
        cancelButton = (RotateTextView) findViewById(IdRes.sign_cancel);
        undoButton = (RotateTextView) findViewById(IdRes.sign_undo);

        paintView.setBackgroundColor(Color.WHITE);
        paintView.setStepCallback(this);

        confirmButton.setOnClickListener(this::onConfirm);
        undoButton.setOnClickListener(this::onUndo);
        clearButton.setOnClickListener(this::onClear);
        cancelButton.setOnClickListener(this::onCancel);
    }

    /**
     * Passing true hides the tip. Passing false shows it when the canvas is empty or has nothing
     * to undo.
     */
    public void setTipVisible(boolean visible) {
        if (visible) {
            tipView.setVisibility(View.GONE);
            return;
        }

        boolean stepIn = paintView.history != null
                && paintView.canUndo;
        if (paintView.isEmpty() || !stepIn) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same rule as setTipVisible(false): the tip shows when the canvas is empty or no
     * undo step exists.
     */
    public void refreshTipVisible() {
        boolean stepIn = paintView.history != null
                && paintView.canUndo;
        if (paintView.isEmpty() || !stepIn) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    private void onClear(View view) {
        paintView.clear();
    }

    private void onCancel(View view) {
        finish();
    }

    /**
     * Steps the paint view's history back one bitmap and draws that bitmap into the canvas bitmap.
     * Nothing happens without a history or with canUndo false. At the first step it only turns
     * undo off.
     */
    public final void onUndo(View view) {
        PaintView paintView = this.paintView;
        SignatureHistory history = paintView.history;
        if (history != null && paintView.canUndo) {
            if (!history.isFirstStep()) {
                paintView.canUndo = true;
                // step back in the history and copy that step, scaled to fit, into the canvas bitmap
                SignatureHistory stepHistory = paintView.history;
                Bitmap canvasBitmap = paintView.canvasBitmap;
                List<Bitmap> steps = stepHistory.bitmaps;
                if (steps != null) {
                    stepHistory.changed = true;
                    // The index is clamped at 0, so repeated undos never read before the first
                    // step.
                    if (--stepHistory.index < 0) {
                        stepHistory.index = 0;
                    }
                    try {
                        Bitmap step = steps.get(stepHistory.index);
                        if (!step.isRecycled()) {
                            int width = canvasBitmap.getWidth();
                            int stepWidth = step.getWidth();
                            int stepHeight = step.getHeight();
                            // Scales the step to the canvas width. A step 540 wide and 800 high on
                            // a canvas 1080 wide gets scale 2.0 and becomes 1080 by 1600.
                            float scale = (float) width / stepWidth;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            Bitmap scaled = Bitmap.createBitmap(step, 0, 0, stepWidth, stepHeight, matrix, true);
                            // If the result is still larger than the canvas, each axis is scaled
                            // on its own. On a canvas 1500 high, the 1080 by 1600 bitmap is scaled
                            // by 1.0 and 0.9375 to 1080 by 1500.
                            if (scaled.getWidth() > canvasBitmap.getWidth() || scaled.getHeight() > canvasBitmap.getHeight()) {
                                int canvasWidth = canvasBitmap.getWidth();
                                int canvasHeight = canvasBitmap.getHeight();
                                int scaledWidth = scaled.getWidth();
                                int scaledHeight = scaled.getHeight();
                                Matrix fitMatrix = new Matrix();
                                fitMatrix.postScale((float) canvasWidth / scaledWidth, (float) canvasHeight / scaledHeight);
                                scaled = Bitmap.createBitmap(scaled, 0, 0, scaledWidth, scaledHeight, fitMatrix, true);
                            }
                            // Pixels are copied into the top-left of the existing canvas bitmap,
                            // so a smaller step leaves the rest of the canvas as it was.
                            int[] pixels = new int[scaled.getWidth() * scaled.getHeight()];
                            scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
                            canvasBitmap.setPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
                        }
                    } catch (OutOfMemoryError e) {
                        // the canvas is left as it is when the step cannot be restored
                    }
                }
                // Marks the view as undoing before the redraw. Reaching the first step turns both
                // undo flags off.
                paintView.undoing = true;
                paintView.invalidate();
                if (paintView.history.isFirstStep()) {
                    paintView.canUndo = false;
                    paintView.undoing = false;
                }
            } else {
                paintView.canUndo = false;
                paintView.undoing = false;
            }
            // History bookkeeping is updated after every accepted undo. The tip is then refreshed
            // through the callback set in initView.
            paintView.history.update();
            PaintView.StepCallback stepCallback = paintView.stepCallback;
            if (stepCallback != null) {
                ((HandwrittenSignatureActivity) stepCallback).refreshTipVisible();
            }
        }
    }

    private void onConfirm(View view) {
        // An empty canvas only shows a toast. From API 33 the save runs directly; below that it
        // runs only once WRITE_EXTERNAL_STORAGE is granted, and a denial does nothing.
        if (paintView.isEmpty()) {
            ToastUtil.getInstance().showShortToast(ResourceIdTable.signature_empty);
        } else if (Build.VERSION.SDK_INT >= 33) {
            saveSignature();
        } else {
            PermissionXUtil.progressWithReason(HandwrittenSignatureActivity.this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    .request((allGranted, grantedList, deniedList) -> onPermissionResult(allGranted, grantedList, deniedList));
        }
    }

    private void onPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            saveSignature();
        }
    }

    /**
     * Writes the padded signature to a file named by the current time as yyyyMMddHHmmss plus
     * ".jpg" in the download directory. It then returns or uploads that path according to
     * openType.
     */
    public final void saveSignature() {

        FileUtil.createDir(FileUtil.getDownloadDir());

        String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date())
                + ".jpg";

        savedPath = FileUtil.getDownloadDir()
                + File.separator
                + fileName;

        //保存Bitmap到SD卡上
        Bitmap resultBitmap = null;
        {
            try {
                Bitmap bitmap = paintView.getBitmap(true);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int margin = DensityUtil.dip2px(this, 60);
                // Adds 60dp of horizontal margin on each side and 30dp of vertical margin,
                // converted to pixels.
                width = width + margin * 2;

                margin = DensityUtil.dip2px(this, 30);
                height = height + margin * 2;

                // Grows the padded size until width is exactly twice height. At density 1, a 400
                // by 300 drawing becomes 520 by 360, a ratio of about 1.44, so the width grows to
                // 720. A ratio above 2 raises the height instead.
                float ratio = width * 1f / height;
                float ratio_16_9 = 16f / 8f;
                if (ratio != ratio_16_9) {
                    if (ratio > ratio_16_9) {
                        height = width * 8 / 16;
                    } else {
                        width = height * 16 / 8;
                    }
                }

                resultBitmap = SignatureBitmapUtil.padBitmap(width, height, 0, bitmap);
                SignatureBitmapUtil.saveBitmap(savedPath, resultBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                // The padded bitmap is recycled after writing, and also when saving fails; a
                // failure then returns with no result and no upload.
                BitmapUtils.recycle(resultBitmap);
            }

        }

        imagePaths.clear();
        imagePaths.add(savedPath);

        // "attach" returns the path as the "urlPath" extra with RESULT_OK. The upload modes keep
        // the screen open with a progress dialog until their callbacks run.
        switch (openType) {
            case "attach": {
                Intent intent = new Intent();
                intent.putExtra("urlPath", savedPath);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case "code": {
                String fieldId = this.fieldId;
                String sign = this.signType;
                String appId = "-1";

                // Offline, only a toast is shown and the screen stays open.
                if (!NetUtil.isNetworkAvailable(this)) {
                    HandwrittenSignatureActivity.this.showToast(getString(ResourceIdTable.network_unavailable));
                } else {
                    this.showProgress();
                    // Passes "-1" as the third id and tags the upload "Web". The h5 branch differs
                    // only in the "App" tag and its callback.
                    UploadServiceImpl.uploadAttachSign(entId, this.appId, appId, tableId, fieldId, imagePaths, sign, "Web").observeOn(AndroidSchedulers.mainThread()).subscribe(new HandwrittenSignatureCallback(this, imagePaths));
                }
                break;
            }
            case "h5": {
                String fieldId = this.fieldId;
                String sign = this.signType;
                String appId = "-1";

                if (!NetUtil.isNetworkAvailable(this)) {
                    HandwrittenSignatureActivity.this.showToast(getString(ResourceIdTable.network_unavailable));
                } else {
                    this.showProgress();
                    UploadServiceImpl.uploadAttachSign(entId, this.appId, appId, tableId, fieldId, imagePaths, sign, "App").observeOn(AndroidSchedulers.mainThread()).subscribe(new SignatureImageUploadCallback(this, imagePaths));
                }
                break;
            }
        }
    }

    /**
     * Deletes every path in the list that names an existing regular file, and skips entries that
     * are not files. An empty list returns at once.
     */
    public static void deleteFiles(HandwrittenSignatureActivity signatureActivity, List path){
        if(path.size()==0)return;
        for (int i = 0; i < path.size(); i++) {
            File file = new File((String) path.get(i));
            if(file.isFile()&&file.exists()){
                file.delete();
            }
        }
    }
}
