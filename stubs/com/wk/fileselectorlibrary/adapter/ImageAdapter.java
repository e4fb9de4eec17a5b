// Stand-in for the wk file selector library's ImageAdapter (no registry serves the library): the
// grid of pictures to choose from, square cells with a check mark.
package com.wk.fileselectorlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.ImageModel;
import com.bumptech.glide.Glide;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;
import com.wk.fileselectorlibrary.R;
import com.wk.fileselectorlibrary.listener.ImageSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseRecyclerAdapter<ImageAdapter.ImageHolder> {
    private final Context context;
    private List<ImageModel> data = new ArrayList<>();
    private ImageSelectListener listener;
    private int spanCount = 1;

    public ImageAdapter(Context context) {
        this.context = context;
        setOnItemClickListener((view, position, holder) -> {
            if (listener != null && position < data.size()) listener.onImageSelect(data.get(position), position);
        });
    }

    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    /** The grid's number of columns; each cell is a square of the grid's width over it. */
    public void setSpanCount(int spanCount) {
        this.spanCount = Math.max(1, spanCount);
    }

    public void setData(List<ImageModel> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wk_item_image, parent, false);
        int side = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / spanCount
                : context.getResources().getDisplayMetrics().widthPixels / spanCount;
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageModel image = data.get(position);
        Glide.with(context).load(new File(image.getFilePath())).centerCrop().into(holder.image);
        boolean selected = listener != null && listener.isImageSelected(image);
        holder.check.setImageResource(selected ? R.drawable.wk_ic_check_on : R.drawable.wk_ic_check_off);
    }

    public static class ImageHolder extends BaseHolder {
        final ImageView image;
        final ImageView check;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.wk_image);
            check = view.findViewById(R.id.wk_image_check);
        }
    }
}
