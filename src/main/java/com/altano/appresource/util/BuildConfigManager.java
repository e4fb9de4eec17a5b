package com.altano.appresource.util;

/**
 * Build-wide switches of the host app.
 */
public class BuildConfigManager {

    private static final BuildConfigManager instance = new BuildConfigManager();

    /**
     * Off in this app: screens keep the theme of the manifest, web pages open in the web router
     * and links use the default colours.
     */
    private boolean useNoActionBarTheme = false;

    public static BuildConfigManager getInstance() {
        return instance;
    }

    /** Whether screens switch to AppNoActionBarTheme. */
    public boolean isUseNoActionBarTheme() {
        return useNoActionBarTheme;
    }

    public void setUseNoActionBarTheme(boolean useNoActionBarTheme) {
        this.useNoActionBarTheme = useNoActionBarTheme;
    }
}
