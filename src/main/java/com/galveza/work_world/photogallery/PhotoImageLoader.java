/*
 * Loads images for a full-screen viewer in stages. A thumbnail goes into a preview ImageView at
 * once, while the original is downloaded through Glide on an RxJava io thread. The original is
 * then shown in a subsampling view with its EXIF rotation, and the preview is hidden after a
 * delay. Later a downsampled copy is decoded into OcrImageTarget for text and QR checks. Progress
 * and error views follow the ImageItem loadState, which this class sets to SUCCESS or ERROR and
 * mirrors to the holder through updateStatus.
 */
package com.galveza.work_world.photogallery;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ContextUtil;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.iielse.imageviewer.def.LifecycleDisposable;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.github.iielse.imageviewer.widgets.video.ExoVideoView2;
import com.galveza.work_world.R;

import java.io.File;

import com.bumptech.glide.Glide;
import com.github.iielse.imageviewer.core.ImageLoader;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.model.ImageItem;
import java.util.concurrent.ExecutionException;

public class PhotoImageLoader implements ImageLoader {

    /**
     * Blocks on get() inside the emitter, so it must not be subscribed on the main thread. At most
     * one file is emitted; on interruption or f, the trace is printed and the error is signalled.
     */
    public static io.reactivex.Observable<File> downloadFile(Context context, String url) {
        return io.reactivex.Observable.create(emitter -> {
            try {
                // A timeout of 30 * 1000 = 30000 ms is passed to Glide for this request.
                File f = Glide.with(context).downloadOnly()
                        .load(url)
                        .timeout(30 * 1000)
                        .submit().get();
                emitter.onNext(f);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                emitter.tryOnError(e);
            }
        });
    }

    /**
     * Shows the progress indicator only while LOADING and the error message only for ERROR, and
     * hides both for SUCCESS; any other state leaves both views as they were. The holder's layout
     * must contain error_msg and progress_circular, or findViewById returns null.
     */
    public final void updateStatus(ImageItem item, RecyclerView.ViewHolder viewHolder) {
        if (item.loadState == ImageItem.LoadState.LOADING) {
            viewHolder.itemView.findViewById(R.id.error_msg).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.progress_circular).setVisibility(View.VISIBLE);
        } else if (item.loadState == ImageItem.LoadState.ERROR) {
            viewHolder.itemView.findViewById(R.id.error_msg).setVisibility(View.VISIBLE);
            viewHolder.itemView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        } else if (item.loadState == ImageItem.LoadState.SUCCESS) {
            viewHolder.itemView.findViewById(R.id.error_msg).setVisibility(View.GONE);
            viewHolder.itemView.findViewById(R.id.progress_circular).setVisibility(View.GONE);
        }
    }

    /**
     * Called from the delayed post in load, so the views reflect whatever loadState the download
     * has reached by then.
     */
    private void refreshStatus(ImageItem item, RecyclerView.ViewHolder holder) {
        updateStatus(item, holder);
    }

    @Override
    public void load(ExoVideoView2 exoVideoView2, @NonNull Photo item, @NonNull RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public void load(SubsamplingScaleImageView2 imageView, @NonNull Photo item, @NonNull RecyclerView.ViewHolder viewHolder) {
        // findFragmentActivity unwraps the view's context; when no usable activity is found, the
        // method returns before any load, download or listener is set up.
        Activity activity = findFragmentActivity(imageView.getContext());
        if (!ContextUtil.activityAvaliable(activity)) {
            return;
        }

        long start = System.currentTimeMillis();
        if (item instanceof ImageItem) {
            ImageItem statefulModel = (ImageItem) item;
            ImageView previewImageView = viewHolder.itemView.findViewById(R.id.imageView);
            // The thumbnail fills the preview ImageView first, so something is visible while the
            // original downloads.
            Glide.with(previewImageView).load(statefulModel.thumbnailPath).into(previewImageView);
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    imageView.resetScaleAndCenter();
                    // Swaps the full image in and hides the preview once Config.INSTANCE.getDelayMs() plus 50 ms has
                    // passed since start. A remainder of zero or less swaps at once.
                    long duration = System.currentTimeMillis() - start;
                    long remain = com.github.iielse.imageviewer.utils.Config.INSTANCE.getDelayMs() - duration + 50;
                    // For example, with a delay of 300 ms and a load that took 400 ms, remain is
                    // 300 - 400 + 50 = -50, so the swap is posted with 0; with a 100 ms load it is
                    // posted after 250 ms.
                    imageView.postDelayed(() -> {
                        imageView.setAlpha(1f);
                        previewImageView.setAlpha(0f);

                    }, remain <= 0 ? 0 : remain);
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

            // subscribeOn(io) is required because downloadFile blocks on Glide's future; results
            // come back on the main thread because both handlers touch views.
            io.reactivex.Observable<File> fileObservable = downloadFile(activity, statefulModel.filePath)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

            // Success goes to showLoadedImage and failure to onLoadFailed; a download ends in one
            // of them unless it is disposed first.
            io.reactivex.disposables.Disposable disposable = fileObservable
                    .subscribe(
                            imgFile -> showLoadedImage(imageView, statefulModel, viewHolder, activity, imgFile),
                            error -> onLoadFailed(statefulModel, imageView, previewImageView, viewHolder, error)
                    );
            @Nullable
            ComponentActivity ac = findFragmentActivity(activity);
            if (ac != null) {
                ac.getLifecycle().addObserver(new LifecycleDisposable(disposable));
            }
            // Status views refresh after the same Config.INSTANCE.getDelayMs() delay, whether or not the download has
            // finished.
            previewImageView.postDelayed(() -> refreshStatus(statefulModel, viewHolder), com.github.iielse.imageviewer.utils.Config.INSTANCE.getDelayMs());
        }
    }

    /**
     * Runs on the main thread with the downloaded file. EXIF orientations 90, 180 and 270 map to
     * the view's rotation; an unreadable file, a missing tag or any other orientation value leaves
     * the rotation at 0.
     */
    public final void showLoadedImage(SubsamplingScaleImageView2 imageView, ImageItem statefulModel, RecyclerView.ViewHolder holder, Activity activity, File imgFile) {
        String path = imgFile.getPath();
        int rotate = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotate = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotate = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotate = 270;
            }
        } catch (Exception ignore) {

        }
        imageView.setOrientation(rotate);
        imageView.setImage(ImageSource.uri(Uri.fromFile(imgFile)));
        statefulModel.loadState = ImageItem.LoadState.SUCCESS;
        updateStatus(statefulModel, holder);

        // The OCR and QR pass starts 250 ms after the full image is set, using a separately
        // decoded smaller bitmap.
        imageView.postDelayed(
                () -> loadDownsampled(activity, statefulModel, imgFile),
                250L
        );
    }

    /**
     * Marks the item ERROR at once; the placeholder follows 100 ms later through showPlaceholder,
     * whose updateStatus call then shows the error message.
     */
    private void onLoadFailed(ImageItem item, SubsamplingScaleImageView2 imageView, ImageView previewImageView, RecyclerView.ViewHolder holder, Throwable error) {
        item.loadState = ImageItem.LoadState.ERROR;
        imageView.postDelayed(() -> showPlaceholder(imageView, previewImageView, item, holder), 100);
    }

    public final void loadDownsampled(Activity ac, ImageItem item, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels, and an
        // undecodable file leaves both at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // 最长边超过 2048 时按比例缩小目标尺寸
        int maxDecodeEdge = 2048;
        int srcEdge = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
        if (options.outWidth > maxDecodeEdge || options.outHeight > maxDecodeEdge) {
            // scale is the integer quotient plus one. A 5000 x 3000 image gives 5000 / 2048 + 1 =
            // 3 and a target of 1666 x 1000. A 4096-pixel edge also gives 3, not 2, so the longest
            // edge always ends under 2048.
            int scale = srcEdge / maxDecodeEdge + 1;
            options.outWidth = options.outWidth / scale;
            options.outHeight = options.outHeight / scale;
        }

        // Stops when decoding failed (a non-positive size) or the activity is no longer usable, so
        // Glide is not started for it.
        if (options.outWidth <= 0 || options.outHeight <= 0
                || !ContextUtil.contextAvailable(ac)) {
            return;
        }

        // Glide decodes to the computed size and hands the bitmap to OcrImageTarget, which writes
        // hasText and hasQrCode on item.
        Glide.with(ac).asBitmap()
                .load(file.getAbsolutePath())
                .into(new OcrImageTarget(this, options.outWidth, options.outHeight, item));
    }

    /**
     * Draws the current preview drawable at its intrinsic size into an RGB_565 bitmap and gives it
     * to the subsampling view, so a failed load still shows the thumbnail. With no drawable, a 1 x
     * 1 ALPHA_8 bitmap is used instead.
     */
    public final void showPlaceholder(SubsamplingScaleImageView2 imageView, ImageView previewImageView, ImageItem item, RecyclerView.ViewHolder holder) {
        Drawable previewDrawable = previewImageView.getDrawable();
        Bitmap bmp;
        if (previewDrawable != null) {
            bmp = Bitmap.createBitmap(previewDrawable.getIntrinsicWidth(), previewDrawable.getIntrinsicHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            previewDrawable.setBounds(0, 0, previewDrawable.getIntrinsicWidth(), previewDrawable.getIntrinsicHeight());
            previewDrawable.draw(canvas);
        } else {
            bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }

        imageView.setImage(ImageSource.bitmap(bmp));
        updateStatus(item, holder);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it finds a FragmentActivity; for
     * example, a ContextThemeWrapper around an activity returns the activity after one step. A
     * chain that ends in any other Context, or a null context, gives null.
     */
    public final FragmentActivity findFragmentActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        if (context instanceof ContextWrapper) {
            Context changeContext = ((ContextWrapper) context).getBaseContext();
            return findFragmentActivity(changeContext);
        }
        return null;
    }

    /**
     * Plain ImageView path: loads the full filePath directly with Glide, with no thumbnail stage,
     * status handling or OCR; photos that are not ImageItem are ignored.
     */
    @Override
    public void load(ImageView view, @NonNull Photo item, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!ContextUtil.contextAvailable(view.getContext())) {
            return;
        }
        if (item instanceof ImageItem) {
            Glide.with(view).load(((ImageItem) item).filePath).into(view);
        }
    }
}
