/*
 * Renders a portal title bar from a server-sent TitleConfig: each left and right head entry
 * becomes an ActionBean with a font icon name, and the built TitleBarConfig goes to the
 * CommonTitleBar parent with this view as the click listener. Clicks return through
 * onBarActionClick, which opens an options popup for a multiple entry, opens the enterprise switch
 * popup for the title arrow, or forwards the click to the listener stored by setServerConfig.
 * setServerConfig therefore has to run before any click or double click is forwarded, since that
 * listener is only set there. setEntData stores the enterprise list and wires the arrow, and a
 * pick in the switch popup is reported through OnSwitchEntListener.
 */
package com.altano.appresource.view.titlebar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altano.appresource.R
import com.altano.appresource.adapter.SwitchEntAdapter
import com.altano.appresource.entity.EntListBean
import com.altano.appresource.entity.TitleConfig
import com.altano.appresource.entity.User
import com.altano.appresource.util.AppResourceUtils
import com.altano.appresource.view.UserSwitchPop
import com.altano.base.cache.Cache
import com.altano.base.utils.ContextUtil
import com.altano.base.utils.ScreenUtils
import com.galveza.fontlib.FontIconUtil
import com.galveza.fontlib.IconTextView
import com.bumptech.glide.Glide
import razerdp.basepopup.BasePopupWindow
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.ScaleConfig
import razerdp.widget.QuickPopup

/**
 * 主门户的头部导航条
 */
class MainTitleBar : CommonTitleBar, OnTitleBarEventListener, DefaultLifecycleObserver {
    /**
     * Receives the enterprise id cached when the popup opened, plus the eid and ename of the
     * picked entry.
     */
    interface OnSwitchEntListener {
        fun onSwitchEnt(entId: String, eid: String, ename: String)
    }

    /**
     * Read only while getActionList builds actions, so changing it affects the next
     * setServerConfig call, not the bar already shown.
     */
    var showAvatar = true // 不需要展示头像的话，可以关闭
    private lateinit var activityTitleBarEventListener: OnTitleBarEventListener
    /**
     * Id for the next built action. dealServerConfig resets it, and it keeps counting from the
     * left list into the right list. Entries that are skipped do not advance it.
     */
    private var actionIndex: Int = 0
    private var switchEntListener: OnSwitchEntListener? = null
    /**
     * The view's own copy of the list passed to setEntData, handed to the switch adapter each time
     * the popup opens.
     */
    private var entListBeans: MutableList<EntListBean> = mutableListOf()
    /**
     * Options of the last multiple entry seen by getActionList. Both the options popup and its
     * adapter read from this list.
     */
    private val secondList: MutableList<String> = ArrayList()

    /**
     * Each constructor registers this view for lifecycle callbacks only when its context is an
     * AppCompatActivity, so onResume avatar reloads happen only there. Each also makes a long
     * press on the avatar open UserSwitchPop.
     */
    constructor(context: Context) : super(context) {
        if (getContext() is AppCompatActivity) {
            (getContext() as AppCompatActivity).lifecycle.addObserver(this)
        }
        setAvatarLongClickListener {
            UserSwitchPop(getContext()).showPopupWindow(it)
            true
        }
    }

    /**
     * Re-renders only when the flag changes. With no config, the null compares unequal, so the
     * assignment is skipped but renderConfig still runs.
     */
    fun setHasClear(hasClear: Boolean) {
        if (getConfig()?.showClear != hasClear) {
            getConfig()?.showClear = hasClear
            renderConfig()
        }
    }

    fun showLoading(showLoading: Boolean) {
        if (getConfig()?.showLoading != showLoading) {
            getConfig()?.showLoading = showLoading
            renderConfig()
        }
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        if (getContext() is AppCompatActivity) {
            (getContext() as AppCompatActivity).lifecycle.addObserver(this)
        }
        setAvatarLongClickListener {
            UserSwitchPop(getContext()).showPopupWindow(it)
            true
        }
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        if (getContext() is AppCompatActivity) {
            (getContext() as AppCompatActivity).lifecycle.addObserver(this)
        }
        setAvatarLongClickListener {
            UserSwitchPop(getContext()).showPopupWindow(it)
            true
        }
    }

    /**
     * Left actions are built before right ones, which fixes the id order: two left entries get ids
     * 0 and 1, and the first right entry gets 2.
     */
    private fun dealServerConfig(titleConfig: TitleConfig): TitleBarConfig {
        actionIndex = 0
        val titleBarConfig = TitleBarConfig(titleConfig.title)
        titleBarConfig.leftActionList = getActionList(titleConfig.left_head)
        titleBarConfig.rightActionList = getActionList(titleConfig.right_head)
        return titleBarConfig
    }

    fun setServerConfig(
        titleConfig: TitleConfig?,
        titleBarEventListener: OnTitleBarEventListener
    ) {
        if (titleConfig == null) return
        this.activityTitleBarEventListener = titleBarEventListener
        // This view is passed to the parent instead of the caller's listener, so clicks are
        // intercepted here first. A null config returns before the stored listener is replaced.
        super.setTitleConfig(dealServerConfig(titleConfig), this)
    }

    fun setServerConfig(
        titleConfig: TitleConfig?,
        fontColor: Int,
        titleBarBgRes: Int,
        titleBarEventListener: OnTitleBarEventListener
    ) {
        if (titleConfig == null) return
        this.activityTitleBarEventListener = titleBarEventListener
        val titleBarConfig = dealServerConfig(titleConfig)
        // Colour and background are applied after the action lists are built, just before the
        // config reaches the parent.
        titleBarConfig.fontColor = fontColor
        titleBarConfig.titleBarBgRes = titleBarBgRes
        super.setTitleConfig(titleBarConfig, this)
    }

    /**
     * Entries with a null type are dropped. A single entry is keyed by its first option, and keys
     * not listed in the when leave an empty icon name. A multiple entry gets the plus icon and
     * stores its options, and a web entry gets the back icon.
     */
    private fun getActionList(configList: List<TitleConfig.LayoutConfig>?): List<ActionBean> {
        val beanList = mutableListOf<ActionBean>()
        if (configList.isNullOrEmpty()) return beanList
        configList.forEach {
            if (it.type == null) return@forEach
            var iconName = ""
            var actionType = ActionBean.ActionType.ICON_TEXT
            if (it.type == "single" && it.options.size > 0) {
                when (it.options[0]) {
                    "search" -> iconName = "蓝牙"
                    "more" -> iconName = "更多"
                    "qichat" -> iconName = "启聊normal"
                    "qrcode" -> {
                        // The QR code icon is kept only when the cached login user id equals the
                        // cached user id; otherwise its name stays empty.
                        iconName =
                            if (Cache.get(
                                    "CacheKey_login_userid",
                                    ""
                                ) == Cache.get("CacheKey_USER_ID")
                            ) "二维码"
                            else ""
                    }
                    "scan" -> iconName = "扫码"
                    "mysetting" -> {
                        iconName = "个人"
                        actionType = ActionBean.ActionType.AVATAR
                    }
                    "date" -> iconName = "日期"
                    "digyue" -> iconName = "digyue"
                    "editor" -> iconName = "直接编辑"
                    "back" -> iconName = "返回"
                    "close" -> iconName = "关闭"
                    "shaixuan" -> iconName = "shaixuan"
                    "edituserinfo" -> iconName = "编辑资料"
                    "appmarket" -> {
                        // Gated by the cached APP_MARKET flag, which defaults to false when it is
                        // absent.
                        val isOpen = Cache.get("APP_MARKET", false)
                        if (!isOpen) {
                            iconName = ""
                        } else {
                            iconName = "应用市场"
                        }
                    }
                    "appcenter" -> iconName = "页头应用中心"
                    "share" -> iconName = ""
                    "shiftportal" -> iconName = "切换门户"
                    "globalsearch" -> iconName = "门户搜索"
                    "chatcontact" -> iconName = "通讯录"
                    "chatgroup" -> iconName = "添加评论"
                    "blank" -> iconName = ""
                }
            } else if (it.type == "multiple") {
                // Only one option list is kept, so a later multiple entry replaces an earlier
                // one's options.
                secondList.clear()
                secondList.addAll(it.options)
                iconName = "门户+"
            } else if (it.type == "web") {
                iconName = "返回"
            }
            val actionBean = ActionBean(actionIndex, iconName)
            if (actionType == ActionBean.ActionType.AVATAR) {
                // Avatar entries are dropped without using an id when showAvatar is off or no User
                // is cached.
                if (!showAvatar) return@forEach
                val user: User = Cache.get("CacheKey_USER") as User?
                    ?: return@forEach
                actionBean.url = user.avatar
            }
            // If the font lookup returns a value equal to the bean's name, the action is shown as
            // plain text instead of its chosen type.
            actionBean.iconName = FontIconUtil.getInstance().getIcon(iconName)
            if (actionBean.iconName == actionBean.name) {
                actionType = ActionBean.ActionType.TEXT
            }
            actionBean.type = actionType
            beanList.add(actionBean)
            actionIndex++
        }
        return beanList
    }

    /**
     * Shows the enterprise list below the arrow with 250 ms fade-and-scale animations, and
     * restores the down arrow however the popup is dismissed.
     */
    private fun showEntPopup(arrowView: IconTextView?) {
        // 定义显示动画
        val showAnimation = AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN)
            .withScale(ScaleConfig.TOP_TO_BOTTOM).toShow()
        showAnimation.duration = 250L
        // 定义消失动画
        val dismissAnimation = AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT)
            .withScale(ScaleConfig.BOTTOM_TO_TOP).toDismiss()
        dismissAnimation.duration = 250L
        val popup = QuickPopupBuilder.with(context)
            .contentView(R.layout.qy_view_ent_popup_layout)
            .config(
                QuickPopupConfig().outSideTouchable(false).outSideDismiss(true)
                    .backgroundColor(Color.TRANSPARENT)
                    .gravity(Gravity.BOTTOM)
                    .withShowAnimation(showAnimation)
                    .withDismissAnimation(dismissAnimation)
            )
            .show(arrowView)
        // Read once when the popup opens. The adapter receives this value, and the same value is
        // passed to the listener on a pick.
        val curEntId: String? = Cache.get("CacheKey_USER_ENT_ID") as String?
        val entPopupRcv: RecyclerView = popup.contentView.findViewById<RecyclerView>(R.id.ent_popup_rcv)!!
        val switchEntAdapter = SwitchEntAdapter(context, curEntId).apply {
            setData(entListBeans)
            // Dismisses the popup before notifying, so it is already closing when the listener
            // runs.
            setOnItemClickListener { eid, ename ->
                popup.dismiss()
                switchEntListener?.onSwitchEnt(curEntId!!, eid, ename)
            }
        }
        entPopupRcv.layoutManager = LinearLayoutManager(context)
        entPopupRcv.adapter = switchEntAdapter
        popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                arrowView?.text = AppResourceUtils.getResourceString(R.string.icon_arrow_down)
            }
        })
    }

    fun setEntData(entListBeansIn: List<EntListBean>, switchEntListener: OnSwitchEntListener?) {
        this.switchEntListener = switchEntListener
        entListBeans.clear()
        entListBeans.addAll(entListBeansIn)
        // The arrow shows only for more than one enterprise; for example, a list of one hides it.
        getConfig()?.showArrow = entListBeans.size > 1
        renderConfig()
        // The lookup is deferred with post. If no title_arrow view is found at that point, the
        // arrow gets no click listener here.
        post {
            findViewById<IconTextView>(R.id.title_arrow)?.let {
                it.setOnClickListener { _ ->
                    it.text = AppResourceUtils.getResourceString(R.string.icon_arrow_up)
                    showEntPopup(it)
                }
            }
        }
    }

    /**
     * The parent calls this for every bar click, because setServerConfig registered this view as
     * its listener.
     */
    override fun onBarActionClick(v: View?, id: Int?, name: String?) {
        if (id != R.id.title_arrow) {
            // Matches the icon name that getActionList gives multiple entries. The method returns
            // without a popup when there are no options.
            if (name == "门户+") {
                if (secondList.size == 0) return
                var builder =
                    QuickPopupBuilder.with(v?.context).contentView(R.layout.popup_options_content)
                val config = QuickPopupConfig()
                    .outSideTouchable(false)
                    .withShowAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.qy_view_pop_bottom_in
                        )
                    )
                    .withDismissAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.qy_view_pop_bottom_out
                        )
                    )
                    .backgroundColor(Color.TRANSPARENT)
                    .outSideDismiss(true)
                    .gravity(Gravity.BOTTOM)
                // Lifts the popup by a quarter of the anchor height; for example, a 48 px anchor
                // gives an offset of -12.
                val marginV = (0f + v!!.height) / 4
                config.offsetY(-marginV.toInt())
                builder = builder.config(config)
                // The width is 50 dp plus 100 sp, converted to pixels.
                builder = builder.width(
                    ScreenUtils.dp2px(context, 50f)
                            + ScreenUtils.sp2px(context, 100f)
                )
                val popup = builder.show(v)
                val optionsLv: ListView =
                    popup.contentView.findViewById<ListView>(R.id.rc_list_dialog_popup_options)!!
                val optionsAdapter: BaseAdapter = object : BaseAdapter() {
                    override fun getCount(): Int {
                        return secondList.size
                    }

                    override fun getItem(position: Int): Any {
                        return secondList[position]
                    }

                    override fun getItemId(position: Int): Long {
                        return position.toLong()
                    }

                    override fun getView(
                        position: Int,
                        convertView: View?,
                        parent: ViewGroup
                    ): View {
                        var convertView: View? = convertView
                        if (convertView == null) {
                            convertView = LayoutInflater.from(context).inflate(
                                R.layout.popup_options_with_icon_item, null, false
                            )
                        }
                        val icon: IconTextView? = convertView?.findViewById<IconTextView>(
                            R.id.icon_name
                        )
                        if (icon != null) {
                            // Rows map option keys through getIconName and getItemName, so an
                            // unlisted key shows an empty icon and label.
                            icon.text = FontIconUtil.getInstance().getIcon(getIconName(secondList[position]))
                        }
                        val textView: TextView = convertView!!.findViewById<TextView>(
                            R.id.rc_dialog_popup_item_name
                        )!!
                        textView.text = getItemName(secondList[position])
                        return convertView
                    }
                }
                optionsLv.adapter = optionsAdapter
                optionsLv.setOnItemClickListener { parent, view, position, id ->
                    popup.dismiss()
                    // Forwarded 200 ms after dismissal, with the row position as the id and the
                    // option's icon name as the name.
                    optionsLv.postDelayed({
                        val name: String? = secondList[position]
                        activityTitleBarEventListener.onBarActionClick(view, id.toInt(), getIconName(name))
                    }, 200)
                }
            } else {
                // Any other action goes to the stored listener unchanged.
                activityTitleBarEventListener.onBarActionClick(v, id, name)
            }
        } else {
            // An arrow click flips the icon up and opens the enterprise popup, the same as the
            // listener set in setEntData.
            if (v is IconTextView) {
                v.text = AppResourceUtils.getResourceString(R.string.icon_arrow_up)
                showEntPopup(v)
            }
        }
    }

    /**
     * Gives the popup row label for an option key; keys not listed give an empty string.
     */
    fun getItemName(name: String?): String {
        return when (name) {
            "globalsearch" -> resources.getString(R.string.qy_resource_search)
            "shiftportal" -> resources.getString(R.string.qy_resource_switch_portal)
            "share" -> resources.getString(R.string.qy_resource_share)
            "appmarket" -> resources.getString(R.string.Root_AppMarket)
            "appcenter" -> resources.getString(R.string.Root_AppCenter)
            "chatcontact" -> resources.getString(R.string.qy_resource_contact)
            "chatgroup" -> resources.getString(R.string.Root_newGroup)
            "mysetting" -> resources.getString(R.string.qy_resource_person_set)
            "scan" -> resources.getString(R.string.qy_resource_qrcode_scan)
            "search" -> resources.getString(R.string.Root_Search)
            else -> ""
        }
    }

    /**
     * Gives the font icon name for an option key, used for both the row icon and the name
     * forwarded on a pick.
     */
    fun getIconName(name: String?): String {
        return when (name) {
            "globalsearch" -> "门户搜索"
            "shiftportal" -> "切换门户"
            "share" -> "分享"
            "appmarket" -> "应用市场"
            "appcenter" -> "页头应用中心"
            "chatcontact" -> "通讯录"
            "chatgroup" -> "添加评论"
            "mysetting" -> "个人"
            "scan" -> "扫码"
            "search" -> "蓝牙"
            else -> ""
        }
    }

    /**
     * Reloads the cached user's avatar as a circle on every resume, so a changed avatar shows
     * without rebuilding the bar. Nothing loads when the view, user, avatar URL or a usable
     * context is missing.
     */
    override fun onResume(owner: LifecycleOwner) {
        val avatar = findViewById<ImageView?>(R.id.user_avatar)
        val user: User? = Cache.get("CacheKey_USER") as User?
        if (avatar != null && user != null && user.avatar != null) {
            if (ContextUtil.contextAvailable(context)) {
                Glide.with(context).load(user.avatar)
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(avatar)
            }
        }
    }

    fun updateUnReadMsgCount(all2Chat: Int) {
    }

    /**
     * Forwarded as-is to the listener stored by setServerConfig.
     */
    override fun onBarDoubleClick() {
        activityTitleBarEventListener.onBarDoubleClick()
    }

}
