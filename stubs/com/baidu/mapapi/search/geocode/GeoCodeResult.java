// Stand-in for the Baidu map SDK's GeoCodeResult (a vendor cloud SDK no registry serves).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
