/*
 * Routes a scanned QR code string through an ordered chain of parsers, matching off the main
 * thread and reporting the result on it. The constructor builds the chain, placing a parser loaded
 * by reflection third when that load succeeds. startAnalyze cancels any earlier run, checks each
 * parser's isParseMatch in order and hands the code to the first match, or to the last parser if
 * none matches. Parsers receive this instance and share its progress dialog, toast and finish
 * helpers. A true result posts a RescanAction on the default EventBus, while onFail shows a
 * warning toast and may finish the hosting activity.
 */
package com.galveza.qy_qrcode.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.qrcode.IQrcodeParseListener;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.callback.ProgressDialogCallBack;
import com.altano.base.httplib.callback.ResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_qrcode.utils.parse.ActionBundleParse;
import com.galveza.qy_qrcode.utils.parse.AppDetailParse;
import com.galveza.qy_qrcode.utils.parse.LoginParse;
import com.galveza.qy_qrcode.utils.parse.MultiUrlParse;
import com.galveza.qy_qrcode.utils.parse.OldDetailParse;
import com.galveza.qy_qrcode.utils.parse.QrcodeShowParse;
import com.galveza.qy_qrcode.utils.parse.SafetyParse;
import com.galveza.qy_qrcode.utils.parse.SignatureParse;
import com.galveza.qy_qrcode.utils.parse.WebUrlParse;
import com.galveza.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import org.greenrobot.eventbus.EventBus;

public class QRCodeAction {
    /**
     * Loaded by the one-argument constructor; the class needs a constructor taking a
     * FragmentActivity.
     */
    public static final String QRCODE_DATAFLOW_IMPL = "com.altano.coreflow.proce.interfImpl.QRCodeActionImpl";

    public static final int REQ_CODE_QRCODE = 0x1500;

    public static final int REQ_CODE_QRCODE_TRY = 0x1600;

    private static final int PERMISSION_CODE = 0x79;

    public static final int CAMERA_CODE = 0x65;

    public static final String EXTRA_ENT_ID = "entId";
    public static final String EXTRA_DISCUSS_ID = "discussId";
    public static final String EXTRA_DISCUSS_USER_ID = "discussUserId";

    /**
     * Read by finishWithNoAnim; when false the activity stays open after a failure.
     */
    private boolean isFinishPage = true;

    private Context context;
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    public CustomProgressDialog mProgressDialog = null;

    /**
     * Overwritten by each startAnalyze call, so it always holds the latest code.
     */
    public String code;

    /**
     * Kept so that the next startAnalyze can dispose the run still in progress.
     */
    private AyResponseCallback<Boolean> responseCallback;


    /**
     * Order decides priority: the first match wins, and the last entry, QrcodeShowParse, takes any
     * code that no parser matched.
     */
    private List<IQrcodeParseListener> qrcodeParseListenerList;

    public QRCodeAction(Context c) {
        this(c, QRCODE_DATAFLOW_IMPL);
    }

    /**
     * If loading fails, the error is printed and the chain has nine parsers instead of ten.
     */
    public QRCodeAction(Context c, String implClassName){
        context = c;
        IQrcodeParseListener listener = null;
        try {
            // c is passed as the FragmentActivity argument; a context of another type makes
            // newInstance throw, and the parser is left out.
            listener = (IQrcodeParseListener) Class.forName(implClassName)
                    .getDeclaredConstructor(FragmentActivity.class)
                    .newInstance(c);
        }catch (Exception e){
            e.printStackTrace();
        }
        qrcodeParseListenerList = new ArrayList<>();
        //注意添加顺序,注意第一个和第二个必须提前添加
        qrcodeParseListenerList.add(new SignatureParse(this));
        qrcodeParseListenerList.add(new LoginParse(this));
        if (listener != null) {
            qrcodeParseListenerList.add(listener);
        }
        qrcodeParseListenerList.add(new SafetyParse(this));
        qrcodeParseListenerList.add(new MultiUrlParse(this));
        qrcodeParseListenerList.add(new AppDetailParse(this));
        qrcodeParseListenerList.add(new ActionBundleParse(this));
        qrcodeParseListenerList.add(new OldDetailParse(this));
        qrcodeParseListenerList.add(new WebUrlParse(this));
        qrcodeParseListenerList.add(new QrcodeShowParse(this));
    }

    public void startAnalyze(String code) {
        this.code=code;
        if (responseCallback != null) {
            // Disposing stops a previous scan from showing a toast or posting an event after the
            // new one starts.
            if (!responseCallback.getDisposable().isDisposed()) {
                responseCallback.getDisposable().dispose();
            }
            responseCallback = null;
        }

        responseCallback = new AyResponseCallback<Boolean>(new ProgressDialogCallBack() {
            @Override
            public void hideProgressDialog() {
                hideProgress();
            }

            @Override
            public void showProgressDialog() {
                // Passing false stops a touch outside the dialog from cancelling it during
                // analysis.
                showProgress(false);
            }
        }) {
            @Override
            public void onFail(ApiException e) {
                ToastUtil.getInstance().showToast(e.message, ToastUtil.TOAST_TYPE.WARNING);
                finishWithNoAnim();
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                // A false result does nothing, so the page stays as it is.
                if (aBoolean) {
                    EventBus.getDefault().post(new RescanAction());
                }
            }
        };

        // Matching blocks on futures, so both scheduler calls keep that work on IO threads; only
        // delivery moves to the main thread.
        Observable.just(QRCodeAction.this.code)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String s) throws InterruptedException, ExecutionException {
                        // Use the first parser that matches; otherwise the last one in the list
                        IQrcodeParseListener listener = null;
                        // Both constructors fill this list.
                        for (int i = 0, len = qrcodeParseListenerList.size(); i < len; i++) {
                            listener = qrcodeParseListenerList.get(i);
                            // Blocks until the parser's check emits; if the check fails, get
                            // throws, and the stream ends with an error instead of trying later
                            // parsers.
                            if (listener.isParseMatch(s).toFuture().get()) {
                                break;
                            }
                        }
                        // If nothing matched, listener still holds the last entry, so the fallback
                        // parser handles the code.
                        return listener.parse(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseCallback);
    }

    /**
     * centerPos only sets whether a touch outside cancels the dialog; any exception from showing
     * it is ignored.
     */
    public void showProgress(boolean centerPos) {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = CustomProgressDialog.createDialog(context);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setCanceledOnTouchOutside(centerPos);
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void showProgress() {
        this.showProgress(true);
    }

    /**
     * Does nothing unless the context is a BaseActivity2.
     */
    public void showToast(String message) {
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).showToast(message);
        }
    }

    /**
     * Uses the ToastUtil singleton, so unlike the String overload it does not depend on the
     * context type.
     */
    public void showToast(int msgResId) {
        ToastUtil.getInstance().showShortToast(msgResId);
    }

    /**
     * Dismisses but keeps the instance, so a later showProgress reuses it.
     */
    public void hideProgress() {
        try {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only finishes when the context is an Activity and isFinishPage is true.
     */
    public void finishWithNoAnim() {
        if (context instanceof Activity) {
            if (isFinishPage) {
                ((Activity) context).finish();
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isFinishPage() {
        return isFinishPage;
    }

    public void setFinishPage(boolean finishPage) {
        isFinishPage = finishPage;
    }

    /**
     * Event type only; as an inner class, each instance refers to the QRCodeAction that created
     * it.
     */
    public class RescanAction {
        public RescanAction() {
        }
    }
}
