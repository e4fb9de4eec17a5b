/*
 * Turns the enterprise's app tree into a grid. onViewCreated wires the title bar, a
 * pull-to-refresh list with a search header and a grid layout, then registers on EventBus and
 * starts the first load. loadFirst fetches the tree, stores it in Cache under a per-enterprise
 * key, and showApps flattens it into listItems as titles, app cells and dividers; the adapter
 * holds that same list. apps gathers every cell so the work circle app can be found, reported, and
 * badged through getUnreadNoticeCount. recyclerView and adapter are nulled in onDestroyView, and
 * the async callbacks check them first.
 */
package com.galveza.appcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.proce.interfImpl.WorkWorldServiceImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.ScreenUtils;
import com.galveza.appcenter.adapter.AllAppListAdapter;
import com.galveza.appcenter.models.AppCenterAppItemEntity;
import com.galveza.appcenter.models.AppCenterAppListItem;
import com.galveza.appcenter.models.AppCenterDividerListItem;
import com.galveza.appcenter.models.AppCenterListItem;
import com.galveza.appcenter.models.AppCenterMainTitleListItem;
import com.galveza.appcenter.models.AppCenterSubTitleListItem;
import com.galveza.appcenter.util.AppCenterUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.appcenter.MessageSetInterface;
import com.galveza.export.appcenter.event.AppCenterRefreshEvent;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.globalsearch.GlobalSearchServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * App center ("apps" home tab, also hosted by AppCenterActivity): every app of the enterprise by
 * group, a search field on top, pull to refresh. The app list is cached per enterprise, so it shows
 * at once and is refreshed from the server. The work circle app carries the circle's unread badge,
 * which is also reported to the tab through the MessageSetInterface.
 */
public class HomeAppCenterFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * The enterprise id is appended to this, e.g. "e1" gives "AppCenterAppList_e1", so each
     * enterprise keeps its own cached list.
     */
    private static final String CACHE_KEY = "AppCenterAppList_";

    private TitleConfig mTitleConfig;
    /**
     * False unless the arguments set it; when false, getUnreadNoticeCount does nothing.
     */
    private boolean needLoadUnreadCount;
    private MainTitleBar ayTitleLayout;
    private AYSwipeRecyclerView recyclerView;
    private AllAppListAdapter adapter;
    /**
     * Set by the host tab; when it is null, the work circle presence and badges are not reported
     * anywhere.
     */
    private MessageSetInterface messageSetInterface;
    /**
     * Held so a count given before the view exists is applied in onViewCreated.
     */
    private int unReadMsgCount = 0;
    /**
     * Read once from the cache in onViewCreated; used both for the cache key and for the request.
     */
    private String entId;

    /**
     * The rows shown; the adapter holds this same list.
     */
    public final List<AppCenterListItem> listItems = new ArrayList<>();
    /**
     * Every app of the last loaded tree, to find the work circle app.
     */
    private final List<AppCenterAppItemEntity> apps = new ArrayList<>();

    /**
     * @param needLoadUnreadCount true when the tab badges the work circle's unread count
     */
    public static HomeAppCenterFragment newInstance(TitleConfig titleConfig, boolean needLoadUnreadCount) {
        HomeAppCenterFragment fragment = new HomeAppCenterFragment();
        Bundle args = new Bundle();
        args.putParcelable("titleConfig", titleConfig);
        args.putBoolean("needLoadUnreadCount", needLoadUnreadCount);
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
            needLoadUnreadCount = getArguments().getBoolean("needLoadUnreadCount", false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_appcenter_fragment_home_app_center);
        entId = Cache.get("CacheKey_USER_ENT_ID");

        ayTitleLayout = findViewById(R.id.app_center_title_layout);
        ayTitleLayout.setServerConfig(mTitleConfig, this);

        recyclerView = findViewById(R.id.app_center_recycler);
        // Only pull from the start is allowed, and setHasMore(false) turns off loading more, so
        // loadNext is never needed.
        recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        recyclerView.setHasMore(false);
        recyclerView.setOnRefreshLoadLister(this);
        adapter = new AllAppListAdapter(listItems);
        recyclerView.setAdapter(adapter);
        // The header takes adapter position 0, which is why the span lookup subtracts one from
        // each position.
        recyclerView.setHeadView(createHeadView());
        recyclerView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.qy_appcenter_fragment_app_sub_empty, null));

        // Six columns when six 80dp cells fit across the screen, else four.
        int spanCount = ScreenUtils.getScreenWidth(getActivity()) / ScreenUtils.dp2px(getActivity(), 80) >= 6 ? 6 : 4;
        // E.g. a 1440px-wide screen where 80dp is 240px gives 6, so six columns; at 1080px it
        // gives 4, so four.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the search header; titles, dividers and the footer fill the row.
                int index = position - 1;
                // Only app rows take one column; the header (index -1) and positions past the
                // list, such as a footer, fall to the full-width case.
                if (index >= 0 && index < listItems.size()
                        && listItems.get(index).getViewType() == AppCenterListItem.ViewType.App) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Applies a count stored before the title bar existed.
        setUnReadMsgCount(unReadMsgCount);
        // A sticky subscriber receives a pending AppCenterRefreshEvent as soon as it registers;
        // that event is handled once recyclerView is set.
        EventBus.getDefault().register(this);
        // Starts the first load with the refresh indicator shown.
        recyclerView.startLoadFirst();
    }

    private View createHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.qy_appcenter_fragment_sub_app_head, null);
        headView.findViewById(R.id.app_center_list_search).setOnClickListener(v -> {
            // Drops a quick second tap so the search page does not open twice.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            startActivity(new Intent(getActivity(), AppCenterSearchActivity.class));
            // The search_in entry animation pairs with the search_out exit that
            // AppCenterSearchActivity plays.
            requireActivity().overridePendingTransition(R.anim.search_in, 0);
        });
        return headView;
    }

    @Override
    public void loadFirst() {
        String cacheKey = CACHE_KEY + entId;
        // The second argument is true only when nothing is shown yet, e.g. on the first load.
        AppCenterUtils.loadAppList(entId, listItems.isEmpty(), cacheKey, new AyResponseCallback<List<AppCenterAppItemEntity>>() {
            @Override
            public void onSuccess(List<AppCenterAppItemEntity> list) {
                super.onSuccess(list);
                // The view may have been destroyed while the request ran; the result is then
                // dropped.
                if (recyclerView == null) {
                    return;
                }
                // The cache entry is replaced with the fresh list under the same per-enterprise
                // key.
                Cache.put(cacheKey, list);
                showApps(list);
                recyclerView.onFinishRequest(false, false);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                if (recyclerView == null) {
                    return;
                }
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
                recyclerView.onFinishRequest(true, false);
            }
        });
    }

    @Override
    public void loadNext() {
    }

    /**
     * One title per top-level group, its apps in grid cells (a sub-group gets its own title when it
     * has a name; a node holding sub-groups is one cell), and a divider between groups.
     */
    private void showApps(List<AppCenterAppItemEntity> groups) {
        // Both lists are cleared so a reload replaces the rows instead of adding to them.
        listItems.clear();
        apps.clear();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                AppCenterAppItemEntity group = groups.get(i);
                // A top-level node with no children becomes a single cell, with no title above it.
                if (group.getChildren() == null || group.getChildren().isEmpty()) {
                    addApp(group);
                } else {
                    listItems.add(new AppCenterMainTitleListItem(group.getId(), group.getName()));
                    for (AppCenterAppItemEntity child : group.getChildren()) {
                        // Example: group G with children A (leaf), S (children x, y) and N (whose
                        // child S2 has children) gives title G, cell A, subtitle S, S's collected
                        // apps, then one cell N.
                        if (holdsSubGroups(child)) {
                            // Its cell opens the node's own page (AllAppListAdapter).
                            addApp(child);
                        } else if (child.getChildren() != null && !child.getChildren().isEmpty()) {
                            // A sub-group with no name adds its apps under the main title alone.
                            if (!TextUtils.isEmpty(child.getName())) {
                                listItems.add(new AppCenterSubTitleListItem(child.getId(), child.getName()));
                            }
                            for (AppCenterAppItemEntity app : child.collectApps()) {
                                addApp(app);
                            }
                        } else {
                            addApp(child);
                        }
                    }
                }
                // A divider goes between groups but not after the last, e.g. three groups give two
                // dividers.
                if (i != groups.size() - 1) {
                    listItems.add(new AppCenterDividerListItem());
                }
            }
        }
        boolean hasWorkWorld = false;
        for (AppCenterAppItemEntity app : apps) {
            if (app.isWorkCircleApp()) {
                hasWorkWorld = true;
                break;
            }
        }
        // Called after every showApps, also with false, so the host can drop a stale work circle
        // entry.
        if (messageSetInterface != null) {
            messageSetInterface.hasWorkWorld(hasWorkWorld);
        }
        getUnreadNoticeCount();
    }

    /**
     * True when any direct child itself has children; a null or empty child list gives false.
     */
    private static boolean holdsSubGroups(AppCenterAppItemEntity node) {
        if (node.getChildren() != null) {
            for (AppCenterAppItemEntity child : node.getChildren()) {
                if (child.getChildren() != null && !child.getChildren().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void addApp(AppCenterAppItemEntity app) {
        // Kept alongside listItems only to find the work circle app, both for the presence check
        // and for the badge.
        apps.add(app);
        listItems.add(new AppCenterAppListItem(app));
    }

    /**
     * Asks the work circle for its unread notices when the apps include it: a positive count badges
     * the app and the tab with the number, -1 (new posts) with a dot, 0 clears both.
     */
    public void getUnreadNoticeCount() {
        // Does nothing when the tab does not badge the count, or when the view is already gone.
        if (!needLoadUnreadCount || adapter == null) {
            return;
        }
        boolean hasWorkCircle = false;
        for (AppCenterAppItemEntity app : apps) {
            hasWorkCircle |= app.isWorkCircleApp();
        }
        if (!hasWorkCircle) {
            // No work circle app: any badge on the tab is cleared and no request is made.
            if (messageSetInterface != null) {
                messageSetInterface.resetTipsFunction();
            }
            return;
        }
        WorkWorldServiceImpl.getUnreadNoticeCount(0, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                // Both status and code must be 200; getIntValue gives 0 for a missing key, so such
                // a reply is ignored, as is one that comes after the view is gone.
                if (jsonObject == null || jsonObject.getIntValue("status") != 200
                        || jsonObject.getIntValue("code") != 200 || adapter == null) {
                    return;
                }
                // The same count goes onto every work circle app entity; a missing result reads as
                // 0.
                int count = jsonObject.getIntValue("result");
                for (AppCenterAppItemEntity app : apps) {
                    if (app.isWorkCircleApp()) {
                        app.setNoticeNum(count);
                    }
                }
                adapter.notifyDataSetChanged();
                if (messageSetInterface != null) {
                    if (count > 0) {
                        // E.g. 5 shows 5 on the tab, -1 shows the tab's dot through
                        // messageTipsFunction(0), and 0 or any other value resets it.
                        messageSetInterface.messageTipsFunction(count);
                    } else if (count == -1) {
                        messageSetInterface.messageTipsFunction(0);
                    } else {
                        messageSetInterface.resetTipsFunction();
                    }
                }
            }
        });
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

    /**
     * Posted (sticky) when the apps may have changed, e.g. an app was added to the favourites or
     * the tab was tapped again; with isShowingLoading the refresh is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAppCenterRefresh(AppCenterRefreshEvent event) {
        // Removed first so the same event is not delivered again on the next register.
        EventBus.getDefault().removeStickyEvent(event);
        // An event that arrives after the view is gone is consumed without a reload.
        if (recyclerView == null) {
            return;
        }
        // startLoadFirst shows the refresh indicator; loadFirst alone refreshes quietly.
        if (event.isShowingLoading) {
            recyclerView.startLoadFirst();
        } else {
            loadFirst();
        }
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String tag) {
        super.onBarActionClick(v, id, tag);
        // Title bar actions without a tag are ignored.
        if (tag == null) {
            return;
        }
        // Each tag opens one destination; any unknown tag does nothing.
        switch (tag) {
            case "返回":
                finish();
                break;
            case "应用市场":
                AppCenterServiceUtil.navigateToAppMarket();
                break;
            case "个人":
                AyPrivateServiceUtil.navigateAccountSettingsPage("");
                break;
            case "启聊":
                ChatServiceUtil.navigateQiChat();
                break;
            case "扫码":
                QRCodeServiceUtil.navigateQRCodeScanPage(getContext(), "", rxResultInfo -> {
                });
                break;
            case "蓝牙":
                // The bluetooth search gets the enterprise id read from the cache at tap time.
                BluetoothServiceUtil.navigateBluetoothSearch((String) Cache.get("CacheKey_USER_ENT_ID"));
                break;
            case "门户搜索":
                GlobalSearchServiceUtil.navigateGlobalSearchPageWithAnim(R.anim.search_in);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the views are nulled; async callbacks then find null references and
        // return early.
        EventBus.getDefault().unregister(this);
        recyclerView = null;
        adapter = null;
        super.onDestroyView();
    }
}
