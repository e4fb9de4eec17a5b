package com.altano.appresource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.appresource.databinding.QyViewExpandableTextviewBinding;

/**
 * Long text that starts cut to a few lines, with a toggle below to show all of it or cut it
 * again. The toggle is shown only when the text is longer than the cut.
 */
public class ExpandableTextView extends LinearLayout {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /** Lines shown while collapsed. */
    public static final int MAX_COLLAPSED_LINES = 6;

    private final QyViewExpandableTextviewBinding binding;
    private boolean collapsed = true;
    private OnExpandStateChangeListener listener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = QyViewExpandableTextviewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.expandCollapse.setOnClickListener(this::onToggleClick);
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * @param collapsed whether the text starts cut to MAX_COLLAPSED_LINES
     */
    public void setText(CharSequence text, boolean collapsed) {
        this.collapsed = collapsed;
        binding.expandableText.setmText(text == null ? "" : text.toString());
        binding.expandCollapse.setVisibility(GONE);
        applyState();
        // The line count is known only after layout.
        binding.expandableText.post(() -> {
            boolean longText = binding.expandableText.getLayout() != null
                    && binding.expandableText.getLayout().getLineCount() > MAX_COLLAPSED_LINES;
            binding.expandCollapse.setVisibility(longText ? VISIBLE : GONE);
        });
    }

    private void onToggleClick(View view) {
        collapsed = !collapsed;
        applyState();
        if (listener != null) {
            listener.onExpandStateChanged(binding.expandableText, !collapsed);
        }
    }

    private void applyState() {
        binding.expandableText.setMaxLines(collapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
        binding.expandCollapse.setText(collapsed ? R.string.qy_resource_expend : R.string.qy_resource_collapsed);
    }
}
