/*
 * Loads images for PictureSelector with Glide, wrapping http and https URLs in a GlideUrl that
 * carries the configured headers; other paths, and any URL when no headers are set, go to Glide as
 * plain strings. Each call first checks the context through ActivityCompatHelper and does nothing
 * when that check fails.
 */
package app.picture.engine;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

import okhttp3.Headers;

/**
 * PictureSelector image engine on Glide that sends the given HTTP headers (e.g. Cookie) with every
 * http(s) image request; local paths load as they are.
 */
public class HeadersImageEngine implements ImageEngine {

    private final Headers headers;

    public HeadersImageEngine() {
        // Without headers model() returns every URL unchanged.
        this(null);
    }

    public HeadersImageEngine(Headers headers) {
        this.headers = headers;
    }

    /** The model Glide loads: a GlideUrl carrying the headers for web URLs, else the path. */
    private Object model(String url) {
        if (headers == null || headers.size() == 0 || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        // Headers holds repeated names as separate entries, and each one is added in order, so
        // every value goes with the request.
        for (int i = 0; i < headers.size(); i++) {
            builder.addHeader(headers.name(i), headers.value(i));
        }
        return new GlideUrl(url, builder.build());
    }

    private static boolean canLoad(Context context) {
        return ActivityCompatHelper.assertValidRequest(context);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(model(url)).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(model(url)).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        // Album covers decode as bitmaps at 180 by 180 and grid cells at 200 by 200, both
        // centre-cropped; the sized loadImage uses the caller's maxWidth and maxHeight.
        Glide.with(context).asBitmap().load(model(url)).override(180, 180).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(model(url)).override(200, 200).centerCrop().into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pausing and resuming are skipped under the same context check as the loads.
        if (canLoad(context)) {
            Glide.with(context).pauseRequests();
        }
    }

    @Override
    public void resumeRequests(Context context) {
        if (canLoad(context)) {
            Glide.with(context).resumeRequests();
        }
    }
}
