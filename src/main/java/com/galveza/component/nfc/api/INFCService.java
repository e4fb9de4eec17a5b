package com.galveza.component.nfc.api;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider of the NFC module; finding it tells callers that the NFC read/write page is in the app.
 */
public interface INFCService extends IProvider {
}
