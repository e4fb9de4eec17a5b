/*
 * Concrete ComponentData that adds no fields or behaviour to the base class.
 */
package com.galveza.qy_portal.component;

public class DefaultComponentData extends ComponentData {
}
