package app.zendafen.sdk.internal;

/**
 * Layouts the applet SDK's dialogs use.
 */
public final class AppLayoutRes {

    /** Message/input dialog body: DialogX's Material dialog layout. */
    public static final int dialog = com.kongzue.dialogx.R.layout.layout_dialogx_material;

    private AppLayoutRes() {
    }
}
