package com.altano.coreflow.workflow.core.models;

/**
 * Field provider types, picked from the schema type by Field.getWorkProviderType.
 */
public enum ProviderType {
    STRING, NUMBER, IDENTIFIER, TEXT, ZONE, RADIO, MULTIPLE, ATTACH, DATETIME, ORG, LOC, USERINFO, LABEL
}
