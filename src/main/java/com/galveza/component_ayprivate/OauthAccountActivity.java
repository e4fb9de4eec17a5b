/*
 * Shows, binds and unbinds the signed-in user's third-party login accounts. On create the activity
 * registers with EventBus, sets up the DingTalk and WeCom SDK handles and the Umeng share config,
 * then fetches the server status; refreshStatusViews redraws each platform row and sets its button
 * text. A button reading "绑定" starts authorization: Umeng platforms give an open id, WeCom gives
 * an auth code inline, and DingTalk's code arrives later as a DDShareEvent. Every path then goes
 * through queryUidByOpenId, and bindAccount runs only when the server reports no uid. Any other
 * button text leads to an unbind confirmation, a password dialog and unbindAccount, and both bind
 * and unbind finish by reloading status.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.event.DDShareEvent;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component.login.api.model.OauthUidByOpenId;
import com.galveza.component.login.api.util.LoginServiceUtil;
import com.galveza.component_ayprivate.databinding.OauthAccountBinding;
import com.galveza.component_ayprivate.bean.OauthStatus;
import com.galveza.view.AlertDialog;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for all six bind buttons, so onClick tells them apart by view id.
 */
public class OauthAccountActivity extends BaseActivity implements View.OnClickListener {
    private OauthAccountBinding binding;

    /**
     * Always created in registerWeWork; it is null-checked in onClick and onDestroy all the same.
     */
    private IWWAPI wwApi;
    /**
     * Stays null when DDShareApiFactory throws in initDingTalkApi; onClick then shows an error
     * toast instead of starting DingTalk auth.
     */
    private IDDShareApi ddShareApi;
    /**
     * Both dialogs are created lazily and set back to null after dismissal, so the next request
     * builds a fresh instance.
     */
    private AlertDialog unbindDialog;
    private AlertDialog passwordDialog;

    /**
     * nickname, openId, authCode and loginType hold one bind flow's state across asynchronous
     * callbacks; a second flow started before the first finishes overwrites them.
     */
    private String nickname;
    private String openId;
    /**
     * Empty for Umeng flows; filled from the WeCom response or from the DDShareEvent before
     * queryUidByOpenId sends it.
     */
    private String authCode;
    /**
     * Values used here are the Umeng platform name, "dingtalk", "qiyeweixin" or "feishu"; it is
     * sent to the server in the uid query and the bind call.
     */
    private String loginType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OauthAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot(), "第三方账号");
        // Registered before any DingTalk request can be sent, because the DingTalk result reaches
        // onEventDDShare through EventBus; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initClickListeners();
        initDingTalkApi();
        registerWeWork();

        // Applied at creation so the config is already set when fetchPlatformInfo runs from a
        // button tap.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        // The progress shown here is hidden by loadOauthStatus on success or failure.
        showProgress();
        loadOauthStatus();
    }

    private void initClickListeners() {
        binding.sinaBindButton.setOnClickListener(this);
        binding.wechatBindButton.setOnClickListener(this);
        binding.qqBindButton.setOnClickListener(this);
        binding.dingtalkBindButton.setOnClickListener(this);
        binding.feishuBindButton.setOnClickListener(this);
        binding.weworkBindButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Hides progress whenever the activity returns to the foreground, which also happens when
        // the user comes back from an external authorization app.
        hideProgress();
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        // Both SDK registrations are undone before the EventBus unregistration and the Umeng
        // release, so no callback reaches a destroyed activity through them.
        if (wwApi != null) {
            wwApi.unregisterApp();
        }
        if (ddShareApi != null) {
            ddShareApi.unregisterApp();
        }
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // When checkDoubleClick returns false the tap is dropped, so repeated taps do not start
        // overlapping flows.
        if (!checkDoubleClick()) {
            return;
        }
        int id = view.getId();

        if (id == AppResIds.Ids.sinaBindButton) {
            // The button text, set by refreshStatusViews, decides between binding and unbinding;
            // any text other than "绑定" leads to the unbind confirmation.
            if (binding.sinaBindButton.getText().equals("绑定")) {
                // The install check runs only on API 28 and above; on older versions
                // fetchPlatformInfo is called directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {
                        fetchPlatformInfo(SHARE_MEDIA.SINA);
                    } else {
                        ToastUtil.getInstance().showShortToast("新浪微博未安装,请先安装新浪微博");
                    }
                } else {
                    fetchPlatformInfo(SHARE_MEDIA.SINA);
                }
            } else {
                showUnbindConfirm("新浪微博");
            }
        } else if (id == AppResIds.Ids.wechatBindButton) {
            if (binding.wechatBindButton.getText().equals("绑定")) {
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    fetchPlatformInfo(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.getInstance().showShortToast("微信未安装,请先安装微信");
                }
            } else {
                showUnbindConfirm("微信");
            }
        } else if (id == AppResIds.Ids.qqBindButton) {
            if (binding.qqBindButton.getText().equals("绑定")) {
                if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    fetchPlatformInfo(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil.getInstance().showShortToast("QQ未安装,请先安装QQ");
                }
            } else {
                showUnbindConfirm("QQ");
            }
        } else if (id == AppResIds.Ids.dingtalkBindButton) {
            if (binding.dingtalkBindButton.getText().equals("绑定")) {
                if (this.ddShareApi != null) {
                    if (this.ddShareApi.isDDAppInstalled()) {
                        // scope and state go to DingTalk with the request; state uses the same
                        // value as the WeCom request.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "sns_login";
                        req.state = "northwind";
                        // A request version higher than what the installed DingTalk supports means
                        // the app is too old, and the flow stops before progress is shown.
                        if (req.getSupportVersion() > this.ddShareApi.getDDSupportAPI()) {
                            ToastUtil.getInstance().showShortToast("钉钉版本过低，不支持登录授权");
                            return;
                        }
                        showProgress();
                        loginType = "dingtalk";
                        // nickname and openId are cleared so that queryUidByOpenId identifies the
                        // account only by the DingTalk auth code; the server later supplies both
                        // values.
                        nickname = "";
                        openId = "";
                        // A successful send only hands off to DingTalk; the result comes back as a
                        // DDShareEvent handled by onEventDDShare, and a false return hides
                        // progress straight away.
                        if (!ddShareApi.sendReq(req)) {
                            hideProgress();
                            ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
                        }
                    } else {
                        ToastUtil.getInstance().showShortToast("钉钉未安装,请先安装钉钉");
                    }
                } else {
                    ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
                }
            } else {
                showUnbindConfirm("钉钉");
            }
        } else if (id == AppResIds.Ids.feishuBindButton) {
            if (binding.feishuBindButton.getText().equals("绑定")) {
                // Only the flow fields are reset here; no authorization request is sent for this
                // platform.
                loginType = "feishu";
                nickname = "";
                openId = "";
            } else {
                showUnbindConfirm("飞书");
            }
        } else if (id == AppResIds.Ids.weworkBindButton) {
            if (binding.weworkBindButton.getText().equals("绑定")) {
                if (wwApi != null) {
                    if (wwApi.isWWAppInstalled()) {
                        // Stops with a version toast when the installed WeCom cannot handle this
                        // API, before any progress is shown.
                        if (!wwApi.isWWAppSupportAPI()) {
                            ToastUtil.getInstance().showShortToast("企业微信版本过低，不支持登录授权");
                            return;
                        }
                        showProgress();
                        WWAuthMessage.Req req = new WWAuthMessage.Req();
                        // The scheme set here matches the one passed to registerApp in
                        // registerWeWork.
                        req.sch = "YOUR_WEWORK_AUTH_SCHEME"; // 授权协议
                        req.appId = "YOUR_WEWORK_CORP_ID"; // 企业 ID
                        req.agentId = "YOUR_WEWORK_AGENT_ID"; // 授权方管理后台的应用 ID
                        req.state = "northwind";
                        loginType = "qiyeweixin";
                        nickname = "";
                        openId = "";

                        // The response handler runs inline: errCode -1 is a cancel, 1 is an error,
                        // 0 is success, and any other code only hides progress.
                        if (!wwApi.sendMessage(req, new IWWAPIEventHandler() {
                            @Override
                            public void handleResp(BaseMessage baseMessage) {
                                hideProgress();
                                if (baseMessage instanceof WWAuthMessage.Resp) {
                                    WWAuthMessage.Resp resp = (WWAuthMessage.Resp) baseMessage;
                                    if (resp.errCode == -1) {
                                        ToastUtil.getInstance().showShortToast("取消获取授权信息");
                                    } else if (resp.errCode == 1) {
                                        ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
                                    } else if (resp.errCode == 0) {
                                        ToastUtil.getInstance().showToast("获取授权信息成功", ToastUtil.TOAST_TYPE.SUCCESS);
                                        // On success the code is stored in authCode and the shared
                                        // query path runs with openId empty, just as in the
                                        // DingTalk flow.
                                        authCode = resp.code;
                                        queryUidByOpenId();
                                    }
                                }
                            }
                        })) {
                            // sendMessage returning false means WeCom never received the request,
                            // so the progress shown above is hidden here.
                            hideProgress();
                            ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
                        }
                    } else {
                        ToastUtil.getInstance().showShortToast("企业微信未安装,请先安装企业微信");
                    }
                } else {
                    ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
                }
            } else {
                showUnbindConfirm("企业微信");
            }
        }
    }

    /**
     * Reuses or creates the confirmation dialog and sets its message and both listeners again on
     * each call; the platform name fills the message text.
     */
    private void showUnbindConfirm(String platformName) {
        if (unbindDialog == null) {
            unbindDialog = new AlertDialog(this);
        }
        unbindDialog.setMessage("解绑" + platformName + "后你将无法使用" + platformName + "登录北风办公，你确定要解绑吗？");
        // The positive button carries the cancel label and the negative button carries the unbind
        // label, so it is the negative listener that goes on toward unbinding.
        unbindDialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbindDialog.dismiss();
                // Nulling the field lets the next showUnbindConfirm call create a new dialog.
                unbindDialog = null;
            }
        });
        unbindDialog.setNegativeButton("解绑", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password dialog is prepared before this dialog is dismissed and cleared;
                // platformName goes along so that unbindAccount can map it to a key.
                showPasswordDialog(platformName);
                unbindDialog.dismiss();
                unbindDialog = null;
            }
        });
    }

    /**
     * Builds a password-entry dialog; its text field is set to mask input and its confirm listener
     * sends the unbind request.
     */
    private void showPasswordDialog(String platformName) {
        if (passwordDialog == null) {
            passwordDialog = new AlertDialog(OauthAccountActivity.this);
        }
        passwordDialog.setTipTextGravity(Gravity.CENTER);
        passwordDialog.getMessageView().setTextSize(17);
        passwordDialog.getMessageView().setTextColor(Color.parseColor("#333333"));
        passwordDialog.setMessage("身份验证");
        passwordDialog.setMessageExtra("为了保护您的账号安全，请验证密码");
        passwordDialog.getContentView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordDialog.setContentHint("请输入密码");
        passwordDialog.setPositiveButton("取消", (v2) -> {
            passwordDialog.dismiss();
            passwordDialog = null;
        });
        passwordDialog.setNegativeButton("确定", (v2) -> {
            String password = passwordDialog.getContentView().getText().toString();
            // An empty password keeps the dialog open and only shows a warning toast.
            if (TextUtils.isEmpty(password)) {
                ToastUtil.getInstance().showToast("请输入密码", ToastUtil.TOAST_TYPE.WARNING);
            } else {
                passwordDialog.dismiss();
                passwordDialog = null;
                // The display name is turned back into a server key, for example "微信" becomes
                // "wxsession", and that key goes with the password to unbindAccount.
                unbindAccount(toPlatformKey(platformName), password);
            }
        });
    }

    /**
     * Asks Umeng for the user's info on the given platform; a non-empty result fills loginType,
     * nickname and openId and then calls queryUidByOpenId.
     */
    private void fetchPlatformInfo(SHARE_MEDIA shareMedia) {
        UMShareAPI.get(this).getPlatformInfo(OauthAccountActivity.this, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // Progress starts when Umeng reports the start of authorization rather than at the
                // tap.
                showProgress();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null or empty map ends the flow with progress hidden and no toast.
                if (map != null && !map.isEmpty()) {
                    // loginType comes from the method's shareMedia argument, not from the
                    // callback's share_media.
                    loginType = shareMedia.getName();
                    if (!map.isEmpty() && map.containsKey("name")) {
                        nickname = map.get("name");
                    } else {
                        nickname = "";
                    }
                    // Cleared so that a code left over from an earlier DingTalk or WeCom flow is
                    // not sent with this open id.
                    authCode = "";
                    // QQ and wxsession, matched case-insensitively, use "unionid" and every other
                    // platform uses "uid"; a missing key leaves openId null.
                    if (loginType.equalsIgnoreCase("QQ") || loginType.equalsIgnoreCase("wxsession")) {
                        openId = map.get("unionid");
                    } else {
                        openId = map.get("uid");
                    }
                    queryUidByOpenId();
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                hideProgress();
                ToastUtil.getInstance().showToast("获取授权信息出错", ToastUtil.TOAST_TYPE.ERROR);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                hideProgress();
                ToastUtil.getInstance().showShortToast("取消获取授权信息");
            }
        });
    }

    /**
     * Sends the current loginType, openId and authCode to the server to learn whether the account
     * already belongs to a user; the response is passed on to handleUid.
     */
    private void queryUidByOpenId() {
        LoginServiceUtil.getLoginService().getUIDByOpenId(loginType, openId, authCode).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUid((OauthUidByOpenId) response);
            }

            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
                OauthAccountActivity.this.hideProgress();
                // Every failure path in these network callbacks hides progress and shows the
                // server's message, leaving the flow fields as they are.
                ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            // Replaces openId with the server's value and takes nickname from the server only for
            // dingtalk and qiyeweixin, since those flows cleared it locally.
            public void handleUid(OauthUidByOpenId response) {
                super.onSuccess(response);
                String sign = response.getSign();
                openId = response.getOpenid();
                if ("dingtalk".equals(loginType) || "qiyeweixin".equals(loginType)) {
                    nickname = response.getNickname();
                }
                // An empty uid or the literal "false" means the account is unbound, so bindAccount
                // runs with the server's sign; any other uid counts as already bound and only
                // reloads status.
                if (TextUtils.isEmpty(response.getUid()) || response.getUid().equals("false")) {
                    bindAccount(sign);
                } else {
                    ToastUtil.getInstance().showToast("当前已绑定", ToastUtil.TOAST_TYPE.ERROR);
                    //刷新状态
                    loadOauthStatus();
                }
            }
        });
    }

    /**
     * Sends loginType, openId, nickname and the sign from the uid query; progress stays visible
     * until the status reload that follows success hides it.
     */
    private void bindAccount(String sign) {
        LoginServiceUtil.getLoginService().oathBind(loginType, openId, nickname, sign)
                .subscribe(new AyResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleBindSuccess((String) response);
                    }

                    @Override
                    public void onFail(ApiException exception) {
                        super.onFail(exception);
                        OauthAccountActivity.this.hideProgress();
                        ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
                    }

                    public void handleBindSuccess(String response) {
                        super.onSuccess(response);
                        loadOauthStatus();
                        ToastUtil.getInstance().showToast("绑定成功", ToastUtil.TOAST_TYPE.SUCCESS);
                    }
                });
    }

    /**
     * The loginType parameter shadows the field, so unbinding leaves the bind-flow state
     * untouched; the password comes from the password dialog.
     */
    private void unbindAccount(String loginType, String password) {
        showProgress();
        LoginServiceUtil.getLoginService().oathUnBind(loginType, password).subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleUnbindSuccess((String) response);
            }

            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
                OauthAccountActivity.this.hideProgress();
                ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            public void handleUnbindSuccess(String response) {
                super.onSuccess(response);
                // Status is reloaded before the success toast so the button flips back to "绑定";
                // that reload also hides the progress shown above.
                loadOauthStatus();
                ToastUtil.getInstance().showToast("解绑成功", ToastUtil.TOAST_TYPE.SUCCESS);
            }
        });
    }

    /**
     * Fetches the per-platform status from the server as a JSON string; a failure hides progress
     * and the whole platform list.
     */
    private void loadOauthStatus() {
        LoginServiceUtil.getLoginService().oauthStatus().subscribe(new AyResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleStatus((String) response);
            }

            @Override
            public void onFail(ApiException exception) {
                super.onFail(exception);
                OauthAccountActivity.this.hideProgress();
                binding.oauthListLayout.setVisibility(View.GONE);
                ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
            }

            public void handleStatus(String response) {
                super.onSuccess(response);
                OauthAccountActivity.this.hideProgress();
                // Parsed with fastjson into OauthStatus; a null result is handled by
                // refreshStatusViews, which hides the list.
                OauthStatus oauthStatus = JSON.parseObject(response, OauthStatus.class);
                refreshStatusViews(oauthStatus);
            }

        });
    }

    /**
     * Hides the whole list when the status is null, reports isAll false, or has no data; otherwise
     * each platform block sets its row visibility, nickname text and button text, and onClick
     * reads that button text later.
     */
    private void refreshStatusViews(OauthStatus oauthStatus) {
        if (oauthStatus == null || !oauthStatus.isAll()) {
            binding.oauthListLayout.setVisibility(View.GONE);
            return;
        }

        OauthStatus.OauthPlatformStatus data = oauthStatus.getData();
        if (data == null) {
            binding.oauthListLayout.setVisibility(View.GONE);
            return;
        }

        binding.oauthListLayout.setVisibility(View.VISIBLE);

        // 钉钉
        OauthStatus.OauthPlatform dingtalk = data.getDingtalk();
        // A missing platform entry or a false isStatus hides the row; a bound entry shows its
        // nickname when one is present and switches the button to the selected "解绑" state.
        if (dingtalk != null) {
            String nickName = dingtalk.getNickname();
            if (dingtalk.isStatus()) {
                binding.dingtalkLayout.setVisibility(View.VISIBLE);
                if (dingtalk.isIs_bind()) {
                    // An empty nickname hides the label instead of showing a blank line.
                    binding.dingtalkNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    binding.dingtalkNickname.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                    binding.dingtalkBindButton.setSelected(true);
                    binding.dingtalkBindButton.setText("解绑");
                } else {
                    binding.dingtalkNickname.setVisibility(View.VISIBLE);
                    // Unbound rows always show the "尚未绑定" label, and the button reverts to the
                    // unselected "绑定" text.
                    binding.dingtalkNickname.setText("尚未绑定");
                    binding.dingtalkBindButton.setSelected(false);
                    binding.dingtalkBindButton.setText("绑定");
                }
            } else {
                binding.dingtalkLayout.setVisibility(View.GONE);
            }
        } else {
            binding.dingtalkLayout.setVisibility(View.GONE);
        }

        // 飞书
        OauthStatus.OauthPlatform feishu = data.getFeishu();
        if (feishu != null) {
            String nickName = feishu.getNickname();
            if (feishu.isStatus()) {
                binding.feishuLayout.setVisibility(View.GONE);
                if (feishu.isIs_bind()) {
                    binding.feishuNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    binding.feishuNickname.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                    binding.feishuBindButton.setSelected(true);
                    binding.feishuBindButton.setText("解绑");
                } else {
                    binding.feishuNickname.setVisibility(View.VISIBLE);
                    binding.feishuNickname.setText("尚未绑定");
                    binding.feishuBindButton.setSelected(false);
                    binding.feishuBindButton.setText("绑定");
                }
            } else {
                binding.feishuLayout.setVisibility(View.GONE);
            }
        } else {
            binding.feishuLayout.setVisibility(View.GONE);
        }

        // 企业微信
        OauthStatus.OauthPlatform qiyeweixin = data.getQiyeweixin();
        if (qiyeweixin != null) {
            String nickName = qiyeweixin.getNickname();
            if (qiyeweixin.isStatus()) {
                binding.weworkLayout.setVisibility(View.GONE);
                if (qiyeweixin.isIs_bind()) {
                    binding.weworkNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    binding.weworkNickname.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                    binding.weworkBindButton.setSelected(true);
                    binding.weworkBindButton.setText("解绑");
                } else {
                    binding.weworkNickname.setVisibility(View.VISIBLE);
                    binding.weworkNickname.setText("尚未绑定");
                    binding.weworkBindButton.setSelected(false);
                    binding.weworkBindButton.setText("绑定");
                }
            } else {
                binding.weworkLayout.setVisibility(View.GONE);
            }
        } else {
            binding.weworkLayout.setVisibility(View.GONE);
        }

        // 微信
        OauthStatus.OauthPlatform wechat = data.getWechat();
        if (wechat != null) {
            String nickName = wechat.getNickname();
            if (wechat.isStatus()) {
                binding.wechatLayout.setVisibility(View.VISIBLE);
                if (wechat.isIs_bind()) {
                    binding.wechatNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    binding.wechatNickname.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                    binding.wechatBindButton.setSelected(true);
                    binding.wechatBindButton.setText("解绑");
                } else {
                    binding.wechatNickname.setVisibility(View.VISIBLE);
                    binding.wechatNickname.setText("尚未绑定");
                    binding.wechatBindButton.setSelected(false);
                    binding.wechatBindButton.setText("绑定");
                }
            } else {
                binding.wechatLayout.setVisibility(View.GONE);
            }
        } else {
            binding.wechatLayout.setVisibility(View.GONE);
        }

        // 新浪微博
        OauthStatus.OauthPlatform sina_weibo = data.getSina_weibo();
        if (sina_weibo != null) {
            String nickName = sina_weibo.getNickname();
            if (sina_weibo.isStatus()) {
                binding.sinaLayout.setVisibility(View.VISIBLE);
                if (sina_weibo.isIs_bind()) {
                    binding.sinaNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    binding.sinaNickname.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                    binding.sinaBindButton.setSelected(true);
                    binding.sinaBindButton.setText("解绑");
                } else {
                    binding.sinaNickname.setVisibility(View.VISIBLE);
                    binding.sinaNickname.setText("尚未绑定");
                    binding.sinaBindButton.setSelected(false);
                    binding.sinaBindButton.setText("绑定");
                }
            } else {
                binding.sinaLayout.setVisibility(View.GONE);
            }
        } else {
            binding.sinaLayout.setVisibility(View.GONE);
        }

        // QQ
        OauthStatus.OauthPlatform qq = data.getQq();
        if (qq != null) {
            String nickName = qq.getNickname();
            if (qq.isStatus()) {
                binding.qqLayout.setVisibility(View.VISIBLE);
                if (qq.isIs_bind()) {
                    binding.qqNickname.setVisibility(TextUtils.isEmpty(nickName) ? View.GONE : View.VISIBLE);
                    binding.qqNickname.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
                    binding.qqBindButton.setSelected(true);
                    binding.qqBindButton.setText("解绑");
                } else {
                    binding.qqNickname.setVisibility(View.VISIBLE);
                    binding.qqNickname.setText("尚未绑定");
                    binding.qqBindButton.setSelected(false);
                    binding.qqBindButton.setText("绑定");
                }
            } else {
                binding.qqLayout.setVisibility(View.GONE);
            }
        } else {
            binding.qqLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a display name from the unbind dialog to the server's platform key, for example "新浪微博"
     * gives "sina"; an unrecognized name is returned unchanged.
     */
    public static String toPlatformKey(String platformName) {
        switch (platformName) {
            case "微信":
                return "wxsession";
            case "新浪微博":
                return "sina";
            case "QQ":
                return "qq";
            case "钉钉":
                return "dingtalk";
            case "飞书":
                return "feishu";
            case "企业微信":
                return "qiyeweixin";
            default:
                return platformName;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //分享授权回调
        if (requestCode == 11101 || requestCode == 5650) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 企业微信相关配置
     */
    private void registerWeWork() {
        // Registration has to happen before onClick can use isWWAppInstalled or sendMessage on
        // this handle.
        wwApi = WWAPIFactory.createWWAPI(this);
        wwApi.registerApp("YOUR_WEWORK_AUTH_SCHEME");
    }

    /**
     * Any exception from the factory is printed and swallowed, leaving ddShareApi null, which
     * onClick treats as an authorization error.
     */
    private void initDingTalkApi() {
        try {
            ddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread so it can update the UI; progress is hidden for every event,
     * and only error code 0 goes on to the uid query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDDShare(DDShareEvent event) {
        hideProgress();
        if (event != null && event.getErrorCode() == 0) {
            // loginType was already set to "dingtalk" and openId cleared when the request was
            // sent, so only the auth code is filled in before querying.
            authCode = event.getAuthCode();
            queryUidByOpenId();
        }
    }
}
