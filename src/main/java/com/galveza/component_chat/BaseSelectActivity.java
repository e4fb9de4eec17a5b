/*
 * Base for member-selection screens. It returns no title bar config and requires subclasses to
 * report whether selection is multi or single, give the current selection, and handle completion
 * from the bottom select view. It also receives fragment changes from address fragments.
 */
package com.galveza.component_chat;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.component_chat.view.SelectBottomView;

import java.util.List;

/**
 * 选择人员界面的父类。
 */
public abstract class BaseSelectActivity extends BaseActivity2
        implements BaseAddressFragment.FragmentChangeListener, SelectBottomView.OnSelectCompleteListener {

    @Override
    public @Nullable
    TitleBarConfig configTitleBar() {
        return null;
    }

    /**
     * 当前选择模式是否是多选
     *
     * @return true: 多选；false: 单选
     */
    public abstract boolean isMultiMode();

    /**
     * 获取已选择的联系人
     */
    public abstract List<SocialObject> getSelectList();

    /**
     * 选择完成回调
     */
    @Override
    public abstract void onSelectComplete(List<SocialObject> selectedList);

}
