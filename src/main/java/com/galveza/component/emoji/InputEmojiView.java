/*
 * Shows an emoji panel as a vertical column: an 8-column grid filled by an adapter from
 * AYEmojiUtil, then a delete key aligned to the end. Both taps go to one FaceClickInterface; a
 * tapped emoji is sent with its text and true, the delete key with "" and false. Taps are dropped
 * while no interface is set. onMeasure() gives the panel a fixed height when the layout does not.
 */
package com.galveza.component.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component.emoji.utils.AYEmojiUtil;

/**
 * Emoji panel under an input box: a grid of the app's emoji and a delete key. A tapped emoji goes
 * to the {@link FaceClickInterface} with {@code true}, the delete key with {@code false}.
 */
public class InputEmojiView extends LinearLayout {

    private static final int COLUMNS = 8;
    private static final String DELETE_KEY = "\u232B";

    /** A tapped emoji ({@code insert} true), or the delete key ({@code insert} false). */
    public interface FaceClickInterface {
        void faceClick(CharSequence face, boolean insert);
    }

    private FaceClickInterface faceClickInterface;

    public InputEmojiView(Context context) {
        this(context, null);
    }

    public InputEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setAdapter(new EmojiAdapter());
        // Height 0 with weight 1 gives the grid whatever space the delete key leaves, and the grid
        // scrolls inside it.
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        TextView delete = cell(context);
        delete.setText(DELETE_KEY);
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(v -> {
            if (faceClickInterface != null) {
                // The delete key sends an empty string; the receiver acts on the false flag, not
                // the text.
                faceClickInterface.faceClick("", false);
            }
        });
        LayoutParams deleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParams.gravity = Gravity.END;
        addView(delete, deleteParams);
    }

    /** Without a fixed height from the layout, the panel is 220dp high (the grid scrolls). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Any non-exact height, such as wrap_content, becomes 220dp, e.g. 660px at density 3.
            int height = Math.round(220 * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFaceClickInterface(FaceClickInterface faceClickInterface) {
        this.faceClickInterface = faceClickInterface;
    }

    private static TextView cell(Context context) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setGravity(Gravity.CENTER);
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = cell(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the single TextView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            // The emoji is taken from the position at bind time. Rebinding replaces the click
            // listener, so a recycled cell reports the emoji it currently shows.
            String emoji = AYEmojiUtil.getEmojiText(position);
            // The text is wrapped in EmojiCompat spans when EmojiCompat has loaded, and left plain
            // otherwise.
            view.setText(AYEmojiUtil.ensure(emoji, view.getTextSize()));
            view.setOnClickListener(v -> {
                if (faceClickInterface != null) {
                    faceClickInterface.faceClick(emoji, true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Equals the size of AYEmojiUtil's code point range, 80 cells with its current bounds.
            return AYEmojiUtil.getEmojiSize();
        }
    }
}
