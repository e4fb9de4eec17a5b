// Stand-in for the Baidu map SDK's OverlayOptions (a vendor SDK no registry serves).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
