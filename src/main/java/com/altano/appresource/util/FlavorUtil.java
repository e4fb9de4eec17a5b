package com.altano.appresource.util;

/**
 * The product flavour this build of the app is. The flavours differ in branding, start pages
 * and a few features; this build is the Galveza app.
 */
public class FlavorUtil {

    public static final String FLAVOR_GALVEZA = "galveza";
    public static final String FLAVOR_TRADE = "trade";
    public static final String FLAVOR_SAFETY = "safety";
    public static final String FLAVOR_TJQSE = "tjqse";

    public static final String FLAVOR = FLAVOR_GALVEZA;

    public static boolean isGalveza() {
        return FLAVOR_GALVEZA.equals(FLAVOR);
    }

    public static boolean isTrade() {
        return FLAVOR_TRADE.equals(FLAVOR);
    }

    public static boolean isSafety() {
        return FLAVOR_SAFETY.equals(FLAVOR);
    }

    public static boolean isTJQSE() {
        return FLAVOR_TJQSE.equals(FLAVOR);
    }
}
