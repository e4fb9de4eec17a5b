/*
 * Handles removal of files from the selected-files bottom sheet of FileChooseActivity. Deleting an
 * entry unselects it in the activity, refreshes its row in the main file list and the selection
 * count, then drops it from the sheet's list. Only delFile acts; the other callbacks do nothing
 * here.
 */
package com.galveza.fileimage.preview;

import com.altano.appresource.entity.FileModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.fileimage.activity.FileChooseActivity;
import com.galveza.fileimage.adapter.FileSelectedAdapter;
import com.galveza.fileimage.callback.FileSelectorCallback;

import java.util.List;

public class FileSelectorDelegate implements FileSelectorCallback {

	public final FileChooseActivity activity;

	public final List fileList;

	public final FileSelectedAdapter adapter;

	public final BottomSheetDialog dialog;


	public FileSelectorDelegate(FileChooseActivity activity, List fileList, FileSelectedAdapter adapter, BottomSheetDialog dialog) {
		this.activity = activity;
		this.fileList = fileList;
		this.adapter = adapter;
		this.dialog = dialog;
	}

	@Override
	public void delFile(FileModel fileModel) {
		// Selections are stored per directory, so the file's directory picks the list its path is
		// removed from.
		String key = fileModel.getFileDir();
		List<String> selectedList = activity.selectedFiles.get(key);
		String delPath = fileModel.getFilePath();
		selectedList.remove(delPath);
		List<FileModel> allData = activity.fileAdapter.files;
		int delPosition = -1;
		for (int i = 0, size = allData.size(); i < size; i++) {
			FileModel model = allData.get(i);
			if (model.getFilePath().equals(delPath)) {
				delPosition = i;
				break;
			}
		}
		if (delPosition != -1) {
			activity.fileAdapter.notifyItemChanged(delPosition);
		}
		activity.updateSelectCount();
		// position is an int, so remove(int) is chosen and the entry is removed by the index
		// indexOf found.
		int position = fileList.indexOf(fileModel);
		fileList.remove(position);
		// When the last selected file goes, the sheet closes instead of showing an empty list.
		if (fileList.size() > 0) {
			// 刷新
			adapter.notifyItemRemoved(position);
		} else {
			// 关闭
			dialog.dismiss();
		}
	}

	@Override
	public void checkFile(FileModel fileModel, int index) {

	}

	@Override
	public void checkDir(FileModel fileModel, int index) {

	}


	@Override
	public boolean isCheck(FileModel fileModel) {
		return false;
	}

}
