/*
 * Single-method teardown contract; @Keep stops code shrinking from removing or renaming it.
 */
package com.galveza.component.aybridge.base;

import androidx.annotation.Keep;

@Keep
public interface Destroyable {
    void destroy();
}
