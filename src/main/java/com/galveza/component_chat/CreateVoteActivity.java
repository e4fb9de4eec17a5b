/*
 * Screen for composing a vote and submitting it, with all input collected into a single
 * CreateVoteBean. A header view holds the vote name, description, end time, reminder choice and
 * anonymity switch. The recycler below shows the questions through CreateVoteAdapter, which shares
 * the bean's question list. Listeners write each header edit into the bean as it happens. The
 * title bar action validates the bean, posts it as JSON, and closes the screen on success. Option
 * images come back through onActivityResult and are uploaded, then stored on the option the
 * adapter marks as current.
 */
package com.galveza.component_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.galveza.component_chat.adapter.CreateVoteAdapter;
import com.galveza.component_chat.api.ResultStringCheckedMapper;
import com.galveza.component_chat.api.ResultStringCodeCheckedMapper;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.models.CreateVoteBean;
import com.galveza.export.fileimage.bean.MediaItem;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateVoteActivity extends BaseActivity2 {

    private AYSwipeRecyclerView recycler;
    private EditText editVoteName;
    private EditText editVoteDesc;
    private TextView txtDate;
    private IconTextView iconDate;
    private SwitchButton switchAnonymously;
    private String targetId;
    private CreateVoteBean voteBean;
    private List<CreateVoteBean.ListBean> mList;
    private CreateVoteAdapter adapter;
    private String entId;
    private TextView txtVoteNotice;
    private IconTextView iconVoteNotice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_chat_activity_create_vote);

        // Both extras may be absent; targetId goes into the bean as given, while entId falls back
        // to the cached user enterprise id below.
        targetId = getIntent().getStringExtra("targetId");
        entId = getIntent().getStringExtra("entId");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }

        // Every later edit, validation and the final request body all work on this one bean.
        voteBean = new CreateVoteBean(targetId);

        initView();
    }

    private void initView() {
        recycler = findViewById(R.id.recycler);

        // 增加默认问题
        mList = voteBean.getList();
        // Start with one empty question. mList and the adapter hold this same list object, so
        // questions the adapter adds or edits are what createVote later checks.
        mList.add(new CreateVoteBean.ListBean());
        recycler.setMode(AYSwipeRecyclerView.SwipeType.DISABLE);
        adapter = new CreateVoteAdapter(this, mList, entId);
        recycler.setAdapter(adapter);

        // initHeadView assigns the header fields, so it must run here, before the date, notice and
        // text listeners below touch them.
        recycler.setHeadView(initHeadView());

        // The default end time is one hour ahead, formatted to the minute with seconds dropped.
        // For example, at 14:20:45 it shows "14:20 + 1h = 15:20", which passes the 30-minute
        // minimum in createVote if the user submits before 14:50.
        Date date = new Date(System.currentTimeMillis() + 60 * 60 * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        txtDate.setText(format.format(date));
        // The bean keeps the same formatted string that the text view shows, because createVote
        // and showDateDialog parse it back with the same pattern.
        voteBean.setEndTime(format.format(date));
        txtDate.setOnClickListener(this::onTxtDateClick);
        iconDate.setOnClickListener(this::onIconDateClick);

        txtVoteNotice.setOnClickListener(this::onTxtVoteNoticeClick);
        iconVoteNotice.setOnClickListener(this::onIconVoteNoticeClick);
        switchAnonymously.setOnCheckedChangeListener(this::onAnonymousChanged);

        // Only afterTextChanged is used, so the bean's name always matches the field's current
        // text.
        editVoteName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                voteBean.setName(s.toString());
            }
        });
        editVoteDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                voteBean.setDesc(s.toString());
            }
        });
    }

    private View initHeadView() {
        View headView = View.inflate(this, R.layout.qy_chat_head_create_vote, null);
        editVoteName = headView.findViewById(R.id.edit_vote_name);
        editVoteDesc = headView.findViewById(R.id.edit_vote_desc);
        switchAnonymously = headView.findViewById(R.id.switch_anonymously);
        txtDate = headView.findViewById(R.id.txt_date);
        iconDate = headView.findViewById(R.id.icon_date);
        txtVoteNotice = headView.findViewById(R.id.txt_vote_notice);
        iconVoteNotice = headView.findViewById(R.id.icon_vote_notice);
        return headView;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig(R.string.qy_chat_start_vote)
                .withRightAction(new ActionBean(R.id.action, R.string.qy_chat_initiate, ActionBean.ActionType.TEXT));
    }

    @Override
    public void onBarActionClick(@Nullable View view, @Nullable Integer id, @Nullable String action) {
        super.onBarActionClick(view, id, action);
        // Only the right-side "initiate" action submits; other bar actions are left to the
        // superclass.
        if (id == R.id.action) {
            createVote();
        }
    }

    private void onTxtDateClick(View view) {
        showDateDialog();
    }

    private void onIconDateClick(View view) {
        showDateDialog();
    }

    private void onTxtVoteNoticeClick(View view) {
        showNoticeDialog();
    }

    private void onIconVoteNoticeClick(View view) {
        showNoticeDialog();
    }

    private void onAnonymousChanged(CompoundButton buttonView, boolean isChecked) {
        // The bean stores anonymity as an int flag: 1 when checked, 0 otherwise.
        voteBean.setAnonymous(isChecked ? 1 : 0);
    }

    private void onNoticeZeroSelected(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        // An empty string means no reminder. The other menu entries store "5min" or "15min".
        voteBean.setExpireRemind("");
        txtVoteNotice.setText(R.string.qy_chat_vote_donot_notice);
    }

    private void onNotice5minSelected(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        voteBean.setExpireRemind("5min");
        txtVoteNotice.setText(R.string.qy_chat_vote_notice_5min);
    }

    private void onNotice15minSelected(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        voteBean.setExpireRemind("15min");
        txtVoteNotice.setText(R.string.qy_chat_vote_notice_15min);
    }

    /**
     * 创建投票
     */
    private void createVote() {

        // 动作校验

        // 投票名
        if (TextUtils.isEmpty(voteBean.getName().trim())) {
            // Position 0 is the header view, so scrolling there brings the name and end-time
            // fields into view.
            recycler.getRecyclerView().smoothScrollToPosition(0);
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_chat_vote_name), ToastUtil.TOAST_TYPE.WARNING);
            return;
        }

        // 投票结束时间
        if (TextUtils.isEmpty(voteBean.getEndTime().trim())) {
            recycler.getRecyclerView().smoothScrollToPosition(0);
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_resource_vote_end_tips), ToastUtil.TOAST_TYPE.WARNING);
            return;
        }

        // 投票时间再当前时间之前
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date endTime = format.parse(voteBean.getEndTime());
            // The checks run in order: an end time already in the past gets its own message before
            // the 30-minute minimum is checked.
            if (endTime.getTime() < System.currentTimeMillis()) {
                recycler.getRecyclerView().smoothScrollToPosition(0);
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_chat_vote_time_tips), ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
            // 创建时间30分钟以内
            if (endTime.getTime() - System.currentTimeMillis() < 30 * 60 * 1000) {
                recycler.getRecyclerView().smoothScrollToPosition(0);
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_chat_vote_min_time_tips), ToastUtil.TOAST_TYPE.WARNING);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 问题名称空
        for (int i = 0; i < voteBean.getList().size(); i++) {
            CreateVoteBean.ListBean listBean = voteBean.getList().get(i);
            if (TextUtils.isEmpty(listBean.getTitle().trim())) {
                // The recycler position is the question index plus one because the header takes
                // position 0. For example, question 0 sits at position 1.
                recycler.getRecyclerView().smoothScrollToPosition(i + 1);
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_chat_vote_null_tips), ToastUtil.TOAST_TYPE.WARNING);
                return;
            }

            // 选项名称空
            for (int j = 0; j < listBean.getOption().size(); j++) {
                CreateVoteBean.ListBean.OptionBean optionBean = listBean.getOption().get(j);
                // An option with no text is accepted when it has an uploaded image, shown by a
                // nonzero fid set in upLoadPicAction.
                if (TextUtils.isEmpty(optionBean.getTitle().trim()) && optionBean.getFid() == 0) {
                    recycler.getRecyclerView().smoothScrollToPosition(i + 1);
                    ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_chat_vote_null_tips), ToastUtil.TOAST_TYPE.WARNING);
                    return;
                }
            }
        }

        // Both callback branches hide this progress indicator. Only success closes the screen, so
        // after a failure the user can edit and retry.
        showProgress();
        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                hideProgress();
                ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(CreateVoteActivity.this, R.string.qy_chat_start_vote_success), ToastUtil.TOAST_TYPE.SUCCESS);
                finish();
            }
        };

        MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");
        // fastjson serializes the whole bean, including questions, options, end time, reminder and
        // anonymity. The bean is sent as the JSON body of createSurvey for entId.
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(voteBean));
        Rx.req(
                RetrofitManager.create(SurveyService.class).createSurvey(entId, requestBody),
                new ResultStringCodeCheckedMapper()
        ).cast(String.class).subscribe(callback);
    }

    private void showDateDialog() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date defaultDate = new Date();
        try {
            // The picker opens at the stored end time. If that string is empty or unparsable, it
            // keeps the current time set just above.
            defaultDate = format.parse(voteBean.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setTitle(AppResourceUtils.getResourceString(this, R.string.qy_chat_select_time))
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(DialogFragment dialogFragment, Date endDate) {
                        // A null date clears both the label and the bean, which createVote then
                        // rejects with the end-time message.
                        if (endDate == null) {
                            txtDate.setText("");
                            voteBean.setEndTime("");
                        } else {
                            // This uses the same "yyyy-MM-dd HH:mm" pattern as initView and
                            // createVote, so the stored string round-trips through parse.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            txtDate.setText(format.format(endDate));
                            voteBean.setEndTime(format.format(endDate));
                        }
                        dialogFragment.dismiss();
                    }
                })
                .setInitialDate(defaultDate)
                .setIs24HourTime(true)
                .setDateTimeLength(5)
                .setShowClearDateTime(false)
                .build()
                .showBottom();
    }

    private void showNoticeDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View dialogView = View.inflate(this, R.layout.qy_chat_dialog_vote_notice_menu, null);
        // Each menu entry goes through a handler that dismisses this dialog and then updates both
        // the bean and the label. Cancel only dismisses.
        dialogView.findViewById(R.id.menu_zero).setOnClickListener(v -> onNoticeZeroSelected(dialog, v));
        dialogView.findViewById(R.id.menu_5min).setOnClickListener(v -> onNotice5minSelected(dialog, v));
        dialogView.findViewById(R.id.menu_15min).setOnClickListener(v -> onNotice15minSelected(dialog, v));
        dialogView.findViewById(R.id.menu_cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * 发送图片
     */
    private void upLoadPicAction(String filePath) {
        // The result is written to the option at adapter.questionIndex / adapter.optionIndex when
        // the response arrives. Those indices must still point at the option that started the
        // image pick.
        AyResponseCallback<String> callback = new AyResponseCallback<String>() {
            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                hideProgress();
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                hideProgress();
                CreateVoteBean.ListBean.OptionBean optionBean = JSON.parseObject(result, CreateVoteBean.ListBean.OptionBean.class);
                // The response is parsed as an OptionBean, and its thumbnail URL, full URL and fid
                // are copied onto the current option. The nonzero fid lets an option with no text
                // pass validation.
                adapter.questions.get(adapter.questionIndex).getOption().get(adapter.optionIndex).setImgThumbUrl(optionBean.getImgThumbUrl());
                adapter.questions.get(adapter.questionIndex).getOption().get(adapter.optionIndex).setImgUrl(optionBean.getImgUrl());
                adapter.questions.get(adapter.questionIndex).getOption().get(adapter.optionIndex).setFid(optionBean.getFid());
                adapter.notifyDataSetChanged();
            }
        };
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
        // The image is sent as a multipart part named "fileData" with its file name, under entId.
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("fileData", file.getName(), requestFile);

        Rx.req(RetrofitManager.create(SurveyService.class).uploadImage(
                entId, multipartBody), new ResultStringCheckedMapper()
        ).cast(String.class).subscribe(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 290 with a non-empty "data" list is handled,
        // and only the first picked item is uploaded.
        if (requestCode == 290 && resultCode == Activity.RESULT_OK) {
            List<MediaItem> list = data.getParcelableArrayListExtra("data");
            if(list != null && list.size() >0){
                boolean isOrigin = list.get(0).isOrigin();
                // If the user picked the original image, its own path is uploaded; otherwise the
                // compressed copy's path is used.
                upLoadPicAction(isOrigin ? list.get(0).getPath() : list.get(0).getCompressPath());
            }
        }
    }
}
