// Stand-in for me.toptas.fancyshowcase's FancyShowCaseQueue (no registry serves
// FancyShowCaseView): shows its show cases one after another, each after the previous one is
// dismissed.
package me.toptas.fancyshowcase;

import java.util.LinkedList;
import java.util.Queue;

public class FancyShowCaseQueue {
    private final Queue<FancyShowCaseView> queue = new LinkedList<>();
    private FancyShowCaseView current;

    public FancyShowCaseQueue add(FancyShowCaseView showCaseView) {
        queue.add(showCaseView);
        return this;
    }

    /** Shows the next show case unless one of this queue's is already on screen. */
    public void show() {
        if (current != null) {
            return;
        }
        current = queue.poll();
        if (current != null) {
            current.setQueueListener(new Runnable() {
                @Override
                public void run() {
                    current = null;
                    show();
                }
            });
            current.show();
        }
    }
}
