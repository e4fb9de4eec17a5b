/*
 * Copies the current URL of a TYPE_URL menu to the clipboard and confirms with a long toast; any
 * other menu does nothing.
 */
package app.menu.action;

import android.content.ClipboardManager;
import android.content.Context;

import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.iot.R;

/**
 * 复制连接
 **/

public class CopyLinkMenuItem extends GlobalMenuItem {

    public CopyLinkMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
    }


    @Override
    public void execute() {
        // Both checks are needed: the menu must be TYPE_URL, and its content must be a
        // WebBrowserParam.
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_URL && params.getContent() instanceof WebBrowserParam) {
            WebBrowserParam webBrowserParam = (WebBrowserParam) params.getContent();
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies getCurrentUrl rather than getUrl, as OpenWebMenuItem does.
            clipboardManager.setText(webBrowserParam.getCurrentUrl());
            ToastUtil.getInstance().showLongToast(AppResourceUtils.getResourceString(context, R.string.qy_resource_copy_to_clipboard_tips));
        }
    }


    @Override
    public String getTitle() {
        return context.getString(R.string.qy_resource_copy_link);
    }


    @Override
    public String getIcon2() {
        return FontIconUtil.getInstance().getIcon("复制链接");
    }


    @Override
    public int getColor2() {
        return context.getResources().getColor(R.color.color_26cba4);
    }
}
