/*
 * Builds a settings-style menu row by inflating qy_view_menu_view_layout into this FrameLayout and
 * caching its child views in init. Public setters then show, fill and hide the parts of the row:
 * the left icon, a single, centered or two-line label, a badge dot or number, and on the right a
 * label, avatar, arrow or switch. Rounded corners and an optional ripple come from rebuilding the
 * background from the shared mCornerRadii array whenever a corner setter runs. The ripple color
 * and enable flag are read only at that rebuild, so set them before a setCardBackground* call.
 * Getters hand out the child views for changes the setters do not cover.
 */
package com.galveza.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.altano.appresource.R;
import com.altano.base.utils.ScreenUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.fontlib.IconTextView;

import com.bumptech.glide.Glide;

public class MenuView extends FrameLayout {
    public static final float CARD_CORNER_ROUNDNESS_DEFAULT = 8.0f;
    private static final String TAG = MenuView.class.getSimpleName();

    private IconTextView mLeftIconView;
    private ImageView mRightAvatarImageView;
    private IconTextView mRightArrowIconView;
    private TextView mLeftLabelTextView;
    private ImageView mLeftRedPointImageView;
    private FrameLayout mLeftRedPointLayout;
    private TextView mLeftRedNumberTextView;
    private TextView mRightLabelTextView;
    private SwitchButton mRightSwitchButton;
    private TextView mLeftMultiFirstLabelTextView;
    private TextView mLeftMultiSecondLabelTextView;
    private RelativeLayout mLeftMultiLabelLayout;
    private LinearLayout mRightLabelLayout;
    private RelativeLayout mLeftLayout;
    private FrameLayout mRightLayout;
    private ConstraintLayout mRootView;
    /**
     * Maximum right-label length before truncation. Zero or below, including the default -1,
     * leaves labels whole. It is read only when a right label is set, so set it first.
     */
    private int mLabelMaxLength = -1;

    /**
     * Eight radii in GradientDrawable order: the x and y pairs for top-left, top-right,
     * bottom-right and bottom-left. setCardBackgroundCorner writes the first four as the top pair
     * and the last four as the bottom pair.
     */
    private final float[] mCornerRadii = new float[8];

    /**
     * Custom ripple color as a "#..." string. Anything not starting with "#", or failing to parse,
     * falls back to the activity_bg color.
     */
    private String mRippleEffectColor;
    /**
     * Defaults to true, so init makes the row focusable and clickable.
     */
    private boolean mRippleEffectEnable = true;
    private LinearLayout mLeftLinearLayout;

    /**
     * Every constructor funnels into init, so child views are bound before any setter can run. XML
     * attributes reach only the superclass.
     */
    public MenuView(Context context) {
        super(context);
        init();
    }

    public MenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets the left block to wrap its content, so the icon and label form one unit whose position
     * is left to the block's constraints in the layout.
     */
    private void doCenterIconAndLabelAction() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLeftLayout.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        mLeftLayout.setLayoutParams(layoutParams);
    }

    /**
     * Accepts a String, which is set as text, or an Integer, which is treated as a string resource
     * id; any other type leaves the previous text. The left block is narrowed to its content while
     * its inner linear layout is widened to match its parent, so the centered gravity applies
     * across the label's space.
     */
    private void doCenterLabelAction(Object label) {
        mLeftLabelTextView.setVisibility(VISIBLE);
        mLeftLabelTextView.setGravity(Gravity.CENTER);
        if (label instanceof String)
            mLeftLabelTextView.setText((String) label);
        else if (label instanceof Integer)
            mLeftLabelTextView.setText((Integer) label);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mLeftLayout.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        mLeftLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mLeftLinearLayout.getLayoutParams();
        layoutParams1.width = LayoutParams.MATCH_PARENT;
        mLeftLinearLayout.setLayoutParams(layoutParams1);
    }

    /**
     * Each label may be a String or an Integer resource id, as in doCenterLabelAction. After the
     * two-line block is shown, the right label is re-anchored: its constraints are cleared, then
     * it is tied to the parent's top and bottom, which centers it vertically, and its end is set
     * at the right layout's start.
     */
    private void doLeftMultiLabelAction(Object label1, Object label2) {
        mLeftMultiLabelLayout.setVisibility(VISIBLE);
        if (label1 instanceof String)
            mLeftMultiFirstLabelTextView.setText((String) label1);
        else if (label1 instanceof Integer)
            mLeftMultiFirstLabelTextView.setText((Integer) label1);
        if (label2 instanceof String)
            mLeftMultiSecondLabelTextView.setText((String) label2);
        else if (label2 instanceof Integer)
            mLeftMultiSecondLabelTextView.setText((Integer) label2);

        // clone reads the constraints as declared in the layout resource, not the live ones, so
        // applyTo also resets any runtime constraint changes on the other children it covers.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getContext(), R.layout.qy_view_menu_view_layout);
        constraintSet.clear(mRightLabelLayout.getId());
        constraintSet.connect(mRightLabelLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.connect(mRightLabelLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(mRightLabelLayout.getId(), ConstraintSet.END, mRightLayout.getId(), ConstraintSet.START);
        constraintSet.applyTo(mRootView);
    }

    /**
     * Trims over-long text when mLabelMaxLength is positive: with a limit of 5, "Settings" (8
     * characters) becomes "Setti...". A null or empty label hides both the label layout and its
     * text view.
     */
    private void doRightLabelAction(String label) {
        if (mLabelMaxLength > 0 && !TextUtils.isEmpty(label) && label.length() > mLabelMaxLength) {
            label = label.substring(0, mLabelMaxLength) + "...";
        }
        mRightLabelLayout.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        mRightLabelTextView.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        mRightLabelTextView.setText(label);
    }

    /**
     * A RippleDrawable only animates on press when the view is clickable, so the one flag drives
     * both focus and click state.
     */
    private void doRippleEffectAction() {
        setFocusable(mRippleEffectEnable);
        setClickable(mRippleEffectEnable);
    }

    private void init() {
        // Inflating with this as root attaches the layout as this FrameLayout's child; every
        // findViewById below depends on ids in that file.
        View.inflate(getContext(), R.layout.qy_view_menu_view_layout, this);
        mRootView = findViewById(R.id.menu_view_root_layout);
        mLeftIconView = findViewById(R.id.menu_view_left_icon);
        mLeftLabelTextView = findViewById(R.id.menu_view_left_label_tv);
        mLeftMultiFirstLabelTextView = findViewById(R.id.menu_view_left_first_label_tv);
        mLeftMultiSecondLabelTextView = findViewById(R.id.menu_view_left_second_label_tv);
        mLeftMultiLabelLayout = findViewById(R.id.menu_view_left_multi_label_layout);
        mLeftRedPointLayout = findViewById(R.id.menu_view_left_red_point_layout);
        mLeftRedPointImageView = findViewById(R.id.menu_view_left_red_point_iv);
        mLeftRedNumberTextView = findViewById(R.id.menu_view_left_red_number_tv);
        mRightLabelTextView = findViewById(R.id.menu_view_right_label_tv);
        mRightAvatarImageView = findViewById(R.id.menu_view_right_avatar_iv);
        mRightArrowIconView = findViewById(R.id.menu_view_right_arrow_icon);
        mRightSwitchButton = findViewById(R.id.menu_view_right_switch_button);
        mRightLabelLayout = findViewById(R.id.menu_view_right_label_layout);
        mLeftLayout = findViewById(R.id.menu_view_left_layout);
        mRightLayout = findViewById(R.id.menu_view_right_layout);
        mLeftLinearLayout = findViewById(R.id.menu_view_left_linear_layout);
        // No background is set here; the card shape appears only after a setCardBackground* call.
        doRippleEffectAction();
    }

    /**
     * Both radii pass through ScreenUtils.dp2px and are stored as whole numbers. start fills the
     * top-left and top-right pairs and end fills the bottom-right and bottom-left pairs, so
     * setCardBackgroundTopCorner(8) rounds only the top two corners. The background is rebuilt on
     * each call.
     */
    private void setCardBackgroundCorner(float startRadius, float endRadius) {
        int start = ScreenUtils.dp2px(getContext(), startRadius);
        int end = ScreenUtils.dp2px(getContext(), endRadius);
        mCornerRadii[0] = start;
        mCornerRadii[1] = start;
        mCornerRadii[2] = start;
        mCornerRadii[3] = start;
        mCornerRadii[4] = end;
        mCornerRadii[5] = end;
        mCornerRadii[6] = end;
        mCornerRadii[7] = end;
        updateBackgroundRadii();
    }

    /**
     * Loads a fresh copy of the card drawable each time and mutates it, so the new radii do not
     * leak into other users of the same resource. If the drawable is not a GradientDrawable,
     * nothing changes. With ripple enabled, the shape becomes the content layer of a
     * RippleDrawable with no mask, which keeps the ripple inside the rounded shape; otherwise the
     * shape alone is set.
     */
    private void updateBackgroundRadii() {
        Drawable normalBackground = ContextCompat.getDrawable(getContext(), R.drawable.qy_view_menu_view_card_bg);
        if (normalBackground instanceof GradientDrawable) {
            normalBackground = normalBackground.mutate();
            GradientDrawable gradientDrawable = (GradientDrawable) normalBackground;
            if (gradientDrawable != null) {
                gradientDrawable.setCornerRadii(mCornerRadii);
            }
            if (mRippleEffectEnable) {
                // A malformed custom string is caught and its stack trace printed, keeping this
                // fallback color.
                int rippleDefaultColor = getResources().getColor(R.color.activity_bg);
                if (!TextUtils.isEmpty(mRippleEffectColor) && mRippleEffectColor.startsWith("#")) {
                    try {
                        rippleDefaultColor = Color.parseColor(mRippleEffectColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A single empty state set matches every view state, so the ripple uses one color
                // throughout.
                ColorStateList rippleColorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{rippleDefaultColor});
                RippleDrawable rippleDrawable = new RippleDrawable(rippleColorStateList, normalBackground, null);
                setBackground(rippleDrawable);
            } else {
                setBackground(normalBackground);
            }
        }
    }

    public IconTextView getLeftIconView() {
        return mLeftIconView;
    }

    public TextView getLeftLabelTextView() {
        return mLeftLabelTextView;
    }

    public TextView getLeftMultiFirstLabelTextView() {
        return mLeftMultiFirstLabelTextView;
    }

    public RelativeLayout getLeftMultiLabelLayout() {
        return mLeftMultiLabelLayout;
    }

    public TextView getLeftMultiSecondLabelTextView() {
        return mLeftMultiSecondLabelTextView;
    }

    public TextView getLeftRedNumberTextView() {
        return mLeftRedNumberTextView;
    }

    public ImageView getLeftRedPointImageView() {
        return mLeftRedPointImageView;
    }

    public FrameLayout getLeftRedPointLayout() {
        return mLeftRedPointLayout;
    }

    public IconTextView getRightArrowIconView() {
        return mRightArrowIconView;
    }

    public ImageView getRightAvatarImageView() {
        return mRightAvatarImageView;
    }

    public TextView getRightLabelTextView() {
        return mRightLabelTextView;
    }

    public SwitchButton getRightSwitchButton() {
        return mRightSwitchButton;
    }

    /**
     * Each of these four wrappers maps to setCardBackgroundCorner(top, bottom), taking the radius
     * in the same units.
     */
    public void setCardBackgroundAllCorner(float radius) {
        setCardBackgroundCorner(radius, radius);
    }

    public void setCardBackgroundBottomCorner(float radius) {
        setCardBackgroundCorner(0, radius);
    }

    public void setCardBackgroundNoCorner() {
        setCardBackgroundCorner(0, 0);
    }

    public void setCardBackgroundTopCorner(float radius) {
        setCardBackgroundCorner(radius, 0);
    }

    /**
     * Shows the icon and label as a centered pair; the label is a string resource id and the color
     * a packed ARGB int.
     */
    public void setCenterIconAndLabel(String icon, @ColorInt int color, @StringRes int label) {
        mLeftIconView.setVisibility(VISIBLE);
        mLeftIconView.setText(icon);
        mLeftIconView.setTextColor(color);
        mLeftLabelTextView.setVisibility(VISIBLE);
        mLeftLabelTextView.setText(label);
        mLeftLabelTextView.setGravity(Gravity.CENTER);
        doCenterIconAndLabelAction();
    }

    /**
     * Works like the int overload, but a malformed color string makes Color.parseColor throw, with
     * no empty check as in setLeftIcon(String, String).
     */
    public void setCenterIconAndLabel(String icon, String color, @StringRes int label) {
        mLeftIconView.setVisibility(VISIBLE);
        mLeftIconView.setText(icon);
        mLeftIconView.setTextColor(Color.parseColor(color));
        mLeftLabelTextView.setVisibility(VISIBLE);
        mLeftLabelTextView.setText(label);
        mLeftLabelTextView.setGravity(Gravity.CENTER);
        doCenterIconAndLabelAction();
    }

    /**
     * The resource id is boxed to Integer, which doCenterLabelAction treats as a string resource.
     */
    public void setCenterLabel(@StringRes int text) {
        doCenterLabelAction(text);
    }

    public void setCenterLabel(String text) {
        doCenterLabelAction(text);
    }

    /**
     * Affects only right labels set after this call; text already shown is not re-trimmed.
     */
    public void setLabelMaxLength(int labelMaxLength) {
        this.mLabelMaxLength = labelMaxLength;
    }

    public void setLeftIcon(String icon) {
        mLeftIconView.setVisibility(VISIBLE);
        mLeftIconView.setText(icon);
    }

    public void setLeftIcon(String icon, @ColorInt int color) {
        mLeftIconView.setVisibility(VISIBLE);
        mLeftIconView.setText(icon);
        mLeftIconView.setTextColor(color);
    }

    /**
     * An empty color keeps the icon's current text color; a malformed non-empty one makes
     * Color.parseColor throw.
     */
    public void setLeftIcon(String icon, String color) {
        mLeftIconView.setVisibility(VISIBLE);
        mLeftIconView.setText(icon);
        if (!TextUtils.isEmpty(color)) {
            mLeftIconView.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Only shows and fills the label; the gravity and widths changed by the center setters are not
     * reset here.
     */
    public void setLeftLabel(@StringRes int text) {
        mLeftLabelTextView.setVisibility(VISIBLE);
        mLeftLabelTextView.setText(text);
    }

    public void setLeftLabel(String text) {
        mLeftLabelTextView.setVisibility(VISIBLE);
        mLeftLabelTextView.setText(text);
    }

    public void setLeftMultiLabel(@StringRes int label1, @StringRes int label2) {
        doLeftMultiLabelAction(label1, label2);
    }

    public void setLeftMultiLabel(String label1, String label2) {
        doLeftMultiLabelAction(label1, label2);
    }

    /**
     * The number badge and the dot are exclusive, so the dot is hidden. Zero or negative hides the
     * badge, and above 99 shows "99+": 150 becomes "99+" while 42 stays "42". The text is set even
     * when hidden.
     */
    public void setRedNumber(int redNumber) {
        boolean visible = redNumber > 0;
        mLeftRedPointLayout.setVisibility(visible ? VISIBLE : GONE);
        mLeftRedNumberTextView.setVisibility(visible ? VISIBLE : GONE);
        mLeftRedPointImageView.setVisibility(GONE);
        mLeftRedNumberTextView.setText(redNumber > 99 ? "99+" : String.valueOf(redNumber));
    }

    /**
     * A null or empty string hides the badge and leaves the old text in place; any other string is
     * shown as-is, with no 99+ cap.
     */
    public void setRedNumber(String redNumber) {
        boolean visible = !TextUtils.isEmpty(redNumber);
        mLeftRedPointLayout.setVisibility(visible ? VISIBLE : GONE);
        mLeftRedNumberTextView.setVisibility(visible ? VISIBLE : GONE);
        mLeftRedPointImageView.setVisibility(GONE);
        if (visible) {
            mLeftRedNumberTextView.setText(redNumber);
        }
    }

    /**
     * Also shows the right label layout. Glide.with(view) ties the load to the view's lifecycle,
     * shows user_circle while loading and crops the image to a circle.
     */
    public void setRightAvatar(String avatar) {
        mRightLabelLayout.setVisibility(VISIBLE);
        mRightAvatarImageView.setVisibility(VISIBLE);
        Glide.with(mRightAvatarImageView).load(avatar).placeholder(R.drawable.user_circle).circleCrop().into(mRightAvatarImageView);
    }

    /**
     * Resolves the resource to text first, so the same truncation and empty-hiding rules apply.
     */
    public void setRightLabel(@StringRes int label) {
        doRightLabelAction(getResources().getString(label));
    }

    public void setRightLabel(String label) {
        doRightLabelAction(label);
    }

    /**
     * Stored only; it takes effect at the next setCardBackground* call.
     */
    public void setRippleEffectColor(String rippleEffectColor) {
        mRippleEffectColor = rippleEffectColor;
    }

    /**
     * Updates focus and click state at once, but the background keeps its current ripple or plain
     * form until a corner setter rebuilds it.
     */
    public void setRippleEffectEnable(boolean rippleEffectEnable) {
        mRippleEffectEnable = rippleEffectEnable;
        doRippleEffectAction();
    }

    /**
     * The dot and the number share mLeftRedPointLayout. Showing the dot hides the number, and
     * false hides the whole badge area.
     */
    public void setShowRedPoint(boolean show) {
        mLeftRedPointLayout.setVisibility(show ? VISIBLE : GONE);
        mLeftRedPointImageView.setVisibility(show ? VISIBLE : GONE);
        mLeftRedNumberTextView.setVisibility(GONE);
    }

    /**
     * The arrow and the switch share mRightLayout, so passing false here also hides a shown
     * switch; showing one does not hide the other.
     */
    public void setShowRightArrow(boolean show) {
        mRightLayout.setVisibility(show ? VISIBLE : GONE);
        mRightArrowIconView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowRightSwitchButton(boolean show) {
        mRightLayout.setVisibility(show ? VISIBLE : GONE);
        mRightSwitchButton.setVisibility(show ? VISIBLE : GONE);
    }

}
