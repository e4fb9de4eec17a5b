/*
 * Collects the six views of the QR code card under its LinearLayout root. inflate creates the
 * layout, and bind looks up each view by id and passes them all to the private constructor. Code
 * that fills the card in (avatar, name, code image, progress, tip) then works only through the
 * public fields. groupLayout is typed as a plain View, so callers can switch its visibility
 * without knowing its concrete class.
 */
package com.galveza.component_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import com.galveza.component_chat.R;
import com.galveza.view.ScaleImageView.FbImageView;

/**
 * Binding of qy_chat_qrcode_show: A QR code card: avatar and name, the code (with a progress bar while it is made) and a tip; groupLayout is shown for a group's code.
 */
public final class QrcodeShowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FbImageView avatarView;

  @NonNull
  public final TextView nameView;

  @NonNull
  public final View groupLayout;

  @NonNull
  public final ImageView qrcodeView;

  @NonNull
  public final ContentLoadingProgressBar progressBar;

  @NonNull
  public final TextView tipView;

  private QrcodeShowBinding(@NonNull LinearLayout rootView, @NonNull FbImageView avatarView, @NonNull TextView nameView, @NonNull View groupLayout, @NonNull ImageView qrcodeView, @NonNull ContentLoadingProgressBar progressBar, @NonNull TextView tipView) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameView = nameView;
    this.groupLayout = groupLayout;
    this.qrcodeView = qrcodeView;
    this.progressBar = progressBar;
    this.tipView = tipView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeShowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrcodeShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent without attaching, so it gets matching layout
    // params. It is only added to the parent when attachToParent is true, and then parent must not
    // be null.
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_qrcode_show, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeShowBinding bind(@NonNull View view) {
    // The cast assumes the root is a LinearLayout, as the root of this layout is. Passing a view
    // of any other type throws ClassCastException.
    LinearLayout rootView = (LinearLayout) view;
    FbImageView avatarView = rootView.findViewById(R.id.avatar_view);
    TextView nameView = rootView.findViewById(R.id.name_view);
    View groupLayout = rootView.findViewById(R.id.group_layout);
    ImageView qrcodeView = rootView.findViewById(R.id.qrcode_view);
    // ContentLoadingProgressBar delays its show and keeps itself up for a minimum time once shown.
    // A code that is ready quickly therefore does not make the bar flash.
    ContentLoadingProgressBar progressBar = rootView.findViewById(R.id.progress_bar);
    TextView tipView = rootView.findViewById(R.id.tip_view);
    return new QrcodeShowBinding(rootView, avatarView, nameView, groupLayout, qrcodeView, progressBar, tipView);
  }
}
