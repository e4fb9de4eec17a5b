/*
 * Turns a TitleConfig into a TitleBarConfig for CommonTitleBar. Each left and right layout entry
 * becomes an ActionBean. A "single" entry takes its name from ACTION_NAMES, while "multiple" and
 * "web" entries get fixed names, and the name is also the key for the action's font icon. The
 * share flag, the web back flag and the unread count live on this view, and a change to share or
 * web back calls renderingLayout again with the stored config, so the whole bar is rebuilt. Taps
 * come back through onBarActionClick and go to the OnViewClickListener with the action's name.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.altano.appresource.entity.TitleConfig;
import com.altano.appresource.entity.User;
import com.altano.appresource.view.titlebar.ActionBean;
import com.altano.appresource.view.titlebar.CommonTitleBar;
import com.altano.appresource.view.titlebar.OnTitleBarEventListener;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.fontlib.FontIconUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Title bar of the home-tab style pages, drawn from a TitleConfig. A tap on an action is reported
 * with the action's name ("返回", "个人", "门户搜索", "门户+" ...). A long press on the avatar opens the
 * account switch list when a SwitchUserInterface is set.
 */
public class AYTitleLayout extends CommonTitleBar implements OnTitleBarEventListener {

    /**
     * Receives the tapped view and the name of its action; the name is "" when the bar passes
     * none.
     */
    public interface OnViewClickListener {
        void onClick(View view, String title);
    }

    /** updateView index of the title. */
    public static final int VIEW_TITLE = 1;
    /** updateView index of the web back button, shown only while the page can go back. */
    public static final int VIEW_WEB_BACK = 4;

    /**
     * Maps the first option of a "single" config entry to an action name. That name is what the
     * click listener receives and what FontIconUtil looks up. Options not listed here give an
     * empty name.
     */
    private static final Map<String, String> ACTION_NAMES = new HashMap<>();

    static {
        ACTION_NAMES.put("search", "蓝牙");
        ACTION_NAMES.put("more", "更多");
        ACTION_NAMES.put("qichat", "启聊normal");
        ACTION_NAMES.put("qrcode", "二维码");
        ACTION_NAMES.put("scan", "扫码");
        ACTION_NAMES.put("mysetting", "个人");
        ACTION_NAMES.put("date", "日期");
        ACTION_NAMES.put("digyue", "digyue");
        ACTION_NAMES.put("editor", "直接编辑");
        ACTION_NAMES.put("back", "返回");
        ACTION_NAMES.put("close", "关闭");
        ACTION_NAMES.put("shaixuan", "shaixuan");
        ACTION_NAMES.put("edituserinfo", "编辑资料");
        ACTION_NAMES.put("appmarket", "应用市场");
        ACTION_NAMES.put("appcenter", "页头应用中心");
        ACTION_NAMES.put("share", "分享");
        ACTION_NAMES.put("shiftportal", "切换门户");
        ACTION_NAMES.put("globalsearch", "门户搜索");
        ACTION_NAMES.put("chatcontact", "通讯录");
        ACTION_NAMES.put("chatgroup", "添加评论");
    }

    /**
     * The last config drawn, kept so showShareIcon, updateView and updataAvatar can rebuild the
     * bar. It is null until renderingLayout gets a non-null config, and until then those rebuilds
     * return at once.
     */
    private TitleConfig titleConfig;
    private OnViewClickListener onViewClickListener;
    private SwitchUserView.SwitchUserInterface switchUserInterface;
    /**
     * Starts false, so a "share" entry is left out of the bar until showShareIcon(true).
     */
    private boolean shareShown;
    /**
     * Starts true, so a "web" entry shows its back button until updateView(VIEW_WEB_BACK, ...,
     * false) hides it.
     */
    private boolean webBackShown = true;
    /**
     * Kept so that every rebuilt bar puts the count back on the "启聊normal" action.
     */
    private int unreadCount;
    /**
     * Ids of the right-hand actions in bar order, filled during renderingLayout and read by
     * getRightSecondView.
     */
    private final List<Integer> rightActionIds = new ArrayList<>();

    public AYTitleLayout(Context context) {
        super(context);
    }

    public AYTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AYTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public TitleConfig getTitleConfig() {
        return titleConfig;
    }

    /** Draws the bar for the config; null keeps the current bar. */
    public void renderingLayout(TitleConfig config) {
        if (config == null) {
            return;
        }
        titleConfig = config;
        // One counter numbers both sides, so left actions take 0..n-1 and right ones continue from
        // n. For example, two left and three right entries give the right actions ids 2, 3 and 4.
        // Only entries that actions keeps take an id. The counter is held in an array so actions
        // can advance it.
        int[] nextId = {0};
        TitleBarConfig barConfig = new TitleBarConfig(config.getTitle() == null ? "" : config.getTitle());
        barConfig.setLeftActionList(actions(config.getLeft_head(), nextId, null));
        // Cleared before the right list is built so that ids from an earlier render do not stay
        // behind.
        rightActionIds.clear();
        barConfig.setRightActionList(actions(config.getRight_head(), nextId, rightActionIds));
        // Passing this view as the listener routes taps to onBarActionClick.
        setTitleConfig(barConfig, this);
    }

    /** The view of the second right-hand action (the first when there is only one), or the bar. */
    public View getRightSecondView() {
        if (rightActionIds.isEmpty()) {
            return this;
        }
        // With one right action the index is min(1, 0) = 0; with three it is 1. If no child has
        // that id, the bar itself is returned.
        View view = findViewById(rightActionIds.get(Math.min(1, rightActionIds.size() - 1)));
        return view == null ? this : view;
    }

    public void showShareIcon(boolean show) {
        // Rebuilds only when the flag changes, so repeated calls with the same value do nothing.
        if (shareShown != show) {
            shareShown = show;
            renderingLayout(titleConfig);
        }
    }

    /** Redraws the bar so the avatar of the cached user is loaded again. */
    public void updataAvatar() {
        renderingLayout(titleConfig);
    }

    /** Keeps the unread chat count on the chat action. */
    public void updateUnReadMsgCount(int count) {
        // The count is stored first so a later rebuild keeps it. It is then set on the matching
        // actions of the current bar config, if there is one.
        unreadCount = count;
        TitleBarConfig config = getConfig();
        if (config != null) {
            for (ActionBean action : config.getRightActionList()) {
                if ("启聊normal".equals(action.getName())) {
                    action.setUnreadCount(count);
                }
            }
        }
    }

    /**
     * VIEW_TITLE sets the title text; VIEW_WEB_BACK shows or hides the web back button.
     */
    public void updateView(int index, String text, boolean show) {
        // Other index values are ignored. The title is set in place, but the back button needs a
        // rebuild because "web" entries are filtered inside actions.
        if (index == VIEW_TITLE) {
            setTitle(text);
        } else if (index == VIEW_WEB_BACK && webBackShown != show) {
            webBackShown = show;
            renderingLayout(titleConfig);
        }
    }

    public void setSwitchUserInterface(SwitchUserView.SwitchUserInterface switchUserInterface) {
        this.switchUserInterface = switchUserInterface;
        // The long-press listener is set on every call, even with null; with null, showSwitchUser
        // returns false and shows nothing.
        setAvatarLongClickListener(this::showSwitchUser);
    }

    private boolean showSwitchUser(View anchor) {
        if (switchUserInterface == null) {
            return false;
        }
        // A new list and popup are made on each long press. The popup is focusable and has a
        // transparent background. SwitchUserView shows it through createPopupWindow, which drops
        // it below the avatar unless it is already showing, and closes it through
        // closePopupWindow.
        SwitchUserView view = new SwitchUserView(getContext());
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setSwitchUserInterface(switchUserInterface);
        view.setUserPopupWindowImpl(new SwitchUserView.UserPopupWindowInterface() {
            @Override
            public void createPopupWindow() {
                if (!popup.isShowing()) {
                    popup.showAsDropDown(anchor);
                }
            }

            @Override
            public void closePopupWindow() {
                popup.dismiss();
            }
        });
        // Starts the list; any showing of the popup goes through createPopupWindow above.
        view.startShow();
        return true;
    }

    /**
     * Builds the actions for one side; a null list gives an empty one. When ids is not null, it
     * receives the id of each action added.
     */
    private List<ActionBean> actions(List<TitleConfig.LayoutConfig> configs, int[] nextId, List<Integer> ids) {
        List<ActionBean> list = new ArrayList<>();
        if (configs == null) {
            return list;
        }
        for (TitleConfig.LayoutConfig config : configs) {
            // Entries with no type are skipped and take no id.
            if (config == null || config.getType() == null) {
                continue;
            }
            String name = "";
            ActionBean.ActionType type = ActionBean.ActionType.ICON_TEXT;
            // A "single" entry with no options matches none of the branches and is added with an
            // empty name.
            if ("single".equals(config.getType()) && !config.getOptions().isEmpty()) {
                String option = config.getOptions().get(0);
                // Share is dropped while shareShown is false.
                if ("share".equals(option) && !shareShown) {
                    continue;
                }
                name = ACTION_NAMES.containsKey(option) ? ACTION_NAMES.get(option) : "";
                // "mysetting" becomes an avatar action instead of an icon-and-text one.
                if ("mysetting".equals(option)) {
                    type = ActionBean.ActionType.AVATAR;
                }
            } else if ("multiple".equals(config.getType())) {
                name = "门户+";
            } else if ("web".equals(config.getType())) {
                if (!webBackShown) {
                    continue;
                }
                name = "返回";
            }
            ActionBean action = new ActionBean(nextId[0], name);
            if (type == ActionBean.ActionType.AVATAR) {
                // The cached user is read at render time, so updataAvatar only needs a redraw to
                // pick up a new avatar. A missing user gives a null URL.
                User user = Cache.get("CacheKey_USER");
                action.setUrl(user == null ? null : user.getAvatar());
            }
            action.setIconName(FontIconUtil.getInstance().getIcon(name));
            // An icon-and-text action whose icon string equals its name is switched to text only;
            // avatar actions keep their type.
            if (type == ActionBean.ActionType.ICON_TEXT && name.equals(action.getIconName())) {
                type = ActionBean.ActionType.TEXT;
            }
            // Puts the stored unread count back on the rebuilt chat action.
            if ("启聊normal".equals(name)) {
                action.setUnreadCount(unreadCount);
            }
            action.setType(type);
            list.add(action);
            if (ids != null) {
                ids.add(nextId[0]);
            }
            // The id advances only for actions that were added, so skipped entries leave no gaps.
            nextId[0]++;
        }
        return list;
    }

    @Override
    public void onBarActionClick(View view, Integer actionId, String title) {
        if (onViewClickListener != null) {
            onViewClickListener.onClick(view, title == null ? "" : title);
        }
    }

    @Override
    public void onBarDoubleClick() {
    }
}
