// Stand-in for Android-SpinKit's SpinKitView (not served by any registry here): DoKit's layouts
// inflate it as their loading spinner, so it is the platform's indeterminate ProgressBar.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
