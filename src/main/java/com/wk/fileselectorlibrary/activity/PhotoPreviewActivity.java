/*
 * Shows the image paths passed in the "picList" extra in a ViewPager and lets the user reshoot or
 * reselect, edit the current image, or accept the set. A date and an address strip can be toggled
 * over the bottom of the preview. Setup runs in order: bindViews, then loadIntentData, then
 * initViews, which starts a location request whose first fix fills address. On accept, the paths
 * are returned unchanged when neither strip is on. Otherwise the visible strip is drawn to a
 * bitmap on the main thread and stamped onto every photo on an IO scheduler, and the paths of the
 * saved copies are returned in the "path" extra.
 */
package com.wk.fileselectorlibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.util.BitmapUtil;
import com.altano.base.util.DateUtil;
import com.altano.base.utils.FileUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.wk.fileselectorlibrary.R;
import com.wk.fileselectorlibrary.adapter.PhotoPreviewAdapter;
import com.wk.fileselectorlibrary.databinding.ActivityPhotoPreviewBinding;
import com.wk.fileselectorlibrary.util.WatermarkUtil;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;

public class PhotoPreviewActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack {
    // 照片路径
    private ArrayList<String> picPaths;
    // 是否是拍照（true时按钮显示重拍，false时显示重选）
    private boolean takePhoto;
    // 是否是富文本
    private boolean richText;
    // 是否显示日期，默认false
    private boolean showDate;
    // 是否显示地址，默认false
    private boolean showAddress;
    // 时间或地址是否可以设置
    private boolean manualSetting;
    // 照片控件
    ViewPager viewPager;
    // 重拍或重选按钮
    TextView retakeButton;
    // 编辑按钮
    TextView editButton;
    // 使用按钮
    TextView useButton;
    // 底部布局（包含日期和地址）
    View bottomLayout;
    // 底部日期布局
    View dateLayout;
    // 底部日期图标
    IconTextView timeoutIcon;
    // 底部日期文字
    TextView dateText;
    // 底部地址布局
    View addressLayout;
    // 底部地址图标
    IconTextView locateIcon;
    // 底部地址文字
    TextView addressText;
    // 照片适配器
    private PhotoPreviewAdapter photoAdapter;

    /**
     * Address text from the first location fix; stays empty until a fix arrives, and the accept
     * and address-toggle paths check it before using it.
     */
    private String address;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private ActivityPhotoPreviewBinding binding;

    /**
     * Request code used both to launch the image editor and to recognise its result in
     * onActivityResult.
     */
    private int requestCode = 10000;
    /**
     * One-shot gate for LocationReceiver: true means the next fix is kept. Every retry sets it
     * back to true before restarting the client.
     */
    private boolean needLocate = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPhotoPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindViews();
        // Runs after bindViews because it fills the flags that initViews reads to set the views'
        // text and visibility.
        loadIntentData();
        initViews();
    }

    /**
     * 解析传入值
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        picPaths = intent.getStringArrayListExtra("picList");
        takePhoto = intent.getBooleanExtra("takePhoto", false);
        richText = intent.getBooleanExtra("richText", false);
        showDate = intent.getBooleanExtra("showDate", false);
        showAddress = intent.getBooleanExtra("showAddress", false);
        // Unlike the other flags, manualSetting defaults to true, so the date and address strips
        // can be toggled unless the caller turns this off.
        manualSetting = intent.getBooleanExtra("manualSetting", true);

        if (null == picPaths || picPaths.isEmpty()) {
            MessageTips.getInstance().showMessage("请传入图片地址");
            // finish() only schedules the close, so onCreate still goes on to initViews after
            // this.
            finish();
        }
    }

    /**
     * 创建View时，初始化部分内容
     */
    private void initViews() {
        retakeButton.setText(takePhoto ? "重拍" : "重选");
        // Rich-text mode hides both the editor button and the date/address strip.
        if (richText) {
            bottomLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // 底部日期图标
        timeoutIcon.setText(FontIconUtil.getInstance().getIcon("超时"));
        // 底部日期文字
        updateDateText();
        // 底部定位图标
        locateIcon.setText(FontIconUtil.getInstance().getIcon("定位"));
        // 底部地址文字
        addressText.setText(R.string.qy_file_image_click_to_show_address);
        // 开始定位
        startLocation();

        // 照片预览的适配器
        photoAdapter = new PhotoPreviewAdapter(this, picPaths);
        viewPager.setAdapter(photoAdapter);
    }

    /**
     * 更新日期文字
     */
    private void updateDateText() {
        // When on, shows the current time as, for example, "2024.01.31 09:05"; when off, shows the
        // tap-to-show prompt.
        if (showDate) {
            dateText.setText(DateUtil.formatDate("yyyy.MM.dd HH:mm", new Date()));
        } else {
            dateText.setText(R.string.qy_file_image_click_to_show_date);
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // A new client and listener are made on each call, so callers drop the old client first
        // through stopLocation.
        locationListener = new LocationReceiver();
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        //这里使用高精度模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //bd09ll表示百度经纬度坐标系
        option.setCoorType("bd09ll");
        //设置定位请求的间隔时间，单位为毫秒
        option.setScanSpan(5 * 60 * 1000);
        //需要返回地址信息
        option.setIsNeedAddress(true);
        // The client is asked for addresses with a five-minute scan interval, but LocationReceiver
        // stops it after the first fix it keeps.
        option.setNeedDeviceDirect(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public View createHeadView(String title) {
        View resultView = View.inflate(this, R.layout.qy_file_image_view_photo_preview_head_layout, null);
        // bindViews attaches the click listener to backView, so this view must be assigned before
        // bindViews runs.
        backView = resultView.findViewById(R.id.back);
        return resultView;
    }

    @Override
    public boolean hideHeadView() {
        return false;
    }

    public boolean hideFootView() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // 停止定位
        stopLocation();
        // Location is stopped before the base teardown so the client does not keep running after
        // the activity is destroyed.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.activity_photo_preview_retake) {
            //重拍
            returnTakePhoto();
        } else if (viewId == R.id.activity_photo_preview_edit) {
            //编辑
            String currentPath = picPaths.get(viewPager.getCurrentItem());
            // The edited copy goes to the edit folder under the same file name, and
            // onActivityResult swaps it in at the page that is current then.
            editPhoto(currentPath, getEditPath(currentPath));
        } else if (viewId == R.id.activity_photo_preview_use) {
            //使用
            if (showAddress && TextUtils.isEmpty(address)) {
                // Accepting with the address strip on but no fix yet does not return; it re-arms
                // the one-shot gate and restarts location.
                MessageTips.getInstance().showMessage("暂未获取地址");
                needLocate = true;
                stopLocation();
                startLocation();
            } else if (!showAddress && !showDate) {
                // No strips are drawn, so the original paths are returned with no image work.
                returnPhotoPaths(picPaths);
            } else {
                processPhotos(new AyResponseCallback(this) {
                    @Override
                    public void onSuccess(Object o) {
                        // The list holds only the photos that were decoded and saved, so it can be
                        // shorter than picPaths.
                        returnPhotoPaths((ArrayList<String>) o);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        MessageTips.getInstance().showMessage("请重试");
                    }
                });
            }
        } else if (viewId == R.id.activity_photo_preview_addressLayout) {
            // Address toggle: when on, turns it off and restores the prompt. When off with no fix,
            // retries location. When off with a fix, shows the address and turns it on.
            if (manualSetting) {
                if (showAddress) {
                    addressText.setText(R.string.qy_file_image_click_to_show_address);
                    showAddress = !showAddress;
                } else if (TextUtils.isEmpty(address)) {
                    MessageTips.getInstance().showMessage("暂未获取地址");
                    needLocate = true;
                    stopLocation();
                    startLocation();
                } else {
                    addressText.setText(address);
                    showAddress = !showAddress;
                }
            }
        } else if (viewId == R.id.activity_photo_preview_dateLayout) {
            if (manualSetting) {
                // The date is read fresh from the clock each time it is switched on.
                showDate = !showDate;
                updateDateText();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode parameter shadows the field, hence this.requestCode. Results from other
        // requests or cancelled edits are ignored.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            String path = data.getStringExtra("extra_output");
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            if (isEdit) {
                // The path is replaced only when the editor reports a change, so an unchanged edit
                // keeps the original file.
                picPaths.set(viewPager.getCurrentItem(), path);
                photoAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 百度定位接收者，接收异步返回的定位结果，参数是BDLocation类型参数
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 只定位一次
            if (needLocate) {
                // Cleared before anything else so later fixes from the same or a repeated client
                // are ignored until a retry re-arms it.
                needLocate = false;
                address = location.getAddrStr();
                // Stops the client but keeps the reference; stopLocation later stops it again and
                // nulls it.
                locationClient.stop();
                // The address is shown at once only if the strip was already switched on, for
                // example by the intent.
                if (showAddress) {
                    addressText.setText(address);
                }
            }
        }
    }

    private void stopLocation() {
        // Null check lets this run twice, for example on a retry followed by onDestroy.
        if (null != locationClient) {
            locationClient.stop();
            locationClient = null;
        }
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    /**
     * 返回view状态
     *
     * @return leftMargin, bottomMargin, bitmap
     */
    private Object[] captureViewState() {
        Bitmap bitmap = null;
        // 保存原来的参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The margins always come from bottomLayout, even when only one inner strip is captured.
        // Index 2 stays null when neither strip is on.
        Object[] result = new Object[]{layoutParams.leftMargin, layoutParams.bottomMargin, bitmap};
        // Both strips on: the whole bottom layout is captured as one image.
        if (showAddress && showDate) {
            bitmap = drawViewToBitmap(bottomLayout);
            // Measuring and laying out at 0,0 in drawViewToBitmap moves the view on screen;
            // setting its params back requests a new layout that puts it where it was.
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.postInvalidate();
            result[2] = bitmap;
            return result;
        }
        // Outside the both-on case at most one of these two branches runs, so bitmap holds that
        // one strip.
        if (showAddress) {
            // 保存原来的参数
            ViewGroup.LayoutParams layoutParams1 = addressLayout.getLayoutParams();
            bitmap = drawViewToBitmap(addressLayout);
            // 恢复原来的状态
            addressLayout.setLayoutParams(layoutParams1);
            addressLayout.postInvalidate();
        }
        if (showDate) {
            // 保存原来的参数
            ViewGroup.LayoutParams layoutParams1 = dateLayout.getLayoutParams();
            bitmap = drawViewToBitmap(dateLayout);
            // 恢复原来的状态
            dateLayout.setLayoutParams(layoutParams1);
            dateLayout.postInvalidate();
        }
        result[2] = bitmap;
        return result;
    }

    private Bitmap drawViewToBitmap(View view) {
        // 这是测量view的规则，不用管是什么
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the view take its natural content size, so the bitmap is just as
        // big as the strip's contents.
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 测量尺寸
        view.measure(widthMeasureSpec, heightMeasureSpec);
        // 布局设置
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // 创建显示bitmap区域
        view.buildDrawingCache();
        // 获取bitmap
        return view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 处理将要返回的图片
     *
     * @param photoCallback 处理结果回调
     */
    private void processPhotos(AyResponseCallback<ArrayList<String>> photoCallback) {
        // 在主线程截取水印视图，在IO线程合成图片
        Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> e) {
                // Runs on the main thread, set by subscribeOn below, because captureViewState
                // measures and lays out live views.
                e.onNext(captureViewState());
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Rx.createIOScheduler()).map(new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                return compressPhotos((Object[]) o);
            }

            public ArrayList<String> compressPhotos(Object[] arg) {
                ArrayList<String> oldPicPaths = new ArrayList<>();
                // Copies picPaths so that changes to the list while this runs do not affect the
                // loop.
                oldPicPaths.addAll(picPaths);
                ArrayList<String> newPicPaths = new ArrayList<>();

                // 获取屏幕尺寸
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // 遍历图片
                for (String path : oldPicPaths) {
                    Bitmap photoBitmap = null;
                    Bitmap newBitmap = null;
                    try {
                        photoBitmap = BitmapFactory.decodeFile(path);
                        if (null != photoBitmap) {
                            // Rich text only: wider-than-screen photos are cut to 1/2 if
                            // landscape, 1/6 if not. Narrower landscape photos are stretched to
                            // screen width, the rest halved. Screen 1080 wide: 4000x3000 becomes
                            // 2000x1500, 3000x4000 becomes 500x666, 800x600 becomes 1080x810,
                            // 600x800 becomes 300x400.
                            if (richText) {
                                int photoHeight = photoBitmap.getHeight();
                                int photoWidth = photoBitmap.getWidth();
                                if (photoWidth > screenWidth) {
                                    if (photoWidth > photoHeight) {
                                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, photoWidth / 2, photoHeight / 2, true);
                                    } else {
                                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, photoWidth / 6, photoHeight / 6, true);
                                    }
                                } else {
                                    if (photoWidth > photoHeight) {
                                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, screenWidth, photoHeight * screenWidth / photoWidth, true);
                                    } else {
                                        photoBitmap = Bitmap.createScaledBitmap(photoBitmap, photoWidth / 2, photoHeight / 2, true);
                                    }
                                }
                            }
                        }
                        if (null != photoBitmap) {
                            // 读取坐标
                            int leftMargin = (int) arg[0];
                            int bottomMargin = (int) arg[1];
                            // Strip scale is the smaller of the width and height ratios to the
                            // screen, never below 0.35. On a 1080x2340 screen a 4000x3000 photo
                            // gives min(3.70, 1.28) = 1.28, and a 300x400 photo gives min(0.28,
                            // 0.17), raised to 0.35.
                            float scale = Math.max(Math.min((float) photoBitmap.getWidth() / (float) screenWidth, (float) photoBitmap.getHeight() / (float) screenHeight), 0.35f);
                            Bitmap addressBitmap = WatermarkUtil.scaleBitmap((Bitmap) arg[2], scale);
                            newBitmap = WatermarkUtil.addWatermark(photoBitmap, addressBitmap, leftMargin, bottomMargin);
                        }
                        if (null != newBitmap) {
                            String newPath = getEditPath(path);
                            // A photo that fails to decode, stamp or save adds nothing, so output
                            // order follows input but gaps can occur.
                            if (BitmapUtil.saveBitmap(newBitmap, newPath)) {
                                newPicPaths.add(newPath);
                            }
                        }
                    } catch (Exception e) {
                        // Errors, including running out of memory on large photos, are only logged
                        // per photo so the remaining photos are still processed.
                        System.out.println("异常-->" + e.getLocalizedMessage());
                    } catch (OutOfMemoryError e) {
                        System.out.println("异常--OOM-->" + e.getLocalizedMessage());
                    } finally {
                        // Both bitmaps are recycled on every path once saved or abandoned, which
                        // keeps at most one photo's bitmaps alive per loop.
                        BitmapUtil.recycle(photoBitmap);
                        BitmapUtil.recycle(newBitmap);
                    }
                }
                return newPicPaths;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(photoCallback);
    }

    /**
     * 重拍
     */
    private void returnTakePhoto() {
        Intent intent = new Intent();
        // The result carries only the takePhoto flag and no "path" list, so the caller can tell a
        // retake or reselect from an accept.
        intent.putExtra("takePhoto", takePhoto);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 使用
     *
     * @param photos 返回的图片路径
     */
    private void returnPhotoPaths(ArrayList<String> photos) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("path", photos);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void editPhoto(String oldPath, String newPath) {
        EditImageActivity.start(this, oldPath, newPath, requestCode);
    }

    private String getEditPath(String path) {
        // Output goes to an edit folder under the app root with the source's file name, so two
        // sources with the same name map to the same target.
        return FileUtil.getRootPath() + "edit/" + FileUtil.getFileName(path);
    }

    private void bindViews() {
        viewPager = binding.viewPager;
        retakeButton = binding.retakeButton;
        editButton = binding.editButton;
        useButton = binding.useButton;
        bottomLayout = binding.bottomLayout;
        dateLayout = binding.dateLayout;
        timeoutIcon = binding.dateIcon;
        dateText = binding.dateText;
        addressLayout = binding.addressLayout;
        locateIcon = binding.addressIcon;
        addressText = binding.addressText;

        // Every clickable view goes to onClick, which branches on the view id.
        backView.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
    }
}
