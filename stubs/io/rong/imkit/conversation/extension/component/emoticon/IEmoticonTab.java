// Stand-in for the app's patched RongCloud IMKit
// io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab (not served by any registry): a
// tab of the emoji board; picks come through getEditInfo (an emoji to insert, or "delete").
package io.rong.imkit.conversation.extension.component.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

public interface IEmoticonTab {
    Drawable obtainTabDrawable(Context context);

    String obtainTabIcon();

    View obtainTabPager(Context context, ViewGroup parent);

    void onTableSelected(int position);

    LiveData<String> getEditInfo();

    int order();
}
