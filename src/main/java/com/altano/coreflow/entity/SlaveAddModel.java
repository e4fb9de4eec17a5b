package com.altano.coreflow.entity;

/**
 * An entry of the "add" menu of a list: what kind of add it is (type), its title and the position
 * of its button in the list it came from.
 */
public class SlaveAddModel {

    private int type;
    private String title;
    private int position;

    public SlaveAddModel(int type, String title, int position) {
        this.type = type;
        this.title = title;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
