/*
 * Shows one chart component as an image. updateData clears the previous chart, moves the view to
 * state 1 and asks ChartsComponentData.loadData to fetch. The data object then calls onSuccess2,
 * which routes to bindComponent, or onFail2, which sets view state 3. bindComponent passes the
 * chart string to loadImage, which decodes data-URI base64 itself and otherwise hands the string
 * to Glide. Glide's outcome decides whether the share icon is shown and how the image is sized.
 * Tapping the image opens the dashboard detail page, and tapping share writes the chart to a file
 * and opens the chat share flow.
 */
package com.galveza.qy_portal.componentview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.exception.ApiException;
import com.altano.base.utils.BitmapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galveza.export.chat.ChatServiceUtil;
import com.galveza.export.dashboard.DashboardServiceUtil;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.component.ComponentData;
import com.galveza.qy_portal.basecomponent.BaseComponentView;
import com.galveza.qy_portal.componentdata.ChartsComponentData;
import com.galveza.qy_portal.data.ChartDataSource;
import com.galveza.qy_portal.data.ChartsData;

public class ChartsComponentView extends BaseComponentView<ChartsComponentData> {

    private ImageView chartImage;
    private TextView tipTextView;//提示信息，图表加载失败且返回特定状态码时显示

    /**
     * Last chart that was bound. Both click handlers and the load-failed branch read it, and
     * updateData nulls it so taps do nothing while a reload is running.
     */
    private ChartsData chartsData;
    /**
     * Kept so the detail click can resolve entId by the same rule the request used.
     */
    private ChartsComponentData componentData;

    public ChartsComponentView(Context context) {
        super(context);
    }

    public ChartsComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartsComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.portal_component_charts;
    }

    @Override
    public void setupViews() {
        setIconWithColor2("图表组件2", 0xff9589ea);
        chartImage = (ImageView) findViewById(R.id.chart_image);
        tipTextView = (TextView) findViewById(R.id.tip_text);
        chartImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a chart with a non-empty id. The ChartDataSource attached by
                // ChartsComponentData.loadData supplies id, mode, fromField, app and module, and
                // entId falls back to the value cached under CacheKey_USER_ENT_ID when the
                // component's own entId is empty.
                if (chartsData != null && !TextUtils.isEmpty(chartsData.getId())) {
                    ChartDataSource chartDataSource = chartsData.getChartDataSource();
                    DashboardServiceUtil.navigateDashboardDetailPage(chartsData.getTitle(),
                            chartDataSource.getId(),
                            chartDataSource.getMode(),
                            "portal",
                            chartDataSource.getFromField(),
                            chartDataSource.getApp(),
                            chartDataSource.getModule(),
                            "",
                            (TextUtils.isEmpty(componentData.getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : componentData.getEntId()));
                }
            }
        });
        getShareIconTextView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chartsData != null && !TextUtils.isEmpty(chartsData.getId())) {
                    String imgFilePath = BitmapUtils.base64ToFile(getContext(), chartsData.getChart());
                    ShareMsgEntity shareMsgEntity = new ShareMsgEntity();
                    shareMsgEntity.setmImageUri(Uri.parse("file://" + imgFilePath));
                    shareMsgEntity.setmType(0);
                    ChatServiceUtil.navigateChatAddress(null, shareMsgEntity, null, null, null, null, null, null, true, null, true, null);
                }
            }
        });
    }

    @Override
    public void bindComponent(ChartsComponentData componentData) {
        // The listener is registered again here because bindComponent is also reached directly,
        // not only from updateData.
        setViewState(2);
        componentData.setOnComponentDataLoadListener(this);
        this.componentData = componentData;
        if (componentData != null) {
            ChartsData chartsData = componentData.getChartsData();
            if (chartsData != null) {
                this.chartsData = chartsData;
                // A null chart becomes an empty string, so isBase64Image and Glide always get a
                // non-null value.
                String imagePath = (this.chartsData.getChart() != null) ? this.chartsData.getChart() : "";
                loadImage(chartImage, imagePath);

            } else {
                // Missing chart data still goes through loadImage with an empty string, so the
                // same Glide request and callbacks handle that case.
                loadImage(chartImage, "");
            }
        } else {
            loadImage(chartImage, "");
        }
    }

    @Override
    public void updateData(ComponentData data) {
        // Clearing both fields first stops the image and share taps from acting on the old chart
        // while the new load runs. The image is blanked and the tip and share icon are hidden.
        this.componentData = null;
        this.chartsData = null;

        chartImage.setImageResource(android.R.color.transparent);
        tipTextView.setVisibility(GONE);
        setShareIconShow(false);
        // The state is written to the data object first and then mirrored to the view, so both
        // agree.
        data.setState(1);
        setViewState(data.getState());
        if (data instanceof ChartsComponentData) {
            // This view registers before loadData starts, so the callbacks can reach it.
            data.setOnComponentDataLoadListener(this);
            ((ChartsComponentData) data).loadData();
        } else {
            // Data of any other type makes no request and moves straight to state 3.
            data.setState(3);
            setViewState(data.getState());
        }
    }


    /**
     * 加载图片
     */
    private void loadImage(final ImageView imageView, String imagePath) {
        // Loads only when the context is an Activity that isn't finishing. With any other context
        // the image is left as it is.
        if (imageView != null && imageView.getContext() != null && imageView.getContext() instanceof Activity) {
            if (((Activity) imageView.getContext()).isFinishing())
                return;

            byte[] decodeBuffer = null;
            if (isBase64Image(imagePath)) {
                // The data-URI header ends at the first comma, so index 1 is the base64 payload.
                // For "data:image/png;base64,<payload>" only <payload> is decoded to bytes.
                imagePath = imagePath.split(",")[1];
                decodeBuffer = Base64.decode(imagePath, Base64.DEFAULT);
            }
            // Decoded bytes are used when present, and the raw string otherwise. chart_default
            // shows as the placeholder while loading.
            Glide.with(imageView).asBitmap()
                    .load(decodeBuffer != null ? decodeBuffer : imagePath)
                    .placeholder(R.drawable.chart_default)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .dontAnimate()
                    .centerInside().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap o, Transition<? super Bitmap> f) {
                    showBitmap(o, f);
                }

                public void showBitmap(Bitmap bitmap, Transition<? super Bitmap> f) {
                    // On success the share icon appears. The image takes the full parent width,
                    // and height 0 lets the ConstraintLayout constraints decide its height.
                    setShareIconShow(true);
                    chartImage.setImageBitmap(bitmap);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chartImage.getLayoutParams();
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 0;
                    chartImage.setLayoutParams(layoutParams);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The share icon is hidden on failure, and the chart's status code picks the
                    // fallback. 2180101 or 2180104 shows chart_unavailable at 150dp. 2180105 or
                    // 2180106 shows chart_notice at 100dp with the tip text visible. Any other
                    // code, or a null chart, shows chart_default at 150dp.
                    setShareIconShow(false);
                    if (chartsData != null && (chartsData.getStatusCode() == 2180101
                            || chartsData.getStatusCode() == 2180104)) {
                        chartImage.setImageResource(R.drawable.chart_unavailable);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chartImage.getLayoutParams();
                        // The fixed dp size replaces the MATCH_PARENT and 0 set on success. Each
                        // branch sets its own size, so a later success or failure always resets
                        // it.
                        layoutParams.width = com.altano.base.utils.DensityUtil.dip2px(getContext(), 150);
                        layoutParams.height = com.altano.base.utils.DensityUtil.dip2px(getContext(), 150);
                        chartImage.setLayoutParams(layoutParams);
                        tipTextView.setVisibility(GONE);
                    } else if (chartsData != null && (chartsData.getStatusCode() == 2180105
                            || chartsData.getStatusCode() == 2180106)) {
                        chartImage.setImageResource(R.drawable.chart_notice);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chartImage.getLayoutParams();
                        layoutParams.width = com.altano.base.utils.DensityUtil.dip2px(getContext(), 100);
                        layoutParams.height = com.altano.base.utils.DensityUtil.dip2px(getContext(), 100);
                        chartImage.setLayoutParams(layoutParams);
                        tipTextView.setVisibility(VISIBLE);
                    } else {
                        chartImage.setImageResource(R.drawable.chart_default);
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) chartImage.getLayoutParams();
                        layoutParams.width = com.altano.base.utils.DensityUtil.dip2px(getContext(), 150);
                        layoutParams.height = com.altano.base.utils.DensityUtil.dip2px(getContext(), 150);
                        chartImage.setLayoutParams(layoutParams);
                        tipTextView.setVisibility(GONE);
                    }
                }
            });
        }

    }

    /**
     * @param url 图片连接
     * @return 是否是图片(base64的方式)
     */
    public boolean isBase64Image(String url) {
        // Only three prefixes are accepted: png, "*" and jpg. A "data:image/jpeg;base64," string
        // returns false and is passed to Glide as an ordinary string.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("data:image/png;base64,")
                || url.startsWith("data:image/*;base64,")
                || url.startsWith("data:image/jpg;base64,")
                ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess2(Object o) {
        // The cast relies on this listener only being registered on ChartsComponentData.
        bindComponent((ChartsComponentData) o);
    }

    @Override
    public void onFail2(ApiException apiException) {
        // Only the view state changes. The image keeps whatever updateData or the last load left
        // in it.
        setViewState(3);
    }
}
