/*
 * Renders chat-history search results. Each row shows the sender's avatar and name from the local
 * user table, a one-line preview of the message with the search keyword coloured, and the send
 * time. The preview text is chosen by content type, and some types add a bracketed tag such as a
 * file or link label. highlightText then colours the matches and trims long text around the first
 * one. Finished previews are cached by message id in builderCache, and getItemCount clears that
 * cache, so previews are rebuilt once RecyclerView asks for the count again.
 */
package com.galveza.component_chat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.utils.Utils;
import com.altano.base.utils.richtext.RichTextUtil;
import com.galveza.component_chat.R;
import com.galveza.component_chat.models.AppUrlCardMessage;
import com.galveza.component_chat.models.FlowAtChatMessage;
import com.galveza.component_chat.models.GroupPlacardMessage;
import com.galveza.component_chat.models.QuoteTextMessage;
import com.galveza.component_chat.models.TextAtChatMessage;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 聊天记录搜索
 */

public class SearchMessageAdapter extends BaseRecyclerAdapter<SearchMessageAdapter.SearchHolder>{

    public final Context context;
    public final List<Message> messages;
    /**
     * Must be set before rows are bound. highlightText matches it case-insensitively and as
     * literal text.
     */
    public String keyword;
    /**
     * Keyed by message id; each value holds the finished preview with its prefix and spans.
     */
    public final HashMap<Integer,SpannableStringBuilder> builderCache;

    public SearchMessageAdapter(Context context, List messages) {
        this.context = context;
        this.messages = messages;
        builderCache = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        // Clearing here empties the cache whenever RecyclerView asks for the count, so previews
        // built for an earlier keyword are not reused after a refresh.
        builderCache.clear();
        return messages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(context).inflate(R.layout.qy_chat_item_message_search_item,parent,false));
    }

    @Override
    public void onBindViewHolder(SearchHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Message message = messages.get(position);
        // Null entries are skipped and leave the recycled row showing whatever it held before.
        if (message != null){

            // Looks up the sender's local profile by IM user id on every bind. With no row, the
            // placeholder avatar and an empty name are shown.
            AyUserInfo ui = new Select().from(AyUserInfo.class)
                    .where(AyUserInfo_Table.imuserid.is(message.getSenderUserId()))
                    .querySingle();
            if (ui != null){
                com.bumptech.glide.Glide.with(context).load(ui.portrait).circleCrop().placeholder(R.drawable.user_circle).into(holder.avatar);
                holder.name.setText(ui.username);
            }else{
                // Clearing the view first stops an earlier Glide request on this recycled view
                // from overwriting the placeholder.
                com.bumptech.glide.Glide.with(context).clear(holder.avatar);
                holder.avatar.setImageResource(R.drawable.user_circle);
                holder.name.setText("");
            }

            SpannableStringBuilder str;
            //处理缓存
            if (builderCache.containsKey(message.getMessageId())){
                str = builderCache.get(message.getMessageId());
            }else{
                // Content types not matched below keep this empty preview, which is cached like
                // any other.
                str = new SpannableStringBuilder("");

                if (message.getContent() instanceof TextMessage){
                    str = highlightText(RichTextUtil.getShareText(((TextMessage) message.getContent()).getContent()),"");
                }else if (message.getContent() instanceof FileMessage){
                    // File previews match against the file name, tagged with the file label.
                    str = highlightText(RichTextUtil.getShareText(((FileMessage) message.getContent()).getName()),"[" + AppResourceUtils.getResourceString(context, R.string.qy_resource_file) + "] ");
                }else if (message.getContent() instanceof QuoteTextMessage){
                    str = highlightText(RichTextUtil.getShareText(((QuoteTextMessage) message.getContent()).getContent()),"");
                }else if (message.getContent() instanceof RichContentMessage){
                    // Title and body are joined by a space before matching, so the keyword can hit
                    // either one.
                    str = highlightText(RichTextUtil.getShareText(((RichContentMessage) message.getContent()).getTitle() + " " + ((RichContentMessage) message.getContent()).getContent()),"[" + AppResourceUtils.getResourceString(context, R.string.qy_resource_link) + "] ");
                }else if (message.getContent() instanceof GroupPlacardMessage){
                    str = highlightText(RichTextUtil.getShareText(((GroupPlacardMessage) message.getContent()).getTitle() + " " + ((GroupPlacardMessage) message.getContent()).getDesc()),"[" + AppResourceUtils.getResourceString(context, R.string.qy_chat_group_placard) + "] ");
                }else if (message.getContent() instanceof TextAtChatMessage){
                    String atText = "";
                    try {
                        // The "app" field of the extra JSON is appended after a colon, e.g.
                        // content "hi" and app "x" give "hi:x". If parsing fails, atText stays "" and
                        // only the tag is shown.
                        JSONObject obj = JSON.parseObject(message.getContent().getExtra());
                        String app = obj.getString("app");
                        atText =  ((TextAtChatMessage) message.getContent()).getContent() + ":" + app;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    str = highlightText(RichTextUtil.getShareText(atText),"[" + AppResourceUtils.getResourceString(context, R.string.qy_chat_be_at_notice) + "] ");
                }else if (message.getContent() instanceof FlowAtChatMessage){
                    str = highlightText(RichTextUtil.getShareText(((FlowAtChatMessage) message.getContent()).getContent()),"[" + AppResourceUtils.getResourceString(context, R.string.qy_chat_be_at_notice) + "] ");
                }else if (message.getContent() instanceof AppUrlCardMessage){
                    str = highlightText(RichTextUtil.getShareText(((AppUrlCardMessage) message.getContent()).getNewRouteUrl()),"");
                }

                builderCache.put(message.getMessageId(),str);
            }

            holder.content.setText(str);
            holder.time.setText(Utils.resetTime(message.getSentTime()));
        }

    }

    /**
     * Returns prefix followed by text, with each match of keyword coloured. The text is cut to 50
     * characters and, when the first match ends past the 10th character, also cut at the front.
     * Any exception, such as from a null keyword, falls back to prefix plus the untouched text.
     */
    public final SpannableStringBuilder highlightText(String text, String prefix){
        SpannableStringBuilder strBuilder;

        try {
            //处理特殊字符
            String replaceKeyword = Pattern.quote(keyword.toLowerCase());
            // String.split drops trailing empty pieces. Text equal to the keyword, or made only of
            // repeats of it, therefore yields an empty array, while text without the keyword
            // yields one piece: the whole text.
            String[] strs = text.toLowerCase().split(replaceKeyword);

            // Text without the keyword also takes this branch. Its single piece covers the whole
            // text, so the loop colours nothing.
            if (strs.length > 0 && (!text.equalsIgnoreCase(keyword))){
                //搜索记录截取逻辑
                int start = keyword.length() + strs[0].length();
                if (start > 10){
                    int t = 10 - start;
                    text = "…" + text.substring(-t);
                    strs[0] = "…" + strs[0].substring(-t);
                }

                // The cap is applied after the front cut. Matches past it fail the bounds check
                // below and stay plain.
                if (text.length() > 50){
                    text = text.substring(0,50);
                }

                strBuilder = new SpannableStringBuilder(text);
                int offset = 0;
                // After piece i comes one match. offset moves past the piece, colours the keyword,
                // then moves past the keyword too.
                for (int i = 0; i < strs.length; i++) {
                    offset += strs[i].length();

                    // Skips a span that would run past the end, which happens after the last piece
                    // or when the cap at 50 cut into a match.
                    if (offset + keyword.length() <= strBuilder.length()){
                        strBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.qy_chat_theme_value)),
                                offset,
                                offset + keyword.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                        offset += keyword.length();
                    }

                }

                // The prefix is prepended after colouring, so span offsets never have to account
                // for it.
                return new SpannableStringBuilder(prefix).append(strBuilder);

            }else if (text.equalsIgnoreCase(keyword)){
                String resultText = text;
                if (resultText.length() > 50){
                    resultText = resultText.substring(0,50);
                }

                strBuilder = new SpannableStringBuilder(text);
                strBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.qy_chat_theme_value)),
                        0,
                        keyword.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return new SpannableStringBuilder(prefix).append(strBuilder);
            }else {
                if (text.length() > 50){
                    text = text.substring(0,50);
                    return new SpannableStringBuilder(prefix + text);
                }

                return new SpannableStringBuilder(prefix + text);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(prefix + text);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its message when the list changes.
        return position;
    }

    public static class SearchHolder extends BaseHolder{
        public ImageView avatar;
        public TextView name,content,time;
        public SearchHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.item_avatar);
            name = itemView.findViewById(R.id.item_name);
            content = itemView.findViewById(R.id.item_content);
            time = itemView.findViewById(R.id.item_time);
        }
    }
}
