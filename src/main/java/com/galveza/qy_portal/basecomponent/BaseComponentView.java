/*
 * Gives every portal component card a shared frame with three parts. The title row holds the type
 * icon, title, share icon and the right-side add and arrow views. A status overlay covers loading,
 * failure, permission, unsupported and empty states, and a stub slot takes the subclass's own
 * content layout. Each constructor runs initViews, which inflates the frame into this view, looks
 * up its parts, inflates the layout from getLayoutId into the stub, and then calls setupViews.
 * Callers switch the overlay with setViewState, and each switch posts a pass that sizes the
 * overlay to match the content height.
 */
package com.galveza.qy_portal.basecomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.altano.base.cache.Cache;
import com.altano.base.utils.DensityUtil;
import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_portal.R;
import com.galveza.qy_portal.component.ComponentData;

/**
 * T fixes the component type that bindComponent accepts; load callbacks come through
 * ComponentData.OnComponentDataLoadListener, which subclasses implement.
 */
public abstract class BaseComponentView<T extends ComponentData> extends FrameLayout implements ComponentData.OnComponentDataLoadListener {


    public ContentLoadingProgressBar loadingBar;
    public View statusLayout;
    public TextView statusDesc;
    public IconTextView statusIcon;

    public LinearLayout titleIconLayout;
    public DynamicIconTextView typeIcon;
    public TextView titleView;
    public IconTextView shareIcon;
    public LinearLayout rightLayout;
    public RelativeLayout leftLayout;
    public DynamicIconTextView addView;
    public DynamicIconTextView arrowView;
    public ViewStub contentStub;
    public View contentView;

    /**
     * Read at the moment state 3 or 6 is applied, so setOnFailedClick must be called before
     * setViewState for the listener to take effect.
     */
    public OnClickListener failedClickListener;
    /**
     * Lower bound for the overlay height, set from 65 in initViews through DensityUtil.dip2px; it
     * stays 0 until then.
     */
    public int minHeight = 0;

    public BaseComponentView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseComponentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from every constructor, so getLayoutId and setupViews execute inside the superclass
     * constructor, before any subclass field initializers have run; those methods must not depend
     * on such fields.
     */
    public final void initViews(Context context) {
        minHeight = DensityUtil.dip2px(getContext(), 65f);
        LayoutInflater.from(context).inflate(R.layout.qy_portal_parent_base_component, this);
        // init view container
        titleIconLayout = findViewById(R.id.type_icon_layout);
        typeIcon = findViewById(R.id.type_icon);
        titleView = findViewById(R.id.title);
        shareIcon = findViewById(R.id.share);
        contentStub = findViewById(R.id.contentPanel);
        statusLayout = findViewById(R.id.statusLayout);
        statusIcon = findViewById(R.id.statusView);
        statusDesc = findViewById(R.id.statusDesc);
        loadingBar = findViewById(R.id.loadingBar);

        rightLayout = findViewById(R.id.right_layout);
        addView = findViewById(R.id.add);
        arrowView = findViewById(R.id.arrow);

        leftLayout = findViewById(R.id.left_layout);

        // 使用subClass's contentView 填充 contentStub
        int layoutId = getLayoutId();
        // The subclass layout replaces the stub, and contentView becomes its inflated root, the
        // view syncContentHeight measures.
        contentStub.setLayoutResource(layoutId);
        contentView = contentStub.inflate();

        setupViews();
    }


    public DynamicIconTextView getAddView() {
        return addView;
    }

    public DynamicIconTextView getArrowView() {
        return arrowView;
    }

    public View getContentView() {
        return contentView;
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

    public IconTextView getShareIconTextView() {
        return shareIcon;
    }

    public DynamicIconTextView getTypeIconView() {
        return typeIcon;
    }

    public TextView getTypeTitleView() {
        return titleView;
    }

    /**
     *  默认
     *      0 transparent
     *      1 loading
     *      2 gone all
     *      3 failed  error
     *      4 permissionError
     *      5 noSupport
     *      6 noData
     */
    public void setViewState(int state) {
        // The overlay height is resynced after every state, including unknown ones, which
        // otherwise change nothing. State 5 gives the icon a tinted background; states 3, 4 and 6
        // clear it with setBackground(null), while 0 and 1 only hide the icon.
        switch (state) {
            case 0:// default
                statusLayout.setVisibility(VISIBLE);
                loadingBar.hide();
                statusIcon.setVisibility(GONE);
                statusDesc.setVisibility(GONE);
                break;
            case 1:// loading
                statusLayout.setVisibility(VISIBLE);
                loadingBar.show();
                statusIcon.setVisibility(GONE);
                statusDesc.setVisibility(GONE);
                break;
            case 2:// all gone
                loadingBar.hide();
                statusIcon.setVisibility(GONE);
                statusLayout.setVisibility(GONE);
                break;
            case 3:// failed
                statusLayout.setVisibility(VISIBLE);
                loadingBar.hide();
                statusIcon.setBackground(null);
                // Failure reuses the icon view for a text message and makes the description the
                // retry target.
                statusIcon.setText(R.string.qy_portal_component_load_fail);
                statusDesc.setText(R.string.qy_portal_click_to_retry);
                statusDesc.setOnClickListener(failedClickListener);
                statusIcon.setTextColor(getResources().getColor(R.color.qy_portal_portal_error_text));
                statusDesc.setTextColor(getResources().getColor(R.color.qy_portal_portal_retry_text));
                statusIcon.setVisibility(VISIBLE);
                statusDesc.setVisibility(VISIBLE);
                break;
            case 4:// permissionError
                statusLayout.setVisibility(VISIBLE);
                loadingBar.hide();
                statusIcon.setBackground(null);
                statusIcon.setVisibility(VISIBLE);
                statusDesc.setVisibility(VISIBLE);
                // Permission errors offer no retry, so any listener left by an earlier failure
                // state is removed.
                statusDesc.setOnClickListener(null);
                statusIcon.setTextColor(getResources().getColor(R.color.qy_portal_portal_warn_text));
                statusDesc.setTextColor(getResources().getColor(R.color.qy_portal_portal_warn_text));
                statusIcon.setText(R.string.icon_waring_phone);
                statusDesc.setText(R.string.qy_portal_app_data_permission_error);
                break;
            case 5:// no support
                statusLayout.setVisibility(VISIBLE);
                loadingBar.hide();
                statusDesc.setText("");
                statusIcon.setText("");
                statusIcon.setBackgroundResource(R.drawable.qy_portal_icon_no_support_componet);
                statusIcon.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorViewMaskLayer)));
                statusIcon.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
                statusDesc.setVisibility(VISIBLE);
                statusDesc.setTextColor(getResources().getColor(R.color.qy_portal_portal_error_text));
                statusDesc.setText(R.string.qy_portal_unsupport_component_type);
                statusDesc.setOnClickListener(null);
                statusIcon.setVisibility(VISIBLE);
                break;
            case 6:// content empty
                statusLayout.setVisibility(VISIBLE);
                loadingBar.hide();
                statusIcon.setBackground(null);
                statusIcon.setText(R.string.qy_portal_no_new_content);
                statusDesc.setText(R.string.qy_resource_reload);

                // The retry listener is attached, but the description is set GONE just below, so
                // in this state only the icon text shows.
                statusDesc.setOnClickListener(failedClickListener);

                statusIcon.setTextColor(getResources().getColor(R.color.qy_portal_portal_empty_text));
                statusDesc.setTextColor(getResources().getColor(R.color.qy_portal_portal_retry_text));
                statusIcon.setVisibility(VISIBLE);
                statusDesc.setVisibility(GONE);
                break;
            default:
                break;
        }

        scheduleSyncHeight();
    }



    public void scheduleSyncHeight() {
        // Posted so the measurement runs after the pending layout pass, when heights are known;
        // measuring at once could read 0.
        post(this::syncContentHeight);
    }

    private void syncContentHeight() {
        int lch = contentView.getHeight();
        int sh = statusLayout.getHeight();
        // Acts only once the content has a height that differs from the overlay's. Example:
        // content 300 px and overlay 0 give an overlay of 300. Content 100 px with a minHeight of
        // 195 px gives 195, and since the two heights still differ, each later sync sets 195
        // again.
        if (lch > 0 && lch != sh) {
            ViewGroup.LayoutParams sLp = statusLayout.getLayoutParams();
            sLp.height = Math.max(lch, minHeight);
            statusLayout.setLayoutParams(sLp);
        }
    }


    /**
     * Layout inflated into the content stub during construction.
     */
    public abstract int getLayoutId();

    /**
     * Called right after the content layout is inflated, still inside the constructor, so
     * contentView is already set.
     */
    public abstract void setupViews();

    /**
     * component 基础框架
     *
     */
    public abstract void bindComponent(T component);

    public abstract void updateData(ComponentData data);


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setIcon(String icon) {
        // Sets the type icon at size 25, against 16 in setIconWithColor2.
        typeIcon.setIcon(icon, 25f);
    }

    public void setTitleShow(boolean isShow) {
        leftLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Without the cached hasChat flag (default false), the share icon stays INVISIBLE and loses
     * its click listener whatever isShow says. INVISIBLE rather than GONE keeps its space in the
     * title row.
     */
    public void setShareIconShow(boolean isShow) {
        if (shareIcon == null) return;

        boolean hasChat = Cache.get("hasChat", false);
        if (hasChat) {
            shareIcon.setVisibility(isShow ? VISIBLE : INVISIBLE);
        } else {
            shareIcon.setVisibility(INVISIBLE);
            shareIcon.setOnClickListener(null);
        }
    }

    public void setTitleTypeIconShow(boolean isShow) {
        titleIconLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnFailedClick(OnClickListener failedClickListener) {
        this.failedClickListener = failedClickListener;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void setIconWithColor2(String ioc, int color) {
        try {
            // mutate gives this view its own drawable state, so setColor does not recolor other
            // views using the same resource. The cast expects a GradientDrawable; any exception is
            // printed, and the icon may be left with only some of the changes.
            typeIcon.setBackground(getResources().getDrawable(R.drawable.qy_portal_base_component_view_icon_bg).mutate());
            GradientDrawable gd = (GradientDrawable) typeIcon.getBackground();
            gd.setColor(color);
            typeIcon.setBackground(gd);
            typeIcon.setIcon(ioc, 16f);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
