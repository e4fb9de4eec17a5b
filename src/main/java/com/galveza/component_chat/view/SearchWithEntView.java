/*
 * Search bar with an enterprise switcher, inflated from a layout into this LinearLayout. On
 * construction it reads the current enterprise id from the cache, requests the enterprise list,
 * focuses the search field and opens the keyboard after a short delay. The fetched list is kept in
 * entList and shown in a bottom popup. Picking an entry there updates currentEntId and the name
 * label, then tells the OnEntChangeListener. Cancel clears the search and reports lost focus
 * through the OnStatusChangeListener.
 */
package com.galveza.component_chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.BaseActivity2;
import com.altano.appresource.adapter.SwitchEntAdapter;
import com.altano.appresource.entity.EntListBean;
import com.altano.appresource.entity.SwitchUserAndEntData;
import com.altano.appresource.user.UsersAndEntServieImpl;
import com.altano.appresource.util.ToastUtil;
import com.altano.base.cache.Cache;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.R;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.BarUtils;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

public class SearchWithEntView extends LinearLayout implements TextView.OnEditorActionListener,
        View.OnClickListener {
    public QuickPopup switchEntPopup;
    public LinearLayout searchLayout;
    public EditText searchEdit;
    public TextView cancelView, entNameView;
    public TextView switchEntText;
    public View clearBtn;
    public OnStatusChangeListener statusListener;
    public OnEntChangeListener entChangeListener;
    public ContentLoadingProgressBar searchingProgress;
    /**
     * Filled by getUsersAndEnt and handed to the popup's adapter; it keeps its old entries when a
     * fetch returns no enterprises.
     */
    public List<EntListBean> entList;
    /**
     * Comes from the cache at start, from the server response when that is empty, and later from a
     * popup selection or setCurrentEntId.
     */
    public String currentEntId;
    public final Context context;

    public SearchWithEntView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as root attaches the layout's children here, so initViews looks them
        // up on the returned view.
        View view = inflate(getContext(), R.layout.qy_chat_view_search_with_ent, this);
        initViews(view);
    }

    public SearchWithEntView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = inflate(getContext(), R.layout.qy_chat_view_search_with_ent, this);
        initViews(view);
    }

    public SearchWithEntView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = inflate(getContext(), R.layout.qy_chat_view_search_with_ent, this);
        initViews(view);
    }

    public final void initViews(View view) {
        entList = new ArrayList<>();
        searchEdit = view.findViewById(R.id.edit);
        cancelView = view.findViewById(R.id.cancel);
        clearBtn = view.findViewById(R.id.clear_btn);
        searchLayout = view.findViewById(R.id.linear);
        entNameView = view.findViewById(R.id.ent_name);
        switchEntText = view.findViewById(R.id.switch_ent_text);
        RelativeLayout searchWithEntLayout = view.findViewById(R.id.search_layout);
        // When the cached id is null or empty, onSuccess replaces it with the server's current
        // enterprise.
        currentEntId = (String) Cache.get("CacheKey_USER_ENT_ID");
        searchingProgress = view.findViewById(R.id.searching_progress);
        searchEdit.setOnEditorActionListener(this);
        int topHeight = BarUtils.getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // The search row is pushed down by the status bar height so it is not drawn under the
        // status bar.
        layoutParams.topMargin = topHeight;
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        switchEntText.setOnClickListener(this);
        clearBtn.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = searchEdit.getText().toString().length();
                // The clear button is visible only while the field holds text, and is hidden again
                // once it is emptied.
                clearBtn.setVisibility(length > 0 ? VISIBLE : GONE);
            }
        });
        // Each constructor sends one request from here, so every new instance fetches the list
        // again.
        getUsersAndEnt();
        searchEdit.requestFocus();

        // 延迟后再打开键盘
        searchEdit.postDelayed(this::showKeyboard, 120);
    }

    public void hideProgress() {
        searchingProgress.setVisibility(GONE);
    }

    public final void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    // 获取切换企业的列表
    private void getUsersAndEnt() {
        UsersAndEntServieImpl.getUsersAndEnt(currentEntId, new AyResponseCallback(null) {
            @Override
            public void onSuccess(Object o) {
                SwitchUserAndEntData data = (SwitchUserAndEntData) o;
                // An id already set, from the cache or setCurrentEntId, wins over the server's
                // current enterprise.
                if (TextUtils.isEmpty(currentEntId)) {
                    currentEntId = data.getCurrentEnt();
                }
                // The list is replaced only when the response has entries; otherwise entList keeps
                // its previous contents and a toast is shown.
                if (data.getEntList() != null && data.getEntList().size() > 0) {
                    entList.clear();
                    for (EntListBean bean : data.getEntList()) {
                        entList.add(bean);
                        // The label is updated only for the entry whose eid matches; if none
                        // matches, it keeps its old text.
                        if (bean.getEid().equals(currentEntId)) {
                            entNameView.setText(SearchWithEntView.this.getContext().getString(R.string.qy_chat_current_ent) +
                                    bean.getValue());
                        }
                    }
                } else {
                    ToastUtil.getInstance().showShortToast(R.string.qy_resource_get_ent_fail);
                }
            }

            @Override
            public void onFail(ApiException e) {
                // On failure only the error message is shown; entList and the label stay as they
                // were.
                ToastUtil.getInstance().showShortToast(e.message);
            }
        });
    }

    public void showProgress() {
        searchingProgress.setVisibility(VISIBLE);
    }

    public String getCurrentEntId() {
        return currentEntId;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linear || view.getId() == R.id.edit) {
            // The keyboard is reopened only when the field is unfocused and empty, so tapping a
            // field that already holds text does nothing here.
            if (!searchEdit.isFocused() && searchEdit.getText().length() <= 0) {
                searchEdit.requestFocus();
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            }
        } else if (view.getId() == R.id.cancel) {
            // Cancel empties the field and hides the spinner, then closes the keyboard when the
            // host is a BaseActivity2, drops focus, and reports false to the status listener.
            searchEdit.requestFocus();
            searchEdit.setText("");
            searchingProgress.setVisibility(GONE);
            if (context instanceof BaseActivity2) {
                ((BaseActivity2) context).closeSoftKeyboard();
            }
            searchEdit.clearFocus();
            if (statusListener != null) {
                statusListener.onChange(false);
            }
        } else if (view.getId() == R.id.clear_btn) {
            // Clears the text without touching focus or the status listener, unlike cancel.
            searchEdit.setText("");
            clearBtn.setVisibility(GONE);
            searchingProgress.setVisibility(GONE);
        } else if (view.getId() == R.id.switch_ent_text) {
            showEntPopup();
        }
    }

    public final void showEntPopup() {
        // The keyboard is closed first so the bottom popup is not covered by it.
        if (context instanceof BaseActivity2) {
            ((BaseActivity2) context).closeSoftKeyboard();
        }
        // The popup is anchored to the switch text and moved up by a third of its height: a height
        // of 90 px gives an offsetY of -30.
        switchEntPopup = QuickPopupBuilder.with(context)
                .contentView(R.layout.qy_chat_popup_switch_ent)
                .config(new QuickPopupConfig()
                        .outSideTouchable(false)
                        .outSideDismiss(true)
                        .backgroundColor(0)
                        .gravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                        .withShowAnimation(AnimationUtils.loadAnimation(context, R.anim.qy_view_pop_bottom_in))
                        .withDismissAnimation(AnimationUtils.loadAnimation(context, R.anim.qy_view_pop_bottom_out))
                        .offsetY((int) (-(0.0f + switchEntText.getHeight()) / 3f))
                ).show(switchEntText);
        View view = switchEntPopup.getContentView();
        // 获取recyclerView对象
        RecyclerView recyclerView = view.findViewById(R.id.switch_ent_rcv);
        // 创建适配器
        SwitchEntAdapter adapter = new SwitchEntAdapter(getContext(), currentEntId);
        // 设置LayoutManger
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // 给recyclerView设置适配器
        recyclerView.setAdapter(adapter);
        // 设置数据
        adapter.setData(entList);
        // 刷新界面
        adapter.notifyDataSetChanged();
        // Selections go to onEntSelected, which also dismisses the popup stored in switchEntPopup.
        adapter.setOnItemClickListener(this::onEntSelected);

    }

    /**
     * Updates the id and the label from the selected entry directly, with no new request, before
     * notifying the listener.
     */
    private void onEntSelected(String entId, String entName) {
        currentEntId = entId;
        entNameView.setText(getContext().getString(R.string.qy_chat_current_ent) + entName);
        if (entChangeListener != null) {
            entChangeListener.onEntChanged(entId, entName);
        }
        switchEntPopup.dismiss();
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only action id 6 closes the keyboard; every action returns true and is treated as
        // handled.
        if (6 == actionId) {
            if (context instanceof BaseActivity2) {
                ((BaseActivity2) context).closeSoftKeyboard();
            }
        }
        return true;
    }

    /**
     * The list is fetched again so the name label matches the new id once the response arrives.
     */
    public void setCurrentEntId(String currentEntId) {
        this.currentEntId = currentEntId;
        // 切换企业后需要重新设置企业名
        getUsersAndEnt();
    }

    /**
     * Shows or hides both the enterprise name and the switch control together.
     */
    public void setEntViewStatus(boolean isShow) {
        entNameView.setVisibility(isShow ? VISIBLE : GONE);
        switchEntText.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnEntChangeListener(OnEntChangeListener entChangeListener) {
        this.entChangeListener = entChangeListener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        statusListener = listener;
    }

    public interface OnStatusChangeListener {
        /**
         * In this view it is fired only by cancel, always with false.
         */
        void onChange(boolean hasFocus);
    }

    public interface OnEntChangeListener {
        void onEntChanged(String entId, String entName);
    }
}
