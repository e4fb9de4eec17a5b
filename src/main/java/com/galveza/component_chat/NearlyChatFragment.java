/*
 * Shows the recent private and group chats from the RongIM conversation list so the user can pick
 * a target, either one at a time or in multi-select mode. init sets up the list and a header with
 * search and colleague entries, then starts the first load. That load runs getRecentChatMembers,
 * whose callback rebuilds objectList from the conversations, matches each target against local
 * AyUserInfo or AyGroup rows, and then ends the refresh. Taps either toggle a row's checkbox in
 * multi-select mode or pass the SocialObject to fragmentChangeListener, while the title bar
 * buttons close the fragment or turn on multi-select.
 */
package com.galveza.component_chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.utils.ContextUtil;
import com.galveza.component_chat.adapter.SocialObjectAdapter;
import com.galveza.component_chat.core.BaseAddressFragment;
import com.galveza.organizationstructure.models.SocialObject;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class NearlyChatFragment extends BaseAddressFragment implements AYSwipeRecyclerView.OnRefreshLoadListener, BaseRecyclerAdapter.OnItemClickListener {

    /**
     * When true, private chats and the transfer assistant are left out of the list and the
     * colleague header row is hidden. It is read once when the header is built and again on every
     * conversation load.
     */
    private boolean onlyNeedGroup = false;
    private AYSwipeRecyclerView contentList;
    private SocialObjectAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<SocialObject> objectList;
    private View search, toColleague;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(R.layout.qy_chat_fragment_nearly_chat);
        // init looks up content_list, so it must run after setContentView.
        init();
    }

    @Override
    public void updateObjectEvent() {
        // Only redraws the rows; objectList is not reloaded.
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a local user entry for the transfer assistant with the portrait chosen by the caller.
     * It is skipped when the resource name is empty or only groups are wanted.
     */
    private void addTransmissionAssistantData(String portrait) {
        AyUserInfo msgAssistant = new AyUserInfo();
        msgAssistant.imuserid = "qy_single_transfer_assistant";
        msgAssistant.username = AppResourceUtils.getResourceString(R.string.qy_chat_transfer_assistant);
        msgAssistant.portrait = portrait;

        if (!TextUtils.isEmpty(msgAssistant.username) && !onlyNeedGroup) {
            objectList.add(SocialObject.turnObject(msgAssistant));
        }
    }

    private void onSearchClick(View view) {

        if (fragmentChangeListener != null) {
            fragmentChangeListener.loadNewFragment(BaseAddressFragment.FRAG_TAG_SHARE_SEARCH);
        }
    }

    private void onTipItemClick(View view) {

        if (fragmentChangeListener != null) {
            fragmentChangeListener.loadNewFragment(BaseAddressFragment.FRAG_TAG_GOLLEAGUE);
        }
    }

    /**
     * Requests only PRIVATE and GROUP conversations; the result arrives asynchronously and
     * replaces objectList in onSuccess.
     */
    private void getRecentChatMembers() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                // The callback can arrive after the activity is gone; returning here leaves both
                // the list and the refresh state untouched.
                if (!ContextUtil.activityAvaliable(getActivity())) {
                    return;
                }

                // A null result keeps the previous entries but still ends the refresh as a
                // success.
                if (conversations != null) {
                    objectList.clear();

                    for (Conversation conversation : conversations) {

                        // For the transfer assistant chat, the conversation's portrait is used
                        // unless the local user row has a non-empty one.
                        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && "qy_single_transfer_assistant".equalsIgnoreCase(conversation.getTargetId())) {
                            String portrait = conversation.getPortraitUrl();
                            AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(conversation.getTargetId()))
                                .querySingle();

                            if (ayUserInfo != null && !TextUtils.isEmpty(ayUserInfo.portrait)) {
                                portrait = ayUserInfo.portrait;
                            }

                            addTransmissionAssistantData(portrait);
                        } else {
                            // Targets with these prefixes are skipped, so they never appear as
                            // choices.
                            if (conversation.getTargetId().startsWith("galveza_") || conversation.getTargetId().startsWith("qy_notice_") || conversation.getTargetId()
                                .startsWith("extra_notice_")) {
                                continue;
                            }

                            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                AyUserInfo ayUserInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(conversation.getTargetId()))
                                    .querySingle();

                                // With no local row, a temporary user is built from the
                                // conversation id and title; it is dropped below if the title is
                                // empty.
                                if (ayUserInfo == null) {
                                    ayUserInfo = new AyUserInfo();
                                    ayUserInfo.imuserid = conversation.getTargetId();
                                    ayUserInfo.username = conversation.getConversationTitle();
                                }

                                if (!TextUtils.isEmpty(ayUserInfo.username) && !onlyNeedGroup) {
                                    objectList.add(SocialObject.turnObject(ayUserInfo));
                                }
                            } else {
                                // Every non-private conversation is looked up as a group, since
                                // only GROUP is requested besides PRIVATE; groups are kept even
                                // when onlyNeedGroup is false or true.
                                AyGroup ayGroup = new Select().from(AyGroup.class).where(AyGroup_Table.groupId.is(conversation.getTargetId()))
                                    .querySingle();

                                if (ayGroup == null) {
                                    ayGroup = new AyGroup();
                                    ayGroup.setGroupId(conversation.getTargetId());
                                    ayGroup.setGroupName(conversation.getConversationTitle());
                                }

                                if (!TextUtils.isEmpty(ayGroup.getGroupName())) {
                                    objectList.add(SocialObject.turnObject(ayGroup));
                                }
                            }
                        }
                    }
                }

                // The first flag is true only on the error path below.
                contentList.onFinishRequest(false, false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                contentList.onFinishRequest(true, false);
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    public void cancelItemSelector() {
        adapter.notifyDataSetChanged();
    }

    private void init() {
        contentList = ((AYSwipeRecyclerView) findViewById(R.id.content_list));
        objectList = new ArrayList<>();
        adapter = new SocialObjectAdapter(this, objectList);
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(this);

        contentList.setHeadView(initHeadView());
        // Only pull-from-start refresh is enabled, which matches the empty loadNext.
        contentList.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
        contentList.setOnRefreshLoadLister(this);
        // Triggers loadFirst, which fetches the conversations.
        contentList.startLoadFirst();
    }

    private View initHeadView() {
        View headView = View.inflate(getActivity(), R.layout.qy_chat_head_nearly_chat, null);

        search = headView.findViewById(R.id.linear_1);
        toColleague = headView.findViewById(R.id.linear_2);

        // Only takes effect if setOnlyNeedGroup was called before the view was created.
        if (onlyNeedGroup) {
            toColleague.setVisibility(View.GONE);
        }

        search.setOnClickListener(v -> onSearchClick(v));

        toColleague.setOnClickListener(v -> onTipItemClick(v));

        return headView;
    }


    @Override
    public void onBarActionClick(@Nullable View actionView, @Nullable Integer actionId, @Nullable String extParam) {
        super.onBarActionClick(actionView, actionId, extParam);

        // actionId is unboxed here, so this expects a non-null id.
        if (actionId.intValue() == R.id.cancel) {
            if (fragmentChangeListener != null) {
                fragmentChangeListener.closeFragment();
            }
        } else if (actionId.intValue() == R.id.action) {
            if (fragmentChangeListener != null) {
                fragmentChangeListener.setMultiMode(true);
                if (getTitleBarConfig() != null) {
                    // Once multi-select is on, the right action is removed so it cannot be pressed
                    // again.
                    setTitleConfig(getTitleBarConfig().withRightAction(null));//不显示多选按钮
                }
            }
        }
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // R.id.cancel and R.id.action are the ids onBarActionClick branches on.
        return new TitleBarConfig(R.string.qy_resource_turn_to).withLeftAction(new ActionBean(R.id.cancel, R.string.qy_resource_cancel, ActionBean.ActionType.TEXT))
            .withRightAction(new ActionBean(R.id.action, R.string.qy_chat_multi_select, ActionBean.ActionType.TEXT));
    }

    @Override
    public void loadFirst() {
        getRecentChatMembers();
    }

    /**
     * Nothing is paged; the whole conversation list comes in one callback.
     */
    @Override
    public void loadNext() {
    }

    @Override
    public void onItemClick(View itemView, int position, RecyclerView.ViewHolder originHolder) {

        if (fragmentChangeListener != null) {
            // In multi-select mode a tap only flips the row checkbox and nothing is sent to the
            // listener.
            if (isMultiMode()) {

                if (originHolder instanceof SocialObjectAdapter.ChatObjectHolder) {
                    CheckBox selector = ((SocialObjectAdapter.ChatObjectHolder) originHolder).selector;
                    selector.setChecked(!selector.isChecked());
                }
            } else {
                fragmentChangeListener.checkItem(objectList.get(position));
            }
        }
    }

    /**
     * Must be called before the view is created for the header to honour it; the list filter is
     * applied on the next load.
     */
    public void setOnlyNeedGroup(boolean onlyNeedGroup) {
        this.onlyNeedGroup = onlyNeedGroup;
    }
}
