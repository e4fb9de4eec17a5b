// Stand-in for RongCloud IMKit's io.rong.imkit.manager.IAudioPlayListener (not served by any
// registry): told when AudioPlayManager starts, stops or finishes a voice file.
package io.rong.imkit.manager;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
