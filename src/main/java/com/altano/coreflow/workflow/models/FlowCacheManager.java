package com.altano.coreflow.workflow.models;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The stack of FlowCaches: a nested form (e.g. a sub-table row opened from a record) pushes its
 * own cache and pops it when it closes, so the outer form's cache comes back.
 */
public class FlowCacheManager {

    private static final FlowCacheManager INSTANCE = new FlowCacheManager();

    private final Deque<FlowCache> stack = new ArrayDeque<>();

    private FlowCacheManager() {
    }

    public static FlowCacheManager getInstance() {
        return INSTANCE;
    }

    public void push(FlowCache cache) {
        if (cache != null) {
            stack.push(cache);
        }
    }

    /** Removes the top cache; an empty stack is left alone. */
    public void pop() {
        stack.pollFirst();
    }

    /** The top cache, or null when the stack is empty. */
    public FlowCache peek() {
        return stack.peekFirst();
    }
}
