/*
 * Backs a RecyclerView of portal quick entries shown in one of four fixed forms: a grid, a plain
 * list, a list with subtitle, or a single image carousel. The form is chosen once at construction
 * and reported for every position. Binding fills each row from a QuickEntryItem with either a
 * tinted font icon or a Glide-loaded image, a count badge or red dot, and a click listener. Every
 * click path, carousel pages included, ends in openEntry. openEntry dispatches on the item's
 * access type to an activity, a navigator call, a router check or a toast. Callers fill the public
 * items list and set spanCount and iconSize, which binding reads each time a grid row is bound.
 */
package com.galveza.qy_portal.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.facade.service.PretreatmentService;
import com.altano.appresource.AppManager;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.utils.ColorUtil;
import com.altano.base.utils.DensityUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.bluetooth.BluetoothServiceUtil;
import com.galveza.export.dashboard.DashboardServiceUtil;
import com.galveza.export.lego.LegoMobileParam;
import com.galveza.export.qrcode.QRCodeServiceUtil;
import com.galveza.export.workworld.WorkWorldServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.qy_portal.PortalActivity;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.data.QuickEntryItem;
import com.galveza.qy_portal.navigation.Navigator;
import com.galveza.view.RoundedImageView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>快捷入口适配器</p>
 */
public class QuickEntryAdapter extends BaseRecyclerAdapter {

    /**
     * View type codes passed to the constructor; onCreateViewHolder sends any value other than
     * these three to the grid holder.
     */
    public static final int ITEM_TYPE_LIST = 1;
    public static final int ITEM_TYPE_LIST2 = 2;
    public static final int ITEM_TYPE_BANNER = 3;
    /**
     * Read at bind time by both list layouts, so a change shows only on rows bound after it.
     */
    public boolean showArrows = false;
    public final Context context;
    /**
     * The reference is final but the contents are filled by callers; it is indexed by adapter
     * position and, in carousel mode, by carousel page index.
     */
    public final List<QuickEntryItem> items;
    /**
     * One type for the whole adapter; getItemViewType returns it for every position.
     */
    public final int viewType;
    // grid layout
    public int spanCount;
    /**
     * Pixel edge of the square grid icon box, applied to width and height on every grid bind; left
     * at 0, the box gets zero size.
     */
    public int iconSize = 0;
    /**
     * Fallback palette for grid icons whose item has no color, picked by position modulo 8.
     */
    public final int[] iconColors;

    public QuickEntryAdapter(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
        items = new ArrayList<>();

        // Order matters: index i is used by grid rows at positions i, i + 8, i + 16 and so on.
        iconColors = new int[8];
        iconColors[0] = context.getColor(R.color.qy_portal_quick_icon_color1);
        iconColors[1] = context.getColor(R.color.qy_portal_quick_icon_color2);
        iconColors[2] = context.getColor(R.color.qy_portal_quick_icon_color3);
        iconColors[3] = context.getColor(R.color.qy_portal_quick_icon_color4);
        iconColors[4] = context.getColor(R.color.qy_portal_quick_icon_color5);
        iconColors[5] = context.getColor(R.color.qy_portal_quick_icon_color6);
        iconColors[6] = context.getColor(R.color.qy_portal_quick_icon_color7);
        iconColors[7] = context.getColor(R.color.qy_portal_quick_icon_color8);
    }

    @Override
    public int getItemCount() {
        // Carousel mode puts all items into one row holding a carousel, so any non-empty list
        // counts as a single row.
        if (viewType == ITEM_TYPE_BANNER) {
            return items.isEmpty() ? 0 : 1; // banner显示
        }
        return items.isEmpty() ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored; every row uses the adapter-wide type.
        return viewType;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Forwards the framework callback to the BaseHolder overload so both entry points share
        // one binding path; the cast holds because onCreateViewHolder only creates BaseHolder
        // subclasses.
        onBindViewHolder((BaseHolder) viewHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;
        // Inflates without attaching to parent so RecyclerView can add the view itself.
        switch (viewType) {
            case ITEM_TYPE_LIST:
                holder = new ListHolder(
                        LayoutInflater.from(context).inflate(R.layout.qy_portal_item_quick_entry_list_layout, parent, false));
                break;
            case ITEM_TYPE_LIST2:
                holder = new ListIiHolder(
                        LayoutInflater.from(context).inflate(R.layout.qy_portal_item_quick_entry_list_ii_layout, parent, false));
                break;
            case ITEM_TYPE_BANNER:
                holder = new BannerHolder(
                        LayoutInflater.from(context).inflate(R.layout.qy_portal_item_quick_entry_banner_layout, parent, false));

                break;
            default:
                holder = new GridHolder(
                        LayoutInflater.from(context).inflate(R.layout.qy_portal_item_quick_entry_grid_layout, parent, false));
        }
        return holder;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // In carousel mode position is always 0, so this reads the first item; the carousel branch
        // then works from the whole list through getBannerImages.
        QuickEntryItem item = items.get(position);
        if (holder instanceof ListHolder) {
            ListHolder listHolder = (ListHolder) holder;
            listHolder.root.setVisibility(View.VISIBLE);

            // An empty image URL selects the font icon, otherwise the remote image; both
            // visibilities are set on every bind because recycled holders may have shown the other
            // kind.
            if (TextUtils.isEmpty(item.getImg())) {
                listHolder.image.setVisibility(View.GONE);
                listHolder.icon.setVisibility(View.VISIBLE);
                listHolder.icon.setIconWithColor(item.getIcon(), 20.f, item.getColor());
                // setIconBackgroundTint casts the icon's current background, so this layout must
                // give the icon a LayerDrawable containing an app_bg gradient layer.
                setIconBackgroundTint(listHolder.icon, ColorUtil.parse(item.getColor()));
            } else {
                listHolder.image.setVisibility(View.VISIBLE);
                listHolder.icon.setVisibility(View.GONE);
                // 6dp corners over a light grey fill, visible behind the image while it loads.
                listHolder.image.setRadiusAndColor(DensityUtil.dip2px(context, 6), 0xfff5f5f5);
                com.bumptech.glide.Glide.with(context).load(item.getImg())
                        .placeholder(R.drawable.qy_portal_icon_quick_entry_placeholder)
                        .into(listHolder.image);
            }

            // With isList true the badge keeps its layout margins instead of being shifted onto
            // the icon corner.
            updateBadge(item, listHolder.badge, listHolder.redPoint, true);

            listHolder.title.setText(item.getName());
            listHolder.arrow.setVisibility(showArrows ? View.VISIBLE : View.GONE);
            // Only the last row hides its divider; with 4 items, position 3 hides it and positions
            // 0 to 2 show it.
            if (position != getItemCount() - 1) {
                listHolder.divider.setVisibility(View.VISIBLE);
            } else {
                listHolder.divider.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind so a recycled row opens the item it now
            // shows, not an earlier one.
            listHolder.root.setOnClickListener(v -> onListItemClick(item, v));
        } else if (holder instanceof ListIiHolder) {
            ListIiHolder listIiHolder = (ListIiHolder) holder;
            listIiHolder.root.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(item.getImg())) {
                listIiHolder.image.setVisibility(View.GONE);
                listIiHolder.icon.setVisibility(View.VISIBLE);
                // Same icon-or-image choice as the plain list, with a larger 28 glyph and 12dp
                // image corners.
                listIiHolder.icon.setIconWithColor(item.getIcon(), 28.f, item.getColor());
                setIconBackgroundTint(listIiHolder.icon, ColorUtil.parse(item.getColor()));
            } else {
                listIiHolder.image.setVisibility(View.VISIBLE);
                listIiHolder.icon.setVisibility(View.GONE);
                listIiHolder.image.setRadiusAndColor(DensityUtil.dip2px(context, 12), 0xfff5f6f7);
                com.bumptech.glide.Glide.with(context).load(item.getImg())
                        .placeholder(R.drawable.qy_portal_icon_quick_entry_placeholder)
                        .into(listIiHolder.image);
            }
            listIiHolder.title.setText(item.getName());

            listIiHolder.arrow.setVisibility(showArrows ? View.VISIBLE : View.GONE);
            // The subtitle row collapses when the item has no sub name.
            if (!TextUtils.isEmpty(item.getSubName())) {
                listIiHolder.subTitle.setVisibility(View.VISIBLE);
                listIiHolder.subTitle.setText(item.getSubName());
            } else {
                listIiHolder.subTitle.setVisibility(View.GONE);
            }

            updateBadge(item, listIiHolder.badge, listIiHolder.redPoint, true);
            // Must run after updateBadge: the right-side container is shown only if that call left
            // the badge or the dot visible.
            listIiHolder.rightLayout.setVisibility(
                    listIiHolder.badge.getVisibility() == View.VISIBLE || listIiHolder.redPoint.getVisibility() == View.VISIBLE ?
                            View.VISIBLE : View.GONE
            );

            if (position != getItemCount() - 1) {
                listIiHolder.divider.setVisibility(View.VISIBLE);
            } else {
                listIiHolder.divider.setVisibility(View.GONE);
            }

            listIiHolder.root.setOnClickListener(v -> onListIiItemClick(item, v));
        } else if (holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            bannerHolder.layout.setVisibility(View.VISIBLE);
            // Delegate and data are set again on each bind, so the carousel always reflects the
            // current items list.
            bannerHolder.banner.setDelegate((BGABanner.Delegate<LinearLayout, String>) this::onBannerItemClick);
            // Auto-play only when there is more than one page; a single image stays still.
            bannerHolder.banner.setAutoPlayAble(getBannerImages().size() > 1);
            // One page per item in list order, which keeps page index equal to item index for
            // onBannerItemClick.
            bannerHolder.banner.setData(R.layout.qy_portal_item_banner_layout, getBannerImages(), null);

            LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) bannerHolder.banner.getLayoutParams();
            // 7 : 18
            bannerLayoutParams.width = DensityUtil.getDisplayWidth(context);
            // Fixed 7:18 height to width over the full display width, in integer division; a 1080
            // px wide display gives 1080 * 7 / 18 = 420 px.
            bannerLayoutParams.height = bannerLayoutParams.width * 7 / 18;
            bannerHolder.banner.setLayoutParams(bannerLayoutParams);
        } else if (holder instanceof GridHolder) {
            GridHolder gridHolder = (GridHolder) holder;
            gridHolder.container.setVisibility(View.VISIBLE);
            // The box is resized on every bind, so a change to iconSize reaches rows bound
            // afterwards.
            ViewGroup.LayoutParams layoutParams = gridHolder.imageLayout.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            gridHolder.imageLayout.setLayoutParams(layoutParams);

            if (TextUtils.isEmpty(item.getImg())) {
                gridHolder.image.setVisibility(View.GONE);
                gridHolder.icon.setVisibility(View.VISIBLE);
                // Glyph size is 57% of the box in dp, truncated; iconSize 144 px at density 3 is
                // 48 dp, times 0.57 is 27.36, so 27.
                int dipSize = (int) (DensityUtil.px2dip(context, iconSize) * 0.57f);
                // Without an item color the palette is used, so position 10 takes iconColors[2];
                // with one it is parsed, with white as the fallback.
                gridHolder.icon.setIconWithColor(item.getIcon(), (float) dipSize,
                        TextUtils.isEmpty(item.getColor()) ? iconColors[position % iconColors.length] : ColorUtil.parse(item.getColor(), "#FFFFFF"));
                // Three or more columns use the smaller mask background and 12dp image corners;
                // fewer columns use the big mask and 18dp.
                if (spanCount >= 3) {
                    gridHolder.icon.setBackgroundResource(R.drawable.qy_portal_item_app_bg_mask);
                } else {
                    gridHolder.icon.setBackgroundResource(R.drawable.qy_portal_item_app_bg_mask_big);
                }
                // Must follow setBackgroundResource, since that call replaces the background this
                // method mutates and recolours.
                setIconBackgroundTint(gridHolder.icon, ColorUtil.parse(item.getColor()));
            } else {
                gridHolder.icon.setVisibility(View.GONE);
                gridHolder.image.setVisibility(View.VISIBLE);
                int radius = spanCount >= 3 ? 12 : 18;
                gridHolder.image.setRadiusAndColor(DensityUtil.dip2px(context, radius), 0xfff5f6f7);
                com.bumptech.glide.Glide.with(context).load(item.getImg())
                        .placeholder(R.drawable.qy_portal_icon_quick_entry_placeholder)
                        .into(gridHolder.image);
            }

            updateBadge(item, gridHolder.badge, gridHolder.redPoint, true);

            gridHolder.title.setText(item.getName());
            gridHolder.container.setOnClickListener(v -> onGridItemClick(item, v));
        }
    }

    /**
     * Page index maps straight onto items because getBannerImages builds one page per item in
     * order.
     */
    private void onBannerItemClick(BGABanner banner, LinearLayout itemView, String model, int position) {
        QuickEntryItem item = items.get(position);
        openEntry(item);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public final void updateBadge(QuickEntryItem item, TextView badge, View text, boolean isList) {
        if ("coterie".equals(item.getAccessType())) { // 圈子显示
            int unReadNum = item.getUnReadNum();
            if (unReadNum > 0) {
                badge.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                // Single digits get a fixed 16dp circle; 10 and up get a wrap-content pill at
                // least 28dp wide. A count of 7 shows a circle with "7", and 150 shows a pill with
                // "99+".
                if (unReadNum < 10) {
                    if (!isList) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
                        // Shifts the badge 8dp up and 8dp right past its anchored edge so it
                        // overlaps the icon corner.
                        layoutParams.setMargins(0, -DensityUtil.dip2px(context, 8), -DensityUtil.dip2px(context, 8), 0);
                    }
                    Drawable drawable = context.getResources().getDrawable(R.drawable.qy_portal_red_circle_stroke);
                    ViewGroup.LayoutParams layoutParams1 = badge.getLayoutParams();
                    layoutParams1.width = DensityUtil.dip2px(context, 16);
                    layoutParams1.height = DensityUtil.dip2px(context, 16);
                    badge.setMinWidth(DensityUtil.dip2px(context, 16));
                    badge.setBackground(drawable);
                } else {
                    if (!isList) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
                        // The wider pill is shifted 14dp right but only 7dp up, so its larger
                        // width still overhangs the corner.
                        layoutParams.setMargins(0, -DensityUtil.dip2px(context, 7), -DensityUtil.dip2px(context, 14), 0);
                    }
                    Drawable drawable = context.getResources().getDrawable(R.drawable.qy_portal_red_badge_stroke);
                    ViewGroup.LayoutParams layoutParams1 = badge.getLayoutParams();
                    layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    badge.setMinWidth(DensityUtil.dip2px(context, 28));
                    badge.setBackground(drawable);
                }
                // Counts above 99 are capped as the text "99+".
                badge.setText(unReadNum > 99 ? "99+" : unReadNum + "");
            } else if (unReadNum == -1) {
                // The dot alone marks unread activity with no number; in the grid it is nudged 4dp
                // up and right.
                if (!isList) {
                    text.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
                    layoutParams.setMargins(0, -DensityUtil.dip2px(context, 4), -DensityUtil.dip2px(context, 4), 0);
                } else {
                    text.setVisibility(View.VISIBLE);
                }
                badge.setVisibility(View.GONE);
            } else {
                badge.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
            }
        } else if ("app".equals(item.getAccessType())) {
            // Same badge sizing as the unread branch, but driven by the to-do count and with no
            // dot-only case.
            int todoWorkNum = item.getTodoWorkNum();
            if (todoWorkNum > 0) {
                badge.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                if (todoWorkNum < 10) {
                    if (!isList) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
                        layoutParams.setMargins(0, -DensityUtil.dip2px(context, 8), -DensityUtil.dip2px(context, 8), 0);
                    }
                    Drawable drawable = context.getResources().getDrawable(R.drawable.qy_portal_red_circle_stroke);
                    ViewGroup.LayoutParams layoutParams1 = badge.getLayoutParams();
                    layoutParams1.width = DensityUtil.dip2px(context, 16);
                    layoutParams1.height = DensityUtil.dip2px(context, 16);
                    badge.setMinWidth(DensityUtil.dip2px(context, 16));
                    badge.setBackground(drawable);
                } else {
                    if (!isList) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badge.getLayoutParams();
                        layoutParams.setMargins(0, -DensityUtil.dip2px(context, 7), -DensityUtil.dip2px(context, 14), 0);
                    }
                    Drawable drawable = context.getResources().getDrawable(R.drawable.qy_portal_red_badge_stroke);
                    ViewGroup.LayoutParams layoutParams1 = badge.getLayoutParams();
                    layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    badge.setMinWidth(DensityUtil.dip2px(context, 28));
                    badge.setBackground(drawable);
                }
                badge.setText(todoWorkNum > 99 ? "99+" : todoWorkNum + "");
            } else {
                badge.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
            }
        } else {
            badge.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
    }


    /**
     * Mutating first keeps the new colour on this view instead of every view sharing the same
     * drawable state. The fill keeps the colour's RGB and forces alpha to 0x19, about 10% opacity;
     * 0xFF3366FF becomes 0x193366FF. The background must be a LayerDrawable whose app_bg layer is
     * a GradientDrawable, or the casts throw.
     */
    public final void setIconBackgroundTint(View view, int color) {
        LayerDrawable layerDrawable = (LayerDrawable) view.getBackground();
        layerDrawable = (LayerDrawable) layerDrawable.mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.app_bg);
        gradientDrawable.setColor((0x19 << 24) | (color & 0x00FFFFFF));
        view.setBackground(layerDrawable);
    }

    /**
     * Builds a new list on each call, one carousel image URL per item, in the same order as items.
     */
    public final ArrayList<String> getBannerImages() {
        ArrayList<String> list = new ArrayList<>();
        for (QuickEntryItem item : items) {
            list.add(item.getLunboImg());
        }
        return list;
    }

    private void onListItemClick(QuickEntryItem item, View v) {
        openEntry(item);
    }

    private void onListIiItemClick(QuickEntryItem item, View v) {
        openEntry(item);
    }

    private void onGridItemClick(QuickEntryItem item, View v) {
        openEntry(item);
    }


    /**
     * A null item does nothing, and a null access type is treated as empty, which falls to the
     * default branch and does nothing. Each recognised type either navigates or shows a toast; no
     * result is returned to the caller.
     */
    public final void openEntry(QuickEntryItem item) {
        if (item == null) {
            return;
        }
        String accessType = item.getAccessType();
        switch (accessType == null ? "" : accessType) {
            case "portal":
                // Opens a nested portal page, passing the item's portal id and name as extras.
                Intent intent = new Intent(context, PortalActivity.class);
                intent.putExtra("portalId", item.getPortalId());
                intent.putExtra("portalName", item.getPortalName());
                context.startActivity(intent);
                break;
            case "chart":
                if (!TextUtils.isEmpty(item.getValueH5())) {
                    // The chart id comes from the H5 path by its segment count: five segments take
                    // the second to last, four take the last, and other counts keep an empty id.
                    // An id containing "-" switches to single-chart mode and drops its first
                    // character. For "h/d/c/-99/v" that gives id "99" and type single; for
                    // "x/d/c/123" it gives "123" and combine.
                    String[] valuesH5 = item.getValueH5().split("/");
                    if (valuesH5.length > 1) {
                        String chartId = "";
                        String chartType = "combine";
                        if (valuesH5.length == 5) {
                            chartId = valuesH5[valuesH5.length - 2];
                        } else if (valuesH5.length == 4) {
                            chartId = valuesH5[valuesH5.length - 1];
                        }
                        if (chartId.contains("-")) {
                            chartType = "single";
                            chartId = chartId.substring(1);
                        }
                        DashboardServiceUtil.navigateDashboardDetailPage(item.getName(), chartId, chartType,
                                "portal", item.getChartFrom(), item.getAppId(), item.getChartModule(), "",
                                TextUtils.isEmpty(item.getEntId()) ? (String) Cache.get("CacheKey_USER_ENT_ID") : item.getEntId());
                    }
                }
                break;
            case "app":
                // "add" opens a new-record form parsed from the H5 path; "list" or any other
                // non-empty show type goes through openAppEntry; an empty show type opens the H5
                // page itself in the web container.
                String mobileAccessShowType = item.getMobileAccessShowType();
                if ("add".equals(mobileAccessShowType)) {
                    String[] split;
                    if (!TextUtils.isEmpty(item.getValueH5())) {
                        // The record id is the text after "record/" up to the next slash;
                        // ".../app/!/workflow/record/abc/edit" gives "abc". The path then picks
                        // information or workflow, and anything else shows the unsupported toast.
                        split = item.getValueH5().split("record/");
                        if (split.length > 1) {
                            String mobileAccessValue = split[1];
                            if (split[1].contains("/")) {
                                mobileAccessValue = split[1].substring(0, split[1].indexOf("/"));
                            }
                            if (item.getValueH5().contains("/app/!/information")) {
                                InfoParam infoParam = new InfoParam(mobileAccessValue);
                                infoParam.setEntId(item.getEntId());
                                infoParam.setAction(1);
                                infoParam.setInfoTitle(item.getName());
                                Navigator.NavigatorHolder.navigator.navigateInfoDetail(infoParam);
                            } else if (item.getValueH5().contains("/app/!/workflow")) {
                                FlowParam flowParam = new FlowParam(mobileAccessValue);
                                flowParam.setEntId(item.getEntId());
                                flowParam.setTitle(item.getName());
                                flowParam.setAction(1);
                                Navigator.NavigatorHolder.navigator.navigateFlowDetail(flowParam);
                            } else {
                                Navigator.NavigatorHolder.navigator.showUnsupportedToast();
                            }
                        }
                    }
                } else if ("list".equals(mobileAccessShowType)) {
                    openAppEntry(item);
                } else if (!TextUtils.isEmpty(item.getMobileAccessShowType())) {
                    openAppEntry(item);
                } else {
                    String appH5 = item.getValueH5();
                    if (!TextUtils.isEmpty(appH5)) {
                        LegoMobileParam legoMobileParam = new LegoMobileParam();
                        legoMobileParam.setTitle(item.getName());
                        legoMobileParam.setUrl(appH5);
                        Navigator.NavigatorHolder.navigator.navigateLego(legoMobileParam);
                    } else {
                        Navigator.NavigatorHolder.navigator.showUnsupportedToast();
                    }
                }

                break;
            case "mysetting":
                // Account settings are offered only when the build does not use the no-action-bar
                // theme.
                if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    AyPrivateServiceUtil.navigateAccountSettingsPage(item.getValueH5());
                } else {
                    Navigator.NavigatorHolder.navigator.showUnsupportedToast();
                }
                break;
            case "url":
                // An empty URL shows a load-failure error toast instead of opening a blank page.
                if (!TextUtils.isEmpty(item.getValueH5())) {
                    LegoMobileParam param = new LegoMobileParam();
                    param.setTitle(item.getName());
                    param.setUrl(item.getValueH5());
                    Navigator.NavigatorHolder.navigator.navigateLego(param);
                } else {
                    ToastUtil.getInstance().showToast(R.string.qy_portal_link_error_load_fail, ToastUtil.TOAST_TYPE.ERROR);
                }
                break;
            case "coterie":
                // Under the no-action-bar theme the work circle service is used directly, and the
                // break below skips the router check entirely.
                if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    if (WorkWorldServiceUtil.getWorkCircleService() != null) {
                        WorkWorldServiceUtil.getWorkCircleService().navigateWorkCirclePage();
                    } else {
                        Navigator.NavigatorHolder.navigator.showUnsupportedToast();
                    }
                    break;
                }
                PretreatmentService pretreatmentService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(PretreatmentService.class);
                // A missing pretreatment service counts as allowed; otherwise the service may veto
                // the route for the current activity.
                boolean pretreated = pretreatmentService == null || pretreatmentService.onPretreatment(
                        AppManager.getAppManager().currentActivity(), com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/workworld/WorkWorldActivity"));
                boolean routeAvailable = false;
                try {
                    // Resolves the route only to check that it is registered; completion throws
                    // NoRouteFoundException for an unknown path, which leaves routeAvailable
                    // false.
                    com.alibaba.android.arouter.core.LogisticsCenter.completion(com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/workworld/WorkWorldActivity"));
                    // Set only after resolution succeeds, so navigation needs both a registered
                    // route and a passed pretreatment.
                    routeAvailable = pretreated;
                } catch (com.alibaba.android.arouter.exception.NoRouteFoundException e) {
                    // the route could not be resolved, fall through to the error toast
                }
                if (routeAvailable) {
                    WorkWorldServiceUtil.navigateWorkWorldPage();
                } else {
                    ToastUtil.getInstance().showLongToast(R.string.qy_resource_error_router_path);
                }
                break;
            case "scan":
                openScanPage();
                break;
            case "bluetooth":
                if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    // Uses the cached enterprise id, not the item's own.
                    BluetoothServiceUtil.navigateBluetoothSearch((String) Cache.get("CacheKey_USER_ENT_ID"));
                } else {
                    Navigator.NavigatorHolder.navigator.showUnsupportedToast();
                }
                break;
            default:
                break;
        }
    }

    public void openScanPage() {
        if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            // The scan callback ignores its result; the scan page handles the outcome itself.
            QRCodeServiceUtil.navigateQRCodeScanPage(context, "", info -> {
            });
        } else {
            Navigator.NavigatorHolder.navigator.showUnsupportedToast();
        }
    }

    /**
     * Takes the last slash segment of the H5 path as the record id and moves a "?labelId=" suffix
     * into the label id. ".../app/!/information/55?labelId=7" gives id "55" and label "7". An
     * empty path or one without a slash returns silently.
     */
    public void openAppEntry(QuickEntryItem item) {
        if (TextUtils.isEmpty(item.getValueH5())) {
            return;
        }
        String[] ino = item.getValueH5().split("/");
        if (ino.length <= 1) {
            return;
        }
        if (item.getValueH5().contains("/app/!/information")) {
            // The label is empty when the segment has no "?labelId=" or nothing follows it.
            String id = ino[ino.length - 1];
            String labelId = "";
            if (id.contains("?label")) {
                String[] split = id.split("\\?labelId=");
                id = split[0];
                labelId = split.length > 1 ? split[1] : "";
            }
            InfoParam infoParam = new InfoParam(id);
            infoParam.setEntId(item.getEntId());
            infoParam.setLabelId(labelId);
            Navigator.NavigatorHolder.navigator.navigateTo(infoParam);
        } else if (item.getValueH5().contains("/app/!/workflow")) {
            String id = ino[ino.length - 1];
            String labelId = "";
            if (id.contains("?label")) {
                String[] split = id.split("\\?labelId=");
                id = split[0];
                labelId = split.length > 1 ? split[1] : "";
            }
            FlowParam flowParam = new FlowParam(id);
            flowParam.setEntId(item.getEntId());
            flowParam.setLabelId(labelId);
            Navigator.NavigatorHolder.navigator.navigateTo(flowParam);
        } else {
            Navigator.NavigatorHolder.navigator.showUnsupportedToast();
        }
    }

    /**
     * Caches the grid cell views; clicks go to the container, and imageLayout is the box sized to
     * iconSize.
     */
    public static class GridHolder extends BaseHolder {
        public final RelativeLayout container;
        public final RoundedImageView image;
        public final DynamicIconTextView icon;
        public final TextView title;
        public final TextView badge;
        public final View redPoint;
        public final View imageLayout;

        public GridHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_quick_entry_grid_layout);
            image = itemView.findViewById(R.id.item_quick_entry_grid_image);
            icon = itemView.findViewById(R.id.item_quick_entry_grid_icon);
            title = itemView.findViewById(R.id.item_quick_entry_grid_title);
            badge = itemView.findViewById(R.id.item_quick_entry_grid_badge);
            redPoint = itemView.findViewById(R.id.item_quick_entry_grid_red_point);
            imageLayout = itemView.findViewById(R.id.item_quick_entry_grid_image_layout);
        }
    }

    /**
     * Caches the plain list row views; the badge and dot keep their layout margins because list
     * binding passes isList true.
     */
    public static class ListHolder extends BaseHolder {
        public final View root;
        public final RoundedImageView image;
        public final DynamicIconTextView icon;
        public final TextView title;
        public final TextView badge;
        public final View redPoint;
        public final View arrow;
        public final View divider;

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_quick_entry_list_layout);
            image = itemView.findViewById(R.id.item_quick_entry_list_image);
            icon = itemView.findViewById(R.id.item_quick_entry_list_icon);
            title = itemView.findViewById(R.id.item_quick_entry_list_title);
            arrow = itemView.findViewById(R.id.item_quick_entry_list_arrow);
            divider = itemView.findViewById(R.id.item_quick_entry_list_divider);
            badge = itemView.findViewById(R.id.item_quick_entry_list_badge);
            redPoint = itemView.findViewById(R.id.item_quick_entry_list_red_point);
        }
    }

    /**
     * Adds a subtitle and a right-side container wrapping the badge and dot, which binding hides
     * when both are gone.
     */
    public static class ListIiHolder extends BaseHolder {
        public final View root;
        public final RoundedImageView image;
        public final DynamicIconTextView icon;
        public final TextView title;
        public final TextView subTitle;
        public final View arrow;
        public final View divider;
        public final TextView badge;
        public final View redPoint;
        public final View rightLayout;

        public ListIiHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_quick_entry_list_ii_layout);
            image = itemView.findViewById(R.id.item_quick_entry_list_ii_image);
            icon = itemView.findViewById(R.id.item_quick_entry_list_ii_icon);
            title = itemView.findViewById(R.id.item_quick_entry_list_ii_title);
            subTitle = itemView.findViewById(R.id.item_quick_entry_list_ii_sub_title);
            divider = itemView.findViewById(R.id.item_quick_entry_list_ii_divider);
            arrow = itemView.findViewById(R.id.item_quick_entry_list_ii_arrow);
            badge = itemView.findViewById(R.id.item_quick_entry_list_ii_badge);
            redPoint = itemView.findViewById(R.id.item_quick_entry_list_ii_red_point);
            rightLayout = itemView.findViewById(R.id.item_quick_entry_list_ii_right_layout);
        }
    }

    public static class BannerHolder extends BaseHolder {

        public final LinearLayout layout;
        public final BGABanner banner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_quick_entry_banner_layout);
            banner = itemView.findViewById(R.id.item_quick_entry_banner);
            // The page adapter is set once per holder and not per bind. Each page view loads its
            // URL centre-cropped, using the holder's own context.
            banner.setAdapter((BGABanner.Adapter<LinearLayout, String>) (bgaBanner, o, url, i) -> {
                ImageView imageView = o.findViewById(R.id.item_quick_entry_banner_img);
                com.bumptech.glide.Glide.with(itemView.getContext())
                        .load(url)
                        .centerCrop()
                        .placeholder(R.drawable.qy_portal_banner_placeholder_bg)
                        .into(imageView);
            });
        }
    }
}
