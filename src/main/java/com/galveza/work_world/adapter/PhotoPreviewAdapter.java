package com.galveza.work_world.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ScreenUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galveza.work_world.R;
import com.galveza.work_world.activity.PhotoDeleteActivity;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * May be null, which counts as zero items.
     */
    public List<String> paths;


    public PhotoPreviewAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;

    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is a substring match anywhere in the path, so a path such as "a.gif.jpg" also takes
        // the GIF view. Type 1 is the GIF view and 2 the still image, matching onCreateViewHolder.
        if (paths.get(position).contains(".gif")) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        String path = paths.get(position);

        if (path.startsWith("file://")){
            path = Uri.parse(path).getPath();
        }
        if (viewHolder instanceof GifViewHolder) {
            GifViewHolder holder = (GifViewHolder) viewHolder;
            final ImageView gifView = holder.gifView;
            gifView.setOnClickListener(this::onGifClicked);
            Glide.with(context).asGif().load(path).into(gifView);
        } else if (viewHolder instanceof PhotoViewHolder) {
            final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            final SubsamplingScaleImageView imageView = holder.imageView;
            final File file = new File(path);
            // The listener is set before setImage is called below; only onImageLoaded does any
            // work, and the other callbacks are empty.
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    int sourceHeight = imageView.getSHeight();
                    int sourceWidth = imageView.getSWidth();
                    float height = 0+sourceHeight;
                    float width= 0+sourceWidth;
                    // The scales below are kept as floats: a 400px-wide image on a 1080px-wide
                    // screen gives 1080/400 = 2.7.
                    int screenHeight = ScreenUtils.getScreenHeight(context);
                    int screenWidth = ScreenUtils.getScreenWidth(context);
                    //适应屏幕的缩放
                    float screenScale = screenWidth / width;
                    //同时适应屏幕宽高的缩放
                    float fitScale = Math.min(screenScale, screenHeight / height);
                    // A height-to-width ratio of at least 2.2 counts as a tall image; for example,
                    // 1000x2400 gives 2.4.
                    float ratio= (float) (height / width);
                    if (ratio >= 2.2f) {//长图
                        //双击缩放到适应屏幕宽度的大小
                        imageView.setDoubleTapZoomScale(screenScale);
                        //设置居中
                        PointF center = new PointF(imageView.getWidth() / screenScale / 2, imageView.getHeight() / screenScale / 2);
                        // The center is in source coordinates: the view size divided by the scale,
                        // then halved. With a 1080px-wide view and scale 2.7, x is 1080 / 2.7 / 2
                        // = 200. The view then starts at the image's top-left corner, so a tall
                        // image opens at its top.
                        imageView.setScaleAndCenter(screenScale, center);
                        //最大缩放为适应屏幕缩放的5倍
                        imageView.setMaxScale(screenScale * 5);
                    } else {
                        // Other images double-tap to five times the scale that fits both screen
                        // sides. For example, 800x600 on a 1080x1920 screen gives min(1.35, 3.2) =
                        // 1.35, so the zoom is 6.75.
                        imageView.setDoubleTapZoomScale(fitScale * 5);
                    }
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

            //处理图片的旋转
            String fileName = file.getPath();
            // Any failure reading EXIF, such as a missing file, is swallowed and leaves the
            // orientation at 0.
            int orientation = 0;
            try {
                ExifInterface exif = new ExifInterface(fileName);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                // The EXIF code is turned into degrees for setOrientation; any code not listed
                // becomes 0, so the image is drawn unrotated.
                switch (orientation) {
                    case 3:orientation = 180;break;
                    case 8:orientation = 270;break;
                    case 6:orientation = 90;break;
                    default:orientation = 0;break;
                }
            } catch (Exception e) {
            }
            imageView.setOrientation(orientation);
            // The image is loaded from a file URI, so the path must name a local file.
            imageView.setImage(ImageSource.uri(Uri.fromFile(file)));
            imageView.setOnClickListener(this::onPhotoClicked);
        }
    }

    /**
     * Both click handlers toggle the top bar only when the Context is a PhotoDeleteActivity; in
     * any other host a tap does nothing.
     */
    private void onGifClicked(View view){
        if (context instanceof PhotoDeleteActivity){
            ((PhotoDeleteActivity) context).toggleTopBar();
        }
    }
    private void onPhotoClicked(View view){
        if (context instanceof PhotoDeleteActivity){
            ((PhotoDeleteActivity) context).toggleTopBar();
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than 1 gets the scalable photo layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_gif_show, parent, false);
            return new GifViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.qy_work_world_photo, parent, false);
            return new PhotoViewHolder(view);
        }

    }


    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public  SubsamplingScaleImageView imageView;
        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.delete_photoView);
        }
    }


    public static class GifViewHolder extends RecyclerView.ViewHolder {

        public ImageView gifView;
        public GifViewHolder(@NonNull View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.gif_view);
        }
    }


}
