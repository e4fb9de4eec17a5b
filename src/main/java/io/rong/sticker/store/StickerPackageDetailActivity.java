package io.rong.sticker.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;

import io.rong.sticker.adapter.StickerGridViewAdapter;
import io.rong.sticker.adapter.StickerPackageStoreAdapter;
import io.rong.sticker.businesslogic.StickerPackageDbTask;
import io.rong.sticker.businesslogic.StickerPackageDownloadTask;
import io.rong.sticker.businesslogic.StickerPackageDownloaderImpl;
import io.rong.sticker.model.Sticker;
import io.rong.sticker.model.StickerPackage;
import io.rong.sticker.model.StickerPackageInfo;
import io.rong.sticker.proce.StickerPackageServiceImpl;
import io.rong.sticker.widget.DownloadProgressView;
import io.rong.sticker.widget.StickerGridView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class StickerPackageDetailActivity extends BaseActivity2 {
    /**
     * Divisor used on the sticker count when the grid adapter is built.
     */
    private static final int PER_ROW_COUNT = 4;

    private StickerPackage    stickerPackage;
    private DownloadProgressView stickerPackageDownloadView;
    private StickerGridView   stickerGridView;
    private StickerGridViewAdapter stickerGridViewAdapter;

    private RelativeLayout stickerPackageEmptyLayout;


    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        TitleBarConfig titleBarConfig = new TitleBarConfig(R.string.sticker_detail_title);
        return titleBarConfig;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_package_detail);

        Intent intent = getIntent();
        // The activity needs this extra: every later step reads stickerPackage without a null
        // check, starting with the banner load below.
        stickerPackage = (StickerPackage) intent.getSerializableExtra("stickerPackage");
        ImageView banner = findViewById(R.id.sticker_pkg_detail_banner);
        TextView name = findViewById(R.id.sticker_pkg_detail_name);
        TextView desc = findViewById(R.id.sticker_pkg_detail_desc);
        stickerPackageDownloadView = findViewById(R.id.sticker_pkg_detail_download);
        TextView copyright = findViewById(R.id.sticker_pkg_detail_copyright);
        stickerGridView = findViewById(R.id.sticker_pkg_detail_gv);
        stickerPackageEmptyLayout = findViewById(R.id.sticker_pkg_detail_empty_layout);

        Glide.with(this).load(stickerPackage.getBanner()).into(banner);
        name.setText(stickerPackage.getName());
        desc.setText(stickerPackage.getIntro());
        String packageId = stickerPackage.getPackageId();
        // The installed check comes first, so an installed package shows status 2 even if the
        // downloader still reports it. Otherwise status 1 means a download is in progress and
        // status 0 means neither.
        if (StickerPackageDbTask.getInstance().isPackageDownload(packageId)) {
            // 表情包已安装
            stickerPackageDownloadView.setStatus(2);
        } else {
            if (StickerPackageDownloaderImpl.isIng(packageId)) {
                // 已在下载中
                stickerPackageDownloadView.setStatus(1);
                //设置下载进度条
                int downloadProgress = StickerPackageDownloadTask.getInstance().getStickerPackageDownloader().getProgress(packageId);
                // A negative progress value is skipped, which leaves the view's own progress
                // unchanged.
                if (downloadProgress >= 0) {
                    stickerPackageDownloadView.setProgress(downloadProgress);
                }

                // Gives this page's progress view and package to the same download routine a click
                // uses, while the download is already in progress.
                StickerPackageStoreAdapter.downloadStickerPackage(stickerPackageDownloadView, stickerPackage);

            } else {
                stickerPackageDownloadView.setStatus(0);
            }
            // The click handler is attached only when the package was not installed at open time,
            // so an installed package's control has no listener.
            stickerPackageDownloadView.setOnClickListener((v) -> {
                onDownloadClick(packageId, v);
            });
        }
        String copyrightText = stickerPackage.getCopyright();
        copyright.setText(!TextUtils.isEmpty(copyrightText) ? "Copyright©" + copyrightText : "Copyright©"
        );

        // The sticker grid loads only after the header and download state are set.
        getPackageMetaConfig();
    }

    /**
     * Checks the database again at click time because the package may have finished installing
     * after the page opened. In that case the status moves to 2 and no download starts.
     */
    private void onDownloadClick(String packageId, View v) {
        if (StickerPackageDbTask.getInstance().isPackageDownload(packageId)) {
            stickerPackageDownloadView.setStatus(2);
            return;
        }

        StickerPackageStoreAdapter.downloadStickerPackage(stickerPackageDownloadView, stickerPackage);

    }

    private void getPackageMetaConfig() {
        // The progress indicator shown here is hidden in both callbacks, so every request outcome
        // removes it.
        showProgress();
        StickerPackageServiceImpl.getPackageMetaConfig(stickerPackage.getPackageId(), new AyResponseCallback<StickerPackageInfo>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                // On failure the empty layout replaces the grid.
                stickerPackageEmptyLayout.setVisibility(View.VISIBLE);
                stickerGridView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(StickerPackageInfo stickerPackageInfo) {
                super.onSuccess(stickerPackageInfo);
                hideProgress();
                // A null response, a null sticker list or an empty list all lead to the same empty
                // layout as a failed request.
                if (stickerPackageInfo == null || stickerPackageInfo.getStickers() == null || stickerPackageInfo.getStickers().isEmpty()) {
                    stickerPackageEmptyLayout.setVisibility(View.VISIBLE);
                    stickerGridView.setVisibility(View.GONE);
                } else {
                    ArrayList<Sticker> stickers = new ArrayList<>();
                    for (Sticker sticker : stickerPackageInfo.getStickers()) {
                        // Each sticker is stamped with this page's packageId and overwrites
                        // whatever the server sent, so every grid item resolves to the package
                        // being viewed.
                        sticker.setPackageId(stickerPackage.getPackageId());
                        stickers.add(sticker);
                    }
                    if (stickers.isEmpty()) {
                        stickerPackageEmptyLayout.setVisibility(View.VISIBLE);
                        stickerGridView.setVisibility(View.GONE);
                    } else {
                        stickerPackageEmptyLayout.setVisibility(View.GONE);
                        stickerGridView.setVisibility(View.VISIBLE);
                        // The third argument uses integer division: 10 stickers give 10 / 4 = 2,
                        // and 3 stickers give 0.
                        stickerGridViewAdapter = new StickerGridViewAdapter(StickerPackageDetailActivity.this,stickers, stickers.size() / PER_ROW_COUNT);
                        stickerGridView.setAdapter(stickerGridViewAdapter);
                    }
                }
            }
        });

    }
}
