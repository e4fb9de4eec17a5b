/*
 * Shows a paged list of colleagues for the id in currentId and lets the user select them into the
 * shared OrgGlobalModel. onViewCreated sets the layout, subscribes to EventBus, builds the adapter
 * and swipe list, and starts the first load. The callbacks loadFirst and loadNext call
 * fetchColleagues, which posts a JSON request and parses the reply through parseColleagues;
 * replies are appended to colleagues, and page advances after each non-empty reply. Item clicks
 * change select states and the model's white and black lists, then post RefreshOrgEvent(1).
 * onEvent skips events with that code and resyncs on any other code.
 */
package com.galveza.organizationstructure.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.LayoutIds;
import com.galveza.organizationstructure.adapter.ColleagueSelectAdapter;
import com.galveza.organizationstructure.StringIds;
import com.galveza.organizationstructure.ViewIds;
import com.galveza.organizationstructure.activity.OrgActivity;
import com.galveza.organizationstructure.model.OrgGlobalModel;
import com.galveza.organizationstructure.model.event.ClearOrgEvent;
import com.galveza.organizationstructure.model.event.LoadFragmentEvent;
import com.galveza.organizationstructure.model.event.RefreshOrgEvent;
import com.galveza.organizationstructure.net.OrgPopupApi;
import com.galveza.organizationstructure.utils.ColleagueSelectUtils;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * 同事列表
 */
public class ColleagueListFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {

    //页面
    public AYSwipeRecyclerView swipeRecyclerView;
    //adapter
    public ColleagueSelectAdapter adapter;

    //同事数据
    public List<OrgColleaguesEntity> colleagues = new ArrayList<>();
    /**
     * Next page to request for loadNext. It is reset to 1 and then incremented on each non-empty
     * reply, so after a first load it holds 2.
     */
    public int page = 1;//页码
    /**
     * Sent as the request id. It defaults to 1 and is also handed on by openDetail.
     */
    public int currentId = 1;//当前id
    public String currentName = "";//当前名字

    /**
     * Shared selection state. It stays null after the no-argument constructor until onViewCreated
     * takes the activity's model.
     */
    public OrgGlobalModel globalModel;

    public ColleagueListFragment() {
    }

    /**
     * With null args the fields fall back to an empty name and id 1. With args that lack a key,
     * Bundle gives null for the name and 0 for the id instead.
     */
    public ColleagueListFragment(OrgGlobalModel globalModel, Bundle args) {
        this.globalModel = globalModel;
        this.currentName = args != null ? args.getString("currentName") : "";
        this.currentId = args != null ? args.getInt("currentId") : 1;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored by the fragment manager has no model of its own: it takes the activity's.
        if (globalModel == null) {
            globalModel = ((OrgActivity) requireActivity()).globalModel;
        }

        // The layout must be set before initView, which looks up views inside it.
        setContentView(LayoutIds.j);

        // Registering per view pairs with the unregister in onDestroyView, so a recreated view
        // never registers the same subscriber twice, which EventBus rejects.
        EventBus.getDefault().register(this);//注册事件

        //初始化
        initView();
        //注册
        register();

        // Runs last so that the adapter and the refresh listener exist before the first load
        // starts.
        swipeRecyclerView.startLoadFirst();
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(StringIds.p)
                .withBackGroundColor(BaseColorManager.getHeadColor())
                .withFontColor(BaseColorManager.getIconTextColor())
                .withRightAction(new ActionBean(ViewIds.a, FontIconUtil.getInstance().getIcon("清空")));
    }

    public final void initView() {
        // The click hands currentId on through openDetail, which posts it inside a
        // LoadFragmentEvent.
        findViewById(ViewIds.k0).setOnClickListener(this::openDetail);

        setTitle(currentName);

        swipeRecyclerView = (AYSwipeRecyclerView) findViewById(ViewIds.V);
        swipeRecyclerView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);

        adapter = new ColleagueSelectAdapter(getContext());
        adapter.setKeyword(globalModel.getEntId());
        // colleagues is handed over here. After this point, this class only clears and appends to
        // that list and never replaces it.
        adapter.setItems(colleagues);
        swipeRecyclerView.setAdapter(adapter);
    }

    /**
     * 注册事件
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void register() {
        swipeRecyclerView.setOnRefreshLoadLister(this);//上下拉

        swipeRecyclerView.setOnItemClickListener(this::onItemSelected);//item点击事件
    }

    private void openDetail(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("currentId", currentId);

        // The receiver gets currentId in the bundle under the same key that the constructor reads.
        EventBus.getDefault().post(new LoadFragmentEvent(4, bundle));
    }


    /**
     * Because the subscription is sticky, a RefreshOrgEvent posted earlier with postSticky is also
     * delivered at registration. Delivery happens on the main thread, where adapter updates are
     * allowed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrgEvent refreshOrgEvent) {
        // Code 1 is what onItemSelected posts, and that path has already updated states and the
        // adapter. Any other code recomputes select states from the model's white and black lists.
        if (refreshOrgEvent.getFromCode() != 1) {
            ColleagueSelectUtils.refreshSelectStates(colleagues, globalModel.getWhiteList(), globalModel.getBlackList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 首次加载数据
     */
    @Override
    public void loadFirst() {
        // A first load always requests page 1 and replaces the list on success.
        fetchColleagues(true);
    }

    @Override
    public void loadNext() {
        // Requests the page stored in page, which the previous successful load advanced.
        fetchColleagues(false);
    }

    @Override
    public void onBarActionClick(@Nullable View v, @Nullable Integer buttonId, @Nullable String buttonType) {
        super.onBarActionClick(v, buttonId, buttonType);
        if (buttonId == ViewIds.a) {
            EventBus.getDefault().post(new ClearOrgEvent());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super mirrors the register call in onViewCreated.
        EventBus.getDefault().unregister(this);//去掉事件注册
        super.onDestroyView();
    }

    /**
     * 获取用户列表
     */
    public final void fetchColleagues(boolean isFirst) {
        JSONObject jsonObject = new JSONObject();
        // Example: loadFirst sends page 1, and a 20-item reply leaves page at 2. loadNext then
        // sends page 2, and a 7-item reply moves page to 3 and reports that no further data
        // follows.
        jsonObject.put("id", currentId);
        jsonObject.put("page", isFirst ? 1 : page);
        // The full-page test in onSuccess compares against the same 20, so both values must change
        // together.
        jsonObject.put("limit", 20);
        jsonObject.put("isNeedAssign", globalModel.isNeedAssign() ? 1 : 0);
        jsonObject.put("isNeedManage", 0);

        // The request filters use the model's range lists, while parseColleagues marks select
        // states from the model's main white and black lists.
        jsonObject.put("blacklist", ColleagueSelectUtils.toJsonArray(globalModel.getRangeBlackList()));
        jsonObject.put("whitelist", ColleagueSelectUtils.toJsonArray(globalModel.getRangeWhiteList()));

        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toJSONString());
        // parseColleagues turns the raw reply string into entities before onSuccess or onFail
        // runs.
        Rx.req(RetrofitManager.create(OrgPopupApi.class).getPopupUsers(globalModel.getEntId(), requestBody), this::parseColleagues)
                .subscribe(new AyResponseCallback<List<OrgColleaguesEntity>>() {
                    @Override
                    public void onFail(ApiException e) {
                        // A failure leaves page and colleagues as they were, so a retry requests
                        // the same page.
                        swipeRecyclerView.onFinishRequest(true, false);

                        showToast(e.message);
                    }

                    @Override
                    public void onSuccess(List<OrgColleaguesEntity> result) {
                        // A null or empty reply leaves page and colleagues untouched, even on a
                        // first load, and reports that no more data follows.
                        if (result == null || result.size() == 0) {
                            swipeRecyclerView.onFinishRequest(false, false);
                        } else {
                            if (isFirst) {
                                // Resetting before the increment makes a first load end with page
                                // 2, whatever earlier loads left behind.
                                page = 1;
                                colleagues.clear();
                            }
                            page++;
                            colleagues.addAll(result);
                            // a full page means more data may follow
                            swipeRecyclerView.onFinishRequest(false, result.size() == 20);
                        }
                    }
                });
    }

    private List<OrgColleaguesEntity> parseColleagues(String s) throws Exception {
        List<OrgColleaguesEntity> list = new ArrayList<>();

        // Malformed JSON throws here, outside the try, so the exception reaches the caller instead
        // of producing an empty list.
        JSONObject jsonObject = JSON.parseObject(s);
        try {
            int arg = jsonObject.getIntValue("code");
            int status = jsonObject.getIntValue("status");
            // Only a reply whose code and status both equal these values is converted. Any other
            // reply gets a toast and an empty list.
            if (arg == 1000000 && status == 200) {
                JSONObject resultJson = jsonObject.getJSONObject("result");
                JSONObject metaJson = resultJson.getJSONObject("list");
                list.addAll(ColleagueSelectUtils.buildColleagueList(globalModel.getEntId(), globalModel.getWhiteList(), globalModel.getBlackList(), metaJson));
            } else {
                // The Handler moves the toast onto the main thread, whichever thread runs this
                // parser.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.getInstance()
                        .showShortToast(AppResourceUtils.getResourceString(StringIds.v)));
            }
        } catch (Exception e) {
            // A missing result or list object, or a failure while building entities, is logged and
            // leaves the list empty, which onSuccess treats as the end of the data.
            e.printStackTrace();
        }
        return list;
    }

    private void onItemSelected(View view, int position, RecyclerView.ViewHolder holder) {
        // position indexes colleagues directly, so it must fall within the list the adapter shows.
        OrgColleaguesEntity entity = colleagues.get(position);
        // Single choice: every item is cleared, the clicked item is set to 1, and the white list
        // is reduced to that entity alone.
        if (globalModel.isRadio()) {//单选
            for (OrgColleaguesEntity c : colleagues) {
                c.setSelectState(0);
            }
            entity.setSelectState(1);

            globalModel.getWhiteList().clear();
            globalModel.getWhiteList().add(entity);
        } else {//多选
            // Multiple choice toggles only items in state 0 or 1; an item in any other state is
            // left as it is.
            if (entity.getSelectState() == 1) {
                ColleagueSelectUtils.toggleDeselect(entity, globalModel.getWhiteList(), globalModel.getBlackList());
            } else if (entity.getSelectState() == 0) {
                ColleagueSelectUtils.toggleSelect(entity, globalModel.getWhiteList(), globalModel.getBlackList());
            }
        }

        adapter.notifyDataSetChanged();
        // Code 1 marks this event as coming from here, so this fragment's own onEvent skips it.
        EventBus.getDefault().post(new RefreshOrgEvent(1));
    }
}
