/*
 * Fieldless marker class whose instances carry nothing beyond their own type.
 */
package com.galveza.organizationstructure.model.event;

public class CloseFragmentEvent {
}
