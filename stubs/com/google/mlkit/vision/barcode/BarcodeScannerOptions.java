// Stand-in for ML Kit's BarcodeScannerOptions (com.google.mlkit:barcode-scanning): the formats
// to read (Barcode.FORMAT_* flags; none: all) and the executor the scan runs on.
package com.google.mlkit.vision.barcode;

import java.util.concurrent.Executor;

public class BarcodeScannerOptions {

    final int formats;
    final Executor executor;

    private BarcodeScannerOptions(int formats, Executor executor) {
        this.formats = formats;
        this.executor = executor;
    }

    public static class Builder {
        private int formats;
        private Executor executor;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            return this;
        }

        public Builder setExecutor(Executor executor) {
            this.executor = executor;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats, executor);
        }
    }
}
