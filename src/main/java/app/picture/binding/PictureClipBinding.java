/*
 * Binds a ConstraintLayout-rooted clip layout to six typed children: four images, a
 * PictureClipView and a title text. inflate builds the layout from its resource and, on request,
 * adds it to the parent before delegating to bind. bind resolves each child by id and builds the
 * holder, whose public final fields callers read afterwards. Nothing else is stored, so a binding
 * is only as current as the view tree it was built from.
 */
package app.picture.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galveza.sdk.zendafen.media.picture.clip.view.PictureClipView;

import app.theme.res.IdRes;
import app.theme.res.LayoutRes;

public final class PictureClipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final PictureClipView clipView;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView imageFourth;

  public PictureClipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageFirst,
      @NonNull PictureClipView clipView, @NonNull ImageView imageSecond,
      @NonNull ImageView imageThird, @NonNull TextView titleText,
      @NonNull ImageView imageFourth) {
    this.rootView = rootView;
    this.imageFirst = imageFirst;
    this.clipView = clipView;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.titleText = titleText;
    this.imageFourth = imageFourth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PictureClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. When attachToParent is true the root is added
    // afterwards, so that case requires a non-null parent.
    View root = inflater.inflate(LayoutRes.pictureClip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PictureClipBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // The labelled block lets any failed lookup jump past the constructor call to the error path.
    // At that point id still holds the id that failed.
    missingId: {
      id = IdRes.clipImageFirst;
      ImageView imageFirst = ViewBindings.findChildViewById(rootView, id);
      if (imageFirst == null) {
        break missingId;
      }

      id = IdRes.clipView;
      PictureClipView clipView = ViewBindings.findChildViewById(rootView, id);
      if (clipView == null) {
        break missingId;
      }

      id = IdRes.clipImageSecond;
      ImageView imageSecond = ViewBindings.findChildViewById(rootView, id);
      if (imageSecond == null) {
        break missingId;
      }

      // This id is shared: PictureEditorBinding looks up the same sharedImage id for its
      // imageSixth.
      id = IdRes.sharedImage;
      ImageView imageThird = ViewBindings.findChildViewById(rootView, id);
      if (imageThird == null) {
        break missingId;
      }

      id = IdRes.clipTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = IdRes.clipImageFourth;
      ImageView imageFourth = ViewBindings.findChildViewById(rootView, id);
      if (imageFourth == null) {
        break missingId;
      }

      // This is reached only when all six lookups succeed. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new PictureClipBinding((ConstraintLayout) rootView, imageFirst, clipView, imageSecond,
          imageThird, titleText, imageFourth);
    }
    // Converts the failing numeric id into its package:type/entry resource name, so the exception
    // names the view missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
