/*
 * Sets up each viewer page's views once, when its holder is created. Taps go to the shared
 * ImageViewerViewModel, and a long press downloads the original and opens a picture menu for it.
 * Pages of view type 2 also get a rotate button that steps the subsampling view through quarter
 * turns. The activity and view model found in initialize are kept in fields that the later
 * handlers use, so initialize must run before any of them.
 */
package com.galveza.work_world.photogallery;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.GlobalMenuUtils;
import com.altano.appresource.util.ToastUtil;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.galveza.work_world.R;

import java.io.File;

import com.github.iielse.imageviewer.ImageViewerViewModel;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.core.VHCustomizer;
import com.github.iielse.imageviewer.model.ImageItem;

public class PhotoItemInitializer implements VHCustomizer, View.OnLongClickListener {
    public FragmentActivity activity;
    public ImageViewerViewModel viewModel;

    @Override
    public void initialize(int viewType, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Unwraps at most one ContextWrapper level, unlike PhotoImageLoader.findFragmentActivity,
        // which follows the whole chain; each call overwrites the activity field.
        activity = viewHolder.itemView == null ? null :
                viewHolder.itemView.getContext() instanceof FragmentActivity ?
                        (FragmentActivity) viewHolder.itemView.getContext() :
                        viewHolder.itemView.getContext() instanceof ContextWrapper ?
                                (FragmentActivity) ((ContextWrapper) viewHolder.itemView.getContext()).getBaseContext() : null;

        // A ViewModelProvider scoped to the activity returns the same ImageViewerViewModel for
        // every page of that activity, so all click handlers reach one shared instance.
        viewModel = new ViewModelProvider(activity).get(ImageViewerViewModel.class);
        switch (viewType) {
            // View type 1 uses photoView; any view type other than 1 or 2 gets no listeners.
            case 1: {
                viewHolder.itemView.findViewById(R.id.photoView).setOnClickListener(this::onPhotoClick);
                viewHolder.itemView.findViewById(R.id.photoView).setOnLongClickListener(this);
                break;
            }
            case 2: {
                View subsamplingView = viewHolder.itemView.findViewById(R.id.subsamplingView);
                View rotateButton = viewHolder.itemView.findViewById(R.id.rotate_img);
                rotateButton.setVisibility(View.VISIBLE);
                rotateButton.setOnClickListener(v -> rotateImage(subsamplingView, v));
                subsamplingView.setOnClickListener(this::onSubsamplingClick);
                subsamplingView.setOnLongClickListener(this);
                break;
            }
        }
    }

    public final void showRotateUnsupported() {
        ToastUtil.getInstance().showToast(
                AppResourceUtils.getResourceString(activity, R.string.qy_resource_pic_rote_no_support),
                ToastUtil.TOAST_TYPE.NORMAL);
    }

    private void rotateImage(View subsamplingView, View v) {
        try {
            if (subsamplingView instanceof SubsamplingScaleImageView2) {
                if (!((SubsamplingScaleImageView2) subsamplingView).isImageLoaded()) {
                    showRotateUnsupported();
                    return;
                }
                // Steps 0 -> 90 -> 180 -> 270 -> 0: from 270, next is 360, which is above 270 and
                // wraps to 0.
                int next = ((SubsamplingScaleImageView2) subsamplingView).getOrientation() + 90;
                if (next > 270) {
                    next = 0;
                }
                ((SubsamplingScaleImageView2) subsamplingView).setOrientation(next);
            } else {
                showRotateUnsupported();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showRotateUnsupported();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onLongClick(View v) {
        // Returns true, consuming the long press, when the activity is gone; otherwise the
        // download starts and false is returned without waiting for it.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // Reads the ImageItem stored on the view under viewer_adapter_item_data; its filePath is
        // fetched through PhotoImageLoader.downloadFile on an io thread.
        ImageItem imageItem = (ImageItem) v.getTag(R.id.viewer_adapter_item_data);
        PhotoImageLoader.downloadFile(activity, imageItem.filePath)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        (imgFile) -> this.showGlobalMenu(imageItem, v, imgFile),
                        this::showLoadError
                );
        return false;
    }

    private void showLoadError(Throwable error) {
        ToastUtil.getInstance().showToast(
                AppResourceUtils.getResourceString(activity, R.string.qy_resource_file_error),
                ToastUtil.TOAST_TYPE.WARNING);
    }

    /**
     * Builds a picture-type menu with quick turn on, the ImageItem as content, the downloaded file
     * as extra and the pressed view as target, then shows it for the activity.
     */
    private void showGlobalMenu(ImageItem imageItem, View v, File imgFile) {
        GlobalMenuParams menuParams = new GlobalMenuParams(GlobalMenuParams.MenuType.TYPE_PIC);
        menuParams.setQuickTurn(true);
        menuParams.setContent(imageItem);
        menuParams.setExtra(imgFile);
        menuParams.setTargetView(v);
        GlobalMenuUtils.show(activity, menuParams);
    }

    /**
     * Taps on both view types go to the same viewModel.onItemClicked() call.
     */
    private void onSubsamplingClick(View v) {
        viewModel.onItemClicked();
    }

    private void onPhotoClick(View it) {
        viewModel.onItemClicked();
    }

    /**
     * All listeners are attached in initialize, so nothing changes per bound item.
     */
    @Override
    public void bind(int viewType, @NonNull Photo item, @NonNull RecyclerView.ViewHolder viewHolder) {
    }
}
