/*
 * Shows a system description passed in the "systemDesc" extra on a titled screen, with a fixed
 * placeholder when the extra is missing or empty.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.altano.appresource.BaseActivity;
import com.galveza.component_chat.databinding.SubscribeSystemDescLayoutBinding;

public class SubscribeSystemDescActivity extends BaseActivity {

    private SubscribeSystemDescLayoutBinding binding;
    private String systemDesc="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SubscribeSystemDescLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(),"系统描述");
        systemDesc = getIntent().getStringExtra("systemDesc");
        // TextUtils.isEmpty covers both a missing extra, which is null, and an empty string.
        if (TextUtils.isEmpty(systemDesc)) {
            systemDesc = "暂无描述";
        }
        binding.descText.setText(systemDesc);
    }
}
