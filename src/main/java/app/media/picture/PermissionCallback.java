/*
 * Callback with separate methods for a granted and a denied permission.
 */
package app.media.picture;

import kotlin.Metadata;

@Metadata
public interface PermissionCallback {
    void onGranted();

    void deny();
}
