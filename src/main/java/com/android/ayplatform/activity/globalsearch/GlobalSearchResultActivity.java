/*
 * Runs a keyword search screen: an edit box with live suggestions above a SearchWebFragment that
 * shows the results page. Typing calls fetchSuggestions, and its results fill searchTypes, the
 * list the adapter also holds. Choosing a suggestion or pressing search calls performSearch, which
 * builds a globalSearch URL and loads it into the fragment. The voice button asks for
 * RECORD_AUDIO, then opens the iFlytek dialog, whose partial results are collected in
 * speechResults and appended to the edit box. suggestionRequestId is shared by the fetch and
 * search paths so late suggestion responses are dropped.
 */
package com.android.ayplatform.activity.globalsearch;

import android.Manifest;
import android.content.Context;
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.R;
import com.android.ayplatform.databinding.SearchResultBinding;
import com.android.ayplatform.activity.SearchWebFragment;
import com.android.ayplatform.activity.globalsearch.adapter.GlobalSearchAutoTextAdapter;
import com.android.qy_global_search.models.SearchType;
import com.android.qy_global_search.network.api.SearchApi;
import com.galveza.component.globalsearch.filter.MaxLengthInputFilter;
import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.MessageTips;
import com.altano.base.cache.AppConfig;
import com.altano.base.utils.ClickUtil;
import com.altano.base.utils.StorageUtil;
import com.altano.base.utils.StringResolver;
import com.altano.base.utils.speech.SpeechResultParser;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.elvishew.xlog.XLog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.galveza.fontlib.IconTextView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GlobalSearchResultActivity extends BaseActivity implements TextWatcher, View.OnClickListener, EasyPermissions.PermissionCallbacks {


    /**
     * These four views are copied from the binding in bindViews, so they are null until onCreate
     * reaches that call.
     */
    EditText                            keywordEdit;
    RecyclerView                        resultRecycler;
    IconTextView                        clearButton;
    IconTextView                        voiceButton;
    private SearchResultBinding         binding;
    private GlobalSearchAutoTextAdapter autoTextAdapter;
    private SpeechRecognizer            speechRecognizer;
    private RecognizerDialog            recognizerDialog;

    private InputMethodManager inputMethodManager;
    private String             url;
    /**
     * This same list instance is given to the adapter, so it is only ever cleared and refilled in
     * place, each time followed by notifyDataSetChanged.
     */
    private List<SearchType> searchTypes    = new ArrayList<>();
    /**
     * Set by the row's child click just before deleteHistoryItem removes that index; -1 until the
     * first such click.
     */
    private int              selectedPosition = -1;
    /**
     * Sent unencoded as the type query parameter of the search URL; setSearchType is the only
     * thing that changes it.
     */
    private String searchType = "all";
    /**
     * Each suggestion fetch takes the next value and its callback ignores the reply unless the
     * counter is unchanged. Example: typing "a" sends request 1, "ab" sends request 2; if the
     * reply to 1 arrives last, 1 != 2 and it is dropped.
     */
    private int suggestionRequestId = 0;

    /**
     * Keyed by the "sn" field of each recognizer result; the LinkedHashMap keeps insertion order,
     * so joining the values reproduces the spoken order, and a repeated sn overwrites its earlier
     * text.
     */
    private HashMap<String, String> speechResults = new LinkedHashMap<>();
    private boolean                 keyboardShown = false;
    /**
     * The init code is ignored, so a failed engine start is not reported here.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {

        }
    };
    /**
     * Logs each result, passes it to handleSpeechResult, and shows recognition errors as a tip.
     */
    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            XLog.tag("听写").d(isLast + "/" + recognizerResult.getResultString());
            handleSpeechResult(recognizerResult, isLast);
        }

        @Override
        public void onError(SpeechError speechError) {
            MessageTips.getInstance().show(speechError.getPlainDescription(true));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated before setContentView and before bindViews reads views from
        // it.
        binding = SearchResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Order matters: views are bound before anything uses them, readIntentExtras sets url
        // before showResultFragment loads it, and the initial keyword is set before setupListeners
        // attaches the TextWatcher, so it does not trigger a suggestion request.
        bindViews();
        readIntentExtras();
        initSpeechRecognizer();
        setupListeners();
        initAutoTextAdapter();
        showResultFragment(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recognizer is cancelled before it is destroyed so a session still listening is
        // stopped first.
        if (null != speechRecognizer) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (recognizerDialog != null) {
            recognizerDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.itv_voice:
                checkAudioPermission();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.itv_clear_keyword:
                // Clearing the text also fires afterTextChanged, which empties the suggestion list
                // and hides it.
                keywordEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    public void setSearchType(String type){
        searchType = type;
    }

    /**
     * Resets every parameter with PARAMS null, then sets cloud recognition with JSON results in
     * Mandarin Chinese. VAD_BOS and VAD_EOS are the milliseconds of silence allowed before speech
     * starts (4000) and after it ends (1000); ASR_PTT "0" turns off punctuation. The audio is also
     * saved as a wav file under the storage root.
     */
    public void applySpeechParams() {
        speechRecognizer.setParameter(SpeechConstant.PARAMS, null);
        speechRecognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        speechRecognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        speechRecognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        speechRecognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        speechRecognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        speechRecognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        speechRecognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, StorageUtil.getRootPath() + "/msc/iat.wav");
    }

    private void startListening() {

        //防止快速点击
        if (ClickUtil.isFastClick()) {
            return;
        }
        //每次听写,需要将用于存储听写结果的HashMap清空
        speechResults.clear();
        // Parameters are reapplied on every session because applySpeechParams starts by clearing
        // them all.
        applySpeechParams();

        //开始听写并显示听写对话框
        recognizerDialog.setListener(dialogListener);
        recognizerDialog.show();
        // The view tagged "textlink" is looked up after show(), once the dialog window has its
        // views, and hidden when present.
        TextView textView = recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink");
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    private void readIntentExtras() {

        // "URL" is the page first shown in the result fragment and "keyword" the text put in the
        // edit box; either may be absent.
        url = getIntent().getStringExtra("URL");
        String keyword = getIntent().getStringExtra("keyword");
        keywordEdit.setText(keyword);
        if (!TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void initSpeechRecognizer() {

        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        recognizerDialog = new RecognizerDialog(this, initListener);
    }

    private void handleSpeechResult(RecognizerResult result, boolean isLast) {

        // The text comes from SpeechResultParser; sn is read separately from the same JSON. If
        // parsing fails, sn stays null and the text is stored under a null key, which HashMap
        // permits.
        String text = SpeechResultParser.parse(result.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject((result.getResultString()));
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        speechResults.put(sn, text);
        // Only the last result writes to the edit box. Example: sn 1 gives "open", sn 2 gives "
        // report", so "open report" is appended after any text already typed and the cursor moves
        // to the end. Appending fires afterTextChanged, which requests suggestions for the new
        // text.
        if (isLast) {
            //最后的结果
            StringBuffer sb = new StringBuffer();
            Iterator<String> iterator = speechResults.keySet().iterator();
            while (iterator.hasNext()) {
                sb.append(speechResults.get(iterator.next()));
            }
            keywordEdit.append(sb.toString());
            keywordEdit.setSelection(keywordEdit.length());
            // Focus is requested before showSoftInput, since the keyboard only opens for a focused
            // view.
            if (inputMethodManager != null) {
                keywordEdit.requestFocus();
                inputMethodManager.showSoftInput(keywordEdit, 0);
            }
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

        String text = s.toString();
        // Any non-empty text shows the clear button and requests suggestions; empty text clears
        // and hides the list and the clear button.
        if (!TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.VISIBLE);
            fetchSuggestions(text);

        } else {
            // The null check covers text changes that arrive before initAutoTextAdapter has run.
            if (autoTextAdapter != null) {
                searchTypes.clear();
                autoTextAdapter.notifyDataSetChanged();
            }
            clearButton.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        keywordEdit = binding.keywordEdit;
        resultRecycler = binding.resultRecycler;
        clearButton = binding.clearButton;
        voiceButton = binding.voiceButton;
        binding.cancelButton.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);
        binding.voiceButton.setOnClickListener(this);
    }

    private void initAutoTextAdapter() {
        // The adapter reads the shared searchTypes list, so it must be notified after each change
        // to it.
        autoTextAdapter = new GlobalSearchAutoTextAdapter(this, searchTypes);
        resultRecycler.setAdapter(autoTextAdapter);
        autoTextAdapter.setOnItemClickListener(new GlobalSearchAutoTextAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int positon) {
                // The watcher is removed while the chosen text is set, so afterTextChanged does
                // not fetch suggestions for it, then added back for later typing.
                keywordEdit.removeTextChangedListener(GlobalSearchResultActivity.this);
                keywordEdit.setText(searchTypes.get(positon).getName());
                keywordEdit.addTextChangedListener(GlobalSearchResultActivity.this);
                performSearch(searchTypes.get(positon).getName(), searchType);
            }

            @Override
            public void onChildClickListener(View view, int positon) {
                // The position is stored first because deleteHistoryItem removes the row by
                // selectedPosition, not by its keyword argument.
                selectedPosition = positon;
                deleteHistoryItem(searchTypes.get(positon).getName());
            }
        });
    }

    private void showResultFragment(String url) {
        // The same container, R.id.fm_global_content, is later searched by performSearch to find
        // this fragment.
        SearchWebFragment fragment = SearchWebFragment.newInstance(url, "hide", true);
        setCurrentFragment(fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.fm_global_content, fragment).commitAllowingStateLoss();
    }

    private void setupListeners() {

        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Limits the keyword to 200 characters through MaxLengthInputFilter.
        InputFilter[] filters = {new MaxLengthInputFilter(200)};
        keywordEdit.setFilters(filters);
        keywordEdit.addTextChangedListener(this);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Handles both the keyboard's search action and an Enter key event; with empty
                // text it returns false so the event is not consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!TextUtils.isEmpty(keywordEdit.getText().toString())) {
                        performSearch(keywordEdit.getText().toString(), searchType);
                        return true;
                    }

                } else {
                    return false;
                }
                return false;
            }
        });
        // The voice button is shown only while the soft keyboard is open.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {


            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardShown = isOpen;
                if (isOpen) {
                    voiceButton.setVisibility(View.VISIBLE);
                } else {
                    voiceButton.setVisibility(View.GONE);
                }
            }


        });
    }

    private void performSearch(String keyword, String searchType) {
        // Bumping the counter makes any suggestion reply still in flight fail its id check, so it
        // cannot reopen the list after the search.
        suggestionRequestId++;
        resultRecycler.setVisibility(View.GONE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        }
        String baseUrl = RetrofitManager.getRetrofitBuilder().getBaseUrl();
        String entNo = AppConfig.get("CacheKey_USER_ENT_ID");
        // Only the keyword is URL-encoded. Example: keyword "a b" with type "all" ends in
        // "/m/dataview/globalSearch?keyword=a%20b&type=all", prefixed by the Retrofit base URL and
        // "space-" plus the enterprise id.
        String url = baseUrl + "space-" + entNo + "/m/dataview/globalSearch?keyword=" + Uri.encode(keyword) + "&type=" + searchType;

        // The fragment is the one added by showResultFragment; if it is not in the container yet,
        // findFragmentById returns null and no page is loaded.
        SearchWebFragment fragment = (SearchWebFragment) this
                .getSupportFragmentManager()
                .findFragmentById(R.id.fm_global_content);
        if (fragment != null) {
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
            }
            fragment.loadUrl(url);
        }
    }

    private void deleteHistoryItem(String keyword) {
        String entNo = AppConfig.get("CacheKey_USER_ENT_ID");
        // The server call is not awaited; the row is removed locally at once, whatever the
        // response.
        SearchApi.deleteSearchItem(entNo, keyword, new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
            }
        });
        if (autoTextAdapter != null && searchTypes != null) {
            // remove(int) removes by index, using the position saved by the child click.
            searchTypes.remove(selectedPosition);
            autoTextAdapter.notifyDataSetChanged();

        }

    }

    private void fetchSuggestions(String keyword) {
        String entNo = AppConfig.get("CacheKey_USER_ENT_ID");
        // The incremented value is captured so the callback can tell whether a newer fetch or a
        // search has started since.
        final int requestId = ++suggestionRequestId;
        SearchApi.getSuggestions(entNo, keyword, new AyResponseCallback<List<SearchType>>() {
            @Override
            public void onSuccess(List<SearchType> suggestions) {
                super.onSuccess(suggestions);
                if (requestId != suggestionRequestId) {
                    return;
                }
                // The current text is read again, because it may have been cleared while the
                // request was running; an empty box or null reply hides the list.
                String keyword = keywordEdit.getText().toString();
                if (suggestions != null && !TextUtils.isEmpty(keyword)) {

                    if (suggestions.size() > 0) {
                        //显示
                        resultRecycler.setVisibility(View.VISIBLE);
                        searchTypes.clear();
                        searchTypes.addAll(suggestions);
                        if (autoTextAdapter != null) {
                            autoTextAdapter.notifyDataSetChanged();
                        }

                    } else {
                        if (autoTextAdapter != null) {
                            searchTypes.clear();
                            autoTextAdapter.notifyDataSetChanged();
                        }
                        resultRecycler.setVisibility(View.GONE);
                    }
                } else {
                    if (autoTextAdapter != null) {
                        searchTypes.clear();
                        autoTextAdapter.notifyDataSetChanged();
                    }
                    resultRecycler.setVisibility(View.GONE);
                }
            }
        });
    }

    private void checkAudioPermission() {

        // Request code 0x101 is passed to EasyPermissions, which then calls onPermissionsGranted
        // or onPermissionsDenied.
        String[] pms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, pms)) {
            startListening();
        } else {
            EasyPermissions.requestPermissions(this, "此功能需要申请录音权限", 0x101, pms);
        }
    }

    @Override
    public boolean hideHeadView() {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result to EasyPermissions is what triggers the two callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting the permission starts a listening session right away, without a second tap.
        startListening();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only for a permanent denial; an ordinary denial does
        // nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("警告")
                    .setRationale(StringResolver.getString("system_message") + "此功能必须需要以下权限：\n"
                            + "录音")
                    .setNegativeButton("取消")
                    .setPositiveButton("前往设置")
                    .build().show();
        }
    }

}
