/*
 * Contract each post-body renderer implements: build a view for the given post provider.
 */
package com.galveza.work_world.provider;

import android.app.Activity;
import android.view.View;

import com.galveza.db.provider.IProvider;

public interface PosterProvider {
  <T extends View> T createView(Activity activity,View view,IProvider provider);
}
