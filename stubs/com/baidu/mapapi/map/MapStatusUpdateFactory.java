// Stand-in for the Baidu map SDK's MapStatusUpdateFactory (a vendor SDK no registry serves).
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
