package com.galveza.component_ayprivate;

/**
 * List row layouts of the module. Layout files are lower case, so the names map to snake-case
 * files ending in _ayprivate.
 */
public final class LayoutIds2 {
    public static final int extraInfoItem = R.layout.extra_info_item_ayprivate;
    public static final int itemEntJob = R.layout.item_ent_job_ayprivate;
    public static final int itemOffLine = R.layout.item_off_line_ayprivate;
    public static final int itemTrustUser = R.layout.item_trust_user_ayprivate;
}
