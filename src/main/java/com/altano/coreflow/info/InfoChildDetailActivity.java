package com.altano.coreflow.info;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.altano.base.httplib.Rx;
import com.galveza.export.messagecenter.MessageCenterAltServiceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * A record of an info app that hangs under a master record (extras appId, entId, action,
 * instanceId, masterTableId, masterRecordId, subPageType), as a full page: it loads and shows the
 * record as the child detail sheet does. Saving runs the page's own chain: the form is verified,
 * its identifier values checked, the values saved and the record added or updated; the operate
 * buttons go through ChildOperateListener.
 */
@Route(path = "/coreflow/info/child/detail")
public class InfoChildDetailActivity extends InfoChildDetailDialogActivity {

    /** The form cache of the page (the sheet's formCacheBean). */
    public com.altano.coreflow.entity.FormCacheBean formCache;
    /** Rank mode of the form's fields, read from the form config. */
    public int pendingFlag = 0;
    public int commentCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        formCache = formCacheBean;
    }

    /** Loads the record again, after a check passed or an operation changed it. */
    public static void loadData(InfoChildDetailActivity activity) {
        activity.loadFormData();
    }

    public void reloadDetail() {
        loadFormData();
    }

    /** Opens the record for editing. */
    public static void switchToEdit(InfoChildDetailActivity activity) {
        activity.action = 0;
        activity.formInfo.setStatus(0);
        activity.loadFormData();
    }

    /** Verifies, checks identifiers, saves and submits the record; InfoSubmitCallback ends the page. */
    public static void saveData(InfoChildDetailActivity activity) {
        Observable.just(true)
                .subscribeOn(Rx.createIOScheduler())
                .observeOn(Rx.createIOScheduler())
                .flatMap(new ChildDetailVerifyFunction(activity))
                .flatMap(new ChildDetailFilterMapper(activity))
                .flatMap(new ChildDetailSaveFunction(activity))
                .flatMap(new ChildDetailSubmitFunction(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new InfoSubmitCallback(activity, activity));
    }

    /** The comments of the record. */
    public static void openMsgCenterDetail(InfoChildDetailActivity activity) {
        MessageCenterAltServiceUtil.navigateMsgCenterAltDetailPage(activity, activity.appId,
                activity.masterTableId, activity.infoNode.instance_id, "information", activity.entId);
    }

    /** The page, as the config step split out of its anonymous function holds it. */
    public static class ConfigRequestFunction {
        public final InfoChildDetailActivity activity;

        public ConfigRequestFunction(InfoChildDetailActivity activity) {
            this.activity = activity;
        }
    }
}
