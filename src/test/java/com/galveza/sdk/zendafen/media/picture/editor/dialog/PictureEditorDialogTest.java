/*
 * Each test writes a 400×400 PNG into the temp folder, shows the editor dialog from a HostScreen,
 * lays the editor view out by hand at the picture's size, acts through the dialog's binding, saves
 * with textLabel and decodes the file written to the output Uri. The first test draws a horizontal
 * stroke across the middle. The second answers the gallery pick with a red 120×120 PNG and checks
 * that the saved centre is red.
 */
package com.galveza.sdk.zendafen.media.picture.editor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.altano.ShadowCockroach;
import com.galveza.sdk.zendafen.AppletPage;
import com.galveza.sdk.zendafen.filesystem.FileSystemManager;
import com.galveza.sdk.zendafen.media.picture.editor.view.PictureEditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The picture editor: a stroke drawn with the graffiti tool in the chosen colour, or a picture
 * picked from the gallery as a sticker (the pick goes through the headless ResultFragment), is in
 * the picture it saves, and the caller gets the saved file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi", shadows = {ShadowCockroach.class})
public class PictureEditorDialogTest {

    // Builds one single-pointer event at the given view coordinates, dispatches it straight to the
    // view, then recycles it, since MotionEvent.obtain takes events from a shared pool.
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // Sums the three colour channels and ignores alpha, giving 0 for black and 765 for white, so
    // the thresholds below compare only how light a pixel is.
    private static int brightness(int pixel) {
        return Color.red(pixel) + Color.green(pixel) + Color.blue(pixel);
    }

    @Test
    public void graffitiStrokeIsSavedInThePicture() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();
        File in = new File(FileSystemManager.getInstance().getTempDirPath(), "site.png");
        Bitmap white = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(in)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File out = new File(FileSystemManager.getInstance().getSandBoxDirPath(), "EDIT_site.jpeg");
        String[] picked = new String[1];
        PictureEditorDialog editor = PictureEditorDialog.Companion.newInstance()
                .setImageSource(null, Uri.fromFile(in)).setOutputUri(Uri.fromFile(out))
                .setCallback((path, uri) -> picked[0] = path);
        editor.show(host.getSupportFragmentManager());
        AppletPage.idle();

        PictureEditorView canvas = editor.getBinding().editorView;
        // Measured and laid out at exactly 400×400, the size of the picture, so view coordinates
        // such as (200, 200) land on the saved pixels that are checked.
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);
        editor.getBinding().imageThird.performClick();   // graffiti
        editor.getBinding().panelFirst.performClick();   // a colour of the palette
        // The stroke runs along y = 200 from x = 50 to 350, with 30 moves in steps of 10, so it
        // crosses (200, 200) but stays far from (200, 20).
        touch(canvas, MotionEvent.ACTION_DOWN, 50, 200);
        for (int x = 60; x <= 350; x += 10) {
            touch(canvas, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(canvas, MotionEvent.ACTION_UP, 350, 200);

        editor.getBinding().textLabel.performClick();    // save
        AppletPage.idle();
        assertEquals(out.getAbsolutePath(), picked[0]);
        Bitmap saved = BitmapFactory.decodeFile(out.getAbsolutePath());
        assertNotNull(saved);
        assertEquals(400, saved.getWidth());
        // White sums to 765, so below 600 means the stroke darkened this pixel, while above 740
        // leaves 25 of room below pure white for the untouched area.
        assertTrue("the stroke is in the picture", brightness(saved.getPixel(200, 200)) < 600);
        assertTrue("the rest stays white", brightness(saved.getPixel(200, 20)) > 740);
    }

    @Test
    public void pictureFromTheGalleryIsPlacedAsASticker() throws Exception {
        AppletPage.HostScreen host = Robolectric.buildActivity(AppletPage.HostScreen.class).setup().get();
        File in = new File(FileSystemManager.getInstance().getTempDirPath(), "wall.png");
        File logo = new File(FileSystemManager.getInstance().getTempDirPath(), "logo.png");
        Bitmap white = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream a = new FileOutputStream(in); FileOutputStream b = new FileOutputStream(logo)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, a);
            red.compress(Bitmap.CompressFormat.PNG, 100, b);
        }
        File out = new File(FileSystemManager.getInstance().getSandBoxDirPath(), "EDIT_wall.jpeg");
        PictureEditorDialog editor = PictureEditorDialog.Companion.newInstance()
                .setImageSource(null, Uri.fromFile(in)).setOutputUri(Uri.fromFile(out)).setCallback((path, uri) -> { });
        editor.show(host.getSupportFragmentManager());
        AppletPage.idle();
        PictureEditorView canvas = editor.getBinding().editorView;
        canvas.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        canvas.layout(0, 0, 400, 400);

        editor.getBinding().imageEighth.performClick();  // sticker from the gallery
        // The sticker button starts a GET_CONTENT pick, and receiveResult hands back the red
        // logo's Uri as if it had been chosen.
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        AppletPage.idle();

        editor.getBinding().textLabel.performClick();
        // The 120×120 red logo is expected over the centre of the 400×400 picture, so pixel (200,
        // 200) must read high red and low green.
        int centre = BitmapFactory.decodeFile(out.getAbsolutePath()).getPixel(200, 200);
        assertTrue("the sticker sits in the middle", Color.red(centre) > 200 && Color.green(centre) < 60);
    }
}
