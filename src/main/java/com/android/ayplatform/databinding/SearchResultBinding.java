/*
 * Binds the search_result layout by looking up all five views in the constructor. Inflate is the
 * only way in, and it always inflates without a parent.
 */
package com.android.ayplatform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.android.ayplatform.R;
import com.galveza.fontlib.IconTextView;

/**
 * View binding for search_result: keyword box with clear and voice icons, cancel text, the
 * suggestion list and fm_global_content for the result page.
 */
public final class SearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText keywordEdit;

  @NonNull
  public final RecyclerView resultRecycler;

  @NonNull
  public final IconTextView clearButton;

  @NonNull
  public final IconTextView voiceButton;

  @NonNull
  public final TextView cancelButton;

  private SearchResultBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // None of these lookups is checked, so an id absent from the layout leaves its field null.
    this.keywordEdit = rootView.findViewById(R.id.et_search_keyword);
    this.resultRecycler = rootView.findViewById(R.id.rv_search_autotext);
    this.clearButton = rootView.findViewById(R.id.itv_clear_keyword);
    this.voiceButton = rootView.findViewById(R.id.itv_voice);
    this.cancelButton = rootView.findViewById(R.id.tv_cancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout params are dropped. A container that later receives
    // getRoot() through addView without params gives it default ones.
    return new SearchResultBinding((LinearLayout) inflater.inflate(R.layout.search_result, null, false));
  }
}
