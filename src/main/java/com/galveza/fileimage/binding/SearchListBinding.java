/*
 * Looks up the views of the file chooser screen and keeps them in fields. inflate builds the
 * layout and hands it to bind. bind finds each child by id and passes the results, in constructor
 * order, to the constructor, which stores them. The root must be a LinearLayout and every listed
 * id must exist with a matching view type.
 */
package com.galveza.fileimage.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.altano.appresource.view.SearchSuperView;
import com.altano.appresource.view.titlebar.CommonTitleBar;
import com.galveza.fileimage.R;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AYSwipeRecyclerView swipeRecyclerView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final SearchSuperView searchView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CommonTitleBar titleBar;

  /**
   * The emptyLayout argument is accepted here but no field keeps it.
   */
  public SearchListBinding(@NonNull LinearLayout rootView,
      @NonNull AYSwipeRecyclerView swipeRecyclerView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull FrameLayout emptyLayout,
      @NonNull SearchSuperView searchView, @NonNull RecyclerView recyclerView,
      @NonNull CommonTitleBar titleBar) {
    this.rootView = rootView;
    this.swipeRecyclerView = swipeRecyclerView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.searchView = searchView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** Inflates the file chooser layout (FileChooseActivity calls this). */
  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent and attachToRoot false gives a detached tree. The root's layout
    // attributes only take effect once the caller attaches it, for example as the activity's
    // content view.
    return bind(inflater.inflate(R.layout.qy_file_image_activity_file_choose, null, false));
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // The lookups follow the parameter order, so file_choose_finish becomes firstText,
    // file_choose_selected becomes secondText and file_choose_tips becomes recyclerView.
    // Reordering either list swaps fields, and the cast throws ClassCastException if the layout
    // root is not a LinearLayout.
    return new SearchListBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.file_choose_list),
        rootView.findViewById(R.id.file_choose_finish),
        rootView.findViewById(R.id.file_choose_selected),
        rootView.findViewById(R.id.file_choose_empty),
        rootView.findViewById(R.id.file_choose_search),
        rootView.findViewById(R.id.file_choose_tips),
        rootView.findViewById(R.id.file_choose_title_bar));
  }
}
