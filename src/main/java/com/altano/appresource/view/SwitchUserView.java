/*
 * Shows the accounts the signed-in user can switch to, and performs the switch. startShow reads
 * the cached user, fetches the list through UsersAndEntServieImpl, fills the shared userdatas list
 * behind AccountAdapter and asks the host to open a popup. A row tap records the chosen uid,
 * reports it through SwitchUserInterface and closes the popup. requestSwitchUser, called
 * separately, rewrites the cached user on a "true" reply, posts a SwitchUserEvent and opens the
 * home screen. The popup interface must be set and startShow called first, since the data callback
 * and the click listener use those fields without null checks.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.appresource.entity.User;
import com.altano.appresource.entity.UserListBean;
import com.altano.appresource.entity.event.SwitchUserEvent;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.altano.appresource.util.FlavorUtil;
import com.altano.appresource.util.ToastUtils;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DashBoardUtils;
import com.altano.base.utils.DensityUtil;
import com.bumptech.glide.RequestBuilder;
import com.galveza.view.CustomProgressDialog;
import com.galveza.view.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SwitchUserView extends LinearLayout {

    private Context mContext = getContext();
    private ListView userlistview;
    /**
     * Shared by the adapter, the click listener and getPopupHeight; it is refilled in place so the
     * adapter keeps reading the same list.
     */
    private List<UserListBean> userdatas = new ArrayList<UserListBean>();
    AccountAdapter adapter;
    /**
     * Set by startShow and by a successful switch; the click listener and the failure paths of
     * requestSwitchUser read it without a null check.
     */
    private User user;
    /**
     * Uid whose row shows the selected marker; a failed switch resets it to the cached user's id.
     */
    private String currentSelectUserId;

    private SwitchUserInterface switchUserInterface;
    private UserPopupWindowInterface userPopupWindowImpl;

    private CustomProgressDialog mProgressDialog = null;

    public SwitchUserView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.view_switch_listview, this);
        init();
    }

    public SwitchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.view_switch_listview, this);
        init();
    }

    public SwitchUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.view_switch_listview, this);
        init();
    }

    /**
     * 获取可切换的用户列表
     */
    private void getUsers(){
        // The enterprise id cached for the current user selects which account list the server
        // returns.
        String entId = (String) com.altano.base.cache.Cache.get("CacheKey_USER_ENT_ID");

        UsersAndEntServieImpl.getUsersAndEnt(entId, new AyResponseCallback<SwitchUserAndEntData>(){

            @Override
            public void onFail(ApiException e) {
                ToastUtils.showToast(getContext(),e.message, 4);
            }

            @Override
            public void onSuccess(SwitchUserAndEntData switchUserAndEntData) {
                List<UserListBean> userList = switchUserAndEntData.getUserList();

                User user = (User) com.altano.base.cache.Cache.get("CacheKey_USER");

                if(userList != null && !userList.isEmpty()){
                    // A single entry that is not the signed-in user hides the list; a single entry
                    // that is the signed-in user is still shown, with a placeholder row added by
                    // the adapter.
                    if(userList.size() == 1 && !user.getUserId().equals(userList.get(0).getUid())){
                        userlistview.setVisibility(GONE);
                    }else{
                        userlistview.setVisibility(VISIBLE);

                        // Clearing and refilling the same list, then notifying, lets the adapter
                        // redraw without being replaced.
                        userdatas.clear();
                        userdatas.addAll(userList);
                        adapter.notifyDataSetChanged();

                        getPopupHeight();

                        // The popup is created only after the data is in place, so its rows are
                        // ready when it opens.
                        userPopupWindowImpl.createPopupWindow();
                    }
                }else{
                    userlistview.setVisibility(GONE);
                }

            }
        });

    }


    public void init(){
        adapter = new AccountAdapter();
        userlistview = (ListView) findViewById(R.id.switch_listview);
        userlistview.setAdapter(adapter);
        register();
    }

    public void register(){
        userlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one account the adapter reports two rows, and row 1 is the placeholder, so
                // a tap on it does nothing.
                if(userdatas.size() == 1){
                    if(position == 1){
                        return;
                    }
                }

                // The selection is recorded even when the tapped account is the current one, which
                // leaves the marker on that row.
                currentSelectUserId = userdatas.get(position).getUid();

                //只有切换的用户和登录的用户是不同的才可滚到主页重新刷新
                if(!user.getUserid().equals(currentSelectUserId)){

                    // Redraws the rows so the selected marker moves to the tapped account.
                    adapter.notifyDataSetChanged();

                    UserListBean accountList = userdatas.get(position);

                    if(switchUserInterface != null) {
                        // The title is passed as the display name when present; otherwise the
                        // value field is used.
                        if(TextUtils.isEmpty(accountList.getTitle())){
                            switchUserInterface.switchUser(SwitchUserView.this, accountList.getUid(), accountList.getValue());
                        }else{
                            switchUserInterface.switchUser(SwitchUserView.this, accountList.getUid(), accountList.getTitle());
                        }
                    }
                    userPopupWindowImpl.closePopupWindow();
                }
            }
        });
    }



    //适配器
    class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One account yields two rows: the account and a placeholder row that getView fills
            // with a fixed notice.
            if(userdatas != null &&  userdatas.size() == 1){
                return 2;
            }else{
                return userdatas != null ? userdatas.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {

            return userdatas.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHold viewHold;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_switch_user, null);
                viewHold = new ViewHold();

                viewHold.mUserLayout = convertView.findViewById(R.id.workbench_switch_user_item_layout);
                viewHold.mAvatar = convertView.findViewById(R.id.workbench_switch_user_head_left_avatar);
                viewHold.mUserName = convertView.findViewById(R.id.workbench_switch_user_name);
                viewHold.mSelectedView = convertView.findViewById(R.id.user_selected_img);
                convertView.setTag(viewHold);
            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            // Name width and avatar visibility are reset on every call, because a recycled row may
            // have been widened and had its avatar hidden while serving as the placeholder.
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 100), DensityUtil.dip2px(mContext, 30));
            layoutparams.gravity = Gravity.CENTER_VERTICAL;
            viewHold.mUserName.setLayoutParams(layoutparams);
            viewHold.mAvatar.setVisibility(View.VISIBLE);

            if ( userdatas.size() == 1 ){
                // Any row past index 0 in the single-account case is the placeholder, which has no
                // backing entry in userdatas.
                if ( position != 0 ){
                    viewHold.mAvatar.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dip2px(mContext, 30));
                    layoutparam.gravity = Gravity.CENTER_VERTICAL;
                    viewHold.mUserName.setLayoutParams(layoutparam);

                    viewHold.mUserName.setText("暂无切换账号");
                    viewHold.mSelectedView.setVisibility(View.INVISIBLE);

                }  else {
                    String filePath = userdatas.get(position).getAvatar();

                    // Glide loads the avatar path as a circle and shows the default circle
                    // drawable until it loads.
                    RequestBuilder requestOptions = com.bumptech.glide.Glide.with(getContext())
                        .load(filePath)
                        .circleCrop()
                        .placeholder(R.drawable.user_circle);

                    requestOptions.into(viewHold.mAvatar);
                    viewHold.mUserName.setText(userdatas.get(position).getValue());

                    // currentSelectUserId must be non-null here, which startShow ensures by
                    // copying the cached user's id.
                    if(currentSelectUserId.equals(userdatas.get(position).getUid())){
                        viewHold.mUserName.setTextColor(Color.parseColor("#444444"));
                        viewHold.mSelectedView.setVisibility(View.VISIBLE);
                    }else{
                        viewHold.mUserName.setTextColor(Color.parseColor("#444444"));
                        viewHold.mSelectedView.setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                String filePath = userdatas.get(position).getAvatar();
                RequestBuilder requestOptions = com.bumptech.glide.Glide.with(getContext())
                    .load(filePath)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle);

                requestOptions.into(viewHold.mAvatar);
                viewHold.mUserName.setText(userdatas.get(position).getValue());

                if(currentSelectUserId.equals(userdatas.get(position).getUid())){
                    viewHold.mUserName.setTextColor(Color.parseColor("#444444"));
                    viewHold.mSelectedView.setVisibility(View.VISIBLE);
                }else{
                    viewHold.mUserName.setTextColor(Color.parseColor("#444444"));
                    viewHold.mSelectedView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }
    }

    class ViewHold {
        ImageView mAvatar;
        TextView mUserName;
        LinearLayout mUserLayout;
        ImageView mSelectedView;
    }

    /**
     * 获取popupWindow的高度，最多显示三行
     */
    public int getPopupHeight() {
        // The height is lines of 40dp plus 10dp padding, capped at three lines. For example, one
        // account gives (1 + 1) * 40 + 10 = 90dp for the account row and placeholder, five
        // accounts give min(200, 120) + 10 = 130dp, and an empty list gives 40dp with no padding.
        int padding = DashBoardUtils.dip2px(mContext, 10);
        int lineheight = DashBoardUtils.dip2px(mContext, 40);
        int maxheight = lineheight * 3;
        if (userdatas != null && userdatas.size() != 0) {
            if(userdatas.size() == 1){
                return (userdatas.size() + 1) * lineheight + padding;
            }else{
                if (userdatas.size() * lineheight > maxheight)
                    return maxheight + padding;
                else
                    return userdatas.size() * lineheight + padding;
            }
        } else {
            return lineheight;
        }
    }

    public void requestSwitchUser(String entId, final String userid, String userName){
        // Only the literal reply "true" counts as success; any other string is shown to the user
        // as the error text.
        UsersAndEntServieImpl.switchUsers(entId, userid, new AyResponseCallback<String>(){
            @Override
            public void onSuccess(String s) {
                // The progress dialog is hidden on every outcome, before the reply is checked.
                hideProgress();
                if ("true".equals(s)) {

                    EventBus.getDefault().post(new SwitchUserEvent());

                    // The cached user is reread and updated in place with the new id and name,
                    // then stored back under the user, user-id and enterprise-id keys.
                    user = (User) Cache.get("CacheKey_USER");
                    user.setUserId(userid);
                    user.setRealName(userName);

                    //cache user
                    Cache.put("CacheKey_USER", user);
                    Cache.put("CacheKey_USER_ID", user.getUserId());
                    Cache.put("CacheKey_USER_ENT_ID", user.getEntId());

                    if(switchUserInterface != null){
                        switchUserInterface.switchUserSuccess();
                    }

                    // The home screen is opened with the app-notice check enabled.
                    jumpToMainActivity(true);
                } else {
                    if(switchUserInterface != null){
                        switchUserInterface.switchUserFail();
                    }

                    ToastUtils.showToast(getContext(),s);
                    // Reverting the selection keeps the marker on the account still signed in.
                    currentSelectUserId = user.getUserid();
                }
            }

            @Override
            public void onFail(ApiException e) {
                hideProgress();

                ToastUtils.showToast(getContext(),e.message, 4);
                currentSelectUserId = user.getUserid();
            }
        });
    }

    /**
     * 跳转到主页
     */
    private void jumpToMainActivity(boolean needCheckAppNotice) {
        (FlavorUtil.isTrade()
            ? ARouter.getInstance().build("/trade/TradeHomeActivity")
            : ARouter.getInstance().build("/anyuan_android/MainActivity")
                .withBoolean("needCheckAppNotice", needCheckAppNotice)).navigation();
    }

    public void setUserPopupWindowImpl(UserPopupWindowInterface userPopupWindowImpl) {
        this.userPopupWindowImpl = userPopupWindowImpl;
    }

    /**
     * Implemented by the host that owns the popup; getUsers calls create once data arrives, and a
     * row tap calls close.
     */
    public interface UserPopupWindowInterface{

        void createPopupWindow();

        void closePopupWindow();
    }

    public void setSwitchUserInterface(SwitchUserInterface switchUserInterface) {
        this.switchUserInterface = switchUserInterface;
    }

    /**
     * switchUser reports the tapped account together with this view, and requestSwitchUser reports
     * the outcome through the success and fail callbacks.
     */
    public interface SwitchUserInterface{

        void switchUser(SwitchUserView switchUserView, String uid, String title);

        void switchUserSuccess();

        void switchUserFail();
    }


    /**
     * Shows the progress dialog with cancel-on-outside-touch enabled.
     */
    public void showProgress() {
        showProgress(true);
    }

    public void showProgress(boolean isCancel) {
        try {
            // The dialog is created once, on first use, and reused afterwards; it is shown only if
            // not already visible, so repeated calls do not stack it.
            if (mProgressDialog == null) {
                mProgressDialog = CustomProgressDialog.createDialog(getContext());
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setCanceledOnTouchOutside(isCancel);
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses the dialog only if it was ever created; any exception from dismissing is ignored.
     */
    public void hideProgress(){
        try {
            if(mProgressDialog != null){
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public void startShow(){
        // The cached user becomes both the comparison base for taps and the initially selected row
        // before the list is requested.
        user = (User) Cache.get("CacheKey_USER");
        currentSelectUserId = user.getUserId();

        getUsers();
    }

}
