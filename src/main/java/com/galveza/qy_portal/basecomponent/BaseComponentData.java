package com.galveza.qy_portal.basecomponent;

import com.galveza.qy_portal.component.ComponentData;

/**
 * Base of the older portal components (app start, charts, data content, to-do apps) that load
 * their own data; they report through ComponentData's load listener like the others.
 */
public abstract class BaseComponentData extends ComponentData {
}
