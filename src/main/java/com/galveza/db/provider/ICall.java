/*
 * Empty marker interface; IProvider registers ICall implementations and returns them by class.
 */
package com.galveza.db.provider;

public interface ICall {
}
