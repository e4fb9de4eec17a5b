/*
 * Shows chat images and videos in the viewer's pages and derives text and QR flags for each image.
 * For a zoomable image, the page's thumbnail is shown first. The full file is then fetched on an
 * IO thread by fetchImageFile, which reads local paths directly and downloads remote URLs through
 * Glide, adding a cookie header for the platform host. When the file arrives it is displayed, and
 * a scaled copy goes to TextRecognitionTarget. A failed fetch leaves the thumbnail as a
 * placeholder image. Videos show their thumbnail until the player renders a frame.
 */
package com.galveza.component_chat.imageviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.httplib.CookieUtil;
import com.altano.base.utils.ContextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.iielse.imageviewer.core.ImageLoader;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.def.LifecycleDisposable;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.galveza.component_chat.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.common.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Feeds the viewer its images and videos. Each load method casts the item to ImageItem and
 * records the state in item.loadState, which updateStatusViews turns into the progress and error views.
 */
public class ChatImageLoader implements ImageLoader {

    /**
     * Runs on the main thread from the fetch subscriber. The degree from
     * FileUtils.readPictureDegree is applied before setImage, so the first display already uses
     * it. Recognition waits 250 ms through postDelayed on the view, after the image has been
     * handed over for display.
     */
    private void showLoadedImage(SubsamplingScaleImageView2 imageView, Activity context, com.github.iielse.imageviewer.model.ImageItem item, RecyclerView.ViewHolder holder, File file) {
        imageView.setOrientation(FileUtils.readPictureDegree(context, file.getPath()));
        imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
        item.loadState = com.github.iielse.imageviewer.model.ImageItem.LoadState.SUCCESS;
        updateStatusViews(item, holder);
        imageView.postDelayed(() -> decodeAndLoadScaled(context, item, file), 250);
    }

    /**
     * Only forwards to updateStatusViews. It is the target of the delayed refresh scheduled at the
     * end of the zoomable load.
     */
    private void refreshState(com.github.iielse.imageviewer.model.ImageItem item, RecyclerView.ViewHolder holder) {
        updateStatusViews(item, holder);
    }

    @Override
    public void load(ImageView imageView, Photo item, RecyclerView.ViewHolder holder) {
        // Nothing is loaded when the context is unavailable. The item must be an ImageItem,
        // because the cast below is made without a type check.
        if (!ContextUtil.contextAvailable(imageView.getContext())) return;
        com.github.iielse.imageviewer.model.ImageItem imageItem = (com.github.iielse.imageviewer.model.ImageItem) item;
        if (imageItem.isGif) {
            // Integer.MIN_VALUE is Glide's original-size marker, so GIF frames are not
            // downsampled. PREFER_RGB_565 uses 2 bytes per pixel instead of 4.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE, Integer.MIN_VALUE).format(DecodeFormat.PREFER_RGB_565);
            Glide.with(imageView).load(imageItem.filePath).apply(options).into(imageView);
        } else {
            Glide.with(imageView).load(imageItem.filePath).into(imageView);
        }
    }

    /**
     * ERROR is set at once, but the status views only change when the placeholder is drawn 100 ms
     * later. The throwable is not used.
     */
    private void showErrorState(com.github.iielse.imageviewer.model.ImageItem imageItem, SubsamplingScaleImageView2 scaleImageView, ImageView thumb, RecyclerView.ViewHolder holder, Throwable throwable) {
        imageItem.loadState = com.github.iielse.imageviewer.model.ImageItem.LoadState.ERROR;
        scaleImageView.postDelayed(() -> showPlaceholderBitmap(thumb, scaleImageView, imageItem, holder), 100L);
    }

    /**
     * Copies the thumbnail drawable into an RGB_565 bitmap at its intrinsic size so the zoomable
     * view shows what the thumbnail showed. With no drawable, a 1x1 ALPHA_8 bitmap still gives the
     * view a source.
     */
    private void showPlaceholderBitmap(ImageView thumb, SubsamplingScaleImageView2 scaleImageView, com.github.iielse.imageviewer.model.ImageItem imageItem, RecyclerView.ViewHolder holder) {
        Drawable drawable = thumb.getDrawable();
        Bitmap bitmap;

        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

        scaleImageView.setImage(ImageSource.bitmap(bitmap));
        updateStatusViews(imageItem, holder);
    }

    @SuppressLint("CheckResult")
    @Override
    public void load(SubsamplingScaleImageView2 imageView, Photo item, RecyclerView.ViewHolder holder) {
        // findFragmentActivity unwraps ContextWrappers until it reaches a FragmentActivity. If
        // none is found, context is null and activityAvaliable decides whether loading continues.
        Activity context = findFragmentActivity(imageView.getContext());
        if (!ContextUtil.activityAvaliable(context)) return;
        if (item instanceof com.github.iielse.imageviewer.model.ImageItem) {
            com.github.iielse.imageviewer.model.ImageItem imageItem = (com.github.iielse.imageviewer.model.ImageItem) item;
            // startTime lets onImageLoaded delay the swap until Config.INSTANCE.getDelayMs() + 50 ms after
            // this call. With getDelayMs() = 300 and 100 ms of decoding, delay = 300 - 100 + 50 = 250 ms.
            // If decoding took 400 ms the result is negative and is clamped to 0.
            long startTime = System.currentTimeMillis();
            // The thumbnail sits in the same page as R.id.imageView and stays visible until
            // onImageLoaded fades it out.
            ImageView thumb = (ImageView) holder.itemView.findViewById(R.id.imageView);
            Glide.with(thumb).load(imageItem.thumbnailPath).into(thumb);

            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {

                @Override
                public void onReady() {
                }

                @Override
                public void onImageLoaded() {
                    // Resets any zoom left from earlier use of this view before the new image is
                    // revealed.
                    imageView.resetScaleAndCenter();
                    long delay = com.github.iielse.imageviewer.utils.Config.INSTANCE.getDelayMs() - (System.currentTimeMillis() - startTime) + 50;
                    imageView.postDelayed(()->{
                        // The swap uses alpha rather than visibility, so both views keep their
                        // layout.
                        imageView.setAlpha(1);
                        thumb.setAlpha(0);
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

            // The download blocks, so it is subscribed on the IO scheduler and results are
            // observed on the main thread, where the views are touched. Success goes to
            // showLoadedImage and failure to showErrorState.
            Disposable disposable = fetchImageFile(context, imageItem.filePath).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(file -> {
                showLoadedImage(imageView, context, imageItem, holder, file);
            }, throwable -> {
                showErrorState(imageItem, imageView, thumb, holder, throwable);
            });

            // context is already a FragmentActivity here, so the same activity comes back.
            // LifecycleDisposable ties the subscription to that activity's lifecycle.
            ComponentActivity activity = findFragmentActivity(context);
            if (activity != null) {
                activity.getLifecycle().addObserver(new LifecycleDisposable(disposable));
            }

            // After Config.INSTANCE.getDelayMs() ms the status views are redrawn from whatever item.loadState holds
            // at that moment.
            thumb.postDelayed(()-> refreshState(imageItem, holder), com.github.iielse.imageviewer.utils.Config.INSTANCE.getDelayMs());
        }
    }

    /**
     * inJustDecodeBounds reads only the dimensions, without allocating pixels. If the longer side
     * exceeds 2048, both sides are divided by (max / 2048) + 1. For 5000x3000, val = 2 + 1 = 3,
     * giving 1666x1000. A 2048x1000 image is unchanged.
     */
    private void decodeAndLoadScaled(Activity context, com.github.iielse.imageviewer.model.ImageItem item, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;
        int maxValue = Math.max(width, height);
        if (maxValue > 2048) {
            int val = (maxValue / 2048) + 1;
            options.outWidth /= val;
            options.outHeight /= val;

        }

        // A file BitmapFactory cannot read leaves outWidth and outHeight at -1, so recognition is
        // skipped.
        if (options.outWidth <= 0 || options.outHeight <= 0) return;
        if (!ContextUtil.contextAvailable(context)) return;

        // Glide decodes the file at the computed size and hands the bitmap to
        // TextRecognitionTarget, which sets the item's flags.
        Glide.with(context).asBitmap().load(file.getAbsolutePath()).into(new TextRecognitionTarget(this, options.outWidth, options.outHeight, item));
    }

    @Override
    public void load(ExoVideoView2 videoView, Photo item, RecyclerView.ViewHolder holder) {
        if (item instanceof com.github.iielse.imageviewer.model.ImageItem) {
            com.github.iielse.imageviewer.model.ImageItem videoItem = (com.github.iielse.imageviewer.model.ImageItem) item;
            // The video page reuses R.id.imageView as its poster until the first frame renders.
            ImageView thumb = (ImageView) holder.itemView.findViewById(R.id.imageView);
            if (!ContextUtil.contextAvailable(thumb.getContext())) return;
            Glide.with(thumb).load(videoItem.thumbnailPath).into(thumb);
            videoView.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                }
            });
            videoView.setVideoRenderedCallback(isInitial -> {
                // Once a frame is rendered, the thumbnail is removed from layout with GONE.
                thumb.setVisibility(View.GONE);
            });
            videoView.addListener(new ExoVideoView2.Listener() {
                @Override
                public void onDrag(ExoVideoView2 videoView, float translateY) {
                    // While dragging, the control view is hidden with INVISIBLE if the page
                    // contains one, so it does not move with the video. onRestore does not show it
                    // again.
                    View controler = holder.itemView.findViewById(R.id.playerControlView);
                    if (controler != null)
                        controler.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onRestore(ExoVideoView2 videoView, float translateY) {
                }

                @Override
                public void onRelease(ExoVideoView2 videoView) {
                }
            });
            // prepare is called only after every listener and callback is attached, so early
            // events reach them.
            videoView.prepare(videoItem.filePath);
        }
    }

    /**
     * Maps the three load states to the error message and progress views. Any other state leaves
     * both views as they are. Both ids must exist in the page layout.
     */
    public final void updateStatusViews(com.github.iielse.imageviewer.model.ImageItem imageItem, RecyclerView.ViewHolder holder){
        if(imageItem.loadState == com.github.iielse.imageviewer.model.ImageItem.LoadState.LOADING){//加载中
            holder.itemView.findViewById(R.id.error_msg).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
        }else if(imageItem.loadState == com.github.iielse.imageviewer.model.ImageItem.LoadState.ERROR){//加载错误
            holder.itemView.findViewById(R.id.error_msg).setVisibility(View.VISIBLE);
            holder.itemView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        }else if(imageItem.loadState == com.github.iielse.imageviewer.model.ImageItem.LoadState.SUCCESS){//加载成功
            holder.itemView.findViewById(R.id.error_msg).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        }
    }

    public static Observable<File> fetchImageFile(Context context, String url) {
        return Observable.create((ObservableEmitter<File> e) -> {
            try {
                File file;
                if (url.startsWith("/")) {
                    file = new File(url);
                }  else if (url.startsWith("file://")) {
                    file = new File(url.substring(7));
                } else {
                    RequestBuilder<File> imageRequest = Glide
                            .with(context)
                            .downloadOnly()
                            .load(createGlideUrl(url))
                            .timeout(30 * 1000);
                    file = imageRequest.submit().get();
                }
                // One File is emitted and onComplete is not called.
                e.onNext(file);
            } catch (InterruptedException | java.util.concurrent.ExecutionException e1) {
                e1.printStackTrace();
                // tryOnError does not throw if the subscriber has already disposed.
                e.tryOnError(e1);
            }
        });
    }


    /**
     * Recurses through getBaseContext until it finds a FragmentActivity or reaches a context that
     * is neither kind. Null input gives null.
     */
    public final FragmentActivity findFragmentActivity(Context context) {

        if (context == null) {
            return null;
        }

        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextWrapper) {
            return findFragmentActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    public static GlideUrl createGlideUrl(String url) {
        LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
        // Only requests to the platform host carry its cookies. Other hosts get an empty header
        // set.
        if (isPlatformUrl(url)) {
            headersBuilder.addHeader("Cookie", CookieUtil.getCookies(BaseInfo.URL));
        }
        LazyHeaders headers = headersBuilder.build();
        GlideUrl glideUrl = new GlideUrl(url, headers);
        return glideUrl;
    }

    private static boolean isPlatformUrl(String url) {
        String host = Uri.parse(url).getHost();
        String platformHost = Uri.parse(BaseInfo.URL).getHost();
        // Hosts are compared case-insensitively, and scheme, port and path are ignored. A URL that
        // has no host never matches.
        return host != null && host.equalsIgnoreCase(platformHost);
    }
}
