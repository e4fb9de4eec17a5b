/*
 * Chat input bar inflated from a layout with an emoji button, an AYEditText and a send button,
 * plus an extra area below. The extra area can be sized to fill the keyboard's height. Taps and
 * input focus go to a FaceClickListener: true for the emoji button, false for the input. The send
 * button is enabled only while the text is non-empty. On send, emoji placeholders are counted as
 * one character each, and the result goes to a SendListener. Both listeners must be set before the
 * user taps or focuses the input, since the handlers call them unchecked.
 */
package com.galveza.work_world.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galveza.fontlib.IconTextView;
import com.galveza.view.AYEditText;
import com.galveza.work_world.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputBoxView extends LinearLayout implements View.OnClickListener {

    public final IconTextView faceImageView;
    public final AYEditText inputBox;
    public final IconTextView sendButton;
    public SendListener sendListener;
    public FaceClickListener faceClickListener;
    public final LinearLayout container;
    /**
     * Area below the bar whose height setRlExtraViewLayout sets.
     */
    public final RelativeLayout extraViewLayout;


    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.qy_work_world_input_box_view, this);
        setGravity(Gravity.BOTTOM);

        faceImageView = findViewById(R.id.input_box_view_image_face);
        inputBox = findViewById(R.id.input_box_view_input_sms);
        sendButton = findViewById(R.id.input_box_view_send_sms);
        container = findViewById(R.id.ll);
        extraViewLayout = findViewById(R.id.rl_extra_view);

        faceImageView.setOnClickListener(this);
        inputBox.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        initListeners();
    }

    public final void initListeners(){
        inputBox.setOnFocusChangeListener((v, f) -> onInputFocusChange(v, f));
        inputBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so clearing the text disables sending.
                sendButton.setEnabled(s.length() == 0 ? false : true);
            }
        });
    }

    /**
     * Gaining focus reports false to faceImgClick, the same as tapping the input.
     */
    private void onInputFocusChange(View v, boolean f) {
        if(f) {
            faceClickListener.faceImgClick(false);
        }
    }

    public void setPaddingHeight(boolean open) {

    }

    /**
     * Shows the extra area with height = keyboard height minus the bar's current height, floored
     * at 0. Example: keyboard 800 px and bar 120 px gives 680. A bar taller than the keyboard
     * gives 0.
     */
    public void setRlExtraViewLayout(int keyboardheight){
        if (extraViewLayout != null && container != null) {
            extraViewLayout.setVisibility(View.VISIBLE);
            int i = keyboardheight - container.getHeight();
            if (i < 0) i = 0;
            ViewGroup.LayoutParams layoutParams = extraViewLayout.getLayoutParams();
            layoutParams.height = i;
            extraViewLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Theme color when active, grey otherwise.
     */
    public void setFaceIconActive(boolean isActive){
        faceImageView.setTextColor(isActive ? getResources().getColor(R.color.qy_work_world_theme_value) : getResources().getColor(R.color.color_9e9e9e));
    }

    public AYEditText getInput() {
        return inputBox;
    }

    public RelativeLayout getRlExtraView() {
        return extraViewLayout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_box_view_image_face) {
            faceClickListener.faceImgClick(true);
        } else if (v.getId() == R.id.input_box_view_input_sms) {
            faceClickListener.faceImgClick(false);
        } else if (v.getId() == R.id.input_box_view_send_sms) {
            String str = inputBox.getText().toString();
            // Matches emoji placeholders of the form #[face/png/f_static_NNN.png]#, where NNN is
            // three digits.
            Pattern pattern = Pattern.compile("(\\#\\[face/png/f_static_)\\d{3}(.png\\]\\#)");
            Matcher matcher = pattern.matcher(str);
            int faceNum = 0;
            while (matcher.find()) {
                faceNum ++;
            }
            // Example: 70 chars holding 2 placeholders gives 70 - 58 + 2 = 14.
            int lenth = str.length() - faceNum * 29 + faceNum;//表情用#[face/png/f_static_000.png]#占位，表情替代一个字符长度
            // The first argument is the counted length minus 300, positive only above 300 counted
            // chars. The second is the counted length.
            sendListener.sendMsg(lenth - 300, lenth);
        }
    }

    public void setSmsg(SendListener sendListener){
        this.sendListener = sendListener;
    }

    public interface SendListener{
        /**   send message    */
        void sendMsg(int befor,int after);

    }
    public void setFaceImgClick(FaceClickListener faceClickListener) {
        this.faceClickListener = faceClickListener;
    }
    public interface FaceClickListener{
        /** click face   */
        void faceImgClick(boolean b);

    }
}
