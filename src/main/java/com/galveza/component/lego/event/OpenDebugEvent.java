/*
 * Empty marker class whose type alone carries the event.
 */
package com.galveza.component.lego.event;

public class OpenDebugEvent {
}
