/*
 * Collects the view ids of the camera sign-in screens as static final copies of R.id values from
 * the app's merged R. Screens pass these names to findViewById.
 */
package com.galveza.sign;

import com.android.ayplatform.R;

/**
 * View ids of the camera sign-in screens (R ids of the same names in snake case; the app's merged R).
 */
public final class IdRes {

    /**
     * The private constructor means the class is never instantiated.
     */
    private IdRes() {
    }

    public static final int titleText = R.id.title_text;
    public static final int backIcon = R.id.back_icon;
    public static final int subtitleText = R.id.subtitle_text;
    public static final int statusText = R.id.status_text;
    public static final int shareIcon = R.id.share_icon;
    /**
     * This and cameraView copy the same R fields as the SealIds fields of the same names, so both
     * classes hold equal values.
     */
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int moreIcon = R.id.more_icon;
    public static final int tipIcon = R.id.tip_icon;
    public static final int progressBar = R.id.progress_bar;
    public static final int contentLayout = R.id.content_layout;
    public static final int bottomBar = R.id.bottom_bar;
    public static final int avatarImage = R.id.avatar_image;
    public static final int badgeImage = R.id.badge_image;
    public static final int arrowImage = R.id.arrow_image;
    public static final int cameraView = R.id.camera_view;
}
