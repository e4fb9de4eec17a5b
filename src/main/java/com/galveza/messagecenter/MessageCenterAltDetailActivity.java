/*
 * Shows the discussion thread for one record, which is named by intent extras, and lets the user
 * post comments with @mentions, emoji and replies. onCreate checks the extras and builds
 * resourceKey. It then wires the input box, fires the first comment load through loadFirst and
 * requests the discussion config. Picked mentions go into the input as spans, and atResults keeps
 * each one keyed by its shown text. sendComment swaps each shown mention for its encoded form,
 * fills atInvolve and posts the message. setupListeners must run before any method that touches
 * inputEditText, because that is where the field is set.
 */
package com.galveza.messagecenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.entity.BaseDiscusAtSearchItem;
import com.altano.appresource.entity.DiscussAtAllParticipantsItem;
import com.altano.appresource.entity.DiscussAtChatGroupItem;
import com.altano.appresource.entity.DiscussAtInvolve;
import com.altano.appresource.entity.DiscussAtResult;
import com.altano.appresource.entity.DiscussAtRoleGroupItem;
import com.altano.appresource.entity.DiscussAtUserItem;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.utils.CollectionUtil;
import com.altano.base.utils.richtext.NoLineClickSpan;
import com.galveza.component.emoji.InputEmojiView;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.messagecenter.adapter.CommentAdapter;
import com.galveza.messagecenter.api.CommentApi;
import com.galveza.messagecenter.api2.CommentCollectionMapper;
import com.galveza.messagecenter.api2.ResultObjectMapper;
import com.galveza.messagecenter.api2.StatusCheckMapper;
import com.galveza.messagecenter.binding.ChatInputBinding;
import com.galveza.messagecenter.callback.MessageCommentCallback;
import com.galveza.messagecenter.callback.MessageCommentSendCallback;
import com.galveza.messagecenter.callback.MessageDetailInfoCallback;
import com.galveza.messagecenter.callback.MessageDetailScrollListener;
import com.galveza.messagecenter.models.MessageCommentItem;
import com.galveza.messagecenter.view.InputBoxViewEx;
import com.galveza.view.AYEditText;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;
import com.wkjack.rxresultx.RxResultInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under an ARouter path. As the swipe list's refresh/load listener, it only does a full
 * reload, since loadNext is empty. As ProgressDialogCallBack it forwards to the base progress UI,
 * and as item click listener it handles taps on comments.
 */
@Route(path = "/messagecenter/MessageCenterAltDetailActivity")
public class MessageCenterAltDetailActivity extends BaseActivity2 implements AYSwipeRecyclerView.OnRefreshLoadListener,
        ProgressDialogCallBack, BaseRecyclerAdapter.OnItemClickListener {

    public static final int NO_MODE = 0;

    /**
     * entId, appType, appId, tableId and instanceId are copied from intent extras in onCreate, and
     * resourceKey is derived from them there. resourceKey is what comments are fetched for and
     * posted under.
     */
    public String entId, appType, appId, tableId, instanceId, resourceKey;

    public ChatInputBinding binding;

    public AYEditText inputEditText;

    public CommentAdapter adapter;
    /**
     * Raw list handed to CommentAdapter. onItemClick reads entries back by adapter position and
     * casts them to MessageCommentItem.
     */
    public final ArrayList comments = new ArrayList();

    public final Map<String, DiscussAtResult> atResults = new HashMap<>();
    /**
     * Holds only the latest picker selection, because insertAtMentions clears it before adding the
     * new items.
     */
    public final List<BaseDiscusAtSearchItem> atItems = new ArrayList<>();

    /**
     * Mentioned ids split into users, groups and roles. sendComment rebuilds it on every send, and
     * it is also cleared when the input text becomes empty.
     */
    public final DiscussAtInvolve atInvolve = new DiscussAtInvolve();

    /**
     * Options handed unchanged to the quick member picker in openMemberPicker.
     */
    public boolean includeAll = true;
    public boolean multiSelect = false;
    public boolean showRoles = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.qy_messagecenter_activity_alt_detail, null, false);
        // missingId always holds the id of the view being looked up, so the exception below names the
        // first view that is missing from the layout.
        int missingId = R.id.activity_messagecenter_alt_detail_inputbox;
        InputBoxViewEx inputBoxViewEx = (InputBoxViewEx) view.findViewById(R.id.activity_messagecenter_alt_detail_inputbox);
        if (inputBoxViewEx != null) {
            missingId = R.id.activity_messagecenter_alt_detail_xlv;
            AYSwipeRecyclerView aYSwipeRecyclerView = (AYSwipeRecyclerView) view.findViewById(R.id.activity_messagecenter_alt_detail_xlv);
            if (aYSwipeRecyclerView != null) {
                missingId = R.id.activity_postdetail_input_emoji;
                InputEmojiView inputEmojiView = (InputEmojiView) view.findViewById(R.id.activity_postdetail_input_emoji);
                if (inputEmojiView != null) {
                    this.binding = new ChatInputBinding((LinearLayout) view, inputBoxViewEx, aYSwipeRecyclerView, inputEmojiView);
                    setContentView((LinearLayout) view);
                    Intent intent = getIntent();
                    this.entId = intent.getStringExtra("entId");
                    this.appType = intent.getStringExtra("appType");
                    this.appId = intent.getStringExtra("appId");
                    this.tableId = intent.getStringExtra("tableId");
                    this.instanceId = intent.getStringExtra("instanceId");
                    boolean flag;
                    // Valid only when entId, appId and instanceId are non-empty and appType passes
                    // the CollectionUtil.in check against "information" and "workflow". An
                    // "information" record also needs tableId. For example, a workflow with entId
                    // "e", appId "a" and instanceId "i" passes without any tableId.
                    boolean recordValid = !TextUtils.isEmpty(this.entId) && !TextUtils.isEmpty(this.appId) && CollectionUtil.in(new String[]{"information", "workflow"}, this.appType) && !TextUtils.isEmpty(this.instanceId) && (!"information".equals(this.appType) || !TextUtils.isEmpty(this.tableId));
                    flag = recordValid;
                    if (recordValid) {
                        // Key identifying the discussed record: information records include the table id
                        if ("information".equals(this.appType)) {
                            // With appId "a", tableId "t" and instanceId "i", this gives
                            // "information_a_t_i". The workflow branch below gives
                            // "workflow_a_instance_i" instead.
                            this.resourceKey = this.appType + "_" + this.appId + "_" + this.tableId + "_" + this.instanceId;
                        } else {
                            this.resourceKey = this.appType + "_" + this.appId + "_instance_" + this.instanceId;
                        }
                    } else {
                        // Invalid extras close the screen. flag stays false, so no listeners,
                        // adapter or requests are set up, and the method returns normally instead
                        // of throwing.
                        finish();
                    }
                    if (flag) {
                        setupListeners();
                        this.adapter = new CommentAdapter(this, this.comments);
                        this.binding.recyclerView.setAdapter(this.adapter);
                        this.binding.recyclerView.setMode(AYSwipeRecyclerView.SwipeType.ONLY_START);
                        // The refresh listener is registered before startLoadFirst, so a first
                        // load started there can reach loadFirst.
                        this.binding.recyclerView.setOnRefreshLoadLister(this);
                        this.binding.recyclerView.setShowEmpty(true);
                        this.binding.recyclerView.startLoadFirst();
                        this.binding.recyclerView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.qy_messagecenter_nothing_bg, null));
                        this.binding.recyclerView.setOnItemClickListener(this);
                        this.binding.recyclerView.addOnScrollListener(new MessageDetailScrollListener(this));
                        // Fires a request with entId and resourceKey. Its response only goes
                        // through StatusCheckMapper and a default AyResponseCallback, so nothing
                        // here depends on the result.
                        Rx.req(RetrofitManager.create(CommentApi.class).deleteComments(this.entId, this.resourceKey), new StatusCheckMapper()).subscribe(new AyResponseCallback<>());
                        // The discussion config is fetched by entId, appId and appType, and the
                        // result is handed to MessageDetailInfoCallback along with this activity.
                        Rx.req(RetrofitManager.create(CommentApi.class).fetchDiscussConfig(this.entId, this.appId, this.appType), new ResultObjectMapper()).subscribe(new MessageDetailInfoCallback(this));
                    }
                    return;
                }
            }
        }
        // Reached only when one of the three findViewById calls returned null. The message names
        // that view through missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK (-1) result for request code 1000 is passed on as mention data. This
        // path and the picker callback both end in insertAtMentions.
        if (resultCode == -1 && requestCode == 1000) {
            insertAtMentions(data);
        }
    }

    @Override
    @Nullable
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_resource_operate_discuss);
    }

    @Override
    public void showProgressDialog() {
        showProgress();
    }

    @Override
    public void hideProgressDialog() {
        hideProgress();
    }

    @Override
    public void onItemClick(View childView, int position, RecyclerView.ViewHolder holder) {
        // A tap on an item's comment control starts a reply. The tapped item's modifier name and
        // id go to the input, and sendComment later reads them back through hasReply and
        // getReplyId. Any other tap drops focus and hides the keyboard.
        if (childView.getId() == R.id.comment) {
            MessageCommentItem item = (MessageCommentItem) this.comments.get(position);
            this.inputEditText.requestFocus();
            this.inputEditText.setReply(item.getModiferName(), item.getModifier());
            ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.inputEditText, 0);
        } else {
            this.inputEditText.clearFocus();
            closeSoftKeyboard();
        }
    }

    @Override
    public void loadFirst() {
        // Fetches the whole comment collection for entId and resourceKey and hands the mapped
        // result to MessageCommentCallback. Because loadNext does nothing, there is no paging.
        Rx.req( RetrofitManager.create(CommentApi.class).fetchComments(this.entId, this.resourceKey), new CommentCollectionMapper() ).subscribe( new MessageCommentCallback(this));
    }

    @Override
    public void loadNext() {
    }

    public final void setupListeners() {
        this.binding.emojiView.setFaceClickInterface(new FaceClickListener());
        this.binding.inputBox.setAtImgClick(new AtImgClickListener());
        this.binding.inputBox.setSmsg(new SmsListener());
        this.binding.inputBox.setFaceImgClick(new FaceImgClickListener());
        // inputEditText is first assigned here. Everything below, and every later use in the
        // activity, depends on this line having run.
        this.inputEditText = this.binding.inputBox.getInput();
        this.inputEditText.setHint(R.string.qy_messagecenter_input_content_hint);
        this.inputEditText.setOnFocusChangeListener((view, hasFocus) -> onInputFocusChanged(view, hasFocus));
        this.inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the picker only when exactly one character was added and the text now ends
                // with '@'. For example, typing '@' after "hi" gives before 0, count 1 and last
                // char '@'. Pasting "@@" gives count 2 and does not trigger.
                if (before < count && count == 1 && s.length() != 0 && s.charAt(s.length() - 1) == '@') {
                    openMemberPicker();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Once the text is empty no mention spans remain, so the stored mentions and ids
                // are dropped too. Without this, later text could still be matched and rewritten
                // by sendComment.
                if (text.isEmpty()) {
                    if (!MessageCenterAltDetailActivity.this.atResults.isEmpty()) {
                        MessageCenterAltDetailActivity.this.atResults.clear();
                    }
                    MessageCenterAltDetailActivity.this.atInvolve.clear();
                }
                // Input is capped at 1000 characters: the text is trimmed, the cursor goes to the
                // end and a toast shows the limit. The setText call runs this watcher again with
                // exactly 1000 characters, which passes the check, so it does not recurse further.
                if (text.length() > 1000) {
                    MessageCenterAltDetailActivity.this.inputEditText.setText(text.substring(0, 1000));
                    MessageCenterAltDetailActivity.this.inputEditText.setSelection(1000);
                    MessageCenterAltDetailActivity.this.showToast(String.format(AppResourceUtils.getResourceString(MessageCenterAltDetailActivity.this, R.string.qy_messagecenter_input_max_limit), new Object[]{Integer.valueOf(1000)}));
                }
            }
        });
        this.inputEditText.setOnKeyListener((v, keyCode, event) -> this.onInputKeyDown(v, keyCode, event));
    }

    /**
     * Gaining focus uses mode 0 to hide the emoji panel so the keyboard can take its place. Losing
     * focus closes the keyboard.
     */
    private void onInputFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            setPanelMode(0);
            return;
        }
        closeSoftKeyboard();
    }

    // Backspace inside an @mention span removes the whole mention
    private boolean onInputKeyDown(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            int index = this.inputEditText.getSelectionStart();
            // Looks up every mention span in the whole text, not just the spans near the cursor.
            NoLineClickSpan[] spans = (NoLineClickSpan[]) this.inputEditText.getText().getSpans(0, this.inputEditText.getText().length(), NoLineClickSpan.class);
            if (spans.length == 0) {
                return false;
            }
            for (NoLineClickSpan noLineClickSpan : spans) {
                int start = this.inputEditText.getText().getSpanStart(noLineClickSpan);
                int end = this.inputEditText.getText().getSpanEnd(noLineClickSpan);
                // The cursor past the start of a span, up to its end, deletes that span. A cursor
                // just before it is left to the default delete. Returning true consumes the key, so the
                // default one-character delete does not also run.
                if (index > start && index <= end) {
                    String toReplace = this.inputEditText.getText().subSequence(start, end).toString();
                    this.inputEditText.getText().delete(start, end).toString();
                    // The span's text is exactly the key it was stored under in insertAtMentions,
                    // so the mention's entry is removed along with the text. For example, deleting
                    // "@Ann " removes key "@Ann ".
                    this.atResults.remove(toReplace);
                    return true;
                }
            }
        }
        return false;
    }

    public void openMemberPicker() {
        // The picker's result comes back through onMemberSelected, and only a RESULT_OK result
        // with data is used.
        OrgServiceUtil.navigateQuickSelectMemberPage(this, this.resourceKey, includeAll, multiSelect, showRoles, this.entId, info -> onMemberSelected(info));
    }

    private void onMemberSelected(RxResultInfo info) {
        if (info != null && -1 == info.getResultCode() && info.getData() != null) {
            insertAtMentions(info.getData());
        }
    }

    /**
     * Mode 0 hides the emoji panel. Mode 2 closes the keyboard and shows the panel. Mode 3 shows
     * the keyboard and hides the panel. Any other value does nothing.
     */
    public final void setPanelMode(int mode) {
        switch (mode) {
            case 0:
                this.binding.inputBox.setFaceState(false);
                this.binding.emojiView.setVisibility(View.GONE);
                return;
            case 2:
                closeSoftKeyboard();
                this.binding.inputBox.setFaceState(true);
                this.binding.emojiView.setVisibility(View.VISIBLE);
                return;
            case 3:
                ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.inputEditText, 0);
                this.binding.inputBox.setFaceState(false);
                this.binding.emojiView.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public final void insertAtMentions(Intent data) {
        if (data == null) {
            return;
        }
        if (!this.atItems.isEmpty()) {
            this.atItems.clear();
        }
        // Selections come from the "whiteList" parcelable list extra. A missing or empty list
        // leaves atItems empty, and the text is then only rewritten by the '@' trim below.
        List<BaseDiscusAtSearchItem> items = data.getParcelableArrayListExtra("whiteList");
        if (items != null && !items.isEmpty()) {
            this.atItems.addAll(items);
        }
        Editable editable = this.inputEditText.getText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(editable);
        // Drops the trailing '@' that opened the picker, so the mention replaces it. For example,
        // "hi @" plus Ann becomes "hi @Ann ".
        if (editable != null && editable.toString().endsWith("@")) {
            ssb.delete(ssb.length() - 1, ssb.length());
        }
        // Current user id from the cache, used to skip the user's own entry so they cannot mention
        // themselves.
        String _userId = (String) Cache.get("CacheKey_USER_ID");
        for (BaseDiscusAtSearchItem item : this.atItems) {
            if (item instanceof DiscussAtAllParticipantsItem) {
                DiscussAtAllParticipantsItem item1 = (DiscussAtAllParticipantsItem) item;
                String showName = "@" + item1.getName() + " ";
                if (!this.atResults.containsKey(showName)) {
                    ssb.append(showName);
                    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span covers only the
                    // text just appended. A name already in atResults is skipped, so picking the
                    // same entry twice adds it once.
                    ssb.setSpan(new NoLineClickSpan(showName, "", 2), ssb.length() - showName.length(), ssb.length(), 33);
                    // Keeps the item's own type. Name "All", id "x" and type "t" would encode as
                    // "@[All](at:x)(type:t) ". The branches below fix the type as "member",
                    // "group" or "role".
                    this.atResults.put(showName, new DiscussAtResult(item1.getId(), item1.getType(), "@[" + item1.getName() + "](at:" + item1.getId() + ")(type:" + item1.getType() + ") "));
                }
            } else if (item instanceof DiscussAtUserItem) {
                DiscussAtUserItem item1 = (DiscussAtUserItem) item;
                if (!TextUtils.isEmpty(item1.getUserId()) && !TextUtils.isEmpty(item1.getRealName()) && !_userId.equals(item1.getUserId())) {
                    String showName2 = "@" + item1.getRealName() + " ";
                    if (!this.atResults.containsKey(showName2)) {
                        ssb.append(showName2);
                        ssb.setSpan(new NoLineClickSpan(showName2, "", 2), ssb.length() - showName2.length(), ssb.length(), 33);
                        this.atResults.put(showName2, new DiscussAtResult(item1.getUserId(), "member", "@[" + item1.getRealName() + "](at:" + item1.getUserId() + ")(type:member)"));
                    }
                }
            } else if (item instanceof DiscussAtChatGroupItem) {
                DiscussAtChatGroupItem item1 = (DiscussAtChatGroupItem) item;
                if (!TextUtils.isEmpty(item1.getGroupId()) && !TextUtils.isEmpty(item1.getGroupName())) {
                    String showName3 = "@" + item1.getGroupName() + " ";
                    if (!this.atResults.containsKey(showName3)) {
                        ssb.append(showName3);
                        ssb.setSpan(new NoLineClickSpan(showName3, "", 2), ssb.length() - showName3.length(), ssb.length(), 33);
                        this.atResults.put(showName3, new DiscussAtResult(item1.getGroupId(), "group", "@[" + item1.getGroupName() + "](at:" + item1.getGroupId() + ")(type:group) "));
                    }
                }
            } else if (item instanceof DiscussAtRoleGroupItem) {
                DiscussAtRoleGroupItem item1 = (DiscussAtRoleGroupItem) item;
                if (!TextUtils.isEmpty(item1.getGroupId()) && !TextUtils.isEmpty(item1.getGroupName())) {
                    String showName4 = "@" + item1.getGroupName() + " ";
                    if (!this.atResults.containsKey(showName4)) {
                        ssb.append(showName4);
                        ssb.setSpan(new NoLineClickSpan(showName4, "", 2), ssb.length() - showName4.length(), ssb.length(), 33);
                        this.atResults.put(showName4, new DiscussAtResult(item1.getGroupId(), "role", "@[" + item1.getGroupName() + "](at:" + item1.getGroupId() + ")(type:role) "));
                    }
                }
            }
        }
        // Replaces the whole input with the rebuilt text and puts the cursor at the end.
        this.inputEditText.setText(ssb);
        this.inputEditText.setSelection(ssb.length());
    }

    public class FaceClickListener implements InputEmojiView.FaceClickInterface {
        @Override
        public void faceClick(CharSequence face, boolean insert) {
            if (insert) {
                // The emoji panel either inserts the chosen face or deletes, depending on the
                // insert flag.
                MessageCenterAltDetailActivity.this.inputEditText.insert(face);
            } else {
                MessageCenterAltDetailActivity.this.inputEditText.delete();
            }
        }
    }

    public class FaceImgClickListener implements InputBoxViewEx.OnFaceClickListener {
        @Override
        public void onFaceToggle(boolean toShowSoftInput) {
            if (toShowSoftInput) {
                // A visibility of 0 (View.VISIBLE) means the panel is open, so the toggle closes
                // it. Otherwise the toggle opens it through mode 2.
                if (MessageCenterAltDetailActivity.this.binding.emojiView.getVisibility() == 0) {
                    MessageCenterAltDetailActivity.this.setPanelMode(0);
                } else {
                    MessageCenterAltDetailActivity.this.setPanelMode(2);
                }
            } else {
                MessageCenterAltDetailActivity.this.setPanelMode(0);
            }
        }
    }

    public class AtImgClickListener implements InputBoxViewEx.OnAtClickListener  {
        @Override
        public void onAtClick() {
            openMemberPicker();
        }
    }
    public class SmsListener implements InputBoxViewEx.OnSendListener {
        @Override
        public void onSend() {
            sendComment();
        }
    }

    /**
     * Posts the input as a comment on resourceKey: each "@Name " shown is sent in its
     * "@[Name](at:id)(type:t)" form, the mentioned ids go by kind, and a reply names the user
     * replied to.
     */
    public void sendComment() {
        // Trimmed before the empty check, so input that is only whitespace sends nothing.
        String text = this.inputEditText.getRealText().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.atInvolve.clear();
        for (Map.Entry<String, DiscussAtResult> entry : this.atResults.entrySet()) {
            // Keys are trimmed because the text is trimmed, so a mention at the very end still
            // matches. For example, "hi @Ann" with "@Ann " mapped to u1 becomes "hi
            // @[Ann](at:u1)(type:member)", and u1 is added to users. String.replace swaps every
            // occurrence.
            String shown = entry.getKey().trim();
            if (text.contains(shown)) {
                text = text.replace(shown, entry.getValue().getText().trim());
                String type = entry.getValue().getType();
                // Any type other than "group" or "role" goes into users. That covers "member" and
                // whatever type an all-participants item carries.
                List<String> ids = "group".equals(type) ? this.atInvolve.groups : "role".equals(type) ? this.atInvolve.roles : this.atInvolve.users;
                ids.add(entry.getValue().getId());
            }
        }
        Map<String, String> fields = new HashMap<>();
        // The "appId" field carries resourceKey, not the appId extra.
        fields.put("appId", this.resourceKey);
        fields.put("sender", (String) Cache.get("CacheKey_USER_ID"));
        fields.put("msg", text);
        // An empty string is sent when the message is not a reply.
        fields.put("replyUserId", this.inputEditText.hasReply() ? this.inputEditText.getReplyId() : "");
        // Each id list is sent as a JSON array string, such as ["u1"], or [] when nothing was
        // mentioned.
        fields.put("users", com.alibaba.fastjson.JSON.toJSONString(this.atInvolve.users));
        fields.put("groups", com.alibaba.fastjson.JSON.toJSONString(this.atInvolve.groups));
        fields.put("roles", com.alibaba.fastjson.JSON.toJSONString(this.atInvolve.roles));
        // The send button is disabled before the request. The activity is passed to
        // MessageCommentSendCallback twice, and it also implements ProgressDialogCallBack through
        // showProgressDialog and hideProgressDialog.
        this.binding.inputBox.setButtonClickState(false);
        Rx.req(RetrofitManager.create(CommentApi.class).postDiscussMessage(this.entId, fields), new StatusCheckMapper())
                .subscribe(new MessageCommentSendCallback(this, this));
    }
}
