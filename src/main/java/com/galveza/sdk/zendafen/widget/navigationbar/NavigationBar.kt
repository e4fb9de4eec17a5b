/*
 * A title bar view that inflates its own layout into itself and shows a title centered between a
 * left and a right row of clickable items. render takes an Options builder, applies its background
 * color, rebuilds both item rows, then sets title size, color and text. Setting the text schedules
 * refreshTitleView, which widens the title's margins to keep it centered. Each item view stores
 * its side and id as view tags, and its click handler reads those tags and the listener field at
 * click time, so a listener set after render still receives clicks.
 */
package com.galveza.sdk.zendafen.widget.navigationbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.MarginLayoutParamsCompat
import com.galveza.sdk.zendafen.R
import com.galveza.sdk.zendafen.model.NavigationBarItem
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import kotlin.math.max

class NavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "NavigationBar"

        /**
         * Keys for View.setTag on each item view; the click handler reads the same keys back.
         */
        const val NAVIGATION_BAR_ITEM_TAG_KEY_TYPE = -1
        const val NAVIGATION_BAR_ITEM_TAG_KEY_ID = -2

        /**
         * Side codes passed to addItemView and reported to the listener as the type argument.
         */
        const val LEFT_LAYOUT = 1
        const val RIGHT_LAYOUT = 2
    }

    private lateinit var rootView: ViewGroup
    private lateinit var leftLayout: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var rightLayout: LinearLayout

    private var navigationBarItemClickListener: OnNavigationBarItemClickListener? = null
    private lateinit var contentView: NavigationBar

    init {
        // With attachToRoot true, inflate returns the root passed in, which is this view, so the
        // cast holds and the lookups search the inflated children.
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.navigation_bar, this, true) as NavigationBar
        rootView = contentView.findViewById(R.id.navigation_bar_root)
        leftLayout = contentView.findViewById(R.id.navigation_bar_left)
        titleView = contentView.findViewById(R.id.navigation_bar_title)
        rightLayout = contentView.findViewById(R.id.navigation_bar_right)
    }

    private fun addItemView(type: Int, options: Options?) {
        if (options == null) {
            return
        }

        var layout: ViewGroup? = null
        var items: MutableList<NavigationBarItem> = mutableListOf()

        // Any type other than LEFT_LAYOUT or RIGHT_LAYOUT leaves layout null and items empty, so
        // nothing is added.
        when (type) {
            LEFT_LAYOUT -> {
                layout = leftLayout
                items = options.getLeftItems()
            }
            RIGHT_LAYOUT -> {
                layout = rightLayout
                items = options.getRightItems()
            }
        }

        // Items are appended in list order without clearing the row; render clears both rows
        // first, so repeated calls do not duplicate views.
        items.forEach {
            val navigationItemView = NavigationItemView(context).apply {
                setIcon(it.icon)
                setText(it.text)
                setTag(NAVIGATION_BAR_ITEM_TAG_KEY_ID, it.id)
                setTag(NAVIGATION_BAR_ITEM_TAG_KEY_TYPE, type)
                // The listener field is read at click time rather than captured, so if it is null
                // then, the click does nothing.
                setOnClickListener { view ->
                    if (navigationBarItemClickListener != null) {
                        navigationBarItemClickListener!!.onNavigationBarItemClick(
                            view.getTag(NAVIGATION_BAR_ITEM_TAG_KEY_TYPE) as Int,
                            view.getTag(NAVIGATION_BAR_ITEM_TAG_KEY_ID) as String
                        )
                    }
                }
            }
            layout?.addView(navigationItemView)
        }
    }


    fun getLeftLayout(): LinearLayout {
        return leftLayout
    }

    fun getNavigationBarItemClickListener(): NavigationBar.OnNavigationBarItemClickListener? {
        return navigationBarItemClickListener
    }

    fun getRightLayout(): LinearLayout {
        return rightLayout
    }

    fun getTitle(): CharSequence {
        return if (titleView.text != null) titleView.text else ""
    }

    fun getTitleView(): TextView {
        return titleView
    }

    // Keeps the title centered by reserving the wider side's width (including margins) on both sides
    fun refreshTitleView() {
        // Delayed by 100 ms so both side rows have been laid out and report real widths. Example:
        // a left row 96 px wide with start margin 8 and end margin 0 gives 104, and a right row 48
        // px wide with no margins gives 48, so both title margins become 104.
        titleView.postDelayed({
            val leftWidth = run {
                val l = leftLayout.width
                val p = leftLayout.layoutParams
                if (p is MarginLayoutParams) {
                    l + MarginLayoutParamsCompat.getMarginStart(p)
                } else {
                    l
                }
            } + run {
                val p = leftLayout.layoutParams
                if (p is MarginLayoutParams) {
                    MarginLayoutParamsCompat.getMarginEnd(p)
                } else {
                    0
                }
            }
            val rightWidth = run {
                val r = rightLayout.width
                val p = rightLayout.layoutParams
                if (p is MarginLayoutParams) {
                    r + MarginLayoutParamsCompat.getMarginStart(p)
                } else {
                    r
                }
            } + run {
                val p = rightLayout.layoutParams
                if (p is MarginLayoutParams) {
                    MarginLayoutParamsCompat.getMarginEnd(p)
                } else {
                    0
                }
            }
            val maxWidth = max(leftWidth, rightWidth)
            // The title's layout params must be RelativeLayout.LayoutParams, or this cast throws.
            val params = titleView.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = maxWidth
            params.marginEnd = maxWidth
            titleView.layoutParams = params
            invalidate()
        }, 100)
    }

    fun render(
        options: Options?,
        navigationBarItemClickListener: OnNavigationBarItemClickListener? = null
    ) {
        if (options == null) {
            return
        }

        // Calling render without a listener replaces any previously set one with null.
        this.navigationBarItemClickListener = navigationBarItemClickListener

        setNavigationBarBgColor(options.getNavigationBarBgColor())

        leftLayout.removeAllViews()
        rightLayout.removeAllViews()
        addItemView(LEFT_LAYOUT, options)
        addItemView(RIGHT_LAYOUT, options)

        setTitleSize(options.getTitleSize())
        setTitleColor(options.getTitleColor())
        setTitle(options.getTitle())
    }

    fun setNavigationBarBgColor(@ColorInt bgColor: Int?) {
        // Both Color.WHITE and null leave the background at its current color.
        if (bgColor == Color.WHITE) {

        } else if (bgColor != null) {
            rootView.setBackgroundColor(bgColor)
        }
    }

    fun setNeedPaddingStatus(paddingStatus: Boolean) {
        // Only the top padding varies; the other three sides of the root are always reset to 0.
        rootView.setPadding(0, if (paddingStatus) BarUtils.getStatusBarHeight() else 0, 0, 0)
    }

    fun setOnNavigationBarItemClickListener(listener: OnNavigationBarItemClickListener) {
        this.navigationBarItemClickListener = listener
    }

    fun setTitle(title: String?) {
        // A null title is ignored; any non-null text, even empty, is shown and triggers a
        // re-centering pass.
        if (title != null) {
            titleView.text = title
            refreshTitleView()
        }
    }

    fun setTitleColor(@ColorInt titleColor: Int?) {
        try {
            if (titleColor != null) {
                titleView.setTextColor(titleColor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTitleSize(titleSize: Float?) {
        // Null, zero and negative sizes are ignored; the value goes through
        // TextView.setTextSize(float), which treats it as sp.
        if (titleSize != null && titleSize > 0) {
            titleView.textSize = titleSize
        }
    }

    interface OnNavigationBarItemClickListener {
        fun onNavigationBarItemClick(type: Int, id: String)
    }

    /**
     * Holds the values render reads; each setter returns the same instance for chaining, and build
     * is the only way to create one. Defaults are the background from R.color.navigation_bar_bg,
     * an empty title, size 18 and white title text.
     */
    class Options private constructor() {
        @ColorInt
        private var navigationBarBgColor: Int? = ColorUtils.getColor(R.color.navigation_bar_bg)
        private var title = ""
        private var titleSize: Float? = 18F
        @ColorInt
        private var titleColor: Int? = Color.WHITE
        private var leftItems = mutableListOf<NavigationBarItem>()
        private var rightItems = mutableListOf<NavigationBarItem>()

        /**
         * Returns the stored list itself, so changes made to it before render show up in that
         * render.
         */
        fun getLeftItems(): MutableList<NavigationBarItem> {
            return leftItems
        }

        fun getNavigationBarBgColor(): Int? {
            return navigationBarBgColor
        }

        fun getRightItems(): MutableList<NavigationBarItem> {
            return rightItems
        }

        fun getTitle(): String {
            return title
        }

        fun getTitleColor(): Int? {
            return titleColor
        }

        fun getTitleSize(): Float? {
            return titleSize
        }

        fun setLeftItems(value: MutableList<NavigationBarItem>) =
            apply { this.leftItems = value }

        fun setNavigationBarBgColor(@ColorInt navigationBarBgColor: Int?) =
            apply { this.navigationBarBgColor = navigationBarBgColor }

        fun setRightItems(value: MutableList<NavigationBarItem>) =
            apply { this.rightItems = value }

        fun setTitle(value: String) = apply { this.title = value }

        fun setTitleColor(@ColorInt titleColor: Int?) = apply { this.titleColor = titleColor }

        fun setTitleSize(titleSize: Float?) = apply { this.titleSize = titleSize }

        companion object {
            @JvmStatic
            fun build() = Options()
        }
    }
}
