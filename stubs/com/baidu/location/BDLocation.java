// Stand-in for Baidu LBS's BDLocation (the Baidu location SDK is a vendor cloud service no
// registry serves): the outcome of one location request. The stand-in never gets a fix, so it
// only ever reports a failed location, which has no address.
package com.baidu.location;

public class BDLocation {
    private final String addrStr;

    BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    /** The address of the fix, or null when there is none. */
    public String getAddrStr() {
        return addrStr;
    }
}
