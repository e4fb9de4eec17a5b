/*
 * Runs the global search panel: it builds its views, fetches the history tags, shows live
 * suggestions while the user types, and shows results in an embedded web page. Three areas take
 * turns on screen: the history container when the box is empty, the suggestion list while typing,
 * and the result container once a search is submitted. Typing goes through afterTextChanged to a
 * suggestion request whose callback refills searchResults. Submitting by keyboard action, history
 * tag or suggestion row goes through loadSearchUrl, which builds the search URL and hands it to
 * the web fragment by an event. Voice input needs the record permission first and then writes into
 * the same box.
 */
package com.galveza.component.globalsearch.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.WebBrowserLoadUrlEvent;
import com.altano.appresource.entity.WebBrowserParam;
import com.altano.appresource.util.SoftInputHelper;
import com.altano.appresource.view.SearchSuperView;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.utils.ContextUtil;
import com.altano.base.utils.FastClickUtil;
import com.altano.base.utils.FileUtil;
import com.altano.permission.PermissionXUtil;
import com.galveza.component.globalsearch.R;
import com.galveza.component.globalsearch.adapter.AutoTextAdapter;
import com.galveza.component.globalsearch.adapter.SearchTypeAdapter;
import com.galveza.component.globalsearch.api.SearchSuggestionApi;
import com.galveza.component.globalsearch.databinding.SearchPanelBinding;
import com.galveza.component.globalsearch.filter.MaxLengthInputFilter;
import com.galveza.component.globalsearch.mapper.ClearHistoryMapper;
import com.galveza.component.globalsearch.mapper.HotSearchMapper;
import com.galveza.component.globalsearch.mapper.SearchResponseMapper;
import com.galveza.component.globalsearch.model.SearchTypeItem;
import com.galveza.component.speechrecognition.SpeechSDK;
import com.galveza.component.speechrecognition.SpeechToTextUI;
import com.galveza.fontlib.IconTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

public class SearchFragment extends BaseFragment2
        implements SearchTypeAdapter.SearchTypeHost, View.OnClickListener, TextWatcher {
    /**
     * Set in onViewCreated and cleared in onDestroyView; the view fields below are copied from it
     * and are not cleared.
     */
    public SearchPanelBinding viewBinding;

    public TextView clearHistoryView;
    public IconTextView voiceView;
    public TagView historyTagView;
    public RecyclerView autoTextList, typeList;
    public SearchSuperView searchView;
    public LinearLayout historyContainer;
    public FrameLayout resultContainer;
    public Fragment webFragment;

    public SpeechToTextUI speechToText;
    public InputMethodManager inputMethodManager;

    /**
     * The suggestion adapter is built on this same list, so every writer changes it in place and
     * then notifies the adapter; this fragment, SearchResultCallback and ItemActionListener all
     * write it.
     */
    public final List<SearchTypeItem> searchResults = new ArrayList<>();
    public final List<SearchTypeItem> searchTypes = new ArrayList<>();
    /**
     * Keywords behind the history tags, replaced by HotTagsCallback; whether it is empty decides
     * if the clear-history button is enabled.
     */
    public final List<String> historyKeywords = new ArrayList<>();

    /**
     * Index of the last row whose close button was tapped; it is -1 until then.
     */
    public int clickedPosition = -1;
    public SearchTypeAdapter typeAdapter;
    public AutoTextAdapter autoTextAdapter;
    /**
     * Sent as the type parameter of every search URL; it starts as all.
     */
    public String searchType = "all";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout's root must be a FrameLayout, because it is cast to one both for the binding
        // and for setContentView.
        View rootView = getLayoutInflater().inflate(R.layout.qy_global_search_fragment_global_search, null, false);
        SearchPanelBinding binding = null;
        // Holds the id of the view looked up last, so after a break it names the missing view in
        // the exception message.
        int id;
        // the lookup stops at the first required child view that is missing
        missingId:
        {
            id = R.id.fm_global_content;
            FrameLayout globalContent = (FrameLayout) rootView.findViewById(id);
            if (globalContent == null) {
                break missingId;
            }
            id = R.id.fragment_workbeanch_search_default_clearHistoryTv;
            TextView clearHistoryTv = (TextView) rootView.findViewById(id);
            if (clearHistoryTv == null) {
                break missingId;
            }
            id = R.id.fragment_workbeanch_search_default_history;
            TagView historyTags = (TagView) rootView.findViewById(id);
            if (historyTags == null) {
                break missingId;
            }
            id = R.id.itv_voice;
            IconTextView voiceIcon = (IconTextView) rootView.findViewById(id);
            if (voiceIcon == null) {
                break missingId;
            }
            FrameLayout rootLayout = (FrameLayout) rootView;
            id = R.id.rv_search_autotext;
            RecyclerView autoTextRecycler = (RecyclerView) rootView.findViewById(id);
            if (autoTextRecycler == null) {
                break missingId;
            }
            id = R.id.rv_search_type;
            RecyclerView typeRecycler = (RecyclerView) rootView.findViewById(id);
            if (typeRecycler == null) {
                break missingId;
            }
            id = R.id.search;
            SearchSuperView searchSuperView = (SearchSuperView) rootView.findViewById(id);
            if (searchSuperView == null) {
                break missingId;
            }
            id = R.id.search_holder_layout;
            LinearLayout holderLayout = (LinearLayout) rootView.findViewById(id);
            if (holderLayout == null) {
                break missingId;
            }
            binding = new SearchPanelBinding(rootLayout, globalContent, clearHistoryTv, historyTags, voiceIcon,
                    rootLayout, autoTextRecycler, typeRecycler, searchSuperView, holderLayout);
        }
        // binding is null only when a break left the block, since the block's last step always
        // assigns it.
        if (binding == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        viewBinding = binding;
        setContentView((FrameLayout) rootView);


        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The rest of the fragment uses only these fields, never the binding's own field names.
        searchView = viewBinding.searchView;
        autoTextList = viewBinding.typeContainer;
        typeList = viewBinding.resultList;
        clearHistoryView = viewBinding.titleText;
        historyTagView = viewBinding.tagView;
        voiceView = viewBinding.backIcon;
        resultContainer = viewBinding.suggestionRoot;
        historyContainer = viewBinding.contentLayout;

        // Both clicks go to onClick, which tells them apart by view id, so these views must keep
        // the ids checked there.
        voiceView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);

        // initViews registers the text watcher before the suggestion adapter below exists, which
        // is why afterTextChanged checks the adapter for null.
        initViews();

        // These lists are fragment fields that outlive the view, so clearing first keeps a second
        // onViewCreated from adding the five types twice.
        searchTypes.clear();
        searchTypes.add(new SearchTypeItem(getString(R.string.qy_resource_all), getString(R.string.icon_all), "all"));
        searchTypes.add(new SearchTypeItem(getString(R.string.qy_global_search_search_name_business_data), getString(R.string.icon_business_data), "flowSearch"));
        searchTypes.add(new SearchTypeItem(getString(R.string.qy_resource_name_app), getString(R.string.icon_app), "appSearch"));
        searchTypes.add(new SearchTypeItem(getString(R.string.qy_resource_colleague), getString(R.string.icon_colleague), "colleagueSearch"));
        searchTypes.add(new SearchTypeItem(getString(R.string.qy_global_search_search_name_chart), getString(R.string.icon_anaylse_chart), "tableSearch"));

        autoTextAdapter = new AutoTextAdapter(getActivity(), searchResults);
        autoTextList.setAdapter(autoTextAdapter);

        typeAdapter = new SearchTypeAdapter(getActivity(), searchTypes);
        typeAdapter.host = this;
        typeList.setAdapter(typeAdapter);

        // Row taps and close taps on suggestions go to ItemActionListener, which reads and edits
        // searchResults.
        autoTextAdapter.listener = new ItemActionListener(this);

        // Recognized speech is written into the box by VoiceInputListener; the recognizer itself
        // is started only after permission, in onPermissionResult.
        speechToText = new SpeechToTextUI(getActivity())
                .setVoicePath(FileUtil.getSD() + "/msc/iat.wav")
                .setSpeechRecognListener(new VoiceInputListener(this));
    }

    public final void initViews() {
        searchView.editText.requestFocus();
        // When the search view reports that it is no longer shown, the host activity is finished.
        searchView.setOnStatusChangeListener(this::closeOnHide);
        autoTextList.setLayoutManager(new LinearLayoutManager(getActivity()));
        autoTextList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // With three columns, the five search types lay out as a row of three and a row of two.
        typeList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new MaxLengthInputFilter(200);
        // setFilters replaces any filters already on the box with this single length filter.
        searchView.editText.setFilters(filters);
        searchView.editText.setOnEditorActionListener(this::onEditorAction);
        new SoftInputHelper(getActivity()).setOnSoftInputListener(this::onSoftInputChanged);
        historyTagView.setOnTagClickListener(this::onTagClick);
        // The tag view's width is known only after layout, so the history request waits for the
        // first layout pass. The listener removes itself, so the width is set and the request is
        // sent only once.
        historyTagView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        historyTagView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        historyTagView.setmWidth(historyTagView.getWidth());
                        String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
                        HotTagsCallback callback = new HotTagsCallback(SearchFragment.this);
                        Rx.req(RetrofitManager.create(SearchSuggestionApi.class).getSearchHistory(entId),
                                new HotSearchMapper()).subscribe(callback);
                    }
                });
        searchView.editText.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString();
        // Each change to non-empty text sends its own suggestion request; typing a and then ab
        // sends two, and SearchResultCallback keeps only the answer that matches the box's current
        // text.
        if (!TextUtils.isEmpty(keyword)) {
            historyContainer.setVisibility(View.GONE);
            autoTextList.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            EventBus.getDefault().post(new WebBrowserLoadUrlEvent(""));
            String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            SearchResultCallback callback = new SearchResultCallback(this);
            Rx.req(RetrofitManager.create(SearchSuggestionApi.class).getSuggestions(entId, keyword),
                    new SearchResponseMapper()).subscribe(callback);
        } else {
            // Emptying the box clears the suggestions and returns to the history view.
            if (null != autoTextAdapter) {
                searchResults.clear();
                autoTextAdapter.notifyDataSetChanged();
            }
            autoTextList.setVisibility(View.GONE);
            historyContainer.setVisibility(View.VISIBLE);
            resultContainer.setVisibility(View.GONE);
            EventBus.getDefault().post(new WebBrowserLoadUrlEvent(""));
        }
    }

    public final void requestRecordPermission() {
        // The result goes to onPermissionResult, which starts voice input only when both
        // permissions are granted.
        PermissionXUtil.progressWithReason(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
                .request(this::onPermissionResult);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.itv_voice) {
            requestRecordPermission();
        } else if (id == R.id.fragment_workbeanch_search_default_clearHistoryTv) {
            // A tap that FastClickUtil reports as a fast double click is ignored, so the clear
            // request is not sent again.
            if (FastClickUtil.isFastDoubleClick()) {
                return;
            }
            String entId = (String) Cache.get("CacheKey_USER_ENT_ID");
            ClearHistoryCallback callback = new ClearHistoryCallback(this);
            Rx.req(RetrofitManager.create(SearchSuggestionApi.class).clearSearchHistory(entId),
                    new ClearHistoryMapper()).subscribe(callback);
            // The tags are removed and the button is disabled right away, without waiting for the
            // server's answer.
            if (historyKeywords != null && !historyKeywords.isEmpty()) {
                historyTagView.removeAllTags();
                clearHistoryView.setClickable(false);
                clearHistoryView.setTextColor(getResources().getColor(R.color.text_content_level3));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewBinding = null;
        if (null != speechToText) {
            speechToText.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void closeOnHide(boolean isShown) {
        if (!isShown) {
            Activity activity = getActivity();
            // The activity is finished only if ContextUtil reports that it is still usable.
            if (ContextUtil.activityAvaliable(activity)) {
                activity. finish();
            }
        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only a search action or an Enter key with non-empty text starts a search and consumes
        // the event; otherwise returning false lets the editor handle it normally.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String key = searchView.editText.getText().toString();
            if (!TextUtils.isEmpty(key)) {
                loadSearchUrl(key, searchType);
                return true;
            }
        }
        return false;
    }

    private void onSoftInputChanged(SoftInputHelper helper, boolean isShown) {
        // The voice icon is shown only while the soft keyboard is up.
        if (isShown) {
            voiceView.setVisibility(View.VISIBLE);
        } else {
            voiceView.setVisibility(View.GONE);
        }
    }

    private void onTagClick(int position, Tag tag) {
        if (!FastClickUtil.isFastDoubleClick()) {
            // The watcher is removed before setText so the tag text does not fire afterTextChanged
            // and open the suggestion list; loadSearchUrl adds it back. A tag named report puts
            // report in the box with the cursor after its sixth character.
            searchView.editText.removeTextChangedListener(this);
            searchView.editText.setText(tag.text);
            searchView.editText.setSelection(tag.text.length());
            loadSearchUrl(tag.text, searchType);
        }
    }

    private void onPermissionResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (allGranted) {
            // The SDK is initialized on each grant, but the recognizer is started only when the
            // tap is not a fast double click.
            SpeechSDK.initSDK(getActivity());
            if (!FastClickUtil.isFastDoubleClick()) {
                speechToText.init();
            }
        }
    }

    public final void loadSearchUrl(String keyword, String type) {
        // Removing before adding leaves exactly one registration of the watcher, whether or not it
        // was attached before, for example after onTagClick removed it.
        searchView.editText.removeTextChangedListener(this);
        searchView.editText.addTextChangedListener(this);
        historyContainer.setVisibility(View.GONE);
        autoTextList.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        if(null != inputMethodManager && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(searchView.editText.getWindowToken(), 0);
        }
        // With base URL B, enterprise id E, keyword a b and type all, this gives B followed by
        // space-E/m/dataview/globalSearch?keyword=a%20b&type=all. Only the keyword is encoded, and
        // a null cached id appears as the text null.
        String url = RetrofitManager.getRetrofitBuilder().getBaseUrl() + "space-" + (String) Cache.get("CacheKey_USER_ENT_ID") + "/m/dataview/globalSearch?keyword=" + Uri.encode(keyword) + "&type=" + type;
        // The web fragment is created and put into the content frame only on the first search;
        // later searches reuse it.
        if (null == webFragment) {
            WebBrowserParam webBrowserParam = new WebBrowserParam();
            webBrowserParam.setUrl(url);
            webBrowserParam.setHideShare("hide");
            webBrowserParam.setHideProgressBar(true);
            webBrowserParam.setHideTitleLayout(true);
            webBrowserParam.setNeedJSSDK(false);
            webFragment = (Fragment) ARouter.getInstance()
                    .build("/anyuan_android/WebBrowserFragment")
                    .withParcelable("webBrowserParam", webBrowserParam)
                    .navigation();
            getChildFragmentManager().beginTransaction().replace(R.id.fm_global_content, webFragment).commitAllowingStateLoss();
        }
        // Every search, including the first, hands its URL to the web page through this event.
        EventBus.getDefault().post(new WebBrowserLoadUrlEvent(url));
    }

}
