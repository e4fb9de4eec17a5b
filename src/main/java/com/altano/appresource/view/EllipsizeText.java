/*
 * Extends AYTextView so that after text is set, a delayed check compares the laid-out line count
 * with the max-lines limit and reports through EllipsizeListener whether the text overflows. URL
 * clicks in the text reach the same listener through AYTextViewImp, which setEllipsizeText
 * installs. copyText shades the view and shows a reusable popup above it. The popup's button
 * copies the last text to the clipboard and restores the white background.
 */
package com.altano.appresource.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.LinkMethod;

import java.util.Objects;

/**
 * 该控件可以检测内容行数是否超过最大行数。
 * 通过 {@link #setEllipsizeListener(EllipsizeListener)} 来监听省略的回调
 */

public class EllipsizeText extends AYTextView {

    private EllipsizeListener ellipsizeListener;
    /**
     * -1 means no limit; the value is kept equal to whatever was last passed to setMaxLines.
     */
    private int maxLines = -1;
    private String canCopyString;//可以复制的字符串
    private PopupWindow pw;
    private String defaultBackGroundColor = "#FFFFFF";

    public EllipsizeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(LinkMethod.getInstance());
    }

    public EllipsizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMethod.getInstance());
    }

    public EllipsizeText(Context context) {
        super(context);
        setMovementMethod(LinkMethod.getInstance());
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean isShowEllipsize);

        void ellipsizeStateUrlClick(String type, String value, int index);
    }

    private void createAlertDialog(final String text) {
        // The popup and its copy button are built once and reused; the copy action reads
        // canCopyString when clicked.
        if (pw == null) {
            View view = View.inflate(getContext(), R.layout.work_world_copy_view, null);
            final TextView copyView = view.findViewById(R.id.copy);

            pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            copyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(canCopyString);
                    setBackgroundColor(Color.parseColor(defaultBackGroundColor));
                    pw.dismiss();
                }
            });
        }

        // Set on every show, so the white background comes back however the popup is closed.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundColor(Color.parseColor(defaultBackGroundColor));
            }
        });
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // Gravity 0 treats the offsets as screen coordinates, placing the popup's top-left corner
        // 48dp above the view's top-left corner.
        pw.showAtLocation(this, 0, location[0], location[1] - DensityUtil.dip2px(getContext(), 48));
    }

    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating so the result rounds; at density 2.75, 11dp gives 30.25 +
        // 0.5, truncated to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void copyText() {
        this.setBackgroundColor(Color.parseColor("#CCCCCC"));
        createAlertDialog(canCopyString);
    }

    public String getTextString() {
        return canCopyString;
    }

    /**
     * 监听省略的回调，提早设置。
     *
     * @param ellipsizeListener
     */
    public void setEllipsizeListener(EllipsizeListener ellipsizeListener) {
        // Only the first listener is kept and later calls are ignored; passing null throws
        // NullPointerException.
        if (this.ellipsizeListener != null) {
            return;
        }
        this.ellipsizeListener = Objects.requireNonNull(ellipsizeListener);
    }

    public void setEllipsizeText(final String text) {
        super.setmText(text);

        this.maxLines = getMaxLines();
        this.canCopyString = text;
        // The 30 ms delay lets layout run so getLineCount reflects the new text. The listener gets
        // true only when a positive limit exists and is exceeded, for example 5 lines against a
        // limit of 3. maxLines is read when the Runnable runs, so a setMaxLines call in between
        // changes the result.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                final int textLines = getLineCount();
                setAvi(new AYTextViewImp());
                if (ellipsizeListener != null) {
                    ellipsizeListener.ellipsizeStateChanged(maxLines > 0 && textLines > maxLines);
                }
            }
        }, 30);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }


    public class AYTextViewImp implements AYTextViewInterface {

        @Override
        public void ayUrlClick(String type, String value, int tag) {
            if (ellipsizeListener != null) {
                ellipsizeListener.ellipsizeStateUrlClick(type, value, tag);
            }
        }
    }

    @Deprecated
    @Override
    public void setmText(String text) {
        super.setmText(text);
    }
}
