package com.galveza.appcenter;

/**
 * Resources the app market page takes from the share header: its layout, the share icon's id
 * and the share result messages.
 */
public final class AppCenterR {

    public static final class layout {
        public static final int view_head_share = R.layout.view_head_share;
    }

    public static final class id {
        public static final int share_icon = R.id.share_icon;
    }

    public static final class string {
        public static final int share_success = R.string.share_success;
        public static final int share_failure = R.string.share_failure;
        public static final int share_cancel = R.string.share_cancel;
    }
}
