/*
 * Runs the option search in MoreFilterFragment when the keyboard's search action is pressed.
 */
package com.altano.coreflow.history.filter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

  public final MoreFilterFragment fragment;

  public SearchEditorActionListener(MoreFilterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // The text is stored on the fragment before applySearch runs; returning false leaves the
    // editor's default handling of the action in place.
    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
      fragment.searchKeyword = v.getText().toString();
      MoreFilterFragment.applySearch(fragment, fragment.searchKeyword);
    }
    return false;
  }
}
