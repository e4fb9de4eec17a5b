/*
 * Shows the file history of a chat, either a group or a single conversation. It reads isGroup,
 * entId and targetId from the launching intent and picks the title from isGroup. It then places a
 * FileHistoryFragment built from those three values into content_layout.
 */
package com.galveza.component_chat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;

public class FileHistoryActivity extends BaseActivity2 {

    public boolean isGroup;
    public String targetId;
    public String entId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_image_history);
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        entId = getIntent().getStringExtra("entId");
        targetId = getIntent().getStringExtra("targetId");

        setTitle(isGroup ? AppResourceUtils.getResourceString(this, R.string.qy_chat_group_file) : AppResourceUtils.getResourceString(this, R.string.qy_resource_file));
        // With replace, the fragment is swapped in rather than stacked on one already in the
        // container. commitAllowingStateLoss lets the commit go through even if the state was
        // already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, new FileHistoryFragment(entId, isGroup, targetId)).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("");
    }
}
