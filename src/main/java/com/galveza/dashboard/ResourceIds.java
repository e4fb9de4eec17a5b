package com.galveza.dashboard;

/**
 * Resources of the dashboard home fragment, by role.
 */
public final class ResourceIds {

    public static final class Id {
        /** The title bar. */
        public static final int titleLayout = R.id.dashboard_title_layout;
        /** Container of the chart list fragment. */
        public static final int dashboardContainer = R.id.dashboard_fragment_container;
    }

    public static final class Layout {
        public static final int fragmentHomeDashboard = R.layout.fragment_home_dashboard;
    }

    public static final class Module {
        /** Enter animation of the global search page. */
        public static final int globalSearch = R.anim.search_in;
    }
}
