/*
 * Builds and shows a bottom-sheet "more" menu for an applet page and routes the item the user
 * taps. showMoreMenu splits the items by category into two horizontal lists. It fills a header
 * either with a fixed link icon and title for ordinary H5 pages or with the applet's icon, colour,
 * name, description and provider. A tap on either list hands the item to handleMenuItem and then
 * dismisses the dialog. handleMenuItem sends items flagged for the mini-program process to the
 * process handler with a callback that ignores every result. All other items go to the web view
 * helper, whose success callback refreshes the activity's applet info when the favourite item
 * reports a change.
 */
package app.hybrid.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galveza.fontlib.DynamicIconTextView
import com.galveza.sdk.zendafen.client.ZendaFenAppProcessClient
import com.galveza.sdk.zendafen.ipc.ZendaFenAppletInfo
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuDialogParam
import com.galveza.sdk.zendafen.ipc.ZendaFenMoreMenuItem
import com.galveza.sdk.zendafen.ipc.IApiCallback
import com.galveza.sdk.zendafen.ui.ZendaFenAppHomeActivity
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.GsonUtils
import app.menu.MoreMenuAdapter
import app.theme.res.AppColorRes
import app.theme.res.IdRes
import app.theme.res.LayoutRes
import app.theme.res.StringRes
import app.theme.res.StringResIds
import app.ui.widget.ExpandedBottomSheetDialog
import app.ui.widget.SpacingItemDecoration
import org.json.JSONObject

object MoreMenuHelper {

    fun showMoreMenu(activity: ZendaFenAppHomeActivity, menuParam: ZendaFenMoreMenuDialogParam) {
        val dialog = ExpandedBottomSheetDialog(activity, StringResIds.more_menu_dialog_theme)
        val contentView = View.inflate(activity, LayoutRes.more_menu_dialog, null)
        dialog.setContentView(contentView)

        // 关闭按钮
        contentView.findViewById<View>(IdRes.close_btn).setOnClickListener { dismissDialog(dialog, it) }

        // 横向功能和动作按钮分离
        val functionItems = mutableListOf<ZendaFenMoreMenuItem>()
        val actionItems = mutableListOf<ZendaFenMoreMenuItem>()
        // Items whose category is neither FUNCTION nor ACTION are dropped and shown in neither
        // list.
        for (item in menuParam.menuItemList) {
            if (item.menuCategoryType == ZendaFenMoreMenuItem.MoreMenuCategoryType.FUNCTION) {
                functionItems.add(item)
            } else if (item.menuCategoryType == ZendaFenMoreMenuItem.MoreMenuCategoryType.ACTION) {
                actionItems.add(item)
            }
        }

        // 填充应用信息头部
        val isNormal = menuParam.appletRequestParam?.isNormalH5 ?: true
        val dynamicIcon: DynamicIconTextView = contentView.findViewById(IdRes.applet_icon_tv)
        val appName: TextView = contentView.findViewById(IdRes.applet_title_tv)
        val appDesc: TextView = contentView.findViewById(IdRes.applet_desc_tv)
        val appProvider: TextView = contentView.findViewById(IdRes.applet_source_tv)

        // A missing appletRequestParam also counts as ordinary H5, so the link header is shown.
        if (isNormal) {
            // 普通 H5：显示链接图标和默认标题
            dynamicIcon.setIconWithColor("\u94fe\u63a5", 16f, activity.resources.getColor(AppColorRes.link_icon_color))
            val bg = dynamicIcon.background as GradientDrawable
            bg.setColor(activity.resources.getColor(AppColorRes.link_icon_bg_color))
            // The stroke width of 0.5dp is converted to pixels before it is set on the background.
            bg.setStroke(ConvertUtils.dp2px(0.5f), activity.resources.getColor(AppColorRes.link_icon_stroke_color))
            appName.text = activity.getString(StringRes.normal_h5_title)
            appDesc.visibility = View.GONE
            appProvider.visibility = View.GONE
        } else {
            val appletInfo = menuParam.appletInfo
            // With no applet info the header fields keep whatever the layout defines.
            if (appletInfo != null) {
                dynamicIcon.setIconWithColor(appletInfo.iconName, 16f, Color.WHITE)
                val defaultColor = activity.resources.getColor(AppColorRes.default_icon_bg_color)
                if (dynamicIcon.background is GradientDrawable) {
                    // mutate gives this view its own drawable state, so recolouring does not
                    // spread to other views sharing the same background.
                    val drawable = dynamicIcon.background.mutate() as GradientDrawable
                    try {
                        // An iconColor that parseColor rejects, such as a malformed string, falls
                        // back to the default background colour.
                        drawable.setColor(Color.parseColor(appletInfo.iconColor))
                    } catch (e: Exception) {
                        drawable.setColor(defaultColor)
                    }
                } else {
                    dynamicIcon.setBackgroundColor(defaultColor)
                }

                appName.text = appletInfo.name
                // TextUtils.isEmpty treats null and "" alike, so either one hides the description
                // row; the provider row below follows the same rule.
                if (!TextUtils.isEmpty(appletInfo.description)) {
                    appDesc.visibility = View.VISIBLE
                    appDesc.text = appletInfo.description
                } else {
                    appDesc.visibility = View.GONE
                }
                if (!TextUtils.isEmpty(appletInfo.saasEntName)) {
                    appProvider.visibility = View.VISIBLE
                    appProvider.text = appletInfo.saasEntName
                } else {
                    appProvider.visibility = View.GONE
                }
            }
        }

        // 功能菜单
        val functionMenu: RecyclerView = contentView.findViewById(IdRes.function_menu_rv)
        functionMenu.addItemDecoration(SpacingItemDecoration(activity, 15))
        functionMenu.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Both lists share one click path: the item is handled first and the dialog is dismissed
        // afterwards.
        val functionAdapter = MoreMenuAdapter(functionItems)
        functionAdapter.setItemClickListener(object : MoreMenuAdapter.ItemClickListener {
            override fun onItemClick(menuItem: ZendaFenMoreMenuItem) {
                handleMenuItem(activity, menuItem, menuParam)
                dialog.dismiss()
            }
        })
        functionMenu.adapter = functionAdapter

        // 动作菜单
        val actionMenu: RecyclerView = contentView.findViewById(IdRes.action_menu_rv)
        actionMenu.addItemDecoration(SpacingItemDecoration(activity, 15))
        actionMenu.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        val actionAdapter = MoreMenuAdapter(actionItems)
        actionAdapter.setItemClickListener(object : MoreMenuAdapter.ItemClickListener {
            override fun onItemClick(menuItem: ZendaFenMoreMenuItem) {
                handleMenuItem(activity, menuItem, menuParam)
                dialog.dismiss()
            }
        })
        actionMenu.adapter = actionAdapter

        // 显示弹框
        dialog.show()
    }

    fun handleMenuItem(
        activity: ZendaFenAppHomeActivity,
        item: ZendaFenMoreMenuItem,
        param: ZendaFenMoreMenuDialogParam
    ) {

        // The activity's default URL is passed as the applet id to both handlers.
        val appId = activity.getDefaultUrl()
        // 交给小程序进程处理的菜单项
        if (item.clickType == ZendaFenMoreMenuItem.MoreMenuClickType.ON_MINI_PROGRAM) {
            // If no process handler is set, the safe call skips the tap entirely.
            val appletProcessHandler = ZendaFenAppProcessClient.appletProcessHandler
            appletProcessHandler?.onMoreMenuItemClicked(appId, activity, activity.getWebView(), item, param, activity.getUrl(), activity.getNavigationBarTitle(), NoopApiCallback())
        } else {
            // 其他默认处理
            activity.getWebViewHelper()?.showMoreMenuDialog(appId,item,param,activity.getUrl(),activity.getNavigationBarTitle(),object : IApiCallback.Stub() {
                // Only a payload whose menuItemId is "FAVAPPLET" is used; e.g.
                // {"menuItemId":"FAVAPPLET","appletInfo":{"name":"X"}} updates the activity with
                // name X. Any other id, malformed JSON (caught and printed) or a null parse result
                // leaves the activity unchanged.
                override fun onSuccess(data: String?) {
                    // 收藏状态变化后更新当前小程序信息
                    if (data != null) {
                        try {
                            val resultObj = JSONObject(data)
                            val menuItemId = resultObj.optString("menuItemId")
                            if (menuItemId != "FAVAPPLET") return
                            val appletInfoJson = resultObj.optString("appletInfo")
                            val afterInfo = GsonUtils.fromJson(appletInfoJson, ZendaFenAppletInfo::class.java) ?: return
                            activity.updateAppletInfo(afterInfo)
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Failures and cancellations from the helper are ignored.
                override fun onFailure(code: Int, msg: String?) {
                }

                override fun onCancel() {

                }
            })
        }
    }

    /**
     * This callback discards every outcome and is used for items handled in the mini-program
     * process.
     */
    private class NoopApiCallback : IApiCallback.Stub() {
        override fun onSuccess(data: String?) {
        }

        override fun onFailure(code: Int, msg: String?) {
        }

        override fun onCancel() {
        }
    }

    /**
     * Only dismisses the dialog.
     */
    private fun dismissDialog(dialog: ExpandedBottomSheetDialog, view: View) {
        dialog.dismiss()
    }
}
