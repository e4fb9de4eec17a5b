/*
 * Shows the images listed by the media store in a four-column grid, highest media id first, above
 * a horizontal strip of the chosen ones. Chosen paths are returned as a fileList string list extra
 * with RESULT_OK. initFilter reads the required parameter and builds a filter that drops missing
 * paths, directories and files above a positive size limit. The query and filtering run on an IO
 * scheduler, and the result reaches the grid adapter on the main thread. selectedPaths is the only
 * selection state: the grid asks isImageSelected, taps arrive at onImageSelect, and the strip
 * adapter is given the same list and told about each insert and removal.
 */
package com.wk.fileselectorlibrary.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.CoreActivity;
import com.galveza.export.fileimage.FileSelectorParam;
import com.altano.appresource.entity.ImageModel;
import com.altano.appresource.util.MessageTips;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClickUtil;
import com.wk.fileselectorlibrary.R;
import com.wk.fileselectorlibrary.adapter.ImageAdapter;
import com.wk.fileselectorlibrary.adapter.SelectedImageAdapter;
import com.wk.fileselectorlibrary.listener.ImageSelectListener;
import com.wk.fileselectorlibrary.databinding.ImageChooseBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片选择
 */
public class ImageChooseActivity extends CoreActivity implements ProgressDialogCallBack, ImageSelectListener {


    /**
     * Copied from the binding in initView.
     */
    RecyclerView selectedRecyclerView;
    TextView confirmView;
    RecyclerView imageRecyclerView;

    private ImageAdapter imageAdapter;
    private SelectedImageAdapter selectedAdapter;

    /**
     * 已选择照片列表
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private FileFilter fileFilter;

    ImageChooseBinding binding;
    /**
     * Required: initFilter throws without it. A non-positive max size or max count means no limit.
     */
    private FileSelectorParam param;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ImageChooseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(),"相册");
        // The filter must exist before loadImages uses it on the IO thread.
        initFilter();
        initView();
        loadImages();
    }

    /**
     * 初始化文件过滤器
     */
    private void initFilter() {
        Intent intent = getIntent();
        if (intent.hasExtra("param")) {
            param = intent.getParcelableExtra("param");
        }

        // A missing extra leaves param null, so the activity cannot start without it.
        if (param == null) {
            throw new IllegalArgumentException("请传递参数");
        }


        fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.exists()) {
                    return false;
                }

                // Unlike the folder browser, directories are rejected, since only image files
                // belong in the grid.
                if (pathname.isDirectory()) {
                    return false;
                }
                // With a limit of 1048576, an image of 2000000 bytes is dropped and one of 300000
                // bytes is kept.
                long mfs = param.getMaxFileSize();
                if (mfs <= 0) {
                    return true;
                }

                long fileLength = pathname.length();
                return fileLength <= mfs;
            }
        };
    }

    /**
     * 初始化视图
     */
    private void initView() {
        selectedRecyclerView = binding.selectedList;
        confirmView = binding.confirmText;
        imageRecyclerView = binding.imageList;
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        imageRecyclerView.setLayoutManager(manager);
        imageAdapter = new ImageAdapter(this);
        imageAdapter.setListener(this);
        // The adapter is given the grid's column count of 4.
        imageAdapter.setSpanCount(manager.getSpanCount());
        imageRecyclerView.setAdapter(imageAdapter);

        LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(linearManager);
        selectedAdapter = new SelectedImageAdapter(this);
        selectedAdapter.setListener(this);
        // The strip is given selectedPaths itself, and later insert and remove notifications refer
        // to positions in this list.
        selectedAdapter.setData(selectedPaths);
        selectedRecyclerView.setAdapter(selectedAdapter);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFinish(v);
            }
        });
        // Starts disabled because nothing is selected yet.
        updateConfirmButton();
    }

    private void loadImages() {
        Observable.create(new ObservableOnSubscribe<List<ImageModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageModel>> feature) {
                List<ImageModel> list = new ArrayList<>();
                ContentResolver cr = getApplication().getContentResolver();
                // Only the file path and id are read, with rows sorted by _ID ascending.
                Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, null,
                        null, MediaStore.Images.Media._ID);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ImageModel temp = new ImageModel();
                        // The DATA column holds the image's file path, which is also the selection
                        // key.
                        temp.setFilePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        list.add(temp);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Reversing the ascending order puts the highest id first, so ids 5, 9, 12 become
                // 12, 9, 5.
                Collections.reverse(list);

                if (!list.isEmpty()) {
                    // Walking backwards lets entries be removed by index without skipping ones not
                    // yet checked.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ImageModel m = list.get(i);
                        File f = new File(m.getFilePath());
                        if (!fileFilter.accept(f)) {
                            list.remove(i);
                        } else {
                            // Folder, name and size are filled only for images that pass the
                            // filter.
                            m.setFileDir(f.getParentFile().getAbsolutePath());
                            m.setFileName(f.getName());
                            m.setFileSize(f.length());
                        }
                    }
                }

                feature.onNext(list);
                feature.onComplete();
            }
        })
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<ImageModel>>(this) {
                    @Override
                    public void onSuccess(List<ImageModel> files) {
                        display(files);
                    }

                    private void display(List<ImageModel> lst) {
                        imageAdapter.setData(lst);
                        imageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(ApiException errorMsg) {
                        // Only the base failure handling runs, so the grid stays empty.
                        super.onFail(errorMsg);
                    }
                });
    }

    /**
     * 选择完成
     * <p>
     * 将所选择的文件列表返回给上级页面
     *
     * @param view
     */
    public void selectFinish(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        // The returned list is the live selection list, not a copy.
        intent.putExtra("fileList", getSelectedPaths());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    private boolean isSelectionFull() {
        // With a max of 9, the ninth selected image makes this true and further additions are
        // refused.
        if (param.getMaxNum() <= 0) {
            return false;
        }
        if (selectedPaths.isEmpty()) {
            return false;
        }
        return selectedPaths.size() >= param.getMaxNum();
    }


    @Override
    public boolean isImageSelected(ImageModel file) {
        if (selectedPaths.contains(file.getFilePath())) {
            return true;
        }
        return false;
    }

    @Override
    public void onImageSelect(ImageModel file, int position) {
        if (selectedPaths.contains(file.getFilePath())) {
            // The index is taken before removal so the strip can be told which row disappeared.
            int index = selectedPaths.indexOf(file.getFilePath());
            selectedPaths.remove(file.getFilePath());
            imageAdapter.notifyItemChanged(position);
            selectedAdapter.notifyItemRemoved(index);
        } else {
            if (!isSelectionFull()) {
                selectedPaths.add(file.getFilePath());
                imageAdapter.notifyItemChanged(position);
                // New paths are appended, so the inserted row is always the last one.
                selectedAdapter.notifyItemInserted(selectedPaths.size() - 1);
            } else {
                // With a max of 9, the message reads "只能选9张". The list is left unchanged.
                MessageTips.getInstance().show("只能选" + param.getMaxNum() + "张");
            }
        }
        // Runs after every tap so the confirm button tracks whether the selection is empty.
        updateConfirmButton();
    }

    private void updateConfirmButton() {
        if (!selectedPaths.isEmpty()) {
            confirmView.setTextColor(getResources().getColor(R.color.qy_file_image_select_non_empty));
            confirmView.setEnabled(true);
        } else {
            confirmView.setTextColor(getResources().getColor(R.color.qy_file_image_select_empty));
            confirmView.setEnabled(false);
        }
    }

    @Override
    protected void doMessage(Message message) {

    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }


}
