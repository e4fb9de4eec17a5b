/*
 * Base activity that puts a subclass's layout inside a shared root with a status-bar spacer, a
 * background image and an optional head bar holding back, title and right-hand buttons.
 * setContentView(view, title) builds that root: buildHeadView calls createHeadView, which fills
 * the head-bar fields, and onAfterSetContentView then wires their click listeners, so methods that
 * touch the head bar need that call first. The instance registers with AppManager in onCreate and
 * deregisters on finish and destroy. It binds a ResumeListener from ResumeManager and calls it on
 * resume. Contexts and the AppCompat delegate are wrapped with Restring, and on Android 8.0
 * translucent or floating windows get special orientation handling.
 */
package com.altano.appresource;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.ViewPumpAppCompatDelegate;

import com.altano.appresource.color.BaseColorManager;
import com.altano.appresource.resume.ResumeListener;
import com.altano.appresource.resume.ResumeManager;
import com.altano.appresource.util.BuildConfigManager;
import com.altano.appresource.util.ToastUtil;
import com.altano.skin.SkinManager;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;
import com.galveza.view.CustomProgressDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dev.b3nedikt.restring.Restring;

/**
 * 可根据参数控制，是否显示公共Head,可设置左右按钮
 */
@Deprecated
public abstract class CoreActivity extends AppCompatActivity {
    /**
     * Minimum gap in milliseconds, measured with SystemClock.uptimeMillis, between two clicks that
     * checkDoubleClick accepts.
     */
    private static final int THROTTLE_CLICK_GAP_TIME = 300;
    /**
     * Starts at 0, so the first checkDoubleClick passes whenever uptime already exceeds the gap.
     */
    private long preClickTime;

    /**
     * Bound to the main looper, so doMessage always runs on the UI thread whatever thread sent the
     * message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            doMessage(msg);
        }
    };
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so the next show builds
     * a fresh dialog.
     */
    public CustomProgressDialog mProgressDialog = null;
    public View backView;
    public TextView titleView;
    public ImageView doingView;
    private LinearLayout headParent;
    private LinearLayout bodyParent;
    private LinearLayout headLeft;
    private LinearLayout headRight;
    /**
     * One params object is shared by the head view added to headParent and the body view added to
     * bodyParent.
     */
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Set by the three-argument setContentView and kept for later calls; when false, the head
     * parent is hidden even if a head view was built.
     */
    public boolean isShowHeadView = true; // 内部标记，是否展示 内置头部
    public ImageView activityBg;
    /**
     * 屏幕信息
     */
    public Display display;

    /**
     * 业务相关 恢复回调
     */
    public ResumeListener resumeListener;

    /**
     * 处理 mHandler 收到的消息
     */
    protected abstract void doMessage(Message msg);

    /**
     * 返回按钮点击，调用 Back()
     */
    private void onBackViewClick(View v) {
        Back();
    }

    /**
     * 右边按钮点击
     */
    private void onDoingViewClick(View v) {
        doing();
    }

    /**
     * 是否显示‘右’边的按钮
     */
    public boolean hasShowDoingView() {
        return false;
    }

    /**
     * createHeadView runs even when the head is hidden, so backView, titleView and doingView are
     * still assigned. The parent is shown only for a non-null head with hideHeadView false, and
     * isShowHeadView false then overrides that to GONE.
     */
    private void buildHeadView(LinearLayout parent, String titleName) {// 标题栏的组装
        View headView = createHeadView(titleName);
        if (headView != null && !hideHeadView()) {
            parent.setVisibility(View.VISIBLE);
            parent.addView(headView, params);
        } else {
            parent.setVisibility(View.GONE);
        }
        if (!isShowHeadView) {
            parent.setVisibility(View.GONE);
        }
    }

    public boolean hideHeadView() {
        return false;
    }

    /**
     * Queues the runnable on the main thread through mHandler.
     */
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * The task runs on a static pool of four threads shared by every instance, and the returned
     * Future is dropped, so callers get no result or exception back.
     */
    public void submit(Runnable runnable) {
        SUBMIT_POOL.submit(runnable);
    }

    private static final ExecutorService SUBMIT_POOL = Executors.newFixedThreadPool(4);

    /**
     * 弹出系统软键盘
     */
    public void showSoftKeyboard() {
        // peekDecorView does not create the decor, so before the window is set up this is a no-op.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.showSoftInput(view, 2);
        }
    }

    /**
     * 关闭系统软键盘
     */
    public void closeSoftKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 点击返回时相应
     */
    @Override
    public void onBackPressed() {
        // isOverrideBackPressed returns true by default, so the back key goes to Back(), which by
        // default calls finish().
        if (!isOverrideBackPressed()) {
            super.onBackPressed();
        } else {
            Back();
        }

    }

    /**
     * 点击左边按钮时相应，子类实现此方法
     */
    public void Back() {
        finish();
    }

    /**
     * 点击右边按钮时相应
     */
    public void doing() {
        // 子类实现此方法
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Only on API 26 exactly: for a translucent or floating window the code first tries to
        // force the orientation to unspecified. If that reflection fails, it finishes the
        // activity, but creation still continues below.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O    //8.0 版本为O
                && isTranslucentOrFloating(this)
                && !fixOrientationUnspecified(this)) {
            // 规避
            finishWithNoAnim();
        }
        super.onCreate(savedInstanceState);
        // Removal happens in finish, finishWithNoAnim and onDestroy, so removeActivity can run
        // more than once for one instance.
        if (null != AppManager.getAppManager()) {
            AppManager.getAppManager().addActivity(this);
        }
        display = getWindowManager().getDefaultDisplay();
        ResumeManager resumeManager = ResumeManager.getInstance();
        // The listener class registered under "default" is created with its no-argument
        // constructor. If the lookup or instantiation fails, the exception is printed and
        // resumeListener stays null, which onResume checks.
        Class<? extends ResumeListener> resume = resumeManager.get("default");
        try {
            resumeListener = resume.newInstance();
            resumeListener.bindActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The theme is applied after super.onCreate, before any content view is set.
        if (BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
            this.setTheme(R.style.AppNoActionBarTheme);
        }
    }
    @SuppressLint("DiscouragedPrivateApi")
    private boolean fixOrientationUnspecified(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            if (activityInfo != null) {
                activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
                return true;
            } else {
                field.setAccessible(false);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 返回键是否交由 Back() 处理，返回 false 时使用系统默认的返回处理
     */
    public boolean isOverrideBackPressed() {
        return true;
    }

    public boolean isHideStatusHeight() {
        return false;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        StatusBarParams.init(this);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        // 加载用户信息
        if (isNeedLoadUserInfo()) {
            if (resumeListener != null) {
                resumeListener.onResume();
            }
        }
    }

    public boolean isNeedLoadUserInfo() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 构建head
     */
    public View createHeadView(String titleName) {
        // Each call inflates a new head and overwrites headLeft, headRight, backView, titleView
        // and doingView. The right button is made visible only when hasShowDoingView is true;
        // otherwise it keeps its layout visibility.
        View view = View.inflate(this, R.layout.qy_baseui_head, null);
        headLeft = (LinearLayout) view.findViewById(R.id.head_left);
        headRight = (LinearLayout) view.findViewById(R.id.head_right);
        backView = view.findViewById(R.id.back);
        titleView = (TextView) view.findViewById(R.id.title);
        doingView = view.findViewById(R.id.doing);
        titleView.setText(titleName);
        if (hasShowDoingView())
            doingView.setVisibility(View.VISIBLE);
        // Only an IconTextView back view gets the font icon and icon colour; other view types are
        // left as inflated.
        if (backView instanceof IconTextView) {
            ((IconTextView) backView).setText(FontIconUtil.getInstance().getIcon("返回"));
            ((IconTextView) backView).setTextColor(BaseColorManager.getIconTextColor());
        }
        titleView.setTextColor(BaseColorManager.getIconTextColor());
        return view;
    }

    public void showToast(String text) {
        ToastUtil.getInstance().showShortToast(text);
    }

    public void showToast(int resId) {
        ToastUtil.getInstance().showShortToast(resId);
    }

    /**
     * The style argument is ignored, and the text is shown as a plain short toast.
     */
    public void showToast(String text, int style) {
        // 不适用style了
        ToastUtil.getInstance().showShortToast(text);
    }

    public void showProgress() {
        showProgress(true);
    }

    /**
     * isBack is passed to setCanceledOnTouchOutside; the no-argument overload passes true. An
     * already showing dialog is not changed, and any exception from creating or showing it is
     * swallowed.
     */
    public void showProgress(boolean isBack) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = CustomProgressDialog.createDialog(this);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setCanceledOnTouchOutside(isBack);
                mProgressDialog.show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Dismisses the dialog and drops the reference; exceptions from dismiss are swallowed.
     */
    public void hideProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void finish() {
        closeSoftKeyboard();
        if (null != AppManager.getAppManager()) {
            AppManager.getAppManager().removeActivity(this);
        }
        super.finish();
    }

    /**
     * Same steps as finish, but it calls super.finish directly, so a subclass override of finish
     * is bypassed.
     */
    public void finishWithNoAnim() {
        closeSoftKeyboard();
        if (null != AppManager.getAppManager()) {
            AppManager.getAppManager().removeActivity(this);
        }
        super.finish();
    }

    /**
     * Calls super.startActivity directly, bypassing any subclass override of startActivity.
     */
    public void startActivityWithNoAnim(Intent intent) {
        super.startActivity(intent);
    }

    public void startActivityForResultWithNoAnim(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != AppManager.getAppManager()) {
            AppManager.getAppManager().removeActivity(this);
        }
        // Lets a dialog that is still referenced release what it holds once the activity is gone.
        if (mProgressDialog != null) {
            mProgressDialog.clearWhenActivityDestroy();
        }
    }

    /**
     * Each standard setContentView overload runs onAfterSetContentView, so head buttons built
     * earlier still get their listeners.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onAfterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onAfterSetContentView();
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onAfterSetContentView();
    }

    /**
     * Listeners are attached only to head views that createHeadView has already assigned; before
     * that both fields are null and nothing happens.
     */
    public void onAfterSetContentView() {
        if (backView != null)
            backView.setOnClickListener(v -> onBackViewClick(v));

        if (doingView != null)
            doingView.setOnClickListener(v -> onDoingViewClick(v));
    }

    /**
     * Keeps the current isShowHeadView value, unlike the overload that takes the flag.
     */
    public void setContentView(int layoutResID, String title) {
        View view = View.inflate(this, layoutResID, null);
        setContentView(view, title);
    }

    public void setContentView(int layoutResID, String title, boolean isShowHeadView) {
        this.isShowHeadView = isShowHeadView;
        View view = View.inflate(this, layoutResID, null);
        setContentView(view, title);
    }

    /**
     * The spacer takes the resource colour first, then the int colour, so the int wins when both
     * are non-zero. Its height is the cached StatusBarParams value, or the system dimen when that
     * value is 0. The spacer must sit in a RelativeLayout because of the cast.
     */
    public void setContentView(View view, String title) {
        View mView = View.inflate(this, R.layout.qy_baseui_root, null);
        headView = mView.findViewById(R.id.status_height_view);
        if (statusBarColor() != 0) {
            headView.setBackgroundResource(statusBarColor());
        }
        if (statusBarColorInt() != 0) {
            headView.setBackgroundColor(statusBarColorInt());
        }
        if (!isHideStatusHeight()) {
            RelativeLayout.LayoutParams headPrams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
            headPrams.height = StatusBarParams.statusBarHeight == 0 ? getStatusBarHeight() : StatusBarParams.statusBarHeight;
            headView.setLayoutParams(headPrams);
        }
        // activityBgResId picks the background: a positive id is used as the image, -1 gives a
        // transparent image, and 0 or other values keep the layout default.
        activityBg = mView.findViewById(R.id.activity_bg_view);
        if (activityBgResId() > 0)
            activityBg.setImageResource(activityBgResId());
        else if (activityBgResId() == -1) {
            activityBg.setImageResource(R.color.all_transparent);
        }
        headParent = (LinearLayout) mView.findViewById(R.id.root_layout_head);
        bodyParent = (LinearLayout) mView.findViewById(R.id.root_layout_body);
        buildHeadView(headParent, title);
        bodyParent.addView(view, params);
        // Calls super's single-argument setContentView, which does not reach this class's
        // overrides, so onAfterSetContentView is called once explicitly.
        super.setContentView(mView);
        onAfterSetContentView();
    }

    /**
     * Holds the status-bar spacer from the root layout, not the head bar built by createHeadView.
     */
    private View headView;

    private static final String METHOD_IS_TRANSLUCENT_OR_FLOATING = "isTranslucentOrFloating";
    private static final String FIELD_ACTIVITY_INFO = "mActivityInfo";

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26, orientation requests from translucent or floating activities are silently
        // dropped.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            return;
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @SuppressLint("PrivateApi")
    public boolean isTranslucentOrFloating(Activity activity) {
        boolean result = false;
        try {
            @SuppressLint("PrivateApi")
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            @SuppressLint("DiscouragedPrivateApi")
            Method m = ActivityInfo.class.getMethod(METHOD_IS_TRANSLUCENT_OR_FLOATING, TypedArray.class);
            m.setAccessible(true);
            if (ta != null) {
                result = (boolean) m.invoke(null, ta);
            } else {
                result = false;
            }
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up the platform "status_bar_height" dimen and returns 0 when the resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }


    /**
     * Both getters return the same head parent, which is null until setContentView(view, title)
     * has run.
     */
    public View getHeadParentView() {
        return headParent;
    }

    public LinearLayout getHeadParent() {
        return headParent;
    }

    public LinearLayout getBodyParent() {
        return bodyParent;
    }

    /**
     * headLeft is assigned only in createHeadView, so this needs a titled setContentView first.
     * Existing children are removed, so the view replaces rather than appends.
     */
    public void setHeadLeftView(View view, LinearLayout.LayoutParams params) {
        headLeft.removeAllViews();
        headLeft.addView(view, params);
    }

    public void setHeadRightView(View view, LinearLayout.LayoutParams params) {
        headRight.removeAllViews();
        headRight.addView(view, params);
    }

    /**
     * Uses new match-parent params rather than the shared params field.
     */
    public void setHeadRightView(View view) {
        setHeadRightView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getBackView() {
        return backView;
    }

    public View getDoingView() {
        return doingView;
    }

    /**
     * Only swaps the field that getTitleView returns; the title view already in the head bar is
     * not touched.
     */
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * 背景图片
     * @return 默认为mainbg图片，如果要设置其他请传入资源，如果没有指定，请返回 -1
     */
    public int activityBgResId() {
        // Defaults to the skin's main background; return -1 for a transparent background in
        // setContentView.
        return SkinManager.Companion.getInstance().mainBgRes();
    }

    /**
     * 0 means keep the spacer's layout background; a non-zero value is used as a background
     * resource.
     */
    public int statusBarColor() {
        return 0;
    }

    /**
     * 0 means no colour; a non-zero value is applied after statusBarColor and overrides it.
     */
    public int statusBarColorInt() {
        return 0;
    }

    /**
     * Has an effect only after setContentView(view, title), because activityBg is null before
     * that.
     */
    public void resetActivityBg() {
        if (activityBg != null) {
            activityBg.setImageResource(activityBgResId());
        }
    }

    /**
     * -1 is ignored and leaves the current image.
     */
    public void setActivityBg(int resId) {
        if (activityBg != null && resId != -1) {
            activityBg.setImageResource(resId);
        }
    }

    /**
     * Rejected clicks do not move preClickTime. With preClickTime 1000, a click at 1200 gives 200,
     * which is not over 300, so it is refused; a click at 1301 gives 301, is accepted and stores
     * 1301.
     */
    public boolean checkDoubleClick() {
        long curClickTime = SystemClock.uptimeMillis();
        boolean isAllowClick = (curClickTime - preClickTime) > THROTTLE_CLICK_GAP_TIME;
        if (isAllowClick) {
            preClickTime = curClickTime;
        }
        return isAllowClick;
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Resources and configuration then follow the locale that Restring applies.
        super.attachBaseContext(Restring.wrapContext(newBase));
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        // Created once and cached, so every caller shares the delegate that wraps the default one
        // with Restring::wrapContext.
        if (appCompatDelegate == null) {
            appCompatDelegate =
                    new ViewPumpAppCompatDelegate(super.getDelegate(), this, Restring::wrapContext);
        }
        return appCompatDelegate;
    }

    /**
     * A no-op before setContentView(view, title). When showing, it uses the system dimen directly
     * instead of the cached StatusBarParams height used in setContentView.
     */
    public void setHideStatusHeight(boolean hideStatusHeight) {
        if (headView == null) {
            return;
        }
        RelativeLayout.LayoutParams headPrams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        headPrams.height = hideStatusHeight ? 0 : getStatusBarHeight();
        headView.setLayoutParams(headPrams);
    }
}
