package com.galveza.component_chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galveza.component_chat.R;
import com.galveza.fontlib.DynamicIconTextView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binding of qy_chat_activity_system_subscribe_settings: The settings page of a subscribed system: its icon or avatar, name and enterprise, the subscribe state and button, the description, and the top / do-not-disturb switches with the links to its reminder types and apps.
 */
public final class ActivitySystemSubscribeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View titleBar;

  @NonNull
  public final View backButton;

  @NonNull
  public final SimpleDraweeView systemAvatarImage;

  @NonNull
  public final DynamicIconTextView systemIconView;

  @NonNull
  public final TextView systemNameText;

  @NonNull
  public final TextView entNameText;

  @NonNull
  public final TextView subscribeStatusText;

  @NonNull
  public final View descLayout;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View descMoreView;

  @NonNull
  public final View topLayout;

  @NonNull
  public final SwitchButton topSwitch;

  @NonNull
  public final View noDisturbLayout;

  @NonNull
  public final SwitchButton noDisturbSwitch;

  @NonNull
  public final View subscribeTypeLayout;

  @NonNull
  public final View appManagerLayout;

  @NonNull
  public final TextView subscribeButton;

  private ActivitySystemSubscribeSettingsBinding(@NonNull LinearLayout rootView, @NonNull View titleBar, @NonNull View backButton, @NonNull SimpleDraweeView systemAvatarImage, @NonNull DynamicIconTextView systemIconView, @NonNull TextView systemNameText, @NonNull TextView entNameText, @NonNull TextView subscribeStatusText, @NonNull View descLayout, @NonNull TextView descText, @NonNull View descMoreView, @NonNull View topLayout, @NonNull SwitchButton topSwitch, @NonNull View noDisturbLayout, @NonNull SwitchButton noDisturbSwitch, @NonNull View subscribeTypeLayout, @NonNull View appManagerLayout, @NonNull TextView subscribeButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.backButton = backButton;
    this.systemAvatarImage = systemAvatarImage;
    this.systemIconView = systemIconView;
    this.systemNameText = systemNameText;
    this.entNameText = entNameText;
    this.subscribeStatusText = subscribeStatusText;
    this.descLayout = descLayout;
    this.descText = descText;
    this.descMoreView = descMoreView;
    this.topLayout = topLayout;
    this.topSwitch = topSwitch;
    this.noDisturbLayout = noDisturbLayout;
    this.noDisturbSwitch = noDisturbSwitch;
    this.subscribeTypeLayout = subscribeTypeLayout;
    this.appManagerLayout = appManagerLayout;
    this.subscribeButton = subscribeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemSubscribeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemSubscribeSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    LinearLayout root = (LinearLayout) inflater.inflate(R.layout.qy_chat_activity_system_subscribe_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemSubscribeSettingsBinding bind(@NonNull View view) {
    LinearLayout rootView = (LinearLayout) view;
    View titleBar = rootView.findViewById(R.id.title_bar);
    View backButton = rootView.findViewById(R.id.back_button);
    SimpleDraweeView systemAvatarImage = rootView.findViewById(R.id.system_avatar_image);
    DynamicIconTextView systemIconView = rootView.findViewById(R.id.system_icon_view);
    TextView systemNameText = rootView.findViewById(R.id.system_name_text);
    TextView entNameText = rootView.findViewById(R.id.ent_name_text);
    TextView subscribeStatusText = rootView.findViewById(R.id.subscribe_status_text);
    View descLayout = rootView.findViewById(R.id.desc_layout);
    TextView descText = rootView.findViewById(R.id.desc_text);
    View descMoreView = rootView.findViewById(R.id.desc_more_view);
    View topLayout = rootView.findViewById(R.id.top_layout);
    SwitchButton topSwitch = rootView.findViewById(R.id.top_switch);
    View noDisturbLayout = rootView.findViewById(R.id.no_disturb_layout);
    SwitchButton noDisturbSwitch = rootView.findViewById(R.id.no_disturb_switch);
    View subscribeTypeLayout = rootView.findViewById(R.id.subscribe_type_layout);
    View appManagerLayout = rootView.findViewById(R.id.app_manager_layout);
    TextView subscribeButton = rootView.findViewById(R.id.subscribe_button);
    return new ActivitySystemSubscribeSettingsBinding(rootView, titleBar, backButton, systemAvatarImage, systemIconView, systemNameText, entNameText, subscribeStatusText, descLayout, descText, descMoreView, topLayout, topSwitch, noDisturbLayout, noDisturbSwitch, subscribeTypeLayout, appManagerLayout, subscribeButton);
  }
}
