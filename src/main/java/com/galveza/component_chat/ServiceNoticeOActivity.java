/*
 * Shows the service reminder notices for the current enterprise user, 20 at a time, filtered by a
 * chosen filter tag and an optional read-state toggle. The swipe list calls loadFirst and
 * loadNext, and both go through loadNotices. A first load also clears the unread state of the Rong
 * reminder conversation. Filter tags are picked from a panel that animates in and out. Tags are
 * added or edited in a right-hand drawer, and the result is sent to the server before the tags
 * reload. Tapping an unread notice marks it read, and a long press offers mark-read or delete;
 * both change the shared notices list in place.
 */
package com.galveza.component_chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.NoticeContent;
import com.altano.appresource.entity.ServiceNoticeMessage;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.NoticeAdapter;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.api.NoticeApi;
import com.galveza.component_chat.models.ServiceNoticeFilterTag;
import com.galveza.component_chat.view.NoticeFilterDetailView;
import com.galveza.component_chat.view.NoticeFilterSelectView;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.AlertDialog;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.RongIM;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ServiceNoticeOActivity extends BaseActivity implements View.OnClickListener, AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Backing list handed to the adapter. loadNotices, deleteNotice and markAsRead change it in
     * place and then notify the list view, so it must stay the same instance.
     */
    private List<ServiceNoticeMessage> notices;

    private DrawerLayout drawerLayout;

    private AYSwipeRecyclerView listView;

    private NoticeAdapter adapter;

    private NoticeFilterSelectView tagView;

    private NoticeFilterDetailView filterDetailView;

    /**
     * Page size sent with every notice request.
     */
    private final int pageSize = 20;
    private IconTextView filterNameText;
    private TextView onlyReadText;

    /**
     * Selected filter tag. It stays null until the user picks one, and while it is null every load
     * ends with no data.
     */
    private ServiceNoticeFilterTag filterTag;
    private IconTextView arrowIcon;
    private LinearLayout filterAction;
    private IconTextView onlyReadIcon;
    private View cancelView;
    private LinearLayout onlyReadAction;

    /**
     * Offset for the next page. It is reset to notices.size() after each load or delete, so
     * loadNext asks for items after those already held; after two full pages it is 40.
     */
    private int loadedCount = 0;

    /**
     * Read-state filter: -1 while the toggle is off and 0 while it is on. Before each load it is
     * written into the filter tag's status as a string.
     */
    private int readFilter = -1;

    /**
     * Rong private conversation whose unread state is cleared on every first load.
     */
    private String targetId = "galveza_service_remind";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qy_chat_activity_service_notice_d);

        findViewById(R.id.back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("服务提醒");


        initViews();
    }


    private void initViews() {
        notices = new ArrayList<>();

        drawerLayout = (DrawerLayout) findViewById(R.id.draw_layout);

        filterDetailView = (NoticeFilterDetailView) findViewById(R.id.filter_detail);

        listView = (AYSwipeRecyclerView) findViewById(R.id.notice_list_view);

        tagView = (NoticeFilterSelectView) findViewById(R.id.tag_view);

        filterNameText = (IconTextView) findViewById(R.id.tv_filter_name);
        onlyReadText = (TextView) findViewById(R.id.tx_only_read);
        arrowIcon = (IconTextView) findViewById(R.id.ic_arrow);
        filterAction = (LinearLayout) findViewById(R.id.action_filter);
        onlyReadIcon = (IconTextView) findViewById(R.id.ic_only_read);
        onlyReadAction = (LinearLayout) findViewById(R.id.action_only_read);
        cancelView = findViewById(R.id.cancel_view);

        // The drawer is locked closed so it cannot be swiped open. Only onFilterEdit opens it, in
        // code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        cancelView.setOnClickListener(this);
        filterAction.setOnClickListener(this);
        onlyReadAction.setOnClickListener(this);

        tagView.setTagListener(new NoticeFilterSelectView.FilterTagListener() {
            @Override
            public void onFilterSelected(ServiceNoticeFilterTag tag) {

                hideFilterPanel();
                ServiceNoticeOActivity.this.filterTag = tag;

                // The icon text is set again before appending, so the new tag name replaces the
                // old one instead of piling up after it.
                filterNameText.setText(getResources().getString(R.string.qy_chat_icon_filter));
                filterNameText.append("   " + tag.getFilterName());
                // A new tag changes what the server returns, so loading restarts from page one.
                listView.startLoadFirst();
            }

            @Override
            public void onFilterEdit(ServiceNoticeFilterTag tag) {

                hideFilterPanel();

                drawerLayout.openDrawer(Gravity.RIGHT);

                // The drawer opens before the tag is bound, so the user edits the tag they just
                // chose.
                filterDetailView.bindFilter(tag);

            }
        });

        filterNameText.setText(getResources().getString(R.string.qy_chat_icon_filter));
        // Handles the drawer's result. A null tag means nothing is saved; otherwise isEdit chooses
        // between an update and an add.
        filterDetailView.setFilterActionListener(new NoticeFilterDetailView.FilterActionListener() {
            @Override
            public void onFilterAction(boolean isEdit, ServiceNoticeFilterTag messageFilterTag) {
                drawerLayout.closeDrawer(Gravity.RIGHT);

                if (messageFilterTag != null) {
                    if (isEdit) {
                        editFilter(messageFilterTag);
                    } else {
                        addFilter(messageFilterTag);
                    }
                }

            }
        });


        adapter = new NoticeAdapter(this, notices);


        // BOTH lets the list call loadFirst on pull-down and loadNext on pull-up.
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setOnRefreshLoadLister(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(View.inflate(this, R.layout.qy_chat_notice_view_nothing_bg, null));

        listView.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {

                // Any error from the lookup, or from a null status, is printed and the tap is
                // ignored.
                try {
                    final ServiceNoticeMessage message = notices.get(position);

                    // Only unread notices ("0") send a mark-read request, and it runs without a
                    // toast. The content's click action runs in either case.
                    if (message.getStatus().equals("0")) {
                        markAsRead(message, false);
                    }
                    NoticeContent.clickItem(message.getNewcontent());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        listView.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {

                final ServiceNoticeMessage message = notices.get(position);

                String[] labels = null;

                // Unread notices offer mark-read and delete, while read ones ("1") offer delete
                // only.
                if (message.getStatus().equals("0")) {
                    //未读
                    labels = new String[]{"标为已读", "删除"};

                } else if (message.getStatus().equals("1")) {
                    labels = new String[]{"删除"};
                }

                // The handler compares the chosen label text, not the index, because "删除" sits at
                // index 1 in one list and at index 0 in the other.
                final String[] finalLabels = labels;

                OptionsPopupDialog.newInstance(ServiceNoticeOActivity.this, labels)
                        .setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                            @Override
                            public void onOptionsItemClicked(int which) {

                                if (finalLabels[which].equals("标为已读")) {

                                    markAsRead(message, true);

                                } else if (finalLabels[which].equals("删除")) {

                                    // Deleting needs a second confirmation. Only the positive
                                    // button calls deleteNotice, and both buttons dismiss the
                                    // dialog.
                                    final AlertDialog dialog = new AlertDialog(ServiceNoticeOActivity.this);
                                    dialog.setMessage("删除消息");
                                    dialog.setMessageExtra("确定删除该条消息？");
                                    dialog.setPositiveButton("删除", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialog.dismiss();
                                            deleteNotice(message);
                                        }
                                    });
                                    dialog.setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialog.dismiss();
                                        }
                                    });

                                }
                            }
                        }).show();

                return false;
            }
        });

    }


    @Override
    public void Back() {
        // Back closes the filter drawer first when it is open, and leaves the screen only when it
        // is closed.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.Back();
        }

    }

    private void showFilterPanel() {

        // The panel's alpha serves as its state: 1 means fully shown, so a repeat call does
        // nothing.
        if (tagView.getAlpha() == 1.0f) {
            return;
        }

        tagView.setVisibility(View.VISIBLE);
        filterNameText.setTextColor(getResources().getColor(R.color.colorPrimary));
        arrowIcon.setTextColor(getResources().getColor(R.color.colorPrimary));

        final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

        cancelView.setVisibility(View.VISIBLE);

        tagView.resetEditMode();

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // For animated value v the offset is height*v - height. The panel slides from one
                // full height above (v=0) to its place (v=1); with a height of 300 and v of 0.5 it
                // sits at -150. The arrow turns from 0 to 180 degrees.
                float s = tagView.getHeight() * (float) animation.getAnimatedValue() - tagView.getHeight();
                tagView.setAlpha((float) animation.getAnimatedValue());

                arrowIcon.setRotation(180f * (float) animation.getAnimatedValue());

                tagView.setTranslationY(s);
            }
        });

        animator.start();
    }

    private void hideFilterPanel() {

        // Alpha 0 means the panel is already hidden, so there is nothing to animate.
        if (tagView.getAlpha() == 0.0f) {
            return;
        }

        filterNameText.setTextColor(getResources().getColor(R.color.color444));
        arrowIcon.setTextColor(getResources().getColor(R.color.color444));

        final ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);

        cancelView.setVisibility(View.GONE);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // Same formula as showFilterPanel, run backwards: the panel slides up while
                // fading, and the arrow turns back to 0.
                float s = tagView.getHeight() * (float) animation.getAnimatedValue() - tagView.getHeight();

                tagView.setAlpha((float) animation.getAnimatedValue());

                arrowIcon.setRotation(180f * (float) animation.getAnimatedValue());

                tagView.setTranslationY(s);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel becomes invisible only after the slide ends, so it stays drawn while
                // fading. Its alpha ends at 0, which is the value onClick and showFilterPanel
                // test.
                tagView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }


    @Override
    public void loadFirst() {

        // Each pull-down clears the reminder conversation's unread count and sends a read receipt
        // stamped with the current time before page one loads.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
        RongIMClient.getInstance().sendReadReceiptMessage(Conversation.ConversationType.PRIVATE, targetId, System.currentTimeMillis());


        loadNotices(true);
    }

    @Override
    public void loadNext() {
        loadNotices(false);
    }

    private void loadNotices(final boolean refresh) {

        // With no tag there is nothing to request. The list is told the load finished without
        // error and with no more pages, so its indicator stops.
        if (filterTag == null) {
            listView.onFinishRequest(false, false);
            return;
        }

        // This yields "-1" or "0", depending on the toggle.
        filterTag.setStatus(readFilter + "");

        // A refresh asks from offset 0; a next-page load asks from loadedCount.
        ChatMessageActions.getNoticeList((String) AppConfig.get("CacheKey_USER_ENT_ID"), filterTag, pageSize, refresh ? 0 : loadedCount, "serviceRemind", new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {

                handleNotices((JSONObject) o);
            }

            private void handleNotices(JSONObject obj) {
                super.onSuccess(obj);

                // The list is cleared only once the reply arrives, so old items stay visible if a
                // refresh fails.
                if (refresh) {
                    notices.clear();
                }

                JSONArray data = obj.getJSONArray("data");
                if (data != null) {

                    for (int i = 0; i < data.size(); i++) {

                        // Each item is parsed on its own, so one bad entry is skipped and the rest
                        // still load.
                        try {
                            ServiceNoticeMessage noticeMessage = JSON.parseObject(data.getString(i), ServiceNoticeMessage.class);
                            notices.add(noticeMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                loadedCount = notices.size();


                // More pages remain while the server's count is above what is held. With a count
                // of 45 and 40 loaded, loadNext stays enabled; at 45 of 45 it stops.
                int totalCount = obj.getIntValue("count");
                listView.onFinishRequest(false, totalCount > loadedCount);
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);

                showToast(ex.message);
                // On failure the list gets the error flag and no further pages.
                listView.onFinishRequest(true, false);
            }
        });

    }


    /**
     * Sends the notice id as a one-element noticeIds array, tagged with from=serviceRemind. The
     * local list changes only when both status and code in the reply are 200.
     */
    private void deleteNotice(final ServiceNoticeMessage message) {

        JSONObject json = new JSONObject();

        json.put("from", "serviceRemind");

        JSONArray noticeIds = new JSONArray();
        noticeIds.add(message.getId());

        json.put("noticeIds", noticeIds);

        RequestBody request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());

        Rx.req(RetrofitManager.create(NoticeApi.class).deleteNotices(request)).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {

                handleDeleteResult((String) o);
            }

            private void handleDeleteResult(String result) {

                JSONObject jsonResult = JSON.parseObject(result);

                int status = jsonResult.getIntValue("status");
                int code = jsonResult.getIntValue("code");

                if (status == 200 && code == 200) {
                    notices.remove(message);
                    // Shrinking loadedCount keeps the next page's offset equal to the number of
                    // items held after the removal.
                    loadedCount = notices.size();
                    listView.notifyDataSetChanged();
                    showToast("已删除");
                } else {
                    MessageTips.getInstance().show("删除失败");
                }
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);

                MessageTips.getInstance().show("删除失败");
            }
        });


    }

    /**
     * hasTips is true from the long-press menu and false from a plain tap, so only the menu action
     * shows a success toast. The request body has the same shape as deleteNotice's.
     */
    private void markAsRead(final ServiceNoticeMessage message, final boolean hasTips) {

        JSONObject json = new JSONObject();

        json.put("from", "serviceRemind");

        JSONArray noticeIds = new JSONArray();
        noticeIds.add(message.getId());

        json.put("noticeIds", noticeIds);

        RequestBody request = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());

        Rx.req(RetrofitManager.create(NoticeApi.class).markNoticesRead(request)).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {

                handleReadResult((String) o);
            }

            private void handleReadResult(String result) {

                JSONObject jsonResult = JSON.parseObject(result);

                int status = jsonResult.getIntValue("status");
                int code = jsonResult.getIntValue("code");

                if (status == 200 && code == 200) {
                    // Setting status "1" locally means the item's next long press offers only
                    // delete, and taps stop sending mark-read requests.
                    message.setStatus("1");
                    listView.notifyDataSetChanged();
                    if(hasTips){
                        showToast("已置为已读");
                    }
                } else {
                    MessageTips.getInstance().show("置为已读失败");
                }
            }

            @Override
            public void onFail(ApiException ex) {
                // A failed mark-read shows nothing to the user.
                super.onFail(ex);

            }
        });

    }


    /**
     * Progress is hidden on both success and failure. On success, the server reply is handed to
     * the tag view to rebuild its tags.
     */
    private void addFilter(final ServiceNoticeFilterTag filterTag) {

        showProgress();

        ChatMessageActions.addNoticeFilter((String) AppConfig.get("CacheKey_USER_ENT_ID"), filterTag, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAddResult((String) o);
            }

            private void handleAddResult(String result) {
                super.onSuccess(result);

                hideProgress();
                showToast("新增成功");
                tagView.loadFilters(result, true);
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);

                hideProgress();
                MessageTips.getInstance().show(ex.message);
            }
        });
    }


    /**
     * Same flow as addFilter, except that on success the tag view reloads its tags itself instead
     * of reading the reply.
     */
    private void editFilter(final ServiceNoticeFilterTag filterTag) {

        showProgress();

        ChatMessageActions.updateNoticeFilter((String) AppConfig.get("CacheKey_USER_ENT_ID"), filterTag, new AyResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleEditResult((String) o);
            }

            private void handleEditResult(String result) {
                super.onSuccess(result);

                hideProgress();
                showToast("修改成功");

                tagView.reloadFilters();
            }

            @Override
            public void onFail(ApiException ex) {
                super.onFail(ex);

                hideProgress();

                MessageTips.getInstance().show(ex.message);
            }
        });
    }


    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            Back();
        } else if (v.getId() == R.id.cancel_view) {
            hideFilterPanel();
        } else if (v.getId() == R.id.action_filter) {

            // The filter button toggles: alpha 0 means the panel is closed, and any other value
            // hides it.
            if (tagView.getAlpha() == 0.0f) {
                showFilterPanel();
            } else {
                hideFilterPanel();
            }
        } else if (v.getId() == R.id.action_only_read) {


            // The read toggle closes the panel and flips readFilter between -1 and 0, with
            // matching text color and icon. It then reloads from page one, because the server
            // filter has changed.
            hideFilterPanel();
            if (readFilter == -1) {
                //未选择
                readFilter = 0;

                onlyReadText.setTextColor(getResources().getColor(R.color.colorPrimary));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.colorPrimary));
                onlyReadIcon.setText(R.string.qy_chat_icon_select);
            } else {
                readFilter = -1;
                onlyReadText.setTextColor(getResources().getColor(R.color.color444));
                onlyReadIcon.setTextColor(getResources().getColor(R.color.color444));
                onlyReadIcon.setText(R.string.qy_chat_icon_un_select);
            }

            listView.startLoadFirst();
        }
    }
}
