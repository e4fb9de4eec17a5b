package com.galveza.captcha.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Slider puzzle: the background with a hole, the piece on its row, and a slider under them that
 * moves the piece sideways. When the slider is let go, the piece's left edge (in the image's own
 * pixels) goes to the DragListener. A status overlay shows loading and the verify result.
 */
public class DragImageView extends LinearLayout {

    /** Told where the piece was dropped, in image pixels from the left edge. */
    public interface DragListener {
        void onDrag(int position);
    }

    private static final int SLIDER_MAX = 1000;

    private final FrameLayout imageFrame;
    private final ImageView shadeView;
    private final ImageView cutoutView;
    private final BlockPuzzleStatusView statusView;
    private final SeekBar seekBar;
    private DragListener dragListener;
    private Bitmap shade;
    private Bitmap cutout;
    private int pieceY;
    /** View pixels per image pixel. */
    private float scale = 1f;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        imageFrame = new FrameLayout(context);
        shadeView = new ImageView(context);
        shadeView.setScaleType(ImageView.ScaleType.FIT_XY);
        cutoutView = new ImageView(context);
        cutoutView.setScaleType(ImageView.ScaleType.FIT_XY);
        statusView = new BlockPuzzleStatusView(context);
        imageFrame.addView(shadeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageFrame.addView(cutoutView, new FrameLayout.LayoutParams(0, 0));
        imageFrame.addView(statusView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(imageFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        seekBar.setMax(SLIDER_MAX);
        LayoutParams sliderParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sliderParams.topMargin = (int) (12 * getResources().getDisplayMetrics().density);
        addView(seekBar, sliderParams);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                placePiece(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (dragListener != null && cutout != null) {
                    dragListener.onDrag(Math.round(pieceLeft(bar.getProgress()) / scale));
                }
            }
        });
        statusView.hide();
    }

    /**
     * Shows a new puzzle: background, piece and the piece's row (image pixels). Call once the view
     * has its width, since the images are scaled to it.
     */
    public void setUp(Bitmap shade, Bitmap cutout, int y) {
        this.shade = shade;
        this.cutout = cutout;
        this.pieceY = y;
        int width = imageFrame.getWidth() > 0 ? imageFrame.getWidth() : getWidth();
        scale = width > 0 ? (float) width / shade.getWidth() : 1f;
        shadeView.setImageBitmap(shade);
        shadeView.getLayoutParams().height = Math.round(shade.getHeight() * scale);
        cutoutView.setImageBitmap(cutout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cutoutView.getLayoutParams();
        params.width = Math.round(cutout.getWidth() * scale);
        params.height = Math.round(cutout.getHeight() * scale);
        params.topMargin = Math.round(pieceY * scale);
        cutoutView.setLayoutParams(params);
        cutoutView.setVisibility(VISIBLE);
        seekBar.setProgress(0);
        placePiece(0);
        shadeView.requestLayout();
    }

    private float pieceLeft(int progress) {
        if (shade == null || cutout == null) {
            return 0f;
        }
        float travel = (shade.getWidth() - cutout.getWidth()) * scale;
        return travel * progress / SLIDER_MAX;
    }

    private void placePiece(int progress) {
        cutoutView.setTranslationX(pieceLeft(progress));
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /** Enables (true) or locks (false) the slider. */
    public void setSBUnMove(boolean enabled) {
        seekBar.setEnabled(enabled);
    }

    /** Puts the slider and the piece back at the start. */
    public void reset() {
        seekBar.setProgress(0);
        placePiece(0);
        statusView.hide();
    }

    public void loading() {
        statusView.loading();
    }

    public void hideTip() {
        statusView.hide();
    }

    public void ok(String msg) {
        statusView.onSuccess(msg == null ? "" : msg);
    }

    public void fail(String msg) {
        statusView.onFailed(msg == null ? "" : msg);
    }
}
