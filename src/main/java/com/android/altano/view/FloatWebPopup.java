/*
 * A popup that lists the pages cached under the "floatWeb" key, grouped into an app section and a
 * link section, each headed by a title string. The constructor builds the list and returns before
 * any setup when it is empty. Tapping an entry records it and dismisses the popup; the dismiss
 * listener then refreshes the floating icon for the remaining count and opens the recorded page.
 * Deleting an entry rewrites the cache, finishes its applet and activity, and slides the row out
 * before swapping in the new list. Clearing all hides the floating window, finishes every applet
 * and web activity, and deletes the cache.
 */
package com.android.altano.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.altano.R;
import com.altano.appresource.AppManager;
import com.altano.appresource.entity.AppletInfo;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.floatingview.FloatWindow;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.base.cache.Cache;
import com.altano.base.encrypt.HashEncryptUtils;
import com.altano.base.utils.DensityUtil;
import com.galveza.db.entity.WebStackInfo;
import com.galveza.db.utils.WebStackInfoManager;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.sdk.zendafen.ipc.ZendaFenAppProcess;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.applet.menu.AppletMenuUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

/**
 * 悬浮窗中缓存的网页与应用列表弹窗
 */
public class FloatWebPopup extends BasePopupWindow {
    /**
     * Mixes String section headers and WebBrowserParam entries in the order: app header, apps,
     * link header, links. A header appears only when its section is non-empty. For example, two
     * apps and one link give [appHeader, a1, a2, linkHeader, l1]: five items, of which
     * getWebItemCount counts 3.
     */
    public List items;
    /**
     * Read by the dismiss listener to open the chosen page. The code here only ever assigns it a
     * tapped entry and never resets it.
     */
    public WebBrowserParam selectedParam = null;

    public FloatWebPopup(Context context) {
        super(context);
        items = buildItemList();
        // When nothing is cached, no content view, animations, blur, dismiss listener or click
        // handlers are set up.
        if (items == null || items.size() == 0) {//没有内容时不初始化弹窗
            return;
        }
        setContentView(R.layout.view_float_web_popup);
        setShowAnimation(AnimationUtils.loadAnimation(context, R.anim.float_pop_top_in));
        setDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.float_pop_top_out));
        // An ARGB color with alpha 0x55, roughly one third opaque, over a light grey.
        setBackgroundColor(0x55F0F0F0);
        // BasePopupWindow's getContext returns an Activity here. When it is null, the popup shows
        // without blur.
        Activity activity = getContext();

        if (activity == null) {
            onLogInternal("无法配置默认模糊脚本，因为context不是activity");
        } else {
            PopupBlurOption option = new PopupBlurOption();
            option.setFullScreen(true).setBlurInDuration(200).setBlurOutDuration(200);
            View decorView = activity.getWindow().getDecorView();
            // If the decor view is a ViewGroup with the content id, only its first child is
            // blurred. Otherwise the whole decor view is blurred.
            if (decorView instanceof ViewGroup && decorView.getId() == R.id.content) {
                View contentView = ((ViewGroup) (activity.getWindow().getDecorView())).getChildAt(0);
                option.setBlurView(contentView);
                option.setFullScreen(true);
            } else {
                option.setBlurView(decorView);
            }
            setBlurOption(option);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The icon follows the remaining entry count: 1 to 4 map to float_1 through
                // float_4, and 5 or more keep float_5. For example, 3 entries give float_3. With
                // zero entries the icon is left unchanged.
                if (getWebItemCount() > 0) {
                    int floatIconRes = R.drawable.float_5;
                    if(getWebItemCount() == 1) {
                        floatIconRes = R.drawable.float_1;
                    }else if(getWebItemCount() == 2) {
                        floatIconRes = R.drawable.float_2;
                    }else if(getWebItemCount() == 3) {
                        floatIconRes = R.drawable.float_3;
                    }else if(getWebItemCount() == 4) {
                        floatIconRes = R.drawable.float_4;
                    }

                    ImageView imageView = FloatWindow.get().getView().findViewById(R.id.item_icon);
                    imageView.setImageResource(floatIconRes);
                }

                // The chosen entry is passed to the browser activity under the "webBrowserParam"
                // key.
                if (selectedParam != null) {
                    WebBrowserParam webBrowserParam = selectedParam;
                    ARouter.getInstance().build("/anyuan_android/WebBrowserActivity").withParcelable("webBrowserParam", webBrowserParam).navigation();
                }
            }
        });
        // Runs only after setContentView, because init looks up the background, item_list and
        // clear_all views inside that content.
        init();
    }

    private void onBackgroundClick(View v) {
        dismiss();
    }

    /**
     * Taps on header rows do nothing. Only entries dismiss the popup and become the selection.
     */
    private void onItemClick(View view, int position, RecyclerView.ViewHolder vh) {
        Object item = items.get(position);
        if (item instanceof WebBrowserParam) {
            dismiss();
            selectedParam = (WebBrowserParam) item;
        }
    }

    private void onClearAllClick(View view) {
        clearAll();
    }

    /**
     * 杀死所有未关闭的小程序
     */
    public static void closeAllApplets() {
        try {
            // Applet processes are matched by comparing their applet id with the cached URLs. Only
            // applets whose id equals a cached URL are finished.
            ArrayList<WebBrowserParam> list = Cache.get("floatWeb", new ArrayList());
            List<ZendaFenAppProcess> processList = ZendaFenAppClient.INSTANCE.getAppletApiManager().getAllRunningAppletAppProcess();

            List unSafeUrls = new ArrayList();
            for (WebBrowserParam param : list) {
                unSafeUrls.add(param.getUrl());
            }

            for (ZendaFenAppProcess process : processList) {
                if (unSafeUrls.contains(process.getAppletId())) {
                    ZendaFenAppClient.INSTANCE.getAppletApiManager().finishRunningApplet(process.getAppletId());
                }
            }

            // Every recorded web stack activity is finished by class name, and then the whole
            // record is cleared.
            List<WebStackInfo> webStackList = WebStackInfoManager.getInstance().getWebStackList();

            Iterator<WebStackInfo> iterator = webStackList.iterator();
            while (iterator.hasNext()) {
                WebStackInfo webStackInfo = iterator.next();
                finishActivityByName(webStackInfo.className);
            }
            //清除所有网页栈记录
            WebStackInfoManager.getInstance().removeAllWebStackList();
        } catch (Exception e) {
            // Any exception stops the remaining steps and is only printed. Steps already done stay
            // done.
            e.printStackTrace();
        }
    }

    /**
     * The order matters: closeAllApplets reads the "floatWeb" cache, so it must run before
     * Cache.delete. Clearing items first means the dismiss listener counts zero entries and leaves
     * the floating icon alone.
     */
    public final void clearAll() {
        FloatWindow.get().hide();
        closeAllApplets();
        items.clear();
        Cache.delete("floatWeb");
        dismiss();
    }

    /**
     * These static helpers forward to the instance methods. The delete handler uses them with
     * FloatWebPopup.this.
     */
    public static int getWebItemCountFor(FloatWebPopup popup) {
        return popup.getWebItemCount();
    }

    public static void clearAllFor(FloatWebPopup popup) {
        popup.clearAll();
    }

    public class ItemAdapter extends BaseRecyclerAdapter<BaseHolder> {

        @Override
        public int getItemViewType(int position) {
            // View type 0 marks String headers and 1 marks entries. This must stay in step with
            // onCreateViewHolder.
            return items.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(final BaseHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Object item = items.get(position);
            if (item instanceof WebBrowserParam && holder instanceof WebItemHolder) {
                // A recycled holder may keep the offset and fading left by the delete animation,
                // so both are reset before binding.
                holder.getMainView().setTranslationX(0f);
                holder.getMainView().setAlpha(1f);
                final WebBrowserParam webParam = (WebBrowserParam) item;

                // Business entries show the applet's own icon, color, name and description. All
                // other entries are shown as links.
                if (AppletMenuUtils.isBusinessH5Param(webParam)) {//是业务
                    AppletInfo appletInfo = webParam.getAppletInfo();
                    if (appletInfo != null) {
                        ((WebItemHolder) holder).iconView.setIconWithColor(appletInfo.getIconName(), 20, ColorParseUtil.toColorStr(holder.getMainView().getContext().getResources().getColor(R.color.color_ffffff)));
                        int defaultColor = holder.getMainView().getContext().getResources().getColor(R.color.qy_app_theme_value);


                        if (((WebItemHolder) holder).iconView.getBackground() instanceof GradientDrawable) {
                            // mutate gives this view its own drawable copy, so recoloring does not
                            // change other rows that share the same background.
                            GradientDrawable gradientDrawable = (GradientDrawable) ((WebItemHolder) holder).iconView.getBackground().mutate();
                            gradientDrawable.setStroke(0, Color.TRANSPARENT);

                            try {
                                // An icon color string that parseColor cannot parse, including a
                                // missing one, falls back to the theme color.
                                gradientDrawable.setColor(Color.parseColor(appletInfo.getIconColor()));

                            } catch (Exception e) {
                                gradientDrawable.setColor(defaultColor);
                            }
                        } else {
                            ((WebItemHolder) holder).iconView.setBackgroundColor(defaultColor);
                        }
                        ((WebItemHolder) holder).nameView.setText(appletInfo.getName());
                        if (!TextUtils.isEmpty(appletInfo.getDescription())) {
                            ((WebItemHolder) holder).descView.setVisibility(View.VISIBLE);
                            ((WebItemHolder) holder).descView.setText(appletInfo.getDescription());
                        } else {
                            ((WebItemHolder) holder).descView.setVisibility(View.GONE);
                        }
                    } else {
                        ((WebItemHolder) holder).iconView.setIconWithColor("qy-earth", 20, ColorParseUtil.toColorStr(holder.getMainView().getContext().getResources().getColor(R.color.color_ffffff)));
                        ((WebItemHolder) holder).nameView.setText("");
                        ((WebItemHolder) holder).descView.setVisibility(View.GONE);
                    }
                } else {//是链接
                    ((WebItemHolder) holder).iconView.setIconWithColor("链接", 20, ColorParseUtil.toColorStr(holder.getMainView().getContext().getResources().getColor(R.color.color_676767)));
                    // Links get a light fill with a 0.5 dp grey outline when the background is a
                    // GradientDrawable, and only a background color otherwise.
                    if (((WebItemHolder) holder).iconView.getBackground() instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = (GradientDrawable) ((WebItemHolder) holder).iconView.getBackground().mutate();
                        gradientDrawable.setColor(holder.getMainView().getContext().getResources().getColor(R.color.color_f9f9f9));
                        gradientDrawable.setStroke(DensityUtil.dip2px(getContext(), 0.5f), holder.getMainView().getContext().getResources().getColor(R.color.color_dadada));
                    } else {
                        ((WebItemHolder) holder).iconView.setBackgroundColor(holder.getMainView().getContext().getResources().getColor(R.color.color_f9f9f9));
                    }
                    ((WebItemHolder) holder).nameView.setText(TextUtils.isEmpty(webParam.getUrlTitle()) ? webParam.getUrl() : webParam.getUrlTitle());
                    ((WebItemHolder) holder).descView.setVisibility(TextUtils.isEmpty(webParam.getUrlTitle()) ? View.GONE : View.VISIBLE);
                    ((WebItemHolder) holder).descView.setText(webParam.getUrl());
                }

                // 删除条目
                ((WebItemHolder) holder).deleteView.setOnClickListener(view -> {
                    // Works on a copy so the shown list stays intact until the animation ends.
                    // remove drops the first item equal to webParam.
                    List remaining = new ArrayList(items);
                    remaining.remove(webParam);
                    List webParams = new ArrayList();
                    List appList = new ArrayList();
                    List webList = new ArrayList();
                    // Rebuilds the two sections from the remaining entries in the same shape as
                    // buildItemList. Old header strings are discarded.
                    for (Object remainingItem : remaining) {
                        if (remainingItem instanceof WebBrowserParam) {
                            WebBrowserParam remainingParam = (WebBrowserParam) remainingItem;
                            webParams.add(remainingParam);
                            if (remainingParam.isBusinessH5()) {
                                appList.add(remainingParam);
                            } else {
                                webList.add(remainingParam);
                            }
                        }
                    }

                    // Removing the last entry takes the clear-all path, which deletes the cache
                    // and dismisses the popup instead of animating.
                    if (webParams.size() == 0) {
                        clearAllFor(FloatWebPopup.this);
                    } else {
                        // The cache is updated at once, while the shown list changes only when the
                        // animation finishes.
                        Cache.put("floatWeb", webParams);
                        List newItems = new ArrayList();

                        if (appList.size() > 0) {
                            newItems.add(getContext().getResources().getString(R.string.qy_resource_name_app));
                            newItems.addAll(appList);
                        }
                        if (webList.size() > 0) {
                            newItems.add(getContext().getResources().getString(R.string.qy_resource_link));
                            newItems.addAll(webList);
                        }

                        try {
                            // The running applet is finished by URL. Its activity is found through
                            // the stack record whose hash key is the MD5 of that URL. Any
                            // exception here is printed and ignored, so the row is still removed.
                            ZendaFenAppClient.INSTANCE.getAppletApiManager().finishRunningApplet(webParam.getUrl());
                            WebStackInfo info = WebStackInfoManager.getInstance().getItemByHashKey(HashEncryptUtils.getMD5String(webParam.getUrl()));
                            finishActivityByName(info.className);
                            WebStackInfoManager.getInstance().removeItem(info);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        final int distance = 200;
                        // Runs from 0 to 200 over 250 ms. The row moves left by twice the value
                        // and fades as 1 - value/200; for example, at value 100 translationX is
                        // -200 and alpha is 0.5.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, distance).setDuration(250);
                        valueAnimator.addUpdateListener(animation -> {
                            int value = (int) animation.getAnimatedValue();
                            float startX = 0;

                            holder.getMainView().setTranslationX(startX - (value * 2));
                            holder.getMainView().setAlpha(1 - ((startX + value) / distance));
                            // ValueAnimator delivers its end value on the last frame, so the swap
                            // and refresh happen exactly once, when the row is fully faded.
                            if (value == distance) {
                                items = newItems;
                                notifyDataSetChanged();
                            }
                        });
                        valueAnimator.start();
                    }


                });

            } else if ((item instanceof String) && holder instanceof TitleHolder) {
                final String itemName = (String) item;
                ((TitleHolder) holder).nameView.setText(itemName);
            }
        }

        @NonNull
        @Override
        public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 0 inflates a header row and any other type inflates an entry row, matching
            // getItemViewType.
            if (viewType == 0) {
                return new TitleHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_float_title_layout, parent, false));
            } else {
                return new WebItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_float_web_layout, parent, false));
            }
        }

    }

    /**
     * A missing cache gives an empty list. Every cached element is cast to WebBrowserParam, and
     * the local list shadows the field until the constructor assigns it.
     */
    public final List buildItemList() {
        List items = new ArrayList();
        List webParams = Cache.get("floatWeb", null);
        if (webParams == null) {
            return new ArrayList();
        }
        List appList = new ArrayList();
        List webList = new ArrayList();
        for (Object webParam : webParams) {
            if (((WebBrowserParam) webParam).isBusinessH5()) {
                appList.add(webParam);
            } else {
                webList.add(webParam);
            }
        }
        if (appList.size() > 0) {
            items.add(getContext().getResources().getString(R.string.qy_resource_name_app));
            items.addAll(appList);
        }
        if (webList.size() > 0) {
            items.add(getContext().getResources().getString(R.string.qy_resource_link));
            items.addAll(webList);
        }
        return items;
    }

    /**
     * Counts only entries and skips header strings. A null list counts as 0.
     */
    public final int getWebItemCount() {
        int webCount = 0;
        if(items != null) {
            for (Object object : items) {
                if (object instanceof WebBrowserParam) {
                    webCount++;
                }
            }
        }
        return webCount;
    }

    public final void init() {

        findViewById(R.id.background).setOnClickListener(v -> {
            onBackgroundClick(v);
        });
        RecyclerView itemList = findViewById(R.id.item_list);
        ItemAdapter itemAdapter = new ItemAdapter();
        itemList.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener((view, position, vh) -> {
            onItemClick(view, position, vh);
        });

        findViewById(R.id.clear_all).setOnClickListener(v -> onClearAllClick(v));
    }

    public static class TitleHolder extends BaseHolder {
        public TextView nameView;

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
        }
    }

    public static class WebItemHolder extends BaseHolder {
        public DynamicIconTextView iconView;
        public TextView nameView;
        public TextView descView;
        public IconTextView deleteView;

        public WebItemHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            descView = itemView.findViewById(R.id.desc);
            deleteView = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Matches activities by fully qualified class name and finishes every matching one on the
     * stack, including several instances. An empty or null name, or a missing AppManager, does
     * nothing.
     */
    public static void finishActivityByName(String name) {
        if (AppManager.getAppManager() != null && !TextUtils.isEmpty(name)) {
            for (Activity activity : AppManager.getAppManager().getActivityStack()) {
                if (activity != null && activity.getClass().getName().equals(name)) {
                    activity.finishAndRemoveTask();
                }
            }
        }
    }
}
