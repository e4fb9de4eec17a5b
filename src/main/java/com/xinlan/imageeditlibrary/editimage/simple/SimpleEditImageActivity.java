/*
 * Runs a simple image editor: it reads a source path and an output path from the launching intent,
 * shows the image in a zoomable view, puts a menu fragment in one container and edit fragments in
 * a second one. Each edit fragment gets the current and output paths as arguments. After an edit
 * is saved, refreshImage reloads from the output path, makes it the current path and marks the
 * session edited. OK returns both paths and the edited flag as the result, while back first lets
 * an open edit fragment consume the press.
 */
package com.xinlan.imageeditlibrary.editimage.simple;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.simple.menu.EditFragment;
import com.xinlan.imageeditlibrary.editimage.simple.menu.FragmentSwitcher;
import com.xinlan.imageeditlibrary.editimage.simple.menu.ImageRefreshListener;
import com.xinlan.imageeditlibrary.editimage.utils.FileUtils;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouch;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.ImageViewTouchBase;

public class SimpleEditImageActivity extends BaseActivity implements FragmentSwitcher, ImageRefreshListener {
    public String filePath;
    public String outputPath;
    /**
     * Starts as filePath and switches to outputPath on the first refresh, so later edit fragments
     * work on the edited file rather than the original.
     */
    private String currentPath;
    /**
     * Set true in refreshImage; saveAndReturn uses it to decide whether the output file is
     * announced.
     */
    private boolean isEdited;

    private View backButton;
    private View okButton;
    private ImageViewTouch mainImage;

    private EditImageMenu editMenu;
    private DisplayImageOptions imageOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBase();
        setContentView(R.layout.activity_simple_image_edit);
        // initViews must run before initData, because loadImage targets mainImage, and before
        // replaceFragment, because editMenu is created there.
        initViews();
        initData();
        replaceFragment(R.id.activity_menu, editMenu);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_btn);
        okButton = findViewById(R.id.ok_btn);
        mainImage = findViewById(R.id.main_image);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndReturn();
            }
        });

        mainImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        editMenu = EditImageMenu.create();
    }

    private void initData() {
        filePath = getIntent().getStringExtra("file_path");
        outputPath = getIntent().getStringExtra("extra_output");
        currentPath = filePath;
        // Caching is off in memory and on disk, so reloading a path whose file has changed shows
        // the new contents instead of an earlier bitmap.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false).build();
        loadImage(currentPath);
    }

    public void loadImage(String path) {
        ImageLoader.getInstance().displayImage("file://" + path,
                mainImage, imageOptions,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        L.d("加载失败" + s);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        L.d("加载成功" + s);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // An open edit fragment gets the first chance to consume the back press
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_menu_content);
        // The checks short-circuit: an empty content container, a fragment that is not an
        // EditFragment, or an EditFragment whose handleBackPressed returns false all close the
        // activity.
        if (fragment == null
                || !(fragment instanceof EditFragment)
                || !((EditFragment) fragment).handleBackPressed()) {
            closeActivity();
        }
    }

    protected void saveAndReturn() {
        Intent intent = new Intent();
        intent.putExtra("file_path", filePath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("image_is_edit", isEdited);
        // When an edit was saved, the output file is announced before the result is set and the
        // activity finishes.
        if (isEdited) {
            FileUtils.notifySaved(SimpleEditImageActivity.this, outputPath);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void replaceFragment(int resViewId, Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(resViewId, fragment);
        // Allowing state loss lets the swap go through even after the activity's state was saved,
        // but such a transaction may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Existing arguments are reused and the two path entries overwritten, so a fragment shown
        // again sees the latest currentPath.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        bundle.putString("path", currentPath);
        bundle.putString("savePath", outputPath);
        replaceFragment(R.id.activity_menu_content, fragment);
    }

    @Override
    public void hideFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // The fragment is hidden, not removed, so it stays attached in the content container after
        // the menu is closed.
        ft.hide(fragmentManager.findFragmentById(R.id.activity_menu_content));
        ft.commitAllowingStateLoss();
        editMenu.close();
    }

    @Override
    public void refreshImage() {
        // Both loader caches are cleared before the output file is reloaded; currentPath and
        // isEdited change right after the load is started.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        loadImage(outputPath);
        currentPath = outputPath;
        isEdited = true;
    }

    public void closeActivity() {
        finish();
    }
}
