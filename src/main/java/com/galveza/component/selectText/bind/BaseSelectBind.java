package com.galveza.component.selectText.bind;

import android.view.View;

import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectDataInfo;
import com.galveza.component_chat.R;

/**
 * Makes a view selectable: bind() tags the view (R.id.select_bind) so the screen's SelectHelp
 * finds it under a long press; data identifies what the view shows (e.g. the message), so the
 * selection follows it when a list rebinds its rows.
 */
public abstract class BaseSelectBind {
    protected final View view;
    protected final Object data;
    protected OnOperateListener operateListener;
    private boolean touchDown;

    public BaseSelectBind(View view, Object data) {
        this.view = view;
        this.data = data;
    }

    public void setOperateListener(OnOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public OnOperateListener getOperateListener() {
        return operateListener;
    }

    public View getView() {
        return view;
    }

    public Object getData() {
        return data;
    }

    public void bind() {
        view.setTag(R.id.select_bind, this);
    }

    /** True while the last touch of the screen went down on this view. */
    public boolean isTouchDown() {
        return touchDown;
    }

    public void setTouchDown(boolean touchDown) {
        this.touchDown = touchDown;
    }

    /** A new selection started by a long press at (x, y) in the view's coordinates. */
    public abstract SelectDataInfo startSelect(float x, float y);

    /** Marks the selection on the view. */
    public abstract void showSelection(SelectDataInfo info);

    /** Removes the mark of a selection from the view. */
    public abstract void clearSelection();
}
