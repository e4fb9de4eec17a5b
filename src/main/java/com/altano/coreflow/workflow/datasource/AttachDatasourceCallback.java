/*
 * Handles the reply to a datasource request made for an AttachDatasourceHost. On failure it hides
 * the activity's progress indicator and shows the error message as a warning toast. On success it
 * puts the returned models into the host's list and asks the host to load data with the host's own
 * request callback.
 */
package com.altano.coreflow.workflow.datasource;

import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.coreflow.workflow.model.AttachDatasourceModel;

import java.util.List;

public class AttachDatasourceCallback extends AyResponseCallback {
	public final AttachDatasourceHost host;
	public final FragmentActivity activity;
	
	public AttachDatasourceCallback(AttachDatasourceHost host, FragmentActivity activity) {
		this.host = host;
		this.activity = activity;
	}
	
	@Override
	public void onFail(ApiException e) {
		((BaseActivity) activity).hideProgress();
		ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object results) {
		List<AttachDatasourceModel> o = (List<AttachDatasourceModel>) results;
		// If the activity is missing or finishing, the result is dropped before the host is
		// touched.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		((BaseActivity) activity).hideProgress();
		// In multi-select mode the new models are added after the ones the host already holds;
		// otherwise the list is cleared first, so a single-select host keeps just the latest
		// response.
		if (host.multiSelect) {
			host.models.addAll(o);
		} else {
			host.models.clear();
			host.models.addAll(o);
		}
		host.loadData(host.requestCallback);
	}
}
