package com.altano.coreflow.entity;

import com.galveza.flowbase.model.Operate;

import java.util.List;

/**
 * The buttons of a record's detail page: main and secondary buttons, the shown (comment) button
 * and the buttons of the "more" menu (indexButton); type is where they are placed (e.g. "top").
 */
public class DetailOperateModel {

    private String type;
    private Operate mainButton;
    private Operate secondaryButton;
    private Operate showButton;
    private List<Operate> indexButton;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Operate getMainButton() {
        return mainButton;
    }

    public void setMainButton(Operate mainButton) {
        this.mainButton = mainButton;
    }

    public Operate getSecondaryButton() {
        return secondaryButton;
    }

    public void setSecondaryButton(Operate secondaryButton) {
        this.secondaryButton = secondaryButton;
    }

    public Operate getShowButton() {
        return showButton;
    }

    public void setShowButton(Operate showButton) {
        this.showButton = showButton;
    }

    public List<Operate> getIndexButton() {
        return indexButton;
    }

    public void setIndexButton(List<Operate> indexButton) {
        this.indexButton = indexButton;
    }
}
