// Stand-in for me.kaede.tagview's Tag (no registry serves the library): the look of one tag in a
// TagView. Sizes are in sp (text, delete mark) and dp (border, corner radius).
package me.kaede.tagview;

import android.graphics.Color;

public class Tag {
    public String text;
    public int tagTextColor = Color.parseColor("#333333");
    public float tagTextSize = 14;
    public int layoutColor = Color.parseColor("#eeeeee");
    public float layoutBorderSize = 0;
    public int layoutBorderColor = Color.TRANSPARENT;
    public float radius = 5;
    public boolean isDeletable = false;
    public int deleteIndicatorColor = Color.parseColor("#aaaaaa");
    public float deleteIndicatorSize = 14;

    public Tag(String text) {
        this.text = text;
    }
}
