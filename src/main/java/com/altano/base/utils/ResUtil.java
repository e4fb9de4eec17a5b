package com.altano.base.utils;

import android.content.Context;

public class ResUtil {

    /**
     * The id of drawable (or else mipmap) resource name in this app; 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
