/*
 * Keeps one floating button view for the whole app and moves it between activities. While showing
 * is set, every activity that resumes gets the view added to its content FrameLayout, and pausing
 * that activity takes it out again. show and hide set the flag and attach or detach at once for
 * the current activity. The fields x and y remember the last position and are shared by place and
 * the drag listener, so the button reappears at the same spot on the next screen, kept inside that
 * screen's bounds. A touch that never moves past the system touch slop counts as a click.
 */
package com.altano.appresource.floatingview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.altano.appresource.AppManager;
import com.altano.appresource.databinding.QyBaseuiFloatCicleBinding;
import com.android.altano.view.FloatWebPopup;

/**
 * The floating button that stands for the web pages parked "in the float". It lives inside the
 * app: while shown, it is attached to whichever activity is in front, can be dragged, and a tap
 * opens the list of parked pages. Its icon (R.id.item_icon) is set by the callers.
 */
public class FloatWindow {

    /**
     * Created lazily in get() from the application held by AppManager.
     */
    private static FloatWindow instance;

    private final View view;
    private boolean showing;
    /**
     * -1 means no position yet. place() treats any negative x or y as unset and computes the
     * default spot.
     */
    private float x = -1;
    private float y = -1;

    private FloatWindow(Application application) {
        // Inflated once from the application rather than from an activity. The same view instance
        // is then re-parented on each screen instead of being recreated.
        view = QyBaseuiFloatCicleBinding.inflate(LayoutInflater.from(application)).getRoot();
        view.setOnTouchListener(new DragListener());
        view.setOnClickListener(this::onFloatClick);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Runs on every resume while showing. attach() returns early if the view is
                // already inside this activity's content.
                if (showing) {
                    attach(activity);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Removes the view only when it sits in the pausing activity's content, and leaves
                // it alone when it is already under another screen.
                if (view.getParent() != null && view.getParent() == activity.findViewById(android.R.id.content)) {
                    detach();
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    /**
     * The app's float window, created on first use; null before AppManager has the application.
     */
    public static synchronized FloatWindow get() {
        if (instance == null) {
            Application application = AppManager.getAppManager().getGlobalContext();
            // Returns null without caching anything, so a later call made once the application is
            // known still creates the instance.
            if (application == null) {
                return null;
            }
            instance = new FloatWindow(application);
        }
        return instance;
    }

    public View getView() {
        return view;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // The flag is set even when there is no current activity. In that case the next activity
        // to resume attaches the view.
        showing = true;
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null) {
            attach(activity);
        }
    }

    public void hide() {
        showing = false;
        detach();
    }

    private void attach(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // Screens whose content view is not a FrameLayout do not show the button.
        if (!(content instanceof FrameLayout)) {
            return;
        }
        if (view.getParent() == content) {
            return;
        }
        // A view can have only one parent, and addView throws IllegalStateException if the view is
        // still attached under another activity.
        detach();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START);
        ((FrameLayout) content).addView(view, params);
        // Posted because widths and heights are zero until layout. For example, with a 1080x1920
        // parent and a 150-wide view, the first placement gives x=930 and y=640.
        view.post(() -> place((View) view.getParent()));
    }

    private void detach() {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** First shown at the right edge, a third down; later at the place it was dragged to. */
    private void place(View parent) {
        if (parent == null) {
            return;
        }
        if (x < 0 || y < 0) {
            x = parent.getWidth() - view.getWidth();
            y = parent.getHeight() / 3f;
        }
        // Clamps to the parent's bounds. A saved x of 2000 in a 1080-wide parent with a 150-wide
        // view is shown at 930, and -50 is shown at 0.
        view.setX(Math.max(0, Math.min(x, parent.getWidth() - view.getWidth())));
        view.setY(Math.max(0, Math.min(y, parent.getHeight() - view.getHeight())));
    }

    private void onFloatClick(View v) {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            return;
        }
        FloatWebPopup popup = new FloatWebPopup(activity);
        // The popup is shown only when it has items. A tap with nothing to list does nothing.
        if (popup.items != null && !popup.items.isEmpty()) {
            popup.showPopupWindow(v);
        }
    }

    private class DragListener implements View.OnTouchListener {

        private float downRawX;
        private float downRawY;
        private float startX;
        private float startY;
        private boolean dragging;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so that moving the view under the finger
                    // does not change the measured delta.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = v.getX();
                    startY = v.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once the movement passes the slop in either axis, dragging stays true until
                    // the next DOWN. Even small moves then follow the finger, with x and y set to
                    // the start position plus the delta.
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true;
                        x = startX + dx;
                        y = startY + dy;
                        place((View) v.getParent());
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // Needed because returning true on DOWN consumes the gesture, so the
                        // view's own click handling never runs. performClick triggers onFloatClick
                        // through the click listener.
                        v.performClick();
                    }
                    return true;
                default:
                    // Other actions, such as CANCEL, are not consumed. The dragging flag is only
                    // reset by the next DOWN.
                    return false;
            }
        }
    }
}
