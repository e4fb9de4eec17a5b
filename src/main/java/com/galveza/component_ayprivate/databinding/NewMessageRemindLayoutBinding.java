/*
 * Keeps direct references to the notification and quiet-hours views, looked up once by id when
 * inflate creates the binding. inflate is the only way to build one, because the constructor is
 * private.
 */
package com.galveza.component_ayprivate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_ayprivate.R;
import com.galveza.component_chat.view.AYItemPhotoView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Views of the notification and quiet-hours page (layout new_message_remind_layout_ayprivate).
 */
public final class NewMessageRemindLayoutBinding implements ViewBinding {

    private final LinearLayout root;
    public final AYItemPhotoView notifyItem;
    public final SwitchButton quietSwitch;
    public final TextView quietHint;
    public final AYItemPhotoView startTimeItem;
    public final AYItemPhotoView endTimeItem;

    private NewMessageRemindLayoutBinding(View view) {
        // Throws ClassCastException unless the layout's top view is a LinearLayout.
        root = (LinearLayout) view;
        notifyItem = view.findViewById(R.id.notify_item);
        quietSwitch = view.findViewById(R.id.quiet_switch);
        quietHint = view.findViewById(R.id.quiet_hint);
        startTimeItem = view.findViewById(R.id.start_time_item);
        endTimeItem = view.findViewById(R.id.end_time_item);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static NewMessageRemindLayoutBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the returned root is detached and the caller attaches getRoot()
        // where it is shown.
        return new NewMessageRemindLayoutBinding(inflater.inflate(R.layout.new_message_remind_layout_ayprivate, null, false));
    }
}
