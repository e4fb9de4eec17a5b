/*
 * Scans barcodes from the live camera or from one picked image, and opens an OCR screen from a
 * camera capture or a picked image. Camera permission is checked or requested first, and init then
 * wires the scanner view's callbacks, tabs and buttons. Every decoded raw value goes through
 * processData. That method stops scanning, expands values with a "$QY:" or "$AY:" prefix through a
 * remote service, and then either returns the text to the caller or hands it to a reflectively
 * created analyzer. Scanning restarts after a service failure, or three seconds after a
 * ReScanEvent arrives over EventBus.
 */
package com.galveza.qy_qrcode.activity;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.callback.OnDecodeCallback;
import com.altano.appresource.proce.interfImpl.QRcodeServiceImpl;
import com.altano.appresource.util.MLKitBarCodeDecoder;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.ReflecterHelper;
import com.altano.permission.PermissionXUtil;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.qrcode.ReScanEvent;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.widget.CameraScanView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/qrcode/CameraScanActivity")
public class CameraScanActivity extends BaseActivity2 {
    /**
     * Stays null until init runs, which is why the ReScanEvent handler checks it before scheduling
     * a restart.
     */
    private CameraScanView mScannerView;
    /**
     * Holds at most one pending scan restart; it is replaced on each ReScanEvent and cancelled in
     * onDestroy.
     */
    private Timer delayTimer;

    // 分析类型(app:到App进行分析，h5:返回扫码数据)
    private String analysisType = "app";

    //是否需要相册按钮
    private boolean needAlbumAction = true;
    /**
     * When false, the tab strip is hidden and no OCR tab is bound to the pager; the flag is also
     * passed to the scanner view in init.
     */
    private boolean needOcr = true;

    /**
     * Content is drawn behind the status bar with light icons, so initCloseView pushes the close
     * button down by the status bar height.
     */
    @Override
    public void configStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.color_333333)
                .init();
    }

    @Override
    public int activityBgResId() {
        return -1;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    /**
     * The layout must be set before initCloseView and init look up views. The extras must be read
     * before getPermissions, because init can run synchronously here and reads needAlbumAction and
     * needOcr.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_scan);
        // Any value other than "h5", including null when the extra is absent, sends results to
        // analyzeResult.
        analysisType = getIntent().getStringExtra("analysisType");
        needAlbumAction = getIntent().getBooleanExtra("needAlbumAction", true);
        needOcr = getIntent().getBooleanExtra("needOcr", true);
        initCloseView();
        getPermissions();

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * The request codes match those passed to navigateChooseMedia in init: 31 comes from
     * selectOcrImage and 511 from selectImage. A picker that returns no data intent is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 31) {
            // The picker is asked for one item, so only the first path goes to the OCR screen,
            // with rotation degree 0 as in launchOcr.
            ArrayList<MediaItem> result = data.getParcelableArrayListExtra("data");
            Intent intent = new Intent(CameraScanActivity.this, OcrViewActivity.class);
            intent.putExtra("imagePath", result.get(0).getPath());
            intent.putExtra("degree", 0);
            startActivity(intent);
        } else if (resultCode == RESULT_OK && requestCode == 511) {
            ArrayList<MediaItem> list = data.getParcelableArrayListExtra("data");
            if (list != null && list.size() > 0) {
                MediaItem entity = list.get(0);
                // Only the first selected image is decoded.
                decodeBarcodeFromFile(entity);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending restart so startSpot is not posted after the activity is
        // destroyed.
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Each event restarts the three-second countdown because the previous timer is cancelled
     * first. For example, events 1 s apart restart scanning 3 s after the second event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiver(ReScanEvent event) {
        try {
            if (event != null && mScannerView != null) {
                if (delayTimer != null) {
                    delayTimer.cancel();
                    delayTimer = null;
                }
                delayTimer = new Timer();
                TimerTask task = new TimerTask() {
                    private void restartSpot() {
                        mScannerView.startSpot();
                    }

                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so startSpot is posted to the
                        // UI thread.
                        runOnUiThread(()->restartSpot());
                    }
                };
                delayTimer.schedule(task, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * init runs whether or not the permission was granted; the grant lists are not read.
     */
    private void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        init();
    }

    /**
     * The scanner view saves the current frame and passes its path to OcrViewActivity, the same
     * way the album route in onActivityResult does.
     */
    private void launchOcr() {
        try {
            mScannerView.saveBitmap(new OnDecodeCallback<String>() {
                @Override
                public void finish(String data) {
                    Intent intent = new Intent(CameraScanActivity.this, OcrViewActivity.class);
                    intent.putExtra("imagePath", data);
                    intent.putExtra("degree", 0);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCloseClick(View view) {
        onBackAction();
    }

    private void setTabTitle(TabLayout.Tab tab, int position) {
        // Position 0 is the scan tab; any other position is the OCR tab.
        tab.setText(getString(position == 0? R.string.qy_resource_qrcode_scan:R.string.qy_qrcode_text_ocr));
    }

    /**
     * The selection listener tells the tabs apart by comparing their text with the scan string set
     * in setTabTitle, so both must use the same resource.
     */
    private void initTabLayout() {
        TabLayout layoutTab = findViewById(R.id.tb_vp);
        if (needOcr) {
            new TabLayoutMediator(layoutTab, mScannerView.getViewPager(), (tab, position) -> {
                setTabTitle(tab, position);
            }).attach();
            layoutTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getText() != null) {
                        if (getString(R.string.qy_resource_qrcode_scan).equals(tab.getText().toString())) {
                            mScannerView.startSpot();
                        } else {
                            mScannerView.stopSpot();
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        } else {
            layoutTab.setVisibility(View.GONE);
        }
    }

    /**
     * The decode callback and buttons are set before startSpot, so the first live result already
     * has a handler.
     */
    private void init() {
        mScannerView = findViewById(R.id.scanner_view);
        mScannerView.setAnalyzeImageCallback(new OnDecodeCallback<List<Barcode>>() {
            @Override
            public void finish(List<Barcode> data) {
                if (data != null && !data.isEmpty()) {
                    // Only the first barcode's raw value is used; a null raw value reaches
                    // processData, which shows the invalid-code toast.
                    Barcode barcode = data.get(0);
                    if(barcode != null) {
                        String check_str = barcode.getRawValue();
                        processData(check_str);
                    }
                }
            }
        });
        mScannerView.setUIParams(needAlbumAction, needOcr);
        mScannerView.setOcrClickListener(()-> launchOcr());
        mScannerView.setSelectImageListener(new CameraScanView.SelectImageListener() {
            @Override
            public void selectImage() {
                // One image; request code 511 routes the pick to decodeBarcodeFromFile in
                // onActivityResult.
                FileImageServiceUtil.navigateChooseMedia(CameraScanActivity.this, null,
                        false, false, false, 1, 511, null);
            }

            @Override
            public void selectOcrImage() {
                // One image; request code 31 routes the pick to OcrViewActivity in
                // onActivityResult.
                FileImageServiceUtil.navigateChooseMedia(CameraScanActivity.this, null,
                        false, false, false, 1, 31, null);
            }
        });
        initTabLayout();
        mScannerView.startSpot();
    }

    // 初始化关闭控件位置位置
    private void initCloseView() {
        View view = findViewById(R.id.close);

        view.setOnClickListener(v -> onCloseClick(v));

        // The top margin becomes the status bar height because configStatusBar draws content
        // behind it; the left margin is kept and the right and bottom margins are set to 0.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, StatusBarParams.statusBarHeight, 0, 0);
        view.setLayoutParams(layoutParams);
    }


    private static final long VIBRATE_DURATION = 200L;
    private void playVibrate() {
        // Gives a 200 ms vibration as feedback when processData accepts a non-empty result.
        Vibrator vibrator = ( Vibrator ) getSystemService( Service.VIBRATOR_SERVICE );
        vibrator.vibrate( VIBRATE_DURATION );
    }

    // 根据参数分析结果字符串
    private void analyzeResult(String res) {
        try {
            // The analyzer class is loaded by name and built with a (Context, String) constructor,
            // whose second argument is another class name. Then startAnalyze is called with the
            // result. Any exception reaching the catch shows the parsing-error toast.
            Object object = ReflecterHelper.newInstance("com.galveza.qy_qrcode.utils.QRCodeAction", new Class[]{Context.class, String.class}, new Object[]{this, "com.altano.coreflow.proce.interfImpl.QRCodeActionImpl"});
            ReflecterHelper.invokeMethod(object, "startAnalyze", new Class[]{String.class}, new Object[]{res});
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().showShortToast(getString(R.string.qy_qrcode_toast_parsing_error));
        }

    }

    /**
     * Type 0 is used for "$QY:" values and type 1 for "$AY:" values. The progress dialog stays up
     * until either callback. On success, the expanded string takes the same h5-or-analyze route as
     * an unprefixed result. On failure, scanning restarts because processData had stopped it.
     */
    private void getQRLongString(int type, String qrcodeStr) {
        showProgress();

        QRcodeServiceImpl.getQRLongString(type, qrcodeStr, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideProgress();
                if ("h5".equals(analysisType)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", data);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    analyzeResult(data);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                showToast(e.message);
                mScannerView.startSpot();
            }
        });
    }

    /**
     * An empty or null result only shows a toast, and scanning is not stopped. Otherwise scanning
     * stops, the phone vibrates, and the value is routed. For example, "$AY:xyz" calls
     * getQRLongString(1, "$AY:xyz"), while "hello" is returned directly when analysisType is "h5".
     * The prefix checks are case-sensitive.
     */
    public void processData(String result) {

        if (TextUtils.isEmpty(result)) {
            showToast(R.string.qy_qrcode_valid);
        } else {
            mScannerView.stopSpot();
            playVibrate();

            if (result.startsWith("$QY:")) {
                getQRLongString(0, result);
            } else if (result.startsWith("$AY:")) {
                getQRLongString(1, result);
            } else {
                if ("h5".equals(analysisType)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    analyzeResult(result);
                }
            }
        }
    }

    private void getPermissions() {
        // When already granted, init runs synchronously inside onCreate.
        if (PermissionXUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            init();
        } else {
            PermissionXUtil
                    .progressWithReason(this, Manifest.permission.CAMERA)
                    .request((allGranted, grantedList, deniedList) -> onPermissionResult(allGranted, grantedList, deniedList));
        }
    }

    /**
     * 从文件中解析二维码
     *
     * @param fileUrl 选中的媒体文件
     */
    private void decodeBarcodeFromFile(MediaItem fileUrl) {
        if (fileUrl == null || TextUtils.isEmpty(fileUrl.getPath())) {
            return;
        }
        try {
            String filePath = fileUrl.getPath();
            // The bounds pass runs on an IO thread, and ThreadUtils delivers onSuccess on the main
            // thread.
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<BitmapFactory.Options>() {
                @Override
                public BitmapFactory.Options doInBackground() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight
                    // and normally returns no bitmap.
                    options.inJustDecodeBounds = true;

                    try {
                        Bitmap bit = BitmapFactory.decodeFile(filePath, options);
                        // The scale is (longest side / 2048) + 1, which keeps the longest side
                        // below 2048. For a 4000x3000 image, scale = 1 + 1 = 2, giving 2000x1500.
                        // For 5000x1000, scale = 2 + 1 = 3, giving 1666x333. Images with both
                        // sides up to 2048 keep their size.
                        if (options.outWidth > 2048 || options.outHeight > 2048) {
                            final int minSideLength = 2048;
                            int scale = Math.max(options.outWidth, options.outHeight) / minSideLength + 1;
                            options.outWidth /= scale;
                            options.outHeight /= scale;
                        }

                        if (bit != null) {
                            bit.recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return options;
                }

                @Override
                public void onSuccess(BitmapFactory.Options options) {
                    // Zero dimensions mean the file could not be read, and the pick is then
                    // dropped without a toast. Glide.with throws for a destroyed activity, so
                    // availability is checked first.
                    if (options.outWidth > 0 && options.outHeight > 0) {
                        if (!ContextUtil.contextAvailable(CameraScanActivity.this)) {
                            return;
                        }

                        com.bumptech.glide.Glide.with(CameraScanActivity.this)
                                .asBitmap()
                                .load(filePath)
                                .into(new CustomTarget<Bitmap>(options.outWidth, options.outHeight) {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        if (!ContextUtil.activityAvaliable(CameraScanActivity.this)) {
                                            return;
                                        }

                                        Bitmap src = Bitmap.createBitmap(resource);
                                        MLKitBarCodeDecoder.decodeMultiFromBitmap(src, new OnDecodeCallback<List<Barcode>>() {
                                            @Override
                                            public void finish(List<Barcode> data) {
                                                // Starting from an empty string means an image with
                                                // no barcode reaches processData and shows the
                                                // invalid-code toast.
                                                String result = "";
                                                if (data != null && !data.isEmpty()) {
                                                    Barcode barcode = data.get(0);
                                                    if (barcode != null) {
                                                        result = barcode.getRawValue();
                                                    }
                                                }

                                                processData(result);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    }
                }

                // Failures and cancellation of the bounds task are ignored.
                @Override
                public void onFail(Throwable t) {

                }

                @Override
                public void onCancel() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
