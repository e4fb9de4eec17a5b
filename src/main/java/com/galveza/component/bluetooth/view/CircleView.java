/*
 * Compound view that inflates a layout holding an icon and a name label, and shows one
 * RadarViewGroup.RadarDevice. It also stores placement values (angle, X and Y offsets, proportion)
 * that other code sets and reads through the getters and setters. Every constructor chains to the
 * three-argument form, which inflates the layout, so the child views exist before setInfo runs.
 */
package com.galveza.component.bluetooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galveza.component.bluetooth.DrawableRes;
import com.galveza.component.bluetooth.OrgIdRes;
import com.galveza.component.bluetooth.OrgLayoutRes;

public class CircleView extends RelativeLayout {

    public static final int DEFAULT_STATE = 0;

    public int ringCount = 5;

    public ImageView icon;

    /**
     * The device shown by this view; it stays null until setInfo is called.
     */
    public RadarViewGroup.RadarDevice info;

    public float angle;
    public TextView nameText;
    public float disX;
    public float disY;
    public float proportion;

    /**
     * Relies on initView having filled icon and nameText. The icon is always the fixed scan
     * drawable whatever the device, and the label is the device name.
     */
    public void setInfo(RadarViewGroup.RadarDevice info) {
        this.info = info;
        icon.setBackgroundResource(DrawableRes.ICON_SCAN);
        nameText.setText(info.deviceName);
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context cx) {
        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout, so lookups on the returned view find them.
        View view = LayoutInflater.from(cx).inflate(OrgLayoutRes.CIRCLE_VIEW, this);
        nameText = view.findViewById(OrgIdRes.NAME_TEXT);
        TextView ringText = view.findViewById(OrgIdRes.RING_TEXT);
        icon = view.findViewById(OrgIdRes.ICON);
    }

    public float getAngle() {
        return angle;
    }

    public float getDisX() {
        return disX;
    }

    public float getDisY() {
        return disY;
    }

    public ImageView getIcon() {
        return icon;
    }

    public RadarViewGroup.RadarDevice getInfo() {
        return info;
    }

    public float getProportion() {
        return proportion;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setDisX(float disX) {
        this.disX = disX;
    }

    public void setDisY(float disY) {
        this.disY = disY;
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }
}
