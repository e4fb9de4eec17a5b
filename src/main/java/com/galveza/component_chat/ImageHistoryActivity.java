/*
 * Sets the screen title for group or one-to-one chat images, then hosts ImageHistoryFragment with
 * the entId, targetId and isGroup extras, which supplies the content.
 */
package com.galveza.component_chat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;

public class ImageHistoryActivity extends BaseActivity2 {
    public boolean isGroup;//是否是群聊，true：群聊图片，false：单聊图片
    public String entId;
    public String targetId;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The empty title is replaced in onCreate once isGroup is known.
        return new TitleBarConfig("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_image_history);

        isGroup = getIntent().getBooleanExtra("isGroup", false);
        entId = getIntent().getStringExtra("entId");
        targetId = getIntent().getStringExtra("targetId");

        setTitle(isGroup ? AppResourceUtils.getResourceString(this, R.string.qy_chat_group_pic) : AppResourceUtils.getResourceString(this, R.string.qy_chat_pic));

        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // the transaction may be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_layout, new ImageHistoryFragment(entId, isGroup, targetId))
                .commitAllowingStateLoss();

    }
}
