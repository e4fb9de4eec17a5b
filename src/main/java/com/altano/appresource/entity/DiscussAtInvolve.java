package com.altano.appresource.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the users, chat groups and role groups that the @-mentions of a comment involve.
 */
public class DiscussAtInvolve {

    public final List<String> users = new ArrayList<>();
    public final List<String> groups = new ArrayList<>();
    public final List<String> roles = new ArrayList<>();

    public void clear() {
        users.clear();
        groups.clear();
        roles.clear();
    }
}
