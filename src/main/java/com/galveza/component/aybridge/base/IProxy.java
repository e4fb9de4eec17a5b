package com.galveza.component.aybridge.base;

import annotation.Keep2;

/**
 * An object exposed to the bridge, identified by the name it returns.
 */
@Keep2
public interface IProxy {
    String getName();
}
