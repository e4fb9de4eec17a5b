/*
 * Shows service notice messages in a paged list for a portal component, and opens a detail screen
 * or marks messages read when the user taps or long-presses. updateData asks the component data to
 * load and registers this view as its listener, so a successful load returns through onSuccess2
 * into bindComponent. bindComponent refills the adapter and wires the click handlers. The
 * lastClickTime field lives across binds and throttles detail launches. Long presses open a
 * two-option popup whose choice goes to applyReadOption, which acts through the adapter.
 */
package com.galveza.qy_portal.componentview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.MessageNoticeLayout;
import com.altano.appresource.view.OptionsPopup;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.portal.api.entity.ServiceNoticeMessage;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.adapter.MessageNoticeAdapter;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.componentdata.MessageNoticeComponentData;
import com.galveza.qy_portal.detail.MessageNoticeComponentDetailActivity;
import com.seapeak.recyclebundle.BaseHolder;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class MessageNoticeComponentView extends BaseComponentView<MessageNoticeComponentData> {

    public MessageNoticeLayout noticeLayout;
    public ContentLoadingProgressBar loadingProgressBar;
    public MessageNoticeAdapter messageAdapter;
    /**
     * Time in milliseconds of the last detail launch; openDetail ignores taps that come less than
     * 1000 ms after it, and the initial 0 lets the first tap through.
     */
    public long lastClickTime = 0;

    public MessageNoticeComponentView(@NonNull Context context) {
        super(context);
    }

    public MessageNoticeComponentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageNoticeComponentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateData(ComponentData apiData) {
        // Moves both the data and the view to state 1 before loading; a data object of any other
        // type is put in state 3, the same state onFail2 uses.
        apiData.setState(1);
        setViewState(apiData.getState());
        if (apiData instanceof MessageNoticeComponentData) {
            // Registering this view as the listener is what routes the loaded result back into
            // onSuccess2 and then bindComponent.
            apiData.setOnComponentDataLoadListener(this);
            ((MessageNoticeComponentData) apiData).loadData();
        } else {
            apiData.setState(3);
            setViewState(apiData.getState());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.qy_portal_message_notice_component_layout;
    }

    @Override
    public void setupViews() {
        setIconWithColor2("消息提醒2", getResources().getColor(R.color.qy_portal_icon_detail));
        noticeLayout = findViewById(R.id.message_notice_layout);
        loadingProgressBar = findViewById(R.id.loading_progress_bar);
        // The adapter is created once here and reused; each bind replaces the contents of its list
        // rather than building a new adapter.
        messageAdapter = new MessageNoticeAdapter(noticeLayout.getContext());
        noticeLayout.getRecyclerView().setAdapter(messageAdapter);
    }

    @Override
    public void bindComponent(MessageNoticeComponentData component) {
        setViewState(2);
        // Registers here as well, so data bound directly without going through updateData still
        // reports later loads to this view.
        component.setOnComponentDataLoadListener(this);
        loadingProgressBar.setVisibility(component.isLoading() ? View.VISIBLE : View.GONE);
        messageAdapter.noticeId = component.getComponentId();
        List<ServiceNoticeMessage> result = component.getResult();
        // Clears before adding, so a rebind replaces the list instead of appending to it;
        // getResult must return a non-null list, since addAll throws on null.
        if (!messageAdapter.messages.isEmpty()) {
            messageAdapter.messages.clear();
        }
        messageAdapter.messages.addAll(result);
        messageAdapter.notifyDataSetChanged();
        int itemCount = messageAdapter.messages != null && !messageAdapter.messages.isEmpty()
                ? messageAdapter.messages.size() : 0;
        // One indicator dot per message, reset to the first page; for example 3 messages give 3
        // dots with the first selected, and an empty list hides the indicator.
        if (itemCount > 0) {
            noticeLayout.setShowIndicator(true);
            noticeLayout.setIndicatorCount(itemCount);
            noticeLayout.switchIndicatorToFirst();
        } else {
            noticeLayout.setShowIndicator(false);
        }
        // Tapping the layout area opens the detail screen; the listener is replaced on each bind
        // so it captures the latest component.
        noticeLayout.getFullScreenLayout().setOnClickListener(v -> {
            openDetail(component,v);
        });
        messageAdapter.noticeListener = new NoticeComponentListener(component, this);
        // Returning true from showOptionsPopup tells the adapter that the long press was consumed.
        messageAdapter.longClickListener = (holder, v, position) -> {
            return showOptionsPopup(component, holder, v,position);
        };
    }

    private void openDetail(MessageNoticeComponentData component,View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // With a launch at 5000 ms, a tap at 5600 ms is dropped (600 < 1000) and a tap at 6000 ms
        // goes through; the time is stored only after a launch.
        if ((currentTimeMillis - lastClickTime) >= 1000) {
            // getContext() must be an Activity, because it is cast to start the screen and to set
            // the slide transition.
            Intent intent = new Intent(getContext(), MessageNoticeComponentDetailActivity.class);
            intent.putExtra("component_id",component.getComponentId());
            // The enterprise id comes from the shared cache under a fixed key; a stored value that
            // is not a String makes this cast throw ClassCastException.
            intent.putExtra("entId", (String) Cache.get("CacheKey_USER_ENT_ID"));
            intent.putExtra("componentTitleIsHidden",component.getIsHidden());
            intent.putExtra("componentTitle",component.getTitle());
            ((Activity) getContext()).startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.bottomview_anim_enter, R.anim.bottomview_anim_exit);
            lastClickTime = System.currentTimeMillis();
        }
    }

    private boolean showOptionsPopup(MessageNoticeComponentData component, BaseHolder holder, View v, int position) {
        if (noticeLayout != null && noticeLayout.getRecyclerView() != null) {
            // Stops parent views from intercepting touches while the popup is up, so scrolling
            // does not take over the long-press gesture; the dismiss listener below lifts this
            // again.
            noticeLayout.getRecyclerView().requestDisallowInterceptTouchEvent(true);
        }
        String readOption = AppResourceUtils.getResourceString(this.getContext(), R.string.qy_portal_single_read);
        String allReadOption = AppResourceUtils.getResourceString(this.getContext(), R.string.qy_resource_all_read);
        // The popup shows these two labels in this order; in applyReadOption the text of the
        // chosen label, not its index alone, decides the action.
        String[] options = new String[]{readOption, allReadOption};
        OptionsPopup popup = new OptionsPopup(noticeLayout.getContext(), options);
        popup.setOptionsPopupDialogListener((index) -> {
            applyReadOption(component,position,options,holder,index);
        });

        popup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (noticeLayout != null && noticeLayout.getRecyclerView() != null) {
                    noticeLayout.getRecyclerView().requestDisallowInterceptTouchEvent(false);
                }
            }
        });
        popup.showPopupWindow(v);
        return true;
    }

    private void applyReadOption(MessageNoticeComponentData component, int position, String[] options, BaseHolder holder, int index) {
        // The position is used as an index into the component's result list, not into the
        // adapter's copy.
        ServiceNoticeMessage clickMessage = component.getResult().get(position);
        String singleReadText = AppResourceUtils.getResourceString(getContext(), R.string.qy_portal_single_read);
        // Compares the chosen label with freshly loaded resource strings; a label that matches
        // neither does nothing.
        if (singleReadText.equals(options[index])) {
                try {
                    // Marks the single message read, then removes its row through the holder; any
                    // exception from either step is printed and swallowed.
                    messageAdapter.markAsRead(clickMessage);
                    messageAdapter.removeItem((MessageNoticeAdapter.NoticeHolder)holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }else if (AppResourceUtils.getResourceString(getContext(), R.string.qy_resource_all_read).equals(options[index])) {
            try {
                // Marking all messages read is handed to the adapter's showMarkAllReadDialog
                // rather than done here.
                messageAdapter.showMarkAllReadDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onSuccess2(Object result) {
        // Casts the loaded result back to the component data type; any other object throws
        // ClassCastException.
        bindComponent((MessageNoticeComponentData) result);
    }

    @Override
    public void onFail2(ApiException error) {
        // Any load failure puts the view into state 3.
        setViewState(3);
    }

    /**
     * Lets the adapter keep the component's result list and the page indicator in step when it
     * removes or clears notices.
     */
    public static class NoticeComponentListener implements MessageNoticeAdapter.NoticeListener {
        public final MessageNoticeComponentData resultSource;
        public final MessageNoticeComponentView owner;

        public NoticeComponentListener(MessageNoticeComponentData resultSource, MessageNoticeComponentView owner) {
            this.resultSource = resultSource;
            this.owner = owner;
        }
    }

}
