package com.galveza.component_login.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Input of the login form with a drop-down of remembered entries. The drop-down opens only when
 * the form asks for it (the arrow button), not by itself while typing.
 */
public class AYAutoCompleteView extends AppCompatAutoCompleteTextView {

    /** Whether the drop-down may show at all. */
    private boolean availableShow;
    /** Whether the form considers the drop-down open. */
    private boolean popupShown;

    public AYAutoCompleteView(Context context) {
        super(context);
    }

    public AYAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AYAutoCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the system autofill service may offer to fill this input (off for inputs whose
     * suggestions come from the remembered list).
     */
    public void setNeedAutoFill(boolean needAutoFill) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            setImportantForAutofill(needAutoFill ? IMPORTANT_FOR_AUTOFILL_AUTO : IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /** Allows (true) or forbids (false) the drop-down. */
    public void isAvailableShow(boolean available) {
        this.availableShow = available;
    }

    public void setPopupShownStatus(boolean shown) {
        this.popupShown = shown;
    }

    public boolean getPopupShownStatus() {
        return popupShown;
    }

    /** Every remembered entry is offered, whatever has been typed. */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void showDropDown() {
        if (availableShow && getAdapter() != null && getAdapter().getCount() > 0) {
            super.showDropDown();
        }
    }

    /** Typing does not filter the remembered list open. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (availableShow && popupShown) {
            super.performFiltering("", keyCode);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            dismissDropDown();
        }
    }
}
