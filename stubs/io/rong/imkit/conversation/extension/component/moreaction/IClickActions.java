// Stand-in for RongCloud IMKit's io.rong.imkit.conversation.extension.component.moreaction.IClickActions
// (not served by any registry): an action of the multi-select bar (share, favourite, delete ...).
package io.rong.imkit.conversation.extension.component.moreaction;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.model.UiMessage;

public interface IClickActions {
    Drawable obtainDrawable(Context context);

    void onClick(Fragment fragment);

    /** True hides the action while this message is selected. */
    boolean filter(UiMessage uiMessage);
}
