/*
 * A text view that draws an icon glyph. Each setter loads a font asset chosen by the icon name's
 * prefix, looks the glyph up through FontIconUtil with the strategy for that prefix, then applies
 * a size in dp and a colour, white by default. configIconTTF must run before setIconText, because
 * it sets mIconFontName, the field that setIconText branches on. A lookup that finds no glyph
 * falls back to the earth icon from the qy font.
 */
package com.galveza.fontlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用于展示工作流图标ICON的TextView
 */
public class DynamicIconTextView extends AppCompatTextView {

    /**
     * Kept so fonts can be loaded from assets after construction.
     */
    private Context mContext;
    //由每个图标名称对于的字体名称
    private String mIconFontName = "";


    public DynamicIconTextView(Context context) {
        super(context);
        mContext = context;
        setIncludeFontPadding(false);//解决在控件内文字显示不完整
    }

    public DynamicIconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setIncludeFontPadding(false);
    }

    public DynamicIconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setIncludeFontPadding(false);
    }

    /**
     * 根据图标名称前缀配置字体
     */
    private void configIconTTF(String iconName) {
        // Sets mIconFontName first, so "qy-earth" loads "qyiconfont.ttf" and an unprefixed name
        // loads "iconfont.ttf". If loading fails, the error is printed and the previous typeface
        // stays.
        getIconFontName(iconName);

        try {
            Typeface iconFont = Typeface.createFromAsset(mContext.getAssets(), mIconFontName + "iconfont.ttf");
            setTypeface(iconFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyDefaultIcon() {
        // Reloads the qy font as well as the text, since the failed icon may have set another
        // typeface; this also leaves mIconFontName as "qy".
        configIconTTF("qy-earth");
        String icon = FontIconUtil.setFontStrategy(FontIconUtil.AyStrategy).getIcon("qy-earth".replace("qy-", ""));
        setText(icon);
    }

    // 根据图标名称前缀获取字体名称，字体文件名以该前缀开头
    private void getIconFontName(String iconName) {
        // Takes the text before the first '-' only when splitting gives more than one part. "qy-"
        // splits to one part because trailing empty strings are dropped, so it counts as
        // unprefixed.
        if(!TextUtils.isEmpty(iconName) && iconName.split("-").length > 1) {
            mIconFontName = iconName.split("-")[0];
        } else {
            mIconFontName = "";
        }
    }

    /**
     * 针对第三方iconfont的相应处理
     *
     * @param iconName 配置文件中对应的iconName，其中前缀表示不同项目
     */
    private void setIconText(String iconName) {
        // The prefix is stripped before lookup for "qy" and "icon". Unprefixed names are looked up
        // whole via getInstance, which resets the shared strategy to the default one.
        String icon = "";

        if(mIconFontName.equals("qy") && !TextUtils.isEmpty(iconName)) {
            icon = FontIconUtil.setFontStrategy(FontIconUtil.AyStrategy).getIcon(iconName.replace("qy-", ""));
            if(!TextUtils.isEmpty(icon)) {
                setText(icon);
                return;
            }
        } else if(mIconFontName.equals("icon") && !TextUtils.isEmpty(iconName)) {
            icon = FontIconUtil.setFontStrategy(FontIconUtil.DefaultStrategy).getIcon(iconName.replace("icon-", ""));
            if(!TextUtils.isEmpty(icon)) {
                setText(icon);
                return;
            }
        } else if(mIconFontName.equals("") && !TextUtils.isEmpty(iconName)) {
            icon = FontIconUtil.getInstance().getIcon(iconName);
            if(!TextUtils.isEmpty(icon)) {
                setText(icon);
                return;
            }
        }

        // 字体文件中没有相应的图标时，使用默认图标
        applyDefaultIcon();
    }

    /**
     * 设置默认样式文字图标
     */
    public void setIcon(String icon) {
        // Every setIcon variant keeps this order; size 38 is read as dp through the overridden
        // setTextSize.
        configIconTTF(icon);
        setTextSize(38);
        setIconText(icon);
        setTextColor(Color.parseColor("#ffffff"));
    }

    public void setIcon(String icon, float size) {
        configIconTTF(icon);
        setTextSize(size);
        setIconText(icon);
        setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 设置默认字体大小文字图标
     *
     * @param color 需要传#FF0000格式
     */
    public void setIconWithColor(String icon, String color) {
        configIconTTF(icon);
        setTextSize(38);
        setIconText(icon);
        setTextColor(TextUtils.isEmpty(color) ? Color.parseColor("#ffffff") : Color.parseColor(color));
    }

    /**
     * 设置自定义字体大小的文字图标
     */
    public void setIconWithColor(String icon, float size, int color) {
        configIconTTF(icon);
        setTextSize(size);
        setIconText(icon);

        // A colour of 0 is treated as unset and replaced by white.
        if (color != 0) {
            setTextColor(color);
        } else {
            setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 设置自定义字体大小的文字图标
     *
     * @param icon  图标名称
     * @param size  设置图标大小
     * @param color 图标颜色
     */
    public void setIconWithColor(String icon, float size, String color) {
        configIconTTF(icon);
        setTextSize(size);
        setIconText(icon);
        setTextColor(TextUtils.isEmpty(color) ? Color.parseColor("#ffffff") : Color.parseColor(color));
    }

    /**
     * 设置默认字体大小,带背景颜色的ICON
     *
     * @param bgColor 需要传#FF0000格式
     */
    public void setIconWithBackgroundColor(String icon, String bgColor) {
        configIconTTF(icon);
        setTextSize(38);
        setIconText(icon);
        setTextColor(Color.parseColor("#ffffff"));
        // Text is always white here, and an empty background colour falls back to a fixed default;
        // a malformed colour string makes Color.parseColor throw.
        setBackgroundColor(TextUtils.isEmpty(bgColor) ? Color.parseColor("#4680ff") : Color.parseColor(bgColor));
    }

    /**
     * 设置指定字体大小,带背景颜色的ICON
     *
     * @param bgColor 需要传#FF0000格式
     */
    public void setIconWithBackgroundColor(String icon, float size, String bgColor) {
        configIconTTF(icon);
        setTextSize(size);
        setIconText(icon);
        setTextColor(Color.parseColor("#ffffff"));
        setBackgroundColor(TextUtils.isEmpty(bgColor) ? Color.parseColor("#4680ff") : Color.parseColor(bgColor));
    }

    @Override
    public void setTextSize(float size) {
        // Every size set on this view, including the setIcon defaults, is read as dp instead of
        // the framework's default sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * Leaves the typeface unchanged, so the text uses whatever icon font an earlier setIcon call
     * loaded.
     */
    public void setPureText(String text, float size, String color) {
        setText(text);
        setTextSize(size);
        setTextColor(TextUtils.isEmpty(color) ? Color.parseColor("#ffffff") : Color.parseColor(color));
    }
}
