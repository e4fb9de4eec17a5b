/*
 * Bottom sheet that lists the selected social objects as removable entries and returns the
 * selection when the user confirms. init builds the sheet with an empty selection;
 * addSocialObjects must then be called to fill the list, attach a fresh adapter and set the
 * complete action. The top view, the clear button, the complete button and an adapter event
 * reporting zero each dismiss the dialog. Clear also empties the selection first, and complete
 * hands the list to the listener.
 */
package com.galveza.component_chat.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.view.MaxHeightRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.galveza.component_chat.R;
import com.galveza.component_chat.adapter.RemovableObjectAdapter;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.component_chat.view.SelectBottomView;

import java.util.ArrayList;
import java.util.List;

public class SocialSelectDialog extends BottomSheetDialog {
    public MaxHeightRecyclerView avatarList;
    public TextView completeView;
    public TextView clearView;
    public RemovableObjectAdapter adapter;
    public List<SocialObject> selectedList;
    public Context context;
    public BottomSheetBehavior<FrameLayout> behavior;

    public SocialSelectDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        setContentView(R.layout.qy_chat_bottom_sheet_social_select);
        // The sheet container is made transparent so the layout's own background shows. It is also
        // the view whose behavior is kept and configured below.
        FrameLayout view = getWindow().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        view.setBackgroundResource(android.R.color.transparent);

        selectedList = new ArrayList<>();
        avatarList = findViewById(R.id.avatar_list);
        completeView = findViewById(R.id.select_complete);
        clearView = findViewById(R.id.clear);

        avatarList.setLayoutManager(new LinearLayoutManager(context));

        setCanceledOnTouchOutside(true);
        findViewById(R.id.top_view).setOnClickListener(v -> this.onTopViewClick(v));
        this.clearView.setOnClickListener(v -> this.onClearClick(v));
        this.behavior = BottomSheetBehavior.from(view);
        this.behavior.setSkipCollapsed(true);
        this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Collapsing is never allowed to stick: a change to COLLAPSED is turned straight back into
        // EXPANDED, and no other state is changed here.
        this.behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    private void onTopViewClick(View v) {
        dismiss();
    }

    /**
     * Clearing empties the selection before closing and does not call the complete listener.
     */
    private void onClearClick(View v) {

        this.selectedList.clear();
        dismiss();
    }

    /**
     * Appends to what is already selected, so two calls with 3 and then 2 items show 5. The
     * adapter is built over the same list, and each call replaces both the adapter and the
     * complete listener.
     */
    public void addSocialObjects(List data, SelectBottomView.OnSelectCompleteListener listener) {
        selectedList.addAll(data);
        adapter = new RemovableObjectAdapter(context, selectedList);
        adapter.listener = (position, type) -> {
            onAdapterItemClick(position, type);
        };
        avatarList.setAdapter(adapter);
        completeView.setOnClickListener(v -> onCompleteClick(listener, v));
    }



    private void onAdapterItemClick(int position, int type) {
        // type is the count left after a removal: the dialog closes once nothing is left.
        if (type == 0) {
            dismiss();
        }
    }

    /**
     * Dismisses before notifying. The listener gets the dialog's own selectedList rather than a
     * copy, so a later clear on this dialog empties it too.
     */
    private void onCompleteClick(SelectBottomView.OnSelectCompleteListener listener,View v) {
        dismiss();
        if (listener != null) {
            listener.onSelectComplete(selectedList);
        }
    }
}
