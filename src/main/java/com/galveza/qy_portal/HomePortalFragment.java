/*
 * Shows one portal as a pull-to-refresh list of components. onCreate reads the title config and
 * portal id from the arguments. onViewCreated sets the layout and runs init, which builds the
 * title bar, recycler, adapter and shimmer and then calls loadFirst. Each response replaces the
 * contents of dataList, which the adapter shares, with the parsed components or with a single
 * empty or error placeholder. tryAgain and a portal switch restart loading through startLoadFirst.
 * onResume asks every component to reload, activity results are either a portal switch or are
 * forwarded to every component, and onDestroy releases the components through the adapter.
 */
package com.galveza.qy_portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.MainTitleBar;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.DensityUtil;
import com.altano.base.utils.NetUtil;
import com.altano.skin.SkinManager;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.globalsearch.GlobalSearchServiceUtil;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.qy_portal.component.ComponentAdapter;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.component.TryAgainListener;
import com.galveza.qy_portal.componentdata.EmptyOrErrorComponentData;
import com.galveza.qy_portal.data.PortalData;
import com.galveza.qy_portal.request.PortalRequests;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;

@Route(path = "/portal/homePortal")
public class HomePortalFragment extends BaseFragment2 implements TryAgainListener, AYSwipeRecyclerView.OnRefreshLoadListener {

    /**
     * Passed with switchPortal's navigation and checked in onActivityResult; any other request
     * code with RESULT_OK is forwarded to the components.
     */
    private final int CODE_SWITCH_PORTAL = 0x1000;

    private AYSwipeRecyclerView componentRecycler;
    private MainTitleBar ayTitleLayout;
    private ImageView portalBackground;
    private PortalData data;

    private ComponentAdapter adapter;
    /**
     * The same list instance is handed to ComponentAdapter in init, so every clear and add here
     * changes what the adapter shows; reassigning the field would detach it from the adapter.
     */
    private List<ComponentData> dataList = new ArrayList<>();

    private TitleConfig mTitleConfig;

    /**
     * Set from the arguments in onCreate and from the switch result in onActivityResult; either
     * can leave it null if the value is missing.
     */
    private String portalId = "";

    /**
     * Kept so a count set before the view exists can be pushed to the title bar when init runs.
     */
    private int unReadMsgCount = 0;

    private ShimmerLoadLayout shimmerLoadLayout;

    /**
     * Needs mTitleConfig from onCreate, and must create the adapter before loadFirst, because the
     * callbacks fill dataList and call into the adapter.
     */
    private void init() {
        //标题栏
        ayTitleLayout = (MainTitleBar) findViewById(R.id.head_relative);
        ayTitleLayout.setServerConfig(mTitleConfig, this);

        //组件
        componentRecycler = (AYSwipeRecyclerView) findViewById(R.id.componentRecycler);
        //预留额外的布局空间
        LinearLayoutManager manager = new LinearLayoutManager(getActivity()){
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        componentRecycler.setLayoutManager(manager);
        // With a transparent-content skin the list background is transparent, otherwise the main
        // background color.
        componentRecycler.setBackgroundResource(SkinManager.Companion.getInstance().mainContentTrans() ? R.color.all_transparent : R.color.bg_main);
        // Pull-to-refresh stays active, and hasMore false keeps the list from paging; loadNext is
        // empty anyway.
        componentRecycler.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        componentRecycler.setHasMore(false);
        componentRecycler.setOnRefreshLoadLister(this);
        RecyclerView recyclerView = componentRecycler.getRecyclerView();
        //关闭越界滚动效果
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The built-in empty view is off because emptiness is shown as an
        // EmptyOrErrorComponentData entry inside the list.
        componentRecycler.setShowEmpty(false);
        data = new PortalData();
        adapter = new ComponentAdapter(getActivity(), componentRecycler.getRecyclerView(), dataList, this);

        componentRecycler.setAdapter(adapter);

        componentRecycler.getRecyclerView().setItemViewCacheSize(10);// 默认是2
        componentRecycler.getRecyclerView().setDrawingCacheEnabled(true);
        //高质量绘图缓存
        componentRecycler.getRecyclerView().setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        componentRecycler.setShowBottomOffset(3);
        componentRecycler.setEndText(AppResourceUtils.getResourceString(getActivity(), R.string.qy_portal_no_more_components));

        // The shimmer runs a 1.5 second highlight cycle and is stopped in both the failure and
        // success callbacks of loadFirst.
        shimmerLoadLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);
        Shimmer.ColorHighlightBuilder shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(getResources().getColor(R.color.loading_base));
        shimmerBuilder.setHighlightColor(getResources().getColor(R.color.loading_light));
        shimmerLoadLayout.setShimmer(shimmerBuilder.setDuration(1500L).build());

        // The first load is started directly; later loads go through
        // componentRecycler.startLoadFirst.
        loadFirst();
        setUnReadMsgCount(unReadMsgCount);

    }

    /**
     * portalBackground is only assigned here, so onSuccess calls this before loading the cover and
     * resizing the image view.
     */
    private View initHeadView() {
        RelativeLayout headView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.qy_portal_portal_head_view, null);
        portalBackground = headView.findViewById(R.id.portal_bg_iv);
        return headView;
    }

    /**
     * Returns the "tag" argument written by newInstance, "" when there are no arguments, and null
     * when the key is absent.
     */
    public String getPortalTag() {
        if (getArguments() != null) {
            return getArguments().getString("tag");
        }
        return "";
    }
    public static HomePortalFragment newInstance(TitleConfig titleConfig, String portalId, String tag) {
        HomePortalFragment portalFragment = new HomePortalFragment();
        Bundle args = new Bundle();
        args.putParcelable("titleConfig", titleConfig);
        args.putString("portalId", portalId);
        args.putString("tag", tag);
        portalFragment.setArguments(args);
        return portalFragment;
    }

    /**
     * isEmpty takes precedence over isError, and with both false nothing changes. The empty entry
     * is titled with desc, while the error entry ignores desc.
     */
    private void showPortalErrorOrEmpty(boolean isEmpty, boolean isError, String desc) {
        if (isEmpty) {
            dataList.clear();
            EmptyOrErrorComponentData emptyOrErrorComponentData = JSON.parseObject(ComponentManager.mockEmptyOrErrorData("empty").toJSONString(), EmptyOrErrorComponentData.class);
            emptyOrErrorComponentData.setTitle(desc);
            dataList.add(emptyOrErrorComponentData);
        } else if (isError) {
            dataList.clear();
            EmptyOrErrorComponentData emptyOrErrorComponentData = JSON.parseObject(ComponentManager.mockEmptyOrErrorData("error").toJSONString(), EmptyOrErrorComponentData.class);
            dataList.add(emptyOrErrorComponentData);
        }
    }

    @Override
    public void loadFirst() {
        // Requests the detail for the cached enterprise id and the current portalId; the callbacks
        // below replace the list contents.
        PortalRequests.getPortalDetail((String) Cache.get("CacheKey_USER_ENT_ID"), portalId, new AyResponseCallback<PortalData>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                shimmerLoadLayout.stop();
                // Code 411 shows the empty placeholder titled with the exception message; every
                // other code shows the error placeholder.
                if (e.code == 411) {
                    showPortalErrorOrEmpty(true, false, e.message);
                } else {
                    showPortalErrorOrEmpty(false, true, e.message);
                }
                componentRecycler.onFinishRequest(true, false);
            }

            @Override
            public void onSuccess(PortalData responseBody) {
                super.onSuccess(responseBody);
                shimmerLoadLayout.stop();
                try {
                    data = responseBody;
                    // Cleared first so a refresh replaces the components instead of appending a
                    // second copy.
                    if (!dataList.isEmpty()) {
                        dataList.clear();
                    }
                    // The header is always removed and only added back when a cover exists, so a
                    // portal without a cover shows no header.
                    if (componentRecycler.getHeadView() != null) {
                        componentRecycler.removeHeadView();
                    }
                    if (!TextUtils.isEmpty(data.getCover())) {
                        componentRecycler.setHeadView(initHeadView());
                        com.bumptech.glide.Glide.with(getActivity()).load(data.getCover())
                                .centerCrop()
                                .placeholder(R.drawable.qy_portal_portal_cover_placeholder)
                                .into(portalBackground);
                        // The cover keeps a 2.5:1 ratio to the display width: 1080 pixels wide
                        // gives a height of 432.
                        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) portalBackground.getLayoutParams();
                        lp1.width = DensityUtil.getDisplayWidth(getActivity());
                        lp1.height = (int) (lp1.width / 2.5);
                        portalBackground.setLayoutParams(lp1);
                    }

                    // A non-empty _id marks a real portal: old components are destroyed before the
                    // new ones are added, and an empty component list falls back to the empty
                    // placeholder.
                    if (!TextUtils.isEmpty(data.get_id())) {
                        ayTitleLayout.setTitle(data.getTitle());
                        adapter.destroyComponents();
                        dataList.addAll(responseBody.getComponentList());
                        if (dataList.isEmpty()) {
                            showPortalErrorOrEmpty(true, false, AppResourceUtils.getResourceString(getActivity(), R.string.qy_portal_empty_string));
                        }
                    } else {
                        ayTitleLayout.setTitle(AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_portal));
                        // These components are cleared again straight away by
                        // showPortalErrorOrEmpty, so without an _id only the empty placeholder
                        // remains.
                        dataList.addAll(responseBody.getComponentList());
                        showPortalErrorOrEmpty(true, false, AppResourceUtils.getResourceString(getActivity(), R.string.qy_portal_empty_string));
                    }
                    componentRecycler.onFinishRequest(false, false);

                } catch (Exception e) {
                    e.printStackTrace();
                    showPortalErrorOrEmpty(true, false, AppResourceUtils.getResourceString(getActivity(), R.string.qy_portal_portal_load_fail));
                    componentRecycler.onFinishRequest(true, false);
                }
            }

        });
    }

    @Override
    public void loadNext() {

    }

    /**
     * Only RESULT_OK results are handled. A portal switch resets the title and list and reloads
     * with the returned portalId. Any other request code goes to each component, and here the data
     * parameter hides the data field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_SWITCH_PORTAL) {
                portalId = data.getStringExtra("portalId");
                ayTitleLayout.setTitle("");
                dataList.clear();
                componentRecycler.onFinishRequest(false, false);
                componentRecycler.startLoadFirst();
            }else {
                //组件回传
                if (adapter != null) {
                    for (int i = 0; i < adapter.components.size(); i++) {
                        ComponentData componentData = (ComponentData) adapter.components.get(i);
                        componentData.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer id, @Nullable String tag) {
        super.onBarActionClick(v, id, tag);
        switch (tag == null ? "" : tag) {
            case "切换门户"://切换门户
                switchPortal();
                break;
            case "返回":
                finish();
                break;
            case "应用市场"://应用市场
                AppCenterServiceUtil.navigateToAppMarket();
                break;
            case "个人"://个人中心
                AyPrivateServiceUtil.navigateAccountSettingsPage("");
                break;
            case "启聊"://启聊
                ChatServiceUtil.navigateQiChat();
                break;
            case "扫码"://扫一扫
                QRCodeServiceUtil.navigateQRCodeScanPage(getContext(), "", rxResultInfo -> {

                });
                break;
            case "蓝牙"://蓝牙
                // Reads the same cached enterprise id that loadFirst sends with the portal
                // request.
                BluetoothServiceUtil.navigateBluetoothSearch((String) Cache.get("CacheKey_USER_ENT_ID"));
                break;
            case "门户搜索"://门户搜索
                GlobalSearchServiceUtil.navigateGlobalSearchPageWithAnim(R.anim.search_in);
                break;
            case "页头应用中心"://门户应用中心
                AppCenterServiceUtil.navigateToAppCenter();
                break;
            default:
                break;

        }
    }

    @Override
    public void tryAgain() {
        componentRecycler.startLoadFirst();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTitleConfig = args.getParcelable("titleConfig");
            portalId = args.getString("portalId");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_portal_fragment_home_portal);
        init();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!NetUtil.isNetworkAvailable(getActivity()) && adapter.components.size() > 0)
            return;

        //组件刷新数据
        if (adapter != null) {
            for (int i = 0; i < adapter.components.size(); i++) {
                ComponentData componentData = (ComponentData) adapter.components.get(i);
                componentData.onReLoadData();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.destroyComponents();
        }
        super.onDestroy();
    }

    /**
     * Safe to call before the view exists: the value is stored and init applies it once the title
     * bar is found.
     */
    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
        if (ayTitleLayout != null)
            ayTitleLayout.updateUnReadMsgCount(unReadMsgCount);
    }

    /**
     * Started from the hosting activity with CODE_SWITCH_PORTAL, so the result arrives at the
     * activity, which passes it to onActivityResult here.
     */
    public void switchPortal() {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/portal/portalSwitch")
                .navigation(getActivity(), CODE_SWITCH_PORTAL);
    }

}
