package com.galveza.component.nfc;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galveza.component.nfc.api.INFCService;

/**
 * Provider of the NFC module (the page is com.galveza.qy_nfc.NfcOperationActivity).
 */
@Route(path = "/nfc/api/NFCService")
public class NFCServiceImpl implements INFCService {

    @Override
    public void init(Context context) {
        // nothing to prepare: the page reads the adapter itself
    }
}
