package app.webview;

/**
 * Build-time switches of this app flavour, fixed when the app is built (like BuildConfig fields).
 */
public final class AppFlags {

    private AppFlags() {
    }

    /** The splash's environment check (Xposed, virtual app, root) runs in every build. */
    public static final boolean skipEnvironmentCheck = false;

    /** The app-market entry in the home title bar ("APP_MARKET"); this flavour has none. */
    public static final boolean market = false;

    /** The XinGong flavour's workflow behaviour ("IS_XINGONG"); this is not that flavour. */
    public static final boolean IS_XINGONG = false;

    /** Applets share one process instead of one process each. */
    public static final boolean SINGLE_APP_PROCESS = false;
}
