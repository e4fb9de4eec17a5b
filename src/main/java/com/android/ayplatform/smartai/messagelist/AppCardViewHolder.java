/*
 * Caches the views of one app card row: the icon, title, subtitle, status icon and arrow are
 * looked up by their IdRes ids once at construction, so binding code can set them through the
 * public fields without repeated lookups.
 */
package com.android.ayplatform.smartai.messagelist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.smartai.IdRes;

public class AppCardViewHolder extends RecyclerView.ViewHolder {
  public ImageView icon;
  public TextView titleText;
  public TextView subtitleText;
  public ImageView statusIcon;
  public ImageView arrowIcon;

  public AppCardViewHolder(View view){
    super(view);
    icon = view.findViewById(IdRes.appIcon);
    titleText = view.findViewById(IdRes.appTitle);
    subtitleText = view.findViewById(IdRes.appSubtitle);
    statusIcon = view.findViewById(IdRes.statusIcon);
    arrowIcon = view.findViewById(IdRes.arrowIcon);
  }
}
