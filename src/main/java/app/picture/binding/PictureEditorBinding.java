/*
 * Binds the ConstraintLayout-rooted picture editor layout by resolving twenty required children:
 * images, RelativeLayout panels, two LinearLayouts, a text label and a PictureEditorView. inflate
 * creates the view tree from its resource and optionally attaches it to the parent. bind then
 * looks each child up by id in a fixed order and hands them all to the constructor. Any absent
 * child stops binding with a NullPointerException naming that id, so the layout file and this
 * lookup list must stay in step.
 */
package app.picture.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galveza.sdk.zendafen.media.picture.editor.view.PictureEditorView;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class PictureEditorBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final RelativeLayout panelFirst;

  @NonNull
  public final RelativeLayout panelSecond;

  @NonNull
  public final LinearLayout toolbarLinear;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final RelativeLayout panelThird;

  @NonNull
  public final ImageView imageFourth;

  @NonNull
  public final ImageView imageFifth;

  @NonNull
  public final PictureEditorView editorView;

  /**
   * Backed by the sharedImage id rather than an editor-specific one. The clip layout binds the
   * same id as its imageThird.
   */
  @NonNull
  public final ImageView imageSixth;

  @NonNull
  public final RelativeLayout panelFourth;

  @NonNull
  public final RelativeLayout panelFifth;

  @NonNull
  public final ImageView imageSeventh;

  @NonNull
  public final ImageView imageEighth;

  @NonNull
  public final ImageView imageNinth;

  @NonNull
  public final RelativeLayout panelSixth;

  @NonNull
  public final RelativeLayout panelSeventh;

  /**
   * Parameters follow bind's lookup order, and bind calls this constructor positionally. Many
   * neighbouring parameters share a type, so a swapped argument would still compile but wire the
   * wrong view to a field.
   */
  public PictureEditorBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageFirst,
      @NonNull RelativeLayout panelFirst, @NonNull RelativeLayout panelSecond,
      @NonNull LinearLayout toolbarLinear, @NonNull ImageView imageSecond,
      @NonNull TextView textLabel, @NonNull ImageView imageThird, @NonNull RelativeLayout panelThird,
      @NonNull ImageView imageFourth, @NonNull ImageView imageFifth,
      @NonNull PictureEditorView editorView, @NonNull ImageView imageSixth,
      @NonNull RelativeLayout panelFourth, @NonNull RelativeLayout panelFifth,
      @NonNull ImageView imageSeventh, @NonNull ImageView imageEighth, @NonNull ImageView imageNinth,
      @NonNull LinearLayout panelSeventhParent, @NonNull RelativeLayout panelSixth,
      @NonNull RelativeLayout panelSeventh) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.panelFirst = panelFirst;
    this.panelSecond = panelSecond;
    this.toolbarLinear = toolbarLinear;
    this.imageSecond = imageSecond;
    this.textLabel = textLabel;
    this.imageThird = imageThird;
    this.panelThird = panelThird;
    this.imageFourth = imageFourth;
    this.imageFifth = imageFifth;
    this.editorView = editorView;
    this.imageSixth = imageSixth;
    this.panelFourth = panelFourth;
    this.panelFifth = panelFifth;
    this.imageSeventh = imageSeventh;
    this.imageEighth = imageEighth;
    this.imageNinth = imageNinth;
    this.panelSixth = panelSixth;
    this.panelSeventh = panelSeventh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the new root. Attaching happens below when asked
    // for, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.pictureEditor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureEditorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // A failed lookup breaks out of this block with id still set to the id that failed, skipping
    // the constructor call entirely.
    missingId: {
      id = IdRes.editorImageFirst;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = IdRes.editorPanelFirst;
      RelativeLayout panelFirst = ViewBindings.findChildViewById(rootView, id);
      if (panelFirst == null) {
        break missingId;
      }

      id = IdRes.editorPanelSecond;
      RelativeLayout panelSecond = ViewBindings.findChildViewById(rootView, id);
      if (panelSecond == null) {
        break missingId;
      }

      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment. A
      // layout element of another type throws ClassCastException here rather than reaching the
      // missing-view error.
      id = IdRes.editorToolbar;
      LinearLayout toolbarLinear = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLinear == null) {
        break missingId;
      }

      id = IdRes.editorImageSecond;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      id = IdRes.editorTextLabel;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = IdRes.editorImageThird;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = IdRes.editorPanelThird;
      RelativeLayout panelThird = ViewBindings.findChildViewById(rootView, id);
      if (panelThird == null) {
        break missingId;
      }

      id = IdRes.editorImageFourth;
      ImageView imageFourth = ViewBindings.findChildViewById(rootView, id);
      if (imageFourth == null) {
        break missingId;
      }

      id = IdRes.editorImageFifth;
      ImageView imageFifth = ViewBindings.findChildViewById(rootView, id);
      if (imageFifth == null) {
        break missingId;
      }

      id = IdRes.editorView;
      // The editor view must be a PictureEditorView or a subclass in the layout. Otherwise the
      // implicit cast on assignment fails the same way as any other type mismatch.
      PictureEditorView editorView = ViewBindings.findChildViewById(rootView, id);
      if (editorView == null) {
        break missingId;
      }

      // The same sharedImage lookup appears in the clip binding. Renaming or removing this id in
      // resources breaks both bindings.
      id = IdRes.sharedImage;
      ImageView imageSixth = ViewBindings.findChildViewById(rootView, id);
      if (imageSixth == null) {
        break missingId;
      }

      id = IdRes.editorPanelFourth;
      RelativeLayout panelFourth = ViewBindings.findChildViewById(rootView, id);
      if (panelFourth == null) {
        break missingId;
      }

      id = IdRes.editorPanelFifth;
      RelativeLayout panelFifth = ViewBindings.findChildViewById(rootView, id);
      if (panelFifth == null) {
        break missingId;
      }

      id = IdRes.editorImageSeventh;
      ImageView imageSeventh = ViewBindings.findChildViewById(rootView, id);
      if (imageSeventh == null) {
        break missingId;
      }

      id = IdRes.editorImageEighth;
      ImageView imageEighth = ViewBindings.findChildViewById(rootView, id);
      if (imageEighth == null) {
        break missingId;
      }

      id = IdRes.editorImageNinth;
      ImageView imageNinth = ViewBindings.findChildViewById(rootView, id);
      if (imageNinth == null) {
        break missingId;
      }

      // This lookup makes editorPanelSeventhParent required. If it is absent from the layout, bind
      // throws before the two panels after it are checked.
      id = IdRes.editorPanelSeventhParent;
      LinearLayout panelSeventhParent = ViewBindings.findChildViewById(rootView, id);
      if (panelSeventhParent == null) {
        break missingId;
      }

      id = IdRes.editorPanelSixth;
      RelativeLayout panelSixth = ViewBindings.findChildViewById(rootView, id);
      if (panelSixth == null) {
        break missingId;
      }

      id = IdRes.editorPanelSeventh;
      RelativeLayout panelSeventh = ViewBindings.findChildViewById(rootView, id);
      if (panelSeventh == null) {
        break missingId;
      }

      // This is reached only after all twenty lookups succeed. The root cast throws
      // ClassCastException unless the root is a ConstraintLayout.
      return new PictureEditorBinding((ConstraintLayout) rootView, imageFirst, panelFirst,
          panelSecond, toolbarLinear, imageSecond, textLabel, imageThird, panelThird, imageFourth,
          imageFifth, editorView, imageSixth, panelFourth, panelFifth, imageSeventh, imageEighth,
          imageNinth, panelSeventhParent, panelSixth, panelSeventh);
    }
    // Converts the failing numeric id into its full resource name, so the message identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
