package com.galveza.component.selectText;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the selection helpers of the open screens; the one put last (the screen resumed last)
 * is the current one, which message rows ask for to clear a selection after an action.
 */
public class SelectManager {
    private static final SelectManager INSTANCE = new SelectManager();

    private final List<SelectHelp> helps = new ArrayList<>();

    public static SelectManager getInstance() {
        return INSTANCE;
    }

    /** Makes help the current helper. */
    public synchronized void put(SelectHelp help) {
        if (help == null) {
            return;
        }
        helps.remove(help);
        helps.add(help);
    }

    /** The current helper, or null when no screen with one is open. */
    public synchronized SelectHelp get() {
        return helps.isEmpty() ? null : helps.get(helps.size() - 1);
    }

    /** Forgets help (its screen closes), hiding what it still shows. */
    public synchronized void clear(SelectHelp help) {
        if (help == null) {
            return;
        }
        help.clearSelect();
        helps.remove(help);
    }
}
