// Stand-in for the Baidu map SDK's BitmapDescriptor (a vendor SDK no registry serves): a marker
// image, here a drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
