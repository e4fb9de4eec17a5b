/*
 * Wires up the full input dialog each time it is shown. It opens the drag layout, makes the bottom
 * sheet fill the screen, and connects the editor, emoji panel, keyboard toggle, mention button and
 * send button. Text moves between the dialog's AYEditText and the RongExtension's input box both
 * ways: the mention flow pushes it out and reads it back, while sending, closing and hiding the
 * sheet push it out. Keyboard height changes feed onKeyboardHeightChanged, which keeps the toggle
 * icon's tag in step and scrolls to the cursor. Many steps run 200 ms after a keyboard show or
 * hide request.
 */
package com.galveza.component_chat.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galveza.component.emoji.InputEmojiView;
import com.galveza.component_chat.AtMemberListActivity;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.SoftKeyboardUtils;
import com.galveza.component_chat.view.SmartDragLayout;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AYEditText;
import com.wkjack.rxresultx.RxResult;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imlib.model.Conversation;

public class FullInputShowListener implements DialogInterface.OnShowListener {

    /**
     * For the mention flow this must be a FragmentActivity, because it is cast for RxResult. It is
     * also where the soft-input height listener is registered.
     */
    public final Activity activity;
    public final FullInputDialog dialog;
    public final SmartDragLayout dragLayout;
    public final RongExtension rongExtension;
    public final Conversation.ConversationType conversationType;
    /**
     * The mention icon is shown only when this is non-empty and conversationType is GROUP.
     */
    public final String groupId;
    /**
     * Prefills the editor on show. Null or empty starts blank with send disabled.
     */
    public final String initialText;

    public FullInputShowListener(FullInputDialog dialog, SmartDragLayout dragLayout, RongExtension rongExtension, String groupId, Conversation.ConversationType conversationType, Activity activity, String initialText) {
        this.dialog = dialog;
        this.dragLayout = dragLayout;
        this.rongExtension = rongExtension;
        this.groupId = groupId;
        this.conversationType = conversationType;
        this.activity = activity;
        this.initialText = initialText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dragLayout.post(new SmoothOpenRunnable(this.dragLayout));
        View view = this.dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);

        AYEditText editText = this.dialog.findViewById(R.id.input_edit);
        NestedScrollView editTextScroll = this.dialog.findViewById(R.id.input_edit_scroll);
        // 处理点击事件
        this.dragLayout.setOnCloseListener(new SmartDragLayout.OnCloseListener() {
            @Override
            public void onClose() {
            }

            @Override
            public boolean onBlankClick() {
                SoftKeyboardUtils.hideKeyboard(editText);
                return false;
            }

            @Override
            public boolean onChildClick(View clickView) {
                // A click on the drag layout itself brings the keyboard up and returns false. A
                // click on any other view returns true.
                if (clickView instanceof SmartDragLayout) {//点击窗口，显示键盘
                    SoftKeyboardUtils.showSoftKeyboard(editText);
                    return false;
                }
                return true;
            }
        });
        // The sheet container is forced to full height and made non-draggable but hideable. It
        // also starts expanded with no collapsed stop, so the state change this callback acts on
        // is the move to hidden, which FullInputDialog.cancel triggers.
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(params);
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(view);
            if (behavior != null) {
                behavior.setDraggable(false);
                behavior.setHideable(true);/*可完全隐藏*/
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // Reaching the hidden state copies the text back to the Rong input, and
                        // the dialog then dismisses 200 ms later.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {//状态改变关闭窗口
                            FullInputShowListener.this.dialog.commitAndDismiss(rongExtension, editText);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });
            }
        }

        //表情列表
        InputEmojiView inputEmojiView = this.dialog.findViewById(R.id.emoji_panel_view);
        if (inputEmojiView != null) {
            inputEmojiView.setFaceClickInterface((item, del) -> {
                if (del) {
                    editText.insert(item);
                } else {
                    editText.delete();
                }
            });
        }
        // When the editor gains focus, a visible emoji panel is hidden.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && inputEmojiView.getVisibility() == View.VISIBLE) {
                inputEmojiView.setVisibility(View.GONE);
            }
        });

        IconTextView closeIcon = this.dialog.findViewById(R.id.close_icon);
        // The close icon takes the same path as hiding the sheet: the text is synced back and the
        // dialog dismisses after 200 ms.
        closeIcon.setOnClickListener(v -> syncAndDismiss(rongExtension, editText, v));
        IconTextView switchKeyboardIcon = this.dialog.findViewById(R.id.switch_keyboard_icon);

        // The tag, not the icon text, decides what a click does. 展开 means the keyboard is up, and
        // a click hides it. 收起 means it is down, and a click closes the emoji panel and reopens
        // the keyboard after 200 ms. The tag starts as 展开 because onShow ends by showing the
        // keyboard, and onKeyboardHeightChanged rewrites it on every height change.
        switchKeyboardIcon.setTag("展开");
        switchKeyboardIcon.setText(FontIconUtil.getInstance().getIcon("展开"));
        switchKeyboardIcon.setOnClickListener(v -> {
            if (switchKeyboardIcon.getTag() != null) {
                if (switchKeyboardIcon.getTag().equals("展开")) {
                    SoftKeyboardUtils.hideKeyboard(editText);
                } else if (switchKeyboardIcon.getTag().equals("收起")) {
                    if (inputEmojiView.getVisibility() == View.VISIBLE) {
                        inputEmojiView.setVisibility(View.GONE);
                    }
                    v.postDelayed(() -> SoftKeyboardUtils.showSoftKeyboard(editText), 200);
                }
            }
        });

        //设置表情icon点击事件
        TextView emojiIcon = this.dialog.findViewById(R.id.emoji_icon);
        emojiIcon.setText(FontIconUtil.getInstance().getIcon("表情"));
        // Toggles between emoji panel and keyboard. If the panel is visible, it is hidden at once
        // and the keyboard is requested after 200 ms. Otherwise the keyboard is hidden first, and
        // after 200 ms focus is cleared and the panel is shown.
        emojiIcon.setOnClickListener(v -> {
            if (inputEmojiView.getVisibility() == View.VISIBLE) {
                inputEmojiView.setVisibility(View.GONE);

                v.postDelayed(() -> {
                    SoftKeyboardUtils.showSoftKeyboard(editText);
                }, 200);

            } else {

                SoftKeyboardUtils.hideKeyboard(editText);
                v.postDelayed(() -> {
                    editText.clearFocus();
                    inputEmojiView.setVisibility(View.VISIBLE);
                }, 200);

            }
        });
        IconTextView atIcon = this.dialog.findViewById(R.id.at_icon);
        // Mentions are offered only in group conversations with a known group id; otherwise the
        // icon is hidden.
        if (!TextUtils.isEmpty(groupId) && conversationType == Conversation.ConversationType.GROUP) {
            atIcon.setText(FontIconUtil.getInstance().getIcon("艾特"));
            atIcon.setVisibility(View.VISIBLE);
            atIcon.setOnClickListener(v -> {

                // Before the member list opens, a space is appended and the whole text with its
                // cursor position is copied into the Rong input. That input is the text the result
                // handler reads back.
                editText.getText().append(" ");
                rongExtension.getInputEditText().setText(editText.getText());
                rongExtension.getInputEditText().setSelection(editText.getSelectionStart());

                Intent intent = new Intent(activity, AtMemberListActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("from", "fullinput_dialog");
                // On return, the keyboard comes back after 200 ms unless the emoji panel is open.
                // Only a RESULT_OK result replaces the editor's text and cursor with the Rong
                // input's current text and selection.
                RxResult.in((FragmentActivity) activity).start(intent, result -> {

                    if (inputEmojiView.getVisibility() != View.VISIBLE) {
                        v.postDelayed(() -> SoftKeyboardUtils.showSoftKeyboard(editText), 200);
                    }

                    if (result != null && result.getResultCode() == Activity.RESULT_OK) {

                        if (rongExtension != null && rongExtension.getInputEditText() != null) {
                            editText.setText(rongExtension.getInputEditText().getEditableText());
                            editText.setSelection(rongExtension.getInputEditText().getSelectionStart());
                        }
                    }

                });
            });

        } else
            atIcon.setVisibility(View.GONE);
        TextView sendButton = this.dialog.findViewById(R.id.send_tv);

        sendButton.setOnClickListener(v -> sendAndDismiss(editText, rongExtension, v));
        // Send is enabled only while the text is non-empty, so deleting the last character turns
        // it off.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s != null && !TextUtils.isEmpty(s.toString()));
            }
        });

        // Every reported keyboard height, including 0 when it closes, goes to
        // onKeyboardHeightChanged together with the views it updates.
        KeyboardUtils.registerSoftInputChangedListener(activity, (height) ->
                onKeyboardHeightChanged(this.dragLayout, switchKeyboardIcon, editTextScroll, editText, height)
        );

        // Setting the text here also fires the watcher above, so the explicit setEnabled calls
        // match what it would set. Prefilled text enables send with the cursor at its end.
        if (!TextUtils.isEmpty(initialText)) {//有内容的时候
            editText.setText(initialText);
            editText.setSelection(initialText.length());
            sendButton.setEnabled(true);
        } else {//无内容的时候
            editText.setText("");
            editText.setSelection(0);
            sendButton.setEnabled(false);
        }


        // The keyboard is requested last, after all listeners are in place and the text is set.
        SoftKeyboardUtils.showSoftKeyboard(editText);

    }

    private void syncAndDismiss(RongExtension rongExtension, AYEditText editText, View v) {
        dialog.commitAndDismiss(rongExtension, editText);
    }


    private void sendAndDismiss(AYEditText editText, RongExtension rongExtension, View v) {//发送按钮
        // Null or empty text makes the send button do nothing, and the dialog stays open.
        if (editText != null) {
            if (editText.getText() != null && editText.getText().length() > 0) {
                if (rongExtension != null && rongExtension.getInputEditText() != null) {
                    rongExtension.getInputEditText().setText(editText.getText().toString());

                    // Sending reuses the Rong input panel's own send button, found by id in its
                    // root view. If the panel or button is missing, no click happens and the Rong
                    // input is still cleared below.
                    if (rongExtension.getInputPanel() != null && rongExtension.getInputPanel().getRootView() != null) {
                        View sendButton = rongExtension.getInputPanel().getRootView().findViewById(R.id.input_panel_send_btn);
                        if (sendButton != null) {
                            sendButton.performClick();
                        }
                    }
                    rongExtension.getInputEditText().setText("");
                }
                SoftKeyboardUtils.hideKeyboard(editText);
                // The dismiss waits 200 ms after the keyboard hide and is skipped if the dialog
                // has already closed.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }
                }, 200);
            }
        }
    }

    /**
     * Does nothing unless the drag layout's status is Open. A height of 0 reopens the layout at
     * once and sets the toggle tag to 收起. Any positive height sets it to 展开.
     */
    private void onKeyboardHeightChanged(SmartDragLayout dragLayout, IconTextView switchKeyboardIcon, NestedScrollView editTextScroll, AYEditText editText, int height) {
        if (dragLayout.getStatus() != SmartDragLayout.DragStatus.Open) return;
        if (height == 0) {//关闭键盘
            dragLayout.post(new InstantOpenRunnable(dragLayout));
        }
        if (switchKeyboardIcon != null) {
            boolean isHeightGreaterThanZero = height > 0;
            switchKeyboardIcon.setTag(isHeightGreaterThanZero ? "展开" : "收起");
            switchKeyboardIcon.setText(isHeightGreaterThanZero ? FontIconUtil.getInstance().getIcon("展开") : FontIconUtil.getInstance().getIcon("收起"));
        }

        if (editTextScroll != null && editText != null) {
            // 滚动到光标位置，取不到时滚到顶部
            int[] cursorPosition;
            try {
                int selectionStart = editText.getSelectionStart();
                Layout layout = editText.getLayout();
                int line = layout.getLineForOffset(selectionStart);
                int lineBaseline = layout.getLineBaseline(line);
                int lineAscent = layout.getLineAscent(line);
                // The y value is the line's baseline plus its ascent, and the ascent is negative.
                // For example, a baseline of 120 with an ascent of -30 scrolls to 90. A null
                // Layout before the editor is laid out lands in the catch.
                cursorPosition = new int[]{(int) layout.getPrimaryHorizontal(selectionStart), lineBaseline + lineAscent};
            } catch (Exception e) {
                cursorPosition = new int[]{0, 0};
            }
            editTextScroll.smoothScrollTo(cursorPosition[0], cursorPosition[1]);
        }

    }


}
