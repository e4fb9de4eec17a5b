/*
 * Gives the global search component's R values stable names, so page code can use, for example,
 * GlobalSearchRes.id.back_button. Each constant is a plain copy of one R value.
 */
package com.android.qy_global_search;

import com.galveza.component.globalsearch.R;

/**
 * Resources of the global search pages, by resource name.
 */
public final class GlobalSearchRes {

    public static final class id {
        public static final int fragment_container = R.id.fragment_container;
        public static final int back_button = R.id.back_button;
        public static final int clear_button = R.id.clear_button;
        public static final int voice_button = R.id.voice_button;
        public static final int web_container = R.id.web_container;
    }

    public static final class color {
        /**
         * The name here differs from the colour's resource name, status_bar_bg_globalsearch_old.
         */
        public static final int status_bar_bg = R.color.status_bar_bg_globalsearch_old;
    }

    public static final class anim {
        public static final int exit_anim = R.anim.exit_anim;
    }

    public static final class layout {
        public static final int activity_global_search = R.layout.activity_global_search;
    }
}
