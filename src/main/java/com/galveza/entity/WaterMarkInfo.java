/*
 * Describes a text watermark: on/off status, rotation in degrees, text colour, size and boldness,
 * width, height and the text itself. Instances come only from Builder.generate, since the
 * constructor is private. create returns a Builder already filled with defaults, and each Builder
 * setter returns the same Builder for chaining. After generate, the instance stays mutable through
 * its own setters.
 */
package com.galveza.entity;

import android.graphics.Color;

import com.blankj.utilcode.util.ConvertUtils;

public class WaterMarkInfo {

    private int mDegrees;

    private int mTextColor;

    private int mTextSize;

    private boolean mTextBold;

    private int mWidth;

    private int mHeight;

    private String mWaterMarkText;

    private boolean mStatus;

    public static Builder create() {
        return new Builder();
    }

    public int getDegrees() {
        return mDegrees;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextSize() {
        return mTextSize;
    }

    public String getWaterMarkText() {
        return mWaterMarkText;
    }

    public int getWidth() {
        return mWidth;
    }

    public boolean isStatus() {
        return mStatus;
    }

    public boolean isTextBold() {
        return mTextBold;
    }

    public void setDegrees(int mDegrees) {
        this.mDegrees = mDegrees;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setStatus(boolean mStatus) {
        this.mStatus = mStatus;
    }

    public void setTextBold(boolean mTextBold) {
        this.mTextBold = mTextBold;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    public void setTextSize(int mTextSize) {
        this.mTextSize = mTextSize;
    }

    public void setWaterMarkText(String mWaterMarkText) {
        this.mWaterMarkText = mWaterMarkText;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * Private so that Builder.generate is the only way to construct one; arguments are stored
     * one-to-one with no checks.
     */
    private WaterMarkInfo(boolean status, int degrees, int textColor, int textSize, boolean textBold, int width, int height, String waterMarkText) {
        mStatus = status;
        mDegrees = degrees;
        mTextColor = textColor;
        mTextSize = textSize;
        mTextBold = textBold;
        mWidth = width;
        mHeight = height;
        mWaterMarkText = waterMarkText;
    }

    /**
     * Defaults apply to any field left unset: status false, -45 degrees, width and height 100,
     * empty text, not bold.
     */
    public static class Builder {
        private boolean status = false;
        private int degrees = -45;
        private int textColor = Color.parseColor("#b8b8b8cc");
        /**
         * Evaluated when each Builder is created, so the 14 dp default is converted to pixels for
         * the display at that moment.
         */
        private int textSize = ConvertUtils.dp2px(14.0F);
        private boolean textBold = false;
        private int width = 100;
        private int height = 100;
        private String waterMarkText = "";

        /**
         * Each call builds a new WaterMarkInfo from the current builder fields, so one Builder can
         * produce several instances, and later Builder setter calls do not change instances
         * already generated.
         */
        public WaterMarkInfo generate() {
            return new WaterMarkInfo(status, degrees, textColor, textSize, textBold, width, height, waterMarkText);
        }

        public Builder setDegrees(int degrees) {
            this.degrees = degrees;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setStatus(boolean status) {
            this.status = status;
            return this;
        }

        public Builder setTextBold(boolean textBold) {
            this.textBold = textBold;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setWaterMarkText(String waterMarkText) {
            this.waterMarkText = waterMarkText;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Private so Builder instances are obtained only through WaterMarkInfo.create.
         */
        private Builder() {
        }
    }
}
