/*
 * Reserves gaps around RecyclerView items in getItemOffsets and paints filled rectangles beside
 * the items in onDraw. Both methods switch on the same style value and use the same space width.
 * Style 0 gives every item but the first a left gap, style 1 a top gap, style 2 a grid of gaps
 * that needs a GridLayoutManager, and any other value a bottom gap on every item but the last.
 * onDraw reuses drawLeftDivider and drawTopDivider for the left and top strips, and draws the
 * grid's right and bottom strips inline. style and space are public and read on every layout and
 * draw pass, so a change takes effect on the next pass.
 */
package com.galveza.qy_portal.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 经过改造的分割线
 */
public class ItemDecorationPowerful extends RecyclerView.ItemDecoration {

    /**
     * Shared by every strip this decoration draws; the constructor sets it to an anti-aliased fill
     * in the given color.
     */
    public Paint paint;//分割线的画笔
    /**
     * Selects both the offset rule and the drawing rule; the constructor accepts any int, while
     * setStyle accepts only 0, 1 or 2.
     */
    public int style;//分割线的样式
    /**
     * Gap width in pixels, used both as the offset size and as the thickness of each drawn strip;
     * 0 gives no gaps and zero-size strips.
     */
    public int space = 0;//条目四周的间隙默认为0

    /**
     * 构造函数
     *
     * @param style 分隔线的风格:0:垂直;1:水平;2:GridLayoutManager布局,条目四周均有分隔线;其他值:条目底部留出间隙
     * @param color 分隔线的颜色
     * @param space 条目四周的间隙
     */
    public ItemDecorationPowerful(int style, int color, int space) {
        // The constructor also accepts values other than 0-2 (bottom gap style), so the field is
        // assigned directly here.
        this.style = style;
        this.space = space;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // FILL makes drawRect paint solid strips rather than outlines.
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 重置条目四周的间隙
     *
     * @param outRect 间隙
     * @param view    间隙的View
     * @param parent  RecyclerView
     * @param state   Recycler
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        //获得索引
        int position = parent.getChildAdapterPosition(view);
        // Without an adapter the item count cannot be read, so the method returns and leaves
        // outRect as RecyclerView passed it.
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        // Only the default style uses count, to find the last item.
        int count = adapter.getItemCount();
        switch (style) {
            case 0:
                //如果为RecyclerView则偏移条目的最左,且第一项不添加偏移
                if (position != 0) {
                    // Gap on the left only: with space 8, items 1, 2, 3 and so on each sit 8 px
                    // right of the previous item, and item 0 stays flush.
                    outRect.set(space, 0, 0, 0);
                }
                break;
            case 1:
                //如果为RecyclerView则偏移条目的最上部且第一项不添加偏移
                if (position != 0) {
                    outRect.set(0, space, 0, 0);
                }
                break;
            case 2:
                // Without a GridLayoutManager, style 2 sets no offsets at all.
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();//列数
                    // Offsets go by adapter position, and (position + spanCount) % spanCount
                    // equals position % spanCount for non-negative positions. With spanCount 3,
                    // position 0 gets all four sides; positions 1 and 2 get top, right and bottom;
                    // positions 3 and 6 get left, right and bottom; positions 4 and 5 get only
                    // right and bottom. So each edge shared by two cells gets one gap.
                    if (position == 0) {
                        //第一项四周需要偏移
                        outRect.set(space, space, space, space);
                    } else if (position + 1 <= spanCount) {
                        //顶部数据项需要偏移
                        outRect.set(0, space, space, space);
                    } else if (((position + spanCount) % spanCount) == 0) {
                        //最左边需要偏移
                        outRect.set(space, 0, space, space);
                    } else {
                        // Inner cells add only right and bottom gaps, because the cell to the left
                        // and the cell above supply the other two.
                        outRect.set(0, 0, space, space);
                    }
                }
                break;
            default:
                //除最后一项外,偏移条目的底部
                if (position != count - 1) {
                    // With 5 items, positions 0 to 3 get a bottom gap and position 4 gets none.
                    outRect.set(0, 0, 0, space);
                }
                break;
        }

    }

    /**
     * 开始绘制
     *
     * @param c      画布
     * @param parent RecyclerView
     * @param state  RecyclerView state
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Walks only the children currently attached to the RecyclerView, so strips are drawn for
        // visible items on each frame; ItemDecoration.onDraw runs before the children draw, so the
        // strips lie beneath them.
        switch (style) {
            case 0://只画出左边的分割线
                // The left strip is drawn for every attached child here, including the first.
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    drawLeftDivider(c, child, parent);
                }
                break;
            case 1://RecyclerView,只需要画出条目的顶部
                int childCount1 = parent.getChildCount();
                for (int i = 0; i < childCount1; i++) {
                    View child = parent.getChildAt(i);
                    drawTopDivider(c, child, parent);
                }
                break;
            case 2:
                //RecyclerView的条目,需要画出左、右、上、下的分割线
                int childCount2 = parent.getChildCount();
                //遍历View
                for (int i = 0; i < childCount2; i++) {
                    View childAt = parent.getChildAt(i);
                    // The layout manager is read again for each child; with anything but a
                    // GridLayoutManager, style 2 draws nothing.
                    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();//列数
                        //如果是第一项,需要画出上边和左边的边距
                        if (i == 0) {
                            // i is the index among attached children, not the adapter position
                            // used in getItemOffsets, so the first visible child is treated as the
                            // top-left cell.
                            drawTopDivider(c, childAt, parent);
                            drawLeftDivider(c, childAt, parent);
                        }
                        if (i + 1 <= spanCount) {//如果是顶部的数据项,只需要画出顶部的边距
                            drawTopDivider(c, childAt, parent);
                        }
                        // With spanCount 3, children 0 to 2 get a top strip above and children 0,
                        // 3 and 6 get a left strip here.
                        if (((i + spanCount) % spanCount) == 0) {//如果是最左边的条目,只需要画出左边的边距
                            drawLeftDivider(c, childAt, parent);
                        }
                        //右边的边距和底部的边距需要每项都绘制
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                        // Right strip: space wide, starting at the child's right margin edge and
                        // running from space above the top margin edge down to the bottom margin
                        // edge, so it meets the row's top strip.
                        final int left = childAt.getRight() + layoutParams.rightMargin;
                        final int right = left + space;
                        final int top = childAt.getBottom() + layoutParams.bottomMargin;
                        // The ternary always takes its first branch here, because this code runs
                        // only inside the GridLayoutManager check.
                        c.drawRect(left, parent.getLayoutManager() instanceof GridLayoutManager ? childAt.getTop() - layoutParams.topMargin - space : childAt.getTop() - layoutParams.topMargin, right, top, paint);
                        RecyclerView.LayoutParams layoutParamsTh = (RecyclerView.LayoutParams) childAt.getLayoutParams();
                        // Bottom strip: space tall below the bottom margin edge, running from the
                        // left margin edge to space past the right margin edge, so it fills the
                        // corner under the right strip.
                        final int leftTh = childAt.getLeft() - layoutParamsTh.leftMargin;
                        final int top1 = childAt.getBottom() + layoutParamsTh.bottomMargin;
                        final int bottomTh = top1 + space;
                        final int rightTh = (parent.getLayoutManager() instanceof GridLayoutManager ? childAt.getRight() + layoutParamsTh.rightMargin + space : childAt.getRight() + layoutParamsTh.rightMargin);
                        c.drawRect((float) leftTh, (float) top1, rightTh, (float) bottomTh, paint);
                    }
                }
                break;
            default://其他风格,画出条目顶部的分割线
                // Any style outside 0 to 2 draws a strip above each attached child, the same as
                // style 1.
                int childCountOther = parent.getChildCount();
                for (int i = 0; i < childCountOther; i++) {
                    View child = parent.getChildAt(i);
                    drawTopDivider(c, child, parent);
                }
                break;
        }
    }

    /**
     * 绘制分割线的风格--垂直的分割线
     *
     * @param c      画布
     * @param child  条目View
     * @param parent RecyclerView
     */
    public final void drawLeftDivider(Canvas c, View child, RecyclerView parent) {
        // Paints a strip space wide just left of the child's left margin edge, from its top margin
        // edge to its bottom margin edge, reaching space further down under a GridLayoutManager to
        // cover the corner of the bottom gap. For example, child left 100, leftMargin 4 and space
        // 8 give x from 88 to 96.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int left = child.getLeft() - this.space - layoutParams.leftMargin;
        final int top = child.getTop() - layoutParams.topMargin;
        final int right = child.getLeft() - layoutParams.leftMargin;
        final int bottom = (parent.getLayoutManager() instanceof GridLayoutManager ? child.getBottom() + layoutParams.bottomMargin + this.space : child.getBottom() + layoutParams.bottomMargin);
        c.drawRect(left, top, right, bottom, paint);
    }

    /**
     * 绘制分割的风格--水平的分割线
     *
     * @param c      画布
     * @param child  条目View
     * @param parent RecyclerView
     */
    public final void drawTopDivider(Canvas c, View child, RecyclerView parent) {
        // Paints a strip space tall just above the child's top margin edge, from its left margin
        // edge (space further left under a GridLayoutManager) to its right margin edge.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        final int left = child.getTop() - layoutParams.topMargin - space;
        final int right = child.getRight() + layoutParams.rightMargin;
        final int top = child.getTop() - layoutParams.topMargin;
        final int bottom = (parent.getLayoutManager() instanceof GridLayoutManager ? child.getLeft() - layoutParams.leftMargin - this.space : child.getLeft() - layoutParams.leftMargin);
        // The locals are passed to drawRect as (bottom, left, right, top), so left holds the
        // strip's upper y, top its lower y and bottom its left x. For example, child top 50,
        // topMargin 2 and space 8 give y from 40 to 48.
        c.drawRect(bottom, left, right, top, paint);
    }

    /**
     * 设置分隔线的风格
     *
     * @param style 0:垂直;1:水平;2:网格
     */
    public void setStyle(int style) {
        // 校验的是传入的风格
        if (style != 0 && style != 1 && style != 2) {
            // Only 0, 1 and 2 pass, and any other value throws, so the bottom-gap style can be
            // chosen only through the constructor.
            throw new IllegalArgumentException("ItemDecorationPowerful：分割线类型设置异常");
        }
        this.style = style;
    }


}
