package com.altano.appresource.entity;

import android.view.View;

/**
 * What the global menu is opened for: the kind of content (picture, text, lego app or URL), the
 * content itself and extras such as the downloaded picture file and the view it is shown in.
 */
public class GlobalMenuParams {

    public enum MenuType {
        TYPE_PIC, TYPE_EDIT, TYPE_LEGO, TYPE_URL
    }

    /**
     * Receives menu actions the opener handles itself, e.g. "Refresh".
     */
    public interface OnMenuClickListener {
        void onClick(String actionId);
    }

    private final MenuType type;
    private Object content;
    private Object extra;
    private View targetView;
    private boolean quickTurn;
    private boolean fav;
    private OnMenuClickListener onMenuClickListener;

    public GlobalMenuParams(MenuType type) {
        this.type = type;
    }

    public MenuType getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    /** Whether the quick "forward to recent chats" row is offered. */
    public boolean isQuickTurn() {
        return quickTurn;
    }

    public void setQuickTurn(boolean quickTurn) {
        this.quickTurn = quickTurn;
    }

    /** Whether the content is already in the favourites. */
    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public OnMenuClickListener getOnMenuClickListener() {
        return onMenuClickListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }
}
