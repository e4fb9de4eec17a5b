/*
 * Shows a quoted chat text full screen, with link handling and text selection. onCreate sets up
 * the edge-to-edge window, binds the text to an AYTextView, and attaches a SelectTextBind whose
 * operate listener offers copy and select-all. Tapping the text or the back button closes the
 * screen with a fade-out. As in the combined-message viewer, a SelectHelp on the decor view
 * receives every touch, is hidden while the scroll view moves and re-shown once scrolling pauses,
 * and is registered with SelectManager in onResume and removed in onDestroy.
 */
package com.galveza.component_chat;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTextView;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.utils.LinkMethod;
import com.altano.base.utils.ThemeUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.BaseSelectBind;
import com.galveza.component.selectText.bind.SelectTextBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectDataInfo;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.export.router.RouterServiceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引用文字展开窗
 */
public class QuoteTextExpandActivity extends BaseActivity2 implements NestedScrollView.OnScrollChangeListener {

    private NestedScrollView scrollView;
    private AYTextView quoteTextView;
    private SelectHelp selectHelp;
    /**
     * Re-shows the selection handles; onScrollChange posts it with a delay.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (selectHelp != null) {
                selectHelp.showSelect();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.bg_second)
                .navigationBarDarkIcon(!ThemeUtil.isAppNightMode(this))
                .statusBarDarkFont(!ThemeUtil.isAppNightMode(this))
                .navigationBarColor(R.color.bg_second)
                .keyboardEnable(false)
                .navigationBarEnable(true)
                .init();
        setContentView(R.layout.qy_chat_activity_quote_text_expand);
        // The SelectHelp is created right after the layout, before any touch can reach
        // dispatchTouchEvent, which uses it without a null check.
        initGesture();

        String text = getIntent().getStringExtra("quoteText");
        findViewById(R.id.back).setOnClickListener(this::onBackButtonClick);

        // The window is not fitted to system windows, so the back button's top padding is set to
        // the status bar height to keep it below the status bar.
        findViewById(R.id.back).setPadding(findViewById(R.id.back).getPaddingLeft(), StatusBarParams.statusBarHeight,
                findViewById(R.id.back).getPaddingRight(), 0);
        scrollView = findViewById(R.id.quote_scroll);
        scrollView.setOnScrollChangeListener(this);

        quoteTextView = findViewById(R.id.quote_text);
        quoteTextView.setMessageText(text);
        // Tapping the text itself closes the screen, the same as the back button.
        quoteTextView.setOnClickListener(this::onQuoteTextClick);
        quoteTextView.setMovementMethod(LinkMethod.getInstance());
        // Link taps go to onLinkClick with the link's url, its text and its type.
        quoteTextView.setAvi((url, text1, type) -> onLinkClick(url, text1, type));

        // The bind gets the raw extra text, while the operate listener measures the text view's
        // current text.
        SelectTextBind selectTextBind = new SelectTextBind(quoteTextView, text);
        selectTextBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {
                List<SelectOption> result = new ArrayList<>();
                result.add(new SelectOption(1, AppResourceUtils.getResourceString(QuoteTextExpandActivity.this, R.string.qy_resource_copy)));
                // Reads back the helper registered with SelectManager, which onResume sets to this
                // screen's selectHelp.
                SelectHelp selectHelp = SelectManager.getInstance().get();
                SelectDataInfo currentSelectDataInfo = null;
                if (selectHelp != null) {
                    currentSelectDataInfo = selectHelp.getCurrentSelectDataInfo();
                }
                if (currentSelectDataInfo != null) {
                    int contentLength = quoteTextView.getText().toString().length();
                    // Example: for text of length 5, a type-1 selection from 0 to 5 covers
                    // everything, so only copy is returned; a selection from 0 to 4 also gets
                    // select-all.
                    if (currentSelectDataInfo.getType() == 1 && currentSelectDataInfo.getStart() ==  0 && currentSelectDataInfo.getEnd() == contentLength) {
                        return result;
                    }
                }
                result.add(new SelectOption(2, AppResourceUtils.getResourceString(QuoteTextExpandActivity.this, R.string.qy_resource_select_all)));
                return result;
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                SelectHelp selectHelp = SelectManager.getInstance().get();
                if (selectHelp != null) {
                    SelectDataInfo selectDataInfo = selectHelp.getCurrentSelectDataInfo();
                    // Select-all stretches the current selection to run from 0 to the text length,
                    // recomputes its content from the bind and redraws the handles.
                    if (selectOption.getType() == 2) {
                        selectDataInfo.setStart(0);
                        selectDataInfo.setEnd(selectTextBind.getTextView().getText().toString().length());
                        selectDataInfo.setSelectContent(selectTextBind.getSelectData(selectDataInfo));
                        selectHelp.showSelect();
                    } else if (selectOption.getType() == 1) {
                        ClipboardManager cm = (ClipboardManager) selectTextBind.getTextView().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The selected text serves as both the clip label and the clip content;
                        // the selection is cleared after copying.
                        ClipData mClipData = ClipData.newPlainText(selectDataInfo.getSelectContent(), selectDataInfo.getSelectContent());
                        cm.setPrimaryClip(mClipData);
                        selectHelp.clearSelect();
                        ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(QuoteTextExpandActivity.this, R.string.qy_resource_is_copy), ToastUtil.TOAST_TYPE.SUCCESS);
                    }
                }
            }
        });
        selectTextBind.bind();
    }

    private void onBackButtonClick(View view){
        onBackPressed();
    }

    private void onQuoteTextClick(View view){
        onBackPressed();
    }

    // type: 0 web link, 6 phone number, 7 e-mail address
    private void onLinkClick(String url, String text, int type){
        // A non-null tag on the text view swallows one link tap: the tag is reset to null and
        // nothing opens.
        if (quoteTextView.getTag() != null) {
            quoteTextView.setTag(null);
            return;
        }
        if (type == 0) {
            String content = url.toLowerCase();
            //判断是否是网页连接
            if (content.startsWith("http") || content.startsWith("https")) {
                // The browser route opens only when chatLinkCheck returns false, and it receives
                // the url with its case unchanged.
                if(!RouterServiceUtil.getAppCenterJumpService().chatLinkCheck(url)) {
                    WebBrowserParam webBrowserParam = new WebBrowserParam();
                    webBrowserParam.setUrl(url);
                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam).navigation();
                }
            }
        } else if (type == 6) {
            // A device without a dialer throws ActivityNotFoundException, which is ignored, so the
            // tap does nothing.
            try {
                Uri number = Uri.parse("tel:" + url);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(callIntent);
            } catch (ActivityNotFoundException e) {

            }
        } else if (type == 7) {
            // Offers a chooser of mail apps for a mailto URI with an empty subject and body.
            Uri uri = Uri.parse("mailto:" + url);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, AppResourceUtils.getResourceString(this, R.string.qy_resource_email_type)));
        }
    }

    private void initGesture() {
        // Bound to the decor view, so selection gestures cover the whole window.
        selectHelp = new SelectHelp(this, getWindow().getDecorView());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The event is dispatched normally first, then also fed to the selection gesture detector,
        // and the detector's result is returned.
        super.dispatchTouchEvent(ev);
        return selectHelp.getGestureDetector().onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return selectHelp.getGestureDetector().onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and replaces the exit animation with a fade-out of this screen.
        finish();
        overridePendingTransition(0, R.anim.image_fade_out);
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // No base title bar config is supplied; the layout has its own back button.
        return null;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (selectHelp != null) {
            // Nothing to handle while no text is selected.
            if (selectHelp.getCurrentSelectDataInfo() == null) {
                return;
            }
            View selectView = selectHelp.findSelectView(selectHelp.getCurrentViewTag());
            if (selectView == null) {
                selectHelp.clearSelect();
                return;
            }
            BaseSelectBind aySelectBind = (BaseSelectBind) selectView.getTag(R.id.select_bind);
            if (aySelectBind == null) {
                selectHelp.clearSelect();
                return;
            }

            // Scrolling without a touch on the selected text drops the selection; otherwise the
            // handles are only hidden while moving.
            if (!aySelectBind.isTouchDown()) {
                selectHelp.clearSelect();
                return;
            }
            selectHelp.hideSelect();

            // Removing the pending runnable first means continuous scrolling keeps pushing the
            // re-show back, so the handles reappear 120 ms after the last scroll event.
            getWindow().getDecorView().removeCallbacks(runnable);
            getWindow().getDecorView().postDelayed(runnable, 120);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is unregistered before the field is nulled, so SelectManager keeps no helper
        // from a finished screen.
        SelectManager.getInstance().clear(selectHelp);
        selectHelp = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the helper each time the screen returns to the front; the operate listener
        // above reads it back from SelectManager.
        SelectManager.getInstance().put(selectHelp);
    }
}
