// Stand-in for FastBle's BleWriteCallback (com.clj.fastble.callback), which no registry serves: data
// longer than one packet is written in 20-byte packets, each acknowledged with onWriteSuccess
// (current and total count packets from 1); on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
