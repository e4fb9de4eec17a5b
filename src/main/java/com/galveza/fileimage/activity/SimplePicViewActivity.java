/*
 * Full-screen image viewer for an AyFile passed in the intent. Glide loads its file path into a
 * zoomable PhotoView, and the header is hidden. Tapping the image, Back, or finish all close the
 * screen with a fade-out.
 */
package com.galveza.fileimage.activity;

import android.os.Bundle;
import android.view.View;

import com.altano.appresource.BaseActivity;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.db.entity.AyFile;
import com.galveza.fileimage.ResIds;

@Deprecated
public class SimplePicViewActivity extends BaseActivity {

    AyFile file;

    /**
     * Lets the layout draw under the status bar.
     */
    @Override
    protected void configStatusBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = (AyFile) getIntent().getSerializableExtra("ayFile");
        setContentView(ResIds.layout.activity_simple_pic_view);
        PhotoView photoView = findViewById(ResIds.id.photo_view);
        Glide.with(this).load(file.getFilePath()).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void Back() {
        finish();
    }

    /**
     * Every close path goes through here, so the fade-out replaces the default exit animation
     * after finishWithNoAnim.
     */
    @Override
    public void finish() {
        finishWithNoAnim();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
