// Stand-in for the wk file selector library's SelectedImageAdapter (no registry serves the
// library): the strip of thumbnails of the pictures selected so far.
package com.wk.fileselectorlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;
import com.wk.fileselectorlibrary.R;
import com.wk.fileselectorlibrary.listener.ImageSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedImageAdapter extends BaseRecyclerAdapter<SelectedImageAdapter.ThumbHolder> {
    private final Context context;
    private List<String> data = new ArrayList<>();
    private ImageSelectListener listener;

    public SelectedImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept for the screen that owns the strip. The strip only shows thumbnails: a pick is undone
     * in the grid, which knows the row to redraw.
     */
    public void setListener(ImageSelectListener listener) {
        this.listener = listener;
    }

    /** The selected paths; the list is kept, so the screen's later changes show after a notify. */
    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.wk_item_selected_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Glide.with(context).load(new File(data.get(position))).centerCrop().into(holder.image);
    }

    public static class ThumbHolder extends BaseHolder {
        final ImageView image;

        ThumbHolder(View view) {
            super(view);
            image = view.findViewById(R.id.wk_selected_image);
        }
    }
}
