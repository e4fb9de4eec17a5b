// Stand-in for the Baidu map SDK's MapStatusUpdate (a vendor SDK no registry serves).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
