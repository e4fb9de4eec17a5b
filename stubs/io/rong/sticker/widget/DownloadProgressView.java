// Stand-in for RongCloud's sticker plugin io.rong.sticker.widget.DownloadProgressView (not served by
// any registry): a package's download button: status 0 "download", 1 a progress bar, 2 "installed".
package io.rong.sticker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.imkit.R;

public class DownloadProgressView extends FrameLayout {
    private final TextView label;
    private final ProgressBar progressBar;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setStatus(0);
    }

    public void setStatus(int status) {
        progressBar.setVisibility(status == 1 ? VISIBLE : GONE);
        label.setVisibility(status == 1 ? GONE : VISIBLE);
        label.setText(status == 2 ? R.string.rc_sticker_installed : R.string.rc_sticker_download);
        setEnabled(status == 0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
