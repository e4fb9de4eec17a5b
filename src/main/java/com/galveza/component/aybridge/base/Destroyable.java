package com.galveza.component.aybridge.base;

import annotation.Keep2;

/**
 * Implemented by objects that must release their resources when their owner is torn down.
 */
@Keep2
public interface Destroyable {
    void destroy();
}
