/*
 * Shows the files already chosen, each with a folder or type icon, its name, its full path and a
 * delete button. Pressing delete hands the model to callback.delFile; this adapter never changes
 * files itself, so removing the entry and refreshing the list fall to whoever owns the list.
 */
package com.galveza.fileimage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.FileModel;
import com.altano.appresource.util.FileTypeUtils;
import com.galveza.fileimage.R;
import com.galveza.fileimage.callback.FileSelectorCallback;

import java.util.ArrayList;
import java.util.List;

public class FileSelectedAdapter extends RecyclerView.Adapter {

    /**
     * Public and mutable; the owner replaces or edits it and then has to notify the adapter.
     */
    public List<FileModel> files = new ArrayList<>();

    /**
     * Must be set before any delete tap, since onDeleteClick calls it without a check.
     */
    public FileSelectorCallback callback;

    /**
     * Used for inflating rows and for resolving file type icons.
     */
    public Context context;

    public FileSelectedAdapter(Context context) {
        this.context = context;
    }

    private void onDeleteClick(FileModel fileModel, View view) {
        callback.delFile(fileModel);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.qy_file_image_item_file_selected, null);
        return new SelectedFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FileModel file = files.get(position);
        SelectedFileViewHolder selectedFileViewHolder = (SelectedFileViewHolder) holder;
        // Folders get the directory icon; files get an icon chosen from the name by FileTypeUtils,
        // with no thumbnail loading.
        int imgRes = !file.isFile() ? R.drawable.qy_file_image_icon_dir :
                FileTypeUtils.fileTypeImageId(context, file.getFileName().toString());
        selectedFileViewHolder.icon.setImageResource(imgRes);
        selectedFileViewHolder.path.setText(file.getFilePath());
        selectedFileViewHolder.name.setText(file.getFileName());
        // The lambda captures this row's model, so each bind gives a recycled holder a fresh
        // listener for its new file.
        selectedFileViewHolder.deleteButton.setOnClickListener(v -> onDeleteClick(file, v));
    }

    public static class SelectedFileViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView path;
        public View deleteButton;

        public SelectedFileViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_file_selected_icon);
            name = view.findViewById(R.id.item_file_selected_name);
            path = view.findViewById(R.id.item_file_selected_path);
            deleteButton = view.findViewById(R.id.item_file_selected_del);
        }
    }
}
