/*
 * Lists every sticker package returned by StickerPackageServiceImpl in a pull-to-refresh list,
 * with a title-bar action that opens MyStickerActivity. stickerPackageList is handed to the
 * adapter once and is refilled in place by loadFirst. After that, recyclerView.onFinishRequest
 * redraws the list. onResume redraws the already-loaded list without a new request, so package
 * states changed on other screens appear when the user returns. Paging is not used.
 */
package io.rong.sticker.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import io.rong.sticker.adapter.StickerPackageStoreAdapter;
import io.rong.sticker.model.StickerPackage;
import io.rong.sticker.mysticker.MyStickerActivity;
import io.rong.sticker.proce.StickerPackageServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class StickerPackageStoreActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    private AYSwipeRecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned.
     */
    private final List<StickerPackage> stickerPackageList = new ArrayList<>();

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        TitleBarConfig titleBarConfig = new TitleBarConfig(R.string.sticker_store_title);
        // The right action is given the id R.id.action, which onBarActionClick matches to open the
        // user's own stickers.
        titleBarConfig = titleBarConfig.withRightAction(new ActionBean(R.id.action, R.string.icon_settings));

        return titleBarConfig;
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer actionId, @Nullable String action) {
        super.onBarActionClick(v, actionId, action);
        if (actionId == R.id.action) {
            Intent intent = new Intent(this, MyStickerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, before any data has arrived. The non-empty
        // check skips the redraw until a load has filled the list.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            //只有当列表有数据的情况下才去更新
            if (!stickerPackageList.isEmpty()) {
                //刷新状态,不做数据请求
                recyclerView.onFinishRequest(false,false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_package_store);

        recyclerView = findViewById(R.id.sticker_pkg_store_rcv);
        // Only the start (pull-to-refresh) swipe is enabled.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        StickerPackageStoreAdapter adapter = new StickerPackageStoreAdapter(stickerPackageList);
        recyclerView.setAdapter(adapter);
        recyclerView.setShowEmpty(true);
        recyclerView.setOnRefreshLoadLister(this);
        // Starts the initial request through the refresh listener registered above.
        recyclerView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        StickerPackageServiceImpl.getAllPackagesConfig(new AyResponseCallback<List<StickerPackage>>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure stickerPackageList keeps its previous contents. Only the second flag
                // differs from the success path.
                recyclerView.onFinishRequest(false, true);

            }

            @Override
            public void onSuccess(List<StickerPackage> stickerPackages) {
                super.onSuccess(stickerPackages);
                // The list is cleared before adding, so a refresh replaces the old packages
                // instead of appending. A null result leaves the list empty.
                if (!stickerPackageList.isEmpty()) stickerPackageList.clear();
                if (stickerPackages != null) {
                    stickerPackageList.addAll(stickerPackages);

                }
                recyclerView.onFinishRequest(false,false);
            }
        });
    }

    /**
     * Left empty because the whole list comes from one request.
     */
    @Override
    public void loadNext() {

    }

}
