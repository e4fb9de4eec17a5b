/*
 * Lets the user choose how an app's records appear as cards in list, board or calendar mode and
 * saves that choice. onCreate binds the layout by hand, reads ids and the available-view flags
 * from the intent, derives a default card type when none is given, sets up the tab bar and the
 * header save button, and requests the current card config for CardConfigCallback. viewType is the
 * shared state: tab clicks change it, updateTabs colours the tabs from it, switchFragment shows
 * the fragment tagged with the matching mode name, and saveConfig picks what to send from it. The
 * selected fields are read from the CardInfoCache singleton at save time.
 */
package com.altano.coreflow.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseActivity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.utils.FastClickUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.ActivityCardConfigureBinding;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.proce.interf.AppConfigApi;
import com.altano.coreflow.proce.interfImpl.CardConfigParser;
import com.altano.coreflow.proce.interfImpl.CardFieldParser;
import com.galveza.flowbase.model.card.CardConfig;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CardConfigureActivity extends BaseActivity implements ProgressDialogCallBack, View.OnClickListener {

    public ActivityCardConfigureBinding binding;
    public String entId = "";
    public String appType;
    public String appId;
    public String cardType;
    /**
     * Passed to each list fragment when it is created; setFixed is the only writer in this class.
     */
    public boolean isFixed;
    /**
     * Selected mode: 0 list, 1 board, 2 calendar; tab clicks, updateTabs and saveConfig all branch
     * on it.
     */
    public int viewType = 0;
    /**
     * Which modes the app offers, from the intent; they decide the default card type and which
     * tabs are visible.
     */
    public boolean hasBoardView = false;
    public boolean hasCalendarView = false;
    public boolean hasListView = false;

    public CardConfigureActivity() {
    }

    // Adds the fragment for the current card type and highlights its tab.
    public static void showInitialFragment(CardConfigureActivity activity) {
        // Any cardType other than board or calendar, including null, falls back to the list
        // fragment, but the fragment is still tagged with the raw cardType, and switchFragment
        // later finds fragments only by the names list, board and calendar.
        if ("board".equals(activity.cardType)) {
            BoardConfigFragment boardFragment = BoardConfigFragment.newInstance(activity.entId, activity.appType, activity.appId);
            activity.getSupportFragmentManager().beginTransaction().add(IdRes.contentFrameId, boardFragment, activity.cardType).commit();
            activity.viewType = 1;
            activity.updateTabs();
        } else if ("calendar".equals(activity.cardType)) {
            InfoFieldSelectFragment calendarFragment = InfoFieldSelectFragment.newInstance(activity.entId, activity.appType, activity.appId);
            activity.getSupportFragmentManager().beginTransaction().add(IdRes.contentFrameId, calendarFragment, activity.cardType).commit();
            activity.viewType = 2;
            activity.updateTabs();
        } else {
            InfoFieldConfigFragment configFragment = InfoFieldConfigFragment.newInstance(activity.entId, activity.appType, activity.appId, activity.isFixed);
            activity.getSupportFragmentManager().beginTransaction().add(IdRes.contentFrameId, configFragment, activity.cardType).commit();
            activity.viewType = 0;
            activity.updateTabs();
        }
    }

    /**
     * Sets isFixed and returns the same value so a caller can assign and test in one expression;
     * the value reaches only list fragments created after the call.
     */
    public static boolean setFixed(CardConfigureActivity activity, boolean fixed) {
        activity.isFixed = fixed;
        return fixed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = this.getLayoutInflater().inflate(LayoutRes.cardConfigureLayout, null, false);
        // viewId is reassigned before every lookup, so when one fails the exception after the
        // nested checks names exactly the id that was missing.
        int viewId = IdRes.contentFrameId;
        FrameLayout frameLayout = rootView.findViewById(viewId);
        if (frameLayout != null) {
            viewId = IdRes.boardTabId;
            LinearLayout boardTab = rootView.findViewById(viewId);
            if (boardTab != null) {
                viewId = IdRes.boardIconId;
                IconTextView boardIcon = rootView.findViewById(viewId);
                if (boardIcon != null) {
                    viewId = IdRes.boardTextId;
                    TextView boardText = rootView.findViewById(viewId);
                    if (boardText != null) {
                        viewId = IdRes.calendarTabId;
                        LinearLayout calendarTab = rootView.findViewById(viewId);
                        if (calendarTab != null) {
                            viewId = IdRes.calendarIconId;
                            IconTextView calendarIcon = rootView.findViewById(viewId);
                            if (calendarIcon != null) {
                                viewId = IdRes.calendarTextId;
                                TextView calendarText = rootView.findViewById(viewId);
                                if (calendarText != null) {
                                    viewId = IdRes.tabContainerId;
                                    LinearLayout tabContainer = rootView.findViewById(viewId);
                                    if (tabContainer != null) {
                                        viewId = IdRes.listTabId;
                                        LinearLayout listTab = rootView.findViewById(viewId);
                                        if (listTab != null) {
                                            viewId = IdRes.listIconId;
                                            IconTextView listIcon = rootView.findViewById(viewId);
                                            if (listIcon != null) {
                                                viewId = IdRes.listTextId;
                                                TextView listText = rootView.findViewById(viewId);
                                                if (listText != null) {
                                                    LinearLayout rootLayout = (LinearLayout) rootView;
                                                    this.binding = new ActivityCardConfigureBinding(rootLayout, frameLayout, boardTab, boardIcon, boardText, calendarTab, calendarIcon, calendarText, tabContainer, listTab, listIcon, listText);
                                                    this.setContentView(rootLayout, this.getString(ResourceIdTableA.cardConfigureTitle));
                                                    Intent intent = this.getIntent();
                                                    this.entId = intent.getStringExtra("entId");
                                                    this.appType = intent.getStringExtra("appType");
                                                    this.appId = intent.getStringExtra("appId");
                                                    this.cardType = intent.getStringExtra("cardType");
                                                    this.hasBoardView = intent.getBooleanExtra("isHasBoardView", false);
                                                    this.hasCalendarView = intent.getBooleanExtra("isHasCalendarView", false);
                                                    this.hasListView = intent.getBooleanExtra("isHasListView", false);
                                                    boolean canContinue = true;
                                                    // entId, appId and appType are required; without any
                                                    // of them the screen finishes and canContinue skips
                                                    // the rest of setup, since finish() does not return
                                                    // from onCreate.
                                                    if (!TextUtils.isEmpty(this.entId) && !TextUtils.isEmpty(this.appId) && !TextUtils.isEmpty(this.appType)) {
                                                        // Default when no card type is passed: list first,
                                                        // then board, then calendar; if no flag is set
                                                        // cardType stays empty.
                                                        if (TextUtils.isEmpty(this.cardType)) {
                                                            if (this.hasListView) {
                                                                this.cardType = "list";
                                                            } else if (this.hasBoardView) {
                                                                this.cardType = "board";
                                                            } else if (this.hasCalendarView) {
                                                                this.cardType = "calendar";
                                                            }
                                                        }
                                                    } else {
                                                        canContinue = false;
                                                        this.finish();
                                                    }

                                                    if (canContinue) {
                                                        this.binding.listTab.setOnClickListener(this);
                                                        this.binding.calendarTab.setOnClickListener(this);
                                                        this.binding.boardTab.setOnClickListener(this);

                                                        // Icons are looked up by name in the font icon set
                                                        // and are set on all three tabs, even on tabs hidden
                                                        // below.
                                                        this.binding.listIcon.setText(FontIconUtil.getInstance().getIcon("liebiao"));
                                                        this.binding.calendarIcon.setText(FontIconUtil.getInstance().getIcon("rili"));
                                                        this.binding.boardIcon.setText(FontIconUtil.getInstance().getIcon("kanban"));

                                                        // The tab bar is hidden only when list is the sole view.
                                                        // Otherwise each tab shows only if its view exists,
                                                        // so a board-only app still shows a single tab.
                                                        if (!this.hasBoardView && !this.hasCalendarView && this.hasListView) {
                                                            this.binding.tabContainer.setVisibility(View.GONE);
                                                        } else {
                                                            this.binding.tabContainer.setVisibility(View.VISIBLE);
                                                            // Example: an app with board and calendar only shows
                                                            // the bar with two tabs and list hidden; with all
                                                            // three flags false the bar is shown but every tab
                                                            // is hidden.
                                                            this.binding.listTab.setVisibility(this.hasListView ? View.VISIBLE : View.GONE);
                                                            this.binding.calendarTab.setVisibility(this.hasCalendarView ? View.VISIBLE : View.GONE);
                                                            this.binding.boardTab.setVisibility(this.hasBoardView ? View.VISIBLE : View.GONE);
                                                        }

                                                        // The save button is added before the config
                                                        // request; it saves whatever the current viewType
                                                        // selects at tap time.
                                                        this.addSwitchHeadView();
                                                        // The card config for entId, appType and appId is
                                                        // parsed by CardConfigParser and delivered to
                                                        // CardConfigCallback, which gets this activity both
                                                        // as owner and as progress callback.
                                                        Rx.req(RetrofitManager.create(AppConfigApi.class).getAppCardConfig(this.entId, this.appType, this.appId), new CardConfigParser()).subscribe(new CardConfigCallback(this, this));
                                                    }

                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the nested lookups returned null, because the success path
        // returns above.
        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public final void addSwitchHeadView() {
        // The header's right view is a text view inflated without a parent and handed to the base
        // class; tapping it calls saveConfig.
        TextView rightView = (TextView) LayoutInflater.from(this).inflate(LayoutRes.switchHeadLayout, null);
        rightView.setText(ResourceIdTableA.saveText);
        rightView.setOnClickListener(this::saveConfig);
        this.setHeadRightView(rightView);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each tab ignores a tap on the current mode; otherwise viewType is set first so
        // updateTabs recolours from the new value, then the fragment whose tag is the mode name is
        // swapped in.
        if (viewId == IdRes.listTabId) {

            if (this.viewType == 0) {
                return;
            }

            this.viewType = 0;
            this.updateTabs();
            this.switchFragment("list");
        } else if (viewId == IdRes.boardTabId) {
            if (this.viewType == 1) {
                return;
            }

            this.viewType = 1;
            this.updateTabs();
            this.switchFragment("board");
        } else if (viewId == IdRes.calendarTabId) {
            if (this.viewType == 2) {
                return;
            }

            this.viewType = 2;
            this.updateTabs();
            this.switchFragment("calendar");
        }
    }

    /**
     * Shows the fragment tagged cardType, creating and adding it under that tag on first use so
     * later calls find it, then hides every other fragment in the manager.
     */
    public final void switchFragment(String cardType) {
        FragmentManager manager = this.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(cardType);
        // A cardType other than list, board or calendar adds nothing, and the loop below then
        // hides every fragment.
        if (fragment == null) {
            if ("list".equals(cardType)) {
                InfoFieldConfigFragment configFragment = InfoFieldConfigFragment.newInstance(this.entId, this.appType, this.appId, this.isFixed);
                manager.beginTransaction().add(IdRes.contentFrameId, configFragment, cardType).commit();
            } else if ("board".equals(cardType)) {
                BoardConfigFragment boardFragment = BoardConfigFragment.newInstance(this.entId, this.appType, this.appId);
                manager.beginTransaction().add(IdRes.contentFrameId, boardFragment, cardType).commit();
            } else if ("calendar".equals(cardType)) {
                InfoFieldSelectFragment calendarFragment = InfoFieldSelectFragment.newInstance(this.entId, this.appType, this.appId);
                manager.beginTransaction().add(IdRes.contentFrameId, calendarFragment, cardType).commit();
            }
        } else if (fragment.isAdded()) {
            manager.beginTransaction().show(fragment).commit();
        }

        // Fragments are compared by tag, so every fragment whose tag differs from cardType is
        // hidden, each in its own transaction.
        List<Fragment> fragmentList = manager.getFragments();
        Iterator<Fragment> iterator = fragmentList.iterator();

        while (iterator.hasNext()) {
            Fragment temp = iterator.next();
            if (!cardType.equals(temp.getTag())) {
                manager.beginTransaction().hide(temp).commit();
            }
        }

    }

    /**
     * Colours the selected tab's icon and text and greys the other two; a viewType outside 0 to 2
     * leaves all colours unchanged.
     */
    public final void updateTabs() {
        switch (this.viewType) {
            case 0:
                this.setTabSelected(this.binding.listIcon, this.binding.listText, true);
                this.setTabSelected(this.binding.calendarIcon, this.binding.calendarText, false);
                this.setTabSelected(this.binding.boardIcon, this.binding.boardText, false);
                break;
            case 1:
                this.setTabSelected(this.binding.listIcon, this.binding.listText, false);
                this.setTabSelected(this.binding.calendarIcon, this.binding.calendarText, false);
                this.setTabSelected(this.binding.boardIcon, this.binding.boardText, true);
                break;
            case 2:
                this.setTabSelected(this.binding.listIcon, this.binding.listText, false);
                this.setTabSelected(this.binding.calendarIcon, this.binding.calendarText, true);
                this.setTabSelected(this.binding.boardIcon, this.binding.boardText, false);
        }

    }

    /**
     * Icon and label always share one colour, taken from the selected or the unselected colour
     * resource.
     */
    public final void setTabSelected(IconTextView icon, TextView text, boolean selected) {
        int color;
        if (selected) {
            color = this.getResources().getColor(ColorRes.selectedTabColor);
        } else {
            color = this.getResources().getColor(ColorRes.unselectedTabColor);
        }

        icon.setTextColor(color);
        text.setTextColor(color);
    }

    @Override
    public void showProgressDialog() {
        this.showProgress();
    }

    @Override
    public void hideProgressDialog() {
        this.hideProgress();
    }

    /**
     * Builds the app_config JSON for the current mode and posts it with module set to appType and
     * appId; a second tap within the fast-click window is dropped.
     */
    public final void saveConfig(View view) {

        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }

        List<CardFieldSelectBean> beans = null;
        JSONObject jsonObject = new JSONObject();

        try {
            // List mode adds the card flags as 1 or 0 plus the field count; for example titles
            // shown and more hidden give fieldTitleIsShow 1 and moreButtonShow 0.
            if (this.viewType == 0) {
                beans = CardInfoCache.getInstance().filterSelects;
                jsonObject.put("type", "list");

                CardConfig cardConfig = CardInfoCache.getInstance().cardConfig;
                jsonObject.put("fieldTitleIsShow", cardConfig.isShowFieldTitle() ? 1 : 0);
                jsonObject.put("moreButtonShow", cardConfig.isShowMore() ? 1 : 0);
                jsonObject.put("showFieldNumber", cardConfig.getShowFieldNumber());
            } else if (this.viewType == 1) {
                // Board and calendar modes send only the type and their own selection list from
                // the cache.
                beans = CardInfoCache.getInstance().sortSelects;
                jsonObject.put("type", "board");
            } else if (this.viewType == 2) {
                beans = CardInfoCache.getInstance().linkSelects;
                jsonObject.put("type", "calendar");
            }

            // Each bean becomes an object with title, table and field stored under its property
            // name, so two beans with the same property leave only the later one; board mode with
            // one bean of property p yields type board plus a key p holding that object.
            if (beans != null && !beans.isEmpty()) {
                Iterator<CardFieldSelectBean> iterator = beans.iterator();

                while (iterator.hasNext()) {
                    CardFieldSelectBean bean = iterator.next();
                    String property = bean.getProperty();
                    JSONObject info = new JSONObject();
                    info.put("title", bean.getTitle());
                    info.put("table", bean.getTable());
                    info.put("field", bean.getField());
                    jsonObject.put(property, info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String content = jsonObject.toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("module", appType);
        params.put("appId", appId);
        params.put("app_config", content);

        // The save response is parsed by CardFieldParser and handled by CardConfigureCallback.
        Rx.req(RetrofitManager.create(AppConfigApi.class).saveAppCard(entId, params),  new CardFieldParser()).subscribe(new CardConfigureCallback(this));
    }
}
