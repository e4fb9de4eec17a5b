/*
 * Binds a RelativeLayout-rooted text-editing layout: an EditText, an image, a TextView label, a
 * LinearLayout top panel and seven RelativeLayout panels. inflate builds the tree from its
 * resource and, if asked, adds it to the parent before calling bind. bind resolves each child by
 * id in a fixed order and constructs the holder. A missing child aborts with a
 * NullPointerException carrying that child's resource name.
 */
package app.picture.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class PictureTextEditBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText inputEdit;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final RelativeLayout panelFirst;

  @NonNull
  public final RelativeLayout panelSecond;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RelativeLayout panelThird;

  @NonNull
  public final RelativeLayout panelFourth;

  @NonNull
  public final RelativeLayout panelFifth;

  @NonNull
  public final RelativeLayout panelSixth;

  @NonNull
  public final RelativeLayout panelSeventh;

  /**
   * Parameter order mirrors bind's lookup order, and bind calls this constructor positionally.
   * Several adjacent RelativeLayout parameters mean a reordering here would compile but misassign
   * panels.
   */
  public PictureTextEditBinding(@NonNull RelativeLayout rootView, @NonNull EditText inputEdit,
      @NonNull ImageView imageFirst, @NonNull RelativeLayout panelFirst,
      @NonNull RelativeLayout panelSecond, @NonNull LinearLayout topPanel,
      @NonNull TextView labelText, @NonNull RelativeLayout panelThird,
      @NonNull RelativeLayout panelFourth, @NonNull RelativeLayout panelFifth,
      @NonNull RelativeLayout panelSixth, @NonNull RelativeLayout panelSeventh) {
    this.rootView = rootView;
    this.inputEdit = inputEdit;
    this.imageFirst = imageFirst;
    this.panelFirst = panelFirst;
    this.panelSecond = panelSecond;
    this.labelText = labelText;
    this.panelThird = panelThird;
    this.panelFourth = panelFourth;
    this.panelFifth = panelFifth;
    this.panelSixth = panelSixth;
    this.panelSeventh = panelSeventh;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureTextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching is done below when requested, and that
    // path requires a non-null parent.
    View root = inflater.inflate(LayoutRes.pictureTextEdit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureTextEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Breaking out of this block leaves id pointing at the lookup that returned null, which the
    // code after the block turns into a message.
    missingId: {
      id = IdRes.textEditInput;
      // The cast to EditText happens at this assignment, so a different element type with this id
      // throws ClassCastException instead of the missing-view error.
      EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
      if (inputEdit == null) {
        break missingId;
      }

      id = IdRes.textEditImage;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = IdRes.textEditPanelFirst;
      RelativeLayout panelFirst = ViewBindings.findChildViewById(rootView, id);
      if (panelFirst == null) {
        break missingId;
      }

      id = IdRes.textEditPanelSecond;
      RelativeLayout panelSecond = ViewBindings.findChildViewById(rootView, id);
      if (panelSecond == null) {
        break missingId;
      }

      // A missing textEditTopPanel sends bind to the error path like every other lookup. An
      // element of another type here throws ClassCastException at this assignment.
      id = IdRes.textEditTopPanel;
      LinearLayout topPanel = ViewBindings.findChildViewById(rootView, id);
      if (topPanel == null) {
        break missingId;
      }

      id = IdRes.textEditLabel;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = IdRes.textEditPanelThird;
      RelativeLayout panelThird = ViewBindings.findChildViewById(rootView, id);
      if (panelThird == null) {
        break missingId;
      }

      id = IdRes.textEditPanelFourth;
      RelativeLayout panelFourth = ViewBindings.findChildViewById(rootView, id);
      if (panelFourth == null) {
        break missingId;
      }

      id = IdRes.textEditPanelFifth;
      RelativeLayout panelFifth = ViewBindings.findChildViewById(rootView, id);
      if (panelFifth == null) {
        break missingId;
      }

      id = IdRes.textEditPanelSixth;
      RelativeLayout panelSixth = ViewBindings.findChildViewById(rootView, id);
      if (panelSixth == null) {
        break missingId;
      }

      id = IdRes.textEditPanelSeventh;
      RelativeLayout panelSeventh = ViewBindings.findChildViewById(rootView, id);
      if (panelSeventh == null) {
        break missingId;
      }

      // This is reached only when all eleven child lookups succeed. The root cast requires the
      // layout's root element to be a RelativeLayout.
      return new PictureTextEditBinding((RelativeLayout) rootView, inputEdit, imageFirst,
          panelFirst, panelSecond, topPanel, labelText, panelThird, panelFourth, panelFifth,
          panelSixth, panelSeventh);
    }
    // Converts the failing numeric id into its resource name, so the thrown NullPointerException
    // identifies the view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
