package com.galveza.component_chat.api;

/** Whether the group list shows the user's organisation (department) groups. */
public class OrgGroupConfig {
    public static boolean enabled = true;
}
