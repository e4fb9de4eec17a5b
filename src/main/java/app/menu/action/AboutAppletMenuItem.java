/*
 * Opens the about page for an applet menu. It only acts when the menu type is TYPE_LEGO and the
 * content is a WebBrowserParam, which it passes unchanged to AboutAppletAppActivity. The title,
 * font glyph and color give the row its look in the menu list.
 */
package app.menu.action;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.android.altano.activity.AboutAppletAppActivity;
import com.altano.appresource.entity.GlobalMenuParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.print.R;
import com.wkjack.rxresultx.RxResult;

/**
 * 关于应用
 **/

public class AboutAppletMenuItem extends GlobalMenuItem {

    public AboutAppletMenuItem(Context context, GlobalMenuParams params) {
        super(context, params);
    }


    @Override
    public void execute() {
        // Any other menu type or content makes execute do nothing.
        if (params.getType() == GlobalMenuParams.MenuType.TYPE_LEGO && params.getContent() instanceof WebBrowserParam) {
            WebBrowserParam webBrowserParam = (WebBrowserParam) params.getContent();
            Intent intent = new Intent(context, AboutAppletAppActivity.class);
            intent.putExtra("webBrowserParam", webBrowserParam);
            // The context must be a FragmentActivity, since RxResult binds to it; the null
            // callback means no result is read back.
            RxResult.in((FragmentActivity) context).start(intent, null);
        }
    }


    @Override
    public String getTitle() {
        return context.getString(com.galveza.iot.R.string.qy_resource_about);
    }


    @Override
    public String getIcon2() {
        return FontIconUtil.getInstance().getIcon("关于");
    }


    @Override
    public int getColor2() {
        return context.getResources().getColor(com.galveza.print.R.color.text_content_level1);
    }
}
