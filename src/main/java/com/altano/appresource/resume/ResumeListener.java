package com.altano.appresource.resume;

import android.app.Activity;

/**
 * Work a screen runs each time it comes back to the front, e.g. security checks of the logged-in
 * user. Implementations are registered with ResumeManager and created by reflection, so they need
 * a public no-argument constructor.
 */
public interface ResumeListener {

    void bindActivity(Activity activity);

    void onResume();
}
