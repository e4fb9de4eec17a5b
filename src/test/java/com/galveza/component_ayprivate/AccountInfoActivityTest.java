/*
 * Robolectric tests that drive the profile-editing screen against a stub tenant server, started
 * and signed in before each test and stopped after it. One test opens the date picker fragment and
 * walks its dialog's view tree to set three wheels and press confirm. It then checks the displayed
 * text and the cached user, and polls for the server's stored profile. The other grants image-read
 * permission and writes a solid-green JPEG, then passes it through the album-pick and crop
 * activities by delivering their results by hand. It checks that the uploaded bytes equal the
 * cropped file and that the settings screen later shows a green image.
 */
package com.galveza.component_ayprivate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.android.altano.ShadowCockroach;
import com.galveza.utils.TenantSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.tenant.AccountEndpoints;
import stubserver.tenant.TenantServer;

/**
 * Editing my profile (/ayprivate/AccountInfoActivity): a birthday picked on the wheels is shown, kept
 * and sent; a picture picked from the album and cropped becomes my avatar, which the "mine" page shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowCockroach.class})
public class AccountInfoActivityTest {

    // A fresh stub server for each test: set in setUp and stopped in tearDown, so accounts and
    // profiles changed by one test do not carry into the next.
    private TenantServer server;

    @Before
    public void setUp() throws Exception {
        server = TenantSession.start();
        // Signs in the seeded account whose profile the screens load; the first test expects that
        // profile's stored birthday on open.
        TenantSession.signIn("zhangwei", "Altano#2024");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickedBirthdayIsSaved() throws Exception {
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        assertTrue(TenantSession.texts(screen.binding.menuBirthday).contains("1990-05-12"));

        screen.binding.menuBirthday.performClick();
        TenantSession.idle();
        // The picker is found by its fragment tag only after idle(), so the lookup does not run
        // before the click's work has had a chance to complete; a null here means the picker never
        // appeared.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker");
        View sheet = picker.getDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // collect fills the list in depth-first view order, so the fixed indexes below rely on the
        // dialog layout putting the year, month and day wheels ahead of any button.
        collect(sheet, found);
        // Year, month (0-based) and day wheels, then the buttons.
        ((NumberPicker) found.get(0)).setValue(1991);
        ((NumberPicker) found.get(1)).setValue(2);
        ((NumberPicker) found.get(2)).setValue(5);
        // Clicks every button whose text equals the confirm string; if the layout had two such
        // buttons, confirm would fire twice.
        for (View view : found) {
            if (view instanceof Button && screen.getString(R.string.confirm).contentEquals(((Button) view).getText())) {
                view.performClick();
            }
        }
        // The month wheel is 0-based, so the values 1991, 2, 5 are shown as 1991-03-05.
        assertTrue(TenantSession.texts(screen.binding.menuBirthday).contains("1991-03-05"));
        assertEquals("1991-03-05", ((User) Cache.get("CacheKey_USER")).getBirthday());
        // The server is updated asynchronously, so its stored birthday is polled rather than
        // asserted at once.
        TenantSession.await(() -> "1991-03-05".equals(AccountEndpoints.of(server.directory()).profile("u-1001").birthday));
    }

    @Test
    public void pickedAndCroppedPictureBecomesMyAvatar() throws Exception {
        // The album flow reads media images, so the permission is granted before the screen is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.jpg");
        // A 400x400 image of one colour (0, 200, 80), so the centre pixel of any crop still passes
        // isGreen after JPEG compression.
        Bitmap green = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(0, 200, 80));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            green.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();

        // Avatar, then "album": the gallery answers with the picture, the crop screen confirms it.
        screen.binding.menuFirst.performClick();
        // The avatar tap shows a choice sheet, which is the most recently shown dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(IdRes.pickPhotoButton).performClick();
        TenantSession.idle();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // No gallery runs under Robolectric, so the pick result carrying the file URI is delivered
        // by hand; the screen answers it by starting the crop activity read on the next line.
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop screen is built from the exact intent the profile screen sent, and its result
        // is returned with that same request intent so the profile screen can match it to its
        // request.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.clip_confirm).performClick();
        Intent cropped = shadowOf(clip).getResultIntent();
        shadowOf(screen).receiveResult(crop, shadowOf(clip).getResultCode(), cropped);

        AccountEndpoints.Profile me = AccountEndpoints.of(server.directory()).profile("u-1001");
        TenantSession.await(() -> me.picture != null);
        // The crop result names a file path in the bitmap extra; the server's copy must match that
        // file byte for byte, not the original green JPEG.
        assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("bitmap")).toPath()), me.picture);

        // The "mine" page loads my avatar from the server: the green picture, not the drawn circle.
        AccountSettingsActivity mine = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // Polls until the photo view exists and its image is green; a drawable that is not yet a
        // BitmapDrawable just counts as not loaded.
        TenantSession.await(() -> mine.findViewById(IdRes.photo) != null && isGreen(((ImageView) mine.findViewById(IdRes.photo))));
    }

    private static boolean isGreen(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Samples only the centre pixel: the source colour 0, 200, 80 passes green above 150, red
        // below 60 and blue below 120, with room for compression drift.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.green(pixel) > 150 && Color.red(pixel) < 60 && Color.blue(pixel) < 120;
    }

    private static void collect(View view, List<View> found) {
        // A matching view is added and its children are not searched, so views nested inside a
        // picker are left out.
        if (view instanceof NumberPicker || view instanceof Button) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
