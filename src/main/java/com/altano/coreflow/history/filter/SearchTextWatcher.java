package com.altano.coreflow.history.filter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the options as the search text changes; clearing the text shows all options again.
 */
public class SearchTextWatcher implements TextWatcher {

  public final MoreFilterFragment fragment;

  public SearchTextWatcher(MoreFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    fragment.searchKeyword = s.toString();
    MoreFilterFragment.applySearch(fragment, fragment.searchKeyword);
  }
}
