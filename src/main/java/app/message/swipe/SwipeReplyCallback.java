/*
 * Lets a user drag qualifying message rows to the left to reveal a reply icon, without letting
 * ItemTouchHelper complete the swipe. getMovementFlags decides per row whether swiping is allowed,
 * based on the row's UiMessage in the fragment's MessageViewModel. onChildDraw moves the row,
 * holds the rc_time view in place, installs a touch listener and then draws the icon. When the
 * finger lifts, the listener reports the adapter position to SwipeListener if the row was dragged
 * far enough. It also arms a flag that makes convertToAbsoluteDirection report no direction once.
 * The fields hold gesture state that these methods share across frames.
 */
package app.message.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component_chat.R;

import io.rong.imkit.conversation.messgelist.viewmodel.MessageViewModel;
import io.rong.imkit.model.UiMessage;
import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

public class SwipeReplyCallback extends ItemTouchHelper.Callback {

    /**
     * Matching uses String.contains, so any object name that appears anywhere in this string
     * qualifies, including a fragment of a listed name.
     */
    public static String replyableMessageTypes = "RC:TxtMsg | RC:ImgMsg | RC:GIFMsg | AY:QuoteMsg | RC:FileMsg | QY:SightMsg" +
            " | RC:ImgTextMsg";

    /**
     * Set in getMovementFlags and read during drawing and touch handling. It always refers to the
     * most recently queried row.
     */
    public View swipedItemView;
    /**
     * The last dX actually applied. onChildDraw compares new values with it so the row can still
     * move back once it hits the cap.
     */
    public float lastTranslationX = 0;
    /**
     * Icon scale animation, kept between 0 and 1.
     */
    public float swipeProgress = 0;
    public long lastDrawTime = 0;
    /**
     * Set by the touch listener on ACTION_UP or ACTION_CANCEL, and cleared by the next
     * convertToAbsoluteDirection call.
     */
    public boolean swipeArmed = false;
    /**
     * Makes the haptic tick fire once per gesture. It resets when the row returns to translation
     * 0.
     */
    public boolean hapticPlayed = false;
    public boolean swipeStarted = false;

    public Drawable replyIcon;
    public Drawable circleBackground;
    public SwipeListener swipeListener;
    public Context context;
    public Fragment fragment;

    // Swipe thresholds (dp), reply icon sizes (dp) and background tint.
    public static int maxSwipeDistance = 70;
    /**
     * The icon starts fading in past 30dp and is fully opaque at 60dp. The haptic tick also fires
     * at 30dp.
     */
    public static int minSwipeDistance = 30;
    /**
     * Applied to the circle background with MULTIPLY.
     */
    public int replyIconColor = 0x33444444;
    /**
     * Half the circle's side: the bounds extend 12dp each way from the center, so the circle is
     * 24dp across at scale 1.
     */
    public int bubbleWidthDp = 12;
    /**
     * Half of the icon's width and height, so the icon is 18 by 18dp at scale 1.
     */
    public int iconWidthDp = 9;
    public int iconHeightDp = 9;

    /**
     * Set on each onChildDraw. drawReplyIcon returns at once while it is null.
     */
    public RecyclerView.ViewHolder swipedViewHolder;

    public SwipeReplyCallback(Fragment fragment, SwipeListener swipeListener) {
        this.fragment = fragment;
        // The fragment must already be attached when this runs, because the activity context is
        // used on the next lines to load drawables.
        this.context = fragment.getActivity();
        this.swipeListener = swipeListener;
        replyIcon = context.getResources().getDrawable(R.drawable.ic_reply_black_24dp);
        circleBackground = context.getResources().getDrawable(R.drawable.ic_round_shape);
    }

    /**
     * While swipeArmed is set, this call reports no direction and clears the flag, so a release is
     * not turned into a completed swipe.
     */
    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {

        if (swipeArmed) {
            swipeArmed = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    public final int toPixels(int dp) {
        return dpToPixels(dp, context);
    }

    /**
     * Rounds up. 30dp at density 2.75 gives 82.5, which becomes 83px.
     */
    public static int dpToPixels(float dp, Context context) {
        if (dp == 0) {
            return 0;
        }
        return (int) Math.ceil((dp *
                context.getResources().getDisplayMetrics().density));
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        swipedItemView = viewHolder.itemView;
        // Scoped to the fragment, so this returns the same MessageViewModel the message list uses.
        MessageViewModel messageViewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        boolean swipeFlag = false;
        // Checking if message type is swipe-able
        if (replyableMessageTypes != null && messageViewModel.getUiMessages() != null && messageViewModel.getUiMessages().size() > viewHolder.getAdapterPosition()) {
            UiMessage message = messageViewModel.getUiMessages().get(viewHolder.getAdapterPosition());
            if (message != null && !TextUtils.isEmpty(message.getObjectName())) {
                // A row qualifies only if all three hold: its type is listed, it is not a recall
                // notice, and it is either received or sent with status SENT or READ.
                boolean isSwipeableType = replyableMessageTypes.contains(message.getObjectName());
                boolean isNotRecallMessage = !(message.getContent() instanceof RecallNotificationMessage);
                boolean isSwipeableMessageDirection = message.getMessageDirection() == Message.MessageDirection.RECEIVE ||
                        (message.getMessageDirection() == Message.MessageDirection.SEND && (message.getSentStatus() == Message.SentStatus.READ || message.getSentStatus() == Message.SentStatus.SENT));
                swipeFlag = isSwipeableType && isNotRecallMessage && isSwipeableMessageDirection;
            } else {
                swipeFlag = false;
            }
        }

        // No drag directions and only LEFT for swipe. 0 disables any movement for the row.
        return swipeFlag ? makeMovementFlags(0, ItemTouchHelper.LEFT) : 0;
    }


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Dragging to reorder is never supported.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                            @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Installed again on every swipe frame, replacing the RecyclerView's previous touch
            // listener each time.
            attachTouchListener(recyclerView, viewHolder);
        }
        // This caps the drag. At density 2 the cap is 140px: once translationX reaches -140,
        // further movement to the left is ignored, and only a dX above the last one, which means
        // movement back, is applied.
        if (swipedItemView.getTranslationX() > -toPixels(maxSwipeDistance) ||
                dX > lastTranslationX) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            lastTranslationX = dX;
            swipeStarted = true;
            // The opposite shift keeps the rc_time view visually still while the row slides under
            // it.
            viewHolder.itemView.findViewById(R.id.rc_time).setTranslationX(-dX);
        }
        swipedViewHolder = viewHolder;
        // A visible rc_time view counts as the group layout, which moves the icon 12dp lower.
        drawReplyIcon(c, viewHolder.itemView.findViewById(R.id.rc_time).getVisibility() == View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void attachTouchListener(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL ||
                        event.getAction() == MotionEvent.ACTION_UP) {
                    swipeArmed = true;
                } else {
                    swipeArmed = false;
                }

                if (swipeArmed) {
                    float translationX = swipedItemView.getTranslationX();
                    // The release threshold is 65dp, 5dp short of the cap, so a row held at the
                    // cap always triggers. At density 2 that is 130px.
                    if (Math.abs(translationX) >= toPixels(maxSwipeDistance - 5)) {
                        swipeListener.onSwipePerformed(viewHolder.getAdapterPosition());
                    }
                }
                return false;
            }
        });
    }

    /**
     * Moves swipeProgress forward while the row is past minSwipeDistance and back while it is not.
     * From that progress it computes an overshooting scale and a distance-based alpha, then draws
     * the circle and the icon at the right edge of the row.
     */
    public final void drawReplyIcon(Canvas c, boolean isgroup) {
        if (swipedViewHolder == null) {
            return;
        }

        float translationX = swipedItemView.getTranslationX();
        long now = System.currentTimeMillis();
        // The step is capped at 17ms, so the first frame, where lastDrawTime is 0, and any pause
        // each add at most 17/180 of progress. A full 0 to 1 run takes about 180ms of frames.
        long dt = Math.min(17, now - lastDrawTime);
        lastDrawTime = now;

        // True once the row is more than minSwipeDistance to the left.
        boolean swipeReachedMax = translationX < -toPixels(minSwipeDistance);

        if (swipeReachedMax) {
            if (swipeProgress < 1.0f) {
                swipeProgress += ((float) dt) / 180;
                if (swipeProgress > 1.0f) {
                    swipeProgress = 1.0f;
                } else {
                    // Asks for more frames until progress reaches 1.
                    swipedItemView.invalidate();
                }
            }
        } else {
            // Translation 0 means the gesture is over, so all per-gesture state is reset here.
            if (translationX == 0) {
                swipeProgress = 0;
                swipeStarted = false;
                hapticPlayed = false;
            } else {
                if (swipeProgress > 0) {
                    swipeProgress -= ((float) dt) / 180;
                    // Snaps to 0 near the end so the icon does not linger at a tiny scale.
                    if (swipeProgress < 0.1f) {
                        swipeProgress = 0;
                    }
                }
                swipedItemView.invalidate();
            }
        }

        float cFactorStart = 1.2f;
        float cFactorEnd = 1.0f;
        float cFactorOvershootFraction = (1 / 5f);
        // Past the threshold, progress 0 to 0.8 maps linearly onto scale 0 to 1.2, and 0.8 to 1
        // eases back to 1.0. For example, 0.4 gives 0.6 and 0.9 gives 1.1. Otherwise the scale
        // equals the shrinking progress.
        float cFactor = swipeProgress;
        if (swipeReachedMax) {
            if (cFactor <= (1 - cFactorOvershootFraction)) {
                cFactor = (cFactor / (1 - cFactorOvershootFraction)) * cFactorStart;
            } else {
                cFactor = cFactorStart - (((cFactor - (1 - cFactorOvershootFraction))) / cFactorOvershootFraction) * (cFactorStart - cFactorEnd);
            }
        }

        int alpha = 0;
        if (translationX < -toPixels(minSwipeDistance)) {
            // With density 2 the threshold is 60px: a translation of -90 gives (90 - 60) / 60 *
            // 255 = 127, and -120 or beyond gives 255.
            alpha = (int) Math.min(255, (float) (-translationX - toPixels(minSwipeDistance) + 0) / toPixels(minSwipeDistance) * 255);
        }

        circleBackground.setAlpha(alpha);
        replyIcon.setAlpha(alpha);

        if (swipeStarted) {
            if (!hapticPlayed && swipedItemView.getTranslationX() <= -toPixels(minSwipeDistance)) {
                // FLAG_IGNORE_GLOBAL_SETTING makes the tick play even if the user has turned
                // haptic feedback off.
                swipedItemView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                hapticPlayed = true;
            }
        }

        // The center of the gap revealed on the right. A width of 1080 with translation -140 gives
        // 1010, halfway between 940 and 1080.
        int itemCenter = (int) (swipedItemView.getWidth() + swipedItemView.getTranslationX() / 2);
        float horizontalCircleCenter = itemCenter;
        // The row's vertical middle, plus 12dp in the group layout.
        float verticalCircleCenter = swipedItemView.getTop() + (swipedItemView.getMeasuredHeight() / 2f) + (isgroup ? toPixels(12) : 0);

        circleBackground.setColorFilter(replyIconColor, PorterDuff.Mode.MULTIPLY);
        circleBackground.setBounds(new Rect(
                (int) (horizontalCircleCenter - toPixels(bubbleWidthDp) * cFactor),
                (int) (verticalCircleCenter - toPixels(bubbleWidthDp) * cFactor),
                (int) (horizontalCircleCenter + toPixels(bubbleWidthDp) * cFactor),
                (int) (verticalCircleCenter + toPixels(bubbleWidthDp) * cFactor)
        ));
        circleBackground.draw(c);


        replyIcon.setBounds(new Rect(
                (int) (horizontalCircleCenter - toPixels(iconWidthDp) * cFactor),
                (int) (verticalCircleCenter - toPixels(iconHeightDp) * cFactor),
                (int) (horizontalCircleCenter + toPixels(iconWidthDp) * cFactor),
                (int) (verticalCircleCenter + toPixels(iconHeightDp) * cFactor)
        ));
        replyIcon.draw(c);
    }

}
