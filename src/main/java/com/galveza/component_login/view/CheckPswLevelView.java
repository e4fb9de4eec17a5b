/*
 * Password strength meter: three equal bars and a label in one row. setValue rates the password
 * with rate and colours the first level bars in that level's colour. The label shows the level
 * name in the same colour, or stays empty for no password.
 */
package com.galveza.component_login.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galveza.component_login.R;

/**
 * Password strength meter: three bars and a label (weak, medium, strong). Strength counts the
 * kinds of characters used (lower case, upper case, digits, others), and a password under eight
 * characters is at most weak.
 */
public class CheckPswLevelView extends LinearLayout {

    /**
     * Levels double as the count of coloured bars.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_WEAK = 1;
    public static final int LEVEL_MEDIUM = 2;
    public static final int LEVEL_STRONG = 3;

    private final View[] bars = new View[3];
    private final TextView label;
    private int level = LEVEL_NONE;

    public CheckPswLevelView(Context context) {
        this(context, null);
    }

    public CheckPswLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            // Zero width with weight 1 makes the bars share the free width equally; each is 4 dp
            // tall with a 4 dp gap.
            LayoutParams params = new LayoutParams(0, (int) (4 * density), 1f);
            params.rightMargin = (int) (4 * density);
            addView(bars[i], params);
        }
        label = new TextView(context);
        label.setTextSize(12);
        label.setMinWidth((int) (32 * density));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts empty: all bars in the empty colour and no label.
        setValue("");
    }

    /** Rates the password and shows the result. */
    public void setValue(String password) {
        level = rate(password);
        // Index level - 1 picks the entry, so these arrays must match the three levels in order.
        int[] colors = {R.color.qy_login_level_weak, R.color.qy_login_level_medium, R.color.qy_login_level_strong};
        int[] labels = {R.string.qy_login_level_weak, R.string.qy_login_level_medium, R.string.qy_login_level_strong};
        for (int i = 0; i < bars.length; i++) {
            // For level 2, bars 0 and 1 take the medium colour and bar 2 the empty colour.
            bars[i].setBackgroundColor(getContext().getColor(i < level ? colors[level - 1] : R.color.qy_login_level_empty));
        }
        if (level == LEVEL_NONE) {
            // The text colour is left as it was, since an empty label shows none.
            label.setText("");
        } else {
            label.setText(labels[level - 1]);
            label.setTextColor(getContext().getColor(colors[level - 1]));
        }
    }

    public int getLevel() {
        return level;
    }

    static int rate(String password) {
        if (TextUtils.isEmpty(password)) {
            return LEVEL_NONE;
        }
        int kinds = 0;
        // matches tests the whole string, hence the leading and trailing .* for "contains".
        if (password.matches(".*[a-z].*")) {
            kinds++;
        }
        if (password.matches(".*[A-Z].*")) {
            kinds++;
        }
        if (password.matches(".*\\d.*")) {
            kinds++;
        }
        // Anything not an ASCII letter or digit counts here, including spaces and accented letters
        // such as é.
        if (password.matches(".*[^a-zA-Z\\d].*")) {
            kinds++;
        }
        // "Ab1!" is weak because it is short, "abcdefgh" is weak with one kind, "abcd1234" is
        // medium and "Abcd1234" is strong.
        if (password.length() < 8 || kinds <= 1) {
            return LEVEL_WEAK;
        }
        return kinds == 2 ? LEVEL_MEDIUM : LEVEL_STRONG;
    }
}
