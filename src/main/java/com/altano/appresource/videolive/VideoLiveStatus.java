/*
 * Mutable static state of the current live: room id, anchor id and name, and whether the floating
 * window is shown.
 */
package com.altano.appresource.videolive;

public class VideoLiveStatus {
    public static int roomId = 0;
    public static boolean isShowFloatWindow = false;
    public static String anchorId="";
    public static String anchorName="";
}
