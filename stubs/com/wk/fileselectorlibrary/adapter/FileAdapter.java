// Stand-in for the wk file selector library's FileAdapter (no registry serves the library): the
// rows of one folder, folders opening on a tap and files being selected on a tap.
package com.wk.fileselectorlibrary.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class FileAdapter extends BaseRecyclerAdapter<FileAdapter.FileHolder> {
    private final Context context;
    private List<FileModel> data = new ArrayList<>();
    private FileSelectListener listener;

    public FileAdapter(Context context) {
        this.context = context;
        setOnItemClickListener((view, position, holder) -> {
            if (listener == null || position >= data.size()) return;
            FileModel file = data.get(position);
            if (file.isFile()) listener.onSelect(file, position);
            else listener.onOpen(file, position);
        });
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    /** Shows these rows; a null list shows none. */
    public void setData(List<FileModel> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<FileModel> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(LayoutInflater.from(context).inflate(R.layout.wk_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        FileModel file = data.get(position);
        holder.name.setText(file.getFileName());
        if (file.isFile()) {
            holder.icon.setImageResource(R.drawable.wk_ic_file);
            holder.size.setVisibility(View.VISIBLE);
            holder.size.setText(Formatter.formatShortFileSize(context, new File(file.getFilePath()).length()));
            holder.check.setVisibility(View.VISIBLE);
            boolean selected = listener != null && listener.isSelected(file);
            holder.check.setImageResource(selected ? R.drawable.wk_ic_check_on : R.drawable.wk_ic_check_off);
        } else {
            holder.icon.setImageResource(R.drawable.wk_ic_folder);
            holder.size.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
        }
    }

    public static class FileHolder extends BaseHolder {
        final ImageView icon;
        final TextView name;
        final TextView size;
        final ImageView check;

        FileHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.wk_file_icon);
            name = view.findViewById(R.id.wk_file_name);
            size = view.findViewById(R.id.wk_file_size);
            check = view.findViewById(R.id.wk_file_check);
        }
    }
}
