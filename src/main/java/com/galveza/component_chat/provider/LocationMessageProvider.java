/*
 * Renders location messages as a map thumbnail with the place name below it. The constructor may
 * replace the static thumbnail size with app integer resources, and binding sizes the image at
 * half those values in dp. Only local file thumbnails are loaded through Glide with rounded
 * corners; every other case shows a default drawable. Tapping the item goes through onItemClick to
 * open a map at the message's coordinates, and long-press opens a selection menu of message
 * actions.
 */
package com.galveza.component_chat.provider;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveza.component.selectText.SelectHelp;
import com.galveza.component.selectText.SelectManager;
import com.galveza.component.selectText.bind.SelectBind;
import com.galveza.component.selectText.listener.OnOperateListener;
import com.galveza.component.selectText.model.SelectOption;
import com.galveza.component_chat.R;
import com.galveza.component_chat.utils.MessageActionUtils;
import com.galveza.component_chat.view.RoundedView;
import com.galveza.export.component_map.MapServiceUtil;

import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.utils.RongUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imkit.widget.glide.RoundedCornersTransform;
import io.rong.imlib.location.message.LocationMessage;
import io.rong.imlib.model.MessageContent;

import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class LocationMessageProvider extends BaseMessageItemProvider<LocationMessage> {

    private static final String TAG = "LocationMessageItemProvider";
    /**
     * Static defaults shared by all instances; each constructor call may overwrite them, so the
     * last successful read applies everywhere.
     */
    private static int THUMB_WIDTH = 408;
    private static int THUMB_HEIGHT = 240;

    public LocationMessageProvider() {
        mConfig.showContentBubble=false;
        mConfig.showReadState = true;
        // With no IM context available, the defaults stay in place.
        Context context = IMCenter.getInstance().getContext();
        if (context != null) {
            Resources resources = context.getResources();
            try {
                // Resources are looked up by name in the app package. A failed width lookup throws
                // before the height is read, leaving both at their defaults, while a failed height
                // lookup leaves the new width and the default height.
                THUMB_WIDTH = resources.getInteger(resources.getIdentifier("rc_location_thumb_width", "integer", context.getPackageName()));
                THUMB_HEIGHT = resources.getInteger(resources.getIdentifier("rc_location_thumb_height", "integer", context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public boolean isMessageViewType(MessageContent content) {
        return content instanceof LocationMessage;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_location_message, parent, false);
        messageView.setTag(R.layout.qy_chat_item_location_message,new ViewHolderEx(messageView));
        return new ViewHolder(messageView.getContext(), messageView);
    }

    /**
     * Routes a tap on the content layout to onItemClick, so both paths behave the same.
     */
    private void onContentClick(ViewHolder holder, LocationMessage data, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener, View v) {
        onItemClick(holder, data, message, position, list, iViewProviderListener);
    }

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, final LocationMessage content, final UiMessage message, final int position, List<UiMessage> uiMessages, IViewProviderListener<UiMessage> listener) {
        ViewHolderEx viewHolderEx = (ViewHolderEx)holder.getConvertView().getTag(R.layout.qy_chat_item_location_message);
        // Same corner rule as the image provider: only the radius tied to isSamePerson or
        // isNextSamePerson shrinks to smallCorner, depending on the side.
        if (isShowRight) {
            viewHolderEx.mLayout.setRadius(bigCorner,
                    !isSamePerson ? bigCorner : smallCorner,
                    !isNextSamePerson ? bigCorner : smallCorner,
                    bigCorner);
        } else {
            viewHolderEx.mLayout.setRadius(
                    !isSamePerson ? bigCorner : smallCorner,
                    bigCorner,
                    bigCorner,
                    !isNextSamePerson ? bigCorner : smallCorner);

        }
        Uri uri = content.getImgUri();
        ViewGroup.LayoutParams layoutParams = viewHolderEx.img.getLayoutParams();
        // Half of each stored value, converted from dp to pixels. With the defaults this is 120dp
        // tall and 204dp wide; odd values are truncated by integer division.
        layoutParams.height = RongUtils.dip2px(THUMB_HEIGHT / 2);
        layoutParams.width = RongUtils.dip2px(THUMB_WIDTH / 2);
        viewHolderEx.img.setLayoutParams(layoutParams);
        // Only file-scheme URIs are loaded, with 5dp rounded corners and the default drawable as
        // both placeholder and error image. A null or non-file URI shows the default drawable
        // directly.
        if (uri!=null && "file".equals(uri.getScheme())){

            float radius = ScreenUtils.dip2px(IMCenter.getInstance().getContext(), 5);
            RoundedCornersTransform transform = new RoundedCornersTransform(radius, radius, radius, radius);
            ((RequestBuilder) ((RequestBuilder) Glide.with(viewHolderEx.img)
                    .load(uri)
                    .transform(transform)
                    .error(R.drawable.rc_ic_location_item_default))
                    .placeholder(R.drawable.rc_ic_location_item_default))
                    .into(viewHolderEx.img);
        }else {
            viewHolderEx.img.setImageResource(R.drawable.rc_ic_location_item_default);
        }
        viewHolderEx.title.setText(content.getPoi());
        viewHolderEx.mLayout.setOnClickListener(view -> onContentClick(holder,content,message,position,uiMessages,listener,view));
        // Long-press selection on the content layout. After an action runs, the active selection
        // is cleared so the menu closes.
        SelectBind selectBind = new SelectBind(viewHolderEx.mLayout, message);
        selectBind.setOperateListener(new OnOperateListener() {
            @Override
            public List<SelectOption> getOperateList() {

                return MessageActionUtils.getMessageAction(message.getMessage());
            }

            @Override
            public void onOperate(SelectOption selectOption) {
                MessageActionUtils.dealMessageAction(selectOption,holder.getContext(),message.getMessage());
                SelectHelp help = SelectManager.getInstance().get();
                if (help != null) {
                    help.clearSelect();
                }
            }
        });
        selectBind.bind();
    }

    @Override
    public Spannable getSummarySpannable(Context context, LocationMessage message) {
        // The summary is the same fixed string for every location message.
        String objectName = context.getResources().getString(R.string.rc_message_content_location);
        return new SpannableString(objectName);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, LocationMessage data, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        // Opens the map at the message's latitude and longitude, labelled with its POI text, and
        // returns true to mark the click as handled.
        MapServiceUtil.navigateMapView(data.getLat(),data.getLng(),data.getPoi(),null,null);
        return true;
    }


    /**
     * View references found at inflation and stored as a tag keyed by the layout id.
     */
    public static class ViewHolderEx {
        public RoundedView mLayout;
        public ImageView img;
        public TextView title;
        public ViewHolderEx(View view) {
            img = (ImageView) view.findViewById(R.id.rc_img);
            title = (TextView) view.findViewById(R.id.rc_content);
            mLayout = view.findViewById(R.id.rc_layout);
        }
    }
}
