/*
 * Menu action for refreshing a page. It reads applet info from browser params at construction
 * time, and that info selects the title "reload" or "refresh". Clicking hands the "Refresh" key to
 * the menu's click listener, which does the actual work.
 */
package app.menu.action;

import android.content.Context;

import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.print.R;

/**
 * 刷新
 */

public class RefreshMenuItem extends GlobalMenuItem {

    /**
     * Null unless the params hold a WebBrowserParam; stays fixed after construction and decides
     * the title.
     */
    public AppletInfo  appletInfo;

    public RefreshMenuItem(Context context, GlobalMenuParams globalMenuParams) {
        super(context, globalMenuParams);
        if (globalMenuParams != null
                        && globalMenuParams.getContent() instanceof WebBrowserParam){
           appletInfo = ((WebBrowserParam) globalMenuParams.getContent()).getAppletInfo();
        }
    }

    @Override
    public void execute() {
        // With no listener registered, the click has no effect.
        if (params.getOnMenuClickListener() != null) {
                        params.getOnMenuClickListener().onClick("Refresh");
                    }
    }

    @Override
    public String getIcon2() {
        return FontIconUtil.getInstance().getIcon("刷新");
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.text_content_level1);
    }

    @Override
    public String getTitle() {
        return appletInfo != null ? context.getString(com.galveza.iot.R.string.qy_app_applet_dialog_reload):context.getString(com.galveza.iot.R.string.qy_resource_refresh);
    }
}
