/*
 * Presents a six-page swipeable introduction, built from bundled drawables once the pager has been
 * laid out. While the user scrolls, a page listener reshapes a single commit button, called X
 * below for its starting offset. On the early pages the button slides 2/5 X per page at its layout
 * size; during the swipe from the fifth to the sixth page it grows into a large, enabled enter
 * button. Finishing by any route stores false under "banner_key_2018_6" and hands the launch
 * intent to LaunchRouter.
 */
package com.android.altano.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.android.altano.R;
import app.applet.menu.LaunchRouter;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.adapter.PhotoPagerAdapter;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class StartBannerActivity extends BaseActivity2 {
    public ViewPager viewPager;
    public LinearLayout indexBar;
    public List<Drawable> drawables;
    public List<View> pageViews;
    public TextView commitButton;
    /**
     * Holds the size of the button's starting translationX from the layout, read in initPages;
     * every horizontal position in the listener is derived from it.
     */
    public float buttonOffsetX = 0;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_banner);

        viewPager = findViewById(R.id.start_image_banner);
        indexBar = findViewById(R.id.index_bar);
        commitButton = findViewById(R.id.button_commit);

        drawables = new ArrayList<>();
        pageViews = new ArrayList<>();

        commitButton.setOnClickListener(this::onCommitClick);

        // The order of these six drawables is the page order; positions 4 and 5 in the listener
        // refer to the last two of them.
        drawables.add(getResources().getDrawable(R.drawable.start_banner_1));
        drawables.add(getResources().getDrawable(R.drawable.start_banner_2));
        drawables.add(getResources().getDrawable(R.drawable.start_banner_3));
        drawables.add(getResources().getDrawable(R.drawable.start_banner_4));
        drawables.add(getResources().getDrawable(R.drawable.start_banner_5));
        drawables.add(getResources().getDrawable(R.drawable.start_banner_6));
        // Posting defers page creation until the pager has been measured, because initPages sizes
        // each page to the pager's width and height.
        viewPager.post(this::initPages);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The button's layout params and starting size are captured once, when the listener is
            // created, and serve as the base for every resize.
            public final ViewGroup.LayoutParams layoutParams = commitButton.getLayoutParams();
            public final float initHeight = layoutParams.height;
            public final float initWidth = layoutParams.width;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 5 is the last page fully shown. The button takes its final colours and
                // is enabled with the enter text. It reaches 6 times its height and 16 times its
                // width, sits at translationX 0 and is raised by half of X, while the page
                // indicator is hidden.
                if (position == 5) {
                    commitButton.setTextColor(getResources().getColor(R.color.qy_main_banner_commit_text));
                    commitButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.qy_main_banner_commit_bg)));
                    commitButton.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);

                    commitButton.setEnabled(true);

                    indexBar.setAlpha(0);

                    commitButton.setTranslationY(-buttonOffsetX / 2);
                    commitButton.setText(R.string.qy_app_enter_galveza);
                    layoutParams.height = (int) (initHeight * 6f);
                    layoutParams.width = (int) (initWidth * 16f);
                    commitButton.setLayoutParams(layoutParams);
                    commitButton.setTranslationX(0);
                } else if (position == 4 && positionOffset > 0 && positionOffset < 1) {
                    commitButton.setTextColor(getResources().getColor(R.color.qy_main_banner_commit_text));
                    commitButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.qy_main_banner_commit_bg)));
                    commitButton.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);

                    commitButton.setEnabled(false);
                    commitButton.setText("");
                    indexBar.setAlpha(1 - positionOffset);
                    commitButton.setTranslationY(-buttonOffsetX / 2 * positionOffset);
                    layoutParams.height = (int) (initHeight * (positionOffset * 5 + 1));
                    layoutParams.width = (int) (initWidth * (positionOffset * 15 + 1));
                    commitButton.setLayoutParams(layoutParams);
                    // The linear term moves 2/5 X per page, and the tenth-power term pulls the
                    // button back near the end. At offset 1 this gives -X + 2X - X = 0, matching
                    // the last-page position, so the button does not jump.
                    commitButton.setTranslationX(-buttonOffsetX + buttonOffsetX * 2 / 5 * (position + positionOffset)
                            - buttonOffsetX * positionOffset * positionOffset * positionOffset * positionOffset * positionOffset * positionOffset * positionOffset * positionOffset * positionOffset * positionOffset);
                } else {
                    // On earlier pages the colours are swapped and the button returns to its
                    // captured size. It slides linearly from -X at page 0 to 0.6X at page 4, for
                    // example -0.2X at page 2.
                    commitButton.setTextColor(getResources().getColor(R.color.qy_main_banner_commit_bg));
                    commitButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.qy_main_banner_commit_text)));
                    commitButton.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);

                    commitButton.setEnabled(false);
                    commitButton.setTranslationX(-buttonOffsetX + buttonOffsetX * 2 / 5 * (position + positionOffset));
                    commitButton.setText("");
                    indexBar.setAlpha(1);
                    commitButton.setTranslationY(0);
                    layoutParams.height = (int) initHeight;
                    layoutParams.width = (int) initWidth;
                    commitButton.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only calls finish; the override below records the banner flag and routes onward.
     */
    private void onCommitClick(View v) {
        finish();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }

    /**
     * Every page shares the same matrix, which scales uniformly so that the first drawable's
     * intrinsic width fills the pager width; that one scale applies to all six drawables.
     */
    private void initPages() {
        Matrix matrix = new Matrix();
        float drawableWidth = drawables.get(0).getIntrinsicWidth();
        float screenWidth = viewPager.getWidth();
        float screenHeight = viewPager.getHeight();

        float scale = screenWidth / drawableWidth;
        float translateX = 0;
        if (drawableWidth > screenWidth) {
            translateX = (screenWidth - drawableWidth * scale) * 0.5F;
        }

        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round(translateX), 0F);
        for (Drawable drawable : drawables) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(new ViewGroup.LayoutParams((int) screenWidth, (int) screenHeight));
            view.setScaleType(ImageView.ScaleType.MATRIX);
            view.setImageMatrix(matrix);
            view.setImageDrawable(drawable);
            view.setBackgroundColor(Color.RED);
            pageViews.add(view);
        }
        viewPager.setAdapter(new PhotoPagerAdapter(pageViews));

        viewPager.getAdapter().notifyDataSetChanged();

        // Read after the pages are set up; the layout's initial translationX becomes X, the
        // left-most distance that onPageScrolled measures from.
        buttonOffsetX = Math.abs(commitButton.getTranslationX());
    }

    /**
     * Overridden so that every exit, including onCommitClick, clears the banner flag read by
     * GetPermissionActivity and starts the normal launch route before closing.
     */
    @Override
    public void finish() {
        Cache.getAppConfig().encode("banner_key_2018_6", false);
        LaunchRouter.route(this, getIntent());
        super.finish();
    }

    @Override
    public int activityBgResId() {
        return -1;
    }

    /**
     * Lets content draw under the system bars, with a transparent navigation bar, so the
     * full-screen pages reach the screen edges.
     */
    @Override
    public void configStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .transparentNavigationBar()
                .init();
    }
}
