// Stand-in for seapeak recyclebundle's FloatLoadingFooter (no registry serves the library): a
// footer placed in a layout under scrolling content (not inside a RecyclerView) that shows the
// paging state.
package com.seapeak.recyclebundle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatLoadingFooter extends FrameLayout {

    public enum State {
        /** Hidden. */
        UN_SHOW,
        /** The next page is being fetched. */
        Loading,
        /** Nothing more to load. */
        END,
        /** The last page request failed. */
        ERROR
    }

    private final LoadingFooter footer;
    private State state = State.UN_SHOW;

    public FloatLoadingFooter(Context context) {
        this(context, null);
    }

    public FloatLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LoadingFooter(context);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(State.UN_SHOW);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        setState(state, true);
    }

    /**
     * Switches to the given state. With showView false the state is kept but the footer stays
     * hidden; UN_SHOW is always hidden.
     */
    public void setState(State state, boolean showView) {
        this.state = state;
        switch (state) {
            case Loading:
                footer.setState(LoadingFooter.State.Loading);
                break;
            case END:
                footer.setState(LoadingFooter.State.TheEnd);
                break;
            case ERROR:
                footer.setState(LoadingFooter.State.NetWorkError);
                break;
            default:
                footer.setState(LoadingFooter.State.Normal);
                break;
        }
        setVisibility(showView && state != State.UN_SHOW ? VISIBLE : GONE);
    }
}
