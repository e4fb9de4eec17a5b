/*
 * Dashboard home screen: a title bar configured from the titleConfig argument above a child
 * DashboardChartsFragment. The child is added on the first onResume, and the title bar is bound in
 * onActivityCreated, so both stay null until then and each later use checks for null. Title bar
 * actions are matched by tag and routed to other modules through service utilities. From
 * onViewCreated until onDestroy the fragment listens on EventBus, and main-thread message events
 * switch between the argument config and a fixed back-style config, or set the title text from the
 * child web view's state.
 */
package com.galveza.component.dashboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.cache.Cache;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.globalsearch.GlobalSearchServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;

import app.dashboard.charts.DashboardChartsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDashboardFragment extends BaseFragment2 {
    private FragmentManager fm;
    /**
     * Makes init run only on the first onResume.
     */
    private boolean isFirst = true;

    private DashboardChartsFragment dashboardChartsListViewFragment;

    private TitleConfig mTitleConfig;
    /**
     * Fixed back-style config built in onCreate; events swap the title bar between it and
     * mTitleConfig.
     */
    private TitleConfig mTempTitleConfig;
    private MainTitleBar ayTitleLayout;
    private int unReadMsgCount = 0;

    public static HomeDashboardFragment newInstance(TitleConfig titleConfig) {
        HomeDashboardFragment fragment = new HomeDashboardFragment();
        Bundle args = new Bundle();
        args.putParcelable("titleConfig", titleConfig);
        fragment.setArguments(args);
        return fragment;
    }

    public static HomeDashboardFragment newInstance(TitleConfig titleConfig, boolean needInit) {
        HomeDashboardFragment fragment = new HomeDashboardFragment();
        Bundle args = new Bundle();
        args.putParcelable("titleConfig", titleConfig);
        args.putBoolean("needInit", needInit);
        fragment.setArguments(args);
        return fragment;
    }

    public void init() {
        fm = getChildFragmentManager();
        dashboardChartsListViewFragment = new DashboardChartsFragment();
        // Replacing under a fixed tag keeps a single list fragment in the container, and
        // commitAllowingStateLoss lets the commit go ahead even after state is saved.
        fm.beginTransaction().replace(R.id.dashboard_listview_fragment_layout,
                dashboardChartsListViewFragment, "DashboardChartsListViewFragment").commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on the layout set in onViewCreated, which runs before this callback.
        ayTitleLayout = (MainTitleBar) findViewById(R.id.fragment_dashboard_title_layout);
        ayTitleLayout.setServerConfig(mTitleConfig, this);
        setUnReadMsgCount(unReadMsgCount);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String tag) {
        super.onBarActionClick(view, id, tag);
        // A null tag becomes the empty string, because a string switch on null would throw; it
        // then falls to default.
        switch (tag == null ? "" : tag) {
            case "个人":
                AyPrivateServiceUtil.navigateAccountSettingsPage("");
                break;
            case "扫码":
                // The scan result callback is empty, so results are not handled here.
                QRCodeServiceUtil.navigateQRCodeScanPage(getContext(), "", info -> {
                });
                break;
            case "分享":
                EventBus.getDefault().post(new ReceivedMessageEvent("sharePic", 887));
                break;
            case "启聊":
                ChatServiceUtil.navigateQiChat();
                break;
            case "页头应用中心":
                AppCenterServiceUtil.navigateToAppCenter();
                break;
            case "门户搜索":
                GlobalSearchServiceUtil.navigateGlobalSearchPageWithAnim(R.anim.search_in);
                break;
            case "应用市场":
                AppCenterServiceUtil.navigateToAppMarket();
                break;
            case "蓝牙":
                // Passes the value cached under CacheKey_USER_ENT_ID, and the cast requires it to
                // be a String.
                BluetoothServiceUtil.navigateBluetoothSearch((String) Cache.get("CacheKey_USER_ENT_ID"));
                break;
            case "返回":
                // Back first steps through the child's web history; with no history, child or web
                // view, the hosting activity finishes.
                if (dashboardChartsListViewFragment != null && dashboardChartsListViewFragment.webLayout != null) {
                    if (dashboardChartsListViewFragment.webLayout.canGoBack()) {
                        dashboardChartsListViewFragment.webLayout.goBack();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments, which both newInstance factories set.
        mTitleConfig = getArguments().getParcelable("titleConfig");
        mTempTitleConfig = TitleConfigUtil.genTitleConfig("仪表盘-返回");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {
        // Empty messages and the showShare and dismissShare messages are ignored; the rest are
        // dispatched by the event's left value.
        if (event == null || event.getMessage() == null || TextUtils.isEmpty(event.getMessage())) {
            return;
        }
        if (event.getMessage().equals("showShare") || event.getMessage().equals("dismissShare")) {
            return;
        }
        // 130 switches to the back-style config, 131 restores the argument config, and 132 sets
        // the title text.
        if(event.getLeft() ==  130) {
            if(ayTitleLayout != null) {
                ayTitleLayout.setServerConfig(mTempTitleConfig, this);
            }
        } else if(event.getLeft() ==  131) {
            if(ayTitleLayout != null) {
                ayTitleLayout.setServerConfig(mTitleConfig, this);
            }
        } else if(event.getLeft() ==  132) {
            if(ayTitleLayout != null) {
                if(dashboardChartsListViewFragment != null && dashboardChartsListViewFragment.webLayout != null) {
                    boolean _canGoBack = dashboardChartsListViewFragment.webLayout.canGoBack();
                    // The message becomes the title only while the child web view can go back;
                    // otherwise the default dashboard title string is shown, and nothing changes
                    // when the child or its web view is missing.
                    if(!TextUtils.isEmpty(event.getMessage()) && _canGoBack) {
                        ayTitleLayout.setTitle(event.getMessage());
                    } else {
                        ayTitleLayout.setTitle(getString(R.string.qy_dashboard_dashboard_title));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            init();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_dashboard_fragment_home);
        // Events can arrive from here on, before onActivityCreated binds the title bar, which is
        // why the handler checks ayTitleLayout for null.
        EventBus.getDefault().register(this);
    }

    /**
     * The count is stored even while there is no title bar, so onActivityCreated can apply it
     * later.
     */
    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
        if (ayTitleLayout != null) {
            ayTitleLayout.updateUnReadMsgCount(unReadMsgCount);
        }
    }
}
