/*
 * Keeps one lazily created shared stack of InfoDataCache objects, pushed and popped by
 * InfoDataCache.reset and pop.
 */
package com.altano.coreflow.info.util;

import java.util.Stack;

public class CacheStack {

    public Stack<InfoDataCache> stack = new Stack<>();

    //单例
    public static CacheStack instance;

    public static CacheStack getInstance() {
        if (instance == null) {
            instance = new CacheStack();
        }
        return instance;
    }
}
