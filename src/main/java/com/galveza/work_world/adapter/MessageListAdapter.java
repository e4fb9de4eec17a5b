/*
 * Binds a RecyclerView list of MessageItem entries. Each row shows the sender's avatar, name and
 * time, then either a heart symbol or the message text, and a preview of the related post in a
 * container. The kind of preview follows the post's type code: a link icon, the first picture's
 * thumbnail, a file-type icon or the post text. Item ids are the positions.
 */
package com.galveza.work_world.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.MessageItem;
import com.altano.appresource.util.FileTypeUtils;
import com.altano.appresource.view.AYTextView;
import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.work_world.R;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

import com.bumptech.glide.Glide;

public class MessageListAdapter extends BaseRecyclerAdapter{

    public final Context context;
    public final List<MessageItem> messages;

    /**
     * Holds the row's views, found once per inflated row so binding does not search the view tree
     * again.
     */
    public static class MessageViewHolder extends BaseHolder {
        public ImageView avatar;
        public TextView userName;
        public AYTextView content;
        public TextView time;
        public LinearLayout container;

        public MessageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_message_list_img);
            userName = itemView.findViewById(R.id.item_message_list_username);
            content = itemView.findViewById(R.id.item_message_list_comment);
            time = itemView.findViewById(R.id.item_message_list_time);
            container = itemView.findViewById(R.id.item_message_list_container);
        }
    }

    public MessageListAdapter(List<MessageItem> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.qy_work_world_item_message_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MessageViewHolder vh = ((MessageViewHolder) holder);
        PostItem pi = messages.get(position).getPi();
     // The avatar is loaded cropped to a circle, with the user_circle placeholder shown while it
     // loads.
     Glide.with(context)
                .load(messages.get(position).getAvatar())
                .circleCrop()
                .placeholder(R.drawable.user_circle)
                .into(vh.avatar);
        vh.userName.setText(messages.get(position).getSendUserName());
        vh.time.setText(messages.get(position).getCreateTime());
        // An operate value of "PRAISE" shows a heart symbol instead of the message content; any
        // other value shows the content. getOperate() must not return null.
        if (messages.get(position).getOperate().equals("PRAISE")){
            vh.content.setmText("\u2661");
        }else {
            vh.content.setmText(messages.get(position).getContent());
        }

        // Rows are recycled, so the previous row's preview is removed before one new view is
        // added.
        vh.container.removeAllViews();
        // Type codes are compared with the string literal first, so a null type falls through to
        // the text branch.
        if("3".equals(pi.getPostType())) {
            ImageView v = createLinkPic();
            vh.container.addView(v);
        }else if("1".equals(pi.getPostType()) || "2".equals(pi.getPostType())) {
            // The pics list must hold at least one entry; only the first thumbnail is shown.
            List<PictureEntity> pictureEntities = pi.getPics();
            ImageView v = createImage(pictureEntities.get(0).getThumbnail());
            vh.container.addView(v);
        }else if("4".equals(pi.getPostType()) || "5".equals(pi.getPostType())){
            int resId = R.drawable.rc_file_icon_file;
            // Names ending in ".txt" keep the generic file icon; others ask FileTypeUtils for an
            // icon by name. The file name must not be null.
            if(!pi.getFileName().endsWith(".txt")) {
                resId = FileTypeUtils.fileTypeImageId(context, pi.getFileName());
            }
            ImageView v = createFilePic(resId);
            vh.container.addView(v);
        }else {
            AYTextView tv = createText(pi.getContent());
            vh.container.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Each helper builds one child that fills the container.
     */
    private ImageView createLinkPic(){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_link_base);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private ImageView createImage(String url){
        ImageView imageView = new ImageView(context);
        Glide.with(context).load(url).into(imageView);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private ImageView createFilePic(int id){
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(id);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private AYTextView createText(String text) {
        AYTextView textView = new AYTextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Post text is cut to four lines with an ellipsis at the end, drawn at 14dp in the level-3
        // content color.
        textView.setMaxLines(4);
        textView.setmText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(context.getResources().getColor(R.color.text_content_level3));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
    /**
     * Ids equal positions, so an id follows the place in the list rather than the item itself.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
