package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altano.appresource.BaseActivity;
import com.galveza.component.webview.JsBridgeWeChromeClient;
import com.galveza.component.webview.ay.AYWebLayout;
import com.galveza.component.webview.ay.AYWebView;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.raizlabs.android.dbflow.config.FlowManager;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class PreViewH5Activity extends BaseActivity{

    private String url;
    private String linkName;
    private TextView titleView;

    private TextView failTag;
    private TextView reloadButton;
    private AYWebView webView;
    private AYWebLayout webLayout;
    private ProgressBar progressBar;
    private io.rong.imlib.model.Message message;
    private int progress;
    private boolean hasFav= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The WebView data directory suffix exists from API 28 and must be set before any WebView
        // is used in the process.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WebView.setDataDirectorySuffix("dir_name_no_separator");
        }

        FlowManager.init(this);

        Intent intent = getIntent();
        this.url = intent.getStringExtra("URL");
        this.linkName = intent.getStringExtra("linkName");

        message = intent.getParcelableExtra("Message");
        // Progress is not used here; it is passed back unchanged in the result.
        progress = intent.getIntExtra("Progress",0);

        setContentView(R.layout.qy_chat_activity_preview_file);

        titleView = (TextView) findViewById(R.id.title);
        webLayout = (AYWebLayout) findViewById(R.id.webLayout);
        webView = webLayout.getJsBridgeWebView();
        failTag = (TextView) findViewById(R.id.fail_tag);
        reloadButton = (TextView) findViewById(R.id.reload_btn);
        progressBar = (ProgressBar) this.findViewById(R.id.activity_web_browser_progressbar);


        hasFav = getIntent().getBooleanExtra("hasFav",false);

        // Falls back to a default title when linkName is null or empty.
        titleView.setText(TextUtils.isEmpty(linkName) ? "在线预览" : linkName);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    PreViewH5Activity.this.finish();
                }
            }
        });


        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreViewH5Activity.this.finish();
            }
        });

        // Favorite is shown only when the caller passed hasFav true; its handler wraps the single
        // message in a list for favoriteMessages.
        findViewById(R.id.menu_favorite).setVisibility(hasFav?View.VISIBLE:View.GONE);

        findViewById(R.id.menu_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<io.rong.imlib.model.Message> messageList = new ArrayList<>();
                messageList.add(message);
                ChatMessageActions.favoriteMessages(messageList,PreViewH5Activity.this);

            }
        });

        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });

        loadPage();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void Back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.Back();
        }
    }

    private void loadPage() {
        String lowerCamera = this.url.toLowerCase();
        if (!lowerCamera.contains("http://") && !lowerCamera.contains("https://"))
            this.url = "http://" + url;

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failTag.setVisibility(View.GONE);
                reloadButton.setVisibility(View.GONE);
                // Reload hides the failure views and loads the same, already prefixed, url.
                webView.loadUrl(url);
            }
        });

        webView.setWebChromeClient(new JsBridgeWeChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides at 100 and reappears for any lower value, so a later navigation
                // shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        ((android.widget.ImageView) findViewById(R.id.download)).setImageResource(R.drawable.ic_toast_down);

        // The first load is deferred 200 ms through the web view's message queue.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(PreViewH5Activity.this.url);
            }
        }, 200);
    }

    private void returnResult(){
        Intent intent = new Intent();
       // Without a message the result intent carries no extras, but RESULT_OK is still set.
       if(message!=null){
            intent.putExtra("message",message);
            intent.putExtra("progress",progress);
        }
        setResult(Activity.RESULT_OK,intent);
        PreViewH5Activity.this.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.exit(0);
    }
}
