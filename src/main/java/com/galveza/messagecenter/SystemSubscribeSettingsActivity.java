/*
 * Shows the settings screen for one system message source: its name, company, icon and
 * description, a subscribe or unsubscribe button, and pin-to-top and do-not-disturb switches when
 * the source is qChat. onCreate reads the Intent extras, draws them through refreshSystemInfo and,
 * when no SubscribeSystemInfo was passed in, fetches it with a callback that holds this activity.
 * The switches use EventBus only: changes go out as MsgCenterEvent and state comes back as
 * MsgCenterSysEvent in onUpdateUI, so the activity stays registered from onCreate to onDestroy.
 * Subscription changes are sent straight to the server through MessageApi.
 */
package com.galveza.messagecenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.skin.SkinManager;
import com.galveza.export.messagecenter.bean.MsgCenterEvent;
import com.galveza.export.messagecenter.bean.MsgCenterSysEvent;
import com.galveza.messagecenter.api.MessageApi;
import com.galveza.messagecenter.api2.MessageCenterApi;
import com.galveza.messagecenter.api2.StringResultMapper;
import com.galveza.component_chat.SubscribeSystemDescActivity;
import com.galveza.messagecenter.binding.SubscribeSettingsViews;
import com.galveza.messagecenter.callback.SystemSubscribeLayoutListener;
import com.galveza.messagecenter.callback.SystemSubscribeInfoCallback;
import com.galveza.messagecenter.callback.SystemSubscribeToggleCallback;
import com.galveza.component_chat.models.SubscribeSystemInfo;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SystemSubscribeSettingsActivity extends BaseActivity2 {

    public SubscribeSettingsViews viewHolder;
    /**
     * The empty-string defaults last only until onCreate, because getStringExtra returns null for
     * a missing extra, so each of these strings may be null afterwards.
     */
    public String targetId = "";
    public String fromSource = "";
    public String systemName = "";
    public String entName = "";
    public String systemAvatar = "";
    /**
     * Null until it comes in the Intent or is filled by the fetch; every method here that reads it
     * checks for null first.
     */
    public SubscribeSystemInfo subscribeSystemInfo;

    @Override
    public int activityBgResId() {
        return SkinManager.Companion.getInstance().specialBgRes();
    }

    @Override
    public int bodyBgResId() {
        return R.color.all_transparent;
    }

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        return new TitleBarConfig("")
                .withBackGroundRes(R.color.all_transparent);
    }


    /**
     * Decides whether the description row gets an arrow and a click that opens the full text. It
     * needs a laid-out TextView, since it reads the line count, width and Layout.
     */
    public void isOverFlowed(TextView textView) {
        int lineCount = textView.getLineCount();
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        float titleLength = textView.getPaint().measureText(textView.getText().toString());
        // A single line never gets the arrow; INVISIBLE keeps the arrow's space in the row.
        if (lineCount > 1) {
            // Compares the one-line width of the whole text with the room on all lines. For
            // example, with 300 px of room and 2 lines, 500 px of text takes the ellipsis check,
            // while 700 px is clearly cut and shows the arrow at once.
            if (titleLength < lineCount * width) {
                // When the text would fit, the arrow appears only if the last line was actually
                // ellipsized.
                if (textView.getLayout().getEllipsisCount(lineCount - 1) > 0) {
                    viewHolder.subscribeSystemDescArrow.setVisibility(View.VISIBLE);
                    viewHolder.subscribeSystemDescLayout.setOnClickListener(v -> openSystemDescOnEllipsis(textView, v));
                } else {
                    viewHolder.subscribeSystemDescArrow.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.subscribeSystemDescArrow.setVisibility(View.VISIBLE);
                viewHolder.subscribeSystemDescLayout.setOnClickListener(v -> openSystemDesc(textView, v));
            }
        } else {
            viewHolder.subscribeSystemDescArrow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before requestTargetStatus is posted, so the MsgCenterSysEvent reply can
        // reach onUpdateUI.
        EventBus.getDefault().register(this);

        viewHolder = SubscribeSettingsViews.inflate(getLayoutInflater());
        setContentView(viewHolder.getRoot());

        targetId = getIntent().getStringExtra("targetId");
        fromSource = getIntent().getStringExtra("from");
        systemName = getIntent().getStringExtra("systemName");
        entName = getIntent().getStringExtra("entName");
        systemAvatar = getIntent().getStringExtra("systemAvatar");
        // Null when the caller did not pass the info, which triggers the fetch at the end of
        // onCreate.
        subscribeSystemInfo = (SubscribeSystemInfo) getIntent().getSerializableExtra("subscribeSystemInfo");
        boolean hideTopAndNoDisturb = getIntent().getBooleanExtra("hideTopAndNoDisturb", false);
        // The constant is on the left, so a null "from" extra just takes the else branch.
        if ("qChat".equals(fromSource)) {
            viewHolder.subscribeSystemHeadPhotoFiv.setVisibility(View.VISIBLE);
            viewHolder.subscribeSystemHeadPhotoIv.setVisibility(View.GONE);
            // Loads the avatar URL as a circle, with the system icon drawable as the placeholder.
            com.bumptech.glide.Glide.with(this).load(systemAvatar).circleCrop().placeholder(R.drawable.qy_messagecenter_icon_subscribe_system).into(viewHolder.subscribeSystemHeadPhotoFiv);
            viewHolder.conversationTopLayout.setVisibility(View.VISIBLE);
            viewHolder.noDisturbLayout.setVisibility(View.VISIBLE);
            viewHolder.conversationTop.setOnCheckedChangeListener((buttonView, isChecked) -> setTopStatus(buttonView, isChecked));
            viewHolder.noDisturb.setOnCheckedChangeListener((buttonView, isChecked) -> setDisturbStatus(buttonView, isChecked));
            // Posting to a Handler defers the status request until onCreate has returned.
            new Handler().post(() -> requestTargetStatus());
        } else {
            viewHolder.subscribeSystemHeadPhotoFiv.setVisibility(View.GONE);
            viewHolder.subscribeSystemHeadPhotoIv.setVisibility(View.VISIBLE);
            viewHolder.conversationTopLayout.setVisibility(View.GONE);
            viewHolder.noDisturbLayout.setVisibility(View.GONE);
        }
        // Applied after the qChat branch, so this flag hides both switch rows even for qChat.
        if (hideTopAndNoDisturb) {
            viewHolder.conversationTopLayout.setVisibility(View.GONE);
            viewHolder.noDisturbLayout.setVisibility(View.GONE);
        }
        viewHolder.subscribeTypeSettingsLayout.setOnClickListener(v -> openTypeSettings(v));
        viewHolder.subscribeAppSettingsLayout.setOnClickListener(v -> openAppManager(v));
        viewHolder.subscribeSystemTv.setOnClickListener(v -> toggleSubscription(v));

        // Draws the names from the extras first, so the screen is not blank while the fetch runs.
        refreshSystemInfo();

        if (this.subscribeSystemInfo == null) {
            showProgress();
            // The enterprise id is read from Cache and the third argument is passed as an empty
            // string.
            MessageCenterApi.fetchByIds((String) Cache.get("CacheKey_USER_ENT_ID"), targetId, "", new SystemSubscribeInfoCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps EventBus from delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUI(MsgCenterSysEvent myEvent) {
        // The bundle is cast to Boolean, so either action must carry a Boolean or the cast throws
        // ClassCastException.
        if (myEvent.getAction() == MsgCenterSysEvent.EVENT_TARGET_DIS_STATUS) {
            viewHolder.noDisturb.setCheckedNoEvent((Boolean) myEvent.getBundle());
        } else if (myEvent.getAction() == MsgCenterSysEvent.EVENT_TARGET_TOP_STATUS) {
            viewHolder.conversationTop.setCheckedNoEvent((Boolean) myEvent.getBundle());
        }
    }

    /**
     * Sends the text view's text to the description screen; openSystemDesc does the same for text
     * that is cut off.
     */
    private void openSystemDescOnEllipsis(TextView textView, View v) {
        Intent intent = new Intent(SystemSubscribeSettingsActivity.this, SubscribeSystemDescActivity.class);
        intent.putExtra("systemDesc", textView.getText().toString());
        startActivity(intent);
    }

    /**
     * Posts the new pin state with the target id and leaves the actual change to whoever handles
     * SET_TOP_STATUS.
     */
    private void setTopStatus(CompoundButton buttonView, boolean isChecked) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool", isChecked);
        bundle.putString("targetId", targetId);
        EventBus.getDefault().post(new MsgCenterEvent(this, MsgCenterEvent.SET_TOP_STATUS, bundle));
    }

    private void openSystemDesc(TextView textView, View v) {
        Intent intent = new Intent(SystemSubscribeSettingsActivity.this, SubscribeSystemDescActivity.class);
        intent.putExtra("systemDesc", textView.getText().toString());
        startActivity(intent);
    }

    /**
     * The answer is expected back as MsgCenterSysEvent actions handled in onUpdateUI.
     */
    private void requestTargetStatus() {
        MsgCenterEvent myEvent = new MsgCenterEvent(this, MsgCenterEvent.GET_TARGET_STATUS, targetId);
        EventBus.getDefault().post(myEvent);
    }

    private void openTypeSettings(View v) {
        Intent intent = new Intent(this, SubscribeTypeSettingsActivity.class);
        intent.putExtra("targetId", targetId);
        startActivity(intent);
    }

    private void setDisturbStatus(CompoundButton buttonView, boolean isChecked) {
        Bundle bundle = new Bundle();
        // The flag is the inverse of the switch: with do-not-disturb checked, "bool" is sent as
        // false.
        bundle.putBoolean("bool", !isChecked);
        bundle.putString("targetId", targetId);
        EventBus.getDefault().post(new MsgCenterEvent(this, MsgCenterEvent.SET_DIS_STATUS, bundle));
    }

    private void openAppManager(View v) {
        Intent intent = new Intent(this, SubscribeAppManagerActivity.class);
        intent.putExtra("targetId", targetId);
        // The enterprise id is added only once the system info is known, so it is missing before
        // the fetch finishes.
        if (this.subscribeSystemInfo != null) {
            intent.putExtra("entId", this.subscribeSystemInfo.getSystemEntId());
        }
        startActivity(intent);
    }

    /**
     * Sets the status label and the action button to match one state: subscribed shows the
     * unsubscribe action, and not subscribed shows subscribe now.
     */
    public final void updateSubscribeButton(boolean isSubscribe) {
        Drawable buttonDrawable = viewHolder.subscribeStatusTv.getBackground();
        if (isSubscribe) {
            viewHolder.subscribeStatusTv.setText(R.string.qy_resource_subscribed);
            // The label's background is recolored only when it is a GradientDrawable; otherwise
            // only the text changes.
            if (buttonDrawable instanceof GradientDrawable) {
                ((GradientDrawable) buttonDrawable).setColor(getResources().getColor(R.color.color_40bf54));
            }
            viewHolder.subscribeSystemTv.setTextColor(getResources().getColor(R.color.color_ff4c4c));
            viewHolder.subscribeSystemTv.setText(R.string.qy_messagecenter_unsubscribe);
        } else {
            viewHolder.subscribeStatusTv.setText(R.string.qy_resource_not_subscribed);
            if (buttonDrawable instanceof GradientDrawable) {
                ((GradientDrawable) buttonDrawable).setColor(getResources().getColor(R.color.color_a1a1a1));
            }
            viewHolder.subscribeSystemTv.setTextColor(getResources().getColor(R.color.qy_messagecenter_theme_value));
            viewHolder.subscribeSystemTv.setText(R.string.qy_messagecenter_subscribe_now);
        }
    }

    private void toggleSubscription(View v) {
        // Tapping does nothing until the system info is known.
        if (subscribeSystemInfo != null) {
            // The requested state is the opposite of the current one: a subscribed system sends
            // action false.
            boolean isValid = !subscribeSystemInfo.isSubscribeStatus();

            showProgress();
            String viewId = (String) Cache.get("CacheKey_USER_ENT_ID");
            // The body is the JSON object {"sysId": targetId, "action": isValid}. The
            // StringResultMapper result goes to SystemSubscribeToggleCallback, which is also given
            // this activity and the requested state.
            Rx.req(RetrofitManager.create(MessageApi.class).updateSystemInfo(viewId, RequestBody.create(MediaType.get("application/json; charset=utf-8"),
                    new JSONObject() {{
                        put("sysId", targetId);
                        put("action", isValid);
                    }}.toJSONString())))
                    .map(new StringResultMapper())
                    .subscribe(new SystemSubscribeToggleCallback(this, isValid));
        }
    }

    /**
     * Fills the header from subscribeSystemInfo where it has values and falls back to the Intent
     * extras where it does not.
     */
    public final void refreshSystemInfo() {
        viewHolder.subscribeSystemNameTv.setTextColor(AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes()));
        viewHolder.subscribeEntNameTv.setTextColor(AppResourceUtils.getResourceColor(SkinManager.Companion.getInstance().fontColorRes()));
        if (subscribeSystemInfo != null) {
            // Each call with info present adds another global layout listener to the description
            // view.
            viewHolder.subscribeSystemDescInfoTv.getViewTreeObserver().addOnGlobalLayoutListener(new SystemSubscribeLayoutListener(this));
            // An empty server name falls back to the extra, for example an empty getSystemName
            // shows systemName.
            viewHolder.subscribeSystemNameTv.setText(TextUtils.isEmpty(subscribeSystemInfo.getSystemName()) ? systemName : subscribeSystemInfo.getSystemName());
            viewHolder.subscribeEntNameTv.setText(TextUtils.isEmpty(subscribeSystemInfo.getSystemEntName()) ? entName : subscribeSystemInfo.getSystemEntName());
            if (TextUtils.isEmpty(subscribeSystemInfo.getSystemDesc())) {
                viewHolder.subscribeSystemDescLayout.setVisibility(View.GONE);
            } else {
                viewHolder.subscribeSystemDescLayout.setVisibility(View.VISIBLE);
            }
            viewHolder.subscribeSystemDescInfoTv.setText(subscribeSystemInfo.getSystemDesc());

            String icon = subscribeSystemInfo.getSystemIcon();
            String iconColor = subscribeSystemInfo.getSystemIconColor();
            // The icon view's background must be a GradientDrawable or this cast throws
            // ClassCastException.
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.subscribeSystemHeadPhotoIv.getBackground();
            if (!TextUtils.isEmpty(iconColor)) {
                // Color.parseColor throws IllegalArgumentException if the server color string is
                // not a valid color; an empty value uses the fixed default color instead.
                gradientDrawable.setColor(Color.parseColor(iconColor));
            } else {
                gradientDrawable.setColor(Color.parseColor("#62b7ed"));
            }
            viewHolder.subscribeSystemHeadPhotoIv.setBackground(gradientDrawable);
            // An empty icon name falls back to the fixed system icon, both drawn at size 29.
            if (!TextUtils.isEmpty(icon)) {
                viewHolder.subscribeSystemHeadPhotoIv.setIcon(icon, 29.0f);
            } else {
                viewHolder.subscribeSystemHeadPhotoIv.setIcon("qy-xitong", 29.0f);
            }

            // Keeps the button in step with the server state each time the info is refreshed.
            updateSubscribeButton(subscribeSystemInfo.isSubscribeStatus());
        } else {
            // Without info only the extras are shown, the description is hidden and the subscribe
            // button is left unchanged.
            viewHolder.subscribeSystemNameTv.setText(systemName);
            viewHolder.subscribeEntNameTv.setText(entName);
            viewHolder.subscribeSystemHeadPhotoIv.setIcon("qy-xitong", 29.0f);
            viewHolder.subscribeSystemDescLayout.setVisibility(View.GONE);
        }
    }
}
