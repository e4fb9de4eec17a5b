/*
 * Wraps a bare ScrollView so it can be passed wherever a ViewBinding is expected; it has no child
 * references and no inflate method.
 */
package com.galveza.component_chat.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ScrollBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  public ScrollBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
