/*
 * Callback receiving an activity's result code and returned Intent data.
 */
package app.media.picture;

import android.content.Intent;

import kotlin.Metadata;

@Metadata
public interface ActivityResultCallback {

    void onActivityResult(int resultCode, Intent data);
}
