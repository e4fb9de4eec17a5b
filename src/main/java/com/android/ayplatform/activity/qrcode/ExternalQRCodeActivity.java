/*
 * Shows the text of a scanned code and makes any web links in it open the in-app browser instead
 * of URLSpan's default handling. After the text is set, a task posted 100 ms later copies it,
 * strips every span from the copy and adds one UrlClickableSpan per original URLSpan over the same
 * range. A click routes through ARouter with the URL and a from_type of 100. It also finishes this
 * screen when the launching intent set needClose.
 */
package com.android.ayplatform.activity.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.ayplatform.R;
import com.altano.appresource.BaseActivity;

public class ExternalQRCodeActivity extends BaseActivity {


    private String scanResult;
    private boolean needClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_external_qrcode, "扫描结果");
        scanResult = getIntent().getStringExtra("scan_result");
        needClose = getIntent().getBooleanExtra("needClose",false);
        resultView = findViewById(R.id.external_qrcode_scan_result_tv);

        if (!TextUtils.isEmpty(scanResult)) {
            resultView.setText(scanResult);
        } else {
            resultView.setText("未扫描到内容");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CharSequence text = resultView.getText();
                // Only text that already carries spans is rebuilt; plain String text is left as it
                // was set.
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    // The original Spannable sp is kept because the copy loses its spans once
                    // cleared, so link start and end positions must still be read from sp.
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.clearSpans();//should clear old spans
                    for (URLSpan url : urls) {
                        UrlClickableSpan myURLSpan = new UrlClickableSpan(url.getURL());
                        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the end of a link become
                        // part of that link.
                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    resultView.setText(style);
                }
            }
        },100);
    }

    private TextView resultView;

    private class UrlClickableSpan extends ClickableSpan {
        private String url;

        public UrlClickableSpan(String url){
            this.url = url;
        }


        @Override
        public void onClick(View widget) {
            ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withString("URL",url).withInt("from_type",100).navigation();
            if(needClose){
                finish();
            }
        }
    }

}
