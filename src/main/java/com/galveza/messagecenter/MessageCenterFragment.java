package com.galveza.messagecenter;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.OptionsPopupDialog;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.NetUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.messagecenter.MessageCenterServiceUtil;
import com.galveza.messagecenter.adapter.MessageCenterAdapter;
import com.galveza.messagecenter.api.MessageApi;
import com.galveza.messagecenter.api2.BooleanResultMapper;
import com.galveza.messagecenter.api2.JsonObjectResultMapper;
import com.galveza.messagecenter.api2.PassThroughMapper;
import com.galveza.messagecenter.models.MessageCenterItem;
import com.galveza.messagecenter.wss.QYWebSocketManager;
import com.galveza.view.AlertDialog;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :消息中心Fragment
 */
public class MessageCenterFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {

    /**
     * 消息实体集合
     */
    private final List<MessageCenterItem> mMessageCenterItems = new ArrayList<>();
    /**
     * 标题栏配置
     */
    private TitleConfig mTitleConfig;
    /**
     * 是否要加载未读数
     */
    private boolean mNeedLoadUnreadCount = false;

    /**
     * 标题栏外层
     */
    private MainTitleBar ayTitleLayout;
    /**
     * 刷新控件
     */
    private AYSwipeRecyclerView aySwipeRecyclerView;
    /**
     * 骨架动画布局
     */
    private ShimmerLoadLayout shimmerLoadLayout;
    /**
     * 消息适配器
     */
    private MessageCenterAdapter mMessageCenterAdapter;
    /**
     * 每次加载的数据量
     */
    private final int mLimit = 20;
    /**
     * 页数
     */
    private int mPage = 1;
    /**
     * 企业ID
     */
    private String entId;


    public static MessageCenterFragment newInstance(TitleConfig titleConfig, boolean needLoadUnreadCount) {
        // init ws
        QYWebSocketManager.getWsInstance().init();
        // 消息首页
        MessageCenterFragment messageCenterFragment = new MessageCenterFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("titleConfig", titleConfig);
        bundle.putBoolean("needLoadUnreadCount", needLoadUnreadCount);
        messageCenterFragment.setArguments(bundle);
        return messageCenterFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_messagecenter_fragment_message_center);
        Bundle bundle = getArguments();
        mTitleConfig = (TitleConfig) bundle.getParcelable("titleConfig");
        mNeedLoadUnreadCount = bundle.getBoolean("needLoadUnreadCount", false);
        init();
    }

    private void init() {
        ayTitleLayout = (MainTitleBar) findViewById(R.id.messagecenter_head_layout);
        aySwipeRecyclerView = (AYSwipeRecyclerView) findViewById(R.id.messagecenter_rcv);
        ayTitleLayout.setServerConfig(mTitleConfig, this);
        aySwipeRecyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        aySwipeRecyclerView.setShowEmpty(true);
        aySwipeRecyclerView.setShowBottomOffset(14);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.qy_messagecenter_system_empty_layout, null);
        aySwipeRecyclerView.setEmptyView(emptyView);
        mMessageCenterAdapter = new MessageCenterAdapter(getActivity(), mMessageCenterItems);
        aySwipeRecyclerView.setAdapter(mMessageCenterAdapter);
        entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        aySwipeRecyclerView.setOnItemClickListener(this);
        aySwipeRecyclerView.setOnItemLongClickListener(this);
        aySwipeRecyclerView.setOnRefreshLoadLister(this);

        shimmerLoadLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);

        //创建骨架的属性动画
        com.facebook.shimmer.Shimmer shimmer = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder()
                //非闪光区域的颜色
                .setBaseColor(getResources().getColor(R.color.loading_base))
                //闪光区域的颜色
                .setHighlightColor(getResources().getColor(R.color.loading_light))
                //动画时长1500毫秒
                .setDuration(1500L)
                //生成骨架属性
                .build();
        shimmerLoadLayout.setShimmer(shimmer);

    }

    /**
     * 获取消息分组和个数
     */
    private void getMessageCenterSystemList() {
        AyResponseCallback<JSONObject> callback = new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                shimmerLoadLayout.stop();
                List<MessageCenterItem> messageDatas = JSON.parseArray(jsonObject.getString("lists"), MessageCenterItem.class);
                int count = jsonObject.getIntValue("count");
                if (mMessageCenterItems != null && !mMessageCenterItems.isEmpty()) {
                    mMessageCenterItems.clear();
                }
                if (messageDatas != null && !messageDatas.isEmpty()) {
                    if (mNeedLoadUnreadCount) {
                        getMsgCenterSystemUnreadCount();
                    }
                    mMessageCenterItems.addAll(messageDatas);
                    aySwipeRecyclerView.onFinishRequest(false, count > mMessageCenterItems.size());
                } else {
                    aySwipeRecyclerView.onFinishRequest(false, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                aySwipeRecyclerView.onFinishRequest(true, false);
                shimmerLoadLayout.stop();
            }
        };
        Rx.req(RetrofitManager.create(MessageApi.class).fetchSystemMessages(entId, mPage, mLimit, ""), new JsonObjectResultMapper())
                .subscribe(callback);
    }

    /**
     * 获取系统未读总数
     */
    public void getMsgCenterSystemUnreadCount() {
        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(s);
                    int status = jsonObject.getInteger("status");
                    int code = jsonObject.getInteger("code");
                    if (status == 200 && code == 200) {
                        JSONObject jsonObjectData = jsonObject.getJSONObject("result");
                        int unreadCount = jsonObjectData.getInteger("newUnread");
                        if (unreadCount > 0) {
                            if (mMessageSetInterface != null) {
                                mMessageSetInterface.messageTipsFunction(0);
                            }
                        } else {
                            if (mMessageSetInterface != null) {
                                mMessageSetInterface.resetTipsFunction();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mMessageSetInterface != null) {
                        mMessageSetInterface.resetTipsFunction();
                    }
                }
            }

            @Override
            public void onFail(ApiException e) {
                e.printStackTrace();
                if (mMessageSetInterface != null) {
                    mMessageSetInterface.resetTipsFunction();
                }
            }
        };
        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        Rx.req(RetrofitManager.create(MessageApi.class).fetchMessageCount(entId), new PassThroughMapper())
                .subscribe(callback);
    }

    /**
     * 加载更多消息分组
     */
    private void getMoreMessageCenterSystemList() {
        AyResponseCallback<JSONObject> callback = new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                List<MessageCenterItem> messageDatas = JSON.parseArray(jsonObject.getString("lists"), MessageCenterItem.class);
                int count = jsonObject.getIntValue("count");
                if (messageDatas != null && !messageDatas.isEmpty()) {
                    if (mNeedLoadUnreadCount) {
                        getMsgCenterSystemUnreadCount();
                    }
                    mMessageCenterItems.addAll(messageDatas);
                    aySwipeRecyclerView.onFinishRequest(false, count > mMessageCenterItems.size());
                } else {
                    aySwipeRecyclerView.onFinishRequest(false, false);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                mPage--;
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                aySwipeRecyclerView.onFinishRequest(true, true);
            }
        };
        String lastCreatedTime = "";
        if (mMessageCenterItems != null && mMessageCenterItems.size() != 0) {
            lastCreatedTime = mMessageCenterItems.get(0).getCreatedTime();
        }
        Rx.req(RetrofitManager.create(MessageApi.class).fetchSystemMessages(entId, mPage, mLimit, lastCreatedTime), new JsonObjectResultMapper())
                .subscribe(callback);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer integer, @Nullable String s) {
        super.onBarActionClick(view, integer, s);
        if ("个人".equals(s)) {
            AyPrivateServiceUtil.navigateAccountSettingsPage("");
        }
    }

    @Override
    public void onItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        MessageCenterItem messageCenterItem = mMessageCenterItems.get(position);
        MessageCenterServiceUtil.navigateNoticeList(messageCenterItem.getSystemId(), "messageCenter",
                messageCenterItem.getSystemName(), messageCenterItem.getEntName());
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        MessageCenterItem messageCenterItem = mMessageCenterItems.get(i);
        String deleteStr = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_delete);
        String cancelStr = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_cancel);
        String sureStr = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_sure);
        String deleteMessage = AppResourceUtils.getResourceString(getActivity(), R.string.qy_messagecenter_delete_notice);
        String deleteMessageExtra = String.format(AppResourceUtils.getResourceString(getActivity(), R.string.qy_messagecenter_delete_notice_tips), messageCenterItem.getSystemName());
        String[] items = new String[]{deleteStr, cancelStr};
        OptionsPopupDialog optionsPopupDialog = OptionsPopupDialog.newInstance(getActivity(), items);
        optionsPopupDialog.setOptionsPopupDialogListener(
                position -> showDeleteDialog(items, deleteStr, deleteMessage, deleteMessageExtra, cancelStr, sureStr, messageCenterItem, position))
                .show();
        return false;
    }

    private void showDeleteDialog(String[] items, String deleteStr, String deleteMessage, String deleteMessageExtra, String cancelStr,
                                  String sureStr, MessageCenterItem messageCenterItem, int position) {
        if (items[position].equals(deleteStr)) {
            AlertDialog alertDialog = new AlertDialog(getActivity());
            alertDialog.setTipTextGravity(Gravity.CENTER);
            alertDialog.setMessage(deleteMessage);
            alertDialog.getMessageView().setTextColor(getResources().getColor(R.color.qy_messagecenter_message_center_delete_dialog_title_color));
            alertDialog.getMessageView().setTextSize(17);
            alertDialog.setMessageExtra(deleteMessageExtra);
            alertDialog.getMessageExtraView().setTextColor(getResources().getColor(R.color.text_content_level1));
            alertDialog.getMessageExtraView().setTextSize(14);
            alertDialog.setPositiveButton(cancelStr, v -> alertDialog.dismiss());
            alertDialog.setNegativeButton(sureStr, v -> confirmDelete(alertDialog, messageCenterItem, v));
        }
    }

    private void confirmDelete(AlertDialog alertDialog, MessageCenterItem messageCenterItem, View v) {
        alertDialog.dismiss();
        deleteMessageCenterSystem(entId, messageCenterItem);
    }

    private void deleteMessageCenterSystem(String entId, MessageCenterItem messageCenterItem) {
        showProgress(false);
        String systemId = messageCenterItem.getSystemId();
        AyResponseCallback<Boolean> callback = new AyResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                hideProgress();
                if (aBoolean) {
                    ToastUtil.getInstance().showToast(R.string.qy_resource_delete_success, ToastUtil.TOAST_TYPE.SUCCESS);
                    mMessageCenterItems.remove(messageCenterItem);
                    if (mMessageCenterItems.isEmpty()) {
                        aySwipeRecyclerView.onFinishRequest(false, false);
                        if (mMessageSetInterface != null) {
                            mMessageSetInterface.resetTipsFunction();
                        }
                    } else {
                        aySwipeRecyclerView.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.getInstance().showToast(R.string.qy_resource_delete_failed, ToastUtil.TOAST_TYPE.ERROR);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }
        };
        Rx.req(RetrofitManager.create(MessageApi.class).deleteMessages(entId, "messageCenter", systemId), new BooleanResultMapper())
                .subscribe(callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetUtil.isNetworkAvailable(getActivity()) || mMessageCenterItems.size() <= 0) {
            loadData();
        }
    }

    public void loadData() {
        if (aySwipeRecyclerView != null) {
            aySwipeRecyclerView.startLoadFirst();
        }
    }

    /**
     * 首次刷新
     */
    @Override
    public void loadFirst() {
        mPage = 1;
        getMessageCenterSystemList();
    }

    /**
     * 刷新更多
     */
    @Override
    public void loadNext() {
        mPage += 1;
        getMoreMessageCenterSystemList();
    }

    private MessageSetInterface mMessageSetInterface;

    /**
     * 设置消息容器页面tips接口
     *
     * @param messageSetInterface tips回调
     */
    public void setMessageSetInterface(MessageSetInterface messageSetInterface) {
        this.mMessageSetInterface = messageSetInterface;
    }

    public interface MessageSetInterface {
        void messageTipsFunction(int unreadCount);

        void resetTipsFunction();
    }
}
