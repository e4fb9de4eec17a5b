package com.galveza.flowbase.model.card;

/**
 * How list cards are drawn: how many fields, whether field titles and the "more" button show.
 */
public class CardConfig {

    private int showFieldNumber = 3;
    private boolean showFieldTitle = true;
    private boolean showMore = true;

    public int getShowFieldNumber() {
        return showFieldNumber;
    }

    public void setShowFieldNumber(int showFieldNumber) {
        this.showFieldNumber = showFieldNumber;
    }

    public boolean isShowFieldTitle() {
        return showFieldTitle;
    }

    public void setShowFieldTitle(boolean showFieldTitle) {
        this.showFieldTitle = showFieldTitle;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
