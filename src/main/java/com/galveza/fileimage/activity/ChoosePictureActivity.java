/*
 * Lets the user pick images, and optionally GIFs and videos, from device storage grouped by
 * bucket, and returns the picks to the caller. onCreate reads the launch extras, builds the grid
 * and view model, then asks for media permissions. On a full grant, loadMedia queries the groups
 * off the main thread and puts a "recent" group in front; loadSelectedGroup then fills the grid,
 * and scrolling appends further batches through loadItems. The selection lives in
 * viewModel.selected, which drives the buttons and the gallery round trips under request code
 * 1000. Sending compresses non-original images on a worker thread, then finishes with the list in
 * the "data" extra.
 */
package com.galveza.fileimage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.export.fileimage.bean.MediaGroup;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.export.fileimage.bean.MediaType;
import com.galveza.fileimage.R;
import com.galveza.fileimage.adapter.ChoosePictureAdapter;
import com.galveza.fileimage.media.MediaLoader;
import com.galveza.fileimage.popup.MediaBucketPopup;
import com.galveza.fileimage.viewer.ImageUtils;
import com.galveza.fileimage.viewmodel.MediaViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.Glide;

import io.reactivex.Observable;

/**
 * 自定义图片选择页
 * <p>
 * 包含图片的分组、展示、选择等功能实现
 */

@SuppressLint("NotifyDataSetChanged")
@Route(path = "/fileImagePath/chooseMedia")
public class ChoosePictureActivity extends BaseActivity2 {

    public static final int DEFAULT_RESULT = 0;

    /**
     * Both flags come from the launch intent and are copied onto the shared MediaLoader in
     * queryMedia before each query.
     */
    public boolean supportGif = false;
    public boolean supportVideo = false;
    public MediaBucketPopup groupPopup;

    public boolean fromChat;
    /**
     * Toggled by onOriginClick; its value is stamped on every newly selected item, and
     * compressItems leaves items flagged as original uncompressed.
     */
    public boolean origin = false;
    public ImageView originIcon;
    public View originSelect;
    public RecyclerView recyclerView;
    public ChoosePictureAdapter adapter;
    /**
     * Seeded from the "selected_list" extra, posted into viewModel.selected once media has loaded,
     * and returned unchanged by sendSelection when the LiveData holds no value.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();

    public View popFrame;
    public TextView sureText;
    public TextView previewText;

    public MediaLoader queryHelper;
    /**
     * Read from the "max" extra with 9 as the default, before initViewModel copies it into the
     * view model.
     */
    public int maxCount;

    /**
     * Together with lastItem, this is the paging cursor: takeBatch and takeBatchForLoad start
     * reading the group's list at lastItem's index.
     */
    public MediaGroup currentGroup;
    public MediaItem lastItem;
    /**
     * The same list instance is handed to the adapter, so appending or clearing it and then
     * notifying the adapter updates the grid.
     */
    public final List<MediaItem> items = new ArrayList<>();
    /**
     * Set before a batch load starts and cleared when it arrives, so repeated load-more callbacks
     * do not start overlapping batches.
     */
    public boolean loading = false;

    /**
     * A new single-thread pool is created on each send; onStop shuts it down.
     */
    public ExecutorService executor;

    public MediaViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_file_image_activity_choose_picture);

        Intent intent = getIntent();
        fromChat = intent.getBooleanExtra("fromChat", false);
        maxCount = intent.getIntExtra("max", 9);

        this.supportGif = intent.getBooleanExtra("supportGif", false);
        this.supportVideo = intent.getBooleanExtra("supportVideo", false);
        // This local shadows the items field and only seeds selectedItems.
        ArrayList<MediaItem> items = intent.getParcelableArrayListExtra("selected_list");
        if (items != null && items.size() > 0) {
            selectedItems.clear();
            selectedItems.addAll(items);
        }
        initViews();
        // Runs after initViews because the selection observer writes to sureText and previewText,
        // and after maxCount is read because it is copied into the view model.
        initViewModel();

        //没有SD卡存储
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage, the screen shows a toast and never requests
            // permissions, so the grid stays empty.
            showToast(R.string.qy_file_image_choose_pic_toast_no_storage_permission);
            return;
        }
        // Media is loaded only when both permissions are granted; on a partial grant,
        // onPermissionResult does nothing.
        PermissionXUtil.progressWithReason(this,
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO")
                .request((all, grantedList, deniedList) -> {
                    onPermissionResult(all, grantedList, deniedList);
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (executor != null && !executor.isShutdown()) {
            // shutdownNow interrupts a compression job that is still running when the activity
            // stops.
            executor.shutdownNow();
        }
        // Frees Glide's in-memory image cache once the grid is no longer visible.
        Glide.get(this).clearMemory();
    }

    //初始化控件
    public final void initViews() {
        sureText = findViewById(R.id.sure);
        previewText = findViewById(R.id.tv_preview);
        popFrame = findViewById(R.id.pop_frame);
        originSelect = findViewById(R.id.origin_select);
        originIcon = findViewById(R.id.origin_icon);

        originSelect.setOnClickListener(this::onOriginClick);
        sureText.setOnClickListener(this::onSendClick);
        popFrame.setOnClickListener(this::onPopFrameClick);
        previewText.setOnClickListener(this::onPreviewClick);

        //图片列表
        recyclerView = findViewById(R.id.id_choose_content);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChoosePictureAdapter();
        adapter.setItems(items);
        adapter.selectCallback = new ChoosePictureAdapter.PictureSelectCallback() {
            @Override
            public boolean checkSelectAble(MediaItem item) {
                // With no selection yet, any item can be picked. An item already selected always
                // passes, so it can be unselected. Otherwise the count must be below the limit;
                // with maxCount 9 and nine items picked, a tenth is refused.
                List<MediaItem> selected = viewModel.selected.getValue();
                if (selected == null) return true;
                if (selected.contains(item)) return true;

                return selected.size() < viewModel.maxCount;
            }

            @Override
            public List<MediaItem> getAlreadySelected() {
                List<MediaItem> selected = viewModel.selected.getValue();
                // Returns the LiveData's own list when there is one, so callers that change it
                // must copy it first, as toggleSelect does.
                return selected == null ? new ArrayList<>() : selected;
            }

            @Override
            public void openGallery(MediaItem item, int i) {
                // Pages through the grid from the tapped item; the result comes back as for the
                // preview button.
                Intent intent = new Intent(ChoosePictureActivity.this, GalleryPhotoActivity.class);
                // For example, tapping index 5 of 30 loaded items sends the 25 items from index 5
                // to the end.
                intent.putParcelableArrayListExtra("picList", new ArrayList<>(items.subList(i, items.size())));
                intent.putParcelableArrayListExtra("selectList", new ArrayList<>(getAlreadySelected()));
                intent.putExtra("max", maxCount);
                intent.putExtra("buttonName", getString(fromChat ? R.string.qy_resource_send : R.string.qy_resource_sure));
                startActivityForResult(intent, 1000);
            }

            @Override
            public void toggleSelect(MediaItem item) {
                // Works on a copy so that setValue delivers a new list; remove returns false when
                // the item was not selected, and only then is it added with the current origin
                // flag.
                List<MediaItem> selected = new ArrayList<>(getAlreadySelected());
                if (!selected.remove(item)) {
                    item.setOrigin(origin);
                    selected.add(item);
                }
                viewModel.selected.setValue(selected);
            }
        };

        adapter.loadMoreListener = new ChoosePictureAdapter.PictureLoadListener() {
            @Override
            public int preLoadItemSize() {
                return 20;
            }

            @Override
            public void onLoadMore() {
                // The next batch of the current group, once the previous one has arrived.
                if (!loading && currentGroup != null) {
                    // The flag is raised before the request, and loadItems clears it on success.
                    setLoading(true);
                    loadItems();
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The title starts empty; loadSelectedGroup sets it to the current bucket name.
        TitleBarConfig config = new TitleBarConfig("")
                .withFontColor(BaseColorManager.getIconTextColor())
                .withBackGroundColor(BaseColorManager.getHeadColor());
        // The arrow is the title-bar action that onBarActionClick turns into the bucket popup.
        config.setShowArrow(true); //显示 >
        config.setArrowIcon(R.string.icon_arrow_circle);
        return config;
    }

    /**
     * 权限请求结果
     *
     * @param all          是否获取所有请求的权限
     * @param grantedList  授予的权限
     * @param deniedList   拒绝的权限
     */
    private void onPermissionResult(boolean all, List<String> grantedList, List<String> deniedList) {
        if (all) {
            loadMedia();
        }
    }

    /**
     * 返回数据
     *
     * @param data 选择的数据
     */
    private void finishWithResult(List<MediaItem> data) {
        // Closes the progress shown by sendSelection before compressing.
        hideProgress();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", (ArrayList<MediaItem>) data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void loadMedia() {
        // queryMedia and prepareRecentGroup both run on the IO scheduler; the string result only
        // signals completion, and the group is loaded on the main thread.
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .map(this::queryMedia)
                .map(this::prepareRecentGroup)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<String>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(String data) {
                        //初始化选中组为最近添加
                        loadSelectedGroup();
                    }
                });
    }

    public final void loadItems() {
        Observable.just(currentGroup)
                .subscribeOn(Rx.createIOScheduler())
                .map(this::takeBatch)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<MediaItem>>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(List<MediaItem> data) {
                        // lastItem moves to the end of this batch so the next load-more starts
                        // from there; an empty batch leaves the cursor where it was.
                        if (!data.isEmpty()) {
                            lastItem = data.get(data.size() - 1);
                        }
                        // Appends instead of replacing, because this is a continuation of the
                        // current group.
                        items.addAll(data);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                        setLoading(false);
                    }
                });
    }

    public final void loadSelectedGroup() {
        // A null group means no media group was set up, so there is nothing to show.
        if (currentGroup == null) {
            showToast(R.string.qy_file_image_choose_pic_toast_unfind_media);
            return;
        }

        setTitle(currentGroup.getBucketName());

        Observable.just(currentGroup)
                .subscribeOn(Rx.createIOScheduler())
                .map(this::takeBatchForLoad)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<MediaItem>>() {
                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(List<MediaItem> data) {
                        if (!data.isEmpty()) {
                            lastItem = data.get(data.size() - 1);
                        }
                        // Replaces the grid contents, because this is the first batch of a newly
                        // chosen group.
                        items.clear();
                        items.addAll(data);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private String prepareRecentGroup(List<MediaGroup> mediaGroupList) {
        // The first queried group is the source for the recent group. collectExistingFiles is
        // called from index 0 with 200. The entries it returns in slot 0 become the recent list,
        // and those in slot 1 are also removed from that first group.
        MediaGroup originGroup = mediaGroupList.get(0);
        Object[] binds = MediaLoader.collectExistingFiles(originGroup.getMediaItemList(), 0, 200);
        List<MediaItem> recentItems = (List<MediaItem>) binds[0];
        List<MediaItem> removes = (List<MediaItem>) binds[1];
        originGroup.getMediaItemList().removeAll(removes);

        MediaGroup recentGroup = new MediaGroup();
        // The recent group is identified by bucket id "-1". Its cover is the path of its first
        // item, or an empty string when it has no items.
        recentGroup.setBucketId("-1");
        recentGroup.setBucketName(getString(R.string.qy_file_image_choose_pic_recent_media));
        recentGroup.setMediaItemList(recentItems);
        String coverPath = recentItems.size() > 0 ? recentItems.get(0).getPath() : "";
        recentGroup.setCover(coverPath);
        // Inserting at index 0 makes the recent group the first bucket in the popup and the group
        // loaded first.
        mediaGroupList.add(0, recentGroup);

        // postValue is used because this runs on the IO thread.
        viewModel.groups.postValue(mediaGroupList);
        viewModel.selected.postValue(selectedItems);

        currentGroup = mediaGroupList.get(0);
        // Clearing the cursor makes the first batch start at index 0.
        lastItem = null;
        return "true";
    }

    private List<MediaGroup> queryMedia(Boolean x) {
        boolean includeGif = this.supportGif;
        boolean includeVideo = this.supportVideo;
        // The loader is a lazily created shared instance. Its context and resolver are set only
        // when it has none, so a later instance of this screen keeps the earlier ones.
        if (MediaLoader.instance == null) {
            MediaLoader.instance = new MediaLoader();
        }
        queryHelper = MediaLoader.instance;
        queryHelper.includeGif = includeGif;
        queryHelper.includeVideo = includeVideo;

        if (queryHelper.context == null) {
            queryHelper.context = this;
            queryHelper.resolver = this.getContentResolver();
        }
        return queryHelper.loadMediaGroups();
    }

    private List<MediaItem> takeBatchForLoad(MediaGroup group) {
        List<MediaItem> mediaItemList = group.getMediaItemList();
        int start = 0;
        if (lastItem != null) {
            // indexOf returns -1 when lastItem is no longer in the list, and max turns that into a
            // restart from 0.
            start = Math.max(0, mediaItemList.indexOf(lastItem));
        }
        // Slot 0 holds the batch returned to the grid. The entries in slot 1 are dropped from the
        // group's list so that later batches skip them.
        Object[] binds = MediaLoader.collectExistingFiles(mediaItemList, start, 500);
        List<MediaItem> all = (List<MediaItem>) binds[0];
        List<MediaItem> removes = (List<MediaItem>) binds[1];
        mediaItemList.removeAll(removes);
        return all;
    }

    private void onOriginClick(View view) {
        // Flips the original flag for the whole current selection, not only for future picks.
        origin = !origin;
        originIcon.setBackgroundResource(origin
                ? R.drawable.qy_file_image_chat_icon_select_on
                : R.drawable.qy_file_image_chat_icon_select_off);

        List<MediaItem> selected = viewModel.selected.getValue();
        if (selected == null) {
            selected = new ArrayList<>();
        }
        for (MediaItem item : selected) {
            item.setOrigin(origin);
        }
        // Posting the list again triggers the selection observer so the buttons refresh.
        viewModel.selected.postValue(selected);
    }

    private void onPopFrameClick(View view) {
        // The frame is made visible only while the popup is showing, so tapping it dismisses the
        // popup, and the dismiss listener hides the frame.
        groupPopup.dismiss();
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private List<MediaItem> takeBatch(MediaGroup group) {
        List<MediaItem> mediaItemList = group.getMediaItemList();
        int start = 0;
        if (lastItem != null) {
            start = Math.max(0, mediaItemList.indexOf(lastItem));
        }
        Object[] binds = MediaLoader.collectExistingFiles(mediaItemList, start, 500);
        List<MediaItem> all = (List<MediaItem>) binds[0];
        List<MediaItem> removes = (List<MediaItem>) binds[1];
        mediaItemList.removeAll(removes);
        return all;
    }

    //点击预览
    private void onPreviewClick(View view) {
        List<MediaItem> selected = viewModel.selected.getValue();
        // With nothing selected, the preview has nothing to page through.
        if (selected == null || selected.isEmpty()) return;
        Intent intent = new Intent(this, GalleryPhotoActivity.class);
        // The casts hold because this class only stores ArrayLists in viewModel.selected:
        // toggleSelect, onOriginClick, onActivityResult and prepareRecentGroup all put ArrayLists
        // there.
        intent.putParcelableArrayListExtra("picList", (ArrayList<MediaItem>) selected);
        intent.putParcelableArrayListExtra("selectList", (ArrayList<MediaItem>) selected);
        intent.putExtra("max", maxCount);
        intent.putExtra("buttonName", getString(fromChat ? R.string.qy_resource_send : R.string.qy_resource_sure));
        startActivityForResult(intent, 1000);
    }

    //点击确认之后各种动作
    private void onSendClick(View view) {
        sendSelection();
    }

    public final void sendSelection() {
        List<MediaItem> selected = viewModel.selected.getValue();
        // With no LiveData value, the initial selection from the intent is returned as it is, with
        // no compression.
        if (selected == null) {
            //返回原始数据
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("data", selectedItems);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        // The progress indicator stays up until finishWithResult hides it on the main thread.
        showProgress();
        compressInBackground(selected);
    }

    public final void compressInBackground(List<MediaItem> selected) {
        // Compression runs on a single worker thread, so the items are processed one after
        // another, in selection order.
        executor = Executors.newFixedThreadPool(1);
        executor.submit(() -> {
            compressItems(selected);
        });
    }

    private void compressItems(List<MediaItem> items) {
        for (MediaItem item : items) {
            //编辑过的返回编辑图片
            if (item.isEdit() && item.getEditPath() != null) {
                item.setPath(item.getEditPath());
            }
            // Only non-original images are compressed into the tempImage folder; originals and
            // other media types get their own path as compressPath, so every item ends with
            // compressPath set.
            if (!item.isOrigin() && MediaType.IMAGE == item.getMediaType()) {
                //非原图前先进行压缩
                File tempFolder = new File(FileUtil.getAppPath(), "tempImage");
                String compressImage = ImageUtils.compressAndRotate(item.getPath(), tempFolder);
                item.setCompressPath(compressImage);
            } else {
                //保存为原始路径
                item.setCompressPath(item.getPath());
            }
        }
        // The items are changed in place, so the list sent back is the same selection list, now
        // carrying the updated paths.
        postResult(items);
    }

    public final void postResult(List<MediaItem> items) {
        // Moves back to the main thread, because finishWithResult hides the progress, sets the
        // result and finishes the activity.
        new Handler(Looper.getMainLooper()).post(() -> finishWithResult(items));
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this).get(MediaViewModel.class);
        // checkSelectAble reads the limit from the view model, not from this field.
        viewModel.maxCount = maxCount;

        viewModel.groups.observe(this, data -> {
        });

        viewModel.selected.observe(this, this::updateButtons);
    }

    private void updateButtons(List<MediaItem> mediaItems) {
        // This reads the LiveData's current value instead of the argument passed in.
        List<MediaItem> selected = viewModel.selected.getValue();
        if (selected == null || selected.size() == 0) {
            sureText.setEnabled(false);
            previewText.setEnabled(false);
        } else {
            previewText.setEnabled(true);
            sureText.setEnabled(true);
        }

        if (fromChat) {
            String show;
            if (selected == null || selected.size() == 0) {
                show = getString(R.string.qy_resource_send);
            } else {
                // The label includes the count; with three items picked, the formatted send string
                // receives "3".
                show = getString(R.string.qy_file_image_choose_pic_send, String.valueOf(selected.size()));
            }
            sureText.setText(show);
        } else {
            String show;
            if (selected == null || selected.size() == 0) {
                show = getString(R.string.qy_resource_sure);
            } else {
                show = getString(R.string.qy_file_image_choose_pic_sure, String.valueOf(selected.size()));
            }
            sureText.setText(show);
        }
    }

    //标题栏箭头点击事件
    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer actionId, @Nullable String tag) {
        super.onBarActionClick(view, actionId, tag);
        // Only the title arrow opens the bucket popup; other actions are left to the base class.
        if (actionId == R.id.title_arrow) {
            showGroupPopup(view);
        }
    }

    //回调结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK keeps the current selection unchanged.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 1000) {
            // The gallery's "selectList" replaces the whole selection, and a missing list clears
            // it.
            ArrayList<MediaItem> selectResult = data.getParcelableArrayListExtra("selectList");
            if (selectResult == null) {
                selectResult = new ArrayList<>();
            }
            viewModel.selected.setValue(selectResult);

            boolean send = data.getBooleanExtra("send", false);
            // If the gallery asked to send, the selection is finished at once; otherwise the grid
            // is redrawn to show the updated selection marks.
            if (send) {
                sendSelection();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示选项列表
     *
     * @param anchor 弹窗锚点
     */
    public final void showGroupPopup(View anchor) {
        List<MediaGroup> groups = viewModel.groups.getValue();
        // Before the groups are loaded, the arrow does nothing.
        if (groups == null) return;
        // A second tap on the arrow closes the open popup instead of opening another one.
        if (groupPopup != null && groupPopup.isShowing()) {
            groupPopup.dismiss();
            return;
        }

        // indexOf gives -1 if the current group is not in the list, and this value is passed to
        // the popup unchanged.
        int selectedIndex = groups.indexOf(currentGroup);

        groupPopup = new MediaBucketPopup(this);
        groupPopup.setOnDismissListener(this::hidePopFrame);
        popFrame.setVisibility(View.VISIBLE);
        groupPopup.groups = viewModel.groups.getValue();
        groupPopup.selectedIndex = selectedIndex;
        groupPopup.listener = this::onGroupSelected;
        groupPopup.showAsDropDown(anchor, 0, 0);
    }

    private void onGroupSelected(int pos, MediaGroup group) {
        groupPopup.dismiss();
        currentGroup = group;
        // Resetting the cursor makes the new group's first batch start at index 0.
        lastItem = null;
        loadSelectedGroup();
    }

    private void hidePopFrame() {
        popFrame.setVisibility(View.GONE);
    }

}
