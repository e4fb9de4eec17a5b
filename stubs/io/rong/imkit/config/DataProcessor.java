// Stand-in for RongCloud IMKit's io.rong.imkit.config.DataProcessor (not served by any registry): lets
// the app filter the data a kit list shows.
package io.rong.imkit.config;

import java.util.List;

public interface DataProcessor<T> {
    /** The items to show out of data. */
    List<T> filtered(List<T> data);

    /** True when item is shown inside the list's one gathered entry instead of on its own. */
    default boolean isGathered(T item) {
        return false;
    }
}
