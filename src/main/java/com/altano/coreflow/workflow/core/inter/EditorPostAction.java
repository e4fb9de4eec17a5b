package com.altano.coreflow.workflow.core.inter;

import com.altano.coreflow.view.WREditText;

/**
 * Binds a rich-text input to its presenter once the input has been laid out (posted to the view).
 */
public class EditorPostAction implements Runnable {

    public final EditorPresenter presenter;
    public final WREditText editText;

    public EditorPostAction(EditorPresenter presenter, WREditText editText) {
        this.presenter = presenter;
        this.editText = editText;
    }

    @Override
    public void run() {
        presenter.bindInput(editText);
    }
}
