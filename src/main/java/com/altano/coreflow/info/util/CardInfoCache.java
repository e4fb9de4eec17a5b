/*
 * Holds the card field list, the filter, sort and link selections, the current selection and a
 * card config for one screen, reachable through a static instance. reset creates a fresh cache and
 * pushes it on CardCacheStack's stack; pop discards the top entry and makes the one beneath it
 * current, so nested screens each see their own cache.
 */
package com.altano.coreflow.info.util;

import com.galveza.flowbase.model.card.CardConfig;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;

import java.util.ArrayList;
import java.util.List;

public class CardInfoCache {

    public List<CardFieldBean> cardFields = null;

    public List<CardFieldSelectBean> filterSelects = null;

    public List<CardFieldSelectBean> sortSelects = null;

    public List<CardFieldSelectBean> linkSelects = null;

    public CardFieldSelectBean currentSelect = null;

    public CardConfig cardConfig = null;


    //单例
    public static CardInfoCache instance;

    /**
     * 在这里对数据进行一次初始化
     */
    public CardInfoCache() {
        // Every collection starts empty rather than null, so callers may iterate or clear without
        // checks; currentSelect alone stays null.
        cardConfig = new CardConfig();
        cardFields = new ArrayList<>();
        filterSelects = new ArrayList<>();
        sortSelects = new ArrayList<>();
        linkSelects = new ArrayList<>();
    }

    public static CardInfoCache getInstance() {
        if (instance == null) {
            instance = new CardInfoCache();
        }
        return instance;
    }


    /**
     * 创建新的实例并压入栈中
     */
    public static void reset() {
        instance = null;
        instance = new CardInfoCache();
        //push到栈中统一管理
        CardCacheStack.getInstance().stack.push(instance);
    }

    /**
     * When the stack ends up empty, instance becomes null and the next getInstance builds a new
     * cache that is not on the stack.
     */
    public static void pop() {
        CardCacheStack cacheStack = CardCacheStack.getInstance();
        if (!cacheStack.stack.isEmpty()) {
            cacheStack.stack.pop();
        }
        //将下一个cache启用
        instance = cacheStack.stack.isEmpty() ? null : cacheStack.stack.peek();
    }


    /**
     * Returns the first element whose property equals the given one, or null when none match.
     */
    public final CardFieldSelectBean findByProperty(List<CardFieldSelectBean> params, String property) {
        for (CardFieldSelectBean p : params) {
            if (p.getProperty().equals(property)) return p;
        }
        return null;
    }

    /**
     * Every element with the same property as p is replaced by p, not just the first; the list
     * size never changes.
     */
    public final void replaceByProperty(List<CardFieldSelectBean> params, CardFieldSelectBean p) {
        for (int i = 0, len = params.size(); i < len; i++) {
            CardFieldSelectBean pf = params.get(i);
            if (p.getProperty().equals(pf.getProperty())) {
                params.set(i, p);
            }
        }
    }


    public void clear() {
        cardFields.clear();
        filterSelects.clear();
        sortSelects.clear();
        linkSelects.clear();
    }


}
