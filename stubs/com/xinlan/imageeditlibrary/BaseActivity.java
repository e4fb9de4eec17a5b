// In-house image edit library (com.xinlan.imageeditlibrary), whose classes are not in the tree
// apart from SimpleEditImageActivity: base of its screens.
package com.xinlan.imageeditlibrary;

import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseActivity extends AppCompatActivity {

    /** Edit screens draw their own bars: call before setContentView. It also sets up the image loader that they load through. */
    protected void setupBase() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
    }
}
