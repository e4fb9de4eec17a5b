// Stand-in for seapeak recyclebundle's AYSwipeRecyclerView (no registry serves the library): a
// RecyclerView inside a SwipeRefreshLayout that refreshes on a pull from the top, loads the next
// page when scrolled to the end, and shows a head view, an empty view and a paging footer.
package com.seapeak.recyclebundle;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.altano.R;

public class AYSwipeRecyclerView extends FrameLayout {

    /** Which gestures load: a pull from the top (start), reaching the end (end), both or none. */
    public enum SwipeType {
        BOTH, DISABLE, ONLY_START, ONLY_END
    }

    public interface OnRefreshLoadListener {
        /** Load the first page again (pull to refresh, or startLoadFirst). */
        void loadFirst();

        /** Load the next page (the end of the list was reached). */
        void loadNext();
    }

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final HeaderAndFooterRecyclerViewAdapter parentAdapter = new HeaderAndFooterRecyclerViewAdapter();
    private final LoadingFooter footer;

    private RecyclerView.Adapter adapter;
    private OnRefreshLoadListener listener;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    private BaseRecyclerAdapter.OnItemLongClickListener itemLongClickListener;
    private SwipeType mode = SwipeType.BOTH;
    private View headView;
    private View emptyView;
    private LinearLayout defaultEmptyView;
    private boolean showEmpty = true;
    private boolean hasMore = true;
    private boolean loading;
    private boolean lastError;
    private boolean refreshHidden;
    private int showBottomOffset;

    public AYSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public AYSwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AYSwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        footer = new LoadingFooter(context);
        footer.setOnClickListener(v -> {
            // A failed page is retried by tapping the footer.
            if (footer.getState() == LoadingFooter.State.NetWorkError) {
                if (endEnabled()) loadNext();
                else startLoadFirst();
            }
        });
        footer.setClickable(false);
        parentAdapter.addFooterView(footer);
        recyclerView.setAdapter(parentAdapter);

        swipeLayout.setOnRefreshListener(() -> {
            if (listener == null) {
                swipeLayout.setRefreshing(false);
                return;
            }
            loading = true;
            listener.loadFirst();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 || dx > 0) checkLoadNext();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) checkLoadNext();
            }
        });
        setMode(SwipeType.BOTH);
    }

    private boolean startEnabled() {
        return mode == SwipeType.BOTH || mode == SwipeType.ONLY_START;
    }

    private boolean endEnabled() {
        return mode == SwipeType.BOTH || mode == SwipeType.ONLY_END;
    }

    private int rowCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Loads the next page once the last row (or the footer) is on screen. After a failed load
     * only a tap on the footer retries.
     */
    private void checkLoadNext() {
        if (!endEnabled() || !hasMore || loading || lastError || listener == null || rowCount() == 0) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        int last = -1;
        if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) last = Math.max(last, p);
        }
        if (last >= parentAdapter.getItemCount() - 1 - parentAdapter.getFooterViewsCount()) {
            loadNext();
        }
    }

    private void loadNext() {
        if (listener == null) return;
        loading = true;
        footer.setClickable(false);
        footer.setState(LoadingFooter.State.Loading);
        listener.loadNext();
    }

    public void setMode(SwipeType mode) {
        this.mode = mode;
        swipeLayout.setEnabled(startEnabled());
        updateFooter();
    }

    public void setOnRefreshLoadLister(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    /** Starts loading the first page through the listener, with the refresh spinner when pulling is enabled. */
    public void startLoadFirst() {
        if (listener == null) return;
        loading = true;
        if (startEnabled()) swipeLayout.setRefreshing(true);
        updateEmpty();
        listener.loadFirst();
    }

    /**
     * Ends the running load: stops the spinner, redraws the rows and shows the footer for what
     * comes next, a failure (tap to retry), more pages to load, or the end of the list.
     */
    public void onFinishRequest(boolean error, boolean hasMore) {
        loading = false;
        lastError = error;
        this.hasMore = hasMore;
        refreshHidden = false;
        swipeLayout.setRefreshing(false);
        parentAdapter.notifyDataSetChanged();
        updateFooter();
        updateEmpty();
        // A page that leaves the last row on screen asks for the next one once laid out, with no scroll.
        recyclerView.post(this::checkLoadNext);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    private void updateFooter() {
        int rows = rowCount();
        if (rows == 0) {
            footer.setState(LoadingFooter.State.Normal);
        } else if (loading) {
            return; // a page load keeps showing "loading" until onFinishRequest
        } else if (lastError) {
            footer.setState(LoadingFooter.State.NetWorkError);
        } else if (hasMore) {
            footer.setState(LoadingFooter.State.Normal);
        } else {
            footer.setState(rows >= showBottomOffset ? LoadingFooter.State.TheEnd : LoadingFooter.State.Normal);
        }
        footer.setClickable(footer.getState() == LoadingFooter.State.NetWorkError);
    }

    private void updateEmpty() {
        boolean show = showEmpty && !loading && emptyView != null;
        parentAdapter.setEmptyView(show ? emptyView : null);
    }

    public void notifyDataSetChanged() {
        parentAdapter.notifyDataSetChanged();
        updateFooter();
        updateEmpty();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        applyItemListeners();
        parentAdapter.setAdapter(adapter);
        updateFooter();
        updateEmpty();
    }

    /** The adapter given to setAdapter. */
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /** The adapter the RecyclerView really holds: head view, the rows (or the empty view) and the footer. */
    public HeaderAndFooterRecyclerViewAdapter getParentAdapter() {
        return parentAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void applyItemListeners() {
        if (adapter instanceof BaseRecyclerAdapter) {
            if (itemClickListener != null) ((BaseRecyclerAdapter) adapter).setOnItemClickListener(itemClickListener);
            if (itemLongClickListener != null) ((BaseRecyclerAdapter) adapter).setOnItemLongClickListener(itemLongClickListener);
        }
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
        applyItemListeners();
    }

    public void setOnItemLongClickListener(BaseRecyclerAdapter.OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
        applyItemListeners();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    /** Scroll changes come from the inner RecyclerView, since this frame itself never scrolls. */
    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        recyclerView.setOnScrollChangeListener(l);
    }

    public void setHeadView(View view) {
        if (headView != null) parentAdapter.removeHeaderView(headView);
        headView = view;
        if (view != null) parentAdapter.addHeaderView(view);
    }

    public void removeHeadView() {
        setHeadView(null);
    }

    public View getHeadView() {
        return headView;
    }

    /** The view shown in place of the rows when there are none; see setShowEmpty. */
    public void setEmptyView(View view) {
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        emptyView = view;
        updateEmpty();
    }

    /** The empty view; the built-in one (see setEmptyType) when none was set. */
    public View getEmptyView() {
        if (emptyView == null) setEmptyView(defaultEmptyView());
        return emptyView;
    }

    /** Uses the built-in empty view with the given picture (0 for none) and text. */
    public void setEmptyType(int drawableRes, String text) {
        LinearLayout view = defaultEmptyView();
        ImageView image = (ImageView) view.getChildAt(0);
        TextView textView = (TextView) view.getChildAt(1);
        if (drawableRes != 0) {
            image.setImageResource(drawableRes);
            image.setVisibility(VISIBLE);
        } else {
            image.setVisibility(GONE);
        }
        textView.setText(text);
        setEmptyView(view);
    }

    private LinearLayout defaultEmptyView() {
        if (defaultEmptyView == null) {
            Context context = getContext();
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            ImageView image = new ImageView(context);
            image.setVisibility(GONE);
            view.addView(image, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(0xFF8A8A8A);
            text.setGravity(Gravity.CENTER);
            text.setText(R.string.recycle_empty_text);
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            view.addView(text, tp);
            defaultEmptyView = view;
        }
        return defaultEmptyView;
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
        updateEmpty();
    }

    /** The "no more" footer shows only once the list holds at least this many rows. */
    public void setShowBottomOffset(int offset) {
        this.showBottomOffset = offset;
        updateFooter();
    }

    public void setEndText(String text) {
        footer.setTexts(null, text, null);
    }

    public void setErrorText(String text) {
        footer.setTexts(null, null, text);
    }

    public boolean isRefreshing() {
        return swipeLayout.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    /**
     * Call from the fragment's onHiddenChanged: a spinner left running on a hidden fragment stays
     * stuck on screen, so it is taken down while hidden and put back if the load is still running.
     */
    public void onFragmentHiddenChanged(boolean hidden) {
        if (hidden) {
            if (swipeLayout.isRefreshing()) {
                refreshHidden = true;
                swipeLayout.setRefreshing(false);
                swipeLayout.clearAnimation();
            }
        } else if (refreshHidden) {
            refreshHidden = false;
            if (loading) swipeLayout.setRefreshing(true);
        }
    }

    /** Call from the fragment's onDestroyView: no further loads are asked of the listener. */
    public void onDestroyView() {
        listener = null;
        loading = false;
        swipeLayout.setRefreshing(false);
        swipeLayout.clearAnimation();
    }
}
