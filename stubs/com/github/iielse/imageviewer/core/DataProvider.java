// Stand-in for the app's fork of iielse ImageViewer (com.github.iielse.imageviewer.core.DataProvider),
// which no registry serves: the viewer's pages. loadInitial() gives the first ones; when the user
// reaches the first or last page the viewer asks for the pages before or after it, and the provider
// answers through the callback (on the main thread), or never if there are none.
package com.github.iielse.imageviewer.core;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface DataProvider {

    List<Photo> loadInitial();

    default void loadAfter(long key, Function1<? super List<? extends Photo>, Unit> callback) {
    }

    default void loadBefore(long key, Function1<? super List<? extends Photo>, Unit> callback) {
    }
}
