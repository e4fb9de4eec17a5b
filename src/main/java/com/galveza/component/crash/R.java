package com.galveza.component.crash;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int app_name = 2131886180;

        private string() {

        }
    }
}
