// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.core.Transformer),
// which no registry serves: the on-screen image a page opens from (the viewer grows out of it), or
// null.
package com.github.iielse.imageviewer.core;

import android.widget.ImageView;

public interface Transformer {

    ImageView getView(long key);
}
