package app.menu.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.altano.R;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.export.workworld.WorkWorldServiceUtil;

import java.io.File;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.iielse.imageviewer.model.ImageItem;

/**
 * 分享到工作圈
 */

public class ShareMenuItem extends GlobalMenuItem {

    public ShareMenuItem(Context context, GlobalMenuParams globalMenuParams) {
        super(context, globalMenuParams);
    }

    @Override
    public void execute() {
        if ((params.getType() == GlobalMenuParams.MenuType.TYPE_PIC)
                        && params.getContent() instanceof ImageItem
                        && params.getExtra() instanceof File) {
                    // GIF pictures are silently skipped, so the menu does nothing for them.
                    if (!((ImageItem) params.getContent()).isGif) {
                        // The picture URI goes in the third argument, leaving the title and URL
                        // empty.
                        WorkWorldServiceUtil.navigateSharePostPage(context, "", "", "file://" + ((File) params.getExtra()).getAbsolutePath(), "", "", "", "", 0L, result -> {});
                    }
                } else if (params.getType() == GlobalMenuParams.MenuType.TYPE_EDIT
                        && params.getContent() instanceof String) {
                    ARouter.getInstance().build("/workworld/SharePostActivity").withString("sharePic", "file://" + params.getContent()).navigation(context);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else if (params.getContent() instanceof WebBrowserParam) {
                    WebBrowserParam webBrowserParam = (WebBrowserParam) params.getContent();
                    // A null or empty page title becomes an empty string. The current URL is
                    // shared, so a page that has navigated since opening shares where it is now.
                    WorkWorldServiceUtil.navigateSharePostPage(context, TextUtils.isEmpty(webBrowserParam.getUrlTitle())?"":webBrowserParam.getUrlTitle(), webBrowserParam.getCurrentUrl(), "","","","","", 0L, result -> {});

                }
    }

    @Override
    public String getIcon2() {
        return context.getString(R.string.qy_chat_icon_share);
    }

    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.qy_app_theme_value);
    }

    @Override
    public String getTitle() {
        return context.getString(com.galveza.iot.R.string.qy_resource_share_work_circle);
    }
}
