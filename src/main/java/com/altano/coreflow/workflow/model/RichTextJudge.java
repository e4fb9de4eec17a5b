package com.altano.coreflow.workflow.model;

/**
 * A style button of the rich-text editor (bold, underline, ...) and whether it is on.
 */
public class RichTextJudge {

    public String richText;
    public boolean isSelected;

    public RichTextJudge(String richText) {
        this.richText = richText;
    }
}
