package com.android.ayplatform.smartai;

import com.android.ayplatform.R;

/**
 * Layouts of the smart-AI list rows, by resource name.
 */
public final class LayoutIds {
    public static final int messageItem = R.layout.item_ai_message_smartai;
    public static final int item_ai_app_view = R.layout.item_ai_app_view;
    public static final int item_ai_more_view = R.layout.item_ai_more_view;
    public static final int item_ai_person_view = R.layout.item_ai_person_view;
}
