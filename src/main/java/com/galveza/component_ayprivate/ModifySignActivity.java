/*
 * Edits the personal signature. The current text comes from the "data" extra, and input is limited
 * to MAX_LENGTH characters. save sends the trimmed text through UserAccountHelper.updateAuthInfo.
 * On success it also writes the text into the cached User so other pages see it, then closes. On
 * failure it toasts the server message and stays open.
 */
package com.galveza.component_ayprivate;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_ayprivate.impl.UserAccountHelper;

/**
 * Edits the personal signature (extra data: the current one) and saves it to the account.
 */
public class ModifySignActivity extends AccountPageActivity {

    private static final int MAX_LENGTH = 30;

    private EditText input;

    @Override
    protected int titleRes() {
        return R.string.ayp_modify_sign_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_sign_ayprivate);
        input = findViewById(R.id.sign_input);
        // The filter cuts typed or pasted text at 30 characters, so save never needs to check the
        // length.
        input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_LENGTH)});
        String sign = getIntent().getStringExtra("data");
        if (sign != null) {
            input.setText(sign);
            // Puts the cursor after the existing text so the user can keep typing.
            input.setSelection(input.getText().length());
        }
        findViewById(R.id.sign_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Trimmed, and not checked for empty, so clearing the field saves an empty signature.
        String sign = input.getText().toString().trim();
        JSONObject body = new JSONObject();
        body.put("sign", sign);
        showProgress();
        UserAccountHelper.updateAuthInfo(entId(), body, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                hideProgress();
                // The cache is updated only after the server has accepted the change, and only if
                // a user is cached. Putting the object back stores the changed signature under the
                // same key.
                User user = (User) Cache.get("CacheKey_USER");
                if (user != null) {
                    user.setSign(sign);
                    Cache.put("CacheKey_USER", user);
                }
                finish();
            }

            @Override
            public void onFail(ApiException e) {
                hideProgress();
                showToast(e.message);
            }
        });
    }
}
