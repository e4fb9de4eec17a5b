/*
 * A form view that creates or edits a notice filter. bindFilter resets the fields from a given
 * ServiceNoticeFilterTag, or from a new one, and starts a chain of two requests: first the ent
 * list, then, only after that succeeds, the notice type list. loadView stays visible until that
 * chain finishes or fails. Both lists live in fields and are changed through drop-down popups, and
 * each selection change rebuilds the summary text from the entries' check flags. On OK, onClick
 * checks the inputs, writes them into filterTag as plain strings and JSON, and passes it to
 * FilterActionListener, while cancel passes null.
 */
package com.galveza.component_chat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.EntListBean;
import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.appresource.request.EntRequest;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.galveza.component_chat.R;
import com.galveza.component_chat.chat.ChatMessageActions;
import com.galveza.component_chat.models.NoticeTypeBean;
import com.galveza.component_chat.models.ServiceNoticeFilterTag;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeFilterDetailView extends LinearLayout implements View.OnClickListener {
    private EditText filterNameEdit;
    private TextView entSpanner, noticeTypeSpanner, startTimeText, endTimeText, cancelButton, okButton, actionTitle;
    private RadioGroup timeGroup;
    private LinearLayout customTimeLayout;
    private View loadView;

    /**
     * Filled by getEntList; each bean's isCheck flag marks a selected ent, and both updateEntText
     * and the OK handler read it.
     */
    private List<EntListBean> entList;
    /**
     * Raw list holding whatever getSortList returns; only its NoticeTypeBean.FirstBean.IncludeBean
     * entries are counted as notice types anywhere in this class.
     */
    private List noticeTypeList;

    /**
     * Tag that the OK handler fills in place and hands to the listener; in edit mode it is the
     * caller's own object, so the caller's tag is changed too.
     */
    private ServiceNoticeFilterTag filterTag;

    /**
     * Receives the form result: isEdit is true when bindFilter got an existing tag, and filterTag
     * is the filled tag after OK or null after cancel.
     */
    public interface FilterActionListener {
        void onFilterAction(boolean isEdit, ServiceNoticeFilterTag filterTag);
    }

    private FilterActionListener filterActionListener;

    public NoticeFilterDetailView(Context context) {
        super(context);
        initViews();
    }

    public NoticeFilterDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NoticeFilterDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setFilterActionListener(FilterActionListener filterActionListener) {
        this.filterActionListener = filterActionListener;
    }

    /**
     * Set by bindFilter and read later by the async callbacks and by onClick, so it must be set
     * before getEntList starts.
     */
    private boolean isEditing = false;

    private void initViews() {
        // Passing this as the root attaches the layout's children to this LinearLayout, which
        // every findViewById below depends on.
        LayoutInflater.from(getContext()).inflate(R.layout.qy_chat_view_notice_filter_detail, this);
        actionTitle = findViewById(R.id.action_title);
        filterNameEdit = findViewById(R.id.tv_filter_name);
        entSpanner = findViewById(R.id.ent_spanner);
        noticeTypeSpanner = findViewById(R.id.notice_type_spanner);
        timeGroup = findViewById(R.id.time_group);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        customTimeLayout = findViewById(R.id.custom_time_layout);
        cancelButton = findViewById(R.id.action_cancel);
        okButton = findViewById(R.id.action_ok);
        loadView = findViewById(R.id.load_view);

        entSpanner.setOnClickListener(this);
        noticeTypeSpanner.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Shows the start/end row only for the custom choice; it also fires when bindFilter calls
        // timeGroup.check.
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                customTimeLayout.setVisibility(checkedId == R.id.custom_time ? View.VISIBLE : View.GONE);
            }
        });

        // Created once here and cleared and refilled on each load, so the popups and onClick never
        // see a null list.
        entList = new ArrayList<>();
        noticeTypeList = new ArrayList();
    }

    public void bindFilter(ServiceNoticeFilterTag filterTag) {
        // Shown before loading starts; getEntList or getNoticeTypeList hides it on failure, and
        // getNoticeTypeList hides it on success.
        loadView.setVisibility(View.VISIBLE);
        isEditing = filterTag != null;
        if (isEditing) {
            this.filterTag = filterTag;
        } else {
            this.filterTag = new ServiceNoticeFilterTag();
        }
        actionTitle.setText(isEditing ? "编辑" : "新建");
        filterNameEdit.setText(isEditing ? filterTag.getFilterName() : "");
        // Cleared here because the load callbacks fill these texts only later through
        // updateEntText and updateNoticeTypeText.
        entSpanner.setText("");
        noticeTypeSpanner.setText("");
        startTimeText.setText("");
        endTimeText.setText("");
        if (isEditing) {
            // Matches substrings of the stored createdTime JSON. The checks run in order, so a
            // later match replaces an earlier one, and if none match, the button checked before
            // this call stays checked.
            if (filterTag.getCreatedTime().contains("all")) {
                timeGroup.check(R.id.time_all);
            }
            if (filterTag.getCreatedTime().contains("month")) {
                timeGroup.check(R.id.near_month);
            }
            if (filterTag.getCreatedTime().contains("week")) {
                timeGroup.check(R.id.near_week);
            }
            // the stored type for this option is "today"
            if (filterTag.getCreatedTime().contains("day")) {
                timeGroup.check(R.id.near_day);
            }
            if (filterTag.getCreatedTime().contains("custom")) {
                timeGroup.check(R.id.custom_time);
                // Reads the shape that onClick writes, e.g.
                // {"type":"custom","value":{"start":"…","end":"…"}}, and copies start and end back
                // into the two texts.
                JSONObject jsonObject = JSON.parseObject(filterTag.getCreatedTime());
                startTimeText.setText(jsonObject.getJSONObject("value").getString("start"));
                endTimeText.setText(jsonObject.getJSONObject("value").getString("end"));
            }
        } else {
            timeGroup.check(R.id.time_all);
        }

        // Starts the load chain; the notice types are requested from inside its success callback.
        getEntList();
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_ok) {
            if (filterActionListener != null) {
                // The OK checks run in order: name, notice types, ents, then time. The first one
                // that fails shows a tip and returns.
                if (TextUtils.isEmpty(filterNameEdit.getText().toString())) {
                    MessageTips.getInstance().showTip("请输入筛选名称", MessageTips.ToastType.WARNING);
                    return;
                }

                // Set before the later checks, so a check that fails further down returns with the
                // name, and maybe the notice type, already written on filterTag.
                filterTag.setFilterName(filterNameEdit.getText().toString());

                JSONArray noticeTypeArray = new JSONArray();
                // Collects the app value of each checked IncludeBean; e.g. checked entries with
                // app "a" and "b" give ["a","b"], which is stored as that JSON string.
                for (Object obj : noticeTypeList) {
                    if (obj instanceof NoticeTypeBean.FirstBean.IncludeBean && ((NoticeTypeBean.FirstBean.IncludeBean) obj).isCheck()) {
                        NoticeTypeBean.FirstBean.IncludeBean includeBean = (NoticeTypeBean.FirstBean.IncludeBean)obj;
                        noticeTypeArray.add(includeBean.getApp());
                    }
                }
                if (noticeTypeArray.size() == 0) {
                    MessageTips.getInstance().showTip("请选择提醒类型", MessageTips.ToastType.WARNING);
                    return;
                }

                filterTag.setNoticeType(noticeTypeArray.toJSONString());

                List<ServiceNoticeFilterTag.EntIdBean> entIdBeanList = new ArrayList<>();
                // Turns each checked ent into an EntIdBean carrying its eid and display value.
                for (EntListBean entListBean : entList) {
                    if (entListBean.isCheck()) {
                        ServiceNoticeFilterTag.EntIdBean entIdBean = new ServiceNoticeFilterTag.EntIdBean();
                        entIdBean.setEntId(entListBean.getEid());
                        entIdBean.setEntName(entListBean.getValue());
                        entIdBeanList.add(entIdBean);
                    }
                }
                if (entIdBeanList.size() == 0) {
                    MessageTips.getInstance().showTip("请选择空间", MessageTips.ToastType.WARNING);
                    return;
                }

                filterTag.setEntId(entIdBeanList);

                JSONObject createTimeJson = new JSONObject();
                JSONObject materialJson = new JSONObject();
                // The checked button id matches at most one branch; that branch sets the type
                // string that bindFilter later searches for.
                if (timeGroup.getCheckedRadioButtonId() == R.id.time_all) {
                    createTimeJson.put("type", "all");
                }
                if (timeGroup.getCheckedRadioButtonId() == R.id.near_month) {
                    createTimeJson.put("type", "month");
                }
                if (timeGroup.getCheckedRadioButtonId() == R.id.near_week) {
                    createTimeJson.put("type", "week");
                }
                if (timeGroup.getCheckedRadioButtonId() == R.id.near_day) {
                    createTimeJson.put("type", "today");
                }
                if (timeGroup.getCheckedRadioButtonId() == R.id.custom_time) {
                    createTimeJson.put("type", "custom");
                    try {
                        // Same pattern the pickers use to write the texts, so picked values parse;
                        // an empty text throws ParseException and shows the tip for picking both
                        // times.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date startDate = simpleDateFormat.parse(startTimeText.getText().toString());
                        Date endDate = simpleDateFormat.parse(endTimeText.getText().toString());
                        // compareTo is negative only when start is before end, so an equal or
                        // later start is rejected; e.g. 09:30 and 09:30 on the same day give 0 and
                        // fail.
                        if (startDate.compareTo(endDate) != -1) {
                            MessageTips.getInstance().showTip("结束时间必须大于起始时间！", MessageTips.ToastType.WARNING);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        MessageTips.getInstance().showTip("请选择起始时间和结束时间", MessageTips.ToastType.WARNING);
                        return;
                    }
                    materialJson.put("start", startTimeText.getText().toString());
                    materialJson.put("end", endTimeText.getText().toString());
                }
                // For every type except custom, value is an empty object, e.g.
                // {"type":"week","value":{}}.
                createTimeJson.put("value", materialJson);

                filterTag.setCreatedTime(createTimeJson.toJSONString());

                // Reached only when all checks pass; the same filterTag instance is passed on.
                filterActionListener.onFilterAction(isEditing, filterTag);
            }

        } else if (v.getId() == R.id.action_cancel) {
            if (filterActionListener != null) {
                // A null tag tells the listener the form was cancelled; isEditing still reports
                // the mode.
                filterActionListener.onFilterAction(isEditing, null);
            }
        } else if (v.getId() == R.id.ent_spanner) {
            showEntPopup();
        } else if (v.getId() == R.id.notice_type_spanner) {
            showNoticeTypePopup();
        } else if (v.getId() == R.id.start_time) {
            showDateTimePicker("开始时间", new SlideDateTimeListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onDateTimeSet(DialogFragment dialog,Date date)
                {
                    // A null date returns without dismissing the dialog, so the picker stays open.
                    if (date == null) {
                        return;
                    }

                    dialog.dismiss();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    startTimeText.setText(simpleDateFormat.format(date));
                    // The tag holds the time in epoch milliseconds, but the OK handler parses the
                    // text, not this tag.
                    startTimeText.setTag(date.getTime());
                }
            });
        } else if (v.getId() == R.id.end_time) {
            showDateTimePicker("结束时间", new SlideDateTimeListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onDateTimeSet(DialogFragment dialog,Date date)
                {
                    if (date == null) {
                        return;
                    }
                    dialog.dismiss();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    endTimeText.setText(simpleDateFormat.format(date));
                    // Same as the start picker: the text is what the OK handler validates, and the
                    // tag holds epoch milliseconds.
                    endTimeText.setTag(date.getTime());
                }
            });
        }
    }

    private void showDateTimePicker(String title, SlideDateTimeListener listener) {
        // getContext() must be a BaseActivity, because the cast supplies the fragment manager the
        // picker is shown with.
        new SlideDateTimePicker.Builder(((BaseActivity)getContext()).getSupportFragmentManager())
                .setTitle(title)
                .setListener(listener)
                .setInitialDate(new Date())
                .setIs24HourTime(true)
                .setDateTimeLength(5)
                .setShowClearDateTime(true)
                .build()
                .showBottom();
    }

    private void showEntPopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qy_chat_view_pop_list, null);
        // Sized from entSpanner's width and dropped below it; the shared entList is passed so its
        // check flags can be shown.
        EntPopupWindow popEntList = new EntPopupWindow(view, entSpanner.getWidth(), entSpanner.getWidth(), true, entList);
        popEntList.setOnSelectChangeListener(new BaseListPopupWindow.OnSelectChangeListener() {
            @Override
            public void onSelectChange() {
                // Rebuilds the spanner text from entList after each selection change in the popup.
                updateEntText();
            }
        });
        popEntList.showAsDropDown(entSpanner);
    }

    private void showNoticeTypePopup() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qy_chat_view_pop_list, null);
        // Same setup as the ent popup, but it gets the raw noticeTypeList and sits under
        // noticeTypeSpanner.
        BucketPickerDialog popEntList = new BucketPickerDialog(view, noticeTypeSpanner.getWidth(), noticeTypeSpanner.getWidth(), true, noticeTypeList);
        popEntList.setOnSelectChangeListener(new BaseListPopupWindow.OnSelectChangeListener() {
            @Override
            public void onSelectChange() {
                updateNoticeTypeText();
            }
        });
        popEntList.showAsDropDown(noticeTypeSpanner);
    }

    private void updateEntText() {
        // The ent row is shown only when there is more than one ent to choose from.
        findViewById(R.id.ent_layout).setVisibility(entList.size() > 1 ? VISIBLE : GONE);
        String entStr = "";
        for (EntListBean entListBean : entList) {
            if (entListBean.isCheck()) {
                entStr += entListBean.getValue() + ",";
            }
        }
        if (!TextUtils.isEmpty(entStr)) {
            // Drops the trailing comma, e.g. "A,B," becomes "A,B"; with nothing checked the text
            // stays empty.
            entStr = entStr.substring(0, entStr.length() - 1);
        }
        entSpanner.setText(entStr);
    }

    private void updateNoticeTypeText() {
        String noticeTypeStr = "";
        for (Object obj : noticeTypeList) {
            if (obj instanceof NoticeTypeBean.FirstBean.IncludeBean && ((NoticeTypeBean.FirstBean.IncludeBean)obj).isCheck()) {
                NoticeTypeBean.FirstBean.IncludeBean includeBean = (NoticeTypeBean.FirstBean.IncludeBean)obj;
                noticeTypeStr += includeBean.getName() + ",";
            }
        }
        if (!TextUtils.isEmpty(noticeTypeStr)) {
            // Same trimming as updateEntText, applied to the checked IncludeBean names.
            noticeTypeStr = noticeTypeStr.substring(0, noticeTypeStr.length() - 1);
        }
        noticeTypeSpanner.setText(noticeTypeStr);
    }

    private void getEntList() {
        // Requests the ent list for the ent id cached under CacheKey_USER_ENT_ID.
        EntRequest.getEntList((String) AppConfig.get("CacheKey_USER_ENT_ID"), new AyResponseCallback<SwitchUserAndEntData>(null) {
            @Override
            public void onSuccess(SwitchUserAndEntData switchUserAndEntData) {
                // A null or empty list ends the chain here, so the notice types are never loaded
                // and the old entList contents are kept.
                if (switchUserAndEntData.getEntList() != null && switchUserAndEntData.getEntList().size() > 0) {
                    entList.clear();
                    if (isEditing) {
                        for (EntListBean entListBean : switchUserAndEntData.getEntList()) {
                            // In edit mode an ent starts checked when its eid appears as a
                            // substring of the stored ent id string.
                            entListBean.setCheck(filterTag.getEntIdsString().contains(entListBean.getEid()));
                            entList.add(entListBean);
                        }
                    } else {
                        entList.addAll(switchUserAndEntData.getEntList());
                    }
                    updateEntText();
                    // Chained here so the notice types load only after the ents succeed; this call
                    // is what eventually hides loadView on success.
                    getNoticeTypeList();
                } else {
                    loadView.setVisibility(INVISIBLE);
                    MessageTips.getInstance().showMessage("获取企业失败");
                }
            }

            @Override
            public void onFail(ApiException e) {
                // Hides the loader so the form does not stay blocked when the request fails.
                loadView.setVisibility(INVISIBLE);
                MessageTips.getInstance().showMessage(e.message);
            }
        });
    }

    private void getNoticeTypeList() {
        // Asks for notice types of kind "serviceRemind" for the same cached ent id.
        ChatMessageActions.getNoticeTypes((String)AppConfig.get("CacheKey_USER_ENT_ID"), "serviceRemind", new AyResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);

                noticeTypeList.clear();

                NoticeTypeBean noticeTypeBean = JSON.parseObject(jsonObject.toJSONString(), NoticeTypeBean.class);
                // Edit mode keeps only IncludeBean entries, each pre-checked when its app value
                // is an element of the stored noticeType JSON array. Create mode keeps every entry
                // unchanged.
                if (isEditing) {
                    // An empty stored noticeType becomes an empty array, so no entry starts
                    // checked.
                    JSONArray savedTypes = TextUtils.isEmpty(filterTag.getNoticeType()) ? new JSONArray() : JSON.parseArray(filterTag.getNoticeType());
                    for (Object obj : noticeTypeBean.getSortList()) {
                        if (obj instanceof NoticeTypeBean.FirstBean.IncludeBean) {
                            NoticeTypeBean.FirstBean.IncludeBean includeBean = (NoticeTypeBean.FirstBean.IncludeBean) obj;
                            includeBean.setCheck(savedTypes.contains(includeBean.getApp()));
                            noticeTypeList.add(obj);
                        }
                    }
                } else {
                    noticeTypeList.addAll(noticeTypeBean.getSortList());
                }

                // Refreshes the summary text with the pre-checked types before the loader is
                // hidden.
                updateNoticeTypeText();
                loadView.setVisibility(INVISIBLE);
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // Ends the chain on failure; noticeTypeList was not cleared, so it keeps its
                // earlier contents.
                loadView.setVisibility(INVISIBLE);
                MessageTips.getInstance().showMessage(e.message);
            }
        });
    }
}
