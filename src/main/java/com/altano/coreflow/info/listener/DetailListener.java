package com.altano.coreflow.info.listener;

/**
 * A page showing a record's form; tells whether the form may be edited now.
 */
public interface DetailListener {

    boolean isEditable();
}
