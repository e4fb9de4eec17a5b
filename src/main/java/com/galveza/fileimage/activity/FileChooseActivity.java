/*
 * Lets the user browse external storage, search it and pick files, then returns the chosen
 * absolute paths to the caller as the "fileList" extra with RESULT_OK. Listing and searching each
 * run on an IO scheduler through an Observable, and the result lands on the main thread, where it
 * replaces the adapter's list. The current folder, the per-folder scroll positions and the
 * selection map are shared by the browsing, breadcrumb, search and selection code. Selection is
 * capped by the parameter's max count, and files larger than its size limit are never listed.
 */
package com.galveza.fileimage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.FileModel;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.export.fileimage.FileSelectorParam;
import com.galveza.fileimage.R;
import com.galveza.fileimage.adapter.FileChooseAdapter;
import com.galveza.fileimage.adapter.FileSelectedAdapter;
import com.galveza.fileimage.adapter.PathBreadcrumbAdapter;
import com.galveza.fileimage.binding.SearchListBinding;
import com.galveza.fileimage.callback.FileSelectorCallback;
import com.galveza.fileimage.preview.FileSelectorDelegate;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Route(path = "/fileImagePath/chooseFile")
public class FileChooseActivity extends BaseActivity2 implements FileSelectorCallback, ProgressDialogCallBack, TextView.OnEditorActionListener {
  public SearchListBinding views;
  public LinearLayoutManager layoutManager;
  public FileChooseAdapter fileAdapter;
  public RecyclerView tipsRecycler;
  public PathBreadcrumbAdapter tipsAdapter;
  public TextView selectFinishButton;
  public AYSwipeRecyclerView fileRecycler;
  public FileSelectorParam selectorParam;
  public FileFilter fileFilter;
  public String rootDir;
  public String currentDir;
  /**
   * Selected absolute paths grouped by parent directory. An entry's list can become empty after
   * deselection, so counts are summed across lists instead of using the map size.
   */
  public Map<String, List<String>> selectedFiles = new HashMap<>();
  /**
   * Last visible row index per directory, recorded when that directory is left and reused to
   * scroll back to it when it is reopened.
   */
  public Map<String, Integer> scrollPositions = new HashMap<>();

  @Nullable
  @Override
  public TitleBarConfig configTitleBar() {
    return null;
  }

  @Override
  public int bodyBgResId() {
    return R.color.all_transparent;
  }

  @Override
  public void onBackAction() {
    // While the search view is open, back closes the search and reloads the current folder instead
    // of leaving the screen.
    if (views.searchView.getVisibility() == View.VISIBLE) {
      exitSearch();
    } else {
      super.onBackAction();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestStoragePermission();
  }

  public final void requestStoragePermission() {
    // init runs once before the request and again when every permission is granted, each time
    // re-inflating the layout, re-reading the parameters and reloading currentDir. On any denial
    // the activity finishes.
    init();
    String[] permissions;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      permissions = new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE};
    } else {
      permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
    PermissionXUtil.progressWithReason(this, permissions).request(
        (allGranted, grantedList, deniedList) -> {
          if (allGranted) {
            init();
          } else {
            finish();
          }
        });
  }

  public final void init() {
    views = SearchListBinding.inflate(getLayoutInflater());
    setContentView(views.getRoot());
    // initParams must come first, because setupViews reads rootDir, currentDir and selectorParam.
    initParams();
    setupViews();
    loadDirectory(currentDir);
  }

  public final void setupViews() {
    views.titleBar.setTitleConfig(
        new TitleBarConfig(R.string.qy_file_image_file_choose_title)
            .withRightAction(new ActionBean(R.id.action, R.string.icon_search)), this);
    tipsRecycler = views.recyclerView;
    selectFinishButton = views.firstText;
    fileRecycler = views.swipeRecyclerView;
    views.searchView.editText.setOnEditorActionListener(this);
    views.searchView.setOnStatusChangeListener(status -> onSearchStatusChange(status));
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    fileRecycler.setLayoutManager(layoutManager);
    fileAdapter = new FileChooseAdapter(this);
    // The adapter calls back into checkDir, checkFile and isCheck through this reference.
    fileAdapter.selectCallback = this;
    fileRecycler.setAdapter(fileAdapter);
    fileRecycler.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
    fileRecycler.setEmptyView(View.inflate(this, R.layout.qy_file_image_file_nothing_bg, null));
    selectFinishButton.setOnClickListener(this::onFinishClick);
    views.secondText.setOnClickListener(this::showSelectedSheet);

    tipsAdapter = new PathBreadcrumbAdapter(this, rootDir);
    tipsRecycler.setAdapter(tipsAdapter);
    tipsAdapter.updatePath(currentDir);
    tipsAdapter.setOnItemClickListener(this::onTipItemClick);
    // Sets the counter text and the finish button's enabled state from the empty selection.
    updateSelectCount();
  }

  private void onFinishClick(View view) {
    selectFinish(view);
  }

  private void onSearchStatusChange(boolean status) {
    if (!status) {
      exitSearch();
    }
  }

  private void showSelectedSheet(View view) {
    // Ignores rapid repeat taps, and does nothing while no file is selected.
    if (FastClickUtil.isFastDoubleClick()) {
      return;
    }

    List<String> paths = getSelectedPaths();
    if (paths.isEmpty()) {
      return;
    }

    BottomSheetDialog dialog = new BottomSheetDialog(this);
    ArrayList<FileModel> fileModels = new ArrayList<>();
    for (String path : paths) {
      fileModels.add(toFileModel(new File(path), null));
    }
    FileSelectedAdapter adapter = new FileSelectedAdapter(this);
    adapter.files = fileModels;
    // The delegate receives the same list, adapter and dialog, so it can update the sheet's rows
    // and the dialog directly.
    adapter.callback = new FileSelectorDelegate(this, fileModels, adapter, dialog);

    View contentView = View.inflate(this, R.layout.qy_file_image_view_fileselect_bottomsheet, null);
    RecyclerView recyclerView = contentView.findViewById(R.id.view_fileselect_bottomsheet_recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
    Drawable drawable = ContextCompat.getDrawable(this, R.drawable.qy_file_image_file_line);
    dividerItemDecoration.setDrawable(drawable);
    recyclerView.addItemDecoration(dividerItemDecoration);
    recyclerView.setAdapter(adapter);
    dialog.setContentView(contentView);
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
  }

  public final void refreshTipList() {
    if (currentDir == null) {
      return;
    }
    tipsAdapter.updatePath(currentDir);
    // Posted so that the scroll runs after the breadcrumb list has been updated with the new
    // segments.
    tipsRecycler.post(this::scrollTipsToEnd);
  }

  private void scrollTipsToEnd() {
    tipsRecycler.smoothScrollToPosition(tipsAdapter.segments.size() - 1);
  }

  private void onTipItemClick(View view, int position, RecyclerView.ViewHolder holder) {
    loadDirectory(tipsAdapter.segments.get(position).path);
  }

  public final void loadDirectory(String path) {
    Observable.<List<FileModel>>create(emitter -> listDirectory(path, emitter))
        .subscribeOn(Rx.createIOScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new AyResponseCallback<List<FileModel>>(this) {
              @Override
              public void onSuccess(List<FileModel> result) {
                // currentDir still names the folder being left here, so its last visible row is
                // saved under that folder before currentDir moves to path.
                scrollPositions.put(
                    currentDir, layoutManager.findLastVisibleItemPosition());
                fileAdapter.files = result;
                fileRecycler.notifyDataSetChanged();
                currentDir = path;
                refreshTipList();
                views.searchView.setVisibility(View.GONE);
                views.searchView.editText.setText(null);
                closeSoftKeyboard();
                // Posted to the main Handler so the scroll is applied after the new data has been
                // handed to the list.
                if (scrollPositions.containsKey(path)) {
                  new Handler().post(() -> scrollToPosition(path));
                }
              }

              @Override
              public void onFail(ApiException e) {
                super.onFail(e);
                // currentDir and the breadcrumb move to path even though the file list keeps the
                // previous folder's rows.
                currentDir = path;
                refreshTipList();
              }

              private void scrollToPosition(String path) {
                fileRecycler.getRecyclerView().scrollToPosition(scrollPositions.get(path));
              }
            });
  }

  private void listDirectory(String path, ObservableEmitter<List<FileModel>> emitter) {
    // Only direct children are listed here, filtered through isVisibleFile.
    List<File> files =
        FileUtil.getFileByDir(
            path,
            new FileFilter() {
              @Override
              public boolean accept(File pathname) {
                return isVisibleFile(pathname);
              }
            });
    List<FileModel> result = new ArrayList<>();
    for (File file : files) {
      FileModel fileModel = toFileModel(file, null);
      result.add(fileModel);
    }
    emitter.onNext(result);
    emitter.onComplete();
  }

  @Override
  public void showProgressDialog() {
    showProgress();
  }

  @Override
  public void hideProgressDialog() {
    hideProgress();
  }

  @Override
  public void checkDir(FileModel file, int position) {
    loadDirectory(file.getFilePath());
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void checkFile(FileModel file, int position) {
    // Selections are keyed by the file's parent directory.
    String key = file.getFileDir();
    // With a single-file limit, a tap replaces the whole selection. Every row is refreshed because
    // the previously checked row may be anywhere in the list.
    if (selectorParam.getMaxNum() == 1) {
      selectedFiles.clear();
      List<String> filePaths = new ArrayList<>();
      filePaths.add(file.getFilePath());
      selectedFiles.put(key, filePaths);
      fileAdapter.notifyDataSetChanged();
      updateSelectCount();
    } else {
      if (selectedFiles.containsKey(key)) {
        List<String> files = selectedFiles.get(key);
        // Tapping a selected file always deselects it, even when the limit is reached. Its empty
        // list stays in the map.
        if (files.contains(file.getFilePath())) {
          files.remove(file.getFilePath());
          fileAdapter.notifyItemChanged(position);
          updateSelectCount();
        } else {
          // A new file is added only below the limit. For example, with a maximum of 3 and 3
          // already chosen, further taps on unselected files are ignored.
          if (!isSelectionFull()) {
            files.add(file.getFilePath());
            fileAdapter.notifyItemChanged(position);
            updateSelectCount();
          }
        }
      } else {
        if (!isSelectionFull()) {
          List<String> files = new ArrayList<>();
          files.add(file.getFilePath());
          selectedFiles.put(key, files);
          fileAdapter.notifyItemChanged(position);
          updateSelectCount();
        }
      }
    }
  }

  @Override
  public void delFile(FileModel file) {
    // donothing
  }

  @Override
  public boolean isCheck(FileModel file) {
    String key = file.getFileDir();
    if (selectedFiles.containsKey(key)) {
      List<String> files = selectedFiles.get(key);
      return files != null && files.contains(file.getFilePath());
    }
    return false;
  }

  public final void updateSelectCount() {
    int total = 0;
    Set<String> keys = selectedFiles.keySet();
    Iterator<String> iterator = keys.iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      List<String> files = selectedFiles.get(key);
      if (files != null) {
        total += files.size();
      }
    }
    // A maximum of zero or less means no limit, so the text shows only the total, for example "2".
    // Otherwise it shows the total and the maximum, for example 2 and 5.
    if (selectorParam.getMaxNum() <= 0) {
      views.secondText.setText(getString(R.string.qy_file_image_select_tip1, String.valueOf(total)));
    } else {
      views.secondText.setText(
          getString(
              R.string.qy_file_image_select_tip2,
              String.valueOf(total),
              String.valueOf(selectorParam.getMaxNum())));
    }

    // Finishing needs at least one selected file.
    selectFinishButton.setEnabled(total > 0);
  }

  public final void initParams() {
    Intent intent = getIntent();
    if (intent.hasExtra("param")) {
      selectorParam = intent.getParcelableExtra("param");
    }
    if (selectorParam == null) {
      // Without a "param" extra of type FileSelectorParam, the activity fails at startup with
      // IllegalArgumentException.
      throw new IllegalArgumentException(getString(R.string.qy_file_image_toast_no_arg));
    }
    // The size limit is the base filter for both the folder listing and the search.
    fileFilter = this::isWithinSizeLimit;
    rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    // Browsing starts in the download folder, while the breadcrumb is rooted at the external
    // storage root.
    currentDir = FileUtil.getDownloadDir();
  }

  // Accepts existing directories and existing files not larger than the configured limit (no limit when <= 0).
  private boolean isWithinSizeLimit(File file) {
    if (!file.exists()) {
      return false;
    }
    if (file.isDirectory()) {
      return true;
    }
    if (selectorParam.getMaxFileSize() <= 0L) {
      return true;
    }
    return file.length() <= selectorParam.getMaxFileSize();
  }

  public final FileModel toFileModel(File file, String keyword) {
    FileModel f = new FileModel();
    f.setFilePath(file.getAbsolutePath());
    f.setFile(!file.isDirectory());
    // A file with no parent, such as a filesystem root, makes requireNonNull throw.
    f.setFileDir(Objects.requireNonNull(file.getParentFile()).getAbsolutePath());
    // The size is recorded only for files.
    if (!file.isDirectory()) {
      f.setFileSize(file.length());
    }
    String name = file.getName();
    if (TextUtils.isEmpty(keyword)) {
      f.setFileName(new SpannableString(name));
    } else {
      // Only the first case-sensitive match is coloured. For example, "report.pdf" with keyword
      // "port" gives i = 2, so characters 2 to 6 are highlighted.
      int i = name.indexOf(keyword);
      if (i == -1) {
        f.setFileName(new SpannableString(name));
      } else {
        SpannableString spannableString = new SpannableString(name);
        ForegroundColorSpan colorSpan =
            new ForegroundColorSpan(
                getResources().getColor(R.color.qy_file_image_search_flag));
        spannableString.setSpan(colorSpan, i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        f.setFileName(spannableString);
      }
    }
    return f;
  }

  /**
   * On top of the size filter, hidden directories are excluded but hidden files are kept.
   */
  private boolean isVisibleFile(File file) {
    if (fileFilter.accept(file)) {
      if (file.isDirectory()) {
        return !file.isHidden();
      }
      return true;
    }
    return false;
  }

  public final boolean isSelectionFull() {
    // Never full when there is no limit (maximum of zero or less) or when nothing has been
    // selected yet.
    if (selectorParam.getMaxNum() <= 0) {
      return false;
    }
    if (selectedFiles.isEmpty()) {
      return false;
    }
    List<String> paths = new ArrayList<>();
    Set<String> keys = selectedFiles.keySet();
    Iterator<String> iterator = keys.iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      List<String> files = selectedFiles.get(key);
      if (files != null) {
        paths.addAll(files);
      }
    }
    // Counts paths across all directories, so the limit applies to the whole selection and not per
    // folder.
    return paths.size() >= selectorParam.getMaxNum();
  }

  @Override
  public void onBarActionClick(@Nullable View view, @Nullable Integer viewId, @Nullable String tag) {
    super.onBarActionClick(view, viewId, tag);
    // The search action hides the breadcrumb, opens the search view with the keyboard and switches
    // the background until exitSearch resets it.
    if (viewId == R.id.action) {
      views.recyclerView.setVisibility(View.GONE);
      views.searchView.setVisibility(View.VISIBLE);
      showSoftKeyboard(views.searchView.editText);
      setActivityBgResId(R.color.bg_main);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only the IME search action is handled. A blank or whitespace-only keyword shows a toast, and
    // false lets the editor handle the event.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      String keyword = views.searchView.editText.getText().toString().trim();
      if (!TextUtils.isEmpty(keyword)) {
        closeSoftKeyboard();
        searchFiles(keyword);
        return true;
      }
      showToast(R.string.qy_resource_toast_entere_key);
    }
    return false;
  }

  public final void searchFiles(String keyword) {
    // Searches the whole subtree under currentDir. It changes neither currentDir nor the
    // breadcrumb, so exitSearch can return to the same folder.
    Observable.<List<FileModel>>create(
            emitter -> emitSearchResults(keyword, emitter))
        .subscribeOn(Rx.createIOScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new AyResponseCallback<List<FileModel>>(this) {
              @Override
              public void onSuccess(List<FileModel> result) {
                fileAdapter.files = result;
                fileRecycler.notifyDataSetChanged();
              }

              @Override
              public void onFail(ApiException e) {
                super.onFail(e);
                showToast(R.string.qy_file_image_toast_search_error);
              }
            });
  }

  private void emitSearchResults(
      String keyword, ObservableEmitter<List<FileModel>> emitter) {
    // matchesSearch lets every non-hidden directory through so that the walk descends into it,
    // while files must already contain the keyword in their name.
    List<File> files =
        listFilesRecursive(
            currentDir,
            new FileFilter() {
              @Override
              public boolean accept(File file) {
                return matchesSearch(keyword, file);
              }
            });
    List<File> data = new ArrayList<>();
    for (File file : files) {
      // Directories were kept only so the walk could descend into them. They stay in the results
      // only if their own name contains the keyword.
      if (file.isDirectory()) {
        String name = file.getName();
        if (name.contains(keyword)) {
          data.add(file);
        }
      } else {
        data.add(file);
      }
    }
    // Directories come before files. Within each group, names are ordered by case-sensitive
    // String.compareTo, so "B.txt" sorts before "a.txt".
    Collections.sort(
        data,
        (f1, f2) -> {
          if (f1.isDirectory()) {
            if (f2.isDirectory()) {
              return f1.getName().compareTo(f2.getName());
            }
            return -1;
          }
          if (f2.isDirectory()) {
            return 1;
          }
          return f1.getName().compareTo(f2.getName());
        });
    List<FileModel> result = new ArrayList<>();
    for (File file : data) {
      FileModel fileModel = toFileModel(file, keyword);
      result.add(fileModel);
    }
    emitter.onNext(result);
    emitter.onComplete();
  }

  public final void exitSearch() {
    views.recyclerView.setVisibility(View.VISIBLE);
    views.searchView.setVisibility(View.GONE);
    views.searchView.editText.setText(null);
    closeSoftKeyboard();
    // Reloading also clears the search text and keyboard again and restores the saved scroll
    // position of currentDir.
    loadDirectory(currentDir);
    resetActivityBg();
  }

  public void selectFinish(View view) {
    // Ignores a rapid repeat tap, so the result is set and finish is called only once.
    if (FastClickUtil.isFastDoubleClick()) {
      return;
    }
    Intent intent = new Intent();
    ArrayList<String> selectedPaths = getSelectedPaths();
    intent.putExtra("fileList", selectedPaths);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Paths are grouped by parent directory in sorted directory order and keep their tap order
   * within a directory. For example, {"/b": [x], "/a": [z, y]} gives /a/z, /a/y, /b/x.
   */
  public final ArrayList<String> getSelectedPaths() {
    List<String> keys = new ArrayList<>();
    keys.addAll(selectedFiles.keySet());
    Collections.sort(keys, String::compareTo);
    ArrayList<String> selectedPaths = new ArrayList<>();
    for (String key : keys) {
      List<String> paths = selectedFiles.get(key);
      if (paths != null) {
        selectedPaths.addAll(paths);
      }
    }
    return selectedPaths;
  }

  private boolean matchesSearch(String keyword, File file) {
    // The size filter runs first. Oversized files are dropped, and hidden directories are neither
    // returned nor descended into.
    if (fileFilter.accept(file)) {
      if (file.isDirectory()) {
        return !file.isHidden();
      }
      return file.getName().contains(keyword);
    }
    return false;
  }

  /**
   * Depth-first and pre-order: each accepted entry is followed by all of its accepted descendants.
   * The filter applies at every level.
   */
  public final List<File> listFilesRecursive(String path, FileFilter filter) {
    File dir = new File(path);
    File[] files = dir.listFiles(filter);
    List<File> result = new ArrayList<>();
    // listFiles returns null when path is not a readable directory, which yields an empty list
    // instead of an error.
    if (files == null) {
      return result;
    }

    for (File file : files) {
      result.add(file);
      if (file.isDirectory()) {
        result.addAll(listFilesRecursive(file.getAbsolutePath(), filter));
      }
    }
    return result;
  }
}
