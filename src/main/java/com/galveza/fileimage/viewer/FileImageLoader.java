package com.galveza.fileimage.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.R;
import com.altano.appresource.config.BaseInfo;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.utils.ContextUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.iielse.imageviewer.def.LifecycleDisposable;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.github.iielse.imageviewer.core.ImageLoader;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.utils.Config;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FileImageLoader implements ImageLoader {


    @Override
    public void load(ImageView target, Photo image, RecyclerView.ViewHolder holder) {
        // Stops before any Glide request when ContextUtil reports that the view's context is
        // unavailable.
        if (!ContextUtil.contextAvailable(target.getContext())) {
            return;
        }
        // Only ImageItem photos are loaded; any other Photo leaves the view as it was.
        if (image instanceof com.github.iielse.imageviewer.model.ImageItem) {
            String url = ((com.github.iielse.imageviewer.model.ImageItem) image).filePath;
            //本地图片
            if (url.startsWith("/")) {
                Glide.with(target).load("file://" + url).into(target);
            } else if (url.startsWith("file://")) {
                Glide.with(target).load(url).into(target);
            } else {
                // Every other string is loaded as a remote URL, carrying the cookie header from
                // buildGlideUrl when the host matches.
                Glide.with(target).load(buildGlideUrl(url)).into(target);
            }
        }

    }

    /**
     * The body is empty, so this loader puts nothing into a video view.
     */
    @Override
    public void load(ExoVideoView2 target, Photo image, RecyclerView.ViewHolder holder) {
    }

    /**
     * 先用缩略图占位，再把原图获取为本地文件后交给 subsamplingView 显示。
     *
     * @param imageItem 图片数据
     */
    @Override
    public void load(SubsamplingScaleImageView2 target, Photo imageItem, RecyclerView.ViewHolder holder) {
        // findFragmentActivity unwraps the view's context and returns null if no FragmentActivity
        // is behind it; loading stops whenever ContextUtil.activityAvaliable rejects the result.
        Activity activity = findFragmentActivity(target.getContext());
        if (!ContextUtil.activityAvaliable(activity)) {
            return;
        }
        if (imageItem instanceof com.github.iielse.imageviewer.model.ImageItem) {
            com.github.iielse.imageviewer.model.ImageItem item = (com.github.iielse.imageviewer.model.ImageItem) imageItem;
            // Taken before any work starts so that onImageLoaded can measure how long the full
            // image took.
            final long startTime = System.currentTimeMillis();
            // The item layout's thumbnail ImageView acts as the placeholder; onImageLoaded later
            // sets its alpha to 0.
            ImageView imageView = holder.itemView.findViewById(R.id.imageView);
            // With no thumbnail there is nothing to show in the meantime, so the placeholder is
            // hidden and the subsampling view is made opaque straight away.
            if (item.thumbnailPath == null || TextUtils.isEmpty(item.thumbnailPath)) {
                imageView.setVisibility(View.INVISIBLE);
                target.setAlpha(1f);
            } else {
                final String thumbUrl = item.thumbnailPath;
                // Uses the same three path rules as load(ImageView, ...), this time for the
                // thumbnail.
                if (thumbUrl.startsWith("/")) {
                    Glide.with(imageView).load("file://" + thumbUrl).into(imageView);
                } else if (thumbUrl.startsWith("file://")) {
                    Glide.with(imageView).load(thumbUrl).into(imageView);
                } else {
                    Glide.with(imageView).load(buildGlideUrl(thumbUrl)).into(imageView);
                }
            }
            target.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    // Returns zoom and centre to their defaults for the image that just loaded.
                    target.resetScaleAndCenter();
                    long cost = System.currentTimeMillis() - startTime;
                    // Keeps the swap from happening before the configured delay plus 50 ms. If
                    // getDelayMs were 300 and loading took 100 ms, the delay is 300 - 100 + 50 =
                    // 250 ms. If loading took 400 ms, the result is -50, which is clamped to 0.
                    long delay = Config.INSTANCE.getDelayMs() - cost + 50;
                    target.postDelayed(() -> {
                        // The swap makes the full image opaque and the thumbnail transparent; the
                        // thumbnail view stays in the layout.
                        target.setAlpha(1f);
                        imageView.setAlpha(0f);
                    }, delay <= 0 ? 0 : delay);
                }

                @Override
                public void onPreviewLoadError(Exception e) {

                }

                @Override
                public void onImageLoadError(Exception e) {

                }

                @Override
                public void onTileLoadError(Exception e) {

                }


                @Override
                public void onPreviewReleased() {

                }
            });

            // fetchFile may block on a download, so it subscribes on the IO scheduler. Results
            // come back on the main thread because showLocalImage and onLoadError both touch
            // views.
            Disposable subscribe = fetchFile(activity, item.filePath).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(file ->
                                    showLocalImage(target, item, holder, activity, file)
                            , throwable -> onLoadError(item, target, imageView, holder, throwable));

            // The Disposable is handed to a LifecycleDisposable observer on the activity's
            // lifecycle; if no FragmentActivity is found, no observer is added.
            ComponentActivity componentActivity = findFragmentActivity(activity);
            if (componentActivity != null) {
                componentActivity.getLifecycle().addObserver(new LifecycleDisposable(subscribe));
            }

            // After the configured delay, the status views are redrawn from whatever loadState the
            // item holds at that moment.
            imageView.postDelayed(() -> refreshStatus(item, holder), Config.INSTANCE.getDelayMs());
        }

    }



    /**
     * Called on the main thread with the fetched file. It sets the view's orientation from EXIF,
     * hands over the file URI, marks SUCCESS and refreshes the status views. 250 ms later it
     * starts loadDownsampled for text and QR-code recognition.
     */
    private void showLocalImage(SubsamplingScaleImageView2 target, com.github.iielse.imageviewer.model.ImageItem item,
                                RecyclerView.ViewHolder holder, Activity activity, File file) {
        String pathString=file.getPath();
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(pathString);
            int verticalExifAttr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotation tags map to degrees. NORMAL, mirrored or transposed tags,
            // and any failure to read EXIF, all give 0.
            switch (verticalExifAttr) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }
        } catch (Exception e) {
            orientation = 0;
        }
        int finalOrientation = orientation;
        target.setOrientation(finalOrientation);
        ImageSource imageSource = ImageSource.uri(Uri.fromFile(file));
        target.setImage(imageSource);
        item.loadState = com.github.iielse.imageviewer.model.ImageItem.LoadState.SUCCESS;
        updateStatus(item, holder);
        target.postDelayed(() -> {
            loadDownsampled(activity, item, file);
        }, 250);
    }


    private void refreshStatus(com.github.iielse.imageviewer.model.ImageItem item, RecyclerView.ViewHolder holder) {
        updateStatus(item, holder);
    }

    /**
     * Marks the item ERROR. After 100 ms it replaces the subsampling content with whatever the
     * thumbnail view currently shows, so the error message appears together with a picture.
     */
    private void onLoadError(com.github.iielse.imageviewer.model.ImageItem item, SubsamplingScaleImageView2 target, ImageView imageView, RecyclerView.ViewHolder holder, Throwable throwable) {
        item.loadState = com.github.iielse.imageviewer.model.ImageItem.LoadState.ERROR;
        target.postDelayed(() -> {
            showBitmapPreview(target, imageView, item, holder);
        }, 100);

    }


    /**
     * Draws the thumbnail drawable at its intrinsic size into an RGB_565 bitmap. With no drawable,
     * a 1x1 ALPHA_8 bitmap is set instead, and the status views are refreshed either way.
     */
    private void showBitmapPreview(SubsamplingScaleImageView2 target, ImageView imageView, com.github.iielse.imageviewer.model.ImageItem item, RecyclerView.ViewHolder holder) {
        Drawable d = imageView.getDrawable();
        Bitmap bitmap = null;
        if (d != null) {
            bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                    Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }
        ImageSource imageSource = ImageSource.bitmap(bitmap);
        target.setImage(imageSource);
        updateStatus(item, holder);
    }


    private void loadDownsampled(Activity activity, com.github.iielse.imageviewer.model.ImageItem item, File file) {
        // 限制最大 2048，避免OOM
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The longer side is divided by a whole factor: for 5000x3000, per = 5000/2048 + 1 = 3,
        // giving a requested size of 1666x1000. A 2048x2048 image is left unchanged.
        if (options.outWidth > 2048 || options.outHeight > 2048) {
            int per = Math.max(options.outWidth, options.outHeight) / 2048 + 1;
            options.outWidth /= per;
            options.outHeight /= per;
        }
        // If the file could not be decoded, the sizes are not positive and no recognition request
        // is made.
        if (options.outWidth > 0 && options.outHeight > 0) {
            if (!ContextUtil.contextAvailable(activity)) {
                return;
            }
            // asBitmap() ensures ImageRecognitionTarget receives a Bitmap at the reduced size; it
            // writes its text and QR-code results onto item.
            Glide.with(activity).asBitmap().load(file.getAbsolutePath()).into(new ImageRecognitionTarget(this, options.outWidth, options.outHeight, item));
        }
    }

    // 设置错误信息
    public final void updateStatus(com.github.iielse.imageviewer.model.ImageItem imageItem, RecyclerView.ViewHolder holder) {
        // LOADING shows only the progress view, ERROR shows only the error message, and SUCCESS
        // hides both; any other state leaves the views untouched.
        if (imageItem.loadState == com.github.iielse.imageviewer.model.ImageItem.LoadState.LOADING) {
            holder.itemView.findViewById(R.id.error_msg).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
        } else if (imageItem.loadState == com.github.iielse.imageviewer.model.ImageItem.LoadState.ERROR) {
            holder.itemView.findViewById(R.id.error_msg).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        } else if (imageItem.loadState == com.github.iielse.imageviewer.model.ImageItem.LoadState.SUCCESS) {
            holder.itemView.findViewById(R.id.error_msg).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        }
    }

    /**
     * 获取图片对应的本地file，远程图片先下载
     *
     * @param context context
     * @param url
     * @return
     */
    public static Observable<File> fetchFile(Context context, String url) {
        // Emits at most one file and never calls onComplete. A failed or interrupted download,
        // like any other exception, reaches onError.
        return Observable.create(emitter -> {
            try {
                File file = null;
                if (url.startsWith("/")) {//本地图片
                    file = new File(url);
                } else if (url.startsWith("file://")) {//本地图片
                    file = new File(url.substring(7));
                } else {//远程图片
                    // downloadOnly stores the file in Glide's cache. get() blocks the calling
                    // thread for up to the 30000 ms timeout, which is why callers subscribe on an
                    // IO scheduler.
                    file = Glide.with(context).downloadOnly().load(buildGlideUrl(url))
                            .timeout(30000).submit().get();
                }
                emitter.onNext(file);
            } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
                e.printStackTrace();
                // tryOnError drops the error if the subscriber has already disposed, rather than
                // passing it to RxJava's global error handler.
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * Recursively follows getBaseContext through ContextWrapper layers until it reaches a
     * FragmentActivity. A null context, or a chain that ends in a non-wrapper, gives null.
     */
    public static FragmentActivity findFragmentActivity(Context context) {
        if (context != null) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            if (context instanceof ContextWrapper) {
                return findFragmentActivity(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }

    /**
     * build url cookie
     *
     * @param url
     * @return
     */
    public static GlideUrl buildGlideUrl(String url) {
        // Only requests to the host of BaseInfo.URL carry its cookies.
        LazyHeaders.Builder hb = new LazyHeaders.Builder();
        // getHost returns null for a string without a host, such as a relative path, so no Cookie
        // header is added; the host comparison ignores case.
        String host = Uri.parse(url).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(BaseInfo.URL).getHost())) {
            //cookie的构建
            hb.addHeader("Cookie", CookieUtil.getCookies(BaseInfo.URL));
        }
        // The GlideUrl is built in every case; only the headers differ.
        LazyHeaders h = hb.build();
        return new GlideUrl(url, h);
    }

}
