package com.galveza.work_world;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.FastClickUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;

/**
 * "Discover" home tab: the entry into the work circle, badged with the circle's unread notices
 * (a count, or a dot when there are new posts). The badge is also reported to the tab bar through
 * MessageSetInterface, with the entry's type.
 */
public class HomeFoundFragment extends BaseFragment2 {

    /** Type of the work circle entry in MessageSetInterface calls. */
    public static final int TYPE_WORK_CIRCLE = 0;

    /**
     * Tab badge of the discover tab: num is the count to show ("0" for a dot).
     */
    public interface MessageSetInterface {
        void messageTipsFunction(int type, String num);

        void resetTipsFunction(int type);
    }

    private TitleConfig mTitleConfig;
    private MainTitleBar ayTitleLayout;
    private TextView workCircleBadge;
    private View workCircleDot;
    private MessageSetInterface messageSetInterface;
    private int unReadMsgCount = 0;

    public static HomeFoundFragment newInstance(TitleConfig titleConfig) {
        HomeFoundFragment fragment = new HomeFoundFragment();
        Bundle args = new Bundle();
        args.putParcelable("titleConfig", titleConfig);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMessageSetInterface(MessageSetInterface messageSetInterface) {
        this.messageSetInterface = messageSetInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitleConfig = getArguments().getParcelable("titleConfig");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_work_world_fragment_found);
        ayTitleLayout = findViewById(R.id.found_head_layout);
        ayTitleLayout.setServerConfig(mTitleConfig, this);
        workCircleBadge = findViewById(R.id.found_work_circle_badge);
        workCircleDot = findViewById(R.id.found_work_circle_dot);
        findViewById(R.id.found_work_circle_layout).setOnClickListener(v -> {
            if (!FastClickUtil.isFastDoubleClick()) {
                WorkWorldServiceUtil.navigateWorkWorldPage();
            }
        });
        setUnReadMsgCount(unReadMsgCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        getUnreadNoticeCount();
    }

    /**
     * Asks the work circle for its unread notices: a positive count shows the number, -1 (new
     * posts) a dot, anything else clears the badge.
     */
    public void getUnreadNoticeCount() {
        WorkWorldServiceImpl.getUnreadNoticeCount(0, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                if (jsonObject == null || jsonObject.getIntValue("status") != 200 || jsonObject.getIntValue("code") != 200) {
                    return;
                }
                showBadge(jsonObject.getIntValue("result"));
            }
        });
    }

    private void showBadge(int count) {
        if (workCircleBadge != null) {
            workCircleBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            workCircleBadge.setText(count > 99 ? "99+" : String.valueOf(count));
            workCircleDot.setVisibility(count == -1 ? View.VISIBLE : View.GONE);
        }
        if (messageSetInterface != null) {
            if (count > 0) {
                messageSetInterface.messageTipsFunction(TYPE_WORK_CIRCLE, String.valueOf(count));
            } else if (count == -1) {
                messageSetInterface.messageTipsFunction(TYPE_WORK_CIRCLE, "0");
            } else {
                messageSetInterface.resetTipsFunction(TYPE_WORK_CIRCLE);
            }
        }
    }

    /**
     * The count is kept so the title bar shows it once it exists.
     */
    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
        if (ayTitleLayout != null) {
            ayTitleLayout.updateUnReadMsgCount(unReadMsgCount);
        }
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String tag) {
        super.onBarActionClick(view, id, tag);
        if ("个人".equals(tag)) {
            AyPrivateServiceUtil.navigateAccountSettingsPage("");
        } else if ("启聊".equals(tag)) {
            ChatServiceUtil.navigateQiChat();
        }
    }
}
