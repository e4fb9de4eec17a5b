package com.altano.coreflow.workflow.model;

/**
 * A colour choice of the rich-text editor.
 */
public class RichTextColorJudge {

    public String richTextColor;

    public RichTextColorJudge(String richTextColor) {
        this.richTextColor = richTextColor;
    }
}
