/*
 * Starts an activity for a result from a FragmentActivity by routing it through a headless
 * ResultFragment found by a fixed tag. An existing fragment under that tag is reused, so repeated
 * calls on one activity share it.
 */
package app.hybrid.sdk.core.media.picture.util;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galveza.sdk.zendafen.media.picture.util.ResultFragment;

import app.media.picture.ActivityResultCallback;

/**
 * Starts an activity for a result from any FragmentActivity, through a headless ResultFragment
 * that is added once per activity.
 */
public final class MemberSelectCallbacks {

    private static final String TAG = "MemberSelectCallbacks.ResultFragment";

    private MemberSelectCallbacks() {
    }

    public static void startForResult(FragmentActivity activity, Intent intent, ActivityResultCallback callback) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Looking up by TAG finds the fragment added by an earlier call instead of adding a second
        // one.
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = ResultFragment.companion.newInstance();
            // commitNow attaches the fragment at once, so startForResult below runs on an added
            // fragment; the state-loss variant lets this go ahead after the state was saved.
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.startForResult(intent, callback);
    }
}
