package com.altano.coreflow.workflow.core.models;

/**
 * The value of a field as it is submitted: like Value, but the value keeps its JSON shape (a list
 * for options, text otherwise), hence the type parameter.
 */
public class ValueEx<T> {

    public T value;
    public String id;
    public boolean access_readable;
    public boolean access_changeable;
    public boolean access_deleteable;
    public boolean access_button;
    public String last_modified;
    public String modified_method;
    public String owner;
    public String modifier;
}
