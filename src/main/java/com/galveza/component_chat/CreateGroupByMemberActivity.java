/*
 * Lets the user pick colleagues from a letter-indexed contact list and returns them to the
 * launching activity. Depending on actionType, the result is either a new group's name plus member
 * ids or a plain list of targets. onCreate runs initView, which builds the adapters, before
 * setListeners wires callbacks onto them. loadContacts then fetches the groups, buildMemberGroups
 * flattens them into memberGroups, and bindContacts attaches the adapter and index bar; later
 * pages of a letter group arrive through loadGroupMembers and appendMembers. The selection lives
 * in two parallel lists. The member adapter's select callback, the selected strip's remove
 * callback and the search screen's result each rewrite them, then refresh both adapters and the
 * strip's visibility.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.User;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.GroupMemberAdapter;
import com.galveza.component_chat.adapter.MemberAdapter;
import com.galveza.component_chat.adapter.SelectedMemberAdapter;
import com.galveza.component_chat.interimpl.ColleagueServiceImpl;
import com.galveza.component_chat.listener.OnLoadMoreListener;
import com.galveza.component_chat.models.ColleagueBean;
import com.galveza.component_chat.view.AyIndexBar;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener, and as the ProgressDialogCallBack handed to the paging
 * callback in loadGroupMembers.
 */
public class CreateGroupByMemberActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ProgressDialogCallBack {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView contactRecyclerView;
    private RecyclerView selectedRecyclerView;
    private LinearLayoutManager mainLayoutManager;
    private AyIndexBar indexBar;
    /**
     * Slot 0 holds the search icon glyph and each later slot holds one group's letter.
     * loadGroupMembers reads a slot by letterIndex and sends it as the rid of the paging request.
     */
    private List<String> indexLetters = new ArrayList<>();
    private MemberAdapter memberAdapter;
    /**
     * Flattened rows (search header, titles and member blocks) filled by buildMemberGroups. It is
     * shared with memberAdapter and the index bar, and loadGroupMembers and appendMembers index it
     * by the adapter's groupPosition.
     */
    private List<AtMemberBean> memberGroups = new ArrayList<>();
    private SelectedMemberAdapter selectedAdapter;
    private TextView confirmButton;
    private RelativeLayout selectedContainer;
    /**
     * onActivityResult matches this code to take the search screen's result as the whole new
     * selection.
     */
    public static int SEARCH_REQUEST_CODE = 0x199;
    /**
     * Kept in step with selectedMembers. The ids drive the adapter's check state, the confirm
     * check and the returned extras; the beans back the selected strip and are sent to the search
     * screen.
     */
    private List<String> selectedUserIds = new ArrayList<>();
    private ArrayList<AtMemberBean.MemberBean> selectedMembers = new ArrayList<>();

    /**
     * Filled from the "joinedMemberIds" extra, then handed to MemberAdapter and, as "joinUsers",
     * to the search screen.
     */
    private List<String> joinedMemberIds = new ArrayList<>();
    /**
     * Any value other than ACTION_CREATE makes confirm return only the "targets" id list, with no
     * group name.
     */
    private int actionType = GroupDetailActivity.ACTION_CREATE;
    private String entId;
    private View switchEntView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ChatResources.layout.activity_create_group_by_member);
        initView();

        setListeners();
        // Posting defers the spinner and the first load until the view is laid out, so the
        // refreshing indicator actually appears.
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   refreshLayout.setRefreshing(true);
                                   loadContacts((List) null, "", 0);
                               }
                           }
        );
    }

    private void setListeners() {
        this.memberAdapter.setOnItemClickListener(new MemberAdapter.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                Intent intent = null;
                // Only row 0, the search header, reacts. It opens the search page with the current
                // entId, the joined ids and the current selection.
                switch (position) {
                    case 0:
                        intent = new Intent();
                        intent.setClass(CreateGroupByMemberActivity.this, CreateGroupSearchUserActivity.class);
                        intent.putExtra("entId", CreateGroupByMemberActivity.this.entId);
                        // The cast holds because the field is created as an ArrayList and is only
                        // ever added to.
                        intent.putStringArrayListExtra("joinUsers", (ArrayList) joinedMemberIds);
                        intent.putParcelableArrayListExtra("selectUsers", selectedMembers);
                        CreateGroupByMemberActivity.this.startActivityForResultWithNoAnim(intent, SEARCH_REQUEST_CODE);
                        CreateGroupByMemberActivity.this.overridePendingTransition(ChatResources.anim.search_page_enter, 0);
                        break;
                }

            }
        });
        this.memberAdapter.setOnMemberSelectListener(new GroupMemberAdapter.OnMemberSelectListener() {
            public void onMemberSelect(AtMemberBean.MemberBean member) {
                // Adds only when the id is new, so reselecting a member does not duplicate it in
                // either list.
                if (member.isSelect()) {
                    if (!CreateGroupByMemberActivity.this.selectedUserIds.contains(member.getUserId())) {
                        selectedUserIds.add(member.getUserId());
                        selectedMembers.add(member);
                    }
                } else {
                    // Iterates over a copy so that entries can be removed from selectedMembers
                    // inside the loop without a ConcurrentModificationException.
                    List copySelectedMembers = new ArrayList();
                    copySelectedMembers.addAll(CreateGroupByMemberActivity.this.selectedMembers);
                    for (AtMemberBean.MemberBean atMember : (List<AtMemberBean.MemberBean>) copySelectedMembers) {
                        if (atMember.getUserId().equals(member.getUserId())) {
                            int index = copySelectedMembers.indexOf(atMember);
                            CreateGroupByMemberActivity.this.selectedMembers.remove(index);
                        }
                    }
                    // Drops the id and also tries an equals-based removal of the same bean, in
                    // case the loop above matched nothing.
                    if (selectedUserIds.contains(member.getUserId())) {
                        CreateGroupByMemberActivity.this.selectedUserIds.remove(member.getUserId());
                        CreateGroupByMemberActivity.this.selectedMembers.remove(member);
                    }
                }
                // Pushes the id list back to the adapter so its rows redraw with the new check
                // state.
                CreateGroupByMemberActivity.this.memberAdapter.setSelectedUserIds(selectedUserIds);
                CreateGroupByMemberActivity.this.selectedAdapter.notifyDataSetChanged();
                // The strip is shown only while both lists are non-empty.
                if (!selectedMembers.isEmpty() && !CreateGroupByMemberActivity.this.selectedUserIds.isEmpty()) {
                    selectedContainer.setVisibility(View.VISIBLE);
                } else {
                    selectedContainer.setVisibility(View.GONE);
                }

            }
        });
        this.selectedAdapter.setOnMemberRemoveListener(new SelectedMemberAdapter.OnMemberRemoveListener() {
            public void onMemberRemove(AtMemberBean.MemberBean member) {
                // Each removal is guarded, so a member missing from either list is skipped rather
                // than failing.
                if (selectedUserIds.contains(member.getUserId())) {
                    CreateGroupByMemberActivity.this.selectedUserIds.remove(member.getUserId());
                }

                if (selectedMembers.contains(member)) {
                    CreateGroupByMemberActivity.this.selectedMembers.remove(member);
                }

                CreateGroupByMemberActivity.this.memberAdapter.setSelectedUserIds(selectedUserIds);
                CreateGroupByMemberActivity.this.selectedAdapter.notifyDataSetChanged();
                if (!selectedMembers.isEmpty() && !CreateGroupByMemberActivity.this.selectedUserIds.isEmpty()) {
                    selectedContainer.setVisibility(View.VISIBLE);
                } else {
                    selectedContainer.setVisibility(View.GONE);
                }

            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
                                                  public void onClick(View v) {
                                                      // The ids, not the beans, decide whether anything is
                                                      // selected.
                                                      if (CreateGroupByMemberActivity.this.selectedUserIds.isEmpty()) {
                                                          ToastUtil.getInstance().showShortToast("请选择联系人！");
                                                      } else {
                                                          if (actionType == GroupDetailActivity.ACTION_CREATE) {
                                                              // Assumes a logged-in User is cached under this key;
                                                              // its real name starts the generated group name.
                                                              User loginUserInfo = (User) Cache.get("CacheKey_USER");
                                                              String groupName = loginUserInfo.getRealName() + "、";
                                                              // The name shows at most two picked names. With
                                                              // login user A and picks [B] the result is "A、B";
                                                              // with [B,C] it is "A、B、C"; with [B,C,D,E] it is
                                                              // "A、B、C..." and the fourth pick is ignored. Picks
                                                              // with an empty real name add nothing but still take
                                                              // up their index.
                                                              for (int i = 0; i < selectedMembers.size(); i++) {
                                                                  AtMemberBean.MemberBean setSelectMember = selectedMembers.get(i);
                                                                  setSelectMember.setSelect(true);
                                                                  String realName = setSelectMember.getRealName();
                                                                  if (!TextUtils.isEmpty(realName)) {
                                                                      // If the only pick is the login user, the name
                                                                      // becomes just that user's real name, with no
                                                                      // separator.
                                                                      if (selectedMembers.size() == 1 && loginUserInfo.getUserId().equals(setSelectMember.getUserId())) {
                                                                          groupName = realName;
                                                                      } else if (selectedMembers.size() <= 2) {
                                                                          if (i != selectedMembers.size() - 1) {
                                                                              groupName = groupName + realName + "、";
                                                                          } else {
                                                                              groupName = groupName + realName;
                                                                          }
                                                                      } else if (i < 1) {
                                                                          groupName = groupName + realName + "、";
                                                                      } else if (i == 1) {
                                                                          groupName = groupName + realName;
                                                                      } else if (i == 2) {
                                                                          groupName = groupName + "...";
                                                                      }
                                                                  }
                                                              }

                                                              // Reuses the launching intent, so the caller's
                                                              // extras come back with groupName, entId and the
                                                              // selected ids.
                                                              Intent intent = CreateGroupByMemberActivity.this.getIntent();
                                                              intent.putExtra("groupName", groupName);
                                                              intent.putExtra("entId", entId);
                                                              // The cast holds because selectedUserIds is created
                                                              // as an ArrayList.
                                                              intent.putStringArrayListExtra("selectedMembers", (ArrayList) CreateGroupByMemberActivity.this.selectedUserIds);
                                                              CreateGroupByMemberActivity.this.setResult(RESULT_OK, intent);
                                                              CreateGroupByMemberActivity.this.finishWithNoAnim();
                                                          } else {
                                                              // Non-create actions return only the chosen ids,
                                                              // under "targets".
                                                              Intent intent = CreateGroupByMemberActivity.this.getIntent();
                                                              intent.putStringArrayListExtra("targets", (ArrayList) CreateGroupByMemberActivity.this.selectedUserIds);
                                                              CreateGroupByMemberActivity.this.setResult(RESULT_OK, intent);
                                                              CreateGroupByMemberActivity.this.finishWithNoAnim();
                                                          }

                                                      }
                                                  }
                                              }
        );
    }

    private void initView() {
        // An entId from the intent wins; when it is null or empty, the cached one is used.
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        findViewById(ChatResources.id.back_button).setOnClickListener(this::onBackClick);
        this.refreshLayout = (SwipeRefreshLayout) findViewById(ChatResources.id.swipe_refresh_layout);
        this.contactRecyclerView = (RecyclerView) findViewById(ChatResources.id.contact_recycler_view);
        this.indexBar = (AyIndexBar) findViewById(ChatResources.id.index_bar);
        selectedContainer = (RelativeLayout) findViewById(ChatResources.id.selected_container);
        this.selectedRecyclerView = (RecyclerView) findViewById(ChatResources.id.selected_recycler_view);
        this.confirmButton = (TextView) findViewById(ChatResources.id.confirm_button);


        switchEntView = findViewById(ChatResources.id.switch_ent_view);
        // INVISIBLE keeps the view's layout space, and its click listener is still attached below.
        switchEntView.setVisibility(View.INVISIBLE);
        switchEntView.setOnClickListener(this::onSwitchEntClick);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setColorSchemeColors(new int[]{-9585445, -14305555, -1001904, -44210, -4270275, -16465985, -44275, -10372026});

        this.mainLayoutManager = new LinearLayoutManager(this);
        this.contactRecyclerView.setLayoutManager(mainLayoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        this.contactRecyclerView.setHasFixedSize(true);

        // Guards against a missing extra, since addAll would throw on null.
        if (getIntent().getStringArrayListExtra("joinedMemberIds") != null) {
            joinedMemberIds.addAll(getIntent().getStringArrayListExtra("joinedMemberIds"));
        }
        // Both adapters must exist before setListeners runs, because it sets listeners on them
        // directly.
        this.memberAdapter = new MemberAdapter(this, joinedMemberIds);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.selectedRecyclerView.setLayoutManager(manager);
        // The strip adapter is given the selectedMembers field itself, so changing that list and
        // calling notifyDataSetChanged is enough to redraw it.
        this.selectedAdapter = new SelectedMemberAdapter(this, selectedMembers);
        this.selectedRecyclerView.setAdapter(selectedAdapter);
        // Read after the adapters are built; setListeners only reads it later, inside the confirm
        // click.
        this.actionType = getIntent().getIntExtra("actionType", GroupDetailActivity.ACTION_CREATE);
    }

    private void onBackClick(View v) {
        Back();
    }


    private void onSwitchEntClick(View v) {
        // Opens the switch page with the current entId; the result arrives in onSwitchEntResult.
        AyPrivateServiceUtil.navigateSwitchEntPage(CreateGroupByMemberActivity.this, true, entId, this::onSwitchEntResult);
    }

    private void onSwitchEntResult(RxResultInfo info) {
        //切组织回调
        if (info != null && info.getResultCode() == RESULT_OK && info.getData() != null) {
            reloadWithEnt(info.getData());
        }
    }

    public void onRefresh() {
        // Same arguments as the first load, so a pull refetches every group from the start.
        loadContacts((List) null, "", 0);
    }

    /**
     * The ids argument is not forwarded; an empty list is sent in its place.
     */
    private void loadContacts(List<String> ids, String rid, int dept) {
        ColleagueServiceImpl.getColleagues(getApplicationContext(), entId, true, false, new ArrayList(),
                rid, dept, new AyResponseCallback() {
                    // On success the response is flattened into memberGroups and then bound;
                    // buildMemberGroups' return value is not used.
                    public void onSuccess(Object response) {
                        handleContacts((ColleagueBean) response);
                    }

                    private void handleContacts(ColleagueBean responseContacts) {
                        CreateGroupByMemberActivity.this.buildMemberGroups(responseContacts);
                        CreateGroupByMemberActivity.this.bindContacts();
                    }

                    // On failure the spinner stops and the adapter is still attached, so the list
                    // shows whatever memberGroups held before.
                    @Override
                    public void onFail(ApiException exception) {
                        CreateGroupByMemberActivity.this.refreshLayout.setRefreshing(false);
                        CreateGroupByMemberActivity.this.contactRecyclerView.setAdapter(CreateGroupByMemberActivity.this.memberAdapter);
                    }
                });
    }

    /**
     * Runs after each successful load, rebinding the adapter and index bar to the rebuilt
     * memberGroups.
     */
    private void bindContacts() {
        this.refreshLayout.setRefreshing(false);
        this.memberAdapter.setMemberGroups(this.memberGroups);
        this.contactRecyclerView.setAdapter(this.memberAdapter);
        this.indexBar.setDatas((ArrayList) this.memberGroups);
        // Keeps the index bar highlight on the first visible row. Pull-to-refresh is enabled only
        // while row 0 is fully visible, so scrolling up inside the list does not start a refresh.
        this.contactRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                         public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                             super.onScrolled(recyclerView, dx, dy);
                                                             int firstVisibleItem = 0;
                                                             if (CreateGroupByMemberActivity.this.mainLayoutManager != null) {
                                                                 firstVisibleItem = CreateGroupByMemberActivity.this.mainLayoutManager.findFirstVisibleItemPosition();
                                                             }

                                                             CreateGroupByMemberActivity.this.indexBar.setSelection(firstVisibleItem);
                                                             CreateGroupByMemberActivity.this.refreshLayout.setEnabled(CreateGroupByMemberActivity.this.mainLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                                                         }
                                                     }
        );
        // The adapter asks for more rows of one letter group; the page is fetched by that group's
        // letter.
        this.memberAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                  public void onLoadMore(int letterIndex, int groupPosition) {
                                      CreateGroupByMemberActivity.this.loadGroupMembers(letterIndex, groupPosition);
                                  }

                                  public void onItemClick(int position) {
                                  }
                              }
        );
        this.indexBar.setOnTouchListener(new View.OnTouchListener() {
                                             public boolean onTouch(View view, MotionEvent event) {
                                                 // A negative position means the touch fell outside
                                                 // any index entry; it is consumed and ignored.
                                                 int position = CreateGroupByMemberActivity.this.indexBar.getSelectionByY(event.getY());
                                                 if (position < 0) {
                                                     return true;
                                                 } else {
                                                     int action = event.getAction();
                                                     // 0 and 2 are MotionEvent.ACTION_DOWN and
                                                     // ACTION_MOVE, so dragging across the bar keeps
                                                     // jumping the list.
                                                     if (action == 0 || action == 2) {
                                                         // Scrolls only when the touched entry changes, so
                                                         // moving within one entry does not scroll again.
                                                         if (position != CreateGroupByMemberActivity.this.indexBar.getSelectionPosition()) {
                                                             CreateGroupByMemberActivity.this.indexBar.setSelectionPosition(position);
                                                             // Entry 0 is the search glyph, which maps to the top
                                                             // of the list.
                                                             if (position == 0) {
                                                                 if (CreateGroupByMemberActivity.this.mainLayoutManager != null) {
                                                                     CreateGroupByMemberActivity.this.mainLayoutManager.scrollToPositionWithOffset(0, 0);
                                                                 }
                                                             } else if (CreateGroupByMemberActivity.this.mainLayoutManager != null) {
                                                                 CreateGroupByMemberActivity.this.mainLayoutManager.scrollToPositionWithOffset(CreateGroupByMemberActivity.this.indexBar.getFirstRecyclerViewPositionBySelection(), 0);
                                                             }
                                                         }
                                                     }

                                                     // Every touch is consumed, so the bar never passes
                                                     // events on.
                                                     return true;
                                                 }
                                             }
                                         }
        );
    }

    private void loadGroupMembers(int letterIndex, int groupPosition) {
        // The group's current member count is sent as the offset. For example, a group already
        // holding 50 members asks for rows starting after those 50.
        ColleagueServiceImpl.getColleagues(getApplicationContext(), entId, false, true,
                new ArrayList(), this.indexLetters.get(letterIndex), this.memberGroups.get(groupPosition).getMembers().size(), new AyResponseCallback(this) {
                    public void onSuccess(Object response) {
                        handleMembers((ColleagueBean) response);
                    }

                    private void handleMembers(ColleagueBean responseContacts) {
                        // Hides the progress on success; the failure path leaves hiding to
                        // super.onFail.
                        CreateGroupByMemberActivity.this.hideProgress();
                        CreateGroupByMemberActivity.this.appendMembers(responseContacts, groupPosition);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        // Lets the base callback handle the failure first, then shows the server
                        // message, or a fallback text when the message is empty.
                        super.onFail(exception);
                        ToastUtil.getInstance().showToast(TextUtils.isEmpty(exception.message) ? "加载出错" : exception.message, ToastUtil.TOAST_TYPE.ERROR);
                    }
                });
    }


    /**
     * Appends every member list in the response to one group. hasMore is recomputed from the
     * group's string total: a total of "120" with 100 members loaded keeps hasMore true, and at
     * 120 it becomes false.
     */
    private void appendMembers(ColleagueBean responseContacts, int groupIndex) {
        List allUsers = new ArrayList();
        allUsers.addAll(responseContacts.getAllUsers());
        Iterator iterator = allUsers.iterator();

        while (iterator.hasNext()) {
            ColleagueBean.AllUserBean user = (ColleagueBean.AllUserBean) iterator.next();
            CreateGroupByMemberActivity.this.memberGroups.get(groupIndex).getMembers().addAll(user.getList());
            if (Integer.valueOf(CreateGroupByMemberActivity.this.memberGroups.get(groupIndex).getTotal()) > CreateGroupByMemberActivity.this.memberGroups.get(groupIndex).getMembers().size()) {
                CreateGroupByMemberActivity.this.memberGroups.get(groupIndex).setHasMore(true);
            } else {
                CreateGroupByMemberActivity.this.memberGroups.get(groupIndex).setHasMore(false);
            }

            // Notifies after each appended block instead of once at the end.
            CreateGroupByMemberActivity.this.memberAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds the flattened rows. Example input [recent(count 60), A(count 3), B(count 10)] gives
     * indexLetters [glyph, A, B] and rows [search header, recent title, recent block, A title, A
     * block, B title, B block]. The recent block has hasMore set because 60 exceeds 50.
     */
    private List<AtMemberBean> buildMemberGroups(ColleagueBean responseContacts) {
        List dataList = new ArrayList();
        List allUsers = new ArrayList();
        allUsers.addAll(responseContacts.getAllUsers());
        // An empty response returns before clearing anything, so memberGroups and indexLetters
        // keep their previous contents.
        if (allUsers.isEmpty()) {
            return dataList;
        } else {
            boolean isRecentMember = false;
            if (!this.indexLetters.isEmpty()) {
                this.indexLetters.clear();
            }

            if (!this.memberGroups.isEmpty()) {
                this.memberGroups.clear();
            }

            // The search glyph takes slot 0, so letter groups start at index 1 in both
            // indexLetters and memberTitleIndex.
            this.indexLetters.add(FontIconUtil.getInstance().getIcon("search_bold"));
            AtMemberBean titleMember = new AtMemberBean();
            titleMember.setGroupName(this.indexLetters.get(0));
            titleMember.setIndex(this.indexLetters.get(0));
            titleMember.setViewType(0);
            titleMember.setMemberTitleIndex(0);
            dataList.add(titleMember);
            Iterator iterator = allUsers.iterator();

            while (iterator.hasNext()) {
                ColleagueBean.AllUserBean user = (ColleagueBean.AllUserBean) iterator.next();
                // A null entry, a null letter or the recent-contacts label all produce the recent
                // section, whose index is empty and which adds no letter to indexLetters.
                if (user == null || user.getLetter() == null || user.getLetter().contains("最近联系人")) {
                    AtMemberBean memberTitle = new AtMemberBean();
                    memberTitle.setGroupName("最近联系人");
                    memberTitle.setIndex("");
                    memberTitle.setViewType(1);
                    memberTitle.setMemberTitleIndex(1);
                    dataList.add(memberTitle);
                    // Always takes the recent section's data from the first response entry,
                    // whichever entry matched.
                    ColleagueBean.AllUserBean allUserBean = (ColleagueBean.AllUserBean) allUsers.get(0);
                    AtMemberBean bean = new AtMemberBean();
                    int total = Integer.valueOf(allUserBean.getCount()).intValue();
                    bean.setMemberTitleIndex(1);
                    bean.setIndex("");
                    bean.setGroupName("");
                    bean.setViewType(2);
                    bean.setMembers(allUserBean.getList());
                    bean.setTotal("" + allUserBean.getCount());
                    // A block is marked as having more pages only when its count exceeds 50.
                    bean.setHasMore(total > 50);
                    dataList.add(bean);
                    isRecentMember = true;
                    continue;
                }

                this.indexLetters.add(user.getLetter());
            }

            // Starts at 1 to skip the search glyph in slot 0.
            for (int i = 1; i < this.indexLetters.size(); ++i) {
                AtMemberBean memberTitle = new AtMemberBean();
                memberTitle.setGroupName(this.indexLetters.get(i));
                memberTitle.setIndex(this.indexLetters.get(i));
                memberTitle.setViewType(1);
                memberTitle.setMemberTitleIndex(i);
                dataList.add(memberTitle);
                ColleagueBean.AllUserBean allUserBean;
                // When a recent section was found, response entry i lines up with letter i;
                // otherwise entry i-1 does. For example, with no recent section, letter 1 reads
                // entry 0.
                if (isRecentMember) {
                    allUserBean = (ColleagueBean.AllUserBean) allUsers.get(i);
                } else {
                    allUserBean = (ColleagueBean.AllUserBean) allUsers.get(i - 1);
                }

                AtMemberBean bean = new AtMemberBean();
                int total = Integer.valueOf(allUserBean.getCount()).intValue();
                bean.setMemberTitleIndex(i);
                bean.setIndex(this.indexLetters.get(i));
                bean.setGroupName(this.indexLetters.get(i));
                bean.setViewType(2);
                bean.setMembers(allUserBean.getList());
                bean.setTotal("" + allUserBean.getCount());
                bean.setHasMore(total > 50);
                dataList.add(bean);
            }

            // The rows are copied into the shared field, which the adapter and index bar read on
            // the next bind.
            this.memberGroups.addAll(dataList);
            return dataList;
        }
    }

    /**
     * These two methods implement ProgressDialogCallBack by delegating to BaseActivity's progress
     * display.
     */
    public void showProgressDialog() {
        this.showProgress();
    }

    public void hideProgressDialog() {
        this.hideProgress();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result replaces the selection rather than merging into it.
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                this.selectedUserIds.clear();
                this.selectedMembers.clear();
                List userTargets = data.getStringArrayListExtra("userIdTargets");
                ArrayList targets = data.getParcelableArrayListExtra("targets");
                // Both lists are refilled only when ids came back; an empty result leaves the
                // selection cleared. The beans are taken from "targets" and are assumed present
                // whenever ids are.
                if (userTargets != null && !userTargets.isEmpty()) {
                    this.selectedUserIds.addAll(userTargets);
                    this.selectedMembers.addAll(targets);
                }
                this.memberAdapter.setSelectedUserIds(this.selectedUserIds);
                this.selectedAdapter.notifyDataSetChanged();
                if (!this.selectedMembers.isEmpty() && !this.selectedUserIds.isEmpty()) {
                    this.selectedContainer.setVisibility(View.VISIBLE);
                } else {
                    this.selectedContainer.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 17 && resultCode == RESULT_OK) {
            reloadWithEnt(data);
        }
    }

    /**
     * Expects data with an "entId" extra; when the extra is missing, entId becomes null.
     */
    private void reloadWithEnt(Intent data) {
        //重新加载列表
        entId = data.getStringExtra("entId");
        // The load runs asynchronously, so the selection below is cleared before the new contacts
        // arrive.
        loadContacts((List) null, "", 0);
        // Clears both selection lists and redraws the strip, since picks from the previous entId
        // do not carry over.
        selectedUserIds.clear();
        selectedMembers.clear();
        selectedAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }
}
