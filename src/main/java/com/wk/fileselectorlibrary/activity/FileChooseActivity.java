/*
 * Lets the user browse folders under external storage, tick files and return their absolute paths
 * to the calling screen as a string list extra named fileList with RESULT_OK. onCreate reads the
 * required parameter, builds a size filter, wires the views and loads the storage root. Each
 * folder load lists children on an IO scheduler and then, on the main thread, swaps the adapter
 * data, records the scroll position of the folder being left and restores any saved position for
 * the target folder. Selections are kept in a map keyed by parent folder, so they survive
 * navigation. The file adapter reads and changes them through this activity's isSelected, onSelect
 * and onOpen, and a bottom sheet lists them and can remove them.
 */
package com.wk.fileselectorlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.CoreActivity;
import com.altano.appresource.entity.FileModel;
import com.galveza.export.fileimage.FileSelectorParam;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ClickUtil;
import com.altano.base.utils.FileUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.wk.fileselectorlibrary.R;
import com.wk.fileselectorlibrary.adapter.FileAdapter;
import com.wk.fileselectorlibrary.adapter.SelectedFileAdapter;
import com.wk.fileselectorlibrary.listener.FileSelectListener;
import com.wk.fileselectorlibrary.databinding.FileChooseBinding;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 文件选择
 */
public class FileChooseActivity extends CoreActivity implements ProgressDialogCallBack, FileSelectListener {

    /**
     * 当前映射文件父路径
     */
    private String currentPath;
    /**
     * 当前用户权限内文件根路径
     * <p>
     * 用于后退文件夹
     */
    private String rootPath;

    /**
     * Copied from the binding in initView; they stay null until that runs.
     */
    TextView pathView;
    TextView backView;
    TextView selectedCountView;
    TextView confirmView;
    AYSwipeRecyclerView fileRecyclerView;

    /**
     * Built in initData before the first load and later applied on the IO thread while listing
     * each folder.
     */
    private FileFilter fileFilter;
    /**
     * Read in the load callback to save the last visible row of the folder being left.
     */
    private LinearLayoutManager layoutManager;
    private FileAdapter fileAdapter;
    FileChooseBinding binding;
    /**
     * 已选择的文件，按文件所在文件夹路径进行分组
     * <p>
     * key：文件夹路径
     * <p>
     * value：该文件夹下已选择的文件路径
     * <p>
     * 点击完成时直接读取其中所有文件
     */
    private Map<String, List<String>> selectedFiles = new HashMap<>();

    /**
     * 各文件夹下列表项滚动位置
     * <p>
     * key：文件夹路径
     * <p>
     * value：滚动位置
     */
    private Map<String, Integer> scrollPositions = new HashMap<>();

    /**
     * Required: initData throws without it. A non-positive max file size or max count means no
     * limit.
     */
    private FileSelectorParam param;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FileChooseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "选择上传文件");
        // initData must run first: initView reads param through updateSelectedCount, and loadFiles
        // needs rootPath and fileFilter.
        initData();
        initView();
        loadFiles(rootPath);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves param null, so the check below stops the activity from starting
        // without it.
        if (intent.hasExtra("param")) {
            param = intent.getParcelableExtra("param");
        }

        if (param == null) {
            throw new IllegalArgumentException("请传递参数");
        }

        fileFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.exists()) {
                    return false;
                }
                /*
                 * 文件夹和可用文件需要通过
                 */
                if (pathname.isDirectory()) {
                    // Directories always pass, so folders stay visible and can be opened even when
                    // their files are filtered out.
                    return true;
                }

                // Read on every call. With a limit of 1048576, a 2000000-byte file is rejected and
                // a 500000-byte file passes.
                long mfs = param.getMaxFileSize();
                if (mfs <= 0) {
                    return true;
                }

                long fileLength = pathname.length();
                return fileLength <= mfs;
            }
        };
        /*
         * 用户可访问的文件根路径
         */
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        pathView = binding.pathText;
        backView = binding.backText;
        selectedCountView = binding.selectedCountText;
        confirmView = binding.confirmText;
        fileRecyclerView = binding.fileList;
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileRecyclerView.setLayoutManager(layoutManager);
        fileAdapter = new FileAdapter(this);
        fileAdapter.setListener(this);
        fileRecyclerView.setAdapter(fileAdapter);
        // Swiping is turned off, so rows only react to taps.
        fileRecyclerView.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        // Shown by the list whenever the loaded folder has no entries that pass the filter.
        fileRecyclerView.setEmptyView(View.inflate(this, R.layout.qy_file_image_file_nothing_bg, null));
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFinish(v);
            }
        });
        selectedCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectedDialog();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPrevious(v);
            }
        });
        // With nothing selected yet, this shows a zero count and disables the confirm button.
        updateSelectedCount();
    }

    /**
     * 装载文件夹下的子文件/子文件夹
     *
     * @param path
     */
    private void loadFiles(final String path) {

        // Listing runs on the IO scheduler and the result is delivered on the main thread, where
        // views may be touched.
        Observable.create(new ObservableOnSubscribe<List<FileModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileModel>> feature) throws Exception {
                // Only children accepted by fileFilter are returned, so oversized files never
                // reach the adapter.
                List<File> files = FileUtil.listFiles(path, fileFilter);
                List<FileModel> list = new ArrayList<>();
                for (File child : files) {
                    list.add(toFileModel(child));
                }
                feature.onNext(list);
                feature.onComplete();
            }
        })
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AyResponseCallback<List<FileModel>>(this) {
                    @Override
                    public void onSuccess(List<FileModel> lst) {
                        display(lst);
                    }

                    private void display(List<FileModel> lst) {
                        // Stores the position under the folder being left. currentPath is only
                        // replaced further down, and on the first load it is still null, which
                        // HashMap accepts as a key.
                        scrollPositions.put(currentPath, layoutManager.findLastVisibleItemPosition());
                        fileAdapter.setData(lst);
                        fileRecyclerView.notifyDataSetChanged();
                        // The folder changes only after the data swap, so the path label and back
                        // button always match the list.
                        currentPath = path;
                        pathView.setText(currentPath);
                        updateBackButton();

                        if (scrollPositions.containsKey(path)) {
                            // Posting defers the scroll to a later main-thread turn, after the
                            // data change above has been dispatched.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Restores the last row that was visible when this folder was
                                    // left, bringing it back into view.
                                    fileRecyclerView.getRecyclerView().scrollToPosition(scrollPositions.get(path));
                                }
                            });
                        }

                    }

                    @Override
                    public void onFail(ApiException errorMsg) {
                        super.onFail(errorMsg);
                        /*
                         * 当前文件文件夹无法正常获取文件列表项
                         */
                        currentPath = path;
                        pathView.setText(currentPath);
                        updateBackButton();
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
        // Repeated quick taps are ignored, so the result is set and the screen finished only once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent();
        // Paths are grouped by folder in sorted folder order. See getSelectedPaths.
        intent.putExtra("fileList", getSelectedPaths());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 返回上一级目录
     * <p>
     * 重新装载上一级目录文件列表
     */
    public void backToPrevious(View view) {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Does nothing at the root. Otherwise it loads the parent of currentPath, which restores
        // that folder's saved scroll position.
        if (hasParentDir()) {
            File file = new File(currentPath);
            String parent = file.getParentFile().getAbsolutePath();
            loadFiles(parent);
        }
    }

    /**
     * 显示已选文件列表
     */
    public void showSelectedDialog() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        List<String> list = getSelectedPaths();
        // An empty selection opens no dialog.
        if (list.isEmpty()) {
            return;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(FileChooseActivity.this);
        // Models are rebuilt from the paths in getSelectedPaths order, so the dialog groups files
        // by sorted folder.
        final List<FileModel> lst = toFileModels(list);

        SelectedFileAdapter selectedAdapter = new SelectedFileAdapter(FileChooseActivity.this);
        selectedAdapter.setData(lst);
        // Only onRemove does anything here. The dialog rows never show as selected and cannot be
        // opened.
        selectedAdapter.setListener(new FileSelectListener() {
            @Override
            public boolean isSelected(FileModel file) {
                return false;
            }

            @Override
            public void onRemove(FileModel file) {
                // Uses the same parent-folder key that onSelect used when the file was added. An
                // emptied list stays in the map and counts as zero.
                String fileDir = file.getFileDir();
                List<String> dirFiles = selectedFiles.get(fileDir);
                String filePath = file.getFilePath();
                dirFiles.remove(filePath);

                /*
                 * 移除成功，更新主界面列表项
                 */
                List<FileModel> files = fileAdapter.getData();
                // Searches the main list by path so only that row is redrawn. If another folder is
                // on screen, index stays -1 and nothing is refreshed.
                int index = -1;
                for (int i = 0, len = files.size(); i < len; i++) {
                    if (files.get(i).getFilePath().equals(filePath)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    fileAdapter.notifyItemChanged(index);
                }
                updateSelectedCount();

                /*
                 * 从对话框列表中移除，列表为空时关闭对话框
                 */
                index = lst.indexOf(file);
                lst.remove(index);
                // Removing the last entry closes the sheet instead of leaving it empty.
                if (lst.size() > 0) {
                    selectedAdapter.notifyItemRemoved(index);
                } else {
                    dialog.dismiss();
                }

            }

            @Override
            public void onSelect(FileModel file, int position) {

            }

            @Override
            public void onOpen(FileModel file, int position) {

            }
        });

        View view = View.inflate(this, R.layout.qy_file_image_view_fileselect_bottomsheet, null);
        RecyclerView recyclerView = view.findViewById(R.id.view_fileselect_bottomsheet_recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.qy_file_image_file_line));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(selectedAdapter);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 将文件路径列表转FileModel列表
     *
     * @param paths
     * @return
     */
    private List<FileModel> toFileModels(List<String> paths) {
        List<FileModel> lst = new ArrayList<>();
        for (String p : paths) {
            File file = new File(p);
            FileModel temp = toFileModel(file);
            lst.add(temp);
        }
        return lst;
    }

    /**
     * 将一个文件对象转文件模型对象
     *
     * @param file 文件对象
     * @return 文件模型对象
     */
    private FileModel toFileModel(File file) {
        FileModel m = new FileModel();
        m.setFileName(file.getName());
        m.setFilePath(file.getAbsolutePath());
        m.setFile(!file.isDirectory());
        // The parent folder path is the key used by the selection map and by isSelected.
        m.setFileDir(file.getParentFile().getAbsolutePath());
        // Size is recorded only for files. Directories keep the model's default size.
        if (!file.isDirectory()) {
            m.setFileSize(file.length());
        }
        return m;
    }

    @Override
    public void onBackPressed() {

        // System back climbs one folder at a time until the root, then closes the screen. It goes
        // through the fast-click guard, so very quick presses may be ignored.
        if (hasParentDir()) {
            backToPrevious(backView);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 判断当前目录是否拥有上级目录（即不是根目录）
     * <p>
     * 若拥有则可以返回，反之不能返回
     *
     * @return
     */
    private boolean hasParentDir() {
        // Plain string comparison: any path other than the exact root string counts as having a
        // parent.
        return !rootPath.equals(currentPath);
    }

    /**
     * 根据当前目录更新返回按钮的显示状态
     */
    private void updateBackButton() {
        if (hasParentDir()) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据已选择文件缓存刷新选中数量
     */
    private void updateSelectedCount() {
        int temp = 0;
        Set<String> keys = selectedFiles.keySet();
        for (String k : keys) {
            List<String> lst = selectedFiles.get(k);
            if (lst != null) {
                temp += lst.size();
            }
        }
        // With 3 selected and a max of 5, the text is the tip followed by "3/5". With a max of 0
        // it is the tip followed by "3".
        if (param.getMaxNum() <= 0) {
            selectedCountView.setText(getResources().getString(R.string.qy_file_image_select_tip) + temp);
        } else {
            selectedCountView.setText(getResources().getString(R.string.qy_file_image_select_tip) + temp + "/" + param.getMaxNum());
        }

        // Confirm is enabled only when at least one file is selected.
        if (temp > 0) {
            selectedCountView.setTextColor(getResources().getColor(R.color.qy_file_image_select_non_empty));
            confirmView.setTextColor(getResources().getColor(R.color.qy_file_image_select_non_empty));
            confirmView.setEnabled(true);
        } else {
            selectedCountView.setTextColor(getResources().getColor(R.color.qy_file_image_select_empty));
            confirmView.setTextColor(getResources().getColor(R.color.qy_file_image_select_empty));
            confirmView.setEnabled(false);
        }
    }

    /**
     * 获取所选择的文件列表
     *
     * @return
     */
    private ArrayList<String> getSelectedPaths() {
        List<String> keys = new ArrayList<>();
        keys.addAll(selectedFiles.keySet());

        // Folder keys are ordered with String.compareTo, so "/a/b" comes before "/a/c". Within a
        // folder, files keep the order they were selected.
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return compareNames(s1, s2);
            }

            private int compareNames(String s1, String s2) {
                return s1.compareTo(s2);
            }
        });

        ArrayList<String> list = new ArrayList<>();
        for (String k : keys) {
            List<String> lst = selectedFiles.get(k);
            if (lst != null) {
                list.addAll(lst);
            }
        }
        return list;
    }

    /**
     * 判断当前所选择的文件数量是否已达到最大值限制
     *
     * @return
     */
    private boolean isSelectionFull() {
        // A non-positive max means selection is never full.
        if (param.getMaxNum() <= 0) {
            return false;
        }
        if (selectedFiles.isEmpty()) {
            return false;
        }
        List<String> paths = new ArrayList<>();
        Set<String> keys = selectedFiles.keySet();
        for (String k : keys) {
            List<String> lst = selectedFiles.get(k);
            if (lst != null) {
                paths.addAll(lst);
            }
        }
        // Counts across all folders. With a max of 2 and one file selected in each of two folders,
        // this returns true.
        return paths.size() >= param.getMaxNum();
    }

    @Override
    public boolean isSelected(FileModel file) {
        String fileDir = file.getFileDir();
        // A file is selected when its parent folder's list contains its absolute path.
        return selectedFiles.containsKey(fileDir) && selectedFiles.get(fileDir).contains(file.getFilePath());
    }

    @Override
    public void onSelect(FileModel file, int position) {
        String fileDir = file.getFileDir();
        // Toggles the file: deselecting is always allowed, while adding is checked against the
        // limit.
        if (selectedFiles.containsKey(fileDir)) {
            List<String> lst = selectedFiles.get(fileDir);
            if (lst.contains(file.getFilePath())) {
                lst.remove(file.getFilePath());
                fileAdapter.notifyItemChanged(position);
                updateSelectedCount();
            } else {
                // At the limit, the tap is silently ignored and no message is shown.
                if (!isSelectionFull()) {
                    lst.add(file.getFilePath());
                    fileAdapter.notifyItemChanged(position);
                    updateSelectedCount();
                }
            }
        } else {
            if (!isSelectionFull()) {
                List<String> lst = new ArrayList<>();
                lst.add(file.getFilePath());
                // The first selection in a folder creates that folder's list.
                selectedFiles.put(fileDir, lst);
                fileAdapter.notifyItemChanged(position);
                updateSelectedCount();
            }
        }

    }

    /**
     * Removal from the main list is not used. The dialog handles removals through its own
     * listener.
     */
    @Override
    public void onRemove(FileModel file) {

    }

    @Override
    public void onOpen(FileModel file, int position) {
        // Opening a row loads its path as the new folder, saving the current folder's scroll
        // position on the way.
        loadFiles(file.getFilePath());
    }

    @Override
    protected void doMessage(Message message) {

    }

    /**
     * Routes the ProgressDialogCallBack calls to CoreActivity's progress display.
     */
    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

}
