/*
 * Shows chat messages as bubbles in a RecyclerView, with every row built from one message layout.
 * Binding places each bubble left or right by direction, then acts on its type: it shows a
 * spinner, fills the container with app or person cards, or schedules a delayed jump to an app or
 * the sign page. Those one-shot jumps rewrite the message type to TYPE_TEXT during binding, so a
 * later rebind shows plain text instead of firing again. getItemCount also refreshes each
 * message's isLast flag, which binding turns into the marker's visibility.
 */
package com.android.ayplatform.smartai.messagelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ayplatform.smartai.MorePersonActivity;
import com.android.ayplatform.smartai.data.AiAppItem;
import com.android.ayplatform.smartai.data.AiMessageItem;
import com.android.ayplatform.smartai.data.AiMessageType;
import com.android.ayplatform.smartai.data.AiPersonItem;
import com.android.ayplatform.smartai.data.MessageDirection;
import com.android.ayplatform.smartai.ColorIds;
import com.android.ayplatform.smartai.DrawableIds;
import com.android.ayplatform.smartai.LayoutIds;
import com.android.ayplatform.smartai.view.ItemAppView;
import com.android.ayplatform.smartai.view.ItemMoreView;
import com.android.ayplatform.smartai.view.ItemPersonView;
import com.altano.appresource.util.DarkModeUtils;
import com.altano.base.utils.ScreenUtils;
import com.galveza.export.appcenter.AppCenterServiceUtil;
import com.galveza.export.sign.SignServiceUtil;
import com.galveza.flowbase.api.param.FlowParam;
import com.galveza.flowbase.api.param.InfoParam;

import java.util.ArrayList;

public class MessageListAdapter2 extends RecyclerView.Adapter {

  public final Context context;
  /**
   * The list is kept by reference, so the owner's changes show after a notify, and binding writes
   * type and isLast back into these same items.
   */
  public final ArrayList<AiMessageItem> messages;

  public MessageListAdapter2(Context context, ArrayList datas) {
    this.context = context;
    this.messages = datas;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(LayoutIds.messageItem, parent, false);
    return new MessageViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only ever returns MessageViewHolder.
    onBindViewHolder((MessageViewHolder) holder, position);
  }

  public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
    AiMessageItem message = messages.get(position);

    // A null entry returns before any reset, so a recycled holder keeps showing whatever it last
    // bound.
    if (message == null)
      return;
    RelativeLayout.LayoutParams contentTextLp = (RelativeLayout.LayoutParams) holder.contentText.getLayoutParams();
    if (message.getDirection() == MessageDirection.SEND_DIRECTION) {
      holder.contentText.setTextColor(Color.WHITE);
      // Holders are recycled, so the opposite alignment rule is removed first; otherwise a bubble
      // that last showed a received message would carry both left and right rules.
      contentTextLp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
      contentTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      holder.contentText.setLayoutParams(contentTextLp);
      // Sent bubbles get 12dp of inner padding on the left and 18dp on the right, and received
      // bubbles get the mirror image.
      holder.contentText.setPadding(
          ScreenUtils.dp2px(context, 12), ScreenUtils.dp2px(context, 6),
          ScreenUtils.dp2px(context, 18), ScreenUtils.dp2px(context, 6));
      holder.contentText.setBackgroundResource(DarkModeUtils.isDarkMode(context)
          ? DrawableIds.sendBubbleDark
          : DrawableIds.sendBubble);
      holder.contentText.setTextColor(context.getResources().getColor(ColorIds.sendText));
    } else {
      holder.contentText.setTextColor(context.getColor(ColorIds.receiveText));
      contentTextLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      contentTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      holder.contentText.setLayoutParams(contentTextLp);
      holder.contentText.setPadding(
          ScreenUtils.dp2px(context, 18), ScreenUtils.dp2px(context, 6),
          ScreenUtils.dp2px(context, 12), ScreenUtils.dp2px(context, 6));
      holder.contentText.setBackgroundResource(DarkModeUtils.isDarkMode(context)
          ? DrawableIds.receiveBubbleDark
          : DrawableIds.receiveBubble);
      holder.contentText.setTextColor(context.getResources().getColor(ColorIds.receiveText));
    }

    holder.lastMarker.setVisibility(message.isLast() ? View.VISIBLE : View.GONE);

    holder.contentText.setText(message.getContent());

    // The spinner and card container are reset before the type branch, since a recycled holder may
    // still hold views from another message.
    holder.loadingBar.setVisibility(View.GONE);
    holder.container.setVisibility(View.GONE);
    holder.container.removeAllViews();

    if (message.getType() == AiMessageType.TYPE_LOADING) {
      holder.loadingBar.setVisibility(View.VISIBLE);
    } else if (message.getType() == AiMessageType.TYPE_APP) {
      holder.container.setVisibility(View.VISIBLE);
      if (message.getExtra() != null && message.getExtra().size() != 0) {
        if (message.getExtra().size() == 1) {
          AiAppItem app = (AiAppItem) message.getExtra().get(0);
          // Switching to text before posting means a later rebind will not open the app again; the
          // container stays visible but empty.
          message.setType(AiMessageType.TYPE_TEXT);
          // Handler() uses the calling thread's looper, the main thread during binding, and runs
          // openApp about 600 ms later.
          new Handler().postDelayed(() -> onAppSelected(app), 600);
        } else
          addAppViews(holder.container, message);
      } else {
        message.setType(AiMessageType.TYPE_TEXT);
      }
    } else if (message.getType() == AiMessageType.TYPE_PERSON) {
      holder.container.setVisibility(View.VISIBLE);
      addPersonViews(holder.container, message);
    } else if (message.getType() == AiMessageType.TYPE_SIGN) {
      // Same one-shot rule as a single app: the message is marked as text first, then the sign
      // page opens after 600 ms.
      message.setType(AiMessageType.TYPE_TEXT);
      new Handler().postDelayed(
          () -> SignServiceUtil.navigateToSign(), 600);
    }
  }

  private void onAppSelected(AiAppItem app) {
    openApp(app);
  }

  private void onAppItemClick(AiAppItem app, View view) {
    openApp(app);
  }

  private void openMorePersons(AiMessageItem message, View view) {
    Intent intent = new Intent(context, MorePersonActivity.class);
    // The whole Serializable message is passed, so the next screen gets the full person list, not
    // only the ones shown here.
    intent.putExtra("data", message);
    context.startActivity(intent);
  }

  public final void addAppViews(ViewGroup container, AiMessageItem message) {
    ArrayList<AiAppItem> apps = message.getExtra();
    for (AiAppItem app : apps) {
      if (container.getChildCount() != 0) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(context.getResources().getColor(ColorIds.divider));
        // Each divider is full width and 2 pixels tall and goes only between cards, never before
        // the first.
        container.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, 2);
      }
      ItemAppView v = new ItemAppView(context);
      // The index passed is the child count, which includes dividers, so apps get 0, 2, 4 and so
      // on.
      v.bind(app, container.getChildCount());
      v.setOnClickListener((View.OnClickListener) view -> onAppItemClick(app, view));
      container.addView(v);
    }
  }

  public final void addPersonViews(ViewGroup container, AiMessageItem message) {
    ArrayList<AiPersonItem> persons = message.getExtra();
    for (AiPersonItem person : persons) {
      if (container.getChildCount() != 0) {
        View dividerView = new View(context);
        dividerView.setBackgroundColor(context.getResources().getColor(ColorIds.divider));
        container.addView(dividerView, ViewGroup.LayoutParams.MATCH_PARENT, 2);
      }
      // Child count includes dividers: persons one to three are added at counts 0, 2 and 4. For a
      // fourth, its divider makes the count 6, so a more view goes in its place and the loop
      // stops; the more view appears only with four or more persons.
      if (container.getChildCount() != 6) {
        ItemPersonView v = new ItemPersonView(context);
        v.setPerson(person);
        container.addView(v);
      } else {
        LinearLayout v = new ItemMoreView(context);
        v.setOnClickListener((View.OnClickListener) view -> openMorePersons(message, view));
        container.addView(v);
        break;
      }

    }
  }

  /**
   * 跳转到应用详情。
   */
  public final void openApp(AiAppItem data) {
    // A missing or empty app id does nothing; only the workflow and information app types
    // navigate, and any other type is ignored.
    if (TextUtils.isEmpty(data.getAppId()))
      return;

    if ("workflow".equals(data.getAppType())) {
      FlowParam infoParam = new FlowParam(data.getAppId());
      AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoParam, "");
    } else if ("information".equals(data.getAppType())) {
      InfoParam infoParam = new InfoParam(data.getAppId());
      AppCenterServiceUtil.getAppConfigManagerService().navigateViewPage(infoParam, "");
    }
  }


  @Override
  public int getItemCount() {
    // Flags are recomputed on each count query: with three messages index 2 becomes last and
    // indexes 0 and 1 are cleared, so appending a fourth moves the flag on the next query.
    if (messages != null)
      for (int i = 0; i < messages.size(); i++)
        if (messages.get(i) != null)
          messages.get(i).setLast(i == messages.size() - 1);
    return messages != null ? messages.size() : 0;
  }

}
