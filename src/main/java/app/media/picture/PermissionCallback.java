package app.media.picture;

import r.j_2;

@j_2
public interface PermissionCallback {
    /**
     * Called when the permission is granted. deny is called when it is refused.
     */
    void onGranted();

    void deny();
}
