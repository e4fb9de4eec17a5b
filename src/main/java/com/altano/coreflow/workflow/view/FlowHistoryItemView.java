/*
 * Builds and binds one row of a workflow history list: createView inflates the row and keeps its
 * child views in public fields, and bindOperate then fills them from one FlowHistory.OperateBean,
 * so createView must run first. bindOperate picks the person, avatar and action label from the
 * operate's status, shortens the modified time relative to today, and reads an optional "from"
 * text out of the extend info JSON. itemList merges the operate's field changes with extra rows
 * for the status and message. bindOperate uses that list to fill the collapsible detail area and,
 * in the header click handler, to decide whether the area may open.
 */
package com.altano.coreflow.workflow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.utils.CollectionUtil;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.workflow.model.FlowHistory;
import com.altano.coreflow.workflow.view.history.FlowHistoryHolder;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bumptech.glide.Glide;

public class FlowHistoryItemView {
    public LinearLayout detailLayout;
    public RelativeLayout headerLayout;
    public ImageView avatarView;
    public TextView nameView;
    public TextView timeView;
    public TextView fromView;
    public TextView statusView;
    public IconTextView expandIcon;

    /**
     * The detail area starts hidden with the right-pointing glyph, which is the collapsed state
     * the header click in bindOperate toggles from.
     */
    public final View createView(Context context){
        View root = View.inflate(context, LayoutRes.flowHistoryItem,null);

        avatarView = root.findViewById(IdRes.historyAvatar);
        nameView = root.findViewById(IdRes.historyName);
        timeView = root.findViewById(IdRes.historyTime);
        fromView = root.findViewById(IdRes.historyFrom);
        statusView = root.findViewById(IdRes.historyStatus);
        headerLayout = root.findViewById(IdRes.historyHeader);

        expandIcon = root.findViewById(IdRes.historyExpandIcon);
        detailLayout = root.findViewById(IdRes.historyDetail);
        detailLayout.setVisibility(View.GONE);
        expandIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));

        return root;
    }

    /**
     * Returns a new list, never null, so callers can add to it or test it freely. Extra rows
     * follow the real field rows: a repulse note when the status is repulse, then either an
     * anybackspace note or, when a message exists, one message row. That row is labelled as an
     * auto-skip reason for autoSkip and as the operate message otherwise. For example, a repulse
     * with two data rows and a message yields four rows: two fields, the repulse note, then the
     * message.
     */
    public final List<FlowHistory.DataBean> itemList(Context context, FlowHistory.OperateBean operate){
        // Copying keeps the rows appended below out of the operate's own data list; a null data
        // list starts the result empty.
        List<FlowHistory.DataBean> itemList = operate.getData() == null ? null : new ArrayList<>(operate.getData());
        if (itemList==null){
            itemList = new ArrayList<>();
        }
        if ("repulse".equals(operate.getStatus())){
            FlowHistory.DataBean rejectDataBean = new FlowHistory.DataBean();
            rejectDataBean.setField_name("repulse");
            rejectDataBean.setField_type("String");
            rejectDataBean.setNewValue(context.getString(ResourceIdTableA.repulseFromNode, operate.getFrom_node()));
            itemList.add(rejectDataBean);
        }

        // 自由流转数据封装
        if ("anybackspace".equals(operate.getStatus())){
            FlowHistory.DataBean freeTransDataBean = new FlowHistory.DataBean();
            freeTransDataBean.setField_name("anybackspace");
            freeTransDataBean.setField_type("String");
            freeTransDataBean.setNewValue(context.getString(ResourceIdTableA.anyBackspaceFromNode, operate.getFrom_node()));
            itemList.add(freeTransDataBean);
        }else if (!TextUtils.isEmpty(operate.getMessage())){
            if ("autoSkip".equals(operate.getStatus())){
                FlowHistory.DataBean autoSkipDataBean = new FlowHistory.DataBean();
                autoSkipDataBean.setField_name(context.getString(ResourceIdTableA.autoSkipReason));
                autoSkipDataBean.setField_type("text");
                autoSkipDataBean.setNewValue(operate.getMessage());
                itemList.add(autoSkipDataBean);
            }else {
                FlowHistory.DataBean messageDataBean = new FlowHistory.DataBean();
                messageDataBean.setField_name(context.getString(ResourceIdTableA.operateMessage));
                messageDataBean.setField_type("String");
                messageDataBean.setNewValue(operate.getMessage());
                itemList.add(messageDataBean);
            }
        }
        return itemList;
    }

    public final void bindOperate(FlowHistory.OperateBean operate) {
        // The click handler rebuilds the list at click time rather than capturing it. It opens the
        // detail area only when there are rows; with no rows the expand icon is already invisible,
        // as set further down in this method.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailLayout.getVisibility() == View.GONE) {
                    //详细展开
                    List<FlowHistory.DataBean> itemList = itemList(v.getContext(),operate);
                    if (!CollectionUtil.isEmpty(itemList)){
                        detailLayout.setVisibility(View.VISIBLE);

                    }
                    expandIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
                } else {
                    detailLayout.setVisibility(View.GONE);
                    expandIcon.setText(FontIconUtil.getInstance().getIcon("向右展开"));
                }
            }
        });
        String agentName=operate.getAgentName();// 代理人
        Context context =headerLayout.getContext();
        String nameValue;
        String avataValue;
        String operateNameValue;

        // getStatus() must not be null, since a switch on a null String throws
        // NullPointerException. cancelConsign and sendConsign show the sender, rejectConsign and
        // consign show the receiver, and data_modify shows the modifier; the remaining cases show
        // the handler. Unknown statuses get an empty name, avatar key and label.
        switch (operate.getStatus()){
            case "cancelConsign":
                nameValue = operate.getFrom_name();
                avataValue = operate.getFrom();
                operateNameValue = context.getString(ResourceIdTableA.historyCancelConsign);
                break;

            case "sendConsign":
                nameValue = operate.getFrom_name();
                avataValue = operate.getFrom();
                operateNameValue = context.getString(ResourceIdTableA.historySendConsign, operate.getTo_name());
                break;
            case "rejectConsign":
                nameValue = operate.getTo_name();
                avataValue = operate.getTo();
                operateNameValue = context.getString(ResourceIdTableA.historyRejectConsign);
                break;
            case "consign":
                nameValue = operate.getTo_name();
                avataValue = operate.getTo();
                operateNameValue = context.getString(ResourceIdTableA.historyConsign);
                break;
            case "repulse":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyRepulse);
                break;

            case "cc":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                // Every [ and ] is removed from the toString text of the cc users, so a collection
                // that prints as [A, B] is shown as A, B.
                operateNameValue = context.getString(ResourceIdTableA.historyCc, operate.getCcUser().toString()
                        .replace("[","")
                        .replace("]",""));
                break;

            case "backspace":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyBackspace);
                break;

            case "resume":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyResume);
                break;
            case "see":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historySee);
                break;

            case "data_modify":
                nameValue = operate.getModifier();
                avataValue = operate.getModifier_id();
                operateNameValue = context.getString(ResourceIdTableA.historyDataModify);
                break;
            case "anybackspace":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyAnyBackspace);
                break;

            case "invalid":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyInvalid);
                break;

            case "interrupt":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyInterrupt);
                break;

            // For autoSkip, handler_name and handler hold JSON string arrays. Names are joined
            // with commas, and only the first handler's id is used for the avatar.
            case "autoSkip":
                nameValue = operate.getHandler_name();
                try {
                    List<String> handlerName = JSON.parseArray(nameValue, String.class);
                    StringBuilder handlers = new StringBuilder();
                    for (String name:
                            handlerName) {
                        handlers.append(name).append(",");
                    }
                    // Cuts the trailing comma, so ["A","B"] becomes A,B. An empty array makes this
                    // end index -1 and throw; the catch then leaves nameValue as the raw JSON
                    // text, as it does for text that is not a JSON array.
                    nameValue = handlers.substring(0,handlers.length()-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                avataValue = operate.getHandler();
                try {
                    List<String> handler = JSON.parseArray(avataValue, String.class);
                    // An empty array throws here too, so the raw handler text stays as the avatar
                    // key.
                    avataValue = handler.get(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                operateNameValue = context.getString(ResourceIdTableA.historyAutoSkip);
                break;

            case "getback":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                operateNameValue = context.getString(ResourceIdTableA.historyGetBack);
                break;

            case "node":
                nameValue = operate.getHandler_name();
                avataValue = operate.getHandler();
                // Plain node entries show the handler with no action label.
                operateNameValue = "";
                break;

            default:
                nameValue = "";
                avataValue = "";
                operateNameValue = "";
        }
        // The avatar key is turned into a URL and loaded as a circle. The default avatar shows
        // until the load finishes, and also for the empty key of unknown statuses.
        String avatarUrl = LoadAvatarUtils.getLoadAvatarUrl(avataValue);
        Glide.with(avatarView.getContext()).load(avatarUrl).circleCrop().placeholder(DrawableRes.defaultAvatar).into(avatarView);
        // With an agent, the shown name becomes the resource's combination of the original name
        // and the agent name.
        if (!TextUtils.isEmpty(agentName)) {
            nameValue = context.getString(ResourceIdTableA.historyAgentName, nameValue,agentName);
        }
        nameView.setText(nameValue);
        statusView.setText(operateNameValue);

        // Stays empty when last_modified is empty or its start cannot be parsed as yyyy-MM-dd
        // HH:mm. Otherwise the full stamp is shown for other years, MM-dd HH:mm for the current
        // year, and only HH:mm for today.
        String nTime = "";
        try {
            if(!TextUtils.isEmpty(operate.getLast_modified())){
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // parse reads from the start of the text, so trailing parts such as seconds are
                // ignored. The format call then yields exactly yyyy-MM-dd HH:mm, which the fixed
                // substring offsets below rely on.
                Date operateDate = simpleDateFormat.parse(operate.getLast_modified());
                nTime = simpleDateFormat.format(operateDate);
                int nowYear = calendar.get(Calendar.YEAR);
                // The first four characters of the normalized text are the year, compared as text
                // with the current year.
                String operateYear = nTime.substring(0, 4);
                if (operateYear.equals(String.valueOf(nowYear))){
                    simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
                    nTime  = simpleDateFormat.format(operateDate);

                    // time is the MM-dd part. Its leading month zero is dropped because nowMonth
                    // is built without padding, while the day keeps two digits to match the
                    // zero-padded nowDate. Months 10 to 12 have no leading zero and compare as
                    // they are.
                    String time = nTime.substring(0, 5);
                    if (time.startsWith("0")){
                        time = time.substring(1);
                    }
                    // Calendar.MONTH counts from 0, so 1 is added to match the printed month.
                    int nowMonth = calendar.get(Calendar.MONTH) + 1;
                    int nowDate = calendar.get(Calendar.DATE);
                    if (time.equals(nowMonth + "-" + (nowDate < 10 ? "0" : "") + nowDate)){
                        // Index 6 skips MM-dd and the space, leaving HH:mm.
                        nTime = nTime.substring(6);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timeView.setText(nTime);

        // Any exception while parsing extendInfo or reading "from" leaves fromValue empty, which
        // hides the from view.
        String fromValue="";
        try {
            JSONObject jsonObject = JSON.parseObject(operate.getExtendInfo());
            fromValue = jsonObject.getString("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(fromValue)) {
            fromView.setVisibility(View.GONE);
        }else {
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(fromValue);
        }


        // Rebuilt here so the icon and the detail rows reflect this operate. INVISIBLE rather than
        // GONE keeps the icon's space in the header.
        List<FlowHistory.DataBean> itemList = itemList(headerLayout.getContext(),operate);

        expandIcon.setVisibility(!CollectionUtil.isEmpty(itemList)?View.VISIBLE:View.INVISIBLE);
        // Clears the rows from any earlier bind of this row so they do not accumulate.
        detailLayout.removeAllViews();
        if (!CollectionUtil.isEmpty(itemList)) {
            Context detailContext = detailLayout.getContext();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // For repulse, each row, including a message row, is shown as its value alone: the
            // name is hidden, the row stacks vertically and the value loses its left margin. The
            // cast requires the value view to sit directly in a LinearLayout in the field layout.
            if ("repulse".equals(operate.getStatus())){
                for (FlowHistory.DataBean dataBean :
                        itemList) {
                    View root = View.inflate(detailContext,LayoutRes.flowHistoryField,null);
                    LinearLayout layout = root.findViewById(IdRes.fieldLayout);
                    TextView fieldNameTextView = root.findViewById(IdRes.fieldName);
                    TextView fieldValueTextView = root.findViewById(IdRes.fieldValue);
                    detailLayout.addView(root,layoutParams);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams fieldValueLayoutParams = (LinearLayout.LayoutParams) fieldValueTextView.getLayoutParams();
                    fieldValueLayoutParams.leftMargin = 0;
                    fieldValueTextView.setLayoutParams(fieldValueLayoutParams);
                    fieldNameTextView.setVisibility(View.GONE);
                    fieldValueTextView.setText(dataBean.getNewValue());
                }
            } else if ("anybackspace".equals(operate.getStatus())){
                for (FlowHistory.DataBean dataBean :
                        itemList) {
                    View root = View.inflate(detailContext,LayoutRes.flowHistoryField,null);
                    LinearLayout layout = root.findViewById(IdRes.fieldLayout);
                    TextView fieldNameTextView = root.findViewById(IdRes.fieldName);
                    TextView fieldValueTextView = root.findViewById(IdRes.fieldValue);
                    detailLayout.addView(root,layoutParams);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams fieldValueLayoutParams = (LinearLayout.LayoutParams) fieldValueTextView.getLayoutParams();
                    fieldValueLayoutParams.leftMargin = 0;
                    fieldValueTextView.setLayoutParams(fieldValueLayoutParams);
                    fieldNameTextView.setVisibility(View.GONE);
                    fieldValueTextView.setText(dataBean.getNewValue());
                }
            }else {
                // Any other status gives each row its own FlowHistoryHolder, which is inflated,
                // attached and then bound to the row's data.
                for (FlowHistory.DataBean dataBean :
                        itemList) {
                    FlowHistoryHolder flowHistoryHolder = new FlowHistoryHolder();
                    View root = flowHistoryHolder.inflate(detailContext);
                    detailLayout.addView(root,layoutParams);
                    flowHistoryHolder.bind(dataBean);
                }
            }
        }

    }
}
