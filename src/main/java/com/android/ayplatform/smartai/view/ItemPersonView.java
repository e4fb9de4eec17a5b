/*
 * Shows one contact, with an avatar, a name and two action buttons, built from an AiPersonItem.
 * The constructors inflate the layout and look up the child views; setPerson then loads the
 * avatar, sets the name, and wires the call button to dial and the chat button to startChat, both
 * using the item captured by the click listeners. Dialing only opens the dialer with the number
 * filled in, while chat is requested by posting an event for a subscriber to handle.
 */
package com.android.ayplatform.smartai.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.ayplatform.smartai.data.AiPersonItem;
import com.android.ayplatform.smartai.DrawableIds;
import com.android.ayplatform.smartai.IdRes;
import com.android.ayplatform.smartai.LayoutIds;
import com.android.ayplatform.smartai.StringIds;
import com.altano.appresource.entity.event.ChatActionEvent;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.galveza.db.entity.AyUserInfo;

import org.greenrobot.eventbus.EventBus;

public class ItemPersonView extends LinearLayout {
    public ImageView avatarView;
    public TextView nameView;
    public ImageView callButton;
    public ImageView chatButton;

    public ItemPersonView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemPersonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ItemPersonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.item_ai_person_view, this);
        avatarView = findViewById(IdRes.avatar);
        nameView = findViewById(IdRes.user_name);
        callButton = findViewById(IdRes.button_call_tel);
        chatButton = findViewById(IdRes.button_chat);
    }

    /**
     * A null item returns early and keeps the old values and listeners; a later call replaces both
     * listeners, so a reused view acts on the latest person.
     */
    public void setPerson(AiPersonItem personItem) {
        if (personItem == null) {
            return;
        }

        // Glide loads the avatar asynchronously, crops it to a circle and shows the placeholder
        // until the image arrives.
        com.bumptech.glide.Glide.with(getContext())
                .load(personItem.getUserAvatar())
                .circleCrop()
                .placeholder(DrawableIds.avatar_placeholder)
                .into(avatarView);
        nameView.setText(personItem.getUserName());
        callButton.setOnClickListener(v -> {
            dial(personItem, v);
        });
        chatButton.setOnClickListener(v -> {
            startChat(personItem, v);
        });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself; a
     * missing or empty number shows a short toast with the phone_number_empty string instead.
     */
    private void dial(AiPersonItem item, View clickView) {
        if (item != null && !TextUtils.isEmpty(item.getUserPhone())) {
            Uri phoneNumber = Uri.parse("tel:" + item.getUserPhone());
            Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
            getContext().startActivity(intent);
        } else {
            ToastUtil.getInstance().showShortToast(AppResourceUtils.getResourceString(StringIds.phone_number_empty));
        }
    }

    /**
     * Does nothing when the IM id is empty; personItem is non-null here because setPerson returns
     * early on null.
     */
    private void startChat(AiPersonItem personItem, View clickView) {
        if (!TextUtils.isEmpty(personItem.getUserImId())) {
            AyUserInfo userInfo = new AyUserInfo();
            userInfo.imuserid = personItem.getUserImId();
            userInfo.username = personItem.getUserName();
            // The event carries an AyUserInfo with only the IM id and the name set; the
            // ChatActionEvent subscriber decides how the private chat is opened.
            EventBus.getDefault().post(new ChatActionEvent(getContext(), ChatActionEvent.CHAT_ACTION_START_PRIVATE, userInfo));
        }
    }
}
