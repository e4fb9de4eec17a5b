// Stand-in for GSYVideoPlayer's VideoOptionModel (com.shuyu.gsyvideoplayer.model), which no registry
// serves: one player option (category, name, value) handed to the player manager.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {

    private final int category;
    private final String name;
    private final String valueString;
    private final int valueInt;
    private final boolean isInt;

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.valueString = value;
        this.valueInt = 0;
        this.isInt = false;
    }

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.valueString = null;
        this.valueInt = value;
        this.isInt = true;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getValueString() {
        return isInt ? String.valueOf(valueInt) : valueString;
    }
}
