// In-house image edit library (com.xinlan.imageeditlibrary), whose classes are not in the tree
// apart from SimpleEditImageActivity: base of its screens.
package com.xinlan.imageeditlibrary;

import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /** Edit screens draw their own bars: call before setContentView. */
    protected void setupBase() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
