/*
 * Shows the message notices of one portal component in a swipe recycler that supports both
 * pull-to-refresh and load-more. onCreate reads the component and enterprise ids from the intent
 * and binds a MessageNoticeAdapter to the shared messages list. It then starts the first load.
 * loadFirst and loadNext request pages of 20 through PortalRequests and pass a
 * MessageNoticeCallback built on this activity. A long press on a row opens a two-option popup:
 * one marks that notice read and removes its row, the other asks the adapter for its mark-all-read
 * dialog.
 */
package com.galveza.qy_portal.detail;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.OptionsPopup;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.activity.ComponentDetailActivity;
import com.galveza.qy_portal.adapter.MessageNoticeAdapter;
import com.galveza.qy_portal.notice.MessageNoticeCallback;
import com.galveza.qy_portal.request.PortalRequests;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;

import razerdp.basepopup.BasePopupWindow;

public class MessageNoticeComponentDetailActivity extends ComponentDetailActivity implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Picks the branch by comparing the clicked label with the resource strings, so the choice
     * depends on the option text, not its index. Position, labels and holder are captured when the
     * popup opens.
     */
    private class SingleDeleteOptionsPopListener implements OptionsPopup.OptionsPopupDialogListener {
        private final int holderPosition;
        private final String[] options;
        private final BaseHolder holder;

        private SingleDeleteOptionsPopListener(int holderPosition, String[] options, BaseHolder holder) {
            this.holderPosition = holderPosition;
            this.options = options;
            this.holder = holder;
        }

        @Override
        public void onOptionsItemClicked(int which) {
            // This runs before either branch and outside the try blocks, so holderPosition must
            // still index messages when an option is clicked.
            ServiceNoticeMessage message = messages.get(holderPosition);
            if(AppResourceUtils.getResourceString(MessageNoticeComponentDetailActivity.this, R.string.qy_portal_single_read).equals(options[which])) {
                try {
                    // Marks the notice read first, then removes the row through its holder. An
                    // exception from either call is printed and swallowed instead of reaching the
                    // popup.
                    adapter.markAsRead(message);
                    adapter.removeItem((MessageNoticeAdapter.NoticeHolder) holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(AppResourceUtils.getResourceString(MessageNoticeComponentDetailActivity.this, R.string.qy_resource_all_read).equals(options[which])) {
                try {
                    adapter.showMarkAllReadDialog();
                } catch (Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Long-press handler wired in onCreate. It stops parent views such as the swipe container from
     * intercepting touches while the popup is open, and the dismiss listener lifts that block
     * again. Returns true so the long click counts as handled.
     */
    private boolean showReadOptions(BaseHolder holder, View view, int position) {
        if (recycler != null
                && recycler.getRecyclerView() != null) {
            recycler.getRecyclerView().requestDisallowInterceptTouchEvent(true);
        }
        // The listener receives this same array, so the text matched on click is exactly the text
        // shown.
        String[] options = new String[2];
        options[0] = AppResourceUtils.getResourceString(MessageNoticeComponentDetailActivity.this, R.string.qy_portal_single_read);
        options[1] = AppResourceUtils.getResourceString(MessageNoticeComponentDetailActivity.this, R.string.qy_resource_all_read);

        OptionsPopup popup = new OptionsPopup(this, options);
        SingleDeleteOptionsPopListener listener = new SingleDeleteOptionsPopListener(position, options, holder);
        popup.setOptionsPopupDialogListener(listener);
        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (recycler != null
                        && recycler.getRecyclerView() != null) {
                    recycler.getRecyclerView().requestDisallowInterceptTouchEvent(false);
                }
            }
        });
        popup.showPopupWindow(view);
        return true;
    }
    @Override
    public int getContentLayoutId() {
        return R.layout.qy_portal_message_notice_component_detail_layout;
    }

    @Override
    public String getDefaultTitle() {
        return AppResourceUtils.getResourceString(this, R.string.qy_resource_message_notice_title);
    }

    /**
     * Replaced in onCreate by getStringExtra, which returns null when an extra is missing.
     */
    public String componentId = "";
    public String entId = "";
    /**
     * Reset to 1 by loadFirst and incremented by loadNext; each page holds 20 items.
     */
    public int page = 1;
    public MessageNoticeAdapter adapter;
    public AYSwipeRecyclerView recycler;
    /**
     * Shared with the adapter and read by position in the popup listener.
     */
    public final List<ServiceNoticeMessage> messages = new ArrayList<>();
    public ShimmerLoadLayout shimmerLayout;
    @Override
    public void loadFirst() {
        page = 1;
        PortalRequests.getMessageNotices(entId, componentId, page, 20, new MessageNoticeCallback(MessageNoticeComponentDetailActivity.this));
    }
    @Override
    public void loadNext() {
        page++;
        PortalRequests.getMessageNotices(entId, componentId, page, 20, new MessageNoticeCallback(MessageNoticeComponentDetailActivity.this));
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int color = getColor(R.color.qy_portal_icon_detail);
        // mutate gives this view its own drawable state, so recoloring it below does not change
        // other views using the same resource.
        componentTypeIcon.setBackground(getResources().getDrawable(R.drawable.qy_portal_base_component_view_icon_bg).mutate());
        GradientDrawable drawable = (GradientDrawable) componentTypeIcon.getBackground();
        drawable.setColor(color);
        componentTypeIcon.setBackground(drawable);
        componentTypeIcon.setIcon("消息提醒2", 16.0F);
        componentId = getIntent().getStringExtra("component_id");
        entId = getIntent().getStringExtra("entId");
        recycler = findViewById(R.id.message_notice_component_detail_srl);
        recycler.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        recycler.setOnRefreshLoadLister(this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageNoticeAdapter(this, messages, true);
        adapter.noticeId = componentId;
        recycler.setAdapter(adapter);
        // Long presses go to showReadOptions with the row's holder, view and position.
        adapter.longClickListener = (holder, view, position) -> showReadOptions(holder, view, position);
        shimmerLayout = findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder();
        builder.setBaseColor(getResources().getColor(R.color.loading_base));
        builder.setHighlightColor(getResources().getColor(R.color.loading_light));
        Shimmer shimmer = ((Shimmer.ColorHighlightBuilder) builder.setDuration(1500L)).build();
        shimmerLayout.setShimmer(shimmer);
        // Starts loading only after the listener, adapter and shimmer are set up.
        recycler.startLoadFirst();
    }
}
