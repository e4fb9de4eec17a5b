/*
 * Groups the resource ids of one activity into nested Id, Layout and Anim classes. Each field is a
 * static final int copied from R under the resource's own name.
 */
package com.galveza.organizationstructure;

/**
 * Resources of the legacy OrganizationStructureActivity, by resource name.
 */
public final class ResourceIds {
    /**
     * View ids for that activity's layout; an id missing from the layout makes a findViewById with
     * it return null.
     */
    public static final class Id {
        public static final int back = R.id.back;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int clear = R.id.clear;
        public static final int confirm = R.id.confirm;
        public static final int ent_switch = R.id.ent_switch;
        public static final int fragment_container = R.id.fragment_container;
        public static final int indicator = R.id.indicator;
        public static final int search_bar = R.id.search_bar;
        public static final int submit = R.id.submit;
    }

    public static final class Layout {
        public static final int activity_organization_structure = R.layout.activity_organization_structure;
    }

    public static final class Anim {
        /**
         * Not the same resource as AnimRes.searchEnterAnim, which points at search_enter_anim_org.
         */
        public static final int search_enter = R.anim.search_enter;
    }
}
