/*
 * Serves two PNGs from a local HTTP server: a wide one, whose sending is held back by a latch, and
 * a tall one, sent at once. A thumbnail is pointed at the wide picture and at once at the tall
 * one, and the test waits until the tall one is shown. The latch is then released, and a second
 * Glide request for the wide picture is awaited so the earlier load has ended too. The thumbnail
 * must still keep the tall picture's width and bitmap.
 */
package com.galveza.component_chat.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.altano.ShadowCockroach;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galveza.utils.TenantSession;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/** The thumbnail of a list row rebound to the next message while the earlier message's picture is still loading. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCockroach.class})
public class ThumbnailViewTest {

    @Test
    public void aLateEarlierPictureDoesNotReplaceTheNextOne() throws Exception {
        TenantSession.useThisApplication();
        // Held until the test releases it, so any wide response stays pending while the thumbnail
        // moves on to the tall picture.
        CountDownLatch wideSent = new CountDownLatch(1);
        // Port 0 takes a free loopback port, and the base URL reads it back from the server's
        // address.
        HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets the tall request be answered while a wide request sits blocked in
        // await.
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.createContext("/", exchange -> {
            boolean wide = exchange.getRequestURI().getPath().equals("/wide.png");
            try {
                if (wide) {
                    wideSent.await();
                }
            } catch (InterruptedException e) {
                // An interrupted wait still sends the picture, with the thread's interrupt flag
                // restored.
                Thread.currentThread().interrupt();
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The path decides the shape: wide.png is 400 by 100 and any other path is 100 by 400,
            // so a bitmap's width tells which picture arrived.
            Bitmap.createBitmap(wide ? 400 : 100, wide ? 100 : 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        pictures.start();
        try {
            String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            ThumbnailView thumb = new ThumbnailView(host);
            host.setContentView(thumb);
            // the next message's picture is loaded already (seen before), the earlier one is slow
            AtomicReference<Bitmap> tall = new AtomicReference<>();
            Glide.with(host).asBitmap().load(Uri.parse(base + "/tall.png")).into(keeper(tall));
            TenantSession.await(() -> tall.get() != null);

            thumb.setResource(Uri.parse(base + "/wide.png"));
            // The second call rebinds the same view without waiting, as a recycled row does.
            thumb.setResource(Uri.parse(base + "/tall.png"));
            TenantSession.await(() -> thumb.getDrawable() != null);
            // The width the view took for the tall picture, compared again after the wide response
            // has been sent.
            int tallWidth = thumb.getLayoutParams().width;
            // the same picture asked again is answered after any load of it still running
            AtomicReference<Bitmap> wide = new AtomicReference<>();
            Glide.with(host).asBitmap().load(Uri.parse(base + "/wide.png")).into(keeper(wide));
            // Releases every blocked wide response, the thumbnail's and this request's alike.
            wideSent.countDown();
            TenantSession.await(() -> wide.get() != null);

            assertEquals(tallWidth, thumb.getLayoutParams().width);
            // 100 is the tall bitmap's width, and the wide one would read 400.
            assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        } finally {
            // Released again in case an assertion threw earlier, so no server thread stays blocked
            // while the server stops.
            wideSent.countDown();
            pictures.stop(0);
        }
    }

    // The target only records the delivered bitmap, and clearing needs no action because nothing
    // is displayed through it.
    private static CustomTarget<Bitmap> keeper(AtomicReference<Bitmap> into) {
        return new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                into.set(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
    }
}
