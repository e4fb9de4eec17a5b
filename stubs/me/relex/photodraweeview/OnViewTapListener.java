// Stand-in for me.relex.photodraweeview's OnViewTapListener (no registry serves the library):
// a single tap on the view, at view coordinates x, y.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
