/*
 * Bottom sheet that inflates the post action layout while it is constructed and wires one
 * listener, on action_cancel, which dismisses the sheet.
 */
package com.galveza.work_world.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.work_world.R;

public class PostActionDialog extends BottomSheetDialog {

    public PostActionDialog(@NonNull Context context) {
        super(context);
        initView();

    }

    /**
     * Runs from the constructor, so the content and listener exist before the sheet is shown.
     */
    public final void initView() {
        setContentView(R.layout.qy_work_world_post_action_dialog);

        findViewById(R.id.action_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }
}
