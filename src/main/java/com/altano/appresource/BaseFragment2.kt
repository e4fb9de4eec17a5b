/*
 * Mirrors the activity base for fragments: onCreateView, which subclasses cannot override, builds
 * a FrameLayout holding a background ImageView and a vertical LinearLayout that puts an optional
 * title bar above a body view. Subclasses supply the body by calling setContentView once
 * onCreateView has run, since rootView exists only from that point. Progress calls are handed to
 * the host when it is a BaseActivity2 or BaseActivity, and other hosts show nothing. The title bar
 * back button uses the host's onBackAction when it is a BaseActivity2 and otherwise finishes the
 * activity.
 */
package com.altano.appresource

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.altano.appresource.util.ToastUtil
import com.altano.appresource.view.titlebar.CommonTitleBar
import com.altano.appresource.view.titlebar.OnTitleBarEventListener
import com.altano.appresource.view.titlebar.TitleBarConfig

abstract class BaseFragment2 : Fragment(), OnTitleBarEventListener {

    /**
     * Holds the title bar at index 0 and the body after it; being lateinit, any access before
     * onCreateView throws.
     */
    private lateinit var rootView: LinearLayout

    private var titleBar: CommonTitleBar? = null

    var fragmentBg: ImageView? = null

    /**
     * Only setContentView can replace it.
     */
    var bodyView: View? = null
        private set

    open fun closeSoftKeyboard() {
        val activity = getActivity()
        // Does nothing when the fragment is detached or the window has no decor view yet.
        val view = activity?.window?.peekDecorView()
        if (view != null) {
            val inputManager = getActivity()?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputManager!!.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * 动态配置标题
     *
     * @return
     */
    open fun configTitleBar(): TitleBarConfig? {
        return null
    }


    /**
     * 整个界面的背景色
     *
     * @return
     */
    @DrawableRes
    open fun fragmentBgResId(): Int {
        // Defaults to transparent, so the background image covers nothing behind the fragment.
        return R.color.all_transparent
    }

    /**
     * 得到当前标题栏的配置
     *
     */
    open fun getTitleBarConfig(): TitleBarConfig? {
        return if (titleBar != null) titleBar!!.config else null
    }

    fun <T : View> findViewById(@IdRes res: Int): T {
        // Searches only this fragment's generated tree and throws when the id is absent, because
        // the result is forced non-null.
        return rootView.findViewById<T>(res)!!
    }

    fun finish() {
        activity?.finish()
    }

    /**
     * 隐藏进度框
     */
    fun hideProgress() {
        // Each base type is checked separately; a host of neither type is left untouched.
        if (activity is BaseActivity2) {
            (activity as BaseActivity2?)!!.hideProgress()
        }
        if (activity is BaseActivity) {
            (activity as BaseActivity?)!!.hideProgress()
        }
    }

    override fun onBarActionClick(view: View?, viewId: Int?, text: String?) {
        if (viewId != null && viewId == R.id.common_app_bar_back) {
            // Routes through the activity's onBackAction, so its overrides apply; other hosts are
            // simply finished.
            if (activity is BaseActivity2) {
                (activity as BaseActivity2?)!!.onBackAction()
            } else {
                finish()
            }
        }
    }

    override fun onBarDoubleClick() {
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Falls back to AppManager's current activity when detached; if that is null too, the !!
        // below throws.
        var activity: Activity? = getActivity()
        if (activity == null) {
            activity = AppManager.getAppManager()?.currentActivity()
        }
        val fragmentView = FrameLayout(activity!!)

        //就是盛放各种内容的容器 （标题及内容区）
        rootView = LinearLayout(activity).apply { setOrientation(LinearLayout.VERTICAL) }
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        fragmentBg =  ImageView(activity).apply {
            scaleType = ImageView.ScaleType.FIT_START
        }

        // 设置基类背景图片
        if (fragmentBgResId() != 0 && fragmentBgResId() != -1) {
            fragmentBg?.setImageResource(fragmentBgResId())
        }
        fragmentView.addView(fragmentBg, params)
        // rootView is added second, so it draws above the background.
        fragmentView.addView(rootView, params)

        //标题可能为空
        configTitleBar()?.let {
            // Index 0 keeps the title above a body added later.
            titleBar = CommonTitleBar(activity)
            val topParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            rootView.addView(titleBar, 0, topParam)
            titleBar?.setTitleConfig(it, this@BaseFragment2)
        }
        return fragmentView
    }

    fun overridePendingTransition(enter_anim: Int, exit_anim: Int) {
        getActivity()?.overridePendingTransition(enter_anim, exit_anim)
    }

    open fun setContentView(@LayoutRes layoutResId: Int) {
        // A null parent drops the layout root's params; setContentView(View) then gives it
        // MATCH_PARENT in both directions.
        val bodyTemp: View = LayoutInflater.from(getActivity()).inflate(layoutResId, null)
        setContentView(bodyTemp)
    }

    /**
     * 改变背景图片
     *
     * @param resId
     */
    fun setFragmentBgResId(@DrawableRes resId: Int) {
        fragmentBg?.setImageResource(resId)
    }

    /**
     * 设置副标题
     *
     */
    fun setSubTitle(subTitle: String?) {
        titleBar?.setSubTitle(subTitle)
    }

    /**
     * 设置标题
     *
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
        if (config == null) {
            rootView!!.removeView(titleBar)
            titleBar = null
        } else {
            // With no activity attached, no bar is created and the config is dropped without
            // effect.
            if (titleBar == null && getActivity() != null) {
                titleBar = CommonTitleBar(requireContext())
                val topParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                rootView!!.addView(titleBar, 0, topParam)
            }
            titleBar?.setTitleConfig(config, this@BaseFragment2)
        }
    }

    /**
     * 显示进度框
     */
    fun showProgress() {
        showProgress(true)
    }

    /**
     * 弹出软键盘
     */
    fun showSoftKeyboard() {
        val aty: View? = (getActivity()?.window?.peekDecorView())
        showSoftKeyboard(aty)
    }

    fun showToast(msg: String) {
        ToastUtil.getInstance().showShortToast(msg)
    }

    /**
     * 显示进度框
     */
    fun showProgress(progressShow: Boolean) {
        // Only a host of a matching base type shows the dialog; other hosts show nothing.
        if (getActivity() is BaseActivity2) {
            (getActivity() as BaseActivity2?)!!.showProgress(progressShow)
        }
        if (getActivity() is BaseActivity) {
            (getActivity() as BaseActivity?)!!.showProgress(progressShow)
        }
    }

    fun showToast(@StringRes messageResId: Int) {
        ToastUtil.getInstance().showShortToast(messageResId)
    }

    open fun setContentView(view: View) {
        if (bodyView != null) {
            rootView.removeView(bodyView)
        }
        bodyView = view
        // Unlike the activity, no default background is applied to the body.
        rootView.addView(bodyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 弹出软键盘
     */
    fun showSoftKeyboard(v: View?) {
        // A null view falls back to the decor view, and if that is null as well nothing happens.
        if (v == null) {
            val decor: View? = getActivity()?.window?.peekDecorView()
            if (decor != null) {
                showSoftKeyboard(decor)
            }
            return
        }
        if (v is EditText) {
            v.requestFocus()
        }
        // Must run on a looper thread; if the fragment is detached when the 30 ms delay ends, imm
        // is null and no keyboard is requested.
        val mHandler = Handler(Looper.myLooper()!!)
        mHandler.postDelayed({
            val imm = if (getActivity() != null) getActivity()!!
                .getSystemService(
                    Activity.INPUT_METHOD_SERVICE
                ) else null
            (imm as InputMethodManager?)?.showSoftInput(v, 1)
        }, 30)
    }
}
