/*
 * Builds an app title bar as a RelativeLayout: left and right action groups, a centered title with
 * an optional subtitle, and either a loading indicator or optional arrow and clear buttons, all
 * over an optional background image or color. setTitleConfig stores the TitleBarConfig and
 * listener, then calls renderConfig, which sizes the bar, removes every child and re-adds the
 * background, left actions, right actions and title views in that order. The title, subtitle,
 * action and status-padding setters change the shared config or statusHeight and render again, so
 * views are rebuilt rather than patched. Taps on actions, the arrow and the clear button, and
 * double taps on the bar, go to OnTitleBarEventListener.
 */
package com.altano.appresource.view.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altano.appresource.AppManager;
import com.altano.appresource.R;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.DoubleUtils;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.GlobalUtils;
import com.altano.base.utils.ScreenUtils;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.HUDIndicatorView;

import java.util.Collections;
import java.util.List;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.Glide;

public class CommonTitleBar extends RelativeLayout {
    /**
     * Read by the click lambdas at tap time, not when they are created, so a later setTitleConfig
     * call also redirects taps on views that already exist.
     */
    OnTitleBarEventListener titleBarEventListener;
    private TitleBarConfig config;
    /**
     * Both parameter objects are reused on every render; their alignment rules are added once in
     * each constructor, while their margins are set again on each render.
     */
    private final RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Used by computeHeight when the configured bar height is MATCH_PARENT, which serves here as
     * the "use default" marker.
     */
    private final int defaultHeight = ScreenUtils.dp2px(getContext(), 50);
    /**
     * Serves both as the fallback width of an action whose width is MATCH_PARENT and as the unit
     * in the title's maximum-width formula.
     */
    private final int defaultActionWidth = ScreenUtils.dp2px(getContext(), 42);
    private final int defaultEdge = ScreenUtils.dp2px(getContext(), 5);
    /**
     * Resolved once at construction from the current theme; it stays 0 when the theme does not
     * define the attribute.
     */
    private final int defaultClickRes = getClickBgRes();
    /**
     * Read at construction and again only through setNeedPaddingStatus; every row of content gets
     * this value as its top margin.
     */
    private int statusHeight = getStatusHeight();
    /**
     * Time of the last tap that did not count as a double tap.
     */
    private long clickTime;

    /**
     * buildAction reads this only while it builds avatar actions, so it has to be set before a
     * render to take effect.
     */
    private View.OnLongClickListener avatarLongClickListener;

    public final View.OnLongClickListener getAvatarLongClickListener() {
        return avatarLongClickListener;
    }

    public final void setAvatarLongClickListener(View.OnLongClickListener avatarLongClickListener) {
        this.avatarLongClickListener = avatarLongClickListener;
    }

    public CommonTitleBar(Context context) {
        super(context);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }

    public CommonTitleBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }

    public CommonTitleBar(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    }
    
    /**
     * Each call replaces the bar's own click listener. For example, a tap at t=5000 ms records
     * 5000, and a tap at 5600 gives 600 < 1000, which fires onBarDoubleClick. clickTime is not
     * updated on a double tap, so a third tap at 5900 also fires, because 900 ms have passed since
     * 5000.
     */
    public void setTitleConfig(TitleBarConfig config, OnTitleBarEventListener listener) {
        this.titleBarEventListener = listener;
        // A second tap within one second of the recorded one counts as a double click
        setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - clickTime < 1000) {
                if (listener != null) {
                    listener.onBarDoubleClick();
                }
            } else {
                clickTime = System.currentTimeMillis();
            }
        });

        this.config = config;
        renderConfig();
    }

    /**
     * Adds no view when the background resource is the transparent color and no color is set.
     * Otherwise a zero background color selects the image branch and a nonzero one selects a solid
     * color. renderConfig only calls this when config is non-null.
     */
    private void addBgView() {
        boolean transparent = config != null && config.getTitleBarBgRes() == R.color.all_transparent
                && (config == null || config.getBackGroundColor() == 0);
        if (transparent) {
            return;
        }
        ImageView barBgView = new ImageView(getContext());
        LayoutParams bgParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boolean img = config != null && config.getBackGroundColor() == 0;
        if (img) {
            addView(barBgView, bgParams);
            // Scale the background image to the view width, centering it horizontally when it is wider
            barBgView.post(() -> {
                Drawable drawable = getContext().getResources().getDrawable(config.getTitleBarBgRes());
                Matrix matrix = new Matrix();
                float imgWidth = drawable.getIntrinsicWidth();
                float viewWidth = barBgView.getWidth();
                float scale = viewWidth / imgWidth;
                float bx = imgWidth > viewWidth ? (viewWidth - imgWidth * scale) * 0.5F : 0F;
                matrix.setScale(scale, scale);
                matrix.postTranslate(Math.round(bx), 0);
                barBgView.setScaleType(ImageView.ScaleType.MATRIX);
                barBgView.setImageMatrix(matrix);
                barBgView.setImageDrawable(drawable);
            });
        } else {
            barBgView.setBackgroundColor(config.getBackGroundColor());
            addView(barBgView, bgParams);
        }
    }

    /**
     * Height includes the status strip. At density 3 with a MATCH_PARENT bar and a 72-px status
     * bar, the height is 150 + 72 = 222 px. This needs layout params to exist already, so the bar
     * must have been added to a parent first.
     */
    private void computeHeight(int barHeight, int statusHeight) {
        int height = (barHeight == ViewGroup.LayoutParams.MATCH_PARENT ? defaultHeight : barHeight) + statusHeight;
        if (height != getLayoutParams().height) {
            getLayoutParams().height = height;
        }
    }

    /**
     * Returns null for an empty list so the caller adds no container; the list itself must be
     * non-null. Children are placed left to right in list order inside a centered horizontal
     * LinearLayout.
     */
    private View buildAction(List<ActionBean> list, int fontColor) {
        if (list.isEmpty()) {
            return null;
        }

        LinearLayout actionsLayout = new LinearLayout(getContext());
        actionsLayout.setGravity(Gravity.CENTER);
        actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (ActionBean action : list) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (action.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) {
                // Writes the default back into the ActionBean, so the action keeps its resolved
                // width in later renders.
                action.setWidth(defaultActionWidth);
            }
            switch (action.getType()) {
                case TEXT:
                case ICON_TEXT:
                    // The label comes from the first available source: the string resource, then
                    // the icon name, then the plain name.
                    String textActionName;
                    if (action.getRes() != 0) {
                        textActionName = AppResourceUtils.getResourceString(action.getRes());
                    } else if (!TextUtils.isEmpty(action.getIconName())) {
                        textActionName = action.getIconName();
                    } else {
                        textActionName = action.getName();
                    }

                    IconTextView textAction = new IconTextView(getContext());
                    textAction.setId(action.getId());
                    textAction.setMinWidth(action.getWidth());
                    textAction.setGravity(Gravity.CENTER);
                    // Plain text uses 14 sp; icon-font text uses 20 sp so the glyph reads as an
                    // icon.
                    textAction.setTextSize(action.getType() == ActionBean.ActionType.TEXT ? 14 : 20);
                    textAction.setBackgroundResource(defaultClickRes);
                    // A font color of -1 on the action means the bar's font color is used.
                    textAction.setTextColor(action.getFontColor() == -1 ? fontColor : action.getFontColor());
                    textAction.setOnClickListener(
                            action.getEnable() ? v -> {
                                // The back action skips the fast-double-click check, so every back
                                // tap reaches the listener; other text actions drop rapid repeats.
                                // A disabled action gets no click listener and is drawn at 40%
                                // opacity.
                                if (action.getId() == R.id.common_app_bar_back || !DoubleUtils.isFastDoubleClick()) {
                                    if (titleBarEventListener != null) {
                                        titleBarEventListener.onBarActionClick(v, action.getId(), action.getName());
                                    }
                                }
                            } : null
                    );

                    textAction.setAlpha(action.getEnable() ? 1 : 0.4F);
                    actionsLayout.addView(textAction, params);
                    // The label is assigned on a later UI-thread pass, after the view has been
                    // added to the container.
                    textAction.post(() -> textAction.setText(textActionName));
                    break;

                case IMAGE:
                    // Image and avatar actions take a fixed width, while text actions only set a
                    // minimum width and wrap their content.
                    params.width = action.getWidth();
                    ImageView imageAction = new ImageView(getContext());
                    imageAction.setId(action.getId());
                    imageAction.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageAction.setImageResource(action.getRes());
                    imageAction.setOnClickListener(
                            action.getEnable() ? v -> {
                                if (!DoubleUtils.isFastDoubleClick() && titleBarEventListener != null) {
                                    titleBarEventListener.onBarActionClick(v, action.getId(), action.getName());
                                }
                            } : null
                    );
                    imageAction.setBackgroundResource(defaultClickRes);
                    imageAction.setAlpha(action.getEnable() ? 1 : 0.4F);
                    actionsLayout.addView(imageAction, params);
                    break;

                // A FrameLayout carries the action id and wraps a 34-dp avatar view with id
                // user_avatar. Its 1.5-dp padding lets the avatar_bg background show around the
                // circle-cropped image.
                case AVATAR:
                    params.width = action.getWidth();
                    FrameLayout imageLayout = new FrameLayout(getContext());
                    imageLayout.setId(action.getId());

                    ImageView circleAvatar = new ImageView(getContext());
                    circleAvatar.setId(R.id.user_avatar);
                    int padding = ScreenUtils.dp2px(getContext(), 1.5F);
                    circleAvatar.setBackgroundResource(R.drawable.avatar_bg);
                    circleAvatar.setPadding(padding, padding, padding, padding);
                    FrameLayout.LayoutParams circleParams = new FrameLayout.LayoutParams(
                            ScreenUtils.dp2px(getContext(), 34), ScreenUtils.dp2px(getContext(), 34));
                    circleParams.gravity = Gravity.CENTER;
                    imageLayout.addView(circleAvatar, circleParams);
                    imageLayout.setBackgroundResource(defaultClickRes);
                    imageLayout.setAlpha(action.getEnable() ? 1 : 0.4F);
                    actionsLayout.addView(imageLayout, params);
                    // Glide shows the placeholder until the URL loads. An exception while starting
                    // the load is only printed, so the rest of the bar still renders.
                    try {
                        Glide.with(getContext())
                                .load(action.getUrl())
                                .circleCrop()
                                .placeholder(R.drawable.user_circle)
                                .into(circleAvatar);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    imageLayout.setOnClickListener(action.getEnable() ? v -> {
                        if (!DoubleUtils.isFastDoubleClick() && titleBarEventListener != null) {
                            titleBarEventListener.onBarActionClick(v, action.getId(), action.getName());
                        }
                    } : null);
                    // The long-click listener is attached only when it was set before this render.
                    if (avatarLongClickListener != null) {
                        imageLayout.setOnLongClickListener(avatarLongClickListener);
                    }
                    break;
                default:
                    break;
            }
        }
        return actionsLayout;
    }

    /**
     * The title may use the screen width minus defaultActionWidth × (1 + 2 × the larger action
     * count). At density 3 on a 1080-px screen, with one left and two right actions, that is 1080
     * − 126 × 5 = 450 px. This leaves equal room on both sides so the title stays centered.
     */
    private void configTitleView() {
        int titleMaxWidth = ScreenUtils.getScreenWidth(getContext()) - defaultActionWidth
                * (1 + Math.max(config != null && config.getLeftActionList() != null ? config.getLeftActionList().size() : 0, config != null && config.getRightActionList() != null ? config.getRightActionList().size() : 0) * 2);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        LinearLayout titleLayout = new LinearLayout(getContext());
        titleLayout.setId(R.id.title_layout);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        // config is used directly here because renderConfig returns early when it is null.
        title.setTextColor(config.getFontColor());
        title.setTextSize(config.getTitleSize());
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxWidth(titleMaxWidth);
        titleLayout.addView(title);
        // The subtitle row is added only for a non-empty subtitle; it uses a fixed 11 sp size
        // under the title.
        if (!TextUtils.isEmpty(config != null ? config.getSubTitle() : null)) {
            TextView subTitle = new TextView(getContext());
            subTitle.setTextColor(config.getFontColor());
            subTitle.setText(config != null ? config.getSubTitle() : null);
            subTitle.setTextSize(11);
            subTitle.setGravity(Gravity.CENTER);
            subTitle.setSingleLine(true);
            subTitle.setMaxWidth(titleMaxWidth);
            titleLayout.addView(subTitle);
        }
        // Like every content row, the title gets the status height as a top margin, while the bar
        // height from computeHeight includes that same strip.
        titleParams.topMargin = statusHeight;
        addView(titleLayout, titleParams);
        // In loading mode the title shows the loading string, and the arrow and clear buttons are
        // not created at all.
        if (config.getShowLoading()) {
            title.setText(AppResourceUtils.getResourceString(R.string.qy_chat_loading));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The loading indicator sits to the left of the title. The arrow sits to the right of
            // it, and the clear button right of the arrow or the title, hence the fixed ids.
            params.addRule(RelativeLayout.LEFT_OF, R.id.title_layout);
            params.setMarginEnd(ScreenUtils.dp2px(getContext(), 5));
            // The indicator sits in a 30-dp square, centered in a container placed left of the
            // title with a 5-dp gap.
            int min = ScreenUtils.dp2px(getContext(), 30);
            FrameLayout loadingLayout = new FrameLayout(getContext());
            HUDIndicatorView loading = new HUDIndicatorView(getContext());
            loading.setParams(
                    ScreenUtils.dp2px(getContext(), 8),
                    ScreenUtils.dp2px(getContext(), 5),
                    ScreenUtils.dp2px(getContext(), 2)
            );
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(min, min);
            loadingParams.gravity = Gravity.CENTER;
            loadingLayout.addView(loading, loadingParams);
            params.topMargin = statusHeight;
            addView(loadingLayout, params);
        } else {
            title.setText(config != null ? config.getTitle() : null);
            // The arrow gets the title_arrow id so the clear button can anchor to it. A tap
            // reports the arrow's own id with the name "arrow".
            if (config.getShowArrow()) {
                RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                arrowParams.addRule(RelativeLayout.RIGHT_OF, R.id.title_layout);
                IconTextView arrow = new IconTextView(getContext());
                arrow.setId(R.id.title_arrow);
                arrow.setGravity(Gravity.CENTER);
                arrow.setPadding(10, 10, 10, 10);
                arrow.setText(AppResourceUtils.getResourceString(config.getArrowIcon()));
                // The arrow glyph is drawn two sp smaller than the title.
                arrow.setTextSize(config.getTitleSize() - 2);
                arrow.setTextColor(config.getFontColor());
                arrow.setOnClickListener(v -> {
                    if (titleBarEventListener != null) {
                        titleBarEventListener.onBarActionClick(v, v.getId(), "arrow");
                    }
                });
                arrowParams.topMargin = statusHeight;
                addView(arrow, arrowParams);
            }
            // The clear button anchors right of the arrow when the arrow is shown, otherwise right
            // of the title block. A tap reports id 0 with a fixed name.
            if (config.getShowClear()) {
                RelativeLayout.LayoutParams clearParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                clearParams.addRule(RelativeLayout.RIGHT_OF, config.getShowArrow() ? R.id.title_arrow : R.id.title_layout);
                clearParams.setMarginStart(ScreenUtils.dp2px(getContext(), 5));
                FrameLayout clearIcon = new FrameLayout(getContext());
                IconTextView clear = new IconTextView(getContext());
                clear.setGravity(Gravity.CENTER);
                clear.setMinHeight(ScreenUtils.dp2px(getContext(), 25));
                clear.setMinWidth(ScreenUtils.dp2px(getContext(), 25));
                clear.setText(AppResourceUtils.getResourceString(R.string.qy_view_icon_clear));
                clear.setTextSize(18);
                clear.setBackgroundResource(R.drawable.half_circle_white);
                clear.setTextColor(config != null ? config.getFontColor() : 0);
                clear.setOnClickListener(v -> {
                    if (titleBarEventListener != null) {
                        titleBarEventListener.onBarActionClick(v, 0, "清理");
                    }
                });
                FrameLayout.LayoutParams clearIconParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                clearIconParams.gravity = Gravity.CENTER;
                clearIcon.addView(clear, clearIconParams);
                clearParams.topMargin = statusHeight;
                addView(clearIcon, clearParams);
            }
        }
    }

    /**
     * Returns the theme's borderless selectable-background resource, or 0 when the theme lacks it.
     * The TypedArray is recycled as soon as the id is read.
     */
    private int getClickBgRes() {
        int[] attrs = {android.R.attr.selectableItemBackgroundBorderless};
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
        int res = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return res;
    }

    /**
     * Returns 0 when the activity that AppManager reports as current is in multi-window mode;
     * otherwise it returns the system status-bar height.
     */
    private int getStatusHeight() {
        return GlobalUtils.isInMultiWindowMode(AppManager.getAppManager().currentActivity()) ? 0 : BarUtils.getStatusBarHeight();
    }

    /**
     * Does nothing without a config or a usable context. Children are removed first so that
     * repeated renders do not stack duplicates. The background is added first so that it draws
     * beneath everything, and the title is added last after the actions.
     */
    public final synchronized void renderConfig() {
        if (config == null || getContext() == null || !ContextUtil.contextAvailable(getContext())) {
            return;
        }
        computeHeight(config != null ? config.getBarHeight() : null, statusHeight);
        removeAllViews();

        addBgView();
        View leftView = buildAction(config != null ? config.getLeftActionList() : null,
                config != null ? config.getFontColor() : null);
        // The margins are applied again on every render because setNeedPaddingStatus can change
        // statusHeight between renders.
        leftParams.topMargin = statusHeight;
        leftParams.setMarginStart(defaultEdge);
        if (leftView != null) {
            addView(leftView, leftParams);
        }
        View rightView = buildAction(config != null ? config.getRightActionList() : null,
                config != null ? config.getFontColor() : null);
        rightParams.topMargin = statusHeight;
        rightParams.setMarginEnd(defaultEdge);
        if (rightView != null) {
            addView(rightView, rightParams);
        }
        configTitleView();
    }

    public final TitleBarConfig getConfig() {
        return config;
    }

    /**
     * A null action clears the left side; any other value replaces the whole list with that single
     * action. Without a config nothing changes, and renderConfig returns at once.
     */
    public final void setLeftAction(ActionBean leftBtn) {
        if (config != null) {
            config.setLeftActionList(leftBtn == null ? Collections.emptyList() : Collections.singletonList(leftBtn));
        }
        renderConfig();
    }

    /**
     * Mirrors setLeftAction for the right-hand group.
     */
    public final void setRightAction(ActionBean rightBtn) {
        if (config != null) {
            config.setRightActionList(rightBtn == null ? Collections.emptyList() : Collections.singletonList(rightBtn));
        }
        renderConfig();
    }

    /**
     * Reads the status height again when padding is enabled, so a change in multi-window state is
     * picked up.
     */
    public final void setNeedPaddingStatus(boolean need) {
        this.statusHeight = need ? getStatusHeight() : 0;
        renderConfig();
    }

    /**
     * A null title is stored as an empty string, which renders as a blank title.
     */
    public final void setTitle(String title) {
        if (config != null) {
            config.setTitle(title == null ? "" : title);
        }
        renderConfig();
    }

    /**
     * A null or empty subtitle removes the subtitle row on the next render, since configTitleView
     * adds it only when the subtitle is non-empty.
     */
    public final void setSubTitle(String subTitle) {
        if (config != null) {
            config.setSubTitle(subTitle == null ? "" : subTitle);
        }
        renderConfig();
    }
}
