/*
 * Completes the handwritten signature upload. On failure it hides progress and shows a warning
 * toast. On success it deletes the local image files, turns each returned file id into an
 * attachment JSON object, and returns the array to the caller as the activity result before
 * finishing.
 */
package com.altano.coreflow.workflow;

import android.app.Activity;
import android.content.Intent;

import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.db.entity.AyFile;
import com.galveza.flowbase.util.AttachUtil;

import java.util.List;

import org.json.JSONArray;

public class SignatureImageUploadCallback extends AyResponseCallback {
	public final HandwrittenSignatureActivity activity;
	public final List imagePaths;

	public SignatureImageUploadCallback(HandwrittenSignatureActivity activity, List imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public void onFail(ApiException e) {
		activity.hideProgress();
		ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
	}

	@Override
	public void onSuccess(Object obj) {
		List<String> fileIds = (List<String>) obj;
		activity.hideProgress();
		// Local images are deleted only after a successful upload, so a failed upload leaves them
		// on disk.
		HandwrittenSignatureActivity.deleteFiles(activity, imagePaths);
		JSONArray attachArr = new JSONArray();
		String fileId;
		for (int i = 0; i < fileIds.size(); i++) {
			fileId = fileIds.get(i);
			AyFile file = new AyFile(fileId,
					AttachUtil.buildAttachUrl(activity.entId, activity.tableId, activity.fieldId, "-1", fileId));
			attachArr.put(file.getJSONObject());
		}
		Intent data = new Intent();
		// The caller reads the JSON array text from the imageArray extra. With no returned ids it
		// receives "[]".
		data.putExtra("imageArray", attachArr.toString());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
