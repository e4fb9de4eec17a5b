package com.galveza.sdk.zendafen.callback;

import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;

/**
 * Back callback with an empty default handler. Subclasses override only what they need. Mode names
 * are shared through the constants below.
 */
public abstract class OnBackPressedCallback2 extends OnBackPressedCallback {

    public static final String NONE = "none";
    public static final String BACK = "back";
    public static final String CLOSE = "close";

    /** The page-back modes that take over the back key: BACK and CLOSE. */
    public static final java.util.List<String> MODE_LIST = OnBackPressedCallback2.Companion.MODE_LIST;

    /**
     * Sets whether this {@link OnBackPressedCallback OnBackPressedCallback2} should be called when the
     * {@link androidx.activity.OnBackPressedDispatcher OnBackPressedDispatcher} is dispatching a
     * back event.
     *
     * @param enabled {@code true} if this callback should intercept back events
     */
    public OnBackPressedCallback2(boolean enabled) {
        super(enabled);
    }

    /**
     * Left empty on purpose. While the callback is enabled, the dispatcher still hands it back
     * events, so they are consumed with no action.
     */
    @Override
    public void handleOnBackPressed() {

    }

    public static final class Companion {
        /**
         * Holds BACK and CLOSE, never NONE. The getter returns this shared list itself, so any
         * change a caller makes is seen by all callers.
         */
        private static final ArrayList<String> MODE_LIST = new ArrayList<>();

        static {
            MODE_LIST.add(BACK);
            MODE_LIST.add(CLOSE);
        }

        private Companion() {
        }

        public final ArrayList<String> getMODE_LIST() {
            return MODE_LIST;
        }

    }


    public static final Companion Companion = new Companion();
}
