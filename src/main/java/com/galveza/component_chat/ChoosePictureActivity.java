/*
 * Lets the user pick media from device albums, up to a maximum count, and optionally including
 * GIFs and videos, then returns the chosen paths in a "data" extra. After a storage-mounted check
 * and a write-permission check, LoadAlbumTask scans the albums off the UI thread, puts two
 * combined buckets at the front and binds the first bucket to a grid; the bucket dialog switches
 * the grid to another album. One selectedList, seeded from the "selected_list" extra, is handed to
 * every adapter and to the preview screen. The header action opens a video or gallery preview,
 * whose result may change the selection or send it back at once.
 */
package com.galveza.component_chat;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity;
import com.altano.base.utils.StringResolver;
import com.galveza.component_chat.adapter.PhotoGridAdapter;
import com.galveza.component_chat.utils.album.AlbumHelper;
import com.galveza.component_chat.utils.album.MediaBucket;
import com.galveza.component_chat.view.BucketPickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class ChoosePictureActivity extends BaseActivity implements PhotoGridAdapter.OnSelectChangeListener,
        EasyPermissions.PermissionCallbacks {
    private GridView gridView;
    private TextView chooseDirView;
    private TextView totalCountView;
    private TextView headRightDoingView;
    private BucketPickerDialog bucketDialog;

    private AlbumHelper albumHelper;
    private List<MediaBucket> buckets;
    private PhotoGridAdapter adapter;
    private MediaBucket currentBucket;
    /**
     * Read from the "fromType" extra. A value of 51 makes the gallery button say "确定". A value of
     * 68 makes the counter say "发送", and any other value falls back to "确定" there.
     */
    private int selectedBucketIndex = 51;
    /**
     * Position in buckets of the album on screen. After loading, 0 is the prepended "最近媒体" bucket.
     */
    private int bucketIndex = 0;
    /**
     * Passed to each PhotoGridAdapter and to the gallery screen. It is cleared and refilled in
     * place, never reassigned.
     */
    private ArrayList<String> selectedList = new ArrayList<>();

    private int maxCount = 9;
    private boolean supportGif = false;
    private boolean supportVideo = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_de_ph_choosepic, "选择媒体");

        selectedBucketIndex = getIntent().getIntExtra("fromType", 51);
        maxCount = getIntent().getIntExtra("max", 9);
        supportGif = getIntent().getBooleanExtra("supportGif", false);
        supportVideo = getIntent().getBooleanExtra("supportVideo", false);

        // Preselected paths are copied in only when the extra is non-empty; otherwise the list
        // starts empty.
        ArrayList<String> list = getIntent().getStringArrayListExtra("selected_list");
        if (list != null && list.size() > 0) {
            selectedList.clear();
            selectedList.addAll(list);
        }

        initViews();
        initHeadRightView();
        checkStoragePermission();
        // Must come after initViews and initHeadRightView, because it changes the visibility of
        // the views those two look up. With an empty preselection, both views end up hidden.
        this.updateSendButton(false, selectedList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Clears Fresco's memory and disk caches every time the activity stops, so thumbnails are
        // decoded again when the user comes back.
        com.facebook.imagepipeline.core.ImagePipeline hp = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
        hp.clearDiskCaches();
        hp.clearCaches();
        System.gc();

    }

    private void initHeadRightView() {
        View headRight = View.inflate(this, R.layout.view_messagecenter_head_right, null);
        headRightDoingView = (TextView) headRight.findViewById(R.id.head_right_doing);
        headRightDoingView.setVisibility(View.INVISIBLE);
        headRightDoingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a single selected file ending in .mp4 or .avi opens the video player. For
                // example, [a.mp4] opens the player, while [a.mp4, b.jpg] goes to the gallery.
                if (selectedList.size() == 1 && (selectedList.get(0).endsWith(".mp4") || selectedList.get(0).endsWith(".avi"))) {
                    String path = selectedList.get(0);
                    ARouter.getInstance().build("/recording/PreviewVideoPlayerActivity")
                            .withString("url", path)
                            .navigation();
                } else {
                    if (selectedList.size() > 0) {
                        // Request code 1000 brings the gallery's edited list back through
                        // onActivityResult.
                        ARouter.getInstance().build("/workworld/GalleryPhotoActivity")
                                .withStringArrayList("piclist", selectedList)
                                .withString("buttonName", selectedBucketIndex == 51 ? "确定" : "发送")
                                .navigation(ChoosePictureActivity.this, 1000);
                    }
                }
            }
        });
        setHeadRightView(headRight);

    }

    private void initViews() {
        gridView = findViewById(R.id.id_gridView);
        chooseDirView = findViewById(R.id.id_choose_dir);
        totalCountView = findViewById(R.id.id_total_count);

        chooseDirView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketDialog();
            }
        });

        totalCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

    }

    /**
     * The current selection, which every adapter shares, is returned, even before one is bound.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("data", selectedList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void checkStoragePermission() {
        // Without mounted external storage nothing is loaded, so the grid stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("暂无外部存储");
            return;
        }
        this.checkPermissionAndLoad();
    }

    private static final int RC_STORAGE_CONTACT_PERM = 0x0a;

    private void checkPermissionAndLoad() {
        // Only WRITE_EXTERNAL_STORAGE is checked. The already-granted path and
        // onPermissionsGranted both start the same album scan.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, permissions)) {
            //已经授权
            new LoadAlbumTask().execute();
        } else {
            //未授权的权限申请
            EasyPermissions.requestPermissions(this, "此功能需要申请文件读写权限", RC_STORAGE_CONTACT_PERM, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //执行结果回调
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //申请权限成功..
        new LoadAlbumTask().execute();
    }

    /**
     * A permanent denial offers the settings screen and keeps the activity open; an ordinary
     * denial closes it.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //权限被拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("警告")
                    .setRationale(StringResolver.resolve("system_message") + "此功能必须需要以下权限：\n文件读写")
                    .setNegativeButton("取消")
                    .setPositiveButton("前往设置")
                    .build().show();
        } else {
            finish();
        }
    }

    private class LoadAlbumTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // These fields are written on the background thread and first read on the UI thread in
            // onPostExecute. The grid can only be bound once the task has finished.
            albumHelper = AlbumHelper.getHelper(supportGif, supportVideo);
            albumHelper.init(ChoosePictureActivity.this);
            buckets = albumHelper.getImagesBucketList(true);
            // The "所有媒体" bucket joins every album's items together, so each item shows up both
            // here and in its own album.
            List allBucket = new ArrayList<>();
            for (int i = 0; i < buckets.size(); i++) //此为刷新所有图片
            {
                allBucket.addAll(buckets.get(i).imageList);
            }
            try {
                // Sorting uses the items' natural order. If it throws, the error is printed and
                // the list is used in whatever order it then has.
                Collections.sort(allBucket);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaBucket all = new MediaBucket();

            all.bucketName = "所有媒体";
            all.imageList = allBucket;
            if (all.imageList == null || all.imageList.size() == 0) {
                all.count = 0;
                all.firstPic = "";
            } else {
                all.count = all.imageList.size();
                // The cover is the first item after sorting. An empty bucket gets a count of 0 and
                // an empty cover path.
                all.firstPic = all.imageList.get(0).getImagePath();
            }
            buckets.add(0, all);

            MediaBucket nearly = new MediaBucket();
            nearly.bucketName = "最近媒体";
            nearly.imageList = albumHelper.nearlyImage();
            if (nearly.imageList == null || nearly.imageList.size() == 0) {
                nearly.count = 0;
                nearly.firstPic = "";
            } else {
                nearly.count = nearly.imageList.size();
                nearly.firstPic = nearly.imageList.get(0).getImagePath();
            }
            // Both inserts go to index 0, so the final order is the recent bucket, then the all
            // bucket, then the scanned albums. With three albums scanned, buckets holds five
            // entries and bucketIndex 0 picks "最近媒体".
            buckets.add(0, nearly);

            currentBucket = buckets.get(bucketIndex);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            bindAdapter();
        }
    }

    private void bindAdapter() {
        if (currentBucket == null) {
            showToast("一个媒体没扫描到");
            return;
        }
        // The adapter is given maxCount and this activity as its OnSelectChangeListener, whose
        // updateSendButton refreshes the counter and the header action.
        adapter = new PhotoGridAdapter(getApplicationContext(),
                currentBucket.imageList, selectedList,
                R.layout.qy_chat_de_ph_grid_item,
                maxCount, this);
        gridView.setAdapter(adapter);
        chooseDirView.setText(currentBucket.bucketName);
    }

    private void showBucketDialog() {
        bucketDialog = new BucketPickerDialog(this);
        bucketDialog.showBuckets("选择媒体库", buckets, bucketIndex, new BucketPickerDialog.OnBucketSelectListener() {

            @Override
            public void onBucketSelected(int position, MediaBucket bucket) {
                // A new adapter is built for the chosen album with the same selectedList, so items
                // picked in earlier albums stay selected.
                bucketIndex = position;
                currentBucket = bucket;
                adapter = new PhotoGridAdapter(getApplicationContext(),
                        currentBucket.imageList,
                        selectedList,
                        R.layout.qy_chat_de_ph_grid_item,
                        maxCount, ChoosePictureActivity.this);
                gridView.setAdapter(adapter);
                chooseDirView.setText(bucket.bucketName);
                bucketDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 16061, any non-OK result closes the activity. Other requests just
        // ignore a non-OK result.
        if (requestCode == 16061) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1000) {
            selectedList.clear();
            // The preview screen's list replaces the whole selection, so removals made there take
            // effect here.
            selectedList.addAll(data.getStringArrayListExtra("data"));
            updateSendButton(false, selectedList);
            // When "send" is true the selection goes straight back to the caller. Otherwise only
            // the grid, once bound, is refreshed to show the new selection.
            if (data.getBooleanExtra("send", false)) {
                returnResult();
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateSendButton(boolean forsend, List<String> list) {

        // A null or empty list hides the counter and makes the header action invisible.
        if (list == null || list.size() == 0) {
            totalCountView.setVisibility(View.GONE);
            headRightDoingView.setVisibility(View.INVISIBLE);
        } else {
            headRightDoingView.setVisibility(View.VISIBLE);
            totalCountView.setVisibility(View.VISIBLE);
            // Example: three items selected, maxCount 9 and fromType 68 show "发送(3/9)"; any other
            // fromType shows "确定(3/9)". When forsend is true, the count is left off.
            if (selectedBucketIndex == 68) {
                totalCountView.setText(forsend ? "发送" : "发送(" + list.size() + "/" + maxCount + ")");
            } else {
                totalCountView.setText(forsend ? "确定" : "确定(" + list.size() + "/" + maxCount + ")");
            }
        }
    }

    @Override
    public boolean hasShowDoingView() {
        return true;
    }

}
