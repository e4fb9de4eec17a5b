package com.galveza.flowbase.model.field;

/**
 * Something that can be shown by a field provider; the type picks which provider is built.
 */
public interface IWorkProvider {

    enum WORKTYPE {
        STRING, NUMBER, IDENTIFIER, TEXT, ZONE, RADIO, MULTIPLE, ATTACH, DATETIME, ORG, LOC, USERINFO, LABEL
    }

    WORKTYPE getWorkProviderType();
}
