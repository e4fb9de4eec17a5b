/*
 * Shows whether system notifications are on for the app and manages a quiet-hours range during
 * which message reminders are suppressed. The enabled flag and the start and end times, stored as
 * HH:mm strings, persist in Hawk. Each posted change reaches the rest of the app as a
 * ChatActionEvent on the default EventBus. onResume rereads everything through refreshState, so
 * returning from the system settings screen picks up a changed notification permission. Quiet mode
 * counts as on only when notifications are enabled as well.
 */
package com.galveza.component_ayprivate;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.core.app.NotificationManagerCompat;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.base.utils.TimeFormatUtil;
import com.orhanobut.hawk.Hawk;
import com.galveza.component.datepicker.datetime.TimeSelectorDialog;
import com.galveza.component_ayprivate.databinding.NewMessageRemindLayoutBinding;
import com.galveza.view.AlertDialog;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import com.alibaba.fastjson.JSONObject;

public class NewMessageRemindActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent action for the system app-details screen, where the user can change this app's
     * notification permission.
     */
    public static final String APP_DETAILS_SETTINGS_ACTION = "android.settings.APPLICATION_DETAILS_SETTINGS";

    /**
     * Hawk keys for the quiet flag (boolean) and for the start and end times.
     */
    private static String quietEnabledKey = "notice_quiet_bool";
    private static String quietStartKey = "start_quiet";
    private static String quietEndKey = "end_quiet";

    private NewMessageRemindLayoutBinding binding;

    /**
     * Recomputed on each resume. The switch listener reads it to decide whether quiet mode may be
     * turned on.
     */
    boolean notificationsEnabled = false;
    boolean quietEnabled = false;
    private String quietStart;
    private String quietEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NewMessageRemindLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshState();
    }

    private void refreshState() {
        notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        binding.notifyItem.setValueText(notificationsEnabled ? "已开启" : "未开启");

        // A stored true flag is shown as off while notifications are disabled, and the stored
        // value itself is left unchanged.
        quietEnabled = notificationsEnabled && (Hawk.get(quietEnabledKey, false));

        quietStart = Hawk.get(quietStartKey, "");
        quietEnd = Hawk.get(quietEndKey, "");

        binding.startTimeItem.setValueText(quietStart);
        binding.endTimeItem.setValueText(quietEnd);

        binding.startTimeItem.setVisibility(quietEnabled ? View.VISIBLE : View.GONE);
        binding.endTimeItem.setVisibility(quietEnabled ? View.VISIBLE : View.GONE);

        binding.quietHint.setText(quietEnabled ? quietStart + " - " + quietEnd + ", 不接受任何消息提醒" : "开启后，将在设定时间段内不接受任何消息提醒");
        // The listener is detached before setChecked so that restoring the saved state does not
        // run applyQuietMode, which would write Hawk and post an event again.
        binding.quietSwitch.setOnCheckedChangeListener(null);
        binding.quietSwitch.setChecked(quietEnabled);
        binding.quietSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (notificationsEnabled) {
                    applyQuietMode(isChecked);
                } else {
                    // Without notifications the switch snaps back off, and a dialog asks the user
                    // to enable reminders first.
                    binding.quietSwitch.setChecked(false);

                    final AlertDialog dialog = new AlertDialog(NewMessageRemindActivity.this);
                    dialog.setMessage("请先开启消息提醒");
                    dialog.getMessageView().setGravity(Gravity.CENTER);
                    dialog.setCannotCancel();
                    dialog.setNegativeButton("确定", "#4680ff", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void setupViews() {
        binding.notifyItem.setLabelText("消息提醒");
        binding.notifyItem.getTopLine().setVisibility(View.GONE);
        binding.notifyItem.getButtomLine().setVisibility(View.GONE);

        binding.startTimeItem.setLabelText("开始时间");
        binding.startTimeItem.getTopLine().setVisibility(View.GONE);
        binding.startTimeItem.getButtomLine().setVisibility(View.GONE);

        binding.endTimeItem.setLabelText("结束时间");
        binding.endTimeItem.getTopLine().setVisibility(View.GONE);
        binding.endTimeItem.getButtomLine().setVisibility(View.GONE);

        binding.startTimeItem.setOnClickListener(this);
        binding.endTimeItem.setOnClickListener(this);

        binding.notifyItem.setOnClickListener(this);
    }

    /**
     * Persists the flag and shows or hides the time rows. Turning quiet mode on fills in 22:00 to
     * 08:00 when either time is blank, then validates and posts the range. Turning it off resets
     * the hint and posts an event with status false.
     */
    private void applyQuietMode(boolean enableMode) {
        binding.startTimeItem.setVisibility(enableMode ? View.VISIBLE : View.GONE);
        binding.endTimeItem.setVisibility(enableMode ? View.VISIBLE : View.GONE);

        Hawk.put(quietEnabledKey, enableMode);
        if (enableMode) {
            if (TextUtils.isEmpty(quietStart) || TextUtils.isEmpty(quietEnd)) {
                Hawk.put(quietStartKey, quietStart = "22:00");
                Hawk.put(quietEndKey, quietEnd = "08:00");
            }

            postQuietRange();
        } else {
            binding.quietHint.setText("开启后，将在设定时间段内不接受任何消息提醒");

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status", false);
                EventBus.getDefault().post(new ChatActionEvent(this, ChatActionEvent.CHAT_ACTION_MSG_REMIND, jsonObject));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the hint and the time rows, then computes the range length in minutes with
     * TimeFormatUtil.compareMin. Only a span strictly between 0 and 1440 is posted, as status true
     * with startStr and spanMins; any other span shows a toast and sends nothing.
     */
    private void postQuietRange() {
        binding.quietHint.setText(quietStart + " - " + quietEnd + ", 不接受任何消息提醒");

        long span = TimeFormatUtil.compareMin(TimeFormatUtil.parse("HH:mm", quietStart), TimeFormatUtil.parse("HH:mm", quietEnd));

        binding.startTimeItem.setValueText(quietStart);
        binding.endTimeItem.setValueText(quietEnd);

        if (!TextUtils.isEmpty(quietStart)) {
            if (span <= 0 || span >= 24 * 60) {
                showToast("间隔时间必须>0");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("status", true);
                    jsonObject.put("startStr", quietStart);
                    jsonObject.put("spanMins", span);
                    EventBus.getDefault().post(new ChatActionEvent(this, ChatActionEvent.CHAT_ACTION_MSG_REMIND, jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens a time picker seeded with the current value. However the dialog closes, its time is
     * saved to the start or end key, and the range is validated and posted again.
     */
    private void pickTime(Date date, final boolean pickStart) {
        final TimeSelectorDialog picker = new TimeSelectorDialog(this);
        picker.setTime(date);

        picker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pickStart)
                    Hawk.put(quietStartKey, quietStart = picker.getTime());
                else
                    Hawk.put(quietEndKey, quietEnd = picker.getTime());

                postQuietRange();
            }
        });

        picker.show();
    }

    @Override
    public void onClick(View v) {
        // The notification row opens the system details page for this package, where notifications
        // can be switched; onResume then shows the change.
        if (v.getId() == R.id.notify_item) {
            if (Build.VERSION.SDK_INT >= 1) {
                startActivity(new Intent().setAction(APP_DETAILS_SETTINGS_ACTION).setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), (String) null)));
                return;
            }

            if (Build.VERSION.SDK_INT >= 21) {
                Intent localIntent = new Intent();
                localIntent.setAction(APP_DETAILS_SETTINGS_ACTION);
                localIntent.setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), (String) null));
                startActivity(localIntent);
                return;
            }

        } else if (v.getId() == R.id.start_time_item) {
            // Each time row opens the picker at its stored HH:mm value.
            pickTime(TimeFormatUtil.parse("HH:mm", quietStart), true);
        } else if (v.getId() == R.id.end_time_item) {
            pickTime(TimeFormatUtil.parse("HH:mm", quietEnd), false);
        }
    }
}
