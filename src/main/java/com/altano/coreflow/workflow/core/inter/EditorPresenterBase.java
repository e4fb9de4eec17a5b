package com.altano.coreflow.workflow.core.inter;

/**
 * What a field provider keeps of its editor presenter: whether the field is shown as required and
 * whether it can be edited. {@link EditorPresenter} is the implementation every provider uses.
 */
public interface EditorPresenterBase {

    void setRequired(boolean required);

    void setEditable(boolean editable);
}
