/*
 * Turns touches on a popup view into dismiss gestures and reports them to a DismissCallback. Every
 * event first reaches a GestureDetector: a tap, or a fling with the finger moving down, reports
 * onDismiss, while a fling with the finger moving up has PopupNotificationManager2 dismiss
 * instead. onTouch tracks horizontal drags, moving and fading the view with the finger, then on
 * release slides it back, or slides it out and collapses its height via animateDismiss. The
 * callback field is shared state: each dismiss path clears it, and a down with no callback starts
 * no tracking.
 */
package com.galveza.messagecenter.popup;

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

import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ScreenUtils;

/**
 * If you are using notification popups with a touchable view then this class
 * makes it possible for the entire popup to be dismissed by swiping on the view
 */
public class SwipeDismissTouchListener implements View.OnTouchListener {
    public static final String TAG = SwipeDismissTouchListener.class.getSimpleName();

    public final View view;
    public final Object extraData;
    public final int touchSlop;
    public final int minVelocity;
    public final int maxVelocity;
    public final long animDuration;

    public DismissCallback callback;

    /**
     * Starts below 2 so the first touch measures the real width, since the view may not be laid
     * out yet when the listener is built.
     */
    public int viewWidth = 1; // width of the view
    /**
     * Filled on the first touch in the same way as viewWidth.
     */
    public int quarterScreenHeight = 1;

    public float downX;
    public float downY;
    public boolean swiping;
    /**
     * touchSlop carrying the sign of the drag; it is subtracted from the translation so the view
     * starts moving from zero at the moment swiping begins.
     */
    public int slopOffset;
    /**
     * Obtained on ACTION_DOWN only while a callback is set, and recycled on up or cancel; move, up
     * and cancel do nothing while it is null.
     */
    public VelocityTracker velocityTracker;
    /**
     * The current horizontal drag distance, added to each event's location and reset to 0 when the
     * gesture ends.
     */
    public float translationOffset;
    public final int flingThreshold;
    public final GestureDetector gestureDetector;

    /**
     * @param view         The view - assumed to be a Popup window
     * @param extraData    Ignored; the listener always keeps null here
     * @param swipeHandler The dismiss callback
     */
    public SwipeDismissTouchListener(View view, Object extraData, DismissCallback swipeHandler) {
        ViewConfiguration vc = ViewConfiguration.get(view.getContext());
        this.touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the platform minimum fling speed, in pixels per second; with a scaled
        // minimum of 50 this is 800 px/s, the slowest horizontal release that can dismiss.
        this.minVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        this.maxVelocity = vc.getScaledMaximumFlingVelocity();
        this.animDuration = 200; // default anim duration of 200 ms.
        this.view = view;
        this.extraData = null;
        this.callback = swipeHandler;
        // Compared with the raw Y distance between a fling's first and last events, not with a
        // speed; a scaled minimum of 50 gives 75 px.
        this.flingThreshold = (int) (vc.getScaledMinimumFlingVelocity() * 1.5);
        this.gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent event) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Clearing the callback after reporting means a banner is reported only once and
                // later down events start no swipe tracking.
                if (callback != null) {
                    callback.onDismiss(view, null);
                    callback = null;
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent event) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) return false;
                // Screen Y grows downward, so a positive value means the finger moved down;
                // starting at 300 and ending at 400 gives 100, which beats a 75 px threshold.
                float upFlingValue = e2.getRawY() - e1.getRawY();
                if (upFlingValue > flingThreshold && callback != null) {
                    callback.onDismiss(view, null);
                    callback = null;
                    return true;
                }
                float downFlingValue = e1.getRawY() - e2.getRawY();
                // Finger moved up past the threshold: manager.queued is cleared and the manager
                // dismisses the popup itself unless FastClickUtil reports a rapid repeat; the
                // callback is cleared without being called.
                if (downFlingValue > flingThreshold && callback != null) {
                    PopupNotificationManager2 manager = PopupNotificationManager2.getInstance();
                    manager.queued = false;
                    if (!FastClickUtil.isFastDoubleClick()) {
                        manager.dismiss(false);
                    }

                    callback = null;
                    return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("ObsoleteSdkInt")
    public void animateDismiss() {
        // Animate the view height down to 1 then notify the callback.
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Captured before animating so the layout height can be put back once the collapse ends.
        final int originalHeight = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Call the callback to allow the item to be actually removed.
                if (callback != null) {
                    // All of this runs only while the callback is still set; if it was cleared
                    // during the animation, the height stays collapsed at 1.
                    callback.onDismissed(view, false);
                    view.setTranslationX(0);
                    // Alpha is left at 0 after the height is restored, so the view stays invisible
                    // until something resets it.
                    view.setAlpha(0);
                    // Restore the view to allow it to be used again.
                    lp.height = originalHeight;
                    view.setLayoutParams(lp);
                    callback = null;
                }

            }
        });
        // Each animation frame writes the current animated height into the layout params and
        // reapplies them.
        animator.addUpdateListener(valueAnimator -> applyAnimatedHeight(lp, valueAnimator));
        animator.start();
    }

    private void applyAnimatedHeight(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        layoutParams.height = (Integer) valueAnimator.getAnimatedValue();
        view.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View targetView, MotionEvent motionEvent) {
        // The detector sees every event first, before the offset below is applied, and its result
        // does not change what onTouch returns.
        gestureDetector.onTouchEvent(motionEvent);
        // offset because the view is translated during swipe
        motionEvent.offsetLocation(translationOffset, 0);
        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }
        if (quarterScreenHeight < 2) {
            quarterScreenHeight = (int) (ScreenUtils.getScreenHeight(view.getContext()) * 0.25);
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getRawX();
                downY = motionEvent.getRawY();
                // A tracker starts only while a callback is set; either way false is returned, so
                // the view's own onTouchEvent also receives the down.
                if (callback != null) {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                    return false;
                }

                return false;

            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                // cancel
                view.animate()
                        .translationX(0)
                        .translationY(0)
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(null);
                // Resets all gesture state so the next down starts clean.
                velocityTracker.recycle();
                velocityTracker = null;
                translationOffset = 0;
                downX = 0;
                downY = 0;
                swiping = false;
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }

                if (swiping) {
                    // Uses raw screen coordinates, so deltaX is the finger's horizontal travel
                    // since the down event.
                    float deltaX = motionEvent.getRawX() - downX;
                    velocityTracker.addMovement(motionEvent);
                    // A unit of 1000 gives pixels per second, the same unit as minVelocity and
                    // maxVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float absVelocityX = Math.abs(velocityX);
                    float absVelocityY = Math.abs(velocityTracker.getYVelocity());

                    boolean dismiss = false;
                    boolean dismissRight = false;

                    // Distance is tested first: dragging past half the width dismisses toward the
                    // drag, so with a 1080 px view a drag of -600 px dismisses left.
                    if (Math.abs(deltaX) > viewWidth / 2f && swiping) {
                        dismiss = true;
                        dismissRight = deltaX > 0;
                    } else if (minVelocity <= absVelocityX && absVelocityX <= maxVelocity
                            && absVelocityY < absVelocityX && swiping) {
                        // A fast, mostly horizontal release dismisses only when it points the same
                        // way as the drag; deltaX -100 with velocityX -1500 dismisses left, while
                        // velocityX +1500 slides the view back.
                        dismiss = (velocityX < 0) == (deltaX < 0);
                        dismissRight = velocityTracker.getXVelocity() > 0;
                    }
                    // onDismissed(true) is reported as the slide-out starts; when it ends,
                    // animateDismiss collapses the height and reports onDismissed(false).
                    if (dismiss) {
                        // dismiss
                        view.animate()
                                .translationX(dismissRight ? viewWidth : -viewWidth)
                                .alpha(0)
                                .setDuration(animDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        animateDismiss();
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        if (callback != null) {
                                            callback.onDismissed(targetView, true);
                                        }
                                    }
                                });

                    } else if (swiping) {
                        // cancel
                        view.animate()
                                .translationX(0)
                                .alpha(1)
                                .setDuration(animDuration)
                                .setListener(null);
                    }
                }

                // Up always ends the gesture and frees the tracker, whether or not a swipe
                // happened.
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
                velocityTracker.addMovement(motionEvent);
                float deltaX = motionEvent.getRawX() - downX;
                float deltaY = motionEvent.getRawY() - downY;
                // Swiping starts once horizontal travel passes touchSlop and vertical travel is
                // under half of it; deltaX 40 with deltaY 15 qualifies, deltaY 25 does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    slopOffset = (deltaX > 0 ? touchSlop : -touchSlop);
                    // Keeps the parent from intercepting the rest of this gesture, for example for
                    // its own scrolling.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    // Cancel the view's own touch handling
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // A copy turned into ACTION_CANCEL is fed to the view so it drops its own
                    // pressed or click handling; the copy is recycled right after.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL |
                            (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    view.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }

                if (swiping) {
                    translationOffset = deltaX;
                    // With touchSlop 8 and deltaX 20 the view sits at 12 px; alpha is 1 -
                    // 2*|deltaX|/width clamped to 0..1, so on a 1080 px view a 270 px drag gives
                    // 0.5 and 540 px gives 0.
                    view.setTranslationX(deltaX - slopOffset);
                    view.setAlpha(Math.max(0f, Math.min(1f,
                            1f - 2f * Math.abs(deltaX) / viewWidth)));
                    return true;
                }
                break;
            }
        }
        // Every event except ACTION_DOWN is reported as consumed.
        return true;
    }

    /**
     * The callback type handed to {@link SwipeDismissTouchListener}; the listener
     * notifies it through {@link PopupNotificationManager2.SwipeItemCallback}.
     */
    public interface DismissCallback {
        /** A tap or a downward fling on the banner. */
        void onDismiss(View view, Object token);

        /** The swipe-out started (true) or its collapse ended (false). */
        void onDismissed(View view, boolean swiped);
    }
}
