/*
 * Hosts the main chat screen by filling R.id.fm_content with a HomeChatFragment. The fragment
 * receives a TitleConfig whose title is the chat name string and whose left header holds only a
 * single back option.
 */
package com.galveza.component_chat;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;

import java.util.ArrayList;

/**
 * Des：企信主界面
 */
@Route(path = "/chat/QiChatActivity")
public class QiChatActivity extends BaseActivity2 {



    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // No TitleBarConfig is supplied here; the title reaches the fragment through the
        // TitleConfig built in onCreate.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_chat);
        TitleConfig titleConfig = TitleConfigUtil.genTitleConfig(AppResourceUtils.getResourceString(this,R.string.qy_chat_qi_chat));
        titleConfig.setTitle(AppResourceUtils.getResourceString(this,R.string.qy_chat_qi_chat));
        String leftLayout = "single";
        ArrayList<String> options = new ArrayList<>();
        options.add("back");
        TitleConfig.LayoutConfig leftConfig = new TitleConfig.LayoutConfig();
        leftConfig.setOptions(options);
        leftConfig.setType(leftLayout);
        // Copying the generated left header and then clearing it leaves a list that holds only
        // leftConfig.
        ArrayList<TitleConfig.LayoutConfig> layoutConfigs = new ArrayList<>(titleConfig.getLeft_head());
        layoutConfigs.clear();
        layoutConfigs.add(leftConfig);
        titleConfig.setLeft_head(layoutConfigs);
        getSupportFragmentManager().beginTransaction().replace(R.id.fm_content, HomeChatFragment.newInstance(titleConfig)).commit();
    }
}
