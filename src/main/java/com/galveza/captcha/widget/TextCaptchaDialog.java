/*
 * Runs a typed-text captcha in a dialog. onCreate wires the close, refresh and submit controls,
 * calls loadCaptcha and opens the keyboard shortly after. loadCaptcha asks the listener for an
 * image through dataCallBack, and submitting sends the typed text with the bean's identify to
 * startVerify, which reports back through resultCallBack. While a check runs, the input and submit
 * button are disabled and the progress indicator is shown. Either result re-enables them; a
 * failure also shows a toast with the message, clears the input and loads a new image, while a
 * success dismisses the dialog.
 */
package com.galveza.captcha.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.galveza.captcha.R;
import com.galveza.captcha.bean.CaptchaBean;
import com.galveza.captcha.imp.DataCallBack;
import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.imp.ResultCallBack;
import com.galveza.captcha.utils.ImageUtil;
import com.galveza.view.HUDIndicatorView;

import org.json.JSONObject;

import java.util.Objects;

public final class TextCaptchaDialog extends AppCompatDialog {

    private OnCaptchaEventListener mOnCaptchaEventListener;
    /**
     * Latest data from loadPic, or null after a failed load; checkCaptcha takes identify from it.
     */
    CaptchaBean captchaBean;
    private final ResultCallBack resultCallBack = new ResultCallBack() {

        @Override
        public void onFailed(String msg) {
            // Exceptions raised while updating views here are printed and not passed back to
            // whoever delivers the result.
            try {
                ((TextView)findViewById(R.id.tv_sure)).setEnabled(true);
                ToastUtils.showToast(getContext(), msg, 4);
                ((AppCompatEditText)findViewById(R.id.captchaCode)).setEnabled(true);
                ((AppCompatEditText)findViewById(R.id.captchaCode)).setText("");
                ((HUDIndicatorView)findViewById(R.id.rl_pb)).setVisibility(View.GONE);
                // A new image is fetched after a failure, so the next attempt is made against a
                // fresh captcha.
                loadCaptcha();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(String msg) {
            try {
                ((TextView)findViewById(R.id.tv_sure)).setEnabled(true);
                ((AppCompatEditText)findViewById(R.id.captchaCode)).setEnabled(true);
                ((HUDIndicatorView)findViewById(R.id.rl_pb)).setVisibility(View.GONE);
                dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private final DataCallBack dataCallBack = new DataCallBack() {
        @Override
        public void callbackData(CaptchaBean bean) {
            ((HUDIndicatorView)findViewById(R.id.rl_pb)).setVisibility(View.GONE);
            captchaBean = bean;
            if (captchaBean == null){
                ((TextView)findViewById(R.id.error_text)).setVisibility(View.VISIBLE);
            }else {
                ((TextView)findViewById(R.id.error_text)).setVisibility(View.GONE);
                ((ImageView)findViewById(R.id.captchaView)).setImageBitmap(Objects.requireNonNull(ImageUtil.INSTANCE.base64ToBitmap(captchaBean != null ? captchaBean.getCharImage() : null)));
            }
        }
    };


    public TextCaptchaDialog(@NonNull Context mContext) {
        this(mContext, 0);
    }

    public TextCaptchaDialog(@NonNull Context mContext, int themeResId) {
        super(mContext, R.style.dialog);
        Objects.requireNonNull(getWindow());
        getWindow().setGravity(Gravity.CENTER);
        Objects.requireNonNull(getWindow());
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Taps outside are ignored; the close button sends cancel to the listener before
        // dismissing.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_captcha);
        findViewById(R.id.tv_delete).setOnClickListener((v)-> {
            if (mOnCaptchaEventListener != null){
                mOnCaptchaEventListener.cancel(TextCaptchaDialog.this);
            }
            dismiss();
        });
        findViewById(R.id.linear_refresh).setOnClickListener((v)-> {
            loadCaptcha();
        });
        // Reads the field's current text at the moment of the tap.
        findViewById(R.id.tv_sure).setOnClickListener((v)-> {
            checkCaptcha(String.valueOf(((AppCompatEditText)findViewById(R.id.captchaCode)).getText()));
        });
        loadCaptcha();
        // Showing the soft keyboard is posted on the input view with a 120 ms delay rather than
        // called directly in onCreate.
        findViewById(R.id.captchaCode).postDelayed(() -> {
            KeyboardUtils.showSoftInput((AppCompatEditText)findViewById(R.id.captchaCode));
        },120);
    }

    void loadCaptcha(){
        ((HUDIndicatorView)findViewById(R.id.rl_pb)).setVisibility(View.VISIBLE);
        if (mOnCaptchaEventListener != null){
            mOnCaptchaEventListener.loadPic(dataCallBack);
        }
    }

    private void checkCaptcha(String captcha){
        try {
            // An empty entry only shows the input-hint toast; nothing is disabled or sent, so the
            // user can type and try again.
            if (TextUtils.isEmpty(captcha)){
                ToastUtils.showToast(getContext(),AppResourceUtils.getResourceString(R.string.qy_resourse_input_tips));
                return;
            }
            ((AppCompatEditText)findViewById(R.id.captchaCode)).setEnabled(false);
            ((HUDIndicatorView)findViewById(R.id.rl_pb)).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_sure)).setEnabled(false);
            // Example: typing "ab3k" sends the bean's identify with verify "ab3k".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identify", this.captchaBean != null ? captchaBean.getIdentify() : null);
            jsonObject.put("verify", captcha);
            // Only resultCallBack re-enables the input and the button, so they stay disabled until
            // a listener reports back.
            if (mOnCaptchaEventListener != null){
                mOnCaptchaEventListener.startVerify(resultCallBack,jsonObject);
            }
        }catch (Throwable throwable){
            // Failures such as a JSONException from put leave this method unchanged through
            // rethrow.
            throw rethrow(throwable);
        }
    }

    public final void setOnTextCaptchaDialogListener(@NonNull OnCaptchaEventListener listener) {
        mOnCaptchaEventListener = listener;
    }

    // Rethrows the original exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
