/*
 * Builds a chat input bar from an inflated layout holding an emoji toggle icon, a text field and a
 * send button, and forwards taps on them to two callback interfaces set by the owner. Tapping the
 * emoji icon reports true and tapping the text field reports false through FaceImgClickInterface,
 * while the send button passes the field's current text to SendMsgInterface. A text watcher keeps
 * the send button enabled only while the field holds text. selectEmoji lets the owner recolour the
 * icon to match the state it chose.
 */
package io.rong.imkit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galveza.component_chat.R;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AYEditText;

public class InputBoxView extends LinearLayout implements View.OnClickListener {

    /** 表情图片的按钮 */
    private final IconTextView faceImg;
    /** 发送字符的editText */
    private final AYEditText input;
    /** 发送消息 */
    private final ImageView sendMsg;

    private FaceImgClickInterface faceImgClick;
    private SendMsgInterface sendMsgInterface;

    public InputBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view before any findViewById, so the three child
        // lookups below depend on this order.
        inflate(getContext(), R.layout.input_box_view_layout, this);
        setGravity(Gravity.BOTTOM);
        faceImg = findViewById(R.id.input_box_view_image_face);
        input = findViewById(R.id.input_box_view_input_sms);
        sendMsg = findViewById(R.id.input_box_view_send_sms);
        faceImg.setOnClickListener(this);
        input.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        registerListener();
    }

    private void registerListener() {
        input.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, including a programmatic setText, so clearing the
                        // field disables the button again.
                        sendMsg.setEnabled(s.length() != 0);
                    }
                });
    }

    public AYEditText getInput() {
        return input;
    }

    public ImageView getSendMsg() {
        return sendMsg;
    }

    @Override
    public void onClick(View v) {
        // Both callbacks are optional, and a tap whose listener is unset is ignored.
        if (v.getId() == R.id.input_box_view_image_face) {
            if (faceImgClick != null) {
                faceImgClick.faceImgClick(true);
            }
        } else if (v.getId() == R.id.input_box_view_input_sms) {
            if (faceImgClick != null) {
                faceImgClick.faceImgClick(false);
            }
        } else if (v.getId() == R.id.input_box_view_send_sms) {
            if (sendMsgInterface != null) {
                if (input != null && input.getText() != null) {
                    // The text is passed as typed, without trimming, and the field is not cleared
                    // here.
                    sendMsgInterface.sendMsg(input.getText().toString());
                }
            }
        }
    }

    /**
     * 选择表情或者键盘输入
     *
     * @param isSelectEmoji 是否选择表情
     */
    public void selectEmoji(boolean isSelectEmoji) {
        // Only the icon colour changes here; the icon itself and any panel state are left to the
        // caller.
        int isSelectColor = 0xFF4680FF;
        int unSelectColor = 0xFF9E9E9E;
        faceImg.setTextColor(isSelectEmoji ? isSelectColor : unSelectColor);
    }

    public void setSendMsgInterface(SendMsgInterface sendMsgInterface) {
        this.sendMsgInterface = sendMsgInterface;
    }

    public void setFaceImgClick(FaceImgClickInterface faceImgClick) {
        this.faceImgClick = faceImgClick;
    }

    public interface FaceImgClickInterface {
        void faceImgClick(boolean isShow);
    }

    public interface SendMsgInterface {
        void sendMsg(String content);
    }
}
