package com.galveza.component_ayprivate.bean;

import java.util.List;

/**
 * One enterprise (space) of the user with the user's main jobs there (api2/user/info/appoint).
 * Public fields, filled by fastjson; mainJob null hides the job line.
 */
public class EntJob {

    public String entId;
    public String entName;
    public List<MainJob> mainJob;

    /**
     * One main job; name is the job (department - role) shown.
     */
    public static class MainJob {
        public String name;
    }
}
