/*
 * Base for every global menu option. It stores the context and params given at construction, which
 * subclasses read in execute. GlobalMenuAdapter calls the three abstract getters to draw each
 * row's glyph, color and title.
 */
package app.menu.action;

import android.content.Context;

import com.altano.appresource.entity.GlobalMenuParams;

/**
 * 全局选项菜单基类
 *
 **/
public abstract class GlobalMenuItem {

    public Context context;

    public GlobalMenuParams params;


    public GlobalMenuItem(Context context, GlobalMenuParams params) {
        this.context = context;
        this.params = params;
    }

    /**
     * 选项执行逻辑
     */
    public abstract void execute();

    /**
     * 选项名称
     */
    public abstract String getTitle();

    /**
     * 选项图标
     */
    public abstract String getIcon2();


    /**
     * 选项图标颜色
     */
    public abstract int getColor2();


}
