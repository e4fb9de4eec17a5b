/*
 * Touch listener that lets one view be swiped sideways off screen and also reports vertical flings
 * and taps through a callback. onTouch passes every event to a GestureDetector: a downward fling
 * or a single tap fires onPullDown, and an upward fling fires onPullUp. After either, the callback
 * is set to null so it fires only once. A horizontal drag is tracked from ACTION_DOWN to ACTION_UP
 * or ACTION_CANCEL while the view is translated and faded. On release, a long enough or fast
 * enough swipe slides the view out, and animateDismiss then collapses its height. Once the
 * callback is null, no new swipe can start and no callback fires.
 */
package com.galveza.component_chat.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.altano.base.utils.ScreenUtils;

public class SwipeDismissListener implements View.OnTouchListener {
    public static final String TAG = SwipeDismissListener.class.getSimpleName();
    /**
     * These thresholds scale with display density through ViewConfiguration and are set once in
     * the constructor.
     */
    public final int touchSlop;
    public final int minFlingVelocity;
    public final int maxFlingVelocity;
    public final long animationDuration;
    /**
     * Not final: it is set to null after a pull, a tap or a finished collapse, which stops all
     * later callbacks and new swipes.
     */
    public DismissCallback callback;
    public final View view;
    public final Object token;
    // Transient properties
    public float downX;
    public float downY;
    public boolean swiping;
    public VelocityTracker velocityTracker;
    /**
     * Raw X distance of the current swipe. onTouch adds it back to each event's location because
     * the view itself has moved by about that much.
     */
    public float translationOffset;
    public final int pullDistance;
    public int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
    /**
     * Set on the first touch to a quarter of the screen height; the value 1 marks that it has not
     * been measured yet.
     */
    public int heightLimit = 1;
    /**
     * Filled by captureScreenLocation once the posted runnable runs.
     */
    public final int[] screenLocation;
    public final GestureDetector gestureDetector;
    /**
     * Signed touch slop subtracted from the translation, so the view starts moving from the point
     * where the swipe was recognized instead of jumping by the slop.
     */
    public int swipeSlopOffset;

    /**
     * The callback interface used by {@link SwipeDismissListener} to inform its client
     * about a successful dismissal of one or more views.
     */
    public interface DismissCallback {
        /**
         * Called to determine whether it is possible to dismiss the view.
         *
         * @param token The token held by this listener (always null).
         * @return true if the view can be dismissed.
         */
        boolean canDismiss(Object token);

        /**
         * Determines whether the view will get returned to the default position after being
         * dragged off screen.  This method is called in the AnimatorListener's onAnimationEnd
         * callback.
         *
         * @return true if view will reset
         */
        boolean canResetViewOnDismiss();

        /**
         * Called when the user has indicated they would like to dismiss the view.
         *
         * @param view      The view that should be dismissed
         * @param isSwiping true when the swipe-out animation starts, false after the collapse animation
         */
        void onDismiss(View view, boolean isSwiping);

        void onPullDown(View view, Object token);

        void onPullUp(View view, Object token);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given view.
     *
     * @param view     The view to make dismissable.
     * @param token    Unused; the listener always passes null to the callback.
     * @param callback The callback to trigger when the user has indicated that they would like to
     *                 dismiss this view.
     */
    public SwipeDismissListener(View view, final Object token, DismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // The platform minimum is multiplied by 16 so only a fast flick counts as a dismiss fling.
        // Example: a minimum of 50 px/s gives a threshold of 800 px/s.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        animationDuration = 200;
        this.view = view;
        this.token = null;
        this.callback = callback;
        // Vertical pull threshold taken from the minimum fling velocity value times 1.5. Example:
        // 50 gives 75 px of vertical travel.
        pullDistance = (int) (vc.getScaledMinimumFlingVelocity() * 1.5);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Fling start or end events can be null, so both are checked. Downward travel is
                // tested before upward travel, and either one clears the callback.
                if (e1 != null && e2 != null) {
                    // pulled down
                    if (e2.getRawY() - e1.getRawY() > pullDistance && SwipeDismissListener.this.callback != null) {
                        SwipeDismissListener.this.callback.onPullDown(SwipeDismissListener.this.view, null);
                        SwipeDismissListener.this.callback = null;
                        return true;
                    } else if (e1.getRawY() - e2.getRawY() > pullDistance && SwipeDismissListener.this.callback != null) {
                        SwipeDismissListener.this.callback.onPullUp(SwipeDismissListener.this.view, null);
                        SwipeDismissListener.this.callback = null;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap is reported through onPullDown, and the callback is then cleared
                // just as after a fling.
                if (SwipeDismissListener.this.callback != null) {
                    SwipeDismissListener.this.callback.onPullDown(SwipeDismissListener.this.view, null);
                    SwipeDismissListener.this.callback = null;
                    return true;
                }
                return false;
            }
        });
        screenLocation = new int[2];
        // Posting defers reading the screen location until the view has been laid out.
        view.post(this::captureScreenLocation);
    }

    private void captureScreenLocation() {
        view.getLocationOnScreen(screenLocation);
    }

    @SuppressLint("ObsoleteSdkInt")
    public void animateDismiss() {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        final int originalHeight = view.getHeight();

        // Height is animated from its current value down to 1 px, and each frame applies the new
        // height through updateHeight.
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onDismiss(view, false) marks the end of the collapse. If the callback allows a
                // reset, the translation, alpha and height are restored so the view can be shown
                // again. Clearing the callback means the dismissal is reported only once.
                if (callback != null) {
                    callback.onDismiss(view, false);
                    if (callback.canResetViewOnDismiss()) {
                        // Reset view presentation
                        view.setTranslationX(0);
                        view.setAlpha(1);
                        lp.height = originalHeight;
                        view.setLayoutParams(lp);
                    }
                    callback = null;
                }
            }
        });
        animator.addUpdateListener(animation -> updateHeight(lp, animation));
        animator.start();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View touchedView, MotionEvent event) {
        // Every event, including those ignored below, reaches the gesture detector before the
        // swipe offset is applied.
        gestureDetector.onTouchEvent(event);
        // offset because the view is translated during swipe
        event.offsetLocation(translationOffset, 0);

        // Width and the height limit are measured on the first touch, because the view may have no
        // size before layout; a value below 2 means not measured.
        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }
        if (heightLimit < 2) {
            heightLimit = (int) (ScreenUtils.getScreenHeight(view.getContext()) * 0.25);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Set the downX and downY fields
                downX = event.getRawX();
                downY = event.getRawY();

                // The callback determines whether we are interested in a potential swipe
                if (callback != null && callback.canDismiss(token)) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                }
                return false;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                if (swiping) {
                    float deltaX = event.getRawX() - downX;
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float absVelocityX = Math.abs(velocityX);
                    float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                    boolean dismiss = false;
                    boolean dismissRight = false;

                    // Distance rule: a drag longer than half the view width dismisses in the drag
                    // direction. Example: on a 400 px wide view, a 210 px drag to the right
                    // dismisses to the right.
                    if (Math.abs(deltaX) > viewWidth / 2f && swiping) {
                        dismiss = true;
                        dismissRight = deltaX > 0;
                    } else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity
                            && absVelocityY < absVelocityX
                            && swiping) {
                        // Fling rule: the horizontal speed must be within the fling range and
                        // greater than the vertical speed. The view is dismissed only if the fling
                        // goes the same way as the drag, so flicking back toward the start
                        // cancels.
                        dismiss = (velocityX < 0) == (deltaX < 0);
                        dismissRight = velocityTracker.getXVelocity() > 0;
                    }

                    if (dismiss) {
                        // Slides the view a full width off in the chosen direction while fading it
                        // out. onDismiss(view, true) fires when the slide starts, and
                        // animateDismiss collapses the height when it ends.
                        view.animate()
                                .translationX(dismissRight ? viewWidth : -viewWidth)
                                .alpha(0)
                                .setDuration(animationDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        animateDismiss();
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (callback != null) {
                                            callback.onDismiss(touchedView, true);
                                        }
                                    }
                                });
                    } else if (swiping) {
                        // cancel
                        view.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animationDuration)
                                .setListener(null);
                    }
                }
                // The tracker is recycled and all per-gesture state is reset whether or not a
                // swipe took place.
                velocityTracker.recycle();
                velocityTracker = null;
                translationOffset = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }

                // A cancelled gesture animates both translations and the alpha back to their
                // resting values.
                view.animate()
                        .translationX(0)
                        .translationY(0)
                        .alpha(1)
                        .setDuration(animationDuration)
                        .setListener(null);
                velocityTracker.recycle();
                velocityTracker = null;
                translationOffset = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    break;
                }

                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;

                // A swipe is recognized when horizontal travel exceeds the slop and vertical
                // travel is less than half of it. Example: with a slop of 16, deltaX 30 and deltaY
                // 10 start a swipe, while deltaY 20 does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2.0f) {
                    swiping = true;
                    swipeSlopOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Stops the parent from intercepting later events. The synthetic cancel then
                    // clears the view's own pressed or click handling for this gesture.
                    view.getParent().requestDisallowInterceptTouchEvent(true);

                    // Cancel listview's touch
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (event.getActionIndex() <<
                                    MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();

                    if (swiping) {
                        translationOffset = deltaX;
                        view.setTranslationX(deltaX - swipeSlopOffset);
                        // Alpha falls linearly to 0 at half the view width. Example: a drag of a
                        // quarter of the width gives 0.5.
                        view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
                        return true;
                    }
                }
                break;
            }
        }
        // every event other than ACTION_DOWN is consumed
        return true;
    }

    private void updateHeight(final ViewGroup.LayoutParams lp, ValueAnimator animation) {
        // Each frame writes the animated height into the layout params and reapplies them so the
        // view is laid out again.
        lp.height = (Integer) animation.getAnimatedValue();
        view.setLayoutParams(lp);
    }
}
