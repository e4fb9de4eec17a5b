/*
 * View binding for the activity_ocr_view layout, holding typed references to its RelativeLayout
 * root and the image, text and action views inside it. inflate inflates detached, optionally
 * attaches the root to the parent, then calls bind. bind looks up each required view in a fixed
 * order inside a labelled block and throws NullPointerException naming the first missing id. It
 * never looks up the public rootView field, which is the root itself.
 */
package com.galveza.qy_qrcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.galveza.fontlib.IconTextView;
import com.galveza.qy_qrcode.R;
import com.galveza.qy_qrcode.widget.BigBangLayout;

public final class ActivityOcrViewBinding implements ViewBinding {
  /**
   * getRoot returns this field. It is the same object as the public rootView field, since bind
   * passes the root view for both.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout allSelect;

  @NonNull
  public final IconTextView back;

  @NonNull
  public final BigBangLayout bigBangLayout;

  @NonNull
  public final LinearLayout close;

  @NonNull
  public final LinearLayout copy;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout headLayout;

  @NonNull
  public final IconTextView iconCopy;

  @NonNull
  public final IconTextView iconTurn;

  @NonNull
  public final LinearLayout nestedView;

  @NonNull
  public final PhotoView ocrView;

  @NonNull
  public final LinearLayout onlyText;

  @NonNull
  public final FrameLayout parentAction;

  /**
   * Not found by id: bind casts the root itself into this field, so rootView and getRoot() are
   * always the same instance.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout showText;

  @NonNull
  public final LinearLayout stateNormalLayout;

  @NonNull
  public final LinearLayout stateTextLayout;

  @NonNull
  public final IconTextView switchPic;

  @NonNull
  public final TextView textCopy;

  @NonNull
  public final TextView textSelectAll;

  @NonNull
  public final TextView textTurn;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout turn;

  @NonNull
  public final IconTextView viewImage;

  /**
   * The parameters are positional and many share a type, such as the LinearLayouts. Swapping two
   * of them in the call from bind would still compile and bind the wrong views.
   */
  private ActivityOcrViewBinding(@NonNull RelativeLayout rootLayout,
      @NonNull LinearLayout allSelect, @NonNull IconTextView back,
      @NonNull BigBangLayout bigBangLayout, @NonNull LinearLayout close, @NonNull LinearLayout copy,
      @NonNull View divider, @NonNull RelativeLayout headLayout, @NonNull IconTextView iconCopy,
      @NonNull IconTextView iconTurn, @NonNull LinearLayout nestedView, @NonNull PhotoView ocrView,
      @NonNull LinearLayout onlyText, @NonNull FrameLayout parentAction,
      @NonNull RelativeLayout rootView, @NonNull LinearLayout showText,
      @NonNull LinearLayout stateNormalLayout, @NonNull LinearLayout stateTextLayout,
      @NonNull IconTextView switchPic, @NonNull TextView textCopy,
      @NonNull TextView textSelectAll, @NonNull TextView textTurn, @NonNull TextView title,
      @NonNull LinearLayout turn, @NonNull IconTextView viewImage) {
    this.rootLayout = rootLayout;
    this.allSelect = allSelect;
    this.back = back;
    this.bigBangLayout = bigBangLayout;
    this.close = close;
    this.copy = copy;
    this.divider = divider;
    this.headLayout = headLayout;
    this.iconCopy = iconCopy;
    this.iconTurn = iconTurn;
    this.nestedView = nestedView;
    this.ocrView = ocrView;
    this.onlyText = onlyText;
    this.parentAction = parentAction;
    this.rootView = rootView;
    this.showText = showText;
    this.stateNormalLayout = stateNormalLayout;
    this.stateTextLayout = stateTextLayout;
    this.switchPic = switchPic;
    this.textCopy = textCopy;
    this.textSelectAll = textSelectAll;
    this.textTurn = textTurn;
    this.title = title;
    this.turn = turn;
    this.viewImage = viewImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityOcrViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout root's layout parameters are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOcrViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, with attaching done by addView below, so bind sees the same root
    // either way. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ocr_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOcrViewBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, break leaves the block with id naming the missing view, and the code
    // after the block reports it.
    missingId: {
      id = R.id.all_select;
      LinearLayout allSelect = rootView.findViewById(id);
      if (allSelect == null) {
        break missingId;
      }

      id = R.id.back;
      IconTextView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.big_bang_layout;
      BigBangLayout bigBangLayout = rootView.findViewById(id);
      if (bigBangLayout == null) {
        break missingId;
      }

      // findViewById is generic, so this assignment casts. A close view of another type in this
      // layout throws ClassCastException rather than the missing-view error.
      id = R.id.close;
      LinearLayout close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.copy;
      LinearLayout copy = rootView.findViewById(id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as plain View, so any view with this id is accepted.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.head_layout;
      RelativeLayout headLayout = rootView.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.icon_copy;
      IconTextView iconCopy = rootView.findViewById(id);
      if (iconCopy == null) {
        break missingId;
      }

      id = R.id.icon_turn;
      IconTextView iconTurn = rootView.findViewById(id);
      if (iconTurn == null) {
        break missingId;
      }

      id = R.id.nested_view;
      LinearLayout nestedView = rootView.findViewById(id);
      if (nestedView == null) {
        break missingId;
      }

      id = R.id.ocr_view;
      // PhotoView comes from the chrisbanes photoview library. The lookup only requires that this
      // id resolves to that type.
      PhotoView ocrView = rootView.findViewById(id);
      if (ocrView == null) {
        break missingId;
      }

      id = R.id.only_text;
      LinearLayout onlyText = rootView.findViewById(id);
      if (onlyText == null) {
        break missingId;
      }

      id = R.id.parent_action;
      FrameLayout parentAction = rootView.findViewById(id);
      if (parentAction == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. A root that is not a RelativeLayout
      // therefore fails with ClassCastException even when a later view is also missing.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.show_text;
      LinearLayout showText = rootView.findViewById(id);
      if (showText == null) {
        break missingId;
      }

      id = R.id.state_normal_layout;
      LinearLayout stateNormalLayout = rootView.findViewById(id);
      if (stateNormalLayout == null) {
        break missingId;
      }

      id = R.id.state_text_layout;
      LinearLayout stateTextLayout = rootView.findViewById(id);
      if (stateTextLayout == null) {
        break missingId;
      }

      id = R.id.switch_pic;
      IconTextView switchPic = rootView.findViewById(id);
      if (switchPic == null) {
        break missingId;
      }

      id = R.id.text_copy;
      TextView textCopy = rootView.findViewById(id);
      if (textCopy == null) {
        break missingId;
      }

      id = R.id.text_select_all;
      TextView textSelectAll = rootView.findViewById(id);
      if (textSelectAll == null) {
        break missingId;
      }

      id = R.id.text_turn;
      TextView textTurn = rootView.findViewById(id);
      if (textTurn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.turn;
      LinearLayout turn = rootView.findViewById(id);
      if (turn == null) {
        break missingId;
      }

      id = R.id.view_image;
      IconTextView viewImage = rootView.findViewById(id);
      if (viewImage == null) {
        break missingId;
      }

      // The first argument and rootView2 are the same RelativeLayout, stored once as the private
      // root and once as the public rootView field.
      return new ActivityOcrViewBinding((RelativeLayout) rootView, allSelect, back, bigBangLayout,
          close, copy, divider, headLayout, iconCopy, iconTurn, nestedView, ocrView, onlyText,
          parentAction, rootView2, showText, stateNormalLayout, stateTextLayout, switchPic,
          textCopy, textSelectAll, textTurn, title, turn, viewImage);
    }
    // getResourceName yields the full "package:id/name" form, so a missing show_text view is
    // reported with "id/show_text" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
