/*
 * Shows a colleague contact list grouped by first letter, headed by a search row, with an index
 * bar, pull-to-refresh, per-letter "load more" and an enterprise switcher. onViewCreated builds
 * the views, wires header clicks, replays any cached list, then posts the first network load. Each
 * full load goes through dealData, which turns the server groups into one flat row list in
 * mMemberBeanList, and then configViews, which copies those rows into the adapter and index bar.
 * Load-more replies are appended to an existing row by dealMoreData. The enterprise list fetched
 * at start decides whether the title bar gets a switch action, whose popup broadcasts the chosen
 * enterprise on the EventBus.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altano.appresource.StatusBarParams;
import com.altano.appresource.adapter.SwitchEntAdapter;
import com.altano.appresource.entity.EntListBean;
import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.ColleagueChatAdapter;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.component_chat.event.ChangeSpaceEvent;
import com.galveza.component_chat.event.ShowPopEvent;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.listener.LoadMoreListener;
import com.galveza.component_chat.models.ColleagueBean;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.component_chat.view.AyIndexBar;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.galveza.view.ShimmerLoadLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;
import razerdp.widget.QuickPopup;

import org.greenrobot.eventbus.EventBus;

/**
 * The lint suppression is there because the class has constructors with parameters; values passed
 * to them are held only in fields.
 */
@SuppressLint("ValidFragment")
public class ColleagueChatFragment extends BaseAddressFragment implements SwipeRefreshLayout.OnRefreshListener, ProgressDialogCallBack {

      private SwipeRefreshLayout swipeRefreshLayout;
      private RecyclerView recyclerView;
      private LinearLayoutManager mLinearLayoutManager;
      private AyIndexBar indexBar;
      private RecyclerView.OnScrollListener mScrollListener;

      private ColleagueChatAdapter mColleagueListNewAdapter;
      private ShimmerLoadLayout shimmerLoadLayout;

      /**
       * Index bar labels: the search icon at position 0, then one letter per server group, so
       * position i labels group i - 1.
       */
      private List<String> mIndexList = new ArrayList<>();
      /**
       * Flat row list shared by dealData, dealMoreData and the adapter, so a row position here is
       * the same as an adapter position.
       */
      private List<AtMemberBean> mMemberBeanList = new ArrayList<>();


      private String entId;
      private List<EntListBean> entList = new ArrayList<>();
      public boolean needGroup = true;
      public String titleName;
      /**
       * Key under which the full first-page reply is stored, read back by loadLocalData on the
       * next start.
       */
      private static String CACHE_KEY = "colleague_user_cache";

      public ColleagueChatFragment(String entId, boolean needGroup, String fragName) {
            this.entId = entId;
            this.needGroup = needGroup;
            this.titleName = fragName;
      }

      public ColleagueChatFragment(String entId) {
            this.entId = entId;
      }

      /**
       * Leaves entId null, needGroup true and titleName null; init then puts the default contact
       * title in place of the empty name.
       */
      public ColleagueChatFragment() {
      }

      /**
       * In multi-select mode a tap toggles the person in the parent's selection; otherwise it is
       * reported as the single chosen item. Nothing happens when no parent listener is attached.
       */
      private void selectMember(AtMemberBean.MemberBean item) {
            SocialObject socialObject = SocialObject.turnObject(item);
            if (fragmentChangeListener != null) {
                  if (isMultiMode()) {
                        if (isItemSelect(socialObject)) {
                              fragmentChangeListener.removeParmsToSelectList(socialObject);
                        } else {
                              fragmentChangeListener.addParmsToSelectList(socialObject);
                        }
                  } else {
                        fragmentChangeListener.checkItem(socialObject);
                  }
            }
      }


      /**
       * Needs init to have run, since it uses the views and adapter created there; it is called
       * after every successful full load, whether from the cache or the network.
       */
      private void configViews() {
            //设置数据
            swipeRefreshLayout.setRefreshing(false);

            // The adapter keeps its own list, filled with the same row objects, so later changes
            // made to a row's member list show up in the adapter too.
            if (!mColleagueListNewAdapter.members.isEmpty()) {
                  mColleagueListNewAdapter.members.clear();
            }
            mColleagueListNewAdapter.members.addAll(mMemberBeanList);
            mColleagueListNewAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(mColleagueListNewAdapter);

            indexBar.setDatas((ArrayList<AtMemberBean>) mMemberBeanList);

            //滚动时同步索引栏并控制下拉刷新
            if (mScrollListener != null) {
                  recyclerView.removeOnScrollListener(mScrollListener);
            }
            mScrollListener = new RecyclerView.OnScrollListener() {
                  @Override
                  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int position = 0;
                        if (mLinearLayoutManager != null) {
                              position = mLinearLayoutManager.findFirstVisibleItemPosition();
                        }

                        // Keeps the index bar highlight in step with the first visible row.
                        indexBar.setSelection(position);
                        // Pull-to-refresh is enabled only while row 0 is fully visible, so a
                        // downward drag in the middle of the list scrolls it instead of reloading.
                        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                              swipeRefreshLayout.setEnabled(true);
                        } else {
                              swipeRefreshLayout.setEnabled(false);
                        }


                  }
            };
            recyclerView.addOnScrollListener(mScrollListener);

            mColleagueListNewAdapter.memberSelectListener = item -> selectMember(item);
            mColleagueListNewAdapter.loadMoreListener = new LoadMoreListener() {
                  public void loadMore(int position) {

                  }

                  @Override
                  public void loadMore(int indexPosition, int dataPositon) {
                        loadMoreData(indexPosition, dataPositon);

                  }
            };

            indexBar.setOnIndexSelectListener(item -> scrollToIndex(item));

      }

      /**
       * Offset 0 puts the chosen row flush with the top of the list instead of just bringing it
       * into view.
       */
      private void scrollToIndex(int position) {
            if (mLinearLayoutManager != null) {
                  mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
      }


      /**
       * Rebuilds both mIndexList and mMemberBeanList from scratch; an empty group list leaves both
       * cleared and returns an empty list, so no search row either.
       */
      private List<AtMemberBean> dealData(ColleagueBean data) {
            List<AtMemberBean> tempData = new ArrayList<>();
            List<ColleagueBean.AllUserBean> mSortUsers = new ArrayList<>();
            mSortUsers.addAll(data.getAllUsers());

            if (!mIndexList.isEmpty()) mIndexList.clear();
            if (!mMemberBeanList.isEmpty()) mMemberBeanList.clear();

            if (mSortUsers.isEmpty()) return tempData;
            String searchIcon = FontIconUtil.getInstance().getIcon("search_bold");

            //创建搜索Tab
            mIndexList.add(searchIcon);
            AtMemberBean searchHeader = new AtMemberBean();
            searchHeader.setGroupName(mIndexList.get(0));
            searchHeader.setIndex(mIndexList.get(0));
            searchHeader.setViewType(0);
            searchHeader.setMemberTitleIndex(0);
            tempData.add(searchHeader);

            // Example: groups A and B give mIndexList [search, A, B] and rows [search(type 0,
            // title index 0), A title(1, 1), A data(2, 1), B title(1, 2), B data(2, 2)].
            for (ColleagueBean.AllUserBean sortUser : mSortUsers) {

                  mIndexList.add(sortUser.getLetter());
            }

            for (int i = 1; i < mIndexList.size(); i++) {
                  AtMemberBean titleHeader = new AtMemberBean();
                  titleHeader.setGroupName(mIndexList.get(i));
                  titleHeader.setIndex(mIndexList.get(i));
                  titleHeader.setViewType(1);
                  titleHeader.setMemberTitleIndex(i);
                  tempData.add(titleHeader);

                  // Group i - 1 belongs to label i because label 0 is the search icon.
                  ColleagueBean.AllUserBean bean = mSortUsers.get(i - 1);
                  AtMemberBean dataBean = new AtMemberBean();
                  int userCount = Integer.valueOf(bean.getCount());
                  dataBean.setMemberTitleIndex(i);
                  dataBean.setIndex(mIndexList.get(i));
                  dataBean.setGroupName(mIndexList.get(i));
                  dataBean.setViewType(2);
                  dataBean.setMembers(bean.getList());
                  dataBean.setTotal("" + bean.getCount());
                  // The count is the group's total on the server; above 50 the row offers "load
                  // more", e.g. a count of 73 sets hasMore, while 50 does not.
                  dataBean.setHasMore(userCount > 50);
                  tempData.add(dataBean);
            }

            mMemberBeanList.addAll(tempData);
            return tempData;
      }


      /**
       * 处理加载更多数据
       *
       * @param data  数据列表
       * @param index 更新数据视图的索引值
       */
      private void dealMoreData(ColleagueBean data, int index) {
            // index is a row position in mMemberBeanList, which must still be the data row the
            // request was made for.
            List<ColleagueBean.AllUserBean> moreData = new ArrayList<>();
            moreData.addAll(data.getAllUsers());

            for (ColleagueBean.AllUserBean allUserBean : moreData) {
                  // Each returned group is appended to the same row, and hasMore is recomputed
                  // from the stored total: with total 73, 50 members already held and 23 added, 73
                  // is not more than 73, so hasMore becomes false.
                  mMemberBeanList.get(index).getMembers().addAll(allUserBean.getList());
                  if (Integer.valueOf(mMemberBeanList.get(index).getTotal()) > mMemberBeanList.get(index).getMembers().size()) {
                        mMemberBeanList.get(index).setHasMore(true);
                  } else {
                        mMemberBeanList.get(index).setHasMore(false);
                  }
                  mColleagueListNewAdapter.notifyDataSetChanged();
            }


      }

      /**
       * 首次加载数据
       */

      private void loadInitialData() {
            // The empty path with start 0 asks for the full first page, the only request whose
            // reply is cached.
            loadData("", 0);
            getUsersAndEnt();
      }


      /**
       * 获取用户的企业和空间数据
       */
      private void getUsersAndEnt() {
            // The enterprise id comes from the shared cache, not from the entId field.
            String userEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
            UsersAndEntServieImpl.getUsersAndEnt(userEntId, new AyResponseCallback<SwitchUserAndEntData>() {
                  @Override
                  public void onSuccess(SwitchUserAndEntData data) {
                        List<EntListBean> list = data.getEntList();
                        // The switch action is added only when the user belongs to more than one
                        // enterprise; with one or none, entList keeps its earlier contents and the
                        // title bar is unchanged.
                        if (list != null && list.size() > 1) {
                              entList.clear();
                              entList.addAll(list);
                              if (getTitleBarConfig() != null) {
                                    TitleBarConfig config = getTitleBarConfig().withRightAction(new ActionBean(R.id.action, R.string.icon_change_space));
                                    setTitleConfig(config);
                              }
                        }
                  }

                  @Override
                  public void onFail(ApiException e) {
                        // Errors from this side request only show a toast; the contact list is not
                        // touched.
                        showToast(e.message);
                  }
            });
      }


      /**
       * position is the header item tapped: 0 opens colleague search, 1 the organisation view, 2
       * groups; other values are ignored, as is any tap while no parent listener is attached.
       */
      private void handleFunctionClick(View v, int position) {
            switch (position) {
                  case 0:
                        if (null != fragmentChangeListener) {
                              fragmentChangeListener.loadNewFragment(FRAG_TAG_GOLLEAGUE_SEARCH);
                        }
                        break;
                  case 1:
                        if (null != fragmentChangeListener) {
                              fragmentChangeListener.loadNewFragment(FRAG_TAG_ADDRESS_OGR);
                        }
                        break;
                  case 2:
                        if (null != fragmentChangeListener) {
                              fragmentChangeListener.loadNewFragment(FRAG_TAG_GROUP);
                        }
                        break;
                  default:
                        break;
            }
      }


      /**
       * Must run after setContentView, since every view here is looked up from that layout.
       */
      private void init() {
            if (TextUtils.isEmpty(titleName)) {
                  titleName = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_contact);
            }

            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
            recyclerView = (RecyclerView) findViewById(R.id.fragment_colleague_rcv);
            indexBar = (AyIndexBar) findViewById(R.id.fragment_colleague_index_bar);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeColors(-9585445, -14305555, -1001904, -44210, -4270275, -16465985, -44275, -10372026);
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLinearLayoutManager);
            // The list's size does not depend on its content, which lets RecyclerView skip
            // relayout of the list itself when rows change.
            recyclerView.setHasFixedSize(true);
            setTitle(titleName);
            mColleagueListNewAdapter = new ColleagueChatAdapter(this);

            shimmerLoadLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);
            com.facebook.shimmer.Shimmer.ColorHighlightBuilder create = new com.facebook.shimmer.Shimmer.ColorHighlightBuilder();
            create.setBaseColor(getResources().getColor(R.color.loading_base));
            create.setHighlightColor(getResources().getColor(R.color.loading_light));

            // The shimmer placeholder runs until a load succeeds or fails, when loadData or
            // loadLocalData's replies stop it.
            com.facebook.shimmer.Shimmer shimmer = create.setDuration(1500L).build();
            shimmerLoadLayout.setShimmer(shimmer);

      }

      /**
       * 加载数据
       *
       * @param path      索引值
       * @param startSize 已加载的数据条数
       */
      private void loadData(String path, int startSize) {
            getActivity();
            ChatService.loadContacts(entId, true, false, new ArrayList(), path, startSize, new AyResponseCallback<ColleagueBean>() {
                  @Override
                  public void onSuccess(ColleagueBean result) {
                        // Only the full first page is cached, so a letter page can never replace
                        // the cached list.
                        if (path.equals("") && startSize == 0) {
                              //缓存
                              Cache.put(CACHE_KEY, result);
                        }
                        dealData(result);
                        configViews();
                        shimmerLoadLayout.stop();
                  }

                  @Override
                  public void onFail(ApiException e) {
                        // On failure the spinner and shimmer stop and the adapter is attached as
                        // it is, so any cached rows already shown stay visible.
                        swipeRefreshLayout.setRefreshing(false);
                        recyclerView.setAdapter(mColleagueListNewAdapter);
                        shimmerLoadLayout.stop();

                  }
            });
      }


      /**
       * 加载本地缓存数据
       */
      private void loadLocalData() {
            // The cached reply is read off the main thread and turned into rows on the main thread
            // in onPostExecute.
            if (Cache.contains(CACHE_KEY)) {
                  new AsyncTask<Void, Void, ColleagueBean>() {

                        @Override
                        public ColleagueBean doInBackground(Void... voids) {
                              ColleagueBean bean = Cache.get(CACHE_KEY, null);
                              return bean;
                        }

                        @Override
                        public void onPostExecute(ColleagueBean data) {
                              super.onPostExecute(data);
                              if (null != data) {
                                    dealData(data);
                                    configViews();
                              }
                        }
                  }.execute();
            } else{
                  // With nothing cached the refresh spinner shows until the network load posted
                  // from onViewCreated finishes.
                  swipeRefreshLayout.setRefreshing(true);
            }


      }

      /**
       * 加载更多数据 条件成员数据超过50加载更多
       *
       * @param indexPosition 索引位置
       * @param dataPosiotn   数据视图位置
       */
      private void loadMoreData(int indexPosition, int dataPosiotn) {
            showProgress();
            getActivity();
            ChatService.loadContacts(entId, false, true, new ArrayList(), mIndexList.get(indexPosition), mMemberBeanList.get(dataPosiotn).getMembers().size(), new AyResponseCallback<ColleagueBean>(this) {
                  @Override
                  public void onSuccess(ColleagueBean result) {
                        hideProgress();
                        // dealMoreData reads the current mMemberBeanList, so a full reload that
                        // lands first can leave dataPosiotn pointing at a different row.
                        dealMoreData(result, dataPosiotn);
                  }

                  @Override
                  public void onFail(ApiException e) {
                        super.onFail(e);
                        // The toast falls back to the generic load-error text when the exception
                        // has no message.
                        ToastUtil.getInstance().showToast(TextUtils.isEmpty(e.message) ? AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_load_error) : e.message,
                                ToastUtil.TOAST_TYPE.ERROR);
                  }
            });
      }

      /**
       * Header taps are routed to handleFunctionClick with the tapped item's position.
       */
      private void register() {
            mColleagueListNewAdapter.headerClickListener = (view, position) -> {
                  //处理功能点击
                  handleFunctionClick(view, position);
            };
      }


      @Override
      @Nullable
      public TitleBarConfig configTitleBar() {
            // Starts with an empty title; init then sets the real name and getUsersAndEnt may add
            // the right action.
            return new TitleBarConfig("");
      }

      @Override
      public void onBarActionClick(@Nullable View v, @Nullable Integer actionId, @Nullable String tag) {
            super.onBarActionClick(v, actionId, tag);
            // R.id.action is the switch action added by getUsersAndEnt, so this branch opens the
            // enterprise popup.
            if (actionId == R.id.action) {
                  //点击右侧
                  showEntPopup(v);
            }
      }

      @Override
      public void onRefresh() {
            // A pull-down reloads the full first page, which also refreshes the cache.
            loadData("", 0);
      }


      @Override
      public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The order matters: the layout must exist before init looks up views, and the adapter
            // from init must exist before register and the loads use it.
            setContentView(R.layout.qy_chat_fragment_colleague_list);
            init();
            register();
            loadLocalData();
            // The network load is posted so it starts only after the view is attached and the
            // cached list, if any, has begun loading.
            swipeRefreshLayout.post(() -> {
                  loadInitialData();
            });
      }

      @Override
      public void showProgressDialog() {
            showProgress();
      }

      @Override
      public void hideProgressDialog() {
            hideProgress();
      }

      /**
       * 切换空间 刷新数据
       */
      @Override
      public void updateEntIdEvent(String entId) {
            this.entId = entId;
            loadData("", 0);
      }

      @Override
      public void updateObjectEvent() {
            // Redraws the rows so selection marks follow changes made elsewhere.
            mColleagueListNewAdapter.notifyDataSetChanged();
      }

      /**
       * 创建企业列表popup
       *
       * @param titleView 弹窗锚点视图
       */
      private void showEntPopup(View titleView) {
            // The title shows the switch text while the popup is open; the dismiss listener puts
            // titleName back.
            setTitle(getString(R.string.qy_resource_switch_ent));

            Animation showAnimation = AnimationHelper.asAnimation()
                    .withAlpha(AlphaConfig.IN)
                    .withScale(ScaleConfig.TOP_TO_BOTTOM)
                    .toShow();

            showAnimation.setDuration(250);

            Animation dismissAnimation = AnimationHelper.asAnimation()
                    .withAlpha(AlphaConfig.OUT)
                    .withScale(ScaleConfig.BOTTOM_TO_TOP)
                    .toDismiss();

            dismissAnimation.setDuration(250);


            QuickPopup popUp = QuickPopupBuilder.with(getActivity())
                    .contentView(R.layout.qy_chat_ent_popup_layout)
                    .config(new QuickPopupConfig()
                            .outSideTouchable(false)
                            .outSideDismiss(true)
                            .backgroundColor(Color.TRANSPARENT)
                            .gravity(Gravity.BOTTOM)
                            .withShowAnimation(showAnimation)
                            .withDismissAnimation(dismissAnimation)
                            .offsetY(StatusBarParams.statusBarHeight)
                    )

                    .show(titleView);
            // With no enterprise given to this fragment, the cached user enterprise is passed to
            // the adapter as the current one.
            if (TextUtils.isEmpty(entId)) {
                  entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            }
            RecyclerView rcvEnt = (RecyclerView) popUp.getContentView().findViewById(R.id.ent_popup_rcv);
            SwitchEntAdapter adapter = new SwitchEntAdapter(getActivity(), entId);
            adapter.setData(entList);
            // Picking an enterprise closes the popup and broadcasts the choice; the list is
            // reloaded only when updateEntIdEvent is called.
            adapter.setOnItemClickListener((entId, entName) -> {
                  popUp.dismiss();
                  EventBus.getDefault().post(new ChangeSpaceEvent(entId, entName));
            });

            rcvEnt.setLayoutManager(new LinearLayoutManager(getActivity()));
            rcvEnt.setAdapter(adapter);

            popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                  @Override
                  public void onDismiss() {
                        // Every dismiss, by selection or outside tap, announces that the popup is
                        // hidden and restores the fragment's title.
                        EventBus.getDefault().post(new ShowPopEvent(false));
                        setTitle(titleName);
                  }
            });

      }

}
