/*
 * Extends the ZXing scanner view with an optional bottom bar holding a flashlight toggle and an
 * image-picking button. The constructor reads the QYCodeView styled attributes into fields, then
 * builds the bar only if qy_hasActionView was true, so the sizes are known before initActionView
 * runs. The toggle keeps the light state in toggleLight and flips it on each tap, while the image
 * button forwards to a SelectImageListener set from outside.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.galveza.fontlib.IconTextView;
import com.galveza.view.R;

public class AYZXingView extends ZXingView {
    private boolean mHasActionView = false;
    private boolean toggleLight = false;
    private int mActionViewBottomMargin = 0;
    private int mActionViewWidth = 0;
    private int mActionViewHeight = 0;
    private float mActionViewIconSize = 0;

    public AYZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AYZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.QYCodeView);
        // Loops only over attributes present in the XML, so a field whose attribute is absent
        // keeps its initial value, such as 0 for width and height.
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            initCustomAttr(ta.getIndex(i), ta);
        }
        ta.recycle();
        afterInitCustomAttrs(context);
    }

    private void afterInitCustomAttrs(Context context) {
        if (mHasActionView) {
            initActionView(context);
        }
    }

    private void initActionView(Context context) {
        // Inflated without a parent, then added with RelativeLayout params that make it full
        // width, pinned to the bottom and lifted by mActionViewBottomMargin pixels.
        LinearLayout toggleLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.toggle_light_layout, null);
        final IconTextView actionToggle = (IconTextView) toggleLayout.findViewById(R.id.action_toggle);
        IconTextView actionImage = (IconTextView) toggleLayout.findViewById(R.id.action_image);
        actionToggle.getLayoutParams().width = mActionViewWidth;
        actionToggle.getLayoutParams().height = mActionViewHeight;
        actionImage.getLayoutParams().width = mActionViewWidth;
        actionImage.getLayoutParams().height = mActionViewHeight;
        // The icon size comes from getDimension as raw pixels, hence COMPLEX_UNIT_PX instead of
        // the default sp unit.
        actionToggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActionViewIconSize);
        actionImage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActionViewIconSize);
        actionToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current state: true means the light is on and will be closed.
                toggleLight(actionToggle, toggleLight);
            }
        });
        actionImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so setSelectImageListener may be called after
                // construction; with none set the tap does nothing.
                if(listener != null)
                    listener.selectImage();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, mActionViewBottomMargin);
        addView(toggleLayout, layoutParams);
    }

    private void initCustomAttr(int index, TypedArray a) {
        if (index == R.styleable.QYCodeView_qy_hasActionView) {
            mHasActionView = a.getBoolean(index, false);
        } else if (index == R.styleable.QYCodeView_qy_actionViewBottomMargin) {
            mActionViewBottomMargin = a.getDimensionPixelSize(index, 0);
        } else if (index == R.styleable.QYCodeView_qy_actionViewWidth) {
            mActionViewWidth = a.getDimensionPixelSize(index, 48);
        } else if (index == R.styleable.QYCodeView_qy_actionViewHeight) {
            mActionViewHeight = a.getDimensionPixelSize(index, 48);
        } else if (index == R.styleable.QYCodeView_qy_actionViewIconSize) {
            mActionViewIconSize = a.getDimension(index, 24);
        }
    }

    private void toggleLight(IconTextView actionToggle, boolean toggleLight) {
        if (toggleLight) {
            closeFlashlight();
        } else {
            openFlashlight();
        }
        // Flips the state after the call; starting from false, one tap opens the light and shows
        // toggle_on, a second closes it and shows toggle_off.
        this.toggleLight = !this.toggleLight;
        actionToggle.setText(this.toggleLight ? R.string.toggle_on : R.string.toggle_off);
    }

    private SelectImageListener listener;

    public void setSelectImageListener(SelectImageListener listener) {
        this.listener = listener;
    }

    public interface SelectImageListener {
        void selectImage();
    }

    /**
     * Posts startSpot on this view's message queue after delayTime milliseconds instead of
     * starting the scan at once.
     */
    public void startSpotDelay(long delayTime) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startSpot();
            }
        }, delayTime);
    }
}
