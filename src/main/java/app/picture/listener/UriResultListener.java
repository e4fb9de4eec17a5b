package app.picture.listener;

import android.net.Uri;

/**
 * Result of a picture dialog: the saved image's path and Uri, both null when saving failed.
 */
public interface UriResultListener {
    void onUriResult(String path, Uri uri);
}
