/*
 * Item decoration that pads RecyclerView children for a horizontal row: the first item gets the
 * full spacing on its left, the last gets it on its right, and each join between neighbours gets
 * half from each side. The constructor converts the dp value to pixels once.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    // 水平间距（单位：px）
    public final int spacing;

    // 垂直间距（单位：px）
    public final int verticalSpacing;

    // 是否包含垂直间距
    public final boolean includeVertical;


    /**
     * 构造函数（仅设置水平间距）
     *
     * @param context 上下文对象
     * @param spacingDp 水平间距（单位：dp）
     */

    public SpacingItemDecoration(Context context, int spacingDp) {
        // This constructor turns vertical padding off, so getItemOffsets leaves top and bottom
        // untouched.
        this.spacing = dpToPx(context, spacingDp);
        this.includeVertical = false;
        this.verticalSpacing = 0;
    }

    /**
     * 将 dp 转换为 px
     */
    public final int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating so the result rounds: 8 dp at density 2.75 gives 22.0 + 0.5 =
        // 22.5, cast to 22 px.
        return (int)(dp * scale + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int totalItems = 0;
        if (parent.getAdapter() != null) {
            totalItems = parent.getAdapter().getItemCount();
        }

        // 设置垂直间距
        if (includeVertical) {
            outRect.top = verticalSpacing;
            outRect.bottom = verticalSpacing;
        }

        // 线性水平布局
        if (position == 0) {
            // 第一项：设置左侧间距
            outRect.left = spacing;
            // Integer halving: spacing 15 gives 7, so two neighbours sit 14 px apart while the
            // outer edges get 15; with a single item only this branch runs, leaving 7 on its
            // right.
            outRect.right = spacing / 2;
        } else if (position == totalItems - 1) {
            // 最后一项：设置右侧间距
            outRect.left = spacing / 2;
            outRect.right = spacing;
        } else {
            // 中间项：设置左右间距
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }
}
