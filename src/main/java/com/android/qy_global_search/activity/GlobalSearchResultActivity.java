/*
 * Runs a search screen made of a text field, a suggestion list and an embedded web page that shows
 * the results. Typing fetches suggestions for the current text. Picking a suggestion either opens
 * a colleague or app page or runs search, and the keyboard's search action runs search directly.
 * search builds a results URL from the server host, the cached enterprise id, the encoded keyword
 * and searchType, and posts it as a sticky event for the web fragment added in onCreate. Voice
 * input first checks audio permissions, then shows a recognizer dialog and appends the joined
 * recognized text to the field.
 */
package com.android.qy_global_search.activity;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.qy_global_search.GlobalSearchRes;
import com.android.qy_global_search.adapter.SearchResultAdapter;
import com.android.qy_global_search.binding.GlobalSearchBinding;
import com.galveza.component.globalsearch.filter.MaxLengthInputFilter;
import com.android.qy_global_search.models.SearchType;
import com.android.qy_global_search.network.api.SearchApi;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.WebBrowserLoadUrlEvent;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.base.utils.QYConfigUtils;
import com.altano.base.utils.xunfei.JsonParser;
import com.elvishew.xlog.XLog;
import com.gyf.immersionbar.ImmersionBar;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.galveza.component.speechrecognition.IflytekSpeech;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.export.router.RouterServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 全局搜索Activity
 */
public class GlobalSearchResultActivity extends BaseActivity implements TextWatcher, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code handed to EasyPermissions for the audio and phone-state request; the permission
     * callbacks below do not check it.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x101;
    private GlobalSearchBinding binding;

    EditText searchInput;
    RecyclerView resultList;
    IconTextView clearButton;
    IconTextView keyboardButton;

    private SearchResultAdapter adapter;
    private SpeechRecognizer speechRecognizer;
    private RecognizerDialog recognizerDialog;

    private InputMethodManager inputMethodManager;

    private String url;
    private Fragment webFragment;

    /**
     * The adapter receives this list in initResultList. Every change made here happens in place
     * and is followed by notifyDataSetChanged.
     */
    private List<SearchType> searchTypes = new ArrayList<>();

    /**
     * Position of the last long-pressed suggestion. It is set just before deleteSearchItem removes
     * that entry, and stays -1 until the first long press.
     */
    private int selectedIndex = -1;
    private String searchType = "all"; //搜索的类型 默认为全部


    @Override
    protected void configStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(GlobalSearchRes.color.status_bar_bg)
                .statusBarDarkFont(true,0f)
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = GlobalSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Order matters: views are bound before readIntentExtras writes to them. The layout
        // manager is set in initListeners before initResultList attaches the adapter.
        // loadWebFragment uses the url that readIntentExtras has just read.
        bindViews();
        // This runs before initListeners attaches the text watcher, so the keyword from the intent
        // fills the field without fetching suggestions.
        readIntentExtras();
        initSpeechEngine();
        initListeners();
        initResultList();
        loadWebFragment(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops any recognition session in progress before destroy releases the recognizer.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires afterTextChanged with an empty string, which also empties and
        // hides the suggestion list.
        if (v.getId() == GlobalSearchRes.id.clear_button) {
            searchInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.getId() == GlobalSearchRes.id.voice_button) {
            // Voice input always goes through the permission check first and starts only once both
            // permissions are held.
            requestVoicePermission();
        } else if (v.getId() == GlobalSearchRes.id.back_button) {
            finish();
        }
    }

    public void setSearchType(String type){//设置搜索的模块类型，all是全部
        // Only later searches use the new type; a page that is already shown is not reloaded.
        searchType = type;
    }

    /**
     * 初始化语音识别参数
     */
    public void configSpeechParams() {
        // 清空参数
        speechRecognizer.setParameter("params", null);
        // 设置识别引擎
        speechRecognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        speechRecognizer.setParameter("result_type", "json");
        // 设置语言
        speechRecognizer.setParameter("language", "zh_cn");
        // 设置语言区域
        speechRecognizer.setParameter("accent", "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        speechRecognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        speechRecognizer.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        speechRecognizer.setParameter("asr_ptt", "0");
        // 设置音频保存格式和路径
        speechRecognizer.setParameter("audio_format", "wav");
        speechRecognizer.setParameter("asr_audio_path", FileUtil.getSD() + "/msc/iat.wav");
    }

    private void startVoiceInput() {
        // Rapid repeat taps are dropped.
        if (FastClickUtil.isFastDoubleClick()) {
            return;
        }
        // Fragments from an earlier dictation are cleared so they are not joined into this one.
        // Parameters are applied again and the listener is set before the dialog is shown.
        resultMap.clear();
        configSpeechParams();
        recognizerDialog.setListener(recognizerListener);
        recognizerDialog.show();
        // After showing, the dialog's view tagged "textlink" is looked up and hidden if the dialog
        // has one.
        TextView textLink = (TextView) recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink");
        if (textLink != null) textLink.setVisibility(View.GONE);
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra("URL");
        String keyword = getIntent().getStringExtra("keyword");

        searchInput.setText(keyword);
        // The clear button appears only for a non-empty keyword. A missing "URL" extra leaves url
        // null, and that null is still passed to loadWebFragment.
        if (!TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void initSpeechEngine() {
        // The recognizer and the dialog share initListener, which receives their init result code.
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        recognizerDialog = new RecognizerDialog(GlobalSearchResultActivity.this, initListener);
    }

    /**
     * The init code is received but no action is taken on it.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };

    /**
     * Each partial result is logged with its last flag and passed to handleSpeechResult. Errors
     * appear as a short toast with their plain description.
     */
    private RecognizerDialogListener recognizerListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            XLog.tag("听写").d(isLast + "/" + recognizerResult.getResultString());
            handleSpeechResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            ToastUtil.getInstance().showShortToast(speechError.getPlainDescription(true));
        }
    };

    /**
     * Maps each result's "sn" to its text. Insertion order is kept, so the joined text follows
     * arrival order, and a repeated sn replaces its text without moving its position.
     */
    private HashMap<String, String> resultMap = new LinkedHashMap<>();

    /**
     * Example: results arrive as sn "1" with text "hello", then sn "2" with text "world" and
     * isLast true, so "helloworld" is appended to the field. If the JSON cannot be parsed, sn
     * stays null and the text is stored under the null key.
     */
    private void handleSpeechResult(RecognizerResult recognizerResult, boolean isLast) {
        String text = JsonParser.parseIatResult(recognizerResult.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultMap.put(sn, text);
        // Only on the last result is the joined text appended. The cursor then moves to the end
        // and the soft keyboard is raised. Appending fires afterTextChanged, which fetches
        // suggestions for the new text.
        if (isLast) {
            StringBuffer stringBuffer = new StringBuffer();
            for (String key : resultMap.keySet()) {
                stringBuffer.append(resultMap.get(key));
            }
            searchInput.append(stringBuffer.toString());
            searchInput.setSelection(searchInput.length());
            if (inputMethodManager != null) {
                searchInput.requestFocus();
                inputMethodManager.showSoftInput(searchInput, 0);
            }
        }
    }

    private void initResultList() {
        // The adapter is built over the shared searchTypes list, so later in-place changes show up
        // after a notify.
        adapter = new SearchResultAdapter(GlobalSearchResultActivity.this, searchTypes);
        resultList.setAdapter(adapter);

        adapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The watcher is removed while the chosen name is written into the field, so that
                // write does not start a new suggestion fetch. It is added back right after.
                searchInput.removeTextChangedListener(GlobalSearchResultActivity.this);
                searchInput.setText(searchTypes.get(position).getName());
                searchInput.addTextChangedListener(GlobalSearchResultActivity.this);
                // This local searchType is the clicked item and shadows the field; the fallback
                // search below reads the field through the activity reference.
                SearchType searchType = searchTypes.get(position);
                // Colleague items open the colleague detail page and app items open the app. Any
                // other item type runs a normal search with the item's name.
                if ("colleagueSearch".equals(searchType.getType())) { //同事搜索
                    AyPrivateServiceUtil.navigateColleagueDetailPage(
                            searchType.getStaff().getUserId(),
                            searchType.getStaff().getName(),
                            false,
                            false,
                            null);
                } else if ("appSearch".equals(searchType.getType())) {
                    // An information app opens with an InfoParam and a workflow app with a
                    // FlowParam, each carrying the app and enterprise ids. A link app jumps to its
                    // link. Any other app type only fills the field.
                    if ("information".equals(searchType.getApp().getAppType())) {
                        InfoParam infoParam = new InfoParam(searchType.getApp().getAppId());
                        infoParam.setEntId(searchType.getApp().getEntId());
                        AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoParam, "");
                    } else if ("workflow".equals(searchType.getApp().getAppType())) {
                        FlowParam flowParam = new FlowParam(searchType.getApp().getAppId());
                        flowParam.setEntId(searchType.getApp().getEntId());
                        AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(flowParam, "");
                    } else if ("link".equals(searchType.getApp().getAppType())) {
                        RouterServiceUtil.getAppCenterJumpService().activityJump(searchType.getApp().getLink(), searchType.getApp().getName());
                    }
                } else {
                    search(searchTypes.get(position).getName(), GlobalSearchResultActivity.this.searchType);
                }


            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The index must be stored first, because deleteSearchItem removes the entry at
                // selectedIndex.
                selectedIndex = position;
                deleteSearchItem(searchTypes.get(position).getName());
            }
        });
    }

    private void loadWebFragment(String url) {
        // The web browser fragment is obtained through ARouter by path with share hidden and no
        // progress bar, and placed in web_container. Later searches reach it as sticky
        // WebBrowserLoadUrlEvent posts, not as direct calls.
        WebBrowserParam param = new WebBrowserParam();
        param.setUrl(url);
        param.setHideShare("hide");
        param.setHideProgressBar(true);
        webFragment = (Fragment)  (ARouter.getInstance().build("/anyuan_android/WebBrowserFragment")).
                withParcelable("webBrowserParam", param)
                .navigation();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(GlobalSearchRes.id.web_container, webFragment)
                .commitAllowingStateLoss();
    }

    private void initListeners() {
        resultList.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        resultList.addItemDecoration(decoration);

        // Typed text is capped through MaxLengthInputFilter with a limit of 200.
        InputFilter[] filters = {new MaxLengthInputFilter(200)};
        searchInput.setFilters(filters);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the IME search action or an Enter key event triggers a search. With an
                // empty field, or for other actions, false is returned so the event is not
                // consumed.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                        search(searchInput.getText().toString(), searchType);
                        return true;
                    }
                }
                return false;
            }
        });

        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // The keyboard button is shown only while the soft keyboard is open.
                keyboardVisible = isOpen;
                if (keyboardVisible) {
                    keyboardButton.setVisibility(View.VISIBLE);
                } else {
                    keyboardButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindViews() {
        searchInput = binding.searchInput;
        resultList = binding.resultList;
        clearButton = binding.clearButton;
        keyboardButton = binding.keyboardButton;

        // The voice, clear and back buttons all go to onClick, which tells them apart by view id.
        binding.voiceButton.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);
        binding.backButton.setOnClickListener(this);
    }

    private boolean keyboardVisible = false;

    private void search(String kw, String targetType) {
        // The suggestion list is hidden and the keyboard dismissed before the results page is
        // asked to load.
        resultList.setVisibility(View.GONE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }

        String host = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        String entId = Cache.get("CacheKey_USER_ENT_ID");
        // Example: host "H/", entId "e1", kw "abc", type "all" give
        // "H/space-e1/m/dataview/globalSearch?keyword=abc&type=all". The keyword is inserted
        // URL-encoded.
        String url = host + "space-" + entId + "/m/dataview/globalSearch?keyword="+ Uri.encode(kw) + "&type=" + targetType;
        // The URL is sent only once the web fragment exists. It is posted as a sticky event, so a
        // subscriber that registers later still receives the latest URL.
        if (webFragment != null) {
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
            EventBus.getDefault().postSticky(new WebBrowserLoadUrlEvent(url));
        }
    }

    private void deleteSearchItem(String keyword) {
        // The server delete runs asynchronously and its result is not awaited. The local entry at
        // selectedIndex is removed right away, whether or not the delete succeeds.
        SearchApi.deleteSearchItem((String) Cache.get("CacheKey_USER_ENT_ID"), keyword, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
            }
        });

        if (adapter != null && searchTypes != null) {
            searchTypes.remove(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadSuggestions(String kw) {
        // A request is sent for every non-empty change to the text, so several may be in flight at
        // once; the check below keeps only the one matching the current input.
        SearchApi.getSuggestions((String) Cache.get("CacheKey_USER_ENT_ID"), kw, new AyResponseCallback<List<SearchType>>() {
            @Override
            public void onSuccess(List<SearchType> response) {
                super.onSuccess(response);

                // The input is re-read when the response arrives. If the field no longer holds
                // the keyword this request was sent for, the stale suggestions are dropped.
                String input = searchInput.getText().toString();
                if (!kw.equals(input)) {
                    return;
                }

                // A non-empty response replaces the list contents and shows the list. A null or
                // empty response, or an empty field, clears the list and hides it.
                if (response != null && !TextUtils.isEmpty(input) && response.size() > 0) {
                    resultList.setVisibility(View.VISIBLE);
                    searchTypes.clear();
                    searchTypes.addAll(response);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (adapter != null) {
                        searchTypes.clear();
                        adapter.notifyDataSetChanged();
                    }
                    resultList.setVisibility(View.GONE);
                }
            }
        });
    }

    private void requestVoicePermission() {
        // Both recording and phone-state permissions are needed. If both are already held, the SDK
        // is initialised and dictation starts at once. Otherwise EasyPermissions asks for them
        // with a rationale message.
        String[] params = {Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, params)) {
            IflytekSpeech.initSDK(this);
            startVoiceInput();
        } else {
            EasyPermissions.requestPermissions(this, "此功能需要申请录音、设备信息权限", REQUEST_CODE_PERMISSION, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // This grant path runs the same SDK initialisation and dictation start as the
        // already-granted branch of requestVoicePermission.
        IflytekSpeech.initSDK(this);
        startVoiceInput();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied; an ordinary
        // denial does nothing, and the user can tap again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("警告")
                    .setRationale(QYConfigUtils.getMessage("system_message") + "此功能必须需要以下权限：\n录音、设备信息")
                    .setNegativeButton("取消")
                    .setPositiveButton("前往设置").build()
                    .show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A non-empty text shows the clear button and fetches suggestions. Empty text clears the
        // list, then hides both the list and the clear button.
        String kw = s.toString();
        if (!TextUtils.isEmpty(kw)) {
            clearButton.setVisibility(View.VISIBLE);
            loadSuggestions(kw);
        } else {
            if (adapter != null) {
                searchTypes.clear();
                adapter.notifyDataSetChanged();
            }
            clearButton.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        }
    }
}
