/*
 * Runs the app's home screen: a bottom tab bar kept in step with a ViewPager2 whose pages are
 * prebuilt fragments, plus a right-hand drawer that hosts filter panels for list tabs. onCreate
 * sets up the views, observes HomeViewModel and asks it for the tab list. onHomeTabsLoaded then
 * builds either the server-defined tabs or a fixed fallback set, and both paths end in setupTabs,
 * which picks the starting tab and acts on push-notification intents. The lists fragments, titles,
 * normalIcons, highlightIcons and tabEntities share one index per tab. The cached chat and
 * work-circle positions that the badge methods use rely on the same indexes. A new intent normally
 * discards every tab and requests the list again.
 */
package com.android.altano.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.altano.R;
import com.altano.appresource.AppManager;
import com.altano.appresource.StatusBarParams;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.entity.HomeTabData;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.resume.ResumeListener;
import com.altano.appresource.resume.ResumeManager;
import com.altano.appresource.util.DoubleUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.util.ToastBottomUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.utils.QYConfigUtils;
import com.altano.coreflow.customfilter.CustomFilterFragment;
import com.altano.coreflow.customfilter.CustomFilterMoreFragment;
import com.altano.coreflow.info.InfoListFragment;
import com.altano.coreflow.inter.filter.FilterCallback;
import com.altano.coreflow.inter.filter.FilterResultCallback;
import com.altano.coreflow.workflow.FlowListFragment;
import com.altano.skin.SkinManager;
import com.flyco.tablayout.DynamicIconTabLayout;
import com.flyco.tablayout.listener.DynamicIconTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.hawk.Hawk;
import com.galveza.appcenter.HomeAppCenterFragment;
import com.galveza.component.dashboard.HomeDashboardFragment;
import com.galveza.component.iot.api.IIOTService;
import com.galveza.component.iot.api.IOTServiceUtil;
import com.galveza.component.webview.JsBridgeWebView;
import com.galveza.component_ayprivate.AccountSettingsFragment;
import com.galveza.component_chat.HomeChatFragment;
import com.galveza.component_chat.core.IMMainActivity;
import com.galveza.component_chat.event.RongConnectedEvent;
import com.galveza.export.appcenter.MessageSetInterface;
import com.galveza.export.appcenter.event.AppCenterRefreshEvent;
import com.galveza.export.chat.CommonConstants;
import com.galveza.export.messagecenter.MessageCenterServiceUtil;
import com.galveza.flowbase.model.filter.FilterRule;
import com.galveza.messagecenter.MessageCenterFragment;
import com.galveza.messagecenter.wss.QYWebSocketManager;
import com.galveza.qy_portal.HomePortalFragment;
import com.galveza.work_world.HomeFoundFragment;
import com.galveza.work_world.WorkWorldFragment;

import io.rong.imkit.IMCenter;
import io.rong.imkit.notification.RongNotificationManager;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushNotificationMessage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.home.HomeViewModel;
import app.home.NoSupportFragment;
import app.home.WebBrowserFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The router path lets other modules open this activity by path string rather than by class.
 */
@Route(path = "/anyuan_android/MainActivity")
public class MainActivity extends IMMainActivity implements FilterCallback {

    /**
     * Static and filled once by the static block below. buildTabs only tests membership, so the
     * order of entries has no effect, and any tab type not listed here becomes a NoSupportFragment
     * page.
     */
    public static final ArrayList<String> PRESET_TYPES = new ArrayList<>();
    /**
     * Holds one fragment per tab, where index i is both page i of viewPager and tab i of
     * tabLayout. The adapter reads this list directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public final ArrayList<String> titles = new ArrayList<>();
    public final ArrayList<String> normalIcons = new ArrayList<>();
    public final ArrayList<String> highlightIcons = new ArrayList<>();
    public final ArrayList<DynamicIconTabEntity> tabEntities = new ArrayList<>();
    /**
     * Holds the raw server type of each tab in tab order; setupTabs checks it for "qichat" to
     * decide whether chat is present.
     */
    public final ArrayList<String> homeTypes = new ArrayList<>();
    public DynamicIconTabLayout tabLayout;

    public ViewPager2 viewPager;

    public FilterResultCallback filterResultCallback;

    public DrawerLayout drawerLayout;

    public FrameLayout drawerContent;

    public TextView testShowView;

    public View divider;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; onBackAction
     * compares against it to detect a second press.
     */
    public long lastBackPressTime = 0L;
    public HomeViewModel homeViewModel;

    /**
     * A value of -1 means no default tab has been chosen yet. buildTabs replaces -1 with 0 before
     * setupTabs reads it.
     */
    public int defaultTabIndex = -1;

    /**
     * Index of the work-circle tab, or -1 when there is none; messageTips and resetTips ignore
     * negative positions, so badge updates are dropped when the tab is absent.
     */
    public int workWorldPosition = -1;

    static {
        PRESET_TYPES.add("qichat");
        PRESET_TYPES.add("apps");
        PRESET_TYPES.add("portal");
        PRESET_TYPES.add("dashboard");
        PRESET_TYPES.add("discover");
        PRESET_TYPES.add("custom_app");
        PRESET_TYPES.add("mine");
        PRESET_TYPES.add("work_circle");
        PRESET_TYPES.add("message_center");
    }

    @Override
    public int bodyBgResId() {
        // Keeps the base activity body transparent so the tab fragments and pager supply all
        // visible background.
        return R.color.all_transparent;
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        // No activity-level title bar config is supplied; each tab fragment is given its own
        // TitleConfig in buildTabs or buildFallbackTabs.
        return null;
    }

    @Override
    public boolean isRefreshUserAtResume() {
        return true;
    }

    // 标题栏中是否包含启聊入口
    public boolean hasQiChatTitle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setMainInit(false) in onDestroy, so the flag is set only while this activity
        // exists.
        AppManager.setMainInit(true);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_main);
        // The view model is scoped to this activity, so it survives configuration changes while
        // the fragments are rebuilt from its LiveData.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        homeViewModel.fetchWaterMark();
        // initView must run before the observers below fire, because onHomeTabsLoaded writes into
        // tabLayout and the pager adapter created here.
        initView();

        Cache.put("CacheKey_login_double_check_status", Boolean.TRUE);
        // On recreation the saved tab index is copied into the selected_tab extra, which setupTabs
        // reads to reselect that tab instead of the default one.
        if (savedInstanceState != null) {
            getIntent().putExtra("selected_tab", savedInstanceState.getInt("tab_position", -1));
        }
        homeViewModel.init(this);
        // Both observers use this activity as lifecycle owner, so their callbacks stop once it is
        // destroyed; loadHomeTabs is issued after they are attached.
        homeViewModel.getUnreadCount().observe(this, this::onUnreadCountChanged);
        homeViewModel.getHomeTabs().observe(this, this::onHomeTabsLoaded);
        homeViewModel.loadHomeTabs(this);
        homeViewModel.checkAppUpdate(this);
        homeViewModel.checkOrgChange();
    }

    @Override
    public void onDestroy() {
        AppManager.setMainInit(false);
        super.onDestroy();
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onNewIntent(Intent intent) {

        // This shortcut only moves to the message-center tab and returns before super.onNewIntent
        // and setIntent, so the current intent and tabs are kept. The loop counts up to the first
        // MessageCenterFragment; with tabs [chat, portal, message] position ends at 2, and with no
        // such tab it ends at fragments.size() and nothing is selected.
        if (intent.hasExtra("to_message_center")) {
            int position = 0;
            for (Fragment fragment : fragments) {
                if (fragment instanceof MessageCenterFragment) {
                    break;
                }
                position++;
            }
            if (position < fragments.size()) {
                viewPager.setCurrentItem(position, false);
                tabLayout.setCurrentTab(position);
            }
            return;
        }

        super.onNewIntent(intent);

        // Every other new intent closes the connection of the shared web socket instance before
        // the tabs may be rebuilt.
        QYWebSocketManager.getWsInstance().disconnect();

        // 保持原有的selected_tab对应的值
        intent.putExtra("selected_tab", getIntent().getIntExtra("selected_tab", -1));
        // Replaces the activity intent so later getIntent calls, including handlePushIntent and
        // the reload flag below, read the push extras of this intent.
        setIntent(intent);

        // A push that asks for the conversation list only switches to the chat tab and skips the
        // reload. When switchToQiChatTab returns false, because there is no chat tab or it is
        // already showing, the code falls through to the reload.
        if (intent.getAction() != null && isPushIntent(intent)) {
            if (CommonConstants.PushClickType.ConversationList.equals(intent.getSerializableExtra("PushClickType"))) {
                if (switchToQiChatTab()) {
                    return;
                }
            }
        }

        // The extra defaults to true, so intents without it always rebuild the tabs.
        if (getIntent().getBooleanExtra("reloadMainTabData", true)) {
            try {
                if (fragments != null) {
                    // The list is emptied and the adapter notified first so the pager drops its
                    // pages. setupTabs(intent, true) then removes the old fragments from the
                    // FragmentManager and requests a fresh tab list.
                    fragments.clear();
                    viewPager.getAdapter().notifyDataSetChanged();
                }

                setupTabs(intent, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores -1 when the tab bar has not been created, which onCreate turns into "no saved
        // tab" through the selected_tab extra.
        outState.putInt("tab_position", tabLayout == null ? -1 : tabLayout.getCurrentTab());
    }

    public final void initView() {
        StatusBarParams.init(this);

        drawerLayout = findViewById(R.id.activity_main_drawerLayout);
        drawerContent = findViewById(R.id.activity_main_drawerContent);
        // The drawer is locked closed so an edge swipe cannot open it; only showFilter opens it,
        // through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        viewPager = findViewById(R.id.frame_main);

        // Quadruples the pager's touch slop so a horizontal drag must travel further before it
        // turns into a page swipe.
        setPagerTouchSlop(4);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            // Item ids are fragment hash codes, matching getItemId below. After
            // notifyDataSetChanged the adapter uses this check to decide which old fragments to
            // discard, so a rebuilt list of new instances causes every old page to be dropped.
            // With an empty list it falls back to the default position-based check.
            @Override
            public boolean containsItem(long itemId) {
                if (fragments != null && !fragments.isEmpty()) {
                    final List<Long> validIds = new ArrayList<>();
                    for (Fragment frag : fragments) {
                        if (frag != null) {
                            validIds.add((long) frag.hashCode()); // 与 getItemId 保持一致
                        }
                    }
                    return validIds.contains(itemId);
                }
                return super.containsItem(itemId);
            }

            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Returns the prebuilt instance rather than creating one, so the fragment built
                // with its arguments in buildTabs is the one the user sees.
                return fragments.get(position);
            }

            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                if (fragments != null && !fragments.isEmpty()) {
                    if (fragments.get(position) != null) {
                        return fragments.get(position).hashCode();
                    }
                }
                return super.getItemId(position);
            }
        });
        // Keeps up to five pages on each side of the current one alive, so most tab switches reuse
        // a live fragment instead of recreating its view.
        viewPager.setOffscreenPageLimit(5);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // onPageSelected can fire while the list is empty during a reload, and indexing
                // into it would then fail.
                if (fragments.isEmpty()) {
                    return;
                }

                // Keeps the tab bar in step when the page is changed by a swipe rather than by a
                // tab tap.
                tabLayout.setCurrentTab(position);

                Fragment fragment = fragments.get(position);
                // Each selection refreshes the data of the newly shown tab. Selecting the
                // work-circle tab also clears its badge, using the position recorded in buildTabs.
                if (fragment instanceof WorkWorldFragment) {
                    ((WorkWorldFragment) fragment).requestPostList();
                    resetTips(workWorldPosition);
                } else if (fragment instanceof HomeFoundFragment) {
                    ((HomeFoundFragment) fragment).getUnreadNoticeCount();
                } else if (fragment instanceof MessageCenterFragment) {
                    ((MessageCenterFragment) fragment).loadData();
                }

                // Tells the notification manager whether the chat list is on screen, updated on
                // every page change.
                RongNotificationManager manager = RongNotificationManager.getInstance();
                manager.setIsInQChatTab(fragment instanceof HomeChatFragment);

                // The watermark is shown only over the chat, app-center and portal tabs and is
                // hidden for every other tab type.
                if (fragment instanceof HomeChatFragment || fragment instanceof HomeAppCenterFragment
                        || fragment instanceof HomePortalFragment) {
                    showWaterMark(fragment);
                } else {
                    hideWaterMark();
                }
            }
        });

        tabLayout = findViewById(R.id.main_common_tab);
        testShowView = findViewById(R.id.test_show);
        divider = findViewById(R.id.divider);

        // 初始化文字颜色
        testShowView.setVisibility(View.GONE);
        // The selected-tab text colour comes from the current skin's highlight colour.
        tabLayout.setTextSelectColor(getColor(SkinManager.Companion.getInstance().highlightColorRes()));

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {

                if (fragments.isEmpty()) {
                    return;
                }
                // Passing false jumps straight to the page with no scroll animation across the
                // tabs in between.
                viewPager.setCurrentItem(position, false);

            }

            @Override
            public void onTabReselect(int position) {
                if (fragments.isEmpty()) {
                    return;
                }
                Fragment fragment = fragments.get(position);
                // Re-tapping the app-center tab posts a sticky refresh event, so a subscriber that
                // registers later still receives it, and reloads the app config.
                if (fragment instanceof HomeAppCenterFragment) {
                    EventBus.getDefault().postSticky(new AppCenterRefreshEvent(true));
                    homeViewModel.loadAppConfig(false);
                } else if (fragment instanceof HomeChatFragment) {
                    // The chat list jumps to an unread item only when
                    // DoubleUtils.isFastDoubleClick() returns true; otherwise the reselect does
                    // nothing.
                    if (!DoubleUtils.isFastDoubleClick()) {
                        return;
                    }
                    ((HomeChatFragment) fragment).focusUnreadItem();
                }
            }

            @Override
            public void onTabLongClick(int position) {
            }
        });

    }

    /**
     * A null list means the tabs could not be loaded and the fixed fallback set is built. An empty
     * list still goes through buildTabs and yields zero tabs.
     */
    private void onHomeTabsLoaded(List<HomeTabData> tabs) {
        if (tabs == null) {
            buildFallbackTabs();
            return;
        }

        buildTabs(tabs);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void buildTabs(List<HomeTabData> tabs) {
        // Every cached position and list is reset first, because a reload must not keep indexes
        // from the previous tab set.
        qiChatPosition = -1;
        workWorldPosition = -1;
        defaultTabIndex = -1;
        hasQiChatTitle = false;
        fragments.clear();
        tabEntities.clear();
        titles.clear();
        highlightIcons.clear();
        normalIcons.clear();
        if (!homeTypes.isEmpty()) {
            homeTypes.clear();
        }

        for (int i = 0; i < tabs.size(); i++) {
            HomeTabData tabData = tabs.get(i);
            String title = tabData.getTitle();
            HomeTabData finalTabData = tabData;
            homeTypes.add(tabData.getType());

            // Once any tab's left or right header contains the "qichat" key the flag stays true
            // for the rest of this build. The badge methods then show chat counts in title bars
            // instead of on the chat tab.
            if (!hasQiChatTitle) {
                hasQiChatTitle = TitleConfigUtil.titleContainsKey("qichat", tabData.getLeft_head(),
                        tabData.getRight_head());
            }

            // 未识别到的类型统一作空白页处理
            if (!PRESET_TYPES.contains(tabData.getType())) {
                // Every branch of this if/else, including addWebTab, adds exactly one fragment per
                // tab, which keeps fragments aligned with titles and icons. Unknown types get a
                // blank page that still carries the tab title.
                fragments.add(NoSupportFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("", title)));
            } else {
                switch (tabData.getType()) {
                    case "qichat":
                        // When has_header is "1" the title bar uses the server's left and right
                        // header entries, and an empty title falls back to the string resource.
                        // Otherwise a plain title config is built from a fixed label and the tab
                        // title.
                        if ("1".equals(finalTabData.getHas_header())) {
                            fragments.add(HomeChatFragment.newInstance(TitleConfigUtil.genRemoteTitleConfig(
                                    !TextUtils.isEmpty(title) ? title
                                            : getResources().getString(R.string.qy_chat_qi_chat),
                                    tabData.getLeft_head(), tabData.getRight_head())));
                        } else {
                            fragments.add(HomeChatFragment
                                    .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("启聊", title)));
                        }
                        break;
                    case "portal":
                        String id = tabData.get_id();
                        // The portal id falls back to "portal" when the server sends none. The
                        // third argument joins id and title, so id "abc" and title "Home" give
                        // "abcHome".
                        id = TextUtils.isEmpty(tabData.get_id()) ? "portal" : id;
                        if ("1".equals(tabData.getHas_header())) {
                            fragments.add(HomePortalFragment.newInstance(
                                    TitleConfigUtil.genRemoteTitleConfig(
                                            !TextUtils.isEmpty(title) ? title
                                                    : getResources().getString(R.string.qy_resource_portal),
                                            tabData.getLeft_head(), tabData.getRight_head()),
                                    id, id + title));
                        } else {
                            fragments.add(HomePortalFragment.newInstance(
                                    TitleConfigUtil.genTitleConfigWithCustomTitle("门户", title), id, id + title));
                        }
                        break;
                    case "apps":
                        if ("1".equals(tabData.getHas_header())) {
                            fragments.add(HomeAppCenterFragment.newInstance(
                                    TitleConfigUtil.genRemoteTitleConfig(
                                            !TextUtils.isEmpty(title) ? title
                                                    : getResources().getString(R.string.qy_resource_name_app),
                                            tabData.getLeft_head(), tabData.getRight_head()),
                                    true));
                        } else {
                            fragments.add(HomeAppCenterFragment
                                    .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("应用中心", title), true));
                        }
                        break;
                    case "dashboard":
                        if ("1".equals(tabData.getHas_header())) {
                            // With a header, the dashboard replaces the server's right header with
                            // a single "share" option in a "single" layout.
                            ArrayList<String> action = new ArrayList<>();
                            action.add("share");
                            TitleConfig.LayoutConfig layoutConfig = new TitleConfig.LayoutConfig();
                            layoutConfig.setOptions(action);
                            layoutConfig.setType("single");

                            ArrayList<TitleConfig.LayoutConfig> layoutConfigList = new ArrayList<>();
                            layoutConfigList.add(layoutConfig);
                            fragments.add(HomeDashboardFragment
                                    .newInstance(
                                            TitleConfigUtil
                                                    .genRemoteTitleConfig(
                                                            !TextUtils.isEmpty(title) ? title
                                                                    : getResources().getString(
                                                                            R.string.qy_dashboard_dashboard_title),
                                                            tabData.getLeft_head(), layoutConfigList),
                                            true));
                        } else {
                            fragments.add(HomeDashboardFragment
                                    .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("仪表盘", title), true));
                        }
                        break;
                    case "work_circle":
                        if ("1".equals(tabData.getHas_header())) {
                            fragments.add(WorkWorldFragment.newInstance(TitleConfigUtil.genRemoteTitleConfig(
                                    !TextUtils.isEmpty(title) ? title
                                            : getResources().getString(R.string.qy_work_world_work_circle),
                                    tabData.getLeft_head(), tabData.getRight_head())));
                        } else {
                            fragments.add(WorkWorldFragment
                                    .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("工作圈", title)));
                        }
                        break;
                    case "mine":
                        if ("1".equals(tabData.getHas_header())) {
                            // With a header, the settings tab replaces the server's right header
                            // with a single "qrcode" option.
                            ArrayList<String> mineAction = new ArrayList<>();
                            mineAction.add("qrcode");
                            TitleConfig.LayoutConfig mineLayoutConfig = new TitleConfig.LayoutConfig();
                            mineLayoutConfig.setOptions(mineAction);
                            mineLayoutConfig.setType("single");

                            ArrayList<TitleConfig.LayoutConfig> mineLayoutConfigList = new ArrayList<>();
                            mineLayoutConfigList.add(mineLayoutConfig);
                            fragments.add(AccountSettingsFragment.newInstance(
                                    TitleConfigUtil.genRemoteTitleConfig(
                                            !TextUtils.isEmpty(title) ? title
                                                    : getResources().getString(R.string.qy_resource_mine),
                                            tabData.getLeft_head(), mineLayoutConfigList)));
                        } else {
                            fragments.add(AccountSettingsFragment
                                    .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("个人设置", title)));
                        }
                        break;
                    case "discover":
                        if ("1".equals(tabData.getHas_header())) {
                            fragments.add(HomeFoundFragment.newInstance(TitleConfigUtil.genRemoteTitleConfig(
                                    !TextUtils.isEmpty(title) ? title
                                            : getResources().getString(R.string.qy_work_world_found_title),
                                    tabData.getLeft_head(), tabData.getRight_head())));
                        } else {
                            fragments.add(HomeFoundFragment
                                    .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("发现", title)));
                        }
                        break;
                    case "custom_app":
                        // The enterprise id comes from the login cache and goes into every
                        // custom-app page and URL built below.
                        String ent_id = Cache.get("CacheKey_USER_ENT_ID");
                        String app_id = tabData.getExtraData().getApp_id();
                        String app_label_id = tabData.getExtraData().getApp_label_id();
                        String app_type = tabData.getExtraData().getApp_type();
                        boolean hasFlowPermission = tabData.getExtraData().isHasPermission();
                        boolean newViewAppDesigner = tabData.getExtraData().isNewViewAppDesigner();
                        boolean hasViewOfficialForMobile = tabData.getExtraData().isHasViewOfficialForMobile();

                        if ("workflow".equals(app_type) || "information".equals(app_type)) {
                            // When both designer flags are set, workflow and information apps open
                            // as a web page instead of native lists. Label "add" gives
                            // BaseInfo.URL + "/microapp/h5/" + ent +
                            // "/lego-app-form?module=workflow&appId=" + id + "&isNewDesigner=1".
                            // Any other label gives ".../app/!/workflow/" + id + "?labelId=" +
                            // label + "&isTabBar=1".
                            if (newViewAppDesigner && hasViewOfficialForMobile) {
                                String url = BaseInfo.URL + "/microapp/h5/";
                                WebBrowserParam webBrowserParam = new WebBrowserParam();
                                String finalUrl;
                                if ("add".equals(app_label_id)) {
                                    finalUrl = url + ent_id + "/lego-app-form?module=" + app_type
                                            + "&appId=" + app_id + "&isNewDesigner=1";
                                } else {
                                    finalUrl = url + ent_id + "/app/!/" + app_type + "/" + app_id
                                            + "?labelId=" + app_label_id + "&isTabBar=1";
                                }
                                webBrowserParam.setUrl(finalUrl);
                                webBrowserParam.setNewDesigner(true);
                                webBrowserParam.setBusinessH5(true);
                                webBrowserParam.setAppType(app_type);
                                webBrowserParam.setLabelId(app_label_id);
                                webBrowserParam.setAppId(app_id);
                                webBrowserParam.setEntId(ent_id);
                                webBrowserParam.setLegoEntry("view");
                                webBrowserParam.setFormMain(true);
                                webBrowserParam.setIsTabBar(1);

                                String webTitle = TextUtils.isEmpty(webBrowserParam.getUrlTitle()) ? ""
                                        : webBrowserParam.getUrlTitle();

                                TitleConfig titleConfig = TitleConfigUtil.genTitleConfigWithCustomTitle("网页-Lite",
                                        webTitle);

                                fragments.add(WebBrowserFragment.newInstance(webBrowserParam, titleConfig));
                            } else if ("workflow".equals(app_type)) {
                                fragments.add(
                                        FlowListFragment.newInstance(app_id, app_label_id, ent_id, false, true,
                                                hasFlowPermission));
                            } else {
                                fragments.add(
                                        InfoListFragment.newInstance(app_id, app_label_id, ent_id, false, true,
                                                hasFlowPermission));
                            }
                        } else {
                            // For link apps app_id holds a route or URL. Two routes map to native
                            // tabs, and every other value is checked for IoT pages or handed to
                            // addWebTab.
                            if ("link".equals(app_type)) {
                                switch (app_id) {
                                    case "/workCircle":
                                        fragments.add(WorkWorldFragment
                                                .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("工作圈", title)));
                                        break;
                                    case "/dashboard":
                                        fragments.add(HomeDashboardFragment
                                                .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("仪表盘", title),
                                                        true));
                                        break;
                                    default:
                                        // When the IoT service is available the video and
                                        // point-parse routes open its native fragments. Without it
                                        // those routes get a NoSupportFragment of type "iot", and
                                        // other links still open as web tabs.
                                        IIOTService iotService = IOTServiceUtil.getIOTService();
                                        if (iotService != null) {
                                            if (tabData.getExtraData().getApp_id()
                                                    .contains("/mobileview/video")) {
                                                fragments.add(iotService.getVideoFragment(ent_id));
                                            } else if (tabData.getExtraData().getApp_id()
                                                    .contains("/mobileview/pointParse")) {
                                                fragments.add(iotService.getPointParseFragment(ent_id));
                                            } else {
                                                addWebTab(tabData.getExtraData().getApp_id(),
                                                        title);
                                            }
                                        } else {
                                            if (tabData.getExtraData().getApp_id().contains("/mobileview/video")
                                                    || tabData.getExtraData().getApp_id()
                                                            .contains("/mobileview/pointParse")) {

                                                fragments.add(NoSupportFragment.newInstanceWithType(
                                                        TitleConfigUtil.genTitleConfig(title),
                                                        "iot"));

                                            } else {
                                                addWebTab(tabData.getExtraData().getApp_id(),
                                                        title);
                                            }

                                        }
                                        break;
                                }
                            } else {
                                // A custom app whose type is not workflow, information or link
                                // gets a blank page with the tab title.
                                fragments.add(
                                        NoSupportFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("", title)));
                            }
                        }

                        break;

                    case "message_center":
                        fragments.add(MessageCenterFragment
                                .newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("消息中心", title), true));
                        break;
                }

            }

            // If several tabs are marked default, the last one wins. When none is marked, the
            // check after the loops selects tab 0.
            if (tabData.getIs_default() == 1) {
                defaultTabIndex = tabs.indexOf(tabData);
            }
            titles.add(title);
            // Icon names are derived from the server icon name, so "home" becomes "home_highlight"
            // and "home_normal".
            highlightIcons.add(tabData.getIconName() + "_highlight");
            normalIcons.add(tabData.getIconName() + "_normal");
        }

        // Each entity reads the lists by its captured index at call time rather than copying the
        // values. The lists must therefore stay the same size as the entity list for as long as
        // the tab bar holds these entities.
        for (int i = 0; i < titles.size(); i++) {
            final int idx = i;
            tabEntities.add(new DynamicIconTabEntity() {
                @Override
                public String getTabSelectedIcon() {
                    return highlightIcons.get(idx);
                }

                @Override
                public String getTabTitle() {
                    return titles.get(idx);
                }

                @Override
                public String getTabUnselectedIcon() {
                    return normalIcons.get(idx);
                }

                @Override
                public float getTabIconSize() {
                    // Every tab reports an icon size of 22.
                    return 22;
                }

            });
        }

        // androidx Fragment compares by identity, so indexOf returns i here. Each badge callback
        // therefore targets the tab that owns the fragment.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof HomeFoundFragment) {
                int finalIndex = fragments.indexOf(fragments.get(i));
                ((HomeFoundFragment) fragments.get(i)).setMessageSetInterface(new HomeFoundFragment.MessageSetInterface() {
                    @Override
                    public void messageTipsFunction(int type, String num) {
                        messageTips(finalIndex, num);
                    }

                    @Override
                    public void resetTipsFunction(int type) {
                        resetTips(finalIndex);
                    }
                });
            } else if (fragments.get(i) instanceof MessageCenterFragment) {
                int finalIndex = fragments.indexOf(fragments.get(i));
                ((MessageCenterFragment) fragments.get(i)).setMessageSetInterface(new MessageCenterFragment.MessageSetInterface() {
                    @Override
                    public void messageTipsFunction(int num) {
                        messageTips(finalIndex, String.valueOf(num));
                    }

                    @Override
                    public void resetTipsFunction() {
                        resetTips(finalIndex);
                    }
                });
            } else if (fragments.get(i) instanceof HomeAppCenterFragment) {
                int finalIndex = fragments.indexOf(fragments.get(i));
                ((HomeAppCenterFragment) fragments.get(i)).setMessageSetInterface(new MessageSetInterface() {
                    @Override
                    public void messageTipsFunction(int num) {
                        messageTips(finalIndex, String.valueOf(num));
                    }

                    @Override
                    public void resetTipsFunction() {
                        resetTips(finalIndex);
                    }

                    @Override
                    public void hasWorkWorld(boolean hasWorkWorld) {
                        // This callback only turns the stored flag from false to true; setupTabs
                        // writes the full value when it runs.
                        if (!Hawk.get("hasWorkWorld", false)) {
                            Hawk.put("hasWorkWorld", hasWorkWorld);
                        }
                    }
                });
            }
            // These positions are used by updateUnReadCount, onUnreadCountChanged and the page
            // callback to badge the right tab.
            if (fragments.get(i) instanceof HomeChatFragment) {

                qiChatPosition = fragments.indexOf(fragments.get(i));
            }

            if (fragments.get(i) instanceof WorkWorldFragment) {
                workWorldPosition = fragments.indexOf(fragments.get(i));
            }
        }


        // When no tab is marked default, the first tab is used.
        if (defaultTabIndex == -1) {
            defaultTabIndex = 0;
        }
        // The tab data must be set before setupTabs, whose range checks read
        // tabLayout.getTabCount().
        tabLayout.setTabData(tabEntities);
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // A build always ends in the non-reload branch of setupTabs, which selects the start tab
        // and handles any pending push.
        setupTabs(getIntent(), false);
    }

    public void addWebTab(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            WebBrowserParam webBrowserParam = new WebBrowserParam();
            webBrowserParam.setUrl("about:blank");
            webBrowserParam.setHideShare("");
            webBrowserParam.setNeedPlatformCookie(false);
            webBrowserParam.setFormMain(true);
            fragments.add(WebBrowserFragment.newInstance(webBrowserParam,
                    TitleConfigUtil.genTitleConfigWithCustomTitle("网页", title)));
        } else if (url.contains("http")) {
            int pos = url.indexOf("http");
            try {
                url = URLDecoder.decode(url.substring(pos), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url = url.substring(pos);
            }
            // Only links whose host matches BaseInfo.URL keep the default platform-cookie setting
            // and the "网页-Lite" config. Links to any other host set needPlatformCookie to false.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(BaseInfo.URL).getHost())) {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(url);
                webBrowserParam.setHideShare("");
                webBrowserParam.setFormMain(true);
                fragments.add(WebBrowserFragment.newInstance(webBrowserParam,
                        TitleConfigUtil.genTitleConfigWithCustomTitle("网页-Lite", title)));
            } else {
                WebBrowserParam webBrowserParam = new WebBrowserParam();
                webBrowserParam.setUrl(url);
                webBrowserParam.setHideShare("");
                webBrowserParam.setNeedPlatformCookie(false);
                webBrowserParam.setFormMain(true);
                fragments.add(WebBrowserFragment.newInstance(webBrowserParam,
                        TitleConfigUtil.genTitleConfigWithCustomTitle("网页", title)));
            }
        } else {
            // The base URL is prepended only when the path does not already contain it, so "/m/a"
            // becomes BaseInfo.URL + "/m/a".
            if (!url.contains(BaseInfo.URL)) {
                url = BaseInfo.URL + url;
            }

            WebBrowserParam webBrowserParam = new WebBrowserParam();
            webBrowserParam.setUrl(url);
            webBrowserParam.setHideShare("");
            webBrowserParam.setFormMain(true);
            fragments.add(WebBrowserFragment.newInstance(webBrowserParam,
                    TitleConfigUtil.genTitleConfigWithCustomTitle("网页-Lite", title)));

        }
    }

    /**
     * Fills only titles, icons and tab entities, and leaves fragments empty for buildFallbackTabs
     * to fill in the same order. The chat entry is added only when QYConfigUtils.hasChat() is
     * true, so there are four tabs with chat and three without. defaultTabIndex is not reset here;
     * buildFallbackTabs does that.
     */
    public final void buildDefaultTabs() {
        qiChatPosition = -1;
        workWorldPosition = -1;
        hasQiChatTitle = false;
        fragments.clear();
        titles.clear();
        homeTypes.clear();

        // hasChat() is called separately for titles, normal icons and highlight icons, and all
        // three results must agree for the lists to stay aligned.
        if (QYConfigUtils.hasChat()) {
            titles.add(getResources().getString(R.string.qy_chat_qi_chat));
        }
        titles.add(getResources().getString(R.string.qy_resource_portal));
        titles.add(getResources().getString(R.string.qy_resource_name_app));
        titles.add(getResources().getString(R.string.qy_resource_mine));

        // icon
        normalIcons.clear();
        if (QYConfigUtils.hasChat()) {
            normalIcons.add("tab-qiliao_normal");
        }
        normalIcons.add("tab-menhu_normal");
        normalIcons.add("tab-yingyong_normal");
        normalIcons.add("tab-people_normal");
        highlightIcons.clear();
        if (QYConfigUtils.hasChat()) {
            highlightIcons.add("tab-qiliao_highlight");
        }
        highlightIcons.add("tab-menhu_highlight");
        highlightIcons.add("tab-yingyong_highlight");
        highlightIcons.add("tab-people_highlight");

        tabEntities.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int idx = i;
            tabEntities.add(new DynamicIconTabEntity() {
                @Override
                public String getTabSelectedIcon() {
                    return highlightIcons.get(idx);
                }

                @Override
                public String getTabTitle() {
                    return titles.get(idx);
                }

                @Override
                public String getTabUnselectedIcon() {
                    return normalIcons.get(idx);
                }

                @Override
                public float getTabIconSize() {
                    return 22;
                }
            });
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void buildFallbackTabs() {
        // The fragments below must be added in the same order as the titles from buildDefaultTabs:
        // chat if enabled, then portal, app center and settings.
        buildDefaultTabs();
        if (QYConfigUtils.hasChat()) {
            fragments.add(HomeChatFragment.newInstance(TitleConfigUtil.genTitleConfig("启聊")));
        }
        HomePortalFragment homePortalFragment = HomePortalFragment.newInstance(TitleConfigUtil.genTitleConfig("门户"),
                "portal",
                "portal门户");
        fragments.add(homePortalFragment);
        fragments.add(HomeAppCenterFragment.newInstance(TitleConfigUtil.genTitleConfig("应用-tab"), true));
        fragments.add(AccountSettingsFragment.newInstance(TitleConfigUtil.genTitleConfigWithCustomTitle("个人设置-tab",
                getResources().getString(R.string.qy_resource_mine))));

        // Among the fallback fragments only the app center gets a badge callback, and its
        // work-circle callback does nothing.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof HomeFoundFragment) {
                int finalIndex = fragments.indexOf(fragments.get(i));
                ((HomeFoundFragment) fragments.get(i)).setMessageSetInterface(new HomeFoundFragment.MessageSetInterface() {
                    @Override
                    public void messageTipsFunction(int type, String num) {
                        messageTips(finalIndex, num);
                    }

                    @Override
                    public void resetTipsFunction(int type) {
                        resetTips(finalIndex);
                    }
                });
            } else if (fragments.get(i) instanceof HomeAppCenterFragment) {
                int finalIndex = fragments.indexOf(fragments.get(i));
                ((HomeAppCenterFragment) fragments.get(i)).setMessageSetInterface(new MessageSetInterface() {
                    @Override
                    public void messageTipsFunction(int num) {
                        messageTips(finalIndex, String.valueOf(num));
                    }

                    @Override
                    public void resetTipsFunction() {
                        resetTips(finalIndex);
                    }

                    @Override
                    public void hasWorkWorld(boolean hasWorkWorld) {
                    }
                });
            }
            if (fragments.get(i) instanceof HomeChatFragment) {

                qiChatPosition = fragments.indexOf(fragments.get(i));
            }
        }

        // Tab 1 is forced as the start tab and overrides any saved tab. With chat enabled that is
        // the portal tab; without chat it is the app-center tab.
        defaultTabIndex = -1;
        // 默认选中下标为1的tab
        if (getIntent() != null) {
            getIntent().putExtra("selected_tab", 1);
        }

        tabLayout.setTabData(tabEntities);
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        setupTabs(getIntent(), false);
    }

    @Override
    public void configStatusBar() {
        super.configStatusBar();
        // ImmersionBar sets the navigation bar colour and is told not to adjust the layout for the
        // soft keyboard.
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .navigationBarColor(R.color.bg_navigate)
                .init();
    }

    public final boolean isPushIntent(Intent intent) {
        // Only the remote and local push actions count; any other action, or none, returns false.
        return intent != null
                && intent.getAction() != null
                && ("RemotePushMsgAction".equals(intent.getAction())
                        || "LocalPushDataAction".equals(intent.getAction()));
    }

    /**
     * Updates pager and tab bar together so a programmatic switch keeps them in step.
     */
    public final void selectTab(int position) {
        viewPager.setCurrentItem(position, false);
        tabLayout.setCurrentTab(position);
    }

    public final boolean switchToQiChatTab() {
        if (tabLayout == null || fragments == null || fragments.isEmpty()) {
            return false;
        }
        // Returns true only when a chat tab exists and was not already selected. When it returns
        // false, onNewIntent carries on with its reload.
        if (qiChatPosition != -1 && qiChatPosition != tabLayout.getCurrentTab()) {
            selectTab(qiChatPosition);
            return true;
        }
        return false;
    }

    /**
     * Called from setupTabs after the start tab is selected, so a push destination replaces the
     * default tab. Any exception, such as a failed cast of the click type, is caught and printed,
     * and the selected tab stays as it was.
     */
    public final void handlePushIntent() {
        if (getIntent() == null) {
            return;
        }
        if (getIntent().getAction() == null) {
            return;
        } else {
            try {
                CommonConstants.PushClickType clickType = (CommonConstants.PushClickType) getIntent().getSerializableExtra("PushClickType");
                switch (getIntent().getAction()) {
                    case "RemotePushMsgAction":
                        if (CommonConstants.PushClickType.ConversationList.equals(clickType)) {
                            switchToQiChatTab();
                        } else if (CommonConstants.PushClickType.Conversation.equals(clickType)) {
                            PushNotificationMessage pushNotificationMessage = getIntent()
                                    .getParcelableExtra("RemotePushNotificationMessage");
                            // Opening a conversation needs an initialised IM SDK and the push
                            // message; otherwise the chat tab is shown. The message-center service
                            // gets the target first, and the conversation screen opens only when
                            // it returns false. The type name is upper-cased so "private" maps to
                            // PRIVATE for valueOf.
                            if (IMCenter.getInstance().isInitialized() && pushNotificationMessage != null) {
                                String conversationType = pushNotificationMessage.getConversationType().getName();
                                String targetId = pushNotificationMessage.getTargetId();
                                if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(conversationType)) {
                                    if (MessageCenterServiceUtil.navigateNoticeList(targetId, "qChat", null, null)) {
                                        return;
                                    }
                                    RouteUtils.routeToConversationActivity(this,
                                            Conversation.ConversationType.valueOf(conversationType.toUpperCase(Locale.US)),
                                            targetId);
                                } else {
                                    switchToQiChatTab();
                                }
                            } else {
                                switchToQiChatTab();
                            }

                        }
                        break;
                    case "LocalPushDataAction":
                        if (CommonConstants.PushClickType.ConversationList.equals(clickType)) {
                            switchToQiChatTab();
                        } else if (CommonConstants.PushClickType.Conversation.equals(clickType)) {
                            // A local push carries a ready-made Intent, which is started as is
                            // once the IM SDK is initialised.
                            Intent localIntent = getIntent().getParcelableExtra("LocalPushData");
                            if (IMCenter.getInstance().isInitialized() && localIntent != null) {
                                startActivity(localIntent);
                            } else {
                                switchToQiChatTab();
                            }
                        } else if (CommonConstants.PushClickType.ServiceNotice.equals(clickType)) {
                            // A service-notice push opens the notice list for its target; without
                            // an initialised SDK or a target it shows the chat tab instead.
                            String targetId = getIntent().getStringExtra("targetId");
                            if (IMCenter.getInstance().isInitialized() && !TextUtils.isEmpty(targetId)) {
                                MessageCenterServiceUtil.navigateNoticeList(targetId, "qChat", null, null);
                            } else {
                                switchToQiChatTab();
                            }
                        }
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs the listener class registered as "force_modify_password" before anything else, creating
     * a new instance on every call by reflection. Reflection failures are rethrown as
     * RuntimeException and stop the rest of the setup. With change false it sets the chat flags,
     * picks the start tab and handles pushes; with change true it tears the tabs down and reloads
     * them.
     */
    public final void setupTabs(Intent intent, boolean change) {
        try {
            ResumeListener listener = (ResumeListener) ResumeManager.getInstance().get("force_modify_password")
                    .newInstance();
            listener.bindActivity(this);
            listener.onResume();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }

        // Clears every tab badge, so stale counts from a previous tab set are never left showing.
        hideAllMsg();
        if (!change) {
            boolean hasChat = false;
            // Chat counts as present when the chat title, a "qichat" tab type or a chat entry in
            // any tab header exists. The flag is stored in both Hawk, which persists it, and
            // Cache, and a connected event is posted only when it is true.
            if (titles.contains(getResources().getString(R.string.qy_chat_qi_chat)) || homeTypes.contains("qichat")
                    || hasQiChatTitle) {
                hasChat = true;
            }
            Hawk.put("hasChat", hasChat);
            Cache.put("hasChat", hasChat);
            if (hasChat) {
                EventBus.getDefault().post(new RongConnectedEvent());
            }

            // A selected_tab extra beats the server default. An out-of-range index falls back to
            // tab 0, so with four tabs a saved 7 selects tab 0, while 2 selects tab 2.
            int position = intent.getIntExtra("selected_tab", -1);
            if (position != -1) {
                if (position >= 0 && position <= tabLayout.getTabCount() - 1) {
                    selectTab(position);
                } else {
                    selectTab(0);
                }
            } else {
                if (defaultTabIndex != -1) {
                    if (defaultTabIndex >= 0 && defaultTabIndex <= tabLayout.getTabCount() - 1) {
                        selectTab(defaultTabIndex);
                    } else {
                        selectTab(0);
                    }
                } else {
                    selectTab(0);
                }
            }

            handlePushIntent();

            boolean hasWorkWorld = false;
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeFoundFragment || fragment instanceof WorkWorldFragment) {
                    hasWorkWorld = true;
                    break;
                }
            }
            Hawk.put("hasWorkWorld", hasWorkWorld);
            // Unread notices are fetched unless the current tab is the work circle, whose own
            // selection already requests its post list.
            if (hasWorkWorld && !(fragments.get(tabLayout.getCurrentTab()) instanceof WorkWorldFragment)) {
                homeViewModel.fetchUnreadNotice();
            }
        } else {
            hideWaterMark();
            homeViewModel.fetchWaterMark();
            if (fragments != null && !fragments.isEmpty()) {
                // The old fragments are removed from the FragmentManager allowing state loss,
                // because a new intent can arrive after the activity state was saved.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    transaction.remove(fragment);
                }
                // 清理tab对应的fragment
                transaction.commitAllowingStateLoss();
            }
            // Resets the saved tab so the rebuilt tabs start on the server default. loadHomeTabs
            // then drives the observer, buildTabs and setupTabs(…, false) again.
            intent.putExtra("selected_tab", -1);
            homeViewModel.loadHomeTabs(this);
            homeViewModel.loadAppConfig(false);
        }
    }

    /**
     * 修改 viewPager 的滑动灵敏度
     * @param multiple mTouchSlop 放大的倍数
     */
    public final void setPagerTouchSlop(int multiple) {
        // Reflection reaches the pager's inner RecyclerView and multiplies its touch slop, so with
        // multiple 4 a slop of 8 pixels becomes 32. Any failure, such as a renamed field, is
        // caught and printed, and the default slop stays.
        try {
            // 1、获取 viewPager 的 mRecyclerView 属性对象
            Field mRecyclerViewField = ViewPager2.class.getDeclaredField("mRecyclerView");
            mRecyclerViewField.setAccessible(true);
            RecyclerView mRecyclerView = (RecyclerView) mRecyclerViewField.get(viewPager);
            // 2、获取 mRecyclerView 的 mTouchSlop 属性对象
            Field mTouchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            mTouchSlopField.setAccessible(true);
            // 3、获取当前 mTouchSlop 属性的值并设置变更后的值
            if (mTouchSlopField.get(mRecyclerView) != null) {
                int mTouchSlop = (int) mTouchSlopField.get(mRecyclerView);
                mTouchSlopField.set(mRecyclerView, mTouchSlop * multiple);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideAllMsg() {
        // Skipped while finishing, before the tab bar exists, or when there are no tabs.
        if (!isFinishing() && tabLayout != null && !fragments.isEmpty()) {
            for (int i = 0; i < fragments.size(); i++) {
                tabLayout.hideMsg(i);
            }
        }
    }

    @Override
    public void messageTips(int position, String num) {

        // When the chat entry sits in title bars, the chat tab's own badge is suppressed and
        // titleMsgTips shows the count instead. Negative positions, meaning the tab is absent, are
        // ignored.
        if (isFinishing() || position < 0 || tabLayout == null
                || (qiChatPosition == position && hasQiChatTitle)) {
            return;
        }
        // An empty count shows the badge with 0; otherwise the string is parsed, so "5" shows 5.
        if (!TextUtils.isEmpty(num)) {
            tabLayout.showMsg(position, Integer.parseInt(num));
        } else {
            tabLayout.showMsg(position, 0);
        }
    }

    @Override
    public void resetTips(int position) {
        if (isFinishing() || position < 0) {
            return;
        }
        // The same chat-in-title exemption as messageTips applies, so the two methods never fight
        // over the chat tab badge.
        if (tabLayout != null && !(qiChatPosition == position && hasQiChatTitle)) {
            tabLayout.hideMsg(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every tab fragment receives the permission result, not only the one on screen.
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void updateUnReadCount(int number) {
        // Positive counts badge the chat tab and zero or less clears it. With no chat tab,
        // qiChatPosition is -1 and both calls return early.
        if (number > 0) {
            messageTips(qiChatPosition, String.valueOf(number));
        } else {
            resetTips(qiChatPosition);
        }

        titleMsgTips(number);
    }

    private void onUnreadCountChanged(Integer number) {
        // -1 shows the work-circle badge with an empty count, 0 clears it, and any other value is
        // shown, so 3 becomes "3".
        if (number == -1) {
            messageTips(workWorldPosition, "");
        } else if (number == 0) {
            resetTips(workWorldPosition);
        } else {
            messageTips(workWorldPosition, "" + number);
        }
    }

    @Override
    public void titleMsgTips(int number) {
        // 标题栏中没有启聊入口时不处理
        if (!hasQiChatTitle) {
            return;
        }

        // Only these six fragment types receive the count for their title bars; chat and
        // message-center fragments are skipped.
        for (Fragment fragment : fragments) {
            if (fragment instanceof HomePortalFragment) {
                ((HomePortalFragment) fragment).setUnReadMsgCount(number);
            } else if (fragment instanceof HomeAppCenterFragment) {
                ((HomeAppCenterFragment) fragment).setUnReadMsgCount(number);
            } else if (fragment instanceof HomeDashboardFragment) {
                ((HomeDashboardFragment) fragment).setUnReadMsgCount(number);
            } else if (fragment instanceof AccountSettingsFragment) {
                ((AccountSettingsFragment) fragment).setUnReadMsgCount(number);
            } else if (fragment instanceof HomeFoundFragment) {
                ((HomeFoundFragment) fragment).setUnReadMsgCount(number);
            } else if (fragment instanceof WorkWorldFragment) {
                ((WorkWorldFragment) fragment).setUnReadMsgCount(number);
            }
        }
    }

    @Override
    public void showFilter(Bundle bundle, FilterResultCallback filterResultCallback) {
        // The callback is kept for filterFinish. The drawer content is replaced with a new filter
        // panel built from the bundle before the drawer opens.
        this.filterResultCallback = filterResultCallback;
        Fragment fragment = new CustomFilterFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_drawerContent, fragment)
                .commit();
        drawerLayout.openDrawer(drawerContent);
    }

    @Override
    public void showMoreFilter(List<Object> params) {
        // Expects six entries in this order: appId, version, tableId, FilterRule, entId, labelId.
        // A wrong type or a shorter list throws, and the version is stored under the key "type".
        String appId = (String) params.get(0);
        String version = (String) params.get(1);
        String tableId = (String) params.get(2);
        FilterRule filterRule = (FilterRule) params.get(3);
        String entId = (String) params.get(4);
        String labelId = (String) params.get(5);

        Fragment fragment = new CustomFilterMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        bundle.putString("appId", appId);
        bundle.putString("type", version);
        bundle.putString("tableId", tableId);
        bundle.putParcelable("filterRule", filterRule);
        bundle.putString("labelId", labelId);

        fragment.setArguments(bundle);

        // Added to the back stack so hideMoreFilter can pop back to the previous filter panel. The
        // four animations cover enter, exit, pop-enter and pop-exit.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.qy_flow_filter_right_in, R.anim.qy_flow_filter_left_out,
                        R.anim.qy_flow_filter_left_in, R.anim.qy_flow_filter_right_out)
                .replace(R.id.activity_main_drawerContent, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume refreshes unread counts on app-center tabs. Chat data is synced only
            // when the chat tab is the one showing.
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeAppCenterFragment) {
                    ((HomeAppCenterFragment) fragment).getUnreadNoticeCount();
                }

                if (fragment instanceof HomeChatFragment) {
                    if (tabLayout != null && tabLayout.getCurrentTab() == qiChatPosition) {
                        ((HomeChatFragment) fragment).syncGatheredConversationData();
                    }
                }
            }
            homeViewModel.updateFloatWindow();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeTab(String orientation) {
        // Only "toHide" and "toShow" change the tab bar and its divider; any other string is
        // ignored.
        if ("toHide".equals(orientation)) {

            divider.setVisibility(View.GONE);

            tabLayout.setVisibility(View.GONE);
        } else if ("toShow".equals(orientation)) {
            divider.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMoreFilter() {
        // Pops the more-filter panel that showMoreFilter added to the back stack.
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void filterFinish(Object selectedFilterItem) {
        // The drawer closes before the stored callback receives the selection; with no callback
        // stored the selection is dropped.
        drawerLayout.closeDrawer(drawerContent);
        if (null != filterResultCallback) {
            filterResultCallback.onFilterResult(selectedFilterItem);
        }
    }

    @Override
    public void onBackPressed() {
        // On a web tab, back first walks the page's history. Otherwise an open filter drawer is
        // closed, and only then does the default back handling run.
        if (fragments.size() > 0) {
            if (viewPager.getCurrentItem() < fragments.size()
                    && fragments.get(viewPager.getCurrentItem()) instanceof WebBrowserFragment) {
                JsBridgeWebView webView = ((WebBrowserFragment) fragments.get(viewPager.getCurrentItem())).getAttachedWebView();
                if (webView != null && ((WebBrowserFragment) fragments.get(viewPager.getCurrentItem())).canGoBackWebView()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            } else {
                if (drawerLayout != null && drawerContent != null
                        && drawerLayout.isDrawerOpen(drawerContent)) {
                    drawerLayout.closeDrawer(drawerContent);
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            if (drawerLayout != null && drawerContent != null
                    && drawerLayout.isDrawerOpen(drawerContent)) {
                drawerLayout.closeDrawer(drawerContent);
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onBackAction() {
        // Presses more than 1800 ms apart only show the exit toast. A second press sooner sends
        // the user to the home screen without finishing this activity, so presses at 0 and 1500 ms
        // leave the app, while 0 and 2000 ms show the toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > 1800) {
            lastBackPressTime = System.currentTimeMillis();
            ToastBottomUtils.showToast(this, getString(R.string.qy_resource_exit_tip), 1000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar is hidden in landscape and shown again in portrait; other orientations
        // leave it unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // 横屏时隐藏状态栏
                ImmersionBar.hideStatusBar(getWindow());
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                ImmersionBar.showStatusBar(getWindow());
                break;

            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the fragment of the current tab receives the result, and it gets it before the
        // activity's own handling.
        if (!fragments.isEmpty()) {
            fragments.get(tabLayout.getCurrentTab()).onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
