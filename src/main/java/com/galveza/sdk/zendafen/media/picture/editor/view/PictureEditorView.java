package com.galveza.sdk.zendafen.media.picture.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galveza.sdk.zendafen.media.picture.editor.view.layer.GraffitiLayer;
import com.galveza.sdk.zendafen.media.picture.editor.view.layer.MosaicLayer;
import com.galveza.sdk.zendafen.media.picture.editor.view.layer.StickerLayer;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import app.media.callback.ResultCallback;
import app.picture.sticker.model.PaintPath;
import app.picture.sticker.model.StickerItem;

/**
 * Picture editor canvas. The image is shown fit-centre; above it lie, in this order, a pixelated
 * copy revealed by mosaic strokes, the graffiti strokes and the stickers. All layers work in image
 * coordinates; the view matrix maps them to the screen.
 */
public class PictureEditorView extends View {

    /** What a touch on the image does. */
    public enum Mode {
        STICKER, GRAFFITI, ERASER, MOSAIC
    }

    /** Largest edge an image is decoded at. */
    private static final int MAX_IMAGE_SIZE = 2048;
    /** Mosaic cell size in image pixels. */
    private static final int MOSAIC_CELL = 24;

    private Bitmap image;
    private Bitmap mosaicBase;
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final GraffitiLayer graffitiLayer;
    private final MosaicLayer mosaicLayer;
    private final List<StickerLayer> stickers = new ArrayList<>();
    /** Layers (graffiti or mosaic) in the order their strokes were made, for undo and redo. */
    private final Deque<Object> undoHistory = new ArrayDeque<>();
    private final Deque<Object> redoHistory = new ArrayDeque<>();
    private StickerLayer touchedSticker;
    /** The sticker whose item was handed out for editing, replaced when that item comes back. */
    private StickerLayer editingLayer;
    private StickerItem editingItem;
    private Mode mode = Mode.STICKER;

    public PictureEditorView(Context context) {
        this(context, null);
    }

    public PictureEditorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictureEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        graffitiLayer = new GraffitiLayer(this);
        mosaicLayer = new MosaicLayer(this);
        setMode(Mode.STICKER);
    }

    /**
     * Loads the image from a file path or a content Uri (the path wins when both are given).
     * Earlier edits are dropped.
     */
    public void setImage(String path, Uri uri) {
        Bitmap bitmap = null;
        if (path != null) {
            bitmap = decode(path, null);
        } else if (uri != null) {
            bitmap = decode(null, uri);
        }
        if (bitmap == null) {
            return;
        }
        image = bitmap;
        mosaicBase = pixelate(bitmap);
        mosaicLayer.setSourceBitmap(bitmap);
        graffitiLayer.undoStack.clear();
        graffitiLayer.redoStack.clear();
        mosaicLayer.undoStack.clear();
        mosaicLayer.redoStack.clear();
        undoHistory.clear();
        redoHistory.clear();
        stickers.clear();
        graffitiLayer.rebuildBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight());
        mosaicLayer.rebuildBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight());
        updateMatrix();
        invalidate();
    }

    private Bitmap decode(String path, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeStream(path, uri, bounds);
            int sample = 1;
            while (bounds.outWidth / sample > MAX_IMAGE_SIZE || bounds.outHeight / sample > MAX_IMAGE_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inMutable = true;
            return decodeStream(path, uri, options);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap decodeStream(String path, Uri uri, BitmapFactory.Options options) throws Exception {
        if (path != null) {
            return BitmapFactory.decodeFile(path, options);
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /** The image shrunk to one pixel per mosaic cell and stretched back without filtering. */
    private static Bitmap pixelate(Bitmap source) {
        int w = Math.max(1, source.getWidth() / MOSAIC_CELL);
        int h = Math.max(1, source.getHeight() / MOSAIC_CELL);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, false);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fit-centre transform from image to view coordinates, handed to every layer. */
    private void updateMatrix() {
        matrix.reset();
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2f, (getHeight() - image.getHeight() * scale) / 2f);
            graffitiLayer.setScale(scale);
            mosaicLayer.setScale(scale);
        }
        matrix.invert(inverse);
        for (StickerLayer sticker : stickers) {
            sticker.setTransform(matrix);
            if (image != null) {
                sticker.fitToContainer(getWidth(), getHeight(), image.getWidth(), image.getHeight());
            }
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        graffitiLayer.setEnabled(mode == Mode.GRAFFITI || mode == Mode.ERASER);
        graffitiLayer.setMode(mode);
        mosaicLayer.setEnabled(mode == Mode.MOSAIC);
    }

    public Mode getMode() {
        return mode;
    }

    public void setGraffitiColor(int color) {
        graffitiLayer.setColor(color);
    }

    /**
     * Adds a sticker at its item's placement (the image centre when unplaced). An item that was
     * handed out for editing replaces the sticker it came from. A tap on a sticker that carries
     * text passes a copy of its item to the callback.
     */
    public void addSticker(StickerItem item, ResultCallback callback) {
        if (item == null || item.getBitmap() == null) {
            return;
        }
        if (item == editingItem && editingLayer != null) {
            stickers.remove(editingLayer);
        }
        editingItem = null;
        editingLayer = null;
        final StickerLayer[] holder = new StickerLayer[1];
        StickerLayer layer = new StickerLayer(this, item, result -> {
            editingLayer = holder[0];
            editingItem = result;
            if (callback != null) {
                callback.onResult(result);
            }
        });
        holder[0] = layer;
        layer.setTransform(matrix);
        if (image != null) {
            layer.fitToContainer(getWidth(), getHeight(), image.getWidth(), image.getHeight());
        }
        stickers.add(layer);
        invalidate();
    }

    /** Java form of addSticker with a defaults mask: bit 2 leaves the callback out. */
    public static void addStickerDefault(PictureEditorView view, StickerItem item, ResultCallback callback, int defaultsMask, Object unused) {
        view.addSticker(item, (defaultsMask & 2) != 0 ? null : callback);
    }

    /** Takes back the latest graffiti or mosaic stroke. */
    public void undo() {
        Object layer = undoHistory.pollLast();
        if (layer == graffitiLayer) {
            graffitiLayer.undo();
        } else if (layer == mosaicLayer) {
            mosaicLayer.undo();
        } else {
            return;
        }
        redoHistory.addLast(layer);
        invalidate();
    }

    /** Puts back the stroke taken back last. */
    public void redo() {
        Object layer = redoHistory.pollLast();
        PaintPath stroke = null;
        if (layer == graffitiLayer && !graffitiLayer.redoStack.isEmpty()) {
            stroke = graffitiLayer.undoStack.push(graffitiLayer.redoStack.pop());
            graffitiLayer.canvas.drawPath(stroke.getPath(), stroke.getPaint());
        } else if (layer == mosaicLayer && !mosaicLayer.redoStack.isEmpty()) {
            stroke = mosaicLayer.undoStack.push(mosaicLayer.redoStack.pop());
            mosaicLayer.canvas.drawPath(stroke.getPath(), stroke.getPaint());
        }
        if (stroke != null) {
            undoHistory.addLast(layer);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        canvas.save();
        canvas.concat(matrix);
        drawLayers(canvas);
        canvas.restore();
    }

    private void drawLayers(Canvas canvas) {
        canvas.drawBitmap(mosaicBase, 0f, 0f, null);
        mosaicLayer.draw(canvas);
        graffitiLayer.draw(canvas);
        for (StickerLayer sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedSticker = findSticker(event.getX(), event.getY());
        }
        if (touchedSticker != null) {
            touchedSticker.handleTouch(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                touchedSticker = null;
            }
            invalidate();
            return true;
        }
        MotionEvent mapped = MotionEvent.obtain(event);
        mapped.transform(inverse);
        boolean handled;
        if (mode == Mode.GRAFFITI || mode == Mode.ERASER) {
            handled = strokeTouch(graffitiLayer, graffitiLayer.undoStack.size(), graffitiLayer.handleTouch(mapped));
        } else if (mode == Mode.MOSAIC) {
            handled = strokeTouch(mosaicLayer, mosaicLayer.undoStack.size(), mosaicLayer.handleTouch(mapped));
        } else {
            handled = false;
        }
        mapped.recycle();
        return handled;
    }

    /** Records in the history a stroke that the layer finished during this event. */
    private boolean strokeTouch(Object layer, int strokesBefore, boolean handled) {
        int strokesAfter = layer == graffitiLayer ? graffitiLayer.undoStack.size() : mosaicLayer.undoStack.size();
        if (strokesAfter > strokesBefore) {
            undoHistory.addLast(layer);
            redoHistory.clear();
            if (layer == graffitiLayer) {
                graffitiLayer.redoStack.clear();
            } else {
                mosaicLayer.redoStack.clear();
            }
        }
        return handled;
    }

    /** Topmost sticker under a view point, or null. */
    private StickerLayer findSticker(float x, float y) {
        float[] point = {x, y};
        inverse.mapPoints(point);
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerLayer sticker = stickers.get(i);
            if (sticker.enabled && sticker.containsPoint(point[0], point[1])) {
                return sticker;
            }
        }
        return null;
    }

    /** The edited picture at the image's own size, stickers without their selection border. */
    public Bitmap toBitmap() {
        if (image == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (StickerLayer sticker : stickers) {
            sticker.showBorder = false;
        }
        drawLayers(canvas);
        return out;
    }

    /** Image bounds in view coordinates. */
    public RectF getImageBounds() {
        RectF rect = new RectF();
        if (image != null) {
            rect.set(0, 0, image.getWidth(), image.getHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }
}
