/*
 * Shows one sensor's details and its history chart, reached with extras like those
 * SensorListActivity puts. onCreate fills the header from intent extras, sets a default time
 * window, embeds a web chart fragment, requests history for that window and starts a timer that
 * polls the live value. The date filter panel opens from the title bar and feeds a start and an
 * end time through one shared picker listener. Confirming the filter reloads history; each result
 * is stored in historyValue and followed by a fresh chart fragment. The startTime and endTime
 * fields are shared by the picker checks, the filter buttons and getData.
 */
package com.galveza.iot.sensor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.TitleConfigUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.AYTitleLayout;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.TimeUtils;
import com.galveza.component.datepicker.datetime.SlideDateTimeListener;
import com.galveza.component.datepicker.datetime.SlideDateTimePicker;
import com.galveza.iot.R;
import com.galveza.iot.fragment.IotWebBrowserFragment;
import com.galveza.iot.models.SensorChartEntity;
import com.galveza.iot.models.SensorListEntity;
import com.galveza.iot.process.WulianServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SensorHistroyActivity extends BaseActivity {

    private AYTitleLayout ayTitleLayout;
    private TextView tvSensorName;
    private TextView tvSensorValue;
    private TextView tvSensorStatus;
    private TextView tvOfflineDuration;
    private RelativeLayout rlOfflineDuration;
    private RelativeLayout rlLastDataReport;
    private TextView tvLastDataReport;

    private FrameLayout fmContainer;

    private LinearLayout llFilter;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvOk;
    private TextView tvReset;
    private View vFilterBg;


    /**
     * Records which label opened the picker: true for start, false for end. The shared listener
     * reads it to decide which field gets the picked date.
     */
    private boolean timeType ;

    private String sensorOfflineDuration;

    private String entId;
    private String sensorCode;
    /**
     * Polling timer created in startTimer and cancelled in onDestroy.
     */
    private Timer timer;
    /**
     * Latest unit from the live-data poll. It stays null until a poll returns a non-empty
     * response.
     */
    private String unit;

    /**
     * Public so code holding this activity can read the list from the last successful history
     * request; it is null until one arrives.
     */
    public List<SensorChartEntity> getHistoryValue() {
        return historyValue;
    }

    private List<SensorChartEntity> historyValue;

    public String getUnit(){
        return unit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_iot_activity_sensor_histroy);
        initView();
        readIntent();
        // The chart fragment is loaded once right away and replaced again each time history
        // arrives in getData.
        loadFragment();
        getData();
        startTimer();
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    private void initView() {
        ayTitleLayout = findViewById(R.id.video_title);
        tvSensorName = findViewById(R.id.tv_sensor_name);
        tvSensorStatus = findViewById(R.id.tv_sensor_status);
        tvSensorValue = findViewById(R.id.tv_sensor_real_data);
        tvOfflineDuration = findViewById(R.id.tv_sensor_offline_duration);
        tvLastDataReport = findViewById(R.id.tv_sensor_last_data_report_time);
        rlOfflineDuration = findViewById(R.id.rl_sensor_offline_duration);
        rlLastDataReport = findViewById(R.id.rl_sensor_last_data_report_time);
        fmContainer = findViewById(R.id.fm_container);
        llFilter = findViewById(R.id.ll_filter);
        tvStartTime = findViewById(R.id.tv_start_time);
        tvEndTime = findViewById(R.id.tv_end_time);
        tvOk = findViewById(R.id.tv_confirm);
        tvReset = findViewById(R.id.tv_reset_time);
        vFilterBg = findViewById(R.id.v_bg);

        // Both time labels open the same kind of picker with the current time preselected. Only
        // timeType and the title differ, and the picked value comes back through listener.
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeType = true;
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setTitle(AppResourceUtils.getResourceString(SensorHistroyActivity.this, R.string.qy_resource_start_time))
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .setIs24HourTime(true)
                        .setDateTimeLength(5)
                        .build()
                        .showBottom();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeType = false;
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setTitle(AppResourceUtils.getResourceString(SensorHistroyActivity.this, R.string.qy_resource_end_time))
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .setIs24HourTime(true)
                        .setDateTimeLength(5)
                        .build()
                        .showBottom();
            }
        });

        // Restores the default window from TimeUtils into both the fields and the labels. No data
        // is requested until OK is pressed.
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvStartTime.setText("");
                tvEndTime.setText("");
                initTime();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the panel and its backdrop, then takes the times from the labels rather
                // than the fields. After a picker check the fields hold the digits-only form,
                // while the labels keep the displayed format.
                vFilterBg.setVisibility(View.GONE);
                llFilter.setVisibility(View.GONE);
                startTime = tvStartTime.getText().toString();
                endTime = tvEndTime.getText().toString();
                getData();
            }
        });

        TitleConfig titleConfig = TitleConfigUtil.genTitleConfigWithCustomTitle("iot-历史数据",
                AppResourceUtils.getResourceString(this, R.string.qy_iot_history_data));
        ayTitleLayout.renderingLayout(titleConfig);

        ayTitleLayout.setOnViewClickListener(new AYTitleLayout.OnViewClickListener() {
            @Override
            public void onClick(View view, String title) {
                // Title buttons report their key strings: "返回" closes the screen and "日期" shows
                // the filter panel with its backdrop. Any other key is ignored.
                switch (title) {
                    case "返回":
                        finish();
                        break;
                    case "日期":
                        vFilterBg.setVisibility(View.VISIBLE);
                        llFilter.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    private void loadFragment() {
        // The chart URL is the Retrofit base URL with "m/iot/pointchart" appended. replace() swaps
        // out any earlier chart in R.id.iot_linechart, and commitAllowingStateLoss lets the commit
        // go ahead even when it runs from a network callback after the activity state was saved.
        IotWebBrowserFragment browserFragment = IotWebBrowserFragment.newInstance(
                RetrofitManager.getRetrofitBuilder().getBaseUrl() + "m/iot/pointchart", "", true);
        setCurrentFragment(browserFragment);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.iot_linechart, browserFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Time window sent with history requests. It holds label text, the default TimeUtils strings
     * or, after a picker check, the 14-digit form from getValidTime.
     */
    private String startTime;
    private String endTime;

    private void readIntent() {

        // Polling needs the sensorCode extra: getRealData returns at once when it is empty.
        entId = getIntent().getStringExtra("entId");
        String sensorName = getIntent().getStringExtra("sensorName");
        String sensorValue = getIntent().getStringExtra("sensorValue");
        sensorCode = getIntent().getStringExtra("sensorCode");
        String sensorType = getIntent().getStringExtra("sensorType");
        sensorOfflineDuration = getIntent().getStringExtra("sensorOfflineDuration");

        tvSensorName.setText(sensorName);

        String offline;
        offline = AppResourceUtils.getResourceString(this, R.string.qy_iot_offline);
        // An empty value is shown as the localized offline text, so the field is never blank.
        tvSensorValue.setText(TextUtils.isEmpty(sensorValue) ? offline : sensorValue);
        // Grey is used when the passed value is empty or equals the localized offline text.
        if(TextUtils.isEmpty(sensorValue) || offline.equals(sensorValue)){
            tvSensorValue.setTextColor(getResources().getColor(R.color.text_content_level3));
        }else{
            tvSensorValue.setTextColor(getResources().getColor(R.color.qy_iot_monitor_loc_status_color));
        }

        tvSensorStatus.setText(sensorType);
        // The offline row appears only when a duration extra is present, with the localized
        // minutes word appended. SensorListActivity does not put this extra, so when the screen is
        // opened from there the row stays hidden.
        if (!TextUtils.isEmpty(sensorOfflineDuration)) {
            rlOfflineDuration.setVisibility(View.VISIBLE);
            String offlineDurationText = sensorOfflineDuration + AppResourceUtils.getResourceString(this, R.string.qy_resource_time_minutes);
            tvOfflineDuration.setText(offlineDurationText);
        } else {
            rlOfflineDuration.setVisibility(View.GONE);
        }

        // Sets the default window so the first getData call has times to send.
        initTime();
    }

    /**
     * 获取历史数据列表
     */
    private void getData() {
        // Requests history for the current entId, sensorCode and window. Failures go only to the
        // base callback, so historyValue keeps its previous list.
        WulianServiceImpl.getSensorHistoryData(entId, sensorCode, startTime, endTime, new AyResponseCallback<List<SensorChartEntity>>() {
            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
            }

            @Override
            public void onSuccess(List<SensorChartEntity> list) {
                super.onSuccess(list);
                // Stores the list before reloading the chart fragment, so a getHistoryValue call
                // made after the reload sees the new list.
                historyValue = list;
                loadFragment();
            }
        });
    }

    /**
     * 获取实时数据
     */
    private void getRealData() {
        // Runs on every timer tick; with no sensor code there is nothing to poll.
        if (TextUtils.isEmpty(sensorCode)) {
            return;
        }
        // The service takes the codes as a JSON array string, here holding the single code: a code
        // X1 is sent as ["X1"].
        List<String> codes = new ArrayList<>();
        codes.add(sensorCode);
        WulianServiceImpl.getSensorRealData(entId, JSON.toJSONString(codes), new AyResponseCallback<List<SensorListEntity>>() {
            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
            }

            @Override
            public void onSuccess(List<SensorListEntity> workflows) {
                super.onSuccess(workflows);
                // Only the first entry is used, since one code was requested.
                if (workflows == null || workflows.isEmpty()) {
                    return;
                }
                String value = workflows.get(0).getValue();
                unit = workflows.get(0).getUnit();
                // Same display rule as readIntent: an empty live value shows the offline text in
                // grey, and anything else shows the value in the status colour.
                if (TextUtils.isEmpty(value)) {
                    tvSensorValue.setText(AppResourceUtils.getResourceString(SensorHistroyActivity.this,R.string.qy_iot_offline));
                    tvSensorValue.setTextColor(getResources().getColor(R.color.text_content_level3));
                } else {
                    tvSensorValue.setText(workflows.get(0).getValue());
                    tvSensorValue.setTextColor(getResources().getColor(R.color.qy_iot_monitor_loc_status_color));
                }

                String reportTime = workflows.get(0).getTime();
                // The last-report row is hidden when the response carries no time.
                if (!TextUtils.isEmpty(reportTime)) {
                    rlLastDataReport.setVisibility(View.VISIBLE);
                    tvLastDataReport.setText(reportTime);
                } else {
                    rlLastDataReport.setVisibility(View.GONE);
                }
            }
        });
    }

    private void startTimer() {
        timer = new Timer();
        // schedule() is fixed-delay. The first poll runs about 1.5 s after start, then each one
        // about 3 s after the previous tick actually began, so a late tick shifts the later ones
        // instead of bunching them up.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getRealData();
            }
        }, 1500, 3000);
    }

    /**
     * Format for picked dates and for the labels. Its fields run from most to least significant,
     * which the numeric comparisons after getValidTime rely on.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(DialogFragment dialogFragment, Date date) {

            // The picked date is formatted and passed to the matching check, which decides whether
            // the label takes it. The dialog is dismissed either way.
            if (timeType) {
                startTime = mFormatter.format(date);
                startTimeJudge(startTime);
            } else {
                endTime = mFormatter.format(date);
                endTimeJudge(endTime);

            }
            dialogFragment.dismiss();
        }

    };

    /**
     * Compares the pick with the present as 14-digit "yyyyMMddHHmmss" numbers; because the fields
     * run from year down to second, numeric order equals time order. A start later than now only
     * raises a warning toast and leaves the label unchanged.
     */
    private void startTimeJudge(String startTime) {
        String currentTime;
        SimpleDateFormat simpleDateFormatCurrent = new SimpleDateFormat("yyyyMMddHHmmss");
        currentTime = simpleDateFormatCurrent.format(new Date(System.currentTimeMillis()));

        // Stores the digits-only form in the field; tvOk later replaces it with the label text.
        this.startTime = getValidTime(startTime);

        if (Long.parseLong(this.startTime) > Long.parseLong(currentTime)) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this,R.string.qy_iot_start_time_over_tips), ToastUtil.TOAST_TYPE.WARNING);
        } else {
            tvStartTime.setText(startTime);
        }
    }

    private void endTimeJudge(String endTime) {
        String currentTime;
        SimpleDateFormat simpleDateFormatCurrent = new SimpleDateFormat("yyyyMMddHHmmss");
        currentTime = simpleDateFormatCurrent.format(new Date(System.currentTimeMillis()));

        // Both sides are reduced to digits. Applying getValidTime to a startTime that is already
        // digits leaves it unchanged.
        this.endTime = getValidTime(endTime);
        startTime = getValidTime(startTime);

        // The end is accepted only when it is strictly before now and strictly after the start. A
        // later-than-now end and an earlier-than-start end each get their own warning. An end
        // equal to the start or to the current second matches no branch, so the label keeps its
        // text and no toast appears.
        if ((Long.parseLong(this.endTime) < Long.parseLong(currentTime)) & (Long.parseLong(this.endTime) > Long.parseLong(startTime))) {
            tvEndTime.setText(endTime);
        } else if (Long.parseLong(this.endTime) > Long.parseLong(currentTime)) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this,R.string.qy_iot_ent_time_over_tips), ToastUtil.TOAST_TYPE.WARNING);
        } else if (Long.parseLong(this.endTime) < Long.parseLong(startTime)) {
            ToastUtil.getInstance().showToast(AppResourceUtils.getResourceString(this,R.string.qy_iot_end_time_less_tips), ToastUtil.TOAST_TYPE.WARNING);
        }
    }

    /**
     * Removes dashes, colons and spaces, turning "yyyy-MM-dd HH:mm:ss" into the 14-digit
     * "yyyyMMddHHmmss", which fits a long. Callers must pass text in that form, because any other
     * character left in makes Long.parseLong throw NumberFormatException.
     */
    private String getValidTime(String time) {
        return time.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
    }

    /**
     * Default window from TimeUtils, written to fields and labels alike; used at start and on
     * reset.
     */
    private void initTime() {
        startTime = TimeUtils.getTodayDataStr();
        endTime = TimeUtils.getCurrentDataStr();
        tvStartTime.setText(startTime);
        tvEndTime.setText(endTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the polling so no ticks fire after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }
}
