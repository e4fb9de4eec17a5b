// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.core), which no
// registry serves: a fixed list of pages, opened at the given one (the first when it is null or
// not in the list).
package com.github.iielse.imageviewer.core;

import java.util.ArrayList;
import java.util.List;

public class SimpleDataProvider implements DataProvider {

    private final Photo initial;
    private final List<Photo> list;

    public SimpleDataProvider(Photo initial, List<? extends Photo> list) {
        this.initial = initial;
        this.list = new ArrayList<>(list);
    }

    public Photo getInitial() {
        return initial;
    }

    @Override
    public List<Photo> loadInitial() {
        return list;
    }
}
