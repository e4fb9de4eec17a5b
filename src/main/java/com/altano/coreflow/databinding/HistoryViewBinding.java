/*
 * Gives callers fourteen named child views of one RelativeLayout row: an avatar ImageView, an
 * expand IconTextView, TextViews for title, tag, node name, channel, time and modifier, three
 * LinearLayout groups and three plain View instances. The constructor takes every reference from
 * its caller and stores it unchanged. There is no lookup or inflate method here, so a correct
 * binding depends entirely on the caller's own view lookups.
 */
package com.altano.coreflow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.galveza.fontlib.IconTextView;

/** View binding of the layout its caller inflates; the caller looks the views up and passes them in. */
public final class HistoryViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final LinearLayout recordContainer;
    /**
     * Must be an IconTextView instance from the font library, not merely a TextView, because the
     * constructor parameter has that type.
     */
    @NonNull
    public final IconTextView expandIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView tagText;
    @NonNull
    public final TextView nodeNameText;
    @NonNull
    public final TextView channelText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView modifierText;
    @NonNull
    public final View bottomLine;
    @NonNull
    public final View topLine;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final View divider;

    /**
     * Parameters follow the field order. Swapping two arguments of the same type, such as two
     * TextViews or two Views, still compiles and silently binds the wrong views.
     */
    public HistoryViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView avatar, @NonNull LinearLayout contentLayout, @NonNull LinearLayout recordContainer, @NonNull IconTextView expandIcon, @NonNull TextView titleText, @NonNull TextView tagText, @NonNull TextView nodeNameText, @NonNull TextView channelText, @NonNull TextView timeText, @NonNull TextView modifierText, @NonNull View bottomLine, @NonNull View topLine, @NonNull LinearLayout infoLayout, @NonNull View divider) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.contentLayout = contentLayout;
        this.recordContainer = recordContainer;
        this.expandIcon = expandIcon;
        this.titleText = titleText;
        this.tagText = tagText;
        this.nodeNameText = nodeNameText;
        this.channelText = channelText;
        this.timeText = timeText;
        this.modifierText = modifierText;
        this.bottomLine = bottomLine;
        this.topLine = topLine;
        this.infoLayout = infoLayout;
        this.divider = divider;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout passed as rootView, which callers of the ViewBinding
        // interface use as the row's top-level view.
        return rootView;
    }
}
