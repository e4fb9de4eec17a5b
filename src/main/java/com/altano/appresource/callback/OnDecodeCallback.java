/*
 * Decode callback: finish must be implemented; failed is optional.
 */
package com.altano.appresource.callback;

public abstract class OnDecodeCallback<T> {
    public abstract void finish(T qrCode);
    
    public void failed(Object e) {
    }
}
