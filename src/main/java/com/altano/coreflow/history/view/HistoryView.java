/*
 * Shows one entry of a flow history timeline: connector lines, time, node name, modifier with
 * avatar, title, channel and tag, plus an expandable container of changed field records. bindItem
 * fills the entry from a HistoryBean and resets the container to hidden and empty. Tapping the
 * content layout calls loadHistory, which either requests the field records through FlowDetailApi
 * and hands the result to HistoryRequestCallback, or collapses an open container. The request
 * identifiers are public fields read when the request is built, and the expand icon's rotation is
 * state shared between this class and the callback.
 */
package com.altano.coreflow.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.altano.appresource.util.LoadAvatarUtils;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.TimeUtils;
import com.altano.coreflow.DrawableRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.StringRes;
import com.altano.coreflow.databinding.HistoryViewBinding;
import com.altano.coreflow.entity.HistoryBean;
import com.altano.coreflow.proce.FlowDetailApi;
import com.altano.coreflow.proce.HistoryRecordParser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.view.AlertDialog;

import java.util.HashMap;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class HistoryView extends RelativeLayout {

    /**
     * Set by initViews in every constructor, so it is non-null before bindItem or loadHistory run.
     */
    public HistoryViewBinding binding;
    public Context context;
    public String formId;
    public String flowId;
    public String taskId;
    public String nodeId;
    public String workId;
    /**
     * Optional, and sent as the params[realHandler] entry only when non-empty.
     */
    public String realHandler;

    public HistoryView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        View root = View.inflate(getContext(), LayoutRes.view_history, this);
        // Every listed view must exist in view_history; requireView throws naming the first
        // missing id, so the layout and this binding must change together.
        binding = new HistoryViewBinding((RelativeLayout) root, requireView(root, IdRes.history_avatar),
                requireView(root, IdRes.history_content_layout),
                requireView(root, IdRes.history_record_container),
                requireView(root, IdRes.history_expand_icon),
                requireView(root, IdRes.history_title),
                requireView(root, IdRes.history_tag),
                requireView(root, IdRes.history_node_name),
                requireView(root, IdRes.history_channel),
                requireView(root, IdRes.history_time),
                requireView(root, IdRes.history_modifier),
                requireView(root, IdRes.history_bottom_line),
                requireView(root, IdRes.history_top_line),
                requireView(root, IdRes.history_info_layout), requireView(root, IdRes.history_divider)
        );
    }

    // Looks up a view that the layout must contain, failing with the resource name when it is absent
    private static <T extends View> T requireView(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    /**
     * Shows the full modifier text, centered, in a dialog with setButtonVisible(false) applied.
     */
    private void showDetailDialog(View v) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.setMessage(binding.modifierText.getText().toString());
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.setButtonVisible(false);
        dialog.show();
    }

    public final void loadHistory(HistoryBean bean, View v) {
        // Only entries whose is_history_field is "1" respond. Among them, a hidden container whose
        // rotation is not 180 counts as collapsed and triggers a fetch, and any other state
        // collapses. Rotation 360 looks the same as 0 but no longer reads as expanded.
        if ("1".equals(bean.getIs_history_field())) {
            //异步更新
            if (binding.recordContainer.getVisibility() != View.VISIBLE && binding.expandIcon.getRotation() != 180) {
                String id = bean.getHistory_id();
                String status = bean.getStatus();
                // The work id is sent as the record id of the request.
                String recordId = this.workId;
                HistoryRequestCallback callback = new HistoryRequestCallback(this, status);
                HashMap<String, String> dataBaseParams = new HashMap<>();
                if (!TextUtils.isEmpty(realHandler)) {
                    dataBaseParams.put("params[realHandler]", realHandler);
                }
                // The response is parsed by HistoryRecordParser and delivered to the callback,
                // which fills and shows the container.
                Rx.req(RetrofitManager.create(FlowDetailApi.class).getHistoryField(formId, flowId, taskId, nodeId, id, recordId, dataBaseParams), new HistoryRecordParser()).subscribe(callback);
            } else {
                binding.recordContainer.setVisibility(GONE);
                binding.expandIcon.setRotation(360);
                binding.expandIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
            }
        }
    }

    public HistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public HistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void bindItem(HistoryBean bean, boolean isFirst, boolean isLast) {
        if (isFirst) {
            // INVISIBLE keeps the first entry's layout space while hiding the line above it; the
            // last entry's bottom line is GONE instead.
            binding.topLine.setVisibility(INVISIBLE);
        } else {
            binding.topLine.setVisibility(VISIBLE);
        }

        if (isLast) {
            binding.bottomLine.setVisibility(GONE);
        } else {
            binding.bottomLine.setVisibility(VISIBLE);
        }
        binding.timeText.setText(TimeUtils.getShowTime(bean.getDate()));
        if (!TextUtils.isEmpty(bean.getNode_name())) {
            binding.nodeNameText.setVisibility(VISIBLE);
            binding.nodeNameText.setText(bean.getNode_name());
        } else {
            binding.nodeNameText.setVisibility(GONE);

        }
        binding.modifierText.setText(bean.getModifier_name() + bean.getTag_title());

        // The modifier id "system" uses a bundled default head drawable, and any other id loads a
        // URL built by LoadAvatarUtils; both are circle-cropped.
        if ("system".equals(bean.getModifier_id())) {
            Glide.with(this).load(DrawableRes.default_head_sculpture).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.avatar);
        } else {
            String url = LoadAvatarUtils.getLoadAvatarUrl(bean.getModifier_id());
            Glide.with(this).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.avatar);
        }


        String title = bean.getTitle();
        binding.titleText.setText(title);
        String channel = bean.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            binding.channelText.setText(channel);
        } else {
            binding.channelText.setText("");
        }
        String is_history_field = bean.getIs_history_field();
        // The icon starts hidden and is shown with the expand glyph only for entries whose
        // is_history_field is "1".
        binding.expandIcon.setVisibility(View.GONE);
        if ("1".equals(is_history_field)) {
            binding.expandIcon.setVisibility(View.VISIBLE);
            binding.expandIcon.setText(FontIconUtil.getInstance().getIcon("向下展开"));
        } else binding.expandIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(bean.getTag_title())) {

            binding.tagText.setVisibility(VISIBLE);

            // The tag title is formatted through the append_param string resource.
            binding.tagText.setText(getContext().getString(StringRes.append_param, bean.getTag_title()));
        } else {
            binding.tagText.setVisibility(GONE);
        }

        // Clearing and hiding the container drops records loaded for an earlier bind of this view,
        // so each bind starts collapsed.
        binding.recordContainer.removeAllViews();
        binding.recordContainer.setVisibility(GONE);
        // The click handler captures this bean, so a later bindItem call replaces the listener
        // with one for the new bean.
        binding.contentLayout.setOnClickListener(v -> loadHistory(bean, v));

        binding.modifierText.setOnClickListener(this::showDetailDialog);
    }
}
