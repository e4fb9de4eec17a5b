// Stand-in for RongCloud's sticker plugin io.rong.sticker.adapter.StickerPackageStoreAdapter (not
// served by any registry): the store's package rows (icon, name, intro, download state); a row opens
// the package's detail page. Downloading installs the package from the stand-in's own catalogue.
package io.rong.sticker.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import io.rong.imkit.R;
import io.rong.sticker.businesslogic.StickerPackageDbTask;
import io.rong.sticker.businesslogic.StickerPackageDownloadTask;
import io.rong.sticker.model.StickerPackage;
import io.rong.sticker.store.StickerPackageDetailActivity;
import io.rong.sticker.widget.DownloadProgressView;

public class StickerPackageStoreAdapter extends RecyclerView.Adapter<StickerPackageStoreAdapter.Holder> {
    private final List<StickerPackage> packages;

    public StickerPackageStoreAdapter(List<StickerPackage> packages) {
        this.packages = packages;
    }

    /** Installs the package (see StickerPackageDownloaderImpl) and shows the result in view. */
    public static void downloadStickerPackage(DownloadProgressView view, StickerPackage stickerPackage) {
        if (!StickerPackageDbTask.getInstance().isPackageDownload(stickerPackage.getPackageId())) {
            StickerPackageDownloadTask.getInstance().getStickerPackageDownloader().download(stickerPackage.getPackageId());
        }
        view.setStatus(StickerPackageDbTask.getInstance().isPackageDownload(stickerPackage.getPackageId()) ? 2 : 0);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView intro;
        final DownloadProgressView download;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.rc_sticker_pkg_icon);
            name = view.findViewById(R.id.rc_sticker_pkg_name);
            intro = view.findViewById(R.id.rc_sticker_pkg_intro);
            download = view.findViewById(R.id.rc_sticker_pkg_download);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_sticker_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StickerPackage p = packages.get(position);
        Glide.with(holder.icon).load(p.getIcon()).into(holder.icon);
        holder.name.setText(p.getName());
        holder.intro.setText(p.getIntro());
        holder.download.setStatus(StickerPackageDbTask.getInstance().isPackageDownload(p.getPackageId()) ? 2 : 0);
        holder.download.setOnClickListener(v -> downloadStickerPackage(holder.download, p));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), StickerPackageDetailActivity.class);
            intent.putExtra("stickerPackage", p);
            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }
}
