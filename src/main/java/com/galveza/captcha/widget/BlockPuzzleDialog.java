/*
 * Runs a slider-puzzle check in a dialog. onCreate wires the close and refresh controls and calls
 * loadCaptcha, which asks the registered OnCaptchaEventListener to fetch a puzzle through
 * dataCallBack. When data arrives, the drag view is set up and a drag listener is attached.
 * Releasing the slider sends the x position, with the bean's identify and y value, to startVerify,
 * and resultCallBack shows the outcome. A failed check loads a new puzzle after one second, while
 * a passed one dismisses the dialog after one second. setOnBlockPuzzleDialogListener has to be
 * called before the dialog is first shown, because onCreate triggers the first load and nothing is
 * fetched without a listener.
 */
package com.galveza.captcha.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.altano.appresource.util.AppResourceUtils;
import com.galveza.captcha.R;
import com.galveza.captcha.bean.CaptchaBean;
import com.galveza.captcha.imp.DataCallBack;
import com.galveza.captcha.imp.OnCaptchaEventListener;
import com.galveza.captcha.imp.ResultCallBack;
import com.galveza.captcha.utils.ImageUtil;
import com.galveza.fontlib.IconTextView;

import org.json.JSONObject;

import java.util.Objects;

public final class BlockPuzzleDialog extends AppCompatDialog {

    private OnCaptchaEventListener mOnCaptchaEventListener;
    /**
     * Holds the latest data from loadPic, or null when loading failed; checkCaptcha reads identify
     * and y from here.
     */
    CaptchaBean captchaBean;
    /**
     * Receives the verdict from startVerify; both branches wait 1000 ms through runUIDelayed so
     * the message stays visible before the next step.
     */
    private final ResultCallBack resultCallBack = new ResultCallBack() {

        @Override
        public void onFailed(String msg) {
            ((DragImageView)findViewById(R.id.dragView)).fail(msg);
            // After the failure message, a fresh puzzle is requested rather than letting the user
            // retry the same one.
            runUIDelayed(() -> {
                ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).setSBUnMove(true);
                BlockPuzzleDialog.this.loadCaptcha();
            }, 1000);
        }

        @Override
        public void onSuccess(String msg) {
            ((DragImageView)findViewById(R.id.dragView)).ok(msg);
            // On success, the view is reset and the dialog is closed once the message has shown
            // for a second.
            runUIDelayed(() -> {
                ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).setSBUnMove(true);
                ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).reset();
                BlockPuzzleDialog.this.dismiss();
            }, 1000);
        }
    };

    /**
     * Handles the result of loadPic; a null bean shows only the load-failed text and attaches no
     * drag listener.
     */
    private final DataCallBack dataCallBack = new DataCallBack() {
        @Override
        public void callbackData(CaptchaBean bean) {
            ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).hideTip();
            captchaBean = bean;
            if (captchaBean == null) {
                ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).setSBUnMove(false);
                ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).fail(AppResourceUtils.getResourceString(R.string.qy_resourse_pic_load_failed_tips));
            } else {
                ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).post(() -> {
                    ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).setUp(Objects.requireNonNull(ImageUtil.INSTANCE.base64ToBitmap(BlockPuzzleDialog.this.captchaBean != null ? BlockPuzzleDialog.this.captchaBean.getShadeImage() : null)),
                            Objects.requireNonNull(ImageUtil.INSTANCE.base64ToBitmap(BlockPuzzleDialog.this.captchaBean != null ? BlockPuzzleDialog.this.captchaBean.getCutoutImage() : null)),
                            Objects.requireNonNull(BlockPuzzleDialog.this.captchaBean != null ? BlockPuzzleDialog.this.captchaBean.getY() : null));
                    ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).setSBUnMove(true);
                    // The drag listener is attached only once data exists, so a drag is never
                    // checked against an empty bean; it is set again after every successful
                    // reload.
                    BlockPuzzleDialog.this.initEvent();
                });
            }
        }
    };


    public BlockPuzzleDialog(@NonNull Context mContext) {
        this(mContext, 0);
    }

    public BlockPuzzleDialog(@NonNull Context mContext, int themeResId) {
        // A themeResId of 0, which the one-argument constructor passes, selects R.style.dialog
        // instead.
        super(mContext, themeResId != 0 ? themeResId : R.style.dialog);
        Objects.requireNonNull(getWindow());
        getWindow().setGravity(Gravity.CENTER);
        Objects.requireNonNull(getWindow());
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Taps outside are ignored; the close button notifies the listener's cancel before
        // dismissing.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_block_puzzle);
        ((IconTextView)findViewById(R.id.tv_delete)).setOnClickListener( view -> {
            // cancel is only sent when a listener is set, but the dialog is dismissed either way.
            if (mOnCaptchaEventListener != null){
                mOnCaptchaEventListener.cancel(BlockPuzzleDialog.this);
            }
            dismiss();
        });
        (findViewById(R.id.linear_refresh)).setOnClickListener(view -> {
            loadCaptcha();
        });
        ((DragImageView) BlockPuzzleDialog.this.findViewById(R.id.dragView)).setSBUnMove(false);
        loadCaptcha();
    }

    /**
     * Clears the drag view and shows its loading state before requesting; the reply comes back
     * through dataCallBack.
     */
    void loadCaptcha(){
        ((DragImageView)findViewById(R.id.dragView)).reset();
        ((DragImageView)findViewById(R.id.dragView)).loading();
        if (mOnCaptchaEventListener != null){
            mOnCaptchaEventListener.loadPic(dataCallBack);
        }
    }

    /**
     * A new main-looper Handler is made on each call, so the runnable runs on the UI thread
     * whichever thread calls this.
     */
    void runUIDelayed(Runnable runnable, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    void initEvent(){
        ((DragImageView) findViewById(R.id.dragView)).setDragListener(new DragImageView.DragListener() {
            @Override
            public void onDrag(int position) {
                checkCaptcha(position);
            }
        });
    }


    /**
     * Example: a drop at x 120 on a puzzle whose y is 45 sends verify "120,45" together with the
     * bean's identify.
     */
    private void checkCaptcha(int x){
        try {
            ((DragImageView)this.findViewById(R.id.dragView)).setSBUnMove(false);
            ((DragImageView)this.findViewById(R.id.dragView)).loading();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identify", this.captchaBean != null ? this.captchaBean.getIdentify() : null);
            jsonObject.put("verify", x + "," + (this.captchaBean != null ? this.captchaBean .getY() : null));
            if (mOnCaptchaEventListener != null){
                mOnCaptchaEventListener.startVerify(resultCallBack,jsonObject);
            }
        }catch (Throwable throwable){
            // Any failure here, such as a JSONException from put, propagates unchanged to whatever
            // invoked onDrag.
            throw rethrow(throwable);
        }
    }

    public final void setOnBlockPuzzleDialogListener(@NonNull OnCaptchaEventListener listener) {
        mOnCaptchaEventListener = listener;
    }

    // Rethrows the original exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
