// In-house image edit library (com.xinlan.imageeditlibrary): a tool saved its result, so the edit
// screen reloads the picture from the output path.
package com.xinlan.imageeditlibrary.editimage.simple.menu;

public interface ImageRefreshListener {
    void refreshImage();
}
