/*
 * Shows a scanned text result and makes its links open inside the app. 100 ms after creation,
 * every URLSpan the text view has attached to the text is replaced by a CommonURLSpan at the same
 * range. When tapped, a CommonURLSpan first offers the URL to the app center's link check. If the
 * check declines, it opens the routed web browser screen, and it closes this screen when the
 * caller passed needClose.
 */
package com.galveza.qy_qrcode.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.qy_qrcode.R;
import com.wkjack.rxresultx.RxResult;

import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/qrcode/ExternalQRCodeActivity")
public class ExternalQRCodeActivity extends BaseActivity2 {

    private String scanResult;
    private TextView scanResultTextView;
    /**
     * Read from the "needClose" extra and defaults to false; when true, tapping any rewritten link
     * finishes this activity.
     */
    private boolean isNeedClose = false;

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(AppResourceUtils.getResourceString(R.string.qy_qrcode_scan_result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_qrcode);

        scanResult = getIntent().getStringExtra("scan_result");
        isNeedClose = getIntent().getBooleanExtra("needClose", false);
        scanResultTextView = findViewById(R.id.external_qrcode_scan_result_tv);

        scanResultTextView.setText(scanResult);

        // The Handler is created in onCreate, so the rewrite runs on the main thread after the
        // text view has applied its text.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CharSequence text = scanResultTextView.getText();
                // Text without spans is not Spannable and is left as plain text.
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    // The copy has all its spans cleared, then each link is reattached using start
                    // and end positions read from the original text.
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.clearSpans();// should clear old spans
                    for (URLSpan url : urls) {
                        CommonURLSpan myURLSpan = new CommonURLSpan(url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    scanResultTextView.setText(style);
                }
            }
        }, 100);
    }

    /**
     * An inner class, so onClick can reach the activity and isNeedClose.
     */
    public class CommonURLSpan extends ClickableSpan {
        private String url;

        public CommonURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {

            // 链接 跳转浏览器
            if (!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(ExternalQRCodeActivity.this, url)) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(url);
                Postcard postcard = ARouter.getInstance()
                        .build("/anyuan_android/WebBrowserActivity")
                        .withParcelable("webBrowserParam", webBrowserParam);
                RxResult.in(ExternalQRCodeActivity.this).start(postcard, null);
            }

            // Runs after either path, so the screen closes whether the link check or the browser
            // handled the URL.
            if (isNeedClose) {
                finish();
            }
        }
    }

}
