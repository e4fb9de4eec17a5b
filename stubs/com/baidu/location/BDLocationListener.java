// Stand-in for Baidu LBS's BDLocationListener (a vendor cloud SDK no registry serves).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
