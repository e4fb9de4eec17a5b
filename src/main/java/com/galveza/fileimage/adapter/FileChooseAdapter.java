/*
 * Lists directory entries for file picking: folders get a folder icon and no checkbox, image files
 * get a Glide thumbnail, other files a type icon, and the checkbox image comes from
 * selectCallback.isCheck. A tap on a row goes to selectCallback.checkDir for folders or checkFile
 * for files, so navigation and selection state live in the callback. The adapter only reads files,
 * context and selectCallback, which the caller sets before binding.
 */
package com.galveza.fileimage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.FileModel;
import com.altano.appresource.util.FileTypeUtils;
import com.bumptech.glide.Glide;
import com.galveza.fileimage.R;
import com.galveza.fileimage.callback.FileSelectorCallback;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FileChooseAdapter extends BaseRecyclerAdapter {

    public List<FileModel> files = new ArrayList<>();

    public FileSelectorCallback selectCallback;

    public Context context;

    public FileChooseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both overridden bind methods cast to FileViewHolder and land here, after the base class
     * binding has run.
     */
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull FileViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(holder, position);
        // Any entry whose isFile() is false is handled as a directory throughout this method and
        // in onItemClick.
        final FileModel pos = files.get(position);
        if (!pos.isFile()) {
            holder.icon.setImageResource(R.drawable.qy_file_image_icon_dir);
        } else if (FileTypeUtils.checkSuffix(pos.getFileName().toString(),
                context.getResources().getStringArray(R.array.rc_image_file_suffix))) {
            Glide.with(context).load(pos.getFilePath()).placeholder(R.drawable.rc_file_icon_picture).centerCrop().into(
                    holder.icon);
        } else {
            holder.icon.setImageResource(FileTypeUtils.fileTypeImageId(context, pos.getFileName().toString()));
        }
        holder.name.setText(pos.getFileName());

        // Visibility is set in both branches because recycled holders keep whatever state they
        // last had.
        if (!pos.isFile()) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setImageResource(
                    selectCallback.isCheck(pos) ? R.drawable.file_selected : R.drawable.file_unselected);
        }
        // The position is captured at bind time and passed to the callback together with the
        // model.
        holder.itemView.setOnClickListener(v -> onItemClick(pos, position, v));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        onBindViewHolder((FileViewHolder) holder, i);
    }

    private void onItemClick(FileModel file, int position, View view) {


        if (!file.isFile()) {
            selectCallback.checkDir(file, position);
        } else {
            selectCallback.checkFile(file, position);
        }
    }

    /**
     * Looks up the icon, name and checkbox once per holder so binding does no view searches.
     */
    public static class FileViewHolder extends BaseHolder {
        public ImageView icon;
        public TextView name;
        public ImageView checkBox;

        public FileViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.item_file_choose_icon);
            name = view.findViewById(R.id.item_file_choose_name);
            checkBox = view.findViewById(R.id.item_file_choose_check);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated with the context given to the constructor and with no parent view.
        View view = View.inflate(context, R.layout.qy_file_image_item_file_choose, null);
        return new FileViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder baseHolder, @SuppressLint("RecyclerView") int i) {
        onBindViewHolder((FileViewHolder) baseHolder, i);
    }
}
