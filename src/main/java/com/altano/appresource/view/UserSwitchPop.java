/*
 * Shows a bottom-animated popup listing the accounts the signed-in user can switch to, and
 * performs the switch. showPopupWindow triggers loadUser, which fetches the trusted users for the
 * cached enterprise id at most once every 20 seconds and fills userDataList. The inline
 * BaseAdapter renders that list with an avatar, a name and a marker for the current account.
 * Tapping a row dismisses the popup and either opens the account-switch screen for the synthetic
 * "see more" row or calls requestSwitchUser. A successful switch rewrites the cached user, resets
 * the throttle, broadcasts SwitchUserEvent and returns to the main screen.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altano.appresource.R;
import com.altano.appresource.entity.TrustUserData;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.event.SwitchUserEvent;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.ScreenUtils;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;

import razerdp.basepopup.BasePopupWindow;

public class UserSwitchPop extends BasePopupWindow {

    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each switch request
     * gets a new dialog.
     */
    private CustomProgressDialog mProgressDialog;

    /**
     * Rows shown by the adapter: at most eight users, plus one "see more" row when the server
     * returned more than eight.
     */
    private List<TrustUserData.TrustUserBean> userDataList;

    private BaseAdapter adapter;

    /**
     * Snapshot of the cached User taken on each successful load; requestSwitchUser edits and
     * re-caches this object.
     */
    private User currentUser;

    /**
     * Time of the last accepted loadUser call; 0 lets the next call proceed.
     */
    private long lastRequestTime = 0;

    public UserSwitchPop(Context context) {
        super(context);
        setContentView(R.layout.popup_options_content);
        setShowAnimation(AnimationUtils.loadAnimation(context, R.anim.qy_view_pop_bottom_in));
        setDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.qy_view_pop_bottom_out));
        init();
    }


    public void loadUser() {
        /**
         * 限定两次请求接口时间间隔最小为20秒, 减少请求频次
         */
        long now = System.currentTimeMillis();
        // With the last request at 100,000 ms, a call at 115,000 ms is skipped because 115,000 <
        // 120,000, while a call at 120,000 ms goes through.
        if (now < lastRequestTime + 1000 * 20) return;
        lastRequestTime = now;

        String selectedUserId = Cache.get("CacheKey_USER_ENT_ID");
        // Requests page "1" with a size of "10" for the selected enterprise. The timestamp is
        // stored before the response arrives, so a failed request still blocks retries for 20
        // seconds.
        UsersAndEntServieImpl.getTrustUsers(selectedUserId, "1", "10", "", new AyResponseCallback<TrustUserData>() {
            @Override
            public void onFail(ApiException e) {
                // Failures only show the API message; the list keeps whatever it showed before.
                ToastUtils.showToast(
                        getContext(),
                        e.message,
                        4
                );
            }

            @Override
            public void onSuccess(TrustUserData result) {
                List<TrustUserData.TrustUserBean> trusts = result.getTrusts();
                currentUser = ((User) Cache.get("CacheKey_USER"));
                // An empty or missing list returns before clearing, so the previous rows stay on
                // screen.
                if (trusts == null || trusts.isEmpty()) return;

                userDataList.clear();

                // With 12 users returned, entries 0 to 7 are kept and a "see more" row becomes the
                // ninth.
                if (trusts.size() > 8) {
                    userDataList.addAll(trusts.subList(0, 8));
                    userDataList.add(mockMoreItem());
                } else {
                    userDataList.addAll(trusts);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the "see more" row. Type -1 marks it for getView, which hides its avatar, and for
     * onUserItemClick, which routes it to the account-switch screen.
     */
    private TrustUserData.TrustUserBean mockMoreItem() {
        TrustUserData.TrustUserBean item = new TrustUserData.TrustUserBean();
        item.setType(-1);
        item.setReal_name(getContext().getResources().getString(R.string.qy_resource_see_more));
        return item;
    }

    private void init() {
        userDataList = new ArrayList<>();
        ListView listView = (ListView) getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return userDataList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position rather than the bean; click handling reads userDataList
                // directly.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(UserSwitchPop.this.getContext())
                            .inflate(R.layout.popup_options_with_avatar_item, null, false);
                }
                TrustUserData.TrustUserBean item = userDataList.get(position);
                // The check mark shows on the row whose user id equals the cached current user id;
                // the tips text is shown only while the list holds at most one row.
                String user_id = Cache.get("CacheKey_USER_ID", "");
                String selectedId = !TextUtils.isEmpty(item.getUser_id()) ? item.getUser_id() : "";
                convertView.findViewById(R.id.is_current).setVisibility(selectedId.equals(user_id) ? View.VISIBLE : View.INVISIBLE);
                ((TextView) convertView.findViewById(R.id.tips)).setVisibility(userDataList.size() > 1 ? View.GONE : View.VISIBLE);
                ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
                avatar.setVisibility(item.getType() == -1 ? View.INVISIBLE : View.VISIBLE);
                // Glide loads each avatar cropped to a circle, showing the user_circle drawable
                // until the image arrives.
                Glide.with(UserSwitchPop.this.getContext()).load(item.getAvatar()).circleCrop().placeholder(R.drawable.user_circle).into(avatar);
                ((TextView) convertView.findViewById(R.id.rc_dialog_popup_item_name)).setText(item.getReal_name());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> onUserItemClick(adapterView, view, position, id));
    }

    private void onUserItemClick(AdapterView adapterView, View view, int position, long id) {
        // The popup closes on every tap, even when the tap then does nothing else.
        dismiss();

        String currentUserId = Cache.get("CacheKey_USER_ID", "");
        TrustUserData.TrustUserBean item = userDataList.get(position);
        // Tapping the current account does nothing further.
        if (item == null || TextUtils.equals(item.getUser_id(), currentUserId)) return;
        if (item.getType() == -1) {
            ARouter.getInstance().build("/ayprivate/AccountSwitchActivity").navigation();
        } else {
            // The switch is sent under the cached enterprise id, the same one used to load the
            // list.
            String entId = Cache.get("CacheKey_USER_ENT_ID");
            requestSwitchUser(entId, item);
        }
    }

    private void requestSwitchUser(String orgId, TrustUserData.TrustUserBean item) {
        showProgress();
        // The progress dialog is hidden on both outcomes before the result is handled.
        UsersAndEntServieImpl.switchUsers(orgId, item.getUser_id(), new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                hideProgress();
                ToastUtils.showToast(
                        getContext(),
                        e.message,
                        4
                );
            }

            @Override
            public void onSuccess(String result) {
                hideProgress();
                // Only the literal string "true" counts as success; any other result is shown to
                // the user as a toast.
                boolean switchSuccess = "true".equals(result);
                if (switchSuccess) {
                    // Resetting the throttle lets the next opening reload the list for the new
                    // account at once.
                    lastRequestTime = 0;
                    // Edits the User snapshot from the load that produced this row; its enterprise
                    // id is kept and re-cached unchanged below.
                    currentUser.setUserId(item.getUser_id());
                    currentUser.setRealName(item.getReal_name());
                    currentUser.setAvatar(item.getAvatar());

                    Cache.put("CacheKey_USER", currentUser);
                    Cache.put("CacheKey_USER_ID", currentUser.getUserId());
                    Cache.put("CacheKey_USER_ENT_ID", currentUser.getEntId());
                    // Subscribers are notified before navigation; the main screen is then opened
                    // with needCheckAppNotice set, and running applets are closed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SwitchUserEvent());
                    jumpToMainActivity(true);
                    ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplet();
                } else {
                    ToastUtils.showToast(
                            getContext(),
                            result
                    );
                }

            }
        });
    }

    private void jumpToMainActivity(boolean needCheckAppNotice) {
        ARouter.getInstance().build("/anyuan_android/MainActivity").withBoolean("needCheckAppNotice", needCheckAppNotice).navigation();
    }

    /**
     * Reuses an existing dialog and shows it only when it is not already visible; any exception
     * while creating or showing it is ignored.
     */
    private void showProgress() {
        try {
            if (this.mProgressDialog == null) {
                this.mProgressDialog = CustomProgressDialog.createDialog(this.getContext());
            }

            if (!this.mProgressDialog.isShowing()) {
                this.mProgressDialog.setCanceledOnTouchOutside(true);
                this.mProgressDialog.show();
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * Nulling the field after dismiss makes the next showProgress create a new dialog.
     */
    private void hideProgress() {
        try {
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
                this.mProgressDialog = null;
            }
        } catch (Exception e) {
            ;
        }

    }


    @Override
    public void showPopupWindow(View anchor) {
        // Loading starts before the popup appears. The list fills in when the response arrives, or
        // keeps its old rows if the throttle skips the request.
        loadUser();
        // Width is 60dp plus 130sp converted to pixels, and the list height is capped at 260dp.
        setWidth(ScreenUtils.dp2px(getContext(), 60) + ScreenUtils.sp2px(getContext(), 130));
        setMaxHeight(ScreenUtils.dp2px(getContext(), 260));
        setOutSideDismiss(true);
        setOutSideTouchable(true);
        setBackgroundColor(0x0);
        // Shifts the popup up by a quarter of the anchor's height: a 120 px anchor gives an offset
        // of -30.
        setOffsetY((int) ( - (0f + anchor.getHeight() )/4));
        super.showPopupWindow(anchor);
    }
}
