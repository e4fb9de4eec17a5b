// Stand-in for the wk file selector library's SelectedFileAdapter (no registry serves the
// library): the selected files in a sheet, each with a button that removes it.
package com.wk.fileselectorlibrary.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.FileModel;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;
import com.wk.fileselectorlibrary.R;
import com.wk.fileselectorlibrary.listener.FileSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectedFileAdapter extends BaseRecyclerAdapter<SelectedFileAdapter.SelectedFileHolder> {
    private final Context context;
    private List<FileModel> data = new ArrayList<>();
    private FileSelectListener listener;

    public SelectedFileAdapter(Context context) {
        this.context = context;
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    /** Shows these rows; the list is kept, so later changes to it show after a notify. */
    public void setData(List<FileModel> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedFileHolder(LayoutInflater.from(context).inflate(R.layout.wk_item_selected_file, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedFileHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FileModel file = data.get(position);
        holder.name.setText(file.getFileName());
        holder.path.setText(Formatter.formatShortFileSize(context, new File(file.getFilePath()).length())
                + "  " + file.getFileDir());
        holder.remove.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION && pos < data.size()) {
                listener.onRemove(data.get(pos));
            }
        });
    }

    public static class SelectedFileHolder extends BaseHolder {
        final TextView name;
        final TextView path;
        final TextView remove;

        SelectedFileHolder(View view) {
            super(view);
            name = view.findViewById(R.id.wk_selected_file_name);
            path = view.findViewById(R.id.wk_selected_file_path);
            remove = view.findViewById(R.id.wk_selected_file_remove);
        }
    }
}
