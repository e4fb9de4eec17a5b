/*
 * Inflates the qy_iot_activity_sensor_histroy layout and wraps its root LinearLayout together with
 * 24 child views found by id, so callers read them as typed fields instead of searching the tree.
 * Both inflate overloads lead into bind, which looks up each id in a fixed order. It then either
 * builds the object through the private constructor or throws, naming the first id it could not
 * find. Every field is final and set once, so a binding always reflects the view tree it was built
 * from, and a re-inflated layout needs a new binding.
 */
package com.galveza.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.AYTitleLayout;
import com.galveza.iot.R;

/**
 * Instances exist only through bind, so a caller holding one knows all 24 views were present when
 * it was made. The fields hold the views themselves, so changes made through them show up in the
 * inflated layout.
 */
public final class QyIotActivitySensorHistroyBinding implements ViewBinding {
    /**
     * Kept private and handed out by getRoot; it is the same object bind received, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field below is non-null because bind checked it before construction, and
     * none is reassigned because all are final.
     */
    @NonNull
    public final LinearLayout contentLinear;

    @NonNull
    public final FrameLayout fmContainer;

    @NonNull
    public final FrameLayout iotLinechart;

    @NonNull
    public final LinearLayout llEndTime;

    @NonNull
    public final LinearLayout llFilter;

    @NonNull
    public final LinearLayout llStartTime;

    @NonNull
    public final RelativeLayout rlSensorLastDataReportTime;

    @NonNull
    public final RelativeLayout rlSensorOfflineDuration;

    @NonNull
    public final TextView tvConfirm;

    @NonNull
    public final TextView tvEndTime;

    @NonNull
    public final TextView tvResetTime;

    @NonNull
    public final TextView tvSensorLastDataReportTime;

    @NonNull
    public final TextView tvSensorLastDataReportTimeTitle;

    @NonNull
    public final TextView tvSensorName;

    @NonNull
    public final TextView tvSensorNameTitle;

    @NonNull
    public final TextView tvSensorOfflineDuration;

    @NonNull
    public final TextView tvSensorOfflineDurationTitle;

    @NonNull
    public final TextView tvSensorRealData;

    @NonNull
    public final TextView tvSensorRealDataTitle;

    @NonNull
    public final TextView tvSensorStatus;

    @NonNull
    public final TextView tvSensorStatusTitle;

    @NonNull
    public final TextView tvStartTime;

    /**
     * Typed as plain View, so any widget class under the v_bg id satisfies bind. For the typed
     * fields, the generic return of findViewById is cast to the declared type, and a mismatched
     * widget fails with ClassCastException.
     */
    @NonNull
    public final View vBg;

    /**
     * A view under video_title of any class other than AYTitleLayout makes bind throw
     * ClassCastException at the lookup.
     */
    @NonNull
    public final AYTitleLayout videoTitle;

    /**
     * Private, so bind is the only way in; the arguments arrive in the same order bind looked them
     * up and are stored unchanged.
     */
    private QyIotActivitySensorHistroyBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout contentLinear, @NonNull FrameLayout fmContainer,
            @NonNull FrameLayout iotLinechart, @NonNull LinearLayout llEndTime,
            @NonNull LinearLayout llFilter, @NonNull LinearLayout llStartTime,
            @NonNull RelativeLayout rlSensorLastDataReportTime,
            @NonNull RelativeLayout rlSensorOfflineDuration, @NonNull TextView tvConfirm,
            @NonNull TextView tvEndTime, @NonNull TextView tvResetTime,
            @NonNull TextView tvSensorLastDataReportTime,
            @NonNull TextView tvSensorLastDataReportTimeTitle, @NonNull TextView tvSensorName,
            @NonNull TextView tvSensorNameTitle, @NonNull TextView tvSensorOfflineDuration,
            @NonNull TextView tvSensorOfflineDurationTitle, @NonNull TextView tvSensorRealData,
            @NonNull TextView tvSensorRealDataTitle, @NonNull TextView tvSensorStatus,
            @NonNull TextView tvSensorStatusTitle, @NonNull TextView tvStartTime, @NonNull View vBg,
            @NonNull AYTitleLayout videoTitle) {
        this.rootView = rootView;
        this.contentLinear = contentLinear;
        this.fmContainer = fmContainer;
        this.iotLinechart = iotLinechart;
        this.llEndTime = llEndTime;
        this.llFilter = llFilter;
        this.llStartTime = llStartTime;
        this.rlSensorLastDataReportTime = rlSensorLastDataReportTime;
        this.rlSensorOfflineDuration = rlSensorOfflineDuration;
        this.tvConfirm = tvConfirm;
        this.tvEndTime = tvEndTime;
        this.tvResetTime = tvResetTime;
        this.tvSensorLastDataReportTime = tvSensorLastDataReportTime;
        this.tvSensorLastDataReportTimeTitle = tvSensorLastDataReportTimeTitle;
        this.tvSensorName = tvSensorName;
        this.tvSensorNameTitle = tvSensorNameTitle;
        this.tvSensorOfflineDuration = tvSensorOfflineDuration;
        this.tvSensorOfflineDurationTitle = tvSensorOfflineDurationTitle;
        this.tvSensorRealData = tvSensorRealData;
        this.tvSensorRealDataTitle = tvSensorRealDataTitle;
        this.tvSensorStatus = tvSensorStatus;
        this.tvSensorStatusTitle = tvSensorStatusTitle;
        this.tvStartTime = tvStartTime;
        this.vBg = vBg;
        this.videoTitle = videoTitle;
    }

    /**
     * Returns the same root on every call, with the return type narrowed from View to
     * LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so LayoutInflater builds no LayoutParams for the
     * layout's root element, and the caller must attach the root itself through getRoot.
     */
    @NonNull
    public static QyIotActivitySensorHistroyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When a parent is given, LayoutInflater uses it to build the root's LayoutParams.
     * attachToParent true requires a non-null parent, since parent.addView is then called directly
     * and would throw NullPointerException on null.
     */
    @NonNull
    public static QyIotActivitySensorHistroyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout root rather than the
        // parent, and that root is what bind needs; attaching is done by hand below.
        View root = inflater.inflate(R.layout.qy_iot_activity_sensor_histroy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Whether or not it was attached, the freshly inflated root goes through the same checks
        // as a view supplied from elsewhere.
        return bind(root);
    }

    /**
     * Accepts any view tree, inflated here or elsewhere. findViewById searches rootView and its
     * descendants, so rootView must itself be a LinearLayout that contains all 24 ids.
     */
    @NonNull
    public static QyIotActivitySensorHistroyBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view so it can be reported.
        int id;
        // Checks run top to bottom and id is overwritten before each lookup, so when several views
        // are missing only the earliest in this order is reported.
        missingId: {
            // Example: if content_linear is found but fm_container is not, id already holds
            // R.id.fm_container when the break fires, and the message names fm_container.
            id = R.id.content_linear;
            LinearLayout contentLinear = rootView.findViewById(id);
            if (contentLinear == null) {
                break missingId;
            }

            id = R.id.fm_container;
            FrameLayout fmContainer = rootView.findViewById(id);
            if (fmContainer == null) {
                break missingId;
            }

            id = R.id.iot_linechart;
            FrameLayout iotLinechart = rootView.findViewById(id);
            if (iotLinechart == null) {
                break missingId;
            }

            id = R.id.ll_end_time;
            LinearLayout llEndTime = rootView.findViewById(id);
            if (llEndTime == null) {
                break missingId;
            }

            id = R.id.ll_filter;
            LinearLayout llFilter = rootView.findViewById(id);
            if (llFilter == null) {
                break missingId;
            }

            id = R.id.ll_start_time;
            LinearLayout llStartTime = rootView.findViewById(id);
            if (llStartTime == null) {
                break missingId;
            }

            id = R.id.rl_sensor_last_data_report_time;
            RelativeLayout rlSensorLastDataReportTime = rootView.findViewById(id);
            if (rlSensorLastDataReportTime == null) {
                break missingId;
            }

            id = R.id.rl_sensor_offline_duration;
            RelativeLayout rlSensorOfflineDuration = rootView.findViewById(id);
            if (rlSensorOfflineDuration == null) {
                break missingId;
            }

            id = R.id.tv_confirm;
            TextView tvConfirm = rootView.findViewById(id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tv_end_time;
            TextView tvEndTime = rootView.findViewById(id);
            if (tvEndTime == null) {
                break missingId;
            }

            id = R.id.tv_reset_time;
            TextView tvResetTime = rootView.findViewById(id);
            if (tvResetTime == null) {
                break missingId;
            }

            id = R.id.tv_sensor_last_data_report_time;
            TextView tvSensorLastDataReportTime = rootView.findViewById(id);
            if (tvSensorLastDataReportTime == null) {
                break missingId;
            }

            id = R.id.tv_sensor_last_data_report_time_title;
            TextView tvSensorLastDataReportTimeTitle = rootView.findViewById(id);
            if (tvSensorLastDataReportTimeTitle == null) {
                break missingId;
            }

            id = R.id.tv_sensor_name;
            TextView tvSensorName = rootView.findViewById(id);
            if (tvSensorName == null) {
                break missingId;
            }

            id = R.id.tv_sensor_name_title;
            TextView tvSensorNameTitle = rootView.findViewById(id);
            if (tvSensorNameTitle == null) {
                break missingId;
            }

            id = R.id.tv_sensor_offline_duration;
            TextView tvSensorOfflineDuration = rootView.findViewById(id);
            if (tvSensorOfflineDuration == null) {
                break missingId;
            }

            id = R.id.tv_sensor_offline_duration_title;
            TextView tvSensorOfflineDurationTitle = rootView.findViewById(id);
            if (tvSensorOfflineDurationTitle == null) {
                break missingId;
            }

            id = R.id.tv_sensor_real_data;
            TextView tvSensorRealData = rootView.findViewById(id);
            if (tvSensorRealData == null) {
                break missingId;
            }

            id = R.id.tv_sensor_real_data_title;
            TextView tvSensorRealDataTitle = rootView.findViewById(id);
            if (tvSensorRealDataTitle == null) {
                break missingId;
            }

            id = R.id.tv_sensor_status;
            TextView tvSensorStatus = rootView.findViewById(id);
            if (tvSensorStatus == null) {
                break missingId;
            }

            id = R.id.tv_sensor_status_title;
            TextView tvSensorStatusTitle = rootView.findViewById(id);
            if (tvSensorStatusTitle == null) {
                break missingId;
            }

            id = R.id.tv_start_time;
            TextView tvStartTime = rootView.findViewById(id);
            if (tvStartTime == null) {
                break missingId;
            }

            id = R.id.v_bg;
            View vBg = rootView.findViewById(id);
            if (vBg == null) {
                break missingId;
            }

            id = R.id.video_title;
            AYTitleLayout videoTitle = rootView.findViewById(id);
            if (videoTitle == null) {
                break missingId;
            }

            // Reached only when all 24 lookups succeeded; the cast throws ClassCastException if
            // the root is a different ViewGroup, even when every child id was found.
            return new QyIotActivitySensorHistroyBinding((LinearLayout) rootView, contentLinear,
                    fmContainer, iotLinechart, llEndTime, llFilter, llStartTime,
                    rlSensorLastDataReportTime, rlSensorOfflineDuration, tvConfirm, tvEndTime,
                    tvResetTime, tvSensorLastDataReportTime, tvSensorLastDataReportTimeTitle,
                    tvSensorName, tvSensorNameTitle, tvSensorOfflineDuration,
                    tvSensorOfflineDurationTitle, tvSensorRealData, tvSensorRealDataTitle,
                    tvSensorStatus, tvSensorStatusTitle, tvStartTime, vBg, videoTitle);
        }
        // Only the break paths reach here. getResourceName turns the numeric id into a
        // package:type/entry string and throws Resources.NotFoundException if the id is unknown to
        // these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // A partial binding is never returned: a missing view ends the call with
        // NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
