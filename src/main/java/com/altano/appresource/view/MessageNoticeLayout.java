/*
 * A RelativeLayout that builds, in code, a horizontal RecyclerView that snaps one page at a time,
 * with a strip below it holding a centred row of dot indicators and an optional full-screen icon
 * at its right edge. The XML attributes read once in init decide which of these parts exist, so
 * later setters cannot create a part that was switched off. Callers take the RecyclerView from
 * getRecyclerView to attach an adapter and pass the item count to setIndicatorCount. A scroll
 * listener moves the highlighted dot when scrolling settles on a single page. currentIndex is
 * shared by that listener and the switch methods.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

public class MessageNoticeLayout extends RelativeLayout {

    private RecyclerView recyclerView;

    private LinearLayout fullscreenLinearLayout;
    private LinearLayout indicatorLinearLayout;
    private Drawable indicatorSelected;
    private Drawable indicatorUnSelected;

    /**
     * Page whose dot is highlighted. The scroll listener and switchIndicatorToFirst write it, and
     * switchIndicator() reads it; switchIndicator(int) leaves it unchanged.
     */
    private int currentIndex = 0;
    /**
     * Number of dots createIndicators builds; it is stored only when the indicator row exists.
     */
    private int indicatorCount = 0;

    private boolean showIndicator;
    private boolean showFullScreenLayout;
    private int indicatorSize;
    private int indicatorSpace;

    /**
     * While true, the scroll listener leaves the dots alone; createIndicators resets it to false.
     */
    private boolean emptyIndicator = false;

    /**
     * Opaque ARGB colours, used for the dots when the attributes supply no drawable.
     */
    private static final int DEFAULT_SELECTED_COLOR = 0xFF4680FF;
    private static final int DEFAULT_UNSELECTED_COLOR = 0xFFE7E9ED;


    private MessageNoticeLayout(@NonNull Context context) {
        super(context);
    }

    public MessageNoticeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageNoticeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // All attribute reads must happen before the recycle call below, because the TypedArray
        // cannot be used after it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageNoticeLayout);
        showIndicator = typedArray.getBoolean(R.styleable.MessageNoticeLayout_mnl_showIndicator, true);
        showFullScreenLayout = typedArray.getBoolean(R.styleable.MessageNoticeLayout_mnl_showFullScreenLayout, true);
        // The default of 0 is below the 4dp threshold in createIndicators, so by default dots keep
        // their drawable's own size.
        indicatorSize = typedArray.getDimensionPixelSize(R.styleable.MessageNoticeLayout_mnl_indicatorSize, 0);
        // Default spacing is 5dp, split in half on each side of every dot; the margin around the
        // whole row defaults to 8dp.
        indicatorSpace = typedArray.getDimensionPixelOffset(R.styleable.MessageNoticeLayout_mnl_indicatorSpace, dp2px(5));
        int indicatorMargin = typedArray.getDimensionPixelOffset(R.styleable.MessageNoticeLayout_mnl_indicatorMargin, dp2px(8));
        indicatorSelected = typedArray.getDrawable(R.styleable.MessageNoticeLayout_mnl_indicatorSelected);
        // A plain colour is swapped for a 6dp round shape of that colour, because a ColorDrawable
        // has no intrinsic size and would not draw as a dot.
        if (indicatorSelected == null) {
            indicatorSelected = generateDefaultDrawable(DEFAULT_SELECTED_COLOR);
        } else if (indicatorSelected instanceof ColorDrawable){
            indicatorSelected = generateDefaultDrawable(((ColorDrawable) indicatorSelected).getColor());
        }
        indicatorUnSelected = typedArray.getDrawable(R.styleable.MessageNoticeLayout_mnl_indicatorUnSelected);
        if (indicatorUnSelected == null) {
            indicatorUnSelected = generateDefaultDrawable(DEFAULT_UNSELECTED_COLOR);
        } else if (indicatorUnSelected instanceof ColorDrawable){
            indicatorUnSelected = generateDefaultDrawable(((ColorDrawable) indicatorUnSelected).getColor());
        }
        typedArray.recycle();

        recyclerView = new RecyclerView(context);
        // The id is needed so that the strip's BELOW rule further down has an anchor; without it
        // the strip would not sit under the list.
        recyclerView.setId(R.id.recycler_view);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setHasFixedSize(true);

        // Snapping makes each fling settle on one item, which the listener's single-visible-item
        // test relies on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Acts only once scrolling has fully settled, not on every intermediate state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(showIndicator && !emptyIndicator) {
                        // The casts rely on the LinearLayoutManager set above staying in place.
                        int top = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        int bottom = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        // The first and last visible positions match only when exactly one item is
                        // on screen. For example, settled on item 2 while currentIndex is 0: both
                        // positions are 2, so currentIndex becomes 2 and the dots are redrawn. If
                        // items 1 and 2 are both partly visible, nothing changes.
                        if (top == bottom && currentIndex != top) {
                            currentIndex = bottom;
                            switchIndicator();
                        }
                    }
                }
            }
        });


        LayoutParams rlRecyclerView = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setBackgroundColor(Color.parseColor("#00000000"));
        LayoutParams rlLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12dp left, 16dp right and 12dp bottom margins, and no top margin, so the strip sits
        // directly under the list.
        rlLayoutParams.setMargins(dp2px(12), 0, dp2px(16), dp2px(12));
        rlLayoutParams.addRule(RelativeLayout.BELOW, recyclerView.getId());


        // The row is only created when the flag is on at inflation. Otherwise
        // indicatorLinearLayout stays null, and setIndicatorCount does nothing even after
        // setShowIndicator(true).
        if(showIndicator) {
            indicatorLinearLayout = new LinearLayout(context);
            indicatorLinearLayout.setGravity(Gravity.CENTER);
            indicatorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicatorLinearLayout.setId(R.id.indicator_linear_layout);
            LayoutParams lllpIndicatorLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lllpIndicatorLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            lllpIndicatorLayout.setMargins(indicatorMargin,indicatorMargin,indicatorMargin,indicatorMargin);
            relativeLayout.addView(indicatorLinearLayout, lllpIndicatorLayout);
        }
        // When this flag is off, fullscreenLinearLayout stays null and getFullScreenLayout returns
        // null.
        if(showFullScreenLayout) {
            fullscreenLinearLayout = new LinearLayout(context);
            fullscreenLinearLayout.setId(R.id.fullscreen_layout);
            fullscreenLinearLayout.setGravity(Gravity.CENTER);
            fullscreenLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams lllpFullscreen = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right edge, vertically centred in the strip, so the icon shares one line with the
            // centred dots.
            lllpFullscreen.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lllpFullscreen.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(fullscreenLinearLayout, lllpFullscreen);

            IconTextView iconTextView = new IconTextView(context);
            iconTextView.setText(R.string.icon_fullscreen);
            // The dimension is already resolved to pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid being scaled again.
            iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.qy_view_fullscreen_text));
            iconTextView.setTextColor(getResources().getColor(R.color.qy_view_fullscreen_text));
            iconTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams llpIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llpIcon.gravity = Gravity.CENTER;
            fullscreenLinearLayout.addView(iconTextView, llpIcon);
        }
        // The strip is added before the list, but the placement comes from the layout rules, not
        // from the order of the children.
        addView(relativeLayout, rlLayoutParams);
        addView(recyclerView, rlRecyclerView);


    }

    /**
     * Builds a 6dp square and rounds its corners fully, so it draws as a round dot of the given
     * colour.
     */
    private GradientDrawable generateDefaultDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(dp2px(6), dp2px(6));
        gradientDrawable.setCornerRadius(dp2px(6));
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public LinearLayout getFullScreenLayout(){
        return fullscreenLinearLayout;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Ignored when the row was never built or is hidden. Otherwise it rebuilds every dot, with the
     * first one selected.
     */
    public void setIndicatorCount(int indicatorCount){
        if(showIndicator && indicatorLinearLayout != null) {
            this.indicatorCount = indicatorCount;
            createIndicators();
        }
    }

    /**
     * Turning the flag off clears the dots and stops the scroll listener. Turning it back on does
     * not recreate them until setIndicatorCount is called again.
     */
    public void setShowIndicator(boolean showIndicator){
        this.showIndicator = showIndicator;
        if(indicatorLinearLayout != null && indicatorLinearLayout.getChildCount() > 0){
            if(!showIndicator){
                indicatorLinearLayout.removeAllViews();
            }
        }
    }

    /**
     * Jumps to item 0 without animation and repaints so that only the first dot is selected.
     */
    public void switchIndicatorToFirst(){
        currentIndex = 0;
        recyclerView.scrollToPosition(0);
        if(indicatorLinearLayout != null && indicatorLinearLayout.getChildCount() > 0){
            for(int i = 0; i < indicatorLinearLayout.getChildCount(); i++){
                AppCompatImageView imageView = (AppCompatImageView) indicatorLinearLayout.getChildAt(i);
                imageView.setImageDrawable(i == currentIndex ? indicatorSelected : indicatorUnSelected);
            }

        }
    }

    /**
     * Removes the dot at position, smooth-scrolls the list to that position, then highlights the
     * dot now at that index. For example, with 4 dots and position 1, three dots remain and the
     * one formerly at index 2 is highlighted. position must be a valid dot index.
     */
    public void switchIndicator(int position){
        indicatorLinearLayout.removeViewAt(position);
        recyclerView.smoothScrollToPosition(position);
        if(indicatorLinearLayout != null && indicatorLinearLayout.getChildCount() > 0){
            for(int i = 0; i < indicatorLinearLayout.getChildCount(); i++){
                AppCompatImageView imageView = (AppCompatImageView) indicatorLinearLayout.getChildAt(i);
                imageView.setImageDrawable(i == position ? indicatorSelected : indicatorUnSelected);
            }

        }
    }

    /**
     * Repaints from currentIndex; a currentIndex beyond the dot count leaves every dot unselected.
     */
    private void switchIndicator(){
        if(indicatorLinearLayout != null && indicatorLinearLayout.getChildCount() > 0){
            for(int i = 0; i < indicatorLinearLayout.getChildCount(); i++){
                AppCompatImageView imageView = (AppCompatImageView) indicatorLinearLayout.getChildAt(i);
                imageView.setImageDrawable(i == currentIndex ? indicatorSelected : indicatorUnSelected);
            }
        }
    }

    private void createOneIndicator() {
        emptyIndicator = true;
        indicatorLinearLayout.removeAllViews();
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        LinearLayout.LayoutParams lllpIndicator = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lllpIndicator.leftMargin = lllpIndicator.rightMargin = indicatorSpace / 2;
        if(indicatorSize >= dp2px(4)){
            lllpIndicator.width = lllpIndicator.height = indicatorSize;
        } else {
            imageView.setMinimumWidth(dp2px(2));
            imageView.setMinimumHeight(dp2px(2));
        }
        imageView.setImageDrawable(indicatorUnSelected);
        indicatorLinearLayout.addView(imageView, lllpIndicator);
    }

    /**
     * Clears the row and adds indicatorCount dots, so zero or a negative count leaves it empty. At
     * 4dp or more, each dot is a fixed square of indicatorSize; smaller values keep the drawable's
     * size, with a 2dp minimum. Margins are indicatorSpace / 2 on each side. For example, 15px
     * gives 7px per side, 14px between dots.
     */
    private void createIndicators() {
        emptyIndicator = false;
        indicatorLinearLayout.removeAllViews();
        for(int i = 0; i < indicatorCount; i++){
            AppCompatImageView imageView = new AppCompatImageView(getContext());
            LinearLayout.LayoutParams lllpIndicator = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lllpIndicator.leftMargin = lllpIndicator.rightMargin = indicatorSpace / 2;
            if(indicatorSize >= dp2px(4)){
                lllpIndicator.width = lllpIndicator.height = indicatorSize;
            } else {
                imageView.setMinimumWidth(dp2px(2));
                imageView.setMinimumHeight(dp2px(2));
            }
            imageView.setImageDrawable(i == 0 ? indicatorSelected : indicatorUnSelected);
            indicatorLinearLayout.addView(imageView, lllpIndicator);
        }
    }

    /**
     * Uses the system display metrics, not the view's own resources, and the int cast truncates.
     * For example, 5dp at density 1.5 is 7.5, which becomes 7px.
     */
    private int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, Resources.getSystem().getDisplayMetrics());
    }

}
