/*
 * Lets the user pick members of a group chat to @-mention. On create it reads "group_id" from the
 * intent, loads that group's row from the local database and requests the member list grouped by
 * initial. The reply is flattened into one search row followed by a header row and a member row
 * per group; the adapter and the index bar both use that flat list. Picking one member, returning
 * from search, or completing multi-select calls RongMentionManager.deleteAt, then mentionMember
 * for each chosen user, and closes the screen. More members for a group are fetched on demand,
 * using the number already loaded as the skip offset.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.AtMemberAdapter;
import com.galveza.component_chat.chatapi.ChatService;
import com.galveza.component_chat.api.AtMemberListMapper;
import com.galveza.component_chat.api.AtMemberUsersMapper;
import com.galveza.component_chat.listener.LoadMoreListener;
import com.galveza.component_chat.view.AyIndexBar;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.organizationstructure.models.AtMemberBean;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.wkjack.rxresultx.RxResult;
import com.wkjack.rxresultx.RxResultInfo;

import io.rong.imkit.RongIM;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AtMemberListActivity extends BaseActivity2{

    /**
     * Index labels. Position 0 is the search icon and position i is the i-th group name, matching
     * each row's memberTitleIndex.
     */
    private final List<String> mIndexList = new ArrayList<>();
    /**
     * Flat rows shown by the list, in the order built by dealData. loadMoreData reads it by
     * adapter position, and the index bar receives it cast to ArrayList.
     */
    private final List<AtMemberBean> mMemberBeanList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private AyIndexBar mIndexBar;
    private LinearLayoutManager mLinearLayoutManager;
    private AtMemberAdapter mAtMemberAdapter;
    private String mGroupId;

    /**
     * Stays null when the local database has no row for mGroupId; then neither the first load nor
     * loadMoreData sends a request.
     */
    private AyGroup ayGroup;

    /**
     * Ignores a null member, a member without an IM id, and the current user. RESULT_OK is set
     * only when the launching intent has a non-empty "from" extra; otherwise the screen finishes
     * with the default result.
     */
    private void mentionMemberAndFinish(AtMemberBean.MemberBean member) {
        if(member == null || member.getImUserId() == null || member.getImUserId().equals(RongIM.getInstance().getCurrentUserId()))
            return ;
        RongMentionManager.getInstance().deleteAt();
        Uri avatar = Uri.parse(member.getAvatar());
        UserInfo userInfo = new UserInfo(member.getImUserId(), member.getRealName(), avatar);
        RongMentionManager.getInstance().mentionMember(userInfo);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            setResult(RESULT_OK);
        }
        finish();
    }

    private void scrollToPosition(int position) {
        if(mLinearLayoutManager == null)
            return ;
        mLinearLayoutManager.scrollToPositionWithOffset(position,0);
    }

    /**
     * Runs from either callback in initData, with an empty list on failure, so the adapter and
     * index bar exist even when the request fails.
     */
    private void configViews(List<AtMemberBean> data) {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAtMemberAdapter = new AtMemberAdapter(this);
        // dealData also fills mMemberBeanList, so it must run before the index bar receives that
        // list below.
        mAtMemberAdapter.members.addAll(dealData(data));
        mRecyclerView.setAdapter(mAtMemberAdapter);
        mAtMemberAdapter.memberSelectListener = this::mentionMemberAndFinish;
        mAtMemberAdapter.searchListener = this::openSearch;

        // Only the two-argument overload forwards. tag indexes mIndexList and pos indexes
        // mMemberBeanList.
        mAtMemberAdapter.loadMoreListener = new LoadMoreListener() {
            public void loadMore(int position) {

            }

            @Override
            public void loadMore(int tag, int pos) {
                loadMoreData(tag, pos);
            }
        };

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the index bar's highlight in step with the first visible row while
                // scrolling.
                int position = mLinearLayoutManager != null ?
                        mLinearLayoutManager.findFirstVisibleItemPosition() : 0;
                mIndexBar.setSelection(position);
            }
        });

        mIndexBar.setDatas((ArrayList<AtMemberBean>) mMemberBeanList);
        mIndexBar.setOnIndexSelectListener(index -> scrollToPosition(index));
    }

    /**
     * An empty input returns mMemberBeanList as it stands, with no search row. Example: groups A
     * (total "5", 3 members) and B (total "2", 2 members) give mIndexList [icon, A, B] and rows
     * [search(type 0), header A(1), members A(2, hasMore true), header B(1), members B(2, hasMore
     * false)].
     */
    private List<AtMemberBean> dealData(List<AtMemberBean> data) {
        if(data.isEmpty()) {
            return mMemberBeanList;
        }

        // 添加index序列
        mIndexList.add(FontIconUtil.getInstance().getIcon("search_bold"));
        for (AtMemberBean d : data) {
            mIndexList.add(d.getGroupName());
        }

        List<AtMemberBean> list = new ArrayList<>();
        // 把索引序列加入到数据list中
        AtMemberBean index = new AtMemberBean();
        index.setGroupName(mIndexList.get(0));
        index.setIndex(mIndexList.get(0));
        index.setViewType(0);
        index.setMemberTitleIndex(0);
        list.add(index);
        // Rows alternate header then members, so the header for label i sits at position 2i-1 and
        // its member row at 2i.
        for (int i = 1; i < mIndexList.size(); i++) {
            AtMemberBean header = new AtMemberBean();
            header.setGroupName(mIndexList.get(i));
            header.setIndex(mIndexList.get(i));
            header.setViewType(1);
            header.setMemberTitleIndex(i);
            list.add(header);
            AtMemberBean member = data.get(i - 1);
            // getTotal must be a decimal integer string; anything else makes parseInt throw
            // NumberFormatException.
            int total = Integer.parseInt(member.getTotal());
            member.setMemberTitleIndex(i);
            member.setIndex(mIndexList.get(i));
            member.setGroupName(mIndexList.get(i));
            member.setViewType(2);
            member.setMembers(member.getMembers());
            // hasMore is true while the server total exceeds the members already held.
            member.setHasMore(total > member.getMembers().size());
            list.add(member);
        }
        mMemberBeanList.addAll(list);
        return list;
    }

    /**
     * The group is looked up locally by the "group_id" extra. If no row is found, no request is
     * sent and configViews never runs.
     */
    private void initData() {
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(mGroupId)).querySingle();
        if (null != ayGroup) {
            String entId = ayGroup.getEntId();
            String groupId = mGroupId;

            AyResponseCallback<List<AtMemberBean>> callback = new AyResponseCallback<List<AtMemberBean>>() {
                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    hideProgress();
                    showToast(e.message);
                    configViews(new ArrayList<>());
                }

                @Override
                public void onSuccess(List<AtMemberBean> datas) {
                    hideProgress();
                    configViews(datas);
                }
            };
            // AtMemberListMapper turns the getGroupAlphabet reply into the grouped list passed to
            // onSuccess.
            Rx.req(RetrofitManager.create(ChatService.class).getGroupAlphabet(entId, groupId), new AtMemberListMapper()).subscribe(callback);
        }
    }


    private void initViews() {
        mRecyclerView = findViewById(R.id.rcv);
        mIndexBar = findViewById(R.id.index_bar);
    }


    /**
     * Fetches the next page for one group. Example: group A has 3 of 5 members loaded, so skip is
     * "3". If 2 more arrive, the list size becomes 5 and hasMore turns false.
     */
    private void loadMoreData(int tag, int pos){
        if (null != ayGroup) {
            String entId = ayGroup.getEntId();
            String groupId = mGroupId;
            String index = mIndexList.get(tag);
            // The skip count is taken from the row at pos, so pos must point at that group's
            // member row, not its header.
            int skip = mMemberBeanList.get(pos).getMembers().size();

            AyResponseCallback<List<AtMemberBean.MemberBean>> callback = new AyResponseCallback<List<AtMemberBean.MemberBean>>() {
                @Override
                public void onFail(ApiException e) {
                    super.onFail(e);
                    hideProgress();
                    showToast(e.message);
                }

                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSuccess(List<AtMemberBean.MemberBean> data) {
                    hideProgress();
                    // New members are appended to the same list the adapter renders, then the
                    // whole list is refreshed.
                    mMemberBeanList.get(pos).getMembers().addAll(data);
                    int total = Integer.parseInt(mMemberBeanList.get(pos).getTotal());
                    mMemberBeanList.get(pos).setHasMore(total > mMemberBeanList.get(pos).getMembers().size());
                    mAtMemberAdapter.notifyDataSetChanged();
                }
            };
            Rx.req(RetrofitManager.create(ChatService.class).getGroupInitials(entId, groupId, index, String.valueOf(skip)), new AtMemberUsersMapper()).subscribe(callback);

        }
    }


    /**
     * 选择@成员回调
     */
    public final void onSelectResult(RxResultInfo info) {
        // Handles the result from SearchAtMemberActivity and ignores a null result or any code
        // other than RESULT_OK.
        if (null == info || info.getResultCode() != RESULT_OK)
            return;
        List<AtMemberBean.MemberBean> selectUsers = info.getData().getParcelableArrayListExtra("selectUsers");
        // An empty selection does nothing. In multi-select mode the adapter's selection is
        // replaced with what search returned and the screen stays open. In single mode the first
        // user is mentioned and the screen closes.
        if (selectUsers.size() > 0) {
            if (mAtMemberAdapter.atAllHidden) {
                ArrayList<String> selectedUserIds = info.getData().getStringArrayListExtra("selectUserIds");
                List<AtMemberBean.MemberBean> selectedMembers = info.getData().getParcelableArrayListExtra("selectUsers");

                // 更新ui
                mAtMemberAdapter.selectedUserIds.clear();
                mAtMemberAdapter.selectedUserIds.addAll(selectedUserIds);
                mAtMemberAdapter.selectedMembers.clear();
                mAtMemberAdapter.selectedMembers.addAll(selectedMembers);
                // 刷新数据
                mAtMemberAdapter.notifyDataSetChanged();
            } else {
                RongMentionManager.getInstance().deleteAt();
                AtMemberBean.MemberBean atMember = selectUsers.get(0);
                Uri avatar = Uri.parse(atMember.getAvatar());
                UserInfo userInfo = new UserInfo(atMember.getImUserId(), atMember.getRealName(),
                        avatar);
                RongMentionManager.getInstance().mentionMember(userInfo);
                if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    /**
     * 搜索跳转，必须实现回调，否则不能起到多选结果回显
     */
    public final void openSearch() {
        // Passes the current mode and selection so search can show them. The result comes back
        // through onSelectResult.
        Intent intent = new Intent(this, SearchAtMemberActivity.class);
        intent.putExtra("group_id", mGroupId);
        intent.putExtra("multiSelect", mAtMemberAdapter.atAllHidden);
        intent.putStringArrayListExtra("selectUserIds", mAtMemberAdapter.selectedUserIds);
        intent.putParcelableArrayListExtra("selectUsers", mAtMemberAdapter.selectedMembers);
        RxResult.in(this).
                start(intent,
                        info -> onSelectResult(info));
        // The enter animation for search is applied right after the launch.
        overridePendingTransition(R.anim.search_in, 0);
    }

    @Override
    public @Nullable
    TitleBarConfig configTitleBar() {
        // The default bar offers a single right action that switches to multi-select.
        ActionBean rightAction = new ActionBean(R.id.mult_mode, R.string.qy_chat_multi_select, ActionBean.ActionType.TEXT);
        return new TitleBarConfig(R.string.qy_chat_select_member).withRightAction(rightAction);
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer integer, @Nullable String s) {
        super.onBarActionClick(view, integer, s);
        // atAllHidden set to true is the multi-select flag. Entering the mode clears earlier
        // selections, and the bar changes to cancel and complete actions.
        if (integer == R.id.mult_mode && mAtMemberAdapter != null) {// 多选模式
            mAtMemberAdapter.atAllHidden = true;
            mAtMemberAdapter.notifyDataSetChanged();
            mAtMemberAdapter.selectedUserIds.clear();
            mAtMemberAdapter.selectedMembers.clear();
            setTitleConfig(new TitleBarConfig(R.string.qy_chat_select_member)
                    .withLeftAction(new ActionBean(R.id.cancel, R.string.qy_resource_cancel, ActionBean.ActionType.TEXT))
                    .withRightAction(new ActionBean(R.id.complete, R.string.qy_resource_finish, ActionBean.ActionType.TEXT))
            );
        } else if (integer == R.id.cancel) {
            // Cancel leaves multi-select and restores the default bar; the selection lists are
            // kept until the next entry into the mode.
            mAtMemberAdapter.atAllHidden = false;
            mAtMemberAdapter.notifyDataSetChanged();
            setTitleConfig(new TitleBarConfig(R.string.qy_chat_select_member)
                    .withRightAction(new ActionBean(R.id.mult_mode, R.string.qy_chat_multi_select, ActionBean.ActionType.TEXT))
            );
        } else if (integer == R.id.complete) {
            // Each selected member is mentioned in list order after one deleteAt. With nothing
            // selected the screen still closes.
            RongMentionManager.getInstance().deleteAt();
            for (AtMemberBean.MemberBean atMember : mAtMemberAdapter.selectedMembers) {
                Uri avatar = Uri.parse(atMember.getAvatar());
                UserInfo userInfo = new UserInfo(atMember.getImUserId(), atMember.getRealName(),
                        avatar);
                RongMentionManager.getInstance().mentionMember(userInfo);
            }
            if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_at_member_list);
        // initViews must run before initData, because the request callbacks call configViews,
        // which uses mRecyclerView and mIndexBar.
        initViews();
        initData();
    }
}
