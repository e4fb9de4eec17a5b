/*
 * Empty marker class with no fields, so only its type carries meaning.
 */
package com.galveza.organizationstructure.model.event;

public class ClearOrgEvent {
}
