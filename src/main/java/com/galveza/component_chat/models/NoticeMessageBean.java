package com.galveza.component_chat.models;

/**
 * The extra of a maintenance notice: its title and text, and the time window (in seconds) in
 * which it is shown; finish is when the maintenance ends.
 */
public class NoticeMessageBean {
    private String title;
    private String introduce;
    private long start;
    private long finish;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getFinish() {
        return finish;
    }

    public void setFinish(long finish) {
        this.finish = finish;
    }
}
