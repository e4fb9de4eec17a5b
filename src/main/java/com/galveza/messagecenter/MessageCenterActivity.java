/*
 * Shows a message-center fragment in the activity's content panel, passing it a generated title
 * configuration and a false flag.
 */
package com.galveza.messagecenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;

public class MessageCenterActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_messagecenter_activity_message_center);
        // Uses replace, not add, so only one such fragment occupies contentPanel.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentPanel, MessageCenterFragment.newInstance(TitleConfigUtil.genTitleConfig("消息中心"), false))
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // Returns no title bar config here; the title config is handed to the fragment in
        // onCreate.
        return null;
    }
}
