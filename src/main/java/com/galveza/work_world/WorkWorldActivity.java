/*
 * Registers an ARouter page that inflates a container layout and puts a WorkWorldFragment in it.
 * The fragment gets a title config built from the "工作圈-返回" key and true as its second argument.
 * The activity's own title bar config is null.
 */
package com.galveza.work_world;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.export.workworld.WorkWorldRouterTable;

/**
 * The work circle as a page of its own (discover tab, portal entries): hosts WorkWorldFragment
 * with the back-style title.
 */
@Route(path = WorkWorldRouterTable.PATH_PAGE_WORK_WORLD)
public class WorkWorldActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_work_world_activity_work_world);
        // replace, not add, so a fragment the system restores on recreation is swapped for a fresh
        // one. commitAllowingStateLoss does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.work_world_content,
                        WorkWorldFragment.newInstance(TitleConfigUtil.genTitleConfig("工作圈-返回"), true))
                .commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return null;
    }
}
