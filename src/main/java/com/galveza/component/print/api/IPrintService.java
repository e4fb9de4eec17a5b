package com.galveza.component.print.api;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.galveza.component.print.api.model.Print;

/**
 * Provider of a print plugin (a receipt/label printer module).
 */
public interface IPrintService extends IProvider {

    /** Sends the job to the printer. */
    void print(Print print);
}
