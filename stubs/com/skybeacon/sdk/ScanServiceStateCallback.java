// Stand-in for the SkyBeacon SDK's ScanServiceStateCallback (a vendor SDK no registry serves).
package com.skybeacon.sdk;

public interface ScanServiceStateCallback {
    void onServiceConnected();

    void onServiceDisconnected();
}
