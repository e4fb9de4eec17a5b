/*
 * Launches activities and routes their results back to callbacks by request code. startForResult
 * stores a callback under a random code before launching; onActivityResult takes that callback out
 * and calls it. Permission results are handled the same way through permissionCallbacks, keyed by
 * request code.
 */
package com.galveza.sdk.zendafen.media.picture.util;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.media.picture.ActivityResultCallback;
import app.media.picture.PermissionCallback;

public final class ResultFragment extends Fragment {


    public final Map<Integer, ActivityResultCallback> activityResultCallbacks = new HashMap<>();
    public final Map<Integer, PermissionCallback> permissionCallbacks = new HashMap<>();

    public final static Companion companion = new Companion();

    public final void startForResult(Intent intent, ActivityResultCallback callback) {
        // nextInt(65535) gives a request code from 0 to 65534; a code drawn while another result
        // is still pending replaces the earlier callback in the map.
        int key = new Random().nextInt(65535);
        activityResultCallbacks.put(key, callback);
        startActivityForResult(intent, key);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // remove, not get, so each callback fires at most once and its entry does not stay in the
        // map; unknown codes are ignored.
        ActivityResultCallback callback = activityResultCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onActivityResult(resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.remove(requestCode);
        if (callback != null) {
            boolean isGranted = true;
            // Any single denied entry makes the whole request count as denied.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    isGranted = false;
                    break;
                }
            }
            if (isGranted) {
                // With an empty grantResults array isGranted stays true, yet neither onGranted nor
                // deny is called.
                if (grantResults.length > 0) {
                    callback.onGranted();
                }

            } else {
                callback.deny();
            }
        }
    }

    public final static class Companion {

        private Companion() {
        }

        public final ResultFragment newInstance() {
            return new ResultFragment();
        }

    }
}
