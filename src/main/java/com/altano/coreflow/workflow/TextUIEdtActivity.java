/*
 * The editor is built in code: one EditText fills the page, its text comes from the intent, and it
 * is enabled only when isEdit is true. In edit mode a header bar with a dictation button and a
 * save button is added, and the speech UI is created at the same time. Each dictation tap asks for
 * permissions before the speech UI starts. Save puts the current text into the result and closes
 * the page, and the speech UI is released when the page is destroyed.
 */
package com.altano.coreflow.workflow;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.coreflow.R;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUI;

/**
 * Full-page editor of a plain text field. Given title, content, isEdit and entId; when editing,
 * the text can also be dictated, and saving returns it as "content" with RESULT_OK. Read-only
 * pages only show the text.
 */
@Route(path = "/coreflow/textEdit")
public class TextUIEdtActivity extends BaseActivity {

    /** The page's views. */
    public static class Binding {
        public final EditText editText;

        public Binding(EditText editText) {
            this.editText = editText;
        }
    }

    public Binding binding;
    public boolean isEdit;
    public SpeechToTextUI speechUI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // When the caller omits isEdit it defaults to false, so the page opens read-only.
        isEdit = intent.getBooleanExtra("isEdit", false);

        EditText editText = new EditText(this);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackgroundColor(Color.WHITE);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        editText.setPadding(padding, padding, padding, padding);
        editText.setText(content == null ? "" : content);
        // A disabled box can't be typed into, and no header buttons are added in this state, so
        // nothing can change the text.
        editText.setEnabled(isEdit);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        binding = new Binding(editText);
        setContentView(editText, title == null ? "" : title);
        if (isEdit) {
            // The cursor starts after the last character, so typing continues from the end of the
            // existing text.
            editText.setSelection(editText.length());
            initHeadRight(padding);
        }
    }

    private void initHeadRight(int padding) {
        LinearLayout right = new LinearLayout(this);
        right.setGravity(Gravity.CENTER_VERTICAL);
        TextView voice = new TextView(this);
        voice.setText(R.string.text_edit_voice);
        // Half of the 16dp padding on each side keeps the two header buttons apart.
        voice.setPadding(padding / 2, 0, padding / 2, 0);
        voice.setOnClickListener(this::onSpeechClick);
        TextView save = new TextView(this);
        save.setText(R.string.text_edit_save);
        save.setPadding(padding / 2, 0, padding / 2, 0);
        save.setOnClickListener(this::onSaveClick);
        right.addView(voice);
        right.addView(save);
        setHeadRightView(right);
        // This is the only place speechUI is assigned, so it stays null on read-only pages; that
        // is why onDestroy checks it. Recognised speech goes to SpeechRecognitionAdapter, which is
        // given this activity.
        speechUI = new SpeechToTextUI(this).setVoicePath(FileUtil.getSD() + "/msc/iat.wav")
                .setSpeechRecognListener(new SpeechRecognitionAdapter(this));
    }

    private void onSaveClick(View view) {
        Intent data = new Intent();
        // The text is read when save is tapped, so typed or dictated changes are included.
        data.putExtra("content", binding.editText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /** Dictation needs the microphone (and phone state for the speech SDK). */
    private void onSpeechClick(View view) {
        // Both permissions are requested on every tap, and the result callback runs only after the
        // user has answered.
        PermissionXUtil.progressWithReason(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        SpeechSDK.initSDK(this);
                        // A second tap in quick succession doesn't open the speech UI again,
                        // although the SDK is still initialised.
                        if (!FastClickUtil.isFastDoubleClick()) {
                            speechUI.init();
                        }
                    } else {
                        ToastUtil.getInstance().showShortToast(getString(R.string.permission_record_denied));
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers read-only pages, where the speech UI was never created.
        if (speechUI != null) {
            speechUI.release();
        }
    }
}
