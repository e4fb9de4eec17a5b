/*
 * Wraps one inflated list-item view so an adapter can reuse it: get either inflates a new view or
 * recovers the holder from a recycled convertView's tag and refreshes its position. getView caches
 * child lookups by id, and the setters return this so several fields can be filled in one chained
 * statement.
 */
package com.galveza.component_chat.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveza.component_chat.utils.album.MediaItem;
import com.galveza.view.ScaleImageView.FbImageView;

public class IMViewHolder {    //主要处理ViewHolder的逻辑
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private MediaItem mediaItem;

    private IMViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder in the root view's tag is what lets get recover it when the adapter
        // hands this view back as convertView.
        this.mConvertView.setTag(this);
    }

    public static IMViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {  //初始化
        IMViewHolder holder;
        if (convertView == null) {
            holder = new IMViewHolder(context, parent, layoutId, position);
        } else {
            // For a recycled view layoutId is ignored and the existing layout is reused; only the
            // position is refreshed.
            holder = (IMViewHolder) convertView.getTag();
            holder.mPosition = position;
        }

        return holder;
    }

    public View getConvertView() {
        return this.mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = this.mViews.get(viewId);
        if (view == null) {
            view = this.mConvertView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * 为TextView设置字符串
     */
    public IMViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public IMViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);

        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public IMViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public IMViewHolder setMedia(int viewId, MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        String url = "file://" + mediaItem.getImagePath();
        FbImageView view = getView(viewId);
        String shownUrl = (String) view.getTag();
        if (shownUrl == null || !shownUrl.equals(url)) {
            view.displayRectImage(url);
            view.setTag(url);
        }

        return this;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    /**
     * 返回图片
     */
    public String getImageUrl() {
        // Reads the item stored by setMedia; before any setMedia call mediaItem is null.
        return mediaItem.getImagePath();
    }

    public int getPosition() {
        return mPosition;
    }
}
