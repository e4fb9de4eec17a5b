/*
 * Hosts a dashboard title bar and, lazily, a DashboardChartsFragment child that owns a WebView.
 * onCreateView sets the layout and subscribes to EventBus, onCreate reads the title config, and
 * onActivityCreated renders the title bar, then either creates the child at once or waits for the
 * first un-hide. Title clicks are dispatched by title string to navigation helpers or to WebView
 * back navigation. EventBus messages toggle the share icon, swap between two title configs and
 * rewrite the title text. Camera access for scanning goes through EasyPermissions and request code
 * 101. Permission and activity results are handled only while this fragment is the activity's
 * current fragment.
 */
package com.galveza.dashboard;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.event.ReceivedMessageEvent;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.view.AYTitleLayout;
import com.altano.appresource.view.SwitchUserView;
import com.altano.base.cache.Cache;
import com.altano.base.utils.QYConfigUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.globalsearch.GlobalSearchServiceUtil;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;

import java.util.List;

import app.dashboard.charts.DashboardChartsFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeDashboardFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    /**
     * True until the chart child has been created, either by onActivityCreated when needInit is
     * set or by the first un-hide.
     */
    private boolean isFirst = true;
    private FragmentManager fm;
    /**
     * Null until init runs, so the "返回" click and the 132 event both check it before touching the
     * WebView.
     */
    private DashboardChartsFragment dashboardChartsListViewFragment;
    private AYTitleLayout ayTitleLayout;
    private TitleConfig mTitleConfig;
    /**
     * Only built when needInit is false, and only rendered by the 130 event, which is itself
     * ignored when needInit is true.
     */
    private TitleConfig mTempTitleConfig;
    /**
     * Cached so a count set before the title layout exists is still shown once onActivityCreated
     * reapplies it.
     */
    private int unReadMsgCount = 0;
    /**
     * Read from the arguments in onActivityCreated, and defaults to false when the key is absent.
     */
    private boolean needInit = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // isFirst is cleared here or when onActivityCreated runs init, so un-hiding creates
            // the child at most once.
            if (isFirst) {
                isFirst = false;
                init();
            }
        }
    }

    /**
     * Leaves out "needInit", so getBoolean falls back to false and the chart child is created only
     * on the first un-hide.
     */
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on arguments set by newInstance; getParcelable yields null when "titleConfig" is
        // absent.
        mTitleConfig = getArguments().getParcelable("titleConfig");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view lookup works because onCreateView has already called setContentView.
        ayTitleLayout = findViewById(ResourceIds.Id.titleLayout);
        ayTitleLayout.renderingLayout(mTitleConfig);
        needInit = getArguments().getBoolean("needInit", false);
        // If needInit is true, isFirst is cleared and the child is created now. If false,
        // onHiddenChanged(false) creates it later, and the "返回" title config is prepared for the
        // 130 event.
        if (needInit) {
            isFirst = false;
            init();
        } else {
            mTempTitleConfig = TitleConfigUtil.genTitleConfig("仪表盘-返回");
        }
        // Listeners are attached after renderingLayout, so they bind to the layout that was just
        // rendered.
        register();
        setUnReadMsgCount(unReadMsgCount);
    }

    @Override
    public void updateUserAvatar() {
        super.updateUserAvatar();
        if (ayTitleLayout != null) {
            ayTitleLayout.updataAvatar();
        }
    }

    /**
     * Stores the count even while the layout is null, so onActivityCreated can apply it later.
     */
    public void setUnReadMsgCount(int count) {
        unReadMsgCount = count;
        if (ayTitleLayout != null) {
            ayTitleLayout.updateUnReadMsgCount(count);
        }
    }

    public void register() {
        // 注册View的点击事件
        ayTitleLayout.setOnViewClickListener((View view, String title) ->
        {
            switch (title) {
                case "个人":
                    if (getBaseActivity().checkDoubleClick()) {
                        AyPrivateServiceUtil.navigateAccountSettingsPage("");
                    }
                    break;
                case "启聊":
                    if (getBaseActivity().checkDoubleClick()) {
                        ChatServiceUtil.navigateQiChat();
                    }
                    break;
                case "蓝牙":
                    if (getBaseActivity().checkDoubleClick()) {
                        // The enterprise id comes from the cache and may be null if it was never
                        // stored.
                        String entId = Cache.get("CacheKey_USER_ENT_ID");
                        BluetoothServiceUtil.navigateBluetoothSearch(entId);
                    }
                    break;
                case "分享":
                    if (getBaseActivity().checkDoubleClick()) {
                        // Goes to EventBus subscribers. This fragment's own handler only reacts to
                        // "showShare", "dismissShare" or left values 130 to 132.
                        EventBus.getDefault().post(new ReceivedMessageEvent("sharePic", 887));
                    }
                    break;
                case "返回":
                    if (getBaseActivity().checkDoubleClick()) {
                        // Steps back through WebView history first. The activity is finished when
                        // there is no child, no WebView, or no history left.
                        if (dashboardChartsListViewFragment == null || dashboardChartsListViewFragment.getWebView() == null) {
                            getBaseActivity().finish();
                        } else {
                            if (dashboardChartsListViewFragment.getWebView().canGoBack()) {
                                dashboardChartsListViewFragment.getWebView().goBack();
                            } else {
                                getBaseActivity().finish();
                            }
                        }
                    }
                    break;
                case "门户搜索":
                    if (getBaseActivity().checkDoubleClick()) {
                        GlobalSearchServiceUtil.navigateGlobalSearchPageWithAnim(ResourceIds.Module.globalSearch);
                    }
                    break;
                case "页头应用中心":
                    if (getBaseActivity().checkDoubleClick()) {
                        AppCenterServiceUtil.navigateToAppCenter();
                    }
                    break;
                case "门户+":
                    if (getBaseActivity().checkDoubleClick()) {
                        // Uses the options of the second right_head entry when there is more than
                        // one entry. With exactly one entry, get(0) supplies them.
                        showAddLayout(ayTitleLayout.getRightSecondView(),
                                ayTitleLayout.getTitleConfig().getRight_head().size() > 1 ? ayTitleLayout.getTitleConfig().getRight_head().get(1).getOptions():
                                        ayTitleLayout.getTitleConfig().getRight_head().get(0).getOptions());
                    }
                    break;
                case "应用市场":
                    if (getBaseActivity().checkDoubleClick()) {
                        AppCenterServiceUtil.navigateToAppMarket();
                    }
                    break;
                case "扫码":
                    if (getBaseActivity().checkDoubleClick()) {
                        Fragment currentFragment = getBaseActivity().getActivityCurrentFragment();
                        // Acts only while this fragment is the activity's current fragment, the
                        // same check the permission callbacks use.
                        if (currentFragment != null && currentFragment instanceof HomeDashboardFragment) {
                            String[] perms = {Manifest.permission.CAMERA};
                            if (EasyPermissions.hasPermissions(getBaseActivity(), perms)) {
                                QRCodeServiceUtil.navigateQRCodeScanPage(HomeDashboardFragment.this.getContext(), "", info -> {});
                            } else {
                                // The result returns through onRequestPermissionsResult, which
                                // passes it to EasyPermissions, which then calls
                                // onPermissionsGranted or onPermissionsDenied.
                                EasyPermissions.requestPermissions(getBaseActivity(), "此功能需要申请摄像头访问权限", 101, perms);
                            }
                        }
                    }
                    break;
            }
        });

        setUpSwitchUserViewListener();
    }

    private void setUpSwitchUserViewListener() {
        // A switch shows progress and sends the request with the cached enterprise id as corpId.
        // Success hides progress and clears the cached org structure, and failure only hides
        // progress.
        ayTitleLayout.setSwitchUserInterface(new SwitchUserView.SwitchUserInterface() {
            @Override
            public void switchUser(SwitchUserView target, String entId, String userId) {
                getBaseActivity().showProgress();
                String corpId = Cache.get("CacheKey_USER_ENT_ID");
                if (target != null) {
                    target.requestSwitchUser(corpId, entId, userId);
                }
            }

            @Override
            public void switchUserSuccess() {
                getBaseActivity().hideProgress();
                OrgServiceUtil.getOrgStructureService().cleanCacheOrg();
            }

            @Override
            public void switchUserFail() {
                getBaseActivity().hideProgress();
            }
        });
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(ResourceIds.Layout.fragmentHomeDashboard);
        // The isRegistered guard stops a second registration, which EventBus rejects with an
        // exception, if the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void init() {
        // The child FragmentManager ties the chart fragment to this fragment. replace drops any
        // earlier child in the container, and commitAllowingStateLoss lets the commit go through
        // even after state has been saved.
        fm = getChildFragmentManager();
        dashboardChartsListViewFragment = new DashboardChartsFragment();
        fm.beginTransaction().replace(ResourceIds.Id.dashboardContainer, dashboardChartsListViewFragment, "DashboardChartsListViewFragment").commitAllowingStateLoss();
    }

    public HomeDashboardFragment() {
    }

    public boolean requestCameraPermission() {
        return true;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView, so no events arrive after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedMessage(ReceivedMessageEvent event) {
        // Events with a null or empty message are ignored entirely, including the 130 to 132
        // codes. Message text is checked before the left value, so "showShare" wins even when left
        // is 130.
        if (event != null && event.getMessage() != null) {
            if (!TextUtils.isEmpty(event.getMessage())) {
                if (event.getMessage().equals("showShare")) {
                    if (ayTitleLayout != null) {
                        ayTitleLayout.showShareIcon(true);
                    }
                } else if (event.getMessage().equals("dismissShare")) {
                    if (ayTitleLayout != null) {
                        ayTitleLayout.showShareIcon(false);
                    }
                } else if (event.getLeft() == 130) {
                    if (ayTitleLayout != null && !needInit) {
                        ayTitleLayout.renderingLayout(mTempTitleConfig);
                    }
                } else if (event.getLeft() == 131) {
                    if (ayTitleLayout != null && !needInit) {
                        ayTitleLayout.renderingLayout(mTitleConfig);
                        // The switch-user callbacks are attached again after re-rendering the
                        // original config.
                        setUpSwitchUserViewListener();
                    }
                } else if (event.getLeft() == 132) {
                    // Title slot 1 shows the event's message while the WebView can go back.
                    // Otherwise it shows "仪表盘".
                    if (ayTitleLayout != null && dashboardChartsListViewFragment != null && dashboardChartsListViewFragment.getWebView() != null) {
                        boolean canGoBack = dashboardChartsListViewFragment.getWebView().canGoBack();
                        if (!TextUtils.isEmpty(event.getMessage()) && canGoBack) {
                            ayTitleLayout.updateView(1, event.getMessage() + "",false);
                        } else {
                            ayTitleLayout.updateView(1, "仪表盘",false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        //请求成功
        if (getBaseActivity().getActivityCurrentFragment() instanceof HomeDashboardFragment) {
            if (list.contains(Manifest.permission.CAMERA)) {
                QRCodeServiceUtil.navigateQRCodeScanPage(HomeDashboardFragment.this.getContext(), "", info -> {});
            }
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (getBaseActivity().getActivityCurrentFragment() instanceof HomeDashboardFragment) {
            if (list.contains(Manifest.permission.CAMERA)) {
                // The rationale starts with the configured "system_message" text, and the positive
                // button leads to the app settings screen.
                new AppSettingsDialog.Builder(this).setTitle("警告").setRationale(QYConfigUtils.getMessage("system_message") + "此功能必须需要以下权限：\n摄像头访问").setNegativeButton("取消").setPositiveButton("前往设置").build().show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When this fragment is not current, neither super nor EasyPermissions receives the
        // result, so no granted or denied callback fires here.
        if (getBaseActivity().getActivityCurrentFragment() instanceof HomeDashboardFragment) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed to super only while this fragment is current.
        if (getBaseActivity().getActivityCurrentFragment() instanceof HomeDashboardFragment) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void popupMenuClick(String optionKey) {
        super.popupMenuClick(optionKey);
        switch (optionKey) {
            case "scan":
                String[] perms = {Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(HomeDashboardFragment.this.getBaseActivity(), perms)) {
                    QRCodeServiceUtil.navigateQRCodeScanPage(HomeDashboardFragment.this.getContext(), "", info -> {});
                } else {
                    EasyPermissions.requestPermissions(getBaseActivity(), "此功能需要申请摄像头访问权限", 101, perms);
                }
                break;
            case "globalsearch":
                GlobalSearchServiceUtil.navigateGlobalSearchPageWithAnim(ResourceIds.Module.globalSearch);
                break;
            case "appcenter":
                AppCenterServiceUtil.navigateToAppCenter();
                break;
            case "appmarket":
                AppCenterServiceUtil.navigateToAppMarket();
                break;
            case "search":
                String entId = Cache.get("CacheKey_USER_ENT_ID");
                BluetoothServiceUtil.navigateBluetoothSearch(entId);
                break;
            case "mysetting":
                AyPrivateServiceUtil.navigateAccountSettingsPage("");
                break;
        }
    }
}
