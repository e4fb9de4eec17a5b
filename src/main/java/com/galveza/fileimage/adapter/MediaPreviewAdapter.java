/*
 * Previews a list of media items, choosing one of three holders per item. GIFs go through Glide.
 * Videos show a Glide thumbnail until tapped and then play in a VideoView. Still images load into
 * a SubsamplingScaleImageView with EXIF rotation and zoom limits fitted to the screen. One
 * VideoView at a time is tracked in currentVideo, which is shared across holders so a tap on
 * another video stops the previous one. Taps on any kind of item call
 * GalleryPhotoActivity.onMediaClick when the context is that activity.
 */
package com.galveza.fileimage.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.base.utils.ScreenUtils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;
import com.galveza.fileimage.R;
import com.galveza.fileimage.activity.GalleryPhotoActivity;

import java.io.File;
import java.util.List;

public class MediaPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<MediaItem> items;

    /**
     * The last video tapped is stored here and given its URI. A further tap on this same view
     * pauses or resumes it; a tap on another video stops this one and loads that one instead.
     */
    public VideoView currentVideo;

    public MediaPreviewAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = items.get(position);
        if (item.getMediaType() == MediaType.GIF) {
            return 0;
        } else if (item.getMediaType() == MediaType.VIDEO) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        if (holder instanceof GifHolder) {
            GifHolder gifHolder = (GifHolder) holder;
            ImageView imageView = gifHolder.gifView;
            imageView.setOnClickListener(this::onToggleClick);
            com.bumptech.glide.Glide.with(context)
                    .asGif()
                    .load(item.getPath())
                    .into(imageView);
        } else if (holder instanceof VideoHolder) {
            VideoHolder videoHolder = (VideoHolder) holder;
            ImageView thumbView = videoHolder.thumbView;
            VideoView videoView = videoHolder.videoView;
            View iconView = videoHolder.iconView;
            // The thumbnail and play icon are shown again because a recycled holder may have
            // hidden them during earlier playback.
            thumbView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            // A reused holder shows another item, so its old video stops and a tap loads the new
            // one.
            if (currentVideo == videoView) {
                currentVideo.stopPlayback();
                currentVideo = null;
            }
            // 点击截图或视频，播放视频
            View.OnClickListener onClickListener = v -> onVideoClick(thumbView,
                    videoView, iconView, item, v);

            thumbView.setOnClickListener(onClickListener);
            videoView.setOnClickListener(onClickListener);
            // 加载视频缩略图
            com.bumptech.glide.Glide.with(context)
                    .load(item.getPath())
                    .into(thumbView);
        } else if (holder instanceof ChatPhotoHolder) {
            ChatPhotoHolder chatPhotoHolder = (ChatPhotoHolder) holder;
            SubsamplingScaleImageView imageView = chatPhotoHolder.photoView;
            // An edited item is shown from its edit path, and any other item from its original
            // path.
            File image = new File(item.isEdit() ? item.getEditPath() : item.getPath());
            imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                @Override
                public void onReady() {

                }

                @Override
                public void onImageLoaded() {
                    // The "+ 0.0f" makes the source sizes floats, so the ratios below are float
                    // divisions, and the zero check skips sizes not yet known.
                    float sh = imageView.getSHeight() + 0.0f;
                    float sw = imageView.getSWidth() + 0.0f;
                    if (sh != 0 && sw != 0) {
                        int screenHeight = ScreenUtils.getScreenHeight(context);
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        // Fit ratios are kept as floats. For example, a 1080 px screen and a
                        // 400 px image width give 2.7.
                        float ht = screenHeight / sh;
                        float wt = screenWidth / sw;
                        // t is the smaller ratio, the scale at which the whole image fits on
                        // screen.
                        float t = Math.min(wt, ht);
                        // A tall image, such as 1000x3000 on a 1080x2340 screen, has a ratio of
                        // 3.0. It is scaled to fill the width (wt 1.08) instead of fitting whole
                        // (ht 0.78). It can zoom to 1.08 on double tap and up to 5.4 at most.
                        if ((sh / sw) >= 2.2f) {
                            imageView.setDoubleTapZoomScale(wt);
                            // The centre is in source pixels: half the view's width and height
                            // divided by the scale. With a view as wide as the screen, this
                            // centres horizontally and puts the top of the image at the top edge.
                            PointF p = new PointF(imageView.getWidth() / wt / 2, imageView.getHeight() / wt / 2);
                            imageView.setScaleAndCenter(wt, p);
                            imageView.setMaxScale(wt * 5);
                        } else {
                            // For 2000x1500 on a 1080x2340 screen, wt 0.54 and ht 1.56 give t
                            // 0.54, so a double tap zooms to 2.7.
                            imageView.setDoubleTapZoomScale(t * 5);
                        }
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
            // Stays 0 for orientations other than the three rotations, including mirrored ones,
            // and when reading EXIF throws.
            int degree = 0;
            try {
                ExifInterface exif = new ExifInterface(image.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (Exception e) {
            }
            // Orientation is set before the image so the first display is already rotated.
            imageView.setOrientation(degree);
            imageView.setImage(ImageSource.uri(Uri.fromFile(image)));
            imageView.setOnClickListener(this::onImageClick);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.qy_file_image_layout_gif_show,
                    parent, false);
            return new GifHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.qy_file_image_layout_video_show,
                    parent, false);
            return new VideoHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.qy_file_image_chat_photo,
                    parent, false);
            return new ChatPhotoHolder(view);
        }
    }

    /**
     * Inner (non-static) holders, created only by this adapter.
     */
    public class GifHolder extends RecyclerView.ViewHolder {
        public ImageView gifView;

        public GifHolder(@NonNull View itemView) {
            super(itemView);
            gifView = itemView.findViewById(R.id.gif_view);
        }

    }

    public class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;

        public VideoView videoView;

        public View iconView;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb_view);
            videoView = itemView.findViewById(R.id.video_preview);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public class ChatPhotoHolder extends RecyclerView.ViewHolder {

        public SubsamplingScaleImageView photoView;

        public ChatPhotoHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.delete_photoView);
        }
    }

    /**
     * 播放视频
     */
    private void onVideoClick(ImageView thumbView, VideoView videoView,
                              View iconView, MediaItem item, View view) {
        // Hiding the thumbnail on the first tap uncovers the VideoView underneath.
        if (thumbView.getVisibility() == View.VISIBLE) {
            thumbView.setVisibility(View.GONE);
        }
        // A different video was tapped. The previous one is stopped, and the prepared listener is
        // attached before the URI so playback starts once the new source is ready.
        if (currentVideo != videoView) {
            if (currentVideo != null) {
                currentVideo.stopPlayback();
            }
            currentVideo = videoView;
            videoView.setOnPreparedListener(mp -> onVideoPrepared(iconView, mp));
            currentVideo.setVideoURI(Uri.parse(item.getPath()));
        } else {
            if (currentVideo.isPlaying()) {
                currentVideo.pause();
                iconView.setVisibility(View.VISIBLE);
            } else {
                currentVideo.start();
                iconView.setVisibility(View.INVISIBLE);
            }
        }
        if (context instanceof GalleryPhotoActivity) {
            ((GalleryPhotoActivity) context).onMediaClick();
        }
    }

    /**
     * Starts whatever currentVideo holds when preparation completes, not the player passed in.
     */
    private void onVideoPrepared(View iconView, MediaPlayer mediaPlayer) {
        currentVideo.start();
        iconView.setVisibility(View.INVISIBLE);
    }

    /**
     * GIF taps only notify the activity, with no playback control.
     */
    private void onToggleClick(View v) {
        if (context instanceof GalleryPhotoActivity) {
            ((GalleryPhotoActivity) context).onMediaClick();
        }
    }

    private void onImageClick(View v) {
        if (context instanceof GalleryPhotoActivity) {
            ((GalleryPhotoActivity) context).onMediaClick();
        }
    }
}
