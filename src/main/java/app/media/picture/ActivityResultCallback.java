package app.media.picture;

import android.content.Intent;

import r.j_2;

@j_2
public interface ActivityResultCallback {

    /**
     * Receives an activity result code and its Intent, which may be null.
     */
    void onActivityResult(int resultCode, Intent data);
}
