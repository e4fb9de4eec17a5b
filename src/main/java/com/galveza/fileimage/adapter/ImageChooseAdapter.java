/*
 * Shows image files as a grid of square cells, each with a thumbnail and a check icon. The owner
 * sets models, columnWidth and callback on the public fields before binding. Glide loads each
 * thumbnail at the cell size, as a GIF when the path ends in ".gif". The check icon comes from
 * callback.isCheck. Tapping a cell or its icon only reports to callback.checkFile, so the owner
 * must change the selection and notify the adapter to redraw.
 */
package com.galveza.fileimage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ImageModel;
import com.galveza.fileimage.R;
import com.galveza.fileimage.callback.ImageSelectorCallback;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.RequestBuilder;

public class ImageChooseAdapter extends RecyclerView.Adapter {

    /**
     * Items are read by index during binding, so replacing or changing this list needs a notify
     * call to keep positions valid.
     */
    public List<ImageModel> models = new ArrayList<>();

    public Context context;

    public LayoutInflater inflater;
    /**
     * Read only when a holder is created, so a later change reaches only holders created
     * afterwards.
     */
    public int columnWidth;

    public ImageSelectorCallback callback;

    public ImageChooseAdapter(Context context) {
        this.context = context;

    }


    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImageModel model = models.get(position);
        ImageChooseHolder imageHolder = (ImageChooseHolder) holder;
        imageHolder.onBind(model, callback);
        // Listeners are set again on every bind because a recycled holder would otherwise report
        // the model and position of the item it showed before.
        imageHolder.itemView.setOnClickListener(v -> onItemClick(model, position, v));

        imageHolder.checkBox.setOnClickListener(v -> onCheckClick(model, position, v));
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Created once from the first parent's context and reused for every later cell.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.qy_file_image_item_image_choose, parent, false);
        return new ImageChooseHolder(view, columnWidth);
    }


    /**
     * Both tap handlers forward the same way, and the clicked view is ignored.
     */
    private void onItemClick(ImageModel model, int position, View v) {
        callback.checkFile(model, position);
    }

    private void onCheckClick(ImageModel model, int position, View v) {
        callback.checkFile(model, position);
    }
    public static class ImageChooseHolder extends RecyclerView.ViewHolder {

        public int size;

        public ImageView icon;

        public ImageView checkBox;

        public ImageChooseHolder(View view, int columnWidth) {
            super(view);
            icon = view.findViewById(R.id.item_image_choose_icon);
            checkBox = view.findViewById(R.id.item_image_choose_check);
            size = columnWidth;
            // The layout params come from inflating against the parent, and setting both sides to
            // columnWidth makes each cell a square of that width.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = columnWidth;
            params.height = columnWidth;
        }

        private void onBind(ImageModel model, ImageSelectorCallback callback) {
            // The suffix test is case-sensitive, so a path ending in ".GIF" goes through the
            // static-image branch.
            if (model.getFilePath().endsWith(".gif")) {
                ((RequestBuilder) ((RequestBuilder)
                        com.bumptech.glide.Glide.with(icon.getContext())
                                .asGif()
                                .load("file://" + model.getFilePath())
                                .centerCrop()).override(size, size))
                        .into(icon);
            } else {
                ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(icon.getContext())
                        .load("file://" + model.getFilePath())
                        .centerCrop()).override(size, size))
                        .into(icon);
            }
            // The icon is set from the callback's state on each bind, so a new selection shows
            // only after this item is bound again.
            checkBox.setImageResource(callback.isCheck(model) ? R.drawable.file_selected :
                    R.drawable.file_unselected);
        }
    }
}
