/*
 * Sends a push message typed by the user to the current enterprise. An empty message only shows a
 * toast; otherwise pushNotify is called with the cached enterprise and user ids, the platform
 * "android" and an empty fourth argument. The activity passes itself to AyResponseCallback as a
 * ProgressDialogCallBack, so the request shows and hides progress through the two overrides at the
 * end.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.altano.appresource.BaseActivity;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.api.EntRequests;
import com.galveza.component_ayprivate.databinding.NotifyLayoutBinding;

public class NotifyActivity extends BaseActivity implements View.OnClickListener, ProgressDialogCallBack {

    private NotifyLayoutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = NotifyLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "消息推送");

        binding.sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_button) {
            sendMessage();
        }
    }

    private void sendMessage() {
        String message = binding.contentInput.getText().toString();
        if (TextUtils.isEmpty(message)) {
            showToast("内容不能为空！");
            return;
        }

        String userId = (String) Cache.get("CacheKey_USER_ID");
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        EntRequests.pushNotify(entId, userId, "android", "", message, new AyResponseCallback(this) {
            @Override
            public void onSuccess(Object result) {
                // Success shows a toast and closes the screen. Failure keeps the screen open with
                // the server message, so the text can be sent again.
                showToast("发送成功！");
                finish();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                showToast(e.message);
            }
        });
    }

    /**
     * Both progress callbacks forward to the progress helpers inherited from BaseActivity.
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
