/*
 * Supplies an emoji tab for the chat input panel: obtainTabPager inflates a grid whose adapter
 * draws one image per emoji index known to AYEmojiUtil, and taps become strings published through
 * the LiveData that getEditInfo returns. Tapping an emoji cell posts that emoji's text, while
 * tapping the delete icon posts the DELETE sentinel, so an observer must compare each value with
 * DELETE before inserting it. Every pager this tab inflates feeds the same LiveData instance.
 */
package com.galveza.component_chat.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.galveza.component.emoji.utils.AYEmojiUtil;
import com.galveza.component_chat.R;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;

public class QyChatEmoticon implements IEmoticonTab {

    private static final int QY_CHAT_EMOTICON_TAB_ORDER = 0;
    /**
     * Sentinel posted instead of emoji text when the delete icon is tapped; observers tell it
     * apart from real emoji by equality with this constant.
     */
    public static final String DELETE = "delete";
    /**
     * Created once per tab and returned by getEditInfo, so every pager inflated by obtainTabPager
     * writes into this one stream.
     */
    private final MutableLiveData<String> mEmojiLiveData;

    public QyChatEmoticon() {
        mEmojiLiveData = new MutableLiveData<>();
    }

    private View initView(Context context, ViewGroup parent) {
        View bar = LayoutInflater.from(context).inflate(R.layout.qy_chat_ext_emoji, null);
        RecyclerView emojiList = bar.findViewById(R.id.emoji_list);
        BaseRecyclerAdapter adapter = new EmojiListAdapter(context);
        emojiList.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onEmojiItemClick);
        final View deleteIcon = bar.findViewById(R.id.delete_action);
        deleteIcon.setOnClickListener(v -> onDeleteClick(v));

        return bar;
    }

    private void onEmojiItemClick(View view, int position, RecyclerView.ViewHolder viewHolder) {
        // The adapter reports eight more cells than there are emoji; those padding positions show
        // no image and are ignored here, so only indices below getEmojiSize produce text.
        if (position >= AYEmojiUtil.getEmojiSize()) {
            return;
        }
        // toChars yields one char for a code point up to 0xFFFF and a surrogate pair above it,
        // e.g. 0x1F600 gives two chars; the loop rejoins them into a single string.
        char[] chars = Character.toChars(AYEmojiUtil.getEmojiCode(position));
        StringBuilder emoji = new StringBuilder(Character.toString(chars[0]));
        for (int i = 1; i < chars.length; i++) {
            emoji.append((chars[i]));
        }
        // postValue hands the value to the main thread; if several values are posted before it
        // runs, observers see only the last one.
        mEmojiLiveData.postValue(emoji.toString());
    }

    private void onDeleteClick(View view) {
        mEmojiLiveData.postValue(DELETE);
    }

    @Override
    public LiveData<String> getEditInfo() {
        return mEmojiLiveData;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public Drawable obtainTabDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.rc_tab_emoji);
    }

    @Override
    public String obtainTabIcon() {
        return null;
    }

    @Override
    public View obtainTabPager(Context context, ViewGroup viewGroup) {
        return initView(context, viewGroup);
    }

    @Override
    public void onTableSelected(int i) {

    }

    @Override
    public int order() {
        return QY_CHAT_EMOTICON_TAB_ORDER;
    }

    public static class EmojiListAdapter extends BaseRecyclerAdapter<EmojiHolder> {

        private final Context context;

        public EmojiListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Eight blank cells follow the real emoji, e.g. 100 emoji give 108 cells;
            // onBindViewHolder hides their image.
            return AYEmojiUtil.getEmojiSize() + 8;
        }

        @NonNull
        @Override
        public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.qy_chat_ext_emoji_item, null);
            return new EmojiHolder(view);
        }

        @Override
        public void onBindViewHolder(EmojiHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            if (position < AYEmojiUtil.getEmojiSize()) {
                holder.itemImage.setVisibility(View.VISIBLE);

                Drawable drawable = AYEmojiUtil.getEmojiDrawable(context, position);
                holder.itemImage.setImageDrawable(drawable);
            } else {
                // INVISIBLE rather than GONE keeps each padding cell's space in the grid.
                holder.itemImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static class EmojiHolder extends BaseHolder {

        public ImageView itemImage;

        public EmojiHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.rc_ext_emoji_item);
        }
    }
}
