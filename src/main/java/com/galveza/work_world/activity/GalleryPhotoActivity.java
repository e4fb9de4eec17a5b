/*
 * Shows the picture paths passed in the launching intent as full-screen pages the user can swipe
 * through, lets the user untick pages to drop them, and returns the remaining paths to the caller.
 * onCreate reads the intent and builds one view per path, then hands those views to the pager
 * adapter, then wires the page and checkbox listeners. setupViewPager must run before the
 * listeners fire because it creates the excluded-index list they use. Unticked pages are kept as
 * positions while browsing and only turned into paths on finish, where picPaths itself is trimmed
 * and returned under "data" with a "send" flag.
 */
package com.galveza.work_world.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galveza.export.workworld.WorkWorldRouterTable;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.BaseActivity;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.galveza.work_world.R;
import com.altano.appresource.adapter.PhotoPagerAdapter;
import com.galveza.work_world.databinding.GalleryPhotoBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 说明:移除图片
 */

@Route(path = WorkWorldRouterTable.PATH_PAGE_GALLERY_PHOTO)
public class GalleryPhotoActivity extends BaseActivity implements View.OnClickListener {
    private GalleryPhotoBinding binding;
    private ArrayList<String> picPaths;
    private List<View> views;
    /**
     * Pager positions the user has unticked. The checkbox listener adds positions without checking
     * for an existing entry, so one index can appear more than once.
     */
    private ArrayList<Integer> excludedIndexes;
    private PhotoPagerAdapter adapter;
    private int startPosition;
    /**
     * Set from the "status" extra; it only hides the checkbox, so no page can be unticked.
     */
    private boolean readOnly;
    private String buttonName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = GalleryPhotoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initData();
        setupViewPager();
        setupListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        // If "piclist" is absent no pages are built and the counter keeps its layout text.
        picPaths = intent.getStringArrayListExtra("piclist");
        // Zero-based start page, shown one higher in the counter: "id" 2 with 5 paths reads "3/5".
        startPosition = intent.getIntExtra("id", 0);
        readOnly = intent.getBooleanExtra("status", false);
        //定制按钮文字
        buttonName = intent.getStringExtra("buttonName");
        if (!TextUtils.isEmpty(buttonName)) {
            binding.sendTv.setText(buttonName);
        }

        views = new ArrayList<>();
        //如果是只读则屏蔽删除功能
        if (readOnly) {
            binding.checkBox.setVisibility(View.GONE);//删除按钮
        }
        if (picPaths != null && picPaths.size() > 0) {
            for (int i = 0; i < picPaths.size(); i++) {
                addPage(picPaths.get(i));
            }
            // With one picture the counter is hidden but still takes up its space, since INVISIBLE
            // is used rather than GONE.
            if (picPaths.size() <= 1) {
                binding.numberText.setVisibility(View.INVISIBLE);
            } else {
                binding.numberText.setText((startPosition+1) + "/" + picPaths.size());
            }
        }
    }

    private void setupViewPager() {
        binding.sendTv.setOnClickListener(this);
        excludedIndexes = new ArrayList<>();
        adapter = new PhotoPagerAdapter(views);
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setCurrentItem(startPosition);
        // Sets the offscreen limit to the page count, so the pager keeps every page around rather
        // than only the neighbours of the current one.
        binding.viewPager.setOffscreenPageLimit(views.size());
    }

    /**
     * Builds one page for a path and appends it to views, so page order follows picPaths order. A
     * path containing ".gif" anywhere is loaded by Glide as an animated GIF; any other path goes
     * to a zoomable Fresco view. A tap on either kind finishes with send=false. Exceptions are
     * only printed.
     */
    private void addPage(final String path) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            if (path.contains(".gif")) {
                View gifView = inflater.inflate(R.layout.layout_gif_show, null);
                ImageView showImage = gifView.findViewById(R.id.gif_view);
                showImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithResult(false);
                    }
                });
                Glide.with(this).asGif().load(path).into(showImage);
                // Only the inner ImageView becomes the page, not the inflated root.
                views.add(showImage);
            } else {
                View page = inflater.inflate(R.layout.qy_work_word_activity_workworld_fresco_delete_photo, null);
                final PhotoDraweeView photoView = page.findViewById(R.id.delete_photoView);
                // Loading waits 50 ms. The completion listener in loadImage reads the view's width
                // and height, which stay zero until the view has been laid out.
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadImage(path, photoView);
                    }
                }, 50);
                photoView.setOnViewTapListener(new OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        finishWithResult(false);
                    }
                });
                views.add(photoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadImage(final String path, final PhotoDraweeView photoView) {
        String path1;
        if (path.startsWith("file://")) {
            path1 = path.substring(7);
        } else {
            path1 = path;
        }
        Uri uri = Uri.fromFile(new File(path1));
        ImageDecodeOptions config = new ImageDecodeOptionsBuilder().setBitmapConfig(Bitmap.Config.RGB_565).build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true).setLocalThumbnailPreviewsEnabled(true).setImageDecodeOptions(config).build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(photoView.getController());
        controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                if (imageInfo != null && photoView != null) {
                    // ratio of view width to image width when the image is fitted to the view height
                    float scale = (photoView.getWidth() + 0.0f) / ((photoView.getHeight() + 0.0f) / (imageInfo.getHeight() + 0.0f) * (imageInfo
                            .getWidth() + 0.0f));
                    // very tall images start zoomed to fill the width
                    if (imageInfo.getHeight() > (imageInfo.getWidth() * 3) && scale > 3f) {
                        // Example: a 1080x1920 view and a 400x4000 image. Fitting the height gives
                        // a width of 1920/4000*400 = 192, so scale = 1080/192 = 5.625. Because
                        // 4000 > 1200 and 5.625 > 3, the maximum zoom is raised to 5.625 and the
                        // image opens at that zoom, anchored at the top-left corner.
                        photoView.setMaximumScale(scale);
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                        photoView.setScale(scale, 0.0f, 0.0f, true);
                    } else {
                        // Any other image only has its pixel size passed to the view, with no zoom
                        // applied.
                        photoView.update(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            }
        });
        photoView.setController(controller.build());
    }

    /**
     * Collects the paths at excluded positions, then removes them from picPaths and returns that
     * same list, so picPaths is changed in place. removeAll drops every entry equal to a collected
     * path, including equal strings at other positions.
     */
    private ArrayList<String> getKeptPictures() {
        ArrayList<String> excludedPaths = new ArrayList<>();
        for (int i = 0; i < picPaths.size(); i++) {
            if (excludedIndexes.contains(i)) {
                excludedPaths.add(picPaths.get(i));
            }
        }
        picPaths.removeAll(excludedPaths);
        return picPaths;
    }


    private void setupListeners() {
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A ticked box means the page is kept, and each page change restores the tick from
                // excludedIndexes. A change made here also fires the checkbox listener, which is
                // one way an index gets added again.
                if (excludedIndexes.contains(position))
                    binding.checkBox.setChecked(false);
                else
                    binding.checkBox.setChecked(true);
                // The total is still the original count while browsing, because paths are only
                // removed on finish.
                binding.numberText.setText((position + 1) + "/" + picPaths.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        binding.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking records the current position as excluded; ticking removes it again.
                if (isChecked) {
                    unmarkCurrentPage();
                } else {
                    excludedIndexes.add(binding.viewPager.getCurrentItem());
                }
            }
        });
    }

    /**
     * Removes every occurrence of the current position. After each removal i steps back, so the
     * element that slid into slot i is checked too: [2, 4, 2] on page 2 becomes [4].
     */
    private void unmarkCurrentPage() {
        for (int i = 0; i < excludedIndexes.size(); i++) {
            if (excludedIndexes.get(i) == binding.viewPager.getCurrentItem()) {
                excludedIndexes.remove(i);
                i--;
            }
        }
    }

    @Override
    public void Back() {
        // Back also goes through finishWithResult, so the caller still receives the kept list.
        finishWithResult(false);
    }

    public boolean hideFootView() {
        return true;
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only this id finishes with send=true; the result still carries the kept list.
        if(v.getId() == R.id.workworld_publish_delete_photo_sendtv){
          finishWithResult(true);
        }
    }

    /**
     * Each exit in this activity (page tap, back, send) reports RESULT_OK, and callers tell them
     * apart by the "send" boolean. The kept list is computed here, which also trims picPaths. The
     * transition is overridden right after finishing so it sets the exit animation.
     */
    private void finishWithResult(boolean send) {
        views.clear();
        Intent intent = new Intent();
        ArrayList<String> keptPictures = getKeptPictures();
        intent.putStringArrayListExtra("data", keptPictures);
        intent.putExtra("send",send);
        setResult(Activity.RESULT_OK, intent);
        finishWithNoAnim();
        overridePendingTransition(R.anim.qy_view_alpha_in, R.anim.out_alpha_scale);
    }

}
