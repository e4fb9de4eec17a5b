/*
 * Lets a developer switch one of three runtime settings, chosen by the switchMode extra: the
 * backend base URL, the chat key or the secondary route. readIntent sets the title and the mode.
 * onCreate then shows the current value, fills dataList with preset entries and wires up the
 * input, the confirm button and the list. A confirm-button press and a list tap both lead to
 * showSwitchConfirmDialog, whose confirm button calls applySwitchConfig, which writes the value to
 * Cache and relaunches the app. A long press only copies a preset into the input.
 */
package com.android.altano.doraemonkit;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.DoraemonKitSwitchBinding;

import com.altano.appresource.AppManager;
import com.altano.appresource.BaseActivity2;
import com.altano.appresource.config.BaseInfo;
import com.altano.appresource.util.CleanCacheUtil;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.view.titlebar.TitleBarConfig;
import com.altano.base.cache.Cache;
import com.galveza.export.org.OrgServiceUtil;
import com.galveza.sdk.zendafen.client.ZendaFenAppClient;
import com.galveza.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.AppUtils;

public class DoraemonKitSwitchActivity extends BaseActivity2 {

    public static final String TAG = "DoraemonKitSwitchActivity";

    /**
     * These are the mode values the kit classes send in the switchMode extra; 0 is also the
     * default when the extra is missing.
     */
    public static final int DORAEMON_KIT_SWITCH_APP_ENV = 0;
    public static final int DORAEMON_KIT_SWITCH_QCHAT_KEY = 1;
    public static final int DORAEMON_KIT_SWITCH_SECONDARY_ROUTE = 2;

    private DoraemonKitSwitchBinding binding;
    private String title;
    /**
     * Set once in readIntent before the layout is built, and read later by every switch on the
     * mode.
     */
    private int switchMode;
    /**
     * Shared with the adapter by reference; the gen methods fill it before the adapter is created
     * in onCreate, so no change notification is needed there.
     */
    private final List<DoraemonKitSwitchBean> dataList = new ArrayList<>();

    @Nullable
    @Override
    public TitleBarConfig configTitleBar() {
        // The title bar config gets an empty string here, and onCreate then calls setTitle with
        // the title taken from the intent.
        return new TitleBarConfig("");
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readIntent must run first, because the title and switchMode used below come from it.
        readIntent();

        binding = DoraemonKitSwitchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setTitle(title);

        // Stored values take priority over defaults: the URL falls back to BaseInfo.URL, and the
        // route falls back to the SECONDARY_ROUTE entry and then to an empty string.
        String url = Cache.get("doraemonkit_app_url", BaseInfo.URL);
        String routerKey = Cache.get("doraemonkit_secondary_route", Cache.get("SECONDARY_ROUTE",""));
        int type = switchMode;
        // Each mode shows the current value in the label and the input and loads its own presets;
        // an unknown mode sets neither field and leaves the list empty.
        switch (type) {
            case 0:
                binding.doraemonKitTv.setText("当前配置：\n" + url);
                binding.doraemonKitEt.setText(url);
                genAppEnvData();
                break;
            case 1:
                // When nothing is cached, the chat key falls back to the RONG_CLOUD_APP_KEY
                // manifest meta-data.
                String key = Cache.get("doraemonkit_qchat_key", readMetaDataFromApplication("RONG_CLOUD_APP_KEY"));
                binding.doraemonKitTv.setText("当前配置：\n" + key);
                binding.doraemonKitEt.setText(key);
                genQChatKeyData();
                break;
            case 2:
                binding.doraemonKitTv.setText("当前配置：\n" + routerKey);
                binding.doraemonKitEt.setText(routerKey);
                genSecondaryRouteData();
                break;
        }

        // A touch on the right-hand drawable area clears the input
        binding.doraemonKitEt.setOnTouchListener((v, event) -> {
            if (v instanceof EditText) {
                EditText et = (EditText) v;
                // The test uses the total right padding, which includes the drawable, so a touch
                // at x 950 on a 1000-wide field with 60 right padding falls in the zone because
                // 950 >= 940.
                if (event.getX() >= v.getWidth() - et.getTotalPaddingRight()) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        et.getText().clear();
                    }
                    // Every action inside the zone is consumed, so the EditText's own touch
                    // handling does not run there, but the clear happens only on ACTION_UP.
                    return true;
                }
            }

            return false;
        });

        binding.doraemonKitConfirmBt.setOnClickListener(v -> onConfirmClick(v));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.doraemonKitRcv.setLayoutManager(layoutManager);
        DoraemonKitSwitchAdapter adapter = new DoraemonKitSwitchAdapter(dataList);
        binding.doraemonKitRcv.setAdapter(adapter);
        binding.doraemonKitRcv.setHasFixedSize(true);
        adapter.setOnDoraemonKitSwitchItemClickListener(new DoraemonKitSwitchAdapter.OnDoraemonKitSwitchItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped preset's getName value goes straight to the confirm dialog as the
                // value to apply.
                DoraemonKitSwitchBean bean = dataList.get(position);
                showSwitchConfirmDialog(bean.getName());
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press copies the preset into the input without confirming, so the user
                // can edit it before pressing the confirm button.
                ToastUtil.getInstance().showShortToast("已复制配置到输入框");
                DoraemonKitSwitchBean bean = dataList.get(position);
                binding.doraemonKitEt.setText(bean.getName());
            }
        });
    }

    private void onConfirmClick(View v) {
        String url = binding.doraemonKitEt.getText().toString();
        // Empty input is rejected except in secondary-route mode, where an empty value can be
        // confirmed and stored.
        if (switchMode != DORAEMON_KIT_SWITCH_SECONDARY_ROUTE && TextUtils.isEmpty(url)) {
            ToastUtil.getInstance().showShortToast("请输入内容");
            return;
        }
        showSwitchConfirmDialog(url);
    }

    private void applySwitchConfig(AlertDialog dialog, String url, View v) {
        dialog.dismiss();
        int mode = switchMode;
        switch (mode) {
            case DORAEMON_KIT_SWITCH_APP_ENV:
                // Only a value that UrlUtil.isLink accepts is saved. It updates BaseInfo.URL for
                // the running process and the cache entry that onCreate reads first, and then
                // caches are cleared through CleanCacheUtil and the org service.
                if (UrlUtil.isLink(url)) {
                    BaseInfo.URL = url;
                    Cache.put("doraemonkit_app_url", url);

                    CleanCacheUtil.clearShareCache(this);
                    OrgServiceUtil.getOrgStructureService().cleanCacheOrg();

                } else {
                    ToastUtil.getInstance().showShortToast("输入的内容不合法");
                }
                break;
            case DORAEMON_KIT_SWITCH_QCHAT_KEY:
                // The chat key is stored without any check, and onCreate reads it back as the
                // first choice in mode 1.
                Cache.put("doraemonkit_qchat_key", url);
                break;
            case DORAEMON_KIT_SWITCH_SECONDARY_ROUTE:
                // Both cache keys get the value, because onCreate reads the doraemonkit key first
                // and SECONDARY_ROUTE as its fallback.
                Cache.put("doraemonkit_secondary_route", url);
                Cache.put("SECONDARY_ROUTE", url);
                break;
        }
        // Every activity and running applet is finished before relaunchApp(true), which also kills
        // the process, so no screen built on the old setting survives the restart.
        AppManager.getAppManager().finishAllActivity();
        ZendaFenAppClient.INSTANCE.getAppletApiManager().finishAllRunningApplet();
        AppUtils.relaunchApp(true);
    }

    /**
     * Rebuilds the list with four backend presets, each pairing a URL with an environment label.
     */
    private void genAppEnvData() {
        // 清空集合
        if (!dataList.isEmpty()) {
            // Clearing first keeps the presets from being added twice if the method runs again.
            dataList.clear();
        }

        // 添加 debug 测试环境
        String url = "http://test-server.example:39000";

        DoraemonKitSwitchBean bean0 = new DoraemonKitSwitchBean(url, "debug测试环境");
        dataList.add(bean0);

        // 添加 integration 环境
        String url1 = "https://integration-server.example";

        DoraemonKitSwitchBean bean1 = new DoraemonKitSwitchBean(url1, "integration环境");
        dataList.add(bean1);

        // 添加 release 环境
        String url2 = "https://preprod-server.example";

        DoraemonKitSwitchBean bean2 = new DoraemonKitSwitchBean(url2, "release环境");
        dataList.add(bean2);

        // 添加 master 线上环境
        String url3 = "https://prod-server.example";

        DoraemonKitSwitchBean bean3 = new DoraemonKitSwitchBean(url3, "master线上环境");
        dataList.add(bean3);

    }

    /**
     * Rebuilds the list with three chat key presets, each paired with an environment label.
     */
    private void genQChatKeyData() {
        // 清空集合
        if (!dataList.isEmpty()) {
            dataList.clear();
        }
        // 添加 debug 测试环境1
        String key1 = "YOUR_RONG_CLOUD_APP_KEY_DEBUG_1";

        DoraemonKitSwitchBean bean0 = new DoraemonKitSwitchBean(key1, "debug测试环境1");
        dataList.add(bean0);

        // 添加 debug 测试环境2
        String key2 = "YOUR_RONG_CLOUD_APP_KEY_DEBUG_2";

        DoraemonKitSwitchBean bean1 = new DoraemonKitSwitchBean(key2, "debug测试环境2");
        dataList.add(bean1);

        // 添加 master 线上环境
        String key3 = "YOUR_RONG_CLOUD_APP_KEY_RELEASE";

        DoraemonKitSwitchBean bean3 = new DoraemonKitSwitchBean(key3, "master线上环境");
        dataList.add(bean3);
    }

    /**
     * Rebuilds the list with a single secondary route preset.
     */
    private void genSecondaryRouteData() {
        // 清空集合
        if (!dataList.isEmpty()) {
            dataList.clear();
        }
        // 添加 debug 测试环境1
        String secondaryRouteKey1 = "sczyaqglxxhxtgz";

        DoraemonKitSwitchBean bean0 = new DoraemonKitSwitchBean(secondaryRouteKey1, "二级路由测试1");
        dataList.add(bean0);
    }

    private void readIntent() {
        title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to a default label, and a missing mode defaults to
        // 0, the app environment mode.
        if (TextUtils.isEmpty(title)) {
            title = "切换配置";
        }
        switchMode = getIntent().getIntExtra("switchMode", 0);
    }

    @SuppressLint("LongLogTag")
    private String readMetaDataFromApplication(String key) {
        ApplicationInfo appInfo;
        String value = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(value)) {
            value = "YOUR_RONG_CLOUD_APP_KEY_DEBUG_1";
        }
        return value;
    }

    @SuppressLint("SetTextI18n")
    private void showSwitchConfirmDialog(String url) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.setCannotCancel();
        dialog.getMessageView().setGravity(Gravity.CENTER);
        dialog.getMessageView().setText("切换配置");
        dialog.getMessageExtraView().setVisibility(View.VISIBLE);
        dialog.getMessageExtraView().setGravity(Gravity.CENTER);
        int type = switchMode;
        switch (type) {
            case DORAEMON_KIT_SWITCH_APP_ENV:
                dialog.getMessageExtraView().setText("确认切换后端环境为： " + url + " ？\n点击确认后将重启应用，重启应用时会有短暂黑屏，请耐心等待自动重启完成，重新登录即可。");
                break;
            case DORAEMON_KIT_SWITCH_QCHAT_KEY:
                dialog.getMessageExtraView().setText("确认切换启聊 key 为： " + url + " ？\n点击确认后将重启应用，重启应用时会有短暂黑屏，请耐心等待自动重启完成。");
                break;
            case DORAEMON_KIT_SWITCH_SECONDARY_ROUTE:
                dialog.getMessageExtraView().setText("确认切换二级路由为： " + url + " ？\n点击确认后将重启应用，重启应用时会有短暂黑屏，请耐心等待自动重启完成，重新登录即可。");
                break;
            default:
                dialog.getMessageExtraView().setText("确认切换配置为： " + url + " ？");
                break;
        }
        // The positive slot carries the cancel label and only dismisses; the negative slot carries
        // the confirm label and applies the value.
        dialog.setPositiveButton("取消", v -> dialog.dismiss());
        dialog.setNegativeButton("确定", v -> applySwitchConfig(dialog, url, v));
    }
}
