/*
 * Attaches click, long-click and rotate handlers to viewer item views as holders are initialized.
 * initialize looks up the FragmentActivity and the activity-scoped ImageViewerViewModel. Type 1
 * layouts get a click handler on photoView; type 2 layouts get a visible rotate button and
 * handlers on subsamplingView. Long-click is added only when longClickEnabled is set. A long click
 * fetches the item's file off the main thread, then opens the global picture menu or shows an
 * error toast. The handlers read the activity and viewModel fields, which hold whatever the latest
 * initialize call set.
 */
package com.galveza.fileimage.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.util.GlobalMenuUtils;
import com.altano.appresource.util.ToastUtil;
import com.github.iielse.imageviewer.widgets.SubsamplingScaleImageView2;
import com.galveza.fileimage.R;

import java.io.File;

import com.github.iielse.imageviewer.ImageViewerViewModel;
import com.github.iielse.imageviewer.core.VHCustomizer;
import com.github.iielse.imageviewer.core.Photo;
import com.github.iielse.imageviewer.model.ImageItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ViewerItemListener implements VHCustomizer , View.OnLongClickListener {

    public boolean longClickEnabled;

    public FragmentActivity activity;
    public ImageViewerViewModel viewModel;

    public ViewerItemListener(boolean longClickEnabled) {
        this.longClickEnabled = longClickEnabled;
    }


    @SuppressLint("CheckResult")
    @Override
    public void initialize(int type, RecyclerView.ViewHolder holder) {

        // Reset first, so a context with no FragmentActivity behind it leaves activity null.
        // onLongClick checks for that.
        activity = null;
        if (holder.itemView != null) {
            activity = FileImageLoader.findFragmentActivity(holder.itemView.getContext());
        }
        if (activity == null) {
            return;
        }
        // ViewModelProvider(activity) returns the same ImageViewerViewModel instance for every
        // holder within one activity.
        viewModel = new ViewModelProvider(activity).get(ImageViewerViewModel.class);
        switch (type) {
            case 1:
                holder.itemView.findViewById(R.id.photoView).setOnClickListener(this::onPhotoClick);
                if (longClickEnabled) {
                    holder.itemView.findViewById(R.id.photoView).setOnLongClickListener(this);
                }
                break;
            case 2:
                View subsamplingView = holder.itemView.findViewById(R.id.subsamplingView);
                View rotateView = holder.itemView.findViewById(R.id.rotate_img);
                rotateView.setVisibility(View.VISIBLE);
                rotateView.setOnClickListener(v -> {
                    try {
                        if (subsamplingView instanceof SubsamplingScaleImageView2) {
                            // Rotating before the image has loaded is refused with the same toast.
                            if (!((SubsamplingScaleImageView2) subsamplingView).isImageLoaded()) {
                                ToastUtil.getInstance().showToast(R.string.qy_resource_pic_rote_no_support,
                                        ToastUtil.TOAST_TYPE.NORMAL);
                                return;
                            }
                            int orientation = ((SubsamplingScaleImageView2) subsamplingView).getOrientation();
                            orientation += 90;
                            // Cycles 0 → 90 → 180 → 270 → 0: 270 + 90 = 360 exceeds 270 and resets
                            // to 0.
                            orientation = orientation > 270 ? 0 : orientation;
                            ((SubsamplingScaleImageView2) subsamplingView).setOrientation(orientation);
                        } else {
                            ToastUtil.getInstance().showToast(R.string.qy_resource_pic_rote_no_support, ToastUtil.TOAST_TYPE.NORMAL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getInstance().showToast(R.string.qy_resource_pic_rote_no_support, ToastUtil.TOAST_TYPE.NORMAL);
                    }
                });
                subsamplingView.setOnClickListener(this::onPageClick);
                if (longClickEnabled) {
                    subsamplingView.setOnLongClickListener(this);
                }
                break;
            default:
                break;
        }
    }

    private void onPhotoClick(View v) {
        viewModel.onItemClicked();
    }

    private void onPageClick(View v) {
        viewModel.onItemClicked();
    }

    @Override
    public void bind(int i, Photo imageItem, RecyclerView.ViewHolder viewHolder) {

    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onLongClick(View view) {
        // Does nothing when there is no activity or it is finishing, and returns true so the long
        // press counts as consumed.
        if(activity ==null || activity.isFinishing()){
            return true;
        }
        // The item is read from the view tag viewer_adapter_item_data.
        ImageItem imageItem= (ImageItem) view.getTag(R.id.viewer_adapter_item_data);
        // fetchFile may download, so it subscribes on IO. The menu opens on the main thread, and
        // any failure shows a warning toast.
        FileImageLoader.fetchFile(activity,imageItem.filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        showGlobalMenu(imageItem,view,file);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.getInstance().showToast(R.string.qy_resource_file_error, ToastUtil.TOAST_TYPE.WARNING);
                    }
                });
        // Returns false once the fetch has started, leaving the long press unconsumed.
        return false;
    }

    private void showGlobalMenu(ImageItem content,View view,File file){
        // The fetched file is stored on the item and also passed as the menu's extra, and the menu
        // is anchored to the view that was pressed.
        content.setFile(file);
        GlobalMenuParams params = new GlobalMenuParams(GlobalMenuParams.MenuType.TYPE_PIC);
        // 设置全局菜单是否显示快捷操作
        params.setQuickTurn(true);
        // 设置全局菜单是否显示查看收藏
        params.setFav(false);
        // 设置全局菜单内容对象
        params.setContent(content);
        params.setExtra(file);
        //设置锚点View
        params.setTargetView(view);
        //显示
        GlobalMenuUtils.show(activity, params);
    }


}
