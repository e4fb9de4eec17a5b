package app.picture.sticker.listener;

import android.net.Uri;

/**
 * Result of the picture editor: the edited image's path and Uri, both null when saving failed.
 */
public interface UriPickListener {
    void onUriPick(String path, Uri uri);
}
