/*
 * Caches the views of one chat row for MessageListAdapter2: the text bubble, the card container,
 * the loading bar and the last-item marker are looked up once by IdRes id, then reused by each
 * bind.
 */
package com.android.ayplatform.smartai.messagelist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.smartai.IdRes;

public class MessageViewHolder extends RecyclerView.ViewHolder {
  public TextView contentText;

  public LinearLayout container;
  public ContentLoadingProgressBar loadingBar;
  public View lastMarker;

  public MessageViewHolder(View view){
    super(view);
    contentText = view.findViewById(IdRes.contentText);
    container = view.findViewById(IdRes.messageContainer);
    loadingBar = view.findViewById(IdRes.loadingBar);
    lastMarker = view.findViewById(IdRes.lastMarker);
  }
}
