package app.message.swipe;

/**
 * Notified with the adapter position of a message item that was swiped far enough.
 */
public interface SwipeListener {
    /**
     * The position comes from getAdapterPosition, so it can be RecyclerView.NO_POSITION.
     */
    void onSwipePerformed(int position);
}
