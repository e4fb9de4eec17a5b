/*
 * Bottom bar that shows how many SocialObjects are selected and offers a complete button.
 * setSelection stores the caller's list and listener, and it must be called before the complete
 * button responds. Tapping the bar opens a SocialSelectDialog over the same list. When the dialog
 * closes, the list is rebuilt from the dialog's adapter, the user ids of a CreateGroupActivity
 * listener are synced with it, and an UpdateEvent is posted through EventBus.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.galveza.component_chat.CreateGroupActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.adapter.RemovableObjectAdapter;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.dialog.SocialSelectDialog;
import com.galveza.organizationstructure.models.SocialObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectBottomView extends FrameLayout implements View.OnClickListener {

    public Context context;
    public TextView selectNumView;
    public TextView completeButton;
    public View frame;
    /**
     * This is the caller's own list, not a copy, so the clear and add in onPopupDismiss change the
     * caller's list as well.
     */
    public List<SocialObject> selectedObjects;
    public OnSelectCompleteListener selectCompleteListener;
    public ShareMsgEntity entity;

    public SelectBottomView(Context context) {
        super(context);
        init(context);
    }

    public SelectBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        inflate(context, R.layout.qy_chat_view_select_bottom, this);
        frame = findViewById(R.id.frame);
        selectNumView = findViewById(R.id.select_num);
        completeButton = findViewById(R.id.select_complete);
        // The click listener is set on the whole bar, so a tap anywhere except the complete button
        // opens the selection dialog.
        setOnClickListener(this);
        // Posted so the first refresh runs after construction, when a selection set right after
        // creating the view is already in place.
        completeButton.post(this::refresh);
    }

    private void refresh() {
        updateSelection();
    }

    public void updateSelection() {
        // A null or empty list both count as 0.
        int count = (selectedObjects == null || selectedObjects.size() == 0) ?
                    0 : selectedObjects.size();
        // With nothing selected the complete button is disabled; 3 selected shows " 3 " and 0
        // shows empty text.
        completeButton.setEnabled(count != 0);
        selectNumView.setText(count == 0 ? "" : (" " + count + " "));
    }

    public final void showUserSelectPopup() {
        // Returns early so an empty dialog is never opened.
        if (selectedObjects == null || selectedObjects.size() <= 0) {
            return;
        }
        // The keyboard is closed only when the host is a BaseActivity2.
        if (getContext() instanceof BaseActivity2) {
            ((BaseActivity2) getContext()).closeSoftKeyboard();
        }
        SocialSelectDialog dialog = new SocialSelectDialog(context);
        dialog.addSocialObjects(selectedObjects, selectCompleteListener);
        dialog.setOnDismissListener(dialogInterface -> onPopupDismiss(dialog, dialogInterface));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        showUserSelectPopup();
    }

    public void setEntity(ShareMsgEntity entity) {
        this.entity = entity;
    }

    public void setShowPop(boolean isShow) {
        frame.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setSelection(List<SocialObject> objects, OnSelectCompleteListener listener) {
        this.selectedObjects = objects;
        selectCompleteListener = listener;
        // The complete button gets its listener only here, so before this call a tap on it does
        // nothing.
        completeButton.setOnClickListener(this::onCompleteClick);
    }


    private void onCompleteClick(View view) {
        if (selectCompleteListener != null) {
            selectCompleteListener.onSelectComplete(selectedObjects);
        }
    }

    private void onPopupDismiss(SocialSelectDialog dialog, DialogInterface dialogInterface) {
        // The selection is rebuilt from scratch from dialog.adapter.objects.
        selectedObjects.clear();
        // For a CreateGroupActivity listener, selectUserIds is reset to inGroupUserIds and each
        // kept object's userId is then added: with inGroupUserIds [a] and objects b and c, the
        // result is [a, b, c].
        if (selectCompleteListener instanceof CreateGroupActivity) {
            ((CreateGroupActivity) selectCompleteListener).selectUserIds.clear();
            ((CreateGroupActivity) selectCompleteListener).selectUserIds
                    .addAll(((CreateGroupActivity) selectCompleteListener).inGroupUserIds);
        }
        RemovableObjectAdapter adapter = dialog.adapter;
        List<SocialObject> currentObj;
        if (adapter != null) {
            currentObj = adapter.objects;
        } else {
            currentObj = null;
        }

        for (SocialObject object : currentObj) {
            if (selectCompleteListener instanceof CreateGroupActivity) {
                ((CreateGroupActivity) selectCompleteListener).selectUserIds.add(object.userId);
            }
            selectedObjects.add(object);
        }
        // The count and button state are updated before other screens are told through the
        // UpdateEvent.
        updateSelection();
        EventBus.getDefault().post(new BaseAddressFragment.UpdateEvent());
    }

    public interface OnSelectCompleteListener {
        void onSelectComplete(List<SocialObject> selectedObjects);
    }
}
