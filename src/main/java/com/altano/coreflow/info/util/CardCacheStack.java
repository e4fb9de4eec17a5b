package com.altano.coreflow.info.util;

import java.util.Stack;

/**
 * Holds the CardInfoCache instances pushed by CardInfoCache.reset. The top one is the active
 * cache.
 */
public class CardCacheStack {

    public Stack<CardInfoCache> stack = new Stack<>();

    //单例
    public static CardCacheStack instance;

    public static CardCacheStack getInstance() {
        if (instance == null) {
            instance = new CardCacheStack();
        }
        return instance;
    }
}
