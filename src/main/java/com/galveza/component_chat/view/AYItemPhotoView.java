/*
 * Inflates a row layout into this LinearLayout with a label, a value, two rounded preview images,
 * a trailing icon, and top and bottom divider lines. Each child is found once in the constructor
 * and exposed as a public final field and through a getter, so callers style or hide the parts
 * directly. setLabelText and setValueText write the two texts.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.component_chat.R;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.CornerImageView;

public class AYItemPhotoView extends LinearLayout {

    public final CornerImageView prePhotoView;
    public final CornerImageView postPhotoView;
    public final IconTextView nextView;

    public final View topLine;
    public final View buttomLine;
    public final TextView labelView;
    public final TextView valueView;

    /**
     * Only the (Context, AttributeSet) constructor exists, so the view cannot be created from a
     * Context alone.
     */
    public AYItemPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's children to this view, so the lookups
        // below search its own tree.
        View inflate = View.inflate(getContext(), R.layout.qy_chat_item_home_private_photo, this);
        //控件初始化
        labelView = (TextView) inflate.findViewById(R.id.item_message_label);//标题
        valueView = (TextView) inflate.findViewById(R.id.item_message_value);//内容
        prePhotoView = (CornerImageView) inflate.findViewById(R.id.item_message_photo_pre);//预览图片1
        postPhotoView = (CornerImageView) inflate.findViewById(R.id.item_home_private_photo_post);//预览图片2
        nextView = (IconTextView) inflate.findViewById(R.id.item_message_next);//后续

        // The dividers are plain Views that callers show or hide.
        topLine = inflate.findViewById(R.id.item_message_top_line);
        buttomLine = inflate.findViewById(R.id.item_message_line);

    }

    public View getButtomLine() {
        return buttomLine;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public IconTextView getNextView() {
        return nextView;
    }

    public CornerImageView getPostPhotoView() {
        return postPhotoView;
    }

    public CornerImageView getPrePhotoView() {
        return prePhotoView;
    }

    public View getTopLine() {
        return topLine;
    }

    public TextView getValueView() {
        return valueView;
    }

    public void setLabelText(String label) {
        labelView.setText(label);
    }

    public void setValueText(String value) {
        valueView.setText(value);
    }

}
