/*
 * Keeps at most one selection for a screen and draws it with popup windows. Touches fed to the
 * gesture detector find the innermost visible view tagged with a BaseSelectBind under the finger.
 * onDown flags that bind as touched, a long press asks it to start a selection, and a tap clears
 * any selection. showSelect finds the selected view again by its data tag, lets the bind mark it,
 * and places a menu above or below it; for text it also adds two draggable handles at the range
 * ends. hideSelect removes only the popups, while clearSelect also drops the mark and the
 * selection state.
 */
package com.galveza.component.selectText;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galveza.component.selectText.bind.BaseSelectBind;
import com.galveza.component.selectText.bind.SelectTextBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectDataInfo;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;

import java.util.List;

/**
 * Text and message selection of one screen. The screen passes its touches to getGestureDetector():
 * a long press on a bound view (see BaseSelectBind) starts a selection, a tap clears it. The
 * selection shows as a shade, a menu of the bind's options above it, and for text two handles
 * that move its ends. Scrolling screens hide it (hideSelect) and show it again (showSelect).
 */
public class SelectHelp {
    /**
     * Menu items per row; seven options, for example, give a row of 5 and a row of 2.
     */
    private static final int MENU_COLUMNS = 5;
    private static final int HANDLE_COLOR = 0xFF3F8EFC;

    private final Activity activity;
    private final View rootView;
    private final GestureDetector gestureDetector;
    /**
     * Null means nothing is selected; showSelect and the handles read their whole state from this
     * object.
     */
    private SelectDataInfo currentSelectDataInfo;
    /**
     * Bind under the last down event, kept so that its touch flag is reset when the next down
     * lands elsewhere.
     */
    private BaseSelectBind downBind;
    /**
     * The three popups are null whenever they are not shown, which hideSelect restores.
     */
    private PopupWindow menuWindow;
    private PopupWindow startHandle;
    private PopupWindow endHandle;

    public SelectHelp(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        this.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Raw coordinates are screen coordinates, matching the getLocationOnScreen bounds
                // that findBindAt compares against.
                BaseSelectBind bind = findBindAt(e.getRawX(), e.getRawY());
                if (downBind != null && downBind != bind) {
                    downBind.setTouchDown(false);
                }
                if (bind != null) {
                    bind.setTouchDown(true);
                }
                downBind = bind;
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                BaseSelectBind bind = findBindAt(e.getRawX(), e.getRawY());
                // A bind with no operate listener could never produce a menu, so no selection
                // starts on it.
                if (bind == null || bind.getOperateListener() == null) {
                    return;
                }
                // The previous selection is cleared first, so its mark and popups are removed
                // before the field is replaced.
                clearSelect();
                int[] location = new int[2];
                bind.getView().getLocationOnScreen(location);
                // Converts the screen point to view-local coordinates; a press at raw (300, 800)
                // on a view at (100, 700) becomes (200, 100).
                currentSelectDataInfo = bind.startSelect(e.getRawX() - location[0], e.getRawY() - location[1]);
                showSelect();
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap with nothing selected does nothing.
                if (currentSelectDataInfo != null) {
                    clearSelect();
                }
                return false;
            }
        });
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public SelectDataInfo getCurrentSelectDataInfo() {
        return currentSelectDataInfo;
    }

    /** The data of the selected view, or null when nothing is selected. */
    public Object getCurrentViewTag() {
        return currentSelectDataInfo == null ? null : currentSelectDataInfo.getViewTag();
    }

    /** The shown view bound to tag (see BaseSelectBind#getData), or null when none is on screen. */
    public View findSelectView(Object tag) {
        // A null tag returns at once, so "no selection" never matches a view.
        if (tag == null) {
            return null;
        }
        return findView(rootView, tag);
    }

    private static View findView(View view, Object tag) {
        // The search is depth-first and skips hidden subtrees; a parent is tested before its
        // children, and the first match in child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Object bind = view.getTag(R.id.select_bind);
        // Matching uses equals on the bound data, so a recycled row now showing the same item is
        // still found.
        if (bind instanceof BaseSelectBind && tag.equals(((BaseSelectBind) bind).getData())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The innermost bound view under the screen point (x, y). */
    private BaseSelectBind findBindAt(float x, float y) {
        return findBindAt(rootView, (int) x, (int) y);
    }

    /**
     * Children are tried last to first, so the one drawn on top wins. A view's own bind is
     * returned only when no child bind contains the point, which yields the innermost bound view.
     */
    private static BaseSelectBind findBindAt(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect rect = new Rect();
        // A false result means the view is fully clipped or off screen, so it cannot be under the
        // finger.
        if (!view.getGlobalVisibleRect(rect)) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The bounds are half-open; a view at x 100 that is 50 wide accepts x from 100 to 149.
        if (x < location[0] || y < location[1] || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                BaseSelectBind found = findBindAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        Object bind = view.getTag(R.id.select_bind);
        return bind instanceof BaseSelectBind ? (BaseSelectBind) bind : null;
    }

    /** Draws the current selection again where its view now is (after a scroll or a change). */
    public void showSelect() {
        // Hiding first means repeated calls replace the popups instead of stacking them.
        hideSelect();
        if (currentSelectDataInfo == null || activity.isFinishing()) {
            return;
        }
        View view = findSelectView(getCurrentViewTag());
        // When the selected view is no longer on screen, for example after scrolling off, the
        // selection ends entirely rather than waiting.
        if (view == null) {
            clearSelect();
            return;
        }
        // findView returns only views tagged with a BaseSelectBind, so this cast holds.
        BaseSelectBind bind = (BaseSelectBind) view.getTag(R.id.select_bind);
        bind.showSelection(currentSelectDataInfo);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Without text geometry, the menu is placed against the whole view's vertical extent.
        int top = location[1];
        int bottom = location[1] + view.getHeight();
        if (bind instanceof SelectTextBind && currentSelectDataInfo.getType() == SelectDataInfo.TYPE_TEXT) {
            TextView textView = ((SelectTextBind) bind).getTextView();
            Layout layout = textView.getLayout();
            if (layout != null) {
                // Offsets are clamped because the text may have changed since the selection was
                // made.
                int start = clamp(currentSelectDataInfo.getStart(), textView);
                int end = clamp(currentSelectDataInfo.getEnd(), textView);
                // Turns layout y into screen y: a view at 500 with top padding 10, no scroll and a
                // line top of 40 gives a top of 550.
                int offsetY = location[1] + textView.getTotalPaddingTop() - textView.getScrollY();
                top = offsetY + layout.getLineTop(layout.getLineForOffset(start));
                bottom = offsetY + layout.getLineBottom(layout.getLineForOffset(end));
                startHandle = showHandle(textView, true, start);
                endHandle = showHandle(textView, false, end);
            }
        }
        // The menu is centred on the view horizontally, not on the selected text.
        showMenu(bind, location[0] + view.getWidth() / 2, top, bottom);
    }

    /** Hides the menu and handles; the selection stays for showSelect. */
    public void hideSelect() {
        dismiss(menuWindow);
        dismiss(startHandle);
        dismiss(endHandle);
        menuWindow = null;
        startHandle = null;
        endHandle = null;
    }

    /** Ends the selection. */
    public void clearSelect() {
        hideSelect();
        // The mark is removed only from a view still on screen; after that the state is dropped
        // either way.
        if (currentSelectDataInfo != null) {
            View view = findSelectView(getCurrentViewTag());
            if (view != null) {
                ((BaseSelectBind) view.getTag(R.id.select_bind)).clearSelection();
            }
        }
        currentSelectDataInfo = null;
    }

    private static void dismiss(PopupWindow window) {
        // Only showing windows are dismissed, so null or already-closed popups are skipped.
        if (window != null && window.isShowing()) {
            try {
                window.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window's screen is already gone
            }
        }
    }

    private static int clamp(int offset, TextView textView) {
        // Keeps an offset inside the text: 15 in a 10-character text becomes 10, and -3 becomes 0.
        return Math.max(0, Math.min(offset, textView.getText().length()));
    }

    private int dp(float value) {
        // Converts dp to pixels; at density 3, dp(6) is 18.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private void showMenu(BaseSelectBind bind, int centerX, int top, int bottom) {
        OnOperateListener listener = bind.getOperateListener();
        List<SelectOption> options = listener == null ? null : listener.getOperateList();
        // No menu is built without options, and none without a window token, because a popup
        // cannot be shown on a root view that is not attached to a window.
        if (options == null || options.isEmpty() || rootView.getWindowToken() == null) {
            return;
        }
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xEE333333);
        background.setCornerRadius(dp(6));
        menu.setBackground(background);
        menu.setPadding(dp(4), dp(4), dp(4), dp(4));
        LinearLayout row = null;
        for (int i = 0; i < options.size(); i++) {
            // Starts a new row every MENU_COLUMNS items; index 0 always creates one, so row is set
            // before its first use.
            if (i % MENU_COLUMNS == 0) {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                menu.addView(row);
            }
            SelectOption option = options.get(i);
            TextView item = new TextView(activity);
            item.setText(option.getName());
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(10), dp(8), dp(10), dp(8));
            // Only the popups are hidden before the action runs, so the action can still read
            // getCurrentSelectDataInfo.
            item.setOnClickListener(v -> {
                hideSelect();
                listener.onOperate(option);
            });
            row.addView(item);
        }
        // Measuring before showing gives the menu's natural size, which the position below needs.
        menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = menu.getMeasuredWidth();
        int height = menu.getMeasuredHeight();
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Keeps the menu inside the visible frame. With centerX 50, width 200 and a frame from 0
        // to 1080, x would be -50 and is raised to 0.
        int x = Math.max(visible.left, Math.min(centerX - width / 2, visible.right - width));
        int y = top - height - dp(8);
        // When there is no room above the selection, the menu goes below it, clamped so its bottom
        // stays in the frame. At density 3 with top 100 and height 120, y = 100 - 120 - 24 = -44,
        // so y becomes min(bottom + 84, visible.bottom - 120).
        if (y < visible.top) {
            y = Math.min(bottom + dp(8) + dp(20), visible.bottom - height);
        }
        menuWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clipping is off so the popup is placed at exactly the computed point, even near a screen
        // edge.
        menuWindow.setClippingEnabled(false);
        menuWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
    }

    /** A round handle under the start or end offset of the text; dragging it moves that end. */
    private PopupWindow showHandle(TextView textView, boolean isStart, int offset) {
        // Returning null leaves the handle field null, which dismiss and hideSelect accept.
        if (rootView.getWindowToken() == null) {
            return null;
        }
        int size = dp(18);
        View handle = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(HANDLE_COLOR);
        handle.setBackground(dot);
        PopupWindow window = new PopupWindow(handle, size, size);
        window.setClippingEnabled(false);
        int[] point = handlePoint(textView, isStart, offset, size);
        window.showAtLocation(rootView, Gravity.NO_GRAVITY, point[0], point[1]);
        handle.setOnTouchListener((v, event) -> {
            // Reads the live selection, so after clearSelect a leftover handle ignores touches.
            SelectDataInfo info = currentSelectDataInfo;
            if (info == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The menu is hidden while dragging; showSelect rebuilds it on release.
                    dismiss(menuWindow);
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    int[] location = new int[2];
                    textView.getLocationOnScreen(location);
                    // The handle hangs below the line, so the text offset is read one handle size
                    // above the finger, in the text view's coordinates.
                    int newOffset = textView.getOffsetForPosition(event.getRawX() - location[0],
                            event.getRawY() - location[1] - size);
                    // Keeps the range at least one character long: with end 5, dragging start to
                    // offset 8 gives start 4.
                    if (isStart) {
                        info.setStart(Math.min(newOffset, info.getEnd() - 1));
                    } else {
                        info.setEnd(Math.max(newOffset, info.getStart() + 1));
                    }
                    // Clamping follows because end - 1 or start + 1 can leave the text; with end
                    // 0, start becomes -1 and is clamped to 0.
                    info.setStart(clamp(info.getStart(), textView));
                    info.setEnd(clamp(info.getEnd(), textView));
                    // Math.max keeps substring valid if clamping left start past end.
                    info.setSelectContent(textView.getText().toString().substring(info.getStart(), Math.max(info.getStart(), info.getEnd())));
                    Object bind = textView.getTag(R.id.select_bind);
                    if (bind instanceof BaseSelectBind) {
                        ((BaseSelectBind) bind).showSelection(info);
                    }
                    // The handle follows the clamped offset, not the raw finger position.
                    int[] p = handlePoint(textView, isStart, isStart ? info.getStart() : info.getEnd(), size);
                    // Passing -1 for width and height keeps the popup's current size while moving
                    // it.
                    window.update(p[0], p[1], -1, -1);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release, showSelect dismisses this handle and rebuilds the menu and both
                    // handles for the new range.
                    showSelect();
                    return true;
                default:
                    return false;
            }
        });
        return window;
    }

    /**
     * Places a handle just below the offset's line. The start handle is shifted left by its size
     * so it sits before the start edge, while the end handle begins at the end edge; at x 300 with
     * size 54, the start handle goes to 246.
     */
    private static int[] handlePoint(TextView textView, boolean isStart, int offset, int size) {
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        Layout layout = textView.getLayout();
        int line = layout.getLineForOffset(offset);
        int x = location[0] + textView.getTotalPaddingLeft() - textView.getScrollX() + (int) layout.getPrimaryHorizontal(offset);
        int y = location[1] + textView.getTotalPaddingTop() - textView.getScrollY() + layout.getLineBottom(line);
        return new int[]{isStart ? x - size : x, y};
    }
}
