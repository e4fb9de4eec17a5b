package com.galveza.component_chat;

/**
 * Details of an organisation (department) group, opened from its chat for groups whose id does not
 * start with "PR_". It is the group details page; membership of such a group follows the
 * organisation, which GroupDetailActivity reads from the group's type.
 */
public class OrgGroupDetailActivity extends GroupDetailActivity {
}
