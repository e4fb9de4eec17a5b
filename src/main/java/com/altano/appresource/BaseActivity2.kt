/*
 * Provides an abstract activity base that wraps each subclass's content in a generated view tree:
 * a full-size FrameLayout holding an optional background ImageView, and a vertical LinearLayout
 * that stacks an optional CommonTitleBar above the body view. onCreate must run before any
 * setContentView call, because both overloads add into rootView, which onCreate creates.
 * Subclasses steer the setup through open hooks such as configTitleBar, activityBgResId,
 * translucentActivity, isSecure and isRefreshUserAtResume. The activity also registers with
 * AppManager for its lifetime, keeps one progress dialog and one watermark view, and applies the
 * cached font scale on every resources lookup.
 */
package com.altano.appresource

import android.content.Context
import android.content.res.Resources
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.altano.appresource.resume.ResumeListener
import com.altano.appresource.resume.ResumeManager
import com.altano.appresource.util.BuildConfigManager
import com.altano.appresource.util.ToastUtil
import com.altano.appresource.view.titlebar.CommonTitleBar
import com.altano.appresource.view.titlebar.OnTitleBarEventListener
import com.altano.appresource.view.titlebar.TitleBarConfig
import com.altano.base.cache.Cache
import com.altano.base.utils.ThemeUtil
import com.altano.skin.SkinManager
import com.gyf.immersionbar.ImmersionBar
import com.galveza.utils.WaterMarkManager
import com.galveza.view.CustomProgressDialog
import com.galveza.view.WaterMarkView

import com.hjq.language.MultiLanguages

import kotlin.math.roundToInt

abstract class BaseActivity2 : AppCompatActivity(), OnTitleBarEventListener {

    /**
     * Created in onCreate only when isRefreshUserAtResume returns true, and notified on each later
     * onResume.
     */
    private var resumeListener: ResumeListener? = null

    /**
     * Holds the title bar at index 0 and the body view after it; being lateinit, any access before
     * onCreate throws.
     */
    lateinit var rootView: LinearLayout
    /**
     * Null when configTitleBar returned null or setTitleConfig(null) removed it; the title and
     * subtitle setters then do nothing.
     */
    private var titleBar: CommonTitleBar? = null

    /**
     * Created in every onCreate but attached to the frame only when activityBgResId passes the
     * filter there, so later image changes are visible only in that case.
     */
    var activityBg: ImageView? = null

    /**
     * The single body view currently inside rootView; setContentView(View) removes it before
     * adding a replacement.
     */
    var bodyView: View? = null

    /**
     * At most one dialog is referenced: showProgress dismisses the old one before creating
     * another, and hideProgress clears the reference.
     */
    var globalProgressDialog: CustomProgressDialog? = null

    /**
     * Obtained lazily from WaterMarkManager and reused until hideWaterMark drops it.
     */
    var waterMarkView: WaterMarkView? = null

    /**
     * 整个界面的背景色
     *
     * @return
     */
    open fun activityBgResId(): Int {
        // A result of 0, -1 or all_transparent makes onCreate skip the background image entirely.
        return SkinManager.getInstance().mainBgRes()
    }

    public override fun attachBaseContext(newBase: Context?) {
        // Wrapping the base context lets MultiLanguages apply the chosen app language before any
        // resources are read.
        super.attachBaseContext(MultiLanguages.attach(newBase))
    }

    /**
     * 内容区域背景色
     *
     * @return
     */
    @ColorRes
    open fun bodyBgResId(): Int {
        return R.color.bg_main
    }

    fun closeSoftKeyboard() {
        // peekDecorView returns null before the window has a decor view, and in that case nothing
        // is hidden.
        val view = window.peekDecorView()
        if (view != null) {
            val inputManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 动态配置标题
     *
     * @return
     */
    abstract fun configTitleBar(): TitleBarConfig?

    /**
     * 状态栏设置
     *
     * @return
     */
    open fun configStatusBar() {
        // The status bar font follows statusFontDark, and navigation icons are dark unless
        // AppManager has a current activity in night mode.
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .keyboardEnable(true) // 解决软键盘與底部輸入框衝突问题
            .statusBarDarkFont(statusFontDark()) // 状态栏字体是深色，默认 false
            .navigationBarDarkIcon(AppManager.getAppManager().currentActivity() == null || !ThemeUtil.isAppNightMode(AppManager.getAppManager().currentActivity())) //底部导航栏图标深色，默认 false
            .navigationBarColor(R.color.bg_main)
            .init()
    }

    /**
     * Every call writes the font scale stored under appFontScale (default 1.0) into the
     * configuration and pushes it back, so text follows the app setting rather than the system
     * one; a stored 1.2 renders 10sp text as large as 12sp would be at scale 1.0.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        val scale: Float = Cache.get("appFontScale", 1.0f)
        val config = res.getConfiguration()
        config.fontScale = scale
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    open fun getTitleBarConfig(): TitleBarConfig? {
        return titleBar?.getConfig()
    }

    /**
     * 隐藏进度框
     */
    fun hideProgress() {
        // Dismisses the dialog only while it is showing but always clears the reference, so the
        // next showProgress builds a fresh one.
        if (globalProgressDialog != null && globalProgressDialog!!.isShowing) {
            globalProgressDialog?.dismiss()
        }
        globalProgressDialog = null
    }

    open fun isLightStatusBar(): Boolean {
        return !ThemeUtil.isAppNightMode(this)
    }

    /**
     * 是否需要每次回到前台 刷新用户信息
     *
     * @return
     */
    open fun isRefreshUserAtResume(): Boolean {
        return false
    }

    /**
     * Shared exit path for the system back key and the title bar back button; overriding it
     * intercepts both.
     */
    open fun onBackAction() {
        finish()
    }

    override fun onBackPressed() {
        onBackAction()
    }

    /**
     * 左侧标题按钮点击事件处理
     *
     */
    override fun onBarActionClick(
        view: View?,
        viewId: Int?,
        text: String?
    ) {
        // Only the back button id triggers an action; clicks on other title bar buttons are left
        // to overriding subclasses.
        if (viewId != null && viewId == R.id.common_app_bar_back) {
            onBackAction()
        }
    }

    override fun onBarDoubleClick() {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate, so AppManager tracks this activity from the start;
        // onDestroy removes it again.
        val activity = AppManager.getAppManager()
        activity?.addActivity(this)
        super.onCreate(savedInstanceState)
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            setTheme(R.style.AppNoActionBarTheme)
        }
        if (isSecure()) {
            // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        configStatusBar()
        // Shared by the background image and rootView, so both fill the frame.
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        val layout = FrameLayout(this).apply {
            setId(R.id.base_gen_layout)
            // Translucent activities get a transparent frame, so the activity below shows through.
            setBackgroundResource(if (translucentActivity()) R.color.all_transparent else R.color.bg_main)
        }
        // Goes through super because this class's own setContentView overloads add into rootView
        // rather than the window.
        super.setContentView(layout)
        activityBg = ImageView(this).apply {
            setScaleType(ImageView.ScaleType.FIT_START)
        }

        // 设置基类背景图片
        val activityBgResId = activityBgResId()
        if (activityBgResId != 0 && activityBgResId != -1 && activityBgResId != R.color.all_transparent) {
            // Posted so that the ImageView has been laid out and reports its real width before the
            // matrix is built.
            activityBg?.post(Runnable {
                if (resources == null || activityBg == null) {
                    return@Runnable
                }

                // 按控件宽度计算背景图片的缩放矩阵
                val resources: Resources = resources
                val activityBgDrawableResouce =
                    resources.getDrawable(activityBgResId)
                val matrix = Matrix()
                val intrinsicWidth = activityBgDrawableResouce.intrinsicWidth
                // Makes the drawable exactly as wide as the view; for example, a 720-pixel-wide
                // image in a 1080-pixel view gives 1.5.
                val scaleRatio: Float = activityBg!!.width *1.0f / intrinsicWidth
                var left = 0f
                if (intrinsicWidth* 1.0f> activityBg!!.width) {
                    left = (activityBg!!.width * 1.0f - intrinsicWidth * scaleRatio) * 0.5f
                }
                // Height is scaled by the same ratio and the image is anchored at the top, so any
                // part taller than the view is cut off at the bottom.
                matrix.setScale(scaleRatio, scaleRatio)
                matrix.postTranslate(left.roundToInt().toFloat(), 0f)
                activityBg?.setImageDrawable(activityBgDrawableResouce)
                activityBg?.scaleType = ImageView.ScaleType.MATRIX
                activityBg?.imageMatrix = matrix
            })
            layout.addView(activityBg, params)
        }

        // 就是盛放各种内容的容器 （标题及内容区）
        rootView = LinearLayout(this).apply { setOrientation(LinearLayout.VERTICAL) }
        // Added after the background, so it draws on top of it.
        layout.addView(rootView, params)

        //标题可能为空
        configTitleBar()?.let {
            // Inserted at index 0, so the title sits above any body view added later.
            titleBar = CommonTitleBar(this)
            val topParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            rootView.addView(titleBar, 0, topParam)
            titleBar?.setTitleConfig(it, this)
        }

        // 刷新用户信息
        if (isRefreshUserAtResume()) {
            try {
                // The listener class registered under default is instantiated by reflection; any
                // exception, such as a missing registration or a failed cast, is only printed and
                // leaves resumeListener null.
                val resumeClass: Class<*> =
                    ResumeManager.getInstance().get("default")
                resumeListener = resumeClass.newInstance() as ResumeListener
                resumeListener!!.bindActivity(this@BaseActivity2)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        if (enableWaterMark()) {
            showWaterMark()
        }
    }


    /**
     * 是否开启水印
     */
    open fun enableWaterMark(): Boolean {
        // Requires both the global switch and a pass of the manager's range check for this
        // activity.
        return WaterMarkManager.getInstance().getEnableWaterMark() && WaterMarkManager.getInstance().checkWaterMarkWhiteRange(this)
    }

    open fun showWaterMark() {
        // Unlike enableWaterMark, this checks only the global switch and skips the range check.
        if (!WaterMarkManager.getInstance().getEnableWaterMark()) {
            hideWaterMark()
            return
        }
        if (waterMarkView == null) {
            waterMarkView = WaterMarkManager.getInstance().getView(this)
        }
        WaterMarkManager.getInstance().showWaterMark(this, waterMarkView)
    }

    open fun showWaterMark(fragment: Fragment) {
        // The fragment is used for the range check, but the view is still attached to this
        // activity.
        if (WaterMarkManager.getInstance().getEnableWaterMark() && WaterMarkManager.getInstance().checkWaterMarkWhiteRange(fragment)) {
            if (waterMarkView == null) {
                waterMarkView = WaterMarkManager.getInstance().getView(this)
            }
            WaterMarkManager.getInstance().showWaterMark(this, waterMarkView)
        } else {
            hideWaterMark()
        }
    }

    open fun hideWaterMark() {
        WaterMarkManager.getInstance().hideWaterMark(this, waterMarkView)
        // Dropping the reference makes the next show request a new view from the manager.
        waterMarkView = null
    }

    /**
     * 是否设置为安全模式
     *
     * @return
     */
    open fun isSecure(): Boolean {
        return false
    }

    public override fun onDestroy() {
        WaterMarkManager.getInstance().hideWaterMark(this, waterMarkView)
        super.onDestroy()
        var activity = AppManager.getAppManager()
        activity?.removeActivity(this)
        // A dialog left showing after its activity is destroyed leaks its window, so it is
        // dismissed here.
        if (globalProgressDialog != null) {
            globalProgressDialog?.dismiss()
        }
        System.gc()
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        StatusBarParams.init(this)
        super.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onResume() {
        super.onResume()
        if (resumeListener != null) {
            resumeListener?.onResume()
        }
    }

    /**
     * 修改背景
     */
    open fun resetActivityBg() {
        // Sets the drawable without recomputing the width-fitting matrix, so the image keeps
        // whatever matrix and scale type the view already has.
        activityBg?.setImageResource(activityBgResId())
    }

    /**
     * 改变背景图片
     *
     * @param resId
     */
    fun setActivityBgResId(@DrawableRes resId: Int) {
        activityBg?.setImageResource(resId)
    }

    override fun setContentView(@LayoutRes layoutResId: Int) {
        // Inflated with a null parent, so layout params on the layout's root are dropped;
        // setContentView(View) then sizes the result to match rootView.
        val bodyTemp: View = LayoutInflater.from(this).inflate(layoutResId, null)
        setContentView(bodyTemp)
    }

    /**
     * 设置副标题
     *
     * @param subTitle
     */
    fun setSubTitle(subTitle: String?) {
        titleBar?.setSubTitle(subTitle)
    }

    /**
     * 设置标题
     *
     * @param title
     */
    fun setTitle(title: String?) {
        titleBar?.setTitle(title)
    }

    /**
     * 动态设置TitleBar
     *
     * @param config
     */
    fun setTitleConfig(config: TitleBarConfig?) {
        // A null config removes the bar; a non-null config creates the bar at the top if it is
        // missing, then applies the config.
        if (config == null) {
            rootView.removeView(titleBar)
            titleBar = null
        } else {
            if (titleBar == null) {
                titleBar = CommonTitleBar(this@BaseActivity2)
                val topParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                rootView.addView(titleBar, 0, topParam)
            }
            titleBar?.setTitleConfig(config, this)
        }
    }

    open fun statusFontDark(): Boolean {
        return SkinManager.getInstance().statusFontDark()
    }

    /**
     * 是否开启透明窗口
     *
     * @return
     */
    open fun translucentActivity(): Boolean {
        return false
    }

    /**
     * 显示进度框
     */
    fun showProgress() {
        showProgress(true)
    }

    /**
     * 显示进度框
     */
    fun showProgress(progressShow: Boolean) {
        if (this.globalProgressDialog != null) {
            this.globalProgressDialog!!.dismiss()
        }
        this.globalProgressDialog = CustomProgressDialog.createDialog(this)
        // The flag only controls whether a touch outside cancels the dialog; the dialog is shown
        // in both cases.
        this.globalProgressDialog!!.setCanceledOnTouchOutside(progressShow)
        this.globalProgressDialog!!.show()
    }

    /**
     * 弹出软键盘
     */
    fun showSoftKeyboard() {
        showSoftKeyboard(window.peekDecorView())
    }


    fun showToast(msg: String) {
        ToastUtil.getInstance().showShortToast(msg)
    }

    fun showToast(@StringRes messageResId: Int) {
        ToastUtil.getInstance().showShortToast(messageResId)
    }

    override fun setContentView(view: View) {
        if (bodyView != null) {
            rootView.removeView(bodyView)
        }
        bodyView = view
        // Only bodies without their own background get bodyBgResId, so layouts that define one
        // keep it.
        if (view.background == null) {
            bodyView?.setBackgroundResource(bodyBgResId())
        }
        // Added after the title bar, so it fills the space below it.
        rootView.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 弹出软键盘
     */
    fun showSoftKeyboard(view: View?) {
        if (view is EditText) {
            view.requestFocus()
        }
        // Looper.myLooper() is non-null only on a looper thread, so calling this from any other
        // thread throws at the !!.
        val mHandler = Handler(Looper.myLooper()!!)
        // The 120 ms delay lets the focus request above be processed before showSoftInput runs.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (view != null) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(view, 1)
                }
            }
        }, 120)
    }
}
