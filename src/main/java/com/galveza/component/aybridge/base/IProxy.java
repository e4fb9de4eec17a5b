/*
 * Bridge proxy contract exposing only a name string.
 */
package com.galveza.component.aybridge.base;

import androidx.annotation.Keep;

@Keep
public interface IProxy {
    String getName();
}
