// Stand-in for RongCloud IMKit's io.rong.imkit.widget.cache.MessageList (not served by any registry):
// a list that keeps at most maxSize items, dropping the oldest (first) ones.
package io.rong.imkit.widget.cache;

import java.util.ArrayList;
import java.util.Collection;

public class MessageList<E> extends ArrayList<E> {
    private final int maxSize;

    public MessageList(int maxSize) {
        this.maxSize = maxSize;
    }

    private void trim() {
        if (size() > maxSize) removeRange(0, size() - maxSize);
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        trim();
        return added;
    }

    @Override
    public void add(int index, E element) {
        super.add(index, element);
        trim();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        boolean added = super.addAll(c);
        trim();
        return added;
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> c) {
        boolean added = super.addAll(index, c);
        trim();
        return added;
    }
}
