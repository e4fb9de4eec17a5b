// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.component.inputpanel.InputPanel
// (not served by any registry): the chat input's text bar (voice, text field, full editor, emoji,
// pictures, plugins, send).
package io.rong.imkit.conversation.extension.component.inputpanel;

import android.view.View;

public class InputPanel {
    private final View rootView;

    public InputPanel(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }
}
