/*
 * onCreate reads the extras, copies the selection and attaches a MediaPreviewAdapter to the pager.
 * Page changes, check toggles and the adapter's tap callback then keep the counter, check icon and
 * send button in step through updateBars. picList is only read; selectList is the working copy
 * that every exit path returns. The back arrow, the system back key and the send button all end in
 * finishWithResult.
 */
package com.galveza.fileimage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.altano.appresource.BaseActivity;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.fileimage.R;
import com.galveza.fileimage.adapter.MediaPreviewAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over the picked media ("picList"). The check box keeps or drops the shown item
 * from "selectList" (at most "max" items); the button (text "buttonName") sends at once. The kept
 * items go back under "selectList", and "send" tells whether the button was used. A tap on the
 * media hides or shows the bars.
 */
public class GalleryPhotoActivity extends BaseActivity {

    private ArrayList<MediaItem> picList;
    private ArrayList<MediaItem> selectList;
    private int max;
    private String buttonName;

    private ViewPager2 viewPager;
    private View topBar;
    private View bottomBar;
    private TextView numberText;
    private ImageView checkIcon;
    private TextView sendText;

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_file_image_activity_gallery_photo);
        Intent intent = getIntent();
        picList = intent.getParcelableArrayListExtra("picList");
        if (picList == null) {
            picList = new ArrayList<>();
        }
        ArrayList<MediaItem> selected = intent.getParcelableArrayListExtra("selectList");
        // A copy, so unchecking while paging does not shrink the list being paged.
        selectList = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
        // Defaults to 9; a value of 0 or less lifts the limit, since the check below applies only
        // when max > 0.
        max = intent.getIntExtra("max", 9);
        buttonName = intent.getStringExtra("buttonName");

        viewPager = findViewById(R.id.gallery_view_pager);
        topBar = findViewById(R.id.gallery_top_bar);
        bottomBar = findViewById(R.id.gallery_bottom_bar);
        numberText = findViewById(R.id.gallery_number_text);
        checkIcon = findViewById(R.id.gallery_check_icon);
        sendText = findViewById(R.id.gallery_send_text);

        // Back still returns the edited selection, with send false, so the caller can keep the
        // changes.
        findViewById(R.id.gallery_back).setOnClickListener(v -> finishWithResult(false));
        checkIcon.setOnClickListener(v -> toggleCurrent());
        sendText.setOnClickListener(v -> finishWithResult(true));

        viewPager.setAdapter(new MediaPreviewAdapter(this, picList));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateBars(position);
            }
        });
        updateBars(0);
    }

    /** Called by MediaPreviewAdapter on every tap on the media. */
    public void onMediaClick() {
        // Both bars follow the top bar's state, so they always show or hide together.
        int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
    }

    private void toggleCurrent() {
        if (picList.isEmpty()) {
            return;
        }
        MediaItem item = picList.get(viewPager.getCurrentItem());
        // Matching relies on MediaItem's equals between picList items and the passed-in selection.
        if (selectList.contains(item)) {
            selectList.remove(item);
        } else {
            // The limit applies only when adding: with max 9 and 9 picked, a tenth tap shows the
            // tip and nothing changes.
            if (max > 0 && selectList.size() >= max) {
                showToast(getString(R.string.qy_file_image_gallery_max_tip, String.valueOf(max)));
                return;
            }
            selectList.add(item);
        }
        updateBars(viewPager.getCurrentItem());
    }

    private void updateBars(int position) {
        // Shows e.g. "3/12" on the third of twelve pages, and nothing when the list is empty.
        numberText.setText(picList.isEmpty() ? "" : (position + 1) + "/" + picList.size());
        boolean checked = !picList.isEmpty() && selectList.contains(picList.get(position));
        checkIcon.setImageResource(checked
                ? R.drawable.qy_file_image_chat_icon_select_on
                : R.drawable.qy_file_image_chat_icon_select_off);
        String name = TextUtils.isEmpty(buttonName) ? getString(R.string.qy_resource_sure) : buttonName;
        // With three picks the label reads e.g. "Send(3)"; with none the plain label shows and the
        // button is disabled.
        sendText.setText(selectList.isEmpty() ? name : name + "(" + selectList.size() + ")");
        sendText.setEnabled(!selectList.isEmpty());
    }

    private void finishWithResult(boolean send) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectList", selectList);
        intent.putExtra("send", send);
        // RESULT_OK is set on every exit; "send" alone tells the caller whether to send.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }
}
